/*
 * Static entry points into the chat screens. One opens ChatWindowActivity for a number; the other
 * hands a video file to any installed player.
 */
package com.elvalio.itelmobiledialer.chat.chatWindow;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.ChatWindowActivity;
import com.elvalio.itelmobiledialer.util.AppContext;

import java.io.File;

/**
 * Switches to the chat screens: the chat window with a number, and the player for a received video.
 */
public class Switcher {

    public static void switchToChatWindow(Activity activity, String number, boolean isGroupChat, boolean isSecretChat,
                                          boolean isSmsChat, boolean isE2E) {
        // For a group chat the number doubles as the group id; for a one-to-one chat the group id
        // is null. No starting text is passed.
        ChatWindowActivity.start(activity, number, isGroupChat ? number : null, isGroupChat, isSecretChat, isE2E, null);
    }

    public static void switchToVideoPreview(String filePath) {
        // NEW_TASK is needed because the application context, not an activity, starts the viewer.
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(filePath)), "video/*")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getAccess().getContext().startActivity(intent);
    }
}
