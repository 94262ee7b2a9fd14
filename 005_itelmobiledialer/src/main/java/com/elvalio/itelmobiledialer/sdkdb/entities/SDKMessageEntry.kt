/*
 * Maps one row of the Room table "messages", keyed by callID, and rebuilds a signalling Message
 * from it through toMessage. The msgType and msgStatus enum columns are stored as text through the
 * two nested converter classes, which hand the work to name lookups on MessageType and
 * MessageStatus. Property initialisers set values for objects built in code, while each ColumnInfo
 * defaultValue sets the schema default; the two differ for sequenceNumber (100 in code, 0 in the
 * schema). clone gives a shallow copy and toString a multi-line text listing of the fields.
 */
package com.elvalio.itelmobiledialer.sdkdb.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverter
import androidx.room.TypeConverters

import com.elvalio.itelmobiledialer.signalling.data.MessageStatus
import com.elvalio.itelmobiledialer.signalling.data.MessageType
import com.elvalio.itelmobiledialer.signalling.message.Message
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray

import java.io.Serializable

import kotlin.jvm.Volatile

@Entity(tableName = "messages")
class SDKMessageEntry : Serializable, Cloneable{


    /**
     * Room will not generate this key, so callers must set a distinct callID before inserting;
     * entries left at the empty default would all share one key.
     */
    @PrimaryKey(autoGenerate = false)
    public var callID: String = ""

    @ColumnInfo(defaultValue = "")
    var fromUser: String? = null

    @ColumnInfo(defaultValue = "")
    var user: String? = null

    @ColumnInfo(defaultValue = "")
    var branch: String? = null

    @ColumnInfo(defaultValue = "")
    var fromTag: String? = null

    @ColumnInfo(defaultValue = "")
    var toTag: String? = null

    @ColumnInfo(defaultValue = "")
    var msgContent: String? = null


    @ColumnInfo(defaultValue = "")
    var groupId: String? = ""

    @ColumnInfo(defaultValue = "")
    var groupName: String? = ""

    @ColumnInfo(defaultValue = "")
    var groupType: String? = ""

    @ColumnInfo(defaultValue = "")
    var filePath: String? = ""

    @ColumnInfo(defaultValue = "")
    var groupMembers: String? = null


    @ColumnInfo(defaultValue = "0")
    var timeStamp: Long = 0

    @ColumnInfo(defaultValue = "0")
    var sendInFutureTimeStamp: Long = 0

    @ColumnInfo(defaultValue = "0")
    var oldTimeStamp: Long = 0

    @ColumnInfo(defaultValue = "0")
    var editCount: Int = 0

    @ColumnInfo(defaultValue = "0")
    var e2E: Int = 0

    //initially 100
    @ColumnInfo(defaultValue = "0")
    var sequenceNumber: Int = 100

    /**
     * Volatile makes a write to this flag from one thread visible to reads on other threads
     * without a lock; no other field here has that guarantee.
     */
    @Volatile
    @ColumnInfo(name = "successful", defaultValue = "0")
    var isSuccessful: Boolean = false

    /**
     * Written as text by MessageTypeConverter; rows inserted without this column hold the
     * empty-string schema default, which is read back through MessageType.getTypeFromName.
     */
    @ColumnInfo(defaultValue = "")
    @TypeConverters(MessageTypeConverter::class)
    var msgType: MessageType = MessageType.INVALID

    @ColumnInfo(defaultValue = "")
    @TypeConverters(MessageStatusConverter::class)
    var msgStatus: MessageStatus = MessageStatus.INVALID

    /**
     * When this is true, multiPartNumber must be non-null, because
     * ifSinglePartMessageOrFirstMessageInCaseOfMultipartMessage dereferences it with !! and would
     * throw a NullPointerException.
     */
    @ColumnInfo(name = "multiPart", defaultValue = "0")
    var isMultiPart: Boolean = false

    /**
     * Kept as text, so part numbers are compared as strings: " 1" counts as the first part after
     * trimming, but "01" does not.
     */
    @ColumnInfo(defaultValue = "0")
    var multiPartNumber: String? = null

    /**
     * Both the code default and the schema default treat an entry as decrypted unless something
     * clears the flag.
     */
    @ColumnInfo(name = "decrypted", defaultValue = "1")
    var isDecrypted: Boolean = true

    @ColumnInfo(defaultValue = "")
    var ocid: String? = ""

