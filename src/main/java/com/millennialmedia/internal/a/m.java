/*
 * Callback of type u that only keeps a reference to its owning l adapter.
 */
package com.millennialmedia.internal.a;

import com.millennialmedia.internal.b.u;

class m implements u {
    final l a;

    m(l adapter) {
        a = adapter;
    }
}
