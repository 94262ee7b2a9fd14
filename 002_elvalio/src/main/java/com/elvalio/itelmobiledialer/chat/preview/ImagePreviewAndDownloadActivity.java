/*
 * Shows a full-screen preview of one chat attachment and lets the user swipe through the other
 * attachments of the same chat or group. The layout is only built once storage permission is
 * granted. After that, a ViewModel supplies the attachment list, and each update re-selects the
 * current entry by caller id. checkIfImageReadyToView then decides whether to render the file,
 * show a progress spinner or offer a manual download button. Swiping moves through the list, and
 * the open-with button hands the current file to an external viewer through a FileProvider URI.
 */
package com.elvalio.itelmobiledialer.chat.preview;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.iftalab.runtimepermission.AppPermissionListener;
import com.iftalab.runtimepermission.DangerousPermission;
import com.elvalio.itelmobiledialer.account.extras.DataUsageRestrictedFileLoadType;
import com.elvalio.itelmobiledialer.braodcast.QuickBroadCaster;
import com.elvalio.itelmobiledialer.chat.chatWindow.Switcher;
import com.elvalio.itelmobiledialer.chat.chatWindow.bridge.ChatWindowEvent;
import com.elvalio.itelmobiledialer.chat.chatWindow.bridge.ChatWindowEventHook;
import com.elvalio.itelmobiledialer.chat.chatWindow.helper.SeenSender;
import com.elvalio.itelmobiledialer.chat.mimeType.MimeType;
import com.elvalio.itelmobiledialer.customview.dialog.DialogFactory;
import com.elvalio.itelmobiledialer.util.AppContext;
import com.elvalio.itelmobiledialer.util.BaseActivity;
import com.elvalio.itelmobiledialer.util.FileUtil;
import com.elvalio.itelmobiledialer.util.GenericFileProvider;
import com.elvalio.itelmobiledialer.util.Util;
import com.elvalio.material.R;

import java.io.File;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

public class ImagePreviewAndDownloadActivity extends BaseActivity implements LifecycleOwner {

    /**
     * Replaced as a whole on every ViewModel update and used as the swipe order.
     */
    List<ImagePreviewInfo> imagePreviewInfoList;
    String number;
    String groupId;
    /**
     * Both default to empty strings, but become null if the matching intent extra is absent.
     */
    String filePath = "";
    String callerId = "";
    View rootView;
    private ImagePreviewInfo currentImagePreviewInfo;
    private ImageView mDialog;


    public ImagePreviewAndDownloadActivity() {
        imagePreviewInfoList = new ArrayList<>();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any content view is set; here setContentView is deferred to
        // showDownloadingProgress, so the order holds.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Bundle b = getIntent().getExtras();
        if (b != null) {
            filePath = b.getString("FILE_PATH");
            callerId = b.getString("CALLER_ID");
            number = b.getString("NUMBER");
            groupId = b.getString("GROUP_ID");

        }

        DangerousPermission.StoragePermission.getAccess(this).requestPermission(this, new AppPermissionListener() {
            @Override
            public void onPermissionGranted() {
                // Views are inflated only here, after the grant. None of the later methods can run
                // before permission is given.
                showDownloadingProgress();
                Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
                intent.putExtra("process_un_downlad_file_lack_of_storage_permission", true);
                QuickBroadCaster.broadcast(intent);
                ChatWindowEventHook.dispatchEvent(ChatWindowEvent.GrantedStoragePermission);
            }

            @Override
            public void onPermissionRejected() {
                // Without storage access nothing can be displayed, so the preview closes.
                ImagePreviewAndDownloadActivity.this.finish();
            }

        });

    }

