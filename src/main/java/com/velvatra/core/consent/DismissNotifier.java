/*
 * Delivers one DismissReason to a listener on whatever thread SdkController.post runs it, first
 * recording the listener's hashCode in the manager's shared list. A null listener is ignored.
 */
package com.velvatra.core.consent;

/**
 * 向监听者投递 DismissReason，按 hashCode 去重避免重复触发。
 */
public class DismissNotifier implements Runnable {
    public final ConsentManager manager;
    public final DismissListener listener;
    public final String message;
    public final int code;

    public DismissNotifier(ConsentManager manager, DismissListener listener, String message, int code) {
        this.manager = manager;
        this.listener = listener;
        this.message = message;
        this.code = code;
    }

    @Override
    public void run() {
        if (listener != null) {
            // Deduplication is by hashCode, so two distinct listeners with equal hash codes also
            // suppress each other.
            if (manager.dismissedListeners.contains(listener.hashCode())) {
                return;
            }
            // The hash is recorded before onDismiss, so a notification triggered from inside the
            // callback is also dropped.
            manager.dismissedListeners.add(listener.hashCode());
            listener.onDismiss(new DismissListener.DismissReason(message, code));
        }
    }
}
