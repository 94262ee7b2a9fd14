/*
 * Holds a websocket user's credentials, device identifier, end-to-end flag and optional data hook.
 * Values are copied once from a mutable Builder, whose constructor is private to this class, so
 * build() is the only way to create one.
 */
package com.elvalio.itelmobiledialer.websocket

import com.elvalio.itelmobiledialer.signalling.signalListeners.DynamicDataHook

class WebSocketUserConfiguration private constructor(builder: Builder) {
    val username: String
    val password: String
    val imei: String
    val e2eFeature: Boolean
    var dynamicDataHook: DynamicDataHook? // Dialer Service implements DynamicDataHook and is set as dynamicDataHook through the builder.

    class Builder {
        var username = ""
        var password = ""
        var imei = ""
        // End-to-end is on unless the caller turns it off before build().
        var e2eFeature = true
        var dynamicDataHook: DynamicDataHook? = null
        fun build(): WebSocketUserConfiguration {
            return WebSocketUserConfiguration(this)
        }

        fun setDynamicDataHookFromDialerService(dynamicDataHookInput: DynamicDataHook): Builder {
            dynamicDataHook = dynamicDataHookInput
            return this
        }
    }

    /**
     * Copies the builder's current values, so later changes to the builder do not affect a built
     * configuration.
     */
    init {
        username = builder.username
        password = builder.password
        imei = builder.imei
        e2eFeature = builder.e2eFeature
        dynamicDataHook = builder.dynamicDataHook
    }
}
