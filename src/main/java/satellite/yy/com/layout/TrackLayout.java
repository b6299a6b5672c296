/*
 * Watches touches from a layer over the content without consuming them: each event goes to the
 * static listener, and each ACTION_DOWN starts a search of the whole view tree for visible views
 * under the touch point that are clickable or are AdapterViews. Their click or item click
 * listeners are swapped for wrappers before the click fires. Listeners that are already wrapped
 * are left alone, so repeated touches never stack wrappers.
 */
package satellite.yy.com.layout;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import satellite.yy.log.SLog;

public class TrackLayout extends FrameLayout {

    /**
     * Shared by every hit test so that no new rectangle is made for each view.
     */
    private Rect rect = new Rect();
    public interface TrackListener {
        void onTouch(MotionEvent event);
    }
    /**
     * Static, so one listener serves every TrackLayout; it is called with each event before any
     * hit testing.
     */
    public static TrackListener mTrackListener;

    public TrackLayout(@NonNull Context context) {
        super(context);
    }

    public TrackLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TrackLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        if (event != null) {
            SLog.d("TrackLayout", "#mTrackListener = " + mTrackListener);
            if (mTrackListener != null) {
                mTrackListener.onTouch(event);
            }
            int action = event.getAction() & MotionEvent.ACTION_MASK;
            // Only DOWN starts wrapping, so the wrappers are in place before the UP that fires the
            // click.
            if (action == MotionEvent.ACTION_DOWN) {
                // x and y are local to this layout while hit rectangles are in root coordinates,
                // so they match only while this layout sits at the root's origin.
                List<View> hitViews = findHitView(getRootView(), (int) event.getX(),
                        (int) event.getY());
                for (View hitView : hitViews) {
                    if (hitView instanceof AdapterView) {
                        wrapItemClick((AdapterView) hitView, event);
                    } else {
                        wrapClick(hitView, event);
                    }
                }
            }
        }

        // While this layout is not clickable this returns false, so the touch passes on to the
        // views underneath.
        return super.onTouchEvent(event);
    }

    /**
     * Searches depth first in child order and collects every match, overlapping siblings included,
     * not just the topmost view.
     */
    private ArrayList<View> findHitView(View parent, int x, int y) {
        ArrayList<View> ret = new ArrayList<>();

        // 不可见或未命中的view不处理
        if (parent.getVisibility() != VISIBLE || !isHitView(parent, x, y)) {
            return ret;
        }

        // Kept even if it is not clickable, so its item listener can be wrapped; its children are
        // still searched.
        if (parent instanceof AdapterView) {
            // AdapterView 特殊处理
            ret.add(parent);
            findHitViewsInGroup((ViewGroup) parent, x, y, ret);
        } else if (parent instanceof ViewGroup) {
            findHitViewsInGroup((ViewGroup) parent, x, y, ret);
        } else if (parent.isClickable()) {
            ret.add(parent);
        }

        return ret;
    }

    private void findHitViewsInGroup(ViewGroup parent, int x, int y, ArrayList<View> hitViews) {
        int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            ArrayList<View> hitChildren = findHitView(child, x, y);
            if (!hitChildren.isEmpty()) {
                hitViews.addAll(hitChildren);
            } else {
                // Adds a clickable group when none of its descendants matched the point.
                if (child.getVisibility() == View.VISIBLE
                        && child.isClickable()
                        && isHitView(child, x, y)) {
                    hitViews.add(child);
                }
            }
        }
    }

    private boolean isHitView(View view, int x, int y) {
        view.getGlobalVisibleRect(rect);

        return rect.contains(x, y);
    }

    private void wrapClick(View view, MotionEvent ev) {

        //特殊处理
        if (view instanceof AutoCompleteTextView) {
            return;
        }

        // hasOnClickListeners needs API 15, so older devices get no click wrapping.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {

            if (view.hasOnClickListeners()) {
                // View has no public getter for its click listener, so it is read by reflection;
                // any failure is printed and the view keeps its own listener.
                try {
                    // 获取原OnClickListener
                    Field info = View.class.getDeclaredField("mListenerInfo");
                    info.setAccessible(true);
                    Object mListenerInfo = info.get(view);

                    Field clickInfo =
                            mListenerInfo.getClass().getDeclaredField("mOnClickListener");
                    clickInfo.setAccessible(true);

                    Object mOnClickListener = clickInfo.get(mListenerInfo);

                    // 替换OnClickListener
                    if (!(mOnClickListener instanceof ViewClickWrapper)
                            && mOnClickListener instanceof View.OnClickListener) {

                        View.OnClickListener listener = (View.OnClickListener) mOnClickListener;
                        ViewClickWrapper wrapper = new ViewClickWrapper(listener);
                        // 设置给View
                        view.setOnClickListener(wrapper);
                    }
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void wrapItemClick(AdapterView view, MotionEvent ev) {
        AdapterView.OnItemClickListener itemClickListener =
                view.getOnItemClickListener();

        // Wraps even a null listener, and keeps an existing wrapper so repeated touches never nest
        // them.
        if (!(itemClickListener instanceof ViewItemClickWrapper)) {

            ViewItemClickWrapper wrapper = new ViewItemClickWrapper(itemClickListener);

            // Some subclasses, such as Spinner, throw here; the view then keeps its listener.
            try {
                view.setOnItemClickListener(wrapper);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }
}
