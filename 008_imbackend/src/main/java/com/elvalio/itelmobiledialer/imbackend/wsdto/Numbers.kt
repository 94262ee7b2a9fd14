/*
 * Open holder for one number under the "no" key, used as the list element in WSBlockUnblockBody.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

open class Numbers {

    @SerializedName("no")
    var number: String = ""
}
