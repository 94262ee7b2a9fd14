/*
 * Builds one mixed block of audio from every active call, for the player to consume on each call
 * of doMixing. For each call it may add a locally generated ringback frame. It then takes one
 * encoded frame from that call's playout queue, trims the queue when it has grown past the jitter
 * target, and decodes the frame by codec. For OPUS it can rebuild lost packets first. The decoded
 * frames are summed by AudioMixer into a reusable buffer that grows as needed. If no call yields
 * audio, a concealment frame is synthesized from the first call instead, and lastDecodedFrameSize
 * carries the last decoded length into the next call so ringback output keeps the same size.
 */
package com.elvalio.itelmobiledialer.media.controller;

import com.elvalio.itelmobiledialer.media.MediaDataSend;
import com.elvalio.itelmobiledialer.media.controller.audio.AudioFrame;
import com.elvalio.itelmobiledialer.media.controller.audio.AudioFrameComparator;
import com.elvalio.itelmobiledialer.media.controller.audio.AudioFrameShort;
import com.elvalio.itelmobiledialer.media.controller.audio.AudioMixer;
import com.elvalio.itelmobiledialer.media.controller.audio.SequenceUtils;
import com.elvalio.itelmobiledialer.media.controller.helpers.DTHVAD;
import com.elvalio.itelmobiledialer.protocol.builder.Functions;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.call.CallConstants;
import com.elvalio.itelmobiledialer.signalling.call.CallManager;
import com.elvalio.itelmobiledialer.signalling.call.CallParameters;
import com.elvalio.itelmobiledialer.signalling.data.CallState;
import com.elvalio.logger.Timber;

import java.util.ArrayList;
import java.util.Iterator;

public class SynchronizedMixer
{
	/**
	 * Scratch output for AudioMixer.mix; starts at 4096 samples and is replaced by a larger array
	 * when the first merged frame is longer, so it only grows.
	 */
	private short[] mixedShortBuffer = new short[4096];
	/**
	 * Mix counter advanced through SequenceUtils.nextSequence each time a non-empty mixed frame is
	 * produced; it starts at 1.
	 */
	private int mixedSequence = 1;
	public AudioFrameComparator audioFrameComparator = new AudioFrameComparator();
	/**
	 * Sample count of the most recent decoded remote frame; while it is zero, ringback length
	 * falls back to the sample size of the call's rate.
	 */
	private int lastDecodedFrameSize = 0;
	/**
	 * Extra frames allowed above the jitter target before the legacy strategy starts discarding
	 * frames for non-OPUS codecs; with jitter 5 the queue may hold 30 frames before trimming.
	 */
	private static final int EXTRA_BUFFER_BEFORE_IGNORING_SILENCE_G7__ = 25;
	/**
	 * Extra frames allowed above jitter before silence skipping starts; used for OPUS in the
	 * legacy strategy and for every codec in the new strategy.
	 */
	private static final int EXTRA_BUFFER_BEFORE_IGNORING_SILENCE_OPUS = 3;
	
	public SynchronizedMixer()
	{
	}
	
