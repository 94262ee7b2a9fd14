/*
 * Holds the audio enhancement settings as mutable fields of one shared object and lets callers
 * fill them through a Builder. A Builder keeps its own private copies, and the shared fields
 * change only when build or buildWithProvisioningInfo copies those values across. build copies
 * every builder value. buildWithProvisioningInfo takes the on/off stage flags and the maximum
 * length from a provisioning bit field, and the tuning numbers from the builder. Other code reads
 * the fields directly, and allValues, toHash and getShortHash render the current state as text, so
 * whichever build call ran last decides what they show.
 */
package com.elvalio.itelmobiledialer.media.enhance

import com.elvalio.logger.Timber

object EnhancementParam {

    @JvmField
    var enhance = true
    @JvmField
    var preRecorded = false
    @JvmField
    var byeAfterRecordFinishes = false
    @JvmField
    var sampleRate = 8000
    @JvmField
    var maximumLengthToEnhance = Int.MAX_VALUE
    var rawFileNamePrefix = ""
    var emphasize = true
    var equalize = true
    var compress = true
    var highPass = true
    var lowPass = true
    var smooth = true
    var addNormalGain = true

    var emphasizeAlpha = 0.5
    var smoothWindow = 1
    var highPassCutOff = 400.0
    var gainAlpha = 2.5
    var webRTCOperations = true
    @JvmField
    var debugWriteToFiles = 0
    var sessionBasedFileName = false
    /**
     * The object starts at -1, but the Builder defaults to 0, so any build call writes 0 here
     * unless setEnhancementLogFlags was called.
     */
    var enhancementLogFlags = -1;

    @JvmField
    var EQ_BASS = 0.45
    @JvmField
    var EQ_MID = 1.6
    @JvmField
    var EQ_TREBLE = 0.25

    /**
     * build and buildWithProvisioningInfo replace this with the builder's list itself, not a copy,
     * so later changes to that list show up here.
     */
    var sequence: ArrayList<EnhanceItem> = arrayListOf(EnhanceItem.Emphasis,
            EnhanceItem.WebRTCOperations,
            EnhanceItem.Equalize)

    @JvmStatic
    fun getRawFileNameFromHere(): String {
        // Appends ".raw" to whatever prefix the last build call copied from setRecordFileName.
        return rawFileNamePrefix + ".raw"
    }

    @JvmStatic
    fun allValues(): String {
        // Covers only part of the state: sampleRate, highPassCutOff, maximumLengthToEnhance,
        // rawFileNamePrefix and the debug and log fields are left out. Some labels differ from the
        // field names, so webRTCOperations prints as agc and the EQ values print as BASS_BOOST,
        // MID_CUT and TREBLE_BOOST.
        return "{\n\tenhance=${enhance}, \n\tpreRecorded=${preRecorded}, \n\tbyeAfterRecordFinishes=${byeAfterRecordFinishes}" +
                ", \n\temphasize=${emphasize}, \n\tequalize=${equalize}, \n\tcompress=${compress}" +
                ", \n\thighPass=${highPass}, \n\tlowPass=${lowPass}, \n\tsmooth=${smooth}" +
                ", \n\taddNormalGain=${addNormalGain}, \n\temphasizeAlpha=${emphasizeAlpha}" +
                ", \n\tsmoothWindow=${smoothWindow}, \n\tgainAlpha=${gainAlpha}, \n\tagc=${webRTCOperations}" +
                ", \n\tBASS_BOOST=$EQ_BASS, \n\tMID_CUT=$EQ_MID, \n\tTREBLE_BOOST=$EQ_TREBLE" +
                ", \n\tsequence=${sequence}\n}"
    }

    @JvmStatic
    fun toHash(): String {
        // Joins the six tuning numbers with "\n|" and renders the sequence as enum ordinals joined
        // by "_". For example, items with ordinals 0, 3 and 1 give "0_3_1". Reordering EnhanceItem
        // therefore changes the result even when the settings stay the same.
        return "${emphasizeAlpha}\n|${smoothWindow}\n|${gainAlpha}\n|${EQ_BASS}\n|${EQ_MID}\n|${EQ_TREBLE}" +
                "\n|${sequence.joinToString(separator = "_", transform = { item -> item.ordinal.toString() })}"
    }

