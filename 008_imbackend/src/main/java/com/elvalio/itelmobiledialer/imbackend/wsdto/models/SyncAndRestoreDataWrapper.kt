/*
 * Envelope for a restore batch. The payload is either a SyncAndRestoreData object under content or
 * a string under msgData, and it is tagged with a backup type, a device id and a sequence number.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class SyncAndRestoreDataWrapper {

    @Expose
    @SerializedName("bck")
    var backUpType : Int? = 0


    @Expose
    @SerializedName("msgData")
    var dataEncrypted : String? = null

    @Expose
    @SerializedName("content")
    var data : SyncAndRestoreData? = null


    @SerializedName("dvID")
    var dvid: Int? = null


    @SerializedName("sq")
    var sequence: Int? = null
}