    public void checkIfImageReadyToView() {
        final View openWithButton = findViewById(R.id.open_with_button);
        openWithButton.setVisibility(View.GONE);

        final View videoIndicatorView = findViewById(R.id.video_indicator);
        videoIndicatorView.setVisibility(View.GONE);

        // The file is treated as viewable only when the current entry is the one being previewed
        // and its delivery status is none of the three listed codes. Otherwise it is still pending
        // download.
        if (currentImagePreviewInfo.getCallerId().equals(callerId) &&
                (currentImagePreviewInfo.getDeliveryStatus() != 4137 &&
                        currentImagePreviewInfo.getDeliveryStatus() != 7347 &&
                        currentImagePreviewInfo.getDeliveryStatus() != 2)
        ) {
            this.initImageView(filePath);
        } else {
            // With auto-download on, only the spinner is shown. A later list update from the
            // observer re-runs this check once the status changes.
            if(Util.isFileAutoDownloadEnabled(this)) {
                findViewById(R.id.image_preview_progress).setVisibility(View.VISIBLE);

            } else {
                Button downloadAnywayBtn = (Button) findViewById(R.id.downloadAnywayBtn);
                downloadAnywayBtn.setVisibility(View.VISIBLE);

                // Asks for a forced single download of this caller id and swaps the button for the
                // spinner while waiting.
                downloadAnywayBtn.setOnClickListener((view) -> {
                    findViewById(R.id.image_preview_progress).setVisibility(View.VISIBLE);
                    downloadAnywayBtn.setVisibility(View.GONE);

                    Intent intent = new Intent("com.elvalio.itelmobiledialer.datausageintent");
                    intent.putExtra("caller_id", callerId);
                    intent.putExtra("loading_type", DataUsageRestrictedFileLoadType.LOAD_SINGLE_FORCED);
                    QuickBroadCaster.broadcast(intent);
                });
            }
        }
    }

    public void loadData() {
        // A non-null group id marks a group chat, and the group id is then queried in place of the
        // phone number.
        boolean isConference = groupId != null;
        String mobileNumber = isConference ? groupId : number;


        ImagePreviewInfoViewModel imagePreviewInfoViewModel = ViewModelProviders.of(this).get(ImagePreviewInfoViewModel.class);
        imagePreviewInfoViewModel.getListOfImageView(mobileNumber, isConference).observe(this, new Observer<List<ImagePreviewInfo>>() {
            @Override
            public void onChanged(List<ImagePreviewInfo> imagePreviewInfos) {
                // Each emission resets the list and picks the entry whose caller id matches. If
                // several match, the last one wins.
                imagePreviewInfoList = imagePreviewInfos;
                for (ImagePreviewInfo imagePreviewInfo : imagePreviewInfos) {
                    if (imagePreviewInfo.getCallerId().equals(callerId))
                        currentImagePreviewInfo = imagePreviewInfo;
                }
                ImagePreviewAndDownloadActivity.this.checkIfImageReadyToView();
            }
        });

    }

    public void addSwipeListener() {
        mDialog.setOnTouchListener(new OnSwipeTouchListener(this) {
            @Override
            public void onSwipeRight() {
                // Guards against a missing current entry, because indexOf would return -1 and the
                // shifted index would be meaningless.
                if (imagePreviewInfoList == null || !imagePreviewInfoList.contains(currentImagePreviewInfo))
                    return;
                // A right swipe steps back one position and a left swipe steps forward.
                // viewNewImage ignores steps past either end.
                int currentIndex = imagePreviewInfoList.indexOf(currentImagePreviewInfo);
                currentIndex--;
                viewNewImage(currentIndex);
            }

            @Override
            public void onSwipeLeft() {
                if (imagePreviewInfoList == null || !imagePreviewInfoList.contains(currentImagePreviewInfo))
                    return;
                int currentIndex = imagePreviewInfoList.indexOf(currentImagePreviewInfo);
                currentIndex++;
                viewNewImage(currentIndex);
            }

            @Override
            public void onSwipeTop() {
                finish();
            }

            @Override
            public void onSwipeBottom() {
                finish();
            }
        });
    }

    public void viewNewImage(int currentIndex) {
        // Makes swipes at the first or last item no-ops instead of throwing.
        if (currentIndex < 0 || currentIndex >= imagePreviewInfoList.size())
            return;
        currentImagePreviewInfo = imagePreviewInfoList.get(currentIndex);
        // Updates callerId and filePath so the readiness check, the seen receipt and the open-with
        // button all follow the newly selected item.
        callerId = currentImagePreviewInfo.getCallerId();
        filePath = currentImagePreviewInfo.getFilePath();
        this.checkIfImageReadyToView();
    }

