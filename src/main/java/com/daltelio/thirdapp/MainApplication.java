package com.daltelio.thirdapp;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for code that has no other (Utils' toasts and device details).
 */
public class MainApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context lives as long as the process, so keeping it static holds on to
        // no activity.
        context = getApplicationContext();
    }

    /**
     * This returns null if called before onCreate.
     */
    public static Context getAppContext() {
        return context;
    }
}
