/*
 * Supplies the ANR endpoint and app identity strings from the current app's SdkConfig, looked up
 * through SdkController on every call. The getters prefer the remote value and fall back to a
 * value from SdkConstants.Defaults when the config is absent. Most of them also fall back, through
 * firstNonEmpty, when the remote string is empty. The ANR endpoint is built from the remote host
 * by buildAnrUrl.
 */
package com.velvatra.core.cache;

import android.text.TextUtils;

import com.velvatra.core.config.SdkConfig;
import com.velvatra.core.config.SdkConfigManager;
import com.velvatra.core.constant.SdkConstants;
import com.velvatra.core.controller.SdkController;

/**
 * Provides dynamic ANR monitoring URL information extracted from remote configuration.
 * Falls back to local default values when fields are missing.
 */
public class AnrUrlProvider {

    /**
     * Single instance with no fields, created by getInstance under double-checked locking.
     */
    public static volatile AnrUrlProvider instance;

    public static AnrUrlProvider getInstance() {
        if (instance == null) {
            synchronized (AnrUrlProvider.class) {
                if (instance == null) {
                    instance = new AnrUrlProvider();
                }
            }
        }
        return instance;
    }

    /**
     * Without a config or with an empty host, the default URL is returned; otherwise the endpoint
     * path is appended to the remote host.
     */
    public String getAnrUrl() {
        SdkConfig remoteConfig =
                SdkConfigManager.getInstance(SdkController.getInstance().getContext()).getConfig(SdkController.getInstance().getAppId());

        String fallback = ((SdkConstants.Defaults) null).anrUrl;

        if (remoteConfig != null) {
            String remoteHost = remoteConfig.getAnrHost();
            if (!TextUtils.isEmpty(remoteHost)) {

                return buildAnrUrl(remoteHost);

            }
        }

        return fallback;
    }

    public final boolean isEnabled() {
        // Always returns false.
        return false;
    }

    public String getAppKey() {
        SdkConfig remoteConfig =
                SdkConfigManager.getInstance(SdkController.getInstance().getContext()).getConfig(SdkController.getInstance().getAppId());

        String fallback = ((SdkConstants.Defaults) null).appKey;

        if (remoteConfig != null) {
            String remoteAppKey = remoteConfig.getAppKey();
            return firstNonEmpty(remoteAppKey, fallback);
        } else {
            return fallback;
        }
    }

    public String getSdkVersion() {
        SdkConfig remoteConfig =
                SdkConfigManager.getInstance(SdkController.getInstance().getContext()).getConfig(SdkController.getInstance().getAppId());

        String fallback = ((SdkConstants.Defaults) null).sdkVersion;

        if (remoteConfig != null) {
            String remoteSdkVersion = remoteConfig.getSdkVersion();
            return firstNonEmpty(remoteSdkVersion, fallback);
        } else {
            return fallback;
        }
    }

    /**
     * Unlike the other getters, the remote device id is returned as given, without an empty check;
     * only a missing config yields an empty string.
     */
    public String getDeviceId() {
        SdkConfig remoteConfig =
                SdkConfigManager.getInstance(SdkController.getInstance().getContext()).getConfig(SdkController.getInstance().getAppId());

        String fallback = "";
        if (remoteConfig != null) {
            String remoteDeviceID = remoteConfig.getDeviceId();
            return remoteDeviceID;
        } else {
            return fallback;
        }

    }

    public String getBundleId() {
        SdkConfig remoteConfig =
                SdkConfigManager.getInstance(SdkController.getInstance().getContext()).getConfig(SdkController.getInstance().getAppId());

        String fallback = ((SdkConstants.Defaults) null).bundleId;

        if (remoteConfig != null) {
            String remoteBle = remoteConfig.getBundleId();
            return firstNonEmpty(remoteBle, fallback);
        } else {
            return fallback;
        }
    }

    public final String firstNonEmpty(String value, String fallback) {
        // A null or empty value, per TextUtils.isEmpty, selects the fallback.
        return TextUtils.isEmpty(value) ? fallback : value;
    }

    public final String buildAnrUrl(String host) {
        if (host.startsWith("http")) {
            return host + "/v2/open/mmed_anr";
        }
        return "https://" + host + "/v2/open/mmed_anr";
    }

    public final String selectValue(String remoteValue, String fallbackValue) {
        return remoteValue;
    }
}
