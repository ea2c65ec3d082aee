// Stand-in for the B4A PreferenceActivity library's PreferenceManager: the app's default
// SharedPreferences (missing string = "", missing boolean = false).
package anywheresoftware.b4a.objects.preferenceactivity;

import android.content.SharedPreferences;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.Map;

public class PreferenceManager {
    private static SharedPreferences prefs() {
        return android.preference.PreferenceManager.getDefaultSharedPreferences(BA.applicationContext);
    }

    public Map GetAll() {
        Map m = new Map();
        m.Initialize();
        for (java.util.Map.Entry<String, ?> e : prefs().getAll().entrySet()) m.Put(e.getKey(), e.getValue());
        return m;
    }

    /**
     * Values of another type are converted here (to text, or "true" as true), where
     * SharedPreferences.getString and getBoolean throw ClassCastException.
     */
    public String GetString(String key) {
        Object v = prefs().getAll().get(key);
        return v == null ? "" : String.valueOf(v);
    }

    public boolean GetBoolean(String key) {
        Object v = prefs().getAll().get(key);
        return v instanceof Boolean ? (Boolean) v : "true".equals(String.valueOf(v));
    }

    public void SetString(String key, String value) {
        prefs().edit().putString(key, value).commit();
    }

    public void SetBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).commit();
    }
}
