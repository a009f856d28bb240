package com.daltelio.thirdapp;

import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltelio.thirdapp.utils.Constants;
import com.daltelio.thirdapp.utils.InstallAppReceiver;
import com.daltelio.thirdapp.utils.Preferences;
import com.daltelio.thirdapp.utils.Utils;
import com.daltelio.thirdapp.utils.UtilsGoogle;

import org.junit.Test;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import androidx.test.platform.app.InstrumentationRegistry;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Ads and their credits (job 20): ad type "1" is Facebook's network (Utils), "0" Google's (UtilsGoogle). */
public class AdsTest extends AppTestBase {

    private static final String MOBILE = "9876543210";

    @Test
    public void bannerAdsLoadOnScreensForEitherAdType() throws Exception {
        MainActivity main = loggedIn();
        assertEquals("1", Utils.getPref(Constants.ad_type, app));
        // Each of the four keys is stored as a JSON array.
        for (String key : new String[] {Preferences.getKey1(), Preferences.getKey2(), Preferences.getKey3(), Preferences.getKey4()}) {
            assertTrue(key, key.startsWith("["));
        }
        assertTrue(banner(main) instanceof com.facebook.ads.AdView);

        // Changing the stored ad type takes effect on the next screen opened.
        Utils.setPref(Constants.ad_type, "0", app);
        open(main, R.id.nav_Chat);
        assertTrue(banner(main) instanceof com.google.android.gms.ads.AdView);
    }

    @Test
    public void facebookAdClickCreditedWhenTheChatIsLeft() throws Exception {
        MainActivity main = loggedIn();
        clearAdState();
        open(main, R.id.nav_Chat);
        long start = System.currentTimeMillis();
        banner(main).performClick();
        // Sleeps so the view time is at least 300 ms.
        Thread.sleep(300);
        open(main, R.id.nav_Home);                          // the chat's onPause sends the credit
        waitFor(() -> server.lastRequest("/credit") != null);

        Map<String, String> credit = server.lastRequest("/credit");
        long viewTime = Long.parseLong(credit.get("view_time"));
        assertEquals("1", credit.get("type"));
        // The view time is in milliseconds and lies between the sleep and the whole time since the
        // tap.
        assertTrue(credit.toString(), viewTime >= 300 && viewTime <= System.currentTimeMillis() - start);
    }

    @Test
    public void googleAdClickCreditedWithTheTimeSpentOnTheAd() throws Exception {
        MainActivity main = loggedIn();
        Utils.setPref(Constants.ad_type, "0", app);
        assertClickCreditedWithTimeAway(main, "0");
    }

    @Test
    public void bannerShownOverASecondCreditedAsImpressionWhenTheNextLoads() throws Exception {
        MainActivity main = loggedIn();
        Utils.max_click = 35;                               // the limit before the operator's current one

        // Home's banner was shown for under a second, so leaving it must not credit an impression.
        open(main, R.id.nav_Chat);                          // Home's banner shown under a second
        settle();
        assertNull(server.lastRequest("/credit"));

        // Advances the looper clock three seconds, so the chat's banner counts as seen for at
        // least three.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        open(main, R.id.nav_Home);
        waitFor(() -> server.lastRequest("/credit") != null);
        Map<String, String> credit = server.lastRequest("/credit");
        assertEquals("2", credit.get("type"));
        // Impression view time is in seconds, unlike click view time.
        assertTrue(credit.toString(), Integer.parseInt(credit.get("view_time")) >= 3);
        // An impression adds 0.05 to the balance.
        waitFor(() -> "0.05".equals(server.balance(MOBILE)));
        waitFor(() -> Utils.max_click == 10);               // the limit the credit reply carries
    }

