// Stand-in for the appcompat-v7 ActionBar: wraps the platform action bar; setDisplayHomeAsUpEnabled
// shows or hides the up arrow.
package android.support.v7.app;

/**
 * Only the up arrow is offered here; the appcompat ActionBar has many more methods.
 */
public class ActionBar {
    private final android.app.ActionBar actionBar;

    ActionBar(android.app.ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }
}
