/*
 * Sends a periodic license heartbeat to the server and acts on the server's answer.
 * _onheartbeattick decides whether a send is due, using a timestamp file and the _retrypending
 * flag. It then gathers the stored auth token, the install id, the signing-certificate hash and
 * the environment flags, and hands a JSON request to sensorsservice's SendHeartbeatRequest.
 * _onheartbeatresponse later parses the reply: it either applies a signature-checked payload
 * through _applyresponse or wipes local auth through _clearstoredauth. Stored secrets live in
 * SharedPreferences, AES-encrypted with a key made of _store_key_prefix plus the device
 * fingerprint. _process_globals must run before anything else, because every preference key and
 * the stamp file name are set there.
 */
package com.VELRIFEN.EyeGuard;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.agraham.reflection.Reflection;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.objects.RuntimePermissions;
import anywheresoftware.b4a.objects.collections.JSONParser;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.phone.Phone;
import anywheresoftware.b4j.object.JavaObject;

import b4a.example.dateutils;

public class serviceheartbeat {
	private static serviceheartbeat mostCurrent = new serviceheartbeat();
/**
 * Name of the SharedPreferences file that _getprefs opens; all key reads and writes in this module
 * go through it.
 */
public static String _prefs_name = "";
public static String _key_auth_token = "";
public static String _key_install_id = "";
public static String _key_offline_payload = "";
public static String _key_offline_signature = "";
/**
 * Prepended to the device fingerprint to form the AES key for every stored value. If either part
 * changes, decryption of older values fails, and the readers below then return an empty string.
 */
public static String _store_key_prefix = "";
/**
 * Minimum gap in milliseconds between two heartbeat attempts, measured against the stamp file.
 */
public static long _heartbeat_interval_ms = 0L;
/**
 * File in the internal directory that holds the wall-clock millis of the last attempt or skip,
 * written as text.
 */
public static String _stamp_file = "";
/**
 * True means a new request may go out. It is cleared when a request is handed off, and set again
 * when a response arrives or the send path throws.
 */
public static boolean _retrypending = false;
    /**
     * The module is used only through static methods, so asking for an instance always throws.
     */
    public static Object getObject() {
		throw new RuntimeException("Code module does not support this method.");
}
	 public Common __c = null;
	public dateutils _dateutils = null;
public main _main = null;
public appmodule _appmodule = null;
public alertcenter _alertcenter = null;
public bootreceiver _bootreceiver = null;
public clockguard _clockguard = null;
public distanceservice _distanceservice = null;
public licsnap _licsnap = null;
public monitorconfig _monitorconfig = null;
public sensorsservice _sensorsservice = null;
public sharehelper _sharehelper = null;
public starter _starter = null;
public b4xpages _b4xpages = null;
public b4xcollections _b4xcollections = null;
public httputils2service _httputils2service = null;
public xuiviewsutils _xuiviewsutils = null;
 
public static String  _process_globals() throws Exception{
_prefs_name = main.decodeString(new byte[]{},507193);
_key_auth_token = main.decodeString(new byte[]{},478658);
_key_install_id = main.decodeString(new byte[]{},212518);
_key_offline_payload = main.decodeString(new byte[]{},117504);
_key_offline_signature = main.decodeString(new byte[]{},560492);
_store_key_prefix = main.decodeString(new byte[]{},678672);
// 4*60*60*1000 = 14,400,000 ms, which is four hours; the product is computed in int and fits well
// below the int limit.
_heartbeat_interval_ms = (long) (4*60*60*1000);
_stamp_file = main.decodeString(new byte[]{},673103);
// Starts true so the first tick that passes the interval check may send.
_retrypending = anywheresoftware.b4a.keywords.Common.True;
return "";
}
/**
 * Returns SystemClock.elapsedRealtime (ms since boot, including deep sleep) through reflection;
 * any failure yields 0, so an uptime of 0 in the request can mean failure.
 */
public static  long  _elapsedrealtime(anywheresoftware.b4a.BA _ba) throws Exception{
Reflection _r = null;
try {
_r = new anywheresoftware.b4a.agraham.reflection.Reflection();
_r.Target /*Object*/  = _r.RunStaticMethod("android.os.SystemClock","elapsedRealtime",(Object[]) anywheresoftware.b4a.keywords.Common.Null,(String[]) anywheresoftware.b4a.keywords.Common.Null);
if (true) return BA.ObjectToLongNumber(_r.Target /*Object*/ );
 } 
       catch (Exception e6) {
			(_ba.processBA == null ? _ba : _ba.processBA).setLastException(e6);
if (true) return (long) (0);
 };
return 0L;
}
// Bit 1: debugger attached, bit 2: running on an emulator.
public static  int  _getenvflags(anywheresoftware.b4a.BA _ba) throws Exception{
// Flags combine with OR; for example, a debugger on an emulator gives 1 | 2 = 3, and neither
// condition gives 0.
int _f = 0;
_f = (int) (0);
if (_isdebuggerattached(_ba)) { 
_f = anywheresoftware.b4a.keywords.Common.Bit.Or(_f,(int) (1));};
if (_isemulator(_ba)) { 
_f = anywheresoftware.b4a.keywords.Common.Bit.Or(_f,(int) (2));};
if (true) return _f;
return 0;
}
/**
 * Reads the encrypted install id, decrypts and trims it, and returns it upper-cased only if it
 * passes the regex check. A missing, undecryptable or non-matching value gives an empty string,
 * which makes _onheartbeattick skip the send.
 */
public static  String  _getinstallid(anywheresoftware.b4a.BA _ba) throws Exception{
anywheresoftware.b4j.object.JavaObject _p = null;
String _v = "";
String _enc = "";
try {
_p = new anywheresoftware.b4j.object.JavaObject();
_p = _getprefs(_ba);
_v = BA.ObjectToString(_p.RunMethod("getString",new Object[]{(Object)(_key_install_id),(Object)("")}));
if (_v.equals("")) { 
if (true) return "";};
_enc = licsnap._aesdecrypt(_ba,_v,_store_key_prefix+licsnap._getdevicefingerprint(_ba)).trim();
if (Regex.IsMatch("",_enc)) { 
if (true) return _enc.toUpperCase(Common.stringLocale);};
if (true) return "";
 } 
       catch (Exception e10) {
			(_ba.processBA == null ? _ba : _ba.processBA).setLastException(e10);
if (true) return "";
 };
return "";
}
/**
 * Removes the token, the offline payload and signature, and four named keys in one editor. It then
 * zeroes the license snapshot, resets the monitor config to fallback, and calls
 * _storeauthinmemory. An exception stops the remaining steps and is logged at level 1.
 */
public static  String  _clearstoredauth(anywheresoftware.b4a.BA _ba) throws Exception{
anywheresoftware.b4j.object.JavaObject _p = null;
anywheresoftware.b4j.object.JavaObject _e = null;
try {
_p = new anywheresoftware.b4j.object.JavaObject();
_p = _getprefs(_ba);
_e = new anywheresoftware.b4j.object.JavaObject();
_e = (anywheresoftware.b4j.object.JavaObject) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), _p.RunMethod("edit",(Object[])(anywheresoftware.b4a.keywords.Common.Null)));
_e.RunMethod("remove",new Object[]{(Object)(_key_auth_token)});
_e.RunMethod("remove",new Object[]{(Object)(_key_offline_payload)});
_e.RunMethod("remove",new Object[]{(Object)(_key_offline_signature)});
_e.RunMethod("remove",new Object[]{(Object)("license_type")});
_e.RunMethod("remove",new Object[]{(Object)("reg_code")});
_e.RunMethod("remove",new Object[]{(Object)("expire_time")});
_e.RunMethod("remove",new Object[]{(Object)("last_heartbeat")});
// apply writes all removals together, asynchronously; without it the editor changes are discarded.
_e.RunMethod("apply",(Object[])(anywheresoftware.b4a.keywords.Common.Null));
// Runs after the preference edit, so the snapshot is zeroed even though the asynchronous write may
// not have reached disk yet.
licsnap._writesnapshot(_ba,(int) (0),(long) (0),"");
monitorconfig.resetToFallback(_ba);
_storeauthinmemory(_ba);
 } 
       catch (Exception e36) {
			(_ba.processBA == null ? _ba : _ba.processBA).setLastException(e36);
appmodule._logwithlevel(_ba,"ServiceHeartbeat.ClearStoredAuth 异常: "+anywheresoftware.b4a.keywords.Common.LastException(_ba).getMessage(),(int) (1));
 };
