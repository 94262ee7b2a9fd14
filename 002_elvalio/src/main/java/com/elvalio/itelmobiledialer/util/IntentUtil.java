/*
 * Turns each screen request into an explicit intent for DialerService and starts the service with
 * it. The call methods share send, which puts the number under EXTRA_NUMBER; the group call and
 * registration build their own intents.
 */
package com.elvalio.itelmobiledialer.util;

import android.content.Context;
import android.content.Intent;

import com.elvalio.itelmobiledialer.chat.chatWindow.interfaces.Controllable;
import com.elvalio.itelmobiledialer.service.DialerService;

/** The screens' requests to DialerService: calls of each kind and a new registration. */
public final class IntentUtil {
    private IntentUtil() {
    }

    public static void sendStartCallIntent(Context context, String number) {
        send(context, DialerService.ACTION_START_CALL, number);
    }

    public static void sendStartPaidCallIntent(Context context, String number) {
        send(context, DialerService.ACTION_START_PAID_CALL, number);
    }

    public static void sendStartVideoCallIntent(Context context, String number) {
        send(context, DialerService.ACTION_START_VIDEO_CALL, number);
    }

    public static void sendStartCallThroughAccessNumberIntent(Context context, String number) {
        send(context, DialerService.ACTION_START_CALL_THROUGH_ACCESS_NUMBER, number);
    }

    /**
     * Group calls carry the group id and call type instead of a number.
     */
    public static void sendStartGroupCallIntent(Context context, String groupId, int callType) {
        context.startService(new Intent(context, DialerService.class).setAction(DialerService.ACTION_START_GROUP_CALL)
                .putExtra(DialerService.EXTRA_GROUP_ID, groupId).putExtra(DialerService.EXTRA_CALL_TYPE, callType));
    }

    /**
     * Registration carries only the action, no extras.
     */
    public static void sendRegistrationMessage(Context context) {
        context.startService(new Intent(context, DialerService.class).setAction(DialerService.ACTION_REGISTER));
    }

    /** A call of the kind a screen's request names, sent from the application context. */
    public static final class Dialer {
        private Dialer() {
        }

        /**
         * Lets code without an activity start a call: only AUDIO_CALL leads to an intent, sent
         * from the application context that AppContext holds.
         */
        public static void throughIntent(Controllable.RequestType requestType, String number) {
            if (requestType == Controllable.RequestType.AUDIO_CALL) {
                sendStartCallIntent(AppContext.getAccess().getContext(), number);
            }
        }
    }

    /**
     * Action and number go into one explicit intent, so each call kind differs only by the action
     * DialerService receives.
     */
    private static void send(Context context, String action, String number) {
        context.startService(new Intent(context, DialerService.class).setAction(action).putExtra(DialerService.EXTRA_NUMBER, number));
    }
}
