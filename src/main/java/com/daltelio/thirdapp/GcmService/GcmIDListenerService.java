package com.daltelio.thirdapp.GcmService;

import android.util.Log;

import com.google.android.gms.iid.InstanceIDListenerService;

/**
 * Receives InstanceID token refresh callbacks.
 */
public class GcmIDListenerService extends InstanceIDListenerService {

    /**
     * Called if InstanceID token is updated. This may occur if the security of
     * The previous token had been compromised. Note that this is called when the InstanceID token
     * is initially generated.
     */
    @Override
    public void onTokenRefresh() {
        // Only logs an empty debug line under the "MessgeGcm" tag, then leaves handling to the
        // superclass.
        Log.d("MessgeGcm", "");
        super.onTokenRefresh();
    }



}
