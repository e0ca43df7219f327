/*
 * Callback set with four no-argument signals and one carrying an aa value.
 */
package com.millennialmedia.internal.a;

import com.millennialmedia.aa;

public interface k {
    void a();

    void a(aa error);

    void b();

    void c();

    void d();
}
