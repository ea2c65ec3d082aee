// Stands in for the B4A runtime's HorizontalScrollViewWrapper: a view wrapper around
// android.widget.HorizontalScrollView holding one inner panel (getPanel) whose width sets the scroll range.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import anywheresoftware.b4a.BALayout;

public class HorizontalScrollViewWrapper extends ViewWrapper<HorizontalScrollView> {
    @Override
    protected HorizontalScrollView createView(Context c) {
        HorizontalScrollView h = new HorizontalScrollView(c);
        // Initialize takes no width in this stub, unlike B4A's Initialize(Width, EventName), so
        // the inner panel starts 0 wide.
        h.addView(new BALayout(c), new FrameLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT));
        return h;
    }

    public PanelWrapper getPanel() {
        PanelWrapper p = new PanelWrapper();
        p.setObject((ViewGroup) getObject().getChildAt(0));
        return p;
    }

    public void setScrollPosition(int x) { getObject().scrollTo(x, 0); }
}
