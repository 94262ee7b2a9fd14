/*
 * Holds two static call-GUI entry points, startDialogActivity and get, and keeps no state.
 */
package com.elvalio.itelmobiledialer.callwrapper;

import org.jetbrains.annotations.NotNull;

public class CallWrappperGUI {

    public CallWrappperGUI() {
    }

    public static void startDialogActivity() {

    }

    @NotNull
    public static Object get() {
        return null;
    }

}
