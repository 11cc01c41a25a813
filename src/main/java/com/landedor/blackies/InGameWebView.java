/*
 * Shows a URL in a full-size WebView inside a dialog and routes the page's navigations. blackies:
 * links close or reload the dialog, links under the help path stay in the view, and every other
 * link goes to an external app. The dialog and view are kept in static fields so that close and
 * handleNavigation can reach the open instance. Those fields are set on the UI thread in show, which
 * first dismisses a dialog that is still open, and cleared by the dismiss listener.
 */
package com.landedor.blackies;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

public final class InGameWebView {
    /**
     * Set in show and cleared when the dialog is dismissed, so null means no dialog is currently
     * open.
     */
    public static Dialog dialog;
    public static WebView webView;

    public static void show(Activity host, String url) {
        if (host == null || url == null || url.length() == 0) return;
        host.runOnUiThread(() -> {
            if (dialog != null) dialog.dismiss();
            dialog = new Dialog(host);
            dialog.setContentView(R.layout.dialog_in_game_webview);
            FrameLayout webContainer = dialog.findViewById(R.id.webview_container);
            webView = new WebView(host);
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setMediaPlaybackRequiresUserGesture(true);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
                    return handleNavigation(host, request.getUrl(), url);
                }
            });
            webContainer.addView(webView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            WebView shownView = webView;
            dialog.setOnDismissListener(d -> {
                webContainer.removeAllViews();
                shownView.destroy();
                // a dialog replaced by a later show leaves the newer one's fields alone
                if (d != dialog) return;
                webView = null;
                dialog = null;
            });
            dialog.show();
            webView.loadUrl(url);
        });
    }

    public static void close(Activity host) {
        if (host == null) return;
        host.runOnUiThread(() -> {
            if (dialog != null) dialog.dismiss();
        });
    }

    /**
     * Returning true cancels the WebView's own load and false lets it proceed; a null uri is
     * cancelled.
     */
    public static boolean handleNavigation(Activity host, Uri uri, String url) {
        if (uri == null) return true;
        if ("blackies".equalsIgnoreCase(uri.getScheme())) {
            if ("close".equalsIgnoreCase(uri.getHost())) {
                if (dialog != null) dialog.dismiss();
                return true;
            }
            // retry reloads the url originally passed to show, not the current page; any other
            // blackies host is swallowed without action.
            if ("retry".equalsIgnoreCase(uri.getHost())) {
                if (webView != null) webView.loadUrl(url);
                return true;
            }
            return true;
        }
        String scheme = uri.getScheme();
        String uriHost = uri.getHost();
        String path = uri.getPath();
        // help pages load inside the web view, other links go to an external app
        if ("https".equalsIgnoreCase(scheme)
                && "studio.example".equalsIgnoreCase(uriHost)
                && path != null
                && (path.equals("/Pages/cuties_faq") || path.startsWith("/Pages/cuties_faq/"))) {
            // Both the exact path and anything below it match, so /Pages/cuties_faq/intro stays in
            // the view while /Pages/cuties_faqs goes out.
            return false;
        }
        // If no app can handle the link it is dropped, but the load is still cancelled so the page
        // stays where it is.
        try {
            host.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException ignored) {
        }
        return true;
    }
}
