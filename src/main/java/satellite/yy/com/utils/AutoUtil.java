/*
 * Builds a view's position in its window as a string path.
 */
package satellite.yy.com.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 *         desc: 控件路径，用作点击事件的eventid
 */
public class AutoUtil {

    /**
     * 从根到控件，每层是类名与它在父控件中的序号，例如 /DecorView[0]/LinearLayout[0]/Button[1]
     */
    public static String getPath(View view) {
        StringBuilder path = new StringBuilder();
        View current = view;
        while (current != null) {
            ViewParent parent = current.getParent();
            // The top view's parent is not a ViewGroup, so it gets index 0, and the walk stops
            // there.
            int index = parent instanceof ViewGroup ? ((ViewGroup) parent).indexOfChild(current) : 0;
            // Inserting at 0 puts the root first, as in the test path /DecorView[0]/.../Button[0].
            path.insert(0, "/" + current.getClass().getSimpleName() + "[" + index + "]");
            current = parent instanceof View ? (View) parent : null;
        }
        return path.toString();
    }
}
