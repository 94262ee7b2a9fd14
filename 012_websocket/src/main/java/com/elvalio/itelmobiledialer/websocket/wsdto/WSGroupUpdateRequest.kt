/*
 * Base of group-update requests. It passes code 9 to WSBaseRequest and adds a subtype, a group id
 * and a timestamp adjusted by UserDataManager.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName
import com.elvalio.itelmobiledialer.websocket.data.UserDataManager

open class WSGroupUpdateRequest(subTypeStr:String) : WSBaseRequest(9)
{

    @SerializedName("sub")
    var subType : String = ""

    @SerializedName("gid")
    var groupId : Long = -111

    @SerializedName("ts")
    var timeStamp: Long = System.currentTimeMillis() + UserDataManager.getTimeAdjustment()


    /**
     * Runs after the property initializers above, so the empty default of subType is replaced by
     * the constructor argument.
     */
    init
    {
       subType = subTypeStr
    }
}
