/*
 * Runs the app headless under Robolectric and reports what it shows. It sets the runtime's static
 * context and process globals, then points appmodule's server base URL at servers.url(). It builds
 * main and idles the main looper so the page's start code runs, then plays the system's part for
 * any services the app requests. Next it maps views to the names of the page fields that hold
 * them, prints each page's visible tree with names and text, lists running services and posted
 * notifications, and renders the decor view to a PNG. collectNames must fill names before print
 * reads it, and runServices fills services, so the order of calls in start matters.
 */
package com.VELRIFEN.EyeGuard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.IdentityHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

import anywheresoftware.b4a.AbsObjectWrapper;

/**
 * The start command (README): launches main as the manifest declares it, lets the main looper run the
 * page's start, runs the services it asks for, prints the visible views and the notifications and writes
 * target/screen.png. Not a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    /**
     * Keyed by object identity, so each view instance gets its own name whatever its equals does.
     * collectNames fills it and print reads it.
     */
    private final IdentityHashMap<View, String> names = new IdentityHashMap<>();
    /**
     * Controllers by fully qualified service class name, so a service started again reuses its one
     * instance. An entry is removed and destroyed when the service is stopped.
     */
    private final HashMap<String, ServiceController<Service>> services = new HashMap<>();

    @Test
    public void start() throws Exception {
        // The app's servers: the stand-in in stubs/, set after the process globals (which leave the hidden URL empty).
        server.AppServer servers = new server.AppServer();
        // The runtime's static application context, set before any module code of the app runs.
        anywheresoftware.b4a.BA.applicationContext = org.robolectric.RuntimeEnvironment.getApplication();
        main.initializeProcessGlobals();
        // Set before buildActivity, so the page's start code already sees this URL.
        appmodule._server_base_url = servers.url();
        // setup() runs create, start, resume and makes the window visible, so views are laid out
        // and sized. The bitmap below relies on that size.
        main activity = Robolectric.buildActivity(main.class).setup().get();
        // Advances the simulated clock three seconds and runs everything posted to the main looper
        // up to then. This includes delayed posts, such as resumable subs resumed through
        // BA.handler.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        runServices();
        // With depth 2 this reads the fields of main's page and of pages it holds. The recursive
        // call at depth 1 stops at 0, so pages nested deeper are not searched.
        collectNames(main._mainpage, 2);
        View root = activity.getWindow().getDecorView();
        System.out.println("Activity " + activity.getClass().getName() + ", title \"" + activity.getTitle() + "\"");
        // Each page has its own root in the content view; the one on top is visible, those below it are not.
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Walks children from last to first, so the page on top, drawn last, prints first.
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            View page = content.getChildAt(i);
            System.out.println(page.getVisibility() == View.VISIBLE ? "Page (shown):" : "Page (below, hidden):");
            // print skips invisible views, so a hidden page is made visible only while printing.
            // Its own visibility is restored so the screenshot shows the real state.
            int visibility = page.getVisibility();
            page.setVisibility(View.VISIBLE);
            print(page, "  ");
            page.setVisibility(visibility);
        }
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        System.out.println("Services running: " + services.keySet());
        System.out.println("Notifications: " + shadowOf(nm).getAllNotifications().size());
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            System.out.println("  \"" + n.extras.getCharSequence(Notification.EXTRA_TITLE) + "\" \""
                    + n.extras.getCharSequence(Notification.EXTRA_TEXT) + "\"");
        }
        // Uses the decor view's laid-out size. The 360dp by 640dp xhdpi screen of the qualifiers
        // is 720 by 1280 pixels. createBitmap throws if either size is zero.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        // The path is relative to the working directory, and opening fails if the target directory
        // does not exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/screen.png");
    }

    /** Plays the system's part for the services the app asks for: creates each once, starts it, destroys it when stopped. */
    @SuppressWarnings("unchecked")
    private void runServices() throws Exception {
        ShadowApplication system = shadowOf(RuntimeEnvironment.getApplication());
        // Each pass handles at most one started intent, with the pass number as its startId. The
        // cap of 19 passes ends the loop even if services keep starting one another.
        for (int startId = 1; startId < 20; startId++) {
            // Pending stops are handled before the next start. A service stopped and then started
            // again is destroyed and rebuilt, not reused.
            for (Intent i; (i = system.getNextStoppedService()) != null; ) {
                ServiceController<Service> c = services.remove(i.getComponent().getClassName());
                if (c != null) c.destroy();
            }
            Intent i = system.getNextStartedService();
            if (i == null) break;
            // A running service only gets another onStartCommand; a new one is built with its
            // intent and created once.
            ServiceController<Service> c = services.get(i.getComponent().getClassName());
            if (c == null) {
                c = Robolectric.buildService((Class<Service>) Class.forName(i.getComponent().getClassName()), i).create();
                services.put(i.getComponent().getClassName(), c);
            }
            // withIntent sets the intent that is delivered, with flags 0 and this pass's startId.
            c.withIntent(i).startCommand(0, startId);
            // One simulated second lets the work the start posted run. That work may queue more
            // starts or stops for the next pass.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    /** Names views after the page fields that hold them (and the fields of pages held by the page). */
    private void collectNames(Object module, int depth) throws Exception {
        // Zero depth stops the recursion, and a null field ends that branch.
        if (module == null || depth == 0) return;
        // getFields gives only public fields, including inherited ones.
        for (Field f : module.getClass().getFields()) {
            Object v = f.get(module);
            if (v instanceof AbsObjectWrapper && ((AbsObjectWrapper<?>) v).getObjectOrNull() instanceof View) {
                // Generated field names start with an underscore, which substring(1) drops: a
                // field _btnok names its view btnok. putIfAbsent keeps the first name found for a
                // view.
                names.putIfAbsent((View) ((AbsObjectWrapper<?>) v).getObjectOrNull(), f.getName().substring(1));
            } else if (v != null && v.getClass().getName().startsWith("com.VELRIFEN.EyeGuard.")) {
                // A custom view is named by its base panel (_mbase, or _base for the switch); a page by its views.
                Object base = null;
                // If a class has both _mbase and _base, whichever field comes later in getFields
                // wins.
                for (Field b : v.getClass().getFields()) {
                    if (b.getName().equals("_mbase") || b.getName().equals("_base")) base = b.get(v);
                }
                if (base instanceof AbsObjectWrapper && ((AbsObjectWrapper<?>) base).getObjectOrNull() instanceof View) {
                    names.putIfAbsent((View) ((AbsObjectWrapper<?>) base).getObjectOrNull(), f.getName().substring(1));
                } else {
                    // A project object with no base view is taken as a page and searched one level
                    // deeper.
                    collectNames(v, depth - 1);
                }
            }
        }
    }

    private void print(View v, String indent) {
        // An invisible view hides its whole subtree, matching what is drawn.
        if (v.getVisibility() != View.VISIBLE) return;
        String name = names.get(v);
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        // Views with neither a name nor text are not printed, but their children still are.
        // Children are indented two more spaces only under a named view, so unnamed containers
        // collapse into their parent's level.
        if (name != null || !text.isEmpty()) {
            System.out.println(indent + v.getClass().getSimpleName() + (name != null ? " " + name : "") + text);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), name != null ? indent + "  " : indent);
        }
    }
}
