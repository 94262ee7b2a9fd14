/*
 * Signs users up and in with phone-number verification through AppGallery Connect Auth.
 * requestForOtp asks the service to send an SMS code and reports the outcome to the listener.
 * verifyOtp first tries to create a new user from the number and code, and falls back to signing
 * in when the service says the number is already registered. Both paths then fetch a fresh token
 * and pass uid, phone and token to the listener as a UserIDToken. Every result arrives later
 * through task callbacks, so callers must wait for the listener rather than the method's return.
 */
package com.elvalio.itelmobiledialer.provider

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import com.huawei.agconnect.auth.AGConnectAuth
import com.huawei.agconnect.auth.PhoneAuthProvider
import com.huawei.agconnect.auth.PhoneUser
import com.huawei.agconnect.auth.VerifyCodeSettings
import com.elvalio.logger.Timber
import java.util.Locale

class SignupProviderHuaweiAuth(var activity: Activity) : SignupProvider {
    override fun requestForOtp(
        countryCode: String,
        numberWithoutCountryCode: String,
        smsTimeOutInSec: Int,
        listener: OnVerificationStateChanged<Any>
    ) {
        // clearData has an empty body in this class, so this call resets nothing before the new
        // request.
        clearData()
        val settings: VerifyCodeSettings = VerifyCodeSettings.newBuilder()
            .action(1001)
            .sendInterval(smsTimeOutInSec)
            .locale(Locale.US)
            .build()
        val task =
            AGConnectAuth.getInstance()
                .requestVerifyCode(countryCode, numberWithoutCountryCode, settings)
        // Only a successful send calls onCodeSent. The shortestInterval and validityPeriod values
        // are logged but not passed to the listener.
        task.addOnSuccessListener { verifyCodeResult ->
            Timber.i(
                "requestOTP shortestInterval : %s validityPeriod : %s",
                verifyCodeResult.shortestInterval,
                verifyCodeResult.validityPeriod
            )

            listener.onCodeSent()
        }.addOnFailureListener { e ->
            Timber.w(e, "requestOTP")
            listener.onVerificationFailed(Result.Error(e))
        }
    }

    override fun verifyOtp(
        countryCode: String,
        numberWithoutCountryCode: String,
        otp: String,
        listener: OnOTPVerificationStatus
    ) {
        // Verification always starts with createUser. login is reached only from createUser's
        // failure callback.
        createUser(countryCode, numberWithoutCountryCode, otp, listener)
    }

    override fun clearData() {}
    override fun signOut() {
        // The sign-out goes to the shared AGConnectAuth instance, so it ends the session for every
        // user of that singleton, not just this provider object.
        AGConnectAuth.getInstance().signOut()
        Timber.d("singOut Done")
    }

    override fun resendOtp(phoneNumber: String, listener: OnVerificationStateChanged<Any>) {
        Timber.e("resendOtp Not yet implemented")
    }

    /**
     * Builds a phone credential from the number and code and signs in. On success it follows the
     * same token step as createUser, so both paths give the listener the same kind of UserIDToken.
     */
    private fun login(
        countryCode: String,
        mobileNo: String,
        otp: String,
        listener: OnOTPVerificationStatus
    ) {
        val credential = PhoneAuthProvider.credentialWithVerifyCode(countryCode, mobileNo, "", otp)
        Timber.w("User creation failed trying to login using verification code")
        AGConnectAuth.getInstance().signIn(credential)
            .addOnSuccessListener { signInResult ->
                Timber.i(
                    "createUser user.phone : %s user.uid : %s",
                    signInResult.user.phone,
                    signInResult.user.uid
                )
                // getToken(true) asks for a refreshed token instead of a cached one.
                signInResult.user.getToken(true)
                    .addOnSuccessListener { tokenResult ->
                        Timber.i(
                            "createUser token : %s  token.expirePeriod : %s",
                            tokenResult.token,
                            tokenResult.expirePeriod
                        )
                        val userIDToken = UserIDToken(
                            uid = signInResult.user.uid,
                            number = signInResult.user.phone,
                            authToken = tokenResult.token
                        )
                        listener.onVerificationCompleted(Result.Success(userIDToken))
                    }.addOnFailureListener { e ->
                        Timber.i(e, "signIn getToken : ")
                        // A failure at the token step or at sign-in each ends in
                        // onVerificationFailed. Each call therefore reaches the listener with
                        // exactly one outcome.
                        listener.onVerificationFailed(Result.Error(e))
                    }
            }.addOnFailureListener { e ->
                listener.onVerificationFailed(Result.Error(e))
            }
    }

    private fun createUser(
        countryCode: String,
        mobileNo: String,
        otp: String,
        listener: OnOTPVerificationStatus
    ) {
        // The code sent by requestForOtp goes into the new PhoneUser, so a successful createUser
        // both checks the code and registers the number.
        val phoneUser = PhoneUser.Builder().setCountryCode(countryCode)
            .setPhoneNumber(mobileNo)
            .setVerifyCode(otp)
            .build()
        AGConnectAuth.getInstance().createUser(phoneUser)
            .addOnSuccessListener { signInResult ->
                Timber.i(
                    "createUser user.phone : %s user.uid : %s",
                    signInResult.user.phone,
                    signInResult.user.uid
                )
                signInResult.user.getToken(true)
                    .addOnSuccessListener { tokenResult ->
                        Timber.i(
                            "createUser token : %s  token.expirePeriod : %s",
                            tokenResult.token,
                            tokenResult.expirePeriod
                        )
                        val userIDToken = UserIDToken(
                            uid = signInResult.user.uid,
                            number = signInResult.user.phone,
                            authToken = tokenResult.token
                        )
                        listener.onVerificationCompleted(Result.Success(userIDToken))
                    }.addOnFailureListener { e ->
                        Timber.i(e, "createUser getToken : ")
                        listener.onVerificationFailed(Result.Error(e))
                    }
            }.addOnFailureListener { e ->
                Timber.w(e, "otpVerification ${e.message}")
                // An already registered number signs in with the same code instead
                if (e.message?.contains("The user has been registered") == true) {
                    login(countryCode, mobileNo, otp, listener)
                } else
                    listener.onVerificationFailed(Result.Error(e))
            }
    }

    /**
     * Appends the default Object string so separate instances can be told apart in logs.
     */
    override fun toString(): String {
        return "SignupProviderHuaweiAuth: instance -> ${super.toString()}"
    }

    /**
     * Reads the system string resource config_os_brand and compares it with "harmony", ignoring
     * case. If the resource is missing, getIdentifier returns 0 and getString throws, which the
     * catch turns into false.
     */
    fun isHarmony(context: Context): Boolean {
        return try {
            val resourceId = Resources.getSystem().getIdentifier("config_os_brand", "string", "android")
            context.getString(resourceId).equals("harmony", ignoreCase = true)
        } catch (e: Exception) {
            return false
        }
    }
}
