/*
 * Builds and posts the incoming-call notification. The Builder collects the context, caller
 * number, call window intent and video flag. The private constructor then fixes the notification
 * id, resolves the caller name and picture, and derives three PendingIntents from the call window
 * intent. showNotification posts them as the content tap and the Answer and Reject actions, and
 * adds a full-screen intent when the app is hidden on Android 10 or later. The static
 * cancelNotification removes the notification through the same id lookup.
 */
package com.elvalio.itelmobiledialer.notification.custom_notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.elvalio.itelmobiledialer.appDatabase.repo.ContactRepo;
import com.elvalio.itelmobiledialer.data.ProfilePictureDataProvider;
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;
import com.elvalio.itelmobiledialer.notification.AppNotificationManagement;
import com.elvalio.itelmobiledialer.util.AppContext;
import com.elvalio.material.R;

public class IncomingCallNotification {
    /**
     * Extra value under INTENT_TYPE_INCOMING_CALL that marks a rejection, while ACCEPT_VALUE marks
     * acceptance.
     */
    static final String DISMISS_VALUE = "dismiss";
    public static final String ACCEPT_VALUE = "accept";
    public static final String INTENT_TYPE_INCOMING_CALL = "app.intent.incoming_call";

    private String number;
    private Context context;
    private boolean isVideoCall;
    private Intent callWindowIntent;

    private String callerName;
    private Bitmap callerPicture;

    private PendingIntent contentIntent;
    private PendingIntent rejectCallIntent;
    private PendingIntent acceptCallIntent;

    private int notificationId;

    /**
     * Everything is prepared here, so showNotification only reads finished fields; a null
     * callWindowIntent fails inside prepareNotificationIntent.
     */
    private IncomingCallNotification(Builder builder){
        this.context = builder.context;
        this.number = builder.number;
        this.isVideoCall = builder.isVideoCall;
        this.callWindowIntent = builder.callWindowIntent;
        setNotificationId();
        prepareNotificationContent();
        prepareNotificationIntent();
    }

    /**
     * Uses the same id lookup as setNotificationId, so it targets the notification that
     * showNotification posted.
     */
    public static void cancelNotification() {
        AppNotificationManagement.getInstance().getNotificationManagerCompat()
                .cancel(AppNotificationManagement.getIncomingCallNotificationId());
        AppNotificationManagement.getInstance().getNotificationManagerCompat()
                .cancel(AppNotificationManagement.getIncomingCallNotificationId());
    }

    public static Builder newBuilder(){
        return new Builder();
    }

    private void prepareNotificationContent() {
        // An unknown number falls back to showing the raw number as the title.
        callerName = ContactRepo.get().getNameByNumber(number);
        if (callerName == null) {
            callerName = number;
        }

        callerPicture = ProfilePictureDataProvider.getProfilePictureAsBitmap(context, number);

        if (callerPicture == null) {
            // Without a stored profile picture, a text image of size 128 is drawn from the caller
            // name, so callerPicture is non-null before it goes through getCircularImage.
            callerPicture = ImageUtil.TextImage.getTextImageBitmap(callerName, 128);
        }
        callerPicture = ImageUtil.getCircularImage(callerPicture);
    }

    private void prepareNotificationIntent(){
        //content intent
        final Intent contentIntent = callWindowIntent;
        // contentIntent is the same object as callWindowIntent, so this flag also reaches the
        // clones taken below.
        contentIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

        // Request codes 0, 1 and 2 keep the three PendingIntents distinct. Extras are ignored when
        // PendingIntents are matched, so a shared code would let FLAG_UPDATE_CURRENT overwrite one
        // intent with another's extras.
        this.contentIntent = PendingIntent.getActivity(context, 0,
                contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        //----------------------------------------------------------------------------------------//

        //reject call intent
        final Intent rejectCallIntent = (Intent) callWindowIntent.clone();
        contentIntent.setAction(Long.toString(System.currentTimeMillis()));
        rejectCallIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        // The content intent carries no such extra, which separates a plain tap from Reject and
        // Answer.
        rejectCallIntent.putExtra(INTENT_TYPE_INCOMING_CALL, DISMISS_VALUE);

        this.rejectCallIntent = PendingIntent.getActivity(context, 1,
                rejectCallIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        //----------------------------------------------------------------------------------------//

        //accept call intent
        final Intent acceptCallIntent = (Intent) callWindowIntent.clone();
        acceptCallIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        acceptCallIntent.putExtra(INTENT_TYPE_INCOMING_CALL, ACCEPT_VALUE);

        this.acceptCallIntent = PendingIntent.getActivity(context, 2,
                acceptCallIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        //----------------------------------------------------------------------------------------//
    }

    private void setNotificationId(){
        notificationId = AppNotificationManagement.getIncomingCallNotificationId();
    }

    public void showNotification() {
        // Returns without posting anything when AppNotificationManagement disallows notifications.
        if(AppNotificationManagement.isShowingNotificationNotAllowed()) return;

        final NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context, "incoming_call_notification_channel")
                        .setSmallIcon(R.drawable.ic_app_logo_small)
                        .setColor(context.getResources().getColor(R.color.primary))
                        .setContentTitle(callerName)
                        .setContentText(isVideoCall ? context.getString(R.string.incoming_video_call)
                                : context.getString(R.string.incoming_call))
                        .setLargeIcon(callerPicture)
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setAutoCancel(false)
                        .setGroup("missed_call_group");

        // Tapping opens the call window, but because auto-cancel is off, the notification stays
        // until cancelNotification runs.
        notificationBuilder.setContentIntent(contentIntent);

        // answer and reject call options
        notificationBuilder.addAction(R.drawable.ic_call, "Answer", acceptCallIntent);
        notificationBuilder.addAction(R.drawable.ic_call_reject, context.getString(R.string.reject), rejectCallIntent);

        // Android 10 blocks activity starts from the background, so when the app is hidden, the
        // full-screen intent with high priority and the call category is what can bring up the
        // call window.
        if (isCallActivityRestricted()) {
            //setting full screen to show pop up if the call activity cannot be shown when another app is in foreground
            notificationBuilder.setFullScreenIntent(contentIntent, true);
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
            notificationBuilder.setCategory(NotificationCompat.CATEGORY_CALL);
        }

        Notification notification = notificationBuilder.build();

        // Posting again under the same id replaces the existing notification rather than adding a
        // second one.
        AppNotificationManagement.getInstance().getNotificationManagerCompat()
                .notify(notificationId, notification);
    }

    public static final class Builder {
        private String number;
        private Context context;
        private boolean isVideoCall;
        private Intent callWindowIntent;

        private Builder() {
        }

        public Builder withContext(Context val) {
            context = val;
            return this;
        }

        public Builder withNumber(String val) {
            number = val;
            return this;
        }

        public Builder withCallWindowIntent(Intent val) {
            callWindowIntent = val;
            return this;
        }

        public Builder withIsVideoCall(boolean val) {
            isVideoCall = val;
            return this;
        }

        /**
         * Building runs the contact lookup, the picture load and the PendingIntent creation right
         * away, so context, number and callWindowIntent must be set first.
         */
        public IncomingCallNotification build() {
            return new IncomingCallNotification(this);
        }
    }

    /**
     * True only on API 29 or higher while the app is not visible.
     */
    private boolean isCallActivityRestricted() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !AppContext.getAccess().isAppVisible());
    }

}
