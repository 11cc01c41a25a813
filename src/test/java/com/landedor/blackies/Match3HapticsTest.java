/*
 * Tests that Match3Haptics.play performs feedback on the activity's decor view. With Robolectric's
 * own view shadow, the effect expected is CONFIRM. The second test installs shadows that, as a
 * device does, refuse feedback while it is disabled on the view unless FLAG_IGNORE_VIEW_SETTING is
 * passed. There play is expected to fall back to VIRTUAL_KEY with both ignore flags set.
 */
package com.landedor.blackies;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowView;

@RunWith(RobolectricTestRunner.class)
public class Match3HapticsTest {
    /** A view that, as on a device, performs no effect while haptic feedback is disabled on it. */
    @Implements(View.class)
    public static class ShadowSettingsView extends ShadowView {
        /**
         * -1 means no call has been accepted yet; both fields change only when a call is accepted.
         */
        int feedback = -1;
        int flags = -1;

        @Implementation
        protected boolean performHapticFeedback(int feedbackConstant) {
            // Routes the one-argument form through the two-argument one with no flags, so the same
            // settings check applies to both.
            return performHapticFeedback(feedbackConstant, 0);
        }

        @Implementation
        protected boolean performHapticFeedback(int feedbackConstant, int flags) {
            // For example, CONFIRM with flags 0 on a disabled view is refused and leaves the
            // fields at -1, while VIRTUAL_KEY with FLAG_IGNORE_VIEW_SETTING is recorded.
            if (!realView.isHapticFeedbackEnabled()
                    && (flags & HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING) == 0) {
                return false;
            }
            this.feedback = feedbackConstant;
            this.flags = flags;
            return true;
        }
    }

    /** The decor view is a ViewGroup, whose shadow must also be the one that counts. */
    @Implements(ViewGroup.class)
    public static class ShadowSettingsViewGroup extends ShadowSettingsView {
    }

    @Test
    public void playsTheConfirmEffect() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        View decor = activity.getWindow().getDecorView();
        Match3Haptics.play(activity);

        assertEquals(HapticFeedbackConstants.CONFIRM, shadowOf(decor).lastHapticFeedbackPerformed());
    }

    /** Instrumenting this package gives the test a sandbox of its own, which these shadows don't outlive. */
    @Test
    @Config(shadows = {ShadowSettingsView.class, ShadowSettingsViewGroup.class}, instrumentedPackages = "com.landedor.blackies")
    public void aRefusedEffectFallsBackToTheKeyPressIgnoringSettings() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View decor = activity.getWindow().getDecorView();
        // Turning feedback off on the decor makes the first CONFIRM attempt fail, which forces the
        // fallback being tested.
        decor.setHapticFeedbackEnabled(false);

        Match3Haptics.play(activity);

        // Under this config the decor's shadow is the custom one, so its fields hold the last
        // accepted call.
        ShadowSettingsView shadow = Shadow.extract(decor);
        assertEquals(HapticFeedbackConstants.VIRTUAL_KEY, shadow.feedback);
        assertEquals(HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING
                | HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING, shadow.flags);
    }
}
