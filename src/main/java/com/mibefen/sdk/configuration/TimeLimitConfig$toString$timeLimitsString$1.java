/*
 * Single shared formatter that renders one time-limit entry of TimeLimitConfig as text, using the
 * per-SDK formatter for the list.
 */
package com.mibefen.sdk.configuration;

import com.mibefen.sdk.engine.AdSdk;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import unnamed.BaseLambda;
import unnamed.CollectionUtils;
import unnamed.SingleArgFunction;
import unnamed.StringBuilderUtils;

final class TimeLimitConfig$toString$timeLimitsString$1 extends BaseLambda implements SingleArgFunction {
    public static final TimeLimitConfig$toString$timeLimitsString$1 INSTANCE = new TimeLimitConfig$toString$timeLimitsString$1();

    public TimeLimitConfig$toString$timeLimitsString$1() {
        super(1);
    }

    @NotNull
    public final CharSequence invoke(@NotNull Map.Entry<Integer, List<AdSdk>> entry) {
        int intValue = entry.getKey().intValue();
        List<AdSdk> value = entry.getValue();
        StringBuilder sb = new StringBuilder();
        // Builds the key, then "=[", then the SDK names joined with commas, then a closing
        // bracket: an entry 5 mapped to [A, B] prints as 5=[A, B].
        sb.append(intValue).append("=[");
        return StringBuilderUtils.appendWithSuffix(sb, CollectionUtils.joinToString(value, ", ", null, null, TimeLimitConfig$toString$timeLimitsString$1$1.INSTANCE, 30), ']');
    }

    @Override
    public Object invoke(Object o) {
        return invoke((Map.Entry) o);
    }
}
