/*
 * Adds up sent and received bytes for each call, including a fixed overhead for each frame that
 * depends on the address family. It can also log running totals, a once-per-second throughput
 * figure and received-packet loss. Callers feed it through addSendDataLen and addReceiveDataLen
 * while a call runs, then take and clear a call's totals with flushData. Totals are kept in two
 * concurrent maps keyed by call id, but the speed and packet-loss bookkeeping uses plain fields
 * that every call shares.
 */
package com.elvalio.itelmobiledialer.network

import android.util.Pair
import com.elvalio.itelmobiledialer.media.enhance.EnhanceLog
import com.elvalio.itelmobiledialer.media.enhance.SDKTaskRunner
import com.elvalio.itelmobiledialer.signalling.sipUtil.Voldemort
import com.elvalio.logger.Timber
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

class CallNetworkUsageManager private constructor() {
    /**
     * Running byte totals per call id, overhead included; an entry stays until flushData removes
     * it.
     */
    val upload = ConcurrentHashMap<String, Long>()
    val download = ConcurrentHashMap<String, Long>()
    private var lastPrintTime = 0L
    private var lastPrintTimeForPackets = 0L
    /**
     * The mask 2|4|8 = 14 leaves out BYTE_ALLOWED, so even a 300-byte value prints in kilobytes,
     * as "0.293KB".
     */
    private val noBytes: Int =
        PrintUtil.KILOBYTE_ALLOWED or PrintUtil.MEGABYTE_ALLOWED or PrintUtil.GIGABYTE_ALLOWED
    private val MIN_DELAY: Long = 1000
    private var lastUploadLen: Long = 0
    private var lastDownloadLen: Long = 0
    private var LastCallId: String = ""
    private var lastSequence = 0
    /**
     * One flag per sequence number, indexed modulo 65535; the flags are cleared only when the
     * sequence goes backwards.
     */
    private val presenceArray = BooleanArray(65535)
    /**
     * These switches are read once at construction, so later changes to the log settings do not
     * reach this instance.
     */
    private val uploadLog: Boolean = EnhanceLog.shouldPrintLog(EnhanceLog.UPLOAD_STAT_LOG)
    private val downloadLog: Boolean = EnhanceLog.shouldPrintLog(EnhanceLog.DOWNLOAD_STAT_LOG)
    private val networkSpeedLog: Boolean =
        EnhanceLog.shouldPrintLog(EnhanceLog.NETWORK_SPEED_FOR_CALL)

