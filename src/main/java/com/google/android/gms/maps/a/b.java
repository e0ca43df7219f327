/*
 * Serves incoming Binder transactions for the ICameraUpdateFactoryDelegate descriptor by turning
 * each into a call on one of this class's abstract overloads, which a subclass implements.
 * onTransact checks the caller's descriptor, reads the arguments from data in the order the sender
 * wrote them, calls the matching overload, then writes a no-exception header and the result's
 * binder, or null, into reply. The static a(IBinder) goes the other way, giving callers an a for a
 * binder and reusing the local object when the binder lives in this process.
 */
package com.google.android.gms.maps.a;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public abstract class b extends Binder implements a
{
  /**
   * Returns null for a null binder. A binder from this process comes back as its own a; any
   * other binder gets a new c around it.
   */
  public static a a(IBinder binder)
  {
    if (binder == null)
      return null;
    IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate");
    // The instanceof check keeps a local object registered under the same descriptor but of
    // another type from being cast and returned.
    if ((localInterface != null) && ((localInterface instanceof a)))
      return (a)localInterface;
    return new c(binder);
  }

  @Override
  public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
    throws RemoteException
  {
    // Codes not listed fall through to Binder's own handling, so a new code needs its own case or
    // it is never dispatched.
    switch (code)
    {
    default:
      return super.onTransact(code, data, reply, flags);
    // Answers a descriptor query with the descriptor string and no enforceInterface call, since
    // the caller is asking which interface this binder serves.
    case 1598968902:
      reply.writeString("com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate");
      return true;
    case 1:
    {
      // enforceInterface throws SecurityException when the parcel's header does not carry this
      // descriptor, so no overload runs for a mismatched caller.
      data.enforceInterface("com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate");
      com.google.android.gms.a.e wrapper = a();
      // The no-exception header must come before the result because the reading side checks for an
      // exception first and only then reads the binder.
      reply.writeNoException();
      reply.writeStrongBinder(wrapper != null ? wrapper.asBinder() : null);
      return true;
    }
    case 2:
    {
      data.enforceInterface("com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate");
      com.google.android.gms.a.e wrapper = b();
      reply.writeNoException();
      reply.writeStrongBinder(wrapper != null ? wrapper.asBinder() : null);
      return true;
    }
    case 3:
    {
      data.enforceInterface("com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate");
      // Java evaluates arguments left to right, so the first float read becomes the first
      // parameter; the sender must write them in the same order.
      com.google.android.gms.a.e wrapper = a(data.readFloat(), data.readFloat());
      reply.writeNoException();
      reply.writeStrongBinder(wrapper != null ? wrapper.asBinder() : null);
      return true;
    }
    case 4:
    {
      data.enforceInterface("com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate");
      com.google.android.gms.a.e wrapper = a(data.readFloat());
      reply.writeNoException();
      reply.writeStrongBinder(wrapper != null ? wrapper.asBinder() : null);
      return true;
    }
    case 5:
    {
      data.enforceInterface("com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate");
      com.google.android.gms.a.e wrapper = b(data.readFloat());
      reply.writeNoException();
      reply.writeStrongBinder(wrapper != null ? wrapper.asBinder() : null);
      return true;
    }
    case 6:
    {
      data.enforceInterface("com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate");
      // Reads one float and then two ints; reordering these reads would shift every value into the
      // wrong parameter.
      com.google.android.gms.a.e wrapper = a(data.readFloat(), data.readInt(), data.readInt());
      reply.writeNoException();
      reply.writeStrongBinder(wrapper != null ? wrapper.asBinder() : null);
      return true;
    }
    case 7:
    {
      data.enforceInterface("com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate");
      // A nonzero int flag means a CameraPosition follows in the parcel; a zero flag gives a(null)
      // and reads nothing more.
      com.google.android.gms.a.e wrapper = a(data.readInt() != 0 ? CameraPosition.CREATOR.createFromParcel(data) : null);
      reply.writeNoException();
      reply.writeStrongBinder(wrapper != null ? wrapper.asBinder() : null);
      return true;
    }
    case 8:
    {
      data.enforceInterface("com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate");
      com.google.android.gms.a.e wrapper = a(data.readInt() != 0 ? LatLng.CREATOR.createFromParcel(data) : null);
      reply.writeNoException();
      reply.writeStrongBinder(wrapper != null ? wrapper.asBinder() : null);
      return true;
    }
    case 9:
    {
      data.enforceInterface("com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate");
      // The float comes after the LatLng's fields, so with a zero flag it is the very next value
      // after the flag.
      com.google.android.gms.a.e wrapper = a(data.readInt() != 0 ? LatLng.CREATOR.createFromParcel(data) : null,
          data.readFloat());
      reply.writeNoException();
      reply.writeStrongBinder(wrapper != null ? wrapper.asBinder() : null);
      return true;
    }
    case 10:
    {
      data.enforceInterface("com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate");
      // Reads the optional bounds first and then one int, in that order.
      com.google.android.gms.a.e wrapper = a(data.readInt() != 0 ? LatLngBounds.CREATOR.createFromParcel(data) : null,
          data.readInt());
      reply.writeNoException();
      reply.writeStrongBinder(wrapper != null ? wrapper.asBinder() : null);
      return true;
    }
    case 11:
    {
      data.enforceInterface("com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate");
      // After the optional bounds, three ints are read and passed in parameter order.
      com.google.android.gms.a.e wrapper = a(data.readInt() != 0 ? LatLngBounds.CREATOR.createFromParcel(data) : null,
          data.readInt(), data.readInt(), data.readInt());
      reply.writeNoException();
      reply.writeStrongBinder(wrapper != null ? wrapper.asBinder() : null);
      return true;
    }
    }
  }
}
