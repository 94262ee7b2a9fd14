package com.elvalio.itelmobiledialer.service;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.elvalio.itelmobiledialer.AppConfig;
import com.elvalio.itelmobiledialer.Config.Config;
import com.elvalio.itelmobiledialer.ReveSdkSIPWrapper;
import com.elvalio.itelmobiledialer.UserInfo;
import com.elvalio.itelmobiledialer.callwrapper.ReveSdkCallHandler;
import com.elvalio.itelmobiledialer.config.ProvisioningConfig;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.listeners.ListenersProvider;
import com.elvalio.itelmobiledialer.listeners.SDKServiceListener;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import timber.log.Timber;

/**
 * The host of the SDK: once the user's credentials are stored (UserDataManager), it starts the SIP stack
 * through ReveSdkSIPWrapper on its own thread, registers, and places the calls util.IntentUtil asks for
 * through ReveSdkCallHandler. Screens bind to it (LocalBinder) for the top-up pages' billing address.
 */
public class DialerService extends Service implements SDKServiceListener {

    /** The billing (top-up) server; the provisioned billingUrl replaces the configured one. */
    public static String BILLING_URL = Config.getBillingUrl();

    public static final String ACTION_START_CALL = "com.elvalio.itelmobiledialer.action.START_CALL";
    public static final String ACTION_START_PAID_CALL = "com.elvalio.itelmobiledialer.action.START_PAID_CALL";
    public static final String ACTION_START_VIDEO_CALL = "com.elvalio.itelmobiledialer.action.START_VIDEO_CALL";
    public static final String ACTION_START_GROUP_CALL = "com.elvalio.itelmobiledialer.action.START_GROUP_CALL";
    public static final String ACTION_START_CALL_THROUGH_ACCESS_NUMBER = "com.elvalio.itelmobiledialer.action.START_ACCESS_NUMBER_CALL";
    public static final String ACTION_REGISTER = "com.elvalio.itelmobiledialer.action.REGISTER";
    public static final String EXTRA_NUMBER = "number";
    public static final String EXTRA_GROUP_ID = "groupId";
    public static final String EXTRA_CALL_TYPE = "callType";

    public class LocalBinder extends Binder {
        public DialerService getService() {
            return DialerService.this;
        }
    }

    private final IBinder binder = new LocalBinder();
    /** The SDK's start, registration and call set-up run here, never on the main thread. */
    private final ExecutorService sdkThread = Executors.newSingleThreadExecutor();

    @Override
    public void onCreate() {
        super.onCreate();
        ListenersProvider.sdkServiceListener = this;
        sdkThread.execute(this::startSdk);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getAction() != null) sdkThread.execute(() -> handle(intent));
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        if (ListenersProvider.sdkServiceListener == this) ListenersProvider.sdkServiceListener = null;
        sdkThread.shutdown();
        super.onDestroy();
    }

    /** Starts the SIP stack with the stored credentials; without them it waits for the next start or register. */
    private void startSdk() {
        UserDataManager.register(getApplicationContext());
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

    /** The top-up pages use the billing server provisioning names, once it has named one. */
    public void setTopupCredential() {
        String url = SIPProvider.getProvisioningInfo().billingUrl == null ? "" : SIPProvider.getProvisioningInfo().billingUrl.toString();
        if (!url.isEmpty()) BILLING_URL = url;
    }

    @Override
    public void startIncomingCall(String callID, String phoneNumber) {
        Timber.i("DialerService: incoming call %s from %s", callID, phoneNumber);
    }
}
