// Stands in for the B4A runtime's ImageViewWrapper: a view wrapper around android.widget.ImageView
// (bitmap, background image and its gravity; click event from ViewWrapper).
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.widget.ImageView;

public class ImageViewWrapper extends ViewWrapper<ImageView> {
    @Override
    protected ImageView createView(Context c) {
        return new ImageView(c);
    }

    public void setBitmap(Bitmap b) { getObject().setImageBitmap(b); }

    /** Shows the bitmap as the view's background (drawn according to the gravity). */
    public void SetBackgroundImageNew(Bitmap b) {
        getObject().setBackground(b == null ? null : new BitmapDrawable(getObject().getResources(), b));
    }

    /** How the images sit in the view: Gravity.FILL stretches them, others keep the aspect and align. */
    public void setGravity(int g) {
        if (getObject().getBackground() instanceof BitmapDrawable) ((BitmapDrawable) getObject().getBackground()).setGravity(g);
        int v = g & Gravity.VERTICAL_GRAVITY_MASK;
        getObject().setScaleType(g == Gravity.FILL ? ImageView.ScaleType.FIT_XY : v == Gravity.BOTTOM
                ? ImageView.ScaleType.FIT_END : v == Gravity.TOP ? ImageView.ScaleType.FIT_START : ImageView.ScaleType.FIT_CENTER);
    }
}
