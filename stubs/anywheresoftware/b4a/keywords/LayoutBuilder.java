// Stands in for the B4A runtime's LayoutBuilder: loads a layout file into a panel and runs its designer
// script. B4A's binary designer files are not in the repo; a layout is the JSON file
// assets/layouts/<name in lower case>.json, {"views": [{"name", "type", "parent", "left", "top", "width",
// "height" (dip), "text", "textSize", "textColor", "color", "gravity", "event", "tag", "visible", "enabled",
// "props"}, ...]}; only name and type are required. Also offers setScaleRate/scaleAll to the designer scripts.
package anywheresoftware.b4a.keywords;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.*;

public class LayoutBuilder {
    /** A view of the loaded layout as the designer scripts see it. */
    public static class ViewWrapperAndAnchor {
        /**
         * Only the view wrapper is kept here; the B4A class also carries each view's anchor
         * settings, so the designer scripts see no anchoring.
         */
        public ViewWrapper<?> vw;

        public ViewWrapperAndAnchor(ViewWrapper<?> vw) {
            this.vw = vw;
        }
    }

    private static double scaleRate;
    private static int lastWidth, lastHeight;
    private static float lastScale;

    public static void setScaleRate(double rate) {
        scaleRate = rate;
    }

    /**
     * Grows (or shrinks) position, size and text of every view by the rate's share of how much the panel
     * exceeds the 360x640 dip screen the layout files are drawn for (shorter side against 360, longer
     * against 640, the smaller ratio counts): factor = 1 + rate * (ratio - 1).
     */
    public static void scaleAll(Map<String, ViewWrapperAndAnchor> views) {
        int w = lastWidth, h = lastHeight;
        float s = lastScale;
        if (s == 0) {
            DisplayMetrics dm = android.content.res.Resources.getSystem().getDisplayMetrics();
            w = dm.widthPixels; h = dm.heightPixels; s = dm.density;
        }
        double f = 1 + scaleRate * (Math.min(Math.min(w, h) / s / 360, Math.max(w, h) / s / 640) - 1);
        for (ViewWrapperAndAnchor a : views.values()) {
            ViewWrapper<?> v = a.vw;
            v.SetLayout((int) (v.getLeft() * f), (int) (v.getTop() * f), (int) (v.getWidth() * f), (int) (v.getHeight() * f));
            if (v.getObject() instanceof TextView) {
                TextView t = (TextView) v.getObject();
                t.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (t.getTextSize() * f));
            }
        }
    }

    /**
     * Loads layout 'name' into panel 'root' for the module of ba: creates the views, sets the module's
     * fields "_" + lower-case view name, binds the views' events to the module's subs, then runs
     * designerscripts.LS_<name>.LS_general with width/height = the panel's size in pixels and
     * scale = the display density.
     */
    public static void loadLayout(String name, BA ba, ViewGroup root) throws Exception {
        String lower = name.toLowerCase(Locale.ROOT);
        Context c = root.getContext();
        JSONArray list;
        try (InputStream in = c.getApplicationContext().getAssets().open("layouts/" + lower + ".json")) {
            list = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("views");
        }
        Object target = ba.eventsTarget;
        Class<?> module = target != null ? target.getClass() : Class.forName(ba.className);
        float density = c.getResources().getDisplayMetrics().density;
        Map<String, ViewGroup> panels = new HashMap<>();
        LinkedHashMap<String, ViewWrapperAndAnchor> views = new LinkedHashMap<>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject j = list.getJSONObject(i);
            String vname = j.getString("name"), key = vname.toLowerCase(Locale.ROOT), type = j.getString("type");
            String event = j.optString("event", vname), parentName = j.optString("parent", "").toLowerCase(Locale.ROOT);
            ViewGroup parent = parentName.isEmpty() ? root : panels.get(parentName);
            if (parent == null) throw new IllegalArgumentException("layout " + name + ": no panel '" + parentName + "' before " + vname);
            View view;
            Object custom = null;
            if (type.contains(".")) { // custom view: a class module with _initialize and _designercreateview on a base panel
                custom = Class.forName(type).getDeclaredConstructor().newInstance();
                method(custom, "_initialize").invoke(custom, ba, target != null ? target : module, event);
                PanelWrapper base = new PanelWrapper();
                base.Initialize(ba, "");
                view = base.getObject();
            } else {
                ViewWrapper<?> w = create(type);
                w.Initialize(ba, event);
                view = w.getObject();
                if (view instanceof TextView) text((TextView) view, j);
                if (view instanceof android.widget.ImageView && j.has("image")) // a picture from the assets
                    ((android.widget.ImageView) view).setImageBitmap(android.graphics.BitmapFactory.decodeStream(c.getAssets().open(j.getString("image"))));
            }
            parent.addView(view);
            ConcreteViewWrapper vw = new ConcreteViewWrapper();
            vw.setObject(view);
            vw.SetLayout(px(j, "left", 0, density), px(j, "top", 0, density), px(j, "width", 100, density), px(j, "height", 50, density));
            common(view, j);
            if (custom != null) {
                LabelWrapper lbl = new LabelWrapper();
                lbl.Initialize(ba, "");
                text(lbl.getObject(), j);
                anywheresoftware.b4a.objects.collections.Map props = new anywheresoftware.b4a.objects.collections.Map();
                props.Initialize();
                JSONObject pj = j.optJSONObject("props");
                if (pj != null) for (Iterator<String> it = pj.keys(); it.hasNext(); ) {
                    String k = it.next();
                    props.Put(k, pj.get(k));
                }
                props.Put("left", j.optDouble("left", 0));
                props.Put("top", j.optDouble("top", 0));
                props.Put("width", j.optDouble("width", 100));
                props.Put("height", j.optDouble("height", 50));
                method(custom, "_designercreateview").invoke(custom, view, lbl, props);
            }
            if (view instanceof ViewGroup) panels.put(key, view instanceof ScrollView || view instanceof HorizontalScrollView
                    ? (ViewGroup) ((ViewGroup) view).getChildAt(0) : (ViewGroup) view);
            setField(module, target, "_" + key, view, custom);
            views.put(key, new ViewWrapperAndAnchor(vw));
        }
        ConcreteViewWrapper r = new ConcreteViewWrapper();
        r.setObject(root);
        lastWidth = r.getWidth();
        lastHeight = r.getHeight();
        lastScale = density / 1f;
        Class<?> script;
        try {
            script = Class.forName(module.getPackage().getName() + ".designerscripts.LS_" + lower);
        } catch (ClassNotFoundException e) {
            return; // a layout without designer script
        }
        script.getMethod("LS_general", BA.class, View.class, LayoutValues.class, Map.class, Map.class, int.class, int.class, float.class)
                .invoke(null, ba, root, new LayoutValues(), new HashMap<String, Object>(), views, lastWidth, lastHeight, lastScale);
    }

    private static int px(JSONObject j, String k, double dipDefault, float density) {
        return (int) Math.round(j.optDouble(k, dipDefault) * density);
    }

    private static ViewWrapper<?> create(String type) {
        switch (type) {
            case "Panel": return new PanelWrapper();
            case "Label": return new LabelWrapper();
            case "Button": return new ButtonWrapper();
            case "EditText": return new EditTextWrapper();
            case "CheckBox": return new CompoundButtonWrapper.CheckBoxWrapper();
            case "ImageView": return new ImageViewWrapper();
            case "ListView": return new ListViewWrapper();
            case "WebView": return new WebViewWrapper();
            case "HorizontalScrollView": return new HorizontalScrollViewWrapper();
            case "ScrollView": return new ScrollViewWrapper();
            default: throw new IllegalArgumentException("unknown view type " + type);
        }
    }

    private static void text(TextView t, JSONObject j) throws Exception {
        if (j.has("text")) t.setText(j.getString("text"));
        if (j.has("textSize")) t.setTextSize((float) j.getDouble("textSize"));
        if (j.has("textColor")) t.setTextColor(Color.parseColor(j.getString("textColor")));
        if (j.has("gravity")) {
            int g = 0;
            for (String s : j.getString("gravity").split("\\|")) g |= Gravity.class.getField(s.trim().toUpperCase(Locale.ROOT)).getInt(null);
            t.setGravity(g);
        }
    }

    private static void common(View v, JSONObject j) throws Exception {
        if (j.has("color")) v.setBackgroundColor(Color.parseColor(j.getString("color")));
        if (j.has("tag")) v.setTag(j.getString("tag"));
        v.setVisibility(j.optBoolean("visible", true) ? View.VISIBLE : View.GONE);
        v.setEnabled(j.optBoolean("enabled", true));
    }

    private static Method method(Object o, String name) throws NoSuchMethodException {
        for (Method m : o.getClass().getMethods()) if (m.getName().equals(name) && m.getParameterCount() == 3) return m;
        throw new NoSuchMethodException(o.getClass().getName() + "." + name);
    }

    /** Sets the module's field for the view; the field's type decides what it gets. */
    private static void setField(Class<?> module, Object target, String fieldName, View view, Object custom) throws Exception {
        Field f = null;
        for (Class<?> k = module; k != null && f == null; k = k.getSuperclass())
            try { f = k.getDeclaredField(fieldName); } catch (NoSuchFieldException e) { /* look further up */ }
        if (f == null) return;
        boolean isStatic = Modifier.isStatic(f.getModifiers());
        if (!isStatic && target == null) return;
        Class<?> t = f.getType();
        Object value;
        if (custom != null && t.isInstance(custom)) value = custom;
        else if (AbsObjectWrapper.class.isAssignableFrom(t))
            value = AbsObjectWrapper.ConvertToWrapper((AbsObjectWrapper<?>) t.getDeclaredConstructor().newInstance(), view);
        else if (t.isInstance(view)) value = view;
        else return;
        f.setAccessible(true);
        f.set(isStatic ? null : target, value);
    }
}
