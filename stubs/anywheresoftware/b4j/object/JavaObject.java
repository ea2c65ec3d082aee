// Stand-in for the JavaObject library: calls methods, constructors and fields by name through Java
// reflection (boxed arguments match primitive parameters), and builds interface proxies whose calls are
// raised as events. A wrapped Class (InitializeStatic) reaches the class's static members.
package anywheresoftware.b4j.object;

import android.content.Context;
import android.os.Looper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayList;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

public class JavaObject extends AbsObjectWrapper<Object> {

    /** Wraps the class itself (binary names, e.g. "a.b.Outer$Inner"). */
    public JavaObject InitializeStatic(String className) throws ClassNotFoundException {
        setObject(Class.forName(className));
        return this;
    }

    public JavaObject InitializeNewInstance(String className, Object[] params) throws Exception {
        Object[] args = params == null ? new Object[0] : params;
        ArrayList<Executable> cands = new ArrayList<>();
        for (Constructor<?> c : Class.forName(className).getConstructors()) cands.add(c);
        Constructor<?> c = (Constructor<?>) best(cands, args);
        if (c == null) throw new NoSuchMethodException("No constructor of " + className + " fits the arguments");
        try {
            setObject(c.newInstance(fit(args, c.getParameterTypes())));
        } catch (InvocationTargetException e) {
            throw unwrap(e);
        }
        return this;
    }

    /** The BA's Context: the service itself for a service BA, the running activity for activity BAs. */
    public JavaObject InitializeContext(BA ba) {
        Context ctx;
        if (ba.service != null) ctx = ba.service;
        else if (ba.activity != null) ctx = BA.activityBA != null && BA.activityBA.activity != null ? BA.activityBA.activity : ba.activity;
        else if (ba.context != null) ctx = ba.context;
        else ctx = BA.applicationContext;
        setObject(ctx);
        return this;
    }

    public Object RunMethod(String method, Object[] params) throws Exception {
        Object[] args = params == null ? new Object[0] : params;
        Object o = getObject();
        Method m = null;
        if (o instanceof Class) m = (Method) best(methods((Class<?>) o, method, true), args);
        Object target = m != null ? null : o;
        if (m == null) m = (Method) best(methods(o.getClass(), method, false), args);
        if (m == null) throw new NoSuchMethodException(o.getClass().getName() + "." + method + " does not fit the arguments");
        try {
            return m.invoke(target, fit(args, m.getParameterTypes()));
        } catch (InvocationTargetException e) {
            throw unwrap(e);
        }
    }

    public JavaObject RunMethodJO(String method, Object[] params) throws Exception {
        JavaObject jo = new JavaObject();
        jo.setObject(RunMethod(method, params));
        return jo;
    }

