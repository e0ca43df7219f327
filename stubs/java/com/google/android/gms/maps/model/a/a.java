// Stand-in for a Play-services maps model delegate interface: only named as a return type.
package com.google.android.gms.maps.model.a;

public interface a {
}
