// Stand-in for the B4A runtime's BA: one per module (activity, service, receiver, class instance). Finds
// subs by name ("_" + lower-case name, static or instance), raises events, runs resumable subs on the main
// looper, converts values the way generated code expects. Written from the project's call sites.
package anywheresoftware.b4a;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import anywheresoftware.b4a.keywords.Common;

public class BA {
    public static Application applicationContext;
    /** The BA of the running main activity (set and cleared by main). */
    public static BA activityBA;
    public static Handler handler = new Handler(Looper.getMainLooper());
    public static final ThreadLocal<Object> senderHolder = new ThreadLocal<>();

    /** The class-module instance whose subs this BA calls; null for static modules. */
    public Object eventsTarget;
    public String className;
    public Context context;
    public Activity activity;
    public Service service;
    /** Null for a process-level BA (activity, service, receiver); the parent's process BA for class BAs. */
    public BA processBA;
    public HashMap<String, Method> htSubs;
    private boolean paused;
    private Class<?> moduleClass;

    private static volatile Exception lastException;
    private static final ConcurrentHashMap<Class<?>, HashMap<String, ArrayList<Method>>> subCache = new ConcurrentHashMap<>();
    private static final ArrayList<Waiter> waiters = new ArrayList<>();
    private static final HashMap<Integer, IOnActivityResult> resultCallbacks = new HashMap<>();
    private static int nextRequestCode = 1;

    /** Class-module BA: calls the subs of target, shares the parent's context and activity. */
    public BA(BA parent, Object target, HashMap<String, Method> htSubs, String className) {
        this.eventsTarget = target;
        this.htSubs = htSubs;
        this.className = className;
        if (parent != null) {
            processBA = parent.processBA != null ? parent.processBA : parent;
            context = parent.context;
            activity = parent.activity;
        } else {
            context = applicationContext;
        }
    }

    /** Activity or service BA (packageName is the app's package). */
    public BA(Context context, Object target, HashMap<String, Method> htSubs, String packageName, String className) {
        initContext(context, target, htSubs, className);
    }

    public BA(Context context, Object target, HashMap<String, Method> htSubs, SharedProcessBA.ModuleType type, String className) {
        initContext(context, target, htSubs, className);
    }

    private void initContext(Context ctx, Object target, HashMap<String, Method> htSubs, String className) {
        this.context = ctx;
        this.eventsTarget = target;
        this.htSubs = htSubs;
        this.className = className;
        Context app = ctx.getApplicationContext();
        if (app instanceof Application) applicationContext = (Application) app;
        if (ctx instanceof Activity) activity = (Activity) ctx;
        if (ctx instanceof Service) service = (Service) ctx;
        if (handler.getLooper() != Looper.getMainLooper()) handler = new Handler(Looper.getMainLooper());
    }

    public interface IterableList {
        Object Get(int index);
        int getSize();
    }

    /** Base of the generated ResumableSub_X state machines. */
    public abstract static class ResumableSub {
        public int state;
        public abstract void resume(BA ba, Object[] result) throws Exception;
    }

    public static class SharedProcessBA {
        public enum ModuleType { RECEIVER }
    }

    /** Implemented by class modules: dispatches a sub by name, or answers SubNotFound. */
    public interface SubDelegator {
        Object SubNotFound = new Object();
        Object callSub(String sub, Object sender, Object[] args) throws Exception;
    }

    // ---- subs and events

    public void loadHtSubs(Class<?> cls) {
        htSubs = new HashMap<>();
        for (java.util.Map.Entry<String, ArrayList<Method>> e : subsOf(cls).entrySet())
            htSubs.put(e.getKey(), e.getValue().get(0));
    }

    public static boolean isShellModeRuntimeCheck(BA ba) {
        // Fixed to false in this stub, so generated code always takes its non-shell path. The B4A
        // runtime answers true when the BA runs under its debugger's shell.
        return false;
    }

    public static boolean fastSubCompare(String s1, String s2) {
        return s1 == null ? s2 == null : s1.equalsIgnoreCase(s2);
    }

