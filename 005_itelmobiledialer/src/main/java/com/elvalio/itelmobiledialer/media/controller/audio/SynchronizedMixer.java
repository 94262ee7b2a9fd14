/*
 * Builds one playback frame per doMixing call: it takes the next due encoded frame from each
 * call's play queue, decodes it, and sums the results with AudioMixer. For each call it may also
 * add locally produced RBT audio while that call's playRBTFlag is set and its state is not 200 OK;
 * remote audio for that call then joins the mix only when it is not silent. Before decoding, it
 * trims any queue that has grown past its jitter value plus a margin, dropping silent frames or,
 * in one mode for non-OPUS codecs, old frames regardless of content. For OPUS it can rebuild a
 * single missing packet from the packet after it. Each handler's lastPlayedSequence holds that
 * call's playback position, while the mixer keeps the output buffer, an output sequence counter
 * and the last decoded frame length, which is shared across calls and passes.
 */
package com.elvalio.itelmobiledialer.media.controller.audio;

import com.elvalio.itelmobiledialer.media.controller.helpers.DTHVAD;
import com.elvalio.itelmobiledialer.protocol.builder.Functions;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.call.CallConstants;
import com.elvalio.itelmobiledialer.signalling.call.CallManager;
import com.elvalio.itelmobiledialer.signalling.call.CallParameters;
import com.elvalio.itelmobiledialer.signalling.call.MediaInfo;
import com.elvalio.itelmobiledialer.signalling.data.CallState;

import java.util.ArrayList;

import timber.log.Timber;

/**
 * Each doMixing call returns at most one mixed frame and takes at most one decoded frame per call
 * into the mix.
 */
public class SynchronizedMixer
{
    /**
     * Scratch output of 4096 samples reused by every pass; AudioMixer.mix writes into it and the
     * result is copied out, so the returned frame never aliases it.
     */
    private final short[] mixedShortBuffer;
    /**
     * Output sequence for mixed frames, starting at 1 and advanced by SequenceUtils.nextSequence
     * once per non-empty mix, one sequence for all streams together.
     */
    private int mixedSequence;
    public AudioFrameComparator audioFrameComparator;
    /**
     * Margin in frames above the queue's jitter value before trimming starts. With
     * silence-ignoring off, OPUS uses 3 and other codecs 25; with it on, 3 applies to every codec.
     * Example: jitter 4 trims while more than 7 OPUS frames or 29 other frames are queued.
     */
    private final static int
            EXTRA_BUFFER_BEFORE_IGNORING_SILENCE_OPUS = 3,
            EXTRA_BUFFER_BEFORE_IGNORING_SILENCE_G7__ = 25;
    /**
     * Sample count of the most recent decoded remote frame, 0 until the first decode; shared by
     * all calls and kept across passes, it sets the RBT length once non-zero.
     */
    private int lastDecodedFrameSize;

    public SynchronizedMixer()
    {
        audioFrameComparator = new AudioFrameComparator();
        mixedShortBuffer = new short[4096];
        mixedSequence = 1;
        lastDecodedFrameSize = 0;
    }

