/*
 * Keeps SIP presence subscriptions in step with the phone's contacts. The thread's run loads a
 * number-to-name map in the background and waits for it on contactLock. It then merges the
 * snapshot saved by the last run and compares the two, queueing subscribe (type 0) and unsubscribe
 * (type 1) batches in contactMap under rising sequence keys. It sends those batches through the
 * SIP provider for as long as it runs and is registered. A contacts ContentObserver, debounced by
 * a 5 second Timer, rebuilds the map and queues the same kind of difference. The static fields
 * lastContact, contactMultiMap and iSipProvider are shared by every instance and by the static
 * lookup helpers.
 */
package com.elvalio.itelmobiledialer.signalling;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.PhoneLookup;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.elvalio.itelmobiledialer.signalling.configuration.AppUsersType;
import com.elvalio.itelmobiledialer.signalling.configuration.TransportType;
import com.elvalio.itelmobiledialer.signalling.model.SubscriberMultiMap;
import com.elvalio.itelmobiledialer.signalling.sipUtil.SipUtil;
import com.elvalio.logger.Timber;

import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Lifecycle flags: the constructor sets readyToRun, run clears it and sets running while it works,
 * and stopSubscription clears running and waits for run to return.
 */
@Deprecated(forRemoval = true)
public class SubscribeThread extends Thread {
    private static final String TAG = "SubscribeThread";
    /**
     * Static, so each new instance replaces the provider used by all instances and by the static
     * helpers that read the Context from it.
     */
    private static SIPProvider iSipProvider;
    /**
     * Pending batches keyed by sequence number. The sending loop reads a sorted copy and never
     * removes entries itself, so a batch stays queued until remove drops it.
     */
    private final ConcurrentHashMap<Integer, SubscriptionData> contactMap = new ConcurrentHashMap<Integer, SubscriptionData>();
    /**
     * Incremented before every put, so the first key is 1 and later batches always sort after
     * earlier ones.
     */
    private int sequence;
    private volatile boolean running = false, readyToRun = false;
    ;
    private static int threadID = 0;
    /**
     * Debounce timer for contact changes; each change cancels it and creates a new one.
     */
    Timer timer = null;
    /**
     * Monitor that PopulateContactDirectory notifies once contactMultiMap is filled, waking run's
     * wait loop.
     */
    final static public Object contactLock = new Object();
    /**
     * Snapshot of number or email to name key from the last sync; it is persisted to
     * LAST_CONTACTS.data and compared against the current contacts to find what changed.
     */
    final public static ConcurrentHashMap<String, String> lastContact = new ConcurrentHashMap<>();
    /**
     * Null while a load is in progress; run polls until it is non-null before building any
     * subscriptions.
     */
    public volatile static SubscriberMultiMap contactMultiMap;
    /**
     * Length limit for one batch string. An entry is added only while the batch stays under 400
     * characters, otherwise the batch is flushed first.
     */
    private static final int MAXIMUM_NUMBER_LENGHT = 400;

    public SubscribeThread(final SIPProvider sipProvider) {
        // threadID is pre-incremented, so the first thread is named SubscribeThread_1.
        super("SubscribeThread_" + (++threadID));
        iSipProvider = sipProvider;
        running = false;
        readyToRun = true;
        timer = new Timer();
        Timber.i("new SubscibeThread created with id" + threadID);
    }

    /**
     * Drops one pending batch by its sequence key, so later send passes no longer resend it.
     */
    void remove(int k) {
        synchronized (contactMap) {
            contactMap.remove(k);
            Timber.i(" removing sub " + k);
        }
    }

    /**
     * True only for a non-empty string with no whitespace character: "Ann" gives true, "Ann Lee"
     * gives false, and null or "" give false.
     */
    public static boolean isSingleWord(String str) {
        if (TextUtils.isEmpty(str)) return false;
        Pattern pattern = Pattern.compile("\\s");
        Matcher matcher = pattern.matcher(str);
        boolean found = matcher.find();
        return !found;

    }

