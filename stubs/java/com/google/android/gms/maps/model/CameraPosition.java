// Stand-in for the Play-services maps CameraPosition: target, zoom, tilt and bearing, parcelled
// in that order.
package com.google.android.gms.maps.model;

import android.os.Parcel;

public final class CameraPosition {
    public static final Creator CREATOR = new Creator();

    public final LatLng target;
    public final float zoom;
    public final float tilt;
    public final float bearing;

    /**
     * Unlike the Play-services class, this constructor accepts a null target and any tilt without
     * checking.
     */
    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }

    public void writeToParcel(Parcel out, int flags) {
        target.writeToParcel(out, flags);
        out.writeFloat(zoom);
        out.writeFloat(tilt);
        out.writeFloat(bearing);
    }

    public static final class Creator {
        public CameraPosition createFromParcel(Parcel in) {
            return new CameraPosition(LatLng.CREATOR.createFromParcel(in), in.readFloat(), in.readFloat(), in.readFloat());
        }
    }
}
