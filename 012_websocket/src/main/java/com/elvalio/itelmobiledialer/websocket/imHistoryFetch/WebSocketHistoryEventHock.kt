/*
 * Matches history-fetch requests sent over the web socket with their responses, and with a
 * 30-second timeout. requestToHistoryFetch needs a request listener registered through addListener
 * first. It stores the caller's response listener under a key built from the timestamp and the
 * group or number, forwards the request, and starts a ResponseListenerTimeOutAsyncTask that is
 * tracked in two maps, one for each direction. gotHistoryFetchResponse rebuilds the same key from
 * the response, takes out the listener, cancels the timeout, and reports success or failure. All
 * state lives in the companion, so every instance shares it.
 */
package com.elvalio.itelmobiledialer.websocket.imHistoryFetch

import com.elvalio.itelmobiledialer.websocket.imHistoryFetch.listeners.WebSocketHistoryFetchRequestListener
import com.elvalio.itelmobiledialer.websocket.imHistoryFetch.listeners.WebSocketHistoryFetchResponseListener
import org.json.JSONObject
import timber.log.Timber

class WebSocketHistoryEventHock {

    companion object {
        val webSocketHistoryEventHock = WebSocketHistoryEventHock()
        private var requestListener: WebSocketHistoryFetchRequestListener? = null

        /**
         * Pending response listeners keyed by generateKey; an entry is removed when a matching
         * response arrives.
         */
        val responseListenerTimeStampHashMap = HashMap<String, WebSocketHistoryFetchResponseListener>()
        /**
         * Forward and reverse links between a key and its timeout task, so the task can find its
         * key and a response can find its task.
         */
        val responseTimerOutAsyncTaskTimeStampHashMap = HashMap<String, ResponseListenerTimeOutAsyncTask>()
        val timeStampResponseTimerOutAsyncTaskHashMap = HashMap<ResponseListenerTimeOutAsyncTask, String>()
    }

    /**
     * Replaces any previously registered request listener, since only one is held.
     */
    fun addListener(webSocketHistoryFetchRequestListener: WebSocketHistoryFetchRequestListener) {
        requestListener = webSocketHistoryFetchRequestListener
    }

    /**
     * Clears the listener only when the given one is the one registered, so removing a stale
     * listener leaves a newer one in place.
     */
    fun removeListener(webSocketHistoryFetchRequestListener: WebSocketHistoryFetchRequestListener) {
        if (Companion.requestListener == webSocketHistoryFetchRequestListener) {
            Companion.requestListener = null
        }
    }

    @Throws(DialerServiceNotRegisteredAsWebSocketRequestListenerException::class)
    fun requestToHistoryFetch(webSocketHistoryFetchRequestData: WebSocketHistoryFetchRequestData,
                              responseListener: WebSocketHistoryFetchResponseListener) {



        if (requestListener == null) {
            throw DialerServiceNotRegisteredAsWebSocketRequestListenerException()
        }


        // The string form lets the key match the response's ts string; for example timeStamp 100
        // becomes "100".
        val timeStamp = "" + webSocketHistoryFetchRequestData.timeStamp
        val key = generateKey(timeStamp, webSocketHistoryFetchRequestData.groupId, webSocketHistoryFetchRequestData.number)

        Timber.i("hfw Requesting for timestamp: %s", timeStamp)

        // The listener is stored before the request is sent, so an answer that arrives quickly
        // still finds it.
        responseListenerTimeStampHashMap.put(key, responseListener)


        requestListener!!.requestToFetchIMHistory(webSocketHistoryFetchRequestData)


        // The task is registered in both maps before execute, so it can look up its key when its
        // sleep ends.
        val responseListenerTimeOutAsyncTask = ResponseListenerTimeOutAsyncTask()
        responseTimerOutAsyncTaskTimeStampHashMap.put(key, responseListenerTimeOutAsyncTask)
        timeStampResponseTimerOutAsyncTaskHashMap.put(responseListenerTimeOutAsyncTask, key)

        responseListenerTimeOutAsyncTask.execute()
    }


