/*
 * A process-wide singleton that collects tracking events and hands them to a dispatcher for
 * upload. init must run first: it checks the enable flag and a sampling switch, then sets up the
 * app properties, creates the TrackDispatcher and the EquipmentInfoCollector, registers activity
 * lifecycle callbacks and records a launch event. Every track method builds a TrackEvent and ends
 * in trackEvent, which stamps current device readings and extras on it and passes it to the
 * dispatcher. Page and fragment enter events are pushed onto stacks in the dispatcher, so the
 * matching exit can be paired with them to compute a duration.
 */
package satellite.yy.com;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.HashMap;
import java.util.Map;

import satellite.yy.com.data.BaseProperties;
import satellite.yy.com.data.TrackEvent;
import satellite.yy.com.layout.TrackLayout;
import satellite.yy.com.lifecycle.ISatelliteContext;
import satellite.yy.com.lifecycle.SatelliteActivityLifecycle;
import satellite.yy.com.service.EquipmentDynamicInfoDelegate;
import satellite.yy.com.service.EquipmentStaticInfoDelegate;
import satellite.yy.com.service.TrackDispatcher;
import satellite.yy.com.utils.ABTestUtil;
import satellite.yy.com.utils.AutoUtil;
import satellite.yy.com.utils.EquipmentInfoCollector;
import satellite.yy.com.utils.Machine;
import satellite.yy.log.DefaultLoggerAdapter;
import satellite.yy.log.LoggerAdapter;
import satellite.yy.log.SLog;

import static satellite.yy.com.data.TrackType.APPBACKGROUND;
import static satellite.yy.com.data.TrackType.APPFRONTGROUND;
import static satellite.yy.com.data.TrackType.NORMAL_LAUNCH;
import static satellite.yy.com.data.TrackType.VIEW;

public enum Satellite {

    /**
     * The single enum constant gives one shared instance, so all of the state below is shared
     * across the process.
     */
    INSTANCE;

    /**
     * Created only by init when sampling is on; while it is null, the page, content and view track
     * calls return at once and the period and frequency setters do nothing.
     */
    private TrackDispatcher dispatcher;
    /**
     * Defaults to true; setting it false before init skips all setup, and setting it false later
     * makes trackEvent drop events.
     */
    boolean isEnable = true;
    /**
     * Read by TrackEvent.fillHeader for each event to decide whether CPU frequency goes into the
     * header.
     */
    boolean isCpuGet = false;
    ISatelliteContext satelliteContext;
    /**
     * Assigned in init right after the dispatcher, so trackEvent uses a non-null collection as the
     * sign that init finished and the dispatcher exists.
     */
    EquipmentInfoCollector collection;
    boolean isLogPrinter=true;

    private LoggerAdapter mLoggerAdapter;

    /**
     * 初始化
     *
     * @param context           继承自ISatelliteContext的实例
     * @param uploadPeriod      上报周期
     * @param trackCacheCount   缓存最大值
     */
    public void init(ISatelliteContext context, long uploadPeriod, int trackCacheCount) {

        SLog.i("Satellite","init start");
        if (!isEnable()) {
            //do nothing
            return;
        }

        // The context is kept even when sampling turns out to be off below.
        satelliteContext = context;

        //检测性能采集开关
        boolean isNeedReport = ABTestUtil.requestSampleSwitch(context);
        SLog.i("Satellite","init isNeedReport : "+isNeedReport);
        // With sampling off, dispatcher and collection stay null, so every later track call is
        // dropped.
        if (!isNeedReport) {
            SLog.i("Satellite", "no need report, do nothing");

            //不开启性能采集，内部初始化操作不做
            return;
        }
        Machine.init(context.getApplicationContext());

        // Must come before any event is built, because TrackEvent.toTreeMap reads app id, version,
        // trace id and user id from BaseProperties.
        BaseProperties.init(context);

        // The dispatcher has to exist before collection is assigned, since trackEvent calls the
        // dispatcher once collection is non-null.
        dispatcher = new TrackDispatcher(uploadPeriod, trackCacheCount);
        dispatcher.setDelegate(context.reportData());

        collection = new EquipmentInfoCollector(context.getApplicationContext());
        context.registerActivityLifecycleCallbacks(new SatelliteActivityLifecycle());

        TrackEvent event = new TrackEvent(NORMAL_LAUNCH);
        // The launch event carries the equipment info map as its extras.
        trackEvent(event, collection.getEquipmentInfo());
    }

