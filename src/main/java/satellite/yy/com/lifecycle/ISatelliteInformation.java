/*
 * Lets an Activity or Fragment supply the name its events are reported under.
 */
package satellite.yy.com.lifecycle;

import android.app.Activity;

/**
 * Activity或Fragment实现它，提供打点别名
 */
public interface ISatelliteInformation {
    String getTrackName(Activity pageObj);
}
