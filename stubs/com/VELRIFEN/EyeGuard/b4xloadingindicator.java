// Stand-in for the library class b4xloadingindicator that the sources use (a designer custom view): a ring of dots that
// spins while shown. It starts hidden; Show/Hide switch it on and off. Written from the project's call sites.
package com.VELRIFEN.EyeGuard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.View;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.collections.Map;

import java.lang.reflect.Method;
import java.util.HashMap;

public class b4xloadingindicator extends B4AClass.ImplB4AClass implements BA.SubDelegator{
private static HashMap<String, Method> htSubs;
public String _meventname = "";
public Object _mcallback = null;
public B4XViewWrapper _mbase = null;
public B4XViewWrapper _spinner = null;
// read on every frame, so a new value shows at once
public int _indicatorcolor = 0;

private void innerInitialize(BA _ba) throws Exception {
if (ba == null) {
ba = new BA(_ba, this, htSubs, "com.VELRIFEN.EyeGuard.b4xloadingindicator");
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
_spinner = new B4XViewWrapper();
_indicatorcolor = 0xFF2196F3;
return "";
}
public String _initialize(BA _ba,Object _callback,String _eventname) throws Exception{
innerInitialize(_ba);
_meventname = _eventname;
_mcallback = _callback;
return "";
}
/**
 * The props map is never read, so designer settings such as the library's indicator style have no
 * effect. The same eight-dot ring is always drawn, coloured from _indicatorcolor.
 */
public String _designercreateview(Object _base,LabelWrapper _lbl,Map _props) throws Exception{
_mbase = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _base);
View bv = (View) _base;
_spinner = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), new Spinner(bv.getContext()));
_mbase.AddView((View) _spinner.getObject(), 0, 0, _mbase.getWidth(), _mbase.getHeight());
bv.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> {
if (r - l != or - ol || b - t != ob - ot) v.post(() -> _spinner.SetLayoutAnimated(0, 0, 0, r - l, b - t));
});
_mbase.setVisible(false);
return "";
}
public String _show() throws Exception{
_mbase.setVisible(true);
((View) _spinner.getObject()).invalidate();
return "";
}
public String _hide() throws Exception{
_mbase.setVisible(false);
return "";
}
// eight dots on a circle; the brightest one moves a step every 90 ms, and drawing stops while hidden
private final class Spinner extends View {
private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
Spinner(Context c) { super(c); }
@Override protected void onDraw(Canvas c) {
float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy);
if (r <= 0) return;
float dot = r / 6f;
int head = (int) (SystemClock.uptimeMillis() / 90 % 8);
for (int i = 0; i < 8; i++) {
double a = Math.PI * 2 * i / 8;
paint.setColor(_indicatorcolor);
paint.setAlpha(Math.round(Color.alpha(_indicatorcolor) * (1 - ((head - i + 8) % 8) / 9f)));
c.drawCircle(cx + (float) Math.sin(a) * (r - dot), cy - (float) Math.cos(a) * (r - dot), dot, paint);
}
if (isShown()) postInvalidateDelayed(90);
}
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