    public void registerTrackListener(TrackLayout.TrackListener mTrackListener) {
        // Kept in a static field of TrackLayout, so only one listener is held at a time and a new
        // registration replaces the old one.
        TrackLayout.mTrackListener = mTrackListener;
    }

    public void unRegisterTrackListener() {
        TrackLayout.mTrackListener = null;
    }

    /**
     * 应用生命周期-前台
     */
    public void onForeground(){
        TrackEvent event = new TrackEvent(APPFRONTGROUND);
        // Foreground and background events carry no extras.
        trackEvent(event, null);
    }

    /**
     * 应用生命周期-后台
     */
    public void onBackground(){
        TrackEvent event = new TrackEvent(APPBACKGROUND);
        trackEvent(event, null);
    }

    public void trackAppLaunchConsume(int consume){
        Map<String, String> extra = new HashMap<>();
        extra.put("consume", String.valueOf(consume));
        // Example: consume 850 sends a launch event whose extras are {"consume": "850"}.
        trackEvent(new TrackEvent(NORMAL_LAUNCH), extra);
    }


    public void setUploadPeriod(long uploadPeriod) {
        if (dispatcher != null) {
            dispatcher.setPeriod(uploadPeriod);
        }
    }

    public void setFrequency(int trackCacheSize) {
        if (dispatcher != null) {
            dispatcher.setFrequency(trackCacheSize);
        }
    }

    /**
     * 打点-非页面/页面/控件/上下文
     *
     * @param event    参考TrackEvent
     * @param extraStr 扩展属性,k/v 键值对，
     */
    public void trackEvent(TrackEvent event, Map<String, String> extraStr) {
        if (!isEnable) {
            return;
        }
        if (collection == null) {
            Log.e("Satellite", "do you forget run init method before invoke trackEvent?");
            return;
        }
        //填充要素或公有要素
        event.fillHeader(collection);
        event.setExtend(extraStr);

        dispatcher.dispatchEvent(event);
    }

    /**
     * 活动打点：处理Activity
     *
     * @param pageObj Activity
     * @param flag    true：访问 false:退出
     */
    public void trackPage(Activity pageObj, boolean flag) {
        // Like trackEvent, it drops the call when no full init created the dispatcher.
        if (dispatcher == null) {
            return;
        }
        TrackEvent event = new TrackEvent(pageObj, flag);
        if (flag) {
            // The enter event stays on the dispatcher's activity stack until its exit arrives.
            dispatcher.pushActivityStack(event);
        } else {
            //pop出来的是一个启动事件
            TrackEvent intervalEvent = dispatcher.popActivityStack(event);
            // When no matching enter is returned, the exit is still sent with its duration left at
            // zero.
            if (intervalEvent != null) {
                //intervalEvent是访问时间，event是退出时间
                event.setDuration(intervalEvent);
            }
        }
        // Enter and exit events are both dispatched, the exit carrying the measured duration.
        trackEvent(event, null);
    }

    public void flush() {
        if (dispatcher != null) {
            dispatcher.flush();
        }
    }

    /**
     * Fragment打点
     *
     * @param contentObj Fragment实例
     * @param flag       true：访问 false:退出
     */
    public void trackContent(Fragment contentObj, boolean flag) {
        if (dispatcher == null) {
            return;
        }
        TrackEvent event = new TrackEvent(contentObj, flag);
        if (flag) {
            // Support and framework fragment overloads share the dispatcher's fragment stack.
            dispatcher.pushFragmentStack(event);
        } else {
            //pop出来的是一个启动事件
            TrackEvent intervalEvent = dispatcher.popFragmentStack(event);
            if (intervalEvent != null) {
                event.setDuration(intervalEvent);
            }
        }
        trackEvent(event, null);
    }

