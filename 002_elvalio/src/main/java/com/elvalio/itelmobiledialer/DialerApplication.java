package com.elvalio.itelmobiledialer;

import android.app.Application;
import android.content.Intent;

import com.elvalio.itelmobiledialer.Config.DialerConfigurator;
import com.elvalio.itelmobiledialer.config.ProvisioningConfig;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.privacy.AccountPreference;
import com.elvalio.itelmobiledialer.pushhelper.AutoStartHelper;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.util.AppContext;
import com.elvalio.material.R;

import java.util.ArrayList;
import java.util.Arrays;

import timber.log.Timber;

/**
 * The app's start: the log tree, the application context, the preference stores, then the configuration, which
 * reads the stored dashboard and account view, and the provisioning servers of the settings; the auto-start helper's store; and the dialer service, which starts
 * the SDK once the user has credentials.
 */
public class DialerApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        if (Timber.treeCount() == 0) Timber.plant(new Timber.DebugTree());
        AppContext.init(this);
        PreferenceDataManager.register(this);
        UserDataManager.register(this);
        AccountPreference.register(this);
        DialerConfigurator.prepare();
        ProvisioningConfig.newBuilder()
                .withProvisioningServers(new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.provisioning_servers))))
                .build();
        AutoStartHelper.initialize(getString(R.string.app_name), getPackageName(), this);
        startService(new Intent(this, DialerService.class));
    }
}
