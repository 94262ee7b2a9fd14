package com.elvalio.itelmobiledialer.apprtc;

import org.webrtc.MediaStream;

/**
 * Adds no behaviour of its own; it only passes the native pointer to MediaStream.
 */
public class FileAudioStream extends MediaStream
{

    /**
     * Wraps an existing native media stream.
     *
     * @param nativeStream pointer to the native stream.
     */
    public FileAudioStream(long nativeStream)
    {
        super(nativeStream);
    }
}
