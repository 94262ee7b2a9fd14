package com.elvalio.itelmobiledialer.appDatabase.entities;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Room table "messages": one IM (one-to-one when groupid is empty, else a group message), keyed by its call id.
 * The column names are the ones the SDK reads from the failed long-IM cursors (groupid, number, filepath,
 * callerid, messagecontent, messagetype, is_encrypted, date). A long message keeps its whole text in
 * long_message.
 */
@Entity(tableName = "messages")
public class Message {
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "callerid")
    public String callerId = "";

    @ColumnInfo(name = "number")
    public String number;

    @ColumnInfo(name = "groupid")
    public String groupId;

    @ColumnInfo(name = "messagecontent")
    public String content;

    @ColumnInfo(name = "long_message")
    public String longMessage;

    @ColumnInfo(name = "filepath")
    public String filePath;

    @ColumnInfo(name = "quote_data")
    public String quoteData;

    @ColumnInfo(name = "quote_from_user")
    public String quoteFromUser;

    @ColumnInfo(name = "ocid")
    public String ocid;

    @ColumnInfo(name = "qcid")
    public String qcid;

    @ColumnInfo(name = "confide_file_name")
    public String confideFileName;

    @ColumnInfo(name = "date")
    public long time;

    @ColumnInfo(name = "recv_date")
    public long recvTime;

    @ColumnInfo(name = "future_send_time")
    public long futureSendTime;

    @ColumnInfo(name = "burn_timer_millis")
    public long burnTimerMillis;

    @ColumnInfo(name = "messagetype")
    public int type;

    @ColumnInfo(name = "status")
    public int status;

    @ColumnInfo(name = "delivery_status")
    public int deliveryStatus;

    @ColumnInfo(name = "is_encrypted")
    public int isEncrypted;

    @ColumnInfo(name = "edit_count")
    public int editCount;

    @ColumnInfo(name = "is_ready_for_view")
    public int isReadyForView;

    @ColumnInfo(name = "send_original_timestamp_flag")
    public int sendOriginalTimestampFlag;

    @ColumnInfo(name = "is_confide")
    public boolean isConfide;
}
