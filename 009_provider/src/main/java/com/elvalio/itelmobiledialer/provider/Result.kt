/*
 * Holds either a successful value or an error whose exception may be null; toString names the case
 * and shows its content.
 */
package com.elvalio.itelmobiledialer.provider

sealed class Result<out T : Any> {

    data class Success<out T : Any>(val data: T) : Result<T>()
    data class Error(val exception: Exception?) : Result<Nothing>()

    override fun toString(): String {
        return when (this) {
            is Success<*> -> "Success[data=$data]"
            is Error -> "Error[exception=$exception]"
        }
    }
}
