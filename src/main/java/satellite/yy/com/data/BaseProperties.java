/*
 * Static holder for app-wide values filled by init and read by TrackEvent.toTreeMap; each getter
 * returns null until init runs.
 */
package satellite.yy.com.data;

import satellite.yy.com.lifecycle.ISatelliteContext;

public class BaseProperties {

    private static String traceId;
    private static String appId;
    private static String appVer;
    private static String protocolver;
    private static ISatelliteContext iSatelliteContext;

    public static void init(ISatelliteContext context) {

        appVer = context.getAppVer();
        appId = context.getAppId();
        // Example: device id "d1" gives "d1_" followed by the current milliseconds, so each init
        // produces a new trace id.
        traceId = context.getDeviceId() + "_" + System.currentTimeMillis();
        protocolver = "1.0";

        iSatelliteContext = context;
    }

    public static String getTraceId() {
        return traceId;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getAppVer() {
        return appVer;
    }

    /**
     * Asks the saved context on every call instead of caching, so a user change shows in later
     * events; init must have run first.
     */
    public static long getUserId() { return iSatelliteContext.getUserId(); }

    public static String getProtocolver() {
        return protocolver;
    }
}
