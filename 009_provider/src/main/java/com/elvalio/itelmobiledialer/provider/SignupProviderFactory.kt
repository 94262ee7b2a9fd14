/*
 * Maps each provider type to a new SignupProvider bound to the given activity; every call builds a
 * fresh instance.
 */
package com.elvalio.itelmobiledialer.provider

import android.app.Activity

object SignupProviderFactory {

    enum class ProviderTypes {
        FIREBASE_AUTH,
        HUAWEI_AUTH
    }

    fun getProvider(type: ProviderTypes, activity: Activity): SignupProvider {
        return when (type) {
            ProviderTypes.HUAWEI_AUTH -> SignupProviderHuaweiAuth(activity)
            ProviderTypes.FIREBASE_AUTH -> SignupProviderFirebaseAuth(activity)
        }
    }


}
