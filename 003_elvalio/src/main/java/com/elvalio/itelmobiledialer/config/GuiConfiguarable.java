/*
 * Lets an implementing class supply one Android layout resource ID, annotated @LayoutRes.
 */
package com.elvalio.itelmobiledialer.config;

import androidx.annotation.LayoutRes;

public interface GuiConfiguarable {
    @LayoutRes
    int getLayout();
}
