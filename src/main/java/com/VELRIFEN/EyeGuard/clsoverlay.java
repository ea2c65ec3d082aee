/*
 * Checks and requests Android's draw-over-other-apps permission. _getpermission runs as a
 * resumable state machine. If Settings.canDrawOverlays is already true, it shows a toast and
 * returns true. Otherwise it opens the overlay-permission settings screen through
 * _startoverlaysettings, waits for the "ion" activity-result event, then returns a fresh
 * canDrawOverlays check. _initialize must be called first so that ba exists before any other
 * method uses it.
 */
package com.VELRIFEN.EyeGuard;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.B4AApplication;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4j.object.JavaObject;

import b4a.example.dateutils;

import java.lang.reflect.Method;
import java.util.HashMap;

public class clsoverlay extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    private static HashMap<String, Method> htSubs;
	/**
	 * The BA is created only once per instance, and the method table is loaded from the first
	 * instance and shared through the static htSubs. Class globals then run, by reflection in
	 * shell mode or through raiseEvent2 otherwise.
	 */
	private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "com.VELRIFEN.EyeGuard.clsoverlay");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            
        }
        if (BA.isShellModeRuntimeCheck(ba)) 
			   this.getClass().getMethod("_class_globals", com.VELRIFEN.EyeGuard.clsoverlay.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

 public anywheresoftware.b4a.keywords.Common __c = null;
public Object _activityresultevent = null;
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
public String  _class_globals() throws Exception{
// Placeholder object; _startoverlaysettings later replaces it with the activity-result event
// proxy.
_activityresultevent = new Object();
return "";
}
// 通过 JavaObject 取得本类的 BA 对象
public Object  _getactivityba() throws Exception{
JavaObject _jo = null;
_jo = new JavaObject();
_jo = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), this);
return _jo.RunMethod("getBA",(Object[])(Common.Null));
}
public Common.ResumableSubWrapper  _getpermission() throws Exception{
ResumableSub_GetPermission rsub = new ResumableSub_GetPermission(this);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_GetPermission extends BA.ResumableSub {
public ResumableSub_GetPermission(com.VELRIFEN.EyeGuard.clsoverlay parent) {
this.parent = parent;
}
com.VELRIFEN.EyeGuard.clsoverlay parent;
String _methodname;
Object[] _args;
JavaObject _jo = null;
JavaObject _ctxt = null;
IntentWrapper _i = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    // The states are: 0 prepares the Settings class and a context, 1 branches on the permission, 3
    // returns when the permission is already granted, 4 opens settings and suspends, 5 resumes
    // after the result, and -1 ends.
    while (true) {
        switch (state) {
            case -1:
Common.ReturnFromResumableSub(this, null);
return;

case 0:
this.state = 1;
_jo = new JavaObject();
_jo.InitializeStatic("android.provider.Settings");
_ctxt = new JavaObject();
_ctxt.InitializeContext(ba);
break;

case 1:
//' 已有权限则直接返回，否则打开设置页面
this.state = 4;
// RunMethod returns a boxed Boolean, so equals(true) is true only for a granted permission.
if (_jo.RunMethod("canDrawOverlays",new Object[]{_ctxt.getObject()}).equals(true)) {
this.state = 3;
}
break;

case 3:
this.state = 4;
appmodule._showtoast(parent.getActivityBA(),"已有悬浮窗权限",(int) (2));
Common.ReturnFromResumableSub(this, true);
return;

case 4:
this.state = -1;
appmodule._showtoast(parent.getActivityBA(),"",(int) (2));
_i = new IntentWrapper();
// The "package:" URI points the settings screen at this app's own entry.
_i.Initialize("android.settings.action.MANAGE_OVERLAY_PERMISSION","package:"+B4AApplication.getPackageName());
parent._startoverlaysettings(_i);
// WaitFor only registers the wait; state 5 is set before returning, so the next resume, triggered
// by ion_event, enters case 5.
Common.WaitFor("ion_event", ba, this, null);
this.state = 5;
return;

case 5:
this.state = -1;
_methodname = (String) result[0];
_args = (Object[]) result[1];
// The returned value is a new permission check, not the activity's result code.
Common.ReturnFromResumableSub(this,_jo.RunMethod("canDrawOverlays",new Object[]{_ctxt.getObject()}));
return;
            }
        }
    }
}
public String  _initialize(BA _ba) throws Exception{
innerInitialize(_ba);
return "";
}
/**
 * A synchronous permission check with no UI and no waiting.
 */
public boolean  _canDrawOverlays() throws Exception{
JavaObject _jo = null;
JavaObject _ctxt = null;
_jo = new JavaObject();
_jo.InitializeStatic("android.provider.Settings");
_ctxt = new JavaObject();
_ctxt.InitializeContext(ba);
return BA.ObjectToBoolean(_jo.RunMethod("canDrawOverlays",new Object[]{_ctxt.getObject()}));
}
public String  _startoverlaysettings(IntentWrapper _i) throws Exception{
JavaObject _jo = null;
_jo = new JavaObject();
_jo = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), _getactivityba());
// CreateEvent builds an IOnActivityResult proxy whose callbacks raise "ion" events; the assignment
// keeps it in _activityresultevent while it is passed to startActivityForResult.
_jo.RunMethod("startActivityForResult",new Object[]{_activityresultevent = _jo.CreateEvent(ba,"anywheresoftware.b4a.IOnActivityResult","ion",Common.Null),(Object)(_i.getObject())});
return "";
}
@Override
 public Object callSub(String sub, Object sender, Object[] args) throws Exception {
// The sender is recorded, and SubNotFound is reported for every sub name.
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
/**
 * Has no body; it is the event the waiting _getpermission resumes on, receiving the method name
 * and args as result[0] and result[1].
 */
public void  _ion_event(String _methodname,Object[] _args) throws Exception{
}
}
