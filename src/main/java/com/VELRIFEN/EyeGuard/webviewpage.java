/*
 * Shows a bundled HTML file in a page with a title label and, optionally, an agree button that is
 * locked by a five-second countdown. A caller first calls setpageinfo, which stores the file name,
 * title and countdown flag and then asks b4xpages to show the "webview" page. On appear, those
 * stored fields fill the title label and web view and start the timer. Each tick counts down until
 * the button unlocks. Clicking the unlocked button reports the agreement to the object passed to
 * initialize and closes the page. On disappear the count is reset for the next visit.
 */
package com.VELRIFEN.EyeGuard;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.WebViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;

import b4a.example.dateutils;

import java.lang.reflect.Method;
import java.util.HashMap;

public class webviewpage extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Static, so every instance shares one table of sub methods; the first instance's
     * innerInitialize fills it and later instances reuse it.
     */
    private static HashMap<String, Method> htSubs;
    private void innerInitialize(BA _ba) throws Exception {
        // The BA is built only once per instance, but the globals reset below runs on every call,
        // so calling initialize again clears the page fields.
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "com.VELRIFEN.EyeGuard.webviewpage");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            
        }
        if (BA.isShellModeRuntimeCheck(ba)) 
			   this.getClass().getMethod("_class_globals", webviewpage.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

 
    public Common __c = null;
    public B4XViewWrapper _pageview = null;
    public B4XViewWrapper.XUI _xui = null;
    public Object _callbacktarget = null;
    public WebViewWrapper _webview1 = null;
    public LabelWrapper _lblwvtitle = null;
    /**
     * A path relative to the app's asset folder, such as "privacy.html".
     */
    public String _pageurl = "";
    public String _pagetitle = "";
    public boolean _showcountdown = false;
    public com.VELRIFEN.EyeGuard.swiftbutton _btnagree = null;
    public Timer _countdowntimer = null;
    public int _countdown = 0;
    /**
     * The value the count returns to when the page disappears; class_globals sets both counters to
     * 5.
     */
    public int _countdownstart = 0;
    public dateutils _dateutils = null;
    public com.VELRIFEN.EyeGuard.main _main = null;
    public com.VELRIFEN.EyeGuard.appmodule _appmodule = null;
    public com.VELRIFEN.EyeGuard.alertcenter _alertcenter = null;
    public com.VELRIFEN.EyeGuard.bootreceiver _bootreceiver = null;
    public com.VELRIFEN.EyeGuard.clockguard _clockguard = null;
    public com.VELRIFEN.EyeGuard.distanceservice _distanceservice = null;
    public com.VELRIFEN.EyeGuard.licsnap _licsnap = null;
    public com.VELRIFEN.EyeGuard.monitorconfig _monitorconfig = null;
    public com.VELRIFEN.EyeGuard.sensorsservice _sensorsservice = null;
    public com.VELRIFEN.EyeGuard.serviceheartbeat _serviceheartbeat = null;
    public com.VELRIFEN.EyeGuard.sharehelper _sharehelper = null;
    public com.VELRIFEN.EyeGuard.starter _starter = null;
    public com.VELRIFEN.EyeGuard.b4xpages _b4xpages = null;
    public com.VELRIFEN.EyeGuard.b4xcollections _b4xcollections = null;
    public com.VELRIFEN.EyeGuard.httputils2service _httputils2service = null;
    public com.VELRIFEN.EyeGuard.xuiviewsutils _xuiviewsutils = null;
    public String  _b4xpage_appear() throws Exception{
if (_showcountdown) { 
_btnagree._mbase.setVisible(__c.True);
 // The agree button stays disabled until the countdown has run out
_btnagree._setenabled(__c.False);
_btnagree._xlbl.setText(BA.ObjectToCharSequence("同意 ("+BA.NumberToString(_countdown)+")"));
// The timer is set up again on each appear with a 1000 ms interval, and its events are raised as
// CountDownTimer_Tick.
_countdowntimer.Initialize(ba,"CountDownTimer",(long) (1000));
_countdowntimer.setEnabled(__c.True);
 }else {
_btnagree._mbase.setVisible(__c.False);
 };
_lblwvtitle.setText(BA.ObjectToCharSequence(_pagetitle));
_webview1.LoadUrl("file:///android_asset/"+_pageurl);
return "";
}
public String  _b4xpage_created(B4XViewWrapper _subview) throws Exception{
List _xlist = null;
Map _xmap = null;
_pageview = _subview;
_pageview.LoadLayout("webviewpage",ba);
_xlist = new List();
_xlist.Initialize();
_xmap = new Map();
_xmap.Initialize();
// The button is wrapped in a list and stored under the key "swiftbutton", the form in which
// applyglassproperties receives the views it styles.
_xlist.AddAll(Common.ArrayToList(new com.VELRIFEN.EyeGuard.swiftbutton[]{_btnagree}));
_xmap.Put((Object)("swiftbutton"),_xlist.getObject());
com.VELRIFEN.EyeGuard.appmodule._applyglassproperties(ba,_xmap,(B4XViewWrapper)(AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), Common.Null)),(int) (18),(int) (0));
return "";
}
public String  _b4xpage_disappear() throws Exception{
if (_showcountdown) { 
// Resetting here and stopping the timer means the next appear starts the full count again, instead
// of resuming from where the user left.
_countdown = _countdownstart;
_btnagree._xlbl.setText(BA.ObjectToCharSequence("同意 ("+BA.NumberToString(_countdown)+")"));
_countdowntimer.setEnabled(__c.False);
 };
return "";
}
public String  _btnagree_click() throws Exception{
// Without countdown mode the button is hidden, so a click does nothing here.
if (_showcountdown) { 
 // Tell the caller which document has been agreed to
switch (BA.switchObjectToInt(_pageurl,"agreement.html","privacy.html")) {
case 0:
// CallSubDelayed queues the call, so the callback runs after this click handler has returned.
__c.CallSubDelayed(ba,_callbacktarget,"setPrivacychkUAValue");
 break;
case 1:
__c.CallSubDelayed(ba,_callbacktarget,"setPrivacychkPPValue");
 break;
}
;
com.VELRIFEN.EyeGuard.b4xpages._closepage(ba,this);
 };
return "";
}
public String  _btnwvclose_click() throws Exception{
com.VELRIFEN.EyeGuard.b4xpages._closepage(ba,this);
return "";
}
public String  _class_globals() throws Exception{
_pageview = new B4XViewWrapper();
_xui = new B4XViewWrapper.XUI();
_callbacktarget = new Object();
_webview1 = new WebViewWrapper();
_lblwvtitle = new LabelWrapper();
_pageurl = "";
_pagetitle = "";
_showcountdown = __c.False;
_btnagree = new com.VELRIFEN.EyeGuard.swiftbutton();
_countdowntimer = new Timer();
_countdown = (int) (5);
_countdownstart = (int) (5);
return "";
}
public String  _countdowntimer_tick() throws Exception{
// Trace from 5: the ticks show 4, 3, 2 and 1 with the button still locked. On the fifth tick the
// count hits 0, the timer stops and the button is enabled with its plain label.
_countdown = (int) (_countdown-1);
if (_countdown>0) { 
_btnagree._xlbl.setText(BA.ObjectToCharSequence("同意 ("+BA.NumberToString(_countdown)+")"));
_btnagree._setenabled(__c.False);
 }else {
_countdowntimer.setEnabled(__c.False);
_btnagree._setenabled(__c.True);
_btnagree._xlbl.setText(BA.ObjectToCharSequence("同意"));
 };
return "";
}
public String  _initialize(BA ba,Object _homeinstance,String _str) throws Exception{
innerInitialize(ba);
// This must follow innerInitialize, because class_globals resets this field to a new Object.
_callbacktarget = _homeinstance;
return "";
}
public String  _setpageinfo(String _url,String _title,boolean _withcountdown) throws Exception{
_pageurl = _url;
_pagetitle = _title;
_showcountdown = _withcountdown;
// The page's appear handler reads the three fields set above, so they must be set before the page
// is shown.
com.VELRIFEN.EyeGuard.b4xpages._showpage(ba,"webview");
return "";
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
// Only B4XPAGE_CREATED is dispatched directly. Every other name returns SubNotFound.
if (BA.fastSubCompare(sub, "B4XPAGE_CREATED"))
	return _b4xpage_created((B4XViewWrapper) args[0]);
return BA.SubDelegator.SubNotFound;
}
}
