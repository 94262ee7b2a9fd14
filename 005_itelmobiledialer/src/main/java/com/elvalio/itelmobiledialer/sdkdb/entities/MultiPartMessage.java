/*
 * Room row for one part. callerid, unique per part, is the primary key, while calleridlocal ties
 * all parts of one message together.
 */
package com.elvalio.itelmobiledialer.sdkdb.entities;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Date;

/** One part of an IM that was split into several SIP MESSAGEs. */
@Entity(tableName = "multipartmessages")
public class MultiPartMessage {
    /**
     * Neither key nor generated, so _id holds whatever the caller sets, 0 by default.
     */
    @ColumnInfo(name = "_id")
    public long _id;

    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "callerid")
    public String callerId = "";

    @ColumnInfo(name = "calleridlocal")
    public String callerIdLocal;

    @NonNull
    @ColumnInfo(name = "number")
    public String number = "";

    @NonNull
    @ColumnInfo(name = "groupid")
    public String groupId = "";

    @ColumnInfo(name = "from_tag")
    public String fromTag;

    /**
     * Non-null columns get empty or epoch defaults, so a row built without them still inserts.
     */
    @NonNull
    @ColumnInfo(name = "date")
    public Date date = new Date(0);

    @ColumnInfo(name = "multipart_number")
    public int multipartNumber;

    @ColumnInfo(name = "is_decrypted")
    public boolean isDecrypted;

    @ColumnInfo(name = "total_parts")
    public int totalParts;

    @ColumnInfo(name = "is_outgoing")
    public boolean isOutgoing;

    @NonNull
    @ColumnInfo(name = "messagecontent")
    public String messageContent = "";

    public MultiPartMessage() {
    }
}
