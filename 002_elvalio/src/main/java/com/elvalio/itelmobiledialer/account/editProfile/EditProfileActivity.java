/*
 * Edits the user's own profile: name, status, email, picture, and on PBX dialers also designation
 * and office. The actual updates are delegated to EditProfileHelper, which calls back through
 * ProfileEditChangeListener. On PBX the status field is not sent. Instead, an MD5 digest of name,
 * picture path, designation, office and email is taken when the screen opens and again after each
 * sync or save, and it is written into the presence note whenever it differs from the opening
 * digest. Saving is gated on connectivity and shows a non-cancelable progress dialog that the
 * helper holds.
 */
package com.elvalio.itelmobiledialer.account.editProfile;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.elvalio.itelmobiledialer.Config.DialerType;
import com.elvalio.itelmobiledialer.config.Features;
import com.elvalio.itelmobiledialer.Config.GuiType;
import com.elvalio.itelmobiledialer.config.NatureTypeConfig;
import com.elvalio.itelmobiledialer.Config.ViewConfig;
import com.elvalio.itelmobiledialer.appApi.ProfileApi;
import com.elvalio.itelmobiledialer.contact.advancedsearch.AdvancedSearchAndUpdateDesignationActivity;
import com.elvalio.itelmobiledialer.customview.dialog.DialogFactory;
import com.elvalio.itelmobiledialer.data.ProfilePictureDataProvider;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;
import com.elvalio.itelmobiledialer.util.BaseActivity;
import com.elvalio.itelmobiledialer.util.HandlerProvider;
import com.elvalio.itelmobiledialer.util.KeyBoard;
import com.elvalio.itelmobiledialer.util.TaggedLogger;
import com.elvalio.itelmobiledialer.util.Util;
import com.elvalio.itelmobiledialer.util.ViewSetup;
import com.elvalio.material.R;

public class EditProfileActivity extends BaseActivity implements View.OnClickListener, ProfileEditChangeListener {

    Toolbar toolbar;
    TextView tvRegisteredNumber;
    TextView tvMail;
    TextView tvVirtualNumber;
    TextView tvActivationText;
    TextView tvSalamNumber;
    ImageView ivProfileImage;
    EditText etName;
    EditText etLocation;
    EditText etEmail;
    EditText etStatus;
    FloatingActionButton button;
    TextView tvDesignation;
    TextView tvOfficeName;
    /**
     * Created in onCreate before intiViews, because intiViews hands the image and mail views to
     * it. It also holds the progress dialog and the values shown by updateViewData.
     */
    EditProfileHelper helper;

