package com.daltelio.thirdapp.Services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.daltelio.thirdapp.Fragment.ChatRoomFragment;

/**
 * Keeps the chat current: while the chat screen shows (ChatRoomFragment.checkNotification is
 * false), it sends the local broadcast "ChatRefresh" every few seconds, and the chat reloads its
 * conversation.
 */
public class BackgroundServices extends Service {

    /**
     * The delay is in milliseconds: one broadcast every 5 seconds.
     */
    private static final long CHAT_REFRESH_DELAY = 5000;

    /**
     * The handler uses the main looper, so the runnable runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable chatRefresh = new Runnable() {
        @Override
        public void run() {
            if (!ChatRoomFragment.checkNotification) {
                LocalBroadcastManager.getInstance(BackgroundServices.this).sendBroadcast(new Intent("ChatRefresh"));
            }
            // The runnable is reposted even when nothing was sent, so the loop keeps going while
            // the chat is hidden.
            handler.postDelayed(this, CHAT_REFRESH_DELAY);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // MainActivity starts the service on every creation: keep a single refresh loop.
        handler.removeCallbacks(chatRefresh);
        handler.postDelayed(chatRefresh, CHAT_REFRESH_DELAY);
        // When the system kills the service, it restarts it and calls onStartCommand again, which
        // restarts the loop.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Without this, the loop would keep posting on the main thread after the service stops.
        handler.removeCallbacks(chatRefresh);
        super.onDestroy();
    }
}
