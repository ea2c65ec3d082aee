// Stand-in for the Reflection library: static methods and fields by class name through Java reflection;
// callers keep results in Target.
package anywheresoftware.b4a.agraham.reflection;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Only the static calls are here; the Reflection library also has RunMethod, GetField and
 * SetField, which act on Target.
 */
public class Reflection {
    public Object Target;

    /** types: Java type names ("int", "java.lang.String", ...) of the parameters; null = match by count. */
    public Object RunStaticMethod(String className, String method, Object[] args, String[] types) throws Exception {
        Class<?> c = Class.forName(className);
        Object[] a = args == null ? new Object[0] : args;
        Method m = null;
        if (types != null) {
            Class<?>[] t = new Class<?>[types.length];
            for (int i = 0; i < types.length; i++) t[i] = typeOf(types[i]);
            m = c.getMethod(method, t);
        } else {
            for (Method x : c.getMethods())
                if (x.getName().equals(method) && x.getParameterTypes().length == a.length) m = x;
            if (m == null) throw new NoSuchMethodException(className + "." + method);
        }
        try {
            return m.invoke(null, a);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
        }
    }

    public Object GetStaticField(String className, String field) throws Exception {
        return Class.forName(className).getField(field).get(null);
    }

    private static Class<?> typeOf(String name) throws ClassNotFoundException {
        switch (name) {
            case "int": return int.class;
            case "long": return long.class;
            case "float": return float.class;
            case "double": return double.class;
            case "boolean": return boolean.class;
            case "short": return short.class;
            case "byte": return byte.class;
            case "char": return char.class;
            default: return Class.forName(name);
        }
    }
}
