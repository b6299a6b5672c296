/*
 * Queues tracking events and hands them to the report delegate in batches. With a positive period,
 * the queue is sent when it reaches frequency entries or when period milliseconds pass with no new
 * event. Each send runs as its own task on one background thread, so uploads keep queue order.
 * dispatchEvent stamps each event with the time since the previous one, flushing adds a sequence
 * number, and activity and fragment stacks supply page details to other events from their tops.
 */
package satellite.yy.com.service;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.LinkedList;
import java.util.Stack;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import satellite.yy.com.data.TrackEvent;
import satellite.yy.com.data.TrackType;

/**
 *         desc: Satellite 处理事件队列
 */
public class TrackDispatcher {

    private ScheduledExecutorService service = Executors.newSingleThreadScheduledExecutor(
            new ThreadFactory() {
                @Override public Thread newThread(@NonNull Runnable r) {
                    return new Thread(r, "satellite_pool_report");
                }
            });
    private ScheduledFuture future;
    private Runnable task;
    private LinkedList<TrackEvent> eventsQueue = new LinkedList<>();
    private Stack<TrackEvent> activityStack = new Stack<>();
    private Stack<TrackEvent> fragmentStack = new Stack<>();
    ReportDelegate delegate;
    private AtomicInteger seqno = new AtomicInteger();

    /**
     * Create time of the previously dispatched event; 0 means there has been none yet.
     */
    long lastEventTime;
    private long period;
    private int frequency;
    /**
     * Guards the queue and the flush timer; flush and dispatchInner both hold it.
     */
    private byte[] mlock = new byte[0];

    public TrackDispatcher(long period, int frequency) {
        setPeriod(period);
        this.frequency = frequency;
    }

    /**
     * Only the first call with a positive period starts the timer; later calls change only the
     * period used at the next reschedule.
     */
    public void setPeriod(long period) {
        this.period = period;
        if (future == null && period > 0) {
            task = new TimerTask() {
                @Override public void run() {
                    flush();
                }
            };
            future = service.scheduleAtFixedRate(task, 0, period, TimeUnit.MILLISECONDS);
        }
    }

    public void dispatchEvent(TrackEvent event) {
        // Example: events created at 1000 and 1250 ms give the second a relative time of 250; the
        // first keeps its default.
        if (lastEventTime != 0L) {
            event.setRelativetime(event.getEventCreateTime() - lastEventTime);
        }
        lastEventTime = event.getEventCreateTime();
        dispatchInner(event);
    }

    void dispatchInner(TrackEvent event) {
        synchronized (mlock) {
            // Restarting the timer with a full initial delay makes the periodic flush fire period
            // ms after the latest event, not on a fixed clock.
            if (future != null) {
                future.cancel(false);
                future = service.scheduleAtFixedRate(task, period, period, TimeUnit.MILLISECONDS);
            }
            eventsQueue.add(event);
            // Example: with frequency 10, the tenth queued event sends all ten at once.
            if (eventsQueue.size() >= frequency) {
                flush();
            }
        }
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    /**
     * Sends every queued event now, in queue order.
     */
    public void flush() {
        synchronized (mlock) {
            while (eventsQueue.peek() != null) {
                trackEvent(eventsQueue.poll());
            }
        }
    }

    void trackEvent(final TrackEvent event) {
        // Numbers are assigned at send time, in queue order, starting from 0.
        event.setSeqno(seqno.getAndIncrement());
        service.schedule(new Runnable() {
            @Override public void run() {
                if (delegate != null) {
                    delegate.onTrackEventUpload(event);
                }
            }
        }, 0, TimeUnit.MILLISECONDS);
    }

    public void pushActivityStack(TrackEvent event) {
        activityStack.push(event);
    }

    /**
     * Pops only when the top is the same page; otherwise the stack is left unchanged and null is
     * returned.
     */
    @Nullable public TrackEvent popActivityStack(TrackEvent event) {
        if (!activityStack.isEmpty()) {
            if (activityStack.peek().isSamePage(event)) {
                return activityStack.pop();
            }
        }
        return null;
    }

    public void setDelegate(ReportDelegate delegate) {
        this.delegate = delegate;
    }

    public void pushFragmentStack(TrackEvent event) {
        fragmentStack.push(event);
    }

    @Nullable public TrackEvent popFragmentStack(TrackEvent event) {
        if (!fragmentStack.isEmpty()) {
            if (fragmentStack.peek().isSameContent(event)) {
                return fragmentStack.pop();
            }
        }
        return null;
    }

    /**
     * The top fragment wins over the top activity; with both stacks empty the event is left as it
     * is.
     */
    public void fillPageContentValue(TrackEvent event) {
        if (!fragmentStack.isEmpty()) {
            event.updateEvent(fragmentStack.peek());
        } else if (!activityStack.isEmpty()) {
            event.updateEvent(activityStack.peek());
        }
    }

    String debugToString(int type) {
        switch (type) {
            case TrackType.PAGE_ENTER:
                return "activity 进场";
            case TrackType.PAGE_EXIT:
                return "activity 退场";
            case TrackType.VIEW:
                return "view 点击";
            case TrackType.NORMAL_LAUNCH:
                return "应用初始化";
            case TrackType.APPFRONTGROUND:
                return "切前台";
            case TrackType.APPBACKGROUND:
                return "切后台";
            case TrackType.EVENT:
                return "自定义";
            case TrackType.CONTENT_ENTER:
                return "fragment 进场";
            case TrackType.CONTENT_EXIT:
                return "fragment 退场";
        }
        return "玩我？";
    }
}
