/*
 * Holds the body of a chat message as Gson maps it, covering text, quoted replies, file transfers,
 * sender-key data, edits, burn timers and a nested ConcurrentMessageBody; it is open so other
 * classes can extend it. Every field but type is nullable and starts null, so fields the JSON
 * lacks stay null and callers must test each before use.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto.models

import com.google.gson.annotations.SerializedName

open class WSMessageBody {

    /**
     * Stays 5001 when the JSON has no "type" key.
     */
    @SerializedName("type") var type: Int = 5001

    @SerializedName("text") var text: String? = null

    @SerializedName("filePath") var filePath: String? = null

    @SerializedName("qcid") var qcid: String? = null

    @SerializedName("qcid_data") var quoteData: String? = null

    @SerializedName("quoteFromUser") var quoteFromUser: String? = null

    @SerializedName("e2eSenderKey") var senderkey: String? = null

    @SerializedName("e2eSenderKeyRedis") var redisSenderKey: Boolean? = null

    @SerializedName("gid") var groupId: String? = null

    @SerializedName("originalFileName") var originalFileName: String? = null

    @SerializedName("serverFilePath") var serverFilePath: String? = null

    @SerializedName("length") var fileSize: Long? = null

    @SerializedName("encryptionKey") var encryptionKey: String? = null

    @SerializedName("initializeVector") var initializeVector: String? = null

    @SerializedName("localFilePath") var localFilePath: String? = null

    @SerializedName("fileStatus") var fileStatus: Int? = null

    @SerializedName("raw") var isRaw: Int? = null

    @SerializedName("progress") var progress: Double? = null

    @SerializedName("caption") var caption: String? = null

    @SerializedName("msgId") var messageId: String? = null

    @SerializedName("ecnt") var editCount: Int? = null

    @SerializedName("ts") var timestamp: Long? = null

    @SerializedName("bts") var burnTimeInMs: Long? = null

    @SerializedName("concLoc") var concurrentMessage: ConcurrentMessageBody? = null

    /**
     * Shows only type, text and fileSize, so keys, vectors and paths never appear in the printed
     * form; a null text prints as 'null'.
     */
    override fun toString(): String {
        return "WSMessageBody(type=$type, text='$text', length='$fileSize')"
    }
}
