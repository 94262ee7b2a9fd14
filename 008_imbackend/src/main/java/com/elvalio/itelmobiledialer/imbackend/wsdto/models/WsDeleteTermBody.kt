/*
 * Pairs two WsDeleteEncOrNo target sets, under "delenc" and "delnormal", with a timestamp.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto.models

import com.google.gson.annotations.SerializedName
import com.elvalio.itelmobiledialer.imbackend.data.UserDataManager

class WsDeleteTermBody {

    @SerializedName("delenc") var delete: WsDeleteEncOrNo? = null

    @SerializedName("delnormal") var deleteNormal: WsDeleteEncOrNo? = null

    /**
     * Computed once at construction, so it holds creation time rather than send time.
     */
    @SerializedName("ts") var timestamp: Long? = System.currentTimeMillis() + UserDataManager.getTimeAdjustment()


}
