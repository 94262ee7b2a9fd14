/*
 * Acts as a 30-second timeout for one history fetch request: after sleeping, it finds its own key
 * through the reverse map and reports a failed "timeout" response to that key's listener.
 */
package com.elvalio.itelmobiledialer.imbackend.imHistoryFetch

import android.os.AsyncTask

class ResponseListenerTimeOutAsyncTask : AsyncTask<Void?, Void?, Void?>() {

    @Deprecated("Deprecated in Java")
    override fun doInBackground(vararg params: Void?): Void? {
        // cancel(true) from gotHistoryFetchResponse interrupts the sleep; the exception is caught,
        // so nothing is reported.
        try {
            /**
             * Sleep the thread until timeout; another thread cancels this task
             * when the history fetch response arrives
             */
            Thread.sleep(30 * 1000.toLong())

            val timeStampKey = WebSocketHistoryEventHock.timeStampResponseTimerOutAsyncTaskHashMap[this]
            val responseListener =
                WebSocketHistoryEventHock.responseListenerTimeStampHashMap[timeStampKey]
            responseListener?.onResponseReceived(false, "timeout")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

}
