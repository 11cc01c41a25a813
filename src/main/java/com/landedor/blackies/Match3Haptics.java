/*
 * Plays a short confirmation vibration on the activity's window from the UI thread. It uses the
 * CONFIRM effect on Android 11 and later and the key-press effect on earlier versions.
 */
package com.landedor.blackies;

import android.app.Activity;
import android.os.Build;
import android.view.HapticFeedbackConstants;
import android.view.View;

public final class Match3Haptics {
    public static void play(Activity activity) {
        if (activity == null) return;
        activity.runOnUiThread(() -> {
            View view = activity.getWindow().getDecorView();
            int feedback = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                    ? HapticFeedbackConstants.CONFIRM
                    : HapticFeedbackConstants.VIRTUAL_KEY;
            // If the view reports the effect was not performed, it retries with the key-press
            // effect while ignoring both the view and the system haptic settings.
            if (!view.performHapticFeedback(feedback)) {
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                        HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING
                                | HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
            }
        });
    }
}
