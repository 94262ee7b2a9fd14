/*
 * Runs a block of 16-bit audio samples through a configurable chain of in-place processing stages,
 * and can dump the samples after each stage to raw PCM files. The constructor calls
 * initializeFiles, which uses EnhancementParam to decide which stages get a file, then opens one
 * stream per such stage into a map shared by all instances. enhanceAudio walks
 * EnhancementParam.sequence, applies each enabled stage and passes the current samples to
 * saveIntoFile with that stage's stream. File writes and timing logs are queued on SDKTaskRunner,
 * and close releases the streams in the map.
 */
package com.elvalio.itelmobiledialer.media.enhance

import android.content.Context

import com.elvalio.itelmobiledialer.media.AudioDeviceManager
import com.elvalio.itelmobiledialer.media.MediaDataPlayer
import com.elvalio.logger.Timber

import java.io.File
import java.io.FileOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.math.pow

class AudioEnhancer(val context: Context, private val deviceManager: AudioDeviceManager) {

    private var writeBuffer = ByteArray(4096)
    private val isNano = EnhanceLog.shouldPrintLog(EnhanceLog.TIME_LOG_NANO)
    private val overallLog = EnhanceLog.shouldPrintLog(EnhanceLog.TIME_LOG_OVERALL)
    private val printTimeLog = EnhanceLog.shouldPrintLog(EnhanceLog.TIME_LOG)
    private val nanoOrMilliText = if (isNano) "Nano" else "Milli"
    private var exceedCount = 0L
    /**
     * With nanosecond timing this is 10 * 10^5 = 1,000,000 ns, or 1 ms. With millisecond timing it
     * is 0, so any stage that takes 1 ms or more is logged at error level.
     */
    private val innerExceedLimit = if (isNano) 10*(10.0.pow(5)).toInt() else 0 // nanoseconds if isNano, else milliseconds
    /**
     * 5 * 10^6 = 5,000,000 ns, which is the same 5 ms as the millisecond-mode value.
     */
    private val outerExceedLimit = if (isNano) 5*(10.0.pow(6)).toInt() else 5 // nanoseconds if isNano, else milliseconds

    init {
        // Runs on every construction, so the file streams and the shared time stamp are reset
        // before the first enhanceAudio call.
        initializeFiles(context)
    }

    /**
     * Lets a caller write samples into a stage's file outside enhanceAudio. A null item is
     * ignored, and an item with no open stream is dropped by saveIntoFile.
     */
    fun saveToSpecialFile(data: ShortArray, item: EnhanceItem?, offset: Int, recordSize: Int) {
        if (item == null) return
        val stream = streamMap[item]
        saveIntoFile(data, stream, offset, recordSize)
    }

