/*
 * Logs the device model and brand, then asks AutoStartHelper to show the auto-start dialog, but
 * only when it reports a handled brand with its vendor package installed.
 * AutoStartHelper.initialize must already have run.
 */
package com.elvalio.itelmobiledialer.pushhelper;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.os.Build;

import timber.log.Timber;

public class ShowSingleDialog {

    public void showSinglePopup(Context context) {
        String myDeviceModel = Build.MODEL;
        String brand = Build.BRAND.toUpperCase();
        Timber.e("device name: " + myDeviceModel + " brand" + brand);

        if (AutoStartHelper.shouldShowAutoStartPopup(context))
            showPopUp(context);
    }

    private void showPopUp(Context context) {
        try {
            AutoStartHelper.getAutoStartPermission(context);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
