/*
 * Contract for phone-number sign-up: request an OTP, verify it, resend it, clear held verification
 * state and sign out, with outcomes delivered through listener callbacks.
 */
package com.elvalio.itelmobiledialer.provider

interface SignupProvider {

    fun requestForOtp(
        countryCode: String,
        numberWithoutCountryCode: String,
        smsTimeOutInSec: Int,
        listener: OnVerificationStateChanged<Any>
    )

    fun verifyOtp(countryCode: String, numberWithoutCountryCode: String, otp: String, listener: OnOTPVerificationStatus)

    fun clearData()

    fun signOut()
    fun resendOtp(phoneNumber: String, listener: OnVerificationStateChanged<Any>)
}
