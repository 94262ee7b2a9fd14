package com.elvalio.itelmobiledialer.imbackend.database;

/**
 * Raise only together with a new migration, or existing data is wiped.
 */
public class WssDatabaseDefaults {

    // Room schema version of WSSDatabase
    public static final int CURRENT_VERSION = 4;
}
