package com.elvalio.itelmobiledialer.customview.dialog;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

/** The app's alert dialogs start here, on the activity's (app) theme. */
public class DialogFactory {
    public static AlertDialog.Builder getDialogBuilder(Activity activity) {
        return new AlertDialog.Builder(activity);
    }
}
