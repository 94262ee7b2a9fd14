/*
 * Relays each video frame to the current target sink and then to the frame listener, skipping
 * either one when it is null; setting, reading and delivering to the target share one lock.
 */
package com.elvalio.itelmobiledialer.apprtc;

import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

/**
 * Forwards video frames to a replaceable target sink and an optional listener.
 */
public class ProxyVideoSink implements VideoSink {
  private VideoSink target;
  private FrameListener frameListener;

  public interface FrameListener {
    void onFrameReceived(VideoFrame videoFrame);
  }

  /**
   * Unsynchronized, unlike the target accessors, so this object's lock does not order listener
   * changes against frame delivery.
   */
  public void setFrameListener(FrameListener frameListener) {
      this.frameListener = frameListener;
  }
  @Override
  synchronized public void onFrame(VideoFrame frame) {
    if(target != null){
      target.onFrame(frame);
    }
    if(frameListener != null){
        frameListener.onFrameReceived(frame);
    }
  }

  synchronized public void setTarget(VideoSink target) {
    this.target = target;
  }

  synchronized public VideoSink getTarget()
  {
	  return target;
  }
}
