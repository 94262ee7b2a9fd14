/*
 * Accepts an AppConfig only when its apiKey is neither null nor the exact empty string, so a key
 * of only spaces still passes.
 */
package com.elvalio.itelmobiledialer.validation

import com.elvalio.itelmobiledialer.AppConfig

class AppConfigValidator {
    companion object {
        fun validateAppConfig(appConfig: AppConfig) : Boolean {
            return appConfig.apiKey != "" && appConfig.apiKey != null
        }
    }

}
