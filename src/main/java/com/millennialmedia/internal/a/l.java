/*
 * Stores its simple class name statically and an m callback bound to itself.
 */
package com.millennialmedia.internal.a;

import com.millennialmedia.internal.b.u;

public class l extends j {
    private static final String f = l.class.getSimpleName();

    u e = new m(this);
}
