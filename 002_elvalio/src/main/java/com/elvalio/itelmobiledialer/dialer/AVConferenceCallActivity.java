package com.elvalio.itelmobiledialer.dialer;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.GestureDetectorCompat;
import androidx.core.view.ViewCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.iftalab.runtimepermission.AppPermissionListener;
import com.iftalab.runtimepermission.DangerousPermission;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.repo.GroupRepo;
import com.elvalio.itelmobiledialer.apprtc.AppRTCAudioManager;
import com.elvalio.itelmobiledialer.apprtc.AppRTCCallManager;
import com.elvalio.itelmobiledialer.apprtc.DataChannelParameters;
import com.elvalio.itelmobiledialer.apprtc.PeerConnectionEventsUI;
import com.elvalio.itelmobiledialer.apprtc.PeerConnectionManager;
import com.elvalio.itelmobiledialer.apprtc.PeerConnectionParameters;
import com.elvalio.itelmobiledialer.apprtc.ProxyVideoSink;
import com.elvalio.itelmobiledialer.apprtc.TurnInfo;
import com.elvalio.itelmobiledialer.apprtc.util.ICECandidateUtil;
import com.elvalio.itelmobiledialer.apprtc.util.SDPUtil;
import com.elvalio.itelmobiledialer.apprtc.view.AVSurfaceViewRenderer;
import com.elvalio.itelmobiledialer.chat.chatWindow.group.Group;
import com.elvalio.itelmobiledialer.chat.chatWindow.messageSender.Sender;
import com.elvalio.itelmobiledialer.customview.RoundedImageView;
import com.elvalio.itelmobiledialer.data.ProfilePictureDataProvider;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;
import com.elvalio.itelmobiledialer.ims.GroupMessageAssistant;
import com.elvalio.itelmobiledialer.model.Contact;
import com.elvalio.itelmobiledialer.phonebook.ContactSelectionActivity;
import com.elvalio.itelmobiledialer.phonebook.ContactSelectionFragment;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.testunit.Voldemort;
import com.elvalio.itelmobiledialer.util.BaseActivity;
import com.elvalio.itelmobiledialer.util.I;
import com.elvalio.itelmobiledialer.util.TaggedLogger;
import com.elvalio.itelmobiledialer.util.Util;
import com.elvalio.itelmobiledialer.websocket.WebSocketSignallingManager;
import com.elvalio.material.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import javax.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.Camera1Enumerator;
import org.webrtc.Camera2Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.EglBase;
import org.webrtc.FileVideoCapturer;
import org.webrtc.IceCandidate;
import org.webrtc.Logging;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RendererCommon;
import org.webrtc.ScreenCapturerAndroid;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSink;

/**
 * Serves as the WebSocket listener for replies and server pushes, and as the
 * PeerConnectionEventsUI callback that every AppRTCCallManager created here receives, both as a
 * constructor argument and through setIceCallback. Local SDP and ICE candidates for each leg
 * therefore come back to onLocalDescription and onIceCandidate for sending.
 */
