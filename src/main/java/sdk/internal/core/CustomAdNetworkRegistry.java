/*
 * Keeps the protocol of each custom ad network by its AdSdk. A later registration for the same
 * AdSdk replaces the earlier one.
 */
package sdk.internal.core;

import com.mibefen.sdk.adapter.AdQualityAdNetworkProtocol;
import com.mibefen.sdk.engine.AdSdk;

import java.util.EnumMap;
import java.util.Map;

public final class CustomAdNetworkRegistry {
    public static final CustomAdNetworkRegistry instance = new CustomAdNetworkRegistry();

    private final Map<AdSdk, AdQualityAdNetworkProtocol> protocols = new EnumMap<>(AdSdk.class);

    public synchronized void register(AdSdk adSdk, AdQualityAdNetworkProtocol protocol) {
        protocols.put(adSdk, protocol);
    }

    public synchronized AdQualityAdNetworkProtocol get(AdSdk adSdk) {
        return protocols.get(adSdk);
    }
}
