/*
 * Wraps the JSON array under key user as a list of Users, starting empty.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto.models

import com.google.gson.annotations.SerializedName

class SubUnsubUsers {
    @SerializedName(value = "user")
    var users =  ArrayList<Users>()
}
