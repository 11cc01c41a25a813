/*
 * Runs the consent decision on the TaskExecutor thread that ConsentManager.requestConsent hands it
 * to. If stored consent params exist, it reports a skip at once and, when UMP is present, also
 * refreshes UMP in the background through StoredConsentCallback. Otherwise it asks UMP through
 * ConsentFormListener, or falls back to the region check when UMP is absent. Every outcome goes
 * through ConsentManager.notifyDismiss, and DismissNotifier lets only the first one that runs
 * reach this listener.
 */
package com.velvatra.core.consent;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

/**
 * 同意流程的执行体，决定复用已存储的决策还是重新发起 UMP 表单。
 */
public class ConsentFlowTask implements Runnable {
    public final ConsentManager manager;
    public final Context context;
    public final boolean umpAvailable;
    public final Activity activity;
    public final DismissListener listener;

    public ConsentFlowTask(ConsentManager manager, Context context, boolean umpAvailable, Activity activity, DismissListener listener) {
        this.manager = manager;
        this.context = context;
        this.umpAvailable = umpAvailable;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void run() {
        String storedParams = ConsentStore.getInstance(context).getStoredParams();
        if (!TextUtils.isEmpty(storedParams)) {
            if (umpAvailable) {
                UmpConsentHelper.getInstance(context).requestConsent(activity, new StoredConsentCallback(this));
            }

            // The skip is reported without waiting for the UMP refresh started above, so any later
            // result for this listener is dropped by DismissNotifier's hash check.
            manager.notifyDismiss(listener, "", manager.CODE_SKIPPED);
            return;
        }

        if (umpAvailable) {
            UmpConsentHelper.getInstance(context).requestConsent(activity, new ConsentFormListener(this));

            // UMP's consent info update is asynchronous, so this reads the status UMP already
            // held. When it is true, the listener gets CODE_CAN_REQUEST, and the later
            // ConsentFormListener result is deduplicated away.
            if (UmpConsentHelper.getInstance(context).canRequestAds()) {
                manager.log("UMP canRequestAd:true");
                manager.notifyDismiss(listener, "", manager.CODE_CAN_REQUEST);
            }

        } else {
            // Without UMP, the outcome depends only on the detected region.
            manager.checkRegionAndNotify(ConsentFlowTask.this.context, ConsentFlowTask.this.listener);
        }
    }


}
