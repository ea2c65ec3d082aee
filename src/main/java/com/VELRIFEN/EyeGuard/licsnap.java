/*
 * Keeps a license snapshot as an AES-encrypted file in the app's internal directory, bound to one
 * device. The writers build a five-field pipe-joined record (state, expiry, last-online time,
 * fingerprint, extra payload). They encrypt it with a key hashed from the salt plus the device
 * fingerprint and store IV and ciphertext as Base64. _check, _getsnapshotpayload and
 * _touchsnapshot recompute the fingerprint, decrypt with the same key, and reject records whose
 * field count or fingerprint field disagrees. _process_globals must run before any of them,
 * because the file name, grace period and salt are set only there.
 */
package com.VELRIFEN.EyeGuard;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.agraham.reflection.Reflection;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.StringUtils;
import anywheresoftware.b4j.object.JavaObject;

import b4a.example.dateutils;

public class licsnap {
private static licsnap mostCurrent = new licsnap();

	/**
	 * Only static methods are offered, so asking for an instance object always throws.
	 */
	public static Object getObject() {
		throw new RuntimeException("Code module does not support this method.");
	}
	/**
	 * Expects Base64 of a 16-byte IV followed by AES/CBC/PKCS5Padding ciphertext, and uses the
	 * SHA-256 digest of keystr as the key. Returns "" for too-short input and for any exception,
	 * such as a padding failure when the key differs; exceptions are logged.
	 */
	public static String  _aesdecrypt(BA ba, String _b64,String _keystr) throws Exception{
try {
		byte[] _combo = null;
byte[] _iv = null;
byte[] _ciphertext = null;
byte[] _keybytes = null;
JavaObject _c = null;
JavaObject _keyobj = null;
JavaObject _ivobj = null;
byte[] _plain = null;

_combo = _base64decode(ba,_b64);
// 16-byte IV followed by at least one byte of ciphertext
if (_combo.length<17) { 
if (true) return "";};
_iv = new byte[(int) (16)];
;
anywheresoftware.b4a.keywords.Common.Bit.ArrayCopy((Object)(_combo),(int) (0),(Object)(_iv),(int) (0),(int) (_iv.length));
// The ciphertext is whatever follows the IV; for example 48 decoded bytes leave 32 bytes of
// ciphertext.
_ciphertext = new byte[(int) (_combo.length-_iv.length)];
;
anywheresoftware.b4a.keywords.Common.Bit.ArrayCopy((Object)(_combo),(int) (_iv.length),(Object)(_ciphertext),(int) (0),(int) (_ciphertext.length));
// A SHA-256 digest is 32 bytes, so SecretKeySpec gets a 256-bit AES key; a null digest makes the
// key construction throw into the catch below.
_keybytes = _hashsha256tobytes(ba,_keystr);
_c = new JavaObject();
_c.InitializeStatic("javax.crypto.Cipher");
_c = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), _c.RunMethod("getInstance",new Object[]{(Object)("AES/CBC/PKCS5Padding")}));
_keyobj = new JavaObject();
_keyobj.InitializeNewInstance("javax.crypto.spec.SecretKeySpec",new Object[]{(Object)(_keybytes),(Object)("AES")});
_ivobj = new JavaObject();
_ivobj.InitializeNewInstance("javax.crypto.spec.IvParameterSpec",new Object[]{(Object)(_iv)});
_c.RunMethod("init",new Object[]{(Object)(javax.crypto.Cipher.DECRYPT_MODE),_keyobj.getObject(),_ivobj.getObject()});
// doFinal removes the PKCS5 padding and throws if the last block's padding is invalid.
_plain = (byte[])(_c.RunMethod("doFinal",new Object[]{(Object)(_ciphertext)}));
if (true) return anywheresoftware.b4a.keywords.Common.BytesToString(_plain,(int) (0),_plain.length,"UTF8");

} 
       catch (Exception e10) {
			(ba.processBA == null ? ba : ba.processBA).setLastException(e10);
appmodule._logmessage(ba,"AESDecrypt错误: "+anywheresoftware.b4a.keywords.Common.LastException(ba).getMessage());
if (true) return "";
 };
