/*
 * Request for creating an end-to-end group, passing 54 to WSBaseRequest; Gson writes each field
 * under its short JSON key.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName
import com.elvalio.itelmobiledialer.imbackend.data.UserDataManager

class WSE2EGroupCreationRequest: WSBaseRequest(54){

    /**
     * Set once at construction from the local clock plus UserDataManager's adjustment, so a reused
     * object keeps its first time.
     */
    @SerializedName("ts")
    var timeStamp: Long = System.currentTimeMillis() + UserDataManager.getTimeAdjustment()

    @SerializedName("body")
    var body: WSE2EGroupCreationBody = WSE2EGroupCreationBody()

    @SerializedName("RequestID")
    var RequestID: String? = null
}
