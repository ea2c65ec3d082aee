// Stand-in for the library class aspopupmenu that the sources use: a popup list of text items shown over a parent view,
// with an optional triangle pointing at the anchor; a tap on an item closes the menu and raises
// <event>_ItemClicked(index, value), a tap beside it just closes it. Written from the project's call sites.
package com.VELRIFEN.EyeGuard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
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
import java.util.ArrayList;
import java.util.HashMap;

public class aspopupmenu extends B4AClass.ImplB4AClass implements BA.SubDelegator{
private static HashMap<String, Method> htSubs;
public String _meventname = "";
public Object _mcallback = null;
public B4XViewWrapper _mparent = null;
// full-size layer over the parent that closes the menu when tapped
public B4XViewWrapper _mbackground = null;
public B4XViewWrapper _mbase = null;
public B4XViewWrapper _mtriangle = null;
// {text, value} per item
public ArrayList<Object[]> _items = null;
public boolean _showtriangle = false;
public _aspm_triangleproperties _triangleproperties = null;
public String _orientationhorizontal = "";
public String _orientationvertical = "";
public int _cornerradius = 0;
public boolean _dividervisible = false;
public int _dividerheight = 0;
public int _menucolor = 0;
public int _backgroundcolor = 0;
public int _itemheight = 0;

public static class _aspm_triangleproperties{
public boolean IsInitialized;
// Left is measured from the menu's left edge, Top from the parent's top
public float Left;
public float Top;
public float Width;
public float Height;
public int Color;
public void Initialize() {
IsInitialized = true;
Left = 0;
Top = 0;
Width = 0;
Height = 0;
Color = 0;
}
}
private void innerInitialize(BA _ba) throws Exception {
if (ba == null) {
ba = new BA(_ba, this, htSubs, "com.VELRIFEN.EyeGuard.aspopupmenu");
if (htSubs == null) {
ba.loadHtSubs(this.getClass());
htSubs = ba.htSubs;
}
}
ba.raiseEvent2(null, true, "class_globals", false);
}
public String _class_globals() throws Exception{
_meventname = "";
_mparent = new B4XViewWrapper();
_mbackground = new B4XViewWrapper();
_mbase = new B4XViewWrapper();
_mtriangle = new B4XViewWrapper();
_items = new ArrayList<>();
_showtriangle = false;
_triangleproperties = new _aspm_triangleproperties();
_triangleproperties.Initialize();
_triangleproperties.Width = Common.DipToCurrent(16);
_triangleproperties.Height = Common.DipToCurrent(8);
_triangleproperties.Color = 0xFFFFFFFF;
_orientationhorizontal = "RIGHT";
_orientationvertical = "BOTTOM";
_cornerradius = Common.DipToCurrent(4);
_dividervisible = false;
_dividerheight = Common.DipToCurrent(1);
_menucolor = 0xFFFFFFFF;
_backgroundcolor = 0;
_itemheight = Common.DipToCurrent(44);
return "";
}
public String _initialize(BA _ba,B4XViewWrapper _parent,Object _callback,String _eventname) throws Exception{
innerInitialize(_ba);
_mparent = _parent;
_mcallback = _callback;
_meventname = _eventname;
_mbackground = B4XViewWrapper.XUI.CreatePanel(ba, "");
((View) _mbackground.getObject()).setOnClickListener(v -> _close());
_mbase = B4XViewWrapper.XUI.CreatePanel(ba, "");
// taps on the menu itself must not reach the closing layer
((View) _mbase.getObject()).setClickable(true);
_mtriangle = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), new Triangle(((View) _mbase.getObject()).getContext()));
return "";
}
public B4XViewWrapper _getbase() throws Exception{
return _mbase;
}
public String _clear() throws Exception{
_items.clear();
return "";
}
public String _addmenuitem(String _text,Object _value) throws Exception{
_items.add(new Object[]{_text, _value});
return "";
}
public String _setshowtriangle(boolean _show) throws Exception{
_showtriangle = _show;
return "";
}
public _aspm_triangleproperties _gettriangleproperties() throws Exception{
return _triangleproperties;
}
public String _getorientationhorizontal_right() throws Exception{
return "RIGHT";
}
public String _getorientationvertical_bottom() throws Exception{
return "BOTTOM";
}
public String _setorientationhorizontal(String _orientation) throws Exception{
_orientationhorizontal = _orientation;
return "";
}
public String _setorientationvertical(String _orientation) throws Exception{
_orientationvertical = _orientation;
return "";
}
public String _setcornerradius(int _radius) throws Exception{
_cornerradius = _radius;
return "";
}
public String _setdividervisible(boolean _visible) throws Exception{
_dividervisible = _visible;
return "";
}
public String _setdividerheight(int _height) throws Exception{
_dividerheight = _height;
return "";
}
public String _setmenucolor(int _color) throws Exception{
_menucolor = _color;
return "";
}
// colour of the layer laid over the parent while the menu is open
public String _setbackgroundcolor(int _color) throws Exception{
_backgroundcolor = _color;
return "";
}
// RIGHT: the menu starts at left and extends right (else it ends at left); BOTTOM: it opens below top
// (else above), leaving room for the triangle
public String _openmenuadvanced(float _left,float _top,float _width) throws Exception{
_close();
int w = (int) _width, n = _items.size();
int div = _dividervisible ? _dividerheight : 0;
int h = n * _itemheight + Math.max(0, n - 1) * div;
int th = _showtriangle ? (int) _triangleproperties.Height : 0;
int x = (int) (_orientationhorizontal.equals("RIGHT") ? _left : _left - w);
int y = (int) (_orientationvertical.equals("BOTTOM") ? _top + th : _top - th - h);
View pv = (View) _mparent.getObject();
_mparent.AddView((View) _mbackground.getObject(), 0, 0, pv.getWidth() > 0 ? pv.getWidth() : _mparent.getWidth(), pv.getHeight() > 0 ? pv.getHeight() : _mparent.getHeight());
_mbackground.setColor(_backgroundcolor);
_mbackground.AddView((View) _mbase.getObject(), x, y, w, h);
_mbase.SetColorAndBorder(_menucolor, 0, 0, _cornerradius);
((View) _mbase.getObject()).setClipToOutline(true);
((ViewGroup) _mbase.getObject()).removeAllViews();
Context ctx = ((View) _mbase.getObject()).getContext();
for (int i = 0; i < n; i++) {
final int index = i;
TextView tv = new TextView(ctx);
tv.setText(String.valueOf(_items.get(i)[0]));
// Item text size and colour are always fixed here. In the library they can be set through the
// menu's item label properties, which have no counterpart in this stub.
tv.setTextSize(15);
tv.setTextColor(0xFF333333);
tv.setGravity(Gravity.CENTER_VERTICAL);
tv.setPadding(Common.DipToCurrent(14), 0, Common.DipToCurrent(14), 0);
StateListDrawable sl = new StateListDrawable();
sl.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(0x22000000));
tv.setBackground(sl);
tv.setOnClickListener(v -> _itemclicked(index));
_mbase.AddView(tv, 0, i * (_itemheight + div), w, _itemheight);
if (div > 0 && i < n - 1) {
View line = new View(ctx);
line.setBackgroundColor(0xFFE0E0E0);
_mbase.AddView(line, 0, i * (_itemheight + div) + _itemheight, w, div);
}
}
if (_showtriangle) {
_mbackground.AddView((View) _mtriangle.getObject(), (int) (x + _triangleproperties.Left), (int) _triangleproperties.Top, (int) _triangleproperties.Width, (int) _triangleproperties.Height);
}
return "";
}
private void _close() {
View bg = (View) _mbackground.getObject();
((ViewGroup) bg).removeAllViews();
if (bg.getParent() != null) ((ViewGroup) bg.getParent()).removeView(bg);
}
private void _itemclicked(int index) {
_close();
if (_mcallback != null && Common.SubExists(ba, _mcallback, _meventname + "_itemclicked")) Common.CallSubDelayed3(ba, _mcallback, _meventname + "_ItemClicked", index, _items.get(index)[1]);
}
// points up at the anchor when the menu opens below it, down when it opens above
private final class Triangle extends View {
private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
Triangle(Context c) { super(c); }
@Override protected void onDraw(Canvas c) {
float w = getWidth(), h = getHeight();
boolean up = _orientationvertical.equals("BOTTOM");
Path p = new Path();
p.moveTo(0, up ? h : 0);
p.lineTo(w / 2, up ? 0 : h);
p.lineTo(w, up ? h : 0);
p.close();
paint.setColor(_triangleproperties.Color);
c.drawPath(p, paint);
}
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
