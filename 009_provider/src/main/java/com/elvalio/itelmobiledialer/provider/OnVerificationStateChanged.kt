package com.elvalio.itelmobiledialer.provider

/**
 * T is covariant, so a listener typed with Any also accepts a Success of any more specific type.
 */
interface OnVerificationStateChanged<out T : Any> {

    fun onCodeSent()
    fun onVerificationFailed(result: Result.Error)
    fun onVerificationCompleted(result: Result.Success<T>)
}
