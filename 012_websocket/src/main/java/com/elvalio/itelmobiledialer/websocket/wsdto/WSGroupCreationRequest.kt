/*
 * Outgoing group-creation request that passes code 8 to WSBaseRequest and carries a
 * WSGroupCreationBody.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName
import com.elvalio.itelmobiledialer.websocket.data.UserDataManager

class WSGroupCreationRequest : WSBaseRequest(8)
{


     /**
      * Set once at construction to local time plus UserDataManager's adjustment; nothing in this
      * class refreshes it later.
      */
     @SerializedName("ts")
     var timeStamp: Long = System.currentTimeMillis() + UserDataManager.getTimeAdjustment()

    @SerializedName("body")
    var body : WSGroupCreationBody = WSGroupCreationBody()

}
