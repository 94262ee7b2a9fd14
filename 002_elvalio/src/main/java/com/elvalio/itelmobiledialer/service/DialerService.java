package com.elvalio.itelmobiledialer.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;

/**
 * The app's long-lived host: the screens bind to it (dashboards) and send it the call intents of util.IntentUtil.
 * BILLING_URL is provisioning's billing address, read again whenever the service starts or a screen asks for the
 * top-up credential.
 */
public class DialerService extends Service {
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

    public class LocalBinder extends Binder {
        public DialerService getService() {
            return DialerService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        BILLING_URL = billingUrl();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        BILLING_URL = billingUrl();
        return START_STICKY;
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
