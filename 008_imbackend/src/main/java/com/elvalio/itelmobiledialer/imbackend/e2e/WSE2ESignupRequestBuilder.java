/*
 * Builds the end-to-end encryption signup request while creating and saving this device's Signal
 * key material. The calls run as a chain: first the identity key pair, then the registration id,
 * then a signed prekey signed by that identity key, then a batch of one-time prekeys. Each step
 * writes Base64 (no line wrap) strings to local repositories and sets its part on the shared
 * static request. The request is complete only once the whole chain has run. The identity key pair
 * is kept in a static field because the signed prekey step needs it.
 */
package com.elvalio.itelmobiledialer.imbackend.e2e;

import android.util.Base64;

import com.elvalio.itelmobiledialer.imbackend.data.Constants;
import com.elvalio.itelmobiledialer.imbackend.database.entities.LocalUserData;
import com.elvalio.itelmobiledialer.imbackend.database.entities.OneTimePreKey;
import com.elvalio.itelmobiledialer.imbackend.database.entities.SignedPreKey;
import com.elvalio.itelmobiledialer.imbackend.database.repo.LocalUserDataRepo;
import com.elvalio.itelmobiledialer.imbackend.database.repo.OneTimePreKeyRepo;
import com.elvalio.itelmobiledialer.imbackend.database.repo.SignedPreKeyRepo;
import com.elvalio.itelmobiledialer.websocket.e2e.crypto.util.KeyHandler;
import com.elvalio.itelmobiledialer.imbackend.e2e.crypto.util.KeyHelper;
import com.elvalio.itelmobiledialer.imbackend.wsdto.OTPKey;
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSE2ESignupRequest;
import com.elvalio.logger.Timber;

import java.util.ArrayList;
import java.util.List;

import org.signal.libsignal.protocol.IdentityKey;
import org.signal.libsignal.protocol.IdentityKeyPair;
import org.signal.libsignal.protocol.InvalidKeyException;
import org.signal.libsignal.protocol.ecc.ECPrivateKey;
import org.signal.libsignal.protocol.ecc.ECPublicKey;
import org.signal.libsignal.protocol.state.PreKeyRecord;
import org.signal.libsignal.protocol.state.SignedPreKeyRecord;

public class WSE2ESignupRequestBuilder {

    private static IdentityKeyPair identityKeyPair;
    /**
     * One request object is shared by every call; each run overwrites its fields and returns the
     * same instance.
     */
    static WSE2ESignupRequest reqBuilder = new WSE2ESignupRequest();

    private static SignedPreKeyRecord signedPreKey;
    private static int signedPreKeyId;


    /**
     * Runs the whole key chain and returns the shared request. An exception from the chain is
     * logged, and the request is still returned with whatever fields were set before it.
     */
    public static WSE2ESignupRequest generateSignupRequest() {

        try {
            generateAndStoreIdentityKey();
        } catch (Exception e) {
            Timber.e(e);
            Timber.i("SignalE2E %s", e.getMessage());
        }
        return reqBuilder;
    }


    /**
     * Stores the pair, its public half and its private half under three separate local keys. Only
     * the public key goes into the request, and the chain then continues to the registration id.
     */
    public static void generateAndStoreIdentityKey() {

        identityKeyPair = KeyHelper.generateIdentityKeyPair();
        IdentityKey publicKey = identityKeyPair.getPublicKey();
        ECPrivateKey privateKey = identityKeyPair.getPrivateKey();

        String keyPair = Base64.encodeToString(identityKeyPair.serialize(), Base64.NO_WRAP);
        String publicKeyStr = Base64.encodeToString(publicKey.serialize(), Base64.NO_WRAP);
        String privateKeyStr = Base64.encodeToString(privateKey.serialize(), Base64.NO_WRAP);

        Timber.i("e2eSignal public %s", publicKeyStr);

        LocalUserData data = new LocalUserData();
        data.key = "localIdentityKeyPair";
        data.value = keyPair;
        LocalUserDataRepo.get().insertLocalUserData(data);

        LocalUserData pubdata = new LocalUserData();
        pubdata.key = "localIdentityPublicKey";
        pubdata.value = publicKeyStr;
        LocalUserDataRepo.get().insertLocalUserData(pubdata);

        LocalUserData privData = new LocalUserData();
        privData.key = "localIdentityPrivateKey";
        privData.value = privateKeyStr;
        LocalUserDataRepo.get().insertLocalUserData(privData);

        reqBuilder.setIdentityKey(publicKeyStr);

        generateAndStoreRegistrationID();
    }

    private static void generateAndStoreRegistrationID() {
        // The registration id is saved as a decimal string both locally and in the request before
        // the signed prekey step runs.
        int regID = KeyHelper.generateRegistrationId(false);
        LocalUserData data = new LocalUserData();
        data.key = "localRegistrationId";
        data.value = regID + "";
        LocalUserDataRepo.get().insertLocalUserData(data);
        reqBuilder.setRegId(regID + "");
        generateAndStoreSignedPreKey();
    }