	/**
	 * Returns one mixed frame, or null when there are no calls, when every call was waiting or
	 * yielded nothing and no concealment applies, or when the mixer returns a length of zero or
	 * less. Each participant contributes at most one decoded frame per call. Frames taken from the
	 * queues are freed here once decoded.
	 */
	public AudioFrameShort doMixing()
	{
		AudioFrameShort returnFrame = null;
		ArrayList<AudioFrameShort> mergingList = new ArrayList<>();
		// One ringback frame serves the whole pass; every participant that plays ringback refills
		// this same object, and the contains check below keeps it from being listed twice.
		AudioFrameShort rbtFrame = AudioFrameShort.getNewFrame(48000);
		
		// Each participant is handled independently; a participant whose queue is empty or waiting
		// contributes nothing this round but still lets the others be mixed.
		for (CallParameters participant : CallManager.getCallManager().getAllCalls().values())
		{
			if(SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaMixingLog())
			Timber.v("playRBTFlag : %s, Queue: before: %s", participant.mediaInfo.playRBTFlag, participant.mediaInfo.audioTransmissionHandler.frameToBePlayed);

			boolean rbtChecker = false;
			// Local ringback plays only while the flag is set and the call has not reached 200 OK.
			if (participant.mediaInfo.playRBTFlag && participant.mediaInfo.callParameters.callState != CallState._200_OK)
			{
				// For OPUS calls configured with a 16000 custom rate, the sample rate is switched
				// to that custom rate when the custom rate is enabled, and to 8000 otherwise. The
				// ringback length below then follows that rate.
				if (participant.mediaInfo.audioPayloadType == CallConstants.AudioCodecs.CODEC_OPUS.value() && SIPProvider.getConfiguaration().getCustomAudioSampleRateForOPUS() == CallConstants.AudioSampleRate.SAMPLE_RATE_16000)
				{
					participant.mediaInfo.sampleRate = (SIPProvider.getConfiguaration().shouldUseCustomSampleRateForOPUS()) ?
	                        SIPProvider.getConfiguaration().getCustomAudioSampleRateForOPUS() : CallConstants.AudioSampleRate.SAMPLE_RATE_8000;
				}	
				int length = participant.mediaInfo.sampleRate.sampleSize();
				
				// Matching the previous decoded length keeps ringback and remote audio the same
				// size when both end up in one mix.
				if (lastDecodedFrameSize > 0) length = lastDecodedFrameSize; // same len outputed in last loop
				// getRBTData fills rbtFrame.data from offset 0 and its return value becomes the
				// frame length used by the mixer.
				rbtFrame.len = participant.mediaInfo.iMediaDataSend.getRBTData(rbtFrame.data, 0, length);

				rbtFrame.isSilence = false;
				// Only the first participant that adds the shared frame gets rbtChecker set, so
				// only that participant's remote audio is filtered for silence below.
				if (!mergingList.contains(rbtFrame))
				{
					if(SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaMixingLog())
					Timber.w("Going to add local RBT Frame in mixer as MediaInfo.playRBTFlag is %s and rbt Len is %s SampleRate is %s", participant.mediaInfo.playRBTFlag, rbtFrame.len, participant.mediaInfo.sampleRate);
					mergingList.add(rbtFrame);
					rbtChecker = true;
				}
			}


			// An empty queue is marked as waiting; this participant adds nothing this round.
			if (participant.mediaInfo.audioTransmissionHandler.frameToBePlayed.isEmpty())
			{
				participant.mediaInfo.audioTransmissionHandler.frameToBePlayed.setWaiting(true);
			}
			else
			{
				// Playout pauses for this participant while the handler is still waiting to
				// retransmit the last played sequence, or while the queue is flagged as waiting.
				// The frame stays queued.
				if (participant.mediaInfo.audioTransmissionHandler.waitForRetransmission(participant.mediaInfo.audioTransmissionHandler.lastPlayedSequence) ||
						participant.mediaInfo.audioTransmissionHandler.frameToBePlayed.isWaiting())
				{
					if(SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaMixingLog())
					Timber.w("Going to wait for: %s & isWaiting: %s", participant.mediaInfo.audioTransmissionHandler.lastPlayedSequence, participant.mediaInfo.audioTransmissionHandler.frameToBePlayed.isWaiting());
				}
				else
				{
					// Decoded PCM for this participant; it is added to mergingList and freed after
					// mixing, or freed early when the frame is empty.
					AudioFrameShort shortFrame = AudioFrameShort.getNewFrame(48000);

					AudioFrame frame = (AudioFrame) participant.mediaInfo.audioTransmissionHandler.frameToBePlayed.dequeue();
					// Cleared whenever a frame is skipped to shrink the queue, so OPUS loss
					// recovery is not attempted on the same pass that discarded audio on purpose.
					boolean recoverLostPacket = true;
					
					if(SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaMixingLog())
					Timber.d("player queue size for %s is %s and seqNo is %s and isSilence: %s", participant.inviteCallIDStr.toString(), participant.mediaInfo.audioTransmissionHandler.frameToBePlayed.getSize(), frame.sequenceNumber, frame.silence);
					
					// Set when the new strategy already decoded the frame for voice detection, so
					// the decoding switch below is bypassed and shortFrame's samples are reused.
					boolean alreadyDecoded = false;
					
					// Legacy strategy. Example: OPUS with jitter 5 loops while the queue holds
					// more than 8 frames; G.7xx with jitter 5 loops while it holds more than 30.
					if (SIPProvider.getConfiguaration().getEnableSilencePacketIgnoreToAdjustDelay() == false)
					{
						// Queue grew past jitter + margin: skip silent OPUS frames, or drop old frames for other codecs
						while (participant.mediaInfo.audioTransmissionHandler.frameToBePlayed.getSize() >
								participant.mediaInfo.audioTransmissionHandler.frameToBePlayed.getJitter() +
										((participant.mediaInfo.audioPayloadType == CallConstants.AudioCodecs.CODEC_OPUS.value()) ? EXTRA_BUFFER_BEFORE_IGNORING_SILENCE_OPUS : EXTRA_BUFFER_BEFORE_IGNORING_SILENCE_G7__))
						{
							if(SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaMixingLog()) Timber.e("Queue is increasing.. please take action..."+" OPUS");
							// OPUS frames are dropped only when they are silent and not awaiting
							// retransmission; the first voiced frame ends the loop and is played.
							if (participant.mediaInfo.audioPayloadType == CallConstants.AudioCodecs.CODEC_OPUS.value())
							{
								if (frame.silence && (participant.mediaInfo.audioTransmissionHandler.waitForRetransmission(frame.sequenceNumber) == false)) 
								{
									if(SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaMixingLog())
									Timber.w("1: found silence data.. skipping to adjust queue to jitter size or fast playing.. Seq No: %s", frame.sequenceNumber);
									AudioFrame.free(frame);
									frame = (AudioFrame) participant.mediaInfo.audioTransmissionHandler.frameToBePlayed.dequeue();
									recoverLostPacket = false;
								}
								else
								{
									break;
								}
							}
							else
							{
								// Non-OPUS codecs drop the current frame unconditionally and take
								// the next, until the queue is back within jitter plus 25.
								if(SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaMixingLog()) Timber.e("Queue size is increasing dangerously ... discarding old packets to reduce delay !!!!");
								AudioFrame.free(frame);
								frame = (AudioFrame) participant.mediaInfo.audioTransmissionHandler.frameToBePlayed.dequeue();
							}
						}
					}
					else
					{ //NEW AUDIO BUFFER STRATEGY
						// New strategy for every codec: the threshold is jitter plus 3, and frames
						// are dropped only when voice detection finds them silent.
						if (participant.mediaInfo.audioTransmissionHandler.frameToBePlayed.getSize() > participant.mediaInfo.audioTransmissionHandler.frameToBePlayed.getJitter()
								+ EXTRA_BUFFER_BEFORE_IGNORING_SILENCE_OPUS)
						{
							long st = System.currentTimeMillis();
							
							// Decode each frame to detect silence and skip silent ones until the queue shrinks
							while (participant.mediaInfo.audioTransmissionHandler.frameToBePlayed.getSize() > participant.mediaInfo.audioTransmissionHandler.frameToBePlayed.getJitter()
									+ EXTRA_BUFFER_BEFORE_IGNORING_SILENCE_OPUS)
							{
								if(SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaMixingLog()) Timber.e("Queue is increasing.. please take action..."+" All Codecs");
								
								// For G.729 and the G.711 variants, the frame is decoded so DTHVAD
								// can set frame.silence and frame.rms. OPUS is not decoded here,
								// so its incoming silence flag decides.
								if (participant.mediaInfo.audioPayloadType == CallConstants.AudioCodecs.CODEC_G729.value())
								{
									shortFrame.len = DecodeHelper.decodeG729(participant.mediaInfo.audioTransmissionHandler, frame.data, frame.len, shortFrame.data);
									frame.silence = DTHVAD.isSilence(shortFrame.data, 0, shortFrame.len, frame);
									alreadyDecoded = true;
								}
								else if (participant.mediaInfo.audioPayloadType == CallConstants.AudioCodecs.CODEC_G711_ULAW.value())
								{
									shortFrame.len = DecodeHelper.decodeG711U(participant.mediaInfo.audioTransmissionHandler, frame.data, frame.len, shortFrame.data);
									frame.silence = DTHVAD.isSilence(shortFrame.data, 0, shortFrame.len, frame);
									alreadyDecoded = true;
								}
								else if (participant.mediaInfo.audioPayloadType == CallConstants.AudioCodecs.CODEC_G711_ALAW.value())
								{
									shortFrame.len = DecodeHelper.decodeG711A(participant.mediaInfo.audioTransmissionHandler, frame.data, frame.len, shortFrame.data);
									frame.silence = DTHVAD.isSilence(shortFrame.data, 0, shortFrame.len, frame);
									alreadyDecoded = true;
								}
								else if (participant.mediaInfo.audioPayloadType == CallConstants.AudioCodecs.CODEC_OPTIMIZED_ULAW.value())
								{
									shortFrame.len = DecodeHelper.decodeG729UHybrid(participant.mediaInfo.audioTransmissionHandler, frame.data, frame.len, shortFrame.data);
									frame.silence = DTHVAD.isSilence(shortFrame.data, 0, shortFrame.len, frame);
									alreadyDecoded = true;
								}
								else if (participant.mediaInfo.audioPayloadType == CallConstants.AudioCodecs.CODEC_OPTIMIZED_ALAW.value())
								{
									shortFrame.len = DecodeHelper.decodeG729AHybrid(participant.mediaInfo.audioTransmissionHandler, frame.data, frame.len, shortFrame.data);
									frame.silence = DTHVAD.isSilence(shortFrame.data, 0, shortFrame.len, frame);
									alreadyDecoded = true;
								}
								
								// A silent frame not awaiting retransmission is freed and replaced
								// by the next one. alreadyDecoded is reset because the replacement
								// has not been decoded yet. A voiced frame ends the loop with its
								// samples already in shortFrame.
								if (frame.silence && (participant.mediaInfo.audioTransmissionHandler.waitForRetransmission(frame.sequenceNumber) == false))
								{
									if(SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaMixingLog())
									Timber.w("2: found silence data.. skipping to adjust queue to jitter size or fast playing..  Seq No: %s", frame.sequenceNumber);
									
									AudioFrame.free(frame);
									frame = (AudioFrame) participant.mediaInfo.audioTransmissionHandler.frameToBePlayed.dequeue();
									
									if(SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaMixingLog())
									Timber.e("3: Free old Frame and New Frame dequeue time MediaDataPlayer, Seq No: %s & queue size: %s", frame.sequenceNumber, participant.mediaInfo.audioTransmissionHandler.frameToBePlayed.getSize());
									
									recoverLostPacket = false;
									alreadyDecoded = false;
								}
								else
								{
									break;
								}
							}
							
							if(SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaMixingLog())
							Timber.e("Time required to adjust queue size: %s", System.currentTimeMillis() - st);
							
						}
					}
					
					if(SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaMixingLog())
					Timber.d("going to decode data for codecType: %s and seqNo %s", participant.mediaInfo.audioPayloadType, frame.sequenceNumber);
					
					if (alreadyDecoded == false)
					{
			            // Gap between the last played sequence and this frame, less one; for
			            // example a distance of 3 means two frames were lost.
			            int missingPacket = SequenceUtils.distance(participant.mediaInfo.audioTransmissionHandler.lastPlayedSequence, frame.sequenceNumber) - 1;
			            
			            if(missingPacket >= 1 && SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaMixingLog())
			            Timber.e("Missing packet count %s played Seq: %s, current Seq: %s & recoverLostPacket: %s", missingPacket, participant.mediaInfo.audioTransmissionHandler.lastPlayedSequence, frame.sequenceNumber, recoverLostPacket);
			            
						if (participant.mediaInfo.audioPayloadType == CallConstants.AudioCodecs.CODEC_OPUS.value())
						{
							if(SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaMixingLog())
							Timber.d("Encoded data length: %s", frame.len);
							
							// Loss recovery runs only when packets are missing, no frame was
							// skipped this round, and the queue is below jitter plus 3, so
							// recovery is not added to a backlog.
							if (missingPacket >= 1 && recoverLostPacket && (participant.mediaInfo.audioTransmissionHandler.frameToBePlayed.getSize() < (participant.mediaInfo.audioTransmissionHandler.frameToBePlayed.getJitter() + 3)))
							{
								// Gaps below 256 are rebuilt with DRED; larger gaps take the
								// single-packet FEC path.
								if (missingPacket < 256)
								{
									if(SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaMixingLog())
									Timber.w("OPUS DRED Decoding missing packets for seqNo %s to %s, generating it using DRED", participant.mediaInfo.audioTransmissionHandler.lastPlayedSequence + 1, frame.sequenceNumber - 1);
									long dec_st = System.currentTimeMillis();
									// Cap on recovered packets: 4 by default, or 100 divided by
									// framePerPacket when that is between 1 and 100. For example
									// 20 gives 5 and 60 gives 1, with integer division. With 7
									// missing and a cap of 5, five are rebuilt.
									int maxPacketsToRecover = 4;
									if(MediaDataSend.framePerPacket > 0 && MediaDataSend.framePerPacket <= 100)
									{
										maxPacketsToRecover = 100/MediaDataSend.framePerPacket;
										if(SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaMixingLog())
										Timber.w("OPUS DRED maxPacketsToRecover %s and framePerPacket %s", maxPacketsToRecover, MediaDataSend.framePerPacket);
									}
				    			
									int packetsToRecover = Math.min(missingPacket, maxPacketsToRecover);
									if(SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaMixingLog())
									Timber.e("OPUS DRED packets to recover %s", packetsToRecover);
				    				
									shortFrame.len = DecodeHelper.decodeDredOPUS(participant.mediaInfo.audioTransmissionHandler,frame.data, frame.len, shortFrame.data,packetsToRecover);
									if(SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaMixingLog())
									Timber.w("OPUS DRED output length:  %s and called with missing packet Count: %s", shortFrame.len,packetsToRecover);

									// Encoded payloads shorter than 10 bytes are treated as
									// silence; no voice detection runs on DRED output, so
									// otherwise the incoming flag stands.
									if (frame.len < 10) {
										frame.silence = true;
									}
									shortFrame.rmsEnergy = frame.rms;
									shortFrame.isSilence = frame.silence;
									
									if(SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaMixingLog())
									Timber.d("MediaDataPlayer Decoded lost data length: %s and time: %s", shortFrame.len, System.currentTimeMillis() - dec_st);
									// The current frame counts as played and is freed, so the next
									// round measures gaps from this sequence.
									participant.mediaInfo.audioTransmissionHandler.lastPlayedSequence = frame.sequenceNumber;
									AudioFrame.free(frame);
								}
								else
								{
									if(SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaMixingLog()) Timber.e("recovering single missing packet for seqNo %s, generating it using FEC", frame.sequenceNumber - 1);

									// Only the lost packet before this frame is decoded from the
									// current payload; the current frame itself is not played yet.
									shortFrame.len = DecodeHelper.decodeLostPacketOPUS(participant.mediaInfo.audioTransmissionHandler,frame.data, frame.len, shortFrame.data);

									if (frame.len < 10) {
										frame.silence = true;
									}

									shortFrame.rmsEnergy = frame.rms;
									shortFrame.isSilence = frame.silence;

									if(SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaMixingLog())
									Timber.d("OPUS FEC Decoded lost data length: %s", shortFrame.len);

									// Put the current frame back so it is decoded normally on the next round
									AudioFrame logicalMissingPacketFrame;
									logicalMissingPacketFrame = frame;

									// The frame is put back in the queue. lastPlayedSequence is
									// moved to the sequence before it, so on the next round the
									// gap is zero and the frame takes the normal decode path.
									participant.mediaInfo.audioTransmissionHandler.frameToBePlayed.enqueue(logicalMissingPacketFrame);
									
									// Defaults to the plain decrement when
									// SequenceUtils.previousSequence throws; the exception is
									// ignored.
									int previousSeq = frame.sequenceNumber - 1;
									try
									{
										previousSeq = SequenceUtils.previousSequence(frame.sequenceNumber);
									}
									catch (Exception e)
									{
									}
									
									participant.mediaInfo.audioTransmissionHandler.lastPlayedSequence = previousSeq;
								}
							}
							else
							{
								long dec_st = System.currentTimeMillis();

								// A payload of one byte or less yields nothing. Both frames are
								// freed and the loop moves to the next participant, leaving
								// lastPlayedSequence and lastDecodedFrameSize unchanged.
								if (frame.len <= 1)
								{
									AudioFrameShort.free(shortFrame);
									AudioFrame.free(frame);
									
									if(SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaMixingLog())
									Timber.d("MediaDataPlayer dec processed time %s, and encoded len %s", System.currentTimeMillis() - dec_st, frame.len);
									
									continue;
								}
								
								shortFrame.len = DecodeHelper.decodeOPUS(participant.mediaInfo.audioTransmissionHandler,frame.data, frame.len, shortFrame.data);
								// Voice detection runs on the decoded PCM and also sets frame.rms.
								// The under-10-byte rule can then force silence even when voice
								// was detected.
								frame.silence = DTHVAD.isSilence(shortFrame.data, 0, shortFrame.len, frame);
								
                                if (frame.len < 10)
                                {
                                    frame.silence = true;
                                }

								shortFrame.rmsEnergy = frame.rms;
								shortFrame.isSilence = frame.silence;
								participant.mediaInfo.audioTransmissionHandler.lastPlayedSequence = frame.sequenceNumber;
								
								if(SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaMixingLog())
								Timber.d("MediaDataPlayer Decoded data length: %s, dec processed time %s, and encoded len %s", shortFrame.len, System.currentTimeMillis() - dec_st, frame.len);
								
								AudioFrame.free(frame);
							}
						}
						else if (participant.mediaInfo.audioPayloadType == CallConstants.AudioCodecs.CODEC_G729.value())
						{
							if(SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaMixingLog())
							Timber.d("Encoded data length: %s", frame.len);

							shortFrame.len = DecodeHelper.decodeG729(participant.mediaInfo.audioTransmissionHandler,frame.data, frame.len, shortFrame.data);
							frame.silence = DTHVAD.isSilence(shortFrame.data, 0, shortFrame.len, frame);
							shortFrame.rmsEnergy = frame.rms;
							shortFrame.isSilence = frame.silence;
							participant.mediaInfo.audioTransmissionHandler.lastPlayedSequence = frame.sequenceNumber;
							
							if(SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaMixingLog())
							Timber.d("Decoded data length: %s", shortFrame.len);
							
							AudioFrame.free(frame);
						}
						else if (participant.mediaInfo.audioPayloadType == CallConstants.AudioCodecs.CODEC_G711_ULAW.value())
						{
							if(SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaMixingLog())
							Timber.d("Encoded data length: %s", frame.len);
	
							shortFrame.len = DecodeHelper.decodeG711U(participant.mediaInfo.audioTransmissionHandler,frame.data, frame.len, shortFrame.data);
							frame.silence = DTHVAD.isSilence(shortFrame.data, 0, shortFrame.len, frame);
							shortFrame.rmsEnergy = frame.rms;
							shortFrame.isSilence = frame.silence;
							participant.mediaInfo.audioTransmissionHandler.lastPlayedSequence = frame.sequenceNumber;
							
							if(SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaMixingLog())
							Timber.d("Decoded data length: %s", shortFrame.len);

							AudioFrame.free(frame);
						}
						else if (participant.mediaInfo.audioPayloadType == CallConstants.AudioCodecs.CODEC_G711_ALAW.value())
						{
							if(SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaMixingLog())
							Timber.d("Encoded data length: %s", frame.len);
	
							shortFrame.len = DecodeHelper.decodeG711A(participant.mediaInfo.audioTransmissionHandler,frame.data, frame.len, shortFrame.data);
							frame.silence = DTHVAD.isSilence(shortFrame.data, 0, shortFrame.len, frame);
							shortFrame.rmsEnergy = frame.rms;
							shortFrame.isSilence = frame.silence;
							participant.mediaInfo.audioTransmissionHandler.lastPlayedSequence = frame.sequenceNumber;
							
							if(SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaMixingLog())
							Timber.d("Decoded data length: %s", shortFrame.len);

							AudioFrame.free(frame);
						}
						else if (participant.mediaInfo.audioPayloadType == CallConstants.AudioCodecs.CODEC_OPTIMIZED_ULAW.value())
						{
							if(SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaMixingLog())
							Timber.d("Encoded data length: %s", frame.len);
	
							shortFrame.len = DecodeHelper.decodeG729UHybrid(participant.mediaInfo.audioTransmissionHandler,frame.data, frame.len, shortFrame.data);						
							frame.silence = DTHVAD.isSilence(shortFrame.data, 0, shortFrame.len, frame);
							shortFrame.rmsEnergy = frame.rms;
							shortFrame.isSilence = frame.silence;
							participant.mediaInfo.audioTransmissionHandler.lastPlayedSequence = frame.sequenceNumber;
							
							if(SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaMixingLog())
							Timber.d("Decoded data length: %s", shortFrame.len);
									
							AudioFrame.free(frame);
						}
						else if (participant.mediaInfo.audioPayloadType == CallConstants.AudioCodecs.CODEC_OPTIMIZED_ALAW.value())
						{
							if(SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaMixingLog())
							Timber.d("Encoded data length: %s", frame.len);
	
							shortFrame.len = DecodeHelper.decodeG729AHybrid(participant.mediaInfo.audioTransmissionHandler,frame.data, frame.len, shortFrame.data);
							frame.silence = DTHVAD.isSilence(shortFrame.data, 0, shortFrame.len, frame);
							shortFrame.rmsEnergy = frame.rms;
							shortFrame.isSilence = frame.silence;
							participant.mediaInfo.audioTransmissionHandler.lastPlayedSequence = frame.sequenceNumber;
							
							if(SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaMixingLog())
							Timber.d("Decoded data length: %s", shortFrame.len);
							
							AudioFrame.free(frame);
						}
						else
						{
							if(SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaMixingLog())
							Timber.e("Encoded data length: %s"+ " with unsupported codec", frame.len);
							participant.mediaInfo.audioTransmissionHandler.lastPlayedSequence = frame.sequenceNumber;

							shortFrame.len = Functions.convertByteToShort(frame.data, 0, frame.len, shortFrame.data, 0);
							
							shortFrame.isSilence = frame.silence;
							shortFrame.rmsEnergy = frame.rms;

							AudioFrame.free(frame);
							if(SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaMixingLog())
							Timber.e("playing directly without decoding: %s", shortFrame.len);
						}
					}
					else
					{
						// shortFrame already holds the samples decoded in the trimming loop, so
						// only the metadata and the played sequence are updated here.
						if(SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaMixingLog()) Timber.d("data is already decoded using codec : %s", participant.mediaInfo.audioPayloadType);
						
						shortFrame.rmsEnergy = frame.rms;
						shortFrame.isSilence = frame.silence;
						participant.mediaInfo.audioTransmissionHandler.lastPlayedSequence = frame.sequenceNumber;
						
						if(SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaMixingLog())
						Timber.d("Decoded data length: %s", shortFrame.len);
						AudioFrame.free(frame);
					}
					
					// Stored for the next call so that the ringback length matches; after an FEC
					// recovery this is the length of the rebuilt packet.
					lastDecodedFrameSize = shortFrame.len;
					// Counts decoded samples handed to the mixer for this call.
					participant.mediaInfo.playedRawDataCount.addAndGet(shortFrame.len);

                    // While this participant's ringback is in the mix and the call is not
                    // answered, only voiced remote audio joins the mix. Silent remote frames are
                    // left out so they do not dilute the ringback.
                    if(participant.mediaInfo.playRBTFlag == true && rbtChecker == true && participant.mediaInfo.callParameters.callState != CallState._200_OK) // while local RBT plays, only non-silent remote audio is mixed in
                    {
                        if (!shortFrame.isSilence)
                        {
                            mergingList.add(shortFrame);
                            if(SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaMixingLog()) Timber.e("Got non silence data from server. so stopping local rbt playing");
                        }
                    }
                    else
                    {
                        mergingList.add(shortFrame);
                    }
					
					if(SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaMixingLog())
					Timber.w("Queue: after: %s", participant.mediaInfo.audioTransmissionHandler.frameToBePlayed);
				}
			}
		}
		
		if (!mergingList.isEmpty())
		{
			if(SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaMixingLog())
			Timber.w("going to merge decoded data of different participants: %s", mergingList.size());
			
			// The first listed frame sets the mix length; if ringback was added, it is first, so
			// its length rules.
			if (mixedShortBuffer.length < mergingList.get(0).len)
			{
				mixedShortBuffer = new short[mergingList.get(0).len];
			}

			// AudioMixer sums every listed frame into mixedShortBuffer from offset 0 for that
			// length, and returns the number of samples written.
			int len = AudioMixer.mix(mergingList, mixedShortBuffer, 0, mergingList.get(0).len);

			if (len > 0)
			{
				// The mixed samples are copied into a new frame, because mixedShortBuffer is
				// reused on the next call.
				returnFrame = AudioFrameShort.getNewFrame(len);
				returnFrame.copy(mixedShortBuffer, len);
				mixedSequence = SequenceUtils.nextSequence(mixedSequence);
			}

			//Recycle used frames
			for (AudioFrameShort shortFrame : mergingList)
			{
				// Every merged frame, including the shared ringback frame, is returned to the pool
				// after mixing.
				AudioFrameShort.free(shortFrame);
			}
		}
		else if(!CallManager.getCallManager().getAllCalls().isEmpty())
		{
			try{
			// No decoded data: generate packet loss concealment from the first call only
			Iterator<CallParameters> iterator = CallManager.getCallManager().getAllCalls().values().iterator();
			if (iterator.hasNext())
			{
				CallParameters participant = iterator.next();
	
				// Always 0 here, so each generator is asked to conceal with no counted gap.
				int missingPacket = 0;

				    if(participant.mediaInfo.audioPayloadType == CallConstants.AudioCodecs.CODEC_OPUS.value())
				    {
		
					    long dec_st = System.currentTimeMillis();
	
					    // The buffer holds six times the 48 kHz sample size, giving the OPUS
					    // concealment room for output longer than one frame.
					    int maxDataSize = CallConstants.AudioSampleRate.SAMPLE_RATE_48000.sampleSize() * 6;
					    returnFrame = AudioFrameShort.getNewFrame(maxDataSize);
	
					    returnFrame.len = DecodeHelper.generatePLC_OPUS(participant.mediaInfo.audioTransmissionHandler,returnFrame.data, missingPacket);
	
					    if(SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaMixingLog())
					    Timber.w("NO DATA FOUND OPUS: returning OPUS PLC frame to MediaDataPlayer of len : %s and time : %s", returnFrame.len, System.currentTimeMillis() - dec_st);
				    }
                    else if (participant.mediaInfo.audioPayloadType == CallConstants.AudioCodecs.CODEC_G729.value())
                    {
                        // G.729 concealment is produced only after a G.729AB frame has been
                        // received; other codecs, and G.729 without it, return null.
                        if (participant.mediaInfo.hasReceivedG729AB)
                        {
                            long dec_st = System.currentTimeMillis();

                            returnFrame = AudioFrameShort.getNewFrame(CallConstants.AudioSampleRate.SAMPLE_RATE_8000.sampleSize());

                            returnFrame.len = DecodeHelper.generatePLC_G729(participant.mediaInfo.audioTransmissionHandler, returnFrame.data, missingPacket);

                            if(SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaMixingLog())
                            Timber.w("NO DATA FOUND G729: returning G729AB PLC frame to MediaDataPlayer of len : %sand time : %s", returnFrame.len, System.currentTimeMillis() - dec_st);
                        }
                    }
				
			}
			}catch(Exception e){Timber.e(e);}
		}
		
		// The caller owns the returned frame; it is null when nothing was mixed or concealed.
		return returnFrame;
	}
}
