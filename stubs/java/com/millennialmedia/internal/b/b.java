// Stand-in for the ad SDK's inline ad view: a WebView showing the ad content it is given, added
// to a layout with the given parameters. The callback is the adapter's; nothing here fires it.
package com.millennialmedia.internal.b;

import android.content.Context;
import android.webkit.WebView;
import android.widget.RelativeLayout;

public class b extends WebView {

    public b(Context context, String content, n callback) {
        super(context);
        loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
    }

    public void a(RelativeLayout layout, RelativeLayout.LayoutParams layoutParams) {
        layout.addView(this, layoutParams);
    }
}
