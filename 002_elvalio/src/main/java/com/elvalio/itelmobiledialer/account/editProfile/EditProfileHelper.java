/*
 * Keeps the stored profile values in public fields loaded at construction and carries out the edit
 * screen's actions on them. A gallery pick comes back through onActivityResult, which the screen
 * has to forward: the image is copied into app storage, shown and stored at once, then uploaded. A
 * new mail only changes the field until updateProfileInfo sends it with the name and stores both
 * on success, while a presence note is stored and published straight away. The image view, mail
 * label and progress dialog are optional and only updated when set.
 */
package com.elvalio.itelmobiledialer.account.editProfile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.elvalio.itelmobiledialer.appApi.ProfileApi;
import com.elvalio.itelmobiledialer.customview.dialog.DialogFactory;
import com.elvalio.itelmobiledialer.data.ProfilePictureDataProvider;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.Log;
import com.elvalio.itelmobiledialer.util.Util;
import com.elvalio.material.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Holds the profile values the edit screen shows and does its saves: the picture (picked, stored
 * and uploaded), the mail (edited in a dialog, saved with the name), the presence note (stored and
 * published over SIP) and the name (sent to the server). The screen hears back through
 * ProfileEditChangeListener.
 */
public class EditProfileHelper {
    private static final String TAG = "EditProfileHelper";
    /**
     * Request code of the gallery chooser; onActivityResult ignores results carrying any other
     * code.
     */
    static final int REQUEST_PICK_IMAGE = 1201;

    public enum ImageUploadType {PROFILE_PICTURE}

    private final Activity activity;
    private final ProfileEditChangeListener listener;
    public String registeredNumber;
    public String profilePicturePath;
    public String fullName;
    public String presenceNote;
    public String email;
    /**
     * Set by the screen, if at all; updateProfileInfo dismisses it on every outcome and skips a
     * null or already closed dialog.
     */
    public ProgressDialog progressDialog;
    private ImageView ivProfileImage;
    private TextView tvMail;

    public EditProfileHelper(Activity activity) {
        this.activity = activity;
        // Null when the activity doesn't implement the interface; every callback below checks for
        // that and then simply skips it.
        this.listener = activity instanceof ProfileEditChangeListener ? (ProfileEditChangeListener) activity : null;
        registeredNumber = UserDataManager.getUserPhoneNo();
        profilePicturePath = ProfilePictureDataProvider.getOwnProfilePicturePath();
        fullName = UserDataManager.getFullName();
        presenceNote = UserDataManager.getPresenceNote();
        email = UserDataManager.getEmail();
    }

    public void setIvProfileImage(ImageView ivProfileImage) {
        this.ivProfileImage = ivProfileImage;
    }

    public void setTvMail(TextView tvMail) {
        this.tvMail = tvMail;
    }

    /** Offers a new picture from the gallery, or removing the current one. */
    public void showChangePickerDialog(ImageUploadType type) {
        String[] options = {activity.getString(R.string.choose_from_gallery), activity.getString(R.string.remove_picture)};
        AlertDialog.Builder builder = DialogFactory.getDialogBuilder(activity);
        builder.setTitle(activity.getString(R.string.change_picture));
        // Option 0 launches the gallery chooser titled with that option's text; the other choice
        // clears the picture by storing an empty path locally, with nothing sent to the server.
        builder.setItems(options, (dialog, which) -> {
            if (which == 0) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                activity.startActivityForResult(Intent.createChooser(intent, options[0]), REQUEST_PICK_IMAGE);
            } else {
                setProfilePicture("");
            }
        });
        builder.create().show();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns quietly on another request code, a cancelled pick, or a result without a content
        // URI.
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null)
            return;
        // The time stamp gives each pick its own file name in the app's private files directory.
        File file = new File(activity.getFilesDir(), "profile_picture_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = activity.getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // Copies 8 KB at a time until read reports no more bytes; both streams close when the
            // try block ends, even on failure.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        } catch (Exception e) {
            Log.e(TAG, "picture not copied: " + e);
            Toast.makeText(activity, R.string.picture_not_loaded, Toast.LENGTH_SHORT).show();
            // After a failed copy nothing is stored or uploaded, so the previous picture stays.
            return;
        }
        // The new picture is shown and stored before the upload, so it stays on the device even if
        // the server rejects it; either way the listener hears onFewChangesDone, with a toast
        // added on failure.
        setProfilePicture(file.getAbsolutePath());
        ProfileApi.uploadProfilePicture(file.getAbsolutePath(), e -> {
            if (e != null) Toast.makeText(activity, R.string.profile_not_saved, Toast.LENGTH_SHORT).show();
            if (listener != null) listener.onFewChangesDone();
        });
    }

    private void setProfilePicture(String path) {
        profilePicturePath = path;
        UserDataManager.setProfilePicturePath(path);
        if (ivProfileImage != null)
            ImageUtil.setImageButDefaultOnException(activity, path, ivProfileImage, R.drawable.person);
    }

    /** Edits the mail in a dialog; it is sent with the name on save. */
    public void changeMail() {
        EditText etMail = new EditText(activity);
        etMail.setText(email);
        etMail.setHint(R.string.email);
        AlertDialog.Builder builder = DialogFactory.getDialogBuilder(activity);
        builder.setTitle(activity.getString(R.string.change_mail));
        builder.setView(etMail);
        builder.setPositiveButton(activity.getString(R.string.ok), (dialog, which) -> {
            String mail = etMail.getText().toString().trim();
            // A blank or invalid mail leaves email unchanged; the dialog still closes, since an
            // AlertDialog button dismisses it after its handler runs.
            if (TextUtils.isEmpty(mail) || !Util.isValidEmail(mail)) {
                Toast.makeText(activity, R.string.invalid_email, Toast.LENGTH_SHORT).show();
                return;
            }
            // Only the field and the optional label change here; nothing is stored until
            // updateProfileInfo succeeds.
            email = mail;
            if (tvMail != null) tvMail.setText(mail);
        });
        builder.setNegativeButton(activity.getString(R.string.cancel), (dialog, which) -> dialog.dismiss());
        builder.create().show();
    }

    /** Stores the note and publishes it with the current presence status. */
    public void updatePresenceNote(String note) {
        presenceNote = note;
        UserDataManager.setPresenceNote(note);
        SIPProvider sipProvider = SIPProvider.getSipProvider();
        // Without a SIP provider the note is still stored locally and just isn't published.
        if (sipProvider != null)
            sipProvider.publish(SIPProvider.getConfiguaration().getDynamicDataHook().getPresenceStatus(), note);
    }

    /** Sends the name with the mail; an empty name is refused. */
    public void updateProfileInfo(String name) {
        // An empty or null name stops here without a request, after closing any progress dialog
        // the screen showed.
        if (TextUtils.isEmpty(name)) {
            dismissProgress();
            Toast.makeText(activity, R.string.name_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        ProfileApi.updateUserProfileInfo(name, email, e -> {
            dismissProgress();
            // Name and mail are stored only after the server confirms; on failure the stored
            // values and fullName stay as before, though the email field keeps the edited mail.
            if (e == null) {
                fullName = name;
                UserDataManager.setFullName(name);
                UserDataManager.setEmail(email);
                if (listener != null) listener.onAllChangeDone();
            } else {
                Toast.makeText(activity, R.string.profile_not_saved, Toast.LENGTH_SHORT).show();
                if (listener != null) listener.onFewChangesDone();
            }
        });
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    }
}
