package com.millennialmedia.internal.a;

import com.millennialmedia.internal.b.aa;

// Forwards the view's callbacks to the adapter's listener; the last two are mapped out of order.
class i implements aa {
    final h a;

    i(h adapter) {
        a = adapter;
    }

    @Override
    public void a() {
        a.e.a();
    }

    @Override
    public void b() {
        a.e.b();
    }

    @Override
    public void c() {
        a.e.c();
    }

    @Override
    public void d() {
        a.e.d();
    }

    /**
     * e() calls the listener's g() and f() calls its h(); a.e must be set first.
     */
    @Override
    public void e() {
        a.e.g();
    }

    @Override
    public void f() {
        a.e.h();
    }

}