    /**
     * Same enter and exit pairing as the support-library overload, for framework fragments.
     */
    public void trackContent(android.app.Fragment contentObj, boolean flag) {
        if (dispatcher == null) {
            return;
        }
        TrackEvent event = new TrackEvent(contentObj, flag);
        if (flag) {
            dispatcher.pushFragmentStack(event);
        } else {
            //pop出来的是一个启动事件
            TrackEvent intervalEvent = dispatcher.popFragmentStack(event);
            if (intervalEvent != null) {
                event.setDuration(intervalEvent);
            }
        }
        trackEvent(event, null);
    }

    /**
     * 控件打点 TrackType-30
     * 处理CheckBox、RadioButton、Switch、ToggleButton、Button、TextView的文字，其它控件仅作记录
     */
    public void trackView(View view, Map<String, String> extra) {
        if (dispatcher == null) {
            return;
        }
        TrackEvent event = new TrackEvent(VIEW);
        addTrackData(view, event);
        // The event id is the view's path from AutoUtil rather than a class name.
        event.setEventid(AutoUtil.getPath(view));
        // 填充页面与内容信息
        dispatcher.fillPageContentValue(event);
        trackEvent(event, extra);
    }

    /**
     * The instanceof order matters: CheckBox, RadioButton, Switch and ToggleButton are Button
     * subclasses and Button is a TextView subclass, so the specific types are tested first.
     * Example: a checked CheckBox labelled "Agree" gives "Agree_true", a plain Button "OK" gives
     * "OK", and a view that is not a TextView keeps "".
     */
    private void addTrackData(View view, TrackEvent event) {
        String resName = "";
        if (view instanceof CheckBox) {
            resName = ((Button) view).getText().toString() + "_" + ((CheckBox) view).isChecked();
        } else if (view instanceof RadioButton) {
            resName = ((Button) view).getText().toString() + "_" + ((RadioButton) view).isChecked();
        } else if (view instanceof Switch){
            resName =  ((Button) view).getText().toString() + "_" +((Switch) view).isChecked();
        } else if (view instanceof ToggleButton) {
            resName = ((ToggleButton) view).getText() + "_" + ((ToggleButton) view).isChecked();
        } else if (view instanceof Button) {
            resName = ((Button) view).getText().toString();
        } else if (view instanceof TextView) {
            resName = ((TextView) view).getText().toString();
        }
        event.setResName(resName);
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    boolean isEnable() {
        return isEnable;
    }

    /**
     * Takes effect from the next event, because fillHeader reads the flag on every call.
     */
    public void setIsCpuGet(boolean isCpuGet) {
        this.isCpuGet = isCpuGet;
    }

    public boolean isCpuGet() {
        return isCpuGet;
    }

    public void setIsLogPrinter(boolean isLogPrinter) {
        this.isLogPrinter = isLogPrinter;
    }

    public boolean isLogPrinter() {
        return isLogPrinter;
    }

    public void setDynamicInfoDelegate(EquipmentDynamicInfoDelegate delegate){
        // collection is null unless init ran with sampling on; nothing is reported then, so the
        // delegate is dropped.
        if (collection != null) {
            collection.setDynamicInfoDelegate(delegate);
        }
    }

    public void setStaticInfoDelegate(EquipmentStaticInfoDelegate delegate){
        // Same rule as the dynamic delegate: dropped when init did not build the collector.
        if (collection != null) {
            collection.setStaticInfoDelegate(delegate);
        }
    }

    public LoggerAdapter getLoggerAdapter() {
        // Creates a DefaultLoggerAdapter on first use when none was set; after
        // setLoggerAdapter(null) the next call creates a new default.
        if(null == mLoggerAdapter){
            mLoggerAdapter = new DefaultLoggerAdapter();
        }

        return mLoggerAdapter;
    }

    public void setLoggerAdapter(LoggerAdapter mLoggerAdapter) {
        this.mLoggerAdapter = mLoggerAdapter;
    }
}
