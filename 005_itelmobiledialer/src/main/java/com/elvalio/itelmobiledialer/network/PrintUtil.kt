/*
 * Formats byte counts as text, scaled to B, KB, MB or GB in 1024-based units. Four flag bits
 * choose which units the masked variant may use. That variant tries each allowed unit from the
 * smallest up and falls back to the unmasked two-decimal variant when none fits or the value is
 * null.
 */
package com.elvalio.itelmobiledialer.network

import java.util.Locale

class PrintUtil {
    companion object {
        /**
         * A counter used by the four initializers below in declaration order, giving BYTE 1,
         * KILOBYTE 2, MEGABYTE 4 and GIGABYTE 8; reordering them changes the bit values.
         */
        var i = 0
        val BYTE_ALLOWED: Int = 0 or (1 shl i++)
        val KILOBYTE_ALLOWED: Int = 0 or (1 shl i++)
        val MEGABYTE_ALLOWED: Int = 0 or (1 shl i++)
        val GIGABYTE_ALLOWED: Int = 0 or (1 shl i++)

        /**
         * Picks the unit by thresholds at 512, 524288 and 536870912, with two decimals: 2048 gives
         * "2.00KB" and 512 gives "512B". Null, zero and negative values all give "0.00B".
         */
        fun getStyledByteCount(number: Long?): String {
            if (number != null) {
                if (number <= 536870912L) {
                    if (number <= 524288L) {
                        if (number <= 512L) {
                            if (number > 0L) {
                                return "" + number + "B"
                            }
                        } else {
                            val size = number / 1.024E3
                            // Formatting uses the default locale, so the decimal separator may be
                            // a comma.
                            val s1 = String.format(Locale.getDefault(), "%.2f", size)
                            return "${s1}KB"
                        }
                    } else {
                        val size = number / 1.048576E6
                        val s1 = String.format(Locale.getDefault(), "%.2f", size)
                        return "${s1}MB"
                    }
                } else {
                    val size = number / 1.073741824E9
                    val s1 = String.format(Locale.getDefault(), "%.2f", size)
                    return "${s1}GB"
                }
            }
            return "0.00B"
        }

        @JvmStatic
        /**
         * for styling the number, if the corresponding classifying flag is on
         * @param number to style
         * @param allowed mask of the classifying flags
         * @return styled number
         */
        fun getStyledByteCount(number: Long?, allowed: Int): String {
            // Each step needs the value to be under that step's limit and the step's bit to be
            // set; with mask 14, 600000 skips KB and prints "0.572MB".
            if (number != null) {
                if (number < 512 && allowed and BYTE_ALLOWED != 0) {
                    return "$number${"B"}"
                }
                if (number < 524288 && allowed and KILOBYTE_ALLOWED != 0) {
                    val size = number / 1024.0
                    val s1 = String.format(Locale.getDefault(), "%.3f", size)
                    return "${s1}KB"
                }
                if (number < 536870912 && allowed and MEGABYTE_ALLOWED != 0) {
                    val size = number / 1.048576E6
                    val s1 = String.format(Locale.getDefault(), "%.3f", size)
                    return "${s1}MB"
                }
                // GB has no upper limit, so any value that reaches here prints in gigabytes when
                // its bit is set.
                if (allowed and GIGABYTE_ALLOWED != 0) {
                    val size = number / 1.073741824E9
                    val s1 = String.format(Locale.getDefault(), "%.3f", size)
                    return "${s1}GB"
                }
            }
            // Reached for null or when no allowed unit fits.
            return getStyledByteCount(number)
        }
    }

}
