package com.elvalio.droidrecorder;

import com.elvalio.logger.Timber;

/** Logs who called: the current thread's stack under a tag, for tracing device set-up and release. */
public class StackTracePrinter {
    public static void printStackTrace(String tag) {
        StringBuilder trace = new StringBuilder(tag);
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        for (int i = 3; i < stack.length; i++) trace.append("\n\tat ").append(stack[i]);
        Timber.d("%s", trace);
    }
}
