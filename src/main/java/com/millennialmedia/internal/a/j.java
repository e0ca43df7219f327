/*
 * Abstract base adding a protected k listener, which subclass callbacks such as o notify.
 */
package com.millennialmedia.internal.a;

public abstract class j extends a {
    protected k d;
}
