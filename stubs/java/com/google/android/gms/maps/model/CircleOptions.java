// Stand-in for the Play-services maps CircleOptions: only named as a parameter type.
package com.google.android.gms.maps.model;

public final class CircleOptions {
}
