/*
 * Matches history fetch requests to their asynchronous responses. requestToHistoryFetch stores the
 * caller's response listener under a key built from the request timestamp plus the group id or
 * number. It then forwards the request to the single registered request listener and starts a
 * ResponseListenerTimeOutAsyncTask, tracked in both directions. gotHistoryFetchResponse rebuilds
 * the same key from the response fields, removes the listener, cancels the timeout and reports
 * success or failure. All three maps live in the companion object and are shared by every caller.
 */
package com.elvalio.itelmobiledialer.imbackend.imHistoryFetch

import com.elvalio.itelmobiledialer.imbackend.imHistoryFetch.listeners.WebSocketHistoryFetchRequestListener
import com.elvalio.itelmobiledialer.imbackend.imHistoryFetch.listeners.WebSocketHistoryFetchResponseListener
import com.elvalio.logger.Timber
import org.json.JSONObject

class WebSocketHistoryEventHock {
    companion object {

        val webSocketHistoryEventHock = WebSocketHistoryEventHock()

        /**
         *  < Key = timestamp + number / groupId, Value = response listener >
         */
        val responseListenerTimeStampHashMap =
            HashMap<String, WebSocketHistoryFetchResponseListener>()

        /**
         *  < Key = timestamp + number / groupId, Value = ResponseListenerTimeOutAsyncTask >
         *  Store Response Listener TimeOut Async Task based on request timestamp
         */
        val responseTimerOutAsyncTaskTimeStampHashMap =
            HashMap<String, ResponseListenerTimeOutAsyncTask>()

        /**
         *   <  Key = ResponseListenerTimeOutAsyncTask,    Value =  timestamp + number / groupId>
         */
        val timeStampResponseTimerOutAsyncTaskHashMap =
            HashMap<ResponseListenerTimeOutAsyncTask, String>()

        /**
         * Only one request listener is held: addListener replaces any earlier one, and
         * removeListener clears it only when the same instance is passed.
         */
        private var requestListener: WebSocketHistoryFetchRequestListener? = null
    }

    fun addListener(webSocketHistoryFetchRequestListener: WebSocketHistoryFetchRequestListener) {
        requestListener = webSocketHistoryFetchRequestListener
    }

    fun removeListener(webSocketHistoryFetchRequestListener: WebSocketHistoryFetchRequestListener) {
        if (requestListener == webSocketHistoryFetchRequestListener)
            requestListener = null
    }

    /**
     * Throws when no request listener is registered. The response listener is stored before the
     * request is sent, so a reply that arrives at once can still find it, and the timeout task
     * starts last. Reusing a key replaces the earlier listener and the earlier task entry.
     */
    @Throws(DialerServiceNotRegisteredAsWebSocketRequestListenerException::class)
    fun requestToHistoryFetch(
        webSocketHistoryFetchRequestData: WebSocketHistoryFetchRequestData,
        responseListener: WebSocketHistoryFetchResponseListener
    ) {
        requestListener?.let {
            val timeStamp = "" + webSocketHistoryFetchRequestData.timeStamp

            val generateKey = generateKey(
                timeStamp,
                webSocketHistoryFetchRequestData.groupId,
                webSocketHistoryFetchRequestData.number
            )

            Timber.i("hfw Requesting for timestamp: %s", timeStamp)

            responseListenerTimeStampHashMap[generateKey] =
                responseListener

            it.requestToFetchIMHistory(webSocketHistoryFetchRequestData)

            val asyncTask = ResponseListenerTimeOutAsyncTask()

            responseTimerOutAsyncTaskTimeStampHashMap[generateKey] = asyncTask

            timeStampResponseTimerOutAsyncTaskHashMap[asyncTask] = generateKey

            asyncTask.execute()

        } ?: throw DialerServiceNotRegisteredAsWebSocketRequestListenerException()
    }

