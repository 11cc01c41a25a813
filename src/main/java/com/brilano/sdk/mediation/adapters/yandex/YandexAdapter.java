/*
 * Loads a Yandex native ad for the mediation layer. loadCustomNetworkAd reads the unit id, unit
 * type, bid payload and optional size hints from the two extras maps into fields. It then waits
 * for YandexInitManager to initialize the SDK, after which loadNativeAd builds a NativeAdLoader
 * request from those fields. A loaded ad is wrapped in YandexNativeAd and reported as cached
 * through mLoadListener, and failures reach the same listener as an error code and message.
 * getBidRequestInfo takes a separate path, asking the init manager for a native bidder token; the
 * fields are shared with the asynchronous callbacks and hold the values of the latest call.
 */
package com.brilano.sdk.mediation.adapters.yandex;

import android.content.Context;
import android.text.TextUtils;

import com.brilano.sdk.core.api.ATBidRequestInfoListener;
import com.brilano.sdk.core.api.ATInitMediation;
import com.brilano.sdk.core.api.MediationInitCallback;
import com.brilano.sdk.nativead.unitgroup.api.CustomNativeAdapter;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.nativeads.NativeAd;
import com.yandex.mobile.ads.nativeads.NativeAdLoadListener;
import com.yandex.mobile.ads.nativeads.NativeAdLoader;
import com.yandex.mobile.ads.nativeads.NativeAdRequestConfiguration;

import java.util.HashMap;
import java.util.Map;

public class YandexAdapter extends CustomNativeAdapter {
    /**
     * Set by both getBidRequestInfo and loadCustomNetworkAd, so getNetworkPlacementId returns
     * whichever of them ran last.
     */
    private String unitId = "";
    private NativeAdLoader nativeAdLoader;
    private String unitType = "";
    private String payload = "";
    /**
     * Size hints from localExtras, kept as strings and forwarded as request parameters only when
     * non-empty; they keep earlier values when a later load passes no localExtras.
     */
    private String preferableWidth = "";
    private String preferableHeight = "";
    /**
     * Integer size hints handed to YandexNativeAd; they default to 0 when the key is absent from
     * localExtras.
     */
    private int keyWidth;
    private int keyHeight;

    @Override
    public int baseOnAdapterBridgeVersion() {
        return YandexInitManager.getInstance().getAdapterBridgeVersion();
    }

    @Override
    public void getBidRequestInfo(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtras, ATBidRequestInfoListener bidListener) {
        // Recording the unit id here lets getNetworkPlacementId answer during bidding, before any
        // load has run.
        unitId = ATInitMediation.getStringFromMap(serverExtra, "unit_id");
        YandexInitManager.getInstance().requestBidderToken(context, serverExtra, localExtras, YandexInitManager.NATIVE_TYPE, bidListener);
    }


    @Override
    public String getNetworkName() {
        return YandexInitManager.getInstance().getNetworkName();
    }

    @Override
    public String getNetworkPlacementId() {
        return unitId;
    }

