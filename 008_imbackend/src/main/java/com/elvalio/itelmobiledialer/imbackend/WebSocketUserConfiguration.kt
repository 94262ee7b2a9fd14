/*
 * Holds a web socket user's credentials, device id and feature flags. The values are copied once
 * from a mutable Builder when build is called. After that every field is read-only except
 * dynamicDataHook, which UserDataManager reads to get the clock adjustment.
 */
package com.elvalio.itelmobiledialer.imbackend

import com.elvalio.itelmobiledialer.signalling.signalListeners.DynamicDataHook

class WebSocketUserConfiguration private constructor(builder: Builder) {
    val username: String
    val password: String
    val imei: String
    val e2eFeature: Boolean
    val historyFetch: Boolean
    /**
     * This stays mutable so the hook can be replaced after build. When it is null, UserDataManager
     * uses a time adjustment of 0.
     */
    var dynamicDataHook: DynamicDataHook? = null
    init {
        username = builder.username
        password = builder.password
        imei = builder.imei
        e2eFeature = builder.e2eFeature
        historyFetch = builder.historyFetch
        dynamicDataHook = builder.dynamicDataHook
    }

    class Builder {
        var username: String = ""
        var password: String = ""
        var imei: String = ""
        /**
         * Both flags default to true and the strings default to empty, so a Builder with nothing
         * set still builds.
         */
        var historyFetch=true
        var e2eFeature = true
        var dynamicDataHook: DynamicDataHook? = null
        fun build(): WebSocketUserConfiguration {
            return WebSocketUserConfiguration(this)
        }
        /**
         * Returns the same Builder so calls can be chained before build.
         */
        fun setDynamicDataHookFromDialerService(dynamicDataHookInput: DynamicDataHook): Builder {
            this.dynamicDataHook = dynamicDataHookInput

            return this
        }
    }
}