    private static void generateAndStoreSignedPreKey() {

        Integer id = SignedPreKeyRepo.get().getLastSignedPreKeyId();
        Timber.i("Last signedPreKeyID %s", id);

        // Ids continue from the highest stored one: none stored gives 1, and a stored 4 gives 5.
        if (id == null) {
            signedPreKeyId = 1;
        } else {
            signedPreKeyId = id + 1;
        }

        try {

            // Needs identityKeyPair from the identity step, so this method only works after
            // generateAndStoreIdentityKey has set it.
            signedPreKey = KeyHelper.generateSignedPreKey(identityKeyPair, signedPreKeyId);
            ECPublicKey publicspk = signedPreKey.getKeyPair().getPublicKey();
            String publicSpkStr = Base64.encodeToString(publicspk.serialize(), Base64.NO_WRAP);
            String spkRecord = Base64.encodeToString(signedPreKey.serialize(), Base64.NO_WRAP);

            // Both the full serialized record and the bare public key are stored under the new id.
            SignedPreKey data = new SignedPreKey();
            data.signedPreKeyId = signedPreKeyId;
            data.record = spkRecord;
            data.signed_preKey_public_key = publicSpkStr;


            SignedPreKeyRepo.get().insertSignedPreKey(data);
            Timber.i("Current signedPreKeyID %s", signedPreKeyId);

            String signatureKey = Base64.encodeToString(signedPreKey.getSignature(), Base64.NO_WRAP);
            LocalUserData localUserData = new LocalUserData();
            localUserData.key = "localSignatureKey";
            localUserData.value = signatureKey;

            // The request carries the public key packed with its id by KeyHandler, plus the
            // signature as Base64.
            String serializedSPK = KeyHandler.serializeSignedPreKey(publicspk.serialize(), signedPreKeyId + "");
            reqBuilder.setSignedPreKey(serializedSPK);
            reqBuilder.setSignature(signatureKey);

            // One-time prekeys are generated only after the signed prekey has been built and
            // stored, because this call sits inside the same try.
            generateOtpKeys(Constants.optKeyCount);
        } catch (Exception e) {
            // failures while generating the signed prekey are ignored
        }

    }

    private static void generateOtpKeys(int keyCount) {
        List<OneTimePreKey> otpKeys = new ArrayList<>();

        //1. count of one-time prekeys generated so far
        ArrayList<OTPKey> requestingOtpKeys = new ArrayList<>();
        // A null count means none have been made yet, and it is treated as zero.
        Integer cnt = LocalUserDataRepo.get().getCurrentlyGeneratedTotalOtpkCount();

        Timber.i("totalOtpKey: %s", cnt);
        if (cnt == null) {
            cnt = 0;
        }

        //2. start indexing after the count
        Integer startingIndx = cnt + 1;
        // Example: a stored count of 100 with keyCount 100 passes start 101 and writes a new total
        // of 200 before any key is inserted, so the next batch starts at 201.
        List<PreKeyRecord> preKeys = KeyHelper.generatePreKeys(startingIndx, keyCount);

        LocalUserDataRepo.get().setCurrentlyGeneratedOtpkCount(cnt + keyCount);

        // Each record yields two outputs: a local row with the Base64 public key and the full
        // record, and a request entry with the public key packed with its id.
        for (PreKeyRecord preKey : preKeys) {
            OneTimePreKey oneTimePreKey = new OneTimePreKey();
            oneTimePreKey.preKeyID = preKey.getId();
            String publickOtpk = null;
            try {
                publickOtpk = Base64.encodeToString(preKey.getKeyPair().getPublicKey().serialize(), Base64.NO_WRAP);
            } catch (InvalidKeyException e) {
                Timber.e(e);
            }
            oneTimePreKey.publicKey = publickOtpk;
            oneTimePreKey.record = Base64.encodeToString(preKey.serialize(), Base64.NO_WRAP);

            otpKeys.add(oneTimePreKey);

            OTPKey otpKey = new OTPKey();
            String serializedOtpk = null;
            try {
                serializedOtpk = KeyHandler.serializeOneTimePreKey(preKey.getKeyPair().getPublicKey().serialize(), preKey.getId() + "");
            } catch (InvalidKeyException e) {
                Timber.e(e);
            }
            otpKey.setOneTimePreKey(serializedOtpk);
            requestingOtpKeys.add(otpKey);
        }

        // All rows are inserted in one call, then the list replaces the request's one-time keys.
        OneTimePreKeyRepo.insertAll(otpKeys);
        reqBuilder.setOtpKeys(requestingOtpKeys);

    }
}
