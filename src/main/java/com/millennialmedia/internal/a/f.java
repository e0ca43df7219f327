/*
 * Keeps the given e listener and builds its view from the context, the inherited a field and a g
 * callback, which forwards events to that listener. The layout call centers the view at the
 * requested size and throws if made before setup, since d is only assigned there.
 */
package com.millennialmedia.internal.a;

import android.content.Context;
import android.widget.RelativeLayout;

public class f extends d {
    private com.millennialmedia.internal.b.b d;
    e e;

    private com.millennialmedia.internal.b.n f = new g(this);

    @Override
    public void a(Context context, e listener) {
        e = listener;
        d = new com.millennialmedia.internal.b.b(context, a, f);
    }

    @Override
    public void a(RelativeLayout layout, int width, int height) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        d.a(layout, layoutParams);
    }
}
