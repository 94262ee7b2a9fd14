/*
 * Works out the device brand from Build.BRAND and shows a dialog that the user cannot cancel,
 * asking them to allow the app to start in the background. Its button opens that vendor's settings
 * screen through an explicit component. initialize must run first. It stores the app name used in
 * the dialog text, the package name sent to the Xiaomi permission editor, and the preferences
 * editor that records a successful launch. ShowSingleDialog calls shouldShowAutoStartPopup and
 * then getAutoStartPermission. That routes to one autoStart method, which checks the vendor
 * package with isPackageExists again and then tries its components through startIntent, moving to
 * the next component whenever a launch throws.
 */
package com.elvalio.itelmobiledialer.pushhelper;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.elvalio.pushhelper.R;

import java.util.List;

import timber.log.Timber;

public class AutoStartHelper {

    /**
     * Fills the single %s in each vendor message through String.format, so with an app name of
     * MyApp the Oppo body reads "MyApp requires 'Auto Start'...". It stays empty until initialize
     * runs.
     */
    private static String appName = "";
    private static String packageName = "";
    /**
     * Stays null until initialize runs, so isAutoStartDialogShown and the flag writes in the click
     * handlers depend on initialize having been called first.
     */
    private static SharedPreferences sharedpreferences = null;
    /**
     * One editor shared by every click handler; each write uses commit, which saves synchronously,
     * so the flag is stored before the handler returns.
     */
    private static SharedPreferences.Editor editor;
    private static final String COMMON_PREFERENCE_NAME = "push_pref";

