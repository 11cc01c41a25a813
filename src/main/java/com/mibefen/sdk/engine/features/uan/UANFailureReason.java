/*
 * Enumerates the ways a UAN operation can fail and turns each into a readable message, filling
 * placeholders from optional string arguments. When an argument is absent, the message uses a
 * bracketed default instead. The lowercase toString form serves as the name of each constant.
 * Companion.fromString maps such a name back to its constant by case-insensitive comparison and
 * returns null when nothing matches.
 */
package com.mibefen.sdk.engine.features.uan;

import androidx.annotation.Keep;

import java.util.Locale;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Keep
public enum UANFailureReason {
    VERSION_MISMATCH,
    UNSUPPORTED_ADAPTER,
    MISSING_CONFIG,
    PUBLISHER_ADNETWORK_IGNORE,
    INTERNAL_ERROR,
    INTEGRATION_ERROR,
    UNSUPPORTED_ADNETWORK,
    UNSUPPORTED_ADFORMAT;

    @NotNull
    public static final Companion Companion = new Companion(null);

    @NotNull
    public final String getDescription(@NotNull String... args) {
        switch (this) {
            case VERSION_MISMATCH:
                // For VERSION_MISMATCH, index 0 is the ad network, index 1 its version and index 2
                // the supported range. For example, args ("X", "2.1", "3.x") give a message naming
                // X, 2.1 and 3.x in that order.
                String adNetwork = ArraysKt.getOrNull(args, 0);
                if (adNetwork == null) {
                    adNetwork = "[Unknown ad network]";
                }
                String version = ArraysKt.getOrNull(args, 1);
                if (version == null) {
                    version = "[Unknown version]";
                }
                String supportScopeArg = ArraysKt.getOrNull(args, 2);
                String supportScope = supportScopeArg != null ? supportScopeArg : "[Unknown support scope]";
                return "Version mismatch, " + adNetwork + " has version " + version
                        + ", MibeFen supports versions " + supportScope;
            case UNSUPPORTED_ADAPTER:
                // The single-argument cases read only the first element, so with an empty array
                // they fall back to their placeholder.
                String adapter = ArraysKt.firstOrNull(args);
                if (adapter == null) {
                    adapter = "[Unknown adapter]";
                }
                return "Unsupported adapter: ".concat(adapter);
            case MISSING_CONFIG:
                return "Failed to load the config";
            case PUBLISHER_ADNETWORK_IGNORE:
                String ignoredNetwork = ArraysKt.firstOrNull(args);
                if (ignoredNetwork == null) {
                    ignoredNetwork = "[Unknown ad network]";
                }
                return ignoredNetwork.concat(" is not added to monitored ad networks");
            case INTERNAL_ERROR:
                return "Internal error";
            case INTEGRATION_ERROR:
                return "MibeFen SDK is not initialized";
            case UNSUPPORTED_ADNETWORK:
                String unsupportedNetwork = ArraysKt.firstOrNull(args);
                if (unsupportedNetwork == null) {
                    unsupportedNetwork = "[Unknown ad network]";
                }
                return unsupportedNetwork.concat(" is not implemented yet");
            case UNSUPPORTED_ADFORMAT:
                String adFormat = ArraysKt.firstOrNull(args);
                if (adFormat == null) {
                    adFormat = "[Unknown ad format]";
                }
                return "Ad format " + adFormat + " is not supported";
            default:
                // Every constant has a case above, so this branch is reached only if a constant is
                // added without a matching case.
                throw new NoWhenBranchMatchedException();
        }
    }

    @Override
    @NotNull
    public String toString() {
        // Locale.ROOT keeps the result the same on every device locale; MISSING_CONFIG becomes
        // missing_config, which is the form fromString compares against.
        return super.toString().toLowerCase(Locale.ROOT);
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        @Nullable
        public final UANFailureReason fromString(@NotNull String value) {
            for (UANFailureReason reason : UANFailureReason.values()) {
                String reasonName = reason.toString().toLowerCase(Locale.ROOT);
                String wanted = value.toLowerCase(Locale.ROOT);
                if (reasonName.equals(wanted)) {
                    return reason;
                }
            }
            return null;
        }
    }
}