    @Override
    public String getNetworkSDKVersion() {
        return YandexInitManager.getInstance().getNetworkVersion();
    }

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtras) {
        // Returns without calling the listener, so a missing context or serverExtra produces no
        // error callback.
        if (context == null || serverExtra == null) {
            return;
        }
        // The application context, not the caller's, is what the init call, the loader and
        // YandexNativeAd receive.
        final Context appContext = context.getApplicationContext();
        unitId = ATInitMediation.getStringFromMap(serverExtra, "unit_id");
        if (TextUtils.isEmpty(unitId)) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "unitId is empty");
            }
            return;
        }
        unitType = ATInitMediation.getStringFromMap(serverExtra, "unit_type");
        payload = ATInitMediation.getStringFromMap(serverExtra, "payload");

        if (localExtras != null) {
            preferableWidth = ATInitMediation.getStringFromMap(localExtras, "preferable_width");
            preferableHeight = ATInitMediation.getStringFromMap(localExtras, "preferable_height");
            keyWidth = ATInitMediation.getIntFromMap(localExtras, "key_width", 0);
            keyHeight = ATInitMediation.getIntFromMap(localExtras, "key_height", 0);
        }
        // Loading waits for SDK initialization; when the SDK is already initialized the manager
        // calls onSuccess straight away on the main thread.
        YandexInitManager.getInstance().initSDK(appContext, serverExtra, new MediationInitCallback() {
            @Override
            public void onSuccess() {
                // Any Throwable from building or starting the request becomes a load error instead
                // of escaping the init callback.
                try {
                    loadNativeAd(appContext);

                } catch (Throwable e) {
                    if (mLoadListener != null) {
                        mLoadListener.onAdLoadError("", "Yandex error: " + e.getMessage());
                    }
                }
            }

            @Override
            public void onFail(String error) {
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError("", error);
                }
            }
        });
    }

    @Override
    public void destory() {

    }



    /**
     * native load，create NativeAdLoader
     */
    private void loadNativeAd(final Context context) {
        if (context == null) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "context must can not be null.");
            }
            return;
        }

        if (TextUtils.isEmpty(unitId)) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "adUnitId must can not be empty.");
            }
            return;
        }

        // An absent unit type becomes "0" before it is passed to YandexNativeAd.
        if (TextUtils.isEmpty(unitType)) {
            unitType = "0";
        }

        nativeAdLoader = new NativeAdLoader(context);
        nativeAdLoader.setNativeAdLoadListener(new NativeAdLoadListener() {
            @Override
            public void onAdLoaded(NativeAd nativeAd) {
                try {
                    // Wrapping the SDK ad can throw; the catch turns that into a load error so the
                    // listener still gets a result.
                    YandexNativeAd atNativeAd = new YandexNativeAd(context, nativeAd, unitType, keyWidth, keyHeight);
                    if (mLoadListener != null) {
                        mLoadListener.onAdCacheLoaded(atNativeAd);
                    }
                } catch (Throwable e) {
                    if (mLoadListener != null) {
                        mLoadListener.onAdLoadError("", "Yandex error: " + e.getMessage());
                    }
                }
            }

            @Override
            public void onAdFailedToLoad(AdRequestError adRequestError) {
                // A null error object yields no callback at all.
                if (mLoadListener != null && adRequestError != null) {
                    mLoadListener.onAdLoadError(String.valueOf(adRequestError.getCode()), adRequestError.getDescription());
                }
            }

        });

        // Holds only the hints that are set; for example width "300" with an empty height gives
        // the single entry preferable-width=300.
        HashMap<String, String> prefParameters = new HashMap<String, String>() {
            {
                if (!TextUtils.isEmpty(preferableWidth)) {
                    put("preferable-width", preferableWidth);
                }
                if (!TextUtils.isEmpty(preferableHeight)) {
                    put("preferable-height", preferableHeight);
                }
            }
        };

        NativeAdRequestConfiguration.Builder configurationBuilder = new NativeAdRequestConfiguration.Builder(unitId);
        //自定义参数
        YandexInitManager.getInstance().addDefaultParameters(prefParameters);
        // The line above copied the manager's default entries into prefParameters, so the request
        // carries both the size hints and the defaults, and a default with the same key would
        // replace a hint.
        configurationBuilder.setParameters(prefParameters);
        // The bid payload is attached only when present, so a load without bidding sends none.
        if (!TextUtils.isEmpty(payload)) {
            configurationBuilder.setBiddingData(payload);
        }
        configurationBuilder.setShouldLoadImagesAutomatically(true);

        NativeAdRequestConfiguration adRequestConfiguration = configurationBuilder.build();
        // Results arrive through the listener registered above, which has to be set before this
        // call.
        nativeAdLoader.loadAd(adRequestConfiguration);
    }

}
