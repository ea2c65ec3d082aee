// Stands in for the B4A runtime's ScrollViewWrapper: a view wrapper around android.widget.ScrollView
// holding one inner panel whose height sets the scroll range.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import anywheresoftware.b4a.BALayout;

public class ScrollViewWrapper extends ViewWrapper<ScrollView> {
    @Override
    protected ScrollView createView(Context c) {
        ScrollView s = new ScrollView(c);
        // The inner panel starts 0 high here, whereas B4A's ScrollView takes the height in
        // Initialize.
        s.addView(new BALayout(c), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        return s;
    }
}
