/*
 * Robolectric tests of the wallet transfer screen and the recharge screen. They cover form
 * validation toasts, balance changes on the backend, cancelling pending transfers, the operator
 * picker and the date-grouped history lists. The user starts at 0.00 and fund adds the 5.00 bonus,
 * so each expected balance is 5.00 minus the transfers still standing. Each history list is a
 * nested RecyclerView with one row per date, each holding an inner list of entries. laidOut forces
 * measure and layout so getChildAt returns rows, and today picks the first date row after checking
 * that it is today's.
 */
package com.daltelio.thirdapp;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.daltelio.thirdapp.Adapter.operatorAdapter;
import com.daltelio.thirdapp.Fragment.RechargeFragment;
import com.daltelio.thirdapp.json.JSONParserAuth;
import com.daltelio.thirdapp.utils.Constants;
import com.daltelio.thirdapp.utils.Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Wallet (job 9) and Recharge (job 10), and their rules. */
public class WalletRechargeTest extends AppTestBase {

    private static final String MOBILE = "9876543210";
    private static final String PAYTM = "9123456789";
    /**
     * Formatted with the same pattern as the history's date rows, so it can be compared with
     * tv_date text directly.
     */
    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    @Test
    public void walletTransfersListsByDateAndCancelsAPendingOne() throws Exception {
        MainActivity main = loggedIn();
        fund();
        View wallet = open(main, R.id.nav_Wallet);
        type(wallet, R.id.edt_mobilenumer, PAYTM);
        type(wallet, R.id.edt_amount, "2");
        tap(wallet, R.id.img_recharge);
        // A pending transfer is debited at once: 5.00 − 2 = 3.00.
        assertEquals("Wallet request of Rs 2.00 is pending, your balance is Rs 3.00", ShadowToast.getTextOfLatestToast());
        assertEquals("3.00", server.balance(MOBILE));
        // A successful request clears the amount field; a refused one keeps it.
        assertEquals("", text(wallet, R.id.edt_amount));

        tap(wallet, R.id.tv_wallethistory);
        // One date row, because the only transfer is today's.
        RecyclerView history = laidOut(wallet.findViewById(R.id.hisotry_list));
        assertEquals(1, history.getChildCount());
        RecyclerView entries = today(history);
        assertEntry(entries, 0, PAYTM, "Rs. 2.00");

        // Cancelling the first transfer calls "/cancel_wallet_request/1", empties the inner list
        // and refunds the 2.00.
        tap(entries.getChildAt(0), R.id.img_question);
        assertEquals("Successfully Deleted.. ", ShadowToast.getTextOfLatestToast());
        assertNotNull(server.lastRequest("/cancel_wallet_request/1"));
        assertEquals(0, entries.getAdapter().getItemCount());
        assertEquals("5.00", server.balance(MOBILE));

        // Reopening gives a fresh view, so the old wallet reference is replaced.
        wallet = open(main, R.id.nav_Wallet);
        type(wallet, R.id.edt_mobilenumer, PAYTM);
        type(wallet, R.id.edt_amount, "1");
        wallet.findViewById(R.id.img_recharge).performClick();
        leaveAtOnce(main, R.id.nav_Home);                    // the reply arrives after the screen is gone
        // The toast must still appear after the screen is gone, with 5.00 − 1 = 4.00.
        waitFor(() -> "Wallet request of Rs 1.00 is pending, your balance is Rs 4.00".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void rechargeOpensOnTypeFourAndSendsAWalletTransferShownInWalletHistory() throws Exception {
        // A stored type "4" makes the main screen open straight on RechargeFragment.
        MainActivity main = rechargeScreen();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.nav_contentframe) instanceof RechargeFragment);
        fund();
        View screen = screen(main).getView();
        // The wallet tab relabels the submit button "PAYTM" and reuses the same amount field.
        tap(screen, R.id.tv_wallet);
        assertEquals("PAYTM", text(screen, R.id.img_recharge));
        type(screen, R.id.edt_amount, "2");
        tap(screen, R.id.img_recharge);
        // With "self" selected the transfer goes to the user's own number.
        assertEquals(MOBILE, server.lastRequest("/walletCreate").get("mobile_no"));
        assertEquals("3.00", server.balance(MOBILE));

        // This history is the wallet tab of the recharge screen, so the transfer just sent appears
        // there.
        RecyclerView history = showHistory(screen, R.id.tv_wallethistory);
        assertEntry(today(history), 0, MOBILE, "Rs. 2.00");
    }

