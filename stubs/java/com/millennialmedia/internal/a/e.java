// Stand-in for the ad SDK's inline adapter listener: eight plain notifications.
package com.millennialmedia.internal.a;

public interface e {
    void a();

    void b();

    void c();

    void d();

    void e();

    void f();

    void g();

    void h();
}
