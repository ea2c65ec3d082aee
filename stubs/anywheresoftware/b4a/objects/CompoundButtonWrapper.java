// Stands in for the B4A runtime's CompoundButtonWrapper and its CheckBoxWrapper: view wrappers around
// android.widget.CompoundButton / CheckBox; event checkedchange(checked).
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import anywheresoftware.b4a.BA;

/**
 * Unlike B4A's CheckBox, no Text or TextColor here: this extends ViewWrapper.
 */
public class CompoundButtonWrapper<T extends CompoundButton> extends ViewWrapper<T> {
    @Override
    protected void events(BA ba, View v, String ev) {
        super.events(ba, v, ev);
        if (ba.subExists(ev + "_checkedchange"))
            ((CompoundButton) v).setOnCheckedChangeListener((b, checked) -> ba.raiseEvent(b, ev + "_checkedchange", checked));
    }

    public boolean getChecked() { return getObject().isChecked(); }
    public void setChecked(boolean b) { getObject().setChecked(b); }

    public static class CheckBoxWrapper extends CompoundButtonWrapper<CheckBox> {
        @Override
        protected CheckBox createView(Context c) {
            return new CheckBox(c);
        }
    }
}
