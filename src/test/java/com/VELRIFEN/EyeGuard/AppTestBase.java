/*
 * Resets the app's static state before each test so it starts as a new process would, then gives
 * helpers to start the launcher activity and drive its views. startMain must run first, because
 * the view helpers reach views only through wrappers that the started pages create. Every helper
 * that acts ends by advancing the main looper, so handlers and timers the action posts have run
 * before the test asserts.
 */
package com.VELRIFEN.EyeGuard;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

/**
 * Robolectric gives every test a new Application but keeps the app's static fields: this base starts each
 * test as a new process would (no process BAs, no pages, process globals not yet run).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Set by startMain; tests use it to reach the running activity, for example to press back or
     * read its title.
     */
    protected ActivityController<main> controller;

    @Before
    public void newProcess() throws Exception {
        set(main.class, "processGlobalsInitialized", false);
        set(main.class, "isFirst", true);
        set(main.class, "_mainpage", null);
        set(main.class, "mostCurrent", null);
        set(BA.class, "activityBA", null);
        set(b4xpages.class, "_pagesmanager", null);
        // All four classes are cleared through the same field name, so a class without a processBA
        // field makes getDeclaredField throw and fails every test in setup.
        for (Class<?> c : new Class<?>[] {distanceservice.class, sensorsservice.class, starter.class, bootreceiver.class}) {
            set(c, "processBA", null);
        }
        set(sensorsservice.class, "core", null);
        set(sensorsservice.class, "serviceCreated", false);
    }

    private static void set(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        // The null target works only because every field named in newProcess is static.
        f.set(null, value);
    }

    /** Starts the launcher activity and lets the main looper run the pages' start. */
    protected main startMain() {
        controller = Robolectric.buildActivity(main.class).setup();
        // Runs the tasks the start posted that fall due within 3000 ms of looper time, before the
        // activity is handed back.
        idle(3000);
        return controller.get();
    }

    protected static void idle(long ms) {
        // Virtual time only: app timers fire when this clock advances, never by waiting in real
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The view behind a view wrapper, a swiftbutton (its label) or a hessb4xswitch (its base). */
    protected static View view(Object w) {
        if (w instanceof swiftbutton) return (View) ((swiftbutton) w)._xlbl.getObject();
        if (w instanceof hessb4xswitch) return (View) ((hessb4xswitch) w)._base.getObject();
        // Anything not matched above must be an AbsObjectWrapper, or this cast throws
        // ClassCastException.
        return (View) ((AbsObjectWrapper<?>) w).getObject();
    }

    protected static void click(Object w) {
        view(w).performClick();
        idle(100);
    }

    /** A finger down and up on the view, as the panels over the switches and check boxes receive it. */
    protected static void tap(Object w) {
        View v = view(w);
        long t = SystemClock.uptimeMillis();
        // Down then up at (5, 5) with one shared timestamp, sent through dispatchTouchEvent so the
        // view's touch listeners receive them, which performClick would skip.
        for (int a : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(t, t, a, 5, 5, 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
        idle(100);
    }
}
