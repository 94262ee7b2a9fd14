/*
 * Walks the user through granting contacts, then camera, then microphone permission before profile
 * setup. The screen opens on the contacts explanation, and once contacts is held, at creation or
 * after granting, setCameraAndMicrophonePermission swaps the text and image to the camera and
 * microphone explanation. The continue button asks for contacts if it is missing, or else chains
 * the camera and microphone requests. Only when both of those are granted is a flag stored and
 * ProfileInfoUpdateActivity started as the root of a new task. A rejection at any step opens a
 * bottom dialog that offers to close the app.
 */
package com.elvalio.itelmobiledialer.permissions;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.iftalab.runtimepermission.AppPermissionListener;
import com.iftalab.runtimepermission.DangerousPermission;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.signup.ProfileInfoUpdateActivity;
import com.elvalio.itelmobiledialer.util.TaggedLogger;
import com.elvalio.material.R;
import com.elvalio.material.databinding.ActivityFindContactEasilyBinding;

public class ShowingPermissionDetailsActivity extends AppCompatActivity {

    private ActivityFindContactEasilyBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_find_contact_easily);

        // When contacts is already held, the second-stage content is shown at once, so the first
        // tap goes straight to the camera and microphone requests.
        if (DangerousPermission.ContactsPermission.getAccess(this).hasPermission()) {
            setCameraAndMicrophonePermission();
        }

        binding.btnContinue.setOnClickListener(v -> {
            // The permission is checked again on every tap instead of being cached. Granting
            // contacts only changes the UI, so the next tap finds it held and moves on to camera.
            if (DangerousPermission.ContactsPermission.getAccess(this).hasPermission()) {
                takeCameraAndMicrophonePermission();
            } else {
                DangerousPermission.ContactsPermission.getAccess(this).requestPermission(this, new AppPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        // Granting contacts does not request camera by itself; the user must tap
                        // continue again.
                        setCameraAndMicrophonePermission();
                    }

                    @Override
                    public void onPermissionRejected() {
                        showCannotProceedWithoutPermission();
                    }
                });
            }
        });

    }

    private static final TaggedLogger logger = new TaggedLogger("fauPermissions");


    /**
     * The microphone request is made only inside the camera grant callback, so the two system
     * prompts appear one after the other. A rejection at either step shows the exit dialog and
     * leaves the GIVEN_ALL_PERMISSIONS flag unset. The only caller runs this after contacts is
     * confirmed, so the flag implies all three permissions.
     */
    private void takeCameraAndMicrophonePermission() {
        DangerousPermission.CameraPermission.getAccess(this).requestPermission(this, new AppPermissionListener() {
            @Override
            public void onPermissionGranted() {
                logger.log("got camera permission");


                logger.log("requesting mic permission");
                DangerousPermission.MicrophonePermission.getAccess(ShowingPermissionDetailsActivity.this).requestPermission(ShowingPermissionDetailsActivity.this, new AppPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        logger.log("got mic permission");
                        UserDataManager.quickPut("GIVEN_ALL_PERMISSIONS", true);
                        Intent intent = new Intent(ShowingPermissionDetailsActivity.this, ProfileInfoUpdateActivity.class);
                        // NEW_TASK with CLEAR_TASK removes the existing task, so the profile
                        // screen becomes its root and back cannot return here.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivityForResult(intent, 0);
                        // Passing zero for both animations, together with the NO_ANIMATION flag,
                        // makes the switch happen without a transition.
                        overridePendingTransition(0, 0);
                        finish();
                    }

                    @Override
                    public void onPermissionRejected() {
                        logger.log("mic permission denied");
                        showCannotProceedWithoutPermission();
                    }
                });
            }

            @Override
            public void onPermissionRejected() {
                showCannotProceedWithoutPermission();
            }
        });
    }




    /**
     * Changes the screen to its second stage. The image's existing RelativeLayout params are
     * edited in place to pin it to the parent's bottom.
     */
    private void setCameraAndMicrophonePermission() {
        binding.tvTitle.setText(getResources().getString(R.string.almostThere));
        binding.tvMessage.setText(R.string.camera_policy);
        binding.ivPermissionImage.setImageResource(R.drawable.calendar_camera_permission);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) binding.ivPermissionImage.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    }


    /**
     * The empty body ignores back presses, so the screen can only be left by finishing the
     * permission flow or through the dialog's yes button.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Opens a non-cancelable dialog anchored to the bottom at full width. Yes calls
     * finishAffinity, closing this activity and those below it in the task. No only dismisses the
     * dialog, leaving the user here to tap continue and retry.
     */
    public void showCannotProceedWithoutPermission() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(com.elvalio.material.R.layout.dialog_yes_no);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.setCancelable(false);
        TextView title = dialog.findViewById(R.id.textTitleContent);
        TextView message = dialog.findViewById(R.id.textMessageContent);
        Button buttonYes = dialog.findViewById(R.id.buttonYes);
        Button buttonNo = dialog.findViewById(R.id.buttonNo);
        buttonYes.setText(getString(R.string.yes));
        buttonNo.setText(getString(R.string.no_button));
        title.setText(getString(R.string.exit));
        message.setText(getResources().getString(R.string.ifYouDoNotGivePermission));
        buttonYes.setOnClickListener(v -> {
            finishAffinity();
            dialog.dismiss();
        });
        buttonNo.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }
}
