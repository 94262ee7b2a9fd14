/*
 * Builds the end-to-end signup request by generating a fresh identity key pair, a registration ID,
 * a signed pre-key and a batch of one-time pre-keys. Each value is stored locally as a Base64
 * string, and only the public parts are copied into a shared WSE2ESignupRequest. The steps form a
 * chain in which each method calls the next at its end, so the identity pair exists before the
 * signed pre-key is signed with it. Exceptions from the identity and registration steps reach
 * generateSignupRequest, which logs them and still returns the request, possibly only partly
 * filled.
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
import com.elvalio.itelmobiledialer.websocket.wsdto.WSE2ESignupRequest;

import java.util.ArrayList;
import java.util.List;

import org.signal.libsignal.protocol.IdentityKey;
import org.signal.libsignal.protocol.IdentityKeyPair;
import org.signal.libsignal.protocol.InvalidKeyException;
import org.signal.libsignal.protocol.ecc.ECPrivateKey;
import org.signal.libsignal.protocol.ecc.ECPublicKey;
import org.signal.libsignal.protocol.state.PreKeyRecord;
import org.signal.libsignal.protocol.state.SignedPreKeyRecord;

import timber.log.Timber;

public class WSE2ESignupRequestBuilder {

    /**
     * Set by generateAndStoreIdentityKey and read by generateAndStoreSignedPreKey, which is why
     * the identity step must come first in the chain.
     */
    private static IdentityKeyPair identityKeyPair;
    private static int signedPreKeyId;
    private static SignedPreKeyRecord signedPreKey;

    /**
     * Shared, static request object; every call fills the same instance and returns it.
     */
    static WSE2ESignupRequest reqBuilder = new WSE2ESignupRequest();

    /**
     * Returns the shared request whether or not generation succeeded.
     */
    public static WSE2ESignupRequest generateSignupRequest() {
        try {
            generateAndStoreIdentityKey();
        } catch (Exception e) {
            e.printStackTrace();
            Timber.i("SignalE2E %s", e.getMessage());
        }
        return reqBuilder;
    }

    /**
     * Public entry into the same chain: calling it directly also creates the registration ID,
     * signed pre-key and one-time pre-keys, filling the shared request without returning it.
     */
    public static void generateAndStoreIdentityKey() {
        identityKeyPair = KeyHelper.generateIdentityKeyPair();
        IdentityKey publicKey = identityKeyPair.getPublicKey();
        ECPrivateKey privateKey = identityKeyPair.getPrivateKey();

        // Three Base64 forms are kept: the serialized pair, the public key alone and the private
        // key alone, each saved under its own key below.
        String keyPair = Base64.encodeToString(identityKeyPair.serialize(), Base64.NO_WRAP);
        String publicKeyStr = Base64.encodeToString(publicKey.serialize(), Base64.NO_WRAP);
        String privateKeyStr = Base64.encodeToString(privateKey.serialize(), Base64.NO_WRAP);

        // Only the public key is logged; the pair and private key are secret.
        Timber.i("e2eSignal public %s", publicKeyStr);

        LocalUserData data = new LocalUserData();
        data.key = "localIdentityKeyPair";
        data.value = keyPair;

        // Each value is saved as its own key-value row through LocalUserDataRepo.
        LocalUserDataRepo.get().insertLocalUserData(data);

        LocalUserData pubdata = new LocalUserData();
        pubdata.key = ("localIdentityPublicKey");
        pubdata.value = (publicKeyStr);
        LocalUserDataRepo.get().insertLocalUserData(pubdata);

        LocalUserData privData = new LocalUserData();
        privData.key = ("localIdentityPrivateKey");
        privData.value = (privateKeyStr);
        LocalUserDataRepo.get().insertLocalUserData(privData);

        // Only the public identity key goes into the request; the private parts stay in local
        // storage.
        reqBuilder.setIdentityKey((publicKeyStr));
        // Called last so the registration and pre-key steps run only after the identity pair has
        // been set and stored.
        generateAndStoreRegistrationID();
    }

    private static void generateAndStoreRegistrationID() {
        int regID = KeyHelper.generateRegistrationId(false);
        LocalUserData data = new LocalUserData();
        data.key = "localRegistrationId";
        // The id is stored and sent as a decimal string, so 12345 becomes "12345".
        data.value = ("" + regID);
        LocalUserDataRepo.get().insertLocalUserData(data);

        reqBuilder.setRegId(("" + regID));

        // Continues the chain; this step depends on identityKeyPair having been set by the
        // identity step.
        generateAndStoreSignedPreKey();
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
            String publicSpkStr = Base64.encodeToString(publicspk.serialize(), Base64.NO_WRAP);
            // The full record, private key included, is kept only in local storage; the request
            // carries just the public key and signature.
            String spkRecord = Base64.encodeToString(signedPreKey.serialize(), Base64.NO_WRAP);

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

            // KeyHandler packs the public key bytes together with the id as a decimal string, and
            // the signature is sent alongside as Base64.
            String serializedSPK = KeyHandler.serializeSignedPreKey(publicspk.serialize(), signedPreKeyId + "");
            reqBuilder.setSignedPreKey((serializedSPK));
            reqBuilder.setSignature((signatureKey));


            // Reached only if the signed pre-key step got this far, since any exception above
            // skips it without logging.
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
        // With no earlier keys and a keyCount of 50, the ids run from 1 and the saved total
        // becomes 50.
        Integer startingIndx = cnt + 1;

        List<PreKeyRecord> preKeys = KeyHelper.generatePreKeys(startingIndx, keyCount);

        // The total is raised before the keys are stored, so a later batch never reuses these ids.
        LocalUserDataRepo.get().setCurrentlyGeneratedOtpkCount(cnt + keyCount);
        for (PreKeyRecord preKey : preKeys) {
            OneTimePreKey oneTimePreKey = new OneTimePreKey();
            oneTimePreKey.preKeyID = preKey.getId();
            // Stays null if serialization throws, while the full record is still stored.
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
        // Stores all keys in one batch, then replaces the request's OTP list with the matching
        // public forms.
        OneTimePreKeyRepo.insertAll(otpKeys);
        reqBuilder.setOtpKeys(requestingOtpKeys);
    }

}
