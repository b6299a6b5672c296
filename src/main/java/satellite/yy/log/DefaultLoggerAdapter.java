/*
 * Sends each call to android.util.Log at the matching level, building the message with
 * String.format; if the tag, format or args array is null, it logs a fixed error line under its
 * own tag instead of the message.
 */
package satellite.yy.log;

import android.util.Log;

public class DefaultLoggerAdapter implements LoggerAdapter {

    @Override
    public void i(Object tag, String fmt, Object... args) {
        // fmt is a format pattern: "count=%d" with args {3} logs "count=3", surplus args are
        // ignored, and a '%' that starts no valid specifier makes String.format throw.
        if(tag != null && fmt != null && args != null) {
            Log.i(String.valueOf(tag), String.format(fmt, args));
        } else {
            Log.e("DefaultLoggerAdapter", "param is null error!!!");
        }
    }

    @Override
    public void w(Object tag, String fmt, Object... args) {
        if(tag != null && fmt != null && args != null) {
            Log.w(String.valueOf(tag), String.format(fmt, args));
        } else {
            Log.e("DefaultLoggerAdapter", "param is null error!!!");
        }
    }

    @Override
    public void e(Object tag, String fmt, Object... args) {
        if(tag != null && fmt != null && args != null) {
            Log.e(String.valueOf(tag), String.format(fmt, args));
        } else {
            Log.e("DefaultLoggerAdapter", "param is null error!!!");
        }
    }

    @Override
    public void d(Object tag, String fmt, Object... args) {
        if(tag != null && fmt != null && args != null) {
            Log.d(String.valueOf(tag), String.format(fmt, args));
        } else {
            Log.e("DefaultLoggerAdapter", "param is null error!!!");
        }
    }

    @Override
    public void e(Object tag, String fmt, Throwable throwable, Object... args) {
        if(tag != null && fmt != null && args != null) {
            Log.e(String.valueOf(tag), String.format(fmt, args), throwable);
        } else {
            Log.e("DefaultLoggerAdapter", "param is null error!!!");
        }
    }

    @Override
    public void e(Object tag, Throwable th) {
        // Only the tag is checked; the message is empty and the throwable is handed to Log.e
        // unchanged.
        if(tag == null) {
            Log.e("DefaultLoggerAdapter", "param is null error!!!");
        } else {
            Log.e(String.valueOf(tag), "", th);
        }
    }
}
