package com.elvalio.itelmobiledialer.chat.smart_reply;

import androidx.annotation.NonNull;

/**
 * Callback fired when a smart reply chip is tapped in the chat window.
 */
public interface SmartReplyClickListener {
    /**
     * method will be called when smart reply is clicked in the chat window.
     *
     * @param smartReply is the text of clicked smart reply string
     */
    void onChipClick(@NonNull String smartReply);
}
