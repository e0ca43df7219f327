// Stand-in for the Play-services maps LatLng: a point in degrees, parcelled as two doubles.
package com.google.android.gms.maps.model;

import android.os.Parcel;

public final class LatLng {
    public static final Creator CREATOR = new Creator();

    public final double latitude;
    public final double longitude;

    /**
     * Unlike Play services, degrees are stored unclamped and unwrapped.
     */
    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeDouble(latitude);
        out.writeDouble(longitude);
    }

    public static final class Creator {
        public LatLng createFromParcel(Parcel in) {
            return new LatLng(in.readDouble(), in.readDouble());
        }
    }
}
