// Stand-in for the B4A RuntimePermissions library: checks and requests dangerous permissions and gives the
// app-specific external directory. Written from the project's call sites.
package anywheresoftware.b4a.objects;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import java.io.File;

import anywheresoftware.b4a.BA;

public class RuntimePermissions {
    public static final String PERMISSION_READ_PHONE_STATE = Manifest.permission.READ_PHONE_STATE;
    private static final int REQUEST_CODE = 0x4250;

    public boolean Check(String permission) {
        return BA.applicationContext.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** The answer comes as Activity_PermissionResult(permission, result) on the activity's BA: posted at once
     *  when already granted, otherwise from the activity's onRequestPermissionsResult. */
    public void CheckAndRequest(BA ba, final String permission) {
        final BA activityBA = BA.activityBA;
        if (activityBA == null) return;
        if (Check(permission)) BA.handler.post(() -> activityBA.raiseEvent(null, "activity_permissionresult", permission, true));
        else activityBA.activity.requestPermissions(new String[] {permission}, REQUEST_CODE);
    }

    /** The app's own external files dir (+ sub), created; the internal files dir when there is no external storage. */
    public String GetSafeDirDefaultExternal(String subFolder) {
        Context c = BA.applicationContext;
        File dir = c.getExternalFilesDir(null);
        if (dir == null) dir = c.getFilesDir();
        if (subFolder.length() > 0) dir = new File(dir, subFolder);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