    /**
     * Replaces all four static fields on every call, so if it is called twice the later app name,
     * package and preferences are the ones used.
     */
    public static void initialize(String appName, String packageName, Context context) {
        AutoStartHelper.appName = appName;
        AutoStartHelper.packageName = packageName;
        sharedpreferences = context.getSharedPreferences(COMMON_PREFERENCE_NAME, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
    }

    /**
     * All members are static, so the private constructor blocks instances.
     */
    private AutoStartHelper() {
    }

    //region xiaomi
    private final static String BRAND_XIAOMI = "xiaomi";
    /**
     * Matching is done against Build.BRAND lowercased, so every brand constant must stay
     * lowercase; a brand of Redmi becomes redmi and takes the Xiaomi path.
     */
    private final static String BRAND_MI = "mi";
    private final static String BRAND_REDMI = "redmi";
    private final static String BRAND_POCO = "poco";
    private final static String ALERT_TITLE_XIAOMI = "Enable Auto Start";
    /**
     * Each alert body has exactly one %s, which receives appName.
     */
    private final static String ALERT_BODY_XIAOMI = "%s requires 'Auto Start' and 'No restrictions' on 'Battery Saver' to be enabled in Settings to function properly.";
    /**
     * The Xiaomi paths show a dialog only when this package is installed; the components below are
     * activity classes inside it.
     */
    private final static String PACKAGE_XIAOMI_MAIN = "com.miui.securitycenter";
    private final static String PACKAGE_XIAOMI_COMPONENT = "com.miui.permcenter.autostart.AutoStartManagementActivity";
    /**
     * These two components serve only the additional-permissions popup, not the auto-start dialog.
     */
    private final static String PACKAGE_XIAOMI_COMPONENT_OTHER = "com.miui.permcenter.permissions.PermissionsEditorActivity";
    private final static String PACKAGE_XIAOMI_COMPONENT_OTHER_FALLBACK = "com.miui.permcenter.permissions.AppPermissionsEditorActivity";
    //endregion


    //region letv
    private final static String BRAND_LETV = "letv";
    private final static String ALERT_TITLE_LETV = "Enable Auto Start";
    private final static String ALERT_BODY_LETV = "%s requires 'Auto Start' to be enabled in Settings to function properly.";
    private final static String PACKAGE_LETV_MAIN = "com.letv.android.letvsafe";
    private final static String PACKAGE_LETV_COMPONENT = "com.letv.android.letvsafe.AutobootManageActivity";
    //endregion

    //region asus
    private final static String BRAND_ASUS = "asus";
    private final static String ALERT_TITLE_ASUS = "Enable App";
    private final static String ALERT_BODY_ASUS = "%s requires to be enabled in Settings to function properly.";
    private final static String PACKAGE_ASUS_MAIN = "com.asus.mobilemanager";
    private final static String PACKAGE_ASUS_COMPONENT = "com.asus.mobilemanager.powersaver.PowerSaverSettings";
    //endregion

    //region huawei
    private final static String BRAND_HUAWEI = "huawei";
    private final static String BRAND_ASCEND = "ascend";
    private final static String BRAND_HONOR = "honor";
    private final static String BRAND_MATE = "mate";
    private final static String BRAND_NOVA = "nova";
    private final static String BRAND_Y = "y";
    private final static String ALERT_TITLE_HUAWEI = "Protected App";
    private final static String ALERT_BODY_HUAWEI = "%s requires to be enabled in 'App Launch' to function properly.";
    private final static String PACKAGE_HUAWEI_MAIN = "com.huawei.systemmanager";

    /**
     * autoStartHuawei tries these three components in this order, all inside the main Huawei
     * package.
     */
    private final static String PACKAGE_HUAWEI_COMPONENT = "com.huawei.systemmanager.optimize.process.ProtectActivity";
    private final static String PACKAGE_HUAWEI_COMPONENT_FALLBACK = "com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity";
    private final static String PACKAGE_HUAWEI_COMPONENT_FALLBACK_A = "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity";
    //endregion

    //region oppo
    private final static String BRAND_OPPO = "oppo";
    private final static String ALERT_TITLE_OPPO = "Enable Auto Start";
    private final static String ALERT_BODY_OPPO = "%s requires 'Auto Start' to be enabled in Settings to function properly.";
    private final static String PACKAGE_OPPO_MAIN = "com.coloros.safecenter";
    /**
     * For Oppo the existence check passes if either the main or this fallback package is
     * installed.
     */
    private final static String PACKAGE_OPPO_FALLBACK = "com.oppo.safe";
    private final static String PACKAGE_OPPO_COMPONENT = "com.coloros.safecenter.permission.startup.StartupAppListActivity";
    private final static String PACKAGE_OPPO_COMPONENT_FALLBACK = "com.oppo.safe.permission.startup.StartupAppListActivity";
    private final static String PACKAGE_OPPO_COMPONENT_FALLBACK_A = "com.coloros.safecenter.startupapp.StartupAppListActivity";
    //endregion

    //region vivo
    private final static String BRAND_VIVO = "vivo";
    private final static String ALERT_TITLE_VIVO = "Enable Auto Start";
    private final static String ALERT_BODY_VIVO = "%s requires 'Auto Start' to be enabled in Settings to function properly.";
    private final static String PACKAGE_VIVO_MAIN = "com.iqoo.secure";
    private final static String PACKAGE_VIVO_FALLBACK = "com.vivo.permissionmanager";
    private final static String PACKAGE_VIVO_COMPONENT = "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity";
    private final static String PACKAGE_VIVO_COMPONENT_FALLBACK = "com.vivo.permissionmanager.activity.BgStartUpManagerActivity";
    private final static String PACKAGE_VIVO_COMPONENT_FALLBACK_A = "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager";
    //endregion

    //region nokia
    private final static String BRAND_NOKIA = "nokia";
    private final static String ALERT_TITLE_NOKIA = "Power Saver Exception";
    private final static String ALERT_BODY_NOKIA = "Add %s to power saver exception to function properly.";
    private final static String PACKAGE_NOKIA_MAIN = "com.evenwell.powersaving.g3";
    private final static String PACKAGE_NOKIA_COMPONENT = "com.evenwell.powersaving.g3.exception.PowerSaverExceptionActivity";
    //endregion

    //region symphony
    private final static String BRAND_SYMPHONY = "symphony";
    private final static String ALERT_TITLE_SYMPHONY = "Smart Clean";
    private final static String ALERT_BODY_SYMPHONY = "%s requires to be enabled in 'Smart Clean up' to function properly.";
    /**
     * Unlike the other vendors, this points at a battery usage activity in the platform settings
     * package rather than a vendor app.
     */
    private final static String PACKAGE_SYMPHONY_MAIN = "com.android.settings";
    private final static String PACKAGE_SYMPHONY_COMPONENT = "com.android.settings.fuelgauge.PowerUsageSummary";
    //endregion

    //region meizu
    private final static String BRAND_MEIZU = "meizu";
    private final static String ALERT_TITLE_MEIZU = "Set Permission";
    private final static String ALERT_BODY_MEIZU = "%s requires to be enabled in 'Permissions'->'Run in Background' to function properly.";
    private final static String PACKAGE_MEIZU_MAIN = "com.meizu.safe.security.SHOW_APPSEC";
    private final static String PACKAGE_MEIZU_COMPONENT = "com.evenwell.powersaving.g3.exception.PowerSaverExceptionActivity";
    //endregion

    public static boolean shouldShowAutoStartPopup(Context context) {
        // Returns true only when the lowercased brand is one of the handled ones and that vendor's
        // package is installed; any other brand gives false. It does not read the stored autoStart
        // flag, so it can stay true after a settings screen has already been opened.
        final String build_info = Build.BRAND.toLowerCase();
        switch (build_info) {
            case BRAND_ASUS:
                return isPackageExists(context, PACKAGE_ASUS_MAIN);
            case BRAND_XIAOMI:
            case BRAND_REDMI:
            case BRAND_POCO:
            case BRAND_MI:
                return isPackageExists(context, PACKAGE_XIAOMI_MAIN);

            case BRAND_LETV:
                return isPackageExists(context, PACKAGE_LETV_MAIN);
            case BRAND_HONOR:
            case BRAND_HUAWEI:
            case BRAND_MATE:
            case BRAND_NOVA:
            case BRAND_ASCEND:
            case BRAND_Y:
                return isPackageExists(context, PACKAGE_HUAWEI_MAIN);
            case BRAND_OPPO:
                // Oppo and Vivo accept either package, matching the packages their fallback chains
                // launch into.
                return isPackageExists(context, PACKAGE_OPPO_MAIN) || isPackageExists(context, PACKAGE_OPPO_FALLBACK);
            case BRAND_VIVO:
                return isPackageExists(context, PACKAGE_VIVO_MAIN) || isPackageExists(context, PACKAGE_VIVO_FALLBACK);
            case BRAND_NOKIA:
                return isPackageExists(context, PACKAGE_NOKIA_MAIN);
            case BRAND_SYMPHONY:
                return isPackageExists(context, PACKAGE_SYMPHONY_MAIN);
            case BRAND_MEIZU:
                return isPackageExists(context, PACKAGE_MEIZU_MAIN);
            default:
                return false;
        }
    }

    public static boolean isAutoStartDialogShown() {

        // True only when the stored string is exactly yes; a missing key defaults to no. The
        // dialog being shown does not set the flag; a vendor screen must actually have started.
        return sharedpreferences.getString("autoStart", "no").equals("yes");
    }

    /**
     * Sends the call to one vendor method by brand, and that method checks its package again
     * before any dialog appears. On a brand that is not handled, the default case does nothing.
     */
    public static void getAutoStartPermission(Context context) {
        final String build_info = Build.BRAND.toLowerCase();

        switch (build_info) {
            case BRAND_ASUS:
                autoStartAsus(context);
                break;
            case BRAND_XIAOMI:
            case BRAND_REDMI:
            case BRAND_POCO:
            case BRAND_MI:
                autoStartXiaomi(context);
                break;

            case BRAND_LETV:
                autoStartLetv(context);
                break;
            case BRAND_HONOR:
            case BRAND_HUAWEI:
            case BRAND_MATE:
            case BRAND_NOVA:
            case BRAND_ASCEND:
            case BRAND_Y:
                autoStartHuawei(context);
                break;
            case BRAND_OPPO:
                autoStartOppo(context);
                break;
            case BRAND_VIVO:
                autoStartVivo(context);
                break;
            case BRAND_NOKIA:
                autoStartNokia(context);
                break;
            case BRAND_SYMPHONY:
                autoStartSymphony(context);
                break;
            case BRAND_MEIZU:
                autoStartMeizu(context);
                break;
            default:
        }
    }

    public static boolean shouldShowEnableAdditionalPermissionPopup(Context context) {
        final String brand = Build.BRAND.toLowerCase();
        // Logs the brand and manufacturer at error level on every call.
        Timber.e("Brand: " + brand + " manufacturer: " + Build.MANUFACTURER);

        // Covers the Xiaomi-family brands only, and only with the security center installed.
        return (brand.equals(BRAND_MI) || brand.equals(BRAND_REDMI) || brand.equals(BRAND_POCO) || brand.equals(BRAND_XIAOMI))
                && isPackageExists(context, PACKAGE_XIAOMI_MAIN);
    }

    public static void showPopupForAdditionalPermissions(Context context) {
        final String build_info = Build.BRAND.toLowerCase();

        // Only the four Xiaomi-family brands reach a popup; every other brand leaves the switch
        // with no effect.
        switch (build_info) {

            case BRAND_XIAOMI:
            case BRAND_REDMI:
            case BRAND_POCO:
            case BRAND_MI:
                showAdditionalPermissionsPopUPForXiaomi(context);

        }
    }

    /**
     * Tries PermissionsEditorActivity first and AppPermissionsEditorActivity only if that launch
     * throws. Both intents carry the action miui.intent.action.APP_PERM_EDITOR and the package
     * name stored by initialize under extra_pkgname. This path never writes the autoStart flag,
     * and if both launches throw, only the stack traces are printed.
     */
    private static void showAdditionalPermissionsPopUPForXiaomi(final Context context) {
        showAlert(context, "Additional Permissions", "Some additional permissions needs to be granted for this app to work properly", (dialogInterface, i) -> {
            try {
                Intent localIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                localIntent.setClassName("com.miui.securitycenter", PACKAGE_XIAOMI_COMPONENT_OTHER);
                localIntent.putExtra("extra_pkgname", packageName);
                context.startActivity(localIntent);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    Intent localIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                    localIntent.setClassName("com.miui.securitycenter", PACKAGE_XIAOMI_COMPONENT_OTHER_FALLBACK);
                    localIntent.putExtra("extra_pkgname", packageName);
                    context.startActivity(localIntent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    private static void showAlert(Context context, String title, String message, DialogInterface.OnClickListener onClickListener) {
        // Offers only a positive button labelled from R.string.allow. setCancelable(false) is
        // applied to the dialog returned by show, so Back and taps outside do not close it and the
        // user has to press the button. The context has to be able to host a dialog window, such
        // as an Activity.
        new AlertDialog.Builder(context, R.style.AppAlertDialogTheme)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.allow, onClickListener).show().setCancelable(false);
    }

    /**
     * The Asus handler also calls dismiss after the launch attempt; the other vendors leave
     * closing to the positive button's default behaviour.
     */
    private static void autoStartAsus(Context context) {
        if (isPackageExists(context, PACKAGE_ASUS_MAIN)) {
            showAlert(context, ALERT_TITLE_ASUS, String.format(ALERT_BODY_ASUS, appName), (dialog, which) -> {
                try {
                    startIntent(context, PACKAGE_ASUS_MAIN, PACKAGE_ASUS_COMPONENT);
                    // Runs only after startActivity has returned, so a launch that throws leaves
                    // the flag at no.
                    editor.putString("autoStart", "yes").commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            });
        }
    }

    /**
     * Makes a single launch attempt with no fallback; if it fails, the error is only printed.
     */
    private static void autoStartXiaomi(Context context) {
        if (isPackageExists(context, PACKAGE_XIAOMI_MAIN)) {
            showAlert(context, ALERT_TITLE_XIAOMI, String.format(ALERT_BODY_XIAOMI, appName), (dialog, which) -> {
                try {
                    startIntent(context, PACKAGE_XIAOMI_MAIN, PACKAGE_XIAOMI_COMPONENT);
                    editor.putString("autoStart", "yes").commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * Makes a single launch attempt into the LeTV safety app; the flag is written only if it
     * starts.
     */
    private static void autoStartLetv(Context context) {
        if (isPackageExists(context, PACKAGE_LETV_MAIN)) {
            showAlert(context, ALERT_TITLE_LETV, String.format(ALERT_BODY_LETV, appName), (dialog, which) -> {
                try {
                    startIntent(context, PACKAGE_LETV_MAIN, PACKAGE_LETV_COMPONENT);
                    editor.putString("autoStart", "yes").commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * Worked trace: if ProtectActivity throws, for example ActivityNotFoundException,
     * StartupAppControlActivity is tried next, then StartupNormalAppListActivity. The first one
     * that starts writes autoStart=yes and ends the chain. If all three throw, each failure is
     * printed twice, once in startIntent and once here, and the flag is left unchanged.
     */
    private static void autoStartHuawei(Context context) {
        if (isPackageExists(context, PACKAGE_HUAWEI_MAIN)) {
            showAlert(context, ALERT_TITLE_HUAWEI, String.format(ALERT_BODY_HUAWEI, appName), (dialog, which) -> {
                try {
                    startIntent(context, PACKAGE_HUAWEI_MAIN, PACKAGE_HUAWEI_COMPONENT);
                    editor.putString("autoStart", "yes").commit();
                } catch (Exception e) {
                    e.printStackTrace();

                    try {
                        startIntent(context, PACKAGE_HUAWEI_MAIN, PACKAGE_HUAWEI_COMPONENT_FALLBACK);
                        editor.putString("autoStart", "yes").commit();
                    } catch (Exception exx) {
                        exx.printStackTrace();

                        try {
                            startIntent(context, PACKAGE_HUAWEI_MAIN, PACKAGE_HUAWEI_COMPONENT_FALLBACK_A);
                            editor.putString("autoStart", "yes").commit();
                        } catch (Exception exxx) {
                            exxx.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Tries the coloros component, then the oppo.safe component, then a second coloros component.
     * The check passes when either package exists, so on a device with only one of them the
     * launches into the other package throw and the chain moves on.
     */
    private static void autoStartOppo(Context context) {
        if (isPackageExists(context, PACKAGE_OPPO_MAIN) || isPackageExists(context, PACKAGE_OPPO_FALLBACK)) {
            showAlert(context, ALERT_TITLE_OPPO, String.format(ALERT_BODY_OPPO, appName), (dialog, which) -> {
                try {
                    startIntent(context, PACKAGE_OPPO_MAIN, PACKAGE_OPPO_COMPONENT);
                    editor.putString("autoStart", "yes").commit();
                } catch (Exception e) {
                    e.printStackTrace();

                    try {
                        startIntent(context, PACKAGE_OPPO_FALLBACK, PACKAGE_OPPO_COMPONENT_FALLBACK);
                        editor.putString("autoStart", "yes").commit();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        try {
                            startIntent(context, PACKAGE_OPPO_MAIN, PACKAGE_OPPO_COMPONENT_FALLBACK_A);
                            editor.putString("autoStart", "yes").commit();
                        } catch (Exception exx) {
                            exx.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Uses the same three-step pattern as Oppo: AddWhiteListActivity in the iqoo package, then
     * BgStartUpManagerActivity in the permission manager, then BgStartUpManager back in the iqoo
     * package.
     */
    private static void autoStartVivo(Context context) {
        if (isPackageExists(context, PACKAGE_VIVO_MAIN) || isPackageExists(context, PACKAGE_VIVO_FALLBACK)) {
            showAlert(context, ALERT_TITLE_VIVO, String.format(ALERT_BODY_VIVO, appName), (dialog, which) -> {
                try {
                    startIntent(context, PACKAGE_VIVO_MAIN, PACKAGE_VIVO_COMPONENT);
                    editor.putString("autoStart", "yes").commit();
                } catch (Exception e) {
                    e.printStackTrace();

                    try {
                        startIntent(context, PACKAGE_VIVO_FALLBACK, PACKAGE_VIVO_COMPONENT_FALLBACK);
                        editor.putString("autoStart", "yes").commit();
                    } catch (Exception ex) {
                        ex.printStackTrace();

                        try {
                            startIntent(context, PACKAGE_VIVO_MAIN, PACKAGE_VIVO_COMPONENT_FALLBACK_A);
                            editor.putString("autoStart", "yes").commit();
                        } catch (Exception exx) {
                            exx.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Makes a single launch of the power saver exception screen with no fallback.
     */
    private static void autoStartNokia(Context context) {
        if (isPackageExists(context, PACKAGE_NOKIA_MAIN)) {
            showAlert(context, ALERT_TITLE_NOKIA, String.format(ALERT_BODY_NOKIA, appName), (dialog, which) -> {
                try {
                    startIntent(context, PACKAGE_NOKIA_MAIN, PACKAGE_NOKIA_COMPONENT);
                    editor.putString("autoStart", "yes").commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * Makes a single launch of the platform battery usage screen; the flag is written only if it
     * starts.
     */
    private static void autoStartSymphony(Context context) {
        if (isPackageExists(context, PACKAGE_SYMPHONY_MAIN)) {
            showAlert(context, ALERT_TITLE_SYMPHONY, String.format(ALERT_BODY_SYMPHONY, appName), (dialog, which) -> {
                try {
                    startIntent(context, PACKAGE_SYMPHONY_MAIN, PACKAGE_SYMPHONY_COMPONENT);
                    editor.putString("autoStart", "yes").commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * Makes a single launch attempt with no fallback; the flag is written only if the activity
     * starts.
     */
    private static void autoStartMeizu(Context context) {
        if (isPackageExists(context, PACKAGE_MEIZU_MAIN)) {
            showAlert(context, ALERT_TITLE_MEIZU, String.format(ALERT_BODY_MEIZU, appName), (dialog, which) -> {
                try {
                    startIntent(context, PACKAGE_MEIZU_MAIN, PACKAGE_MEIZU_COMPONENT);
                    editor.putString("autoStart", "yes").commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * Builds an explicit intent with no action, flags or extras and starts it. Any exception, for
     * example ActivityNotFoundException for an absent component or SecurityException for one that
     * is not exported, is printed and then rethrown. Rethrowing lets the caller's catch block move
     * on to its next fallback instead of treating the launch as done.
     */
    private static void startIntent(Context context, String packageName, String componentName) throws Exception {
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(packageName, componentName));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Scans every installed application returned with flags 0 and compares package names exactly;
     * an empty list or no match gives false. Each autoStart method calls this again, so the usual
     * flow scans the list at least twice.
     */
    private static boolean isPackageExists(Context context, String targetPackage) {
        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(0);
        for (ApplicationInfo packageInfo : packages) {
            if (packageInfo.packageName.equals(targetPackage)) {
                return true;
            }
        }
        return false;
    }
}
