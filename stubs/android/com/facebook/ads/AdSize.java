package com.facebook.ads;

/** Stand-in for Facebook Audience Network: a banner size, height in dp. */
public class AdSize {

    public static final AdSize BANNER_320_50 = new AdSize(50);

    final int height;

    private AdSize(int height) {
        this.height = height;
    }
}
