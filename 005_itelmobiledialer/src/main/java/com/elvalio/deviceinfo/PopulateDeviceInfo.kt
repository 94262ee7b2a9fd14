package com.elvalio.deviceinfo

import android.annotation.SuppressLint
import android.content.Context
import android.telephony.SubscriptionManager
import com.elvalio.deviceinfo.model.SIMInfo
import com.elvalio.logger.Timber

/** Reads the active SIMs of the device; an empty list when there is none or the permission is missing. */
object PopulateDeviceInfo {

    @SuppressLint("MissingPermission")
    fun loadSimInfo(context: Context): ArrayList<SIMInfo> {
        val result = ArrayList<SIMInfo>()
        try {
            val sm = context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE) as SubscriptionManager?
            sm?.activeSubscriptionInfoList?.forEach { info ->
                @Suppress("DEPRECATION")
                result.add(SIMInfo(info.number ?: "", info.mccString ?: info.mcc.toString(), info.mncString ?: info.mnc.toString()))
            }
        } catch (e: SecurityException) {
            Timber.w("SIM info not readable: %s", e.message)
        }
        return result
    }
}
