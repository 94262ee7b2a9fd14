/*
 * Hands out consecutive chunks of the static PrerecordedAudio sample array, at most one chunk
 * every 80 milliseconds. It returns 0 when called too soon. When the next chunk would run past the
 * end of the array, reading restarts from the beginning.
 */
package com.elvalio.itelmobiledialer.media.receiver;

import com.elvalio.itelmobiledialer.media.enhance.PrerecordedAudio;

public class PrerecordedAudioProvider {
	public static int currentHead = 0;
	public static final int MAX = 640;
	public static final int MAX_time = 80;
	public volatile static long lastSentTime = 0;

	public static int getAudioRecord(short[] arr, int offset, int size) {
		long currentTime = System.currentTimeMillis();
		try {
			if (currentTime - lastSentTime < MAX_time) {
				return 0;
			}
			// For example, with 1000 samples, head 900 and size 160, the chunk would end at 1060,
			// so it is read from 0 instead.
			if ((currentHead + size) > PrerecordedAudio.array.length) {
				currentHead = 0;
			}
			System.arraycopy(PrerecordedAudio.array, currentHead, arr, offset,
					size);
			lastSentTime = System.currentTimeMillis();
			currentHead += size;

		} catch (Exception e) {

		}
		return size;
	}
}
