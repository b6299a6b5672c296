/*
 * Activity callbacks that drive automatic tracking. Each created activity gets a full-size
 * TrackLayout over its decor view, and a FragmentActivity also gets the shared fragment observer.
 * Resume and pause report page enter and exit unless the activity declares itself ignored. A list
 * of started activities decides when the app goes to the foreground or the background.
 */
package satellite.yy.com.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

import satellite.yy.com.Satellite;
import satellite.yy.com.layout.TrackLayout;
import satellite.yy.log.SLog;

public class SatelliteActivityLifecycle implements Application.ActivityLifecycleCallbacks {

    /**
     * One observer serves all activities; it is registered recursively so child fragments are seen
     * too, and it is removed again on destroy.
     */
    private SatelliteFragmentLifecycle fragmentLifecycle = new SatelliteFragmentLifecycle();

    /**
     * Holds activities that have started but not yet stopped; weak references keep the list from
     * holding an activity alive.
     */
    private ArrayList<WeakReference<Activity>> refs = new ArrayList<>();

    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (activity != null) {
            View decorView = null;
            try {
                // peekDecorView returns null before the decor exists, and getDecorView then
                // creates it.
                decorView = activity.getWindow().peekDecorView();
                if (decorView == null) {
                    decorView = activity.getWindow().getDecorView();
                }
            } catch (Exception e) {
                SLog.e("satellite", "onActivityCreated decorView NullPointerException");
            }
            if (decorView != null && decorView instanceof ViewGroup) {
                // Added last and at full size, so it lies over the content and sees touches before
                // the views below it.
                TrackLayout view = new TrackLayout(activity);
                ((ViewGroup) decorView).addView(view,
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        if (activity instanceof FragmentActivity) {
            FragmentActivity fragmentActivity = (FragmentActivity) activity;
            fragmentActivity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(
                    fragmentLifecycle, true);
        }
    }

    @Override public void onActivityStarted(Activity activity) {
        // Example: A starts while the list is empty, so the app goes to the foreground; B starts;
        // A stops and the list still holds B; B stops, the list is empty, and the app goes to the
        // background. Switching screens never flips the state because the new activity starts
        // before the old one stops.
        if (refs.isEmpty() && activity != null) {
            Satellite.INSTANCE.onForeground();
        }
        refs.add(new WeakReference<Activity>(activity));
    }

    @Override public void onActivityResumed(Activity activity) {
        if (activity instanceof ISatelliteIgnore) {
            ISatelliteIgnore ignore = (ISatelliteIgnore) activity;
            if (!ignore.isIgnored()) {
                Satellite.INSTANCE.trackPage(activity, true);
            }
        } else {
            Satellite.INSTANCE.trackPage(activity, true);
        }
    }

    @Override public void onActivityPaused(Activity activity) {
        // An ignored page had no enter event, so it gets no exit event either.
        if (activity instanceof ISatelliteIgnore && ((ISatelliteIgnore) activity).isIgnored()) {
            return;
        }
        Satellite.INSTANCE.trackPage(activity, false);
    }

    @Override public void onActivityStopped(Activity activity) {
        if (activity == null) return;
        for (Iterator<WeakReference<Activity>> iterator = refs.iterator(); iterator.hasNext(); ) {
            WeakReference<Activity> obj = iterator.next();
            if (obj.get() == activity) {
                iterator.remove();
                break;
            }
        }
        if (refs.isEmpty()) {
            Satellite.INSTANCE.onBackground();
        }
    }

    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override public void onActivityDestroyed(Activity activity) {
        if (activity instanceof FragmentActivity) {
            FragmentActivity fragmentActivity = (FragmentActivity) activity;
            // Removes the shared observer from this activity's manager so it is not called for a
            // destroyed activity.
            fragmentActivity.getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(
                    fragmentLifecycle);
        }
    }
}
