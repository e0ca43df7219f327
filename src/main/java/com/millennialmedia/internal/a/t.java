/*
 * Callback of type s from package b that only keeps a reference to its s adapter.
 */
package com.millennialmedia.internal.a;

class t implements com.millennialmedia.internal.b.s {
    final s a;

    t(s adapter) {
        a = adapter;
    }
}
