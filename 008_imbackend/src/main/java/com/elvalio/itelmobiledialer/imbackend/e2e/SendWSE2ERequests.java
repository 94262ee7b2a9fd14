/*
 * Creates the E2E key requests the backend sends. The signup request comes entirely from
 * WSE2ESignupRequestBuilder. The prekey refill reads the local identity key and the running count
 * of one-time prekeys. It then generates the next batch, advances the count, and saves each key's
 * Base64 record and public key before returning a request that carries only the public parts.
 */
package com.elvalio.itelmobiledialer.imbackend.e2e;

import android.util.Base64;

import com.elvalio.itelmobiledialer.imbackend.data.Constants;
import com.elvalio.itelmobiledialer.imbackend.database.entities.OneTimePreKey;
import com.elvalio.itelmobiledialer.imbackend.database.repo.LocalUserDataRepo;
import com.elvalio.itelmobiledialer.imbackend.database.repo.OneTimePreKeyRepo;
import com.elvalio.itelmobiledialer.websocket.e2e.crypto.util.KeyHandler;
import com.elvalio.itelmobiledialer.imbackend.e2e.crypto.util.KeyHelper;
import com.elvalio.itelmobiledialer.imbackend.wsdto.OTPKey;
import com.elvalio.itelmobiledialer.imbackend.wsdto.OTPKeyRequest;
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSE2ESignupRequest;
import com.elvalio.logger.Timber;

import java.util.ArrayList;
import java.util.List;

import org.signal.libsignal.protocol.state.PreKeyRecord;

/**
 * Builds the E2E key requests: the signup (new identity, signed prekey and one-time prekeys) and
 * the refill of one-time prekeys the server asks for when its pool runs low.
 */
public class SendWSE2ERequests {

    private SendWSE2ERequests() {
    }

    public static WSE2ESignupRequest sendWSE2ESignupRequest() {
        return WSE2ESignupRequestBuilder.generateSignupRequest();
    }

    /**
     * New one-time prekeys get ids after the ones generated so far; they are stored before the
     * request is returned.
     */
    public static OTPKeyRequest getNewOTPKeySendRequest() {
        OTPKeyRequest request = new OTPKeyRequest();
        request.setIdentityKey(LocalUserDataRepo.get().getIdentityPublicKey());
        // The count is null until any one-time prekey has been generated, and that case is treated
        // as 0.
        Integer count = LocalUserDataRepo.get().getCurrentlyGeneratedTotalOtpkCount();
        if (count == null) {
            count = 0;
        }
        // Ids continue after the count. With a count of 0 and a batch of N, the ids are 1 to N; on
        // the next call the count is N, so the ids are N+1 to 2N.
        List<PreKeyRecord> preKeys = KeyHelper.generatePreKeys(count + 1, Constants.optKeyCount);
        // The counter is advanced before the keys are stored, so ids already handed out are not
        // generated again on the next call.
        LocalUserDataRepo.get().setCurrentlyGeneratedOtpkCount(count + Constants.optKeyCount);
        List<OneTimePreKey> stored = new ArrayList<>();
        ArrayList<OTPKey> otpKeys = new ArrayList<>();
        for (PreKeyRecord preKey : preKeys) {
            // A key that fails here is logged and skipped, so the request and the store can hold
            // fewer keys than the batch while the counter still moves by the full batch.
            try {
                byte[] publicKey = preKey.getKeyPair().getPublicKey().serialize();
                OneTimePreKey oneTimePreKey = new OneTimePreKey();
                oneTimePreKey.preKeyID = preKey.getId();
                oneTimePreKey.publicKey = Base64.encodeToString(publicKey, Base64.NO_WRAP);
                oneTimePreKey.record = Base64.encodeToString(preKey.serialize(), Base64.NO_WRAP);
                stored.add(oneTimePreKey);
                OTPKey otpKey = new OTPKey();
                // The id travels as a decimal string next to the raw public key bytes.
                otpKey.setOneTimePreKey(KeyHandler.serializeOneTimePreKey(publicKey, preKey.getId() + ""));
                otpKeys.add(otpKey);
            } catch (Exception e) {
                Timber.e(e);
            }
        }
        // The private records are saved before the request goes out, so they exist when the server
        // later hands the public keys to senders.
        OneTimePreKeyRepo.insertAll(stored);
        request.setOtpKeys(otpKeys);
        return request;
    }
}
