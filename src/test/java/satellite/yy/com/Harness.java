package satellite.yy.com;

import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import satellite.yy.com.data.TrackEvent;
import satellite.yy.example.ExampleSatelliteContext;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * The app of a test: Satellite wired into the test's Application through the example context, with
 * what reaches the ReportDelegate kept for the test to read.
 */
class Harness extends ExampleSatelliteContext.LogReportDelegate {

    /**
     * Filled on the reporting thread and drained by the test thread.
     */
    final BlockingQueue<Map<String, String>> reported = new LinkedBlockingQueue<>();
    final ExampleSatelliteContext context =
            new ExampleSatelliteContext(RuntimeEnvironment.getApplication(), this);

    Harness() {
        // Satellite is one process-wide object: undo what an earlier test switched
        Satellite.INSTANCE.setEnable(true);
        Satellite.INSTANCE.setIsCpuGet(false);
        Satellite.INSTANCE.setIsLogPrinter(true);
        Satellite.INSTANCE.setLoggerAdapter(null);
        Satellite.INSTANCE.unRegisterTrackListener();
    }

    @Override public void onTrackEventUpload(TrackEvent event) {
        super.onTrackEventUpload(event);
        // Queued after the example delegate has handled the event, as a map keyed by report field.
        reported.add(event.toTreeMap());
    }

    Harness init(long uploadPeriod, int trackCacheCount) {
        Satellite.INSTANCE.init(context, uploadPeriod, trackCacheCount);
        return this;
    }

    Map<String, String> next() throws InterruptedException {
        // The five-second limit bounds the wait for an event that never comes.
        Map<String, String> event = reported.poll(5, TimeUnit.SECONDS);
        assertNotNull("no event reported", event);
        return event;
    }

    /** The next reported event of this type; others before it are passed over. */
    Map<String, String> next(int tracetype) throws InterruptedException {
        Map<String, String> event = next();
        // Events of other types are discarded while scanning, and a later next() cannot read them.
        while (!String.valueOf(tracetype).equals(event.get("tracetype"))) {
            event = next();
        }
        return event;
    }

    void assertNothingFor(long millis) throws InterruptedException {
        // This proves absence only for the given window.
        assertNull(reported.poll(millis, TimeUnit.MILLISECONDS));
    }
}