return "";
	}
	/**
	 * Each call draws a fresh random IV, so encrypting the same text twice gives different output.
	 * Returns Base64 of IV plus ciphertext, or "" after logging any exception.
	 */
	public static String  _aesencrypt(BA ba, String _plaintext,String _keystr) throws Exception{
try {
		byte[] _keybytes = null;
byte[] _iv = null;
JavaObject _c = null;
JavaObject _keyobj = null;
JavaObject _ivobj = null;
JavaObject _ip = null;
byte[] _ct = null;
byte[] _combo = null;

_keybytes = _hashsha256tobytes(ba,_keystr);
_iv = new byte[(int) (16)];
;
_ip = new JavaObject();
_ip.InitializeNewInstance("java.security.SecureRandom",(Object[])(anywheresoftware.b4a.keywords.Common.Null));
_ip.RunMethod("nextBytes",new Object[]{(Object)(_iv)});
_c = new JavaObject();
_c.InitializeStatic("javax.crypto.Cipher");
_c = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), _c.RunMethod("getInstance",new Object[]{(Object)("AES/CBC/PKCS5Padding")}));
_keyobj = new JavaObject();
_keyobj.InitializeNewInstance("javax.crypto.spec.SecretKeySpec",new Object[]{(Object)(_keybytes),(Object)("AES")});
_ivobj = new JavaObject();
_ivobj.InitializeNewInstance("javax.crypto.spec.IvParameterSpec",new Object[]{(Object)(_iv)});
_c.RunMethod("init",new Object[]{(Object)(javax.crypto.Cipher.ENCRYPT_MODE),_keyobj.getObject(),_ivobj.getObject()});
// PKCS5 pads to the next multiple of 16 bytes, always adding at least one byte; 20 UTF-8 bytes
// become 32 and 32 become 48, so the stored block is 48 or 64 bytes.
_ct = (byte[])(_c.RunMethod("doFinal",new Object[]{(Object)(_plaintext.getBytes("UTF8"))}));
// IV is stored in front of the ciphertext
_combo = new byte[(int) (_iv.length+_ct.length)];
;
anywheresoftware.b4a.keywords.Common.Bit.ArrayCopy((Object)(_iv),(int) (0),(Object)(_combo),(int) (0),(int) (_iv.length));
anywheresoftware.b4a.keywords.Common.Bit.ArrayCopy((Object)(_ct),(int) (0),(Object)(_combo),(int) (_iv.length),(int) (_ct.length));
if (true) return _base64encode(ba,_combo);

} 
       catch (Exception e25) {
			(ba.processBA == null ? ba : ba.processBA).setLastException(e25);
appmodule._logmessage(ba,"AESEncrypt 错误: "+anywheresoftware.b4a.keywords.Common.LastException(ba).getMessage());
if (true) return "";
 };
