// Stand-in for the ad SDK's adapter base: the ad content (a) and the base URL it is shown
// against (b), set by whoever loads the adapter.
package com.millennialmedia.internal.a;

public abstract class a {
    public String a;
    public String b;
}
