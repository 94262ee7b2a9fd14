/*
 * Holds the audio settings for a call, which callers can change: sample rate, bit rate, sent and
 * received packet loss, drop percentage, processing time, channel count and a debug flag. It also
 * holds static tuning constants. The constructor calls resetParameters, so a new instance and a
 * reset one start from the same defaults. getChunkSizeShort combines sample rate, processing time
 * and channel count into the number of samples in one processing chunk.
 */
package com.elvalio.itelmobiledialer.media.config;

import androidx.annotation.NonNull;

public class AudioParameters {
    private int sampleRate;
    private int bitRate;

    /**
     * Fixed size, so getMaxAudioBufferLen returns it unchanged after setSampleRate or setChannel.
     */
    public static final int MAX_AUDIO_BUFFER_LEN = 48000;

    public static final int MINIMUM_BIT_RATE = 8000;
    public static final int MAXIMUM_BIT_RATE = 64000;
    public static final int BIT_RATE_ADJUSTMENT_FACTOR = 2500;
    public static final int AMOUNT_OF_TIME_FOR_STORING_PACKET_STATUS_MS = 2000; // in milliseconds
    public static final int ENCODER_COMPLEXITY = 10;
    public static final int DRED_PACKET_LOSS_PERCENTAGE = 30;
    public static final int DRED_DURATION = 100;
    public static final int BIT_RATE_UPDATE_INTERVAL_MS = 3000;
    public static final int DEFAULT_PROCESSING_TIME_MS = 20; // in milliseconds
    private double currentSentPacketLoss;
    private double currentReceivedPacketLoss;
    private int packetDropPercentage;
    private int processingTimeMs; // in milliseconds
    private int channel;
    private boolean isAudioDebug = false;

    public AudioParameters() {
        resetParameters();
    }

    /**
     * Restores 48000 Hz, 36000 bit rate, 5 percent drop, 20 ms processing time and mono, and
     * zeroes both loss figures; isAudioDebug is left as it was.
     */
    public void resetParameters() {
        sampleRate = 48000;
        bitRate = 36000;
        currentSentPacketLoss = 0;
        currentReceivedPacketLoss = 0;
        packetDropPercentage = 5;
        processingTimeMs = DEFAULT_PROCESSING_TIME_MS;
        channel = 1;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getMaxAudioBufferLen() {
        return MAX_AUDIO_BUFFER_LEN;
    }

    public int getBitRate() {
        return bitRate;
    }

    public double getCurrentSentPacketLoss() {
        return currentSentPacketLoss;
    }

    public double getCurrentReceivedPacketLoss() {
        return currentReceivedPacketLoss;
    }

    public int getPacketDropPercentage() {
        return packetDropPercentage;
    }

    public int getChannel() {
        return channel;
    }

    public int getChunkSizeShort() {
        // Samples per chunk across all channels, for example 48000 * 20 * 1 / 1000 = 960. Integer
        // division truncates, and a processing time of 0 yields 0.
        return (sampleRate * processingTimeMs * channel)/1000;
    }

    public boolean getIsAudioDebug() {
        return isAudioDebug;
    }

    /**
     * Neither this nor the other setters validate input; sample rate, processing time and channel
     * all feed getChunkSizeShort directly.
     */
    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    public void setCurrentSentPacketLoss(double currentPacketLoss) {
        this.currentSentPacketLoss = currentPacketLoss;
    }

    public void setCurrentReceivedPacketLoss(double currentPacketLoss) {
        this.currentReceivedPacketLoss = currentPacketLoss;
    }

    public void setPacketDropPercentage(int packetDropPercentage) {
        this.packetDropPercentage = packetDropPercentage;
    }

    public void setProcessingTimeMs(int processingTimeMs) {
        this.processingTimeMs = processingTimeMs;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setIsAudioDebug(boolean audioDebug) {
        isAudioDebug = audioDebug;
    }

    // One status bit per default-length packet over the storage window, in bytes
    public static int getDefaultPacketStatusByteArraySize() {
        // The double cast keeps the fraction, so 2000 / (20 * 8) = 12.5 rounds up to 13 bytes,
        // where integer division would give 12.
        return (int) Math.ceil((AMOUNT_OF_TIME_FOR_STORING_PACKET_STATUS_MS / (double)(DEFAULT_PROCESSING_TIME_MS * 8)));
    }

    @Override
    @NonNull
    public String toString() {
        return "AudioParameters{" +
                "sampleRate=" + sampleRate +
                ", bitRate=" + bitRate +
                ", currentSentPacketLoss=" + currentSentPacketLoss +
                ", currentReceivedPacketLoss=" + currentReceivedPacketLoss +
                ", packetDropPercentage=" + packetDropPercentage +
                ", processingTimeMs=" + processingTimeMs +
                ", channel=" + channel +
                ", isAudioDebug=" + isAudioDebug +
                '}';
    }
}
