/*
 * Sends one IM history request for a user. It fills a parameter map with the end time, the current
 * time, the peer user and the group ID, puts the username in a custom header, and hands the
 * listener to the shared API client's makeRequest.
 */
package com.elvalio.itelmobiledialer.processor.imhistory

import com.elvalio.api.fileApi.API
import com.elvalio.api.fileApi.apiInterfaces.ApiResponseListener

object IMHistoryApi {

    fun fetchIMHistory(
        username: String,
        toTime: Long,
        toUser: String,
        groupID: String,
        apiResponseListener: ApiResponseListener?
    ) {
        val url =  "api/v2/IMHistory.jsp"

        val map1 = HashMap<String, String>()
        map1["toTime"] = toTime.toString()
        map1["currentTime"] = System.currentTimeMillis().toString()
        map1["toUser"] = toUser
        map1["groupID"] = groupID

        val customHeaders = HashMap<String, String>()
        customHeaders["user"] = username

        API.getAccess().makeRequest(url, map1, customHeaders, apiResponseListener, false)
    }
}
