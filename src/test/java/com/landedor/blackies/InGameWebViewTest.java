/*
 * Tests InGameWebView's static dialog and web view and its navigation decision under Robolectric,
 * with a fresh Activity as host in each test. handleNavigation returns true when the load is
 * cancelled, because a blackies link was handled, an external app was started or the link was
 * dropped, and false when the page stays in the view. The dialog and webView fields are static and
 * shared, so tearDown clears them. After close, the tests run the main looper's queued work before
 * checking the cleared fields.
 */
package com.landedor.blackies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class InGameWebViewTest {
    private static final String START = "https://studio.example/play";

    private Activity host;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Without this reset, a dialog or web view from one test would still be there for the
        // next.
        InGameWebView.dialog = null;
        InGameWebView.webView = null;
    }

    private boolean navigate(String link) {
        // Every navigation here is judged against START, the URL that a retry is expected to
        // reload.
        return InGameWebView.handleNavigation(host, Uri.parse(link), START);
    }

    @Test
    public void showOpensTheUrlInADialog() {
        InGameWebView.show(host, START);

        assertTrue(InGameWebView.dialog.isShowing());
        // show is expected to place the web view as the first child of the layout's container.
        FrameLayout container = InGameWebView.dialog.findViewById(R.id.webview_container);
        assertSame(InGameWebView.webView, container.getChildAt(0));
        assertEquals(START, shadowOf(InGameWebView.webView).getLastLoadedUrl());
    }

    @Test
    public void showWithoutHostOrUrlOpensNothing() {
        // A null host, a null URL and an empty URL are each expected to open nothing and leave
        // both fields null.
        InGameWebView.show(null, START);
        InGameWebView.show(host, null);
        InGameWebView.show(host, "");

        assertNull(InGameWebView.dialog);
        assertNull(InGameWebView.webView);
    }

    @Test
    public void closeDismissesAndClearsTheFields() {
        InGameWebView.show(host, START);
        Dialog shown = InGameWebView.dialog;

        InGameWebView.close(host);
        // Runs queued main-thread work, so the dismissal has taken effect before the fields are
        // checked.
        ShadowLooper.idleMainLooper();

        assertFalse(shown.isShowing());
        assertNull(InGameWebView.dialog);
        assertNull(InGameWebView.webView);
    }

    @Test
    public void showAgainReplacesTheOpenDialogAndCloseStillReachesTheNewOne() {
        InGameWebView.show(host, START);
        Dialog first = InGameWebView.dialog;

        // A second show comes before any close. The first dialog must be dismissed while the new
        // dialog and view stay set and the view is not destroyed, so clearing up the old dialog
        // must not touch the new fields.
        InGameWebView.show(host, "https://studio.example/news");
        Dialog second = InGameWebView.dialog;
        WebView secondView = InGameWebView.webView;
        ShadowLooper.idleMainLooper();

        assertFalse(first.isShowing());
        assertSame(second, InGameWebView.dialog);
        assertSame(secondView, InGameWebView.webView);
        assertFalse(shadowOf(secondView).wasDestroyCalled());

        InGameWebView.close(host);
        ShadowLooper.idleMainLooper();
        assertFalse(second.isShowing());
        assertNull(InGameWebView.dialog);
    }

    @Test
    public void pageNavigationsGoThroughTheWebViewClient() {
        InGameWebView.show(host, START);
        WebView webView = InGameWebView.webView;

        // Goes through the client the web view was given, which shows that show wires page loads
        // to the same decision as handleNavigation.
        boolean cancelled = shadowOf(webView).getWebViewClient()
                .shouldOverrideUrlLoading(webView, request(Uri.parse("blackies://close")));
        ShadowLooper.idleMainLooper();

        assertTrue(cancelled);
        assertNull(InGameWebView.dialog);
    }

    @Test
    public void retryReloadsTheUrlGivenToShowAndOtherBlackiesHostsAreSwallowed() {
        InGameWebView.show(host, START);
        // Loading another page first means a last loaded URL of START afterwards proves a reload,
        // not an unchanged value.
        InGameWebView.webView.loadUrl("https://studio.example/Pages/cuties_faq");

        assertTrue(navigate("blackies://retry"));
        assertEquals(START, shadowOf(InGameWebView.webView).getLastLoadedUrl());

        InGameWebView.webView.loadUrl("https://studio.example/Pages/cuties_faq");
        // A blackies host other than retry or close is expected to be cancelled with no reload,
        // the dialog left open and no activity started.
        assertTrue(navigate("blackies://shop"));
        assertEquals("https://studio.example/Pages/cuties_faq", shadowOf(InGameWebView.webView).getLastLoadedUrl());
        assertTrue(InGameWebView.dialog.isShowing());
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void helpPagesStayInTheView() {
        // Both the help path itself and a path beneath it stay in the view.
        assertFalse(navigate("https://studio.example/Pages/cuties_faq"));
        assertFalse(navigate("https://studio.example/Pages/cuties_faq/intro"));
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void otherLinksGoToAnExternalApp() {
        // cuties_faqs shares the help path's prefix but is neither that path nor below it, and the
        // http link differs only in scheme, so both are expected to open as ACTION_VIEW with the
        // link as data.
        for (String link : new String[]{"https://studio.example/Pages/cuties_faqs", "http://studio.example/Pages/cuties_faq"}) {
            assertTrue(navigate(link));
            Intent started = shadowOf(host).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, started.getAction());
            assertEquals(Uri.parse(link), started.getData());
        }
    }

    @Test
    public void aLinkNoAppHandlesIsDroppedAndStillCancelled() {
        // With checkActivities on, Robolectric starts an activity only if something resolves the
        // intent, so this link has no handler, yet it is still reported as cancelled.
        shadowOf(host.getApplication()).checkActivities(true);

        assertTrue(navigate("https://example.org/news"));
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void aNullUriIsCancelled() {
        assertTrue(InGameWebView.handleNavigation(host, null, START));
    }

    /**
     * Only getUrl carries the link; the other members describe a plain main-frame GET with a user
     * gesture.
     */
    private static WebResourceRequest request(Uri uri) {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return uri;
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return true;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Map.of();
            }
        };
    }
}
