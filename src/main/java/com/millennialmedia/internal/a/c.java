/*
 * Holds one String and two Class references, all null until assigned.
 */
package com.millennialmedia.internal.a;

class c {
    String a;
    Class<?> b;
    Class<?> c;
}