    fun enhanceAudio(audio: ShortArray, offset: Int, length: Int) {
        val timeStart = getLongTime()
        // Each stage changes audio[offset, offset+length) in place, so every stage sees the output
        // of the one before it. The order of EnhancementParam.sequence is therefore the order of
        // processing.
        EnhancementParam.sequence.forEach { item ->
            val timeBefore = getLongTime()
            when (item) {
                // NoUpdate and FinalState do no processing. They only record the samples as they
                // are at that point in the sequence.
                EnhanceItem.NoUpdate -> saveIntoFile(audio, streamMap[item], offset, length)

                EnhanceItem.HighPass -> {
                    if(EnhancementParam.highPass) {
                        // 8000.0 is passed to the filter as the sample rate. The low-pass branch
                        // below uses the same rate with a fixed 400.0 cutoff.
                        PassFilter.applyHighPassFilter(audio, EnhancementParam.highPassCutOff, 8000.0, offset, length)
                        saveIntoFile(audio, streamMap[item], offset, length)
                    }
                }
                EnhanceItem.LowPass -> {
                    if(EnhancementParam.lowPass) {
                        PassFilter.applyLowPassFilter(audio, 400.0, 8000.0, offset, length)
                        saveIntoFile(audio, streamMap[item], offset, length)
                    }
                }
                EnhanceItem.Emphasis -> {
                    if(EnhancementParam.emphasize) {
                        Emphasizer.applyPreEmphasisAbs(audio, EnhancementParam.emphasizeAlpha, offset, length)
                        saveIntoFile(audio, streamMap[item], offset, length)
                    }
                }
                EnhanceItem.Equalize -> {
                    if(EnhancementParam.equalize) {
                        EQProv.equalize(audio, offset, length)
                        saveIntoFile(audio, streamMap[item], offset, length)
                    }
                }
                // Both gain entries share the addNormalGain switch, so the gain is applied twice
                // if the sequence contains both.
                EnhanceItem.Gain, EnhanceItem.Gain2 -> {
                    if(EnhancementParam.addNormalGain) {
                        MediaDataPlayer.applyGain(audio, offset, length, EnhancementParam.gainAlpha)
                        saveIntoFile(audio, streamMap[item], offset, length)
                    }
                }
                EnhanceItem.Smooth -> {
                    if(EnhancementParam.smooth) {
                        Smoother.specialSmoothening(audio, offset, length, EnhancementParam.smoothWindow)
                        saveIntoFile(audio, streamMap[item], offset, length)
                    }
                }
                EnhanceItem.Compress -> {
                    if(EnhancementParam.compress) {
                        Compressor.applyCompressionNew(audio, offset, length, 0.8f)
                        saveIntoFile(audio, streamMap[item], offset, length)
                    }
                }
                EnhanceItem.WebRTCOperations -> {
                    if(EnhancementParam.webRTCOperations) {
                        // If webRTCApm is null, no processing is done, but the unchanged samples
                        // are still written to this stage's file.
                        deviceManager.webRTCApm?.processStream(audio, offset, length)
                        saveIntoFile(audio, streamMap[item], offset, length)
                    }
                }
                EnhanceItem.FinalState -> saveIntoFile(audio, streamMap[item], offset, length)
                else -> {}
            }
            // The end time is read right after the stage, so the later logging and file work is
            // not counted in this stage's time.
            if(printTimeLog) enhanceTimeLog(timeBefore, getLongTime(), item, length, offset)
        }
        if(overallLog) enhanceTimeLog(timeStart, getLongTime(), null, length, offset)
    }

    /**
     * nanoTime is monotonic and only good for differences. currentTimeMillis is wall-clock time
     * and has 1 ms resolution.
     */
    private fun getLongTime():Long{
        return if(isNano)
            System.nanoTime()
        else System.currentTimeMillis()
    }

    private fun enhanceTimeLog(timeBefore:Long, timeNow:Long, item:EnhanceItem?, length: Int, offset: Int) {
        // Both times are captured before the task is queued, so queueing delay does not change the
        // measured difference.
        SDKTaskRunner.getInstance()?.runTask {
            val dif = timeNow-timeBefore
            item?.let {
                // timeLog
                if(dif>innerExceedLimit) {
                    Timber.tag(it.name)
                        .e("\tLen $length offset $offset Time: ${formatNumber(dif)} -->EnhanceTime: ${it.name} $nanoOrMilliText Seconds [EnhanceLog]")
                } else {
                    Timber.tag(it.name)
                        .d("\tLen $length offset $offset Time: ${formatNumber(dif)} -->EnhanceTime: ${it.name} $nanoOrMilliText Seconds [EnhanceLog]")
                }
                // A non-null item means a per-stage entry. Returning here keeps it out of the
                // overall branch below.
                return@runTask
            }
            // Overall timeLog
            if(dif>=outerExceedLimit) {
                // The excess counter only grows here, once for each overall run that reaches the
                // outer limit. That limit is compared with >=, while the per-stage limit uses >.
                Timber.tag("Overall").e("Len $length Time: ${formatNumber(dif)} -->EnhanceTime: (Overall $nanoOrMilliText Seconds) Excess: ${++exceedCount} [EnhanceLog]")
            } else {
                Timber.tag("Overall").i("Len $length Time: ${formatNumber(dif)} -->EnhanceTime: (Overall $nanoOrMilliText Seconds) [EnhanceLog]")
            }
        }
    }

    fun formatNumber(number: Long): String {
        // Uses the default locale's grouping, so in a US locale 1234567 is shown as "1,234,567".
        val numberFormat: NumberFormat = NumberFormat.getNumberInstance()
        return numberFormat.format(number)
    }

