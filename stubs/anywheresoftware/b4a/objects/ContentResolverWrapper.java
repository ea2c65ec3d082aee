// Stand-in for the B4A ContentResolver library: queries content providers through the app's
// ContentResolver; UriWrapper holds an android.net.Uri. Written from the project's call sites.
package anywheresoftware.b4a.objects;

import android.content.ContentResolver;
import android.net.Uri;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.sql.SQL;

public class ContentResolverWrapper extends AbsObjectWrapper<ContentResolver> {
    /**
     * eventName is ignored in this stub, while the B4A library raises its observer events under
     * that prefix.
     */
    public void Initialize(String eventName) { setObject(BA.applicationContext.getContentResolver()); }

    /** Empty selection or sort order means none. */
    public SQL.CursorWrapper Query(UriWrapper uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return AbsObjectWrapper.ConvertToWrapper(new SQL.CursorWrapper(), getObject().query(uri.getObject(), projection,
                selection.length() == 0 ? null : selection, selectionArgs, sortOrder.length() == 0 ? null : sortOrder));
    }

    public static class UriWrapper extends AbsObjectWrapper<Uri> {
        public void Parse(String uri) { setObject(Uri.parse(uri)); }
    }
}
