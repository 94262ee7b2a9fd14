/*
 * Group creation or info response that adds sender, type, a group info body and user ID to
 * WSGroupRequestResponse.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WSE2EGroupCreationOrInfoFetchResponseForAll : WSGroupRequestResponse() {
    @SerializedName("from")
    var from: String? = null

    @SerializedName("type")
    var type: Int? = null

    @SerializedName("body")
    var body: WSE2EGroupInfoFetchBody? = null

    @SerializedName("uid")
    var userId: String? = null
}
