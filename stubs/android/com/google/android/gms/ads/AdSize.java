package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads: a banner size, height in dp. */
public class AdSize {

    public static final AdSize BANNER = new AdSize(50);

    final int height;

    private AdSize(int height) {
        this.height = height;
    }
}