    @Test
    public void rechargeThroughTheOperatorStripDebitsAndShowsInRechargeHistory() throws Exception {
        MainActivity main = rechargeScreen();
        fund();
        View screen = screen(main).getView();
        tap(screen, R.id.tv_recharge);
        assertEquals("RECHARGE", text(screen, R.id.img_recharge));
        // Strip position 1 is expected to be VODAFONE, and the choice is kept in the static
        // operatorAdapter.operatorName.
        pickFromStrip(screen, 1);
        assertEquals("VODAFONE", operatorAdapter.operatorName);
        type(screen, R.id.edt_amount, "2");
        tap(screen, R.id.img_recharge);
        assertEquals("Recharge of Rs 2.00 to " + MOBILE + " successful, your balance is Rs 3.00",
                ShadowToast.getTextOfLatestToast());
        // The debit request carries the operator picked from the strip.
        assertEquals("VODAFONE", server.lastRequest("/debit").get("operator"));
        assertEquals("3.00", server.balance(MOBILE));

        RecyclerView history = showHistory(screen, R.id.tv_rechargehistory);
        assertEntry(today(history), 0, MOBILE, "Rs. 2.00");
    }

    @Test
    public void operatorDialogSearchesAndTheNumberFollowsSelfOrOther() throws Exception {
        View screen = screen(rechargeScreen()).getView();
        tap(screen, R.id.tv_recharge);
        screen.findViewById(R.id.llOperator).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etSearch)).setText("ai");
        final ListView list = dialog.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("AIRTEL", list.getAdapter().getItem(0));
        // Clicking the second match sets the screen's text and the static operator name, and
        // closes the dialog.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, list.getItemIdAtPosition(1));
        assertEquals("AIRCEL", text(screen, R.id.tvOperator));
        assertEquals("AIRCEL", operatorAdapter.operatorName);
        assertFalse(dialog.isShowing());

        // "Self" is the default, so the number field starts with the user's own number.
        assertEquals(MOBILE, text(screen, R.id.edt_mobilenumer));
        screen.findViewById(R.id.rd_other).performClick();
        // "Other" clears the field and makes it editable.
        assertEquals("", text(screen, R.id.edt_mobilenumer));
        assertTrue(screen.findViewById(R.id.edt_mobilenumer).isEnabled());
        type(screen, R.id.edt_mobilenumer, PAYTM);
        screen.findViewById(R.id.rd_self).performClick();
        // Going back to "self" restores the own number over whatever was typed and locks the field
        // again.
        assertEquals(MOBILE, text(screen, R.id.edt_mobilenumer));
        assertFalse(screen.findViewById(R.id.edt_mobilenumer).isEnabled());
    }

    @Test
    public void emptyFieldsAreRefusedWithTheirToasts() throws Exception {
        MainActivity main = rechargeScreen();
        View screen = screen(main).getView();
        tap(screen, R.id.tv_recharge);
        // Chooses "other" so the number field is empty and its check runs first.
        screen.findViewById(R.id.rd_other).performClick();
        // The recharge checks run in order: number, then amount, then operator. Each failure shows
        // its toast and sends nothing.
        assertToastOnSubmit(screen, "Enter Mobile Number");
        type(screen, R.id.edt_mobilenumer, PAYTM);
        assertToastOnSubmit(screen, "Enter Recharge Amount");
        type(screen, R.id.edt_amount, "2");
        assertToastOnSubmit(screen, "Select operator ");
        assertNull(server.lastRequest("/debit"));

        View wallet = open(main, R.id.nav_Wallet);
        // The wallet screen checks the number first, then the transfer amount.
        assertToastOnSubmit(wallet, "Enter Mobile Number");
        type(wallet, R.id.edt_mobilenumer, PAYTM);
        assertToastOnSubmit(wallet, "Enter Transfer Amount");
        assertNull(server.lastRequest("/walletCreate"));
    }

    @Test
    public void refusedRequestsShowTheBackendMessage() throws Exception {
        MainActivity main = rechargeScreen();
        View screen = screen(main).getView();
        tap(screen, R.id.tv_recharge);
        pickFromStrip(screen, 0);
        type(screen, R.id.edt_amount, "50");
        // The balance is still 0.00, so the backend refuses the 50 and its message is shown.
        tap(screen, R.id.img_recharge);
        assertEquals("Insufficient balance: your balance is Rs 0.00", ShadowToast.getTextOfLatestToast());

        // Both refusals have the same text, so the wallet check would pass on the old toast
        // without this reset.
        ShadowToast.reset();
        View wallet = open(main, R.id.nav_Wallet);
        type(wallet, R.id.edt_mobilenumer, PAYTM);
        type(wallet, R.id.edt_amount, "50");
        tap(wallet, R.id.img_recharge);
        assertEquals("Insufficient balance: your balance is Rs 0.00", ShadowToast.getTextOfLatestToast());
        assertEquals("50", text(wallet, R.id.edt_amount));   // kept for a retry
        assertEquals("0.00", server.balance(MOBILE));
    }

    @Test
    public void emptyHistoriesShowTheNoRecordMessage() throws Exception {
        MainActivity main = rechargeScreen();
        View screen = screen(main).getView();
        // A screen opened by type "4" starts on the wallet history tab, so the wallet wording
        // shows first.
        assertEquals("No Wallet History Found!..", text(screen, R.id.tv_noreponse));   // type 4 opened it
        tap(screen, R.id.tv_rechargehistory);
        assertEquals("No Recharge History Found!..", text(screen, R.id.tv_noreponse));

        View wallet = open(main, R.id.nav_Wallet);
        tap(wallet, R.id.tv_wallethistory);
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.llNores).getVisibility());
        // The wallet screen has its own no-record wording and an llNores block that is made
        // visible.
        assertEquals("No wallet history found", text(wallet, R.id.tv_noreponse));
    }

    /** The backend dates entries by its clock, so both fall on today: one date row, two entries. */
    @Test
    public void historyGroupsByDateAndDeletingAPendingEntryRefundsIt() throws Exception {
        MainActivity main = loggedIn();
        fund();
        View wallet = open(main, R.id.nav_Wallet);
        // Two transfers, 1 then 2, leave 5.00 − 3 = 2.00.
        for (String amount : new String[] {"1", "2"}) {
            type(wallet, R.id.edt_mobilenumer, PAYTM);
            type(wallet, R.id.edt_amount, amount);
            tap(wallet, R.id.img_recharge);
        }
        assertEquals("2.00", server.balance(MOBILE));

        tap(wallet, R.id.tv_wallethistory);
        RecyclerView history = laidOut(wallet.findViewById(R.id.hisotry_list));
        assertEquals(1, history.getAdapter().getItemCount());
        RecyclerView entries = today(history);
        // Both transfers are today's, so they share the one date row's inner list.
        assertEquals(2, entries.getChildCount());
        assertEntry(entries, 0, PAYTM, "Rs. 2.00");   // newest first
        assertEntry(entries, 1, PAYTM, "Rs. 1.00");

        // Deletes the older 1.00 entry, which refunds it: 2.00 + 1 = 3.00.
        tap(entries.getChildAt(1), R.id.img_question);
        assertEquals("3.00", server.balance(MOBILE));
        assertEquals(1, entries.getAdapter().getItemCount());
        // The inner list changed, so the outer list is laid out again before its rows are read.
        laidOut(history);
        assertEntry(entries, 0, PAYTM, "Rs. 2.00");
    }

    /** Logs in with the stored notification type "4", so the main screen opens on Recharge. */
    private MainActivity rechargeScreen() throws Exception {
        Utils.setPref(Constants.typeOfNotification, "4", app);
        MainActivity main = loggedIn();
        final View screen = screen(main).getView();
        // tv_noreponse gets text only after the first history load ends, so tests start from a
        // settled screen.
        waitFor(() -> text(screen, R.id.tv_noreponse).length() > 0);
        return main;
    }

    /** The bonus, straight from the backend: Rs 5.00 to spend. */
    private void fund() {
        // A GET to the bonus endpoint pays 5.00; the assert means fund works only from a 0.00
        // balance with today's bonus unpaid.
        new JSONParserAuth().makeHttpRequest(Constants.Url + Constants.getBonus, "GET",
                new HashMap<String, String>(), Utils.getPref(Constants.token, app));
        assertEquals("5.00", server.balance(MOBILE));
    }

    /** A history tab of the recharge screen: the wallet one loads without a dialog. */
    private RecyclerView showHistory(View screen, int tab) throws Exception {
        final RecyclerView history = screen.findViewById(R.id.hisotry_list);
        // Clearing the adapter makes the wait below see only the adapter set by this tab, not one
        // left from earlier.
        history.setAdapter(null);
        tap(screen, tab);
        waitFor(() -> history.getAdapter() != null);
        return laidOut(history);
    }

    private void pickFromStrip(View screen, int position) {
        // The strip must be laid out before getChildAt returns children; position is a child index
        // among the laid-out rows.
        RecyclerView strip = laidOut(screen.findViewById(R.id.recycler_view));
        strip.getChildAt(position).performClick();
    }

    private void assertToastOnSubmit(View screen, String toast) throws Exception {
        tap(screen, R.id.img_recharge);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** The first date row of a history, which must be today's: its list of entries. */
    private static RecyclerView today(RecyclerView history) {
        // Fails unless the first date row is today's; the entries list inside that row is
        // returned.
        assertEquals(TODAY, text(history.getChildAt(0), R.id.tv_date));
        return history.getChildAt(0).findViewById(R.id.recyclerview_subitem);
    }

    private static void assertEntry(RecyclerView entries, int i, String mobile, String amount) {
        assertEquals(mobile, text(entries.getChildAt(i), R.id.tv_mobile));
        assertEquals(amount, text(entries.getChildAt(i), R.id.tv_rupee));
    }

    private static RecyclerView laidOut(RecyclerView list) {
        // Exact 1080×1920 specs let the list create and place its children without being attached
        // to a window.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }
}
