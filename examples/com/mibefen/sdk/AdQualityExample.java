/*
 * Does a publisher's part for the ad-quality SDK types: a custom network adapter that registers
 * itself, the report reasons and errors, and the UAN results and failure reasons. Prints what the
 * code computed. Run: mvn -q test -Dtest=AdQualityExample
 */
package com.mibefen.sdk;

import com.mibefen.sdk.adapter.AdQualityAdNetworkProtocol;
import com.mibefen.sdk.adapter.CustomAdNetworkAdapter;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.features.rbu.AdReportError;
import com.mibefen.sdk.engine.features.rbu.ReportByUserReason;
import com.mibefen.sdk.engine.features.uan.UANFailureReason;
import com.mibefen.sdk.engine.features.uan.UANResult;

import org.junit.Test;

import sdk.internal.core.CustomAdNetworkRegistry;

/**
 * Runs an adapter registration for two networks, then prints the report reasons, the error ids and
 * the UAN result helpers, so each value shown comes from the SDK types.
 */
public class AdQualityExample {
    /** A custom network adapter as a publisher writes one; the adapter's tests use it too. */
    public static final class PublisherAdapter implements CustomAdNetworkAdapter {
        /**
         * The network this adapter reports; the shared registry files the adapter's protocol under
         * this value.
         */
        private final AdSdk adSdk;

        public PublisherAdapter(AdSdk adSdk) {
            this.adSdk = adSdk;
        }

        @Override
        public AdSdk getCustomAdNetworkAdSdk() {
            return adSdk;
        }

        @Override
        public String getAdapterVersion() {
            return "1.0.0";
        }

        @Override
        public boolean initAdQualityService(AdQualityAdNetworkProtocol protocol) {
            // Uses the interface's DefaultImpls body. The adapter tests expect it to return true
            // and store the protocol under adSdk, and to return false and store nothing for NONE.
            return CustomAdNetworkAdapter.DefaultImpls.initAdQualityService(this, protocol);
        }
    }

    @Test
    public void run() {
        // YANDEX is expected to register and NONE to be refused, so the second line prints a null
        // registry entry. The registry is a static singleton, so an entry from an earlier run in
        // the same JVM stays.
        for (AdSdk adSdk : new AdSdk[]{AdSdk.YANDEX, AdSdk.NONE}) {
            // The protocol's only member is toString, so the printed registry value names the
            // network it was made for.
            AdQualityAdNetworkProtocol protocol = new AdQualityAdNetworkProtocol() {
                @Override
                public String toString() {
                    return "protocol for " + adSdk;
                }
            };
            boolean initialised = new PublisherAdapter(adSdk).initAdQualityService(protocol);
            System.out.println("init " + adSdk + ": " + initialised + ", registry holds "
                    + CustomAdNetworkRegistry.instance.get(adSdk));
        }

        for (ReportByUserReason reason : ReportByUserReason.getSelectableReasons()) {
            System.out.println("reason " + reason.getId() + " " + reason.getWireValue() + ": " + reason.getDisplayText());
        }
        // The reason tests expect 3 to find DECEPTIVE and an unknown id such as 42 to fall back to
        // OTHER.
        System.out.println("fromId(3): " + ReportByUserReason.Companion.fromId(3)
                + ", fromId(42): " + ReportByUserReason.Companion.fromId(42));
        System.out.println("SdkNotReady id " + AdReportError.SdkNotReady.INSTANCE.getId()
                + ", MediationReferenceNotFound id " + AdReportError.MediationReferenceNotFound.INSTANCE.getId());

        // Results are held as plain Object values and read through the static _impl helpers, which
        // take that raw value.
        Object success = UANResult.Companion.success(5);
        Object failure = UANResult.Companion.failure(UANFailureReason.MISSING_CONFIG);
        for (Object result : new Object[]{success, failure}) {
            System.out.println(UANResult.toString_impl(result) + ": isSuccess " + UANResult.isSuccess_impl(result)
                    + ", getOrNull " + UANResult.getOrNull_impl(result)
                    + ", uanReasonOrNull " + UANResult.uanReasonOrNull_impl(result));
        }
        // The three arguments fill the network, its version and the supported scope; the
        // no-argument form prints bracketed placeholders instead.
        System.out.println(UANFailureReason.VERSION_MISMATCH.getDescription("Yandex", "2.1", "3.x"));
        System.out.println(UANFailureReason.VERSION_MISMATCH.getDescription());
        // Matching ignores case, and a name with no match gives null.
        System.out.println("fromString(\"UNSUPPORTED_ADFORMAT\"): " + UANFailureReason.Companion.fromString("UNSUPPORTED_ADFORMAT")
                + ", fromString(\"nope\"): " + UANFailureReason.Companion.fromString("nope"));
    }
}
