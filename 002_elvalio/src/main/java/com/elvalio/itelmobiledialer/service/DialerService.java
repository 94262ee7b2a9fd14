package com.elvalio.itelmobiledialer.service;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.elvalio.itelmobiledialer.AppConfig;
import com.elvalio.itelmobiledialer.ReveSdkSIPWrapper;
import com.elvalio.itelmobiledialer.UserInfo;
import com.elvalio.itelmobiledialer.callwrapper.ReveSdkCallHandler;
import com.elvalio.itelmobiledialer.config.ProvisioningConfig;
import com.elvalio.itelmobiledialer.dashboard.DashboardProvider;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.imbackend.WebSocketManager;
import com.elvalio.itelmobiledialer.imbackend.WebSocketUserConfiguration;
import com.elvalio.itelmobiledialer.imbackend.e2e.jobs.E2EObserver;
import com.elvalio.itelmobiledialer.listeners.ListenersProvider;
import com.elvalio.itelmobiledialer.listeners.SDKServiceListener;
import com.elvalio.itelmobiledialer.notification.custom_notification.IncomingCallNotification;
import com.elvalio.itelmobiledialer.signalling.ProvisioningInfo;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.logger.Timber;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's long-lived host: it starts the SDK on its own thread once the user has credentials, the screens bind to
 * it (dashboards) and send it the call intents of util.IntentUtil; an incoming call is shown as a notification whose
 * answer and reject open the dashboard, which accepts or ends the call. BILLING_URL is provisioning's billing address,
 * read again whenever the service starts or a screen asks for the top-up credential.
 */
public class DialerService extends Service implements SDKServiceListener, LifecycleOwner {
    public static final String ACTION_START_CALL = "com.elvalio.itelmobiledialer.action.START_CALL";
    public static final String ACTION_START_PAID_CALL = "com.elvalio.itelmobiledialer.action.START_PAID_CALL";
    public static final String ACTION_START_VIDEO_CALL = "com.elvalio.itelmobiledialer.action.START_VIDEO_CALL";
    public static final String ACTION_START_GROUP_CALL = "com.elvalio.itelmobiledialer.action.START_GROUP_CALL";
    public static final String ACTION_START_CALL_THROUGH_ACCESS_NUMBER = "com.elvalio.itelmobiledialer.action.START_CALL_THROUGH_ACCESS_NUMBER";
    public static final String ACTION_REGISTER = "com.elvalio.itelmobiledialer.action.REGISTER";
    public static final String EXTRA_NUMBER = "number";
    public static final String EXTRA_GROUP_ID = "group_id";
    public static final String EXTRA_CALL_TYPE = "call_type";

    public static String BILLING_URL = billingUrl();

    private final IBinder binder = new LocalBinder();
    private final ExecutorService sdkThread = Executors.newSingleThreadExecutor();
    private final LifecycleRegistry lifecycle = new LifecycleRegistry(this);

    public class LocalBinder extends Binder {
        public DialerService getService() {
            return DialerService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        BILLING_URL = billingUrl();
        ListenersProvider.sdkServiceListener = this;
        sdkThread.execute(this::startSdk);
        lifecycle.setCurrentState(Lifecycle.State.RESUMED);
        startWebSocketIM();
    }

    @Override
    public void onDestroy() {
        lifecycle.setCurrentState(Lifecycle.State.DESTROYED);
        if (ListenersProvider.sdkServiceListener == this) ListenersProvider.sdkServiceListener = null;
        sdkThread.shutdown();
        super.onDestroy();
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    /** When provisioning names an IM server, the IM backend (008) runs over the websocket, hosted here; its messages reach the app through WebSocketIMCallbacks. */
    private void startWebSocketIM() {
        ProvisioningInfo info = SIPProvider.getProvisioningInfo();
        if (!info.isWebSocketIMEnabled()) return;
        String uri = info.imServerInfo.toString().trim();
        WebSocketManager.Companion.setContext(getApplicationContext());
        WebSocketUserConfiguration.Builder builder = new WebSocketUserConfiguration.Builder();
        builder.setUsername(UserDataManager.getUserName());
        builder.setPassword(UserDataManager.getUserPassword());
        builder.setImei(SIPProvider.getDeviceId(this));
        WebSocketManager manager = WebSocketManager.Companion.getManager(builder.build());
        WebSocketIMCallbacks callbacks = new WebSocketIMCallbacks();
        manager.setCallBacks(callbacks);
        manager.setE2ECallBacks(callbacks);
        manager.initialize(uri);
        try {
            manager.connect(uri);
        } catch (Exception e) {
            Timber.e(e);
        }
        E2EObserver.observe(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        BILLING_URL = billingUrl();
        if (intent != null && intent.getAction() != null) sdkThread.execute(() -> handle(intent));
        return START_STICKY;
    }

    private void startSdk() {
        String user = UserDataManager.getUserName();
        String password = UserDataManager.getUserPassword();
        if (TextUtils.isEmpty(user) || TextUtils.isEmpty(password)) {
            Timber.i("DialerService: no credentials yet, SDK not started");
            return;
        }
        UserInfo.setUsername(user);
        UserInfo.setPassword(password);
        String version = "";
        int versionCode = 0;
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = info.versionName == null ? "" : info.versionName;
            versionCode = info.versionCode;
        } catch (Exception e) {
            Timber.w(e, "package info");
        }
        AppConfig appConfig = new AppConfig(AppConfig.newBuilder()
                .withSDKClientCredentials(user, password)
                .withDialerName(getApplicationInfo().loadLabel(getPackageManager()).toString())
                .withDialerVersion(version)
                .withVersionCode(versionCode)
                .withDialerType(ProvisioningConfig.getDialerType()));
        ReveSdkSIPWrapper.Companion.startSIP(getApplicationContext(), appConfig);
    }

    private void handle(Intent intent) {
        String number = intent.getStringExtra(EXTRA_NUMBER);
        switch (intent.getAction()) {
            case ACTION_REGISTER:
                if (SIPProvider.getSipProvider() == null) startSdk();
                else ReveSdkSIPWrapper.Companion.register();
                break;
            case ACTION_START_CALL:
            case ACTION_START_PAID_CALL:
            case ACTION_START_CALL_THROUGH_ACCESS_NUMBER:
                if (!TextUtils.isEmpty(number)) ReveSdkCallHandler.Companion.makeCall(number);
                break;
            default:
                // video and group calls go through the conference (WebRTC) path, not the SIP call handler
                Timber.w("DialerService: %s not handled here", intent.getAction());
                break;
        }
    }

    @Override
    public void startIncomingCall(String callID, String phoneNumber) {
        Timber.i("DialerService: incoming call %s from %s", callID, phoneNumber);
        ReveSdkCallHandler.Companion.setIncomingCallID(callID);
        Intent callWindow = new Intent(this, DashboardProvider.getDashboardClass()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        IncomingCallNotification.newBuilder().withContext(this).withNumber(phoneNumber).withCallWindowIntent(callWindow)
                .withIsVideoCall(false).build().showNotification();
    }

    /** The top-up pages reach the billing server at the address provisioning gives now. */
    public void setTopupCredential() {
        BILLING_URL = billingUrl();
    }

    private static String billingUrl() {
        String url = SIPProvider.getStunInfo().billingUrl.toString().trim();
        return url.isEmpty() || url.endsWith("/") ? url : url + "/";
    }
}
