/*
 * Shared mutable defaults held in a companion object. Both tone types start as SYSTEM and both app
 * tone counts start at 1.
 */
package com.elvalio.itelmobiledialer.config

import com.elvalio.itelmobiledialer.types.DefaultToneType

class ToneConfig {
    companion object {
        var defaultRingToneType: DefaultToneType = DefaultToneType.SYSTEM
        var defaultMessageToneType: DefaultToneType = DefaultToneType.SYSTEM
        var appRingToneCount: Int = 1
        var appMessageToneCount: Int = 1
    }
}
