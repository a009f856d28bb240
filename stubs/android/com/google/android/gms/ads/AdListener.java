package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads (its ad network is not reachable here): what an ad reports. */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    /** A banner was tapped, or a full-screen ad is shown. */
    public void onAdOpened() {
    }

    /** A tap on the ad left the app. */
    public void onAdLeftApplication() {
    }
}
