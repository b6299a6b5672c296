/*
 * Checks the dispatcher's batching through Satellite's public calls. The second argument of init
 * is how many events are held before a batch goes out, and the first is a timer period, where 0
 * starts no timer. Batches keep tracking order. seqno counts from 0, and relativetime is the gap
 * in ms since the previous event, 0 for the first. flush, setFrequency and setUploadPeriod change
 * when held events leave.
 */
package satellite.yy.com;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import satellite.yy.com.data.TrackEvent;
import satellite.yy.com.data.TrackType;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The dispatcher's batching, as an app sees it through Satellite. */
@RunWith(RobolectricTestRunner.class)
public class TrackDispatcherTest {

    private Harness app;

    @Before public void setUp() {
        app = new Harness();
    }

    /**
     * Tracks a custom event with no extra, the one that reports as tracetype "80".
     */
    private static void trackEvent() {
        Satellite.INSTANCE.trackEvent(new TrackEvent(TrackType.EVENT), null);
    }

    private static long time(Map<String, String> event, String key) {
        return Long.parseLong(event.get(key));
    }

    @Test public void eventsAreHeldUntilTheCountIsReachedThenSentInOrder() throws Exception {
        // Count 3: the launch plus two custom events fill the batch.
        app.init(0, 3);
        // The sleep puts the second event at least 20 ms after the launch.
        Thread.sleep(20);
        trackEvent();
        // Only two events are held so far, so nothing goes out.
        app.assertNothingFor(200);
        trackEvent();

        Map<String, String> launch = app.next();
        Map<String, String> second = app.next();
        Map<String, String> third = app.next();
        assertEquals("1", launch.get("tracetype"));
        assertEquals("0", launch.get("seqno"));
        assertEquals("1", second.get("seqno"));
        assertEquals("2", third.get("seqno"));
        assertEquals("0", launch.get("relativetime"));
        long gap = time(second, "timestamp") - time(launch, "timestamp");
        assertTrue(gap >= 20);
        // Example: launch at t, second at t + 25 gives relativetime 25.
        assertEquals(gap, time(second, "relativetime"));
        assertEquals(time(third, "timestamp") - time(second, "timestamp"), time(third, "relativetime"));
    }

    @Test public void periodSendsHeldEventsAfterAQuietPeriod() throws Exception {
        // Count 10 is never reached; only the 1000 ms timer sends the launch, after the 300 ms
        // check.
        app.init(1000, 10);
        app.assertNothingFor(300);
        assertEquals("1", app.next().get("tracetype"));
    }

    @Test public void flushSendsHeldEventsNow() throws Exception {
        app.init(0, 10);
        trackEvent();
        // Two of ten held, so nothing leaves without a flush.
        app.assertNothingFor(200);

        Satellite.INSTANCE.flush();
        assertEquals("1", app.next().get("tracetype"));
        assertEquals("80", app.next().get("tracetype"));
    }

    @Test public void setFrequencyChangesTheCount() throws Exception {
        app.init(0, 10);
        // Lowering the count to 2 lets the launch and one event fill a batch.
        Satellite.INSTANCE.setFrequency(2);
        trackEvent();
        assertEquals("1", app.next().get("tracetype"));
        assertEquals("80", app.next().get("tracetype"));
    }

    @Test public void setUploadPeriodStartsTheTimer() throws Exception {
        app.init(0, 10);
        app.assertNothingFor(200);

        // Period 0 started no timer; setting 50 ms sends the held launch.
        Satellite.INSTANCE.setUploadPeriod(50);
        assertEquals("1", app.next().get("tracetype"));
    }
}