    // On PBX, profile changes are published as a hash of the profile info in the presence note
    private static final boolean sendPublishUponUpdate = NatureTypeConfig.getDialerType() == DialerType.Pbx;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, EditProfileActivity.class);
        // The Amber GUI type swaps in a different activity class. Otherwise this one is launched.
        if (ViewConfig.getEditProfile() == GuiType.Amber) {
            intent = new Intent(context, AmberEditProfileActivity.class);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_profile_layout);
        helper = new EditProfileHelper(this);
        ViewSetup.setUpToolbar(this, getString(R.string.editProfile), true);
        intiViews();
        updateViewData();
        // Both digests are computed from the same stored values here, so they start equal and
        // nothing is published until a stored value changes.
        loadInitialPresenceHash();
        loadCurrentPresenceHash();
    }

    /**
     * These stay empty on non-PBX dialers, where neither is computed nor compared.
     */
    private String currentPresenceNoteAsInfoHash = "";
    private String initialPresenceNoteAsInfoHash = "";

    private void loadInitialPresenceHash() {
        if (sendPublishUponUpdate) {
            // The five values are joined with no separator before hashing, so the digest covers
            // the joined text. The formula must match loadCurrentPresenceHash exactly, or
            // unchanged data would compare as different.
            initialPresenceNoteAsInfoHash = Util.getMD5Digest(UserDataManager.getFullName() + ProfilePictureDataProvider.getOwnProfilePicturePath() + UserDataManager.getDesignation() + UserDataManager.getOfficeName() + UserDataManager.getEmail());
            profileInfoHashUpdateLogger.log("initialPresenceNoteAsInfoHash = " + initialPresenceNoteAsInfoHash);
        }
    }

    /**
     * Instance initializers run at construction, before onCreate, so the logger exists before the
     * hash methods above use it.
     */
    TaggedLogger profileInfoHashUpdateLogger = new TaggedLogger("profileHashLogger") ;


    private void loadCurrentPresenceHash() {
        if (sendPublishUponUpdate) {
            currentPresenceNoteAsInfoHash = Util.getMD5Digest(UserDataManager.getFullName() + ProfilePictureDataProvider.getOwnProfilePicturePath() + UserDataManager.getDesignation() + UserDataManager.getOfficeName() +UserDataManager.getEmail());
            profileInfoHashUpdateLogger.log("currentPresenceNoteAsInfoHash = " + currentPresenceNoteAsInfoHash);
        }
    }

    private void intiViews() {
        etStatus = (EditText) findViewById(R.id.etStatus);
        tvRegisteredNumber = (TextView) findViewById(R.id.phoneNumber);
        ivProfileImage = (ImageView) findViewById(R.id.ivProfileImage);
        helper.setIvProfileImage(ivProfileImage);
        etName = (EditText) findViewById(R.id.tvProfileName);
        tvMail = (TextView) findViewById(R.id.mail);
        helper.setTvMail(tvMail);
        button = (FloatingActionButton) findViewById(R.id.button);
        View mailLayout = findViewById(R.id.mail_layout);
        tvVirtualNumber = (TextView) findViewById(R.id.virtualphoneNumber);
        tvActivationText = (TextView) findViewById(R.id.activeSalamOut);
        tvSalamNumber = (TextView) findViewById(R.id.activationText);
        mailLayout.setOnClickListener(this);
        View designationLayout = findViewById(R.id.designationLayout);
        if (!Features.hasStatus()) {
            etStatus.setVisibility(View.GONE);
        }
        if (NatureTypeConfig.getDialerType() != DialerType.Pbx) {
            // Only this branch checks for null. The PBX branch dereferences designationLayout
            // directly, so a PBX layout must contain it.
            if (designationLayout != null) {
                designationLayout.setVisibility(View.GONE);
            }
        } else {
            designationLayout.setOnClickListener(v -> {
                AdvancedSearchAndUpdateDesignationActivity.start(EditProfileActivity.this, true);
            });

        }
        // These may be null if the layout lacks them, which is why updateDesignationAndOffice
        // checks each one before setting text.
        tvDesignation = (TextView) findViewById(R.id.tvDesignation);
        tvOfficeName = (TextView) findViewById(R.id.tvOfficeName);
    }

    private void updateViewData() {

        tvRegisteredNumber.setText(helper.registeredNumber);
        ImageUtil.setImageButDefaultOnException(this, helper.profilePicturePath, ivProfileImage, R.drawable.person);
        etName.setText(helper.fullName);
        // Moves the cursor to the end of the prefilled name.
        etName.setSelection(etName.getText().length());
        etStatus.setText(helper.presenceNote);
        tvMail.setText(helper.email);

        button.setOnClickListener(this);
    }


    public void changeImage(View view) {
        helper.showChangePickerDialog(EditProfileHelper.ImageUploadType.PROFILE_PICTURE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Shows locally stored values at once. The sync callback below refreshes them again once
        // the server copy arrives.
        updateDesignationAndOffice();

        // After a sync the stored profile may differ. The callback therefore recomputes the
        // current digest, refreshes the labels and publishes the digest if it no longer matches
        // the opening one.
        ProfileApi.syncUserProfileInfo(e -> {
            loadCurrentPresenceHash();
            updateDesignationAndOffice();
            onFewChangesDone();
        });
    }

    private void updateImageNameStatus() {
        // The dialog is stored on the helper so the helper can dismiss it when its update
        // finishes. Making it non-cancelable keeps it up until then.
        helper.progressDialog = new ProgressDialog(this);
        helper.progressDialog.setMessage(getString(R.string.updating));
        helper.progressDialog.setCancelable(false);
        helper.progressDialog.show();

        // On PBX the typed status is not sent, because the presence note carries the profile
        // digest written by onFewChangesDone.
        if (!sendPublishUponUpdate) {
            helper.updatePresenceNote(etStatus.getText().toString().trim());
        }
        helper.updateProfileInfo(etName.getText().toString().trim());
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        helper.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.button) {
            KeyBoard.hideKeyBoard(v);
            if (!Util.hasConnection(this)) {
                // Without a connection the only button dismisses the dialog and also closes the
                // screen, so unsaved edits are dropped.
                AlertDialog.Builder builder = DialogFactory.getDialogBuilder(this);
                builder.setTitle(getString(R.string.no_internet_title));
                builder.setMessage(getString(R.string.no_internet_message));
                builder.setNegativeButton(getString(R.string.ok), (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                    finish();
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            } else updateImageNameStatus();
        } else if (id == R.id.mail_layout) {
            helper.changeMail();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==android.R.id.home){
            finish();
        }
        // This returns false for every item, including after finish.
        return false;
    }


    private void updateDesignationAndOffice() {
        if (tvDesignation != null)
            tvDesignation.setText(UserDataManager.getDesignation());
        if (tvOfficeName != null)
            tvOfficeName.setText(UserDataManager.getOfficeName());
    }

    @Override
    public void onAllChangeDone() {
        onFewChangesDone();
        // Publishes any changed digest first, then defers finish by 200 ms on the UI handler
        // instead of closing inside the callback.
        HandlerProvider.getUiHandler().postDelayed(this::finish, 200);
    }

    @Override
    public void onFewChangesDone() {
        if (sendPublishUponUpdate) {
            profileInfoHashUpdateLogger.log("onAllChangeDone called");
            loadCurrentPresenceHash();
            // The comparison is always against the digest from onCreate. If the name is changed
            // and saved, the new digest differs and is sent as the presence note. If all five
            // values are later restored to their opening text, the digests match again and nothing
            // is sent.
            if (!initialPresenceNoteAsInfoHash.equals(currentPresenceNoteAsInfoHash)) {
                profileInfoHashUpdateLogger.log( "hash does not match");
                profileInfoHashUpdateLogger.log("sending update over presence note");
                helper.updatePresenceNote(currentPresenceNoteAsInfoHash);
            } else {
                profileInfoHashUpdateLogger.log("hash is same");
            }
        }
    }
}
