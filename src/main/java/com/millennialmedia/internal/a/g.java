package com.millennialmedia.internal.a;

// Forwards the view's callbacks to the adapter's listener; the last four are mapped out of order.
class g implements com.millennialmedia.internal.b.n {
    final f a;

    g(f adapter) {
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
     * e() calls g(), f() calls h(), g() calls e() and h() calls f(). Every call needs the
     * adapter's listener already set.
     */
    @Override
    public void e() {
        a.e.g();
    }

    @Override
    public void f() {
        a.e.h();
    }

    @Override
    public void g() {
        a.e.e();
    }

    @Override
    public void h() {
        a.e.f();
    }
}
