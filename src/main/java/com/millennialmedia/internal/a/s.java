/*
 * Each instance creates seven separate empty lists of plain Objects and a t callback bound to
 * itself; e stores the fully qualified class name, whereas l and n use the simple name.
 */
package com.millennialmedia.internal.a;

import java.util.ArrayList;
import java.util.List;

public class s extends r {
    private static final String e = s.class.getName();

    private List<Object> f = new ArrayList<>();
    private List<Object> g = new ArrayList<>();
    private List<Object> h = new ArrayList<>();
    private List<Object> i = new ArrayList<>();
    private List<Object> j = new ArrayList<>();
    private List<Object> k = new ArrayList<>();
    private List<Object> l = new ArrayList<>();

    com.millennialmedia.internal.b.s d = new t(this);
}