    private fun handleNetworkSpeedForCall(callId: String, size: Long) {
        // A new call id only resets the byte baselines and skips this sample; lastPrintTime is
        // shared across calls and is not reset here.
        if (callId != LastCallId) {
            lastUploadLen = 0
            lastDownloadLen = 0
            LastCallId = callId
            return
        }
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastPrintTime > MIN_DELAY) {
            val delay = currentTime - lastPrintTime
            lastPrintTime = currentTime
            val currentUploadedLen = upload[callId] ?: 0L
            val currentDownloadedLen = download[callId] ?: 0L
            // Bytes gained since the previous print are scaled to per second with integer
            // division: 10000 to 14000 over 2000 ms gives 4000 * 1000 / 2000 = 2000 B/s.
            val uploadSpeed = (currentUploadedLen - lastUploadLen) * 1000 / delay
            val downloadSpeed = (currentDownloadedLen - lastDownloadLen) * 1000 / delay
            lastUploadLen = currentUploadedLen
            lastDownloadLen = currentDownloadedLen

            // If getInstance returns null, the log line is dropped.
            SDKTaskRunner.getInstance()?.runTask {
                Timber.d(
                    "EnhanceLog NetworkSpeedForCall " + callId + " : " +
                            PrintUtil.getStyledByteCount(uploadSpeed, noBytes) + " | " +
                            PrintUtil.getStyledByteCount(downloadSpeed, noBytes)
                )
            }
        }
    }

    /**
     * Marks seqNo as received, then at most once per MIN_DELAY ms logs packets per second since
     * the previous report along with a missing count; 500 packets over 1250 ms gives 500 * 1000 /
     * 1250 = 400 per second.
     */
    fun handleReceivedPacketsCount(callId: String, seqNo: Int) {
        presenceArray[seqNo % 65535] = true
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastPrintTimeForPackets > MIN_DELAY) {
            val delay = currentTime - lastPrintTimeForPackets
            val totalExpectedPackets = seqNo - lastSequence
            lastSequence = seqNo
            lastPrintTimeForPackets = currentTime
            // A negative difference means the sequence went backwards, so all marks are cleared
            // and nothing is reported for this window.
            if (totalExpectedPackets < 0) {
                presenceArray.fill(false)
                return
            }
            val missingCount = findMissingCountInRange(lastSequence, seqNo)

            Timber.d("Packets per second " + callId + " : " + (totalExpectedPackets * 1000 / delay) + " missing " + missingCount)

            // More than 10 % missing logs an error; 60 of 500 is 0.12. With zero expected packets
            // the ratio is NaN, so the test is false.
            if (missingCount.toDouble() / totalExpectedPackets > 0.1) {
                Timber.e("Data loss detected for call "+callId)
            }
        }
    }

    /**
     * Counts unmarked flags over the half-open range from lastSequence until finalSeq and logs
     * each one; an empty range returns 0.
     */
    private fun findMissingCountInRange(lastSequence: Int, finalSeq: Int): Int {
        var missingCount = 0
        for (i in lastSequence until finalSeq) {
            if (!presenceArray[i]) {
                Timber.d("Missing packet "+i)
                missingCount++
            }
        }
        return missingCount
    }

    fun addSendDataLen(frameSize: Int, callId: String, isIpv6: Boolean) {
        // The frame size plus 48 bytes for IPv6 or 28 for IPv4, so a 160-byte frame over IPv4 adds
        // 188.
        val size: Long = frameSize + (if (isIpv6) IPV6_SIZE else IPV4_SIZE).toLong()
        val currentSentDataLen = upload[callId] ?: 0L
        upload[callId] = size + currentSentDataLen
        if (uploadLog) {
            SDKTaskRunner.getInstance()?.runTask {
                val s1 = String.format(Locale.getDefault(), "%4d", frameSize)
                // The total is read inside the task rather than captured here, so a task that runs
                // later can include later frames or find the entry already flushed, which shows as
                // -1.
                val l = upload[callId] ?: -1L
                Timber.d(
                    "EnhanceLog UploadingForCall     " + callId + " : " + s1 + " | " +
                            PrintUtil.getStyledByteCount(l, noBytes)
                )
            }
        }

        // Speed tracking runs on every frame in either direction but prints at most once per
        // MIN_DELAY.
        if (networkSpeedLog) handleNetworkSpeedForCall(callId, 0)
    }


    /**
     * Same steps as addSendDataLen, but for received frames, adding to the download map.
     */
    fun addReceiveDataLen(frameSize: Int, callId: String, isIpv6: Boolean) {
        val size: Long = frameSize + (if (isIpv6) IPV6_SIZE else IPV4_SIZE).toLong()
        val currentSentDataLen = download[callId] ?: 0L
        download[callId] = currentSentDataLen + size
        if (downloadLog) {
            SDKTaskRunner.getInstance()?.runTask {
                val s1 = String.format(Locale.getDefault(), "%4d", frameSize)
                val l = download[callId] ?: -1L
                Timber.d(
                    "EnhanceLog DownloadingForCall " + callId + " : " + s1 + " | " +
                            PrintUtil.getStyledByteCount(l, noBytes)
                )
            }
        }

        if (networkSpeedLog) handleNetworkSpeedForCall(callId, 0)
    }

    /**
     * Returns (upload, download) for the call, with -1 for a side that has no entry, and removes
     * both entries so the same id starts again from zero.
     */
    fun flushData(callId: String): Pair<Long, Long> {
        Voldemort.avrakaDavra()
        val l = upload[callId] ?: -1L
        val l1 = download[callId] ?: -1L
        val p: Pair<Long, Long> = Pair(l, l1)
        upload.remove(callId)
        download.remove(callId)
        return p
    }

    companion object {
        private var callNetworkUsage: CallNetworkUsageManager? = null
        const val IPV4_SIZE = 28
        const val IPV6_SIZE = 48

        @JvmStatic
        val instance: CallNetworkUsageManager
            /**
             * Synchronized lazy creation: the first access builds the single instance and every
             * later access returns it.
             */
            @Synchronized get() {
                if (callNetworkUsage == null) {
                    callNetworkUsage = CallNetworkUsageManager()
                }
                return callNetworkUsage!!
            }
    }
}