    @ColumnInfo(defaultValue = "")
    var orgmessage: String? = null

    @ColumnInfo(defaultValue = "")
    var qcid: String? = ""

    @ColumnInfo(defaultValue = "")
    var qMIMEType: String? = ""

    @ColumnInfo(defaultValue = "")
    var msgOriginator: String? = ""

    @ColumnInfo(defaultValue = "0")
    var lastSentTime: Long = 0

    @ColumnInfo(defaultValue = "0")
    var multicast: Short = 0

    @ColumnInfo(defaultValue = "-1")
    var broadCastID: Long = -1

    @ColumnInfo(name = "confideChat", defaultValue = "0")
    var isConfideChat: Boolean = false

    @ColumnInfo(defaultValue = "")
    var confideFileName: String? = ""

    @ColumnInfo(defaultValue = "0")
    var sendOriginalTimestampFlag: Short = 0

    @ColumnInfo(defaultValue = "0")
    var retransmissionCount: Long = 0

    @ColumnInfo(defaultValue = "-1")
    var burnTimerMillis: Long = -1

    @ColumnInfo(defaultValue = "1")
    var fullMessageAvailable: Int = 1

    @ColumnInfo(defaultValue = "0")
    var isMultipartLong: Boolean = false

    /**
     * Any entry that is not multipart counts as true. For multipart entries, only a part number
     * that equals "1" after trimming gives true: for example, "2" gives false. ignoreCase has no
     * effect on a digit.
     */
    fun ifSinglePartMessageOrFirstMessageInCaseOfMultipartMessage(): Boolean {
        return if (isMultiPart) {
            multiPartNumber!!.trim().equals("1", ignoreCase = true)
        } else true
    }

    /**
     * The explicit lowercase-q accessors match the Message.setqMIMEType call used in toMessage.
     * The setter only accepts a non-null value, even though the property itself is nullable.
     */
    fun setqMIMEType(qMIMEType: String) {
        this.qMIMEType = qMIMEType
    }

    fun getqMIMEType(): String? {
        return qMIMEType
    }


    /**
     * super.clone relies on Cloneable and copies the fields shallowly, so the strings and enums
     * are shared with the original. If the call throws, the caller gets a fresh default entry with
     * an empty callID instead of an exception.
     */
    public override fun clone(): Any {
        return try {
            super.clone()

        } catch (e: Exception) {
            return SDKMessageEntry()
        }
    }

    /**
     * Builds a new Message and copies every column into it. Some values go through setters on
     * Message, and some are changed in type or wrapped on the way.
     */
    fun toMessage(): Message {
        val message = Message()
        message.fromUser = this.fromUser
        message.user = this.user
        message.branch = this.branch
        message.fromTag = this.fromTag
        message.toTag = this.toTag
        message.callID = this.callID
        // A null msgContent gives a ByteArray constructed with 2000. Otherwise the argument is the
        // UTF-8 byte length plus 100 before the text is appended: "hello" is 5 bytes, which gives
        // 105.
        if (msgContent == null)
            message.msgContent = ByteArray(2000)
        else
            message.msgContent = ByteArray(msgContent!!.toByteArray().size + 100).append(msgContent)
        message.groupId = this.groupId
        message.groupName = this.groupName
        message.groupType = this.groupType
        message.filePath = this.filePath
        message.groupMembers = this.groupMembers

        message.timeStamp = this.timeStamp
        message.sendInFutureTimeStamp = this.sendInFutureTimeStamp
        message.oldTimeStamp = this.oldTimeStamp
        message.editCount = this.editCount
        message.setE2E(this.e2E)
        message.sequenceNumber = this.sequenceNumber
        message.isSuccessful = this.isSuccessful
        message.msgType = this.msgType
        message.msgStatus = this.msgStatus
        message.setMultiPart(this.isMultiPart)
        message.multiPartNumber = this.multiPartNumber
        message.isDecrypted = this.isDecrypted
        message.ocid = this.ocid
        // Unlike msgContent, orgmessage always uses the fixed 2000 argument, whatever its length,
        // and append receives the value even when it is null.
        message.orgmessage = ByteArray(2000).append(orgmessage)
        message.qcid = this.qcid
        message.setqMIMEType(this.qMIMEType)
        message.msgOriginator = this.msgOriginator
        message.lastSentTime = this.lastSentTime
        message.multicast = this.multicast
        message.broadCastID = this.broadCastID
        // Message takes the confide flag as an Int, so true becomes 1 and false becomes 0.
        message.setIsConfideChat(if(this.isConfideChat) 1 else 0)
        message.setConfideFileName(this.confideFileName)
        message.setSendOriginalTimestampFlag(this.sendOriginalTimestampFlag)
        message.retransmissionCount = this.retransmissionCount
        message.burnTimerMillis = this.burnTimerMillis
        message.fullMessageAvailable = this.fullMessageAvailable
        message.isMultipartLong = this.isMultipartLong

        return message
    }

