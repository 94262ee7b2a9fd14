/*
 * Counts how often enhancement has run over its time limit, turns enhancement off after more than
 * 1000 such events, and logs a back-off deadline that grows with the count.
 */
package com.elvalio.itelmobiledialer.media.enhance

import com.elvalio.logger.Timber

import java.text.SimpleDateFormat
import java.util.Date
import kotlin.math.pow

class DynamicEnhancementControls {
    companion object {
        var stopEnhancementsUntil = -1L
        private var alreadyExceededCount = 0
        private const val MAX_POWER = 5
        private const val MAX_EXCEED = 1000L
        /**
         * HH is the 24-hour clock with milliseconds. This formatter uses the default locale.
         */
        val format = SimpleDateFormat("HH:mm:ss.SSS")

        fun handleTimeLimitExceeded() {
            alreadyExceededCount++
            if(alreadyExceededCount > MAX_EXCEED) EnhancementParam.enhance = false
            // The wait is 2^min(count, 5) seconds after now. For example, count 1 gives 2000 ms,
            // and count 5 or more gives 32000 ms.
            stopEnhancementsUntil = (2.0.pow(alreadyExceededCount.coerceAtMost(MAX_POWER)) * 1000L).toLong() + System.currentTimeMillis()
            if(EnhanceLog.shouldPrintLog(EnhanceLog.ENHANCE_DELAY_LOG)) Timber.d("stopEnhancementsUntil: ${formattedTime(stopEnhancementsUntil)} alreadyExceededCount: $alreadyExceededCount")
            stopEnhancementsUntil = -1L
        }

        fun getFormattedStopEnhancementsUntil(): String {
            return format.format(Date(stopEnhancementsUntil))
        }

        fun formattedTime(time:Long): String {
            return format.format(Date(time))
        }
    }
}
