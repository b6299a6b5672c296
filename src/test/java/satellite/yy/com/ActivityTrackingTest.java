/*
 * Robolectric tests that drive HostActivity through its lifecycle and through simulated taps, then
 * read, in order, the events Satellite hands to the Harness's delegate. Each test starts from an
 * init with upload period 0 and batch count 1, so each event goes out as soon as the batch fills,
 * and the launch event is drained first. Harness.next(type) passes over other events, so a test
 * can wait for just the type it checks. The tap helper turns a view into a finger down and up on
 * its root view.
 */
package satellite.yy.com;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import satellite.yy.com.data.TrackEvent;
import satellite.yy.com.data.TrackType;
import satellite.yy.com.layout.TrackLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityTrackingTest {

    /**
     * The canonical class name is what the tests expect as pageid.
     */
    private static final String HOME = HostActivity.class.getCanonicalName();

    private Harness app;

    @Before public void setUp() throws Exception {
        app = new Harness().init(0, 1);
        app.next(TrackType.NORMAL_LAUNCH);
    }

    /**
     * Building with setup() resumes the activity; pausing and then stopping it leaves no started
     * activity.
     */
    @Test public void firstStartedActivityIsForegroundAndLastStoppedIsBackground() throws Exception {
        ActivityController<HostActivity> home = Robolectric.buildActivity(HostActivity.class).setup();
        app.next(TrackType.APPFRONTGROUND);

        home.pause().stop();
        app.next(TrackType.APPBACKGROUND);
    }

    @Test public void pagesEnterAndExitWithDurationAndAlias() throws Exception {
        ActivityController<HostActivity> home = Robolectric.buildActivity(HostActivity.class).setup();
        Map<String, String> enter = app.next(TrackType.PAGE_ENTER);
        assertEquals(HOME, enter.get("pageid"));
        assertEquals("Home", enter.get("tracknickname"));

        // The 20 ms sleep gives pageduration a lower bound to assert.
        Thread.sleep(20);
        home.pause();
        assertTrue(Long.parseLong(app.next(TrackType.PAGE_EXIT).get("pageduration")) >= 20);

        // This second activity reads "ignored" as true, so isIgnored opts it out.
        Intent ignored = new Intent(RuntimeEnvironment.getApplication(), HostActivity.class)
                .putExtra("ignored", true);
        Robolectric.buildActivity(HostActivity.class, ignored).setup().pause();
        // A custom event works as a marker. Events arrive in order, so reading up to its "80"
        // shows that no "20" or "21" event was reported for the ignored activity before it.
        Satellite.INSTANCE.trackEvent(new TrackEvent(TrackType.EVENT), null);
        Map<String, String> event = app.next();
        while (!"80".equals(event.get("tracetype"))) {
            assertNotEquals("20", event.get("tracetype"));
            assertNotEquals("21", event.get("tracetype"));
            event = app.next();
        }
    }

    @Test public void supportFragmentsGiveContentEventsUnderThePageAlias() throws Exception {
        ActivityController<HostActivity> home = Robolectric.buildActivity(HostActivity.class).setup();
        Map<String, String> enter = app.next(TrackType.CONTENT_ENTER);
        // The activity's name and the fragment's "Feed" are joined with an underscore.
        assertEquals("Home_Feed", enter.get("tracknickname"));
        assertEquals(HOME, enter.get("pageid"));
        assertEquals(HostActivity.FeedFragment.class.getCanonicalName(), enter.get("eventid"));

        Thread.sleep(20);
        home.pause();
        assertTrue(Long.parseLong(app.next(TrackType.CONTENT_EXIT).get("pageduration")) >= 20);
    }

    @Test public void platformFragmentIsTrackedByHand() throws Exception {
        HostActivity home = Robolectric.buildActivity(HostActivity.class).setup().get();
        HostActivity.PlatformFragment fragment = new HostActivity.PlatformFragment();
        // commitNow adds the platform fragment at once. The lifecycle callbacks only watch support
        // fragments, so this adds no event of its own.
        home.getFragmentManager().beginTransaction().add(fragment, "platform").commitNow();
        // Drains the FeedFragment event so the next CONTENT_ENTER is the manual one.
        app.next(TrackType.CONTENT_ENTER); // the support fragment's

        Satellite.INSTANCE.trackContent(fragment, true);
        Map<String, String> enter = app.next(TrackType.CONTENT_ENTER);
        assertEquals(HostActivity.PlatformFragment.class.getCanonicalName(), enter.get("eventid"));
        Thread.sleep(20);
        Satellite.INSTANCE.trackContent(fragment, false);
        assertTrue(Long.parseLong(app.next(TrackType.CONTENT_EXIT).get("pageduration")) >= 20);
    }

    @Test public void touchedViewsAreTrackedAfterTheirOwnListener() throws Exception {
        HostActivity home = Robolectric.buildActivity(HostActivity.class).setup().get();

        tap(home.button);
        assertTrue(home.buttonClicked);
        Map<String, String> click = app.next(TrackType.VIEW);
        assertEquals("Send", click.get("resname"));
        // The button is the first child of HostActivity's root LinearLayout; the levels above it
        // come from the window.
        assertEquals("/DecorView[0]/ActionBarOverlayLayout[0]/FrameLayout[0]/LinearLayout[0]/Button[0]",
                click.get("eventid"));
        assertEquals(HOME, click.get("pageid"));

        tap(home.checkBox);
        // The tap checks the box, so its name carries its new checked state.
        assertEquals("Agree_true", app.next(TrackType.VIEW).get("resname"));
    }

    @Test public void listItemClicksAreTracked() throws Exception {
        HostActivity home = Robolectric.buildActivity(HostActivity.class).setup().get();

        // Row 1 is "Pear". itemClicked becoming 1 shows the app's own listener still ran.
        tap(home.list.getChildAt(1));
        assertEquals(1, home.itemClicked);
        assertEquals("Pear", app.next(TrackType.VIEW).get("resname"));
    }

    /**
     * The down/up pair reaches the listener as one call, and none after unregistering.
     */
    @Test public void trackListenerGetsTouchesUntilUnregistered() throws Exception {
        HostActivity home = Robolectric.buildActivity(HostActivity.class).setup().get();
        final List<Integer> touches = new ArrayList<>();
        Satellite.INSTANCE.registerTrackListener(new TrackLayout.TrackListener() {
            @Override public void onTouch(MotionEvent event) {
                touches.add(event.getAction());
            }
        });

        tap(home.button);
        assertEquals(1, touches.size());

        // Harness also unregisters in its constructor, so a listener left here would not reach
        // later tests.
        Satellite.INSTANCE.unRegisterTrackListener();
        tap(home.button);
        assertEquals(1, touches.size());
    }

    /** A finger down and up on the view, dispatched to its window's decor view. */
    private static void tap(View view) {
        Rect rect = new Rect();
        // Global coordinates are used because the events go to the root view, not the view itself.
        view.getGlobalVisibleRect(rect);
        View decor = view.getRootView();
        long now = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                rect.centerX(), rect.centerY(), 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP,
                rect.centerX(), rect.centerY(), 0));
        // Runs what the touch posted to the main looper, so click handlers have finished before
        // the test asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