return "";
}
/**
 * A chain of guards, each returning with nothing changed: payload and signature present, signature
 * verified, version and purpose fields, app id, device fingerprint, three numeric fields, then
 * range checks. Only when all pass does it touch the snapshot, save the server time, apply the
 * config and possibly store offline data.
 */
public static  String  _applyresponse(anywheresoftware.b4a.BA _ba,anywheresoftware.b4a.objects.collections.Map _resp) throws Exception{
String _sp = "";
String _sig = "";
anywheresoftware.b4a.objects.collections.Map _f = null;
String _v = "";
String _u = "";
String _app = "";
String _ls = "";
String _es = "";
String _t = "";
int _l = 0;
long _e = 0L;
long _tl = 0L;
String _op = "";
String _os = "";
try {
_sp = BA.ObjectToString(_resp.GetDefault("signed_payload",(Object)("")));
_sig = BA.ObjectToString(_resp.GetDefault("signature",(Object)("")));
if (_sp.equals("") || _sig.equals("")) { 
if (true) return "";};
// The signature is checked on the raw payload string before it is split, so the field values read
// below come only from verified text.
if (anywheresoftware.b4a.keywords.Common.Not(_verifysignature(_ba,_sp,_sig))) { 
appmodule._logwithlevel(_ba,"ServiceHeartbeat：心跳ok但验章失败，忽略本次",(int) (2));
if (true) return "";
 };
_f = new anywheresoftware.b4a.objects.collections.Map();
_f = _parsesignedfields(_ba,_sp);
_v = BA.ObjectToString(_f.GetDefault((Object)(""),(Object)("")));
_u = BA.ObjectToString(_f.GetDefault((Object)(""),(Object)("")));
_app = BA.ObjectToString(_f.GetDefault((Object)("app"),(Object)("")));
// The version must be exactly the string "3"; for example, "03" or "3.0" is rejected.
if (_v.equals("3") == false || _u.equals("") == false) { 
appmodule._logwithlevel(_ba,"ServiceHeartbeat：签名版本或用途不符，忽略本次",(int) (2));
if (true) return "";
 };
// Compared case-insensitively, so "Com.App" matches "com.app".
if ((_app.toLowerCase(Common.stringLocale)).equals(appmodule._app_id.toLowerCase(Common.stringLocale)) == false) { 
appmodule._logwithlevel(_ba,"ServiceHeartbeat：签名APP标识不符，忽略本次",(int) (2));
if (true) return "";
 };
if ((_f.GetDefault((Object)(""),(Object)("")).equals((Object)(licsnap._getdevicefingerprint(_ba)))) == false) { 
appmodule._logwithlevel(_ba,"ServiceHeartbeat：心跳ok但指纹不符，忽略本次",(int) (2));
if (true) return "";
 };
_ls = BA.ObjectToString(_f.GetDefault((Object)(""),(Object)("")));
_es = BA.ObjectToString(_f.GetDefault((Object)("exp"),(Object)("")));
_t = BA.ObjectToString(_f.GetDefault((Object)(""),(Object)("")));
// Guarding with IsNumber keeps Double.parseDouble below from throwing on text such as "abc".
if (anywheresoftware.b4a.keywords.Common.Not(anywheresoftware.b4a.keywords.Common.IsNumber(_ls)) || anywheresoftware.b4a.keywords.Common.Not(anywheresoftware.b4a.keywords.Common.IsNumber(_es)) || anywheresoftware.b4a.keywords.Common.Not(anywheresoftware.b4a.keywords.Common.IsNumber(_t))) { 
if (true) return "";
 };
// Values are parsed as doubles and truncated; for example, "2.9" becomes 2 and still passes the 1
// to 3 range check.
_l = (int)(Double.parseDouble(_ls));
_e = (long)(Double.parseDouble(_es));
_tl = (long)(Double.parseDouble(_t));
// The first value must be 1, 2 or 3, and the other two must be positive; for example, 0 or 4
// rejects the whole response.
if (_l<1 || _l>3 || _e<=0 || _tl<=0) { 
if (true) return "";};
licsnap._touchsnapshot(_ba);
// The raw string is passed here, not the parsed number _tl.
clockguard._savetime(_ba,_t);
// A missing cfg field passes an empty string to applyConfigString.
monitorconfig.applyConfigString(_ba,BA.ObjectToString(_f.GetDefault((Object)("cfg"),(Object)(""))));
_op = BA.ObjectToString(_resp.GetDefault("offline_payload",(Object)("")));
_os = BA.ObjectToString(_resp.GetDefault("offline_signature",(Object)("")));
// Offline data is replaced only when both parts are present; otherwise earlier stored offline data
// stays as it is.
if (_op.equals("") == false && _os.equals("") == false) { 
_saveoffline(_ba,_op,_os);};
appmodule._logmessage(_ba,"ServiceHeartbeat：v=3心跳验签通过");
 } 
       catch (Exception e46) {
			(_ba.processBA == null ? _ba : _ba.processBA).setLastException(e46);
appmodule._logwithlevel(_ba,""+anywheresoftware.b4a.keywords.Common.LastException(_ba).getMessage(),(int) (1));
 };
return "";
}
/**
 * Returns true when a debugger is connected right now. Otherwise it returns whether this package's
 * ApplicationInfo flags carry the debuggable bit. Any exception gives false.
 */
