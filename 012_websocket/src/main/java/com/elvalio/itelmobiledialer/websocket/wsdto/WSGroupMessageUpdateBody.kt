/*
 * Body for group updates holding a name, admins and members. The lists start empty rather than
 * null, so callers can add to them directly.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

class WSGroupMessageUpdateBody
{
    @SerializedName("gn")
    var groupName: String = ""

    @SerializedName("ad")
    var adminsList = ArrayList<WSNumbers>()


    @SerializedName("mem")
    var memberList = ArrayList<WSNumbers>()
}