    public boolean subExists(String lowerCaseSubName) {
        Object c = component();
        return c != null && findSub(c instanceof Class ? (Class<?>) c : c.getClass(), lowerCaseSubName.toLowerCase(Locale.US), -1) != null;
    }

    public Object raiseEvent(Object sender, String event, Object... params) {
        return raiseEvent2(sender, false, event, false, params);
    }

    /** Wakes a resumable sub waiting for this event if there is one, otherwise calls the sub "_" + event. */
    public Object raiseEvent2(Object sender, boolean allowDuringPause, String event, boolean throwErrorIfMissingSub, Object... params) {
        if (paused && !allowDuringPause) {
            LogInfo("ignoring event: " + event + " (module paused)");
            return null;
        }
        if (params == null) params = new Object[0];
        String ev = event.toLowerCase(Locale.US);
        if (wakeWaiter(ev, sender, params)) return null;
        Object c = component();
        if (c == null) return null;
        return callSubByName(c, ev, sender, params, throwErrorIfMissingSub);
    }

    public void raiseEventFromDifferentThread(Object sender, Object container, int taskId, String event, boolean throwErrorIfMissingSub, Object[] params) {
        handler.post(() -> raiseEvent2(sender, false, event, throwErrorIfMissingSub, params));
    }

    /** Runs the module's sub named after the hook ("oncreate", ...) when it has one. */
    public void runHook(String hook, Object sender, Object[] args) {
        if (subExists(hook)) raiseEvent2(sender, true, hook, false, args == null ? new Object[0] : args);
    }

    public void setActivityPaused(boolean value) {
        paused = value;
    }

    /** What the subs are called on: the class-module instance, else the running module instance, else its class. */
    private Object component() {
        if (eventsTarget != null) return eventsTarget;
        if (moduleClass == null && className != null) {
            try {
                moduleClass = Class.forName(className);
            } catch (ClassNotFoundException e) {
                return null;
            }
        }
        if (moduleClass == null) return null;
        for (Object o : new Object[]{service, activity, context})
            if (moduleClass.isInstance(o)) return o;
        return moduleClass;
    }

    /** Calls sub lowerName on a class-module instance (callSub first), or a static sub on a Class. */
    public static Object callSubByName(Object component, String lowerName, Object sender, Object[] args, boolean throwIfMissing) {
        if (args == null) args = new Object[0];
        try {
            if (component instanceof SubDelegator) {
                Object r = ((SubDelegator) component).callSub(lowerName, sender, args);
                if (r != SubDelegator.SubNotFound) return r;
            }
            boolean isClass = component instanceof Class;
            Method m = findSub(isClass ? (Class<?>) component : component.getClass(), lowerName, args.length);
            boolean isStatic = m != null && Modifier.isStatic(m.getModifiers());
            if (m == null || (isClass && !isStatic)) {
                if (throwIfMissing) throw new RuntimeException("Sub " + lowerName + " was not found.");
                return null;
            }
            senderHolder.set(sender);
            return m.invoke(isStatic ? null : component, coerce(args, m.getParameterTypes()));
        } catch (InvocationTargetException e) {
            throw asRuntime(e.getCause());
        } catch (Exception e) {
            throw asRuntime(e);
        }
    }

    public static boolean subExistsOn(Object component, String lowerName) {
        return component != null && findSub(component instanceof Class ? (Class<?>) component : component.getClass(), lowerName, -1) != null;
    }

    static RuntimeException asRuntime(Throwable t) {
        return t instanceof RuntimeException ? (RuntimeException) t : new RuntimeException(t);
    }

