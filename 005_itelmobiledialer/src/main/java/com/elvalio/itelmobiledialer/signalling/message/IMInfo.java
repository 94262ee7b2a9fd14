/*
 * Holds the fields of one instant message on its way out, together with a retry counter that
 * limits resends. Every setter except setEditIM returns this, so values can be chained, for
 * example new IMInfo().setReceiver(r).setMsg(m). toString() prints each field on its own line.
 * Fields are package-private, so classes in this package can also read and write them directly.
 */
package com.elvalio.itelmobiledialer.signalling.message;

import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;

public class IMInfo {
	/**
	 * Number of retries that isInRetryLimit() allows; each call uses one.
	 */
	public static final int MAX_RETRY_COUNT = 2;
	/**
	 * Starts at 0 and is only ever increased, by isInRetryLimit(); nothing here resets it.
	 */
	int retry_count;
	/**
	 * These object fields stay null until set, and toString() then prints them as null.
	 */
	String receiver, msg, callID, msgOriginator, qcid, qMimeType, confideFileName;
	boolean isGroup;
	ByteArray orgMsg;
	/**
	 * Primitive fields default to 0 or false unless a setter is called.
	 */
	long timestamp, iTelBurnAfterInSecond, sendTimeStamp, oldTimeStamp;
	int editCount, confideChat, e2e;
	short sendOriginalTimestampFlag;
	boolean isConfide;
	short multicast;
	int isEditIM;

	String filePath;

	/**
	 * Returns the stored int flag as it is.
	 */
	public int isEditIM() {
		return isEditIM;
	}

	/**
	 * Unlike the other setters it returns void, so it cannot sit in a setter chain.
	 */
	public void setEditIM(int editIM) {
		isEditIM = editIM;
	}

	public String getFilePath() {
		return filePath;
	}

	public IMInfo setFilePath(String filePath) {
		this.filePath = filePath;
		return this;
	}

	/**
	 * Only the retry count is set here; every other field keeps its default.
	 */
	public IMInfo() {
		retry_count = 0;
	}

	/**
	 * Increments first and then compares, so every call changes state. With MAX_RETRY_COUNT at 2,
	 * the first and second calls return true (counts 1 and 2), and the third and later calls
	 * return false.
	 */
	public boolean isInRetryLimit() {
		retry_count += 1;

		return retry_count <= MAX_RETRY_COUNT;
	}

	public String getReceiver() {
		return receiver;
	}

	public IMInfo setReceiver(String receiver) {
		this.receiver = receiver;
		return this;
	}

	public String getMsg() {
		return msg;
	}

	public IMInfo setMsg(String msg) {
		this.msg = msg;
		return this;
	}

	public String getCallID() {
		return callID;
	}

	public IMInfo setCallID(String callID) {
		this.callID = callID;
		return this;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public IMInfo setTimestamp(long timestamp) {
		this.timestamp = timestamp;
		return this;
	}

	public int getEditCount() {
		return editCount;
	}

	public IMInfo setEditCount(int editCount) {
		this.editCount = editCount;
		return this;
	}

	public short getMulticast() {
		return multicast;
	}

	public IMInfo setMulticast(short multicast) {
		this.multicast = multicast;
		return this;
	}

	public boolean isGroup() {
		return isGroup;
	}

	public IMInfo setGroup(boolean group) {
		isGroup = group;
		return this;
	}

	public int getConfideChat() {
		return confideChat;
	}

	public IMInfo setConfideChat(int confideChat) {
		this.confideChat = confideChat;
		return this;
	}

	public ByteArray getOrgMsg() {
		return orgMsg;
	}

	/**
	 * Stores the given ByteArray reference as it is.
	 */
	public IMInfo setOrgMsg(ByteArray orgMsg) {
		this.orgMsg = orgMsg;
		return this;
	}

	public String getMsgOriginator() {
		return msgOriginator;
	}

	public IMInfo setMsgOriginator(String msgOriginator) {
		this.msgOriginator = msgOriginator;
		return this;
	}

	public String getQcid() {
		return qcid;
	}

	public IMInfo setQcid(String qcid) {
		this.qcid = qcid;
		return this;
	}

	public String getqMimeType() {
		return qMimeType;
	}

	public IMInfo setqMimeType(String qMimeType) {
		this.qMimeType = qMimeType;
		return this;
	}

	public short getSendOriginalTimestampFlag() {
		return sendOriginalTimestampFlag;
	}

	public IMInfo setSendOriginalTimestampFlag(short sendOriginalTimestampFlag) {
		this.sendOriginalTimestampFlag = sendOriginalTimestampFlag;
		return this;
	}

	public long getiTelBurnAfterInSecond() {
		return iTelBurnAfterInSecond;
	}

	public IMInfo setiTelBurnAfterInSecond(long iTelBurnAfterInSecond) {
		this.iTelBurnAfterInSecond = iTelBurnAfterInSecond;
		return this;
	}

	public int getE2e() {
		return e2e;
	}

	public IMInfo setE2e(int e2e) {
		this.e2e = e2e;
		return this;
	}

	public long getSendTimeStamp() {
		return sendTimeStamp;
	}

	public IMInfo setSendTimeStamp(long sendTimeStamp) {
		this.sendTimeStamp = sendTimeStamp;
		return this;
	}

	public long getOldTimeStamp() {
		return oldTimeStamp;
	}

	public IMInfo setOldTimeStamp(long oldTimeStamp) {
		this.oldTimeStamp = oldTimeStamp;
		return this;
	}

	public boolean isConfide() {
		return isConfide;
	}

	public IMInfo setConfide(boolean confide) {
		isConfide = confide;
		return this;
	}

	public String getConfideFileName() {
		return confideFileName;
	}

	public IMInfo setConfideFileName(String confideFileName) {
		this.confideFileName = confideFileName;
		return this;
	}

	/**
	 * Builds a multi-line dump that starts with retry_count; msg and orgMsg are appended as they
	 * are, so the output carries the message content.
	 */
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("IMInfo{");
		sb.append("retry_count=").append(retry_count);
		sb.append(",\n receiver='").append(receiver).append('\'');
		sb.append(",\n msg='").append(msg).append('\'');
		sb.append(",\n callID='").append(callID).append('\'');
		sb.append(",\n timestamp=").append(timestamp);
		sb.append(",\n editCount=").append(editCount);
		sb.append(",\n isGroup=").append(isGroup);
		sb.append(",\n confideChat=").append(confideChat);
		sb.append(",\n orgMsg=").append(orgMsg);
		sb.append(",\n msgOriginator='").append(msgOriginator).append('\'');
		sb.append(",\n qcid='").append(qcid).append('\'');
		sb.append(",\n qMimeType='").append(qMimeType).append('\'');
		sb.append(",\n sendOriginalTimestampFlag=").append(sendOriginalTimestampFlag);
		sb.append(",\n iTelBurnAfterInSecond=").append(iTelBurnAfterInSecond);
		sb.append(",\n e2e=").append(e2e);
		sb.append(",\n sendTimeStamp=").append(sendTimeStamp);
		sb.append(",\n oldTimeStamp=").append(oldTimeStamp);
		sb.append(",\n isConfide=").append(isConfide);
		sb.append(",\n confideFileName='").append(confideFileName).append('\'');
		sb.append(",\n multicast=").append(multicast);
		sb.append(",\n isEditIM=").append(isEditIM);
		sb.append(",\n filePath='").append(filePath).append('\'');
		sb.append('}');
		return sb.toString();
	}
}
