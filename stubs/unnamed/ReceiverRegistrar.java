/*
 * Stand-in for the support library's receiver registration helper, which this repository does not
 * hold. It registers on Android 13 and later with the same android.permission.DUMP sender
 * permission as the older branch of WindowLauncherReceiver, exported, so the same senders reach it.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

public final class ReceiverRegistrar {
    private ReceiverRegistrar() {
    }

    public static void register(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        context.registerReceiver(receiver, filter, "android.permission.DUMP", null,
                Context.RECEIVER_EXPORTED);
    }
}
