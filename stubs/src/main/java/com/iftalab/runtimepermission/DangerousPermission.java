/*
 * Stand-in for the runtime-permission library com.iftalab.runtimepermission (not served by any registry):
 * only what the app calls. Each group of dangerous permissions checks its grant and asks the user through the
 * activity's result registry, answering the listener when the user has chosen.
 */
package com.iftalab.runtimepermission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class DangerousPermission {
    private static final AtomicInteger requests = new AtomicInteger();
    private final Context context;
    private final String[] permissions;

    private DangerousPermission(Context context, String... permissions) {
        this.context = context;
        this.permissions = permissions;
    }

    public boolean hasPermission() {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    public void requestPermission(Activity activity, AppPermissionListener listener) {
        if (hasPermission()) {
            listener.onPermissionGranted();
            return;
        }
        ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = ((ComponentActivity) activity).getActivityResultRegistry().register(
                "runtimepermission#" + requests.incrementAndGet(),
                new ActivityResultContracts.RequestMultiplePermissions(),
                (Map<String, Boolean> result) -> {
                    launcher[0].unregister();
                    if (hasPermission()) listener.onPermissionGranted();
                    else listener.onPermissionRejected();
                });
        launcher[0].launch(permissions);
    }

    public static class ContactsPermission {
        public static DangerousPermission getAccess(Context context) {
            return new DangerousPermission(context, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        }
    }

    public static class CameraPermission {
        public static DangerousPermission getAccess(Context context) {
            return new DangerousPermission(context, Manifest.permission.CAMERA);
        }
    }

    public static class MicrophonePermission {
        public static DangerousPermission getAccess(Context context) {
            return new DangerousPermission(context, Manifest.permission.RECORD_AUDIO);
        }
    }

    public static class PhonePermission {
        public static DangerousPermission getAccess(Context context) {
            return new DangerousPermission(context, Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);
        }
    }

    public static class StoragePermission {
        public static DangerousPermission getAccess(Context context) {
            return new DangerousPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }
}
