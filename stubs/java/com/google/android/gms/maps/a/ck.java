// Stand-in for a Play-services maps callback/delegate interface: only named as a type.
package com.google.android.gms.maps.a;

public interface ck {
}
