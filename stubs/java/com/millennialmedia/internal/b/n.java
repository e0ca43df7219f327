// Stand-in for the ad SDK's inline view callback: eight plain notifications.
package com.millennialmedia.internal.b;

public interface n {
    void a();

    void b();

    void c();

    void d();

    void e();

    void f();

    void g();

    void h();
}
