// Stands in for the B4A runtime's B4XViewWrapper (B4XView): a cross-platform wrapper around any
// android.view.View, with the nested XUI (panels, colours, fonts, async message boxes), B4XBitmapWrapper
// and B4XFont. Written from the project's call sites.
package anywheresoftware.b4a.objects;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.LayoutBuilder;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;

public class B4XViewWrapper extends AbsObjectWrapper<Object> {
    private View v() { return (View) getObject(); }

    public int getLeft() { return ViewWrapper.get(v(), 0); }
    public int getTop() { return ViewWrapper.get(v(), 1); }
    public int getWidth() { return ViewWrapper.get(v(), 2); }
    public int getHeight() { return ViewWrapper.get(v(), 3); }
    public void setTop(int x) { ViewWrapper.set(v(), 1, x); }
    public void setWidth(int x) { ViewWrapper.set(v(), 2, x); }
    public void setHeight(int x) { ViewWrapper.set(v(), 3, x); }
    public void SetLayoutAnimated(int duration, int left, int top, int width, int height) {
        ViewWrapper.layoutAnimated(v(), duration, left, top, width, height);
    }
    public void setVisible(boolean b) { v().setVisibility(b ? View.VISIBLE : View.GONE); }
    public boolean getEnabled() { return v().isEnabled(); }
    public void setEnabled(boolean b) { v().setEnabled(b); }
    public Object getTag() { return v().getTag(); }
    public void setTag(Object o) { v().setTag(o); }
    public void setColor(int c) { ViewWrapper.color(v(), c); }
    public void SetColorAnimated(int duration, int from, int to) { ViewWrapper.colorAnimated(v(), duration, from, to); }

    /** Fill colour, border (width and colour, pixels) and corner radius (pixels). */
    public void SetColorAndBorder(int color, int borderWidth, int borderColor, int cornerRadius) {
        GradientDrawable g = new GradientDrawable();
        g.setColor(color);
        g.setStroke(borderWidth, borderColor);
        g.setCornerRadius(cornerRadius);
        v().setBackground(g);
    }

    // Text members work on labels, buttons and edit texts; other views have no text and are left alone.
    public String getText() { return v() instanceof TextView ? ((TextView) v()).getText().toString() : ""; }
    /**
     * For a view without text, these members return "" or 0 and ignore writes; the B4A B4XView
     * raises a type mismatch error for such views instead.
     */
    public void setText(CharSequence s) { if (v() instanceof TextView) ((TextView) v()).setText(s); }
    public int getTextColor() { return v() instanceof TextView ? ((TextView) v()).getCurrentTextColor() : 0; }
    public void setTextColor(int c) { if (v() instanceof TextView) ((TextView) v()).setTextColor(c); }

    /** vertical: TOP/CENTER/BOTTOM, horizontal: LEFT/CENTER/RIGHT. */
    public void SetTextAlignment(String vertical, String horizontal) {
        int g = vertical.equals("TOP") ? Gravity.TOP : vertical.equals("BOTTOM") ? Gravity.BOTTOM : Gravity.CENTER_VERTICAL;
        g |= horizontal.equals("LEFT") ? Gravity.LEFT : horizontal.equals("RIGHT") ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL;
        ((TextView) v()).setGravity(g);
    }

    /** An ImageView shows the bitmap, any other view gets it as its background. */
    public void SetBitmap(Bitmap b) {
        if (v() instanceof ImageView) ((ImageView) v()).setImageBitmap(b);
        else v().setBackground(new BitmapDrawable(v().getResources(), b));
    }

    // Panels
    public void AddView(View view, int left, int top, int width, int height) {
        ((ViewGroup) v()).addView(view, ViewWrapper.lp(left, top, width, height));
    }
    public int getNumberOfViews() { return ((ViewGroup) v()).getChildCount(); }
    public B4XViewWrapper GetView(int i) {
        return (B4XViewWrapper) ConvertToWrapper(new B4XViewWrapper(), ((ViewGroup) v()).getChildAt(i));
    }

    /** All views inside this panel, at any depth. */
    public BA.IterableList GetAllViewsRecursive() {
        ArrayList<Object> all = new ArrayList<>();
        collect((ViewGroup) v(), all);
        return (List) ConvertToWrapper(new List(), all);
    }

    private static void collect(ViewGroup g, ArrayList<Object> all) {
        for (int i = 0; i < g.getChildCount(); i++) {
            all.add(g.getChildAt(i));
            if (g.getChildAt(i) instanceof ViewGroup) collect((ViewGroup) g.getChildAt(i), all);
        }
    }

    /** Loads the layout file of that name into this panel (see LayoutBuilder.loadLayout). */
    public void LoadLayout(String layoutName, BA ba) throws Exception {
        LayoutBuilder.loadLayout(layoutName, ba, (ViewGroup) v());
    }

    // ScrollView: its content is the inner panel
    private View content() { return ((ScrollView) v()).getChildAt(0); }
    public int getScrollViewContentHeight() { return ViewWrapper.get(content(), 3); }
    public void setScrollViewContentHeight(int h) { ViewWrapper.set(content(), 3, h); }

