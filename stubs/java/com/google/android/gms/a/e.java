// Stand-in for the Play-services object wrapper interface: an object handed across a binder.
package com.google.android.gms.a;

import android.os.IInterface;

public interface e extends IInterface {
}
