// Stand-in for the B4A runtime's IOnActivityResult: the callback BA.startActivityForResult hands the
// result of a started activity to (clsoverlay gets one through JavaObject.CreateEvent).
package anywheresoftware.b4a;

import android.content.Intent;

public interface IOnActivityResult {
    void ResultArrived(int resultCode, Intent data);
}
