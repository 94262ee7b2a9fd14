/*
 * Body that carries only a group name under gn; it is null until set.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

      class WSGroupNameBody
      {
          @SerializedName("gn")
          var groupName : String ? = null


      }
