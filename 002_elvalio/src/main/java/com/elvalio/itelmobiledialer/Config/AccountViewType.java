package com.elvalio.itelmobiledialer.Config;

/** The account page's layout, kept in preferences and picked in ChangeDashboardActivity. */
public enum AccountViewType {
    MINI,
    MAXI
}
