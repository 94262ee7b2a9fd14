/*
 * Single callback announcing an incoming call by its call ID and phone number.
 */
package com.elvalio.itelmobiledialer.listeners

interface SDKServiceListener {
    fun startIncomingCall(callID: String, phoneNumber: String)
}
