package com.millennialmedia.internal.a;

/**
 * Holds three class references, assigned in constructor order.
 */
class b_2 {
    Class<?> a;
    Class<?> b;
    Class<?> c;

    b_2(Class<?> first, Class<?> second, Class<?> third) {
        this.a = first;
        this.b = second;
        this.c = third;
    }
}