    /**
     * Queues one number. The interrupt cuts short whatever sleep the sending loop is in, so the
     * next pass picks up the new entry without waiting out the delays.
     */
    synchronized void addSubscriber(int type, String number) {
        putIntoMap(type, number);
        if (running) this.interrupt();
    }

    /**
     * Set form of addSubscriber. The numbers may be split into several batches by length before
     * the sending loop is woken.
     */
    synchronized void addSubscriber(int type, Set<String> number) {
        putIntoMap(type, number);
        Timber.i("addSubscriber sub " + number + " Type: " + type);
        if (running) this.interrupt();
    }

    public void run() {
        Timber.i("in run()");
        // With a non-SIP transport nothing is loaded or sent; the thread ends with readyToRun
        // still true and running never set.
        if (SIPProvider.dialerConfiguration.getSubscriptionTransportType() != TransportType.SIP) {
            return;
        }

        // Starts the asynchronous load only for phone-contact users. In other cases the wait below
        // ends only if contactMultiMap is already non-null or the observer's timer task sets it.
        createContactDirectory();

        readyToRun = false;
        running = true;
        // Registered before waiting so that contact edits made during the initial load still
        // trigger a rebuild; true also reports changes to descendant URIs.
        iSipProvider.getContext().getContentResolver().registerContentObserver(
                ContactsContract.Contacts.CONTENT_URI, true, contentObserver);

        Timber.i("(contactMultiMap == null): " + (contactMultiMap == null));
        while (contactMultiMap == null) {
            try {
                synchronized (contactLock) {
                    Timber.i("Going to wait");
                    // The 100 ms timeout means a notify that fires before this wait starts costs
                    // at most one extra poll instead of a permanent block.
                    contactLock.wait(100);
                }

            } catch (InterruptedException e) {
                Timber.e(e);
            }
        }

        // Merges the saved snapshot before the comparison, so an unchanged contact is not
        // subscribed again after a restart. If no file exists, lastContact keeps its current
        // contents.
        loadLastContactFromFile();
        // Blocks here until the sending loop stops. That happens when running is cleared, IM is
        // not provisioned, or the transport changes away from SIP.
        sendInitialSubcription();

        // Teardown runs only after sending stops: the observer is unregistered and any pending
        // debounce task is cancelled with the timer.
        running = false;

        iSipProvider.getContext().getContentResolver().unregisterContentObserver(contentObserver);
        if (timer != null)
            timer.cancel();
    }

    private void sendInitialSubcription() {
        Timber.i("sendInitialSubcription()");
        prepareSubscriptionMap();
        sendSubscrition();
    }

    /**
     * An empty snapshot means nothing is known from before, so every current contact is
     * subscribed. Otherwise only the differences are queued.
     */
    private void prepareSubscriptionMap() {
        Timber.i("prepareSubscriptionMap() lastContact.size(): " + lastContact.size());

        if (lastContact.size() == 0) {
            lastContact.putAll(contactMultiMap.getMap());
            primarySubscription();
        } else {
            //lastContact already has value;
            secondarySubscription();
        }
    }

    //lastContact was blank and now holds the current contacts. So send subscription for all of them.
    private void primarySubscription() {
        Timber.i("prepareSubscriptionMap() contactMultiMap.size(): " + contactMultiMap.size());
        // Subscribes every key of the contact map; the map was just copied into lastContact, so
        // the snapshot and the queue agree.
        putIntoMap(0, contactMultiMap.keySet());
        // When no contact produced a batch, a lone "*" subscribe batch is queued instead.
        if (contactMap.size() == 0) {
            synchronized (contactMap) {
                contactMap.put(++sequence, new SubscriptionData(0, "*"));
            }
        }
    }

