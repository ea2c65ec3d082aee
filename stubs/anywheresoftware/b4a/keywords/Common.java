// Stand-in for the B4A runtime's Common: the keywords generated code calls (CallSub*, Sleep/WaitFor,
// logging, conversions, math, toasts, starting activities and services). All members are static, since
// the modules reach them through a never-assigned `__c` field. Written from the project's call sites.
package anywheresoftware.b4a.keywords;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.regex.Pattern;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.keywords.constants.Gravity;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;

public class Common {
    public static final boolean True = true;
    public static final boolean False = false;
    public static final Object Null = null;
    public static final String CRLF = "\n";
    public static final double cPI = Math.PI;
    public static final Locale stringLocale = Locale.US;
    public static float Density = Resources.getSystem().getDisplayMetrics().density;
    public static final anywheresoftware.b4a.objects.streams.File File = new anywheresoftware.b4a.objects.streams.File();
    public static final DateTime DateTime = new DateTime();
    public static final Bit Bit = new Bit();
    public static final Regex Regex = new Regex();
    public static final Colors Colors = new Colors();
    public static final Gravity Gravity = new Gravity();
    public static final B4AApplication Application = new B4AApplication();
    public static final android.graphics.Typeface Typeface = android.graphics.Typeface.DEFAULT;

    /** Wraps a ResumableSub so a caller can WaitFor("complete", ..., wrapper). */
    public static class ResumableSubWrapper extends AbsObjectWrapper<BA.ResumableSub> {
    }

    // ---- log (kept for the app: the starter service shows it through Common.getLogText())

    private static final int MAX_LOG_LINES = 1000;
    private static final ArrayList<String> logLines = new ArrayList<>();

    /**
     * The color argument is ignored here, so every line goes to logcat and the buffer alike; in
     * B4A, a line logged with LogColor shows in that color in the IDE's log.
     */
    public static void LogImpl(String id, String message, int color) {
        String line = String.valueOf(message);
        Log.i("B4A", line);
        synchronized (logLines) {
            logLines.add(line);
            if (logLines.size() > MAX_LOG_LINES) logLines.remove(0);
        }
    }

    /** The process's log lines (LogImpl and BA.LogInfo), oldest first, one per line. */
    public static String getLogText() {
        synchronized (logLines) {
            return String.join("\n", logLines);
        }
    }

    public static Exception LastException(BA ba) {
        return BA.getLastException();
    }

    public static Object Sender(BA ba) {
        return BA.senderHolder.get();
    }

    // ---- resumable subs

    public static void Sleep(BA ba, BA.ResumableSub rsub, int milliseconds) {
        BA.resumeLater(ba, rsub, null, Math.max(0, milliseconds));
    }

    public static void WaitFor(String eventName, BA ba, BA.ResumableSub rsub, Object senderFilter) {
        ba.waitFor(eventName, rsub, senderFilter);
    }

    public static void ReturnFromResumableSub(BA.ResumableSub rsub, Object returnValue) {
        BA.returnFromResumable(rsub, returnValue);
    }

    // ---- calling subs by name

    public static boolean SubExists(BA ba, Object component, String sub) {
        return BA.subExistsOn(component, sub.toLowerCase(Locale.US));
    }

    public static Object CallSubNew(BA ba, Object component, String sub) {
        return callSubNow(component, sub, new Object[0]);
    }

    public static Object CallSubNew2(BA ba, Object component, String sub, Object arg1) {
        return callSubNow(component, sub, new Object[]{arg1});
    }

    public static void CallSubDelayed(BA ba, Object component, String sub) {
        callSubLater(component, sub, new Object[0]);
    }

    public static void CallSubDelayed2(BA ba, Object component, String sub, Object arg1) {
        callSubLater(component, sub, new Object[]{arg1});
    }

    public static void CallSubDelayed3(BA ba, Object component, String sub, Object arg1, Object arg2) {
        callSubLater(component, sub, new Object[]{arg1, arg2});
    }

    /** A generated service class (it keeps its process BA in a static processBA field) that is not running. */
    private static boolean isStoppedService(Object component) {
        if (!(component instanceof Class) || !Service.class.isAssignableFrom((Class<?>) component)) return false;
        BA sba;
        try {
            sba = (BA) ((Class<?>) component).getField("processBA").get(null);
        } catch (ReflectiveOperationException e) {
            return false;
        }
        return sba == null || sba.service == null;
    }

    /** Calls now; a service that is not running is not called. */
    private static Object callSubNow(Object component, String sub, Object[] args) {
        if (component == null) return null;
        if (isStoppedService(component)) {
            LogImpl("", "CallSub: " + ((Class<?>) component).getSimpleName() + " is not running (" + sub + " not called)", 0);
            return null;
        }
        return BA.callSubByName(component, sub.toLowerCase(Locale.US), null, args, false);
    }

    /** Calls from the main looper's queue; a stopped service is started first and called once it runs. */
    private static void callSubLater(Object component, String sub, Object[] args) {
        if (component == null) return;
        // Only services are started before the call here; a component that is an activity class is
        // posted straight to callSubNow, while B4A's CallSubDelayed also starts a target activity
        // that is not running.
        if (isStoppedService(component)) {
            StartService(null, component);
            waitForService((Class<?>) component, sub, args, 200);
        } else BA.handler.post(() -> callSubNow(component, sub, args));
    }

    private static void waitForService(Class<?> c, String sub, Object[] args, int triesLeft) {
        BA.handler.postDelayed(() -> {
            if (!isStoppedService(c)) callSubNow(c, sub, args);
            else if (triesLeft > 0) waitForService(c, sub, args, triesLeft - 1);
            else LogImpl("", "CallSubDelayed: " + c.getSimpleName() + " did not start (" + sub + " not called)", 0);
        }, 50);
    }

