/*
 * Single shared formatter that turns one AdSdk into its enum constant name, used for the SDK lists
 * inside TimeLimitConfig's text form.
 */
package com.mibefen.sdk.configuration;

import com.mibefen.sdk.engine.AdSdk;

import org.jetbrains.annotations.NotNull;

import unnamed.BaseLambda;
import unnamed.SingleArgFunction;

final class TimeLimitConfig$toString$timeLimitsString$1$1 extends BaseLambda implements SingleArgFunction {
    public static final TimeLimitConfig$toString$timeLimitsString$1$1 INSTANCE = new TimeLimitConfig$toString$timeLimitsString$1$1();

    public TimeLimitConfig$toString$timeLimitsString$1$1() {
        super(1);
    }

    @NotNull
    public final CharSequence invoke(@NotNull AdSdk sdk) {
        return sdk.name();
    }

    /**
     * Untyped entry point used by the joining helper; it casts the element and passes it to the
     * typed invoke.
     */
    @Override
    public Object invoke(Object o) {
        return invoke((AdSdk) o);
    }
}
