/*
 * Does the game engine's part for the glue classes: attaches the window command receiver and sends
 * it broadcasts, opens the in-game web view and steers its navigation, and plays the match haptic.
 * Prints what the code computed. Run: mvn -q test -Dtest=BlackiesExample
 */
package com.landedor.blackies;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.view.HapticFeedbackConstants;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowView;

@RunWith(RobolectricTestRunner.class)
public class BlackiesExample {
    @Test
    public void run() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        WindowLauncherReceiver.attach(host, request -> System.out.println("window request: " + request));
        String action = host.getPackageName() + ".WINDOW_COMMAND";
        for (String extra : new String[]{encode("open shop"), encode("open level 12?"), "not base64!"}) {
            // the receiver asks its senders for android.permission.DUMP
            host.sendBroadcast(new Intent(action).putExtra("request", extra), "android.permission.DUMP");
        }
        ShadowLooper.idleMainLooper();

        String start = "https://studio.example/play";
        InGameWebView.show(host, start);
        System.out.println("web view loaded: " + Shadows.shadowOf(InGameWebView.webView).getLastLoadedUrl());
        String help = "https://studio.example/Pages/cuties_faq/intro";
        // a link that stays is loaded by the web view itself, as a device's would
        if (!navigate(host, help, start)) InGameWebView.webView.loadUrl(help);
        navigate(host, "https://example.org/news", start);
        System.out.println("  started: " + Shadows.shadowOf(host).getNextStartedActivity());
        navigate(host, "blackies://retry", start);
        System.out.println("  web view loaded: " + Shadows.shadowOf(InGameWebView.webView).getLastLoadedUrl());
        navigate(host, "blackies://close", start);
        ShadowLooper.idleMainLooper();
        System.out.println("  dialog: " + InGameWebView.dialog + ", web view: " + InGameWebView.webView);

        Match3Haptics.play(host);
        ShadowView decor = Shadows.shadowOf(host.getWindow().getDecorView());
        System.out.println("haptic performed: " + decor.lastHapticFeedbackPerformed()
                + " (CONFIRM is " + HapticFeedbackConstants.CONFIRM + ")");
    }

    private static String encode(String request) {
        return Base64.encodeToString(request.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
    }

    private static boolean navigate(Activity host, String link, String start) {
        boolean cancelled = InGameWebView.handleNavigation(host, Uri.parse(link), start);
        System.out.println("navigate " + link + ": " + (cancelled ? "cancelled" : "stays in view"));
        return cancelled;
    }
}
