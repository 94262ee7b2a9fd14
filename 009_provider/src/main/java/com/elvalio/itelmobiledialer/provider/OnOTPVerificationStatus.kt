/*
 * Callback pair that receives the outcome of checking an entered OTP.
 */
package com.elvalio.itelmobiledialer.provider

interface OnOTPVerificationStatus {
    fun onVerificationCompleted(result: Result.Success<UserIDToken>)
    fun onVerificationFailed(result: Result.Error)

}
