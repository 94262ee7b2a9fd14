/*
 * Gson model that holds a group's member and admin lists as WSNumbers entries; a list stays null
 * when its key is absent.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

class WSGroupCreationMessageBody {

    @SerializedName("mem")
    var groupMembers: List<WSNumbers>? = null

    @SerializedName("ad")
    var groupAdmins: List<WSNumbers>? = null


}
