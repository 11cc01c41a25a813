/*
 * Singleton that owns Yandex Mobile Ads setup for the adapters in this package. initSDK
 * initializes the SDK on the main thread and runs the caller's callback after completion, or at
 * once when already initialized; the adapters call it before every load, and requestBidderToken
 * calls it before fetching a bidder token. The class also keeps a fixed map of default request
 * parameters that is attached to ad requests and bidder-token requests. It also turns banner size
 * codes and local size hints into a BannerAdSize. The initialized flag is the state these calls
 * share.
 */
package com.brilano.sdk.mediation.adapters.yandex;

import android.content.Context;
import android.text.TextUtils;

import com.brilano.sdk.core.api.ATBidRequestInfoListener;
import com.brilano.sdk.core.api.ATInitMediation;
import com.brilano.sdk.core.api.ATSDK;
import com.brilano.sdk.core.api.MediationInitCallback;
import com.yandex.mobile.ads.banner.BannerAdSize;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.common.AdType;
import com.yandex.mobile.ads.common.BidderTokenLoadListener;
import com.yandex.mobile.ads.common.BidderTokenLoader;
import com.yandex.mobile.ads.common.BidderTokenRequestConfiguration;
import com.yandex.mobile.ads.common.InitializationListener;
import com.yandex.mobile.ads.common.MobileAds;

import java.util.HashMap;
import java.util.Map;

/**
 *  聚合初始化逻辑
 */
public class YandexInitManager extends ATInitMediation {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile YandexInitManager instance;
    final String tag = "YandexInitManager";
    /**
     * Set to true only in the SDK's completion callback and read on the main thread to skip
     * re-initialization.
     */
    private volatile boolean initialized = false;
    /**
     * Filled once in the constructor and not modified afterwards in this class; every request
     * built here shares it.
     */
    private final Map<String, String> defaultParams;

    /**
     * Ad-format codes that requestBidderToken maps to the SDK's AdType values in its switch.
     */
    public static final int NATIVE_TYPE = 1;
    public static final int BANNER_TYPE = 2;
    public static final int INTERSTITIAL_TYPE = 3;
    public static final int REWARD_VIDEO_TYPE = 4;
    public static final int SPLASH_TYPE = 5;
    public static YandexInitManager getInstance() {
        if (instance == null) {
            synchronized (YandexInitManager.class) {
                if (instance == null) {
                    instance = new YandexInitManager();
                }
            }
        }
        return instance;
    }

    private YandexInitManager() {
        // The adapter version and the network SDK version entries both hold the mediation SDK's
        // version name.
        defaultParams = new HashMap<>();
        defaultParams.put("adapter_network_name", "topon");
        defaultParams.put("adapter_version", ATSDK.getSDKVersionName());
        defaultParams.put("adapter_network_sdk_version", ATSDK.getSDKVersionName());
    }

    @Override
    public String getAdapterVersion() {
        return "7.15.1.1.0";
    }


    @Override
    public String getNetworkName() {
        return "Yandex";
    }

    @Override
    public String getNetworkSDKClass() {
        return "com.yandex.mobile.ads.common.MobileAds";
    }

    @Override
    public String getNetworkVersion() {
        return MobileAds.getLibraryVersion();
    }


    public void initSDK(Context context, Map<String, Object> serverExtra){
        initSDK(context,serverExtra,null);
    }

