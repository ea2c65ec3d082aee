// Stands in for the B4A runtime's PanelWrapper: a view wrapper around a panel (anywheresoftware.b4a.BALayout,
// children at absolute positions: left/top margins); events click and touch(action, x, y).
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;

public class PanelWrapper extends ViewWrapper<ViewGroup> {
    @Override
    protected ViewGroup createView(Context c) {
        return new BALayout(c);
    }

    @Override
    protected void events(BA ba, View v, String ev) {
        super.events(ba, v, ev);
        if (ba.subExists(ev + "_touch")) v.setOnTouchListener((x, e) -> {
            ba.raiseEvent(x, ev + "_touch", e.getAction(), e.getX(), e.getY());
            return true;
        });
    }

    /** Adds view at left/top with width/height, all in pixels. */
    public void AddView(View view, int left, int top, int width, int height) {
        getObject().addView(view, ViewWrapper.lp(left, top, width, height));
    }

    public void RemoveAllViews() { getObject().removeAllViews(); }
}
