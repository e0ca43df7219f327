/*
 * Holds two public strings, set by the constructor and changeable afterwards.
 */
package com.millennialmedia.internal.a;

public class q {
    public String a;
    public String b;

    public q(String first, String second) {
        this.a = first;
        this.b = second;
    }
}
