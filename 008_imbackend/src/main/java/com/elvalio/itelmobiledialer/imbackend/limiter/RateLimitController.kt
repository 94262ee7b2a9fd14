package com.elvalio.itelmobiledialer.imbackend.limiter

import com.elvalio.logger.Timber

/**
 * Rate limit controller.
 */
object RateLimitController {

    /**
     * A null value means no limit is set. isRateLimited resets it to null once the deadline has
     * passed.
     */
    private var limitedUntil: Long? = null

    /**
     * Limits the rate for at least 1 seconds if not previously rate limited.
     *
     * @param waitTimeInMinutes The time to wait in minutes.
     * @param waitTimeInSeconds The time to wait in seconds.
     * @param waitTimeInMilliSeconds The time to wait in milliseconds.
     */
    fun limitRate(waitTimeInMinutes: Int? = null, waitTimeInSeconds: Int? = null, waitTimeInMilliSeconds: Int? = null) {
        // A limit that is still running is never extended or shortened. Later calls are ignored
        // until it expires.
        if (isRateLimited()) {
            return
        }

        // This is Int arithmetic, so a very large minute count overflows and wraps around. For
        // example, 40000 minutes wraps to a negative total, which the floor below turns into 1000
        // ms.
        val limitTime = ((waitTimeInMinutes ?: 0) * 60 * 1000) +
                ((waitTimeInSeconds ?: 0) * 1000) +
                (waitTimeInMilliSeconds ?: 0)

        // The wait is never shorter than one second. For example, limitRate(waitTimeInMilliSeconds
        // = 200) still blocks for 1000 ms, and a call with no arguments does the same.
        limitedUntil = System.currentTimeMillis() + limitTime.coerceAtLeast(1 * 1000)
        Timber.d("Rate limited for ${waitTimeInMinutes ?: 0} minutes, ${waitTimeInSeconds ?: 0} seconds and ${waitTimeInMilliSeconds ?: 0} milliseconds")
    }

    /**
     * Checks if the rate is currently limited.
     *
     * @return True if currently rate is limited.
     */
    fun isRateLimited(): Boolean {
        limitedUntil?.let { until ->
            if (until > System.currentTimeMillis()) {
                Timber.d("Currently rate limited until ${until - System.currentTimeMillis()} ms")
                return true
            }
            // An expired deadline is cleared here so the next limitRate call can set a new one.
            limitedUntil = null
        }
        return false
    }

}
