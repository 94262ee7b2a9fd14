package com.elvalio.itelmobiledialer.util;

import androidx.core.content.FileProvider;

/** The app's FileProvider (authority "<package>.provider", paths in res/xml/provider_paths.xml). */
public class GenericFileProvider extends FileProvider {
}
