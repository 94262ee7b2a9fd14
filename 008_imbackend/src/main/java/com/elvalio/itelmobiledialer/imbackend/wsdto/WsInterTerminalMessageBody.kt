/*
 * Gson-mapped body for inter-terminal updates covering notes, availability, call, profile and
 * blocked-contact changes, backup type and call details. Fields marked @Expose are the ones a Gson
 * built with excludeFieldsWithoutExposeAnnotation would include. availabilityTime and the four
 * boolean flags lack that annotation.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class WsInterTerminalMessageBody {
    @Expose
    @SerializedName("nt")
    var note: String? = null
    @SerializedName("avstime")
    var availabilityTime: Long? = null
    /**
     * This field, profileUpdatedValue, blockContactUpdatedValue and avInt all default to -111 and
     * keep that value when their key is absent and nothing assigns them.
     */
    @Expose
    @SerializedName("cup")
    var callUpdatedValue: Int = -111
    @Expose
    @SerializedName("pup")
    var profileUpdatedValue: Int = -111
    @Expose
    @SerializedName("cont")
    var blockContactUpdatedValue: Int = -111
    @Expose
    @SerializedName("av")
    var avInt: Int = -111
    /**
     * Defaults to an empty string, unlike note, which defaults to null.
     */
    @Expose
    @SerializedName("avs")
    var availibility: String? = ""
    @Expose
    @SerializedName("ex")
    var expireTime: Long = 0
    @Expose
    @SerializedName("bck")
    var backUpType: Int? = 0
    @Expose
    @SerializedName("call_cost")
    var callCost: String? = ""
    @Expose
    @SerializedName("connectTimestamp")
    var connectTimeStamp: String? = ""
    @Expose
    @SerializedName("callId")
    var updateCallId: String? = ""
    @Expose
    @SerializedName("dialed_no")
    var updateDialedNo: String? = ""
    @Expose
    @SerializedName("callType")
    var callUpdateCallType: String?=""
    @Expose
    @SerializedName("duration")
    var callUpdateDuration: String?=""
    @Expose
    @SerializedName("audioVideo")
    var callUpdateAudioVideo: String?=""
    var iscallUpdated= false
    var isprofileUpdated=false
    var isblockedContactUpdated=false
    var isStatusUpdated=false

}