return "";
	}
	/**
	 * Decodes with android.util.Base64 and flag 0 (DEFAULT), which tolerates line breaks. If that
	 * call throws, it falls back to the StringUtils decoder, and an exception from the fallback
	 * reaches the caller.
	 */
	public static byte[]  _base64decode(BA ba, String _s) throws Exception{
try {
		JavaObject _b64 = null;

_b64 = new JavaObject();
_b64.InitializeStatic("android.util.Base64");
if (true) return (byte[])(_b64.RunMethod("decode",new Object[]{(Object)(_s),(Object)(0)}));

} 
       catch (Exception e4) {
			(ba.processBA != null ? ba.processBA : ba).setLastException(e4);
if (true) return new StringUtils().DecodeBase64(_s);
 };
return null;
	}
	/**
	 * Flag 0 (DEFAULT) can insert line breaks into long output; _base64decode accepts them. The
	 * StringUtils encoder is used only if the Android call throws.
	 */
	public static String  _base64encode(BA ba, byte[] _bytes) throws Exception{
		anywheresoftware.b4a.objects.StringUtils _su = null;
JavaObject _b64 = null;

_su = new anywheresoftware.b4a.objects.StringUtils();
try {
_b64 = new JavaObject();
_b64.InitializeStatic("android.util.Base64");
if (true) return BA.ObjectToString(_b64.RunMethod("encodeToString",new Object[]{(Object)(_bytes),(Object)(0)}));

} 
       catch (Exception e5) {
			(ba.processBA != null ? ba.processBA : ba).setLastException(e5);
if (true) return _su.EncodeBase64(_bytes);
 };
return "";
	}
	/**
	 * Each pair of hex digits becomes one byte, so "ff0a" gives {-1, 10}. An odd trailing digit is
	 * dropped by the integer division, and a non-hex pair throws NumberFormatException.
	 */
	public static byte[]  _hex2bytes(BA ba, String _hex) throws Exception{
byte[] _out = null;
int _i = 0;
// two hex digits per byte
_out = new byte[(int) (_hex.length()/2)];
for (_i = 0; _i < _out.length; _i++) {
_out[_i] = (byte) Integer.parseInt(_hex.substring(_i*2,_i*2+2),16);
 }
return _out;
	}
	public static String  _bytestohex(BA ba, byte[] _bytes) throws Exception{
anywheresoftware.b4a.keywords.StringBuilderWrapper _sb = null;
byte _b = (byte)0;
int _v = 0;
String _hv = "";

_sb = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_sb.Initialize();
{
final byte[] group3 = _bytes;
final int groupLen3 = group3.length
;int index3 = 0;
;
for (; index3 < groupLen3;index3++){
_b = group3[index3];
// keep the low 8 bits
_v = anywheresoftware.b4a.keywords.Common.Bit.And((int) (_b),(int) (0xff));
_hv = anywheresoftware.b4a.keywords.Common.Bit.ToHexString(_v);
// Single-digit values are zero-padded, so byte 10 gives "0a" and every byte adds exactly two
// characters; a 32-byte digest yields 64.
if (_hv.length()==1) { 
_sb.Append("0");};
_sb.Append(_hv);
 }
};
if (true) return _sb.ToString().toLowerCase(anywheresoftware.b4a.keywords.Common.stringLocale);
return "";
	}
	/**
	 * Returns 0 if the snapshot is valid, 1 if it is expired or the clock looks tampered with,
	 * 2 if it is missing, unreadable or belongs to another device.
	 */
	public static int  _check(BA ba) throws Exception{
try {
		String _fp = "";
String _payload = "";
String[] _parts = null;
int _state = 0;
long _apk_expire_ms = 0L;
long _last_online_ms = 0L;

// A missing snapshot file counts as absent (2) and is not treated as expired.
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),_snap_file)==anywheresoftware.b4a.keywords.Common.False) { 
if (true) return (int) (2);
 };
