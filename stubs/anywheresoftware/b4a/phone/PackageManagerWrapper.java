// Stand-in for the B4A Phone library's PackageManagerWrapper: queries the PackageManager.
// Written from the project's call sites.
package anywheresoftware.b4a.phone;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;

public class PackageManagerWrapper {
    /** The activities that can handle the intent, as a List of "package/class" component names. */
    public List QueryIntentActivities(Intent intent) {
        ArrayList<Object> names = new ArrayList<>();
        for (ResolveInfo ri : BA.applicationContext.getPackageManager().queryIntentActivities(intent, 0))
            names.add(ri.activityInfo.packageName + "/" + ri.activityInfo.name);
        return AbsObjectWrapper.ConvertToWrapper(new List(), names);
    }
}
