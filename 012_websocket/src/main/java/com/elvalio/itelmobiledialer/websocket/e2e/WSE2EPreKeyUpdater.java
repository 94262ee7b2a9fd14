/*
 * Generates a new signed pre-key and a batch of one-time pre-keys, stores their full records
 * locally as Base64 strings, and copies the public parts into a shared OTPKeyRequest.
 * generateOTPSaveRequest starts the chain: generateAndStoreSignedPreKey numbers, signs, saves and
 * publishes the signed pre-key, then calls generateOtpKeys, which numbers its keys on from a
 * stored running total and saves them. Both steps write into the one static request object, and
 * that same object is returned on every call. Exceptions are caught along the way, so the returned
 * request can hold only some of its fields.
 */
package com.elvalio.itelmobiledialer.websocket.e2e;

import android.util.Base64;

import com.elvalio.itelmobiledialer.websocket.data.Constants;
import com.elvalio.itelmobiledialer.websocket.database.entities.LocalUserData;
import com.elvalio.itelmobiledialer.websocket.database.entities.OneTimePreKey;
import com.elvalio.itelmobiledialer.websocket.database.entities.SignedPreKey;
import com.elvalio.itelmobiledialer.websocket.database.repo.LocalUserDataRepo;
import com.elvalio.itelmobiledialer.websocket.database.repo.OneTimePreKeyRepo;
import com.elvalio.itelmobiledialer.websocket.database.repo.SignedPreKeyRepo;
import com.elvalio.itelmobiledialer.websocket.e2e.crypto.util.KeyHandler;
import com.elvalio.itelmobiledialer.websocket.e2e.crypto.util.KeyHelper;
import com.elvalio.itelmobiledialer.websocket.wsdto.OTPKey;
import com.elvalio.itelmobiledialer.websocket.wsdto.OTPKeyRequest;

import java.util.ArrayList;
import java.util.List;

import org.signal.libsignal.protocol.IdentityKeyPair;
import org.signal.libsignal.protocol.InvalidKeyException;
import org.signal.libsignal.protocol.ecc.ECPublicKey;
import org.signal.libsignal.protocol.state.PreKeyRecord;
import org.signal.libsignal.protocol.state.SignedPreKeyRecord;

import timber.log.Timber;

public class WSE2EPreKeyUpdater {

    /**
     * Identity pair handed to KeyHelper to sign the new signed pre-key; the shown code only reads
     * it.
     */
    private static IdentityKeyPair identityKeyPair;
    private static int signedPreKeyId;
    private static SignedPreKeyRecord signedPreKey;

    /**
     * Shared by every call, so each run sets the signed pre-key, signature and OTP list again on
     * the same object that earlier callers received.
     */
    static OTPKeyRequest reqBuilder = new OTPKeyRequest();

    /**
     * Returns the request even when generation failed, so callers cannot tell success from failure
     * by the return value alone.
     */
    public static OTPKeyRequest generateOTPSaveRequest() {
        try {
            generateAndStoreSignedPreKey();
        } catch (Exception e) {
            e.printStackTrace();
            Timber.i("SignalE2E %s", e.getMessage());
        }
        return reqBuilder;
    }

    private static void generateAndStoreSignedPreKey() {
        Integer id = SignedPreKeyRepo.get().getLastSignedPreKeyId();
        Timber.i("Last signedPreKeyID %s", id);
        // Signed pre-key ids continue from the last stored one: an empty table gives 1, a stored
        // last id of 4 gives 5.
        if (id == null)
            signedPreKeyId = 1;
        else
            signedPreKeyId = id + 1;

        try {
            signedPreKey = KeyHelper.generateSignedPreKey(identityKeyPair, signedPreKeyId);

            ECPublicKey publicspk = signedPreKey.getKeyPair().getPublicKey();
            // NO_WRAP keeps each Base64 string on one line, with no newline characters inside the
            // stored or sent value.
            String publicSpkStr = Base64.encodeToString(publicspk.serialize(), Base64.NO_WRAP);
            String spkRecord = Base64.encodeToString(signedPreKey.serialize(), Base64.NO_WRAP);

            SignedPreKey data = new SignedPreKey();
            data.signedPreKeyId = signedPreKeyId;
            data.record = spkRecord;
            data.signed_preKey_public_key = publicSpkStr;
            // The full record, private key included, is stored only locally; only the public key
            // and signature go into the request below.
            SignedPreKeyRepo.get().insertSignedPreKey(data);
            Timber.i("Current signedPreKeyID %s", signedPreKeyId);

            String signatureKey = Base64.encodeToString(signedPreKey.getSignature(), Base64.NO_WRAP);
            LocalUserData localUserData = new LocalUserData();
            localUserData.key = "localSignatureKey";
            localUserData.value = signatureKey;

            // KeyHandler packs the public key bytes together with the id as a decimal string.
            String serializedSPK = KeyHandler.serializeSignedPreKey(publicspk.serialize(), signedPreKeyId + "");
            reqBuilder.setSignedPreKey((serializedSPK));
            reqBuilder.setSignature((signatureKey));


            // One-time pre-keys are generated only after the signed pre-key step got this far,
            // because any exception above skips this call.
            generateOtpKeys(Constants.optKeyCount);
        } catch (Exception e) {
        }
    }

    private static void generateOtpKeys(int keyCount) {
        List<OneTimePreKey> otpKeys = new ArrayList<>();
        ArrayList<OTPKey> requestingOtpKeys = new ArrayList<>();

        // Running total of one-time pre-keys generated so far; null on a first run is treated as
        // 0.
        Integer cnt = LocalUserDataRepo.get().getCurrentlyGeneratedTotalOtpkCount();
        Timber.i("totalOtpKey: %s", cnt);
        if (cnt == null)
            cnt = 0;
        // With 100 keys already generated and a keyCount of 50, the new ids start at 101 and the
        // saved total becomes 150.
        Integer startingIndx = cnt + 1;

        List<PreKeyRecord> preKeys = KeyHelper.generatePreKeys(startingIndx, keyCount);

        // The total is raised before the keys are stored, so the next batch never reuses these
        // ids.
        LocalUserDataRepo.get().setCurrentlyGeneratedOtpkCount(cnt + keyCount);
        for (PreKeyRecord preKey : preKeys) {
            OneTimePreKey oneTimePreKey = new OneTimePreKey();
            oneTimePreKey.preKeyID = preKey.getId();
            // Stays null if serialization throws, yet the key is still stored with its full
            // record.
            String publickOtpk = null;
            try {
                publickOtpk = Base64.encodeToString(preKey.getKeyPair().getPublicKey().serialize(),
                        Base64.NO_WRAP);
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            }
            oneTimePreKey.publicKey = publickOtpk;
            oneTimePreKey.record = Base64.encodeToString(preKey.serialize(), Base64.NO_WRAP);
            otpKeys.add(oneTimePreKey);

            OTPKey otpKey = new OTPKey();
            String serializedOtpk = null;
            try {
                serializedOtpk = KeyHandler.serializeOneTimePreKey(preKey.getKeyPair().getPublicKey().serialize(), preKey.getId() + "");
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            }
            otpKey.setOneTimePreKey(serializedOtpk);
            requestingOtpKeys.add(otpKey);
        }
        // All keys are inserted in one batch, then the request's OTP list is replaced with the
        // matching public forms.
        OneTimePreKeyRepo.insertAll(otpKeys);
        reqBuilder.setOtpKeys(requestingOtpKeys);
    }

}