    private static HashMap<String, ArrayList<Method>> subsOf(Class<?> cls) {
        HashMap<String, ArrayList<Method>> subs = subCache.get(cls);
        if (subs != null) return subs;
        subs = new HashMap<>();
        for (Method m : cls.getMethods()) addSub(subs, m);
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass())
            for (Method m : c.getDeclaredMethods())
                if (!Modifier.isPublic(m.getModifiers())) addSub(subs, m);
        subCache.put(cls, subs);
        return subs;
    }

    private static void addSub(HashMap<String, ArrayList<Method>> subs, Method m) {
        String n = m.getName();
        if (n.length() < 2 || n.charAt(0) != '_' || m.isSynthetic()) return;
        try {
            m.setAccessible(true);
        } catch (RuntimeException ignored) {
            return;
        }
        subs.computeIfAbsent(n.substring(1).toLowerCase(Locale.US), k -> new ArrayList<>()).add(m);
    }

    /** The sub with that name, preferring the overload with argc parameters (argc -1: any). */
    private static Method findSub(Class<?> cls, String lowerName, int argc) {
        ArrayList<Method> list = subsOf(cls).get(lowerName);
        if (list == null) return null;
        for (Method m : list) if (m.getParameterTypes().length == argc) return m;
        return list.get(0);
    }

    /** Fits the event's arguments to the sub's parameters (count, boxed numbers to primitives). */
    static Object[] coerce(Object[] args, Class<?>[] types) {
        Object[] out = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            Object a = i < args.length ? args[i] : null;
            Class<?> t = types[i];
            if (a == null && t.isPrimitive()) a = t == boolean.class ? Boolean.FALSE : t == char.class ? (Object) (char) 0 : 0;
            out[i] = castNumber(t, a);
        }
        return out;
    }

    private static Object castNumber(Class<?> t, Object a) {
        if (!(a instanceof Number)) return a;
        Number n = (Number) a;
        if (t == int.class || t == Integer.class) return n.intValue();
        if (t == long.class || t == Long.class) return n.longValue();
        if (t == float.class || t == Float.class) return n.floatValue();
        if (t == double.class || t == Double.class) return n.doubleValue();
        if (t == short.class || t == Short.class) return n.shortValue();
        if (t == byte.class || t == Byte.class) return n.byteValue();
        return a;
    }

    // ---- resumable subs

    private static final class Waiter {
        final String event;
        final BA ba;
        final ResumableSub rsub;
        final Object filter;

        Waiter(String event, BA ba, ResumableSub rsub, Object filter) {
            this.event = event;
            this.ba = ba;
            this.rsub = rsub;
            this.filter = filter;
        }
    }

    /** Resumes rsub on the main looper after delayMs. */
    public static void resumeLater(BA ba, ResumableSub rsub, Object[] result, long delayMs) {
        handler.postDelayed(() -> {
            try {
                rsub.resume(ba, result);
            } catch (Exception e) {
                throw asRuntime(e);
            }
        }, delayMs);
    }

    /** Parks rsub until event is raised on this BA's module (or by the sender the filter names). */
    public void waitFor(String event, ResumableSub rsub, Object filter) {
        synchronized (waiters) {
            waiters.add(new Waiter(event.toLowerCase(Locale.US), this, rsub, filter));
        }
    }

    private static boolean senderMatches(Object filter, Object sender) {
        if (filter == sender) return true;
        Object f = filter instanceof AbsObjectWrapper ? ((AbsObjectWrapper<?>) filter).getObject() : filter;
        Object s = sender instanceof AbsObjectWrapper ? ((AbsObjectWrapper<?>) sender).getObject() : sender;
        return f != null && f == s;
    }

    private boolean sameModule(BA other) {
        if (other == this) return true;
        if (eventsTarget != null || other.eventsTarget != null) return eventsTarget == other.eventsTarget;
        return className != null && className.equals(other.className);
    }

    private boolean wakeWaiter(String ev, Object sender, Object[] params) {
        Waiter w = takeWaiter(ev, sender, this);
        if (w == null) return false;
        resumeLater(w.ba, w.rsub, params, 0);
        return true;
    }

    private static Waiter takeWaiter(String ev, Object sender, BA on) {
        synchronized (waiters) {
            for (Iterator<Waiter> it = waiters.iterator(); it.hasNext(); ) {
                Waiter w = it.next();
                if (!w.event.equals(ev)) continue;
                if (w.filter != null ? senderMatches(w.filter, sender) : on != null && on.sameModule(w.ba)) {
                    it.remove();
                    return w;
                }
            }
        }
        return null;
    }

    /** Ends rsub: raises "complete" with value for the sub waiting on rsub's wrapper, if any. */
    public static void returnFromResumable(ResumableSub rsub, Object value) {
        handler.post(() -> {
            Waiter w = takeWaiter("complete", rsub, null);
            if (w != null) resumeLater(w.ba, w.rsub, new Object[]{value}, 0);
        });
    }

    // ---- activity results

    /** Starts intent from the running activity; callback.ResultArrived gets its result. */
    public void startActivityForResult(IOnActivityResult callback, Intent intent) {
        Activity a = activityBA != null && activityBA.activity != null ? activityBA.activity : activity;
        if (a == null) {
            LogInfo("startActivityForResult: no activity is running");
            return;
        }
        int code;
        synchronized (resultCallbacks) {
            code = nextRequestCode++ & 0xffff;
            resultCallbacks.put(code, callback);
        }
        a.startActivityForResult(intent, code);
    }

    /** Called by the activity's onActivityResult. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        IOnActivityResult cb;
        synchronized (resultCallbacks) {
            cb = resultCallbacks.remove(requestCode);
        }
        if (cb != null) cb.ResultArrived(resultCode, data);
    }

    // ---- errors and logs

    public void setLastException(Exception e) {
        if (e instanceof InvocationTargetException && e.getCause() instanceof Exception) e = (Exception) e.getCause();
        lastException = e;
    }

    /** Shared by every BA of the process, so a BA, its processBA and the activity BA see the same one. */
    public static Exception getLastException() {
        return lastException;
    }

    public static void LogInfo(String text) {
        Common.LogImpl("", text, 0);
    }

    // ---- conversions used by generated code

    public static String NumberToString(int value) {
        return Integer.toString(value);
    }

    public static String NumberToString(long value) {
        return Long.toString(value);
    }

    public static String NumberToString(float value) {
        return Float.isNaN(value) || Float.isInfinite(value) ? Float.toString(value) : plain(new BigDecimal(Float.toString(value)));
    }

    public static String NumberToString(double value) {
        return Double.isNaN(value) || Double.isInfinite(value) ? Double.toString(value) : plain(new BigDecimal(Double.toString(value)));
    }

    private static String plain(BigDecimal d) {
        if (d.signum() == 0) return "0";
        return d.stripTrailingZeros().toPlainString();
    }

    public static String ObjectToString(Object o) {
        if (o instanceof Double) return NumberToString((double) (Double) o);
        if (o instanceof Float) return NumberToString((float) (Float) o);
        return String.valueOf(o);
    }

    public static CharSequence ObjectToCharSequence(Object o) {
        return o instanceof CharSequence ? (CharSequence) o : ObjectToString(o);
    }

    public static boolean ObjectToBoolean(Object o) {
        if (o instanceof Boolean) return (Boolean) o;
        return "true".equalsIgnoreCase(String.valueOf(o).trim());
    }

    public static double ObjectToNumber(Object o) {
        if (o instanceof Number) return ((Number) o).doubleValue();
        if (o instanceof Character) return (Character) o;
        return Double.parseDouble(String.valueOf(o).trim());
    }

    public static long ObjectToLongNumber(Object o) {
        if (o instanceof Number) return ((Number) o).longValue();
        String s = String.valueOf(o).trim();
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return (long) Double.parseDouble(s);
        }
    }

    /** Index of the first case equal to value (numbers compared by value), -1 when none. */
    public static int switchObjectToInt(Object value, Object... cases) {
        for (int i = 0; i < cases.length; i++) {
            Object c = cases[i];
            if (value instanceof Number && c instanceof Number) {
                if (((Number) value).doubleValue() == ((Number) c).doubleValue()) return i;
            } else if (value == null ? c == null : value.equals(c)) return i;
        }
        return -1;
    }

    @SuppressWarnings("unchecked")
    public static <T> T numberCast(Class<T> type, Object value) {
        return (T) castNumber(type, value);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T> T getEnumFromString(Class<T> type, String name) {
        return (T) Enum.valueOf((Class) type, name);
    }
}
