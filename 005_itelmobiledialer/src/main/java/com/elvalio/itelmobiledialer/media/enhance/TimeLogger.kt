/*
 * Measures elapsed time between successive calls on one instance and writes it to the log or
 * returns it as text. The millisecond logTime and getLogString methods share one baseline, while
 * logTimeNano uses a separate nanosecond baseline. Each call reports the gap since the previous
 * call on the same baseline and then moves that baseline to now.
 */
package com.elvalio.itelmobiledialer.media.enhance

import com.elvalio.logger.Timber

class TimeLogger {
    var startTime: Long = System.currentTimeMillis()
    var currentTime: Long = 0

    /**
     * Shared by logTime and getLogString, so a getLogString call between two logTime calls
     * shortens the next reported gap.
     */
    private var lastPrintedTime = System.currentTimeMillis()
    private var lastPrintedTimeNano = System.nanoTime()

    val TAG: String = javaClass.simpleName

    /**
     * Calls at 1000 and 1250 ms report TimeDiff 250. The method is synchronized so two threads
     * can't both measure from the same baseline.
     */
    @Synchronized
    fun logTime(TAG: String, message: String) {
        val timeNow: Long = System.currentTimeMillis()
        Timber.tag(TAG).d(message + " TimeDiff " + (timeNow - lastPrintedTime))
        lastPrintedTime = timeNow
    }

    @Synchronized
    fun logTime(message: String) {
        val timeNow = System.currentTimeMillis()
        Timber.d(message + " TimeDiff " + (timeNow - lastPrintedTime))
        lastPrintedTime = timeNow
    }

    /**
     * The gap is in nanoseconds and is independent of the millisecond baseline.
     */
    @Synchronized
    fun logTimeNano(TAG: String, message: String) {
        val timeNow = System.nanoTime()
        Timber.tag(TAG).d(message + " TimeDiff " + (timeNow - lastPrintedTimeNano))
        lastPrintedTimeNano = timeNow
    }

    @Synchronized
    fun logTimeNano(message: String) {
        val timeNow = System.nanoTime()
        Timber.d(message + " TimeDiff " + (timeNow - lastPrintedTimeNano))
        lastPrintedTimeNano = timeNow
    }

    @Synchronized
    fun getLogString(tag: String, message: String): String {
        val timeNow = System.currentTimeMillis()
        val returnMsg = tag + " | " + message + " TimeDiff " + (timeNow - lastPrintedTime)
        lastPrintedTime = timeNow
        return returnMsg
    }

    /**
     * Prefixes the class's simple name, "TimeLogger", instead of a caller tag.
     */
    @Synchronized
    fun getLogString(message: String): String {
        val timeNow = System.currentTimeMillis()
        val returnMsg = TAG + " | " + message + " TimeDiff " + (timeNow - lastPrintedTime)
        lastPrintedTime = timeNow
        return returnMsg
    }

    @Synchronized
    fun getLogStringNano(tag: String, message: String): String {
        val timeNow = System.currentTimeMillis()
        val returnMsg = tag + " | " + message + " TimeDiff " + (timeNow - lastPrintedTime)
        lastPrintedTime = timeNow
        return returnMsg
    }

    @Synchronized
    fun getLogStringNano(message: String): String {
        val timeNow = System.currentTimeMillis()
        val returnMsg = "$TAG | $message TimeDiff ${timeNow - lastPrintedTime}"
        lastPrintedTime = timeNow
        return returnMsg
    }

    /**
     * Starts both baselines from now, so the next report measures from this call instead of from
     * the last log.
     */
    fun reInit() {
        lastPrintedTime = System.currentTimeMillis()
        lastPrintedTimeNano = System.nanoTime()
    }

    companion object {
        val map = HashMap<String, TimeLogger>()
        val mapLong = HashMap<Long, TimeLogger>()

        fun reInit() {
        }
    }
}
