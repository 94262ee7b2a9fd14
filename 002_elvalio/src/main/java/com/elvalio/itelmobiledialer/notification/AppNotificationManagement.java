/*
 * Holds one lazily built NotificationManagerCompat for the app context, plus the fixed id for the
 * incoming-call notification. It also answers whether the user has blocked the app's
 * notifications.
 */
package com.elvalio.itelmobiledialer.notification;

import androidx.core.app.NotificationManagerCompat;

import com.elvalio.itelmobiledialer.util.AppContext;

/** The app's notification manager and its fixed notification ids. */
public class AppNotificationManagement {
    /**
     * One fixed id, so a later notify with it replaces the shown incoming-call notification and
     * cancel with it removes it.
     */
    private static final int INCOMING_CALL_NOTIFICATION_ID = 1001;
    private static AppNotificationManagement instance;
    private final NotificationManagerCompat notificationManagerCompat;

    private AppNotificationManagement() {
        // Needs AppContext to hold a context before the first getInstance call.
        notificationManagerCompat = NotificationManagerCompat.from(AppContext.getAccess().getContext());
    }

    /**
     * synchronized makes concurrent first calls build only one instance.
     */
    public static synchronized AppNotificationManagement getInstance() {
        if (instance == null) instance = new AppNotificationManagement();
        return instance;
    }

    public NotificationManagerCompat getNotificationManagerCompat() {
        return notificationManagerCompat;
    }

    public static int getIncomingCallNotificationId() {
        return INCOMING_CALL_NOTIFICATION_ID;
    }

    /** True when the user has turned the app's notifications off. */
    public static boolean isShowingNotificationNotAllowed() {
        // Reflects the user's system setting for the app's notifications, read each time it is
        // called.
        return !getInstance().notificationManagerCompat.areNotificationsEnabled();
    }
}
