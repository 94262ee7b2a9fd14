package com.elvalio.itelmobiledialer.util;

import java.util.Locale;

/** File name helpers. */
public class FileUtil {
    /**
     * The extension (lower case, without the dot) of the last path segment of a URL or path, ignoring any query or
     * fragment; "" when the name has none. Unlike MimeTypeMap's version it accepts names with spaces and other
     * characters a file may hold.
     */
    public static String getFileExtensionFromUrl(String url) {
        if (url == null) return "";
        int cut = url.indexOf('#');
        if (cut >= 0) url = url.substring(0, cut);
        cut = url.indexOf('?');
        if (cut >= 0) url = url.substring(0, cut);
        String name = url.substring(url.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot + 1).toLowerCase(Locale.ROOT) : "";
    }
}
