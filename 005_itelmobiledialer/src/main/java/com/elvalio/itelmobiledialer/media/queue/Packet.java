/*
 * Holds one audio packet as a byte array plus the start and end offsets of its payload, its
 * sequence number and a codec id. getAudioFrame turns that payload slice into an AudioFrame for
 * playback.
 */
package com.elvalio.itelmobiledialer.media.queue;

import com.elvalio.itelmobiledialer.media.controller.audio.AudioFrame;
import com.elvalio.itelmobiledialer.signalling.call.CallConstants;

public class Packet {

	private int sequenceNo;
	private int length;
	private int payloadEndPosition = 0;
	private int payloadStartPosition = 0;
	private int bufferOffset = 0;
	private byte[] data;
	private int codec = 18;

	public Packet(int length) {
		// A sequence number of -1 is the initial value until setSequenceNo is called.
		this.sequenceNo = -1;
		this.length = length;
		data = new byte[length];
	}

	public Packet(byte[] data) {
		this.sequenceNo = -1;
		this.length = data.length;
		// Keeps the caller's array itself, so later writes to either side are shared.
		this.data = data;
	}

	public Packet(int sequenceNo, int length, byte[] data) {
		this.sequenceNo = sequenceNo;
		this.length = length;
		this.data = data;
	}

	public int getSequenceNo() {
		return sequenceNo;
	}

	public void setSequenceNo(int sequenceNo) {
		this.sequenceNo = sequenceNo;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public int getPayloadEndPosition() {
		return payloadEndPosition;
	}

	public void setPayloadEndPosition(int payloadEndPosition) {
		this.payloadEndPosition = payloadEndPosition;
	}

	public int getPayloadStartPosition() {
		return payloadStartPosition;
	}

	public void setPayloadStartPosition(int payloadStartPosition) {
		this.payloadStartPosition = payloadStartPosition;
	}

	public int getBufferOffset() {
		return bufferOffset;
	}

	public void setBufferOffset(int bufferOffset) {
		this.bufferOffset = bufferOffset;
	}

	public int getCodec() {
		return codec;
	}

	public void setCodec(int codec) {
		this.codec = codec;
	}
	
	public AudioFrame getAudioFrame() {

		// The payload spans payloadStartPosition up to but not including payloadEndPosition. For
		// example, start 12 and end 52 give 40 bytes.
		int len = payloadEndPosition - payloadStartPosition;
		AudioFrame frame = AudioFrame.getNewFrame(len);
		frame.sequenceNumber = sequenceNo;

		// Copies frame.len bytes from the payload start into the frame's own buffer at
		// frame.offset.
		System.arraycopy(data, payloadStartPosition, frame.data, frame.offset, frame.len);

		// The stored int codec id is translated through CallConstants.AudioCodecs.getCodec.
		frame.codec = CallConstants.AudioCodecs.getCodec(codec);
		// A frame already marked silent stays silent. Otherwise, a frame whose len is below 10
		// bytes, for example 8, is flagged as silence.
		if(frame.silence == false) {
			frame.silence = (frame.len < 10);
		}

		return frame;
	}
}
