/*
 * Robolectric tests that drive the logged-in main screen and its standalone activities through
 * real clicks. They check what each screen shows against the bundled assets, the intent extras, or
 * the backend, which is reached directly through JSONParserAuth and the server helper. Most tests
 * open a drawer entry and wait, through list, until its RecyclerView holds the expected number of
 * rows. They then read single rows through row, which scrolls first so a bound view holder exists.
 * Tests that fire a request and leave the screen at once check that a reply arriving after the
 * screen is gone still ends cleanly.
 */
package com.daltelio.thirdapp;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.daltelio.thirdapp.Activity.FullIlazDataActivity;
import com.daltelio.thirdapp.Activity.FullIlazDescriptionDataActivity;
import com.daltelio.thirdapp.Activity.FullPageViewActivity;
import com.daltelio.thirdapp.Fragment.AdvanceNetworkFragment;
import com.daltelio.thirdapp.json.JSONParser;
import com.daltelio.thirdapp.json.JSONParserAuth;
import com.daltelio.thirdapp.utils.Constants;
import com.daltelio.thirdapp.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.math.BigDecimal;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home and its image screens, and the drawer's information screens (jobs 6, 7, 11-15, 17, 18). */
public class InfoScreensTest extends AppTestBase {

    @Test
    public void homeTabsOpenTheirAssetGridAndAFullImage() throws Exception {
        MainActivity main = loggedIn();
        // tabs and folders are parallel arrays: tab i must open the grid built from asset folder
        // i, so reordering one without the other breaks the test.
        int[] tabs = {R.id.tvtab1, R.id.tvtab2, R.id.tvtab3, R.id.tvtab4, R.id.tvtab5};
        String[] folders = {"autovehical", "comedy", "games", "music", "bollywood"};
        for (int i = 0; i < tabs.length; i++) {
            screen(main).getView().findViewById(tabs[i]).performClick();
            FullIlazDataActivity grid = next(main, FullIlazDataActivity.class);
            // The expected cell count comes from listing the asset folder, so the grid must show
            // exactly one cell per file in it.
            String[] files = app.getAssets().list(folders[i]);
            RecyclerView rv = grid.findViewById(R.id.recyclerview_holidayList);
            assertEquals(folders[i], files.length, rv.getAdapter().getItemCount());
            View cell = row(rv, 0);
            assertNotNull(((ImageView) cell.findViewById(R.id.ivImage)).getDrawable());
            // Tapping the first cell opens the full-page view of that same image.
            cell.performClick();
            FullPageViewActivity page = next(grid, FullPageViewActivity.class);
            // The extra is the asset path relative to the assets root, for example "comedy/"
            // followed by the first file name listed for that folder.
            assertEquals(folders[i] + "/" + files[0], page.getIntent().getStringExtra(Constants.filename));
            assertNotNull(((ImageView) page.findViewById(R.id.ivImage)).getDrawable());
        }
    }

