/*
 * Lists what the host app supplies to Satellite: ids, app version, the application context, a hook
 * for activity callbacks, and an optional report delegate and device id.
 */
package satellite.yy.com.lifecycle;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import satellite.yy.com.service.ReportDelegate;

public interface ISatelliteContext {
    @NonNull String getAppId();

    @Nullable long getUserId();

    @NonNull String getAppVer();

    Context getApplicationContext();

    void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback);

    @Nullable ReportDelegate reportData();

    @Nullable String getDeviceId();
}