public static  boolean  _isdebuggerattached(anywheresoftware.b4a.BA _ba) throws Exception{
anywheresoftware.b4j.object.JavaObject _d = null;
anywheresoftware.b4j.object.JavaObject _cx = null;
anywheresoftware.b4j.object.JavaObject _pm = null;
String _pkg = "";
anywheresoftware.b4j.object.JavaObject _ai = null;
int _flags = 0;
try {
_d = new anywheresoftware.b4j.object.JavaObject();
_d.InitializeStatic("android.os.Debug");
if (BA.ObjectToBoolean(_d.RunMethod("isDebuggerConnected",(Object[])(anywheresoftware.b4a.keywords.Common.Null))) == anywheresoftware.b4a.keywords.Common.True) { 
if (true) return anywheresoftware.b4a.keywords.Common.True;
 }else {
_cx = new anywheresoftware.b4j.object.JavaObject();
_cx.InitializeContext(_ba.processBA == null ? _ba : _ba.processBA);
_pm = new anywheresoftware.b4j.object.JavaObject();
_pm = (anywheresoftware.b4j.object.JavaObject) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), _cx.RunMethod("getPackageManager",(Object[])(anywheresoftware.b4a.keywords.Common.Null)));
_pkg = BA.ObjectToString(_cx.RunMethod("getPackageName",(Object[])(anywheresoftware.b4a.keywords.Common.Null)));
_ai = new anywheresoftware.b4j.object.JavaObject();
_ai = (anywheresoftware.b4j.object.JavaObject) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), _pm.RunMethod("getApplicationInfo",new Object[]{(Object)(_pkg),(Object)(0)}));
_flags = (int)(BA.ObjectToNumber(_ai.GetField("flags")));
// Flag 2 is ApplicationInfo.FLAG_DEBUGGABLE.
if (true) return anywheresoftware.b4a.keywords.Common.Bit.And(_flags,(int) (2))!=0;
 }
 } 
       catch (Exception e18) {
			(_ba.processBA == null ? _ba : _ba.processBA).setLastException(e18);
if (true) return anywheresoftware.b4a.keywords.Common.False;
 };
