/*
 * Reports support-library fragment enter and exit as content events, passing true when the
 * fragment resumes and false when it pauses. Either callback skips the fragment when it implements
 * ISatelliteIgnore and isIgnored returns true.
 */
package satellite.yy.com.lifecycle;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import satellite.yy.com.Satellite;

public class SatelliteFragmentLifecycle extends FragmentManager.FragmentLifecycleCallbacks {

    @Override public void onFragmentResumed(FragmentManager fm, Fragment f) {
        // Fragments that don't implement ISatelliteIgnore are always tracked.
        if (f instanceof ISatelliteIgnore) {
            ISatelliteIgnore ignore = (ISatelliteIgnore) f;
            if (!ignore.isIgnored()) {
                Satellite.INSTANCE.trackContent(f, true);
            }
        } else {
            Satellite.INSTANCE.trackContent(f, true);
        }
    }

    @Override public void onFragmentPaused(FragmentManager fm, Fragment f) {
        if (f instanceof ISatelliteIgnore && ((ISatelliteIgnore) f).isIgnored()) {
            return;
        }
        Satellite.INSTANCE.trackContent(f, false);
    }
}
