// Stand-in for the Play-services object wrapper binder: wraps one object so it can be sent as a
// binder, and turns a received binder back into a wrapper.
package com.google.android.gms.a;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public class f extends Binder implements e {
    static final String DESCRIPTOR = "com.google.android.gms.dynamic.IObjectWrapper";

    private final Object a;

    public f(Object object) {
        a = object;
        attachInterface(this, DESCRIPTOR);
    }

    /**
     * The wrapped object.
     */
    public Object a() {
        return a;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    /**
     * A binder from this process gives back its wrapper; any other binder is kept as is.
     */
    public static e a(final IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        if (local instanceof e) {
            return (e) local;
        }
        return () -> binder;
    }
}
