/*
 * Keeps the e listener and builds a v view from the context, false, the inherited a and b fields,
 * and an i callback forwarding events to that listener. The layout call centers the view at the
 * requested size and needs setup to run first.
 */
package com.millennialmedia.internal.a;

import android.content.Context;
import android.widget.RelativeLayout;

import com.millennialmedia.internal.b.aa;
import com.millennialmedia.internal.b.v;

public class h extends d {
    v d;
    e e;

    aa f = new i(this);

    @Override
    public void a(Context context, e listener) {
        e = listener;
        d = new v(context, false, a, b, f);
    }

    @Override
    public void a(RelativeLayout layout, int width, int height) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        d.a(layout, layoutParams);
    }
}