return false;
}
/**
 * Checks the lower-cased manufacturer and model for known emulator substrings, then falls back to
 * a system property that must equal "1" (the default "0" applies when it is absent). Any exception
 * gives false.
 */
public static  boolean  _isemulator(anywheresoftware.b4a.BA _ba) throws Exception{
String _mfr = "";
String _model = "";
try {
_mfr = Phone.getManufacturer().toLowerCase(Common.stringLocale);
_model = Phone.getModel().toLowerCase(Common.stringLocale);
if (_mfr.contains("genymotion")) { 
if (true) return anywheresoftware.b4a.keywords.Common.True;};
if (_model.contains("google_sdk")) { 
if (true) return anywheresoftware.b4a.keywords.Common.True;};
if (_model.contains("emulator")) { 
if (true) return anywheresoftware.b4a.keywords.Common.True;};
if (_model.contains("android sdk built for x86")) { 
if (true) return anywheresoftware.b4a.keywords.Common.True;};
if (true) return licsnap._getsystemproperty(_ba,"","0").equals("1");
 } 
       catch (Exception e12) {
			(_ba.processBA == null ? _ba : _ba.processBA).setLastException(e12);
if (true) return anywheresoftware.b4a.keywords.Common.False;
 };
return false;
}
/**
 * Handles the completed HTTP job from a heartbeat send and always releases it.
 */
public static  String  _onheartbeatresponse(anywheresoftware.b4a.BA _ba,httpjob _job) throws Exception{
anywheresoftware.b4a.objects.collections.JSONParser _res = null;
anywheresoftware.b4a.objects.collections.Map _resp = null;
String _st = "";
// Set first, so the next due tick can send again whatever the outcome here.
_retrypending = anywheresoftware.b4a.keywords.Common.True;
// A network failure is only logged; the stamp was already written at send time, so the next
// attempt waits for the next due window.
if (anywheresoftware.b4a.keywords.Common.Not(_job._success)) { 
appmodule._logmessage(_ba,"ServiceHeartbeat 网络失败（下个窗口再试）");
_job._release();
if (true) return "";
 };
try {
_res = new anywheresoftware.b4a.objects.collections.JSONParser();
_res.Initialize(_job._getstring());
_resp = new anywheresoftware.b4a.objects.collections.Map();
_resp = _res.NextObject();
_st = BA.ObjectToString(_resp.GetDefault((Object)("status"),(Object)("")));
// The first status value goes to _applyresponse, "revoked" and "expired" both clear local auth,
// and any other status is only logged.
switch (BA.switchObjectToInt(_st,"","revoked","expired")) {
case 0: {
_applyresponse(_ba,_resp);
 break; }
case 1: 
case 2: {
appmodule._logmessage(_ba,""+_st+"，清除本地授权");
_clearstoredauth(_ba);
 break; }
default: {
appmodule._logmessage(_ba,""+_st);
 break; }
}
;
 } 
       catch (Exception e15) {
			(_ba.processBA == null ? _ba : _ba.processBA).setLastException(e15);
appmodule._logmessage(_ba,""+anywheresoftware.b4a.keywords.Common.LastException(_ba).getMessage());
 };
// Reached after both a handled status and a parse exception, so the job is released on every path
// except the early network-failure return, which releases it itself.
_job._release();
return "";
}
/**
 * Runs on each tick and sends at most one heartbeat per interval. Each early exit that writes the
 * stamp (no token, no install id, no signing hash) postpones the next check by a full interval.
 */