    fun gotHistoryFetchResponse(response: JSONObject) {

        var responseListener: WebSocketHistoryFetchResponseListener? = null
        var timeStamp = ""
        var keys = ""
        for (key in response.keys()) {
            keys += "$key "
        }
        Timber.i("hfw  HistoryFetch Response Keys: $keys")

        Timber.i("hfw response has Timestamp?: %s", response.has("ts"))

        // Without ts no key can be built, so responseListener stays null and every later
        // onResponseReceived call is skipped by the safe call.
        if (response.has("ts")) {
            timeStamp = response.getString("ts")
            Timber.i("hfw response TimeStamp: %s", timeStamp)
            val key: String


            // These branches rebuild the request key, using -1 for a missing gid or to; because
            // generateKey prefers the group id, a response that has both is keyed by gid.
            if(response.has("gid") && response.has("to")){
                key=generateKey(timeStamp, response.getString("gid"),response.getString("to"))
            }
            else if(response.has("to")&&!response.has("gid")){
                key=generateKey(timeStamp, "-1",response.getString("to"))
            }
            else if(!response.has("to")&&response.has("gid")){
                key=generateKey(timeStamp, response.getString("gid"),"-1")
            }
            else{
                key=generateKey(timeStamp, "-1","-1")
            }


            Timber.i("hfw response key: %s", key)

            responseListener = responseListenerTimeStampHashMap[key]
            responseListenerTimeStampHashMap.remove(key)

            val timeoutTask = responseTimerOutAsyncTaskTimeStampHashMap[key]

            Timber.i("hfw is timeoutTask null?  %s", timeoutTask == null)

            // cancel(true) interrupts the sleeping timeout task, and both map links are dropped,
            // so nothing is left under this key.
            if (timeoutTask != null) {
                timeoutTask.cancel(true)
                timeStampResponseTimerOutAsyncTaskHashMap.remove(timeoutTask)
                responseTimerOutAsyncTaskTimeStampHashMap.remove(key)
            }
        }


        // Success needs every listed field and sts 200. The reply forwarded is a new JSON that
        // holds only the counts, both message arrays, to and gid, with gid set to -1 when the
        // response has none.
        if (response.has("ts") && response.has("msg") && response.has("futureMsg") && response.has("Total")
                && response.has("futureTotal") && response.has("sts") && response.has("to")) {

            Timber.i("hfw total:  " + response.getInt("Total") + " future total: " + response.getInt("futureTotal"))

            when (response.getInt("sts")) {
                200 -> {
                    val apiResponseJson = JSONObject()
                    apiResponseJson.put("statusCode", response.getInt("sts"))
                    apiResponseJson.put("futureTotal", response.getInt("futureTotal"))
                    apiResponseJson.put("Total", response.getInt("Total"))
                    apiResponseJson.put("futureMsg", response.getJSONArray("futureMsg"))
                    apiResponseJson.put("msg", response.getJSONArray("msg"))
                    apiResponseJson.put("to", response.getString("to"))
                    if (response.has("gid")) {
                        apiResponseJson.put("gid", response.getInt("gid"))
                    } else {
                        apiResponseJson.put("gid", -1)
                    }
                    responseListener?.onResponseReceived(true, apiResponseJson.toString())

                }

                else -> {
                    responseListener?.onResponseReceived(false, response.toString())
                }
            }
        } else {
            responseListener?.onResponseReceived(false, response.toString())
        }
    }

    /**
     * Appends the number when groupId is "-1" and the group id otherwise: timestamp "100", groupId
     * "-1" and number "55" give "10055", while groupId "7" gives "1007".
     */
    private fun generateKey(timestamp: String, groupId: String, number: String): String {
        var key = timestamp
        if (groupId == "-1") {
            key += number
        } else {
            key += groupId
        }
        return key
    }
}
