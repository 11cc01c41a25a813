/*
 * Tests WindowLauncherReceiver by broadcasting the package's WINDOW_COMMAND action with a URL-safe
 * Base64 request extra and recording what the listener hears. Broadcasts are sent with the DUMP
 * permission that the receiver asks its senders for. Delivery is queued on the main looper, so
 * send idles the looper after each broadcast. tearDown closes whatever receiver a test attached,
 * so no registration carries into the next test.
 */
package com.landedor.blackies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WindowLauncherReceiverTest {
    private static final String DUMP = "android.permission.DUMP";

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> heard = new ArrayList<>();
    private WindowLauncherReceiver receiver;

    @After
    public void tearDown() {
        // Stays null when a test attaches no receiver.
        if (receiver != null) receiver.close();
    }

    private static String encode(String request) {
        // URL_SAFE with NO_WRAP gives a single line with no line breaks; that is the encoding
        // these tests send to the receiver.
        return Base64.encodeToString(request.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
    }

    private Intent command(String extra) {
        Intent intent = new Intent(app.getPackageName() + ".WINDOW_COMMAND");
        // A null extra leaves the request key off, which covers the case where the extra is
        // absent.
        return extra == null ? intent : intent.putExtra("request", extra);
    }

    private void send(String extra) {
        app.sendBroadcast(command(extra), DUMP);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theDecodedRequestReachesTheListener() {
        receiver = WindowLauncherReceiver.attach(app, heard::add);

        send(encode("open shop?"));

        assertEquals(List.of("open shop?"), heard);
    }

    @Test
    public void attachReplacesTheEarlierReceiver() {
        List<String> earlier = new ArrayList<>();
        // The second attach is expected to replace the first: only the later listener hears the
        // request. Closing the replaced receiver, and closing the current one twice, must not
        // throw.
        WindowLauncherReceiver first = WindowLauncherReceiver.attach(app, earlier::add);
        receiver = WindowLauncherReceiver.attach(app, heard::add);

        send(encode("level 3"));
        first.close();
        receiver.close();
        receiver.close();

        assertTrue(earlier.isEmpty());
        assertEquals(List.of("level 3"), heard);
    }

    @Test
    public void badExtrasReachNoListener() {
        receiver = WindowLauncherReceiver.attach(app, heard::add);

        send(null);
        // A 4000-character request, an absent extra and text that is not Base64 are each expected
        // to reach no listener.
        send(encode("x".repeat(4000)));
        send("not base64!");

        assertTrue(heard.isEmpty());
    }

    @Test
    public void anOrderedBroadcastGetsResultCode731() {
        receiver = WindowLauncherReceiver.attach(app, heard::add);
        int[] code = {0};
        BroadcastReceiver result = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                code[0] = getResultCode();
            }
        };

        // The final receiver reads the result code after the command receiver has run; it starts
        // at 0, and the receiver is expected to set 731.
        app.sendOrderedBroadcast(command(encode("buy")), DUMP, result, null, 0, null, null);
        ShadowLooper.idleMainLooper();

        assertEquals(731, code[0]);
    }
}
