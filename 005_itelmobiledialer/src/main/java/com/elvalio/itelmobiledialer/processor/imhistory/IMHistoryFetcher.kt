/*
 * Pulls IM history for one peer or one group through IMHistoryApi and passes the parsed received
 * and sent lists to the shared IMHistoryResponseHandler queue. All three methods send the same
 * request for messages up to a given end time. They differ only in whether, and how far, they page
 * further back. Paging uses the oldest received timestamp of a reply as the next end time, so each
 * extra request is sent only after the previous reply arrives. Failures are ignored, and a failure
 * stops any further paging.
 */
package com.elvalio.itelmobiledialer.processor.imhistory

import com.google.gson.Gson
import com.elvalio.api.fileApi.apiInterfaces.ApiResponseListener
import com.elvalio.itelmobiledialer.processor.imhistory.model.HistoryResponse

class IMHistoryFetcher(
    private val username: String,
    private val target: String,
    private val isGroup: Boolean,
) {

    private val gson: Gson = Gson()

    fun fetchHistoryFrom(endTime: Long) {
        // "-1" leaves out toUser for groups and groupID for single chats
        IMHistoryApi.fetchIMHistory(
            username,
            endTime,
            if (isGroup) "-1" else target,
            if (isGroup) target else "-1", object : ApiResponseListener {
                override fun onSuccess(resp: String) {
                    val response = gson.fromJson(resp, HistoryResponse::class.java)
                    // Destructuring follows HistoryResponse's component order: an unused first
                    // field, then the sent total, received total, sent list and received list.
                    val (_, sendTotal, rcvTotal, sendList, recvList) = response
                    // Received messages are queued before sent ones. Each list reaches the handler
                    // as its own batch, and a total of zero skips that list.
                    if (rcvTotal > 0) {
                        IMHistoryResponseHandler.getHistoryHandler()?.addHistoryMessage(recvList)
                    }
                    if (sendTotal > 0) {
                        IMHistoryResponseHandler.getHistoryHandler()?.addHistoryMessage(sendList)
                    }

                }

                override fun onFailed(resp: String) {

                }
            })
    }

    /**
     * Fetches up to count + 1 pages back in time. For example, with endTime 1000 and count 2,
     * received timestamps of 900 and 800 lead to a call with (800, 1). That leads to one more call
     * at count 0, which stores its page but does not page further.
     */
    fun fetchHistoryFromForTimes(endTime: Long, count: Int) {
        IMHistoryApi.fetchIMHistory(
            username,
            endTime,
            if (isGroup) "-1" else target,
            if (isGroup) target else "-1", object : ApiResponseListener {
                override fun onSuccess(resp: String) {
                    val response = gson.fromJson(resp, HistoryResponse::class.java)

                    val (_, sendTotal, rcvTotal, sendList, recvList) = response

                    if (rcvTotal > 0) {
                        IMHistoryResponseHandler.getHistoryHandler()?.addHistoryMessage(recvList)
                    }
                    if (sendTotal > 0) {
                        IMHistoryResponseHandler.getHistoryHandler()?.addHistoryMessage(sendList)
                    }

                    if (count > 0 && rcvTotal > 0) {
                        // Only received messages set the next paging point; sent messages are
                        // stored but never move it.
                        var lastTime = Long.MAX_VALUE
                        for (imHistoryMessage in recvList) {
                            val (_, _, _, _, _, _, _, _, _, _, timestamp) = imHistoryMessage
                            if (timestamp < lastTime) {
                                lastTime = timestamp
                            }

                        }
                        // Stops when the oldest message is exactly the current end time, since
                        // asking again would return the same page.
                        if (endTime != lastTime) {
                            fetchHistoryFromForTimes(lastTime, count - 1)
                        }
                    }
                }

                override fun onFailed(resp: String) {

                }
            })
    }

    /**
     * Pages backwards until the oldest received message in a reply is older than startTime. For
     * example, with endTime 1000 and startTime 500, an oldest received message at 800 leads to a
     * call with (800, 500). If the next reply's oldest is 400, the check 400 >= 500 fails and
     * paging ends.
     */
    fun fetchHistoryForRange(endTime: Long, startTime: Long) {
        IMHistoryApi.fetchIMHistory(
            username,
            endTime,
            if (isGroup) "-1" else target,
            if (isGroup) target else "-1", object : ApiResponseListener {
                override fun onSuccess(resp: String) {
                    // Starts at Long.MAX_VALUE so any timestamp is lower. With no received
                    // messages it stays there, but the rcvTotal check below still blocks another
                    // request.
                    var lastTime = Long.MAX_VALUE
                    val response = gson.fromJson(resp, HistoryResponse::class.java)

                    val (_, sendTotal, rcvTotal, sendList, recvList) = response

                    if (rcvTotal > 0) {
                        for (imHistoryMessage in recvList) {
                            val (_, _, _, _, _, _, _, _, _, _, timestamp) = imHistoryMessage
                            if (timestamp < lastTime) {
                                lastTime = timestamp
                            }
                        }
                        IMHistoryResponseHandler.getHistoryHandler()?.addHistoryMessage(recvList)
                    }
                    if (sendTotal > 0) {
                        IMHistoryResponseHandler.getHistoryHandler()?.addHistoryMessage(sendList)
                    }

                    if (rcvTotal > 0 && endTime != lastTime && lastTime >= startTime) {
                        fetchHistoryForRange(lastTime, startTime)
                    }
                }

                override fun onFailed(resp: String) {

                }
            })
    }
}
