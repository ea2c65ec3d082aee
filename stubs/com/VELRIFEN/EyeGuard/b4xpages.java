// Stand-in for the B4XPages code module: the static entry points the app calls (add, show, close, find
// pages) and the ones the main activity hands its life cycle to; all work is done by the one
// b4xpagesmanager of the process. Written from the project's call sites.
package com.VELRIFEN.EyeGuard;

import anywheresoftware.b4a.BA;

public class b4xpages {
public static b4xpagesmanager _pagesmanager = null;
/** Called by main on each activity create: the first time registers the main page as "MainPage" and shows it; later (new activity, same page) moves the pages into the new activity. */
public static String  _initialize(BA _ba,Object _mainpage) throws Exception{
if (_pagesmanager != null && _pagesmanager._findinfo(_mainpage) != null) return _pagesmanager._attach(_ba);
_pagesmanager = new b4xpagesmanager();
_pagesmanager._initialize(_ba);
_pagesmanager._addpage("MainPage",_mainpage);
_pagesmanager._showpage("MainPage");
return "";
}
/** The pages manager, or null before main has started it (callers in services check for null). */
public static b4xpagesmanager  GetPages(BA _ba) throws Exception{
return _pagesmanager;
}
public static String  _addpage(BA _ba,String _id,Object _page) throws Exception{
return _pagesmanager._addpage(_id,_page);
}
public static String  _showpage(BA _ba,String _id) throws Exception{
return _pagesmanager._showpage(_id);
}
public static String  _closepage(BA _ba,Object _page) throws Exception{
return _pagesmanager._closepage(_page);
}
/** The id the page was added under. */
public static String  _getpage(BA _ba,Object _page) throws Exception{
return _pagesmanager._getpageid(_page);
}
public static String  _activityresume(BA _ba) throws Exception{
return _pagesmanager._activityresume();
}
public static String  _activitypause(BA _ba) throws Exception{
return _pagesmanager._activitypause();
}
public static String  _permissionresult(BA _ba,String _permission,boolean _result) throws Exception{
return _pagesmanager._permissionresult(_permission,_result);
}
/** True when the back key was handled by the pages. */
public static boolean  _backpressed(BA _ba) throws Exception{
return _pagesmanager._backpressed();
}
}
