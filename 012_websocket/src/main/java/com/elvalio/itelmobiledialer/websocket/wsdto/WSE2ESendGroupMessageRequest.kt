/*
 * Gson-mapped request, passing 58 to WSBaseRequest, that carries an encrypted group message with
 * its sender, group id, message id and edit count.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

class WSE2ESendGroupMessageRequest : WSBaseRequest(58){
    @SerializedName("from")
    var from: String = ""

    @SerializedName("gid")
    var groupId: String = ""

    @SerializedName("msgId")
    var messageID: String = ""

    @SerializedName("ecnt")
    var editCount: Int = 0

    @SerializedName("e2eGroupMessage")
    var encryptedMessage: String = ""

}