    @JvmStatic
    fun getShortHash(): String {
        // With the defaults this gives "eA0.5_sw1_g2.5_B0.45_M1.6_T0.25". The sequence and the
        // on/off flags are not included, so two configurations that differ only in those give the
        // same string.
        return "eA${emphasizeAlpha}_sw${smoothWindow}_g${gainAlpha}_B${EQ_BASS}_M${EQ_MID}_T${EQ_TREBLE}"
    }

    @JvmStatic
    fun fromHash(hash: String): String {
        return "${emphasizeAlpha}\n|${smoothWindow}\n|${gainAlpha}\n|${EQ_BASS}\n|${EQ_MID}\n|${EQ_TREBLE}" +
                "\n|${sequence.joinToString(separator = "_", transform = { item -> item.ordinal.toString() })}"
    }

    @JvmStatic
    fun newBuilder(): Builder {
        return Builder()
    }

    /**
     * Setters only touch the builder's private fields and return the builder for chaining; nothing
     * global changes until one of the two build methods runs.
     */
    class Builder {

        private var rawFileNamePrefix = ""
        private var enhance = true
        private var preRecorded = false
        private var byeAfterRecordFinishes = false
        /**
         * build and buildWithProvisioningInfo copy this value, and it stays 8000 because nothing
         * in Builder assigns it.
         */
        private var sampleRate = 8000
        private var emphasize = true
        private var equalize = true
        private var compress = true
        private var highPass = true
        private var lowPass = true
        private var smooth = true
        private var addNormalGain = true

        private var emphasizeAlpha = 0.5
        private var smoothWindow = 1
        private var highPassCutOff = 400.0
        private var gainAlpha = 2.5
        private var webRTCOperations = true
        private var EQ_BASS = 0.45
        private var EQ_MID = 1.6
        private var EQ_TREBLE = 0.25
        private var debugWriteToFiles = 0
        private var sessionBasedFileName = false
        private var enhancementLogFlags = 0
        private var maximumLengthToEnhance = Int.MAX_VALUE
        private var sequence: ArrayList<EnhanceItem> = arrayListOf(EnhanceItem.Emphasis,
                EnhanceItem.WebRTCOperations,
                EnhanceItem.Equalize)

        fun setEnhance(b: Boolean): Builder {
            enhance = b
            return this
        }

        fun setPreRecorded(b: Boolean): Builder {
            preRecorded = b
            return this
        }

        fun setByeAfterRecordFinishes(b: Boolean): Builder {
            byeAfterRecordFinishes = b
            return this
        }

        fun setEmphasize(b: Boolean): Builder {
            emphasize = b
            return this
        }

        fun setEqualize(b: Boolean): Builder {
            equalize = b
            return this
        }

        fun setCompress(b: Boolean): Builder {
            compress = b
            return this
        }

        fun setHighPass(b: Boolean): Builder {
            highPass = b
            return this
        }

        fun setLowPass(b: Boolean): Builder {
            lowPass = b
            return this
        }

        fun setSmooth(b: Boolean): Builder {
            smooth = b
            return this
        }

        fun setAddNormalGain(b: Boolean): Builder {
            addNormalGain = b
            return this
        }

        fun setEmphasizeAlpha(b: Double): Builder {
            emphasizeAlpha = b
            return this
        }

        fun setSmoothWindow(b: Int): Builder {
            smoothWindow = b
            return this
        }

        fun setGainAlpha(b: Double): Builder {
            gainAlpha = b
            return this
        }

        fun setHighPassCutOffFreq(b: Double): Builder {
            highPassCutOff = b
            return this
        }

        fun setWebRTCOperations(b: Boolean): Builder {
            webRTCOperations = b
            return this
        }

