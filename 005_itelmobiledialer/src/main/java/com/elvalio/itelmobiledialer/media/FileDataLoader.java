package com.elvalio.itelmobiledialer.media;

import android.content.Context;

import com.elvalio.audiocodecs.resampler.SpeexResampler;
import com.elvalio.itelmobiledialer.signalling.call.CallConstants;
import com.elvalio.logger.Timber;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Streams a looping 16-bit little-endian PCM asset. The byte offset in position carries over
 * between read calls and is guarded by lock.
 */
public class FileDataLoader {
    public enum FileType {
        RBT,
        HOLD,
        RECORD_BEEP
    }

    private final Context context;
    private final byte[] fileData;
    private final FileType fileType;
    private final CallConstants.AudioSampleRate sampleRate;
    private int position = 0;
    private final Object lock = new Object();
    // Resampler for converting 8000 Hz assets to sample rates that have no dedicated asset
    private SpeexResampler resampler = null;

    public FileDataLoader(Context context, FileType fileType, CallConstants.AudioSampleRate sampleRate) throws IOException {
        this.context = context;
        this.fileType = fileType;
        this.sampleRate = sampleRate;
        this.fileData = loadFile();
        // Validate that file data has even length (16-bit PCM requires 2 bytes per sample)
        if (fileData.length % 2 != 0) {
            throw new IOException("Invalid audio file: byte count must be even (got " + fileData.length + " bytes)");
        }
        // Initialize resampler only if needed (no asset for the requested sample rate)
        if (sampleRate != CallConstants.AudioSampleRate.SAMPLE_RATE_8000 
                && sampleRate != CallConstants.AudioSampleRate.SAMPLE_RATE_16000 
                && sampleRate != CallConstants.AudioSampleRate.SAMPLE_RATE_48000) {
            // Any other rate, such as 32000 Hz, upsamples the 8000 Hz asset that getAssetFileName
            // picks; at 32000 Hz that is a factor of four.
            resampler = new SpeexResampler(1, 8000, sampleRate.value(), SpeexResampler.Quality.DEFAULT);
            Timber.i("Initialized SpeexResampler: 8000 Hz -> %d Hz", sampleRate.value());
        }
        Timber.i("Loaded file %s, size: %d bytes", getAssetFileName(), fileData.length);
    }

    private byte[] loadFile() throws IOException {
        String assetFileName = getAssetFileName();
        try (InputStream is = context.getAssets().open(assetFileName);
             ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[4096];
            int read;
            while ((read = is.read(buffer)) != -1) {
                baos.write(buffer, 0, read);
            }
            return baos.toByteArray();
        } catch (IOException e) {
            Timber.w(e, "Failed to load asset %s", assetFileName);
            throw e;
        }
    }
       private String getAssetFileName() {
            if (sampleRate == CallConstants.AudioSampleRate.SAMPLE_RATE_16000) {
                return switch (fileType) {
                    case RBT -> "rbt_16.raw";
                    case HOLD -> "hold_16.raw";
                    case RECORD_BEEP -> "RecordBeep_16.raw";
                    default -> throw new IllegalArgumentException("Unsupported file type: " + fileType);
                };
            } else if (sampleRate == CallConstants.AudioSampleRate.SAMPLE_RATE_48000) {
                return switch (fileType) {
                    case RBT -> "rbt_48.raw";
                    case HOLD -> "hold_48.raw";
                    case RECORD_BEEP -> "RecordBeep_48.raw";
                    default -> throw new IllegalArgumentException("Unsupported file type: " + fileType);
                };
            } else {
                // Every rate other than 16000 and 48000 Hz gets the 8000 Hz asset, which is the
                // input rate the resampler is built for.
                return switch (fileType) {
                    case RBT -> "rbt.raw";
                    case HOLD -> "hold.raw";
                    case RECORD_BEEP -> "RecordBeep.raw";
                    default -> throw new IllegalArgumentException("Unsupported file type: " + fileType);
                };
            }
        }

    /**
     * Read audio samples from the file at the target sample rate, looping the file.
     * 8000, 16000 and 48000 Hz have their own assets and are read directly; other rates
     * read the 8000 Hz asset and are resampled using SpeexResampler.
     */
    public int read(short[] buffer, int offset, int length) {
        // Reads use absolute getShort offsets, so the wrapper's own position is never touched and
        // a new wrapper per call is harmless.
        int bytesAvailable = fileData.length;
        ByteBuffer byteBuffer = ByteBuffer.wrap(fileData);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        synchronized (lock) {
            if (sampleRate == CallConstants.AudioSampleRate.SAMPLE_RATE_16000 
                    || sampleRate == CallConstants.AudioSampleRate.SAMPLE_RATE_8000
                    || sampleRate == CallConstants.AudioSampleRate.SAMPLE_RATE_48000) {
                // Direct read - no resampling needed (asset matches the sample rate)
                for (int i = 0; i < length; i++) {
                    // The data length is even, so this wraps exactly at the end and never leaves a
                    // partial sample behind.
                    if (position + 2 > bytesAvailable) {
                        position = 0; // Loop file when reaching end
                    }
                    buffer[offset + i] = byteBuffer.getShort(position);
                    position += 2;
                }
            } else if (resampler != null) {
                // Resample from 8000 Hz to target rate using SpeexResampler
                // Calculate how many input samples we need for the requested output size
                int targetSampleRate = sampleRate.value();
                // At 32000 Hz the ratio is 0.25, so a 320-sample request pulls ceil(80) + 10 = 90
                // input samples.
                float ratio = 8000.0f / targetSampleRate;
                // Add some margin to ensure we have enough input samples
                int inputSamplesNeeded = (int) Math.ceil(length * ratio) + 10; // +10 for safety margin
                short[] inputBuffer = new short[inputSamplesNeeded];
                // Read input samples
                for (int i = 0; i < inputSamplesNeeded; i++) {
                    if (position + 2 > bytesAvailable) {
                        position = 0; // Loop file when reaching end
                    }
                    inputBuffer[i] = byteBuffer.getShort(position);
                    position += 2;
                }
                // Process through SpeexResampler
                int outputSamples = resampler.process(inputBuffer, 0, inputSamplesNeeded, buffer, offset, length);
                // The return value always claims length samples, so the unfilled tail is zeroed
                // and the caller never gets stale data.
                if (outputSamples < length) {
                    Timber.w("SpeexResampler produced fewer samples than expected: %d < %d", outputSamples, length);
                    // Fill remaining with zeros if needed
                    for (int i = outputSamples; i < length; i++) {
                        buffer[offset + i] = 0;
                    }
                }
            }
        }
        return length;
    }

    /**
     * Release runs under lock so it cannot overlap a read in progress. The isReleased check makes
     * repeated close calls do nothing.
     */
    public void close() {
        synchronized (lock) {
            // Release resampler if initialized
            if (resampler != null && !resampler.isReleased()) {
                resampler.release();
                Timber.i("Released SpeexResampler for %s", fileType);
            }
        }
    }
}
