/*
 * Incoming message naming a deleted user and a message id; both stay null when their keys are
 * absent.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WSBuddyDeleteMessage : WSBaseMessage() {
    @SerializedName("user")
    var deletedUser: String? = null

    @SerializedName("msgId")
    var messageid: String? = null
}