public static  String  _onheartbeattick(anywheresoftware.b4a.BA _ba) throws Exception{
String _t = "";
String _iid = "";
String _sig = "";
boolean _mn = false;
int _fl = 0;
anywheresoftware.b4a.objects.collections.Map _fields = null;
anywheresoftware.b4a.objects.collections.Map _req = null;
try {
// For example, a stamp written 3 hours ago gives 10,800,000 < 14,400,000, so the tick returns. If
// the wall clock moves back behind the stamp, the difference is negative and ticks keep returning
// until it catches up.
if (anywheresoftware.b4a.keywords.Common.DateTime.getNow()-_readstampmillis(_ba)<_heartbeat_interval_ms) { 
if (true) return "";};
_t = _getauthtoken(_ba);
if (_t.equals("")) { 
_writestampmillis(_ba,anywheresoftware.b4a.keywords.Common.DateTime.getNow());
if (true) return "";};
_iid = _getinstallid(_ba);
if (_iid.equals("")) { 
_writestampmillis(_ba,anywheresoftware.b4a.keywords.Common.DateTime.getNow());
appmodule._logmessage(_ba,"ServiceHeartbeat：InstallID尚未初始化，本次心跳跳过");
if (true) return "";};
_sig = _getsigninghash(_ba);
if (_sig.equals("")) { 
_writestampmillis(_ba,anywheresoftware.b4a.keywords.Common.DateTime.getNow());
appmodule._logmessage(_ba,"ServiceHeartbeat：签名摘要暂不可用，本次心跳跳过");
if (true) return "";};
// True when the runtime signing hash differs from the expected one, ignoring case; it is sent as a
// flag and does not block the send.
_mn = _sig.toLowerCase(Common.stringLocale).equals(appmodule._expected_sig_hash.toLowerCase(Common.stringLocale)) == false;
_fl = _getenvflags(_ba);
// A send that got no response yet is retried after ten minutes.
if (anywheresoftware.b4a.keywords.Common.Not(_retrypending)) { 
if (anywheresoftware.b4a.keywords.Common.DateTime.getNow()-_readstampmillis(_ba)>10*60*1000) { 
_retrypending = anywheresoftware.b4a.keywords.Common.True;
 };
 };
if (anywheresoftware.b4a.keywords.Common.Not(_retrypending)) { 
if (true) return "";};
// The stamp and flag are set before the request is built, so a tick that arrives while the request
// is in flight does not send a second one.
_writestampmillis(_ba,anywheresoftware.b4a.keywords.Common.DateTime.getNow());
_retrypending = anywheresoftware.b4a.keywords.Common.False;
_fields = new anywheresoftware.b4a.objects.collections.Map();
_fields.Initialize();
_fields.Put((Object)("auth_token"),(Object)(_t));
_fields.Put((Object)("device_fingerprint"),(Object)(licsnap._getdevicefingerprint(_ba)));
_fields.Put((Object)("uptime"),(Object)(_elapsedrealtime(_ba)));
_fields.Put((Object)("app_version"),(Object)(anywheresoftware.b4a.keywords.Common.Application.getVersionName()));
_fields.Put((Object)("app_id"),(Object)(appmodule._app_id));
_fields.Put((Object)("install_id"),(Object)(_iid));
_fields.Put((Object)(""),(Object)(_sig));
_fields.Put((Object)("sig_mismatch"),(Object)(_mn));
_fields.Put((Object)("env_flags"),(Object)(_fl));
_req = new anywheresoftware.b4a.objects.collections.Map();
_req.Initialize();
// The endpoint is the configured base URL with "/auth/heartbeat" appended.
_req.Put((Object)("url"),(Object)(appmodule._server_base_url+"/auth/heartbeat"));
_req.Put((Object)("body"),(Object)(_tojson(_ba,_fields)));
// CallSubDelayed2 queues the call and starts sensorsservice if it is not running; the response
// arrives later in _onheartbeatresponse.
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(_ba.processBA == null ? _ba : _ba.processBA,(Object)(sensorsservice.getObject()),"SendHeartbeatRequest",(Object)(_req));
 } 
       catch (Exception e14) {
			(_ba.processBA == null ? _ba : _ba.processBA).setLastException(e14);
appmodule._logmessage(_ba,"ServiceHeartbeat.MaybeSend 异常: "+anywheresoftware.b4a.keywords.Common.LastException(_ba).getMessage());
// Re-armed so a later tick can retry, although the stamp may already have been moved forward.
_retrypending = anywheresoftware.b4a.keywords.Common.True;
 };
return "";
}
/**
 * Mode 0 is Context.MODE_PRIVATE; uses processBA when present so the context is the process-level
 * one.
 */
public static  anywheresoftware.b4j.object.JavaObject  _getprefs(anywheresoftware.b4a.BA _ba) throws Exception{
JavaObject _cx = null;
_cx = new anywheresoftware.b4j.object.JavaObject();
_cx.InitializeContext(_ba.processBA != null ? _ba.processBA : _ba);
if (true) return (anywheresoftware.b4j.object.JavaObject) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), _cx.RunMethod("getSharedPreferences",new Object[]{(Object)(_prefs_name),(Object)(0)}));
return null;
}
/**
 * Hashes the first signer certificate of this package with SHA-256 and returns it as hex via
 * licsnap._bytestohex. It returns an empty string when no signer array is available or on any
 * exception, and the exception is logged at level 1.
 */