_fp = _getdevicefingerprint(ba);
// Because the key includes the fingerprint, a file copied from another device, or left from before
// a fingerprint change, fails to decrypt and comes back as "".
_payload = _aesdecrypt(ba,anywheresoftware.b4a.keywords.Common.File.ReadString(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),_snap_file),_key_salt+_fp);
if ((_payload).equals("")) { 
if (true) return (int) (2);};
// The bar is escaped since Split takes a regular expression in which a bare | means alternation.
_parts = anywheresoftware.b4a.keywords.Common.Regex.Split("\\|",_payload);
// The record must have exactly five fields, so a fifth field containing a bar makes the snapshot
// unreadable.
if (_parts.length!=5) { 
if (true) return (int) (2);};
if ((_parts[(int) (3)]).equals(_fp) == false) { 
if (true) return (int) (2);};
// Parsing goes through Double, so values written by NumberToString read back. Non-numeric text
// throws NumberFormatException, which the catch turns into 2.
_state = (int)(Double.parseDouble(_parts[(int) (0)]));
_apk_expire_ms = (long)(Double.parseDouble(_parts[(int) (1)]));
_last_online_ms = (long)(Double.parseDouble(_parts[(int) (2)]));
// From here on every rejection returns 1, never 2: the record decrypted and matched this device,
// but its contents or the clock are unacceptable.
if (_state<1 || _state>3) { 
if (true) return (int) (1);};
if (_apk_expire_ms<=0 || _last_online_ms<=0) { 
if (true) return (int) (1);};
if (clockguard._checkmagnetic(ba)==anywheresoftware.b4a.keywords.Common.False) { 
if (true) return (int) (1);};
if (clockguard._checkrootoremulator(ba)) { 
if (true) return (int) (1);};
// a last-online time more than 5 minutes in the future means the clock was moved
if (_last_online_ms>DateTime.getNow()+5*60*1000) { 
appmodule._logwithlevel(ba,"LicSnap.Check：检测到未来lastOnline，快照失效",(int) (1));
if (true) return (int) (1);};
// The expiry time itself already counts as expired.
if (DateTime.getNow()>=_apk_expire_ms) { 
if (true) return (int) (1);};
// The grace period is 259,200,000 ms; a last-online time 73 hours old gives 262,800,000, which
// exceeds it and returns 1.
if (DateTime.getNow()-_last_online_ms>_offline_grace_ms) { 
if (true) return (int) (1);};
if (true) return (int) (0);
 } 
       catch (Exception e48) {
			(ba.processBA == null ? ba : ba.processBA).setLastException(e48);
// Any exception in the steps above is logged and reported as missing (2).
appmodule._logwithlevel(ba,"LicSnap.Check 异常: "+anywheresoftware.b4a.keywords.Common.LastException(ba).getMessage(),(int) (1));
if (true) return (int) (2);
 };
return 0;
	}
	/**
	 * Reads the "android_id" secure setting through the context's ContentResolver by reflection,
	 * and returns "noandroidid" if that throws.
	 */
	public static String  _getandroidid(BA ba) throws Exception{
try {
		JavaObject _cr = null;
Reflection _r = null;

_cr = new JavaObject();
_cr.InitializeContext(ba.processBA == null ? ba : ba.processBA);
_cr = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), _cr.RunMethod("getContentResolver",(Object[])(anywheresoftware.b4a.keywords.Common.Null)));
_r = new Reflection();
_r.Target = _r.RunStaticMethod("android.provider.Settings$Secure","getString",new Object[]{_cr.getObject(),(Object)("android_id")},new String[]{"android.content.ContentResolver","java.lang.String"});
if (true) return BA.ObjectToString(_r.Target);

} 
       catch (Exception e6) {
			(ba.processBA != null ? ba.processBA : ba).setLastException(e6);
if (true) return "noandroidid";
 };
