/*
 * Checks the device header attached to reported events and the collector that gathers it. One test
 * feeds Robolectric shadows memory figures, a connected WIFI network and a battery broadcast, then
 * reads the header of a custom event. It also turns on CPU reading and swaps in an app delegate.
 * Another test drives EquipmentInfoCollector directly with a dynamic proxy standing in for both
 * delegate interfaces, to show one-second caching of dynamic values, static values kept after
 * that, and a failing method no longer being asked.
 */
package satellite.yy.com;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import satellite.yy.com.data.TrackEvent;
import satellite.yy.com.data.TrackType;
import satellite.yy.com.service.EquipmentDynamicInfoDelegate;
import satellite.yy.com.service.EquipmentStaticInfoDelegate;
import satellite.yy.com.utils.EquipmentInfoCollector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EquipmentInfoTest {

    /**
     * Per-method call counts, shared by every proxy from appDelegate within one test.
     */
    private final Map<String, Integer> calls = new HashMap<>();
    private Harness app;

    @Before public void setUp() {
        app = new Harness();
    }

    /** An app's own device info: each value names its method and how often it was asked. */
    private Object appDelegate() {
        // One proxy implements both delegate interfaces. The first getBatteryLevel call returns
        // "getBatteryLevel1", the second "getBatteryLevel2".
        return Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {EquipmentDynamicInfoDelegate.class, EquipmentStaticInfoDelegate.class},
                new InvocationHandler() {
                    @Override public Object invoke(Object proxy, Method method, Object[] args) {
                        Integer count = calls.get(method.getName());
                        count = count == null ? 1 : count + 1;
                        calls.put(method.getName(), count);
                        // The call is counted before it throws, so calls shows how often the
                        // collector tried.
                        if (method.getName().equals("getIpaddress")) {
                            throw new IllegalStateException("no address");
                        }
                        return method.getName() + count;
                    }
                });
    }

    private JsonObject nextHeader() throws InterruptedException {
        Satellite.INSTANCE.trackEvent(new TrackEvent(TrackType.EVENT), null);
        // The header field holds JSON, parsed here into an object.
        return JsonParser.parseString(app.next(TrackType.EVENT).get("header")).getAsJsonObject();
    }

    @Test public void headerCarriesBatteryNetworkMemoryAndCpu() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4,194,304 bytes total and 1,048,576 available. (4,194,304 − 1,048,576) / 4,194,304 gives
        // the 75% asserted below.
        memory.totalMem = 4096 * 1024;
        memory.availMem = 1024 * 1024;
        shadowOf((ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE))
                .setMemoryInfo(memory);
        app.init(0, 1).next(TrackType.NORMAL_LAUNCH);

        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // Machine.getNetworkType returns getTypeName, so without this the header could not read
        // "WIFI".
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI"); // a device's NetworkInfo has it
        shadowOf((ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(wifi);
        application.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 57).putExtra(BatteryManager.EXTRA_SCALE, 100));
        application.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Delivers both broadcasts to receivers registered on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(1500); // the launch event's values stay cached for a second

        JsonObject header = nextHeader();
        // Level 57 out of scale 100, written with one decimal.
        assertEquals("57.0%", header.get("batteryrate").getAsString());
        assertEquals("WIFI", header.get("network").getAsString());
        assertEquals("75%", header.get("memoryusage").getAsString());
        // CPU usage is left out until setIsCpuGet(true); Harness resets it to false.
        assertFalse(header.has("cpurate"));

        Satellite.INSTANCE.setIsCpuGet(true);
        // Two decimals and a percent sign, e.g. "12.34%".
        assertTrue(nextHeader().get("cpurate").getAsString().matches("\\d+\\.\\d\\d%"));

        Satellite.INSTANCE.setDynamicInfoDelegate((EquipmentDynamicInfoDelegate) appDelegate());
        // Once an app delegate is set, its value replaces the battery broadcast's.
        assertEquals("getBatteryLevel1", nextHeader().get("batteryrate").getAsString());
    }

    @Test public void proxyCachesResultsAndSkipsAMethodThatKeepsFailing() throws Exception {
        Object delegate = appDelegate();
        EquipmentInfoCollector collector = new EquipmentInfoCollector(RuntimeEnvironment.getApplication(),
                (EquipmentStaticInfoDelegate) delegate, (EquipmentDynamicInfoDelegate) delegate);

        assertEquals("getBatteryLevel1", collector.getBatteryLevel());
        // Same value within a second: the delegate was asked once.
        assertEquals("getBatteryLevel1", collector.getBatteryLevel());
        assertEquals("getBrand1", collector.getBrand());
        // Six calls get null; the count below shows the collector stopped asking after four
        // failures.
        for (int i = 0; i < 6; i++) {
            assertNull(collector.getIpaddress());
        }
        assertEquals(4, (int) calls.get("getIpaddress"));

        // Past the one-second cache, the dynamic value is fetched again as call 2. The static
        // brand is not fetched again.
        Thread.sleep(1500);
        assertEquals("getBatteryLevel2", collector.getBatteryLevel());
        assertEquals("getBrand1", collector.getBrand());
    }
}
