/*
 * Holds three Class references, all assigned together by the constructor.
 */
package com.millennialmedia.internal.a;

class b {
    Class<?> a;
    Class<?> b;
    Class<?> c;

    b(Class<?> first, Class<?> second, Class<?> third) {
        this.a = first;
        this.b = second;
        this.c = third;
    }
}