    /**
     * Builds the merge list from every call, mixes it and frees each listed frame. Returns a new
     * frame owned by the caller, or null when nothing was listed or the mix length was not
     * positive.
     */
    public AudioFrameShort doMixing()
    {
        // The first entry sets the mix length, so when RBT audio is listed first, its length
        // governs the whole mix.
        ArrayList<AudioFrameShort> mergingList = new ArrayList<>();
        boolean recoverLostPacket, alreadyDecoded, rbtInserted;
        // One RBT frame for the whole pass: every call meeting the RBT condition refills this same
        // object, and once it is listed the contains check keeps it from being added a second
        // time.
        AudioFrameShort returnFrame = null, shortFrame, rbtFrame = AudioFrameShort.getNewFrame(4096);
        AudioFrame frame;
        // Calls are visited in the iteration order of CallManager's map, which decides list order
        // and therefore which frame's length drives the mix.
        for (CallParameters callParameters : CallManager.getCallManager().getAllCalls().values())
        {
            //Add local RBT data to mixing queue while the RBT flag is set and the call is not answered yet
            rbtInserted = false;
            if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaMixingLog())
            {
                Timber.v("playRBTFlag : %s, Queue: before: %s", callParameters.mediaInfo.playRBTFlag, callParameters.mediaInfo.audioTransmissionHandler.frameToBePlayed);
            }
            // The call state is read through mediaInfo.callParameters rather than the loop
            // variable; a state of 200 OK stops RBT insertion even while playRBTFlag is still set.
            if (callParameters.mediaInfo.playRBTFlag && (callParameters.mediaInfo.callParameters.callState != CallState._200_OK))
            {
                // For OPUS with a configured custom rate of 16000, the call's sampleRate is
                // rewritten before the length is taken: the custom rate when
                // shouldUseCustomSampleRateForOPUS is true, otherwise 8000. Other codecs or custom
                // rates leave sampleRate as it is.
                if (callParameters.mediaInfo.audioPayloadType == CallConstants.AudioCodecs.CODEC_OPUS.value() && SIPProvider.getConfiguaration().getCustomAudioSampleRateForOPUS() == CallConstants.AudioSampleRate.SAMPLE_RATE_16000)
                {
                    callParameters.mediaInfo.sampleRate = SIPProvider.getConfiguaration().shouldUseCustomSampleRateForOPUS() ? SIPProvider.getConfiguaration().getCustomAudioSampleRateForOPUS() : CallConstants.AudioSampleRate.SAMPLE_RATE_8000;
                }
                // Default length is the sample size of the call's rate; any earlier decode
                // replaces it with lastDecodedFrameSize, even when that decode came from another
                // call.
                int length = callParameters.mediaInfo.sampleRate.sampleSize();
                if(lastDecodedFrameSize>0)
                {
                    length=lastDecodedFrameSize;
                }
                // getRBTData fills rbtFrame.data from index 0 and its return value becomes the
                // frame length; isSilence is forced false so the frame is marked audible whatever
                // it contains.
                rbtFrame.len = callParameters.mediaInfo.iMediaDataSend.getRBTData(rbtFrame.data, 0, length);
                rbtFrame.isSilence = false;
                // rbtInserted turns true only for the call whose pass lists the frame; a later
                // call that refills the already listed frame keeps it false, so that call's remote
                // audio skips the silence gate below.
                if (!mergingList.contains(rbtFrame))
                {
                    if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaMixingLog())
                    {
                        Timber.w("Going to add local RBT Frame in mixer as MediaInfo.playRBTFlag is %s and rbt Len is %s SampleRate is %s", callParameters.mediaInfo.playRBTFlag, rbtFrame.len, callParameters.mediaInfo.sampleRate);
                    }
                    mergingList.add(rbtFrame);
                    rbtInserted = true;
                }
            }

