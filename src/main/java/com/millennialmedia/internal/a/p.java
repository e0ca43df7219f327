/*
 * Callback interface receiving one q result, which holds two strings.
 */
package com.millennialmedia.internal.a;

public interface p {
    void a(q result);
}
