package com.elvalio.itelmobiledialer.config

import com.elvalio.itelmobiledialer.signalling.data.PresenceState

object PresenceStatusConfigurator {
    // Holds indexes (to find enabled statuses in PresenceState enum)
    @JvmStatic
    var indexes: List<Int> = emptyList()

    // Readable labels shown in the UI
    @JvmStatic
    var statusListUI: List<String> = emptyList()

    // Keys used for publishing the status
    @JvmStatic
    var statusListForPublish: List<String> = listOf(
        "available",
        "busy",
        "away",
        "donotdisturb",
        "voicemail"
    )

    // Holds the timer flags
    @JvmStatic
    var hasTimer: List<Boolean> = listOf(false, true, true, true)

    @JvmStatic
    fun newBuilder(): Builder = Builder()

    class Builder {
        private val builderIndexes = mutableListOf<Int>()

        private val builderStatusListUI = mutableListOf<String>()
        private val hasTimerForBuilder = mutableListOf<Boolean>()

        fun addStatusOption(status: Int, displayName: String, hasTimer: Boolean): Builder {
            builderIndexes.add(status)
            builderStatusListUI.add(displayName)
            hasTimerForBuilder.add(hasTimer)
            return this
        }

        // Overwrites the shared global lists. Index i in indexes, statusListUI,
        // statusListForPublish and hasTimer all describe the same option, so they must stay the
        // same length and order.
        fun build(): PresenceStatusConfigurator {

            // 1. Update the indexes
            indexes = builderIndexes.toList()

            // 2. Calculate and update statusListForPublish
            // Map the integer index to the PresenceState enum and use its .text property.
            statusListForPublish = builderIndexes.map { statusIndex ->
                val state: PresenceState = PresenceState.getState(statusIndex)
                // The publish key comes from PresenceState, not from the display name, so UI
                // labels can change without changing what is published.
                return@map state.text
            }

            // 3. Update the public lists for the UI (Labels and Timer flags)
            statusListUI = builderStatusListUI.toList()
            // These are copies, so adding options to this builder later does not change the
            // published lists until build runs again.
            hasTimer = hasTimerForBuilder.toList()
            return PresenceStatusConfigurator
        }
    }
}