    fun gotHistoryFetchResponse(response: JSONObject) {

        /**
         *  Collect the keys and print
         */

        var keys = ""

        // The key names are collected only for logging.
        var keysIt = response.keys()

        while (keysIt.hasNext()) {
            val next = keysIt.next()
            keys = keys.plus("$next ")
        }

        Timber.i("hfw  HistoryFetch Response Keys: $keys")

        var timeStamp = ""


        var responseListener: WebSocketHistoryFetchResponseListener? = null

        var generateKey: String? = null
        /**
         *   Extract timeStamp to find response listener from the hashmap
         */
        Timber.i("hfw response has Timestamp?: %s", response.has("ts"))
        // Without ts no key can be built, so responseListener stays null and nothing below reaches
        // any caller.
        if (response.has("ts")) {

            timeStamp = response.getString("ts")

            Timber.i("hfw response TimeStamp: %s", timeStamp)

            // A missing gid or to is filled with "-1" so the key matches the one built at request
            // time. For example, ts "100" with only to "555" gives "100555", while gid "7" with to
            // present gives "1007", because a group id wins over the number.
            if (response.has("gid") && response.has("to")) {

                generateKey = generateKey(timeStamp, response.getString("gid"), response.getString("to"))

            } else if (response.has("to") &&  (!response.has("gid"))) {

                generateKey = generateKey(timeStamp, "-1", response.getString("to"))

            } else if (!response.has("to")  &&  (response.has("gid"))) {

                generateKey = generateKey(timeStamp, response.getString("gid"), "-1")

            } else
                generateKey = generateKey(timeStamp, "-1", "-1")

            Timber.i("hfw response key: %s", generateKey)



            // The listener is removed before the response is judged, so this method calls back for
            // a request at most once, whether it succeeds or fails.
            responseListener = responseListenerTimeStampHashMap[generateKey]
            /**
             *   Now remove the listener from the hashmap
             */
            responseListenerTimeStampHashMap.remove(generateKey)

            val responseListenerTimeOutAsyncTask =
                responseTimerOutAsyncTaskTimeStampHashMap[generateKey]

            Timber.i("hfw is timeoutTask null?  %s", responseListenerTimeOutAsyncTask == null)

            if (responseListenerTimeOutAsyncTask != null) {

                // cancel(true) interrupts the sleeping task, and both direction entries are
                // removed, so a later timeout lookup finds nothing.
                responseListenerTimeOutAsyncTask.cancel(true)

                timeStampResponseTimerOutAsyncTaskHashMap.remove(responseListenerTimeOutAsyncTask)
                responseTimerOutAsyncTaskTimeStampHashMap.remove(generateKey)
            }
        }


        // All seven fields must be present for the response to be treated as a reply; otherwise
        // the raw response goes to the listener as a failure.
        if (
            response.has("ts") &&
            response.has("msg") &&
            response.has("futureMsg") &&
            response.has("Total") &&
            response.has("futureTotal") &&
            response.has("sts") &&
            response.has("to")
        ) {

            Timber.i("hfw total:  " + response.getInt("Total") + " future total: " + response.getInt("futureTotal"))


            // Only sts 200 counts as success. The success payload is a new JSON object holding the
            // selected fields, with sts renamed to statusCode.
            if (response.getInt("sts") == 200) {

                val apiResponseJson = JSONObject()

                apiResponseJson.put("statusCode", response.getInt("sts"))
                apiResponseJson.put("futureTotal", response.getInt("futureTotal"))
                apiResponseJson.put("Total", response.getInt("Total"))
                apiResponseJson.put("futureMsg", response.getJSONArray("futureMsg"))
                apiResponseJson.put("msg", response.getJSONArray("msg"))
                apiResponseJson.put("to", response.getString("to"))

                // gid is read as an int here but as a string for the key; an absent gid is written
                // as -1, matching the key default.
                if (response.has("gid")) {
                    apiResponseJson.put("gid", response.getInt("gid"))
                }
                else {
                    apiResponseJson.put("gid", -1)
                }

                responseListener?.onResponseReceived(true, apiResponseJson.toString())

            } else {

                responseListener?.onResponseReceived(false, response.toString())

            }

        } else {

            responseListener?.onResponseReceived(false, response.toString())

        }

    }

    /**
     * Appends the group id to the timestamp, or the number when groupId is "-1". For example,
     * ("100", "-1", "555") gives "100555" and ("100", "7", "555") gives "1007". Both the request
     * and response sides must pass "-1" for a missing value, or the keys will not match.
     */
    private fun generateKey(timestamp: String, groupId: String, number: String): String {
        var generateKey = timestamp
        if (groupId == "-1") {
            generateKey = generateKey.plus(number)
        } else {
            generateKey = generateKey.plus(groupId)
        }
        return generateKey
    }
}
