/*
 * Content URIs for the app's local tables, one per path segment, all under an authority equal to
 * the app's package name, so a ContentResolver only reaches them through a provider registered
 * with that authority. Every field is computed during static class initialisation, so
 * AppContext.getAccess() must already return a context the first time any of these constants is
 * read.
 */
package com.elvalio.itelmobiledialer.xdatabase;

import android.net.Uri;

import com.elvalio.itelmobiledialer.util.AppContext;

public class DatabaseUris {
    /**
     * Each constant differs only in its final path segment, which selects the table or view that
     * the provider serves.
     */
    public final static Uri CALL_LOG_URI = Uri.parse("content://" + AppContext.getAccess().getContext().getPackageName() + "/log");
    public final static Uri SMS_LOG_URI = Uri.parse("content://" + AppContext.getAccess().getContext().getPackageName() + "/sms_log");
    public final static Uri SUBSCRIBER_URI = Uri.parse("content://" + AppContext.getAccess().getContext().getPackageName() + "/subscriber");
    public final static Uri MESSAGE_URI = Uri.parse("content://" + AppContext.getAccess().getContext().getPackageName() + "/messages");
    public final static Uri MESSAGE_HISTORY_URI = Uri.parse("content://" + AppContext.getAccess().getContext().getPackageName() + "/messages_history");
    public final static Uri TOP_UP_LOG_URI = Uri.parse("content://" + AppContext.getAccess().getContext().getPackageName() + "/topuplog");
    public final static Uri RECHARGE_URI = Uri.parse("content://" + AppContext.getAccess().getContext().getPackageName() + "/recharge_table");
    public final static Uri CONTACTS_URI = Uri.parse("content://" + AppContext.getAccess().getContext().getPackageName() + "/contacts");
    public final static Uri BLOCK_URI = Uri.parse("content://" + AppContext.getAccess().getContext().getPackageName() + "/block");
    public final static Uri MESSAGE_STATUS_URI = Uri.parse("content://" + AppContext.getAccess().getContext().getPackageName() + "/message_status");
    public final static Uri RATE_TABLE_URI = Uri.parse("content://" + AppContext.getAccess().getContext().getPackageName() + "/rate_table");
    public final static Uri GROUP_URI = Uri.parse("content://" + AppContext.getAccess().getContext().getPackageName() + "/group_table");
    public final static Uri DID_TABLE_URI = Uri.parse("content://" + AppContext.getAccess().getContext().getPackageName() + "/did_table");
    public final static Uri BURN_MESSAGE_INFO_URI = Uri.parse("content://" + AppContext.getAccess().getContext().getPackageName() + "/burn_message_info");
}
