/*
 * Under Robolectric, tests that three ad adapters place a web view and relay callbacks to a
 * listener. Calls logs each callback as its letter, and an error as "[code description]", all in
 * one string. A test's expected log therefore fixes both which listener methods were reached and
 * in what order.
 */
package com.millennialmedia.internal.a;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdAdaptersTest {

    /** Adapter listener that logs each call by its letter. */
    static class Calls implements e, k {
        final StringBuilder log = new StringBuilder();
        @Override public void a() { log.append('a'); }
        @Override public void a(com.millennialmedia.aa error) {
            log.append('[').append(error.getErrorCode()).append(' ').append(error.getDescription()).append(']');
        }
        @Override public void b() { log.append('b'); }
        @Override public void c() { log.append('c'); }
        @Override public void d() { log.append('d'); }
        @Override public void e() { log.append('e'); }
        @Override public void f() { log.append('f'); }
        @Override public void g() { log.append('g'); }
        @Override public void h() { log.append('h'); }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    private final Calls calls = new Calls();

    /**
     * Sets the markup on field a, passes the context and listener, then places the adapter in a
     * new layout. It expects the first child to be a WebView of exactly width by height, centred
     * in its parent (RelativeLayout.TRUE), and loaded with that markup through
     * loadDataWithBaseURL.
     */
    private void assertCentred(d adapter, int width, int height) {
        RelativeLayout layout = new RelativeLayout(context);
        adapter.a = "<p>ad</p>";
        adapter.a(context, calls);
        adapter.a(layout, width, height);
        WebView view = (WebView) layout.getChildAt(0);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        assertEquals(width, params.width);
        assertEquals(height, params.height);
        assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.CENTER_IN_PARENT]);
        assertEquals("<p>ad</p>", shadowOf(view).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void inlineAdapterPlacesViewAndMapsCallbacks() {
        f adapter = new f();
        assertCentred(adapter, 320, 50);
        g callback = new g(adapter);
        callback.a(); callback.b(); callback.c(); callback.d();
        callback.e(); callback.f(); callback.g(); callback.h();
        // Eight calls a through h leave "abcdghef": the first four keep their letters, e and f
        // arrive as g and h, and g and h arrive as e and f.
        assertEquals("abcdghef", calls.log.toString());
    }

    @Test
    public void webAdapterPlacesViewAndMapsCallbacks() {
        h adapter = new h();
        assertCentred(adapter, 300, 250);
        adapter.f.a(); adapter.f.b(); adapter.f.c(); adapter.f.d(); adapter.f.e(); adapter.f.f();
        // Six calls a through f leave "abcdgh": e and f arrive as g and h.
        assertEquals("abcdgh", calls.log.toString());
    }

    @Test
    public void interstitialCallbacksReportStartFailureAsCode7() {
        n adapter = new n();
        // The listener goes directly into field d, because this test skips the placing step that
        // the other two use.
        adapter.d = calls;
        adapter.e.a(); adapter.e.b(); adapter.e.c(); adapter.e.d(); adapter.e.e(); adapter.e.f();
        // Six calls leave five entries: a, b, then an error with code 7 and its description, then
        // c and d.
        assertEquals("ab[7 Unable to start interstitial activity]cd", calls.log.toString());
    }
}
