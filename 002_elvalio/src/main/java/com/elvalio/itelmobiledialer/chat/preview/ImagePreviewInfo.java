package com.elvalio.itelmobiledialer.chat.preview;

import android.text.TextUtils;

import com.elvalio.itelmobiledialer.appDatabase.entities.Message;
import com.elvalio.itelmobiledialer.chat.mimeType.MimeType;

/** One image or video of a chat: its message's call id, delivery status, file and kind. */
public class ImagePreviewInfo {
    private final String callerId;
    private final int deliveryStatus;
    private final String filePath;
    private final MimeType mimeType;

    /** The file's kind comes from its stored path, or from the message's content (the file's name) before it is downloaded. */
    ImagePreviewInfo(Message message) {
        callerId = message.callerId;
        deliveryStatus = message.deliveryStatus;
        filePath = message.filePath;
        mimeType = MimeType.fromFileName(TextUtils.isEmpty(message.filePath) ? message.content : message.filePath);
    }

    public String getCallerId() {
        return callerId;
    }

    public int getDeliveryStatus() {
        return deliveryStatus;
    }

    public String getFilePath() {
        return filePath;
    }

    public MimeType getMimeType() {
        return mimeType;
    }
}
