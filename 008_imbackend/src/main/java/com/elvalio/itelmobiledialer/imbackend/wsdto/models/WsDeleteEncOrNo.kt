/*
 * Lists member strings and group ids to delete; either list is null when absent.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto.models

import com.google.gson.annotations.SerializedName

class WsDeleteEncOrNo {

    @SerializedName("mems") var members: List<String>? = null

    @SerializedName("groups") var groups: List<Long>? = null

}