public static  String  _getsigninghash(anywheresoftware.b4a.BA _ba) throws Exception{
anywheresoftware.b4j.object.JavaObject _cx = null;
anywheresoftware.b4j.object.JavaObject _pm = null;
String _pkg = "";
anywheresoftware.b4j.object.JavaObject _pi = null;
anywheresoftware.b4j.object.JavaObject _si = null;
anywheresoftware.b4j.object.JavaObject _sig = null;
anywheresoftware.b4j.object.JavaObject _signers = null;
anywheresoftware.b4j.object.JavaObject _arr = null;
anywheresoftware.b4j.object.JavaObject _s0 = null;
byte[] _certbytes = null;
anywheresoftware.b4j.object.JavaObject _md = null;
byte[] _h = null;
try {
_cx = new anywheresoftware.b4j.object.JavaObject();
_cx.InitializeContext(_ba.processBA == null ? _ba : _ba.processBA);
_pm = new anywheresoftware.b4j.object.JavaObject();
_pm = (anywheresoftware.b4j.object.JavaObject) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), _cx.RunMethod("getPackageManager",(Object[])(anywheresoftware.b4a.keywords.Common.Null)));
_pkg = BA.ObjectToString(_cx.RunMethod("getPackageName",(Object[])(anywheresoftware.b4a.keywords.Common.Null)));
_pi = new anywheresoftware.b4j.object.JavaObject();
_si = new anywheresoftware.b4j.object.JavaObject();
_sig = new anywheresoftware.b4j.object.JavaObject();
// API 28+ exposes signingInfo (GET_SIGNING_CERTIFICATES); older versions use GET_SIGNATURES.
if (Phone.getSdkVersion()>=28) { 
_pi = (anywheresoftware.b4j.object.JavaObject) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), _pm.RunMethod("getPackageInfo",new Object[]{(Object)(_pkg),(Object)(134217728)}));
_si = (anywheresoftware.b4j.object.JavaObject) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), _pi.GetField("signingInfo"));
if (_si.IsInitialized()) { 
_sig = (anywheresoftware.b4j.object.JavaObject) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), _si.RunMethod("getApkContentsSigners",(Object[])(anywheresoftware.b4a.keywords.Common.Null)));};
 }else {
_pi = (anywheresoftware.b4j.object.JavaObject) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), _pm.RunMethod("getPackageInfo",new Object[]{(Object)(_pkg),(Object)(64)}));
_sig = (anywheresoftware.b4j.object.JavaObject) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), _pi.GetField("signatures"));
 };
// With no signer array there is nothing to hash, and _onheartbeattick then skips the send.
if (_sig.IsInitialized()==anywheresoftware.b4a.keywords.Common.False) { 
if (true) return "";};
_signers = new anywheresoftware.b4j.object.JavaObject();
_signers = _sig;
_arr = new anywheresoftware.b4j.object.JavaObject();
_arr.InitializeStatic("java.lang.reflect.Array");
_s0 = new anywheresoftware.b4j.object.JavaObject();
// Only element 0 is hashed; with several signers the others are ignored.
_s0 = (anywheresoftware.b4j.object.JavaObject) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), _arr.RunMethod("get",new Object[]{_signers.getObject(),(Object)(0)}));
_certbytes = (byte[])(_s0.RunMethod("toByteArray",(Object[])(anywheresoftware.b4a.keywords.Common.Null)));
_md = new anywheresoftware.b4j.object.JavaObject();
_md.InitializeStatic("java.security.MessageDigest");
_md = (anywheresoftware.b4j.object.JavaObject) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), _md.RunMethod("getInstance",new Object[]{(Object)("SHA-256")}));
_md.RunMethod("update",new Object[]{(Object)(_certbytes)});
_h = (byte[])(_md.RunMethod("digest",(Object[])(anywheresoftware.b4a.keywords.Common.Null)));
if (true) return licsnap._bytestohex(_ba,_h);
 } 
       catch (Exception e43) {
			(_ba.processBA == null ? _ba : _ba.processBA).setLastException(e43);
appmodule._logwithlevel(_ba,""+anywheresoftware.b4a.keywords.Common.LastException(_ba).getMessage(),(int) (1));
if (true) return "";
 };
return "";
}
/**
 * Returns the decrypted auth token, or an empty string when none is stored or decryption throws;
 * an empty result makes the tick skip and re-stamp.
 */
public static  String  _getauthtoken(anywheresoftware.b4a.BA _ba) throws Exception{
anywheresoftware.b4j.object.JavaObject _p = null;
String _v = "";
try {
_p = new anywheresoftware.b4j.object.JavaObject();
_p = _getprefs(_ba);
_v = BA.ObjectToString(_p.RunMethod("getString",new Object[]{(Object)(_key_auth_token),(Object)("")}));
if (_v.equals("")) { 
if (true) return "";};
if (true) return licsnap._aesdecrypt(_ba,_v,_store_key_prefix+licsnap._getdevicefingerprint(_ba));
 } 
       catch (Exception e10) {
			(_ba.processBA == null ? _ba : _ba.processBA).setLastException(e10);
if (true) return "";
 };
return "";
}
/**
 * Returns 0 when the file is missing, empty or not a number. Since now minus 0 exceeds the
 * interval, a fresh install passes the time check on its first tick.
 */
