/*
 * Holds a private broadcast receiver that only logs the received context and intent through
 * Timber.
 */
package com.elvalio.itelmobiledialer.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import timber.log.Timber

class ReceiverService {

    private val mMessageReceiver: BroadcastReceiver? = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Null arguments print as "null" rather than throwing.
            Timber.d(context.toString() + " + " + intent)
        }
    }
}
