/*
 * Lets an Activity or Fragment stop its own enter and exit events.
 */
package satellite.yy.com.lifecycle;

/**
 * Activity或Fragment实现它，返回true时不打进场点
 */
public interface ISatelliteIgnore {
    boolean isIgnored();
}
