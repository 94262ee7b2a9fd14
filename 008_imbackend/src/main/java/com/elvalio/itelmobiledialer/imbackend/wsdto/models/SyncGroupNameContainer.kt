/*
 * Carries group names either as a GroupsContainer under gcnt or as a string under egcnt.
 * groupTypes defaults to 1, and the sequence number is optional.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class SyncGroupNameContainer {
    @Expose
    @SerializedName("gcnt")
    var groupsContainer: GroupsContainer? = null

    @Expose
    @SerializedName("egcnt")
    var gcString: String? = null

    @Expose
    @SerializedName("gt")
    var groupTypes = 1

    @SerializedName("sq")
    var sequence: Int? = null
}
