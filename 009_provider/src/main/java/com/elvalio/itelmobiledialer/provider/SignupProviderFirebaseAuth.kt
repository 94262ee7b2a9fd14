/*
 * Implements phone-number sign-up on Firebase Authentication. requestForOtp starts verification,
 * and its callbacks store the verification ID, resend token and any directly delivered credential
 * in mutable fields. verifyOtp signs in with that credential, or with one built from the ID and
 * the typed code, then getUserIDAuth fetches a fresh ID token to report uid, phone number and
 * token. resendOtp needs the token saved by an earlier onCodeSent, so it must follow a
 * requestForOtp that sent a code.
 */
package com.elvalio.itelmobiledialer.provider

import android.app.Activity
import android.text.TextUtils
import com.google.firebase.FirebaseException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthOptions
import com.google.firebase.auth.PhoneAuthProvider
import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase
import com.elvalio.logger.Timber
import java.util.concurrent.TimeUnit

class SignupProviderFirebaseAuth constructor(var activity: Activity) : SignupProvider {
    private val firebaseAuth: FirebaseAuth = FirebaseAuth.getInstance()

    /**
     * Set by onCodeSent; verifyOtp combines it with the typed code when no credential is held.
     */
    var verificationId: String? = null
    /**
     * Credential delivered directly by onVerificationCompleted; when present, verifyOtp signs in
     * with it and ignores the typed code.
     */
    var credential: PhoneAuthCredential? = null
    /**
     * Resend token from onCodeSent; resendOtp does nothing while this is null.
     */
    var token: PhoneAuthProvider.ForceResendingToken? = null

    override fun requestForOtp(
        countryCode: String,
        numberWithoutCountryCode: String,
        smsTimeOutInSec: Int,
        listener: OnVerificationStateChanged<Any>
    ) {
        // Drops state from any previous request so an old ID or credential is not used for this
        // number.
        clearData()

        val mCallBack: PhoneAuthProvider.OnVerificationStateChangedCallbacks =
            object : PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

                // Firebase can complete verification without the user typing the code; the
                // credential is kept for verifyOtp and also passed to the listener.
                override fun onVerificationCompleted(phoneAuthCredential: PhoneAuthCredential) {
                    Timber.d("onVerificationCompleted got PhoneAuthCredential")
                    credential = phoneAuthCredential
                    val result = Result.Success(phoneAuthCredential)
                    listener.onVerificationCompleted(result)
                }

                override fun onVerificationFailed(e: FirebaseException) {
                    Timber.d(e, "onVerificationFailed")
                    val result = Result.Error(e)
                    listener.onVerificationFailed(result)
                }

                override fun onCodeSent(
                    verId: String,
                    forceResendingToken: PhoneAuthProvider.ForceResendingToken
                ) {
                    Timber.d("onCodeSent verificationId %s", verId)
                    // Overwritten on each send, so verifyOtp and resendOtp use the latest request.
                    verificationId = verId
                    token = forceResendingToken


                    listener.onCodeSent()
                }
            }


        Firebase.auth.useAppLanguage()
        Timber.w("Sending otp request for %s using firebase auth api", "+$countryCode$numberWithoutCountryCode")
        // The number is built as plus, country code, then local number, e.g. countryCode "1" and
        // "5550100" give "+15550100"; the timeout is the caller's seconds value.
        val options = PhoneAuthOptions.newBuilder(firebaseAuth)
            .setPhoneNumber("+$countryCode${numberWithoutCountryCode}")       // Phone number to verify
            .setTimeout(smsTimeOutInSec.toLong(), TimeUnit.SECONDS) // Timeout and unit
            .setActivity(activity)                 // Activity (for callback binding)
            .setCallbacks(mCallBack)          // OnVerificationStateChangedCallbacks
            .build()

