/*
 * Packs audio enhancement features into one int mask, one bit each from 1 to 256, plus a two-bit
 * field at bits 9 and 10 that selects a maximum array length. isTurnedOn tests features and
 * getMaxLen decodes the length field. printConfigBasedOnInput walks the parallel values and
 * valuesString arrays to render a mask as text, which createSomeValuesForDifferentSituations logs
 * for sample masks.
 */
package com.elvalio.itelmobiledialer.media.enhance

import com.elvalio.logger.Timber
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

object EnhanceProvisioning {
    // Each feature flag takes the next free bit
    var i = 0
    /**
     * Declaration order fixes the bits: ENHANCE is 1, EMPHASIS is 2, up to LOWPASS at 256, then
     * MAX_ARR_LEN takes bits 9 and 10 for 1536.
     */
    @JvmField
    val ENHANCE = 1 shl i++
    @JvmField
    val EMPHASIS = 1 shl i++
    @JvmField
    val WEBRTC = 1 shl i++
    @JvmField
    val EQUALIZE = 1 shl i++
    @JvmField
    val GAIN = 1 shl i++
    @JvmField
    val SMOOTH = 1 shl i++
    @JvmField
    val COMPRESS = 1 shl i++
    @JvmField
    val HIGHPASS = 1 shl i++
    @JvmField
    val LOWPASS = 1 shl i++

    // Two bits holding the maximum array length setting
    @JvmField
    val MAX_ARR_LEN = 1 shl i++ or (1 shl i++)

    /**
     * Runs once on first access to the object, after the flag fields, which must stay declared
     * above this block so they are already set when logged.
     */
    init {
        Timber.d(
            "ENHANCE $ENHANCE ${Integer.toBinaryString(ENHANCE)}\n" +
                " EMPHASIS $EMPHASIS ${Integer.toBinaryString(EMPHASIS)}\n" +
                " WEBRTC $WEBRTC ${Integer.toBinaryString(WEBRTC)}\n" +
                " EQUALIZE $EQUALIZE ${Integer.toBinaryString(EQUALIZE)}\n" +
                " GAIN $GAIN ${Integer.toBinaryString(GAIN)}\n" +
                " SMOOTH $SMOOTH ${Integer.toBinaryString(SMOOTH)}\n" +
                " COMPRESS $COMPRESS ${Integer.toBinaryString(COMPRESS)}\n" +
                " HIGHPASS $HIGHPASS ${Integer.toBinaryString(HIGHPASS)}\n" +
                " LOWPASS $LOWPASS ${Integer.toBinaryString(LOWPASS)}" +
                "MAX_ARR_LEN $MAX_ARR_LEN ${Integer.toBinaryString(MAX_ARR_LEN)}"
        )
    }

    /**
     * Must keep the same order and length as valuesString, because each flag's name is found by
     * its index in this array.
     */
    val values = intArrayOf(
        ENHANCE, EMPHASIS, WEBRTC, EQUALIZE, GAIN, SMOOTH, COMPRESS, HIGHPASS,
        LOWPASS, MAX_ARR_LEN
    )
    val valuesString = arrayOf(
        "Enhance",
        "Emphasis",
        "WebRTC",
        "Equalize",
        "Gain",
        "Smooth",
        "Compress",
        "HighPass",
        "LowPass",
        "MaxArrLen"
    )
    /**
     * Bitwise AND is symmetric, so argument order does not matter, and a two-bit flag such as
     * MAX_ARR_LEN counts as on if either bit is set.
     */
    @JvmStatic
    fun isTurnedOn(timeLog: Int, input: Int) = (input and timeLog) != 0

    @JvmStatic
    fun printMap() {
        Timber.d("EnhanceProvisioning printMap")
        Timber.d(
            "ENHANCE $ENHANCE ${Integer.toBinaryString(ENHANCE)}\n" +
                " EMPHASIS $EMPHASIS ${Integer.toBinaryString(EMPHASIS)}\n" +
                " WEBRTC $WEBRTC ${Integer.toBinaryString(WEBRTC)}\n" +
                " EQUALIZE $EQUALIZE ${Integer.toBinaryString(EQUALIZE)}\n" +
                " GAIN $GAIN ${Integer.toBinaryString(GAIN)}\n" +
                " SMOOTH $SMOOTH ${Integer.toBinaryString(SMOOTH)}\n" +
                " COMPRESS $COMPRESS ${Integer.toBinaryString(COMPRESS)}\n" +
                " HIGHPASS $HIGHPASS ${Integer.toBinaryString(HIGHPASS)}\n" +
                " LOWPASS $LOWPASS ${Integer.toBinaryString(LOWPASS)}"
        )
    }
    @JvmStatic
    fun createSomeValuesForDifferentSituations() {
        // Masking MAX_ARR_LEN with 0 leaves the length field empty, so 15 reads as unlimited,
        // while masking with 512 sets bit 9, so 527 reads as a maximum of 160.
        val probableNumbers = intArrayOf(
            (ENHANCE or EMPHASIS or WEBRTC or EQUALIZE) or (MAX_ARR_LEN and 0),
            (ENHANCE or EMPHASIS or WEBRTC or EQUALIZE) or (MAX_ARR_LEN and 512),
            (ENHANCE or EMPHASIS or WEBRTC or EQUALIZE or GAIN or SMOOTH) or (MAX_ARR_LEN and 512),
            (ENHANCE or EMPHASIS or WEBRTC or EQUALIZE or HIGHPASS) or (MAX_ARR_LEN and 512)
        )
        val builder = StringBuilder()
        probableNumbers.forEach {
            builder.append(printConfigBasedOnInput(it)).append("\n************************************************************")
        }
        Timber.d(builder.toString())
    }

    private fun printConfigBasedOnInput(input: Int): String {
        val allowed = StringBuilder("Allowed : ")
        val disallowed = StringBuilder("Disallowed : ")
        val maxLen = StringBuilder("MaxLen : ")
        values.forEach {
            // The length field holds a value rather than an on/off feature, so it is decoded here
            // instead of being listed as allowed or disallowed.
            if (it == MAX_ARR_LEN) {
                maxLen.append("MaxLen : ${if (getMaxLen(input) != Int.MAX_VALUE) getMaxLen(input) else "Unlimited"}")
            } else if (isTurnedOn(input, it)) {
                allowed.append(valuesString[values.indexOf(it)] + " ")
            } else {
                disallowed.append(valuesString[values.indexOf(it)] + " ")
            }
        }

        return "\nInput Number : $input \n$allowed\n$maxLen\n$disallowed"
    }

    private fun getMaxLen(input: Int): Int {
        // Shifting right by 9 moves bits 9 and 10 down to 0 through 3; input 1024 gives 2 and maps
        // to 240, and with neither bit set the result is Int.MAX_VALUE, shown as Unlimited.
        val value = (MAX_ARR_LEN and input) shr 9

        return when (value % 4) {
            1 -> 160
            2 -> 240
            3 -> 480
            else -> Int.MAX_VALUE
        }
    }
}
