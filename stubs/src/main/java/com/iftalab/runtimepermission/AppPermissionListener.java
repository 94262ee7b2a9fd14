/*
 * Stand-in for the runtime-permission library com.iftalab.runtimepermission (not served by any registry):
 * only what the app calls. The answer to a permission request.
 */
package com.iftalab.runtimepermission;

public interface AppPermissionListener {
    void onPermissionGranted();

    void onPermissionRejected();
}
