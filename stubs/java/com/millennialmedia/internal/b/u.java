// Stand-in for an ad SDK view callback that nothing calls: only named as a type.
package com.millennialmedia.internal.b;

public interface u {
}
