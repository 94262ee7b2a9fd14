/*
 * Open Gson-mapped message body that WSSingleMessage and WSSingleMessageData embed. It covers
 * text, quotes, sender keys and file transfer metadata. Every field except type is nullable and
 * stays null unless it is set or present in the JSON.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto.models

import com.google.gson.annotations.SerializedName

open class WSMessageBody {
    /**
     * type is non-null, so a body parsed without a type key keeps 5001.
     */
    @SerializedName(value = "type")
    var type : Int = 5001

    @SerializedName(value = "text")
    var text : String? = null

    @SerializedName(value = "filePath")
    var filePath: String? = null

    @SerializedName(value = "qcid")
    var qcid : String? = null

    /**
     * Stored under the key qcid_data and kept apart from qcid.
     */
    @SerializedName(value = "qcid_data")
    var quoteData : String? = null

    @SerializedName(value = "quoteFromUser")
    var quoteFromUser : String? = null

    @SerializedName(value = "e2eSenderKey")
    var senderkey : String? = null

    /**
     * Boolean? gives three states: true, false, or null when the key is missing.
     */
    @SerializedName(value = "e2eSenderKeyRedis")
    var redisSenderKey : Boolean? = null

    @SerializedName(value = "gid")
    var groupId : String? = null

    @SerializedName(value = "originalFileName")
    var originalFileName: String? = null

    @SerializedName(value = "serverFilePath")
    var serverFilePath: String? = null

    @SerializedName(value = "encryptionKey")
    var encryptionKey: String? = null

    @SerializedName(value = "initializeVector")
    var initializeVector: String? = null

    @SerializedName(value = "localFilePath")
    var localFilePath: String? = null

    @SerializedName(value = "fileStatus")
    var fileStatus: Int? = null

    /**
     * Double? lets a missing progress stay null instead of becoming 0.0.
     */
    @SerializedName(value = "progress")
    var progress: Double? = null

    @SerializedName(value = "caption")
    var caption: String? = null

    /**
     * Keyed msgId here, whereas the wrapping WSSingleMessage has its own messageId.
     */
    @SerializedName(value = "msgId")
    var messageId: String? = null
}