        PhoneAuthProvider.verifyPhoneNumber(options)
    }

    override fun verifyOtp(
        countryCode: String,
        numberWithoutCountryCode: String,
        otp: String,
        listener: OnOTPVerificationStatus
    ) {

        // With no stored credential and no verification ID, the call returns without notifying the
        // listener.
        if (credential == null) {
            if (TextUtils.isEmpty(verificationId)) {
                return
            }
            credential = PhoneAuthProvider.getCredential(verificationId!!, otp)
        }
        Timber.d("VERIFYING_OTP Cred: $credential")

        // The complete listener is tied to the activity's lifecycle and acts only on success;
        // failures reach the caller through the separate failure listener.
        FirebaseAuth.getInstance().signInWithCredential(credential!!)
            .addOnCompleteListener(activity) { task ->
                if (task.isSuccessful) {
                    getUserIDAuth(listener)
                }
            }
            .addOnFailureListener { exception ->
                val result = Result.Error(exception)
                listener.onVerificationFailed(result)
            }

        // Runs right after sign-in starts, not after it finishes, so the next verifyOtp builds a
        // new credential from the saved ID and the new code.
        credential = null

    }

    /**
     * Reports success only after an ID token is obtained; with no current user, no callback is
     * made.
     */
    private fun getUserIDAuth(listener: OnOTPVerificationStatus) {
        val mUser = FirebaseAuth.getInstance().currentUser
        if (mUser != null) {
            // Passing true forces a refresh instead of returning a cached token.
            val idToken = mUser.getIdToken(true)
            idToken?.addOnCompleteListener { task ->
                if (task.isSuccessful) {

                    // now get the token here
                    val token: String = task.result?.token!!
                    Timber.d("onComplete: token received")
                    Timber.d("onComplete: uid: %s number %s", mUser.uid, mUser.phoneNumber)
                    val result = Result.Success(UserIDToken(mUser.uid, mUser.phoneNumber, token))
                    listener.onVerificationCompleted(result)
                } else {
                    val result = Result.Error(task.exception)
                    listener.onVerificationFailed(result)
                }
            }
        }
    }


    override fun clearData() {
        verificationId = null
        credential = null
        token = null
    }


    override fun signOut() {
        FirebaseAuth.getInstance().signOut()
        Timber.d("singOut Done")
    }

    override fun resendOtp(
        phoneNumber: String,
        listener: OnVerificationStateChanged<Any>
    ) {

        val mCallBack: PhoneAuthProvider.OnVerificationStateChangedCallbacks =
            object : PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

                override fun onVerificationCompleted(phoneAuthCredential: PhoneAuthCredential) {
                    Timber.d("onVerificationCompleted got PhoneAuthCredential")
                    credential = phoneAuthCredential
                    val result = Result.Success(phoneAuthCredential)
                    listener.onVerificationCompleted(result)
                }

                override fun onVerificationFailed(e: FirebaseException) {
                    Timber.d(e, "onVerificationFailed")
                    val result = Result.Error(e)
                    listener.onVerificationFailed(result)
                }

                override fun onCodeSent(
                    verId: String,
                    forceResendingToken: PhoneAuthProvider.ForceResendingToken
                ) {
                    Timber.d("onCodeSent verificationId %s", verId)
                    verificationId = verId
                    token = forceResendingToken

                    listener.onCodeSent()
                }
            }

        // Without a resend token from an earlier onCodeSent, the call returns without notifying
        // the listener.
        if (token == null) {
            return
        }


        // Unlike requestForOtp, the number is used exactly as passed, and the timeout is fixed at
        // 60 seconds.
        val options: PhoneAuthOptions = PhoneAuthOptions.newBuilder(FirebaseAuth.getInstance())
            .setPhoneNumber(phoneNumber)       // Phone number to verify
            .setTimeout(60L, TimeUnit.SECONDS) // Timeout and unit
            .setActivity(activity)                 // Activity (for callback binding)
            .setCallbacks(mCallBack)
            .setForceResendingToken(token!!)
            .build()

        PhoneAuthProvider.verifyPhoneNumber(options)

    }

    override fun toString(): String {
        return "SignupProviderFirebaseAuth: instance -> ${super.toString()}"
    }
}