        fun setEQ_BASS(b: Double): Builder {
            EQ_BASS = b
            return this
        }

        fun setEQ_MID(b: Double): Builder {
            EQ_MID = b
            return this
        }

        fun setEQ_TREBLE(b: Double): Builder {
            EQ_TREBLE = b
            return this
        }

        fun setSessionBasedFileName(b: Boolean): Builder {
            sessionBasedFileName = b
            return this
        }

        fun setDebugWriteToFiles(b: Int): Builder {
            debugWriteToFiles = b
            return this
        }

        fun setRecordFileName(s: String): Builder {
            rawFileNamePrefix = s;
            return this;
        }

        fun setEnhancementLogFlags(b: Int): Builder {
            enhancementLogFlags = b
            return this
        }

        fun withMaximumArrayLen(b: Int): Builder {
            maximumLengthToEnhance = b
            return this
        }

        /**
         * Expects the raw provisioning integer, not one already shifted, and decodes it the same
         * way buildWithProvisioningInfo does. Only build uses the stored result, because
         * buildWithProvisioningInfo recomputes the length from its own input.
         */
        fun withMaximumArrayLenFrom2BitInputUnShifted(b: Int): Builder {
            maximumLengthToEnhance = handleMaxLenForEnhance(b)
            return this
        }

        /**
         * Stores the caller's list itself, so the removals at the end of either build method also
         * change the list the caller passed in.
         */
        fun updateSequence(seq: ArrayList<EnhanceItem>): Builder {
            sequence = seq
            return this
        }

        /**
         * Returns a fresh Builder with default values, not a copy of this one's settings.
         */
        fun newBuilder(): Builder {
            return Builder()
        }

        fun build() {
            // Logs the ENHANCE check against an input of 0; the result is only logged and changes
            // none of the settings.
            Timber.d("EnhancementParam is this Debug Tomas false input ${EnhanceProvisioning.isTurnedOn(EnhanceProvisioning.ENHANCE, 0)}")
            EnhancementParam.rawFileNamePrefix = this.rawFileNamePrefix
            EnhancementParam.enhance = this.enhance;
            EnhancementParam.preRecorded = this.preRecorded;
            EnhancementParam.byeAfterRecordFinishes = this.byeAfterRecordFinishes;
            EnhancementParam.sampleRate = this.sampleRate;

            EnhancementParam.emphasize = this.emphasize;
            EnhancementParam.equalize = this.equalize;
            EnhancementParam.compress = this.compress;
            EnhancementParam.highPass = this.highPass;
            EnhancementParam.lowPass = this.lowPass;
            EnhancementParam.smooth = this.smooth;
            EnhancementParam.addNormalGain = this.addNormalGain;

            EnhancementParam.maximumLengthToEnhance = this.maximumLengthToEnhance;

            EnhancementParam.emphasizeAlpha = this.emphasizeAlpha;
            EnhancementParam.smoothWindow = this.smoothWindow;
            EnhancementParam.highPassCutOff = this.highPassCutOff;
            EnhancementParam.gainAlpha = this.gainAlpha;
            EnhancementParam.webRTCOperations = this.webRTCOperations;
            EnhancementParam.EQ_BASS = this.EQ_BASS;
            EnhancementParam.EQ_MID = this.EQ_MID;
            EnhancementParam.EQ_TREBLE = this.EQ_TREBLE;
            EnhancementParam.debugWriteToFiles = this.debugWriteToFiles;
            EnhancementParam.sessionBasedFileName = this.sessionBasedFileName;
            // From here on the shared object and this builder hold the same list, so the removals
            // below change EnhancementParam.sequence too.
            EnhancementParam.sequence = this.sequence;
            EnhancementParam.enhancementLogFlags = this.enhancementLogFlags

            // When debugWriteToFiles is 0, NoUpdate and FinalState are dropped from the shared
            // sequence. ArrayList.remove deletes only the first match, so a second copy of either
            // item would stay in the list.
            if (debugWriteToFiles == 0) {
                sequence.remove(EnhanceItem.NoUpdate)
                sequence.remove(EnhanceItem.FinalState)
            }

        }

