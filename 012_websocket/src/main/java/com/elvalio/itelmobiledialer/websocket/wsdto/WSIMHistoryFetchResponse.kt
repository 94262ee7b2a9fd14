/*
 * Parsed history reply holding messages and future messages with their totals. It also carries the
 * user id, the imei, the target user and the echoed timestamps.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName
import com.elvalio.itelmobiledialer.websocket.wsdto.models.Message

class WSIMHistoryFetchResponse: WSBaseResponse() {

    /**
     * Both lists start empty, so a reply without msg or futureMsg yields empty lists rather than
     * null.
     */
    @SerializedName("msg")
    var messages = arrayListOf<Message>()

    @SerializedName("uid")
    var userID : String? = null


    @SerializedName("futureMsg")
    var futureMessages = arrayListOf<Message>()

    /**
     * Both totals stay -111 when the reply omits them.
     */
    @SerializedName("Total")
    var totalMsg : Int ? = -111

    @SerializedName("imei")
    var imei : String? = null

    @SerializedName("to")
    var toUser: String? = null

    @SerializedName("tots")
    var toTimeStamp: Long = 0L

    @SerializedName("futureTotal")
    var totalFutureMSg : Int ? = -111

    @SerializedName("ts")
    var timeStamp : Long =  -111

}
