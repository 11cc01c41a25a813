/*
 * Single shared no-argument function that supplies a mediation key by trying three sources in a
 * fixed order.
 */
package com.mibefen.sdk.configuration.model.pimp;

import org.jetbrains.annotations.Nullable;

import sdk.internal.core.DefaultMediationKey;
import sdk.internal.core.MediationKeyCache;
import sdk.internal.core.MediationKeyResolver;

import unnamed.BaseLambda;
import unnamed.NoArgFunction;

final class PimpDataKt$extractMediationKey$1 extends BaseLambda implements NoArgFunction {
    public static final PimpDataKt$extractMediationKey$1 INSTANCE = new PimpDataKt$extractMediationKey$1();

    public PimpDataKt$extractMediationKey$1() {
        super(0);
    }

    @Override
    @Nullable
    public final String invoke() {
        // The value from MediationKeyCache wins whenever it is non-null.
        String key = MediationKeyCache.INSTANCE.getMediationKey();
        if (key != null) {
            return key;
        }
        // MediationKeyResolver is asked next. Only when it also gives null is DefaultMediationKey
        // used.
        String fallbackKey = MediationKeyResolver.instance.getMediationKey();
        return fallbackKey == null ? DefaultMediationKey.get() : fallbackKey;
    }
}
