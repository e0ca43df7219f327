/*
 * Relays the view's callbacks to the n adapter's inherited k listener d: a, b, e and f map to a,
 * b, c and d; d reports error 7 with a message; c has no effect.
 */
package com.millennialmedia.internal.a;

import com.millennialmedia.internal.b.aa;

class o implements aa {
    final n a;

    o(n adapter) {
        a = adapter;
    }

    @Override
    public void a() {
        a.d.a();
    }

    @Override
    public void b() {
        a.d.b();
    }

    @Override
    public void c() {

    }

    @Override
    public void d() {
        a.d.a(new com.millennialmedia.aa(7, "Unable to start interstitial activity"));
    }

    @Override
    public void e() {
        a.d.c();
    }

    @Override
    public void f() {
        a.d.d();
    }

}