    // ---- activities, services, UI

    private static Activity currentActivity(BA ba) {
        if (BA.activityBA != null && BA.activityBA.activity != null) return BA.activityBA.activity;
        return ba != null ? ba.activity : null;
    }

    /** activity: an Intent or an Activity class. */
    public static void StartActivity(BA ba, Object activity) {
        Activity a = currentActivity(ba);
        Context ctx = a != null ? a : BA.applicationContext;
        Intent i = activity instanceof Intent ? (Intent) activity : new Intent(ctx, (Class<?>) activity);
        if (a == null) i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(i);
    }

    private static Intent serviceIntent(Object service) {
        return service instanceof Intent ? (Intent) service : new Intent(BA.applicationContext, (Class<?>) service);
    }

    /** service: the service's Class (from X.getObject()) or an Intent. */
    public static void StartService(BA ba, Object service) {
        BA.applicationContext.startService(serviceIntent(service));
    }

    public static void StopService(BA ba, Object service) {
        BA.applicationContext.stopService(serviceIntent(service));
    }

    public static void ToastMessageShow(CharSequence message, boolean longDuration) {
        Runnable show = () -> Toast.makeText(BA.applicationContext, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        if (Looper.myLooper() == Looper.getMainLooper()) show.run();
        else BA.handler.post(show);
    }

    /** Closes the activity and ends the process. */
    public static void ExitApplication() {
        Activity a = currentActivity(null);
        if (a != null) a.finishAffinity();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static int DipToCurrent(int length) {
        Resources r = BA.applicationContext != null ? BA.applicationContext.getResources() : Resources.getSystem();
        return (int) (length * r.getDisplayMetrics().density);
    }

    /** Loads a bitmap and scales it to width x height (inside that box when keepAspectRatio). */
    public static CanvasWrapper.BitmapWrapper LoadBitmapResize(String dir, String fileName, int width, int height, boolean keepAspectRatio) {
        Bitmap b;
        try (InputStream in = anywheresoftware.b4a.objects.streams.File.OpenInput(dir, fileName).getObject()) {
            b = BitmapFactory.decodeStream(in);
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
        if (b == null) throw new RuntimeException("Cannot decode bitmap: " + fileName);
        if (width > 0 && height > 0) {
            float sx = width / (float) b.getWidth(), sy = height / (float) b.getHeight();
            if (keepAspectRatio) sx = sy = Math.min(sx, sy);
            b = Bitmap.createScaledBitmap(b, Math.max(1, Math.round(b.getWidth() * sx)), Math.max(1, Math.round(b.getHeight() * sy)), true);
        }
        return AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), b);
    }

    // ---- conversions, strings and collections

    public static boolean Not(boolean value) {
        return !value;
    }

    public static String GetType(Object o) {
        return o == null ? "null" : o.getClass().getName();
    }

    private static final Pattern NUMBER = Pattern.compile("\\s*[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?\\s*");

    public static boolean IsNumber(String text) {
        return text != null && NUMBER.matcher(text).matches();
    }

    /** Grouped digits, at least minimumIntegers integer digits, at most maximumFractions decimals. */
    public static String NumberFormat(double number, int minimumIntegers, int maximumFractions) {
        java.text.NumberFormat f = java.text.NumberFormat.getInstance(Locale.US);
        f.setMinimumIntegerDigits(minimumIntegers);
        f.setMaximumFractionDigits(maximumFractions);
        f.setMinimumFractionDigits(0);
        return f.format(number);
    }

    /** Formats a value placed inside a $"..."$ string (format "" = default: numbers without a trailing .0). */
    public static String SmartStringFormatter(String format, Object value) {
        // The format argument is ignored in this stub; B4A's smart strings also apply formats such
        // as $1.2{x}$ for number digits and the Date, Time, DateTime and xml formats.
        if (value instanceof Number && !(value instanceof Double || value instanceof Float)) return String.valueOf(value);
        if (value instanceof Number) return BA.NumberToString(((Number) value).doubleValue());
        return String.valueOf(value);
    }

    public static String BytesToString(byte[] data, int startOffset, int length, String charset) {
        return new String(data, startOffset, length, Charset.forName(charset));
    }

    public static int Asc(char c) {
        return c;
    }

    public static char Chr(int code) {
        return (char) code;
    }

    public static List ArrayToList(Object[] array) {
        List l = new List();
        l.setObject(new ArrayList<>(Arrays.asList(array)));
        return l;
    }

    /** Keys and values alternate: {k1, v1, k2, v2, ...}. */
    public static Map createMap(Object[] keysAndValues) {
        Map m = new Map();
        m.Initialize();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) m.Put(keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    // ---- math

    public static double Abs(double v) {
        return Math.abs(v);
    }

    public static double ACos(double v) {
        return Math.acos(v);
    }

    public static double ATan2(double y, double x) {
        return Math.atan2(y, x);
    }

    public static double SinD(double degrees) {
        return Math.sin(Math.toRadians(degrees));
    }

    public static double CosD(double degrees) {
        return Math.cos(Math.toRadians(degrees));
    }

    public static double Floor(double v) {
        return Math.floor(v);
    }

    public static long Round(double v) {
        return Math.round(v);
    }

    public static double Sqrt(double v) {
        return Math.sqrt(v);
    }

    public static double Max(double a, double b) {
        return Math.max(a, b);
    }

    public static double Min(double a, double b) {
        return Math.min(a, b);
    }
}
