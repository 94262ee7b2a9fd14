/*
 * Names the contact-list modes that decide how a row reacts to taps.
 */
package com.elvalio.itelmobiledialer.contact.list;

public enum ContactType {
    ALL,
    APP,
    FAVORITE,
    BLOCKED,
    NOT_BLOCKED,
    APP_FOR_FORWARD,
    PBX,
    PBX_FROM_SERVER,
    DIAL_PAD
}
