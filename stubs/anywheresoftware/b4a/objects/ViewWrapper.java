// Stands in for the B4A runtime's ViewWrapper<T>: the base of the view wrappers, holding one Android
// View and offering its position, size, visibility, colour, tag and event wiring. Written from the
// project's call sites (designer scripts, pages) and the layout-file contract.
package anywheresoftware.b4a.objects;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Locale;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

public class ViewWrapper<T extends View> extends AbsObjectWrapper<T> {
    /** Makes the native view of this wrapper type. */
    @SuppressWarnings("unchecked")
    protected T createView(Context c) {
        return (T) new View(c);
    }

    /** Creates the view; events go to the subs eventName_click etc. of ba's module ("" = none). */
    public void Initialize(BA ba, String eventName) {
        setObject(createView(context(ba)));
        String ev = eventName == null ? "" : eventName.toLowerCase(Locale.ROOT);
        if (ev.length() > 0) events(ba, getObject(), ev);
    }

    /** Binds the view's events; wrapper types with more events add theirs. */
    protected void events(BA ba, View v, String ev) {
        // Only Click is bound in this stub, while B4A views also raise LongClick.
        if (ba.subExists(ev + "_click")) v.setOnClickListener(x -> ba.raiseEvent(x, ev + "_click"));
    }

    static Context context(BA ba) {
        if (ba.activity != null) return ba.activity;
        if (BA.activityBA != null && BA.activityBA.activity != null) return BA.activityBA.activity;
        return ba.context != null ? ba.context : BA.applicationContext;
    }

    /** Panels (BALayout) place a child at its left/top margins with its width/height, all in pixels. */
    static FrameLayout.LayoutParams lp(int left, int top, int width, int height) {
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(width, height);
        p.leftMargin = left;
        p.topMargin = top;
        return p;
    }

    // index: 0 left, 1 top, 2 width, 3 height (pixels)
    static int get(View v, int i) {
        ViewGroup.LayoutParams p = v.getLayoutParams();
        if (i < 2) {
            if (p instanceof ViewGroup.MarginLayoutParams) return i == 0 ? ((ViewGroup.MarginLayoutParams) p).leftMargin : ((ViewGroup.MarginLayoutParams) p).topMargin;
            return i == 0 ? v.getLeft() : v.getTop();
        }
        int s = p == null ? ViewGroup.LayoutParams.WRAP_CONTENT : i == 2 ? p.width : p.height;
        if (s >= 0) return s;
        int m = i == 2 ? v.getWidth() : v.getHeight();
        if (m > 0 || v.isLaidOut() || s != ViewGroup.LayoutParams.MATCH_PARENT) return m;
        if (v.getParent() instanceof View) return get((View) v.getParent(), i) - get(v, i - 2);
        DisplayMetrics dm = v.getResources().getDisplayMetrics();
        return i == 2 ? dm.widthPixels : dm.heightPixels;
    }

    static void set(View v, int i, int value) {
        ViewGroup.LayoutParams p = v.getLayoutParams();
        if (p == null) p = lp(0, 0, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (i == 2) p.width = value;
        else if (i == 3) p.height = value;
        else if (p instanceof ViewGroup.MarginLayoutParams) {
            if (i == 0) ((ViewGroup.MarginLayoutParams) p).leftMargin = value; else ((ViewGroup.MarginLayoutParams) p).topMargin = value;
        }
        v.setLayoutParams(p);
    }

    static void layout(View v, int left, int top, int width, int height) {
        set(v, 0, left);
        set(v, 1, top);
        set(v, 2, width);
        set(v, 3, height);
    }

    /** Moves/resizes the view over duration ms (at once when duration <= 0). */
    static void layoutAnimated(View v, int duration, int left, int top, int width, int height) {
        if (duration <= 0) {
            layout(v, left, top, width, height);
            return;
        }
        int l0 = get(v, 0), t0 = get(v, 1), w0 = get(v, 2), h0 = get(v, 3);
        ValueAnimator a = ValueAnimator.ofFloat(0f, 1f).setDuration(duration);
        a.addUpdateListener(x -> {
            float f = x.getAnimatedFraction();
            layout(v, Math.round(l0 + (left - l0) * f), Math.round(t0 + (top - t0) * f),
                    Math.round(w0 + (width - w0) * f), Math.round(h0 + (height - h0) * f));
        });
        a.start();
    }

    /** Sets the background colour, keeping the corners and border of a rounded background. */
    static void color(View v, int color) {
        Drawable bg = v.getBackground();
        if (bg instanceof GradientDrawable) {
            ((GradientDrawable) bg.mutate()).setColor(color);
            v.invalidate();
        } else v.setBackground(new android.graphics.drawable.ColorDrawable(color));
    }

    static void colorAnimated(View v, int duration, int from, int to) {
        if (duration <= 0) {
            color(v, to);
            return;
        }
        ValueAnimator a = ValueAnimator.ofArgb(from, to).setDuration(duration);
        a.addUpdateListener(x -> color(v, (Integer) x.getAnimatedValue()));
        a.start();
    }

    public int getLeft() { return get(getObject(), 0); }
    public int getTop() { return get(getObject(), 1); }
    public int getWidth() { return get(getObject(), 2); }
    public int getHeight() { return get(getObject(), 3); }
    public void setLeft(int v) { set(getObject(), 0, v); }
    public void setTop(int v) { set(getObject(), 1, v); }
    public void setWidth(int v) { set(getObject(), 2, v); }
    public void setHeight(int v) { set(getObject(), 3, v); }
    public void SetLayout(int left, int top, int width, int height) { layout(getObject(), left, top, width, height); }
    public boolean getVisible() { return getObject().getVisibility() == View.VISIBLE; }
    public void setVisible(boolean b) { getObject().setVisibility(b ? View.VISIBLE : View.GONE); }
    public void setEnabled(boolean b) { getObject().setEnabled(b); }
    public Object getTag() { return getObject().getTag(); }
    public void setTag(Object o) { getObject().setTag(o); }
    public void setColor(int c) { color(getObject(), c); }
    public void SetColorAnimated(int duration, int from, int to) { colorAnimated(getObject(), duration, from, to); }
    public void setBackground(Drawable d) { getObject().setBackground(d); }
    public void BringToFront() { getObject().bringToFront(); }
}
