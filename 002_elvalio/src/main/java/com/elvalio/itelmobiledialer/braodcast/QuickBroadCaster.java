/*
 * Sends an intent through LocalBroadcastManager on the application context, so only receivers
 * registered in this process get it.
 */
package com.elvalio.itelmobiledialer.braodcast;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvalio.itelmobiledialer.util.AppContext;

/** Sends an in-app (local) broadcast from anywhere. */
public class QuickBroadCaster {
    public static void broadcast(Intent intent) {
        LocalBroadcastManager.getInstance(AppContext.getAccess().getContext()).sendBroadcast(intent);
    }
}
