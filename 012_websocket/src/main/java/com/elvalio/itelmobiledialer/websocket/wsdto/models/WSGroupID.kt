/*
 * Carries one nullable String group id under the JSON key gid.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto.models

import com.google.gson.annotations.SerializedName

class WSGroupID {
    @SerializedName(value = "gid")
    var groupId: String? = null
}