public static  long  _readstampmillis(anywheresoftware.b4a.BA _ba) throws Exception{
String _s = "";
try {
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),_stamp_file)==anywheresoftware.b4a.keywords.Common.False) { 
if (true) return (long) (0);};
_s = anywheresoftware.b4a.keywords.Common.File.ReadString(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),_stamp_file);
if (_s.equals("")) { 
if (true) return (long) (0);};
if (true) return (long)(Double.parseDouble(_s));
 } 
       catch (Exception e7) {
			(_ba.processBA == null ? _ba : _ba.processBA).setLastException(e7);
if (true) return (long) (0);
 };
return 0L;
}
/**
 * Has no try block, so a write failure propagates to the caller; inside _onheartbeattick it is
 * caught and _retrypending is set true.
 */
public static  String  _writestampmillis(anywheresoftware.b4a.BA _ba,long _ms) throws Exception{
File.WriteString(File.getDirInternal(),_stamp_file,BA.NumberToString(_ms));
return "";
}
/**
 * Encrypts the payload and the base64 signature separately with the same device-bound key and
 * stores both in one asynchronous edit. Exceptions are logged and no stored values are changed.
 */
public static  String  _saveoffline(anywheresoftware.b4a.BA _ba,String _payload,String _sigb64) throws Exception{
anywheresoftware.b4j.object.JavaObject _p = null;
anywheresoftware.b4j.object.JavaObject _e = null;
try {
_p = new anywheresoftware.b4j.object.JavaObject();
_p = _getprefs(_ba);
_e = new anywheresoftware.b4j.object.JavaObject();
_e = (anywheresoftware.b4j.object.JavaObject) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), _p.RunMethod("edit",(Object[])(anywheresoftware.b4a.keywords.Common.Null)));
_e.RunMethod("putString",new Object[]{(Object)(_key_offline_payload),(Object)(licsnap._aesencrypt(_ba,_payload,_store_key_prefix+licsnap._getdevicefingerprint(_ba)))});
_e.RunMethod("putString",new Object[]{(Object)(_key_offline_signature),(Object)(licsnap._aesencrypt(_ba,_sigb64,_store_key_prefix+licsnap._getdevicefingerprint(_ba)))});
_e.RunMethod("apply",(Object[])(anywheresoftware.b4a.keywords.Common.Null));
 } 
       catch (Exception e13) {
			(_ba.processBA == null ? _ba : _ba.processBA).setLastException(e13);
appmodule._logmessage(_ba,"ServiceHeartbeat.SaveOffline 异常: "+anywheresoftware.b4a.keywords.Common.LastException(_ba).getMessage());
 };
return "";
}
// Removes the stored auth entries and switches monitoring off; each step runs on its own.
public static  String  _storeauthinmemory(anywheresoftware.b4a.BA _ba) throws Exception{
RuntimePermissions _rp = null;
keyvaluestore _kvs = null;
Object _page = null;
try {
_rp = new RuntimePermissions();
_kvs = new keyvaluestore();
// The key-value store is opened in the app's safe external directory; both entries are written
// false and the store is closed before the service calls below.
_kvs._initialize(_ba.processBA == null ? _ba : _ba.processBA,_rp.GetSafeDirDefaultExternal(""),"");
_kvs._put(appmodule._kvs_auth_key,false);
_kvs._put(appmodule._k_licensetype,false);
_kvs._close();
 } 
       catch (Exception e1) {
			(_ba.processBA == null ? _ba : _ba.processBA).setLastException(e1);
appmodule._logwithlevel(_ba,""+anywheresoftware.b4a.keywords.Common.LastException(_ba).getMessage(),(int) (2));
 };
try {
// Called only when sensorsservice already exists, so switching monitoring off never starts the
// service.
if (sensorsservice.serviceCreated) { 
anywheresoftware.b4a.keywords.Common.CallSubNew2(_ba.processBA == null ? _ba : _ba.processBA,(Object)(sensorsservice.getObject()),"SetMonitoringMode",(Object)(anywheresoftware.b4a.keywords.Common.False));
 };
 } 
       catch (Exception e2) {
			(_ba.processBA == null ? _ba : _ba.processBA).setLastException(e2);
appmodule._logwithlevel(_ba,""+anywheresoftware.b4a.keywords.Common.LastException(_ba).getMessage(),(int) (2));
 };
try {
anywheresoftware.b4a.keywords.Common.CallSubNew(_ba.processBA == null ? _ba : _ba.processBA,(Object)(distanceservice.getObject()),"RefreshState");
 } 
       catch (Exception e3) {
			(_ba.processBA == null ? _ba : _ba.processBA).setLastException(e3);
appmodule._logwithlevel(_ba,""+anywheresoftware.b4a.keywords.Common.LastException(_ba).getMessage(),(int) (2));
 };
try {
// GetPages is checked for null first, so this step does nothing before the pages framework is set
// up.
if (b4xpages.GetPages(_ba) != null) { 
_page = b4xpages.GetPages(_ba).FindPage("MainPage");
if (_page != null) { 
// Only the page registered as "MainPage" is told to turn its monitoring switch off; if it is not
// found, nothing is called.
anywheresoftware.b4a.keywords.Common.CallSubNew(_ba.processBA == null ? _ba : _ba.processBA,_page,"DisableMonitoringForAuthLoss");};
 };
 } 
       catch (Exception e4) {
			(_ba.processBA == null ? _ba : _ba.processBA).setLastException(e4);
appmodule._logwithlevel(_ba,"ServiceHeartbeat 主页面开关同步跳过: "+anywheresoftware.b4a.keywords.Common.LastException(_ba).getMessage(),(int) (2));
 };
return "";
}
/**
 * Serializes the map to a compact JSON string through JSONGenerator; used for the heartbeat
 * request body.
 */
