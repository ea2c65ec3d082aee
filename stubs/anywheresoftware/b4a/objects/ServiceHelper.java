// Stand-in for the B4A runtime's ServiceHelper (foreground state of a service module's Service) and its
// StarterHelper (start sequence of service modules). Written from the project's call sites.
package anywheresoftware.b4a.objects;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

public class ServiceHelper {
    private final Service service;

    public ServiceHelper(Service service) { this.service = service; }

    /** Process-wide set-up of service modules: nothing to prepare here. */
    public static void init() { }

    public void StartForeground(int id, Notification notification) { service.startForeground(id, notification); }

    /** Leaves the foreground state and removes its notification. */
    public void StopForeground(int id) { service.stopForeground(Service.STOP_FOREGROUND_REMOVE); }

    public static class StarterHelper {
        private static final Handler handler = new Handler(Looper.getMainLooper());
        private static Runnable waiting;

        /** True: Service_Create may run now (process globals come from main.initializeProcessGlobals, not the starter). */
        public static boolean startFromServiceCreate(BA ba, boolean waitForStarter) { return true; }

        /** Runs the start handling now and tells the caller it was handled. */
        public static boolean onStartCommand(BA ba, Runnable handleStart) {
            handleStart.run();
            return true;
        }

        /** Runs r later on the main looper; r ends with removeWaitForLayout(). */
        public static void addWaitForLayout(Runnable r) {
            waiting = r;
            handler.post(r);
        }

        public static void removeWaitForLayout() {
            if (waiting != null) handler.removeCallbacks(waiting);
            waiting = null;
        }

        /** The intent that started the service; for a start from a receiver, the broadcast it received. */
        @SuppressWarnings("deprecation")
        public static IntentWrapper handleStartIntent(Intent intent, ServiceHelper helper, BA ba) {
            Intent original = intent == null ? null : (Intent) intent.getParcelableExtra("b4a_internal_intent");
            return AbsObjectWrapper.ConvertToWrapper(new IntentWrapper(), original != null ? original : intent);
        }

        public static void startServiceFromReceiver(Context context, Intent intent, boolean foreground, Class<?> baClass) {
            if (foreground && Build.VERSION.SDK_INT >= 26) context.startForegroundService(intent);
            else context.startService(intent);
        }
    }
}
