package com.elvalio.itelmobiledialer.Config;

/** How picked contacts show: as heads or as chips. */
public enum ContactPickerType {
    Head,
    Chip
}