public static  String  _tojson(anywheresoftware.b4a.BA _ba,anywheresoftware.b4a.objects.collections.Map _m) throws Exception{
JSONParser.JSONGenerator _g = null;
_g = new JSONParser.JSONGenerator();
_g.Initialize(_m);
if (true) return _g.ToString();
return "";
}
// Splits "key=value|key=value" into a map.
public static  anywheresoftware.b4a.objects.collections.Map  _parsesignedfields(anywheresoftware.b4a.BA _ba,String _sp) throws Exception{
Map _m = null;
String[] _parts = null;
String _p = "";
int _idx = 0;
_m = new anywheresoftware.b4a.objects.collections.Map();
_m.Initialize();
_parts = anywheresoftware.b4a.keywords.Common.Regex.Split("\\|",_sp);
{
final String[] group4 = _parts;
final int groupLen4 = group4.length
;int index4 = 0;
;
for (; index4 < groupLen4;index4++){
_p = group4[index4];
_idx = _p.indexOf("=");
if (_idx>0) { 
_m.Put((Object)(_p.substring((int) (0),_idx)),(Object)(_p.substring((int) (_idx+1))));}
;
 }
};
if (true) return _m;
return null;
}
/**
 * Rebuilds an RSA public key from the base64 X.509 bytes in appmodule._server_public_key, then
 * verifies the payload bytes against the base64-decoded signature. Any exception, including bad
 * base64 or a bad key, is logged and gives false.
 */
public static  boolean  _verifysignature(anywheresoftware.b4a.BA _ba,String _signedpayload,String _sigbase64) throws Exception{
anywheresoftware.b4j.object.JavaObject _s = null;
byte[] _keybytes = null;
JavaObject _kf2 = null;
JavaObject _pubkey = null;
JavaObject _pub = null;
boolean _ok = false;
try {
_s = new anywheresoftware.b4j.object.JavaObject();
_s.InitializeStatic("java.security.Signature");
_s = (anywheresoftware.b4j.object.JavaObject) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), _s.RunMethod("getInstance",new Object[]{(Object)("")}));
_keybytes = licsnap._base64decode(_ba,appmodule._server_public_key);
_kf2 = new JavaObject();
_kf2.InitializeStatic("java.security.KeyFactory");
_kf2 = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), _kf2.RunMethod("getInstance",new Object[]{(Object)("RSA")}));
_pubkey = new JavaObject();
_pubkey.InitializeNewInstance("java.security.spec.X509EncodedKeySpec",new Object[]{_keybytes});
_pub = new anywheresoftware.b4j.object.JavaObject();
_pub = (anywheresoftware.b4j.object.JavaObject) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), _kf2.RunMethod("generatePublic",new Object[]{_pubkey.getObject()}));
if (_pub.IsInitialized()==anywheresoftware.b4a.keywords.Common.False) { 
if (true) return anywheresoftware.b4a.keywords.Common.False;};
_s.RunMethod("initVerify",new Object[]{_pub.getObject()});
// The payload is hashed as UTF-8 bytes, so the same string must have been signed as UTF-8 for
// verification to succeed.
_s.RunMethod("update",new Object[]{(Object)(_signedpayload.getBytes("UTF8"))});
_ok = BA.ObjectToBoolean(_s.RunMethod("verify",new Object[]{(Object)(licsnap._base64decode(_ba,_sigbase64))}));
if (true) return _ok;
 } 
       catch (Exception e17) {
			(_ba.processBA == null ? _ba : _ba.processBA).setLastException(e17);
appmodule._logmessage(_ba,"ServiceHeartbeat 验章异常: "+anywheresoftware.b4a.keywords.Common.LastException(_ba).getMessage());
if (true) return anywheresoftware.b4a.keywords.Common.False;
 };
return false;
}
}
