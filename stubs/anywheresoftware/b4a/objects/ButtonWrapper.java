// Stands in for the B4A runtime's ButtonWrapper: a view wrapper around android.widget.Button
// (click event from ViewWrapper).
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.widget.Button;

public class ButtonWrapper extends ViewWrapper<Button> {
    @Override
    protected Button createView(Context c) {
        return new Button(c);
    }
}
