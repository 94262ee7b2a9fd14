/*
 * Gson model for a group message, with the receiver read from JSON key gid and multicast as an
 * integer that defaults to 0.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto.models

import com.google.gson.annotations.SerializedName

open class E2EGroupMessage{

    @SerializedName("gid")
    var receiver: String = ""

    @SerializedName("msg")
    var msg: String = ""

    @SerializedName("multicast")
    var multicast: Int = 0

    var messageId : String = ""
    var editCount : Int = 0

}
