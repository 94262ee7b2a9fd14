package com.elvalio.itelmobiledialer.contact.advancedsearch;

import android.os.Handler;
import android.os.Looper;

import com.elvalio.itelmobiledialer.contact.advancedsearch.api.Contact;
import com.elvalio.itelmobiledialer.processor.SignUpManager;
import com.elvalio.itelmobiledialer.processor.contactsearch.ContactEntry;
import com.elvalio.itelmobiledialer.processor.directorySearch.DirectorySearchModuleManager;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.signalListeners.SignUpActionListener;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * One directory search through the sign-up (packet) server: the SDK's SignUpManager sends the query and parses the
 * replies into this hook; the found contacts go to the listener on the main thread.
 */
public class DirectorySearch implements DirectorySearchModuleManager.DirectorySearchHook, SignUpActionListener {
    private final List<ContactEntry> result = new ArrayList<>();
    private final SignUpManager signUpManager;
    private final Consumer<List<Contact>> listener;

    private DirectorySearch(SIPProvider sipProvider, Consumer<List<Contact>> listener) {
        signUpManager = new SignUpManager(sipProvider);
        this.listener = listener;
    }

    public static void start(SIPProvider sipProvider, String query, Consumer<List<Contact>> listener) {
        DirectorySearch search = new DirectorySearch(sipProvider, listener);
        DirectorySearchModuleManager.getAccess().setDirectorySearchHook(search);
        sipProvider.attachSIPInterface(search);
        search.signUpManager.sendSearchContactRequest(query);
    }

    @Override
    public void addResult(ArrayList<ContactEntry> entries) {
        List<Contact> found = new ArrayList<>();
        synchronized (result) {
            result.addAll(entries);
            for (ContactEntry entry : entries) found.add(new Contact(entry));
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.accept(found));
    }

    @Override
    public List<ContactEntry> getResult() {
        return result;
    }

    @Override
    public void processAutoSignUp(byte[] signUpResp, int responseDataSize) {
        // only the search replies: the app's other sign-up replies have their own manager
        int type = responseDataSize < 2 ? -1 : (signUpResp[0] & 0xff) << 8 | (signUpResp[1] & 0xff);
        boolean searchReply = type == SignUpManager.SEARCH_CONTACT_RESPONSE || type == SignUpManager.GET_MISSING_SEARCH_CONTACT_PACKET_RESPONSE;
        if (searchReply && DirectorySearchModuleManager.getAccess().getDirectorySearchHook() == this) {
            signUpManager.processAutoSignUp(signUpResp, responseDataSize);
        }
    }

    @Override public void onSignUpPinReceived(String did, String newPin, String version) { }
    @Override public void onSuccessfulSignUp() { }
    @Override public void onUnsuccessfulSignUp(String userNameUsed) { }
    @Override public void onOTPSendingFailed(int resendTimes) { }
    @Override public void onSignUpAckReceived() { }
    @Override public void onSignUpOTPDelay(int interval) { }
    @Override public void stopSignupRetransmission() { }
    @Override public void onAutoSignupDIDForwardTestCallStatus(boolean isCallSuccessful, String testCallNumber) { }
    @Override public void onClientSignupStatus(int status) { }
}
