/*
 * Declares callbacks that report call signalling events to an implementer: call state, duration,
 * incoming call IDs, display status, missed calls, call parameters, balance, disconnect codes and
 * failed logins.
 */
package com.elvalio.itelmobiledialer.listeners

import com.elvalio.itelmobiledialer.signalling.call.CallParameters
import com.elvalio.itelmobiledialer.signalling.data.CallState
import com.elvalio.itelmobiledialer.signalling.data.DisplayStatus

interface SDKSIPListener {
    fun updateCallState(callState: String)
    fun updateDuration(duration: String)
    /**
     * Overloads the String form, and the argument's static type picks which one runs.
     */
    fun updateCallState(callState: CallState)
    fun callStartOrStop(start: Boolean, duration: String)
    fun incomingCallIdDeclaration(callid: String)
    fun updateDisplayStatus(displayStatus: DisplayStatus)
    fun onMissedCall(phoneNumber: String, missed: Boolean)
    fun updateCallInfo(callParameters: CallParameters)
    fun updateBalance(balance: String)
    fun disconnectedErrorCode(errorCode: Int)
    fun invalidLogIn()
}
