// Stand-in for the library class b4ximageview that the sources use (a custom view): an image view filling its base, with
// the designer properties ResizeMode, BackgroundColor, CornersRadius and Round. Written from the project's
// call sites.
package com.VELRIFEN.EyeGuard;

import android.graphics.Outline;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.collections.Map;

import java.lang.reflect.Method;
import java.util.HashMap;

public class b4ximageview extends B4AClass.ImplB4AClass implements BA.SubDelegator{
private static HashMap<String, Method> htSubs;
public String _meventname = "";
public Object _mcallback = null;
public B4XViewWrapper _mbase = null;
public B4XViewWrapper _iv = null;

private void innerInitialize(BA _ba) throws Exception {
if (ba == null) {
ba = new BA(_ba, this, htSubs, "com.VELRIFEN.EyeGuard.b4ximageview");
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
_iv = new B4XViewWrapper();
return "";
}
public String _initialize(BA _ba,Object _callback,String _eventname) throws Exception{
innerInitialize(_ba);
_meventname = _eventname;
_mcallback = _callback;
return "";
}
// lbl may hold no label (created in code); only props are read
public String _designercreateview(Object _base,LabelWrapper _lbl,Map _props) throws Exception{
_mbase = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _base);
View bv = (View) _base;
ImageView iv = new ImageView(bv.getContext());
String mode = String.valueOf(_props.GetDefault("ResizeMode", "FIT"));
// Any other ResizeMode, including the library's FILL_WIDTH and FILL_HEIGHT, falls back to
// FIT_CENTER here.
iv.setScaleType(mode.equals("FILL") ? ImageView.ScaleType.FIT_XY : mode.equals("FILL_NO_DISTORTIONS") ? ImageView.ScaleType.CENTER_CROP
: mode.equals("NONE") ? ImageView.ScaleType.CENTER : ImageView.ScaleType.FIT_CENTER);
boolean round = Boolean.TRUE.equals(_props.GetDefault("Round", false));
GradientDrawable bg = new GradientDrawable();
bg.setColor(((Number) _props.GetDefault("BackgroundColor", 0)).intValue());
bg.setCornerRadius(((Number) _props.GetDefault("CornersRadius", 0)).floatValue() * bv.getResources().getDisplayMetrics().density);
iv.setBackground(bg);
// the image is clipped to the rounded background, or to a circle when Round is set
iv.setOutlineProvider(new ViewOutlineProvider() {
@Override public void getOutline(View v, Outline o) {
if (round) o.setOval(0, 0, v.getWidth(), v.getHeight());
else o.setRoundRect(0, 0, v.getWidth(), v.getHeight(), bg.getCornerRadius());
}
});
iv.setClipToOutline(true);
_iv = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), iv);
_mbase.AddView(iv, 0, 0, _mbase.getWidth(), _mbase.getHeight());
bv.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> {
if (r - l != or - ol || b - t != ob - ot) v.post(() -> _iv.SetLayoutAnimated(0, 0, 0, r - l, b - t));
});
return "";
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
