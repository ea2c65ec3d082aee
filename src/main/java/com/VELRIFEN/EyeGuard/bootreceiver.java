/*
 * Handles broadcasts delivered to this receiver through the B4A runtime. onReceive creates the
 * shared process object on the first delivery, runs the main module's process-global initialiser
 * by reflection, then raises receiver_receive with a first-time flag and the wrapped intent.
 * _receiver_receive records in preferences whether the action was a boot action, with the time and
 * the boot_count read by _getbootcount, then starts sensorsservice. processBA, _firsttime and
 * _boothandled are static, so they keep their values across deliveries within one process.
 */
package com.VELRIFEN.EyeGuard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.ReceiverHelper;

import b4a.example.dateutils;

public class bootreceiver extends BroadcastReceiver
{
  public static BA processBA;
  private static boolean _firsttime = true;
  static com.VELRIFEN.EyeGuard.bootreceiver mostCurrent;

  public static Class<?> getObject() {
    return com.VELRIFEN.EyeGuard.bootreceiver.class;
  }
    private ReceiverHelper _receiver;
  
    public static boolean _boothandled=false;
  
public Common __c = null;
public ReceiverHelper _receiverhelper = null;
public com.VELRIFEN.EyeGuard.main _main = null;
public dateutils _dateutils = null;
public com.VELRIFEN.EyeGuard.appmodule _appmodule = null;
public com.VELRIFEN.EyeGuard.alertcenter _alertcenter = null;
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
  @Override
	public void onReceive(Context context,Intent intent)
	{
		mostCurrent = this;
	            // processBA is built only while null, so the reflective initialiser and loadHtSubs
	            // run once per process and later deliveries reuse it.
	            if (processBA == null) {
	                processBA = new BA(context, null, null, BA.SharedProcessBA.ModuleType.RECEIVER, "com.VELRIFEN.EyeGuard.bootreceiver");
            if (BA.isShellModeRuntimeCheck(processBA)) {
                      processBA.raiseEvent2(null, true, "SHELL", false);
		    }
            try {
                // A failure to find or invoke main.initializeProcessGlobals is rethrown unchecked,
                // which aborts this delivery before any event is raised.
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            processBA.loadHtSubs(this.getClass());
	        }
            _receiver = new ReceiverHelper(this);
	        if (BA.isShellModeRuntimeCheck(processBA)) processBA.raiseEvent2(null, true,
	            "CREATE", true, "com.VELRIFEN.EyeGuard.bootreceiver", processBA, _receiver, anywheresoftware.b4a.keywords.Common.Density);
		processBA.setActivityPaused(false);
        BA.LogInfo("*** Receiver (bootreceiver) Receive " + (_firsttime ? "(first time)" : "") + " ***");
        IntentWrapper wrapper = new IntentWrapper();
        wrapper.setObject(intent);
        // The flag is passed before it is cleared below, so only the first delivery in a process
        // sees true.
        processBA.raiseEvent(null, "receiver_receive", _firsttime, wrapper);
		_firsttime = false;
		
	}
// Reads Settings.Global "boot_count"; returns -1 if it cannot be read.
public static int  _getbootcount() throws Exception{
try {
		anywheresoftware.b4j.object.JavaObject jo=new anywheresoftware.b4j.object.JavaObject();
		jo.InitializeContext(processBA);
		anywheresoftware.b4j.object.JavaObject cr=new anywheresoftware.b4j.object.JavaObject();
		// The content resolver is taken from the context and wrapped so that its raw object can be
		// passed to Settings.Global.getInt.
		cr=(anywheresoftware.b4j.object.JavaObject)AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), jo.RunMethod("getContentResolver",(Object[])(anywheresoftware.b4a.keywords.Common.Null)));
		jo=new anywheresoftware.b4j.object.JavaObject();
		jo.InitializeStatic("android.provider.Settings$Global");
		// getInt returns the default 0 when the setting is absent, so -1 comes only from an
		// exception and tells a failed read apart from a missing value.
		return (int)BA.ObjectToNumber(jo.RunMethod("getInt",new Object[] {cr.getObject(),"boot_count",0}));
	} catch (Exception e) {
		processBA.setLastException(e);
		return -1;
	}
}
public static String  _process_globals() throws Exception{
_boothandled = false;
return "";
}
public static String  _receiver_receive(boolean _firsttime,anywheresoftware.b4a.objects.IntentWrapper _intent) throws Exception{
anywheresoftware.b4a.objects.preferenceactivity.PreferenceManager _pref = null;
boolean _boot = false;
mostCurrent._appmodule._logmessage(processBA,">>> BootReceiver 收到广播: "+_intent.getAction());
_pref = new anywheresoftware.b4a.objects.preferenceactivity.PreferenceManager();
_boot = false;
// Both the standard boot action and QUICKBOOT_POWERON count as a boot.
if ((_intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) || (_intent.getAction().equals("android.intent.action.QUICKBOOT_POWERON"))) {
_boot = true;
_pref.SetBoolean("boot_received",true);
// The time is stored as the string form of DateTime.Now ticks, so readers must parse it back to a
// number.
_pref.SetString("boot_received_time",BA.NumberToString(anywheresoftware.b4a.keywords.Common.DateTime.getNow()));
_pref.SetString("boot_received_bootcount",BA.NumberToString(_getbootcount()));
mostCurrent._appmodule._logmessage(processBA,"BootReceiver自启动检测：开机自启动广播已记录True");
 }else {
// Any other action overwrites only the flag with false; the time and boot count from an earlier
// boot stay in preferences.
_pref.SetBoolean("boot_received",false);
 };
// _boothandled reflects only the most recent delivery, not whether a boot was ever seen.
_boothandled = _boot;
try {
// The service is started for every action, boot or not; a start failure is logged with the last
// exception's message and does not propagate.
anywheresoftware.b4a.keywords.Common.StartService(processBA,(Object)(mostCurrent._sensorsservice.getObject()));
 } 
       catch (Exception e14) {
			processBA.setLastException(e14);
mostCurrent._appmodule._logmessage(processBA,"BootReceiver拉起SensorsService失败: "+anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage());
 };
return "";
}
}
