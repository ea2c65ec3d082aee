// Stands in for the B4A runtime's B4XCanvas (with B4XPath and B4XRect): draws on a bitmap the size of a
// view; Invalidate shows the bitmap as the view's image (ImageView) or background (other views).
package anywheresoftware.b4a.objects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import anywheresoftware.b4a.BA;

/**
 * Lacks several members of B4A's B4XCanvas, among them Resize, Release, CreateBitmap, MeasureText
 * and TargetView.
 */
public class B4XCanvas {
    private View view;
    private Bitmap bitmap;
    private Canvas canvas;

    /** Starts drawing on view: a bitmap of its size holding what the view shows behind its content now. */
    public void Initialize(B4XViewWrapper target) {
        view = (View) target.getObject();
        bitmap = Bitmap.createBitmap(Math.max(1, target.getWidth()), Math.max(1, target.getHeight()), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        Drawable old = view instanceof ImageView ? ((ImageView) view).getDrawable() : view.getBackground();
        if (old != null) {
            old.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            old.draw(canvas);
        }
    }

    public B4XRect getTargetRect() {
        B4XRect r = new B4XRect();
        r.Initialize(0, 0, bitmap.getWidth(), bitmap.getHeight());
        return r;
    }

    private static Paint paint(int color, boolean filled, float strokeWidth) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        p.setColor(color);
        p.setStyle(filled ? Paint.Style.FILL : Paint.Style.STROKE);
        p.setStrokeWidth(strokeWidth);
        return p;
    }

    public void ClearRect(B4XRect rect) {
        Paint p = new Paint();
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawRect(rect.rect, p);
    }

    public void DrawCircle(float x, float y, float radius, int color, boolean filled, float strokeWidth) {
        canvas.drawCircle(x, y, radius, paint(color, filled, strokeWidth));
    }

    public void DrawLine(float x1, float y1, float x2, float y2, int color, float strokeWidth) {
        canvas.drawLine(x1, y1, x2, y2, paint(color, false, strokeWidth));
    }

    public void DrawRect(B4XRect rect, int color, boolean filled, float strokeWidth) {
        canvas.drawRect(rect.rect, paint(color, filled, strokeWidth));
    }

    public void DrawPath(B4XPath path, int color, boolean filled, float strokeWidth) {
        canvas.drawPath(path.path, paint(color, filled, strokeWidth));
    }

    public void DrawBitmap(Bitmap b, B4XRect dest) {
        canvas.drawBitmap(b, null, dest.rect, paint(0xFF000000, true, 0));
    }

    /** Text with its base line at y; the font size is in sp. */
    public void DrawText(BA ba, String text, float x, float y, B4XViewWrapper.B4XFont font, int color, Paint.Align align) {
        Paint p = paint(color, true, 0);
        p.setTypeface(font.typeface);
        p.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, font.size, view.getResources().getDisplayMetrics()));
        p.setTextAlign(align);
        canvas.drawText(text, x, y, p);
    }

    /** Limits later drawing to the inside of the path, until RemoveClip. */
    public void ClipPath(B4XPath path) {
        canvas.save();
        canvas.clipPath(path.path);
    }

    public void RemoveClip() { canvas.restoreToCount(1); }

    /** Shows what was drawn. */
    public void Invalidate() {
        Drawable d = view instanceof ImageView ? ((ImageView) view).getDrawable() : view.getBackground();
        if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() == bitmap) view.invalidate();
        else if (view instanceof ImageView) ((ImageView) view).setImageBitmap(bitmap);
        else view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
    }

    /**
     * Only Initialize here; B4A's B4XRect also has Left, Top, Right, Bottom, Width, Height,
     * CenterX and CenterY.
     */
    public static class B4XRect {
        final RectF rect = new RectF();

        public void Initialize(float left, float top, float right, float bottom) { rect.set(left, top, right, bottom); }
    }

    /**
     * No InitializeOval or InitializeArc here, unlike B4A's B4XPath.
     */
    public static class B4XPath {
        final Path path = new Path();

        /** Starts a new path at x, y. */
        public B4XPath Initialize(float x, float y) {
            path.reset();
            path.moveTo(x, y);
            return this;
        }

        public B4XPath InitializeRoundedRect(B4XRect rect, float cornerRadius) {
            path.reset();
            path.addRoundRect(rect.rect, cornerRadius, cornerRadius, Path.Direction.CW);
            return this;
        }

        public B4XPath LineTo(float x, float y) {
            path.lineTo(x, y);
            return this;
        }
    }
}
