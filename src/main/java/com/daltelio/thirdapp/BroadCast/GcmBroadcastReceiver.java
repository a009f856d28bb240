package com.daltelio.thirdapp.BroadCast;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.daltelio.thirdapp.GcmService.GcmIntentService;

/**
 * Receives GCM messages and hands each one to GcmIntentService, holding a wake lock until the
 * service calls completeWakefulIntent.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Explicitly specify that GcmIntentService will handle the intent.
        ComponentName comp = new ComponentName(context.getPackageName(),
                GcmIntentService.class.getName());
        // Start the service, keeping the device awake while it is launching.
        startWakefulService(context, (intent.setComponent(comp)));
        // This reports the broadcast as handled to the sender of the ordered broadcast. The
        // message itself is handled by the service started above.
        setResultCode(Activity.RESULT_OK);
    }
}