    /** An instance field, or a static field when a class is wrapped. */
    public Object GetField(String field) throws Exception {
        Object o = getObject();
        Class<?> c = o instanceof Class ? (Class<?>) o : o.getClass();
        for (Class<?> k = c; k != null; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                if (!f.getName().equals(field)) continue;
                f.setAccessible(true);
                return f.get(Modifier.isStatic(f.getModifiers()) ? null : o);
            }
        }
        return c.getField(field).get(o instanceof Class ? null : o);
    }

    /**
     * An object implementing interfaceName; each call raises "<prefix>_event" on ba's module with
     * (method name, arguments), and returns the sub's result, or defaultReturn when the sub returns
     * nothing that fits.
     */
    public Object CreateEvent(BA ba, String interfaceName, String eventPrefix, Object defaultReturn) throws ClassNotFoundException {
        Class<?> itf = Class.forName(interfaceName);
        String event = eventPrefix + "_event";
        return Proxy.newProxyInstance(itf.getClassLoader(), new Class<?>[]{itf}, (proxy, m, margs) -> {
            if (m.getDeclaringClass() == Object.class) {
                switch (m.getName()) {
                    case "equals": return proxy == margs[0];
                    case "hashCode": return System.identityHashCode(proxy);
                    default: return interfaceName + " event proxy (" + event + ")";
                }
            }
            Object[] params = {m.getName(), margs == null ? new Object[0] : margs};
            Object r = null;
            if (Looper.myLooper() == Looper.getMainLooper()) r = ba.raiseEvent(proxy, event, params);
            else ba.raiseEventFromDifferentThread(proxy, null, 0, event, false, params);
            Class<?> rt = m.getReturnType();
            if (rt == void.class) return null;
            Class<?> boxed = boxed(rt);
            if (r == null || !boxed.isInstance(r)) r = defaultReturn;
            if (r == null && rt == boolean.class) r = false;
            if (r == null && rt.isPrimitive()) r = fit(new Object[]{0}, new Class<?>[]{rt})[0];
            return r;
        });
    }

    // ---- matching arguments to parameters

    private static ArrayList<Executable> methods(Class<?> c, String name, boolean staticOnly) {
        ArrayList<Executable> list = new ArrayList<>();
        for (Method m : c.getMethods())
            if (m.getName().equals(name) && (!staticOnly || Modifier.isStatic(m.getModifiers()))) list.add(m);
        for (Class<?> k = c; k != null; k = k.getSuperclass())
            for (Method m : k.getDeclaredMethods())
                if (!Modifier.isPublic(m.getModifiers()) && m.getName().equals(name) && (!staticOnly || Modifier.isStatic(m.getModifiers()))) list.add(m);
        return list;
    }

    private static Executable best(ArrayList<Executable> cands, Object[] args) {
        Executable best = null;
        int bestScore = -1;
        for (Executable e : cands) {
            Class<?>[] types = e.getParameterTypes();
            if (types.length != args.length) continue;
            int score = 0;
            for (int i = 0; i < types.length && score >= 0; i++) {
                int s = fitScore(types[i], args[i]);
                score = s < 0 ? -1 : score + s;
            }
            if (score > bestScore) {
                best = e;
                bestScore = score;
            }
        }
        if (best != null) {
            try {
                best.setAccessible(true);
            } catch (RuntimeException ignored) {
                // public member of an exported class: callable as it is
            }
        }
        return best;
    }

    /** -1: does not fit; 2: exact (or boxed) type; 1: fits after a conversion or as a supertype. */
    private static int fitScore(Class<?> type, Object arg) {
        if (arg == null) return type.isPrimitive() ? -1 : 1;
        Class<?> b = boxed(type);
        if (b == arg.getClass()) return 2;
        if (b.isInstance(arg)) return 1;
        if (arg instanceof Number && Number.class.isAssignableFrom(b)) return 1;
        return -1;
    }

    private static Class<?> boxed(Class<?> t) {
        if (!t.isPrimitive()) return t;
        if (t == int.class) return Integer.class;
        if (t == long.class) return Long.class;
        if (t == float.class) return Float.class;
        if (t == double.class) return Double.class;
        if (t == boolean.class) return Boolean.class;
        if (t == short.class) return Short.class;
        if (t == byte.class) return Byte.class;
        if (t == char.class) return Character.class;
        return Void.class;
    }

    private static Object[] fit(Object[] args, Class<?>[] types) {
        Object[] out = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            Object a = args[i];
            Class<?> b = boxed(types[i]);
            if (a instanceof Number && !b.isInstance(a)) {
                Number n = (Number) a;
                if (b == Integer.class) a = n.intValue();
                else if (b == Long.class) a = n.longValue();
                else if (b == Float.class) a = n.floatValue();
                else if (b == Double.class) a = n.doubleValue();
                else if (b == Short.class) a = n.shortValue();
                else if (b == Byte.class) a = n.byteValue();
            }
            out[i] = a;
        }
        return out;
    }

    private static Exception unwrap(InvocationTargetException e) {
        Throwable t = e.getCause();
        if (t instanceof Exception) return (Exception) t;
        if (t instanceof Error) throw (Error) t;
        return e;
    }
}
