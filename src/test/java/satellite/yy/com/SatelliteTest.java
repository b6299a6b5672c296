/*
 * Tests of Satellite's setup and switches through the Harness: the launch event and its device
 * fields, an A/B-test layer that turns reporting off, calls made after an init that built no
 * dispatcher or collector, the enable switch, custom and launch-time events, and log routing.
 * Satellite is one object for the whole process. The Harness constructor resets its switches
 * before each test, and tearDown clears the sampling layer, so one test's setup doesn't change the
 * next.
 */
package satellite.yy.com;

import android.app.Activity;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.widget.Button;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yy.abtest.YYABTestSDK;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import satellite.yy.com.data.TrackEvent;
import satellite.yy.com.data.TrackType;
import satellite.yy.log.DefaultLoggerAdapter;
import satellite.yy.log.SLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SatelliteTest {

    /**
     * The A/B-test layer whose "action" value decides whether init turns reporting on.
     */
    private static final String SAMPLE_LAYER = "example_satellite_report_key";

    private Harness app;

    @Before public void setUp() {
        app = new Harness();
    }

    /**
     * Clears the layer so later inits are not switched off by it.
     */
    @After public void tearDown() {
        YYABTestSDK.getLayerInstance().setLayerConfig(SAMPLE_LAYER, null);
    }

    @Test public void initReportsLaunchWithDeviceInfo() throws Exception {
        app.init(0, 1);

        // The launch event is the first one an init reports.
        Map<String, String> launch = app.next();
        assertEquals("1", launch.get("tracetype"));
        assertEquals("example", launch.get("appid"));
        assertEquals("10001", launch.get("userid"));
        // The traceid starts with the device id and an underscore; the rest varies.
        assertTrue(launch.get("traceid").startsWith("device-1_"));
        JsonObject extend = JsonParser.parseString(launch.get("extend")).getAsJsonObject();
        assertEquals(Build.BRAND, extend.get("brand").getAsString());
        // devicemodel is the brand, a space, then the model.
        assertEquals(Build.BRAND + " " + Build.MODEL, extend.get("devicemodel").getAsString());
        assertEquals(Build.VERSION.RELEASE, extend.get("sysver").getAsString());
    }

    @Test public void samplingSwitchOtherThanZeroTurnsReportingOff() throws Exception {
        // With action 1, init reports nothing, not even an explicitly tracked event.
        YYABTestSDK.getLayerInstance().setLayerConfig(SAMPLE_LAYER, new JSONObject().put("action", 1));
        app.init(0, 1);
        Satellite.INSTANCE.trackEvent(new TrackEvent(TrackType.EVENT), null);
        app.assertNothingFor(300);

        // Setting action 0 and calling init again turns reporting back on in the same process.
        YYABTestSDK.getLayerInstance().setLayerConfig(SAMPLE_LAYER, new JSONObject().put("action", 0));
        app.init(0, 1);
        assertEquals("1", app.next().get("tracetype"));
    }

    @Test public void callsWithoutAFullInitAreDropped() throws Exception {
        // as in a process whose init found sampling off: no dispatcher and no collector
        Field dispatcher = Satellite.class.getDeclaredField("dispatcher");
        dispatcher.setAccessible(true);
        dispatcher.set(Satellite.INSTANCE, null);
        Satellite.INSTANCE.collection = null;

        Satellite.INSTANCE.trackPage(new Activity(), true);
        Satellite.INSTANCE.trackContent(new Fragment(), false);
        Satellite.INSTANCE.trackContent(new android.app.Fragment(), true);
        Satellite.INSTANCE.trackView(new Button(RuntimeEnvironment.getApplication()), null);
        Satellite.INSTANCE.setDynamicInfoDelegate(null);
        Satellite.INSTANCE.setStaticInfoDelegate(null);
        Satellite.INSTANCE.setUploadPeriod(50);
        Satellite.INSTANCE.setFrequency(1);
        Satellite.INSTANCE.flush();
        app.assertNothingFor(100);
    }

    @Test public void disabledSatelliteReportsNothing() throws Exception {
        // Disabling before init stops even the launch event.
        Satellite.INSTANCE.setEnable(false);
        app.init(0, 1);
        app.assertNothingFor(300);

        Satellite.INSTANCE.setEnable(true);
        app.init(0, 1).next(TrackType.NORMAL_LAUNCH);
        // Disabling after a normal init stops later events too.
        Satellite.INSTANCE.setEnable(false);
        Satellite.INSTANCE.trackEvent(new TrackEvent(TrackType.EVENT), null);
        app.assertNothingFor(300);
    }

    @Test public void customEventCarriesItsExtraAsJson() throws Exception {
        app.init(0, 1).next(TrackType.NORMAL_LAUNCH);

        Satellite.INSTANCE.trackEvent(new TrackEvent(TrackType.EVENT),
                Collections.singletonMap("button", "buy"));
        // The map passed to trackEvent becomes the JSON in extend.
        assertEquals("{\"button\":\"buy\"}", app.next(TrackType.EVENT).get("extend"));
    }

    @Test public void launchConsumeIsReported() throws Exception {
        app.init(0, 1).next(TrackType.NORMAL_LAUNCH);

        Satellite.INSTANCE.trackAppLaunchConsume(1200);
        // The launch time goes out as a NORMAL_LAUNCH event with consume as a string.
        assertEquals("{\"consume\":\"1200\"}", app.next(TrackType.NORMAL_LAUNCH).get("extend"));
    }

    @Test public void logsGoToTheAdapterUnlessSilenced() {
        SLog.i("Satellite", "to the default adapter");
        // A null tag makes DefaultLoggerAdapter log an error under its own tag.
        SLog.i(null, "a null tag");
        assertEquals("to the default adapter", ShadowLog.getLogsForTag("Satellite").get(0).msg);
        assertEquals("param is null error!!!", ShadowLog.getLogsForTag("DefaultLoggerAdapter").get(0).msg);

        final List<String> lines = new ArrayList<>();
        Satellite.INSTANCE.setLoggerAdapter(new DefaultLoggerAdapter() {
            // Records tag and format only, to show which lines reached the app's adapter.
            @Override public void i(Object tag, String fmt, Object... args) {
                lines.add(tag + ": " + fmt);
            }
        });
        SLog.i("Satellite", "to the app's adapter");
        // Once printing is off, no line reaches the adapter, so only one is in the list.
        Satellite.INSTANCE.setIsLogPrinter(false);
        SLog.i("Satellite", "silenced");
        assertEquals(Collections.singletonList("Satellite: to the app's adapter"), lines);
    }
}
