/*
 * Wraps an in-app purchase bridge class that is loaded by name and driven through a JavaObject.
 * _initialize must run first. It stores the callback module and a lowercased event prefix, binds
 * the bridge, and calls its init. _initialized becomes true only if all of that succeeds.
 * _buyproduct and _restorepurchases forward to the bridge only when initialized; otherwise the
 * purchase failure is reported through a delayed callback sub.
 */
package com.VELRIFEN.EyeGuard;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

public class huaweiiapmanager extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    private static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
    /**
     * Builds the BA once per instance and shares the reflected sub table among all instances
     * through static htSubs. It then runs class_globals on every call, so calling _initialize
     * again resets every field first.
     */
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "com.VELRIFEN.EyeGuard.huaweiiapmanager");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            
        }
        if (BA.isShellModeRuntimeCheck(ba)) 
			   this.getClass().getMethod("_class_globals", com.VELRIFEN.EyeGuard.huaweiiapmanager.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

 public anywheresoftware.b4a.keywords.Common __c = null;
public Object _callbackmodule = null;
public String _subprefix = "";
public boolean _initialized = false;
public anywheresoftware.b4j.object.JavaObject _bridge = null;
public b4a.example.dateutils _dateutils = null;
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

/**
 * Always returns an empty string, so an uninitialized state is reported only through the callback,
 * never through the return value.
 */
public String  _buyproduct(String _productid,String _devicepayload) throws Exception{
if (_initialized==false) {
// The call is queued and runs after this sub returns; with prefix "iap" it targets
// "iap_PurchaseFailed", passing code -1 and a message.
anywheresoftware.b4a.keywords.Common.CallSubDelayed3(ba,_callbackmodule,_subprefix+"_PurchaseFailed",(Object)(-1),(Object)("华为IAP桥接层未初始化"));
return "";
};
_bridge.RunMethod("buy",new Object[]{(Object)(_productid),(Object)(_devicepayload)});
return "";
}
public String  _class_globals() throws Exception{
_callbackmodule = new Object();
_subprefix = "";
_initialized = anywheresoftware.b4a.keywords.Common.False;
_bridge = new anywheresoftware.b4j.object.JavaObject();
return "";
}
public String  _initialize(anywheresoftware.b4a.BA _ba,Object _module,String _prefix,anywheresoftware.b4j.object.JavaObject _activitygetresolver,Object _glunifiedkey) throws Exception{
innerInitialize(_ba);
_callbackmodule = _module;
// Lowercased with stringLocale, so "IAP" becomes "iap"; the same prefix is handed to the bridge's
// init.
_subprefix = _prefix.toLowerCase(anywheresoftware.b4a.keywords.Common.stringLocale);
try {
// Throws if the class cannot be bound, which sends control to the catch with _initialized still
// false.
_bridge.InitializeStatic("com.eyeapp.huawei.HuaweiIapBridge");
_bridge.RunMethod("init",new Object[]{(Object)(_activitygetresolver.getObject()),_glunifiedkey,(Object)(_subprefix)});
// Reached only after both binding and init succeed.
_initialized = anywheresoftware.b4a.keywords.Common.True;
 } 
       catch (Exception e) {
			ba.setLastException(e);
_initialized = anywheresoftware.b4a.keywords.Common.False;
// Logs the exception message at level 1 and swallows it, so callers must check _isinitialized.
appmodule._logwithlevel(getActivityBA(),"HuaweiIapBridge 未接入："+anywheresoftware.b4a.keywords.Common.LastException(getActivityBA()).getMessage(),(int)(1));
 };
return "";
}
public boolean  _isinitialized() throws Exception{
return _initialized;
}
public String  _restorepurchases() throws Exception{
// Restore silently does nothing when uninitialized; no failure callback is raised.
if (_initialized==anywheresoftware.b4a.keywords.Common.False) { 
return "";
}
// Null for the argument array means init-free call with no parameters.
_bridge.RunMethod("restoreOwnedPurchases",(Object[])(anywheresoftware.b4a.keywords.Common.Null));
return "";
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
// Records the sender, then reports every sub name as not found here.
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
