package com.elvalio.itelmobiledialer.signalling.sipUtil;

import com.elvalio.logger.Timber;

/** Traces the code path: each call logs the class, method and line it was called from. */
public class Voldemort {
    public static void avrakaDavra() {
        Timber.tag("Voldemort").d(callSite());
    }

    public static void avrakaDavra(String message) {
        Timber.tag("Voldemort").d("%s %s", callSite(), message);
    }

    private static String callSite() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        StackTraceElement caller = stack.length > 2 ? stack[2] : stack[stack.length - 1];
        return caller.getClassName() + "." + caller.getMethodName() + ":" + caller.getLineNumber();
    }
}
