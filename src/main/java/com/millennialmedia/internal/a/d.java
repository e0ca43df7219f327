/*
 * Abstract base declaring two steps: take a Context and e listener, then place a view into a
 * RelativeLayout at a given width and height.
 */
package com.millennialmedia.internal.a;

import android.content.Context;
import android.widget.RelativeLayout;

public abstract class d extends a {

    public abstract void a(Context context, e listener);

    public abstract void a(RelativeLayout layout, int width, int height);
}
