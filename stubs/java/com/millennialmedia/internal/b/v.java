// Stand-in for the ad SDK's web ad view: a WebView showing the ad content against its base URL,
// added to a layout with the given parameters. The flag asks for a full-screen (interstitial)
// view, which only the layout parameters decide here; the callback is the adapter's and nothing
// here fires it.
package com.millennialmedia.internal.b;

import android.content.Context;
import android.webkit.WebView;
import android.widget.RelativeLayout;

public class v extends WebView {

    public v(Context context, boolean interstitial, String content, String baseUrl, aa callback) {
        super(context);
        loadDataWithBaseURL(baseUrl, content, "text/html", "UTF-8", null);
    }

    public void a(RelativeLayout layout, RelativeLayout.LayoutParams layoutParams) {
        layout.addView(this, layoutParams);
    }
}
