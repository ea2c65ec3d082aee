package com.VELRIFEN.EyeGuard;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import anywheresoftware.b4a.BA;

/**
 * Robolectric gives every test a new Application but keeps the app's static fields: this base starts each
 * test as a new process would (no process BAs, no pages, process globals not yet run).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ActivityController<main> controller;

    @Before
    public void newProcess() throws Exception {
        set(main.class, "processGlobalsInitialized", false);
        set(main.class, "isFirst", true);
        set(main.class, "_mainpage", null);
        set(main.class, "mostCurrent", null);
        set(BA.class, "activityBA", null);
        set(b4xpages.class, "_pagesmanager", null);
        for (Class<?> c : new Class<?>[] {distanceservice.class, sensorsservice.class, starter.class, bootreceiver.class}) {
            set(c, "processBA", null);
        }
        set(sensorsservice.class, "core", null);
        set(sensorsservice.class, "serviceCreated", false);
    }

    private static void set(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Starts the launcher activity and lets the main looper run the pages' start. */
    protected main startMain() {
        controller = Robolectric.buildActivity(main.class).setup();
        idle(3000);
        return controller.get();
    }

    protected static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
