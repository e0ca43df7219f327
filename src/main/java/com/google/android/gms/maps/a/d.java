/*
 * Declares the calls a map delegate offers as an IInterface, so an implementation can be handed
 * out as an IBinder and called from another process. Every method declares RemoteException, so a
 * caller must be ready for any call to fail in transit. Six overloads of a take an options object
 * from the maps model package and return a type from its a subpackage; other overloads take a
 * Bundle, a boolean, an int, a String, a com.google.android.gms.a.e wrapper or one object of a
 * type from this package. The methods b to t that take no arguments either return a value or
 * return nothing.
 */
package com.google.android.gms.maps.a;

import android.location.Location;
import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlayOptions;

public abstract interface d extends IInterface
{
  public abstract CameraPosition a()
    throws RemoteException;

  /**
   * These options overloads differ only in parameter type; together with the String and other
   * single-reference overloads, a bare a(null) is ambiguous and will not compile, so a null
   * argument needs a cast.
   */
  public abstract com.google.android.gms.maps.model.a.a a(PolylineOptions options)
    throws RemoteException;

  public abstract com.google.android.gms.maps.model.a.g a(CircleOptions options)
    throws RemoteException;

  public abstract com.google.android.gms.maps.model.a.j a(GroundOverlayOptions options)
    throws RemoteException;

  public abstract com.google.android.gms.maps.model.a.p a(MarkerOptions options)
    throws RemoteException;

  public abstract com.google.android.gms.maps.model.a.s a(PolygonOptions options)
    throws RemoteException;

  public abstract com.google.android.gms.maps.model.a.v a(TileOverlayOptions options)
    throws RemoteException;

  /**
   * a(int) and the four-int a are told apart only by argument count.
   */
  public abstract void a(int value)
    throws RemoteException;

  public abstract void a(int first, int second, int third, int fourth)
    throws RemoteException;

  /**
   * The three Bundle methods a, b and c share one signature shape, so only the name picks which
   * runs; calling the wrong one still compiles.
   */
  public abstract void a(Bundle bundle)
    throws RemoteException;

  /**
   * a(e), a(e, ao) and a(e, int, ao) are told apart by arity, while a(ak, e) puts its callback
   * before the wrapper, so argument order also selects the overload.
   */
  public abstract void a(com.google.android.gms.a.e wrapper)
    throws RemoteException;

  public abstract void a(com.google.android.gms.a.e wrapper, int value, ao callback)
    throws RemoteException;

  public abstract void a(com.google.android.gms.a.e wrapper, ao callback)
    throws RemoteException;

  public abstract void a(ak callback, com.google.android.gms.a.e wrapper)
    throws RemoteException;

  public abstract void a(au callback)
    throws RemoteException;

  public abstract void a(ax callback)
    throws RemoteException;

  public abstract void a(ba callback)
    throws RemoteException;

  public abstract void a(bd callback)
    throws RemoteException;

  public abstract void a(bg callback)
    throws RemoteException;

  public abstract void a(bj callback)
    throws RemoteException;

  public abstract void a(bm callback)
    throws RemoteException;

  public abstract void a(bs callback)
    throws RemoteException;

  public abstract void a(bv callback)
    throws RemoteException;

  public abstract void a(by callback)
    throws RemoteException;

  public abstract void a(cb callback)
    throws RemoteException;

  public abstract void a(ce callback)
    throws RemoteException;

  public abstract void a(ch callback)
    throws RemoteException;

  public abstract void a(ck callback)
    throws RemoteException;

  public abstract void a(cn callback)
    throws RemoteException;

  public abstract void a(cq callback)
    throws RemoteException;

  public abstract void a(ct callback)
    throws RemoteException;

  public abstract void a(cw callback)
    throws RemoteException;

  public abstract void a(g callback)
    throws RemoteException;

  public abstract void a(String value)
    throws RemoteException;

  /**
   * Of the boolean methods a, b, c and d, only b returns a value back to the caller.
   */
  public abstract void a(boolean flag)
    throws RemoteException;

  /**
   * b() and c() both take nothing and return a float, so mixing them up compiles and yields the
   * other value.
   */
  public abstract float b()
    throws RemoteException;

  public abstract void b(Bundle bundle)
    throws RemoteException;

  public abstract void b(com.google.android.gms.a.e wrapper)
    throws RemoteException;

  public abstract boolean b(boolean flag)
    throws RemoteException;

  public abstract float c()
    throws RemoteException;

  public abstract void c(Bundle bundle)
    throws RemoteException;

  public abstract void c(boolean flag)
    throws RemoteException;

  public abstract void d()
    throws RemoteException;

  public abstract void d(boolean flag)
    throws RemoteException;

  public abstract void e()
    throws RemoteException;

  /**
   * f() is the one argument-less method that returns an int.
   */
  public abstract int f()
    throws RemoteException;

  public abstract boolean g()
    throws RemoteException;

  public abstract boolean h()
    throws RemoteException;

  public abstract boolean i()
    throws RemoteException;

  public abstract Location j()
    throws RemoteException;

  public abstract ab k()
    throws RemoteException;

  public abstract p l()
    throws RemoteException;

  public abstract boolean m()
    throws RemoteException;

  public abstract com.google.android.gms.maps.model.a.m n()
    throws RemoteException;

  public abstract void o()
    throws RemoteException;

  public abstract void p()
    throws RemoteException;

  public abstract void q()
    throws RemoteException;

  public abstract void r()
    throws RemoteException;

  public abstract boolean s()
    throws RemoteException;

  public abstract void t()
    throws RemoteException;
}
