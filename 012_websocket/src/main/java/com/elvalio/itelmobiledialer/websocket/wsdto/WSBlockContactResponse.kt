/*
 * Reply with the same body shape as WSBlockContact; body is created up front, so it is empty
 * rather than null if the reply omits "body".
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

class WSBlockContactResponse():WSBaseResponse(){
    @SerializedName("body")
    var body: WSBlockUnblockBody
    init {
        body= WSBlockUnblockBody()
    }
}
