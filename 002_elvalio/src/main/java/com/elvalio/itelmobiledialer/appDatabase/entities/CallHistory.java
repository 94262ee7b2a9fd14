package com.elvalio.itelmobiledialer.appDatabase.entities;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Room table "log": one call (outgoing, incoming, missed, call-through or group call, as CallLog.CallLogType
 * numbers them). groupid came with schema version 3.
 */
@Entity(tableName = "log")
public class CallHistory {
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    public long id;

    @ColumnInfo(name = "number")
    public String number;

    @ColumnInfo(name = "name")
    public String name;

    @ColumnInfo(name = "call_id")
    public String callId;

    @ColumnInfo(name = "type")
    public int type;

    @ColumnInfo(name = "date")
    public long time;

    @ColumnInfo(name = "duration")
    public long duration;

    @ColumnInfo(name = "is_video")
    public boolean isVideoCall;

    @ColumnInfo(name = "record_file_path")
    public String recordFilePath;

    @ColumnInfo(name = "groupid")
    public String groupId;
}