    @Test
    public void descriptionScreenShowsTheTextAndTitleItIsGiven() {
        Intent intent = new Intent(app, FullIlazDescriptionDataActivity.class)
                .putExtra(Constants.ilaz_desc, "Soak the leaves overnight.")
                .putExtra(Constants.ilaz_subcate, "Aloe vera");
        // The activity is built straight from an intent instead of through navigation, so the two
        // extras are its only input.
        FullIlazDescriptionDataActivity screen =
                Robolectric.buildActivity(FullIlazDescriptionDataActivity.class, intent).setup().get();
        // text takes a View, so the activity's decor view serves as the root for the lookup.
        assertEquals("Soak the leaves overnight.", text(screen.getWindow().getDecorView(), R.id.tv_description));
        // The action bar title comes from the ilaz_subcate extra, not from the description.
        assertEquals("Aloe vera", screen.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void notificationsListWhatTheOperatorPosted() throws Exception {
        // The backend is expected to hold exactly two notifications, and the list keeps its order:
        // "Welcome" first, then "Recharge".
        RecyclerView rv = list(open(loggedIn(), R.id.nav_Notification), R.id.recyclerview_NotifiactionList, 2);
        assertEquals("Welcome", text(row(rv, 0), R.id.tv_title));
        assertEquals("Recharge", text(row(rv, 1), R.id.tv_title));
        assertEquals("Mobile recharges from your balance are processed at once.", text(row(rv, 1), R.id.tv_description));
    }

    @Test
    public void deletingAPersonalMessageRemovesItHereAndOnTheBackend() throws Exception {
        RecyclerView rv = list(open(loggedIn(), R.id.nav_PersonalMsg), R.id.recyclerview_NotifiactionList, 2);
        assertEquals("Your account is active. Invite friends with your referral code.", text(row(rv, 0), R.id.tv_description));
        // Deletes the first of the two messages; the adapter shrinks only after the backend
        // replies, hence the wait below.
        row(rv, 0).findViewById(R.id.llDelete).performClick();
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        // The surviving message moves up to position 0 once the first row is removed.
        assertEquals("Wallet transfers are reviewed within two working days.", text(row(rv, 0), R.id.tv_description));
        // Asks the backend directly with the stored token, so the check does not depend on the
        // app's own list; one item with id "2" left means the deleted one was the other.
        JSONArray left = new JSONParserAuth().makeHttpRequest(Constants.Url + Constants.activePersoanlMsg, "GET",
                new HashMap<String, String>(), Utils.getPref(Constants.token, app)).getJSONArray(Constants.data);
        assertEquals(1, left.length());
        assertEquals("2", left.getJSONObject(0).getString(Constants.id));
    }

    @Test
    public void myAccountShowsTheEarningReport() throws Exception {
        MainActivity main = loggedIn();
        String token = Utils.getPref(Constants.token, app);
        HashMap<String, String> params = new HashMap<>();
        new JSONParserAuth().makeHttpRequest(Constants.Url + Constants.getBonus, "POST", params, token);   // earns 5.00
        params.put(Constants.mobileno, "9876543210");
        params.put(Constants.amount, "2");
        // A transfer of 2 to the user's own number, so the report has a wallet expense to show.
        new JSONParserAuth().makeHttpRequest(Constants.Url + Constants.createWallet, "POST", params, token);
        // 5.00 from the bonus minus the 2 transferred gives 3.00.
        assertEquals("3.00", server.balance("9876543210"));

        View v = open(main, R.id.nav_MyAccount);
        // llmain turns visible once the report has loaded; reading the figures earlier would see
        // empty fields.
        waitFor(() -> v.findViewById(R.id.llmain).getVisibility() == View.VISIBLE);
        // rupees strips the "Rs." prefix and trailing zeros, so "5", "5.0" and "5.00" all compare
        // equal here.
        assertEquals("5", rupees(v, R.id.tv_selfearning));
        assertEquals("0", rupees(v, R.id.tv_expanse_recharge));
        assertEquals("2", rupees(v, R.id.tv_expanse_wallet));
        // Total = 5 earned − 0 recharge − 2 wallet = 3.
        assertEquals("3", rupees(v, R.id.tv_total));
        assertEquals("5", rupees(v, R.id.tv_downearning));   // own earning plus recharge spending

        // Reopening starts a fresh report request, and switching to Home straight after leaves
        // that request with no screen to deliver to.
        leaveAtOnce(main, R.id.nav_MyAccount);
        leaveAtOnce(main, R.id.nav_Home);                    // the report arrives after the screen is gone
        // Passes only if the shared Utils.dialog is dismissed even though its screen is already
        // gone.
        waitFor(() -> !Utils.dialog.isShowing());
    }

    @Test
    public void referAFriendSharesAndCopiesTheReferralCode() throws Exception {
        MainActivity main = loggedIn();
        // The expected code is the one stored at login, so the screen and every share text are
        // checked against the same value.
        String code = Utils.getPref(Constants.referral_code, app);
        View v = open(main, R.id.nav_ShareApp);
        assertEquals(code, text(v, R.id.tv_refercode));

        v.findViewById(R.id.llWhatsapp).performClick();
        // getNextStartedActivity takes the oldest recorded start, so each check reads the intent
        // started by the click just before it.
        Intent whatsapp = shadowOf(main).getNextStartedActivity();
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertTrue(whatsapp.getStringExtra(Intent.EXTRA_TEXT).contains("Referral Code : " + code));

        v.findViewById(R.id.llFacebook).performClick();
        // This share button carries the text inside the intent's data URI rather than in
        // EXTRA_TEXT.
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().contains("Referral Code : " + code));

        v.findViewById(R.id.llOther).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent, which is unpacked from EXTRA_INTENT.
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("Referral Code : " + code));

        // The copy icon puts exactly the bare code, with no prefix, on the system clipboard.
        v.findViewById(R.id.iv_refercopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void howToEarnListsTheVideosAndATapOpensOne() throws Exception {
        MainActivity main = loggedIn();
        // The backend is expected to list three videos, in the order of names below.
        RecyclerView rv = list(open(main, R.id.nav_HowToEarn), R.id.recyclerview_NotifiactionList, 3);
        String[] names = {"How to do today's work", "How to transfer to your wallet", "How to build your team"};
        for (int i = 0; i < names.length; i++) {
            View r = row(rv, i);
            waitFor(() -> r.findViewById(R.id.lltitle).getVisibility() == View.VISIBLE);   // thumbnail loaded
            assertEquals(names[i], text(r, R.id.tv_name));
        }
        // Earlier screens may have started activities; clearing the record leaves only the one
        // started by the card tap.
        shadowOf(main).clearNextStartedActivities();
        row(rv, 1).findViewById(R.id.cardview).performClick();
        Intent video = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        // The card at position 1 opens the backend URL "video/2", so a row's position and its
        // video id differ by one.
        assertEquals(server.url() + "video/2", video.getDataString());
    }

    @Test
    public void myTeamListsMembersAndOpensTheNextLevel() throws Exception {
        MainActivity main = loggedIn();
        // The second user joins with the logged-in user's referral code; createUser's return value
        // is reused as that user's password for referralCodeOf.
        String second = createUser("Bina", "9876500001", Utils.getPref(Constants.referral_code, app));
        // The third user joins under the second user's code, which creates a second downline
        // level.
        createUser("Chet", "9876500002", referralCodeOf("9876500001", second));

        RecyclerView rv = list(open(main, R.id.nav_Downline), R.id.recyclerview, 1);
        assertEquals("Bina", text(row(rv, 0), R.id.tv_name));
        // The first-level member has one joining below it: the third user created above.
        assertEquals("1", text(row(rv, 0), R.id.tv_totaljoining));
        row(rv, 0).performClick();
        // Tapping a member replaces the screen with AdvanceNetworkFragment, so the wait is on the
        // fragment's type.
        waitFor(() -> screen(main) instanceof AdvanceNetworkFragment);
        // The new fragment's list shows only the next level down.
        RecyclerView next = list(screen(main).getView(), R.id.recyclerview, 1);
        assertEquals("Chet", text(row(next, 0), R.id.tv_name));
    }

    @Test
    public void aboutUsShowsAppNameAndVersion() throws Exception {
        View v = open(loggedIn(), R.id.nav_AboutUs);
        assertEquals("ThirdApp", text(v, R.id.txtName));
        assertEquals("Version 1.0", text(v, R.id.txtVersion));
    }

    // ---------------------------------------------------------------- helpers

    /** The fragment's list once it holds that many rows. */
    private RecyclerView list(View screen, int id, final int rows) throws Exception {
        // The adapter may be attached only after the data arrives, so the wait checks it for null
        // before counting rows.
        final RecyclerView rv = screen.findViewById(id);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == rows);
        return rv;
    }

    /** That row, scrolled into view as a user would. */
    private View row(final RecyclerView rv, final int position) throws Exception {
        // A RecyclerView binds holders only for positions on screen, so scrolling first makes
        // findViewHolderForAdapterPosition return non-null.
        rv.scrollToPosition(position);
        waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null);
        // Looked up again because the lambda above cannot hand back the holder it found.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** "Rs. 5.0" -> "5". */
    private static String rupees(View root, int id) {
        // Removes "Rs.", trims, then normalises the number: "Rs. 50.00" becomes "50.00", then 5E+1
        // after stripTrailingZeros, and "50" through toPlainString. Text that is not numeric
        // throws NumberFormatException.
        return new BigDecimal(text(root, id).replace("Rs.", "").trim()).stripTrailingZeros().toPlainString();
    }

    /**
     * Logs in as another user without a token and returns that user's referral code from the login
     * reply.
     */
    private static String referralCodeOf(String mobile, String password) throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put(Constants.mobileno, mobile);
        params.put(Constants.password, password);
        JSONObject reply = new JSONParser().makeHttpRequest(Constants.Url + Constants.login, "POST", params);
        // The data field holds JSON encoded as a string, so it is parsed a second time, and so is
        // detail inside it.
        JSONObject data = new JSONObject(reply.getString(Constants.data));
        return new JSONObject(data.getString(Constants.detail)).getString(Constants.referral_code);
    }
}
