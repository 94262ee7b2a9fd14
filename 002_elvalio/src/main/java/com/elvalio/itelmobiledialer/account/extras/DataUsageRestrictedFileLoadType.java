package com.elvalio.itelmobiledialer.account.extras;

/** How files held back by the data-usage setting are to be loaded (sent as an extra, so Serializable as enums are). */
public enum DataUsageRestrictedFileLoadType {
    /** This one file, whatever the data-usage setting says. */
    LOAD_SINGLE_FORCED
}
