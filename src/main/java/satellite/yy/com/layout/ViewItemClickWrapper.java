package satellite.yy.com.layout;

import android.view.View;
import android.widget.AdapterView;

import satellite.yy.com.Satellite;

/**
 * Like ViewClickWrapper: runs the original item listener first, then records the clicked item view.
 */
public class ViewItemClickWrapper implements AdapterView.OnItemClickListener {

    AdapterView.OnItemClickListener original;

    public ViewItemClickWrapper(AdapterView.OnItemClickListener original) {
        this.original = original;
    }

    /**
     * The wrapped listener runs before tracking, so the app handles the click first. A null
     * original still gets the item view tracked.
     */
    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (original != null) {
            original.onItemClick(parent, view, position, id);
        }

        Satellite.INSTANCE.trackView(view, null);
    }
}
