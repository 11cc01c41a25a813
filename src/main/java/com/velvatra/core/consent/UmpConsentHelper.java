/*
 * Wraps UMP's ConsentInformation in a process-wide singleton and reduces its outcomes to two
 * callbacks. requestConsent builds request parameters, forcing EEA geography for a configured test
 * device, and refreshes consent info. It then reports that no form was needed, shows the form and
 * reports its dismissal, or reports an error string. canRequestAds reads the same
 * ConsentInformation, so it reflects the latest refresh.
 */
package com.velvatra.core.consent;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.velvatra.core.api.MCDebuggerConfig;
import com.velvatra.core.controller.SdkController;

/**
 * UMP consent helper
 * <p>
 * 使用 google UMP SDK 根据不同地区进行
 * UMP（User Messaging Platform）合规弹窗，并且根据用户的选择对应回调
 */
public class UmpConsentHelper {

    /**
     * onResult(true) means the form loaded, was shown and was dismissed without error.
     * onResult(false) means a form exists but consent was not REQUIRED, so none was shown.
     */
    public interface UmpConsentCallback {
        void onResult(boolean isRealTimeDialogDismiss);

        void onError(String errorMessage);
    }


    public volatile static UmpConsentHelper instance;

    public final ConsentInformation consentInfo;

    /**
     * ConsentInformation is obtained once, from the context of the first getInstance call;
     * contexts passed later are ignored.
     */
    public UmpConsentHelper(Context context) {
        consentInfo = UserMessagingPlatform.getConsentInformation(context);
    }


    public static UmpConsentHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (UmpConsentHelper.class) {
                if (instance == null) {
                    instance = new UmpConsentHelper(context);
                }
            }
        }

        return instance;
    }


    /**
     * 更新 UMP 同意信息，需要时展示同意表单，并通过回调返回结果。
     */
    public void requestConsent(Activity activity, final UmpConsentCallback callback) {
        final Context applicationContext = activity.getApplicationContext();
        ConsentRequestParameters request;
        MCDebuggerConfig config = SdkController.getInstance().getDebuggerConfig();
        // A non-empty test device id makes UMP treat that device as being in the EEA, so the form
        // flow can be exercised elsewhere.
        if (config != null && !TextUtils.isEmpty(config.getUMPTestDeviceId())) {
            ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(applicationContext)
                    .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                    .addTestDeviceHashedId(config.getUMPTestDeviceId())
                    .build();

            request = new ConsentRequestParameters.Builder()
                    .setConsentDebugSettings(debugSettings)
                    .build();
        } else {
            request = new ConsentRequestParameters.Builder().build();
        }

        consentInfo.requestConsentInfoUpdate(
                activity, request, new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        // When no form is available, this reports "failed to load form" even if
                        // consent is not required; callers then fall back to canRequestAds and the
                        // region check.
                        if (consentInfo.isConsentFormAvailable()) {
                            if (consentInfo.getConsentStatus() != ConsentInformation.ConsentStatus.REQUIRED) {
                                callback.onResult(false);
                            } else {
                                // This is reached only when the status is REQUIRED. On a normal
                                // close, the dismiss listener receives a null FormError.
                                UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, new ConsentForm.OnConsentFormDismissedListener() {
                                    @Override
                                    public void onConsentFormDismissed(FormError formError) {
                                        if (formError != null) {
                                            callback.onError("UMP Consent failed to show form.");
                                        } else {
                                            callback.onResult(true);
                                        }
                                    }
                                });
                            }
                        } else {
                            callback.onError("UMP Consent failed to load form.");
                        }

                    }
                }, new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError formError) {
                        // Only this failure path checks callback for null; the success path calls
                        // it directly, so callers pass a non-null callback.
                        if (callback != null) {
                            if (formError != null) {
                                // Example: error code 2 with message "x" yields "UMP Consent
                                // InfoUpdateFailure,error:2,x"; a null message leaves the tail
                                // after the comma empty.
                                callback.onError("UMP Consent InfoUpdateFailure,error:" + formError.getErrorCode() + "," + (formError.getMessage() != null ? formError.getMessage() : ""));
                            } else {
                                callback.onError("UMP Consent InfoUpdateFailure");
                            }
                        }
                    }
                }
        );

    }

    public boolean canRequestAds() {
        return consentInfo.canRequestAds();
    }


}
