/*
 * Stores its simple class name statically and an o callback bound to itself.
 */
package com.millennialmedia.internal.a;

import com.millennialmedia.internal.b.aa;

public class n extends j {
    private static final String f = n.class.getSimpleName();

    aa e = new o(this);
}