return "";
	}
	/**
	 * Runs the same decrypt, five-field and fingerprint tests as _check, but skips the expiry and
	 * clock checks, and returns only the fifth field. Any failed test gives "". There is no try
	 * block here, so an exception from reading the file reaches the caller.
	 */
	public static String  _getsnapshotpayload(BA ba) throws Exception{
String _fp = "";
String _payload = "";
String[] _parts = null;

if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),_snap_file)==anywheresoftware.b4a.keywords.Common.False) { 
if (true) return "";};
_fp = _getdevicefingerprint(ba);
_payload = _aesdecrypt(ba,anywheresoftware.b4a.keywords.Common.File.ReadString(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),_snap_file),_key_salt+_fp);
if ((_payload).equals("")) { 
if (true) return "";};
_parts = anywheresoftware.b4a.keywords.Common.Regex.Split("\\|",_payload);
if (_parts.length!=5) { 
if (true) return "";};
// fingerprint mismatch gives an empty result
if ((_parts[(int) (3)]).equals(_fp) == false) { 
if (true) return "";};
if (true) return _parts[(int) (4)];
return "";
	}
	/**
	 * Every component feeds the hash. A new Android ID, model or board value, or READ_PHONE_STATE
	 * being granted later (turning "noperm" into a serial), yields a different fingerprint and
	 * therefore a different key, so the stored snapshot can no longer be read.
	 */
	public static String  _getdevicefingerprint(BA ba) throws Exception{
anywheresoftware.b4a.keywords.StringBuilderWrapper _sb = null;
Reflection _r = null;
anywheresoftware.b4a.phone.Phone _ph = null;
anywheresoftware.b4a.objects.RuntimePermissions _rp = null;

// SHA-256 hex of android id, device model/board and serial
_sb = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_sb.Initialize();
_sb.Append(_getandroidid(ba)).Append("|");
_ph = new anywheresoftware.b4a.phone.Phone();
_sb.Append(_ph.getManufacturer()).Append(":").Append(_ph.getModel());
_sb.Append(":").Append(_getsystemproperty(ba,"ro.product.board","unknown"));
_sb.Append("|");
_rp = new anywheresoftware.b4a.objects.RuntimePermissions();
// Without READ_PHONE_STATE the serial slot holds the fixed text "noperm"; if reading the field
// throws, it holds "noserial" instead.
if (_rp.Check(_rp.PERMISSION_READ_PHONE_STATE)) { 
try {
_r = new Reflection();
_r.Target = _r.GetStaticField("android.os.Build","SERIAL");
_sb.Append(BA.ObjectToString(_r.Target));
 } 
       catch (Exception e13) {
			(ba.processBA == null ? ba : ba.processBA).setLastException(e13);
_sb.Append("noserial");
 };
 }else {
_sb.Append("noperm");
 };
_sb.Append("|");
// The hex digest makes the fingerprint a 64-character lowercase string, and that string is also
// stored as field 3 of the record.
if (true) return _hashsha256tohex(ba,_sb.ToString());
return "";
	}
	/**
	 * Calls android.os.SystemProperties.get(key, default) by reflection, since that class is not
	 * public API, and returns defval if the call throws.
	 */
	public static String  _getsystemproperty(BA ba, String _key,String _defval) throws Exception{
try {
		Reflection _r = null;

_r = new Reflection();
_r.Target = _r.RunStaticMethod("android.os.SystemProperties","get",new Object[]{(Object)(_key),(Object)(_defval)},new String[]{"java.lang.String","java.lang.String"});
if (true) return BA.ObjectToString(_r.Target);

} 
       catch (Exception e4) {
			(ba.processBA != null ? ba.processBA : ba).setLastException(e4);
if (true) return _defval;
 };
return "";
	}
	public static String  _hashsha256tohex(BA ba, String _s) throws Exception{
byte[] _dig = null;

// Empty input yields "" rather than the digest of an empty string, and so does a failed hash.
if ((_s).equals("")) { 
if (true) return "";};
_dig = _hashsha256tobytes(ba,_s);
if (_dig== null) { 
if (true) return "";};
if (true) return _bytestohex(ba,_dig);
return "";
	}
	/**
	 * Hashes the UTF-8 bytes of s into a 32-byte digest; on any exception it logs and returns
	 * null.
	 */
	public static byte[]  _hashsha256tobytes(BA ba, String _s) throws Exception{
try {
		JavaObject _md = null;
byte[] _dig = null;

_md = new JavaObject();
_md.InitializeStatic("java.security.MessageDigest");
_md = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), _md.RunMethod("getInstance",new Object[]{(Object)("SHA-256")}));
_md.RunMethod("update",new Object[]{(Object)(_s.getBytes("UTF8"))});
_dig = (byte[])(_md.RunMethod("digest",(Object[])(anywheresoftware.b4a.keywords.Common.Null)));
if (true) return _dig;

} 
       catch (Exception e7) {
			(ba.processBA == null ? ba : ba.processBA).setLastException(e7);
appmodule._logmessage(ba,"HashSHA256ToBytes 错误: "+anywheresoftware.b4a.keywords.Common.LastException(ba).getMessage());
if (true) return (byte[])(anywheresoftware.b4a.keywords.Common.Null);
 };
return null;
	}
/**
 * File name in the internal directory; it is set in _process_globals.
 */
public static String _snap_file = "";
/**
 * Maximum milliseconds allowed since the stored last-online time before _check returns 1.
 */
public static long _offline_grace_ms = 0L;
/**
 * Placed in front of the fingerprint to form the text that is hashed into the AES key.
 */
public static String _key_salt = "";
/**
 * Per-module references held by the instance; the static methods here call the modules through
 * their classes instead.
 */
