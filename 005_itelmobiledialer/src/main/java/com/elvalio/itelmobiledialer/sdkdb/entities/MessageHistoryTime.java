/*
 * Room row for one chat's fetched range. The id is a caller-given primary key, not generated, so
 * inserting two rows with id 0 makes the second replace the first.
 */
package com.elvalio.itelmobiledialer.sdkdb.entities;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Date;

/** One fetched-history range (from..to) of one chat. */
@Entity(tableName = "messageHistoryTimeline")
public class MessageHistoryTime {
    @PrimaryKey
    @ColumnInfo(name = "id")
    public long id;

    /**
     * Defaults to empty because the column is non-null.
     */
    @NonNull
    @ColumnInfo(name = "group_or_user")
    public String groupOrUser = "";

    /**
     * Date columns rely on the Date-to-Long converter.
     */
    @ColumnInfo(name = "from_date")
    public Date fromDate;

    @ColumnInfo(name = "to_date")
    public Date toDate;

    @ColumnInfo(name = "is_group_chat")
    public boolean isGroupChat;

    public MessageHistoryTime() {
    }
}
