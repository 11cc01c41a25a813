/*
 * Registers a custom ad network with the ad-quality service. An adapter names its AdSdk and
 * version, and the default initAdQualityService stores the supplied protocol under that SDK in the
 * shared CustomAdNetworkRegistry.
 */
package com.mibefen.sdk.adapter;

import com.mibefen.sdk.engine.AdSdk;

import org.jetbrains.annotations.NotNull;

import sdk.internal.core.CustomAdNetworkRegistry;

public interface CustomAdNetworkAdapter {

    @NotNull
    AdSdk getCustomAdNetworkAdSdk();

    @NotNull
    String getAdapterVersion();

    boolean initAdQualityService(@NotNull AdQualityAdNetworkProtocol adQualityAdNetworkProtocol);

    final class DefaultImpls {
        public static boolean initAdQualityService(@NotNull CustomAdNetworkAdapter customAdNetworkAdapter, @NotNull AdQualityAdNetworkProtocol adQualityAdNetworkProtocol) {
            // An adapter that reports AdSdk.NONE gets false, and nothing is registered.
            if (customAdNetworkAdapter.getCustomAdNetworkAdSdk() == null || customAdNetworkAdapter.getCustomAdNetworkAdSdk() == AdSdk.NONE) {
                return false;
            }
            CustomAdNetworkRegistry.instance.register(customAdNetworkAdapter.getCustomAdNetworkAdSdk(), adQualityAdNetworkProtocol);
            return true;
        }
    }
}
