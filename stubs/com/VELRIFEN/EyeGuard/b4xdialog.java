// Stand-in for the library class b4xdialog that the sources use: shows a template's panel with up to three buttons in a
// framed box over a dimmed parent; ShowTemplate is a resumable sub that completes with the pressed
// button (-1 yes, -2 no, -3 cancel or a tap beside the box). Written from the project's call sites.
package com.VELRIFEN.EyeGuard;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * The dialog has no title bar here, and the library's Title property has no counterpart. Only the
 * template panel and its buttons are shown.
 */
public class b4xdialog extends B4AClass.ImplB4AClass implements BA.SubDelegator{
private static HashMap<String, Method> htSubs;
public B4XViewWrapper _mparent = null;
// dimmed layer over the parent; the dialog box sits in its middle
public B4XViewWrapper _mbackground = null;
public B4XViewWrapper _mbase = null;
public int _backgroundcolor = 0;
public int _bordercolor = 0;
public int _buttonscolor = 0;
public int _buttonstextcolor = 0;

private void innerInitialize(BA _ba) throws Exception {
if (ba == null) {
ba = new BA(_ba, this, htSubs, "com.VELRIFEN.EyeGuard.b4xdialog");
if (htSubs == null) {
ba.loadHtSubs(this.getClass());
htSubs = ba.htSubs;
}
}
ba.raiseEvent2(null, true, "class_globals", false);
}
public String _class_globals() throws Exception{
_mparent = new B4XViewWrapper();
_mbackground = new B4XViewWrapper();
_mbase = new B4XViewWrapper();
_backgroundcolor = 0xFFFFFFFF;
_bordercolor = 0xFF888888;
_buttonscolor = 0xFFFFFFFF;
_buttonstextcolor = 0xFF007DC3;
return "";
}
public String _initialize(BA _ba,B4XViewWrapper _parent) throws Exception{
innerInitialize(_ba);
_mparent = _parent;
_mbackground = B4XViewWrapper.XUI.CreatePanel(ba, "");
_mbase = B4XViewWrapper.XUI.CreatePanel(ba, "");
((View) _mbase.getObject()).setClickable(true);
return "";
}
public Common.ResumableSubWrapper _showtemplate(Object _template,String _yes,String _no,String _cancel) throws Exception{
// Only b4xinputtemplate is accepted. Any other template throws a ClassCastException at this cast,
// whereas the library's ShowTemplate works with its other templates as well, such as list and date
// templates.
ResumableSub_ShowTemplate rsub = new ResumableSub_ShowTemplate(this, (b4xinputtemplate) _template, _yes, _no, _cancel);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_ShowTemplate extends BA.ResumableSub {
public ResumableSub_ShowTemplate(b4xdialog parent, b4xinputtemplate _template, String _yes, String _no, String _cancel) {
this.parent = parent;
this._template = _template;
this._yes = _yes;
this._no = _no;
this._cancel = _cancel;
}
b4xdialog parent;
b4xinputtemplate _template;
String _yes, _no, _cancel;
boolean _open;

@Override
public void resume(BA ba, Object[] result) throws Exception{
switch (state) {
case 0:
// shown; the sub goes on when a button resumes it with the result
this.state = 1;
this._open = true;
parent._show(this);
return;
case 1:
this.state = -1;
Common.ReturnFromResumableSub(this, result[0]);
return;
}
}
}
private void _show(ResumableSub_ShowTemplate rs) {
View pv = (View) _mparent.getObject(), bg = (View) _mbackground.getObject();
int pw = pv.getWidth() > 0 ? pv.getWidth() : _mparent.getWidth(), ph = pv.getHeight() > 0 ? pv.getHeight() : _mparent.getHeight();
B4XViewWrapper tb = rs._template._mbase;
View tv = (View) tb.getObject();
int tw = tb.getWidth(), th = tb.getHeight(), bh = Common.DipToCurrent(48), pad = Common.DipToCurrent(8);
int w = tw, h = th + bh;
if (bg.getParent() != null) ((ViewGroup) bg.getParent()).removeView(bg);
((ViewGroup) bg).removeAllViews();
((ViewGroup) _mbase.getObject()).removeAllViews();
if (tv.getParent() != null) ((ViewGroup) tv.getParent()).removeView(tv);
_mparent.AddView(bg, 0, 0, pw, ph);
_mbackground.setColor(0x80000000);
bg.setOnClickListener(v -> _close(rs, DialogInterface.BUTTON_NEUTRAL));
_mbackground.AddView((View) _mbase.getObject(), (pw - w) / 2, Math.max(0, (ph - h) / 2), w, h);
_mbase.SetColorAndBorder(_backgroundcolor, Common.DipToCurrent(1), _bordercolor, Common.DipToCurrent(8));
_mbase.AddView(tv, 0, 0, tw, th);
// buttons from the right: yes, no, cancel; an empty text leaves that button out
String[] texts = {rs._yes, rs._no, rs._cancel};
int[] codes = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL};
int right = w - pad;
for (int i = 0; i < 3; i++) {
if (texts[i] == null || texts[i].length() == 0) continue;
TextView b = new TextView(tv.getContext());
b.setText(texts[i]);
b.setTextSize(15);
b.setTextColor(_buttonstextcolor);
b.setGravity(Gravity.CENTER);
StateListDrawable sl = new StateListDrawable();
sl.addState(new int[]{android.R.attr.state_pressed}, _buttonface(_darker(_buttonscolor)));
sl.addState(new int[0], _buttonface(_buttonscolor));
b.setBackground(sl);
final int code = codes[i];
b.setOnClickListener(v -> _close(rs, code));
int bw = Math.max(Common.DipToCurrent(72), (int) b.getPaint().measureText(texts[i]) + 2 * Common.DipToCurrent(16));
right -= bw;
_mbase.AddView(b, right, th + pad / 2, bw, bh - pad);
right -= pad;
}
((View) rs._template._textfield1.getObject()).requestFocus();
}
private GradientDrawable _buttonface(int clr) {
GradientDrawable g = new GradientDrawable();
g.setColor(clr);
g.setCornerRadius(Common.DipToCurrent(4));
return g;
}
private static int _darker(int c) {
return Color.argb(Color.alpha(c), Color.red(c) * 4 / 5, Color.green(c) * 4 / 5, Color.blue(c) * 4 / 5);
}
// closes the box once and hands the result to the waiting sub
private void _close(ResumableSub_ShowTemplate rs, int result) {
if (!rs._open) return;
rs._open = false;
View bg = (View) _mbackground.getObject();
((ViewGroup) _mbase.getObject()).removeAllViews();
((ViewGroup) bg).removeAllViews();
if (bg.getParent() != null) ((ViewGroup) bg.getParent()).removeView(bg);
try {
rs.resume(ba, new Object[]{result});
} catch (Exception e) {
throw new RuntimeException(e);
}
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
