/*
 * Turns UMP callback results into dismiss codes, reading the manager, context and listener from
 * the ConsentFlowTask that created it. A form that was shown and closed first applies the stored
 * params to the SDK's GDPR flag. Errors fall back to canRequestAds and then to the region check.
 */
package com.velvatra.core.consent;

import com.velvatra.core.controller.SdkController;

/**
 * UMP 表单回调：根据同意结果更新 SDK 同意标记或回退到区域判定。
 */
public class ConsentFormListener implements UmpConsentHelper.UmpConsentCallback {
    public final ConsentFlowTask flowTask;

    public ConsentFormListener(ConsentFlowTask flowTask) {
        this.flowTask = flowTask;
    }

    @Override
    public void onResult(boolean isRealTimeDialogDismiss) {
        if (SdkController.getInstance().isDebugMode()) {
            flowTask.manager.log("UMP onConsentSuccess isRealTimeDialogDismiss:" + isRealTimeDialogDismiss);
        }
        if (isRealTimeDialogDismiss) {
            // Stored params are applied only after a form was actually shown and dismissed; a
            // false result leaves the SDK flag as it was.
            flowTask.manager.applyStoredParams(flowTask.context);
        }
        flowTask.manager.notifyDismiss(flowTask.listener, "", isRealTimeDialogDismiss ? flowTask.manager.CODE_CONSENT_GRANTED : flowTask.manager.CODE_CONSENT_DENIED);
    }

    @Override
    public void onError(String errorMessage) {
        if (SdkController.getInstance().isDebugMode()) {
            flowTask.manager.log("UMP onConsentFail:" + errorMessage);
        }
        // Even when the form failed, UMP may already allow ad requests from an earlier status.
        // Otherwise the region decides between SKIPPED and REGION_EXCLUDED.
        if (UmpConsentHelper.getInstance(flowTask.context).canRequestAds()) {
            flowTask.manager.log("UMP canRequestAd:true after onConsentFail");
            flowTask.manager.notifyDismiss(flowTask.listener, "", flowTask.manager.CODE_CONSENT_FAILED_OK);
        } else {
            flowTask.manager.checkRegionAndNotify(flowTask.context, flowTask.listener);
        }
    }


}