    @Test
    public void installCreditedOnlyAfterAnAdClick() throws Exception {
        // With no pending ad click, the first install must earn nothing.
        Utils.isAdsAppInstall = false;
        MainActivity main = loggedIn();

        install("com.example.game");
        settle();
        assertNull(server.lastRequest("/credit"));

        banner(main).performClick();
        // Installing the same package after the banner tap is the one that counts.
        install("com.example.game");
        waitFor(() -> server.lastRequest("/credit") != null);
        Map<String, String> credit = server.lastRequest("/credit");
        assertEquals("3", credit.get("type"));
        assertEquals("com.example.game", credit.get("app_package"));
        // An install credit brings the balance to 2.00.
        waitFor(() -> "2.00".equals(server.balance(MOBILE)));
    }

    /** In the chat, the user taps the banner, spends a while on the ad and comes back. */
    private static void clearAdState() {
        Utils.isImpressionRun = false;                      // no banner view or install pending
        Utils.impressionSecond = 1;
        Utils.adsPackageName = "";
        UtilsGoogle.adsPackageName = "";
    }

    private void assertClickCreditedWithTimeAway(MainActivity main, String adType) throws Exception {
        clearAdState();
        open(main, R.id.nav_Chat);
        // Stays 500 ms past the minimum, in milliseconds: a minimum of 3000 gives 3500.
        long away = Preferences.getMinSecond() + 500, start = System.currentTimeMillis();

        banner(main).performClick();
        leaveFor(main, away);
        waitFor(() -> server.lastRequest("/credit") != null);

        Map<String, String> credit = server.lastRequest("/credit");
        long viewTime = Long.parseLong(credit.get("view_time"));
        String says = "ad type " + adType + ", away " + away + " ms: " + credit;
        assertEquals(says, "1", credit.get("type"));
        // A click credit reports type "1", even for Google's ads.
        assertTrue(says, viewTime >= away && viewTime <= System.currentTimeMillis() - start);
        // A click credit brings the balance to 0.50.
        waitFor(() -> "0.50".equals(server.balance(MOBILE)));
    }

    /** The banner in the adViewLayout of the screen shown: a stand-in ad that says "Ad". */
    private static View banner(MainActivity main) {
        ViewGroup layout = (ViewGroup) main.findViewById(R.id.nav_contentframe).findViewById(R.id.adViewLayout);
        // The banner is the layout's first child; the assertions fail if it is missing or hidden.
        View ad = layout.getChildAt(0);
        assertTrue(ad != null && ad.isShown());
        assertEquals("Ad", ((TextView) ad).getText().toString());
        return ad;
    }

    /** The ad takes the screen for a while, then the user comes back to the app. */
    private static void leaveFor(MainActivity main, long millis) throws InterruptedException {
        Instrumentation phone = InstrumentationRegistry.getInstrumentation();
        // Same order as the system: pause and stop on leaving, then restart, start and resume on
        // return.
        phone.callActivityOnPause(main);
        phone.callActivityOnStop(main);
        Thread.sleep(millis);
        phone.callActivityOnRestart(main);
        phone.callActivityOnStart(main);
        phone.callActivityOnResume(main);
        shadowOf(getMainLooper()).idle();
    }

    /**
     * The system tells the app a package was added. Robolectric registers manifest receivers by
     * action only, so an intent with data reaches none of them: deliver it to the receiver the
     * package manager resolves for it, as the system would.
     */
    private void install(String pkg) {
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg));
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(added, 0);
        // Checks the manifest still routes this intent to InstallAppReceiver before calling it
        // directly.
        assertEquals(InstallAppReceiver.class.getName(), receivers.get(0).activityInfo.name);
        new InstallAppReceiver().onReceive(app, added);
        shadowOf(getMainLooper()).idle();
    }

    /** Gives work the app may have started time to reach the backend. */
    private static void settle() throws InterruptedException {
        shadowOf(getMainLooper()).idle();
        // Real time passes so background threads can send their requests; the looper is idled
        // again for their replies.
        Thread.sleep(500);
        shadowOf(getMainLooper()).idle();
    }
}