            //Continue regular mixing procedure
            if (callParameters.mediaInfo.audioTransmissionHandler.frameToBePlayed.isEmpty())
            {
                // An empty queue is flagged waiting, and this call adds no remote audio in this
                // pass.
                callParameters.mediaInfo.audioTransmissionHandler.frameToBePlayed.setWaiting(true);
            }
            else if (callParameters.mediaInfo.audioTransmissionHandler.waitForRetransmission(callParameters.mediaInfo.audioTransmissionHandler.lastPlayedSequence) || callParameters.mediaInfo.audioTransmissionHandler.frameToBePlayed.isWaiting())
            {
                // Nothing is dequeued while the handler waits for a retransmission of
                // lastPlayedSequence or the queue is still flagged waiting.
                if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaMixingLog())
                {
                    Timber.w("Going to wait for: %s & isWaiting: %s", callParameters.mediaInfo.audioTransmissionHandler.lastPlayedSequence, callParameters.mediaInfo.audioTransmissionHandler.frameToBePlayed.isWaiting());
                }
            }
            else
            {
                // Set when the trimming loop stops on a frame it has already decoded into
                // shortFrame, so the decode step below reuses those samples.
                alreadyDecoded = false;
                // Cleared once any frame is skipped in this pass, so a sequence gap caused by
                // skipping is not mistaken for a lost packet.
                recoverLostPacket = true;
                // Each call decodes into its own 4096-sample frame, so list entries never share a
                // buffer.
                shortFrame = AudioFrameShort.getNewFrame(4096);
                // The head is taken before the size check, so the sizes compared below count only
                // the frames queued behind it.
                frame = (AudioFrame) callParameters.mediaInfo.audioTransmissionHandler.frameToBePlayed.dequeue();
                if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaMixingLog())
                {
                    Timber.d("player queue size for %s is %s and seqNo is %s and isSilence: %s", callParameters.inviteCallIDStr.toString(), callParameters.mediaInfo.audioTransmissionHandler.frameToBePlayed.getSize(), frame.sequenceNumber, frame.silence);
                }

                // With getEnableSilencePacketIgnoreToAdjustDelay false, OPUS drops only silent
                // frames and other codecs drop old frames regardless of content; with it true,
                // every codec drops only silent frames, and non-OPUS frames are decoded first to
                // classify them.
                if (!SIPProvider.getConfiguaration().getEnableSilencePacketIgnoreToAdjustDelay())
                {
                    // Example: with jitter 5, an OPUS call trims while more than 8 frames remain
                    // queued, and a CODEC_G711_ULAW call while more than 30 remain.
                    while (callParameters.mediaInfo.audioTransmissionHandler.frameToBePlayed.getSize() > callParameters.mediaInfo.audioTransmissionHandler.frameToBePlayed.getJitter() + ((callParameters.mediaInfo.audioPayloadType == CallConstants.AudioCodecs.CODEC_OPUS.value()) ? EXTRA_BUFFER_BEFORE_IGNORING_SILENCE_OPUS : EXTRA_BUFFER_BEFORE_IGNORING_SILENCE_G7__))
                    {
                        if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaMixingLog())
                        {
                            Timber.e("Queue is increasing.. please take action...");
                        }

                        // The OPUS test uses frame.silence as already stored on the queued frame,
                        // with no decode to decide.
                        if (callParameters.mediaInfo.audioPayloadType == CallConstants.AudioCodecs.CODEC_OPUS.value())
                        {
                            //Skip silence frames that are not waiting for retransmission
                            if (frame.silence && !callParameters.mediaInfo.audioTransmissionHandler.waitForRetransmission(frame.sequenceNumber))
                            {
                                if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaMixingLog())
                                {
                                    Timber.w("found silence data.. skipping to adjust queue to jitter size or fast playing.. ");
                                }
                                if (callParameters.mediaInfo.audioPayloadType == CallConstants.AudioCodecs.CODEC_OPUS.value())
                                {
                                    // The dropped silent frame still goes through decodeOPUS with
                                    // the call's handler; the samples it leaves in shortFrame are
                                    // overwritten by the final decode. The inner codec test
                                    // repeats the outer one and is always true here.
                                    shortFrame.len = DecodeHelper.decodeOPUS(callParameters.mediaInfo.audioTransmissionHandler, frame.data, frame.len, shortFrame.data);
                                }
                                AudioFrame.free(frame);
                                // The dropped frame goes back to the pool and the next head is
                                // taken; lastPlayedSequence now lags by more than any real loss,
                                // hence recoverLostPacket is cleared.
                                frame = (AudioFrame) callParameters.mediaInfo.audioTransmissionHandler.frameToBePlayed.dequeue();
                                recoverLostPacket = false;
                            }
                            else
                            {
                                // Stops at the first audible frame or one awaiting retransmission,
                                // even if the queue is still over the limit.
                                break;
                            }

                        }
                        else
                        {
                            if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaMixingLog())
                            {
                                Timber.e("Queue size is increasing dangerously ... discarding old packets to reduce delay !!!!");
                            }
                            // Non-OPUS codecs discard the head whether audible or not until the
                            // queue falls back to the limit; recoverLostPacket stays true here but
                            // is read only for OPUS.
                            AudioFrame.free(frame);
                            frame = (AudioFrame) callParameters.mediaInfo.audioTransmissionHandler.frameToBePlayed.dequeue();
                        }
                    }
                }
                else
                {
                    // st feeds only the debug timing log after the loop.
                    long st = System.currentTimeMillis();
                    // In this mode the OPUS margin of 3 applies whatever the codec.
                    while (callParameters.mediaInfo.audioTransmissionHandler.frameToBePlayed.getSize() > callParameters.mediaInfo.audioTransmissionHandler.frameToBePlayed.getJitter() + EXTRA_BUFFER_BEFORE_IGNORING_SILENCE_OPUS)
                    {
                        if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaMixingLog())
                        {
                            Timber.e("Queue is increasing.. please take action...");
                        }

                        // Non-OPUS frames are decoded here so DTHVAD.isSilence can classify them.
                        // OPUS and unlisted codecs keep their stored silence flag and leave
                        // alreadyDecoded false.
                        if (callParameters.mediaInfo.audioPayloadType == CallConstants.AudioCodecs.CODEC_G729.value())
                        {
                            shortFrame.len = DecodeHelper.decodeG729(callParameters.mediaInfo.audioTransmissionHandler, frame.data, frame.len, shortFrame.data);
                            frame.silence = DTHVAD.isSilence(shortFrame.data, 0, shortFrame.len, frame);
                            alreadyDecoded = true;
                        }
                        else if (callParameters.mediaInfo.audioPayloadType == CallConstants.AudioCodecs.CODEC_G711_ULAW.value())
                        {
                            shortFrame.len = DecodeHelper.decodeG711U(callParameters.mediaInfo.audioTransmissionHandler, frame.data, frame.len, shortFrame.data);
                            frame.silence = DTHVAD.isSilence(shortFrame.data, 0, shortFrame.len, frame);
                            alreadyDecoded = true;
                        }
                        else if (callParameters.mediaInfo.audioPayloadType == CallConstants.AudioCodecs.CODEC_G711_ALAW.value())
                        {
                            shortFrame.len = DecodeHelper.decodeG711A(callParameters.mediaInfo.audioTransmissionHandler, frame.data, frame.len, shortFrame.data);
                            frame.silence = DTHVAD.isSilence(shortFrame.data, 0, shortFrame.len, frame);
                            alreadyDecoded = true;
                        }
                        else if (callParameters.mediaInfo.audioPayloadType == CallConstants.AudioCodecs.CODEC_OPTIMIZED_ULAW.value())
                        {
                            shortFrame.len = DecodeHelper.decodeG729UHybrid(callParameters.mediaInfo.audioTransmissionHandler, frame.data, frame.len, shortFrame.data);
                            frame.silence = DTHVAD.isSilence(shortFrame.data, 0, shortFrame.len, frame);
                            alreadyDecoded = true;
                        }
                        else if (callParameters.mediaInfo.audioPayloadType == CallConstants.AudioCodecs.CODEC_OPTIMIZED_ALAW.value())
                        {
                            shortFrame.len = DecodeHelper.decodeG729AHybrid(callParameters.mediaInfo.audioTransmissionHandler, frame.data, frame.len, shortFrame.data);
                            frame.silence = DTHVAD.isSilence(shortFrame.data, 0, shortFrame.len, frame);
                            alreadyDecoded = true;
                        }

                        // A frame is skipped only when silent and not awaited; otherwise the loop
                        // breaks and this frame is the one played.
                        if (frame.silence && !callParameters.mediaInfo.audioTransmissionHandler.waitForRetransmission(frame.sequenceNumber))
                        {
                            //Skip silence frames that are not waiting for retransmission
                            if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaMixingLog())
                            {
                                Timber.w("found silence data.. skipping to adjust queue to jitter size or fast playing.. ");
                            }
                            if (callParameters.mediaInfo.audioPayloadType == CallConstants.AudioCodecs.CODEC_OPUS.value())
                            {
                                // As in the other mode, OPUS frames pass through decodeOPUS before
                                // being dropped, and those samples are overwritten later.
                                shortFrame.len = DecodeHelper.decodeOPUS(callParameters.mediaInfo.audioTransmissionHandler, frame.data, frame.len, shortFrame.data);
                            }
                            AudioFrame.free(frame);
                            frame = (AudioFrame) callParameters.mediaInfo.audioTransmissionHandler.frameToBePlayed.dequeue();
                            recoverLostPacket = false;
                            // Reset because the decoded samples belonged to the dropped frame, not
                            // the new head.
                            alreadyDecoded = false;

                        }
                        else
                        {
                            // Breaking keeps alreadyDecoded as set above, so a non-OPUS frame is
                            // not decoded a second time.
                            break;
                        }
                    }

                    if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaMixingLog())
                    {
                        Timber.e("Time required to adjust queue size: %s", (System.currentTimeMillis() - st));
                    }
                }


                //Decode the audio packets
                if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaMixingLog())
                {
                    Timber.d("going to decode data for codecType: %s and seqNo %s", callParameters.mediaInfo.audioPayloadType, frame.sequenceNumber);
                }
                // Each codec branch decodes into shortFrame, copies rms and the silence flag,
                // moves lastPlayedSequence to the frame and frees it; the OPUS loss path is the
                // one exception.
                if (!alreadyDecoded)
                {
                    if (callParameters.mediaInfo.audioPayloadType == CallConstants.AudioCodecs.CODEC_OPUS.value())
                    {
                        if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaMixingLog())
                        {
                            Timber.d("Encoded data length: %s", frame.len);
                        }
                        // A distance of 2 means exactly one packet is missing between the last
                        // played one and this one. Example: last played 100, frame 102, so 101 is
                        // rebuilt. Recovery is skipped after any skip in this pass.
                        if (SequenceUtils.distance(callParameters.mediaInfo.audioTransmissionHandler.lastPlayedSequence, frame.sequenceNumber) == 2 && recoverLostPacket)
                        {
                            if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaMixingLog())
                            {
                                Timber.w("found single missing packet for seqNo %s, generating it using FEC", (frame.sequenceNumber - 1));
                            }
                            // The missing packet is rebuilt from this frame's data with
                            // decodeLostPacketOPUS; no VAD runs, payloads under 10 bytes are
                            // marked silent, and rms and silence are taken from the queued frame
                            // as stored.
                            shortFrame.len = DecodeHelper.decodeLostPacketOPUS(callParameters.mediaInfo.audioTransmissionHandler, frame.data, frame.len, shortFrame.data);
                            if (frame.len < 10)
                            {
                                frame.silence = true;
                            }
                            shortFrame.rmsEnergy = frame.rms;
                            shortFrame.isSilence = frame.silence;
                            if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaMixingLog())
                            {
                                Timber.d("Decoded lost data length: %s", shortFrame.len);
                            }
                            //Put the frame back so it is played after the recovered one
                            callParameters.mediaInfo.audioTransmissionHandler.frameToBePlayed.enqueue(frame);

                            // The frame is not freed here: it is re-queued and lastPlayedSequence
                            // set to its predecessor, so on the next pass the distance is 1 and
                            // the normal decode plays it. Example: frame 102 yields 101 now, then
                            // 102 itself on the next pass.
                            int previousSeq = frame.sequenceNumber - 1;
                            try
                            {
                                // If previousSequence throws, the plain sequenceNumber - 1 set
                                // above is kept.
                                previousSeq = SequenceUtils.previousSequence(frame.sequenceNumber);
                            }
                            catch (Exception ignored)
                            {
                            }
                            callParameters.mediaInfo.audioTransmissionHandler.lastPlayedSequence = previousSeq;
                        }
                        else
                        {
                            // Normal OPUS path: decode, classify with DTHVAD, then treat any
                            // payload under 10 bytes as silence whatever the detector returned.
                            shortFrame.len = DecodeHelper.decodeOPUS(callParameters.mediaInfo.audioTransmissionHandler, frame.data, frame.len, shortFrame.data);
                            frame.silence = DTHVAD.isSilence(shortFrame.data, 0, shortFrame.len, frame);
                            if (frame.len < 10 || frame.silence)
                            {
                                frame.silence = true;
                            }
                            shortFrame.rmsEnergy = frame.rms;
                            shortFrame.isSilence = frame.silence;
                            callParameters.mediaInfo.audioTransmissionHandler.lastPlayedSequence = frame.sequenceNumber;
                            if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaMixingLog())
                            {
                                Timber.d("Decoded data length: %s", shortFrame.len);
                            }
                            AudioFrame.free(frame);
                        }
                    }
                    else if (callParameters.mediaInfo.audioPayloadType == CallConstants.AudioCodecs.CODEC_G729.value())
                    {
                        if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaMixingLog())
                        {
                            Timber.d("Encoded data length: %s", frame.len);
                        }
                        // Same decode, classify and free pattern as the other non-OPUS branches;
                        // only the DecodeHelper method changes.
                        shortFrame.len = DecodeHelper.decodeG729(callParameters.mediaInfo.audioTransmissionHandler, frame.data, frame.len, shortFrame.data);
                        frame.silence = DTHVAD.isSilence(shortFrame.data, 0, shortFrame.len, frame);
                        shortFrame.rmsEnergy = frame.rms;
                        shortFrame.isSilence = frame.silence;
                        callParameters.mediaInfo.audioTransmissionHandler.lastPlayedSequence = frame.sequenceNumber;
                        if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaMixingLog())
                        {
                            Timber.d("Decoded data length: %s", shortFrame.len);
                        }
                        AudioFrame.free(frame);
                    }
                    else if (callParameters.mediaInfo.audioPayloadType == CallConstants.AudioCodecs.CODEC_G711_ULAW.value())
                    {
                        if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaMixingLog())
                        {
                            Timber.d("Encoded data length: %s", frame.len);
                        }
                        shortFrame.len = DecodeHelper.decodeG711U(callParameters.mediaInfo.audioTransmissionHandler, frame.data, frame.len, shortFrame.data);
                        frame.silence = DTHVAD.isSilence(shortFrame.data, 0, shortFrame.len, frame);
                        shortFrame.rmsEnergy = frame.rms;
                        shortFrame.isSilence = frame.silence;
                        callParameters.mediaInfo.audioTransmissionHandler.lastPlayedSequence = frame.sequenceNumber;
                        if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaMixingLog())
                        {
                            Timber.d("Decoded data length: %s", shortFrame.len);
                        }
                        AudioFrame.free(frame);
                    }
                    else if (callParameters.mediaInfo.audioPayloadType == CallConstants.AudioCodecs.CODEC_G711_ALAW.value())
                    {
                        if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaMixingLog())
                        {
                            Timber.d("Encoded data length: %s", frame.len);
                        }
                        shortFrame.len = DecodeHelper.decodeG711A(callParameters.mediaInfo.audioTransmissionHandler, frame.data, frame.len, shortFrame.data);
                        frame.silence = DTHVAD.isSilence(shortFrame.data, 0, shortFrame.len, frame);
                        shortFrame.rmsEnergy = frame.rms;
                        shortFrame.isSilence = frame.silence;
                        callParameters.mediaInfo.audioTransmissionHandler.lastPlayedSequence = frame.sequenceNumber;
                        if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaMixingLog())
                        {
                            Timber.d("Decoded data length: %s", shortFrame.len);
                        }
                        AudioFrame.free(frame);
                    }
                    else if (callParameters.mediaInfo.audioPayloadType == CallConstants.AudioCodecs.CODEC_OPTIMIZED_ULAW.value())
                    {
                        if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaMixingLog())
                        {
                            Timber.d("Encoded data length: %s", frame.len);
                        }
                        shortFrame.len = DecodeHelper.decodeG729UHybrid(callParameters.mediaInfo.audioTransmissionHandler, frame.data, frame.len, shortFrame.data);
                        frame.silence = DTHVAD.isSilence(shortFrame.data, 0, shortFrame.len, frame);
                        shortFrame.rmsEnergy = frame.rms;
                        shortFrame.isSilence = frame.silence;
                        callParameters.mediaInfo.audioTransmissionHandler.lastPlayedSequence = frame.sequenceNumber;
                        if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaMixingLog())
                        {
                            Timber.d("Decoded data length: %s", shortFrame.len);
                        }
                        AudioFrame.free(frame);
                    }
                    else if (callParameters.mediaInfo.audioPayloadType == CallConstants.AudioCodecs.CODEC_OPTIMIZED_ALAW.value())
                    {
                        if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaMixingLog())
                        {
                            Timber.d("Encoded data length: %s", frame.len);
                        }
                        shortFrame.len = DecodeHelper.decodeG729AHybrid(callParameters.mediaInfo.audioTransmissionHandler, frame.data, frame.len, shortFrame.data);
                        frame.silence = DTHVAD.isSilence(shortFrame.data, 0, shortFrame.len, frame);
                        shortFrame.rmsEnergy = frame.rms;
                        shortFrame.isSilence = frame.silence;
                        callParameters.mediaInfo.audioTransmissionHandler.lastPlayedSequence = frame.sequenceNumber;
                        if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaMixingLog())
                        {
                            Timber.d("Decoded data length: %s", shortFrame.len);
                        }
                        AudioFrame.free(frame);
                    }
                    else
                    {
                        if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaMixingLog())
                        {
                            Timber.e("Encoded data length: %s with unsupported codec", frame.len);
                        }
                        // Unsupported payload types are played raw: Functions.convertByteToShort
                        // turns the bytes into samples with no decoding, and silence and rms come
                        // from the frame unchanged.
                        callParameters.mediaInfo.audioTransmissionHandler.lastPlayedSequence = frame.sequenceNumber;
                        shortFrame.len = Functions.convertByteToShort(frame.data, 0, frame.len, shortFrame.data, 0);
                        shortFrame.isSilence = frame.silence;
                        shortFrame.rmsEnergy = frame.rms;
                        AudioFrame.free(frame);
                        // Logged for every such frame, whatever the debug mixing-log setting.
                        Timber.e("playing directly without decoding: %s", shortFrame.len);
                    }
                }
                else
                {
                    if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaMixingLog())
                    {
                        Timber.d("data is already decoded using codec : %s", callParameters.mediaInfo.audioPayloadType);
                    }
                    // Reached only when the silence-ignore loop stopped on a decoded non-OPUS
                    // frame; shortFrame already holds its samples and length.
                    shortFrame.rmsEnergy = frame.rms;
                    shortFrame.isSilence = frame.silence;
                    callParameters.mediaInfo.audioTransmissionHandler.lastPlayedSequence = frame.sequenceNumber;
                    if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaMixingLog())
                    {
                        Timber.d("Decoded data length: %s", shortFrame.len);
                    }
                    AudioFrame.free(frame);
                }
                // Updated after every decode, a rebuilt OPUS packet included, and read by the next
                // RBT length computation for any call.
                lastDecodedFrameSize=shortFrame.len;
                // For the call that listed RBT audio while not yet at 200 OK, its decoded frame
                // joins the mix only when not silent; a silent one is left out of mergingList.
                if (callParameters.mediaInfo.playRBTFlag && rbtInserted && (callParameters.mediaInfo.callParameters.callState != CallState._200_OK))
                {
                    if (!shortFrame.isSilence)
                    {
                        mergingList.add(shortFrame);
                        if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaMixingLog())
                        {
                            Timber.e("Got non silence data from server. so stopping local rbt playing");
                        }
                    }
                }
                else
                {
                    // Without that condition the decoded frame is always listed, silent or not.
                    mergingList.add(shortFrame);
                }

                if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaMixingLog())
                {
                    Timber.w("Queue: after: %s", callParameters.mediaInfo.audioTransmissionHandler.frameToBePlayed);
                }
            }
        }


        //Do mixing
        if (mergingList.size() > 0)
        {
            if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaMixingLog())
            {
                Timber.w("going to merge decoded data of different participants: %s", mergingList.size());
            }

            // The mix length is the first listed frame's len: the RBT length when RBT was listed,
            // otherwise the first listed call's decoded length. The other frames' lengths are not
            // consulted here.
            int len = AudioMixer.mix(mergingList, mixedShortBuffer, 0, mergingList.get(0).len);
            if (len > 0)
            {
                // The result is copied into a new frame of exactly len samples because
                // mixedShortBuffer is overwritten on the next pass.
                returnFrame = AudioFrameShort.getNewFrame(len);
                returnFrame.copy(mixedShortBuffer, len);
                // Advanced once per mixed output, not once per call.
                mixedSequence = SequenceUtils.nextSequence(mixedSequence); //one sequence for all stream
                // The total grows by samples, not frames.
                MediaInfo.playedRawDataCount += len;
            }

            // Every listed frame is freed, the shared rbtFrame included, even when len was not
            // positive; the returned frame is separate and is not freed here.
            for (AudioFrameShort audioFrameShort : mergingList)
            {
                AudioFrameShort.free(audioFrameShort);
            }
        }
        // null means this pass produced no audio: no call listed a frame and no RBT frame was
        // added, or the mix returned a length of zero or less.
        return returnFrame;
    }
}
