// Stand-in for the Play-services maps LatLngBounds: south-west and north-east corners, parcelled
// one after the other.
package com.google.android.gms.maps.model;

import android.os.Parcel;

public final class LatLngBounds {
    public static final Creator CREATOR = new Creator();

    public final LatLng southwest;
    public final LatLng northeast;

    /**
     * Unlike Play services, which throws, a southwest corner north of northeast is accepted.
     */
    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public void writeToParcel(Parcel out, int flags) {
        southwest.writeToParcel(out, flags);
        northeast.writeToParcel(out, flags);
    }

    public static final class Creator {
        public LatLngBounds createFromParcel(Parcel in) {
            return new LatLngBounds(LatLng.CREATOR.createFromParcel(in), LatLng.CREATOR.createFromParcel(in));
        }
    }
}
