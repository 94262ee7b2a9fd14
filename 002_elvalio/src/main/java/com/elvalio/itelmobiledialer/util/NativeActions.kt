/*
 * Opens the platform's email, dialer and SMS screens through intents for a given address or
 * number. Calls and SMS first add a leading plus sign to the number, and SMS picks its intent by
 * API level, aiming it at the default SMS app when the platform names one.
 */
package com.elvalio.itelmobiledialer.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Telephony
import com.elvalio.itelmobiledialer.arch.Supplier
import com.elvalio.material.R

@Suppress("NAME_SHADOWING")
class NativeActions {
    companion object {
        fun sendEmail(context: Context, email: String?) {
            // A null address opens nothing and tells the user nothing.
            if (email != null) {
                val emailIntent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null))

                context.startActivity(
                    Intent.createChooser(
                        emailIntent,
                        Supplier.getString(R.string.email)
                    )
                )
            }
        }

        fun startGsmCall(context: Context, number: String) {
            // A number without a leading plus gets one, so 123 becomes +123, while +123 stays as
            // it is.
            val number = number.let { if (!it.startsWith("+")) "+$it" else it }

            // ACTION_DIAL only fills in the dialer, so the user must still place the call.
            val callIntent = Intent(Intent.ACTION_DIAL)
            callIntent.data = Uri.parse("tel:$number")

            context.startActivity(
                Intent.createChooser(
                    callIntent,
                    Supplier.getString(R.string.call)
                )
            )
        }

        @SuppressLint("ObsoleteSdkInt")
        fun sendSMS(context: Context, number: String) {
            val number = number.let { if (!it.startsWith("+")) "+$it" else it }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                val uri = Uri.parse(String.format("smsto:%s", number))

                val defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(context)

                val intent = Intent(Intent.ACTION_SEND).apply {
                    data = uri
                    putExtra("address", number)
                    type = "text/plain"
                }

                // Without a default SMS app the user sees a toast, yet the intent is still started
                // with no target package.
                if (defaultSmsPackageName != null) {
                    intent.setPackage(defaultSmsPackageName)
                } else {
                    I.toast(Supplier.getString(R.string.error_no_sms_service))
                }

                context.startActivity(intent)
            } else {
                // Before KitKat there is no default-SMS lookup, so the legacy mms-sms type with an
                // address extra is used.
                val callIntent = Intent(Intent.ACTION_VIEW)
                callIntent.type = "vnd.android-dir/mms-sms"
                callIntent.putExtra("address", number)
                context.startActivity(callIntent)
            }
        }
    }
}
