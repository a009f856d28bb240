/*
 * Reads and writes app settings in a single private SharedPreferences file, reopened through the
 * application context on every call. Each setter commits synchronously, and the list setters and
 * setLanguage return the commit's success flag. Banner and full-screen key lists are stored as
 * strings produced by ObjectSerializer and rebuilt into lists on read. The ad display bounds are
 * passed in as seconds but stored and returned in milliseconds.
 */
package com.daltelio.thirdapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.daltelio.thirdapp.MainApplication;

import java.io.IOException;
import java.util.ArrayList;

public class Preferences {

    private static final String MaxSecond = "MaxSecond";
    private static final String MinSecond = "MinSecond";
    private static final String FULLSCREENKEY = "FullScreenkey";
    private static final String BANNERKEY = "BannerKey";
    private static final String FontStyle = "FontStyle";
    private static final String LANGUAGE = "Language";
    private static final String MOBILE = "mobile";
    private static final String KEY1 = "key1";
    private static final String KEY2 = "key2";
    private static final String KEY3 = "key3";
    private static final String KEY4 = "key4";
    private static final String Today_30MinDialogOpen = "Today30MinuteDialogOpen";
    private static final String timer = "timer";

    /**
     * Depends on MainApplication.getAppContext() returning a context; getSharedPreferences hands
     * back the same cached instance for a given name.
     */
    private static SharedPreferences get() {
        return MainApplication.getAppContext().getSharedPreferences("IshqShayriApplication",Context.MODE_PRIVATE);
    }

    public static boolean setBannerKeyList(ArrayList<String> listType) throws IOException {
        return get().edit()
                .putString(BANNERKEY, ObjectSerializer.serialize(listType))
                .commit();
    }

    public static ArrayList<String> getBannerKeyList() throws ClassNotFoundException, IOException {
        // With nothing stored, the default is a serialized empty list, so the result is an empty
        // list rather than null.
        return (ArrayList<String>) ObjectSerializer.deserialize(get().getString(BANNERKEY, ObjectSerializer.serialize(new ArrayList<String>())));
    }

    public static boolean setFullScreenKeyList(ArrayList<String> listType) throws IOException {
        return get().edit()
                .putString(FULLSCREENKEY, ObjectSerializer.serialize(listType))
                .commit();
    }

    public static ArrayList<String> getFullScreenKeyList() throws ClassNotFoundException, IOException {
        return (ArrayList<String>) ObjectSerializer.deserialize(get().getString(FULLSCREENKEY, ObjectSerializer.serialize(new ArrayList<String>())));
    }

    public static void setDateDialogOpen(final String CurrDate) {
        get().edit()
                .putString(Today_30MinDialogOpen, CurrDate)
                .commit();
    }

    public static String getDateDialogOpen() {
        // Returns the empty string until setDateDialogOpen has stored a date.
        return get().getString(Today_30MinDialogOpen, "");
    }

    public static boolean setLanguage(String Language) throws IOException {
        return get().edit()
                .putString(LANGUAGE, Language)
                .commit();
    }

    public static String getLanguage() throws ClassNotFoundException, IOException {
        // Falls back to Utils.english when no language has been saved.
        return get().getString(LANGUAGE, Utils.english);
    }

    public static String getMobile() {
        return get().getString(MOBILE, "");
    }

    public static void setMobile(final String mobile) {
        get().edit()
                .putString(MOBILE, mobile)
                .commit();
    }

    public static String getKey1() {
        return get().getString(KEY1, "");
    }

    public static void setKey1(final String key1) {
        get().edit()
                .putString(KEY1, key1)
                .commit();
    }

    public static String getKey2() {
        return get().getString(KEY2, "");
    }

    public static void setKey2(final String key2) {
        get().edit()
                .putString(KEY2, key2)
                .commit();
    }

    public static String getKey3() {
        return get().getString(KEY3, "");
    }

    public static void setKey3(final String key3) {
        get().edit()
                .putString(KEY3, key3)
                .commit();
    }

    public static String getKey4() {
        return get().getString(KEY4, "");
    }

    public static void setKey4(final String key4) {
        get().edit()
                .putString(KEY4, key4)
                .commit();
    }

    /**
     * Stored in milliseconds: setMinSecond(45) writes 45000, which getMinSecond later returns
     * unchanged.
     */
    public static void setMinSecond(final long minSecond) {
        get().edit()
                .putLong(MinSecond, minSecond * 1000)
                .commit();
    }

    public static long getMinSecond() {
        // The default of 30000 ms is 30 seconds, used when nothing has been saved.
        return get().getLong(MinSecond, 30000L);
    }

    public static void setMaxSecond(final long maxSecond) {
        get().edit()
                .putLong(MaxSecond, maxSecond * 1000)
                .commit();
    }

    public static long getMaxSecond() {
        // The default of 480000 ms is 8 minutes; callers get milliseconds back, not the seconds
        // passed to setMaxSecond.
        return get().getLong(MaxSecond, 480000L);
    }


    /**
     * Unlike the bounds above, the timer value is stored unscaled, and 0 is returned when it is
     * unset.
     */
    public static void setTimer(final long time) {
        get().edit()
                .putLong(timer, time)
                .commit();
    }

    public static long getTimer() {
        return get().getLong(timer, 0);
    }

}
