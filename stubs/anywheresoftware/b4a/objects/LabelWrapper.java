// Stands in for the B4A runtime's LabelWrapper: a view wrapper around android.widget.TextView
// (text, text colour/size, gravity, typeface; click event from ViewWrapper).
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public class LabelWrapper extends ViewWrapper<TextView> {
    @Override
    protected TextView createView(Context c) {
        return new TextView(c);
    }

    public String getText() { return getObject().getText().toString(); }
    public void setText(CharSequence s) { getObject().setText(s); }
    public void setTextColor(int c) { getObject().setTextColor(c); }
    /** Size in sp. */
    public void setTextSize(float sp) { getObject().setTextSize(sp); }
    public void setGravity(int g) { getObject().setGravity(g); }
    public void setTypeface(Typeface t) { getObject().setTypeface(t); }
}
