/*
 * Provides static call control over a SIPProvider. attachSipProvider must run first: it stores the
 * provider, the app context and the AudioManager and sets the initialized flag, and makeCall,
 * endCall and acceptCall return silently until then. makeCall resets the speaker, mute and hold
 * flags and switches audio to call mode. It then hands off to startCall, which rejects the call
 * while the shared SIPProvider.callState shows one in progress, applies the mobile-data preference
 * and routes by the STUN info flags to a VOIP invite or the call-through path. endCall resets the
 * same flags, restores normal audio and sends bye on a background thread.
 */
package com.elvalio.itelmobiledialer.callwrapper

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.elvalio.itelmobiledialer.data.PreferenceDataManager
import com.elvalio.itelmobiledialer.data.UserDataManager
import com.elvalio.itelmobiledialer.media.MediaDataSend
import com.elvalio.itelmobiledialer.signalling.SIPProvider
import com.elvalio.itelmobiledialer.signalling.call.CallConstants
import com.elvalio.itelmobiledialer.signalling.data.CallState
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray
import com.elvalio.itelmobiledialer.util.Util

import java.util.concurrent.Executors

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The class body holds only the companion object, so every member is used statically and all state
 * is shared process-wide.
 */
class ReveSdkCallHandler {
    companion object {
        /**
         * Assigned only by attachSipProvider. Reading it earlier throws
         * UninitializedPropertyAccessException, which is what the initialized checks protect
         * against.
         */
        lateinit var sipProvider: SIPProvider
        /**
         * Becomes true only after attachSipProvider receives a non-null provider, and nothing in
         * this code sets it back to false.
         */
        private var initialized = false
        lateinit var audioManager: AudioManager
        private lateinit var appContext: Context
        var incomingCallID: String = ""
        var FLAG = true

        fun makeCall(number: String) {
            if (!initialized) {
                return
            }
            // Clears speaker, mute and hold so toggles left over from the previous call do not
            // carry into this one.
            callFlagInit()
            audioManager.mode = AudioManager.MODE_IN_CALL

            val callType = CallConstants.CallTypes.CALLTYPE_AUDIO
            var isAudioCallWithOfferWall = false

            try {
                startCall(
                    number,
                    callType,
                    true,
                    isAudioCallWithOfferWall
                )
            } catch (e: Exception) {
                // Exceptions from the startCall chain are printed and swallowed, so the caller
                // gets no failure signal.
                e.printStackTrace()
            }

        }


        private fun startCall(
            callTo: String,
            callType: CallConstants.CallTypes,
            ispaidCall: Boolean,
            isAudioCallWithOfferWall: Boolean
        ) {
            // Any of these six states counts as busy. For example, with callState INCOMING the
            // dialog activity is started and no invite is sent.
            if (SIPProvider.callState == CallState.TRYING
                || SIPProvider.callState == CallState._180_RING
                || SIPProvider.callState == CallState._183_PROGRESS
                || SIPProvider.callState == CallState._200_OK
                || SIPProvider.callState == CallState.INCOMING
                || SIPProvider.callState == CallState.INVITE
            ) {
                // A call is already in progress
                val i = Intent()
                i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                CallWrappperGUI.startDialogActivity()
                return
            }

            // Checked only when a mobile connection exists. The preference defaults to true when
            // unset, so only an explicit false blocks the call.
            if (Util.hasMobileConnection(appContext)) {
                val mobileUse =
                    PreferenceDataManager.quickGet("use_mobile_data", true)
                if (!mobileUse) {
                    // The toast is posted to the main dispatcher because startCall may be running
                    // on another thread.
                    GlobalScope.launch(Dispatchers.Main) {
                    Toast.makeText(
                        appContext,
                            "Please enable Mobile Data Usage from settings page",
                            Toast.LENGTH_LONG
                        ).show()
                    }
                    return
                }
            }


            // VOIP needs a connection, CALLTHROUGH false and VOIP true. When both STUN flags are
            // false, neither branch runs and nothing happens.
            if (Util.hasConnection(appContext)
                && !SIPProvider.getStunInfo().CALLTHROUGH
                && SIPProvider.getStunInfo().VOIP
            ) {

                makeVOIPCall(
                    callTo,
                    callType,
                    ispaidCall,
                    isAudioCallWithOfferWall
                )
            } else if (SIPProvider.getStunInfo().CALLTHROUGH) {
                // When registered and connected, this returns before the call-through path. Only
                // an unregistered or offline state reaches makeCallThroughCall.
                if (sipProvider == null || SIPProvider.registrationFlag) {
                    if (Util.hasConnection(appContext)) {
                        return
                    }
                }

                makeCallThroughCall(callTo)
            }
        }


        private fun makeCallThroughCall(number: String) {
        }

        private fun makeVOIPCall(
            callTo: String,
            callType: CallConstants.CallTypes,
            ispaidCall: Boolean,
            isAudioCallWithOfferWall: Boolean
        ) {

            if (!Util.hasConnection(appContext)) {
                val builder: AlertDialog.Builder = AlertDialog.Builder(appContext)
                    .setMessage("Error No Data Connection")
                    .setPositiveButton("Ok", { dialog, which ->
                        dialog.dismiss()
                    })


                val alertDialog = builder.create()

                alertDialog.show()
            } else if (SIPProvider.getStunInfo().SWITCH_IP.isEmpty()
                || SIPProvider.getStunInfo().SWITCH_PORT == 0
            ) {
                // A missing switch IP or a port of 0 starts a STUN request on a new thread and
                // abandons this attempt with a dialog, so the user has to dial again.
                val thread = Thread {
                    if (sipProvider != null) {
                        sipProvider!!.sendStunRequest()
                    }
                }
                thread.start()
                val builder: AlertDialog.Builder = AlertDialog.Builder(appContext)
                    .setMessage("Error No Data Connection")
                    .setPositiveButton("Ok", { dialog, which ->
                        dialog.dismiss()
                    })

                val alertDialog = builder.create()

                alertDialog.show()

                return
            }

            FLAG = true
            var isPaidCall = ispaidCall
            // Concatenates a random number, the SIP username and System.nanoTime. For example, 42,
            // "alice" and 9000 give "42alice9000".
            val outgoingCallID = Util.random().toString() + this.getUsername() + System.nanoTime()

            val exec = Executors.newFixedThreadPool(4)
            // The invite is sent on a pool thread so network signalling does not block the caller.
            exec.execute({
                if (sipProvider != null) {
                    sipProvider!!.invite(
                        outgoingCallID,
                        ByteArray(callTo),
                        CallConstants.CallPaymentTypes.UNDEFINED,
                        callType,
                        isAudioCallWithOfferWall
                    )
                }
            })

        }

        /**
         * Returns the user name of the SIP account.
         */
        private fun getUsername(): String {
            return UserDataManager.getUserName()
        }

        fun endCall() {
            if (!initialized) {
                return
            }
            callFlagInit()
            audioManager.mode = AudioManager.MODE_NORMAL
            // bye runs on its own thread so the caller, often the UI, does not wait on signalling.
            object : Thread() {
                override fun run() {
                    if (sipProvider != null) {
                        sipProvider!!.bye()
                    }
                }
            }.start()
        }

        fun acceptCall(callid: String) {
            if (!initialized) {
                return
            }
            // The callid is passed straight to the provider, with no check against callState or
            // incomingCallID.
            sipProvider.acceptCall(callid)
        }

        /**
         * A null provider is ignored, leaving any earlier provider, context and initialized flag
         * in place. A later call replaces both.
         */
        fun attachSipProvider(sipProvider: SIPProvider?, appContext: Context) {
            if (sipProvider == null) {
                return
            }
            this.sipProvider = sipProvider
            this.appContext = appContext

            var audioManager = appContext.getSystemService(Context.AUDIO_SERVICE)
            // The system service is cast to AudioManager, since getSystemService returns an
            // untyped object.
            ReveSdkCallHandler.audioManager = audioManager as AudioManager
            initialized = true
        }

        fun setSpeakerOn(it: Boolean) {
            audioManager?.isSpeakerphoneOn = it
        }

        fun setCallMute(it: Boolean) {
            // Writes MediaDataSend's shared static flag, so the setting applies to whichever call
            // is active.
            MediaDataSend.muteFlag = it
        }

        fun holdCall(it: Boolean) {
            SIPProvider.sendHoldFlag = it
        }

        /**
         * Called at the start of both makeCall and endCall, so every call begins and ends with
         * speaker off, mute off and no hold.
         */
        fun callFlagInit() {
            audioManager?.isSpeakerphoneOn = false
            MediaDataSend.muteFlag = false
            SIPProvider.sendHoldFlag = false
        }

    }
}
