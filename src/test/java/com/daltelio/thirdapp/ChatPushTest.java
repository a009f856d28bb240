/*
 * Exercises the operator chat and GCM push handling through the real screens and services. Chat
 * tests log in, open the Chat drawer entry and search the visible view tree with shows() for exact
 * texts. They post messages to the backend directly with the stored token, or stop the server to
 * force the failure texts. Push tests send the GCM receive broadcast, run the GcmIntentService it
 * starts until that service stops itself, then inspect the notifications posted, the stored
 * notification type and the static Utils flags it sets.
 */
package com.daltelio.thirdapp;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltelio.thirdapp.Activity.SplashActivity;
import com.daltelio.thirdapp.Fragment.ChatRoomFragment;
import com.daltelio.thirdapp.GcmService.GcmIntentService;
import com.daltelio.thirdapp.Services.BackgroundServices;
import com.daltelio.thirdapp.json.JSONParserAuth;
import com.daltelio.thirdapp.utils.Constants;
import com.daltelio.thirdapp.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Chat with the operator (job 16) and push notifications (job 19). */
public class ChatPushTest extends AppTestBase {

    /**
     * The backend answers every user message with this exact text, and shows() matches it in full.
     */
    private static final String AUTO_REPLY = "Thanks for writing to us. We will answer within a day.";

    @Test
    public void chatSendsTypedMessageAndShowsOperatorReply() throws Exception {
        MainActivity main = loggedIn();
        final View chat = openChat(main);
        // Before anything is sent, the history comes back empty and the screen says so.
        waitFor(() -> shows(chat, "No Chat Room History Found!..."));

        type(chat, R.id.edt_chat, "Where is my bonus?");
        chat.findViewById(R.id.ivSend).performClick();

        waitFor(() -> shows(chat, AUTO_REPLY));
        assertTrue(shows(chat, "Where is my bonus?"));
        // The typed text must reach the backend unchanged in the msg field.
        assertEquals("Where is my bonus?", server.lastRequest("/chat/replyUser").get("msg"));
    }

    @Test
    public void chatSendWhenTheHistoryDidNotLoadReportsTheFailedSend() throws Exception {
        MainActivity main = loggedIn();
        // With the server stopped, loading the history fails before the user sends anything.
        server.stop();
        final View chat = openChat(main);
        waitFor(() -> shows(chat, "No Response from server or Something goes Wrong!"));

        type(chat, R.id.edt_chat, "Hello");
        chat.findViewById(R.id.ivSend).performClick();
        waitFor(() -> "Message Delivered not Successfully try Again".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void chatShowsConversationAndReloadsOnServiceRefresh() throws Exception {
        MainActivity main = loggedIn();
        // This is the intent MainActivity used to start the background service, reused below to
        // run it by hand.
        Intent service = shadowOf(main).getNextStartedService();
        // The message goes straight to the backend, so the chat can only show it by loading the
        // history.
        sendFromAnotherScreen("Hello");
        final View chat = openChat(main);
        waitFor(() -> shows(chat, "Hello") && shows(chat, AUTO_REPLY));

        sendFromAnotherScreen("Are you there?");
        ServiceController<BackgroundServices> refresher =
                Robolectric.buildService(BackgroundServices.class, service).create().startCommand(0, 1);
        // Five seconds of main-looper time let the service's timed work run and trigger the chat
        // reload.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(() -> shows(chat, "Are you there?"));
        // Destroying the service stops it from running on after the test.
        refresher.destroy();
    }

    @Test
    public void chatRefusesEmptyMessage() throws Exception {
        final View chat = openChat(loggedIn());
        // Text of spaces only counts as empty.
        type(chat, R.id.edt_chat, "   ");
        chat.findViewById(R.id.ivSend).performClick();
        assertEquals("Please type message", ShadowToast.getTextOfLatestToast());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Idling a second lets any request the tap might have started reach the server, so the
        // null proves none was sent.
        assertNull(server.lastRequest("/chat/replyUser"));
    }

    @Test
    public void pushMessageNotifiesAndOpensSplash() throws Exception {
        // Reset first, so the true value asserted below can only come from this push.
        Utils.paytmWalletChecker = false;
        Bundle gcm = gcmMessage("4");
        gcm.putString("title", "Recharge");
        gcm.putString("message", "Your recharge of Rs. 10, is done");

        List<Notification> shown = push(gcm);

        assertEquals(1, shown.size());
        assertEquals("Your recharge of Rs. 10, is done", shadowOf(shown.get(0)).getContentText());
        // Tapping the notification opens the splash screen rather than a screen chosen by status.
        Intent opens = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), opens.getComponent().getClassName());
        // Status "4" is stored as the notification type and sets paytmWalletChecker.
        assertEquals("4", Utils.getPref(Constants.typeOfNotification, app));
        assertTrue(Utils.paytmWalletChecker);
    }

