/*
 * Keeps one shared GuiType for the access number window, starting at GuiType.Base until
 * configureWindowCategory replaces it.
 */
package com.elvalio.itelmobiledialer.config;

import com.elvalio.itelmobiledialer.Config.GuiType;

public class AccessNumberWindowConfiguration {

    private static GuiType windowCategory = GuiType.Base;

    public static void configureWindowCategory(GuiType guiType) {
        windowCategory = guiType;
    }

    public static GuiType getWindowCategory() {
        return windowCategory;
    }
}
