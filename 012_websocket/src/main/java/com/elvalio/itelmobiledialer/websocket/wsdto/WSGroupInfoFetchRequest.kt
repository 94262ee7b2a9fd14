/*
 * Request that passes code 10 to WSBaseRequest and fetches the info for one group by gid.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

class WSGroupInfoFetchRequest : WSBaseRequest(10)
{

      /**
       * Stays -111 unless the caller sets the group id.
       */
      @SerializedName("gid")
      var groupId: Long = -111

}
