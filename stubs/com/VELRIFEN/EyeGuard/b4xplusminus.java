// Stand-in for the library class b4xplusminus that the sources use (a designer custom view): a numeric spinner with a
// "−" button, the selected value and a "+" button, stepping through start..end by step.
// Written from the project's call sites.
package com.VELRIFEN.EyeGuard;

import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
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

public class b4xplusminus extends B4AClass.ImplB4AClass implements BA.SubDelegator{
private static HashMap<String, Method> htSubs;
public String _meventname = "";
public Object _mcallback = null;
public B4XViewWrapper _mbase = null;
public B4XViewWrapper _lblminus = null;
public B4XViewWrapper _lblvalue = null;
public B4XViewWrapper _lblplus = null;
public double _start = 0;
public double _step = 0;
public int _count = 0;
public int _index = 0;

private void innerInitialize(BA _ba) throws Exception {
if (ba == null) {
ba = new BA(_ba, this, htSubs, "com.VELRIFEN.EyeGuard.b4xplusminus");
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
_lblminus = new B4XViewWrapper();
_lblvalue = new B4XViewWrapper();
_lblplus = new B4XViewWrapper();
// no range yet: no values
_start = 0;
_step = 1;
_count = 0;
_index = 0;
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
// the designer label shows the value, with the layout's text size and colour
TextView tv = _lbl == null ? null : _lbl.getObject();
if (tv == null) tv = new TextView(bv.getContext());
if (tv.getParent() != null) ((ViewGroup) tv.getParent()).removeView(tv);
tv.setGravity(Gravity.CENTER);
_lblvalue = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), tv);
_lblminus = _createbutton(bv, "−", -1);
_lblplus = _createbutton(bv, "+", 1);
_mbase.AddView(tv, 0, 0, 1, 1);
_mbase.AddView((View) _lblminus.getObject(), 0, 0, 1, 1);
_mbase.AddView((View) _lblplus.getObject(), 0, 0, 1, 1);
_layout(_mbase.getWidth(), _mbase.getHeight());
bv.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> {
if (r - l != or - ol || b - t != ob - ot) v.post(() -> _layout(r - l, b - t));
});
_refresh();
return "";
}
private B4XViewWrapper _createbutton(View bv, String text, int dir) {
TextView b = new TextView(bv.getContext());
b.setText(text);
b.setGravity(Gravity.CENTER);
b.setTextSize(20);
b.setOnClickListener(v -> _stepby(dir));
return (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), b);
}
// square buttons at both ends, the value between them
private void _layout(int w, int h) {
int bw = Math.max(1, Math.min(h, w / 3));
_lblminus.SetLayoutAnimated(0, 0, 0, bw, h);
_lblvalue.SetLayoutAnimated(0, bw, 0, Math.max(1, w - 2 * bw), h);
_lblplus.SetLayoutAnimated(0, w - bw, 0, bw, h);
}
private void _stepby(int dir) {
int i = Math.max(0, Math.min(_count - 1, _index + dir));
if (_count == 0 || i == _index) return;
_index = i;
_refresh();
if (_mcallback != null && Common.SubExists(ba, _mcallback, _meventname + "_valuechanged")) Common.CallSubDelayed2(ba, _mcallback, _meventname + "_ValueChanged", _value());
}
// shows the value; a button that cannot step further is greyed
private void _refresh() {
if (!_lblvalue.IsInitialized()) return;
Object v = _count == 0 ? "" : _value();
((TextView) _lblvalue.getObject()).setText(String.valueOf(v));
_paintbutton((TextView) _lblminus.getObject(), _index > 0);
_paintbutton((TextView) _lblplus.getObject(), _index < _count - 1);
}
private void _paintbutton(TextView b, boolean active) {
GradientDrawable g = new GradientDrawable();
g.setCornerRadius(Common.DipToCurrent(6));
g.setColor(active ? 0xFFDDDDDD : 0xFFF2F2F2);
b.setBackground(g);
b.setTextColor(active ? 0xFF333333 : 0xFFBBBBBB);
b.setEnabled(active);
}
public String _setnumericrange(int _startvalue,int _endvalue,double _increment) throws Exception{
double cur = _count == 0 ? _startvalue : _start + _index * _step;
_start = _startvalue;
_step = _increment;
_count = (int) Math.floor((_endvalue - _startvalue) / _increment + 1e-9) + 1;
if (_count < 1) _count = 1;
// the current value is kept when it still lies in the range, otherwise the first value is selected
_index = 0;
if (cur >= _startvalue && cur <= _endvalue) _setselectedvalue(cur);
_refresh();
return "";
}
// the value snaps to the nearest one in the range
public String _setselectedvalue(double _value) throws Exception{
if (_count == 0) return "";
_index = (int) Math.max(0, Math.min(_count - 1, Math.round((_value - _start) / _step)));
_refresh();
return "";
}
public Object _getselectedvalue() throws Exception{
return _value();
}
// whole numbers come back as Integer, others as Double
private Object _value() {
if (_count == 0) return 0;
double v = _start + _index * _step;
if (v == Math.rint(v)) return (int) v;
return v;
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
