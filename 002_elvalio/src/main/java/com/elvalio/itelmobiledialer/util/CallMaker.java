/*
 * Starts voice, video, paid, access-number and group calls, mostly by checking connectivity and
 * then firing a start intent through IntentUtil. Methods that take an Activity report no network
 * with Util.showNoNetworkDialog, while context-free variants use the AppContext context and report
 * through toasts. handleAllTypesOfCall offers a three-item menu that routes to free audio, video
 * or paid calling. Paid calls branch on two KhuchraConfig flags: an optional access-number dialog
 * first, then either a rate lookup with a confirm dialog or a direct paid-call intent. Group calls
 * check that the user has not left the group and that the member count fits the conference limit
 * from SIPProvider.
 */
package com.elvalio.itelmobiledialer.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.iftalab.runtimepermission.AppPermissionListener;
import com.iftalab.runtimepermission.DangerousPermission;
import com.elvalio.api.fileApi.API;
import com.elvalio.api.fileApi.apiInterfaces.ApiResponseListener;
import com.elvalio.itelmobiledialer.config.KhuchraConfig;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.repo.GroupRepo;
import com.elvalio.itelmobiledialer.arch.Supplier;
import com.elvalio.itelmobiledialer.chat.chatWindow.group.Group;
import com.elvalio.itelmobiledialer.chat.chatWindow.interfaces.Controllable;
import com.elvalio.itelmobiledialer.customview.dialog.DialogFactory;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.material.R;

import java.util.HashMap;
import java.util.Objects;

