/*
 * Holds bit flags that select which kinds of enhancement logging get printed, and shouldPrintLog
 * reports whether a flag's bit is set in EnhancementParam.enhancementLogFlags.
 */
package com.elvalio.itelmobiledialer.media.enhance

import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

object EnhanceLog {

    // Each log flag takes the next free bit
    var i = 0
    /**
     * Initializers run in declaration order, so SEQUENCE_LOG is 1, FILE_LOG is 2 and
     * ENHANCE_DELAY_LOG is 1024.
     */
    @JvmField
    val SEQUENCE_LOG = 1 shl i++
    @JvmField
    val FILE_LOG = 1 shl i++
    @JvmField
    val TIME_LOG = 1 shl i++
    @JvmField
    val TIME_LOG_OVERALL = 1 shl i++
    @JvmField
    val TIME_LOG_NANO = 1 shl i++
    @JvmField
    val PRERECORDED_LOG = 1 shl i++
    @JvmField
    val DOWNLOAD_STAT_LOG = 1 shl i++
    @JvmField
    val UPLOAD_STAT_LOG = 1 shl i++
    @JvmField
    val NETWORK_SPEED_FOR_CALL = 1 shl i++
    @JvmField
    val DATA_LOSS_LOG = 1 shl i++
    @JvmField
    val ENHANCE_DELAY_LOG = 1 shl i++

    @JvmStatic
    fun shouldPrintLog(timeLog: Int) = (EnhancementParam.enhancementLogFlags and (timeLog) != 0)
}
