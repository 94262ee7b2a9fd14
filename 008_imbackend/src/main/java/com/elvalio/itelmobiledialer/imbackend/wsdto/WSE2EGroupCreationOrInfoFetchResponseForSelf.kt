/*
 * Group creation or info response addressed to a user, carrying the group info body, timestamp,
 * user ID and recipient.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName
import com.elvalio.itelmobiledialer.imbackend.data.UserDataManager

class WSE2EGroupCreationOrInfoFetchResponseForSelf : WSGroupRequestResponse() {
    @SerializedName("body")
    var body: WSE2EGroupInfoFetchBody? = null

    /**
     * Starts as local time minus UserDataManager.timeAdjustment; Gson overwrites it when the reply
     * carries ts.
     */
    @SerializedName("ts")
    var timestamp = System.currentTimeMillis() - UserDataManager.timeAdjustment

    @SerializedName("uid")
    var userId: String? = null

    @SerializedName("to")
    var toUser: String? = null
}
