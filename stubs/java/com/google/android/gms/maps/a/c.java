// Stand-in for the Play-services maps camera-update factory binder proxy: writes each call into a
// parcel in the layout b.onTransact reads (descriptor, arguments in parameter order, an int flag
// before each parcelable) and reads the wrapper binder from the reply.
package com.google.android.gms.maps.a;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.a.e;
import com.google.android.gms.a.f;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

class c implements a {
    private static final String DESCRIPTOR = "com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate";

    private final IBinder a;

    c(IBinder binder) {
        a = binder;
    }

    @Override
    public IBinder asBinder() {
        return a;
    }

    @Override
    public e a() throws RemoteException {
        return transact(1, obtain());
    }

    @Override
    public e b() throws RemoteException {
        return transact(2, obtain());
    }

    @Override
    public e a(float x, float y) throws RemoteException {
        Parcel data = obtain();
        data.writeFloat(x);
        data.writeFloat(y);
        return transact(3, data);
    }

    @Override
    public e a(float zoom) throws RemoteException {
        Parcel data = obtain();
        data.writeFloat(zoom);
        return transact(4, data);
    }

    @Override
    public e b(float zoom) throws RemoteException {
        Parcel data = obtain();
        data.writeFloat(zoom);
        return transact(5, data);
    }

    @Override
    public e a(float amount, int x, int y) throws RemoteException {
        Parcel data = obtain();
        data.writeFloat(amount);
        data.writeInt(x);
        data.writeInt(y);
        return transact(6, data);
    }

    @Override
    public e a(CameraPosition position) throws RemoteException {
        Parcel data = obtain();
        if (position != null) {
            data.writeInt(1);
            position.writeToParcel(data, 0);
        } else {
            data.writeInt(0);
        }
        return transact(7, data);
    }

    @Override
    public e a(LatLng latLng) throws RemoteException {
        Parcel data = obtain();
        write(data, latLng);
        return transact(8, data);
    }

    @Override
    public e a(LatLng latLng, float zoom) throws RemoteException {
        Parcel data = obtain();
        write(data, latLng);
        data.writeFloat(zoom);
        return transact(9, data);
    }

    @Override
    public e a(LatLngBounds bounds, int padding) throws RemoteException {
        Parcel data = obtain();
        write(data, bounds);
        data.writeInt(padding);
        return transact(10, data);
    }

    @Override
    public e a(LatLngBounds bounds, int width, int height, int padding) throws RemoteException {
        Parcel data = obtain();
        write(data, bounds);
        data.writeInt(width);
        data.writeInt(height);
        data.writeInt(padding);
        return transact(11, data);
    }

    private static Parcel obtain() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        return data;
    }

    private static void write(Parcel data, LatLng latLng) {
        if (latLng != null) {
            data.writeInt(1);
            latLng.writeToParcel(data, 0);
        } else {
            data.writeInt(0);
        }
    }

    private static void write(Parcel data, LatLngBounds bounds) {
        if (bounds != null) {
            data.writeInt(1);
            bounds.writeToParcel(data, 0);
        } else {
            data.writeInt(0);
        }
    }

    private e transact(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            a.transact(code, data, reply, 0);
            reply.readException();
            return f.a(reply.readStrongBinder());
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