public class AVConferenceCallActivity extends BaseActivity implements View.OnClickListener,
        WebSocketSignallingManager.WebSocketChannelEvents, PeerConnectionEventsUI {

    private static final String TAG = "RTCVideoCall";
    /**
     * Intent extra keys read in onCreate. The room id doubles as the numeric group id sent as gid,
     * IS_OUTGOING_CALL defaults to true, and VIDEO_STATUS defaults to 1 (video) when absent.
     * onNewIntent re-reads only IS_OUTGOING_CALL.
     */
    public static final String ROOMID = "roomid";
    public static final String IS_OUTGOING_CALL = "isoutgoingcall";
    public static final String LOGIN_NUMBER = "login_number";
    public static final String VIDEO_STATUS = "video_status";

    /**
     * Capture size, preferred frame rate, and the video and audio bitrate caps, all passed
     * positionally to PeerConnectionParameters in onCreateInitialization.
     */
    private static final int HD_VIDEO_WIDTH = 640;
    private static final int HD_VIDEO_HEIGHT = 480;
    private static final int VIDEO_PREFERRED_FPS = 15;
    private static final int VIDEO_MAX_BITRATE = 1024;
    private static final int AUDIO_MAX_BITRATE = 32;
    /**
     * Child view ids given to the profile image, the renderer and the mic icon inside every tile
     * built by getRemoteViewGroup. Because all tiles share these three ids, lookups go through the
     * specific tile's parent view rather than the activity, and VideoViewContainer caches the
     * children per tile.
     */
    private static final int ID_IMAGE = 10101;
    private static final int ID_VIDEO = 20202;
    private static final int ID_MIC_ON_OFF = 30303;
    private static final boolean USE_CAMERA_TWO = true;
    /**
     * Read through captureToTexture. When this is false, the Camera2 branch of createVideoCapturer
     * reports an error and returns no capturer; the Camera1 enumerator receives it as its texture
     * flag.
     */
    private static final boolean CAPTURETOTEXTURE_ENABLED = true;// Use HW video capture
    public static final String EXTRA_SDP = "apprtc.SDP";
    public static final String EXTRA_CANDIDATE = "apprtc.ICE_CANDIDATE";
    public static final String EXTRA_CALLERID = "apprtc.CALLERID";
    public static final String WEBSOCKET_DATA= "org.appspot.apprtc.WEBSOCKET_DATA";
    public static final String WEBSOCKET_DATA_TYPE= "org.appspot.apprtc.WEBSOCKET_DATA_TYPE";
    public static final String WEBSOCKET_DATA_TYPE_MAKE_CALL= "makecall";
    /**
     * Request code for the screen-capture consent screen launched by startScreenCapture. When a
     * result arrives with this code, onActivityResult stores the result code and data in the
     * static fields below before calling startCall.
     */
    private static final int CAPTURE_PERMISSION_REQUEST_CODE = 1;
    /**
     * Checked with checkCallingOrSelfPermission after the runtime camera and microphone grants. A
     * missing one finishes the activity before the PeerConnectionManager is created.
     */
    private static final String[] MANDATORY_PERMISSIONS = {"android.permission.MODIFY_AUDIO_SETTINGS",
            "android.permission.RECORD_AUDIO", "android.permission.INTERNET"};
    private static final int STAT_CALLBACK_PERIOD = 1000;

    boolean callDisconnected = false;

    RelativeLayout parentLayout;
    RelativeLayout callConnectButtonsContainer;
    /**
     * Number of the user whose feed drives the full-screen view when feeds are not swapped. It
     * starts as the own user name and becomes the first remote peer in getNewRemoteVideoSinks. It
     * is rewritten when a small tile is tapped or the full-screen peer leaves, and setSwappedFeeds
     * uses it to restore the full-screen tag and profile picture.
     */
    private String localFullScreenVideoOwner;
    /**
     * Sink that feeds the full-screen view when feeds are not swapped. The first remote peer is
     * handed this exact instance as its remote sink. Later it is reassigned to whichever peer's
     * remote sink has been moved to full screen, so the field is not final.
     */
    private ProxyVideoSink localFullScreenProxyVideoSink = new ProxyVideoSink();
    /**
     * Local camera sink handed to PeerConnectionManager. setSwappedFeeds points it at the
     * full-screen renderer when swapped and at the pip renderer otherwise; disconnect clears its
     * target first.
     */
    private final ProxyVideoSink localProxyVideoSink = new ProxyVideoSink();
    private VideoCapturer videoCapturer=null;
    private AppRTCAudioManager audioManager = null;
    private EglBase rootEglBase;
    private VideoViewContainer pipRenderer;
    private HorizontalScrollView scrollView;
    private VideoViewContainer fullscreenRenderer;
    private boolean iceConnected;
    private boolean isError;
    private boolean callControlContainerVisible = true;
    private boolean screenCaptureEnabled = false;
    /**
     * Static, so the consent result stored by onActivityResult is held at class level for
     * createScreenCapturer. A result code other than Activity.RESULT_OK makes that method report
     * an error and return null.
     */
    private static Intent mediaProjectionPermissionResultData;
    private static int mediaProjectionPermissionResultCode;
    /**
     * True when the own camera is in the full-screen view and the current full-screen peer is in
     * pip. Starts false; setSwappedFeeds exchanges icons and visibilities only when the requested
     * value differs from it.
     */
    private boolean  isSwappedFeeds;
    /**
     * Guards for the rType 202 reply: whichever of join or create it triggers is sent at most once
     * per activity instance, even when onNewIntent fetches running calls again. Both are reset in
     * onCreate.
     */
    private boolean createGroupRequestSent = false;
    private boolean joinGroupRequestSent = false;

    private SharedPreferences sharedPref;
    private Handler handler = null;
    private String roomid = "";
    private String loginNumber = "";
    /**
     * 1 for a video call, 0 for voice only. Sent in join and create requests, in the video field
     * of every type 250 body and in type 208 switch messages.
     */
    private int videoStatus = 1;
    private boolean isOutGoingCall = true;

    /**
     * Row inside scrollView holding one tile per remote peer from the second onward, in the order
     * they were added. The first remote peer uses fullscreenRenderer instead.
     */
    private LinearLayout remoteViewContainers;


    ImageButton muteButton;
    ImageButton speakerButton;
    ImageButton videoButton;
    ImageButton switchButton;

    boolean muteStatus = false;
    /**
     * Public and static, so the speaker state is readable outside this instance. speakerAction
     * writes it and onDestroy resets it to false.
     */
    public static boolean speakerStatus = false;
    boolean videoCameraStatus = false;

    private PeerConnectionManager peerConnectionManager = null;

    /**
     * True from the start of onCreate until onDestroy, including while permission prompts are
     * showing. Read through isConferenceRunning.
     */
    private static boolean conferenceRunning = false;
    public static boolean isConferenceRunning(){
        return conferenceRunning;
    }
    WebSocketSignallingManager callManager = null;
    AudioManager am;

    /**
     * One call leg per remote member, keyed by the member's number, which is the uid of incoming
     * signalling. containsKey stops a second leg for the same number, and the map's size drives
     * the tile layout in getNewRemoteVideoSinks and handleGroupLeft.
     */
    HashMap<String, AppRTCCallManager> conferenceCallHolder = new HashMap<>();
    /**
     * View container assigned to each remote number. Written when getNewRemoteVideoSinks gives
     * that number the full-screen view or a new tile.
     */
    HashMap<String, VideoViewContainer> conferenceViewHolder = new HashMap<>();

    /**
     * A field initializer, so getTurnInfo runs while the activity is constructed, before onCreate;
     * SIPProvider.getStunInfo() must already hold the TURN values by then. The same TurnInfo is
     * passed to every AppRTCCallManager.
     */
    TurnInfo turnInfo = getTurnInfo();

    Animation buttonsHideAnimation;
    Animation buttonsShowAnimation;

    Animation.AnimationListener hideAnimationListener;
    Animation.AnimationListener showAnimationListener;

    /**
     * Wall-clock time of the last touch-down, set by animateShowViewSliding. The scheduled hide in
     * reScheduleSlideDownTimer is skipped unless at least its delay has passed since this time.
     */
    long lastTappedTimeInMilisecond;

    /**
     * Timer and task that slide the call buttons away after 5000 ms; both are created in
     * initAnimations.
     */
    Timer slideDownTimer;

    TimerTask slideDownTimerTask;

    /**
     * Fed from dispatchTouchEvent. It stays null until onCreateInitialization, which is why
     * dispatchTouchEvent checks it.
     */
    GestureDetectorCompat gestureDetector;
    private Group group;

    private BroadcastReceiver networkChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try{
                String action = intent.getAction();
                if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate on the main thread, so this Handler posts to the main looper.
        // reScheduleSlideDownTimer uses it to run its hide check on the UI thread, and
        // WebSocketSignallingManager.getInstance also receives it.
        handler = new Handler();
        // Set before the permission prompts, so a call screen still waiting for permission already
        // counts as running. onDestroy clears it.
        conferenceRunning = true;
        // Set window styles for fullscreen-window size. Needs to be done before
        // adding content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        // Hides the status and navigation bars, adding immersive sticky mode where
        // getSystemUiVisibility allows it.
        getWindow().getDecorView().setSystemUiVisibility(getSystemUiVisibility());
        setContentView(R.layout.activity_av_conference);
        // Registered before permissions are requested, so exit, pause and group-change broadcasts
        // reach messageReceiver even while prompts show. It is unregistered first thing in
        // onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver,
                new IntentFilter("com.elvalio.dialer.broadcastfromdialer.video.conference"));
        createGroupRequestSent = false;
        joinGroupRequestSent = false;
        Intent intent = getIntent();
        // roomid must be a decimal group id. Outgoing messages parse it with Long.parseLong, and
        // type 250 pushes are matched by comparing it with the decimal text of their gid.
        roomid = intent.getStringExtra(ROOMID);
        isOutGoingCall = intent.getBooleanExtra(IS_OUTGOING_CALL, true);
        loginNumber = intent.getStringExtra(LOGIN_NUMBER);
        videoStatus = intent.getIntExtra(VIDEO_STATUS, 1);
        // Outgoing calls start with the single-button bar. Incoming calls show the double-button
        // bar, and joinGroupCall switches back to the single one once the user accepts.
        if (isOutGoingCall) {
            findViewById(R.id.single_button_space).setVisibility(View.VISIBLE);
            findViewById(R.id.double_button_space).setVisibility(View.GONE);
        } else {
            findViewById(R.id.single_button_space).setVisibility(View.GONE);
            findViewById(R.id.double_button_space).setVisibility(View.VISIBLE);
        }

        // The group row is loaded inside an Executor.ex lambda, and group is assigned only when
        // that lambda runs. Code that reads the member list or isEncrypted therefore depends on
        // this load, or a later reload, having completed.
        Executor.ex(() -> group = new Group(GroupRepo.get().getGroupById(roomid)));
        // Starts the camera-then-microphone permission chain. Everything that needs views, camera
        // or signalling lives in onCreateInitialization, which runs only after both grants; a
        // refusal finishes the activity.
        cameraPermission();
    }

    /**
     * Handles local broadcasts on the conference action registered in onCreate. Keys are checked
     * in order, and only the first present key is acted on: KEY_GROUP_ID reloads the group and
     * toggles the add-member button, exit finishes the screen, and pause_call pauses or resumes
     * local media.
     */
    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if(bundle != null) {
                if(bundle.containsKey("KEY_GROUP_ID")){
                    Executor.ex(() -> {
                        group = new Group(GroupRepo.get().getGroupById(bundle.getString("KEY_GROUP_ID")));
                        runOnUiThread(() -> {
                            // The add button stays enabled only while the member count is below
                            // the server limit. For example, with maxConferenceCallParticipants at
                            // 4, a group of 3 numbers enables it and a group of 4 disables it.
                            if (group.numberOfGroupMembersIncludingMyNumberAndCreatorsNumber.length < SIPProvider.getStunInfo().maxConferenceCallParticipants) {
                                findViewById(R.id.add_group_members).setEnabled(true);
                            } else {
                                findViewById(R.id.add_group_members).setEnabled(false);
                            }
                        });
                    });
                } else if (bundle.containsKey("exit")) {
                    finish();
                } else if (bundle.containsKey("pause_call")) {
                    boolean pause_call = bundle.getBoolean("pause_call");
                    pauseResumeCall(pause_call);
                }
            }
        }
    };

    /**
     * true turns off both local audio and local video through PeerConnectionManager; false turns
     * both on. The mute and video buttons and their status flags are left unchanged, and no switch
     * message is sent to peers.
     */
    private void pauseResumeCall(boolean pause_call) {
        peerConnectionManager.setAudioEnabled(!pause_call);
        peerConnectionManager.setVideoEnabled(!pause_call);
    }

    /**
     * Reads the group image path inside Executor.ex, then sets the ImageView on the UI thread.
     * Falls back to the ic_group drawable when the image cannot be loaded.
     */
    private void setGroupProfilePic(String group_id, ImageView ivProfilePic) {
        Executor.ex(() -> {
            String path = GroupMessageAssistant.getGroupById(this, group_id).groupImagePath;
            runOnUiThread(() -> {
                ImageUtil.setImageButDefaultOnException(this, path, ivProfilePic, R.drawable.ic_group);
            });
        });
    }

    /**
     * Copies the TURN address, port, user name and password from SIPProvider.getStunInfo(), plus
     * the signed-in SIP user name, into one TurnInfo. The address and credentials are converted
     * with toString.
     */
    private TurnInfo getTurnInfo() {
        return TurnInfo.newBuilder().turnIp(SIPProvider.getStunInfo().turnServerIP.toString())
                .turnPort(SIPProvider.getStunInfo().turnServerPort)
                .turnUsername(SIPProvider.getStunInfo().turnServerUserName.toString())
                .turnPassword(SIPProvider.getStunInfo().turnServerPassword.toString())
                .sipUsername(UserDataManager.getUserName())
                .build();
    }

    /**
     * First step of the permission chain: a grant moves on to the microphone request, a refusal
     * finishes through rejectForNoPermission.
     */
    private void cameraPermission() {

        DangerousPermission.CameraPermission.getAccess(this).requestPermission(this, new AppPermissionListener() {
            @Override
            public void onPermissionGranted() {
                microPhonePermission();
            }

            @Override
            public void onPermissionRejected() {
                rejectForNoPermission();
            }
        });
    }

    /**
     * Second step. onCreateInitialization runs only after the microphone grant, so the views,
     * renderers, signalling listener and peer connection manager exist only when both permissions
     * were granted.
     */
    private void microPhonePermission() {
        DangerousPermission.MicrophonePermission.getAccess(this).requestPermission(this, new AppPermissionListener() {
            @Override
            public void onPermissionGranted() {
                onCreateInitialization();
            }

            @Override
            public void onPermissionRejected() {
                rejectForNoPermission();
            }
        });
    }

    private void rejectForNoPermission(){
        finish();
    }

    /**
     * Builds the call UI and media stack in a fixed order: network receiver, three view layers
     * (full-screen at index 0, pip at 1, tile row at 2), capturer and renderers, signalling
     * listener, permission check, PeerConnectionManager, audio manager, the running-call fetch for
     * outgoing calls, and finally the button handlers. Renderers are initialised with rootEglBase
     * before setSwappedFeeds routes frames to them at the end.
     */
    private void onCreateInitialization() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkChangeReceiver,intentFilter);
        parentLayout = (RelativeLayout) findViewById(R.id.parentLayout);
        callConnectButtonsContainer = (RelativeLayout) findViewById(R.id.callConnectButtonsContainer);
        // Tap detector used to bring back the call buttons; dispatchTouchEvent feeds it every
        // touch once it is non-null.
        gestureDetector = new GestureDetectorCompat(this,new MySingleTapGestureListener());



        // Create UI controls.
        rootEglBase = EglBase.create();
        iceConnected = false;

        //Adding fullscreenRenderer
        fullscreenRenderer = new VideoViewContainer(getRemoteViewGroup(this));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        fullscreenRenderer.parent.setLayoutParams(params);
        parentLayout.addView(fullscreenRenderer.parent,0);

        //Adding pipRenderer
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // The pip view takes a third of the screen width at a 3:4 portrait ratio; for example,
        // 1080 px wide gives 360 by 480 px. The tile row uses the same height.
        int width = metrics.widthPixels / 3;
        int height = width * 4 / 3;
        pipRenderer = new VideoViewContainer(getRemoteViewGroup(this));
        params = new RelativeLayout.LayoutParams(
                width, height);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        pipRenderer.parent.setLayoutParams(params);
        // A generated id is needed because the tile row here, and the full-screen view once a
        // second peer joins, are positioned with RIGHT_OF and BELOW rules that reference the pip
        // parent by id.
        pipRenderer.parent.setId(ViewCompat.generateViewId());
        pipRenderer.videoRenderer.setLayoutParams(params);
        // Tags record whose feed a view shows. handleAudioVideoSwitch and handleMicrophoneSwitch
        // find views by comparing a sender's number with these tags.
        pipRenderer.parent.setTag(UserDataManager.getUserName());
        parentLayout.addView(pipRenderer.parent,1);

        // Container for the other peers' renderers, right of the pipRenderer
        params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, height);
        params.addRule(RelativeLayout.RIGHT_OF, pipRenderer.parent.getId());
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        scrollView = new HorizontalScrollView(this);
        scrollView.setLayoutParams(params);
        parentLayout.addView(scrollView,2);
        // The row's width wraps its children, so it grows with each tile added by
        // getNewRemoteVideoSinks and the scroll view scrolls it once it outgrows the space.
        FrameLayout.LayoutParams vparams = new FrameLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        remoteViewContainers = new LinearLayout(this);
        remoteViewContainers.setLayoutParams(vparams);
        scrollView.addView(remoteViewContainers);


        // The capturer is created first because the PeerConnectionManager constructor below takes
        // it. It is null when no camera opens, in which case reportError has already logged the
        // reason.
        videoCapturer = createVideoCapturer();
        pipRenderer.videoRenderer.init(rootEglBase.getEglBaseContext(), null);
        pipRenderer.videoRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
        // Tapping the pip view toggles which of the own feed and the current full-screen peer
        // fills the screen.
        pipRenderer.parent.setOnClickListener(pipView -> {
                setSwappedFeeds(!isSwappedFeeds);
        });
        fullscreenRenderer.videoRenderer.init(rootEglBase.getEglBaseContext(), null);
        fullscreenRenderer.videoRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
        fullscreenRenderer.parent.setTag(UserDataManager.getUserName());
        // Until the first remote peer is assigned, the full-screen owner is the own user.
        localFullScreenVideoOwner = UserDataManager.getUserName();

        // Puts the pip surface in the media overlay layer so it is composited above the
        // full-screen surface instead of being hidden behind it.
        pipRenderer.videoRenderer.setZOrderMediaOverlay(true);
        pipRenderer.videoRenderer.setEnableHardwareScaler(true /* enabled */);
        fullscreenRenderer.videoRenderer.setEnableHardwareScaler(true /* enabled */);

        // Shared signalling instance, obtained with the login number and stored password.
        // Registering this activity routes server messages to onWebSocketMessage until onDestroy
        // removes it.
        callManager = WebSocketSignallingManager.getInstance(handler, this, loginNumber, UserDataManager.getUserPassword());
        callManager.addWebSocketChannelEvents(this);
        // Check for mandatory permissions.
        for (String permission : MANDATORY_PERMISSIONS) {
            // finish() does not stop this method; the return is what keeps the rest of
            // initialization from running after a missing permission.
            if (checkCallingOrSelfPermission(permission)
                    != PackageManager.PERMISSION_GRANTED) {
                Log.i(TAG, "Permission " + permission + " is not granted");
                finish();
                Log.w(TAG," finish from MANDATORY_PERMISSIONS");
                return;
            }
        }


        // Fixed call settings: no data channel, no tracing, 640 by 480 capture, VP9 preferred for
        // video and Opus for audio, no input recording, and no OpenSL ES audio.
        boolean isDataChannelEnabled = false;
        boolean tracing = false;
        int videoWidth = HD_VIDEO_WIDTH;
        int videoHeight = HD_VIDEO_HEIGHT;
        String videoPreferredCodec = "VP9";
        String audioPreferredCodec = "OPUS";

        boolean saveInputAudioToFile = false;
        boolean enableOpenslESAudio = false;
        screenCaptureEnabled = false;
        // If capturing format is not specified for screencapture, use screen resolution.
        if (screenCaptureEnabled && videoWidth == 0 && videoHeight == 0) {
            DisplayMetrics displayMetrics = getDisplayMetrics();
            videoWidth = displayMetrics.widthPixels;
            videoHeight = displayMetrics.heightPixels;
        }
        DataChannelParameters dataChannelParameters = null;
        // With data channels off, dataChannelParameters stays null and is passed on as null.
        if (isDataChannelEnabled) {
            dataChannelParameters = new DataChannelParameters(true/* ordered */, -1/* maxRetransmitTimeMs */,
                    -1/* maxRetransmits */, "false" /* protocol */, false/* negotiated */, -1/* id */);
        }
        // Arguments are positional and their meaning is set by PeerConnectionParameters. Hardware
        // encoding follows Util.isHardareEncodingWebRtcSupported().
        PeerConnectionParameters peerConnectionParameters =
                new PeerConnectionParameters(true, true, false, tracing,
                        videoWidth, videoHeight, VIDEO_PREFERRED_FPS, VIDEO_MAX_BITRATE, videoPreferredCodec,
                        Util.isHardareEncodingWebRtcSupported(), false, AUDIO_MAX_BITRATE, audioPreferredCodec,
                        false, false, saveInputAudioToFile, enableOpenslESAudio, false, false,
                        false, false, false, false, dataChannelParameters);
        // A single manager shared by every leg: each AppRTCCallManager is built with this
        // instance, which also receives localProxyVideoSink and the capturer.
        peerConnectionManager = new PeerConnectionManager(getApplicationContext(), rootEglBase, peerConnectionParameters, localProxyVideoSink, videoCapturer);

        PeerConnectionFactory.Options options= new PeerConnectionFactory.Options();
        peerConnectionManager.createPeerConnectionFactory(options);

        // startCall only starts the AppRTCAudioManager. The peer legs are created later, from
        // signalling.
        if (screenCaptureEnabled) {
            startScreenCapture();
        } else {
            startCall();
        }

        // Assigned before the first speakerAction call below, which uses it to switch the
        // speakerphone.
        am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // Resume ongoing group call
        if(isOutGoingCall){
            try {
                fetchRunningGroupCalls(loginNumber);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Initialize the buttons
        muteButton = (ImageButton) findViewById(R.id.mute_button);
        muteButton.setOnClickListener(buttonView -> muteAction(!muteStatus, true));

        speakerButton = (ImageButton)findViewById(R.id.speaker_button);
        speakerButton.setOnClickListener(buttonView -> speakerAction(!speakerStatus));

        videoButton = (ImageButton) findViewById(R.id.video_button);
        videoButton.setOnClickListener(buttonView -> videoAction(!videoCameraStatus));

        switchButton =(ImageButton) findViewById(R.id.switch_button);
        switchButton.setOnClickListener(buttonView -> onCameraSwitch());

        // Initial state: audio enabled and the mute button cleared, without sending a mic message
        // or touching the own mic icon.
        muteAction(false, false);

        videoCameraStatus = videoStatus == 1;

        // The speakerphone is on for video calls and off for voice calls; for example,
        // VIDEO_STATUS 0 gives videoCameraStatus false and the speaker off.
        speakerAction(videoCameraStatus);

        if(videoCameraStatus) {
            videoButton.setSelected(true);
        } else {
            videoButton.setSelected(false);
        }

        // For voice calls the camera source is stopped and profile and group pictures stand in for
        // video. The pip view stays hidden until the call is accepted or the first SDP arrives.
        if (videoCameraStatus) {
            peerConnectionManager.startVideoSource();
            fullscreenRenderer.videoRenderer.setVisibility(View.VISIBLE);
        } else {
            peerConnectionManager.stopVideoSource();
            fullscreenRenderer.videoRenderer.setVisibility(View.GONE);


            String profilePicturePath=ProfilePictureDataProvider.getOwnProfilePicturePath();
            ImageUtil.setImageButDefaultOnException(profilePicturePath, pipRenderer.profileImage, R.drawable.person);
            pipRenderer.parent.setVisibility(View.GONE);

            pipRenderer.videoRenderer.setVisibility(View.GONE);
            setGroupProfilePic(roomid, fullscreenRenderer.profileImage);
        }

        // Outgoing calls show the own preview full screen until processOffer or processAnswer
        // swaps the first remote peer in. Incoming calls show only the group picture full screen
        // until accepted.
        if(isOutGoingCall) {  // Outgoing call
            setSwappedFeeds(true);
        } else {

            pipRenderer.parent.setVisibility(View.GONE);
            fullscreenRenderer.parent.setVisibility(View.VISIBLE);
            fullscreenRenderer.videoRenderer.setVisibility(View.GONE);
            fullscreenRenderer.profileImage.setVisibility(View.VISIBLE);
            setGroupProfilePic(roomid, fullscreenRenderer.profileImage);

        }

        // Raises both button bars above the renderer views added to the same layout, so the
        // controls are drawn over the video.
        ViewCompat.setTranslationZ(findViewById(R.id.single_button_space),8);
        ViewCompat.setTranslationZ(findViewById(R.id.double_button_space),8);

        parentLayout.invalidate();
    }


    private void initializeFullScrrenRenderer() {
    }

    private void initializePipRenderer() {
    }



    /**
     * On each resume, reloads the group and shows its name. The add-member handler is set here and
     * reloads the group again on every tap before deciding.
     */
    protected void onResume() {
        super.onResume();
        Executor.ex(()->{
            group = new Group(GroupRepo.get().getGroupById(roomid));
            runOnUiThread(() -> {
                ((TextView)findViewById(R.id.nametview)).setText(group.name);
            });
        });
        findViewById(R.id.add_group_members).setOnClickListener((v) -> {
            Executor.ex(()->{
                group = new Group(GroupRepo.get().getGroupById(roomid));
                runOnUiThread(()->{
                    // Opens contact selection only while the member count is below
                    // maxConferenceCallParticipants; otherwise passes the limit to I.toast.
                    if (group.numberOfGroupMembersIncludingMyNumberAndCreatorsNumber.length < SIPProvider.getStunInfo().maxConferenceCallParticipants) {
                        handleAddMember(v);
                    }else {
                        I.toast(String.format("You already have %d members in this group. You shall not be able to add more", SIPProvider.getStunInfo().maxConferenceCallParticipants));
                    }
                });
            });
        });
    }

    /**
     * {@link AVConferenceCallActivity#onActivityResult(int, int, Intent)} will handle data from the contact selection activity
     */
    public void handleAddMember(View view){
        ContactSelectionActivity.startSelection(this, ContactSelectionFragment.ContactType.APP,
                true, true, Arrays.asList(group.numberOfGroupMembersIncludingMyNumberAndCreatorsNumber),
                "Add member", R.drawable.ic_check);
    }

    /**
     * Only the outgoing flag is re-read from the new intent. A repeated fetch does not resend a
     * join or create already sent, because joinGroupRequestSent and createGroupRequestSent allow
     * one of each per instance.
     */
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        isOutGoingCall = intent.getBooleanExtra(IS_OUTGOING_CALL, true);

        if(isOutGoingCall) {
            try {
                fetchRunningGroupCalls(loginNumber);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @TargetApi(17)

    private DisplayMetrics getDisplayMetrics() {

        DisplayMetrics displayMetrics = new DisplayMetrics();

        WindowManager windowManager =(WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE);

        if (windowManager != null) {

            windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);

        }

        return displayMetrics;

    }


    @TargetApi(19)

    private static int getSystemUiVisibility() {

        int flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        }

        return flags;

    }


    @TargetApi(21)
    private void startScreenCapture() {
        MediaProjectionManager mediaProjectionManager =
                (MediaProjectionManager) getApplication().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        if (mediaProjectionManager!=null) {
            startActivityForResult(mediaProjectionManager.createScreenCaptureIntent(), CAPTURE_PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1050) {
            // -1 is the value of Activity.RESULT_OK. The chosen contacts arrive as a serialized
            // List of Contact under KEY_RESULT.
            if (resultCode == -1 && data.hasExtra("KEY_RESULT")) {
                final List<Contact> contacts = (List<Contact>) data.getSerializableExtra("KEY_RESULT");
                if (contacts != null && contacts.size() > 0) {
                    for (Contact contact : contacts) {
                        // Each chosen contact is sent as its own addgroupmember broadcast,
                        // carrying the room id and the contact's processed number.
                        sendIntentMessageToDialer("addgroupmember", roomid, contact.processedNumber);
                    }
                } else {
                    I.toast("no contacts selected");
                }

            } else {
                I.toast("Cancelled or no data");
            }
        } else if (requestCode != CAPTURE_PERMISSION_REQUEST_CODE) {
            return;
        }

        // Stored in the static fields read by createScreenCapturer; startCall then starts the
        // audio manager.
        mediaProjectionPermissionResultCode = resultCode;
        mediaProjectionPermissionResultData = data;
        startCall();
    }

    /**
     * Local broadcast to the dialer UI action. The extra's key is the command name, and its value
     * is a four-element array: group id, payload, and two fixed strings.
     */
    private void sendIntentMessageToDialer(String type, String groupId, String message) {
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        intent.putExtra(type, new String[]{groupId, message, "1", "1"});
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Camera2 is used whenever the device supports it; otherwise createVideoCapturer falls back to
     * Camera1.
     */
    private boolean useCamera2() {
        return Camera2Enumerator.isSupported(this);
    }

    private boolean captureToTexture() {
        return CAPTURETOTEXTURE_ENABLED;
    }

    @Nullable
    private VideoCapturer createCameraCapturer(CameraEnumerator enumerator) {

        final String[] deviceNames = enumerator.getDeviceNames();

        // First, try to find front facing camera

        Logging.d(TAG, "Looking for front facing cameras.");

        for (String deviceName : deviceNames) {

            if (enumerator.isFrontFacing(deviceName)) {

                Logging.d(TAG, "Creating front facing camera capturer.");

                VideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);


                if (videoCapturer != null) {

                    return videoCapturer;

                }

            }

        }


        // Front facing camera not found, try something else

        Logging.d(TAG, "Looking for other cameras.");

        for (String deviceName : deviceNames) {

            if (!enumerator.isFrontFacing(deviceName)) {

                Logging.d(TAG, "Creating other camera capturer.");

                VideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);


                if (videoCapturer != null) {

                    return videoCapturer;

                }

            }

        }

        return null;

    }

    @TargetApi(21)
    private VideoCapturer createScreenCapturer() {
        if (mediaProjectionPermissionResultCode != Activity.RESULT_OK) {
            reportError("User didn't give permission to capture the screen.");

            return null;
        }
        return new ScreenCapturerAndroid(mediaProjectionPermissionResultData, new MediaProjection.Callback() {

            @Override

            public void onStop() {
                reportError("User revoked permission to capture the screen.");
            }
        });
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
        // These static flags outlive the instance, so they are reset before any step that could
        // throw.
        conferenceRunning = false;
        speakerStatus = false;
        try {
            Log.w(TAG,"onDestroy()");
            sendIntentMessageToDialer("stop_ringing", "1");
                leaveGroupCall(roomid, loginNumber);
            // Each leg is closed before disconnect closes the shared PeerConnectionManager the
            // legs were built with.
            for(AppRTCCallManager appRTCCallManager: conferenceCallHolder.values()){
                if (appRTCCallManager != null) {
                    appRTCCallManager.close();
                }
            }
            sendIntentMessageToDialer("stop_ringing", "1");
            disconnect();
            unregisterReceiver(networkChangeReceiver);
            callManager.removeWebSocketChannelEvents(this);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Updates the button and enables or disables the local audio track. With sendRemoteMessage, it
     * also sends a type 209 mic message (0 muted, 1 live) and updates the own mic icon through
     * handleMicrophoneSwitch, which finds the own view by its tag.
     */
    private void muteAction(boolean muteChecked, boolean sendRemoteMessage) {

        muteStatus = muteChecked;
        muteButton.setSelected(muteStatus);

        peerConnectionManager.setAudioEnabled(!muteChecked);
        if(sendRemoteMessage) {
            // The message is built on the calling thread, so callManager's user name and imei are
            // read here; only the send is placed in the Executor.ex lambda.
            JSONObject message = getMicSwitchMessage(roomid, callManager.getUsername(), callManager.getImei(), muteChecked ? 0 : 1);
            Executor.ex(()->{
                if (callManager != null) {
                    callManager.send(message);
                }
            });
            handleMicrophoneSwitch(roomid, UserDataManager.getUserName(), muteChecked? 0 : 1);
        }


    }

    /**
     * Writes the static speakerStatus and switches the AudioManager speakerphone. am must already
     * be set; onCreateInitialization sets it before its first call.
     */
    public void speakerAction(boolean speakerChecked) {

        speakerStatus = speakerChecked;
        speakerButton.setSelected(speakerStatus);

        if (speakerStatus) {

            am.setSpeakerphoneOn(true);

        } else {

            am.setSpeakerphoneOn(false);
        }
    }

    /**
     * Turning video on while the own feed is full screen (the pip tag is not the own name) first
     * swaps it back into pip, so the renderer shown by videoActionUpdateUI is the own preview.
     * Then the local source is started or stopped, and a type 208 message with the new status goes
     * to peers.
     */
    private void videoAction(boolean videoChecked) {

        if(videoChecked && !pipRenderer.parent.getTag().equals(UserDataManager.getUserName())) {
            setSwappedFeeds(false);
        }

        videoActionUpdateUI(videoChecked);

        videoStatus = videoChecked ? 1 : 0;

        // Send the message to peers that video has been enabled or disabled
        JSONObject message = getSwitchAudioVideoMessage(roomid, callManager.getUsername(), callManager.getImei(), videoStatus);
        Executor.ex(()->{
            if (callManager != null) {
                callManager.send(message);
            }
        });
    }

    /**
     * Local-only part of the video toggle, also used by the accept handlers. Starts or stops the
     * camera source and shows either the pip renderer or the own profile picture, without
     * messaging peers.
     */
    private void videoActionUpdateUI(boolean videoChecked) {
        videoCameraStatus = videoChecked;
        videoButton.setSelected(videoCameraStatus);
        if(videoChecked) {

            peerConnectionManager.startVideoSource();

            pipRenderer.videoRenderer.setVisibility(View.VISIBLE);

        } else {

            peerConnectionManager.stopVideoSource();

            pipRenderer.videoRenderer.setVisibility(View.GONE);


            String profilePicturePath=ProfilePictureDataProvider.getOwnProfilePicturePath();
            ImageUtil.setImageButDefaultOnException(profilePicturePath, pipRenderer.profileImage, R.drawable.person);
        }
        redrawWindow();
    }


    // Helper functions.

    // Switch between the front and back cameras.
    public void onCameraSwitch() {
        if (videoCapturer != null) {
            if (videoCapturer instanceof CameraVideoCapturer) {
                CameraVideoCapturer cameraVideoCapturer = (CameraVideoCapturer) videoCapturer;
                cameraVideoCapturer.switchCamera(null);
            }
        }
    }

    /**
     * Changes scaling only for the full-screen view; pip and remote tiles keep SCALE_ASPECT_FIT.
     */
    public void onVideoScalingSwitch(RendererCommon.ScalingType scalingType) {
        fullscreenRenderer.videoRenderer.setScalingType(scalingType);
    }


    private void toggleCallControlFragmentVisibility() {
        if (!iceConnected ) {
            return;
        }
        // Show/hide call control fragment
        callControlContainerVisible = !callControlContainerVisible;
    }

    /**
     * Only creates and starts the AppRTCAudioManager. Its device-change events go to
     * onAudioManagerDevicesChanged, which just logs them.
     */
    private void startCall() {
        System.currentTimeMillis();
        audioManager = AppRTCAudioManager.create(getApplicationContext());
        // Initialize and start the AppRTCAudioManager.
        audioManager.start(new AppRTCAudioManager.AudioManagerEvents() {
            @Override
            public void onAudioDeviceChanged(
                    AppRTCAudioManager.AudioDevice audioDevice, Set<AppRTCAudioManager.AudioDevice> availableAudioDevices) {
                onAudioManagerDevicesChanged(audioDevice, availableAudioDevices);
            }
        });
    }

    private void callConnected() {
    }

    // Dispose of local resources.
    private void disconnect() {
        // The local sink is detached before the renderers are released, so no frame is forwarded
        // to a released renderer. Each field is set to null after it is closed.
        localProxyVideoSink.setTarget(null);
        if (peerConnectionManager != null) {
            peerConnectionManager.close();
            peerConnectionManager = null;
        }
        if (pipRenderer != null) {
            pipRenderer.videoRenderer.release();
            pipRenderer = null;
        }
        if (fullscreenRenderer != null) {
            fullscreenRenderer.videoRenderer.release();
            fullscreenRenderer = null;
        }

        if (audioManager != null) {
            audioManager.stop();
            audioManager = null;
        }

        // Remote tiles are not kept in fields, so their renderers are found through each tile's
        // ID_VIDEO child and released one by one.
        for(int i = 0; i < remoteViewContainers.getChildCount(); ++i) {
            // Each child is a container view; the renderer sits inside it
            View v = remoteViewContainers.getChildAt(i).findViewById(ID_VIDEO);
            if(v instanceof AVSurfaceViewRenderer){
                AVSurfaceViewRenderer renderer = (AVSurfaceViewRenderer) v;
                renderer.release();
            }
        }
    }

    private void onAudioManagerDevicesChanged(
            final AppRTCAudioManager.AudioDevice device, final Set<AppRTCAudioManager.AudioDevice> availableDevices) {
        Log.i(TAG, "onAudioManagerDevicesChanged: " + availableDevices + ", "
                + "selected: " + device);

    }

    /**
     * Runs on the UI thread, so isError is read and written only there. Only the first reported
     * error is logged; later ones are dropped.
     */
    private void reportError(final String description) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isError) {
                    isError = true;
                    Log.e(TAG, description);
                }
            }
        });
    }

    /**
     * Picks the capture source in order: video file, screen capture when screenCaptureEnabled,
     * Camera2 when supported, otherwise Camera1. A failure reports an error and returns null.
     */
    private VideoCapturer createVideoCapturer() {
        final VideoCapturer videoCapturer;
        String videoFileAsCamera = null;
        if (videoFileAsCamera != null) {
            try {
                videoCapturer = new FileVideoCapturer(videoFileAsCamera);
            } catch (IOException e) {
                reportError("Failed to open video file for emulated camera");
                return null;
            }
        } else if (screenCaptureEnabled) {
            return createScreenCapturer();
        } else if (useCamera2()) {
            if (!captureToTexture()) {
                reportError(getString(R.string.camera2_texture_only_error));
                return null;
            }

            Logging.d(TAG, "Creating capturer using camera2 API.");
            videoCapturer = createCameraCapturer(new Camera2Enumerator(this));
        } else {
            Logging.d(TAG, "Creating capturer using camera1 API.");
            videoCapturer = createCameraCapturer(new Camera1Enumerator(captureToTexture()));
        }
        if (videoCapturer == null) {
            reportError("Failed to open camera");
            return null;
        }
        return videoCapturer;
    }

    /**
     * Decides which feed fills the screen: true puts the own camera full screen and the current
     * full-screen peer in pip, false the reverse. When the value changes, mic icons and renderer
     * and image visibilities are exchanged between the two views. Sinks, mirroring, tags and
     * pictures are reset on every call, so calling it with the current value re-syncs both views.
     * It does nothing before both renderers exist or after disconnect.
     */
    private void setSwappedFeeds(boolean isSwappedFeeds) {
        Logging.d(TAG, "setSwappedFeeds: " + isSwappedFeeds);
        if (pipRenderer != null && fullscreenRenderer != null) {
            if (this.isSwappedFeeds != isSwappedFeeds) {
                Drawable currentSmallMicDrawable = pipRenderer.micOnOff.getDrawable();
                Drawable currentFullMicDrawable = fullscreenRenderer.micOnOff.getDrawable();
                fullscreenRenderer.micOnOff.setImageDrawable(currentSmallMicDrawable);
                pipRenderer.micOnOff.setImageDrawable(currentFullMicDrawable);

                int visibility = pipRenderer.micOnOff.getVisibility();
                pipRenderer.micOnOff.setVisibility(fullscreenRenderer.micOnOff.getVisibility());
                fullscreenRenderer.micOnOff.setVisibility(visibility);

                visibility = pipRenderer.videoRenderer.getVisibility();
                pipRenderer.videoRenderer.setVisibility(fullscreenRenderer.videoRenderer.getVisibility());
                fullscreenRenderer.videoRenderer.setVisibility(visibility);

                visibility = pipRenderer.profileImage.getVisibility();
                pipRenderer.profileImage.setVisibility(fullscreenRenderer.profileImage.getVisibility());
                fullscreenRenderer.profileImage.setVisibility(visibility);
            }
            this.isSwappedFeeds = isSwappedFeeds;
            // Local frames go to the full-screen renderer when swapped, and the full-screen peer's
            // sink takes the other renderer.
            localProxyVideoSink.setTarget(isSwappedFeeds ? fullscreenRenderer.videoRenderer : pipRenderer.videoRenderer);
            localFullScreenProxyVideoSink.setTarget(isSwappedFeeds ? pipRenderer.videoRenderer  : fullscreenRenderer.videoRenderer);
            // Whichever renderer shows the own camera is mirrored: full screen when swapped, pip
            // otherwise.
            fullscreenRenderer.videoRenderer.setMirror(isSwappedFeeds);
            pipRenderer.videoRenderer.setMirror(!isSwappedFeeds);

            // Tags follow the feeds. For example, with own name A and full-screen peer B, true
            // tags the full-screen view A and pip B, and false the reverse.
            fullscreenRenderer.parent.setTag(isSwappedFeeds ? UserDataManager.getUserName() : localFullScreenVideoOwner);
            pipRenderer.parent.setTag(isSwappedFeeds ? localFullScreenVideoOwner : UserDataManager.getUserName());


            String ownProfilePicturePath = ProfilePictureDataProvider.getOwnProfilePicturePath();
            // The remote picture belongs to localFullScreenVideoOwner, which is the own user until
            // a peer has been assigned.
            String remoteProfilePicturePath = ProfilePictureDataProvider.getProfilePicturePath(localFullScreenVideoOwner);
            if(!isSwappedFeeds){
                ImageUtil.setImageButDefaultOnException(remoteProfilePicturePath, fullscreenRenderer.profileImage, R.drawable.person);
                ImageUtil.setImageButDefaultOnException(ownProfilePicturePath, pipRenderer.profileImage, R.drawable.person);
            } else {
                ImageUtil.setImageButDefaultOnException(ownProfilePicturePath, fullscreenRenderer.profileImage, R.drawable.person);
                ImageUtil.setImageButDefaultOnException(remoteProfilePicturePath, pipRenderer.profileImage, R.drawable.person);
            }

        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }



    private boolean ifWiredHeadsetOn() {
        AudioManager mAudioManager=(AudioManager) getSystemService(AUDIO_SERVICE);
        return mAudioManager.isWiredHeadsetOn();
    }

    /**
     * Sends a type 202 request with uid and imei; the rType 202 reply in onWebSocketMessage then
     * chooses between join and create. Nothing is sent when WebSocket IM is disabled.
     */
    public void fetchRunningGroupCalls(String userID) {
        if(!SIPProvider.getStunInfo().isWebSocketIMEnabled()){
            return;
        }

        try {
            Map<String, Object> message = new HashMap<String, Object>();
            message.put("type", 202);
            message.put("uid", userID);
            message.put("imei", callManager.getImei());
            JSONObject req = new JSONObject(message);
            Executor.ex(()->{
                if (callManager != null) {
                    callManager.send(req);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Switches to the single-button bar, then sends a type 203 request with the numeric group id
     * and the video status; the rType 203 reply lists the members to call. For a non-numeric group
     * id, Long.parseLong throws, the catch absorbs it, and no request is sent.
     */
    public void joinGroupCall(String groupid, String userID, int videoStatus) throws JSONException {
        findViewById(R.id.single_button_space).setVisibility(View.VISIBLE);
        findViewById(R.id.double_button_space).setVisibility(View.GONE);
        if(!SIPProvider.getStunInfo().isWebSocketIMEnabled()){
            return;
        }

        try {
            Map<String, Object> message = new HashMap<String, Object>();
            message.put("type", 203);
            message.put("uid", userID);
            message.put("imei", callManager.getImei());
            message.put("gid", Long.parseLong(groupid));
            message.put("video", videoStatus);
            JSONObject req = new JSONObject(message);
            Executor.ex(()->{
                if (callManager != null) {
                    callManager.send(req);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a type 200 request whose body lists each member number as a mem object, adding userID
     * when the stored list lacks it; for example, members A and B with user C give three entries
     * A, B, C. The VID_CONF marker text then goes to the group chat, encrypted when the group's
     * isEncrypted is 1.
     */
    public void createGroupCall(String groupid, String userID, int videoStatus) throws JSONException {
        if(!SIPProvider.getStunInfo().isWebSocketIMEnabled()){
            return;
        }

        try {
            Map<String, Object> message = new HashMap<String, Object>();
            message.put("type", 200);
            message.put("uid", userID);
            message.put("imei", callManager.getImei());
            message.put("gid", Long.parseLong(groupid));
            message.put("video", videoStatus);
            ArrayList<String> numbers = new ArrayList<>(Arrays.asList(group.numberOfGroupMembersIncludingMyNumberAndCreatorsNumber));
            if(!numbers.contains(userID)){
                numbers.add(userID);
            }
            ArrayList<JSONObject> mems = new ArrayList<>();
            for(String mem : numbers){
                JSONObject obj = new JSONObject();
                obj.put("mem", mem);
                mems.add(obj);
            }
            message.put("body", mems);
            JSONObject req = new JSONObject(message);
            Executor.ex(()->{
                if (callManager != null) {
                    callManager.send(req);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean isEncryptedChat = group.isEncrypted == 1;
        sendMessage(groupid, isEncryptedChat, "{{:VID_CONF:}}");
    }

    /**
     * Configures the shared Sender for a group-chat target and sends the text, both inside one
     * Executor.ex lambda, so configuration precedes the send.
     */
    private void sendMessage(String to, boolean isEncryptedChat, String message) {
        Executor.ex(() -> {
            Sender.getAccess()
                    .getConfiguration()
                    .target(to)
                    .isEncryptedChat(isEncryptedChat)
                    .isGroupChat(true)
                    .configure();
            Sender.getAccess().sendTextMessage(message);
        });
    }

    /**
     * Sends a type 204 request that removes userID from the group call. onDestroy calls it, so
     * finishing the screen sends it whenever WebSocket IM is enabled.
     */
    public void leaveGroupCall(String groupid, String userID) throws JSONException {
        if(!SIPProvider.getStunInfo().isWebSocketIMEnabled()){
            return;
        }
        try {
            Map<String, Object> message = new HashMap<String, Object>();
            message.put("type", 204);
            message.put("uid", userID);
            message.put("imei", callManager.getImei());
            message.put("gid", Long.parseLong(groupid));
            JSONObject req = new JSONObject(message);
            Executor.ex(()->{
                if (callManager != null) {
                    callManager.send(req);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives a new remote peer a place to render. The first peer (empty conferenceCallHolder) takes
     * over the full-screen view and receives localFullScreenProxyVideoSink; later peers get a new
     * tile in the scroll row fed by a fresh ProxyVideoSink. Callers call this before adding the
     * peer to conferenceCallHolder, because the map's size selects the case. It returns null on
     * any exception, and callers then skip creating the leg.
     */
    private ProxyVideoSink getNewRemoteVideoSinks(String numToCall){
        try {
            if (conferenceCallHolder.size() > 0) { // Means other than the first peer
                ProxyVideoSink remoteSink = new ProxyVideoSink();
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int width;
                // Size 1 means this is the second peer, so pip and tiles take half the width (1080
                // px gives 540 by 720). Size 2 or more gives a third (360 by 480).
                if (conferenceCallHolder.size() == 1) { // Condition is checked before any new remote sink is added i.e. before putting the remote CallManager to ConfereceCallHolder
                    width = metrics.widthPixels / 2;
                } else {
                    width = metrics.widthPixels / 3;
                }
                int height = width * 4 / 3;
                RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(width, height);
                rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                // From the second peer on, pip and tiles share the top row, and the full-screen
                // view moves BELOW the pip view instead of sitting behind it.
                pipRenderer.parent.setLayoutParams(rlp);
                pipRenderer.reAdjustViews();


                rlp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, height);
                rlp.addRule(RelativeLayout.RIGHT_OF, pipRenderer.parent.getId());
                rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                scrollView.setLayoutParams(rlp);


                rlp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                rlp.addRule(RelativeLayout.BELOW, pipRenderer.parent.getId());
                fullscreenRenderer.parent.setLayoutParams(rlp);
                fullscreenRenderer.reAdjustViews();

                // Existing tiles are resized to the new width so the row stays uniform.
                for (int i=0; i < remoteViewContainers.getChildCount(); i++){
                    View remoteVideoRenderer = remoteViewContainers.getChildAt(i);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                    remoteVideoRenderer.setLayoutParams(params);
                    rlp = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    remoteVideoRenderer.findViewById(ID_VIDEO).setLayoutParams(rlp);
                }

                // The new tile's renderer uses the shared EGL context and the media overlay layer,
                // like pip, so it is composited above the full-screen surface.
                VideoViewContainer remoteVideoRenderer = new VideoViewContainer(getRemoteViewGroup(this));
                remoteVideoRenderer.videoRenderer.init(rootEglBase.getEglBaseContext(), null);
                remoteVideoRenderer.videoRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);

                remoteVideoRenderer.videoRenderer.setZOrderMediaOverlay(true);
                remoteVideoRenderer.videoRenderer.setEnableHardwareScaler(true /* enabled */);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                remoteVideoRenderer.parent.setLayoutParams(params);
                remoteViewContainers.addView(remoteVideoRenderer.parent);
                remoteViewContainers.invalidate();


                // This peer's frames reach the tile only through remoteSink, which the caller
                // hands to the peer's AppRTCCallManager.
                remoteSink.setTarget(remoteVideoRenderer.videoRenderer);

                // The tag is the peer's number; the mic, video and leave handlers find this tile
                // by it.
                remoteVideoRenderer.parent.setTag(numToCall);

                // Tapping a small view swaps it with the full screen view
                remoteVideoRenderer.parent.setOnClickListener(parent -> {
                    // setSwappedFeeds(false) first puts the own feed back in pip, so the exchange
                    // below is between this tile and the full-screen peer. For example, tapping
                    // tile C while B is full screen leaves C full screen and B in the tile.
                    setSwappedFeeds(false);
                    final String fullSinkNum = (String) parent.getTag();
                    if(fullSinkNum==null)
                        return;
                    final ProxyVideoSink fullSink = conferenceCallHolder.get(fullSinkNum).getRemoteSink();
                    ProxyVideoSink smallSink = localFullScreenProxyVideoSink;

                    parent.setTag(localFullScreenVideoOwner);

                    // The tapped tile takes the previous full-screen owner's tag and picture,
                    // since it now shows that peer, and that owner's sink is retargeted to this
                    // tile's renderer.
                    String profilePicturePath=ProfilePictureDataProvider.getProfilePicturePath(localFullScreenVideoOwner);
                    ImageUtil.setImageButDefaultOnException(profilePicturePath, (ImageView) parent.findViewById(ID_IMAGE), R.drawable.person);
                    if (smallSink != null ) {
                        smallSink.setTarget(null);
                        smallSink.setTarget((VideoSink) parent.findViewById(ID_VIDEO));
                    }

                    // Mic drawables and mic, renderer and image visibilities are exchanged between
                    // this tile and the full-screen view, so each view keeps the state of the peer
                    // it now shows.
                    Drawable currentSmallMicDrawable = ((ImageView)parent.findViewById(ID_MIC_ON_OFF)).getDrawable();
                    Drawable currentFullMicDrawable = fullscreenRenderer.micOnOff.getDrawable();
                    fullscreenRenderer.micOnOff.setImageDrawable(currentSmallMicDrawable);
                    ((ImageView)parent.findViewById(ID_MIC_ON_OFF)).setImageDrawable(currentFullMicDrawable);

                    int visibility = parent.findViewById(ID_MIC_ON_OFF).getVisibility();
                    parent.findViewById(ID_MIC_ON_OFF).setVisibility(fullscreenRenderer.micOnOff.getVisibility());
                    fullscreenRenderer.micOnOff.setVisibility(visibility);

                    visibility = parent.findViewById(ID_VIDEO).getVisibility();
                    parent.findViewById(ID_VIDEO).setVisibility(fullscreenRenderer.videoRenderer.getVisibility());
                    fullscreenRenderer.videoRenderer.setVisibility(visibility);

                    visibility = parent.findViewById(ID_IMAGE).getVisibility();
                    parent.findViewById(ID_IMAGE).setVisibility(fullscreenRenderer.profileImage.getVisibility());
                    fullscreenRenderer.profileImage.setVisibility(visibility);

                    fullscreenRenderer.parent.setTag(fullSinkNum);
                    // The field now refers to the tapped peer's sink, so the next tap or leave
                    // acts on the new full-screen peer.
                    localFullScreenProxyVideoSink = fullSink;
                    localFullScreenVideoOwner = fullSinkNum;

                    profilePicturePath=ProfilePictureDataProvider.getProfilePicturePath(fullSinkNum);
                    ImageUtil.setImageButDefaultOnException(profilePicturePath, fullscreenRenderer.profileImage, R.drawable.person);

                    if (localFullScreenProxyVideoSink != null) {
                        localFullScreenProxyVideoSink.setTarget(null);
                        localFullScreenProxyVideoSink.setTarget(fullscreenRenderer.videoRenderer);
                    }
                });

                conferenceViewHolder.put(numToCall, remoteVideoRenderer);

                Log.i(TAG, "getNewRemoteVideoSinks for number: " + numToCall);
                return remoteSink;
            } else {

                // For first remote peer we will use the predefined fullscreenRenderer
                fullscreenRenderer.parent.setTag(numToCall);
                localFullScreenVideoOwner = numToCall;
                conferenceViewHolder.put(numToCall, fullscreenRenderer);
                return localFullScreenProxyVideoSink;
            }
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Starts the leg to one member on the UI thread. A number already in conferenceCallHolder is
     * ignored; otherwise a view and sink are assigned, an AppRTCCallManager is built with the
     * shared PeerConnectionManager and TurnInfo, gatherICEInfo(null, true) is called, and the leg
     * is stored under the number.
     */
    public void makeCallToNumber(String numToCall){

        runOnUiThread(() -> {
            Log.i(TAG, "Make call to number: " + numToCall);
            if(!conferenceCallHolder.containsKey(numToCall)){
                ProxyVideoSink remoteSink = getNewRemoteVideoSinks(numToCall);
                if(remoteSink!=null){
                    AppRTCCallManager CallManager = new AppRTCCallManager(this, roomid, numToCall, "", remoteSink, peerConnectionManager, turnInfo);
                    CallManager.setIceCallback(this);
                    CallManager.gatherICEInfo(null, true);
                    conferenceCallHolder.put(numToCall, CallManager);
                }
            }
        });

    }

    /**
     * Handles an SDP offer from numToCall on the UI thread. It swaps the own feed back to pip,
     * creates a leg and view if the peer is new (without calling gatherICEInfo, unlike
     * makeCallToNumber), then applies the remote description with false as the second argument. A
     * malformed offer is passed to I.toast and logged.
     */
    private void processOffer(JSONObject response, String numToCall) {
        runOnUiThread(() -> {
            setSwappedFeeds(false);
            Log.i(TAG, "processOffer from number: " + numToCall);
            try {
                AppRTCCallManager appRTCCallManager = conferenceCallHolder.get(numToCall);
                if(appRTCCallManager == null){
                    ProxyVideoSink remoteSink = getNewRemoteVideoSinks(numToCall);
                    if(remoteSink!=null){
                        appRTCCallManager = new AppRTCCallManager(this, roomid, numToCall, "", remoteSink, peerConnectionManager, turnInfo);
                        appRTCCallManager.setIceCallback(this);
                        conferenceCallHolder.put(numToCall, appRTCCallManager);
                    }
                }
                if(appRTCCallManager!=null) {
                    appRTCCallManager.setRemoteSDP(SDPUtil.getSDPFromJSON(response.toString()), false);
                }
            }catch(Exception e){
                I.toast("Invalid offer from server : " + response.toString());
                Log.e(TAG, "invalid offer from server: ", e);
            }
        });

    }

    /**
     * Same as processOffer but for an SDP answer; setRemoteSDP receives true as its second
     * argument.
     */
    private void processAnswer(JSONObject response, String numToCall) {
        runOnUiThread(() -> {
            setSwappedFeeds(false);
            Log.i(TAG, "processAnswer from number: " + numToCall);
            try{
                AppRTCCallManager appRTCCallManager = conferenceCallHolder.get(numToCall);
                if(appRTCCallManager == null){
                    ProxyVideoSink remoteSink = getNewRemoteVideoSinks(numToCall);
                    if(remoteSink!=null){
                        appRTCCallManager = new AppRTCCallManager(this, roomid, numToCall, "", remoteSink, peerConnectionManager, turnInfo);
                        appRTCCallManager.setIceCallback(this);
                        conferenceCallHolder.put(numToCall, appRTCCallManager);
                    }
                }
                if(appRTCCallManager!=null) {
                    appRTCCallManager.setRemoteSDP(SDPUtil.getSDPFromJSON(response.toString()), true);
                }
            }catch(Exception e){
                I.toast("invalid answer from server : " + response.toString());
                Log.e(TAG, "invalid answer from server: ", e);
            }
        });
    }

    /**
     * Acts only on leave notices for this room, and only when the third argument equals lConf,
     * which the type 206 branch passes.
     */
    public void handleNotificationFromGroup(String groupID, String fromUser, String lConf) {
        if(roomid.equals(groupID) && "lConf".equals(lConf)) {
            handleGroupLeft(fromUser);
        }
    }

    /**
     * Updates one peer's view after a video switch. Small tiles are searched first by matching the
     * leg's number against each tile's tag; otherwise the full-screen or pip view whose tag
     * matches fromUser is used. Video off hides the renderer and loads the peer's picture; video
     * on shows the renderer. The return inside the loop ends the posted runnable, so redrawWindow
     * runs only in the full-screen and pip cases.
     */
    public void handleAudioVideoSwitch(String groupID, String fromUser, int videoStatus) {
            if(roomid.equals(groupID)){
                runOnUiThread(() -> {
                    AppRTCCallManager appRTCCallManager = conferenceCallHolder.get(fromUser);
                    for (int i = 0; i < remoteViewContainers.getChildCount(); i++) {
                        View parent = remoteViewContainers.getChildAt(i);
                        if (appRTCCallManager != null && appRTCCallManager.getToNumber().equals(parent.getTag())) {
                            if(videoStatus == 1){
                                parent.findViewById(ID_VIDEO).setVisibility(View.VISIBLE);
                            } else {
                                parent.findViewById(ID_VIDEO).setVisibility(View.GONE);
                                String profilePicturePath=ProfilePictureDataProvider.getProfilePicturePath(fromUser);
                                ImageUtil.setImageButDefaultOnException(profilePicturePath, (ImageView) parent.findViewById(ID_IMAGE), R.drawable.person);
                            }
                            return;
                        }
                    }
                    if (fullscreenRenderer.parent.getTag().equals(fromUser)) {
                        if(videoStatus == 1){
                            fullscreenRenderer.videoRenderer.setVisibility(View.VISIBLE);
                        } else {
                            fullscreenRenderer.videoRenderer.setVisibility(View.GONE);
                            String profilePicturePath=ProfilePictureDataProvider.getProfilePicturePath(fromUser);
                            ImageUtil.setImageButDefaultOnException(profilePicturePath, fullscreenRenderer.profileImage, R.drawable.person);
                        }
                    } else if (pipRenderer.parent.getTag().equals(fromUser)){
                        if(videoStatus == 1){
                            pipRenderer.videoRenderer.setVisibility(View.VISIBLE);
                        } else {
                            pipRenderer.videoRenderer.setVisibility(View.GONE);
                            String profilePicturePath=ProfilePictureDataProvider.getProfilePicturePath(fromUser);
                            ImageUtil.setImageButDefaultOnException(profilePicturePath, pipRenderer.profileImage, R.drawable.person);
                        }
                    }

                redrawWindow();
                });
            }
    }

    /**
     * The mic icon shows only while the peer is muted: 1 sets the unmute drawable and hides the
     * icon, 0 sets the mute drawable and shows it. Lookup order and the early return match
     * handleAudioVideoSwitch. Calls from muteAction with the own name have no leg, so they reach
     * the full-screen or pip view by tag.
     */
    public void handleMicrophoneSwitch(String groupID, String fromUser, int micOnOff) {
        if(roomid.equals(groupID)){
            runOnUiThread(() -> {
                AppRTCCallManager appRTCCallManager = conferenceCallHolder.get(fromUser);
                for (int i = 0; i < remoteViewContainers.getChildCount(); i++) {
                    View parent = remoteViewContainers.getChildAt(i);
                    if (appRTCCallManager != null && appRTCCallManager.getToNumber().equals(parent.getTag())) {
                        if(micOnOff == 1){
                            ((ImageView)parent.findViewById(ID_MIC_ON_OFF)).setImageResource(R.drawable.video_conf_unmute);
                            ((ImageView)parent.findViewById(ID_MIC_ON_OFF)).setVisibility(View.GONE);
                        } else {
                            ((ImageView)parent.findViewById(ID_MIC_ON_OFF)).setImageResource(R.drawable.video_conf_mute);
                            ((ImageView)parent.findViewById(ID_MIC_ON_OFF)).setVisibility(View.VISIBLE);
                        }
                        return;
                    }
                }
                if (fullscreenRenderer.parent.getTag().equals(fromUser)) {
                    if(micOnOff == 1){
                        fullscreenRenderer.micOnOff.setImageResource(R.drawable.video_conf_unmute);
                        fullscreenRenderer.micOnOff.setVisibility(View.GONE);
                    } else {
                        fullscreenRenderer.micOnOff.setImageResource(R.drawable.video_conf_mute);
                        fullscreenRenderer.micOnOff.setVisibility(View.VISIBLE);
                    }
                } else if (pipRenderer.parent.getTag().equals(fromUser)){
                    if(micOnOff == 1){
                        pipRenderer.micOnOff.setImageResource(R.drawable.video_conf_unmute);
                        pipRenderer.micOnOff.setVisibility(View.GONE);
                    } else {
                        pipRenderer.micOnOff.setImageResource(R.drawable.video_conf_mute);
                        pipRenderer.micOnOff.setVisibility(View.VISIBLE);
                    }
                }
               redrawWindow();
            });
        }
    }

    /**
     * Removes a leg when its member leaves or its call drops; numbers without a leg are ignored.
     * With more than one leg, the leg is closed and the views are adjusted on the UI thread. With
     * a single leg, losing it closes the leg and finishes the screen.
     */
    private void handleGroupLeft(String fromUser) {
        if(conferenceCallHolder.containsKey(fromUser)) {
            if(conferenceCallHolder.size()>1) {
                // Removed from the map before the UI runnable runs, so the size checks below count
                // only the remaining legs.
                AppRTCCallManager appRTCCallManager = conferenceCallHolder.remove(fromUser);
                if (appRTCCallManager != null) {
                    appRTCCallManager.close();
                }
                runOnUiThread(() -> {
                    try{
                        // Looks first for the leaver's small tile; if none is found, the leaver
                        // was the full-screen peer.
                        boolean removed = false;
                        for (int i = 0; i < remoteViewContainers.getChildCount(); i++) {
                            View parent = remoteViewContainers.getChildAt(i);
                            if (appRTCCallManager != null && appRTCCallManager.getToNumber().equals(parent.getTag())) {
                                remoteViewContainers.removeView(parent);
                                removed = true;
                                break;
                            }
                        }
                        // The leaving peer was on the full screen view: move the first small view there
                        if (!removed && remoteViewContainers.getChildCount() > 0) {
                            // The first tile's peer is promoted: its own sink is retargeted to the
                            // full-screen renderer, its tag, mic icon and visibilities are copied
                            // over, and the tile is removed. For example, with B full screen and
                            // tiles C and D, B leaving moves C to full screen and leaves D in the
                            // row.
                            View parent = remoteViewContainers.getChildAt(0);
                            setSwappedFeeds(false);
                            if (localFullScreenProxyVideoSink != null) {
                                localFullScreenProxyVideoSink.setTarget(null);
                            }
                            localFullScreenVideoOwner = (String) parent.getTag();
                            localFullScreenProxyVideoSink = conferenceCallHolder.get(localFullScreenVideoOwner).getRemoteSink();
                            if (localFullScreenProxyVideoSink != null) {
                                localFullScreenProxyVideoSink.setTarget(fullscreenRenderer.videoRenderer);
                            }

                            fullscreenRenderer.parent.setTag(localFullScreenVideoOwner);

                            Drawable currentSmallMicDrawable = ((ImageView) parent.findViewById(ID_MIC_ON_OFF)).getDrawable();
                            fullscreenRenderer.micOnOff.setImageDrawable(currentSmallMicDrawable);
                            fullscreenRenderer.micOnOff.setVisibility(parent.findViewById(ID_MIC_ON_OFF).getVisibility());
                            fullscreenRenderer.profileImage.setVisibility(parent.findViewById(ID_IMAGE).getVisibility());

                            fullscreenRenderer.videoRenderer.setVisibility(parent.findViewById(ID_VIDEO).getVisibility());
                            remoteViewContainers.removeView(parent);
                        }
                        // Relayout by the legs that remain. With 2, pip and tiles are half width
                        // (1080 px gives 540 by 720). With 1, the initial layout returns: a
                        // third-width pip and a full-screen view filling the parent behind it.
                        if(conferenceCallHolder.size()==2){
                            DisplayMetrics metrics = getResources().getDisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(metrics);

                            int width = metrics.widthPixels / 2;
                            int height = width * 4 / 3;
                            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(width, height);
                            rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                            rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                            pipRenderer.parent.setLayoutParams(rlp);
                            pipRenderer.reAdjustViews();


                            rlp = new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.MATCH_PARENT, height);
                            rlp.addRule(RelativeLayout.RIGHT_OF, pipRenderer.parent.getId());
                            rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                            scrollView.setLayoutParams(rlp);


                            rlp = new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                            rlp.addRule(RelativeLayout.BELOW, pipRenderer.parent.getId());
                            fullscreenRenderer.parent.setLayoutParams(rlp);
                            fullscreenRenderer.reAdjustViews();
                            if(remoteViewContainers.getChildCount()>0){

                                View remoteVideoRenderer = remoteViewContainers.getChildAt(0);
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                                remoteVideoRenderer.setLayoutParams(params);
                                rlp = new RelativeLayout.LayoutParams(
                                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                                remoteVideoRenderer.findViewById(ID_VIDEO).setLayoutParams(rlp);

                            }
                        } else if(conferenceCallHolder.size()==1) {
                            DisplayMetrics metrics = getResources().getDisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(metrics);

                            int width = metrics.widthPixels/3;
                            int height = width * 4 / 3;
                            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(width, height);
                            rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                            rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                            pipRenderer.parent.setLayoutParams(rlp);
                            pipRenderer.reAdjustViews();


                            rlp = new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.MATCH_PARENT, height);
                            rlp.addRule(RelativeLayout.RIGHT_OF, pipRenderer.parent.getId());
                            rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                            scrollView.setLayoutParams(rlp);


                            rlp = new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                            rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                            rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                            fullscreenRenderer.parent.setLayoutParams(rlp);
                            fullscreenRenderer.reAdjustViews();
                        }

                    }catch(Exception e){
                        e.printStackTrace();
                    }
                });
            } else {
                // Last leg gone: it is closed and the screen finishes.
                AppRTCCallManager appRTCCallManager = conferenceCallHolder.remove(fromUser);
                if(appRTCCallManager!=null){
                    appRTCCallManager.close();
                }
                finish();
                Log.w(TAG," finish from handleGroupLeft");
            }
        }
    }

    @Override
    public void onWebSocketMessage(JSONObject response) {

        try{
            String fromUser = "";
            String groupID  = "";

            if (response.has("type")) {

                switch(response.getInt("type")) {
                    case 250 :
                        // Only messages for this room are handled. The gid is compared as decimal
                        // text, so gid 42 matches roomid "42".
                        if(response.has("gid") && (("" +response.getLong("gid")).equals(roomid))){
                            JSONObject wbRtcMsgBody = response.getJSONObject("body");
                            String wbMessageType = wbRtcMsgBody.getString("wbRtcMsgType");
                            if(TextUtils.isEmpty(wbMessageType)){
                                Log.e(TAG,"Invalid message from server: "+response.toString());
                            } else {
                                AppRTCCallManager appRTCCallManager = null;
                                String numToCall = "";
                                switch (wbMessageType) {
                                    case "sdp":
                                        // Before the offer or answer is processed, the pip and
                                        // full-screen views are shown on the UI thread, and the
                                        // button animations are set up the first time.
                                        runOnUiThread(()->{
                                            pipRenderer.parent.setVisibility(View.VISIBLE);
                                            fullscreenRenderer.parent.setVisibility(View.VISIBLE);

                                            if (!isAnimationInitialized()) {
                                                initAnimations();
                                            }
                                        });
                                        numToCall = response.getString("uid");
                                        JSONObject wbMessage = wbRtcMsgBody.getJSONObject("wbRtcMsg");
                                        String subType = wbMessage.getString("type");
                                        if (subType.equals("offer")) {
                                            processOffer(wbMessage, numToCall);
                                        }
                                        if(subType.equals("answer")){
                                            processAnswer(wbMessage, numToCall);
                                        }
                                        // handleAudioVideoSwitch also goes through runOnUiThread
                                        // after processOffer or processAnswer, so it runs once a
                                        // new sender's view exists.
                                        if(wbRtcMsgBody.has("video")){
                                            int videoStatus = wbRtcMsgBody.getInt("video");
                                            handleAudioVideoSwitch(roomid, numToCall, videoStatus);
                                        }

                                        // Mic state carried with the SDP is applied only when a
                                        // leg for the sender already exists at this point.
                                        if(wbRtcMsgBody.has("mic")){
                                            if(conferenceCallHolder.get(numToCall) != null){
                                                conferenceCallHolder.get(numToCall).setIsMicEnabled(wbRtcMsgBody.getInt("mic") == 1);
                                                handleMicrophoneSwitch(roomid, numToCall, wbRtcMsgBody.getInt("mic"));
                                            }
                                        }
                                        break;
                                    // Trickled candidates and candidate removals go to the
                                    // sender's leg, and are dropped when no leg exists yet.
                                    case "candidate":
                                        numToCall = response.getString("uid");
                                        appRTCCallManager = conferenceCallHolder.get(numToCall);
                                        if(appRTCCallManager!=null) {
                                            appRTCCallManager.onRemoteIceCandidate(ICECandidateUtil.getICECandidateFromJSON(wbRtcMsgBody.get("wbRtcMsg").toString()));
                                        }
                                        break;
                                    case "removedCandidates":
                                        numToCall = response.getString("uid");
                                        appRTCCallManager = conferenceCallHolder.get(numToCall);
                                        if(appRTCCallManager!=null) {
                                            appRTCCallManager.onRemoteIceCandidatesRemoved(ICECandidateUtil.getICECandidatesFromJSONArray(wbRtcMsgBody.get("wbRtcMsg").toString()));
                                        }
                                        break;
                                    default:
                                        Log.e(TAG,"Invalid message from server: "+response.toString());
                                        break;
                                }
                            }
                        }
                        break;
                    // A member left the conference; handleGroupLeft closes that member's leg and
                    // fixes the views.
                    case 206 :

                        try {
                            fromUser = response.getString("uid");
                            groupID = response.getString("gid");
                            handleNotificationFromGroup(groupID, fromUser, "lConf");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // Logged as conference terminated; the screen finishes, and onDestroy does the
                    // teardown.
                    case 205 :
                        Log.w(TAG," finish from MESSAGE_TYPE_GROUP_CONFERENCE_TERMINATED");
                        finish();
                        break;
                    // Video switch from another member, handled only when the message carries a
                    // gid.
                    case 208 :
                        try {
                            if(response.has("gid")) {
                                groupID = response.getString("gid");
                                fromUser = response.getString("uid");
                                int videoStatus = response.getInt("video");
                                handleAudioVideoSwitch(groupID, fromUser, videoStatus);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // Mic switch: updates the sender's view and the leg's mic flag, using the
                    // current room id rather than a gid from the message.
                    case 209 :
                        try {
                            fromUser = response.getString("uid");
                            int micOnOff = response.getInt("mic");
                            handleMicrophoneSwitch(roomid, fromUser, micOnOff);
                            if(conferenceCallHolder.get(fromUser) != null){
                                conferenceCallHolder.get(fromUser).setIsMicEnabled(micOnOff == 1);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            } else if(response.has("rType")){
                switch(response.getInt("rType")){
                    case 200:
                        // A failed create reply finishes the screen.
                        if(response.getInt("sts") == 200){
                            I.toast("You have successfully created a group call");
                            Log.i(TAG,"You have successfully created a group call");
                        } else {
                            I.toast("Group call creation failed");
                            Log.w(TAG,"Group call creation failed");
                            Log.w(TAG," finish from MESSAGE_TYPE_CREATE_GROUP_CALL");
                            finish();
                        }
                        break;
                    // The reply lists running group calls as objects with a gid. If this room is
                    // among them the user joins, otherwise the room is created; for example, an
                    // entry with gid 7 and roomid "7" sends a join. A non-200 status finishes the
                    // screen.
                    case 202:
                        if(response.getInt("sts") == 200){
                            boolean found = false;
                            try {
                                JSONArray rooms = response.getJSONArray("body");
                                for (int i = 0; i < rooms.length(); i++) {
                                    JSONObject room = (JSONObject) rooms.get(i);
                                    // getString turns a numeric gid into text, so it compares with
                                    // roomid as a decimal string.
                                    String val = room.getString("gid");
                                    if(val.equals(roomid)){
                                        found = true;
                                    }
                                }
                            }catch(Exception e) {
                                e.printStackTrace();
                            }
                            if(found){
                                if(!joinGroupRequestSent) {
                                    joinGroupRequestSent = true;
                                    joinGroupCall(roomid, loginNumber, videoStatus);
                                }
                            }else {
                                if(!createGroupRequestSent) {
                                    createGroupRequestSent = true;
                                    createGroupCall(roomid, loginNumber, videoStatus);
                                }
                            }
                        } else {
                            I.toast("Running call fetching failed");
                            Log.w(TAG,"Running call fetching failed");
                            Log.w(TAG," finish from MESSAGE_TYPE_FETCH_RUNNIG_GROUP_CALL");
                            finish();
                        }
                        break;
                    // Join succeeded: each listed member other than the login number is called
                    // through makeCallToNumber, one second apart. The sleep blocks the thread that
                    // delivered this message, while makeCallToNumber itself does its work on the
                    // UI thread.
                    case 203 :
                        if(response.getInt("sts") == 200){
                            try {
                                JSONArray members = response.getJSONArray("body");
                                for (int i = 0; i < members.length(); i++) {
                                    JSONObject member = (JSONObject) members.get(i);
                                    String val = member.getString("mem");
                                    if(!val.equals(loginNumber)){
                                        makeCallToNumber(val);
                                        try {
                                            Thread.sleep(1000);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }catch(Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            I.toast("Joining to the group call failed");
                            Log.w(TAG,"Joining to the group call failed");
                            Log.w(TAG," finish from MESSAGE_TYPE_JOIN_GROUP_CALL");
                            finish();
                        }
                        break;
                }
            }


        }
        catch(Exception e) {
            Log.e(TAG,"Failed, Invalid response from wss: "+response.toString(),e);
        }

    }

    @Override
    public void onWebSocketClose() {
        sendIntentMessageToDialer("stop_ringing", "1");
        I.toast("Connection error!!!");
    }

    @Override
    public void onWebSocketError(String description, Exception e) {
        sendIntentMessageToDialer("stop_ringing", "1");
        I.toast("Connection error!!!");
    }

    /**
     * Hang-up handler: stops ringing and finishes, leaving the leave request and teardown to
     * onDestroy.
     */
    public void endCall(View view){
        sendIntentMessageToDialer("stop_ringing", "1");
        finish();
        Log.w(TAG," finish from endCall");
    }

    /**
     * Accepts as a video call: own feed to pip, both views shown, camera started, speaker on, then
     * a join request with video status 1. The full-screen renderer's visibility is chosen from
     * videoStatus before it is set to 1 here.
     */
    public void acceptVideoCall(View view){
        sendIntentMessageToDialer("stop_ringing", "0");
        setSwappedFeeds(false);
        fullscreenRenderer.parent.setVisibility(View.VISIBLE);
        pipRenderer.parent.setVisibility(View.VISIBLE);
        if(videoStatus == 1){
            fullscreenRenderer.videoRenderer.setVisibility(View.VISIBLE);
        } else {
            fullscreenRenderer.videoRenderer.setVisibility(View.GONE);
        }
        pipRenderer.videoRenderer.setVisibility(View.VISIBLE);
        try {
            videoStatus = 1;
            speakerAction(true);
            videoActionUpdateUI(true);
            joinGroupCall(roomid, loginNumber, videoStatus);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Accepts as a voice call: like acceptVideoCall, except the own pip shows the profile picture,
     * the camera source stops, the speaker is off, and the join request carries video status 0.
     */
    public void acceptCall(View view){
        sendIntentMessageToDialer("stop_ringing", "0");
        setSwappedFeeds(false);
        fullscreenRenderer.parent.setVisibility(View.VISIBLE);
        pipRenderer.parent.setVisibility(View.VISIBLE);
        if(videoStatus == 1){
            fullscreenRenderer.videoRenderer.setVisibility(View.VISIBLE);
        } else {
            fullscreenRenderer.videoRenderer.setVisibility(View.GONE);
        }
        pipRenderer.videoRenderer.setVisibility(View.GONE);
        String profilePicturePath=ProfilePictureDataProvider.getOwnProfilePicturePath();
        ImageUtil.setImageButDefaultOnException(profilePicturePath, pipRenderer.profileImage, R.drawable.person);
        try {
            videoStatus = 0;
            speakerAction(false);
            videoActionUpdateUI(false);
            joinGroupCall(roomid, loginNumber, videoStatus);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overload for commands without a group: the array holds an empty group id, the flag string
     * and two fixed strings. stop_ringing is sent with 1 on hang-up and connection loss, and with
     * 0 on accept.
     */
    private void sendIntentMessageToDialer(String type, String enable) {
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        intent.putExtra(type, new String[]{"", enable, "0", "0"});
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }



    // Implementation for PeerConnectionEventsUI interface
    @Override
    public void onLocalDescription(String user, String callid, String groupid, final SessionDescription sessionDescription) {
        // Wraps the local SDP for the leg to user in a type 250 envelope and sends it straight
        // away on the calling thread. The body also carries the current video and mic state, which
        // the receiver applies to this user's view.
        JSONObject message = getJsonMessage(groupid, callManager.getUsername(), user, callManager.getImei(), "sdp", SDPUtil.getJSONFromSDP(sessionDescription));
        if (callManager != null) {
            callManager.send(message);
        }
        Log.i(TAG, "SDP Type: " + sessionDescription.type + " len: " + sessionDescription.description.length() + " msg: \n" + sessionDescription.description);

    }

    @Override
    public void onIceCandidate(String user, String callid, String groupid, final IceCandidate iceCandidate) {
        // Each locally gathered candidate for the leg to user is sent immediately in a candidate
        // envelope.
        JSONObject message = getJsonMessage(groupid, callManager.getUsername(), user, callManager.getImei(), "candidate", ICECandidateUtil.getJSONFromICECandidate(iceCandidate));
        if(callManager != null) {
            callManager.send(message);
        }
    }

    @Override
    public void onIceCandidatesRemoved(String user, String callid, String groupid, IceCandidate[] iceCandidates) {
        // Removed candidates go as a JSON array in a removedCandidates envelope, which the
        // receiving branch of onWebSocketMessage expects.
        JSONObject message = getJsonMessage(groupid, callManager.getUsername(), user, callManager.getImei(), "removedCandidates", ICECandidateUtil.getJSONArrayFromICECandidates(iceCandidates));
        if(callManager != null) {
            callManager.send(message);
        }
    }

    @Override
    public void onIceConnected(String user, String callid, String groupid) {
    }

    @Override
    public void onIceDisconnected(String user, String callid, String groupid) {
    }

    @Override
    public void onPeerConnectionClosed(String user, String callid, String groupid) {

    }

    @Override
    public void onPeerConnectionStatsReady(String user, String callid, String groupid, StatsReport[] reports) {

    }

    @Override
    public void onPeerConnectionError(String user, String callid, String groupid, final String description) {
    }

    /** A leg that could not be restored (its ICE restarts and full restarts spent) is a peer gone. */
    @Override
    public void onCallDropped(String user, String callid, String groupid) {
        handleGroupLeft(user);
    }

    /**
     * Builds the type 250 envelope: uid, to, numeric gid and imei at the top, and a body holding
     * wbRtcMsgType, the current videoStatus, mic (0 when muted, 1 otherwise) and the payload. For
     * example, a muted voice call sends video 0 and mic 0. Long.parseLong throws
     * NumberFormatException for a non-numeric group id.
     */
    private JSONObject getJsonMessage(String groudId, String userid, String toNumber, String imei, String type, Object rtcmsg){
        Map<String, Object> message = new HashMap<String, Object>();
        Map<String, Object> info = new HashMap<String, Object>();
        info.put("wbRtcMsgType", type);
        info.put("video", videoStatus);
        info.put("mic", muteStatus ? 0 : 1);
        info.put("wbRtcMsg", rtcmsg);
        message.put("type", 250);
        message.put("uid", userid);
        message.put("to", toNumber);
        message.put("gid", Long.parseLong(groudId));
        message.put("imei", imei);
        message.put("body", info);
        return new JSONObject(message);
    }

    /**
     * Type 208 message with the new video status; peers handle it in the 208 branch of
     * onWebSocketMessage.
     */
    private JSONObject getSwitchAudioVideoMessage(String groudId, String userid, String imei, int video){
        Map<String, Object> message = new HashMap<String, Object>();
        message.put("type", 208);
        message.put("uid", userid);
        message.put("gid", Long.parseLong(groudId));
        message.put("imei", imei);
        message.put("video", video);
        return new JSONObject(message);
    }

    /**
     * Type 209 message with the mic state, 1 live and 0 muted; peers handle it in the 209 branch.
     */
    private JSONObject getMicSwitchMessage(String groudId, String userid, String imei, int mic){
        Map<String, Object> message = new HashMap<String, Object>();
        message.put("type", 209);
        message.put("uid", userid);
        message.put("gid", Long.parseLong(groudId));
        message.put("imei", imei);
        message.put("mic", mic);
        return new JSONObject(message);
    }

    /**
     * Builds one view tile: a profile image with 32 dp margins, a renderer filling the tile, and a
     * 16 dp mic icon at the top left with 8 dp margins, hidden at first with the unmute drawable.
     * Sizes scale with display density; for example, density 2.0 gives 64 px image margins, a 32
     * px icon and 16 px icon margins.
     */
    private RelativeLayout getRemoteViewGroup(Context context){
        RelativeLayout parent = new RelativeLayout(context);
        parent.setBackgroundResource(R.drawable.video_conf_viode_object_back);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        double pscale = metrics.density;
        ImageView image = new RoundedImageView(context);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        rlp.setMargins((int)(32*pscale), (int)(32*pscale), (int)(32*pscale), (int)(32*pscale));
        image.setLayoutParams(rlp);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setId(ID_IMAGE);
        parent.addView(image);

        AVSurfaceViewRenderer renderer = new AVSurfaceViewRenderer(context);
        rlp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        renderer.setLayoutParams(rlp);
        renderer.setId(ID_VIDEO);
        parent.addView(renderer);

        // Adding Mic Muted Image
        ImageView micOnOff = new ImageView(context);
        rlp = new RelativeLayout.LayoutParams(
                (int)(16*pscale), (int)(16*pscale));
        rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        rlp.setMargins((int)(8*pscale), (int)(8*pscale), (int)(8*pscale), (int)(8*pscale));
        micOnOff.setLayoutParams(rlp);
        micOnOff.setId(ID_MIC_ON_OFF);
        micOnOff.setImageResource(R.drawable.video_conf_unmute);
        parent.addView(micOnOff);
        micOnOff.setVisibility(View.GONE);

        return parent;
    }

    /**
     * Holds one tile's parent and its three children, looked up once by the shared ids so callers
     * need not search the tile again.
     */
    class VideoViewContainer{
        RelativeLayout parent;
        ImageView profileImage;
        AVSurfaceViewRenderer videoRenderer;
        ImageView micOnOff;

        VideoViewContainer(RelativeLayout parent){
            this.parent = parent;
            profileImage = (ImageView) parent.findViewById(ID_IMAGE);
            videoRenderer = (AVSurfaceViewRenderer) parent.findViewById(ID_VIDEO);
            micOnOff = (ImageView) parent.findViewById(ID_MIC_ON_OFF);
        }

        void showProfilePic(){
            profileImage.setVisibility(View.VISIBLE);
            videoRenderer.setVisibility(View.GONE);
        }

        void hideProfilePic(){
            profileImage.setVisibility(View.GONE);
            videoRenderer.setVisibility(View.VISIBLE);
        }

        void setMicStatus(boolean enable){
            if(enable){
                micOnOff.setVisibility(View.VISIBLE);
            } else {
                micOnOff.setVisibility(View.GONE);
            }
        }

        /**
         * Resets the renderer and profile image to fill the tile after the parent's size changes.
         * The profile image keeps its 32 dp margins but gets no CENTER_IN_PARENT rule here.
         */
        void reAdjustViews(){
            RelativeLayout.LayoutParams rlp;
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            double pscale = metrics.density;
            rlp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            videoRenderer.setLayoutParams(rlp);

            rlp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            rlp.setMargins((int)(32*pscale), (int)(32*pscale), (int)(32*pscale), (int)(32*pscale));
            profileImage.setLayoutParams(rlp);
        }
    }

    /**
     * postInvalidate may be called from any thread. This does nothing before
     * onCreateInitialization has set parentLayout.
     */
    public void redrawWindow(){
        if ( parentLayout != null) {
            parentLayout.postInvalidate();
        }
    }

    /**
     * The listeners double as the set-up flag, so initAnimations runs once, on the first SDP
     * message.
     */
    private boolean isAnimationInitialized() {
        return hideAnimationListener != null && showAnimationListener != null;
    }
    /**
     * Loads the slide-down and slide-up animations and schedules the first hide 5000 ms later. A
     * finished hide sets the button bar and switch button GONE; a finished show sets them VISIBLE
     * and schedules another hide 5000 ms later.
     */
    private void initAnimations()
    {
        Voldemort.avrakaDavra();
        hideAnimationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                callConnectButtonsContainer.setVisibility(View.GONE);
                switchButton.setVisibility(View.GONE);
            }
        };

        showAnimationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animLogger.log("3923");
                callConnectButtonsContainer.setVisibility(View.VISIBLE);
                switchButton.setVisibility(View.VISIBLE);
                reScheduleSlideDownTimer(slideDownTimer, slideDownTimerTask, 5000);
            }
        };

        buttonsHideAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.buttons_slide_down);
        buttonsShowAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.buttons_slide_up);


        buttonsHideAnimation.setAnimationListener(hideAnimationListener);
        buttonsShowAnimation.setAnimationListener(showAnimationListener);

        lastTappedTimeInMilisecond = 0;


        // Daemon timer thread; its task posts the hide animation back to the UI thread.
        slideDownTimer = new Timer(true);
        slideDownTimerTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> {
                    animLogger.log("hide in initAnimations");
                    callConnectButtonsContainer.startAnimation(buttonsHideAnimation);
                });

            }
        };
        slideDownTimer.schedule(slideDownTimerTask, 5000);
    }

    /**
     * Cancels the given timer and task, then schedules a check after duration that hides the
     * buttons only if no tap came in since. For example, with duration 5000 scheduled at 1000 ms
     * after a tap at 1000 ms, the check at 6000 ms hides them (6000 - 1000 >= 5000), while a tap
     * at 3000 ms leaves them shown (3000 < 5000).
     */
    public void reScheduleSlideDownTimer(Timer timer, TimerTask timertask, final long duration) {
        if (timer != null) {
            timer.cancel();
        }
        if (timertask != null) {
            timertask.cancel();
        }
        timer = new Timer(true);
        timertask = new TimerTask() {
            @Override
            public void run() {
                // Posted through the activity handler, so the elapsed-time check and the animation
                // run on the UI thread.
                AVConferenceCallActivity.this.handler.post(() -> {
                    try {
                        if (System.currentTimeMillis() - lastTappedTimeInMilisecond >= duration) {
                            animLogger.log("hide in reScheduleSlideDownTimer");
                            callConnectButtonsContainer.startAnimation(buttonsHideAnimation);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }
        };
        timer.schedule(timertask, duration);
    }

    final TaggedLogger animLogger = new TaggedLogger("buttonAnimLog");

    /**
     * Records the tap time. A hidden or invisible bar slides up, while a visible one only has its
     * hide postponed by another 5000 ms.
     */
    public void animateShowViewSliding() {
        lastTappedTimeInMilisecond = System.currentTimeMillis();
        Log.w("SingleTap", "callFrameContainer visibility : " + callConnectButtonsContainer.getVisibility());
        if (callConnectButtonsContainer.getVisibility() == View.INVISIBLE || callConnectButtonsContainer.getVisibility() == View.GONE) {

            animLogger.log("show");
            callConnectButtonsContainer.startAnimation(buttonsShowAnimation);
        } else if (callConnectButtonsContainer.getVisibility() == View.VISIBLE) {

            reScheduleSlideDownTimer(slideDownTimer, slideDownTimerTask, 5000);
        }
    }

    /**
     * onDown returns true so the detector keeps tracking the gesture. Every touch-down, not only a
     * confirmed single tap, brings the buttons back.
     */
    private class MySingleTapGestureListener extends GestureDetector.SimpleOnGestureListener{
        @Override
        public boolean onDown(MotionEvent e) {
            animLogger.log("MySingleTapGestureListener >> onDown");
            animateShowViewSliding();
            return true;
        }
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            animLogger.log("MySingleTapGestureListener >> onDoubleTap");
            return true;
        }
    }

    /**
     * The detector sees each touch before normal dispatch, so taps on tiles and buttons also
     * reveal the controls; events still reach the views through super.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent){
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent( motionEvent );
        }
        return super.dispatchTouchEvent(motionEvent);
    }


}
