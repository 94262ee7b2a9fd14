package com.elvalio.itelmobiledialer.chat.mimeType;

import java.util.Locale;

/** The kind of a chat message's content, told by its file's extension. */
public enum MimeType {
    Text, Image, Video, Audio, File;

    public static MimeType fromFileName(String name) {
        if (name == null || name.trim().isEmpty()) return Text;
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        switch (extension) {
            case "jpg": case "jpeg": case "png": case "gif": case "webp": case "bmp":
                return Image;
            case "mp4": case "3gp": case "mkv": case "webm": case "mov":
                return Video;
            case "mp3": case "aac": case "m4a": case "amr": case "ogg": case "wav":
                return Audio;
            default:
                return name.lastIndexOf('.') < 0 ? Text : File;
        }
    }
}
