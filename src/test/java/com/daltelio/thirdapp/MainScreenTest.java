/*
 * Robolectric tests of the main activity: its drawer header and toolbar, each drawer entry, Back
 * handling, unregistering on destroy, and the start screen chosen by a stored notification type.
 * Navigation calls onNavigationItemSelected directly instead of tapping the drawer. settle then
 * drains the main looper and AsyncTask's shared pool so the chosen fragment and its data are in
 * place before screen(main) is read. The notification type is a preference, and firstScreen starts
 * a fresh MainActivity to see which screen it picks.
 */
package com.daltelio.thirdapp;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.daltelio.thirdapp.Fragment.AboutUsFragment;
import com.daltelio.thirdapp.Fragment.ChatRoomFragment;
import com.daltelio.thirdapp.Fragment.DownlineFragment;
import com.daltelio.thirdapp.Fragment.HomeFragment;
import com.daltelio.thirdapp.Fragment.HowtoEarnFragment;
import com.daltelio.thirdapp.Fragment.MyAccountFragment;
import com.daltelio.thirdapp.Fragment.NotificationFragment;
import com.daltelio.thirdapp.Fragment.PersoanlMsgFragment;
import com.daltelio.thirdapp.Fragment.RechargeFragment;
import com.daltelio.thirdapp.Fragment.RefertoFriendFragment;
import com.daltelio.thirdapp.Fragment.WalletFragment;
import com.daltelio.thirdapp.Fragment.WorkForTodayFragment;
import com.daltelio.thirdapp.utils.Constants;
import com.daltelio.thirdapp.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.ThreadPoolExecutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: drawer, toolbar, Back and the screen a stored notification type opens (job 5). */
public class MainScreenTest extends AppTestBase {

    @Test
    public void drawerHeaderShowsTheUserAndToolbarHasSearch() throws Exception {
        MainActivity main = loggedIn();
        // Runs any work still posted to the main looper, so the header views are filled before
        // they are read.
        shadowOf(Looper.getMainLooper()).idle();
        View header = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("Mobile No : 9876543210", text(header, R.id.tvMobile));
        assertEquals("Referral Code : " + Utils.getPref(Constants.referral_code, app), text(header, R.id.tvRefreallCode));
        // The search item sits in the toolbar's own menu, so it is looked up there rather than in
        // the drawer menu.
        MenuItem search = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        assertNotNull(search);
        assertTrue(search.isVisible());
    }

    @Test
    public void everyDrawerEntryOpensItsScreen() throws Exception {
        MainActivity main = loggedIn();
        // items and screens are parallel arrays; both the recharge-wallet and wallet entries are
        // expected to open WalletFragment.
        int[] items = {R.id.nav_Task, R.id.nav_RechargeWallet, R.id.nav_Wallet, R.id.nav_Notification,
                R.id.nav_PersonalMsg, R.id.nav_MyAccount, R.id.nav_ShareApp, R.id.nav_HowToEarn, R.id.nav_Chat,
                R.id.nav_Downline, R.id.nav_AboutUs, R.id.nav_Home};
        Class<?>[] screens = {WorkForTodayFragment.class, WalletFragment.class, WalletFragment.class,
                NotificationFragment.class, PersoanlMsgFragment.class, MyAccountFragment.class,
                RefertoFriendFragment.class, HowtoEarnFragment.class, ChatRoomFragment.class,
                DownlineFragment.class, AboutUsFragment.class, HomeFragment.class};
        NavigationView nav = main.findViewById(R.id.nav_view);
        for (int i = 0; i < items.length; i++) {
            // Each selection replaces the previous screen, and nav_Home comes last so the loop
            // ends back on Home.
            main.onNavigationItemSelected(nav.getMenu().findItem(items[i]));
            settle();
            // The menu title is the failure message, so a mismatch names the drawer entry that
            // opened the wrong screen.
            assertEquals(nav.getMenu().findItem(items[i]).getTitle().toString(), screens[i], screen(main).getClass());
        }
    }

    @Test
    public void rateUsOpensTheStorePage() throws Exception {
        MainActivity main = loggedIn();
        // Drops activities started during login, so the next started activity is the store intent.
        shadowOf(main).clearNextStartedActivities();
        NavigationView nav = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_RateUs));
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.daltelio.thirdapp", store.getDataString());
    }

    @Test
    public void logOutClosesTheMainScreen() throws Exception {
        MainActivity main = loggedIn();
        NavigationView nav = main.findViewById(R.id.nav_view);
        // Log out is checked only by the activity finishing.
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_LogOut));
        assertTrue(main.isFinishing());
    }

    @Test
    public void backReturnsHomeThenLeaves() throws Exception {
        MainActivity main = loggedIn();
        NavigationView nav = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_AboutUs));
        settle();
        assertTrue(screen(main) instanceof AboutUsFragment);
        // Back from any screen other than Home goes to Home instead of leaving.
        main.onBackPressed();
        settle();
        assertTrue(screen(main) instanceof HomeFragment);
        assertFalse(main.isFinishing());
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Opened without animation, so the drawer counts as open at once.
        drawer.openDrawer(GravityCompat.START, false);
        main.onBackPressed();                                   // only closes the drawer
        assertFalse(main.isFinishing());
        // Closed without animation so the drawer is fully shut before the next Back; a drawer
        // still sliding would take that Back.
        drawer.closeDrawer(GravityCompat.START, false);         // its slide done
        // Back on Home with the drawer closed finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aClosedMainScreenTakesNoMoreChatRefreshes() throws Exception {
        // Built, set up and destroyed before any broadcast, so a still-registered receiver would
        // be the only thing left to react.
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        // Sent synchronously, so any receiver would run before the check below.
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(new Intent("ChatRefresh"));
        settle();
        // No chat room request on the backend means the destroyed activity no longer answers
        // "ChatRefresh".
        assertNull(server.lastRequest(Constants.getChatRoom));
    }

    @Test
    public void storedNotificationTypeOpensItsScreenOnce() throws Exception {
        loggedIn();
        // types and screens are parallel arrays; type "9" is expected to land on Home.
        String[] types = {"1", "2", "3", "9", "4"};
        Class<?>[] screens = {NotificationFragment.class, ChatRoomFragment.class, PersoanlMsgFragment.class,
                HomeFragment.class, RechargeFragment.class};
        for (int i = 0; i < types.length; i++) {
            Utils.setPref(Constants.typeOfNotification, types[i], app);
            assertEquals("type " + types[i], screens[i], firstScreen());
            // A second start with nothing set again shows Home, so each stored type opens its
            // screen only once.
            assertEquals("next start after type " + types[i], HomeFragment.class, firstScreen());
        }
    }

    // ---------------------------------------------------------------- helpers

    /** Starts the main screen as a tap on a notification does and returns the class of what it shows. */
    private Class<?> firstScreen() throws Exception {
        MainActivity main = start(MainActivity.class);
        settle();
        return screen(main).getClass();
    }

    /** Runs the looper until the screens' AsyncTasks have finished and delivered. */
    private void settle() throws Exception {
        // AsyncTask.THREAD_POOL_EXECUTOR is declared as an Executor, and the cast exposes its
        // active count and queue.
        final ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // The first idle lets fragments start their tasks, which puts work on the pool.
        shadowOf(Looper.getMainLooper()).idle();
        // The pool is done only when nothing is running and nothing is queued; either alone can be
        // zero while work is pending.
        waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        // onPostExecute is posted back to the main looper after the background work ends, so the
        // looper is drained a second time.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
