/*
 * Turns an incoming GCM message intent into a status-bar notification. onHandleIntent runs on the
 * IntentService worker thread, checks that the intent carries extras and is a plain message, and
 * hands the bundle to sendNotification. sendNotification reads the status and message keys,
 * records the notification type in preferences, sets a static flag in Utils, then builds and posts
 * a notification that opens SplashActivity. The manager, builder and pending intent sit in public
 * static fields, so each message replaces them and other code can reach the objects of the last
 * one posted.
 */
package com.daltelio.thirdapp.GcmService;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.daltelio.thirdapp.Activity.SplashActivity;
import com.daltelio.thirdapp.BroadCast.GcmBroadcastReceiver;
import com.daltelio.thirdapp.R;
import com.daltelio.thirdapp.utils.Constants;
import com.daltelio.thirdapp.utils.Utils;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.Random;

public class GcmIntentService extends IntentService {

    // GCM Notify id
    private int NOTIFICATION_ID = 1;

    // GCM Notification Parameters
    public static NotificationManager mNotificationManager;
    /**
     * Reassigned on every shown message, so it always refers to the builder of the most recent
     * notification.
     */
    public static NotificationCompat.Builder mBuilder;
    public static PendingIntent contentIntent;

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);

        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        // Deleted-message and send-error types also arrive through this intent; only
        // MESSAGE_TYPE_MESSAGE with a non-empty bundle produces a notification.
        if (!extras.isEmpty()) {
            if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                // Notification
                sendNotification(extras);
            }
        }
        // Reached after either branch above, whether or not a notification was shown, ending the
        // wakeful start made by the receiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    // sending gcm notification to drawer
    private void sendNotification(Bundle extras) {
        String message = null;
        String notify_id = null;
        Log.d("MessgeGcm", ""+extras);
        try {

            String userToken = Utils.getPref(Constants.token, getBaseContext());

            // The fields are read from the message by their keys.
                String status = extras.getString(Constants.status);
                message = extras.getString(Constants.message);

                // Only statuses "4" and "1" set notify_id. A missing status throws here, and any
                // other value leaves notify_id null so Integer.parseInt below throws; either way
                // the outer catch drops the message without a notification.
                if (status.equalsIgnoreCase("4")) {
                    Utils.setPref(Constants.typeOfNotification,"4",getApplicationContext());
                    Utils.paytmWalletChecker = true;
                    Random random = new Random();
                    // nextInt(15) yields 0 to 14, so the id falls in 65..79: a draw of 0 gives 65
                    // and 14 gives 79. Two messages that draw the same id replace each other in
                    // the drawer.
                    notify_id = String.valueOf(random.nextInt(15) + 65);
                }else if(status.equalsIgnoreCase("1")){
                    Utils.notificationChecker = true;
                    Utils.setPref(Constants.typeOfNotification,"1",getApplicationContext());
                    Random random = new Random();
                    notify_id = String.valueOf(random.nextInt(15) + 65);
                }

                mNotificationManager = (NotificationManager) this
                        .getSystemService(Context.NOTIFICATION_SERVICE);

                Intent showIntent = new Intent(getApplicationContext(),
                        SplashActivity.class);
                // CLEAR_TASK only takes effect together with NEW_TASK; with both set, tapping the
                // notification starts SplashActivity in a fresh task and discards the existing
                // back stack.
                showIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                showIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                showIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Request code 0 with no flags means an already existing matching PendingIntent is
                // returned as is, so every notification shares one launch intent.
                contentIntent = PendingIntent.getActivity(this, 0, showIntent, 0);

                Bitmap icon = BitmapFactory.decodeResource(getResources(),
                        R.drawable.app_logo);

                Notification notification = new Notification();

                //  set sound for notification
                Uri urinotification = null;
                try {
                    // The default notification sound is played directly here and the same URI is
                    // also set on the builder; a failure in lookup or playback is only logged and
                    // the notification is still built.
                    urinotification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), urinotification);
                    r.play();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // set data into notification builder
                mBuilder = new NotificationCompat.Builder(this)

                        .setSmallIcon(R.mipmap.smalliconnotification)
                        .setLargeIcon(icon).setContentTitle(getString(R.string.app_name))
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(message)).setContentText(message)
                        .setSound(urinotification);
                mBuilder.setContentIntent(contentIntent);
                mBuilder.setAutoCancel(true);

                NOTIFICATION_ID = Integer.parseInt(notify_id);
                // display notification
                mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());

            String sentTime = String.valueOf(extras.get("google.sent_time"));

            String time = Utils.getPref("SENTTIME",getApplicationContext());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
