/*
 * A static entry point that forwards reminder calls to one shared remindermanager, set up lazily.
 * Each public method first calls _ensureinitialized, then hands its arguments to the manager and
 * returns its result, or an empty string for the String methods. _process_globals must run before
 * any entry point, because _remindermanager stays null until it does.
 */
package com.VELRIFEN.EyeGuard;

import anywheresoftware.b4a.keywords.Common;

import b4a.example.dateutils;

/**
 * 提醒中心（Code 模块）。
 * - 统一调用入口：updateReminder / cancelReminder / stopAll
 * - 包含未到点检查：isReminderDue；当前报警：isAlertActive / getActiveSource
 */
public class alertcenter {

	private static com.VELRIFEN.EyeGuard.alertcenter mostCurrent = new com.VELRIFEN.EyeGuard.alertcenter();
	/**
	 * The shared manager behind every entry point; _process_globals replaces it, which discards
	 * any earlier alert state.
	 */
	public static com.VELRIFEN.EyeGuard.remindermanager _remindermanager = null;
	/**
	 * True once the current manager has been initialized; _process_globals resets it so a new
	 * manager gets initialized again.
	 */
	public static boolean _initialized = false;
	public Common __c = null;
	public dateutils _dateutils = null;
	public com.VELRIFEN.EyeGuard.main _main = null;
	public com.VELRIFEN.EyeGuard.appmodule _appmodule = null;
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
 * A code module has no instance object, so this method always throws.
 */
public static Object getObject() {
    throw new RuntimeException("Code module does not support this method.");
}
	
/**
 * Uses _ba.processBA when it is set, else _ba itself. The flag is set only after _initialize
 * returns, so if that call throws, the next call tries again.
 */
public static String  _ensureinitialized(anywheresoftware.b4a.BA _ba) throws Exception{
if (_initialized) return "";
_remindermanager._initialize /*String*/ (_ba.processBA!=null?_ba.processBA:_ba);
_initialized = anywheresoftware.b4a.keywords.Common.True;
return "";
}
/**
 * Stops the alert for this id through _stopalert.
 */
public static String  _cancelreminder(anywheresoftware.b4a.BA _ba,int _id) throws Exception{
_ensureinitialized(_ba);
_remindermanager._stopalert /*String*/ (_id);
return "";
}
public static int  _getactivesource(anywheresoftware.b4a.BA _ba) throws Exception{
_ensureinitialized(_ba);
return _remindermanager._getsource /*int*/ ();
}
public static boolean  _isalertactive(anywheresoftware.b4a.BA _ba) throws Exception{
_ensureinitialized(_ba);
return _remindermanager._isactive /*boolean*/ ();
}
/**
 * The result is whatever _isactivefor reports for this id.
 */
public static boolean  _isreminderdue(anywheresoftware.b4a.BA _ba,int _id) throws Exception{
_ensureinitialized(_ba);
return _remindermanager._isactivefor /*boolean*/ (_id);
}
public static String  _process_globals() throws Exception{
_initialized = anywheresoftware.b4a.keywords.Common.False;
_remindermanager = new com.VELRIFEN.EyeGuard.remindermanager();
return "";
}
/**
 * Unlike _cancelreminder, this takes no id and goes through _forcestop.
 */
public static String  _stopall(anywheresoftware.b4a.BA _ba) throws Exception{
_ensureinitialized(_ba);
_remindermanager._forcestop ();
return "";
}
/**
 * Passes the id and periodic flag to _startalert and returns its boolean unchanged.
 */
public static boolean  _updatereminder(anywheresoftware.b4a.BA _ba,int _id,boolean _periodic) throws Exception{
_ensureinitialized(_ba);
return _remindermanager._startalert /*boolean*/ (_id,_periodic);
}
}
