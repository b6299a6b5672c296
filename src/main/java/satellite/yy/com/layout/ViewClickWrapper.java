/*
 * Runs the wrapped click listener first, if there is one, then reports the clicked view to
 * Satellite, so tracking follows the app's own handling.
 */
package satellite.yy.com.layout;

import android.view.View;

import satellite.yy.com.Satellite;

public class ViewClickWrapper implements View.OnClickListener {

    View.OnClickListener original;

    public ViewClickWrapper(View.OnClickListener original) {
        this.original = original;
    }

    @Override public void onClick(View v) {
        if (original != null) {
            original.onClick(v);
        }

        Satellite.INSTANCE.trackView(v, null);
    }
}
