/*
 * Keeps a parent object, an app id and an auth manager passed in through initialize. Payment
 * requests go through launchpay, which passes seven payment values in order to the native
 * launchWXPay method on main's native object and returns its result as a boolean.
 */
package com.VELRIFEN.EyeGuard;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;

import b4a.example.dateutils;

import java.lang.reflect.Method;
import java.util.HashMap;

public class wechatpaymanager extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Static, so all instances share one sub table; the first instance to initialize loads it.
     */
    private static HashMap<String, Method> htSubs;
    private void innerInitialize(BA _ba) throws Exception {
        // The BA is created once per instance, but globals are reset on every initialize call.
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "com.VELRIFEN.EyeGuard.wechatpaymanager");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            
        }
        if (BA.isShellModeRuntimeCheck(ba)) 
			   this.getClass().getMethod("_class_globals", wechatpaymanager.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

 
    public Common __c = null;
    public Object _parentmodule = null;
    public String _appid = "";
    public com.VELRIFEN.EyeGuard.authmanager _authmanager = null;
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
    /**
     * These defaults are overwritten by initialize right after it runs.
     */
    public String  _class_globals() throws Exception{
_parentmodule = new Object();
_appid = "";
_authmanager = new com.VELRIFEN.EyeGuard.authmanager();
return "";
}
public String  _initialize(BA ba,Object _parent,String _appid,com.VELRIFEN.EyeGuard.authmanager _authmgr) throws Exception{
innerInitialize(ba);
_parentmodule = _parent;
// The this. prefix is needed because the parameter shadows the field.
this._appid = _appid;
_authmanager = _authmgr;
return "";
}
/**
 * The _appid parameter shadows the stored field, so the caller's value is what gets sent, not the
 * id given to initialize.
 */
public boolean  _launchpay(String _appid,String _partnerid,String _prepayid,String _noncestr,String _timestamp,String _packageval,String _sign) throws Exception{
 // Hands the payment request to the native launchWXPay method
return BA.ObjectToBoolean(com.VELRIFEN.EyeGuard.main._nativeobject.RunMethod("launchWXPay",new Object[]{(Object)(_appid),(Object)(_partnerid),(Object)(_prepayid),(Object)(_noncestr),(Object)(_timestamp),(Object)(_packageval),(Object)(_sign)}));
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
// No sub is dispatched directly here; every name returns SubNotFound.
return BA.SubDelegator.SubNotFound;
}
}
