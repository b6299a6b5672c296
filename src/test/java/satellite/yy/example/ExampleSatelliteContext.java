package satellite.yy.example;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import satellite.yy.com.data.TrackEvent;
import satellite.yy.com.lifecycle.ISatelliteContext;
import satellite.yy.com.service.ReportDelegate;

/**
 * How an app wires Satellite in: its own ISatelliteContext over its Application (an Application
 * can't implement the interface itself on SDK 34+, where Context has getUserId and getDeviceId),
 * handed to Satellite.INSTANCE.init.
 */
public class ExampleSatelliteContext implements ISatelliteContext {

    private final Application application;
    private final ReportDelegate reportDelegate;

    public ExampleSatelliteContext(Application application, ReportDelegate reportDelegate) {
        this.application = application;
        this.reportDelegate = reportDelegate;
    }

    /**
     * Fixed values, so every event here carries one app, user, device and version.
     */
    @Override public String getAppId() {
        return "example";
    }

    @Override public long getUserId() {
        return 10001L;
    }

    @Override public String getAppVer() {
        return "1.0";
    }

    /**
     * The Application lives with the process, so keeping it leaks no Activity.
     */
    @Override public Context getApplicationContext() {
        return application;
    }

    @Override public void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
        // Callbacks go to the wrapped Application, so they see every activity in the process.
        application.registerActivityLifecycleCallbacks(callback);
    }

    @Override public ReportDelegate reportData() {
        return reportDelegate;
    }

    @Override public String getDeviceId() {
        return "device-1";
    }

    /**
     * Logs each event's payload; an app would upload it instead.
     */
    public static class LogReportDelegate implements ReportDelegate {
        @Override public void onTrackEventUpload(TrackEvent event) {
            // String.valueOf writes "null" for a null map instead of throwing.
            Log.i("SatelliteExample", String.valueOf(event.toTreeMap()));
        }
    }
}
