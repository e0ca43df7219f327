// Stand-in for the appcompat-v7 ActionBarActivity: a support FragmentActivity whose toolbar is
// the platform action bar (theme without a window action bar).
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;

public class ActionBarActivity extends FragmentActivity {

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public ActionBar getSupportActionBar() {
        android.app.ActionBar actionBar = getActionBar();
        // A new wrapper on each call, whereas appcompat hands back the same ActionBar each time.
        return actionBar == null ? null : new ActionBar(actionBar);
    }
}
