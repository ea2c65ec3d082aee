// Stand-in for the library class customlistview that the sources use (a designer custom view): a vertical scroll list of
// caller-made panels, each with a value, divided by thin lines; a tap on an item raises
// <event>_ItemClick(index, value). Written from the project's call sites.
package b4a.example3;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.collections.Map;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

public class customlistview extends B4AClass.ImplB4AClass implements BA.SubDelegator{
private static HashMap<String, Method> htSubs;
public String _meventname = "";
public Object _mcallback = null;
public B4XViewWrapper _mbase = null;
// the scroll view; its only child is the panel that holds the items
public B4XViewWrapper _sv = null;
public B4XViewWrapper _content = null;
public ArrayList<_clvitem> _items = null;
public int _dividersize = 0;

public static class _clvitem{
public boolean IsInitialized;
// the item's holder panel in the list, the caller's panel is inside it
public B4XViewWrapper Panel;
public Object Value;
// top of the item in the scrolled content
public int Offset;
public void Initialize() {
IsInitialized = true;
Panel = new B4XViewWrapper();
Value = null;
Offset = 0;
}
}
private void innerInitialize(BA _ba) throws Exception {
if (ba == null) {
ba = new BA(_ba, this, htSubs, "b4a.example3.customlistview");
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
_sv = new B4XViewWrapper();
_content = new B4XViewWrapper();
_items = new ArrayList<>();
_dividersize = Common.DipToCurrent(1);
return "";
}
public String _initialize(BA _ba,Object _callback,String _eventname) throws Exception{
innerInitialize(_ba);
_meventname = _eventname;
_mcallback = _callback;
return "";
}
/**
 * The designer properties in _props are never read here, so the divider is always 1 dip of fixed
 * grey; the real customlistview takes settings such as the divider colour and height from these
 * properties.
 */
public String _designercreateview(Object _base,LabelWrapper _lbl,Map _props) throws Exception{
_mbase = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _base);
View bv = (View) _base;
ScrollView sv = new ScrollView(bv.getContext());
sv.setVerticalScrollBarEnabled(true);
// the gaps between items show this colour as divider lines
_content = B4XViewWrapper.XUI.CreatePanel(ba, "");
_content.setColor(0xFFDDDDDD);
sv.addView((View) _content.getObject(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
_sv = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), sv);
_mbase.AddView(sv, 0, 0, _mbase.getWidth(), _mbase.getHeight());
bv.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> {
if (r - l != or - ol || b - t != ob - ot) v.post(() -> _base_resize(r - l, b - t));
});
return "";
}
// the list and every item follow the width of the base
private void _base_resize(int w, int h) {
_sv.SetLayoutAnimated(0, 0, 0, w, h);
for (_clvitem it : _items) {
it.Panel.setWidth(w);
View inner = ((ViewGroup) it.Panel.getObject()).getChildAt(0);
ViewGroup.LayoutParams lp = inner.getLayoutParams();
lp.width = w;
inner.setLayoutParams(lp);
}
}
public String _add(B4XViewWrapper _pnl,Object _value) throws Exception{
View p = (View) _pnl.getObject();
int w = _mbase.getWidth(), h = _pnl.getHeight();
_clvitem it = new _clvitem();
it.Initialize();
it.Value = _value;
it.Offset = _sv.getScrollViewContentHeight();
Holder holder = new Holder(p.getContext());
if (p.getParent() != null) ((ViewGroup) p.getParent()).removeView(p);
holder.addView(p, new FrameLayout.LayoutParams(w, h));
it.Panel = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), holder);
_content.AddView(holder, 0, it.Offset, w, h);
_items.add(it);
_sv.setScrollViewContentHeight(it.Offset + h + _dividersize);
return "";
}
public B4XViewWrapper _asview() throws Exception{
return _mbase;
}
public int _getsize() throws Exception{
return _items.size();
}
public _clvitem _getrawlistitem(int _index) throws Exception{
return _items.get(_index);
}
public float _getdividersize() throws Exception{
return _dividersize;
}
private void _itemclick(View holder) {
for (int i = 0; i < _items.size(); i++) {
if (_items.get(i).Panel.getObject() != holder) continue;
if (_mcallback != null && Common.SubExists(ba, _mcallback, _meventname + "_itemclick")) Common.CallSubDelayed3(ba, _mcallback, _meventname + "_ItemClick", i, _items.get(i).Value);
return;
}
}
// holds one item; a tap (down and up without moving further than the touch slop) anywhere on it,
// also over the caller's own views, counts as a click on the item
private final class Holder extends FrameLayout {
private float downX, downY;
private boolean tap;
Holder(Context c) { super(c); }
@Override public boolean performClick() { super.performClick(); _itemclick(this); return true; }
@Override public boolean dispatchTouchEvent(MotionEvent e) {
int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
switch (e.getActionMasked()) {
case MotionEvent.ACTION_DOWN: downX = e.getX(); downY = e.getY(); tap = true; break;
case MotionEvent.ACTION_MOVE: if (Math.abs(e.getX() - downX) > slop || Math.abs(e.getY() - downY) > slop) tap = false; break;
case MotionEvent.ACTION_UP: if (tap) performClick(); tap = false; break;
case MotionEvent.ACTION_CANCEL: tap = false; break;
}
super.dispatchTouchEvent(e);
return true;
}
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
