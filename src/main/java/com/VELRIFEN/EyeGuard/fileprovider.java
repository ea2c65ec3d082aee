package com.VELRIFEN.EyeGuard;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

public class fileprovider extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Static, so all instances share it; it is filled by reflection on the first initialization
     * only.
     */
    private static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
    private void innerInitialize(BA _ba) throws Exception {
        // ba is built once per instance, so calling _initialize again reuses it.
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "com.VELRIFEN.EyeGuard.fileprovider");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            
        }
        if (BA.isShellModeRuntimeCheck(ba)) {
			this.getClass().getMethod("_class_globals", com.VELRIFEN.EyeGuard.fileprovider.class).invoke(this, new Object[] {null});
			return;
		}
        // Outside shell mode, the globals are reset by raising the class_globals sub through ba.
        ba.raiseEvent2(null, true, "class_globals", false);
    }

 
public anywheresoftware.b4a.keywords.Common __c = null;
/**
 * Empty until _initialize sets it, so URIs built before then point at no real folder.
 */
public String _sharedpath = "";
public boolean _internalstorage = false;
public anywheresoftware.b4a.objects.RuntimePermissions _permissions = null;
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
public String  _class_globals() throws Exception{
_sharedpath = "";
_internalstorage = false;
// _initialize's external-storage branch needs this instance.
_permissions = new anywheresoftware.b4a.objects.RuntimePermissions();
return "";
}
public Object  _getfileuri(String _fn) throws Exception{
if (!_internalstorage) { 
 // External storage: plain file:// URI
 anywheresoftware.b4j.object.JavaObject _uriclass = new anywheresoftware.b4j.object.JavaObject().InitializeStatic("android.net.Uri");
 return _uriclass.RunMethod("parse",new Object[]{(Object)("file://"+__c.File.Combine(_sharedpath,_fn))});
 }
// Internal storage: content URI through the app's FileProvider
anywheresoftware.b4j.object.JavaObject _sharedfile = new anywheresoftware.b4j.object.JavaObject();
// Same as new java.io.File(_sharedpath, _fn).
_sharedfile.InitializeNewInstance("java.io.File",new Object[]{(Object)(_sharedpath),(Object)(_fn)});
anywheresoftware.b4j.object.JavaObject _fileprovider = new anywheresoftware.b4j.object.JavaObject();
anywheresoftware.b4j.object.JavaObject _jo = new anywheresoftware.b4j.object.JavaObject();
_jo.InitializeContext(ba);
_fileprovider.InitializeStatic("androidx.core.content.FileProvider");
// The authority is the package name plus ".provider". A provider with that authority, whose
// configured paths cover _sharedpath, must exist, or FileProvider throws IllegalArgumentException.
return _fileprovider.RunMethod("getUriForFile",new Object[]{(Object)(_jo.getObject()),(Object)(__c.Application.getPackageName()+".provider"),(Object)(_sharedfile.getObject())});
}
public String  _initialize(anywheresoftware.b4a.BA _ba) throws Exception{
innerInitialize(_ba);
anywheresoftware.b4a.phone.Phone _phone = new anywheresoftware.b4a.phone.Phone();
if (_phone.getSdkVersion()>=24) { 
_internalstorage = true;
_sharedpath = __c.File.Combine(__c.File.getDirInternal(),"shared");
// An empty parent lets _sharedpath act as a full path, and the folder must exist before files are
// written into it.
__c.File.MakeDir("",_sharedpath);
 }else {
// Below API 24 the internal folder is still used when external storage is not writable.
if (!__c.File.getExternalWritable()) { 
_internalstorage = true;
_sharedpath = __c.File.Combine(__c.File.getDirInternal(),"shared");
__c.File.MakeDir("",_sharedpath);
 }else {
_internalstorage = false;
// App-specific external folder with a "shared" subfolder.
_sharedpath = _permissions.GetSafeDirDefaultExternal("shared");
 };
 };
return "";
}
public String  _setfiledata(anywheresoftware.b4a.objects.IntentWrapper _intent,String _fn) throws Exception{
anywheresoftware.b4j.object.JavaObject _j = null;
_j = new anywheresoftware.b4j.object.JavaObject();
_j = (anywheresoftware.b4j.object.JavaObject) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(_j, (_intent.getObject()));
_j.RunMethod("setData",new Object[]{_getfileuri(_fn)});
// OR-ing into the current flags keeps any flags the caller already set.
_intent.setFlags(__c.Bit.Or(_intent.getFlags(),android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION));
return "";
}
@Override
public Object callSub(String method, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
