/*
 * Records 16-bit audio sample arrays into raw files on disk, one file per stream.
 * initializeFileSaver creates a single shared instance with a root directory.
 * saveToFileWithSizeAndSeq builds a file name from the stream name, device and rate, opens that
 * file once in append mode and caches its stream. It then hands each chunk to saveIntoFile, which
 * converts it to little-endian bytes and queues the write on the SDKTaskRunner thread. Separator
 * and wall patterns can be appended to every open stream as markers, and flushAllStreams and
 * closeAllStreams run on that same thread, so they follow the writes queued before them.
 */
package com.elvalio.itelmobiledialer.media.enhance

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import com.elvalio.logger.Timber
import java.io.File
import java.io.FileOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The constructor is private; an instance whose file is null writes nothing in
 * saveToFileWithSizeAndSeq.
 */
class FileSaver private constructor(val file: File?) {
    /**
     * Open streams keyed by the full generated file name. Insertion order keeps separator and wall
     * writes in the order the files were opened, and an entry stays until closeAllStreams.
     */
    private val streamMap: MutableMap<String, FileOutputStream> = LinkedHashMap()
    /**
     * Prefix for each new file, incremented only when a stream is first opened, so 101, 102 and so
     * on show creation order.
     */
    private var seqNumber = 101

    @SuppressLint("SimpleDateFormat")
    private val format = SimpleDateFormat("HH_mm")

    @SuppressLint("SimpleDateFormat")
    private val shortDateFormat = SimpleDateFormat("MMMdd")

    companion object {
        // Start time shared by all file and folder names; set on first initialization and reset by
        // closeAllStreams, not per write.
        var time: Long = 0
        var callId: String = ""
        var shouldWrite = false
        @JvmField
        var instance: FileSaver? = null
        private val fileNameFormat = SimpleDateFormat("HHmm", Locale.US)

        // shouldWrite is updated on every call, but the instance and time only on the first; a
        // later call with another file keeps writing under the first root.
        @JvmStatic
        fun initializeFileSaver(file: File, shouldWrite: Boolean = true) {
            FileSaver.shouldWrite = shouldWrite
            Timber.d("File Given " + file.absolutePath)

            if (instance == null) {
                instance = FileSaver(file)
                time = System.currentTimeMillis()
            }
        }

        @JvmStatic
        fun getFormattedTime(): String {
            return fileNameFormat.format(time) + "_"
        }

        // Without initialization this returns a fresh instance that is not stored and has no file,
        // so its saves write nothing.
        @JvmStatic
        fun getCurrentInstance(): FileSaver {
            return instance ?: FileSaver(null)
        }

        @JvmStatic
        fun printAllAvailableLocations(context: Context) {
            Timber.d(context.externalCacheDir.toString() + " externalCacheDir")
            Timber.d(context.filesDir.toString() + " filesDir")
        }
    }

    fun saveToFileWithSizeAndSeq(
        data: ShortArray,
        streamName: String,
        offset: Int,
        recordSize: Int,
        domain: String
    ) {
        if (!shouldWrite) return

        if (file != null) {
            // With streamName "mic.raw", recordSize 160 and a start time of 14:05, the key becomes
            // mic_MANUFACTURER_MODEL_16KHz14_05.raw, with spaces replaced by underscores.
            val streamNameUpdated =
                (streamName.replace(".raw", "") + "_" + getDeviceInfo() + "_" + (recordSize / 10) + "KHz" + getTime(
                    time
                ) + ".raw")
                    .replace(" ", "_")

            var stream = streamMap[streamNameUpdated]
            // The first chunk for a name creates the folder and file; the append flag keeps
            // existing content if the same path is opened again.
            if (stream == null) {
                val subDir = getSubDir(file, domain)
                val file1 = File(
                    subDir,
                    seqNumber++.toString() + "_" + streamNameUpdated
                )
                Timber.d(streamName + " File name: " + file1.absolutePath)

                stream = FileOutputStream(file1, true)
                streamMap[streamNameUpdated] = stream
            }
            saveIntoFile(data, stream, offset, recordSize)
        }
    }

