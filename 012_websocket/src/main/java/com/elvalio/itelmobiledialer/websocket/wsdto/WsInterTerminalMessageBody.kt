/*
 * Gson maps the availability, note and three update values of this body, and each int stays -111
 * when its key is absent.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class WsInterTerminalMessageBody {
    @Expose
    @SerializedName("av")
    var availability = -111
    @Expose
    @SerializedName("nt")
    var note:String? = null

    @Expose
    @SerializedName("cup")
    var callUpdatedValue = -111

    @Expose
    @SerializedName("pup")
    var profileUpdatedValue = -111

    @Expose
    @SerializedName("cont")
    var blockContactUpdatedValue = -111

    /**
     * These three flags have no Expose or SerializedName: a Gson set to need Expose skips them,
     * and otherwise they use their field names.
     */
    var iscallUpdated : Boolean = false

    var isprofileUpdated : Boolean = false

    var isblockedContactUpdated : Boolean = false
}
