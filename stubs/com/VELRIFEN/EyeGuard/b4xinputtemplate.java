// Stand-in for the library class b4xinputtemplate that the sources use: the content of an input dialog (a title label over a
// text field) that b4xdialog shows. Written from the project's call sites.
package com.VELRIFEN.EyeGuard;

import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Unlike the library template, there is no Text property, RegexPattern check or
 * ConfigureForNumbers here. The entered text can only be read from _textfield1, and no input is
 * ever rejected.
 */
public class b4xinputtemplate extends B4AClass.ImplB4AClass implements BA.SubDelegator{
private static HashMap<String, Method> htSubs;
// the template's panel, placed inside the dialog
public B4XViewWrapper _mbase = null;
public B4XViewWrapper _lbltitle = null;
public B4XViewWrapper _textfield1 = null;
public int _textcolor = 0;
public int _emptycolor = 0;

private void innerInitialize(BA _ba) throws Exception {
if (ba == null) {
ba = new BA(_ba, this, htSubs, "com.VELRIFEN.EyeGuard.b4xinputtemplate");
if (htSubs == null) {
ba.loadHtSubs(this.getClass());
htSubs = ba.htSubs;
}
}
ba.raiseEvent2(null, true, "class_globals", false);
}
public String _class_globals() throws Exception{
_mbase = new B4XViewWrapper();
_lbltitle = new B4XViewWrapper();
_textfield1 = new B4XViewWrapper();
_textcolor = 0xFF000000;
_emptycolor = 0xFF9E9E9E;
return "";
}
public String _initialize(BA _ba) throws Exception{
innerInitialize(_ba);
int w = Common.DipToCurrent(300), pad = Common.DipToCurrent(10);
_mbase = B4XViewWrapper.XUI.CreatePanel(ba, "");
_mbase.SetLayoutAnimated(0, 0, 0, w, Common.DipToCurrent(120));
TextView title = new TextView(((View) _mbase.getObject()).getContext());
title.setTextSize(16);
_lbltitle = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), title);
_mbase.AddView(title, pad, Common.DipToCurrent(7), w - 2 * pad, Common.DipToCurrent(30));
EditText et = new EditText(title.getContext());
et.setTextSize(15);
et.addTextChangedListener(new TextWatcher() {
@Override public void beforeTextChanged(CharSequence s, int a, int b, int c) {}
@Override public void onTextChanged(CharSequence s, int a, int b, int c) {}
@Override public void afterTextChanged(Editable s) { _updatefield(); }
});
_textfield1 = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), et);
_mbase.AddView(et, pad, Common.DipToCurrent(44), w - 2 * pad, Common.DipToCurrent(50));
_updatefield();
return "";
}
// text colour, and the colour of the field's frame while it is still empty
public String _settextcolors(int _text,int _empty) throws Exception{
_textcolor = _text;
_emptycolor = _empty;
((EditText) _textfield1.getObject()).setTextColor(_text);
_updatefield();
return "";
}
private void _updatefield() {
EditText et = (EditText) _textfield1.getObject();
GradientDrawable g = new GradientDrawable();
g.setColor(0xFFFFFFFF);
g.setCornerRadius(Common.DipToCurrent(4));
g.setStroke(Common.DipToCurrent(1), et.length() == 0 ? _emptycolor : _textcolor);
et.setBackground(g);
int p = Common.DipToCurrent(6);
et.setPadding(p, p, p, p);
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
