/*
 * Listener for OTP request progress: code sent, failure, or completion carrying T.
 */
package com.elvalio.itelmobiledialer.provider

interface OnVerificationStateChanged<T : Any> {

    fun onCodeSent()
    fun onVerificationFailed(result: Result.Error)
    fun onVerificationCompleted(result: Result.Success<T>)
}
