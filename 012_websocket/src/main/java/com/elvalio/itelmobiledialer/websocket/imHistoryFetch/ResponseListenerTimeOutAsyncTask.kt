/*
 * Waits 30 seconds in the background, then reports a timeout to the response listener registered
 * for the request that started this task.
 */
package com.elvalio.itelmobiledialer.websocket.imHistoryFetch

import android.os.AsyncTask

class ResponseListenerTimeOutAsyncTask : AsyncTask<Void?, Void?, Void?>()  {

    override fun doInBackground(vararg params: Void?): Void? {

        try {
            // Cancelling with interruption ends the sleep by exception, and an answered request
            // has already lost its listener, so neither case reports a timeout.
            Thread.sleep(30000)
            val timeStamp = WebSocketHistoryEventHock.timeStampResponseTimerOutAsyncTaskHashMap[this]
            val responseListener = WebSocketHistoryEventHock.responseListenerTimeStampHashMap[timeStamp]
            responseListener?.onResponseReceived(false, "timeout")
        } catch (e: Exception) {
            e.printStackTrace()
        }


        return null
    }
}