        fun buildWithProvisioningInfo(input: Int) {
            Timber.d("EnhancementParam is this Debug false input $input")
            EnhancementParam.rawFileNamePrefix = this.rawFileNamePrefix
            // In this path these two are always false, whatever setPreRecorded or
            // setByeAfterRecordFinishes stored.
            EnhancementParam.preRecorded = false
            EnhancementParam.byeAfterRecordFinishes = false
            EnhancementParam.sampleRate = this.sampleRate;

            // enhance and the seven stage flags come only from bits of input via
            // EnhanceProvisioning.isTurnedOn, so the builder's matching setters have no effect on
            // this path.
            EnhancementParam.enhance = EnhanceProvisioning.isTurnedOn(EnhanceProvisioning.ENHANCE, input);

            EnhancementParam.emphasize = EnhanceProvisioning.isTurnedOn(EnhanceProvisioning.EMPHASIS, input)
            EnhancementParam.equalize = EnhanceProvisioning.isTurnedOn(EnhanceProvisioning.EQUALIZE, input);
            EnhancementParam.compress = EnhanceProvisioning.isTurnedOn(EnhanceProvisioning.COMPRESS, input);
            EnhancementParam.highPass = EnhanceProvisioning.isTurnedOn(EnhanceProvisioning.HIGHPASS, input);
            EnhancementParam.lowPass = EnhanceProvisioning.isTurnedOn(EnhanceProvisioning.LOWPASS, input);
            EnhancementParam.smooth = EnhanceProvisioning.isTurnedOn(EnhanceProvisioning.SMOOTH, input);
            EnhancementParam.addNormalGain = EnhanceProvisioning.isTurnedOn(EnhanceProvisioning.GAIN, input);

            // Decoded from the same input rather than taken from withMaximumArrayLen or
            // withMaximumArrayLenFrom2BitInputUnShifted.
            EnhancementParam.maximumLengthToEnhance = handleMaxLenForEnhance(input)

            EnhancementParam.emphasizeAlpha = this.emphasizeAlpha;
            EnhancementParam.smoothWindow = this.smoothWindow;
            EnhancementParam.highPassCutOff = this.highPassCutOff;
            EnhancementParam.gainAlpha = this.gainAlpha;
            EnhancementParam.webRTCOperations = this.webRTCOperations;
            EnhancementParam.EQ_BASS = this.EQ_BASS;
            EnhancementParam.EQ_MID = this.EQ_MID;
            EnhancementParam.EQ_TREBLE = this.EQ_TREBLE;
            EnhancementParam.debugWriteToFiles = this.debugWriteToFiles;
            EnhancementParam.sessionBasedFileName = this.sessionBasedFileName;
            // Same list sharing as in build: the removals below act on the list that
            // EnhancementParam now holds.
            EnhancementParam.sequence = this.sequence;
            EnhancementParam.enhancementLogFlags = this.enhancementLogFlags

            if (debugWriteToFiles == 0) {
                sequence.remove(EnhanceItem.NoUpdate)
                sequence.remove(EnhanceItem.FinalState)
            }
        }

        // Maps the provisioning bits starting at bit 9 to a maximum array length.
        private fun handleMaxLenForEnhance(input: Int): Int {
            // Masks input with MAX_ARR_LEN, shifts right by nine and keeps the value mod 4, so two
            // bits pick the case. For example, a masked value of 1024 becomes 1024 shr 9 = 2,
            // which gives 240. A result of 0 falls to the else branch.
            val i = (input and EnhanceProvisioning.MAX_ARR_LEN).shr(9) % 4

            // Codes 1, 2 and 3 map to 160, 240 and 320. Every other result, including 0, gives
            // Int.MAX_VALUE.
            return when (i) {
                1 -> {
                    160
                }
                2 -> {
                    240
                }
                3 -> {
                    320
                }
                else -> Int.MAX_VALUE
            }
        }


    }
}
