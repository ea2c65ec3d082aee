// Stands in for the B4A runtime's drawable.CanvasWrapper; the sources use only its nested BitmapWrapper,
// a wrapper around android.graphics.Bitmap.
package anywheresoftware.b4a.objects.drawable;

import android.graphics.Bitmap;

import anywheresoftware.b4a.AbsObjectWrapper;

public class CanvasWrapper {
    /**
     * Empty here, unlike B4A's BitmapWrapper, which has members such as Initialize, Width and
     * Height.
     */
    public static class BitmapWrapper extends AbsObjectWrapper<Bitmap> {
    }
}
