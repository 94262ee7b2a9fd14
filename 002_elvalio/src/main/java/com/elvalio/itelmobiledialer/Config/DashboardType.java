/*
 * Dashboard layout choices; the dialer setup picks FOX.
 */
package com.elvalio.itelmobiledialer.Config;

public enum DashboardType {
    ANT,
    BEE,
    CAT,
    DOG,
    ELEPHANT,
    FOX,
    GIRAFFE,
    HORSE,
    TELEPORT,
    EXPRESSCLOUDTALK
}
