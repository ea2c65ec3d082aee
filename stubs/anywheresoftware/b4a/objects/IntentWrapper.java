// Stand-in for the B4A runtime's IntentWrapper: holds an android.content.Intent.
// Written from the project's call sites.
package anywheresoftware.b4a.objects;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;

import java.io.Serializable;

import anywheresoftware.b4a.AbsObjectWrapper;

public class IntentWrapper extends AbsObjectWrapper<Intent> {
    public static final String ACTION_SEND = Intent.ACTION_SEND, EXTRA_TEXT = Intent.EXTRA_TEXT;

    /** An empty action or uri leaves that part unset. */
    public void Initialize(String action, String uri) {
        Intent i = new Intent(action.length() == 0 ? null : action);
        if (uri.length() > 0) i.setData(Uri.parse(uri));
        setObject(i);
    }

    public String getAction() {
        String a = getObject().getAction();
        return a == null ? "" : a;
    }

    public int getFlags() { return getObject().getFlags(); }
    public void setFlags(int flags) { getObject().setFlags(flags); }
    public void SetType(String type) { getObject().setDataAndType(getObject().getData(), type); }
    public void SetPackage(String packageName) { getObject().setPackage(packageName); }

    /** component: "package/class" (a class starting with '.' is relative to the package). */
    public void SetComponent(String component) { getObject().setComponent(ComponentName.unflattenFromString(component)); }

    public void PutExtra(String name, Object value) {
        if (value instanceof CharSequence) getObject().putExtra(name, value.toString());
        else if (value instanceof Parcelable) getObject().putExtra(name, (Parcelable) value);
        else getObject().putExtra(name, (Serializable) value);
    }
}
