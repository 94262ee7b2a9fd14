package com.elvalio.itelmobiledialer.chat.preview;

import static com.elvalio.itelmobiledialer.api.BillingApiTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.MimeTypeMap;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvalio.itelmobiledialer.AppLauncher;
import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.appDatabase.AppDatabaseHook;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.signalling.model.MessageEntry;
import com.elvalio.material.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The image preview over a chat's images and videos as the SDK stored them. */
@RunWith(RobolectricTestRunner.class)
public class ImagePreviewTest {

    @After
    public void closeTheDatabase() {
        AppDatabase.reset();
    }

    private static String store(String callId, String number, String name, boolean downloaded, long time) throws Exception {
        MessageEntry entry = new MessageEntry();
        entry.callerId = callId;
        entry.number = number;
        entry.groupId = "";
        entry.content = name;
        entry.time = time;
        if (downloaded) {
            File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
            Files.write(file.toPath(), new byte[]{1, 2, 3});
            entry.filePath = file.getPath();
        } else {
            entry.delivery_status = 4137;
        }
        new AppDatabaseHook().createMessageLog(entry);
        return entry.filePath;
    }

    private static void swipeLeft(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 250, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 300, 0));
    }

    @Test
    public void pagesThroughTheChatsImagesAndVideosOpensThemAndAsksForTheUndownloadedOne() throws Exception {
        PreferenceDataManager.register(RuntimeEnvironment.getApplication());
        PreferenceDataManager.forcePut("isReadyToCreateDB", true);
        PreferenceDataManager.forcePut("use_mobile_data", false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("jpg", "image/jpeg");
        String first = store("i1", "8801711", "a.jpg", true, 10);
        store("t2", "8801711", "hello", false, 15);
        store("v3", "8801711", "b.mp4", true, 20);
        store("o4", "8801999", "other.png", true, 25);
        store("i5", "8801711", "c.png", false, 30);
        List<String> loadRequests = new ArrayList<>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loadRequests.add(intent.getStringExtra("caller_id"));
            }
        }, new IntentFilter("com.elvalio.itelmobiledialer.datausageintent"));

        Activity preview = AppLauncher.start(new Intent(RuntimeEnvironment.getApplication(), ImagePreviewAndDownloadActivity.class)
                .putExtra("FILE_PATH", first).putExtra("CALLER_ID", "i1").putExtra("NUMBER", "8801711"));
        View image = preview.findViewById(R.id.image_view);
        waitFor(() -> image.getVisibility() == View.VISIBLE);
        preview.findViewById(R.id.open_with_button).performClick();
        Intent open = shadowOf(preview).getNextStartedActivity();
        assertEquals("image/jpeg", open.getType());
        assertEquals("content://com.elvalio.material.provider/files/a.jpg", open.getData().toString());

        swipeLeft(image);
        assertEquals(View.VISIBLE, preview.findViewById(R.id.video_indicator).getVisibility());
        preview.findViewById(R.id.video_indicator).performClick();
        assertEquals("video/*", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getType());

        swipeLeft(image);
        assertEquals(View.VISIBLE, preview.findViewById(R.id.downloadAnywayBtn).getVisibility());
        preview.findViewById(R.id.downloadAnywayBtn).performClick();
        AppLauncher.idle();
        assertEquals(List.of("i5"), loadRequests);
        assertEquals(View.VISIBLE, preview.findViewById(R.id.image_preview_progress).getVisibility());
    }
}