    fun close() {
        // Each stream is closed in its own try, so a failure on one still lets the others close.
        streamMap.values.forEach {
            try {
                it.close()
            } catch (
                exc: Exception
            ) {
                Timber.e(exc, "RawFiles")
            }
        }
    }

    companion object {

        /**
         * Used only for names: hh_mma gives a 12-hour time with an AM/PM marker. Locale.US keeps
         * the marker in ASCII.
         */
        var format: SimpleDateFormat = SimpleDateFormat("hh_mma", Locale.US)
        var day: SimpleDateFormat = SimpleDateFormat("dd-MM-yyyy", Locale.US)
        /**
         * These maps belong to the companion, so every AudioEnhancer instance reads and overwrites
         * the same streams.
         */
        private val streamMap = HashMap<EnhanceItem, FileOutputStream>()
        private val createFileBooleanMap = HashMap<EnhanceItem, Boolean>()
        var time = 0L
        private val sequenceLog = EnhanceLog.shouldPrintLog(EnhanceLog.SEQUENCE_LOG)
        private val fileLog = EnhanceLog.shouldPrintLog(EnhanceLog.FILE_LOG)

    @JvmStatic
    fun initializeFiles(context: Context) {
        // One time stamp is taken per initialization, so the subdirectory and all file names of a
        // session share it.
        AudioEnhancer.time = System.currentTimeMillis()

        updateBooleanMap()
        if(sequenceLog) SDKTaskRunner.getInstance()?.runTask {
            Timber.d("EnhanceLog Sequence ${EnhancementParam.sequence} ${EnhancementParam.debugWriteToFiles}")
        }

        try {
            val dir = getSubDir(context)
            // c counts only the files actually created. For example, in the sequence [NoUpdate,
            // HighPass, Gain] with highPass off, NoUpdate gets 1 and Gain gets 2.
            var c = 0
            EnhancementParam.sequence.forEach { item ->
                if (createFileBooleanMap[item] == true) {
                    c++
                    val filename = getFileName(item, c)
                    val myFile = File(dir, filename)
                    // append=false truncates any existing file of the same name. One try covers
                    // the whole loop, so a failure stops all later files from being opened.
                    val fos = FileOutputStream(myFile, false)
                    streamMap[item] = fos
                    if(fileLog) SDKTaskRunner.getInstance()?.runTask {
                        Timber.i("EnhanceLog File:${myFile.name} \n${myFile.absolutePath}")
                    }
                }
            }
        } catch (exc: Exception) {
            Timber.e(exc, "RawFiles")
        }
    }

    private fun getSubDir(context: Context): File {
        // If sessionBasedFileName is off, getTime returns "", so every session shares the plain
        // Recordings/ directory.
        val subDirName = "Recordings/${getTime(time)}"
        val subDir = File(context.filesDir, subDirName)

        if (!subDir.exists()) {
            val created = subDir.mkdirs()
            if (!created) {
                Timber.e("Failed to create subdirectory: ${subDir.absolutePath}")
                // If the directory cannot be made, files fall back to the app's files directory
                // root.
                return context.filesDir
            }
        }
        return subDir
    }

    private fun getFileName(it: EnhanceItem, c: Int) = if( EnhancementParam.preRecorded &&
        EnhancementParam.byeAfterRecordFinishes) when (it) {
        EnhanceItem.NoUpdate -> "${getTime(time)}${EnhancementParam.getRawFileNameFromHere().replace(".raw","")}_${c}_${it.name}_${getDate(
            time)}.raw"
        EnhanceItem.FinalState -> "${getTime(time)}${EnhancementParam.getRawFileNameFromHere().replace(".raw","")}_${c}_${it.name}_${getDate(
            time)}_${EnhancementParam.sequence.joinToString("_")}_${EnhancementParam.getShortHash()}.raw"
        else -> "${getTime(time)}${c}_${it.name}_${EnhancementParam.getRawFileNameFromHere().replace(".raw","")}_${getDate(time)}.raw"
    } else when (it) {
        // With sessionBasedFileName off, the time and date parts are empty. For example, c=1 and
        // NoUpdate gives "OG_1_NoUpdate_.raw".
        EnhanceItem.NoUpdate -> "${getTime(time)}OG_${c}_${it.name}_${getDate(time)}.raw"
        EnhanceItem.FinalState -> "${getTime(time)}OG_${c}_${it.name}_${getDate(time)}_${EnhancementParam.getShortHash()}.raw"
        else -> "${getTime(time)}OG_${c}_${it.name}_${getDate(time)}.raw"
    }

    private fun getDate(time: Long) = if (EnhancementParam.sessionBasedFileName) "${day.format(time)}_" else ""
    private fun getTime(time: Long) = if (EnhancementParam.sessionBasedFileName) "${format.format(time)}_" else ""

    private fun updateBooleanMap() {
    // Mode 0 writes no files at all. saveIntoFile also checks this value, so writes stop even if
    // streams exist.
    when (EnhancementParam.debugWriteToFiles) {
        0 -> {
            createFileBooleanMap.clear()
        }
        2 -> {
            // In mode 2, the sequence list itself is changed so that the raw input and the final
            // output are captured at its two ends.
            if (!EnhancementParam.sequence.contains(EnhanceItem.NoUpdate)) {
                EnhancementParam.sequence.add(0, EnhanceItem.NoUpdate) // Add at the beginning
            }
            if (!EnhancementParam.sequence.contains(EnhanceItem.FinalState)) {
                EnhancementParam.sequence.add(EnhanceItem.FinalState) // Add at the end
            }
            createFileBooleanMap[EnhanceItem.NoUpdate] = true
            createFileBooleanMap[EnhanceItem.FinalState] = true
        }
        else -> {
            // In other modes, each stage gets a file only if its processing switch is on. NoUpdate
            // always gets one and FinalState never does.
            EnhancementParam.sequence.forEach { item ->
                when (item) {
                    EnhanceItem.NoUpdate -> createFileBooleanMap[EnhanceItem.NoUpdate] = true
                    EnhanceItem.HighPass -> createFileBooleanMap[EnhanceItem.HighPass] = EnhancementParam.highPass
                    EnhanceItem.LowPass -> createFileBooleanMap[EnhanceItem.LowPass] = EnhancementParam.lowPass
                    EnhanceItem.Emphasis -> createFileBooleanMap[EnhanceItem.Emphasis] = EnhancementParam.emphasize
                    EnhanceItem.Equalize -> createFileBooleanMap[EnhanceItem.Equalize] = EnhancementParam.equalize
                    EnhanceItem.Gain, EnhanceItem.Gain2 -> createFileBooleanMap[item] = EnhancementParam.addNormalGain
                    EnhanceItem.Smooth -> createFileBooleanMap[EnhanceItem.Smooth] = EnhancementParam.smooth
                    EnhanceItem.Compress -> createFileBooleanMap[EnhanceItem.Compress] = EnhancementParam.compress
                    EnhanceItem.WebRTCOperations -> createFileBooleanMap[EnhanceItem.WebRTCOperations] = EnhancementParam.webRTCOperations
                    EnhanceItem.FinalState -> createFileBooleanMap[EnhanceItem.FinalState] = false
                    else -> {}
                }
            }
        }
    }
}
    }

    // Writes the samples as 16-bit little-endian PCM on a background task
    @Synchronized
    private fun saveIntoFile(data: ShortArray, stream: FileOutputStream?, offset: Int, recordSize: Int) {
        // Nothing is written if the stage has no stream or file writing is turned off.
        if (stream == null || EnhancementParam.debugWriteToFiles == 0) return
        // A new buffer is made on each call. The samples are copied into it now, before later
        // stages change the array, and the queued write owns that copy. For example, 160 samples
        // become 320 bytes.
        val internalWriteBuffer = ByteArray(recordSize * 2)
        try {
            val byteBuffer = ByteBuffer.wrap(internalWriteBuffer)
            val shortBuffer = byteBuffer.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer()
            // If offset+recordSize runs past data, an IndexOutOfBoundsException is thrown here and
            // logged by the catch.
            shortBuffer.put(data, offset, recordSize)
            SDKTaskRunner.getInstance()?.runTask {
                // recordSize shl 1 equals the buffer length, recordSize * 2.
                stream.write(internalWriteBuffer, 0, recordSize shl 1)
            }
        } catch (e: Exception) {
            Timber.e(e, "RawFiles")
        }
    }
}