    /** A bitmap of the view as it is drawn now. */
    public B4XBitmapWrapper Snapshot() {
        View v = v();
        Bitmap b = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return (B4XBitmapWrapper) ConvertToWrapper(new B4XBitmapWrapper(), b);
    }

    public static class B4XBitmapWrapper extends AbsObjectWrapper<Bitmap> {
        public double getWidth() { return getObject().getWidth(); }
        public double getHeight() { return getObject().getHeight(); }

        /** Bitmap pixels per screen pixel. */
        public float getScale() {
            int d = getObject().getDensity();
            return d == Bitmap.DENSITY_NONE ? 1f : (float) d / Resources.getSystem().getDisplayMetrics().densityDpi;
        }

        /** The part at left/top with width/height (pixels), clipped to the bitmap. */
        public B4XBitmapWrapper Crop(int left, int top, int width, int height) {
            Bitmap b = getObject();
            int l = Math.max(0, Math.min(left, b.getWidth() - 1)), t = Math.max(0, Math.min(top, b.getHeight() - 1));
            Bitmap c = Bitmap.createBitmap(b, l, t, Math.max(1, Math.min(width, b.getWidth() - l)), Math.max(1, Math.min(height, b.getHeight() - t)));
            return (B4XBitmapWrapper) ConvertToWrapper(new B4XBitmapWrapper(), c);
        }
    }

    /** A typeface with a size (sp). */
    public static class B4XFont {
        public final Typeface typeface;
        public final float size;

        public B4XFont(Typeface typeface, float size) {
            this.typeface = typeface;
            this.size = size;
        }
    }

    public static class XUI {
        public static final int Color_White = Color.WHITE;
        public static final int DialogResponse_Positive = DialogInterface.BUTTON_POSITIVE;
        public static final int DialogResponse_Cancel = DialogInterface.BUTTON_NEUTRAL;

        public static int Color_ARGB(int a, int r, int g, int b) { return Color.argb(a, r, g, b); }
        public static boolean getIsB4J() { return false; }
        public static B4XFont CreateDefaultFont(float size) { return new B4XFont(Typeface.DEFAULT, size); }
        public static B4XFont CreateDefaultBoldFont(float size) { return new B4XFont(Typeface.DEFAULT_BOLD, size); }

        /** A new panel whose click/touch events go to eventName_click / eventName_touch of ba's module. */
        public static B4XViewWrapper CreatePanel(BA ba, String eventName) {
            PanelWrapper p = new PanelWrapper();
            p.Initialize(ba, eventName);
            return (B4XViewWrapper) ConvertToWrapper(new B4XViewWrapper(), p.getObject());
        }

        public static B4XBitmapWrapper LoadBitmapResize(String dir, String file, int width, int height, boolean keepAspectRatio) throws Exception {
            return (B4XBitmapWrapper) ConvertToWrapper(new B4XBitmapWrapper(),
                    Common.LoadBitmapResize(dir, file, width, height, keepAspectRatio).getObject());
        }

        private static Activity activity(BA ba) {
            return ba.activity != null ? ba.activity : BA.activityBA != null ? BA.activityBA.activity : null;
        }

        /** Shows a message with an OK button; no answer is reported. */
        public static void MsgboxAsync(BA ba, CharSequence message, CharSequence title) {
            // Nothing is returned, unlike B4A's XUI.MsgboxAsync, which returns a sender object and
            // raises Msgbox_Result when the box closes.
            Activity a = activity(ba);
            if (a != null) new AlertDialog.Builder(a).setTitle(title).setMessage(message).setPositiveButton("OK", null).show();
        }

        /**
         * Shows a message with up to three buttons ("" = no such button) and returns the sender object of
         * the answer: event msgbox_result(DialogResponse_*) raised on ba with that sender.
         */
        public static Object Msgbox2Async(BA ba, CharSequence message, CharSequence title, String positive, String cancel,
                                          String negative, CanvasWrapper.BitmapWrapper icon) {
            Object sender = new Object();
            Activity a = activity(ba);
            if (a == null) return sender;
            boolean[] answered = {false};
            DialogInterface.OnClickListener click = (d, which) -> {
                if (answered[0]) return;
                answered[0] = true;
                ba.raiseEvent(sender, "msgbox_result", which);
            };
            AlertDialog.Builder b = new AlertDialog.Builder(a).setTitle(title).setMessage(message)
                    .setOnCancelListener(d -> click.onClick(d, DialogResponse_Cancel));
            if (positive.length() > 0) b.setPositiveButton(positive, click);
            if (cancel.length() > 0) b.setNeutralButton(cancel, click);
            if (negative.length() > 0) b.setNegativeButton(negative, click);
            if (icon != null && icon.getObject() != null) b.setIcon(new BitmapDrawable(a.getResources(), icon.getObject()));
            b.show();
            return sender;
        }
    }
}
