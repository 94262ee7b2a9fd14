/*
 * Notification response whose "body" array is read into BuddyInfoBody entries and starts empty
 * rather than null.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName
import com.elvalio.itelmobiledialer.imbackend.wsdto.models.BuddyInfoBody

class WsNotificationResponse : WSBaseResponse() {
    @SerializedName("body")
    var updatedData: ArrayList<BuddyInfoBody> = ArrayList()

}
