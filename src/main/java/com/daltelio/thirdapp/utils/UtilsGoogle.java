package com.daltelio.thirdapp.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Google ads for ad type "0", as Utils is for the Facebook ads of ad type "1". The keys, the
 * impression timer, the click counter and limit and the credit requests are Utils' own; the
 * click flags and the install-after-click state are kept here.
 */
public class UtilsGoogle {

    /**
     * While this is non-empty, returning after an ad click credits no view time. onCloseMethod
     * clears it on each return.
     */
    public static String adsPackageName = "";
    /**
     * This is set on every ad click, and cleared only on the return from a banner click.
     */
    public static boolean isAdsAppInstall = false;

    /**
     * The click flags stay set from the click until the next activity resume; each ad load clears
     * them.
     */
    private static boolean isGoogleBannerClick = false;
    private static boolean isGoogleFullscreenClick = false;
    private static AdView adView;
    private static InterstitialAd interstitialAd;

    /**
     * The application whose activities are watched for the user's return after an ad click. Kept
     * so that the watcher is registered once per application.
     */
    private static Application watchedApplication;

    public static void showToast(String ToastMessage) {
        Utils.showToast(ToastMessage);
    }

    public static void BannerAdLoad(int key_index, LinearLayout llytLoadAd1, Context activity) {
        // A load clears a pending click, so a later return credits nothing for it.
        isGoogleBannerClick = false;
        isGoogleFullscreenClick = false;
        Utils.llytAdsBanner = llytLoadAd1;
        // The watcher is registered once per application, however many ads load.
        watchReturn(activity);
        // When both banner keys are empty, there is no unit to load, so the slot is hidden.
        if (Preferences.getKey1().isEmpty() && Preferences.getKey2().isEmpty()) {
            llytLoadAd1.setVisibility(View.GONE);

        } else if (Utils.current_click > Utils.max_click) {
            llytLoadAd1.setVisibility(View.GONE);
        } else {
            // the previous banner's view time is credited before the new banner starts its own
            if (Utils.impressionSecond != 1) {
                if (Utils.isImpressionRun) {
                    Utils.isImpressionRun = false;
                    new Utils.ImpressionCreditRequest().execute();
                }
            }
            String strKey1 = "";
            String strKey2 = "";
            try {
                // The keys are JSON arrays indexed by key_index. A malformed array or a missing
                // index throws, leaves both keys at their initial values and logs the error. If
                // key1 fails, key2 is not read either.
                strKey1 = new JSONArray(Preferences.getKey1()).get(key_index).toString();
                strKey2 = new JSONArray(Preferences.getKey2()).get(key_index).toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Only one banner stays in the container when the ad is reloaded.
            llytLoadAd1.removeAllViews();
            String bannerKey = Utils.getban(strKey1, strKey2);
            adView = new AdView(activity.getApplicationContext());
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(bannerKey);
            llytLoadAd1.setVisibility(View.VISIBLE);
            llytLoadAd1.addView(adView);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // The impression timer starts only when none runs, counting from 1. A banner
                    // loaded while one runs shares it.
                    if (!Utils.isImpressionRun) {
                        Utils.isImpressionRun = true;
                        Utils.impressionSecond = 1;
                        Utils.BannerImpressionTimer();
                    }
                }

                // a tap on the banner
                @Override
                public void onAdOpened() {
                    bannerClick();
                }

                @Override
                public void onAdLeftApplication() {
                    bannerClick();
                }
            });
            adView.loadAd(new AdRequest.Builder().build());
        }
    }

    public static void FullScreenAdLoad(int key_index, Context activity) {
        isGoogleBannerClick = false;
        isGoogleFullscreenClick = false;
        // Together with isTimerLoaded, this lets the interstitial show once when it loads.
        Utils.checkFullscreen = true;
        Utils.isTimerLoaded = false;
        watchReturn(activity);
        // With no fullscreen keys, or past the click limit, nothing loads. The flags above are
        // still reset.
        if (Preferences.getKey3().isEmpty() && Preferences.getKey4().isEmpty()) {

        } else if (Utils.current_click > Utils.max_click) {

        } else {
            // clickFlag stays false until this ad is tapped. onCloseMethod credits a fullscreen
            // return only when it is true.
            Utils.clickFlag = false;
            String strKey3 = "";
            String strKey4 = "";
            try {
                strKey3 = new JSONArray(Preferences.getKey3()).get(key_index).toString();
                strKey4 = new JSONArray(Preferences.getKey4()).get(key_index).toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String fullscreenKey = Utils.getban(strKey3, strKey4);
            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(fullscreenKey);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    Utils.isTimerLoaded = true;
                    // isTimerLoaded was just set, so only checkFullscreen decides. Both are
                    // cleared after showing, so one load shows once.
                    if (Utils.isTimerLoaded && Utils.checkFullscreen) {
                        interstitialAd.show();
                        Utils.isTimerLoaded = false;
                        Utils.checkFullscreen = false;
                    }
                }

                // onAdOpened only means the ad is shown; a tap on it leaves the app
                @Override
                public void onAdLeftApplication() {
                    isGoogleFullscreenClick = true;
                    isAdsAppInstall = true;
                    // The click time is stored, and onCloseMethod subtracts it from the return
                    // time: a click at 10000 ms and a return at 25000 ms give minuesTime 15000.
                    long currentTime = Calendar.getInstance().getTimeInMillis();
                    Preferences.setTimer(currentTime);
                    Utils.clickFlag = true;
                }
            });
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    // A banner tap reports both onAdOpened and onAdLeftApplication; the click starts at the first.
    private static void bannerClick() {
        if (!isGoogleBannerClick) {
            isGoogleBannerClick = true;
            // The current impression run ends and its count resets, so the next banner load starts
            // a new timer.
            Utils.isImpressionRun = false;
            Utils.impressionSecond = 1;
            isAdsAppInstall = true;
            long currentTime = Calendar.getInstance().getTimeInMillis();
            Preferences.setTimer(currentTime);
        }
    }

    /**
     * When the user comes back to the app after an ad click, the time spent on the ad is credited,
     * unless an app was installed from it meanwhile (AdsDownloadApp credits that instead).
     */
    private static void onCloseMethod() {
        // The banner branch is checked first, so if both flags are set only a banner click is
        // credited.
        if (isGoogleBannerClick) {
            isAdsAppInstall = false;
            long time = Preferences.getTimer();
            long currentTime = Calendar.getInstance().getTimeInMillis();
            // A stored time of 0 means no click time was recorded, and no credit is sent.
            if (time != 0 && adsPackageName.isEmpty()) {
                Utils.minuesTime = currentTime - time;
                new Utils.SendAdvertiseCreditRequest().execute();
            }

            adsPackageName = "";
            // The keys may have been cleared since the banner loaded, so the now empty slot is
            // hidden.
            if (Preferences.getKey1().isEmpty() && Preferences.getKey2().isEmpty()) {
                if (Utils.llytAdsBanner != null) {
                    Utils.llytAdsBanner.setVisibility(View.GONE);
                }
            }
        } else if (isGoogleFullscreenClick) {
            long time = Preferences.getTimer();
            long currentTime = Calendar.getInstance().getTimeInMillis();
            if (time != 0 && adsPackageName.isEmpty() && Utils.clickFlag) {
                Utils.minuesTime = currentTime - time;
                new Utils.SendAdvertiseCreditRequest().execute();
            }
            adsPackageName = "";
        }

        // Both flags are cleared, so a later resume does not credit the same click again.
        isGoogleBannerClick = false;
        isGoogleFullscreenClick = false;
    }

    // Any activity of the app resuming after an ad click means the user is back.
    private static void watchReturn(Context activity) {
        Application application = (Application) activity.getApplicationContext();
        // There is one Application per process, so this identity check registers the watcher only
        // once.
        if (watchedApplication == application) {
            return;
        }
        watchedApplication = application;
        // The callbacks are never unregistered and stay active for the life of the process.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                if (isGoogleBannerClick || isGoogleFullscreenClick) {
                    onCloseMethod();
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Credits an app installed after a Google ad click; the request and its reply are handled as
     * in Utils.AdsDownloadApp.
     */
    public static class AdsDownloadApp extends Utils.AdsDownloadApp {

        public AdsDownloadApp(String packageName, String name) {
            super(packageName, name);
        }
    }
}
