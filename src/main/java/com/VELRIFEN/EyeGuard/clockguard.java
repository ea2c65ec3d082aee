/*
 * Keeps an encrypted record of the latest trusted wall-clock time in internal storage, tied to
 * this device, and uses it to notice when the system clock has been set backwards. _savetime
 * stores a timestamp only when it is larger than the one _read_stored_time rebuilds, writing the
 * timestamp together with the current boot-relative elapsed time and the device fingerprint.
 * _read_stored_time decrypts the record, checks the fingerprint and moves the timestamp forward by
 * the elapsed time since it was saved. _isclockrolledback and _safenowepoch compare the clock
 * against that value with a five-minute tolerance. _process_globals must run first, because it
 * sets the file name, tolerance and salt.
 */
package com.VELRIFEN.EyeGuard;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.agraham.reflection.Reflection;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.objects.streams.File;

import b4a.example.dateutils;

public class clockguard {
	private static clockguard mostCurrent = new clockguard();
public Common __c = null;
public dateutils _dateutils = null;
public com.VELRIFEN.EyeGuard.main _main = null;
public com.VELRIFEN.EyeGuard.appmodule _appmodule = null;
public com.VELRIFEN.EyeGuard.alertcenter _alertcenter = null;
public com.VELRIFEN.EyeGuard.bootreceiver _bootreceiver = null;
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

	public static Object getObject() {
		// Always throws, because the module is used only through its static methods.
		throw new RuntimeException("Code module does not support this method.");
	}
 
public static String _cg_file = "";
public static long _tolerance_ms = 0L;
public static String _key_salt = "";
public static String  _process_globals() throws Exception{
clockguard._cg_file = main.decodeString(new byte[] {  }, 367125);
// 5 × 60 × 1000 = 300,000 ms, so the clock may lag the stored time by up to five minutes before it
// counts as rolled back.
clockguard._tolerance_ms = (long) (5.0 * 60 * 1000);
clockguard._key_salt = main.decodeString(new byte[] {  }, 358569);
return "";
}
//' 从设备持久化存储读取可信时间
//' 返回存储的时间戳加上之后经过的开机时长（毫秒），如果读取失败返回0
public static long  _read_stored_time(final BA ba) throws Exception{
long _stored_ts = 0L;
String _stored_encrypted = "";
String _decrypted = "";
String[] _parts = null;
long _stored_elapsed = 0L;
long _current_elapsed = 0L;
long _delta = 0L;
String _device_fp = "";
_stored_ts = (long) (0);
_stored_encrypted = "";
_decrypted = "";
// A result of 0 means no usable record, and every failure path below returns it.
if (Common.Not(File.Exists(File.getDirInternal(),_cg_file))) { 
return (long) (0);
 };
_device_fp = licsnap._getdevicefingerprint(ba);
try {
_stored_encrypted = File.ReadString(File.getDirInternal(),_cg_file);
} catch (Exception e) {
(ba.processBA != null ? ba.processBA : ba).setLastException(e);
return (long) (0);
}
// The key joins the salt and this device's fingerprint, so a record from another device decrypts
// differently, and an empty result is treated as failure.
_decrypted = licsnap._aesdecrypt(ba,_stored_encrypted,_key_salt+_device_fp);
if ((_decrypted).equals("")) { 
return (long) (0);};
//' 明文格式：时间戳|开机时长|设备指纹
_parts = Regex.Split("\\|",_decrypted);
if (_parts.length!=3) { 
return (long) (0);};
//' 设备指纹不匹配
if ((_parts[(int) (2)]).equals(_device_fp) == false) { 
return (long) (0);};
_stored_ts = (long) (Double.parseDouble(_parts[(int) (0)]));
_stored_elapsed = (long) (Double.parseDouble(_parts[(int) (1)]));
_current_elapsed = _getelapsedrealtime(ba);
_delta = (long) (0);
// elapsedRealtime restarts at boot, so a smaller current value means the device rebooted and the
// delta stays 0. Example: stored ts 1,000,000 and elapsed 50,000 with current elapsed 80,000 gives
// 1,030,000, while current elapsed 10,000 gives 1,000,000.
if (_current_elapsed>_stored_elapsed) { 
_delta = (long) (_current_elapsed-_stored_elapsed);
 };
return (long) (_stored_ts+_delta);
}
public static boolean  _hasstoredtime(final BA ba) throws Exception{
return _read_stored_time(ba)>0;
}
public static boolean  _isclockrolledback(final BA ba) throws Exception{
long _stored = 0L;
_stored = _read_stored_time(ba);
if (_stored<=0) { 
return false;};
// Example: a rebuilt stored time of 1,000,000 counts as rolled back only when now is below
// 700,000.
return DateTime.getNow()<_stored-_tolerance_ms;
}
//' 将时间戳加密持久化，仅在大于已存值时更新（防后退）
public static String  _savetime(final BA ba,String _timestamp_ms) throws Exception{
long _ts = 0L;
long _stored = 0L;
String _plaintext = "";
String _device_fp = "";
if ((_timestamp_ms).equals("")) { 
return "";};
_ts = (long) (Double.parseDouble(_timestamp_ms));
//' 只存储更大的时间，防止意外回滚覆盖
_stored = _read_stored_time(ba);
// The comparison uses the rebuilt time (stored plus elapsed), so an equal or older timestamp is
// dropped and the stored time never moves backwards.
if (_ts<=_stored) { 
return "";};
_device_fp = licsnap._getdevicefingerprint(ba);
long _elapsed = _getelapsedrealtime(ba);
// The field order and "|" separator must match the three-part split in _read_stored_time.
_plaintext = BA.NumberToString(_ts)+"|"+BA.NumberToString(_elapsed)+"|"+_device_fp;
String _encrypted = licsnap._aesencrypt(ba,_plaintext,_key_salt+_device_fp);
File.WriteString(File.getDirInternal(),_cg_file,_encrypted);
return "";
}
//' 可信的当前时间（毫秒）；时钟被回拨时返回 0
public static long  _safenowepoch(final BA ba) throws Exception{
if (_isclockrolledback(ba)) { 
// Callers get 0 instead of an untrusted clock value.
return (long) (0);};
return DateTime.getNow();
}
//' 设备有磁力计（真机）时返回 True
public static boolean  _checkmagnetic(final BA ba) throws Exception{
anywheresoftware.b4j.object.JavaObject _sm = new anywheresoftware.b4j.object.JavaObject();
_sm.InitializeContext(ba);
_sm = (anywheresoftware.b4j.object.JavaObject) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), _sm.RunMethod("getSystemService",new Object[]{(Object)("sensor")}));
//' 2 = TYPE_MAGNETIC_FIELD
return _sm.RunMethod("getDefaultSensor",new Object[]{(Object)(2)}) != null;
}
//' 已 root（存在 su）或运行在模拟器上时返回 True
public static boolean  _checkrootoremulator(final BA ba) throws Exception{
if (File.Exists("/system/bin","su") || File.Exists("/system/xbin","su")) { 
return true;};
// Used only when neither su path exists.
return serviceheartbeat._isemulator(ba);
}
public static long  _getelapsedrealtime(final BA ba) throws Exception{
try {
Reflection _r = null;
_r = new Reflection();
_r.Target = _r.RunStaticMethod("android.os.SystemClock","elapsedRealtime",(Object[])(Common.Null),(String[])(Common.Null));
return BA.ObjectToLongNumber(_r.Target);
} catch (Exception e) {
(ba.processBA != null ? ba.processBA : ba).setLastException(e);
// On failure both reading and saving see elapsed 0, so no elapsed-time advance is applied.
return 0L;
}
}
}