    @Synchronized
    private fun saveIntoFile(
        data: ShortArray,
        stream: FileOutputStream?,
        offset: Int,
        recordSize: Int
    ) {
        if (recordSize <= 0) return

        if (stream == null) return

        // Data is copied into a fresh buffer on the caller's thread, so the caller may reuse its
        // array once this returns; the queued write sends only the copy. For example, 160 samples
        // become 320 bytes, low byte first.
        val internalWriteBuffer = ByteArray(2 * recordSize)
        try {
            ByteBuffer.wrap(internalWriteBuffer).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer()
                .put(
                    data,
                    offset,
                    recordSize
                )
            // Writes run on the single runner thread in the order posted, so chunks for one stream
            // land in call order.
            SDKTaskRunner.getInstance()?.runTask {
                try {
                    stream.write(internalWriteBuffer, 0, 2 * recordSize)
                } catch (e: Exception) {
                    Timber.e(e, "Error writing to stream: " + stream.fd)
                }
            }
        } catch (e: Exception) {
            Timber.e(e, "RawFiles")
        }
    }

    private fun getSubDir(context: Context): File {
        val subDirName = "Samplings/" + getTime(time)
        val subDir = File(context.filesDir, subDirName)
        if (!subDir.exists()) {
            val created = subDir.mkdirs()
            if (!created) {
                Timber.e("Failed to create subdirectory: " + subDir.absolutePath)
                return context.filesDir
            }
        }
        return subDir
    }

    /**
     * Builds root/domain/MANUFACTURER_MODEL_MMMdd/HH_mm from the start time; if the folders can't
     * be made, files go straight into the root.
     */
    private fun getSubDir(file: File?, subDirName: String = "Samples"): File? {
        var subDirName = subDirName
        subDirName += "/" + getDeviceInfo() + "_" + getDate(time) + "/" + getTime(time)
        val subDir = File(file, subDirName)
        if (!subDir.exists()) {
            val created = subDir.mkdirs()
            if (!created) {
                Timber.e("Failed to create subdirectory: " + subDir.absolutePath)
                return file
            }
        }
        return subDir
    }

    private fun getDeviceInfo(): String {
        return (Build.MANUFACTURER + "_" + Build.MODEL).replace(" ", "_")
    }

    private fun getDate(time: Long): String {
        return shortDateFormat.format(time)
    }

    private fun getTime(time: Long): String {
        return format.format(time)
    }

    /**
     * Values outside the 16-bit range fall back to 0x7FFA. With len 80, this writes 40 pairs of
     * -value and value to every open stream.
     */
    fun separatorSoundInFiles(len: Int = 80, valueGiven: Int = 0x7FFA) {
        var value = valueGiven
        if (value > Short.MAX_VALUE || value < Short.MIN_VALUE) value = 0x7FFA
        val separator = ShortArray(len)
        for (i in separator.indices) {
            separator[i] = (if (i % 2 == 0) -value else value).toShort()
        }

        for ((key, stream) in streamMap) {
            try {
                Timber.d("Adding Separator in all streams $key")
                saveIntoFile(separator, stream, 0, len)
            } catch (e: Exception) {
                Timber.e(e, "Error writing separator to file: $key")
            }
        }
    }

    // Alternating full-scale samples, written into the streams as an audible marker
    val wall = ShortArray(4800) {
        if (it % 2 == 0) Short.MIN_VALUE else Short.MAX_VALUE
    }

    /**
     * Length is clamped to 0..4800; a length of 0 writes nothing because saveIntoFile ignores
     * non-positive sizes.
     */
    fun mountAWall(wallLength: Int = 480) {
        for ((key, stream) in streamMap) {
            try {
                Timber.d("Adding Wall in all streams $key")
                saveIntoFile(wall, stream, 0, wallLength.coerceAtMost(wall.size).coerceAtLeast(0))
            } catch (e: Exception) {
                Timber.e(e, "Error writing wall to file: $key")
            }
        }
    }

    /**
     * Posted to the runner, so the flush happens after every write queued before it.
     */
    fun flushAllStreams() {
        (SDKTaskRunner.getInstance())?.runTask {
            synchronized(streamMap) {
                for ((key, stream) in streamMap) {
                    try {
                        Timber.d("Flushing stream: $key")
                        stream.flush()
                    } catch (e: Exception) {
                        Timber.e(e, "Error flushing stream: $key")
                    }
                }
            }
        }
    }

    fun closeAllStreams() {
        SDKTaskRunner.getInstance()
            ?.runTask {
                synchronized(streamMap) {
                    for ((key, stream) in streamMap) {
                        try {
                            Timber.d("Closing stream: $key")
                            stream.close()
                        } catch (e: Exception) {
                            Timber.e(e, "Error closing stream: $key")
                        }
                    }
                    // Clearing the map and resetting time means the next save opens new files
                    // under a new HH_mm folder and name, while seqNumber keeps counting.
                    streamMap.clear()
                    time = System.currentTimeMillis()
                }
            }
    }
}
