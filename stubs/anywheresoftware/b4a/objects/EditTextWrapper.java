// Stands in for the B4A runtime's EditTextWrapper: a view wrapper around android.widget.EditText; event
// textchanged(old, new).
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import anywheresoftware.b4a.BA;

public class EditTextWrapper extends ViewWrapper<EditText> {
    @Override
    protected EditText createView(Context c) {
        return new EditText(c);
    }

    @Override
    protected void events(BA ba, View v, String ev) {
        super.events(ba, v, ev);
        // Only TextChanged (plus Click) is bound here, while B4A's EditText also raises
        // EnterPressed and FocusChanged.
        if (ba.subExists(ev + "_textchanged")) ((EditText) v).addTextChangedListener(new TextWatcher() {
            String old = "";
            public void beforeTextChanged(CharSequence s, int a, int b, int c) { old = s.toString(); }
            public void onTextChanged(CharSequence s, int a, int b, int c) { }
            public void afterTextChanged(Editable s) { ba.raiseEvent(v, ev + "_textchanged", old, s.toString()); }
        });
    }

    public String getText() { return getObject().getText().toString(); }
}
