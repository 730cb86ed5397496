/*
 * Base for the app's Robolectric tests: it runs each test under RobolectricTestRunner, resets
 * static state after every test, and provides helpers that start an activity and that wait for
 * asynchronous replies.
 */
package com.calnera.kunalsingh.customersupport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.calnera.kunalsingh.customersupport.analytics.AnalyticsTrackers;
import com.calnera.kunalsingh.customersupport.fragment_drawer.NavAdapter;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric makes the application anew for each test but keeps static fields: the analytics
 * holder, which refuses a second initialize, and the drawer's selected row are cleared after each.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    @After
    public void clearStatics() throws Exception {
        // Reflection reaches the field whatever its access; setting it to null lets the next
        // test's application call initialize again, which would otherwise throw
        // IllegalStateException.
        Field instance = AnalyticsTrackers.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The drawer checks expect row 0 to be the selected row when a MainActivity opens.
        NavAdapter.selectedPosition = 0;
    }

    /** Starts the screen with the intent (null: a plain one) through create, start and resume. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Runs the main looper, where Volley delivers replies, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The 15 second limit turns a reply that never comes into a failed assertion rather than a
        // test that hangs.
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            // idle runs everything posted to the main looper, including the replies Volley
            // delivers; the short sleep gives the network threads time between passes.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