    @Test
    public void pushMessageTextAndScreenFollowItsStatus() throws Exception {
        Utils.notificationChecker = false;
        Bundle notice = gcmMessage("1");
        notice.putString("id", "7");
        notice.putString("date", "2024-05-01");
        notice.putString("title", "Welcome");
        notice.putString("message", "Do your work for today");
        List<Notification> shown = push(notice);
        assertEquals(1, shown.size());
        assertEquals("Do your work for today", shadowOf(shown.get(0)).getContentText());
        // Status "1" is stored and sets notificationChecker.
        assertEquals("1", Utils.getPref(Constants.typeOfNotification, app));
        assertTrue(Utils.notificationChecker);

        Bundle other = gcmMessage("3");
        other.putString("title", "Message");
        other.putString("message", "Something else");
        // The manager holds only one notification after the status-3 push, so that message either
        // adds none or replaces the first under the same id.
        assertEquals(1, push(other).size());
    }

    /** What GCM delivers besides the data: who sent it and when. */
    private static Bundle gcmMessage(String status) {
        // Only status varies between tests; title, message and the other keys are added by
        // callers.
        Bundle b = new Bundle();
        b.putString("from", "1234567890");
        b.putString("google.sent_time", "1714550400000");
        b.putString("google.message_id", "0:1714550400000%abc");
        b.putString("status", status);
        return b;
    }

    /** GCM's broadcast reaches the app's receiver; the service it starts handles the message. */
    private List<Notification> push(Bundle extras) throws Exception {
        shadowOf(app).grantPermissions("com.google.android.c2dm.permission.SEND");   // GCM is the sender
        // The category is the app's package name, so the broadcast reaches this app's GCM
        // receiver.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .addCategory(app.getPackageName()).putExtras(extras));
        shadowOf(getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        // The receiver must hand the message to GcmIntentService.
        assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
        final GcmIntentService service = Robolectric.buildIntentService(GcmIntentService.class, started)
                .create().startCommand(0, 1).get();
        // The service stops itself once the message is handled, so the notifications are final
        // after this wait.
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // This returns every notification active so far, not only the one from this push.
        return shadowOf(nm).getAllNotifications();
    }

    private static View openChat(MainActivity main) {
        NavigationView nav = (NavigationView) main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_Chat));
        shadowOf(getMainLooper()).idle();
        // The whole content frame is returned so shows() can search whatever views the chat
        // fragment built.
        return main.findViewById(R.id.nav_contentframe);
    }

    /** The user's own message sent to the backend from elsewhere (another screen or phone). */
    private void sendFromAnotherScreen(String msg) {
        HashMap<String, String> params = new HashMap<>();
        params.put(Constants.msg, msg);
        new JSONParserAuth().makeHttpRequest(Constants.Url + Constants.chateplay, "POST", params,
                Utils.getPref(Constants.token, app));
    }

    private static boolean shows(View v, String text) {
        // isShown requires the view and all its ancestors to be visible, and the whole text must
        // match.
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        // The search is depth-first through every child and stops at the first match.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
