package com.elvalio.itelmobiledialer.chat.preview;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.entities.Message;
import com.elvalio.itelmobiledialer.chat.mimeType.MimeType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The images and videos of one chat (a number, or a group id), oldest first, read from the app database. */
public class ImagePreviewInfoViewModel extends ViewModel {
    private final MutableLiveData<List<ImagePreviewInfo>> images = new MutableLiveData<>();

    public LiveData<List<ImagePreviewInfo>> getListOfImageView(String id, boolean isGroup) {
        Executor.ex(() -> {
            List<ImagePreviewInfo> found = new ArrayList<>();
            AppDatabase db = AppDatabase.get();
            for (Message message : db == null ? new ArrayList<Message>() : db.messageDao().getAllNewestFirst()) {
                boolean inChat = isGroup ? id.equals(message.groupId) : TextUtils.isEmpty(message.groupId) && id.equals(message.number);
                ImagePreviewInfo info = new ImagePreviewInfo(message);
                if (inChat && (info.getMimeType() == MimeType.Image || info.getMimeType() == MimeType.Video)) found.add(info);
            }
            Collections.reverse(found);
            images.postValue(found);
        });
        return images;
    }
}