    /**
     * Always queues a "*" subscribe batch first, so it has the lowest key of this round and is
     * sent before the per-contact batches.
     */
    private void secondarySubscription() {
        Timber.i("secondarySubscription()");
        try {
            synchronized (contactMap) {
                contactMap.put(++sequence, new SubscriptionData(0, "*"));
                // temp starts as every current contact and loses those whose stored name key still
                // equals the current one. What remains is new numbers plus contacts whose name
                // changed.
                Map<String, String> temp = new ConcurrentHashMap<>(contactMultiMap.getMap());
                //1: Send subscription from the contacts whose name has been changed.
                Timber.i("secondarySubscription total contacts: " + temp.size());
                Timber.i("secondarySubscription lastContacts size: " + lastContact.size());
                // Example: lastContact {A:"Ann", B:"Bob"} with current contacts {A, B, C}, where
                // A's name key still equals "Ann" but B's no longer equals "Bob". A is removed,
                // and B and C are subscribed.
                for (String key : lastContact.keySet())
                    if (lastContact.get(key) != null && lastContact.get(key).equals(contactMultiMap.getNameKey(key))) {
                        temp.remove(key);
                    }

                Timber.i("secondarySubscription final numbers to send subscribe: " + temp.size());
                putIntoMap(0, temp.keySet());
                lastContact.putAll(temp);
                Timber.i("secondarySubscription final lastContacts size adding additional numbers: " + lastContact.size());

                //2 : Send un-subscription to all the contacts which are not in contactMultiMap;
                Map<String, String> temp1 = new ConcurrentHashMap<>(lastContact);
                for (String key : contactMultiMap.keySet()) {
                    temp1.remove(key);
                    // Each current key is also removed from lastContact, so after this loop it
                    // holds only the keys that disappeared from the contacts.
                    lastContact.remove(key);
                }
                Timber.i("secondarySubscription final lastContacts size deleting numbers: " + lastContact.size());
                putIntoMap(1, temp1.keySet());
            }
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * Joins entries shaped like "Name"<number> with ";" into batches under MAXIMUM_NUMBER_LENGHT.
     * Example: with 390 characters built up and a 15-character entry, 405 is not under 400, so the
     * 390 characters become one batch and the new batch starts with that entry.
     */
    private void putIntoMap(int type, Set<String> s) {
        try {

            StringBuilder sb = new StringBuilder();

            for (String key : s) {

                // The key is translated with the user's country code before formatting, but the
                // name is looked up with the untranslated key.
                StringBuilder temp = concateOneNumberWithNames(SipToolbox.translateNumber(key, SIPProvider.getConfiguaration().getDynamicDataHook().getUserCountryCode()),
                        contactMultiMap.getStrValue(key));

                // If the very first entry is already 400 characters or more, an empty batch is
                // flushed; the sending loop skips empty batch strings.
                if (sb.length() + temp.length() < MAXIMUM_NUMBER_LENGHT) {
                    sb.append(temp).append(";");
                } else {
                    synchronized (contactMap) {
                        contactMap.put(++sequence, new SubscriptionData(type, sb.toString()));
                    }
                    sb.setLength(0);
                    sb.append(temp).append(";");
                }
            }
            // Flushes the last partial batch, which is never empty once at least one entry has
            // been added.
            if (sb.length() != 0) {
                synchronized (contactMap) {
                    contactMap.put(++sequence, new SubscriptionData(type, sb.toString()));
                }
            }
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * Queues a single number as its own batch, without the length batching. Null or empty input
     * queues nothing.
     */
    private void putIntoMap(int type, String number) {
        try {
            if (!TextUtils.isEmpty(number)) {
                StringBuilder temp = concateOneNumberWithNames(SipToolbox.translateNumber(number, SIPProvider.getConfiguaration().getDynamicDataHook().getUserCountryCode()),
                        contactMultiMap.getStrValue(number));
                SubscriptionData data = new SubscriptionData(type, temp.toString());

                if (temp.length() != 0 && !contactMap.containsValue(data)) {
                    synchronized (contactMap) {
                        contactMap.put(++sequence, data);
                    }

                }
            }
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * List form: result stays empty until the first non-empty name is quoted and the loop breaks.
     * If every name is empty, only "<number>" is produced. A null list falls back to a contacts
     * provider lookup.
     */
    private StringBuilder concateOneNumberWithNames(String number, List<String> commonNames) {
        StringBuilder result = new StringBuilder();
        try {
            if (commonNames != null) {
                // only the first non-empty name is used
                for (String name : commonNames) {
                    if (result.length() != 0) result.append(",");
                    if (name.length() > 0) {
                        result.append("\"").append(name).append("\"");
                        break;
                    }
                }
            } else {
                String name = getContactNamefromNumber(iSipProvider.getContext(), number);
                if (!TextUtils.isEmpty(name)) {
                    result.append("\"").append(name).append("\"");
                }
            }
            // The number is always wrapped in angle brackets after the optional quoted name, which
            // gives "Ann"<123> or just <123>.
            result.append("<").append(number).append(">");
        } catch (Exception e) {
            Timber.e(e);
        }
        return result;
    }

    /**
     * String form: uses the given name if it is non-empty, otherwise asks the contacts provider. A
     * lookup that matches two contacts yields "Ann or Bob"<number>.
     */
    private StringBuilder concateOneNumberWithNames(String number, String commonName) {
        StringBuilder result = new StringBuilder();

        try {
            if (!TextUtils.isEmpty(commonName)) {
                result.append("\"").append(commonName).append("\"");
            } else {
                String name = getContactNamefromNumber(iSipProvider.getContext(), number);
                if (!TextUtils.isEmpty(name)) {
                    result.append("\"").append(name).append("\"");
                }
            }
            result.append("<").append(number).append(">");
        } catch (Exception e) {
            Timber.e(e);
        }
        return result;
    }

    /**
     * Each pass sends every queued batch in key order, then waits 2 s, then polls every second
     * until the provider's subscriberQueue is empty, then waits 2 s more before the next pass.
     */
    private void sendSubscrition() {


        // IM not provisioned means nothing is sent at all, and the method returns before the loop
        // starts.
        if (!SIPProvider.getProvisioningInfo().IM) {
            return;
        }

        while (running) {
            if (SIPProvider.dialerConfiguration.getSubscriptionTransportType() != TransportType.SIP) {
                return;
            }
            SortedMap<Integer, SubscriptionData> subscriberMap;

            try {
                // While not registered, polls once a second without touching the queue.
                if (!SIPProvider.registrationFlag) {

                    Thread.sleep(1000);
                    continue;
                }
                synchronized (contactMap) {
                    // Copied under the lock into a TreeMap so that sends go in ascending sequence
                    // order. No lock is held during the slow network calls, so addSubscriber can
                    // keep adding entries.
                    subscriberMap = new TreeMap<Integer, SubscriptionData>(contactMap);
                }
                // An empty queue is taken to mean everything was handled, so the current contacts
                // become the new snapshot and are written to disk.
                if (subscriberMap.size() == 0) {
                    Timber.w("sending subscription subscriberMap.size() == 0");
                    lastContact.clear();
                    lastContact.putAll(contactMultiMap.getMap());
                    saveLastContactToFile();
                }

                if (!SIPProvider.registrationFlag) {

                    Thread.sleep(1000);
                    continue;
                }
                for (Map.Entry<Integer, SubscriptionData> entry : subscriberMap.entrySet()) {
                    if (!running) {
                        break;
                    }

                    // If registration drops partway through, the rest of this pass is abandoned
                    // after a 1 s pause; the next pass starts again from the lowest key.
                    if (!SIPProvider.registrationFlag) {
                        Thread.sleep(1000);
                        Timber.w("sending subscription NOT PUBLISHED inner");
                        break;
                    }
                    Integer key = entry.getKey();
                    SubscriptionData sD = entry.getValue();
                    if (sD.number.length() == 0) continue;
                    // Each batch is sent with its sequence key and its own callerID.
                    iSipProvider.subscription(sD.number, sD.type, key, sD.callerID);
                    Timber.i("sending subscription subscriberMap.size: " + subscriberMap.entrySet().size() + " contactMap.size: " + contactMap.size() + " \nnumber: " + sD.number + " and type " + sD.type);
                    // Spaces requests 50 ms apart.
                    Thread.sleep(50);
                }
                Thread.sleep(2000);
                while (iSipProvider.subscriberQueue.size() > 0) {
                    Thread.sleep(1000);
                }

                Thread.sleep(2000);
            } catch (Exception e) {
                Timber.e(e);
            }
        }
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isReadyToRun() {
        return readyToRun;
    }

    /**
     * One queued request. In this class type 0 subscribes and type 1 unsubscribes, and number
     * holds a whole batch string. callerID is a random part followed by the last digits of the
     * current millis; a 13-digit millis string keeps its last 7 digits.
     */
    private class SubscriptionData {
        int type;
        String number;
        String callerID;

        public SubscriptionData(int type, String number) {
            this.type = type;
            this.number = number;
            callerID = SipUtil.random() + String.valueOf(System.currentTimeMillis()).substring(6);
        }
    }

    /**
     * Acts only while running. The interrupt breaks the current sleep or wait, and join blocks the
     * caller until run has finished its teardown, so it must not be called from this thread
     * itself.
     */
    public void stopSubscription() {

        if (running) {
            running = false;
            this.interrupt();
            try {
                join();
                Timber.d(this.getName() + " exited successully.");
            } catch (Exception e) {
                Timber.e("Error: " + e);
            }

        }
    }

    //**********CONTACTS DIRECTORY*****//
    private long lastTimeofCall = 0, lastTimeofUpdate = 0, threshold_time = 1000;
    // A contentObserver is added which observes changes in Contacts.CONTENT_URI
    private final ContentObserver contentObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);

            Timber.d("contentObserver onChange()");

            // Each change cancels the pending task and schedules a new one, so a burst of edits
            // leads to one rebuild 5 s after the last edit.
            if (timer != null) {
                timer.cancel();
            }

            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {

                        Timber.d("started timer task");
                        // Skips only when provisioning info exists and IM is off; missing
                        // provisioning info still lets the update run.
                        if (SIPProvider.getProvisioningInfo() != null && !SIPProvider.getProvisioningInfo().IM) {
                            return;
                        }

                        if (iSipProvider == null) {
                            return;
                        }

                        lastTimeofCall = System.currentTimeMillis();
                        if (lastTimeofCall - lastTimeofUpdate > threshold_time) {
                            // When not registered, registers and publishes the presence status and
                            // note first, then pauses 500 ms before building subscriptions.
                            if (!SIPProvider.registrationFlag) {
                                iSipProvider.registration(SIPRegistration.registrationExpirationTime);

                                iSipProvider.publish(SIPProvider.getConfiguaration().getDynamicDataHook().getPresenceStatus(), SIPProvider.getConfiguaration().getDynamicDataHook().getPresenceNote());
                                try {
                                    Thread.sleep(500);
                                } catch (Exception e) {
                                    Timber.e(e);
                                }

                            }

                            try {
                                // Replaces the shared map with a fresh read and then runs the same
                                // comparison as secondarySubscription, without the "*" batch and
                                // without holding the contactMap lock around the whole comparison.
                                contactMultiMap = getEmailAndNumberMap(iSipProvider.getContext());
                                Map<String, String> temp = new ConcurrentHashMap<>(contactMultiMap.getMap());

                                for (String key : lastContact.keySet())
                                    if (lastContact.get(key) != null && lastContact.get(key).equals(contactMultiMap.getNameKey(key))) {
                                        temp.remove(key);
                                    }
                                // New and renamed contacts are subscribed, and the snapshot is
                                // updated to their current name keys.
                                putIntoMap(0, temp.keySet());
                                lastContact.putAll(temp);

                                Map<String, String> temp1 = new ConcurrentHashMap<>(lastContact);
                                for (String key : contactMultiMap.keySet()) {
                                    temp1.remove(key);
                                    lastContact.remove(key);
                                }
                                // Contacts missing from the new map are unsubscribed.
                                putIntoMap(1, temp1.keySet());
                            } catch (Exception ex) {
                                Timber.e("contentObserver , Exception : ", ex);
                            }

                            Timber.d("end of contentObserver onChange()");
                            // Set at the end, so the 1000 ms threshold is measured from when the
                            // last update finished.
                            lastTimeofUpdate = System.currentTimeMillis();
                        }
                    } catch (Exception e) {
                        Timber.e("exception :", e);
                    }
                }
            }, 5000);
        }


        @Override
        public boolean deliverSelfNotifications() {
            // Returning true means contact changes made by this app also trigger onChange.
            return true;
        }
    };


    //***********CREATE  CONTACT  DIRECTORY***************//
    private static volatile boolean contactLoading = false;

    private class PopulateContactDirectory extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Returns at once if a load is already running, leaving contactMultiMap to that load.
            if (contactLoading) return null;
            contactLoading = true;
            // Clearing the map makes run's wait loop block until this fresh load is done, even if
            // an older map existed.
            contactMultiMap = null;
            try {
                Thread.sleep(500);
            } catch (Exception e) {
                Timber.e(e);
            }
            contactMultiMap = getEmailAndNumberMap(iSipProvider.getContext());
            try {
                synchronized (contactLock) {
                    // Wakes run from contactLock.wait now rather than on its next 100 ms timeout.
                    contactLock.notify();
                }

            } catch (Exception e) {
            }
            contactLoading = false;
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

        }
    }

    // Populates 'contactMultiMap' which contains information of all contacts
    private void createContactDirectory() {
        // Only phone-contact users load the device directory here.
        if (SIPProvider.getConfiguaration().getUsersType() == AppUsersType.USE_PHONE_CONTACT) {
            PopulateContactDirectory pcd = new PopulateContactDirectory();
            pcd.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Returns null without READ_CONTACTS or for null or empty input, and "" when nothing matches.
     * Several matching contacts are joined alphabetically, for example "Ann or Bob".
     */
    public static String getContactNamefromNumber(Context context, String contactNumber) {
        //check for the contacts permission
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED) {
            if (contactNumber == null || contactNumber.equals("")) {
                return null;
            } else {
                // Input containing any letter or space is treated as an email when email
                // subscription is enabled and the cleaned address passes validation. Otherwise it
                // falls through to the phone lookup.
                if (contactNumber.matches(".*[a-z A-Z].*") && SIPProvider.getConfiguaration().getIsEmailSubscriptionEnabled()) {
                    //if contactNumber is an email
                    String emailAddr = SipUtil.getProperEmail(contactNumber);
                    if (SipUtil.isValidEmail(emailAddr)) {
                        return getContactNamefromEmail(context, emailAddr);
                    }
                }
                StringBuilder builder = new StringBuilder();
                Cursor contactLookupCursor = context.getContentResolver().query(
                        Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri
                                .encode(contactNumber)), new String[]{
                                Contacts.DISPLAY_NAME, Contacts._ID},
                        null, null, Contacts.DISPLAY_NAME_PRIMARY + " ASC");

                if (contactLookupCursor != null) {
                    if (contactLookupCursor.moveToFirst()) {
                        do {
                            String name = contactLookupCursor
                                    .getString(contactLookupCursor
                                            .getColumnIndexOrThrow(ContactsContract.Data.DISPLAY_NAME));
                            // Names are compared as substrings of what has been built so far, so a
                            // repeated name is added only once.
                            if (!builder.toString().contains(name)) {
                                if (builder.length() > 0)
                                    builder.append(" or ");
                                builder.append(name);
                            }
                        } while (contactLookupCursor.moveToNext());
                    }
                    contactLookupCursor.close();
                }
                return builder.toString();
            }
        }


        return null;

    }

    /**
     * Looks up by email address; it does no permission check of its own. It returns null for empty
     * input and "" when nothing matches.
     */
    public static String getContactNamefromEmail(Context context, String emailAddr) {
        if (emailAddr == null || emailAddr.equals("")) {
            return null;
        } else {
            emailAddr = SipUtil.getProperEmail(emailAddr);
            StringBuilder builder = new StringBuilder();
            Cursor contactLookupCursor = context.getContentResolver().query(
                    Uri.withAppendedPath(Email.CONTENT_FILTER_URI, Uri
                            .encode(emailAddr)), new String[]{
                            Contacts.DISPLAY_NAME, Email.CONTACT_ID},
                    null, null, Email.DISPLAY_NAME_PRIMARY + " ASC");
            if (contactLookupCursor != null) {
                if (contactLookupCursor.moveToFirst()) {
                    do {
                        String name = contactLookupCursor
                                .getString(contactLookupCursor
                                        .getColumnIndexOrThrow(ContactsContract.Data.DISPLAY_NAME));
                        if (!builder.toString().contains(name)) {
                            if (builder.length() > 0)
                                builder.append(" or ");
                            builder.append(name);
                        }
                    } while (contactLookupCursor.moveToNext());
                }
                contactLookupCursor.close();
            }
            return builder.toString();
        }
    }

    /**
     * List form of getContactNamefromNumber. Names are returned unsorted and not deduplicated, an
     * empty list means no match, and null means no permission or empty input.
     */
    public static ArrayList<String> getContactNamesfromNumber(Context context, String contactNumber) {
        //check for the contacts permission
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED) {
            if (contactNumber == null || contactNumber.equals("")) {
                return null;
            } else {
                if (contactNumber.matches(".*[a-z A-Z].*") && SIPProvider.getConfiguaration().getIsEmailSubscriptionEnabled()) {
                    //if contactNumber is an email
                    String emailAddr = SipUtil.getProperEmail(contactNumber);
                    if (SipUtil.isValidEmail(emailAddr)) {
                        return getContactNamesfromEmail(context, emailAddr);
                    }
                }

                ArrayList<String> names = new ArrayList<String>();
                Cursor contactLookupCursor = context.getContentResolver().query(
                        Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri
                                .encode(contactNumber)), new String[]{
                                Contacts.DISPLAY_NAME, Contacts._ID},
                        null, null, null);

                if (contactLookupCursor != null) {
                    if (contactLookupCursor.moveToFirst()) {
                        do {
                            String name = contactLookupCursor
                                    .getString(contactLookupCursor
                                            .getColumnIndexOrThrow(ContactsContract.Data.DISPLAY_NAME));

                            names.add(name);

                        } while (contactLookupCursor.moveToNext());
                    }
                    contactLookupCursor.close();
                }
                return names;
            }
        }
        return null;
    }

    //Returns a Cursor of all contacts which have phone numbers
    public static Cursor getContactsWithNumber(Context context) {
        Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        String[] projection = {Contacts.DISPLAY_NAME, Phone.NUMBER};
        // Sorted by display name using the device locale's collation.
        String sortOrder = Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC";

        return context.getContentResolver().query(uri, projection, null, null, sortOrder);
    }

    // Returns a Cursor of all email addresses of contacts
    public static Cursor getContactsWithEmail(Context context) {
        Uri uri = ContactsContract.CommonDataKinds.Email.CONTENT_URI;
        // Email.DATA holds the address itself, and the results are sorted by it.
        String[] projection = new String[]{Email._ID, Email.DISPLAY_NAME, Email.CONTACT_ID, Email.DATA, Email.TYPE};
        String sortOrder = Email.DATA + " COLLATE LOCALIZED ASC";

        return context.getContentResolver().query(uri, projection, null, null, sortOrder);
    }

    /**
     * Builds the shared map of phone numbers and, if enabled, email addresses to names. It returns
     * an empty map when the context or resolver is null. Each cursor is closed only if it had at
     * least one row.
     */
    public static SubscriberMultiMap getEmailAndNumberMap(Context context) {
        SubscriberMultiMap result = new SubscriberMultiMap();

        if (context != null && context.getContentResolver() != null) {
            Cursor contactCursor = getContactsWithNumber(context);
            if (contactCursor != null && contactCursor.moveToFirst()) {
                String name, number;
                do {
                    name = contactCursor.getString(contactCursor
                            .getColumnIndex(Contacts.DISPLAY_NAME));
                    number = contactCursor.getString(contactCursor
                            .getColumnIndex(Phone.NUMBER));
                    if (!TextUtils.isEmpty(number)) {
                        // Strips every non-digit, including a leading "+", before country-code
                        // translation. For example, "+1 (555) 010-2000" becomes "15550102000".
                        number = number.replaceAll("\\D", "");
                        number = SipToolbox.translateNumber(number, SIPProvider.getConfiguaration().getDynamicDataHook().getUserCountryCode());
                        result.put(number, name);
                    }
                } while (contactCursor.moveToNext());
                contactCursor.close();
            }

            if (SIPProvider.getConfiguaration().getIsEmailSubscriptionEnabled()) {
                contactCursor = getContactsWithEmail(context);
                if (contactCursor != null && contactCursor.moveToFirst()) {
                    String name, number;
                    do {
                        name = contactCursor.getString(contactCursor
                                .getColumnIndex(Contacts.DISPLAY_NAME));
                        number = contactCursor.getString(contactCursor
                                .getColumnIndex(Email.DATA));
                        if (!TextUtils.isEmpty(number)) {
                            // Email addresses go through the same translation but are not stripped
                            // of non-digits.
                            number = SipToolbox.translateNumber(number, SIPProvider.getConfiguaration().getDynamicDataHook().getUserCountryCode());

                            result.put(number, name);
                        }
                    } while (contactCursor.moveToNext());
                    contactCursor.close();
                }
            }
        }

        return result;
    }

    /**
     * List form of getContactNamefromEmail. It returns null for empty input and an empty list when
     * nothing matches.
     */
    public static ArrayList<String> getContactNamesfromEmail(Context context, String emailAddr) {
        if (emailAddr == null || emailAddr.equals("")) {
            return null;
        } else {
            emailAddr = SipUtil.getProperEmail(emailAddr);
            ArrayList<String> names = new ArrayList<String>();
            Cursor contactLookupCursor = context.getContentResolver().query(
                    Uri.withAppendedPath(Email.CONTENT_FILTER_URI, Uri
                            .encode(emailAddr)), new String[]{
                            Contacts.DISPLAY_NAME, Email.CONTACT_ID},
                    null, null, null);
            if (contactLookupCursor != null) {
                if (contactLookupCursor.moveToFirst()) {
                    do {
                        String name = contactLookupCursor
                                .getString(contactLookupCursor
                                        .getColumnIndexOrThrow(ContactsContract.Data.DISPLAY_NAME));

                        names.add(name);

                    } while (contactLookupCursor.moveToNext());
                }
                contactLookupCursor.close();
            }
            return names;
        }
    }
    //************************************************************//
    // Load The status of last Contact from File.
    //************************************************************//

    @SuppressWarnings("unchecked")
    public void loadLastContactFromFile() {

        try {

            // Reads the ConcurrentHashMap written by saveLastContactToFile from the app's private
            // files. A missing or unreadable file is only logged, and lastContact keeps its
            // current contents.
            ObjectInputStream objectInputStream = new ObjectInputStream(
                    iSipProvider.getContext().openFileInput("LAST_CONTACTS.data"));
            ConcurrentHashMap<String, String> readCase = (ConcurrentHashMap<String, String>) objectInputStream.readObject();
            // Merged into lastContact rather than replacing it, so entries already present survive
            // unless the file has the same key.
            lastContact.putAll(readCase);

            Timber.e("LoadLastContactFromFile lastContact.size: " + lastContact.size());
            objectInputStream.close();
        } catch (Exception exp) {
            Timber.e("LoadLastContactFromFile", exp);
        }
    }
    //************************************************************//
    //Save Last Contact Status to File
    //************************************************************//

    public void saveLastContactToFile() {
        try {
            File file = new File("LAST_CONTACTS.data");
            if (file.exists())
                file.delete();

            // MODE_PRIVATE replaces any existing file in the app's private files directory.
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(
                    iSipProvider.getContext().openFileOutput("LAST_CONTACTS.data", Context.MODE_PRIVATE));

            // Writes the ConcurrentHashMap object itself, which matches the cast used when
            // loading.
            objectOutputStream.writeObject(lastContact);
            objectOutputStream.close();
        } catch (Exception exp) {
            Timber.e("LoadLastContactFromFile", exp);
        }
    }
}
