/*
 * Gson-mapped body that holds an admin list under key ad, null until set.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

class WSGroupAdminBody () {
    @SerializedName("ad")
    var adminList: MutableList<String>? = null
}
