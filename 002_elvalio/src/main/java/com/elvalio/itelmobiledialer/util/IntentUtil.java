package com.elvalio.itelmobiledialer.util;

import android.content.Context;
import android.content.Intent;

import com.elvalio.itelmobiledialer.chat.chatWindow.interfaces.Controllable;
import com.elvalio.itelmobiledialer.service.DialerService;

/** The screens' requests to DialerService (calls, registration), sent as service intents. */
public class IntentUtil {

    private static void send(Context context, Intent intent) {
        if (context != null) context.startService(intent);
    }

    private static Intent intent(Context context, String action, String number) {
        return new Intent(context, DialerService.class).setAction(action).putExtra(DialerService.EXTRA_NUMBER, number);
    }

    public static void sendStartCallIntent(Context context, String number) {
        send(context, intent(context, DialerService.ACTION_START_CALL, number));
    }

    public static void sendStartPaidCallIntent(Context context, String number) {
        send(context, intent(context, DialerService.ACTION_START_PAID_CALL, number));
    }

    public static void sendStartVideoCallIntent(Context context, String number) {
        send(context, intent(context, DialerService.ACTION_START_VIDEO_CALL, number));
    }

    public static void sendStartCallThroughAccessNumberIntent(Context context, String number) {
        send(context, intent(context, DialerService.ACTION_START_CALL_THROUGH_ACCESS_NUMBER, number));
    }

    public static void sendStartGroupCallIntent(Context context, String groupId, int callType) {
        send(context, new Intent(context, DialerService.class).setAction(DialerService.ACTION_START_GROUP_CALL)
                .putExtra(DialerService.EXTRA_GROUP_ID, groupId).putExtra(DialerService.EXTRA_CALL_TYPE, callType));
    }

    public static void sendRegistrationMessage(Context context) {
        send(context, new Intent(context, DialerService.class).setAction(DialerService.ACTION_REGISTER));
    }

    public static class Dialer {
        public static void throughIntent(Controllable.RequestType requestType, String number) {
            sendStartCallIntent(AppContext.getAccess().getContext(), number);
        }
    }
}