    /**
     * Puts each field on its own tab-indented line, with string fields wrapped in single quotes.
     * Null fields print as the text null.
     */
    override fun toString(): String {
        return "MessageTable{" +
                "\n\tfromUser='" + fromUser + '\''.toString() +
                ", \n\tuser='" + user + '\''.toString() +
                ", \n\tbranch='" + branch + '\''.toString() +
                ", \n\tfromTag='" + fromTag + '\''.toString() +
                ", \n\ttoTag='" + toTag + '\''.toString() +
                ", \n\tcallID='" + callID + '\''.toString() +
                ", \n\tmsgContent='" + msgContent + '\''.toString() +
                ", \n\tgroupId='" + groupId + '\''.toString() +
                ", \n\tgroupName='" + groupName + '\''.toString() +
                ", \n\tgroupType='" + groupType + '\''.toString() +
                ", \n\tfilePath='" + filePath + '\''.toString() +
                ", \n\tgroupMembers='" + groupMembers + '\''.toString() +
                ", \n\ttimeStamp=" + timeStamp +
                ", \n\tsendInFutureTimeStamp=" + sendInFutureTimeStamp +
                ", \n\toldTimeStamp=" + oldTimeStamp +
                ", \n\teditCount=" + editCount +
                ", \n\te2e=" + e2E +
                ", \n\tsequenceNumber=" + sequenceNumber +
                ", \n\tisSuccessful=" + isSuccessful +
                ", \n\tmsgType=" + msgType +
                ", \n\tmsgStatus=" + msgStatus +
                ", \n\tmultiPart=" + isMultiPart +
                ", \n\tmultiPartNumber='" + multiPartNumber + '\''.toString() +
                ", \n\tisDecrypted=" + isDecrypted +
                ", \n\tocid='" + ocid + '\''.toString() +
                ", \n\torgmessage='" + orgmessage + '\''.toString() +
                ", \n\tqcid='" + qcid + '\''.toString() +
                ", \n\tqMIMEType='" + qMIMEType + '\''.toString() +
                ", \n\tmsgOriginator='" + msgOriginator + '\''.toString() +
                ", \n\tlastSentTime=" + lastSentTime +
                ", \n\tmulticast=" + multicast +
                ", \n\tbroadCastID=" + broadCastID +
                ", \n\tisConfideChat=" + isConfideChat +
                ", \n\tconfideFileName='" + confideFileName + '\''.toString() +
                ", \n\tsendOriginalTimestampFlag=" + sendOriginalTimestampFlag +
                ", \n\tretransmissionCount=" + retransmissionCount +
                ", \n\tburnTimerMillis=" + burnTimerMillis +
                ", \n\tfullMessageAvailable=" + fullMessageAvailable +
                ", \n\tisMultipartLong=" + isMultipartLong + "\n"+'}'.toString()
    }

    /**
     * Room calls fromMsgType when writing a row and toMsgType when reading one. The field-level
     * TypeConverters annotation limits the converter to msgType.
     */
    class MessageTypeConverter {
        @TypeConverter
        fun fromMsgType(value: MessageType?): String {
            return MessageType.getNameFromType(value)
        }

        @TypeConverter
        fun toMsgType(name: String?): MessageType {
            return MessageType.getTypeFromName(name)
        }

    }

    /**
     * Works the same way as MessageTypeConverter, but for msgStatus: statuses are stored as the
     * names returned by MessageStatus.getNameFromStatus and are restored with getStatusFromName.
     */
    class MessageStatusConverter {
        @TypeConverter
        fun fromMsgStatus(value: MessageStatus?): String {
            return MessageStatus.getNameFromStatus(value)
        }

        @TypeConverter
        fun toMsgStatus(name: String?): MessageStatus {
            return MessageStatus.getStatusFromName(name)
        }
    }
}
