/*
 * Static logging front end: each method asks Satellite.INSTANCE whether printing is enabled and,
 * only then, passes its arguments unchanged to the adapter it fetches at that moment, so swapping
 * the adapter takes effect on the next call.
 */
package satellite.yy.log;

import satellite.yy.com.Satellite;

/**
 * 功能: Satellite输出的Log
 **/
public class SLog {

    /**
     * 输出INFO log
     */
    public static void i(Object tag, String fmt, Object... args) {
        // Arguments are built by the caller before this check runs, so string concatenation at
        // call sites still happens while printing is off.
        if(Satellite.INSTANCE.isLogPrinter()) {
            Satellite.INSTANCE.getLoggerAdapter().i(tag, fmt, args);
        }
    }

    /**
     * 输出DEBUG log
     */
    public static void d(Object tag, String fmt, Object... args){
        if(Satellite.INSTANCE.isLogPrinter()) {
            Satellite.INSTANCE.getLoggerAdapter().d(tag, fmt, args);
        }
    }

    /**
     * 输出WARN log
     */
    public static void w(Object tag, String fmt, Object... args){
        if(Satellite.INSTANCE.isLogPrinter()) {
            Satellite.INSTANCE.getLoggerAdapter().w(tag, fmt, args);
        }
    }

    /**
     * 输出ERROR log
     */
    public static void e(Object tag, String fmt, Object... args){
        if(Satellite.INSTANCE.isLogPrinter()) {
            Satellite.INSTANCE.getLoggerAdapter().e(tag, fmt, args);
        }
    }

    /**
     * 输出ERROR log
     */
    public static void e(Object tag, String fmt, Throwable throwable, Object... args){
        if(Satellite.INSTANCE.isLogPrinter()) {
            Satellite.INSTANCE.getLoggerAdapter().e(tag, fmt, throwable, args);
        }
    }

    /**
     * 输出ERROR log
     */
    public static void e(Object tag, Throwable throwable){
        if(Satellite.INSTANCE.isLogPrinter()) {
            Satellite.INSTANCE.getLoggerAdapter().e(tag, throwable);
        }
    }
}