    private void showDownloadingProgress() {

        setContentView(R.layout.activity_image_dialog);
        rootView = findViewById(R.id.root_view);
        // Must be assigned before addSwipeListener runs, since that method attaches the touch
        // listener to this view.
        mDialog = findViewById(R.id.image_view);
        mDialog.setVisibility(View.GONE);

        findViewById(R.id.video_indicator).setOnClickListener((view) -> {
            // The indicator only acts for video entries and passes the current filePath to the
            // video preview.
            if (currentImagePreviewInfo == null || currentImagePreviewInfo.getMimeType() != MimeType.Video)
                return;
            Switcher.switchToVideoPreview(filePath);
        });

        loadData();
        addSwipeListener();
        findViewById(R.id.open_with_button).setVisibility(View.GONE);
        initOpenWithButton();
    }

    private void initImageView(String filePath) {

        // A null path shows the broken-file icon and returns early, so the open-with button stays
        // hidden and no seen receipt is sent.
        if (filePath == null) {
            mDialog.setImageDrawable(this.getDrawable(R.drawable.ic_file_broken));
            return;
        }

        findViewById(R.id.open_with_button).setVisibility(View.VISIBLE);

        // The seen receipt goes out only once the file is actually about to be displayed.
        SeenSender.getAccess().sendSeen(callerId);
        File imageFile = new File(filePath);

        findViewById(R.id.image_preview_progress).setVisibility(View.GONE);
        mDialog.setVisibility(View.VISIBLE);
        long length = imageFile.length();
        float thumnailScale;

        // The thumbnail fraction shrinks as the file grows. Files over 4 MiB get 0.25, files under
        // 1 MiB get 1, and anything in between gets 1 MiB divided by the length. For example, a 2
        // MiB file gives 1048576 / 2097152 = 0.5, and exactly 4 MiB falls to the else branch and
        // also gives 0.25.
        if (length > 4096 * 1024)
            thumnailScale = .25f;
        else if (length < 1024 * 1024)
            thumnailScale = 1;
        else
            thumnailScale = (1024 * 1024f) / length;

        Glide
                .with(AppContext.getAccess().getContext())
                .load(imageFile)
                .transition(DrawableTransitionOptions.withCrossFade(100))
                .error(R.drawable.ic_file_broken)
                .thumbnail(thumnailScale)
                .into(mDialog);

        // The overlay marks video entries, and tapping it opens the video preview through the
        // listener set in showDownloadingProgress.
        if (currentImagePreviewInfo.getMimeType() == MimeType.Video)
            findViewById(R.id.video_indicator).setVisibility(View.VISIBLE);

    }

    private void initOpenWithButton() {

        ImageView action_button = findViewById(R.id.open_with_button);

        // filePath is read at click time rather than when the listener is attached, so the button
        // always acts on the item reached by swiping.
        action_button.setOnClickListener(v -> {
            File file = new File(filePath);
            String mime = determineFileMimeType(file);
            Log.d("Taylor", "File Name " + file.getName() + " Type " + mime);
            if (mime != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The authority is the package name plus ".provider", which must match the
                // FileProvider declared for the app, or getUriForFile fails.
                String authority = AppContext.getAccess().getContext().getPackageName() + ".provider";
                final Uri fileUri = GenericFileProvider.getUriForFile(AppContext.getAccess().getContext(), authority, file);
                Log.d("fileUri", "openDocument: fileUri "+fileUri);

                intent.setDataAndType(fileUri, mime);
                // The read grant lets the receiving app open the content URI without its own
                // storage permission.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            } else {
                AlertDialog.Builder bld = DialogFactory.getDialogBuilder(this);
                bld.setMessage("Can not determine file type").setNeutralButton("OK", null);
                Log.d("Taylor", "Showing alert dialog: can not determine file type");
                bld.create().show();
            }
        });

    }

    /**
     * Derives the MIME type from the file's extension via its file URL. It returns null when the
     * extension is unknown or either exception is caught, and the caller then shows the alert.
     */
    private String determineFileMimeType(File file) {
        String type = null;
        try {
            String url = file.toURI().toURL().toString();
            String extension = FileUtil.getFileExtensionFromUrl(url);
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        } catch (MalformedURLException e) {
            Log.e("Jdoe", "Exception in determineFileMimeType");
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
            Log.e("Jdoe", "Exception in determineFileMimeType");
        }
        return type;
    }


    /**
     * Its signature, taking the clicked View, fits a view click handler. It simply closes the
     * preview.
     */
    public void onClose(View button) {
        finish();
    }

}