    @Override
    public boolean setUserDataConsent(Context context, boolean result, boolean isEEARegion) {
        // Consent is applied asynchronously on the main thread, so the returned true does not mean
        // it has been applied yet.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                MobileAds.setUserConsent(result);
            }
        });
        return true;
    }

    /**
     * 初始化网络SDK
     */
    @Override
    public synchronized void initSDK(Context context, Map<String, Object> serverExtra, MediationInitCallback callback) {
        // All work is posted to the main thread, so callbacks run there and this method can return
        // before initialization finishes.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Once initialized, the callback runs immediately without touching the SDK.
                if (initialized) {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                    return;
                }
                // A Throwable thrown synchronously by initialize is reported through onFail;
                // initialized stays false, so the next call tries again.
                try {
                    MobileAds.enableDebugErrorIndicator(false);
                    MobileAds.initialize(context, new InitializationListener() {
                        @Override
                        public void onInitializationCompleted() {
                            initialized = true;
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        }
                    });

                } catch (Throwable e) {
                    if (callback != null) {
                        callback.onFail("Yandex init fail:" + e.getMessage());
                    }
                }

            }
        });

    }

    void requestBidderToken(final Context context, final Map<String, Object> serverExtra, final Map<String, Object> localExtras, final int adType, final ATBidRequestInfoListener listener) {
        initSDK(context, serverExtra, new MediationInitCallback() {
            @Override
            public void onSuccess() {
                // Codes without a case leave AdType.UNKNOWN; for example, adType 2 selects
                // AdType.BANNER and adType 9 stays UNKNOWN.
                AdType adType1 = AdType.UNKNOWN;
                switch (adType) {
                    case 1:
                        adType1 = AdType.NATIVE;
                        break;
                    case 2:
                        adType1 = AdType.BANNER;
                        break;
                    case 3:
                        adType1 = AdType.INTERSTITIAL;
                        break;
                    case 4:
                        adType1 = AdType.REWARDED;
                        break;
                    case 5:
                        adType1 = AdType.APP_OPEN_AD;
                        break;
                }
                BidderTokenRequestConfiguration.Builder builder = new BidderTokenRequestConfiguration.Builder(adType1);
                if (defaultParams != null) {
                    builder.setParameters(defaultParams);
                }
                BannerAdSize bannerAdSize = null;
                // Only banner requests carry a size, and only when serverExtra is present; the
                // same size is later copied onto the bid info.
                if (adType == YandexInitManager.BANNER_TYPE && serverExtra != null) {
                    bannerAdSize = createBannerAdSize(context, serverExtra, localExtras);
                    builder.setBannerAdSize(bannerAdSize);
                }
                final BannerAdSize finalBannerAdSize = bannerAdSize;
                BidderTokenLoader.loadBidderToken(context, builder.build(), new BidderTokenLoadListener() {
                    @Override
                    public void onBidderTokenLoaded(String s) {
                        // A null or empty token is reported as a failure rather than a success.
                        if (!TextUtils.isEmpty(s)) {
                            YandexBidRequestInfo yandexBidRequestInfo = new YandexBidRequestInfo(serverExtra, s);
                            if (finalBannerAdSize != null) {
                                // The bid info receives the width and height as reported by the
                                // BannerAdSize object.
                                yandexBidRequestInfo.setAdWidthHeight(finalBannerAdSize.getWidth(), finalBannerAdSize.getHeight());
                            }
                            if (listener != null) {
                                listener.onSuccess(yandexBidRequestInfo);
                            }
                        } else {
                            if (listener != null) {
                                listener.onFailed("get bidderToken failed");
                            }
                        }
                    }

                    @Override
                    public void onBidderTokenFailedToLoad(String s) {
                        if (listener != null) {
                            listener.onFailed(s);
                        }
                    }
                });
            }

            @Override
            public void onFail(String error) {
                if (listener != null) {
                    listener.onFailed(error);
                }
            }
        });
    }




    /**
     * 在实现加载接口时在AdRequest保留默认值
     * Keep the default values newRequest AdRequest when implementing the loading interface
     */
    AdRequest buildAdRequest(final String payload) {
        // Both branches attach the default parameters; bidding data is added only when the payload
        // is non-empty.
        return TextUtils.isEmpty(payload)
                ? new AdRequest.Builder().setParameters(defaultParams).build()
                : new AdRequest.Builder().setParameters(defaultParams).setBiddingData(payload).build();
    }

    /**
     * 在实现加载接口时在AdRequest保留默认值
     * Keep the default values newRequest AdRequest when implementing the loading interface
     */
    AdRequestConfiguration buildAdRequestConfiguration(String adUnitId, String payload) {
        // Same rule as buildAdRequest, but for the configuration object that takes the unit id
        // directly.
        AdRequestConfiguration.Builder builder = new AdRequestConfiguration.Builder(adUnitId);
        if (defaultParams != null) {
            builder.setParameters(defaultParams);
        }
        if (!TextUtils.isEmpty(payload)) {
            builder.setBiddingData(payload);
        }
        return builder.build();
    }

    /**
     * 添加参数到请求广告的AdRequest pram中
     * add pram to AdRequest
     *
     * @param params AdRequest的pram
     */
    void addDefaultParameters(Map<String, String> params) {
        // putAll lets entries from defaultParams replace any entries in params with the same key.
        if (params != null && defaultParams.size() > 0) {
            params.putAll(defaultParams);
        }
    }

    protected BannerAdSize createBannerAdSize(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtras) {
        BannerAdSize bannerAdSize = null;

        // A missing size yields the empty string, which falls to the default branch.
        String size = ATInitMediation.getStringFromMap(serverExtra, "size", "");
        switch (size) {
            case "1":
                bannerAdSize = BannerAdSize.inlineSize(context, 240, 400);
                break;
            case "2":
                bannerAdSize = BannerAdSize.inlineSize(context, 320, 250);
                break;
            case "3":
                bannerAdSize = BannerAdSize.inlineSize(context, 300, 300);
                break;
            case "4":
                bannerAdSize = BannerAdSize.inlineSize(context, 320, 100);
                break;
            case "5":
                bannerAdSize = BannerAdSize.inlineSize(context, 320, 50);
                break;
            case "6":
                bannerAdSize = BannerAdSize.inlineSize(context, 400, 240);
                break;
            case "7":
                bannerAdSize = BannerAdSize.inlineSize(context, 728, 90);
                break;
            // Unknown codes share code 8's branch, a sticky size from the screen width; the pixel
            // width passes through dpToPx, which divides by density, so 1080 pixels at density 3.0
            // gives 360.
            default:
            case "8":
                int width = context.getResources()
                        .getDisplayMetrics()
                        .widthPixels;
                bannerAdSize = BannerAdSize.stickySize(context
                        , dpToPx(context, width));
                break;
        }

        /**
         * 以下根据具体广告位进行调整
         * Adjust according to specific ad slots
         */
        if (localExtras != null) {
            // Local hints override the server size code: a positive banner_sticky_width wins;
            // otherwise key_width and key_height are used only when both are positive.
            int banner_sticky_width = ATInitMediation.getIntFromMap(localExtras, "banner_sticky_width", -1);
            if (banner_sticky_width > 0){
                bannerAdSize = BannerAdSize.stickySize(context, dpToPx(context,banner_sticky_width));
            } else {
                int key_width = ATInitMediation.getIntFromMap(localExtras, "key_width", -1);
                int key_height = ATInitMediation.getIntFromMap(localExtras, "key_height", -1);
                if (key_width > 0 && key_height > 0) {
                    // For example, key_width 320 and key_height 50 at density 2.0 give an inline
                    // size of 160 by 25.
                    bannerAdSize = BannerAdSize.inlineSize(context, dpToPx(context,key_width), dpToPx(context,key_height));
                }
            }
        }

        return bannerAdSize;
    }

    private static int dpToPx(Context context, float dp) {
        // A non-positive density is treated as 1.0 so the division stays defined; adding 0.5
        // before the int cast rounds to nearest, so 50 at density 3.0 gives 16.67 and then 17.
        float density = context.getResources().getDisplayMetrics().density;
        if (density <= 0) {
            density = 1.0f;
        }
        return (int) (dp / density + 0.5f);
    }

    @Override
    public int getAdapterBridgeVersion() {
        return 1;
    }

}
