/*
 * Implements SignupProvider with bodies that do no work. requestForOtp only calls the empty
 * clearData, and verifyOtp, clearData and signOut neither contact a service nor call any listener,
 * so callers get no callbacks from it.
 */
package com.elvalio.itelmobiledialer.provider

import android.app.Activity

class SignupProviderREVESignup(var activity: Activity) : SignupProvider {

    override fun requestForOtp(
        countryCode: String,
        numberWithoutCountryCode: String,
        smsTimeOutInSec: Int,
        listener: OnVerificationStateChanged<Any>
    ) {
        clearData()
    }

    override fun verifyOtp(
        countryCode: String,
        numberWithoutCountryCode: String,
        otp: String,
        listener: OnOTPVerificationStatus
    ) {
    }

    override fun clearData() {

    }

    override fun signOut() {

    }

    override fun resendOtp(phoneNumber: String, listener: OnVerificationStateChanged<Any>) {
        TODO("Not yet implemented")
    }

    override fun toString(): String {
        // Appends the default Object string to name this particular instance.
        return "SignupProviderREVESignup: instance -> ${super.toString()}"
    }

}
