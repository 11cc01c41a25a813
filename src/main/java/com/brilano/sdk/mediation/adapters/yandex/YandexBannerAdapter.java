/*
 * Loads a Yandex banner for the mediation layer. loadCustomNetworkAd reads the unit id, size code
 * and bid payload from serverExtra and asks YandexInitManager to initialize the SDK. On success,
 * createAndLoadBanner builds a BannerAdView whose size comes from the manager and whose request
 * carries the manager's default parameters plus the payload. Load results go to mLoadListener,
 * while clicks and impressions go to mImpressionEventListener. The view is kept in a field so
 * getBannerView can hand it out and destory can release it on the main thread.
 */
package com.brilano.sdk.mediation.adapters.yandex;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.brilano.sdk.banner.unitgroup.api.CustomBannerAdapter;
import com.brilano.sdk.core.api.ATBidRequestInfoListener;
import com.brilano.sdk.core.api.ATInitMediation;
import com.brilano.sdk.core.api.MediationInitCallback;
import com.brilano.sdk.core.api.bridge.ATBaseAdAdapter;
import com.yandex.mobile.ads.banner.BannerAdEventListener;
import com.yandex.mobile.ads.banner.BannerAdSize;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;

import java.util.HashMap;
import java.util.Map;

public class YandexBannerAdapter extends CustomBannerAdapter {

    /**
     * Set by getBidRequestInfo or loadCustomNetworkAd and returned by getNetworkPlacementId.
     */
    String adUnitId = "";
    String size = "";
    /**
     * Null until the first successful init callback creates it; set back to null by destory.
     */
    BannerAdView bannerView;
    private String payload = "";

    @Override
    public int baseOnAdapterBridgeVersion() {
        return YandexInitManager.getInstance().getAdapterBridgeVersion();
    }

    @Override
    public void destory() {
        // The early check avoids posting a task when there is no view; the check repeats inside
        // the task because the field can change before the task runs.
        if (bannerView == null) {
            return;
        }
        // The view is destroyed on the main thread, not on the calling thread.
        postOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (bannerView != null) {
                    bannerView.destroy();
                    bannerView = null;
                }
            }
        });


    }

    @Override
    public View getBannerView() {
        return bannerView;
    }

    @Override
    public void getBidRequestInfo(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtras, ATBidRequestInfoListener bidListener) {
        adUnitId = ATInitMediation.getStringFromMap(serverExtra, "unit_id");
        YandexInitManager.getInstance().requestBidderToken(context, serverExtra, localExtras, YandexInitManager.BANNER_TYPE, bidListener);
    }

    @Override
    public Map<Integer, Class<? extends ATBaseAdAdapter>> getFormatAdapterMap() {
        Map<Integer, Class<? extends ATBaseAdAdapter>> networkAdapterMap = new HashMap<>();
        // Maps format key 0 to YandexAdapter, the native adapter class in this package.
        networkAdapterMap.put(0, YandexAdapter.class);
        return networkAdapterMap;
    }

    @Override
    public String getNetworkName() {
        return YandexInitManager.getInstance().getNetworkName();
    }

    @Override
    public String getNetworkPlacementId() {
        return adUnitId;
    }

    @Override
    public String getNetworkSDKVersion() {
        return YandexInitManager.getInstance().getNetworkVersion();
    }

    @Override
    public void loadCustomNetworkAd(Context cxt, Map<String, Object> serverExtra, Map<String, Object> localExtras) {
        // The application context is what initialization and BannerAdView receive.
        Context context = cxt.getApplicationContext();
        // A parsing exception here is only logged; execution then continues to initialization with
        // whatever fields were already set.
        try {
            adUnitId = ATInitMediation.getStringFromMap(serverExtra, "unit_id");
            size = ATInitMediation.getStringFromMap(serverExtra, "size");

            if (TextUtils.isEmpty(adUnitId)) {
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError("", " adunitid is empty");
                }
                return;
            }
            payload = ATInitMediation.getStringFromMap(serverExtra, "payload");
        } catch (Exception e) {
            Log.e("YandexBannerAdapter", "loadCustomNetworkAd() >>> parse params exception:" + e.getMessage());
        }
        // Banner creation waits for SDK initialization; both outcomes end in a listener call
        // whenever mLoadListener is set.
        YandexInitManager.getInstance().initSDK(context, serverExtra, new MediationInitCallback() {
            @Override
            public void onSuccess() {
                try {
                    createAndLoadBanner(context,serverExtra,localExtras);
                } catch (Throwable throwable) {
                    if (mLoadListener != null) {
                        mLoadListener.onAdLoadError("", "Yandex error: " + throwable.getMessage());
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

    /**
     * Consent is delegated to the manager, which applies it on the main thread and returns true in
     * every case.
     */
    @Override
    public boolean setUserDataConsent(Context context, boolean result, boolean isEEARegion) {
        return YandexInitManager.getInstance().setUserDataConsent(context, result, isEEARegion);
    }

    private void createAndLoadBanner(Context context,Map<String, Object> serverExtra, Map<String, Object> localExtras){
        // Each successful init creates a new view, and getBannerView returns that view from then
        // on.
        bannerView = new BannerAdView(context);
        bannerView.setAdUnitId(adUnitId);
        // The size comes from the serverExtra size code, possibly overridden by localExtras hints;
        // see createBannerAdSize.
        BannerAdSize bannerAdSize = YandexInitManager.getInstance().createBannerAdSize(context, serverExtra, localExtras);
        bannerView.setAdSize(bannerAdSize);
        bannerView.setBannerAdEventListener(new BannerAdEventListener() {
            @Override
            public void onAdLoaded() {
                if (mLoadListener != null) {
                    mLoadListener.onAdCacheLoaded();
                }
            }

            @Override
            public void onAdFailedToLoad(AdRequestError adRequestError) {
                if (mLoadListener != null) {
                    // The numeric error code is turned into a string by concatenation with an
                    // empty string.
                    mLoadListener.onAdLoadError(adRequestError.getCode() + "", adRequestError.getDescription());
                }

            }

            @Override
            public void onAdClicked() {
                if (mImpressionEventListener != null) {
                    mImpressionEventListener.onBannerAdClicked();
                }
            }

            @Override
            public void onLeftApplication() {

            }

            @Override
            public void onReturnedToApplication() {

            }

            @Override
            public void onImpression(ImpressionData impressionData) {
                if (mImpressionEventListener != null) {
                    mImpressionEventListener.onBannerAdShow();
                }
            }
        });

        // Default parameters are always attached; the payload only when it is non-empty.
        final AdRequest adRequest = YandexInitManager.getInstance().buildAdRequest(payload);
        bannerView.loadAd(adRequest);
    }

}
