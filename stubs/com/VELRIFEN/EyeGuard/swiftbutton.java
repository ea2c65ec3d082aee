// Stand-in for the library class swiftbutton that the sources use (a designer custom view): a 3D push button drawn as a
// face (primary colour) over a side (secondary colour) that sinks when pressed, raising <event>_Click.
// Written from the project's call sites.
package com.VELRIFEN.EyeGuard;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.collections.Map;

import java.lang.reflect.Method;
import java.util.HashMap;

public class swiftbutton extends B4AClass.ImplB4AClass implements BA.SubDelegator{
private static HashMap<String, Method> htSubs;
public String _meventname = "";
public Object _mcallback = null;
public B4XViewWrapper _mbase = null;
public B4XViewWrapper _xlbl = null;
public int _clrprimary = 0;
public int _clrsecondary = 0;
public boolean _enabled = false;
public boolean _pressable = false;
public boolean _pressed = false;
public int _depth = 0;
public int _radius = 0;

private void innerInitialize(BA _ba) throws Exception {
if (ba == null) {
ba = new BA(_ba, this, htSubs, "com.VELRIFEN.EyeGuard.swiftbutton");
if (htSubs == null) {
ba.loadHtSubs(this.getClass());
htSubs = ba.htSubs;
}
}
ba.raiseEvent2(null, true, "class_globals", false);
}
public String _class_globals() throws Exception{
_meventname = "";
_mbase = new B4XViewWrapper();
_xlbl = new B4XViewWrapper();
// blue face over a darker blue side
_clrprimary = 0xFF2196F3;
_clrsecondary = 0xFF1565C0;
_enabled = true;
_pressable = true;
_pressed = false;
// the face sits this far above the side and sinks by the same amount when pressed
_depth = Common.DipToCurrent(4);
_radius = Common.DipToCurrent(6);
return "";
}
public String _initialize(BA _ba,Object _callback,String _eventname) throws Exception{
innerInitialize(_ba);
_meventname = _eventname;
_mcallback = _callback;
return "";
}
public String _designercreateview(Object _base,LabelWrapper _lbl,Map _props) throws Exception{
_mbase = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _base);
View bv = (View) _base;
// the designer label (text, size and colour from the layout) becomes the face of the button
TextView tv = _lbl == null ? null : _lbl.getObject();
if (tv == null) tv = new TextView(bv.getContext());
if (tv.getParent() != null) ((ViewGroup) tv.getParent()).removeView(tv);
tv.setGravity(Gravity.CENTER);
tv.setBackground(new Face());
tv.setOnTouchListener(this::_touch);
tv.setOnClickListener(v -> _click());
bv.setOnClickListener(v -> _click());
_xlbl = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), tv);
_mbase.AddView(tv, 0, 0, _mbase.getWidth(), _mbase.getHeight());
_updateface();
// the designer script may resize the base after this call, so the face follows the base's size
bv.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> {
if (r - l != or - ol || b - t != ob - ot) v.post(() -> _xlbl.SetLayoutAnimated(0, 0, 0, r - l, b - t));
});
return "";
}
private boolean _touch(View v, MotionEvent e) {
if (!_enabled) return true;
switch (e.getActionMasked()) {
case MotionEvent.ACTION_DOWN: _setpressed(true); break;
case MotionEvent.ACTION_MOVE: _setpressed(e.getX() >= 0 && e.getY() >= 0 && e.getX() < v.getWidth() && e.getY() < v.getHeight()); break;
case MotionEvent.ACTION_UP: if (_pressed) v.performClick(); _setpressed(false); break;
case MotionEvent.ACTION_CANCEL: _setpressed(false); break;
}
return true;
}
private void _setpressed(boolean p) {
if (p == _pressed) return;
_pressed = p;
_updateface();
}
private void _click() {
// a disabled button raises nothing
if (!_enabled) return;
if (_mcallback != null && Common.SubExists(ba, _mcallback, _meventname + "_click")) Common.CallSubNew(ba, _mcallback, _meventname + "_click");
}
// moves the text with the face: down while pressed, up otherwise
private void _updateface() {
View tv = (View) _xlbl.getObject();
if (tv == null) return;
int d = _pressed && _pressable ? _depth : 0;
tv.setPadding(tv.getPaddingLeft(), d, tv.getPaddingRight(), _depth - d);
tv.invalidate();
}
public String _setenabled(boolean _b) throws Exception{
_enabled = _b;
if (!_b) _pressed = false;
if (_xlbl.IsInitialized()) ((View) _xlbl.getObject()).setEnabled(_b);
_updateface();
return "";
}
public String setColors(int _primary,int _secondary) throws Exception{
_clrprimary = _primary;
_clrsecondary = _secondary;
_updateface();
return "";
}
public String setPressable(boolean _b) throws Exception{
_pressable = _b;
_updateface();
return "";
}
// the side is a rounded rect along the bottom, the face a rounded rect above it; disabled is grey
private final class Face extends Drawable {
private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
@Override public void draw(Canvas c) {
Rect r = getBounds();
int d = _pressed && _pressable ? _depth : 0;
paint.setColor(_enabled ? _clrsecondary : 0xFFA8A8A8);
c.drawRoundRect(r.left, r.top + _depth, r.right, r.bottom, _radius, _radius, paint);
paint.setColor(_enabled ? _clrprimary : 0xFFD0D0D0);
c.drawRoundRect(r.left, r.top + d, r.right, r.bottom - _depth + d, _radius, _radius, paint);
}
@Override public void setAlpha(int a) { paint.setAlpha(a); }
@Override public void setColorFilter(ColorFilter f) { paint.setColorFilter(f); }
@Override public int getOpacity() { return PixelFormat.TRANSLUCENT; }
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
