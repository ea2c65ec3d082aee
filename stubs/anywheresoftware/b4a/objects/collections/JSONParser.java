// Stand-in for the B4A runtime's JSONParser / JSONGenerator, over org.json. Objects become Maps
// (nested ones java.util.Map), arrays java.util.List, JSON null null.
package anywheresoftware.b4a.objects.collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import anywheresoftware.b4a.AbsObjectWrapper;

public class JSONParser {
    private String text;

    public void Initialize(String text) {
        this.text = text;
    }

    /**
     * Only NextObject is offered here, while B4A's JSONParser also has NextArray and NextValue.
     */
    public Map NextObject() throws JSONException {
        Map m = new Map();
        m.setObject(toMap(new JSONObject(text)));
        return m;
    }

    private static java.util.Map<Object, Object> toMap(JSONObject o) throws JSONException {
        LinkedHashMap<Object, Object> m = new LinkedHashMap<>();
        for (Iterator<String> it = o.keys(); it.hasNext(); ) {
            String k = it.next();
            m.put(k, toJava(o.get(k)));
        }
        return m;
    }

    private static Object toJava(Object v) throws JSONException {
        if (v instanceof JSONObject) return toMap((JSONObject) v);
        if (v instanceof JSONArray) {
            JSONArray a = (JSONArray) v;
            ArrayList<Object> l = new ArrayList<>();
            for (int i = 0; i < a.length(); i++) l.add(toJava(a.get(i)));
            return l;
        }
        return v == JSONObject.NULL ? null : v;
    }

    /**
     * This stub takes only a Map root and gives compact ToString output, while B4A's JSONGenerator
     * also has Initialize2 for a List and ToPrettyString.
     */
    public static class JSONGenerator {
        private JSONObject root;

        public void Initialize(Map map) throws JSONException {
            root = (JSONObject) toJson(map);
        }

        public String ToString() {
            return root.toString();
        }

        private static Object toJson(Object v) throws JSONException {
            if (v instanceof AbsObjectWrapper) v = ((AbsObjectWrapper<?>) v).getObject();
            if (v instanceof java.util.Map) {
                JSONObject o = new JSONObject();
                for (java.util.Map.Entry<?, ?> e : ((java.util.Map<?, ?>) v).entrySet())
                    o.put(String.valueOf(e.getKey()), toJson(e.getValue()));
                return o;
            }
            if (v instanceof java.util.List) {
                JSONArray a = new JSONArray();
                for (Object x : (java.util.List<?>) v) a.put(toJson(x));
                return a;
            }
            return v == null ? JSONObject.NULL : v;
        }
    }
}
