// Stand-in for the Play-services maps camera-update factory delegate interface: each method
// returns the wrapped camera update it builds.
package com.google.android.gms.maps.a;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.a.e;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public interface a extends IInterface {
    e a() throws RemoteException;

    e b() throws RemoteException;

    e a(float x, float y) throws RemoteException;

    e a(float zoom) throws RemoteException;

    e b(float zoom) throws RemoteException;

    e a(float amount, int x, int y) throws RemoteException;

    e a(CameraPosition position) throws RemoteException;

    e a(LatLng latLng) throws RemoteException;

    e a(LatLng latLng, float zoom) throws RemoteException;

    e a(LatLngBounds bounds, int padding) throws RemoteException;

    e a(LatLngBounds bounds, int width, int height, int padding) throws RemoteException;
}
