/*
 * Group creation request passing 8 to WSBaseRequest with a WSGroupCreationBody.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName
import com.elvalio.itelmobiledialer.imbackend.data.UserDataManager

class WSGroupCreationRequest : WSBaseRequest(8) {
    /**
     * Local clock plus getTimeAdjustment(), fixed once when the request is built.
     */
    @SerializedName("ts")
    var timeStamp = System.currentTimeMillis() + UserDataManager.getTimeAdjustment()

    @SerializedName("body")
    var body = WSGroupCreationBody()
}
