/*
 * Under Robolectric, tests that calls made through the object b.a builds around a Delegate reach
 * that delegate with their arguments intact. Each Delegate method answers an f built from a string
 * that names the call and its values. Comparing the unwrapped string therefore checks both which
 * method was reached and what it received, including nulls. A null binder yields null. Before an
 * interface is attached the result is a c; after attachInterface with the camera-update
 * descriptor, the delegate itself comes back.
 */
package com.google.android.gms.maps.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.IBinder;

import com.google.android.gms.a.e;
import com.google.android.gms.a.f;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraUpdateBinderTest {

    /** The host's part: each call answers a wrapper naming the call and what it received. */
    static class Delegate extends b {
        /**
         * The delegate is its own binder.
         */
        @Override public IBinder asBinder() { return this; }
        @Override public e a() { return new f("zoomIn"); }
        @Override public e b() { return new f("zoomOut"); }
        @Override public e a(float x, float y) { return new f("scroll " + x + " " + y); }
        @Override public e a(float zoom) { return new f("zoomTo " + zoom); }
        @Override public e b(float zoom) { return new f("zoomBy " + zoom); }
        @Override public e a(float amount, int x, int y) { return new f("zoomBy " + amount + " at " + x + "," + y); }
        @Override public e a(CameraPosition p) {
            // A null position gets a null answer, which the proxy call is expected to return as
            // null.
            return p == null ? null : new f("position " + s(p.target) + " " + p.zoom + " " + p.tilt + " " + p.bearing);
        }
        @Override public e a(LatLng l) { return new f("latLng " + s(l)); }
        @Override public e a(LatLng l, float zoom) { return new f("latLngZoom " + s(l) + " " + zoom); }
        @Override public e a(LatLngBounds b, int padding) { return new f("bounds " + s(b) + " " + padding); }
        @Override public e a(LatLngBounds b, int w, int h, int padding) {
            return new f("bounds " + s(b) + " " + w + "x" + h + " " + padding);
        }
        /**
         * A null point is written as "null", so a null argument shows in the answer instead of
         * throwing. For example, (1.25, 2.5) gives "1.25/2.5".
         */
        static String s(LatLng l) { return l == null ? "null" : l.latitude + "/" + l.longitude; }
        /**
         * Written as southwest-northeast, e.g. "1.25/2.5-3.0/4.0".
         */
        static String s(LatLngBounds b) { return s(b.southwest) + "-" + s(b.northeast); }
    }

    private final Delegate delegate = new Delegate();
    /**
     * JUnit builds a new instance for each test, so each test gets a fresh delegate and proxy. The
     * attachInterface in one test does not reach the others.
     */
    private final a proxy = b.a(delegate);

    private static Object unwrap(e wrapper) {
        return ((f) wrapper).a();
    }

    @Test
    public void localBinderIsItsOwnDelegateOtherwiseProxy() {
        assertNull(b.a((IBinder) null));
        assertTrue(proxy instanceof c);
        // After this, the delegate's queryLocalInterface returns it for that descriptor.
        delegate.attachInterface(delegate, "com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate");
        assertSame(delegate, b.a(delegate));
    }

    @Test
    public void noArgumentAndNumberCodesArriveInOrder() throws Exception {
        assertEquals("zoomIn", unwrap(proxy.a()));
        assertEquals("zoomOut", unwrap(proxy.b()));
        // Floats print through Float.toString: 1.5f becomes "1.5" and -2f becomes "-2.0".
        assertEquals("scroll 1.5 -2.0", unwrap(proxy.a(1.5f, -2f)));
        assertEquals("zoomTo 7.0", unwrap(proxy.a(7f)));
        assertEquals("zoomBy -1.0", unwrap(proxy.b(-1f)));
        // The " at x,y" suffix tells this three-argument zoomBy apart from b(float) in the line
        // above.
        assertEquals("zoomBy 2.0 at 10,20", unwrap(proxy.a(2f, 10, 20)));
    }

    @Test
    public void parcelableCodesReadFlagObjectThenTrailingArguments() throws Exception {
        LatLng sw = new LatLng(1.25, 2.5);
        LatLngBounds bounds = new LatLngBounds(sw, new LatLng(3.0, 4.0));
        // The CameraPosition arguments are target, zoom, tilt and bearing, hence "9.0 30.0 90.0".
        assertEquals("position 1.25/2.5 9.0 30.0 90.0",
                unwrap(proxy.a(new CameraPosition(sw, 9f, 30f, 90f))));
        assertNull(proxy.a((CameraPosition) null));
        assertEquals("latLng 1.25/2.5", unwrap(proxy.a(sw)));
        // A null LatLng still reaches the delegate and comes back rendered as "null".
        assertEquals("latLng null", unwrap(proxy.a((LatLng) null)));
        assertEquals("latLngZoom 1.25/2.5 12.0", unwrap(proxy.a(sw, 12f)));
        assertEquals("bounds 1.25/2.5-3.0/4.0 16", unwrap(proxy.a(bounds, 16)));
        assertEquals("bounds 1.25/2.5-3.0/4.0 300x200 8", unwrap(proxy.a(bounds, 300, 200, 8)));
    }
}
