package com.elvalio.itelmobiledialer.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.elvalio.itelmobiledialer.util.AppContext;

import java.io.File;

/**
 * Where profile pictures are: the user's own is the path kept in UserDataManager; another user's is the file named by
 * the number in the app's "profile_pictures" folder, where downloaded pictures are kept.
 */
public class ProfilePictureDataProvider {
    private static final String FOLDER = "profile_pictures";

    public static String getOwnProfilePicturePath() {
        return UserDataManager.getProfilePicturePath();
    }

    /** The picture path for a number, or null when none is stored. */
    public static String getProfilePicturePath(String number) {
        if (TextUtils.isEmpty(number)) return null;
        if (number.equals(UserDataManager.getUserName())) return getOwnProfilePicturePath();
        File file = new File(new File(AppContext.getAccess().getContext().getFilesDir(), FOLDER), number);
        return file.isFile() ? file.getAbsolutePath() : null;
    }

    public static Bitmap getProfilePictureAsBitmap(Context context, String number) {
        String path = getProfilePicturePath(number);
        return path == null || !new File(path).isFile() ? null : BitmapFactory.decodeFile(path);
    }
}
