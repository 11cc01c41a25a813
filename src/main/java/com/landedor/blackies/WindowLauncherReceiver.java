/*
 * Listens for the app-specific WINDOW_COMMAND broadcast and hands each decoded request string to a
 * listener. At most one receiver is registered at a time. attach closes the previous receiver and
 * records the new one in a static field. close unregisters only while that receiver is still the
 * active one, under the class lock.
 */
package com.landedor.blackies;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Base64;

import androidx.core.content.ContextCompat;

import java.nio.charset.StandardCharsets;

public final class WindowLauncherReceiver extends BroadcastReceiver {
    public interface Listener {
        void request(String request);
    }

    private static WindowLauncherReceiver active;

    private final Context context;
    private final Listener listener;

    private WindowLauncherReceiver(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static synchronized WindowLauncherReceiver attach(Context context, Listener listener) {
        WindowLauncherReceiver old = active;
        if (old != null) old.close();
        // Registering on the application context means the receiver does not keep the caller's
        // Activity alive.
        Context app = context.getApplicationContext();
        WindowLauncherReceiver receiver = new WindowLauncherReceiver(app, listener);
        IntentFilter filter = new IntentFilter(app.getPackageName() + ".WINDOW_COMMAND");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.registerReceiver(app, receiver, filter, "android.permission.DUMP", null,
                    ContextCompat.RECEIVER_EXPORTED);
        } else {
            // Before Android 13, a broadcast reaches this receiver only if its sender holds
            // android.permission.DUMP.
            app.registerReceiver(receiver, filter, "android.permission.DUMP", null);
        }
        active = receiver;
        return receiver;
    }

    public void close() {
        synchronized (WindowLauncherReceiver.class) {
            // The active check turns repeated or stale close calls into no-ops instead of
            // unregistering twice.
            if (active == this) {
                context.unregisterReceiver(this);
                active = null;
            }
        }
    }

    @Override
    public void onReceive(Context receiverContext, Intent intent) {
        String encoded = intent.getStringExtra("request");
        // A missing extra, or one longer than 4096 characters, is dropped before any decoding.
        if (encoded == null || encoded.length() > 4096) return;
        try {
            // Expects URL-safe Base64 of UTF-8 text; malformed input throws
            // IllegalArgumentException, which is ignored, so the listener is not called and no
            // result code is set.
            String request = new String(Base64.decode(encoded, Base64.URL_SAFE),
                    StandardCharsets.UTF_8);
            listener.request(request);
            if (isOrderedBroadcast()) setResultCode(731);
        } catch (IllegalArgumentException ignored) {
        }
    }
}
