/*
 * Keeps the mediation adapters registered by name, plus the network config, and works out which
 * adapters serve each ad type. Adapters go into a HashMap through putAdapter, and setNetworkConfig
 * stores the per-type adverts. The getAdaptersFor methods find the advert for a type and then
 * match its mediation names and fallback waterfall network names against the map. Until
 * setNetworkConfig is called, type lookups return null or an empty list. resetAllAdapters empties
 * the map, so adapters must be put again, while destroyAdapters leaves the map as it is.
 */
package com.drateno.mas.helper;

import android.content.Context;
import android.text.TextUtils;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.helper.model.Yodo1MasAdTimesSetting;
import com.drateno.mas.helper.model.Yodo1MasNetworkAdvert;
import com.drateno.mas.helper.model.Yodo1MasNetworkConfig;
import com.drateno.mas.helper.model.Yodo1MasNetworkMediation;
import com.drateno.mas.helper.model.Yodo1MasNetworkWaterfall;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Yodo1MasMediationAdapterProvider {
    private static final String TAG = "[Yodo1MasMediationAdapterProvider]";
    /**
     * Assigned once in the constructor; getMediationMap hands out this same map, so changes a
     * caller makes to it are seen here.
     */
    private final Map<String, Yodo1MasAdapterBase> mediationMap;

    /**
     * Stays null until setNetworkConfig, and while it is null every per-type lookup returns null.
     */
    private Yodo1MasNetworkConfig networkConfig;

    public void destroyAdapters(Context context) {
        // With a null context no adapter is destroyed; neither branch removes entries from the
        // map.
        if (mediationMap.isEmpty() || context == null) {
            return;
        }
        for (Yodo1MasAdapterBase adapter : mediationMap.values()) {
            if (adapter != null) {
                adapter.destroy(context);
            }
        }
    }

    public Yodo1MasAdTimesSetting getAdTimesSetting(Yodo1Mas.AdType adType) {
        if (networkConfig == null) {
            return null;
        }
        // Only Reward and Interstitial have times_setting read here, so any other type returns
        // null even when an advert for it is configured.
        switch (adType) {
            case Reward:
                return networkConfig.reward != null ? networkConfig.reward.times_setting : null;
            case Interstitial:
                return networkConfig.interstitial != null ? networkConfig.interstitial.times_setting : null;
            default:
                return null;
        }
    }

    public Yodo1MasAdapterBase getAdapter(String adapterName) {
        if (TextUtils.isEmpty(adapterName)) {
            return null;
        }
        return mediationMap.containsKey(adapterName) ? mediationMap.get(adapterName) : null;
    }

    public List<Yodo1MasAdapterBase> getAdapters(Yodo1MasNetworkAdvert networkAdvert) {
        List<Yodo1MasAdapterBase> adapters = new ArrayList<>();
        if (networkAdvert == null) {
            return adapters;
        }
        // Mediation names are added before waterfall networks, each in config order. Example:
        // mediation [A, B] and waterfall [B, C] give [A, B, C].
        if (networkAdvert.mediation_list != null && !networkAdvert.mediation_list.isEmpty()) {
            for (Yodo1MasNetworkMediation mediation : networkAdvert.mediation_list) {
                String adapterName = mediation.name;
                if (!TextUtils.isEmpty(adapterName)) {
                    Yodo1MasAdapterBase adapter = mediationMap.get(adapterName);
                    // A repeated name is skipped with the same log line as an unregistered one, so
                    // each adapter appears at most once.
                    if (adapter == null || adapters.contains(adapter)) {
                        Yodo1MasLog.d(TAG, "mediation adapter uninitialized - " + adapterName);
                        continue;
                    }
                    // The adapter object is shared through the map, so each call overwrites
                    // nativeAdSize with this advert's size.
                    adapter.nativeAdSize = networkAdvert.size;
                    adapters.add(adapter);
                }
            }
        }

        // Only null is checked here; an empty waterfall just adds nothing.
        if (networkAdvert.fallback_waterfall != null) {
            for (Yodo1MasNetworkWaterfall waterfall : networkAdvert.fallback_waterfall) {
                String adapterName = waterfall.network;
                if (!TextUtils.isEmpty(adapterName)) {
                    Yodo1MasAdapterBase adapter = mediationMap.get(adapterName);
                    if (adapter == null || adapters.contains(adapter)) {
                        Yodo1MasLog.d(TAG, "network adapter uninitialized - " + adapterName);
                        continue;
                    }
                    adapter.nativeAdSize = networkAdvert.size;
                    adapters.add(adapter);
                }
            }
        }
        return adapters;
    }

    public List<Yodo1MasAdapterBase> getAdaptersForAdType(Yodo1Mas.AdType adType) {
        Yodo1MasNetworkAdvert networkAdvert = getNetworkAdvertForType(adType);
        // Returns a fresh empty list, never null, when no advert is configured for the type.
        return networkAdvert != null ? getAdapters(networkAdvert) : new ArrayList<>();
    }

    public List<Yodo1MasAdapterBase> getAdaptersForAppOpenAd() {
        return getAdaptersForAdType(Yodo1Mas.AdType.AppOpen);
    }

    public List<Yodo1MasAdapterBase> getAdaptersForBanner() {
        return getAdaptersForAdType(Yodo1Mas.AdType.Banner);
    }

    public List<Yodo1MasAdapterBase> getAdaptersForInterstitial() {
        return getAdaptersForAdType(Yodo1Mas.AdType.Interstitial);
    }

    public List<Yodo1MasAdapterBase> getAdaptersForNative() {
        return getAdaptersForAdType(Yodo1Mas.AdType.Native);
    }

    public List<Yodo1MasAdapterBase> getAdaptersForReward() {
        return getAdaptersForAdType(Yodo1Mas.AdType.Reward);
    }

    public List<Yodo1MasAdapterBase> getAdaptersForRewardedInterstitial() {
        return getAdaptersForAdType(Yodo1Mas.AdType.RewardedInterstitial);
    }

    public Map<String, Yodo1MasAdapterBase> getMediationMap() {
        return mediationMap;
    }

    public Yodo1MasNetworkAdvert getNetworkAdvertForType(Yodo1Mas.AdType adType) {
        if (networkConfig == null) {
            return null;
        }
        // adType must be non-null, since switching on a null enum throws NullPointerException.
        switch (adType) {
            case Reward:
                return networkConfig.reward;
            case Interstitial:
                return networkConfig.interstitial;
            case Banner:
                return networkConfig.banner;
            case Native:
                return networkConfig.nativeads;
            case RewardedInterstitial:
                return networkConfig.rewardinter;
            case AppOpen:
                return networkConfig.openads;
            default:
                return null;
        }
    }

    public Yodo1MasNetworkConfig getNetworkConfig() {
        return networkConfig;
    }

    public boolean isAdapterAvailable(String adapterName) {
        return getAdapter(adapterName) != null;
    }

    /**
     * True as soon as the config has an advert for the type, whether or not any of its adapters
     * are registered.
     */
    public boolean isAdsConfigured(Yodo1Mas.AdType adType) {
        return getNetworkAdvertForType(adType) != null;
    }

    public boolean isEmpty() {
        return mediationMap.isEmpty();
    }

    public void putAdapter(String adapterName, Yodo1MasAdapterBase adapter) {
        // A null name or adapter is ignored without notice; putting an existing name replaces the
        // earlier adapter.
        if (adapterName == null || adapter == null) {
            return;
        }
        mediationMap.put(adapterName, adapter);
    }

    public void resetAllAdapters() {
        if (mediationMap.isEmpty()) {
            return;
        }
        for (Yodo1MasAdapterBase adapter : mediationMap.values()) {
            if (adapter != null) {
                adapter.resetAds();
            }
        }
        // Cleared after each adapter's resetAds call, so getAdapter returns null for every name
        // until adapters are put again.
        mediationMap.clear();
    }

    public void setNetworkConfig(Yodo1MasNetworkConfig networkConfig) {
        this.networkConfig = networkConfig;
    }

    public Yodo1MasMediationAdapterProvider() {
        mediationMap = new HashMap<>();
    }
}
