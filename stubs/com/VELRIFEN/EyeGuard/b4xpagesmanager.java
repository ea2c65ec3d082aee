// Stand-in for the B4XPages pages manager (the object that b4xpages.GetPages returns): keeps the pages by
// id and the stack of shown pages, gives each page a root panel filling the activity's content (under
// the action bar), shows and closes pages, puts the page id in the action bar, and raises the B4XPage_*
// events on the page objects. Written from the project's call sites.
package com.VELRIFEN.EyeGuard;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;

public class b4xpagesmanager extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    private static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "com.VELRIFEN.EyeGuard.b4xpagesmanager");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
        }
    }
public static class _pageinfo{
public String Id = "";
public Object Page = null;
/** Null until the page is first shown. */
public B4XViewWrapper Root = null;
}
public java.util.LinkedHashMap<String, _pageinfo> _pages = new java.util.LinkedHashMap<>();
/** Shown pages, the main page first, the visible page last. */
public java.util.ArrayList<_pageinfo> _stack = new java.util.ArrayList<>();
/** The BA of the activity that hosts the pages. */
public BA _activityba = null;
public String  _initialize(BA _ba) throws Exception{
innerInitialize(_ba);
_activityba = _ba;
return "";
}
public String  _addpage(String _id,Object _page) throws Exception{
_pageinfo _pi = _pages.get(_id.toLowerCase());
if (_pi != null && _pi.Page == _page) return "";
_pi = new _pageinfo();
_pi.Id = _id;
_pi.Page = _page;
_pages.put(_id.toLowerCase(), _pi);
return "";
}
public Object  FindPage(String _id) throws Exception{
_pageinfo _pi = _pages.get(_id.toLowerCase());
return _pi == null ? null : _pi.Page;
}
public String  _getpageid(Object _page) throws Exception{
_pageinfo _pi = _findinfo(_page);
return _pi == null ? "" : _pi.Id;
}
public _pageinfo  _findinfo(Object _page) {
for (_pageinfo _pi : _pages.values()) if (_pi.Page == _page) return _pi;
return null;
}
public _pageinfo  _top() {
return _stack.isEmpty() ? null : _stack.get(_stack.size() - 1);
}
public String  _showpage(String _id) throws Exception{
_pageinfo _pi = _pages.get(_id.toLowerCase());
_pageinfo _old = _top();
if (_pi == null || _pi == _old) return "";
// A page already shown (below the visible one) is returned to: the pages above it leave the stack.
int _i = _stack.indexOf(_pi);
if (_i < 0) _stack.add(_pi);
else while (_stack.size() > _i + 1) _stack.remove(_stack.size() - 1);
if (_old != null) _hide(_old);
_appear(_pi);
return "";
}
/** Closing the main page finishes the activity; closing the visible page shows the one below it. */
public String  _closepage(Object _page) throws Exception{
_pageinfo _pi = _findinfo(_page);
if (_pi == null) return "";
if (_stack.indexOf(_pi) == 0) {
if (_activityba.activity != null) _activityba.activity.finish();
return "";
}
boolean _wastop = _pi == _top();
_stack.remove(_pi);
if (_wastop) {
_hide(_pi);
_appear(_top());
}
return "";
}
/** The back key asks the visible page through B4XPage_CloseRequest: a ResumableSub completes with whether to close, a Boolean says it, no answer closes. */
public boolean  _backpressed() throws Exception{
_pageinfo _pi = _top();
if (_pi == null) return false;
Object _answer = _raise(_pi, "b4xpage_closerequest");
if (_answer instanceof Common.ResumableSubWrapper) new ResumableSub_CloseRequest(this, _pi, _answer).resume(_pageba(_pi), null);
else if (!(_answer instanceof Boolean) || (Boolean) _answer) _closepage(_pi.Page);
return true;
}
public String  _permissionresult(String _permission,boolean _result) throws Exception{
if (_top() != null) _raise(_top(), "b4xpage_permissionresult", _permission, _result);
return "";
}
/** True between an activity pause and the next resume. */
public boolean _paused = false;
/** Foreground change; after a pause the top page appears again. */
public String  _activityresume() throws Exception{
for (_pageinfo _pi : _pages.values()) if (_pi.Root != null) _raise(_pi, "b4xpage_foreground");
if (_paused && _top() != null) _raise(_top(), "b4xpage_appear");
_paused = false;
for (_pageinfo _pi : _pages.values()) if (_pi.Root != null) _raise(_pi, "b4xpage_resume");
return "";
}
/** The top page disappears, then the background change. */
public String  _activitypause() throws Exception{
_paused = true;
if (_top() != null) _raise(_top(), "b4xpage_disappear");
for (_pageinfo _pi : _pages.values()) if (_pi.Root != null) _raise(_pi, "b4xpage_background");
return "";
}
/** A new activity (same process, same main page): moves the created roots into it. */
public String  _attach(BA _ba) throws Exception{
_activityba = _ba;
if (_activityba.activity == null) return "";
for (_pageinfo _pi : _pages.values()) {
if (_pi.Root == null) continue;
View _v = (View) _pi.Root.getObject();
if (_v.getParent() != null) ((ViewGroup) _v.getParent()).removeView(_v);
_content().addView(_v, new ViewGroup.LayoutParams(-1, -1));
}
if (_top() != null) _activityba.activity.setTitle(_top().Id);
return "";
}
public ViewGroup  _content() {
return (ViewGroup) _activityba.activity.findViewById(android.R.id.content);
}
public BA  _pageba(_pageinfo _pi) {
return ((B4AClass.ImplB4AClass) _pi.Page).getBA();
}
public Object  _raise(_pageinfo _pi,String _event,Object... _params) throws Exception{
BA _pba = _pageba(_pi);
return _pba == null ? null : _pba.raiseEvent2(null, true, _event, false, _params);
}
public void  _hide(_pageinfo _pi) throws Exception{
if (_pi.Root != null) ((View) _pi.Root.getObject()).setVisibility(View.INVISIBLE);
_raise(_pi, "b4xpage_disappear");
}
/** Puts the page in front (creating its root and raising B4XPage_Created the first time), titles it and raises B4XPage_Appear. */
public void  _appear(_pageinfo _pi) throws Exception{
if (_activityba.activity == null) return;
if (_pi.Root == null) {
_pi.Root = B4XViewWrapper.XUI.CreatePanel(_activityba, "");
ViewGroup _c = _content();
View _r = (View) _pi.Root.getObject();
_c.addView(_r, new ViewGroup.LayoutParams(-1, -1));
// The root gets its size now (not at the next layout pass), so B4XPage_Created can lay out views in it.
if (_c.getHeight() == 0) {
// The activity is being created: lay the whole window out.
DisplayMetrics _dm = _activityba.activity.getResources().getDisplayMetrics();
View _d = _activityba.activity.getWindow().getDecorView();
_d.measure(View.MeasureSpec.makeMeasureSpec(_dm.widthPixels, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(_dm.heightPixels, View.MeasureSpec.EXACTLY));
_d.layout(0, 0, _dm.widthPixels, _dm.heightPixels);
} else {
_r.measure(View.MeasureSpec.makeMeasureSpec(_c.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(_c.getHeight(), View.MeasureSpec.EXACTLY));
_r.layout(0, 0, _c.getWidth(), _c.getHeight());
}
_raise(_pi, "b4xpage_created", _pi.Root);
}
View _v = (View) _pi.Root.getObject();
_v.setVisibility(View.VISIBLE);
_v.bringToFront();
_activityba.activity.setTitle(_pi.Id);
_raise(_pi, "b4xpage_appear");
}
/** Waits for the ResumableSub that B4XPage_CloseRequest returned and closes the page when it completes with True. */
public static class ResumableSub_CloseRequest extends BA.ResumableSub {
b4xpagesmanager parent;
_pageinfo _pi;
Object _request;
public ResumableSub_CloseRequest(b4xpagesmanager parent,_pageinfo _pi,Object _request) {
this.parent = parent;
this._pi = _pi;
this._request = _request;
}
@Override
public void resume(BA ba, Object[] result) throws Exception{
switch (state) {
case 0:
this.state = 1;
Common.WaitFor("complete", ba, this, _request);
return;
case 1:
this.state = -1;
if (result != null && result.length > 0 && Boolean.TRUE.equals(result[0])) parent._closepage(_pi.Page);
return;
}
}
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
