package com.daltelio.thirdapp;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.daltelio.thirdapp.Activity.LoginActivity;
import com.daltelio.thirdapp.Adapter.ChatRoomAdapter;
import com.daltelio.thirdapp.Fragment.ChatRoomFragment;
import com.daltelio.thirdapp.json.JSONParser;
import com.daltelio.thirdapp.utils.Constants;
import com.daltelio.thirdapp.utils.Utils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.ResponseCache;
import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as a phone would: the backend stand-in in-process on 127.0.0.1, Constants.Url
 * pointed at it, the phone-state permission granted and the phone's two device ids set.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static final String IMEI1 = "356938035643809";
    protected static final String IMEI2 = "356938035643817";

    protected BackendServer server;
    protected Application app;

    @Before
    public void startPhone() throws Exception {
        // Port 0 takes any free port; Constants.Url must point there before any screen starts.
        server = BackendServer.start(0);
        Constants.Url = server.url();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Two slots, each with its own id, as on a dual-SIM phone.
        shadowOf(telephony).setPhoneCount(2);
        shadowOf(telephony).setDeviceId(0, IMEI1);
        shadowOf(telephony).setDeviceId(1, IMEI2);
        // a new app process: no push redirect left over from an earlier test
        Utils.notificationChecker = false;
        Utils.paytmWalletChecker = false;
        Utils.isImpressionRun = false;              // nor a banner's view time
        Utils.impressionSecond = 1;
        // The chat list is held in statics and would otherwise carry one test's messages into the
        // next.
        ChatRoomFragment.mAdapter = null;           // nor a chat list
        ChatRoomAdapter.itemList = null;
    }

    @After
    public void stopPhone() {
        server.stop();
        // Clears the JVM-wide response cache, so no stored reply reaches the next test.
        ResponseCache.setDefault(null);
    }

    /** Lets the main looper and the app's background work run until the condition holds. */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        // Gives up after 15 s; a condition already true returns without idling.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            // Moves the looper clock 50 ms so delayed tasks run, and sleeps so background threads
            // progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    protected <T extends Activity> T start(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** Waits for the screen that the given one opens, asserts its class, and starts it. */
    protected <T extends Activity> T next(final Activity from, Class<T> screen) throws Exception {
        // A one-element array lets the anonymous callable hand the intent back.
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Reading the next started activity removes it, so only the first caller sees it.
                started[0] = shadowOf(from).getNextStartedActivity();
                return started[0] != null;
            }
        });
        assertTrue(started[0].getComponent().getClassName(),
                started[0].getComponent().getClassName().equals(screen.getName()));
        // Built from the intent the app sent, so its extras reach the new screen.
        return Robolectric.buildActivity(screen, started[0]).setup().get();
    }

    /** The screen the main activity shows. */
    protected static Fragment screen(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.nav_contentframe);
    }

    /** Picks the drawer entry, as a user does, and returns the view of the screen it shows. */
    protected static View open(MainActivity main, int drawerEntry) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(nav.getMenu().findItem(drawerEntry));
        shadowOf(Looper.getMainLooper()).idle();
        return screen(main).getView();
    }

    /** The user picks another drawer entry at once, before any reply reaches the screen shown. */
    protected static void leaveAtOnce(MainActivity main, int drawerEntry) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(nav.getMenu().findItem(drawerEntry));
        // Runs the fragment change without idling the looper, so replies already posted stay
        // queued.
        main.getSupportFragmentManager().executePendingTransactions();
    }

    /** Taps, then waits until the progress dialogs the tap opened are gone. */
    protected void tap(View root, int id) throws Exception {
        root.findViewById(id).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Any dialog still showing keeps the wait going; a tap that opens none returns at
                // once.
                for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                    if (dialog.isShowing()) {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /**
     * Registers a user straight with the backend (register, then the OTP it "sent") and returns
     * the first password, which the backend makes of that OTP.
     */
    protected String createUser(String name, String mobile, String referral) throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put(Constants.username, name);
        params.put(Constants.mobileno, mobile);
        params.put(Constants.refrell_code, referral);
        // The device id is "9" + the number, e.g. "99876543210".
        params.put(Constants.mob_imei, "9" + mobile);
        params.put(Constants.mob_imei2, "");
        JSONObject reply = new JSONParser().makeHttpRequest(Constants.Url + Constants.registration, "POST", params);
        assertTrue(reply.toString(), reply.getString(Constants.flag).equals("true"));
        // The verification step sends back the OTP the backend recorded for this number.
        params.put(Constants.otp, server.lastOtp(mobile));
        reply = new JSONParser().makeHttpRequest(Constants.Url + Constants.verifyotp, "POST", params);
        assertTrue(reply.toString(), reply.getString(Constants.flag).equals("true"));
        return server.lastOtp(mobile);
    }

    /** Logs in through the login screen, as a user does, and returns the main screen it opens. */
    protected MainActivity login(String mobile, String password) throws Exception {
        LoginActivity login = start(LoginActivity.class);
        View root = login.getWindow().getDecorView();
        type(root, R.id.edt_username, mobile);
        type(root, R.id.edt_password, password);
        root.findViewById(R.id.btn_login).performClick();
        MainActivity main = next(login, MainActivity.class);
        // A successful login closes the login screen.
        assertTrue(login.isFinishing());
        return main;
    }

    /** A registered user logged in: the main screen. */
    protected MainActivity loggedIn() throws Exception {
        return login("9876543210", createUser("Asha", "9876543210", "WELCOME"));
    }
}
