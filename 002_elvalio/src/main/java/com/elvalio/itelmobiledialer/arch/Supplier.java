/*
 * Static helpers that read a string or color resource through the application-wide context from
 * AppContext, for code that holds no Context of its own.
 */
package com.elvalio.itelmobiledialer.arch;

import androidx.core.content.ContextCompat;

import com.elvalio.itelmobiledialer.util.AppContext;

/** Resources for code that has no context at hand. */
public final class Supplier {
    private Supplier() {
    }

    public static String getString(int resId) {
        return AppContext.getAccess().getContext().getString(resId);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(AppContext.getAccess().getContext(), resId);
    }
}