public class CallMaker
{
    /**
     * Connectivity is checked once before the menu is shown; the chosen handler checks it again,
     * except makePaidCall's access-number branch, which does not check it.
     */
    public static void handleAllTypesOfCall(final Activity activity,
                                            final String phoneNumber)
    {
        final Resources resource = activity.getResources();

        if (Util.hasConnection(activity))
        {
            AlertDialog.Builder alertDialog = DialogFactory
                    .getDialogBuilder(activity);
            // The item order must match the switch cases below: index 0 is voice, 1 is video and 2
            // is paid, so reordering the strings without the cases would start the wrong call
            // type.
            String[] callType = new String[]{
                    resource.getString(R.string.voice_call),
                    resource.getString(R.string.video_call),
                    resource.getString(R.string.appOutCall)};
            alertDialog.setItems(callType,
                    new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            switch (which)
                            {
                                case 0:
                                    makeFreeAudioCall(activity, phoneNumber);
                                    break;
                                case 1:
                                    makeVideoCall(activity, phoneNumber);
                                    break;
                                case 2:
                                    makePaidCall(activity, phoneNumber);
                                    break;
                            }
                        }
                    });
            alertDialog.create().show();
        } else
        {
            Util.showNoNetworkDialog(activity);
        }

    }

    public static void makeAudioCallFromNotification(String dest)
    {
        String myNumber = UserDataManager.getUserName();

        // dest is compared untranslated, so a number written differently from the user name (for
        // example with a prefix that Util.translateNumber would change) passes this check.
        if (myNumber.equals(dest))
        {
            I.toast(Supplier.getString(R.string.youCannotMakeCallToYourself));
            return;
        }

        // A call is refused while SIPProvider.voiceRunning is set, so a notification tap cannot
        // start a second audio call over a running one.
        if (shouldMakeCall())
        {
            IntentUtil.Dialer.throughIntent(Controllable.RequestType.AUDIO_CALL, dest);
        } else
        {
            showCallRunningText();
        }
    }

    private static void showCallRunningText()
    {
        I.toast(Supplier.getString(R.string.already_running_call));
    }

    private static void showNotAllowedText()
    {
        I.toast(Supplier.getString(R.string.not_allowed_to_make_call));
    }

    /**
     * The only condition checked is the static SIPProvider.voiceRunning flag; any other call state
     * is not considered here.
     */
    private static boolean shouldMakeCall()
    {
        if (SIPProvider.voiceRunning)
        {
            return false;
        }

        return true;
    }

    private static boolean isAlowedToMakeGroupCall(String groupId)
    {
        return !GroupRepo.get().hasLeftGroup(groupId);
    }

    /**
     * dest is translated before the connectivity check, so the video intent always carries the
     * translated number.
     */
    public static void makeVideoCall(final Activity activity, String dest)
    {
        dest = Util.translateNumber(dest);

        if (Util.hasConnection(activity))
        {
            IntentUtil.sendStartVideoCallIntent(activity, dest);
        } else Util.showNoNetworkDialog(activity);
    }

    /**
     * This overload needs no Activity: it uses the application context from AppContext and reports
     * no network with a toast instead of a dialog.
     */
    public static void makeVideoCall(String dest)
    {
        dest = Util.translateNumber(dest);

        if (Util.hasConnection(AppContext.getAccess().getContext()))
        {
            IntentUtil.sendStartVideoCallIntent(AppContext.getAccess().getContext(), dest);
        } else
        {
            I.toast(Supplier.getString(R.string.network_dialog_content));
        }
    }

    public static void makeGroupCall(String groupId, int callType)
    {
        // All repository reads happen inside the lambda handed to Executor.ex, and every toast
        // inside it is posted to the main looper.
        Executor.ex(() ->
        {
            if (isAlowedToMakeGroupCall(groupId))
            {
                Group group = new Group(GroupRepo.get().getGroupById(groupId));

                // The limit counts the user's and the creator's numbers. With a maximum of 5, a
                // group of 5 numbers starts the call and a group of 6 shows the unsupported toast.
                if (group.numberOfGroupMembersIncludingMyNumberAndCreatorsNumber.length <= SIPProvider.getStunInfo().maxConferenceCallParticipants)
                    IntentUtil.sendStartGroupCallIntent(AppContext.getAccess().getContext(), groupId, callType);
                else
                {
                    new Handler(Looper.getMainLooper()).post(() -> I.toast(String.format("Group calling with more than %d member is not supported", SIPProvider.getStunInfo().maxConferenceCallParticipants)));
                }
            } else
            {
                new Handler(Looper.getMainLooper()).post(() -> showNotAllowedText());
            }
        });
    }

    /**
     * A non-cancelable progress dialog stays up until the rate request calls back, and both
     * callbacks dismiss it before the confirm dialog appears.
     */
    public static void makePaidCallWithShowingCallRate(final Activity activity, final String dest)
    {
        if (Util.hasConnection(activity))
        {
            final Resources resource = activity.getResources();
            final ProgressDialog progressDialog = new ProgressDialog(activity);
            progressDialog.setTitle(resource
                    .getString(R.string.fetchingRate));
            progressDialog.setMessage(resource.getString(R.string.please_wait));
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            HashMap<String, String> hashMap = new HashMap<>();
            // The rate request sends only the dialed number, untranslated, under the key
            // dialedNumber.
            hashMap.put("dialedNumber", dest);
            API.getAccess().getRate(hashMap, new ApiResponseListener()
            {
                @Override
                public void onSuccess(String response)
                {
                    progressDialog.dismiss();

                    // Only the text before the first "<br/>" is kept as the rate; a response of
                    // "0.02 USD<br/>more" shows "0.02 USD". A null response, or one without the
                    // marker, is shown as no rate found.
                    if (response != null && response.contains("<br/>"))
                    {
                        response = response
                                .substring(0, response.indexOf("<br/>"));

                        showRateAndCallConfirmDialog(activity, response,
                                dest);
                    } else showRateAndCallConfirmDialog(activity, null, dest);
                }

                @Override
                public void onFailed(String response)
                {
                    I.err(response);
                    progressDialog.dismiss();
                    // A failed lookup still leads to the confirm dialog with a null rate, so the
                    // user can call without knowing the price.
                    showRateAndCallConfirmDialog(activity, null, dest);
                }
            });
        } else Util.showNoNetworkDialog(activity);
    }

    public static void makePaidNotShowingCallRate(final Activity activity, final String dest)
    {
        if (Util.hasConnection(activity))
            IntentUtil.sendStartPaidCallIntent(activity, dest);
        else Util.showNoNetworkDialog(activity);
    }

    /**
     * The access-number choice is offered only when KhuchraConfig enables it; the VoIP choice and
     * the case where it is disabled both reach the same rate-or-direct branch.
     */
    public static void makePaidCall(Activity activity, String dest)
    {
        if (KhuchraConfig.isShowLocalAccessCallOptionOnMakingAudioCall())
        {
            showAccessNumberCallOption(activity, new AccessOptionListener()
            {
                @Override
                public void onAccessCallRequest()
                {
                    // Calling through an access number needs the phone permission; if it is
                    // missing, it is requested first, and a rejection only shows a toast.
                    if (DangerousPermission.PhonePermission.getAccess(activity).hasPermission())
                        makeCallWithAccessNumber(dest);
                    else
                    {
                        DangerousPermission.PhonePermission.getAccess(activity)
                                .requestPermission(activity, new AppPermissionListener()
                                {
                                    @Override
                                    public void onPermissionGranted()
                                    {
                                        makeCallWithAccessNumber(dest);
                                    }

                                    @Override
                                    public void onPermissionRejected()
                                    {
                                        I.toast(Supplier.getString(R.string.call_permission_msg), true);
                                    }
                                });
                    }
                }

                @Override
                public void onVoipCallRequest()
                {
                    if (KhuchraConfig.isShowCallRateBeforePaidCall())
                        makePaidCallWithShowingCallRate(activity, dest);
                    else makePaidNotShowingCallRate(activity, dest);
                }
            });
        } else if (KhuchraConfig.isShowCallRateBeforePaidCall())
            makePaidCallWithShowingCallRate(activity, dest);
        else makePaidNotShowingCallRate(activity, dest);
    }

    private static void showRateAndCallConfirmDialog(final Activity activity,
                                                     String rate, final String
                                                             dest)
    {
        final Resources resource = activity.getResources();

        // Connectivity is checked again because this runs after a network round trip, and the
        // connection may have dropped meanwhile.
        if (Util.hasConnection(activity))
        {
            AlertDialog.Builder alertDialog = DialogFactory
                    .getDialogBuilder(activity);

            if (rate == null)
                alertDialog.setMessage(resource
                        .getString(R.string.noRateFound) + " ");
            else alertDialog.setMessage(resource
                    .getString(R.string.rate_for_this_user)
                    + " "
                    + rate
                    + " " + resource.getString(R.string.per_min));

            alertDialog.setPositiveButton(resource.getString(R.string.call),
                    (dialog, which) -> IntentUtil.sendStartPaidCallIntent(activity, dest));

            alertDialog.setCancelable(false);

            alertDialog.setNegativeButton(
                    resource.getString(R.string.neverMind),
                    (dialog, int1) -> dialog.dismiss());

            // Showing through a main-looper post lets this method be called from the API listener
            // callbacks, whatever thread they run on.
            new Handler(Looper.getMainLooper()).post(() -> alertDialog.create().show());

        } else Util.showNoNetworkDialog(activity);

        I.log("exiting");
    }

    /**
     * makeAudioCall is the public entry for free audio calls; it delegates to the private method
     * that handleAllTypesOfCall also uses.
     */
    public static void makeAudioCall(Activity activity, String dest)
    {
        makeFreeAudioCall(activity, dest);
    }

    private static void makeFreeAudioCall(Activity activity, String dest)
    {
        dest = Util.translateNumber(dest);

        if (Util.hasConnection(activity))
            IntentUtil.sendStartCallIntent(activity, dest);
        else Util.showNoNetworkDialog(activity);
    }

    private interface AccessOptionListener
    {
        void onAccessCallRequest();

        void onVoipCallRequest();
    }

    /**
     * The dialog fills the window over a transparent background so that the custom layout provides
     * all visible content. Each button is wired only if it exists in the layout.
     */
    private static void showAccessNumberCallOption(final Activity activity, AccessOptionListener accessOptionListener)
    {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.vertex_customized_call_option_dialog);

        // requireNonNull throws a NullPointerException if the dialog has no window, before any
        // layout change is made.
        WindowManager.LayoutParams lp = Objects.requireNonNull(dialog.getWindow()).getAttributes();
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View ivDelete = dialog.findViewById(R.id.ivCall);
        // Each option calls its listener method first and then dismisses the dialog, so the
        // listener runs while the dialog is still showing.
        if (ivDelete != null) ivDelete.setOnClickListener(v -> {
            accessOptionListener.onVoipCallRequest();
            dialog.dismiss();
        });
        View ivLocalAccessCall = dialog.findViewById(R.id.ivLocalAccessCall);
        if (ivLocalAccessCall != null)
            ivLocalAccessCall.setOnClickListener(v -> {
                accessOptionListener.onAccessCallRequest();
                dialog.dismiss();
            });
        View close = dialog.findViewById(R.id.ivClose);
        if (close != null)
            close.setOnClickListener(v -> dialog.dismiss());
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * No connectivity check is made here, unlike the other call paths, and the intent uses the
     * application context rather than an Activity.
     */
    public static void makeCallWithAccessNumber(String dest)
    {
        dest = Util.translateNumber(dest);

        IntentUtil.sendStartCallThroughAccessNumberIntent(AppContext.getAccess().getContext(), dest);
    }
}