public anywheresoftware.b4a.keywords.Common __c = null;
public dateutils _dateutils = null;
public com.VELRIFEN.EyeGuard.main _main = null;
public com.VELRIFEN.EyeGuard.appmodule _appmodule = null;
public com.VELRIFEN.EyeGuard.alertcenter _alertcenter = null;
public com.VELRIFEN.EyeGuard.bootreceiver _bootreceiver = null;
public com.VELRIFEN.EyeGuard.clockguard _clockguard = null;
public com.VELRIFEN.EyeGuard.distanceservice _distanceservice = null;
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
 * Sets the three statics that every snapshot method depends on; the file name and salt come from
 * main.decodeString.
 */
public static String  _process_globals() throws Exception{
_snap_file = com.VELRIFEN.EyeGuard.main.decodeString(new byte[]{},813543);
// 72 hours
_offline_grace_ms = (long) (72*3600*1000);
_key_salt = com.VELRIFEN.EyeGuard.main.decodeString(new byte[]{},747557);
return "";
}
/**
 * Rewrites only the last-online field with clockguard._safenowepoch and keeps the other four, then
 * re-encrypts under a fresh IV. A missing file throws on read and is only logged.
 */
public static String  _touchsnapshot(BA ba) throws Exception{
try {
		String _fp = "";
String[] _p = null;
long _now = 0L;
String _pl = "";

_fp = _getdevicefingerprint(ba);
_p = anywheresoftware.b4a.keywords.Common.Regex.Split("\\|",_aesdecrypt(ba,anywheresoftware.b4a.keywords.Common.File.ReadString(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),_snap_file),_key_salt+_fp));
// A failed decrypt returns "", which cannot split into five fields, so nothing is written.
if (_p.length!=5) { 
if (true) return "";};
if ((_p[(int) (3)]).equals(_fp) == false) { 
if (true) return "";};
_now = clockguard._safenowepoch(ba);
// do not refresh when the clock is suspect
if (_now<=0) { 
if (true) return "";};
// Field order must match _writesnapshot, because the readers index fields 0 to 4 by position.
_pl = _p[(int) (0)]+"|"+_p[(int) (1)]+"|"+BA.NumberToString(_now)+"|"+_fp+"|"+_p[(int) (4)];
anywheresoftware.b4a.keywords.Common.File.WriteString(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),_snap_file,_aesencrypt(ba,_pl,_key_salt+_fp));
 } 
       catch (Exception e16) {
			(ba.processBA == null ? ba : ba.processBA).setLastException(e16);
appmodule._logmessage(ba,"LicSnap.Touch 异常: "+anywheresoftware.b4a.keywords.Common.LastException(ba).getMessage());
 };
return "";
}
/**
 * Replaces any existing snapshot with a new record whose last-online time is
 * clockguard._safenowepoch. That time is stored without a positivity test, and _check returns 1
 * for a non-positive value.
 */
public static String  _writesnapshot(BA ba, int _state,long _apk_expire_ms,String _trial_deadline_ms) throws Exception{
try {
		String _fp = "";
long _now = 0L;
String _payload = "";

_fp = _getdevicefingerprint(ba);
_now = clockguard._safenowepoch(ba);
// state|expiry|lastOnline|fingerprint|payload
_payload = _aesencrypt(ba,BA.NumberToString(_state)+"|"+BA.NumberToString(_apk_expire_ms)+"|"+BA.NumberToString(_now)+"|"+_fp+"|"+_trial_deadline_ms,_key_salt+_fp);
// WriteString replaces the whole file. If encryption failed, the empty result is written, and the
// readers then treat the snapshot as unreadable.
anywheresoftware.b4a.keywords.Common.File.WriteString(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),_snap_file,_payload);
 } 
       catch (Exception e10) {
			(ba.processBA == null ? ba : ba.processBA).setLastException(e10);
appmodule._logwithlevel(ba,"LicSnap.Update 异常: "+anywheresoftware.b4a.keywords.Common.LastException(ba).getMessage(),(int) (1));
 };
return "";
}
}
