/*
 * Robolectric tests of the work-for-today screen: its four counters, the store links of its app
 * tasks, reloading, and the daily bonus with the backend's refusal codes. Ad work is reported
 * straight to the backend through credit, so the counters show backend state from whenever the
 * screen last loaded them. The bonus lock is the "bonuschecker" preference, with Constants.date
 * holding the day it was set. Tests set or clear that preference to check that a locked button
 * sends no request.
 */
package com.daltelio.thirdapp;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.daltelio.thirdapp.json.JSONParserAuth;
import com.daltelio.thirdapp.utils.Constants;
import com.daltelio.thirdapp.utils.Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** Work for today (job 8): counters, the four app tasks, reload, and the daily bonus. */
public class TaskTest extends AppTestBase {

    /**
     * The logged-in user's number, used to read that user's balance from the server helper.
     */
    private static final String MOBILE = "9876543210";

    @Test
    public void workForTodayShowsCountersOpensTasksAndPaysTheBonusOnce() throws Exception {
        // Credits are sent after login but before the screen opens, so the first load already
        // counts them.
        MainActivity main = loggedIn();
        credit("type", "2");
        credit("type", "2");
        credit("type", "1", "view_time", "6000");
        credit("type", "3", "app_package", "com.example.game");
        credit("type", "3", "app_package", "com.example.game");   // reported again, paid once

        View task = open(main, R.id.nav_Task);
        waitForCounters(task);
        // All four values come from the backend's tally of the five credits above, including the
        // repeated report for one package.
        assertEquals("2/30", text(task, R.id.tvViewForHit));
        assertEquals("1/10", text(task, R.id.tvTodayHit));
        assertEquals("2/5", text(task, R.id.tvViewForInstall));
        assertEquals("1/3", text(task, R.id.tvTodayInstall));

        // tasks and apps are parallel arrays; tvTask3 is left out because it reloads counters
        // instead of opening the store.
        int[] tasks = {R.id.tvTask1, R.id.tvTask2, R.id.tvTask4, R.id.tvTask5};
        int[] apps = {R.string.app1, R.string.app2, R.string.app4, R.string.app5};
        // Empties the record of started activities, so each getNextStartedActivity below returns
        // the intent from its own click.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // forget what was started before
        }
        for (int i = 0; i < tasks.length; i++) {
            task.findViewById(tasks[i]).performClick();
            Intent store = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("market://details?id=" + main.getString(apps[i]), store.getDataString());
        }

        // One more type "2" credit, so a reload must move that counter from 2 to 3.
        credit("type", "2");
        task.findViewById(R.id.tvTask3).performClick();
        waitForCounters(task);
        assertEquals("3/30", text(task, R.id.tvViewForHit));

        // Reads the balance before the taps so the check holds whatever the credits above paid.
        String before = server.balance(MOBILE);
        tap(task, R.id.tv_GetBonus);
        // The second tap must add nothing, so the total rises by exactly one 5.00 bonus.
        tap(task, R.id.tv_GetBonus);
        // BigDecimal.add keeps two decimals, for example "0.00" + "5.00" gives "5.00", which
        // matches the server's format.
        assertEquals(new BigDecimal(before).add(new BigDecimal("5.00")).toString(), server.balance(MOBILE));
        assertEquals("true", Utils.getPref("bonuschecker", app));
    }

    @Test
    public void bonusPaidAfterTheScreenIsLeftStillLocks() throws Exception {
        MainActivity main = loggedIn();
        View task = open(main, R.id.nav_Task);
        waitForCounters(task);
        task.findViewById(R.id.tv_GetBonus).performClick();
        // The bonus reply comes back with no screen attached, yet it must still set the lock.
        leaveAtOnce(main, R.id.nav_Home);                    // the reply arrives after the screen is gone
        waitFor(() -> "true".equals(Utils.getPref("bonuschecker", app)));
        // The user starts at 0.00, so exactly one 5.00 bonus was paid.
        assertEquals("5.00", server.balance(MOBILE));
    }

    @Test
    public void bonusCodesSetTheLockAndALockedTapSendsNothing() throws Exception {
        MainActivity main = loggedIn();
        String token = Utils.getPref(Constants.token, app);
        View task = open(main, R.id.nav_Task);
        waitForCounters(task);

        // code 1, unknown session: shown, and the button stays open
        Utils.setPref(Constants.token, "expired", app);
        tap(task, R.id.tv_GetBonus);
        assertEquals("Your session has expired, please log in again", ShadowToast.getTextOfLatestToast());
        assertEquals("false", Utils.getPref("bonuschecker", app));

        // code 3, already paid today (elsewhere): shown, and the button locks for today
        Utils.setPref(Constants.token, token, app);
        // Claims today's bonus straight from the backend, so the screen's own tap gets code 3.
        new JSONParserAuth().makeHttpRequest(Constants.Url + Constants.getBonus, "GET", new HashMap<String, String>(), token);
        tap(task, R.id.tv_GetBonus);
        assertEquals("You have already received today's bonus, come back tomorrow", ShadowToast.getTextOfLatestToast());
        assertEquals("true", Utils.getPref("bonuschecker", app));
        // The lock records today's date in yyyy-MM-dd form alongside "bonuschecker".
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), Utils.getPref(Constants.date, app));

        // locked: a tap sends nothing (no progress dialog, no reply shown)
        Dialog lastDialog = ShadowDialog.getLatestDialog();
        int toasts = ShadowToast.shownToastCount();
        tap(task, R.id.tv_GetBonus);
        // The same latest dialog and an unchanged toast count show that the locked tap never
        // started a request.
        assertSame(lastDialog, ShadowDialog.getLatestDialog());
        assertEquals(toasts, ShadowToast.shownToastCount());

        // code 5, blocked for fake ad clicks: the ad type is cleared
        for (int i = 0; i < 3; i++) {
            // Three very short ad views, 100 each, are what makes the backend block the user
            // below.
            credit("type", "1", "view_time", "100");
        }
        // Clearing the lock lets the next tap reach the backend again.
        Utils.setPref("bonuschecker", null, app);
        tap(task, R.id.tv_GetBonus);
        assertEquals("You are Blocked Try after Sometimes", text(task, R.id.tv_response));
        // Code 5 removes the stored ad type, and the balance stays at the one bonus already paid.
        assertNull(Utils.getPref(Constants.ad_type, app));
        assertEquals("5.00", server.balance(MOBILE));
    }

    private void waitForCounters(final View task) throws Exception {
        // llmain turns visible once the counters have loaded.
        waitFor(() -> task.findViewById(R.id.llmain).getVisibility() == View.VISIBLE);
    }

    /** Reports ad work to the backend as the ad code does: params are name, value pairs. */
    private void credit(String... params) {
        HashMap<String, String> map = new HashMap<>();
        // Pairs names with values: ("type", "1", "view_time", "6000") becomes {type=1,
        // view_time=6000}; an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < params.length; i += 2) map.put(params[i], params[i + 1]);
        // Posts to "/credit" with the stored token, as the logged-in user.
        new JSONParserAuth().makeHttpRequest(Constants.Url + "/credit", "POST", map, Utils.getPref(Constants.token, app));
    }
}
