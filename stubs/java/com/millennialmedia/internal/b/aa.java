// Stand-in for the ad SDK's web view callback: six plain notifications.
package com.millennialmedia.internal.b;

public interface aa {
    void a();

    void b();

    void c();

    void d();

    void e();

    void f();
}
