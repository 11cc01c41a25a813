/*
 * Entry point of the consent flow and holder of its shared state. requestConsent posts CODE_UNSET
 * for CN builds and for a null activity. It then probes whether the UMP library can load and hands
 * the work to ConsentFlowTask on the TaskExecutor. Every outcome path ends in a DismissNotifier
 * posted through SdkController. dismissedListeners records listener hashes so each listener is
 * told at most once for the manager's lifetime.
 */
package com.velvatra.core.consent;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.velvatra.core.api.VELVATRA;
import com.velvatra.core.controller.SdkController;
import com.velvatra.core.region.RegionDetector;
import com.velvatra.core.thread.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK 统一的 GDPR 合规入口：处理 UMP 同意、区域判断以及同意结果落地。
 */
public class ConsentManager {
    public static final String LOG_TAG = "velvatra_ump";

    /**
     * volatile is required for the double-checked locking below, so another thread never sees a
     * partly constructed instance.
     */
    public volatile static ConsentManager instance;

    /**
     * The codes are instance fields, not static, so callers read them through the manager, e.g.
     * manager.CODE_SKIPPED.
     */
    public final int CODE_UNSET = -1;
    public final int CODE_START = 100;
    public final int CODE_SKIPPED = 101;
    public final int CODE_REGION_EXCLUDED = 102;
    public final int CODE_CONSENT_DENIED = 103;
    public final int CODE_CAN_REQUEST = 104;
    public final int CODE_CONSENT_GRANTED = 105;
    public final int CODE_CONSENT_FAILED_OK = 106;

    public String statusMessage = "";
    public String detailMessage = "";
    public String errorMessage = "";
    public boolean ready = false;

    /**
     * Hash codes of listeners already notified. Nothing in this class removes entries, so a
     * recorded listener is not called again even on a second requestConsent.
     */
    public List<Integer> dismissedListeners = new ArrayList<>();


    /**
     * 懒加载单例 ConsentManager。
     */
    public static ConsentManager getInstance() {
        if (instance == null) {
            synchronized (ConsentManager.class) {
                if (instance == null) {
                    instance = new ConsentManager();
                }
            }
        }

        return instance;
    }

    public synchronized boolean isReady() {
        return ready;
    }


    /**
     * 请求用户同意，结合 UMP 与区域判定结果导出 DismissReason。
     */
    public void requestConsent(Activity activity, final DismissListener listener) {
        if (SdkController.getInstance().isCnSdk()) {
            SdkController.getInstance().post(new DismissNotifier(this, listener, "is cn sdk!", CODE_UNSET));
            return;
        }
        if (activity == null) {
            if (SdkController.getInstance().isDebugMode()) {
                log("showGDPRConsentDialog fail:activity is null!");
            }
            SdkController.getInstance().post(new DismissNotifier(this, listener, "activity is null!", CODE_UNSET));
            return;
        }

        // The application context is used for singletons and background work; the activity itself
        // is still passed on for showing the form.
        final Context context = activity.getApplicationContext();
        boolean hasUmp = false;
        // Creating the helper touches UMP classes. If the library is absent, loading fails with an
        // Error such as NoClassDefFoundError, which is why Throwable is caught and hasUmp stays
        // false.
        try {
            UmpConsentHelper.getInstance(context);
            hasUmp = true;
        } catch (Throwable ignored) {
        }

        if (SdkController.getInstance().isDebugMode()) {
            log("Has UMP SDK:" + hasUmp);
        }

        TaskExecutor.getInstance().execute(new ConsentFlowTask(this, context, hasUmp, activity, listener));
    }


    /**
     * 根据区域判定结果导出 SKIPPED 或 REGION_EXCLUDED 状态。
     */
    public void checkRegionAndNotify(Context context, DismissListener listener) {
        // A region value of exactly 2 gives REGION_EXCLUDED; any other value gives SKIPPED.
        if (RegionDetector.getInstance(context).getRegion() != 2) {
            SdkController.getInstance().post(new DismissNotifier(this, listener, "", CODE_SKIPPED));
        } else {
            SdkController.getInstance().post(new DismissNotifier(this, listener, "", CODE_REGION_EXCLUDED));
        }
    }


    public final void notifyDismiss(DismissListener listener, String message, int code) {
        SdkController.getInstance().post(new DismissNotifier(this, listener, message, code));
    }


    /**
     * 判断字符串第 index 位（从 1 开始）是否为 '1'，越界或异常时返回 false。
     */
    public final boolean isFlagSet(String purpose, int index) {
        // Example: purpose "0101" with index 2 checks charAt(1), which is '1', so it returns true;
        // index 0 or 5 fails the bounds check before charAt and returns false.
        if (TextUtils.isEmpty(purpose)) {
            return false;
        }

        try {
            return (index > 0 && purpose.length() >= index) && (purpose.charAt(index - 1) == '1');
        } catch (Throwable ignored) {
        }

        return false;
    }


    /**
     * 根据已存储的同意参数是否包含 "1" 更新 SDK 的同意标记。
     */
    public final void applyStoredParams(Context context) {
        // A '1' anywhere counts as consent: "0001" sets true and "0000" sets false. A null string
        // leaves the current flag unchanged.
        String curParams = ConsentStore.getInstance(context).getCurrentParams();
        if (curParams != null) {
            if (curParams.contains("1")) {
                SdkController.getInstance().setGdprConsent(context, true);
            } else {
                SdkController.getInstance().setGdprConsent(context, false);
            }
        }
    }

    public final void log(String message) {
        // Output depends only on VELVATRA.isLogDebug(), separately from the SdkController debug
        // mode that guards some call sites.
        if (VELVATRA.isLogDebug()) {
            Log.d(LOG_TAG, message);
        }
    }
}
