/*
 * Manages the app's device license. It keeps an encrypted auth token, license type, expiry and
 * offline pass in SharedPreferences, talks to the licensing server over HTTP, and reports outcomes
 * to a caller-supplied target through delayed sub calls. _initialize must run first: it binds the
 * BA, stores the callback target and the two sub names, loads the device fingerprint and install
 * id, prepares a paused heartbeat timer and reloads cached state. Activation and restore both
 * begin with a GetChallenge request, and _jobdone routes each finished httpjob by its job name to
 * a handler that checks the RSA-signed payload before persisting anything. Verify and heartbeat
 * outcomes go to the event sub, while activation and restore outcomes go to the result sub.
 */
package com.VELRIFEN.EyeGuard;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.agraham.reflection.Reflection;
import anywheresoftware.b4a.keywords.B4AApplication;
import anywheresoftware.b4a.keywords.Bit;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.objects.RuntimePermissions;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.collections.JSONParser;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.phone.Phone;
import anywheresoftware.b4j.object.JavaObject;

import b4a.example.dateutils;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Each instance owns its BA, which is created in innerInitialize, and callSub is the entry point
 * through which httpjob completion reaches _jobdone.
 */
public class authmanager extends B4AClass.ImplB4AClass implements BA.SubDelegator {
    /**
     * Static, so the reflective sub table is loaded by the first instance and then shared by every
     * later instance.
     */
    private static HashMap<String, Method> htSubs;

    /**
     * The BA is created only when ba is still null, so calling _initialize again keeps the
     * existing BA. In either case the field defaults are re-applied afterwards through
     * _class_globals.
     */
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "com.VELRIFEN.EyeGuard.authmanager");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
        }
        // In shell-mode runtime, _class_globals is invoked directly by reflection instead of
        // through raiseEvent2; both routes end with the same default field values.
        if (BA.isShellModeRuntimeCheck(ba)) {
            this.getClass().getMethod("_class_globals", authmanager.class).invoke(this, new Object[] {null});
            return;
        }
        ba.raiseEvent2(null, true, "class_globals", false);
    }

    public Common __c = null;
    /**
     * Preference file name opened by _getprefs; every key below lives in this one file.
     */
    public String _prefs_name = "";
    /**
     * The _key_* fields are preference key names. Values under them are written encrypted by
     * _storevalue, whereas failed_attempts and lock_until are plain ints and longs written
     * directly.
     */
    public String _key_auth_token = "";
    public String _key_device_id = "";
    public String _key_registration_code = "";
    public String _key_license_type = "";
    public String _key_expire_time = "";
    public String _key_last_heartbeat = "";
    public String _key_user_phone = "";
    public String _key_install_id = "";
    /**
     * Status codes 0 to 5 are set in _class_globals. The signed-payload checks accept a lic value
     * only from 1 to 3, which matches the trial, 183-day and 365-day codes that _isauthvalid
     * treats as valid.
     */
    public int _status_unauthorized = 0;
    public int _status_trial = 0;
    public int _status_official_183d = 0;
    public int _status_official_365d = 0;
    public int _status_expired = 0;
    public int _status_invalid_device = 0;
    /**
     * After _lock_threshold recorded failures, _recordfailedattempt blocks activation and restore
     * for _lock_minutes minutes.
     */
    public int _lock_threshold = 0;
    public int _lock_minutes = 0;
    public String _installidcache = "";
    /**
     * Result maps for GetChallenge, ActivateDevice and RestoreAuth go to _callbacksub. Status maps
     * for VerifyAuth and Heartbeat go to _callbackevent. Both subs are called on _callbacktarget.
     */
    public Object _callbacktarget = null;
    public String _callbacksub = "";
    public String _callbackevent = "";
    public Phone _phone = null;
    public RuntimePermissions _runtimepermissions = null;
    /**
     * In-memory license status that _getlicensetype returns; the handlers overwrite it from server
     * replies and reset it on failures.
     */
    public int _authstatus = 0;
    public String _devicefingerprint = "";
    public String _authtoken = "";
    public String _registrationcode = "";
    public String _userphone = "";
    /**
     * Set to "RESTORE" or "ACTIVATE" before the challenge request, and read by
     * _handlechallengeresponse to decide which follow-up request to build.
     */
    public String _requestmode = "";
    public int _heartbeatintervalmillis = 0;
    public Timer _heartbeattimer = null;
    public String _signaturehash = "";
    /**
     * Recomputed by _checksignaturemismatch. Bit 1 of _envflags means debuggable and bit 2 means
     * emulator, so both together give 3.
     */
    public boolean _envsigmismatch = false;
    public int _envflags = 0;
    public String _key_offline_payload = "";
    public String _key_offline_signature = "";
    /**
     * In-memory copies of the last stored offline pass, read by _isofflinetokenvalid when the
     * server cannot be reached.
     */
    public String _offlinepayloadcache = "";
    public String _offlinesignaturecache = "";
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
    public serviceheartbeat _serviceheartbeat = null;
    public sharehelper _sharehelper = null;
    public starter _starter = null;
    public b4xpages _b4xpages = null;
    public b4xcollections _b4xcollections = null;
    public httputils2service _httputils2service = null;
    public xuiviewsutils _xuiviewsutils = null;

    /**
     * Delegates to licsnap; _storevalue and _getstoredvalue call this pair with
     * _getdevicefingerprintsource as the key.
     */
    public String _decrypttext(String _value, String _key) throws Exception {
        return licsnap._aesdecrypt(getActivityBA(), _value, _key);
    }

    public String _encrypttext(String _value, String _key) throws Exception {
        return licsnap._aesencrypt(getActivityBA(), _value, _key);
    }

    public byte[] _hexstringtobytes(String _hex) throws Exception {
        return licsnap._hex2bytes(getActivityBA(), _hex);
    }

    /**
     * Decodes the whole array as UTF-8. A null array throws on the length access.
     */
    public String _bytestostring(byte[] _data) throws Exception {
        return Common.BytesToString(_data, 0, _data.length, "UTF8");
    }

    /**
     * Resets only the in-memory status, the licsnap snapshot and the monitor config. The stored
     * token and expiry remain, unlike in _clearstoredauth.
     */
    public String _resetauthstate() throws Exception {
        _authstatus = _status_unauthorized;
        licsnap._writesnapshot(getActivityBA(), 0, 0L, "");
        monitorconfig.resetToFallback(getActivityBA());
        return "";
    }

    public String _bytestohex(byte[] _data) throws Exception {
        return licsnap._bytestohex(getActivityBA(), _data);
    }

    /**
     * Runs from _initialize and before every heartbeat, so the flags sent to the server reflect
     * the current environment. The mismatch flag is raised only when a local hash was obtained and
     * it differs, ignoring case, from appmodule._expected_sig_hash. An empty hash from a failed
     * lookup leaves the flag false.
     */
    public String _checksignaturemismatch() throws Exception {
        // Both the local and the field get the fresh hash; _sendheartbeat later checks the field
        // for emptiness.
        String _llocalsig = _signaturehash = _getapksignaturehash();
        _envsigmismatch = false;
        _envflags = 0;
        if (!_llocalsig.equals("") && !_signaturehash.toLowerCase(Common.stringLocale)
                .equals(_getexpectedsignaturehash().toLowerCase(Common.stringLocale))) {
            _envsigmismatch = true;
            appmodule._logmessage(getActivityBA(), "签名校验不匹配，已标记，待服务器裁决");
        }
        if (_isdebuggable()) {
            _envflags = Bit.Or(_envflags, 1);
        }
        if (_isemulator()) {
            _envflags = Bit.Or(_envflags, 2);
        }
        // The log line is written whether or not anything was flagged, so each call records the
        // current mismatch flag and env flags.
        appmodule._logmessage(getActivityBA(),
                "完整性标记: 与内置期望值不一致（True为不一致，False为一致）="
                + BA.ObjectToString(_envsigmismatch) + ", 环境=" + BA.NumberToString(_envflags));
        return "";
    }

    /**
     * Default values, applied through innerInitialize before _initialize overwrites the callback
     * fields and loads stored state.
     */
    public String _class_globals() throws Exception {
        _prefs_name = "AppAuthPrefs";
        _key_auth_token = "auth_token";
        _key_device_id = "device_id";
        _key_registration_code = "reg_code";
        _key_license_type = "license_type";
        _key_expire_time = "expire_time";
        _key_last_heartbeat = "last_heartbeat";
        _key_user_phone = "user_phone";
        _key_install_id = "install_id";
        _status_unauthorized = 0;
        _status_trial = 1;
        _status_official_183d = 2;
        _status_official_365d = 3;
        _status_expired = 4;
        _status_invalid_device = 5;
        _lock_threshold = 10;
        _lock_minutes = 15;
        _installidcache = "";
        _callbacktarget = new Object();
        _callbacksub = "";
        _callbackevent = "";
        _phone = new Phone();
        _runtimepermissions = new RuntimePermissions();
        _authstatus = _status_unauthorized;
        _devicefingerprint = "";
        _authtoken = "";
        _registrationcode = "";
        _userphone = "";
        _requestmode = "";
        // two hours
        _heartbeatintervalmillis = (int) (120*60*1000);
        _heartbeattimer = new Timer();
        _signaturehash = "";
        _envsigmismatch = false;
        _envflags = 0;
        _key_offline_payload = "offline_payload";
        _key_offline_signature = "offline_signature";
        _offlinepayloadcache = "";
        _offlinesignaturecache = "";
        return "";
    }

    /**
     * Stops the heartbeat and removes the token, license type, registration code, expiry, last
     * heartbeat and offline pass. device_id, user_phone, install_id and the lockout counters are
     * kept, so a later restore still matches the same device.
     */
    public String _clearstoredauth() throws Exception {
        _stopheartbeattimer();
        JavaObject _pref = _getprefs();
        JavaObject _ed = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(),
                _pref.RunMethod("edit", (Object[]) Common.Null));
        _ed.RunMethod("remove", new Object[]{_key_auth_token});
        _ed.RunMethod("remove", new Object[]{_key_license_type});
        _ed.RunMethod("remove", new Object[]{_key_registration_code});
        _ed.RunMethod("remove", new Object[]{_key_expire_time});
        _ed.RunMethod("remove", new Object[]{_key_last_heartbeat});
        _ed.RunMethod("remove", new Object[]{_key_offline_payload});
        _ed.RunMethod("remove", new Object[]{_key_offline_signature});
        // apply commits the edit asynchronously, but the in-memory fields below are cleared right
        // away, so later reads in this run see the cleared state.
        _ed.RunMethod("apply", (Object[]) Common.Null);
        _authtoken = "";
        _offlinepayloadcache = "";
        _offlinesignaturecache = "";
        _authstatus = _status_unauthorized;
        licsnap._writesnapshot(getActivityBA(), 0, 0L, "");
        monitorconfig.resetToFallback(getActivityBA());
        return "";
    }

    /**
     * Delegates to licsnap; _loaddevicefingerprint uses this only when no fingerprint has been
     * stored yet.
     */
    public String _builddevicefingerprint() throws Exception {
        return licsnap._getdevicefingerprint(getActivityBA());
    }

    /**
     * Pulls the server's message out of an error text that may carry a JSON body after some
     * prefix. For example, an error message of `403 {"Message":"denied"}` is parsed from the brace
     * and yields "denied". No text, no brace, no Message key or a parse failure all give "", which
     * sends _jobdone down the network-error path.
     */
    public String _extractservererror(httpjob _job) throws Exception {
        String _text = _job._errormessage;
        if (_text != null && _text.length() != 0) {
            int _start = _text.indexOf("{");
            if (_start < 0) {
                return "";
            }
            try {
                JSONParser _parser = new JSONParser();
                _parser.Initialize(_text.substring(_start));
                Map _response = _parser.NextObject();
                if (_response.ContainsKey("Message")) {
                    return BA.ObjectToString(_response.Get("Message"));
                }
            } catch (Exception e) {
                ba.setLastException(e);
                Common.LogImpl("610158091", "", 0);
            }
        }
        return "";
    }

    /**
     * Returns the SHA-256 hex of the first signer certificate of this package, or "" when anything
     * is missing or throws. From API 28 onward it reads signingInfo; older versions read the
     * signatures field.
     */
    public String _getapksignaturehash() throws Exception {
        try {
            JavaObject _ctx = new JavaObject();
            _ctx.InitializeContext(ba);
            JavaObject _pm = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(),
                    _ctx.RunMethod("getPackageManager", (Object[]) Common.Null));
            String _pkg = BA.ObjectToString(_ctx.RunMethod("getPackageName", (Object[]) Common.Null));
            JavaObject _signers;
            if (Phone.getSdkVersion() >= 28) {
                // 134217728 = PackageManager.GET_SIGNING_CERTIFICATES
                JavaObject _info = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(),
                        _pm.RunMethod("getPackageInfo", new Object[]{_pkg, 134217728}));
                JavaObject _signinginfo = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(),
                        _info.GetField("signingInfo"));
                // signingInfo can be absent, in which case no signer array exists to hash.
                if (!_signinginfo.IsInitialized()) {
                    return "";
                }
                _signers = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(),
                        _signinginfo.RunMethod("getApkContentsSigners", (Object[]) Common.Null));
            } else {
                // 64 = PackageManager.GET_SIGNATURES
                JavaObject _info = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(),
                        _pm.RunMethod("getPackageInfo", new Object[]{_pkg, 64}));
                _signers = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(),
                        _info.GetField("signatures"));
            }
            if (!_signers.IsInitialized()) {
                return "";
            }
            // The signer array is held as a plain object, so java.lang.reflect.Array.get fetches
            // element 0 before toByteArray is called.
            JavaObject _array = new JavaObject();
            _array.InitializeStatic("java.lang.reflect.Array");
            return _hashbytessha256((byte[]) ((JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(),
                    _array.RunMethod("get", new Object[]{_signers.getObject(), 0})))
                    .RunMethod("toByteArray", (Object[]) Common.Null));
        } catch (Exception e) {
            ba.setLastException(e);
            appmodule._logmessage(getActivityBA(),
                    "取签名hash异常: " + Common.LastException(getActivityBA()).getMessage());
            return "";
        }
    }

    public int _getlicensetype() throws Exception {
        return _authstatus;
    }

    public String _getdevicefingerprint() throws Exception {
        return _devicefingerprint;
    }

    /**
     * Milliseconds since boot, read through reflection and sent as uptime in heartbeats. It
     * returns 0 when the call fails.
     */
    public long _getelapsedrealtime() throws Exception {
        try {
            Reflection _r = new Reflection();
            _r.Target = _r.RunStaticMethod("android.os.SystemClock", "elapsedRealtime",
                    (Object[]) Common.Null, (String[]) Common.Null);
            return BA.ObjectToLongNumber(_r.Target);
        } catch (Exception e) {
            ba.setLastException(e);
            return 0L;
        }
    }

    public String _getexpectedsignaturehash() throws Exception {
        return appmodule._expected_sig_hash;
    }

    /**
     * The stored value is a string, converted to long. The default 0 makes _isauthvalid report
     * expired, because the current time is always at least 0.
     */
    public long _getexpiretime() throws Exception {
        return BA.ObjectToLongNumber(_getstoredvalue(_key_expire_time, 0));
    }

    // Key material for the stored values
    public String _getdevicefingerprintsource() throws Exception {
        // Because this key depends on _devicefingerprint, each stored value is read back with the
        // fingerprint that was current when it was written; _loaddevicefingerprint sets the
        // fingerprint before any other stored read.
        return "EyeAppLocal|" + _devicefingerprint;
    }

    /**
     * lock_until is a plain long in epoch ms. For example, if lock_until is now + 90,000, the
     * method returns 90,000, and it returns 0 once that moment has passed.
     */
    public long _getlockremainingmillis() throws Exception {
        long _locktime = BA.ObjectToLongNumber(_getprefs()
                .RunMethod("getLong", new Object[]{"lock_until", 0L}));
        if (DateTime.getNow() < _locktime) {
            return _locktime - DateTime.getNow();
        }
        return 0L;
    }

    // A fingerprint stored earlier wins over the freshly built one
    public String _loaddevicefingerprint() throws Exception {
        String _built = _builddevicefingerprint();
        // Must be set before the read below, because _getstoredvalue derives its decryption key
        // from _devicefingerprint.
        _devicefingerprint = _built;
        String _stored = BA.ObjectToString(_getstoredvalue(_key_device_id, ""));
        if (!_stored.equals("")) {
            _devicefingerprint = _stored;
            return _stored;
        }
        // First run: the built fingerprint is persisted, so later runs read it back even if the
        // built value changes.
        _storevalue(_key_device_id, _built);
        return _built;
    }

    // Reuses a stored 64-digit hex install id, otherwise creates one from 32 random bytes
    public String _loadinstallid() throws Exception {
        // Trimmed before matching, so stray whitespace around a valid id does not force a new id.
        String _stored = BA.ObjectToString(_getstoredvalue(_key_install_id, "")).trim();
        if (Regex.IsMatch("^[0-9A-Fa-f]{64}$", _stored)) {
            // Case is normalized to upper, so a stored lowercase id is returned in the same form
            // as a freshly created one.
            return _installidcache = _stored.toUpperCase(Common.stringLocale);
        }
        // 32 bytes become 64 hex characters, which matches the regex above, so the next run reuses
        // this id.
        byte[] _seed = new byte[32];
        JavaObject _random = new JavaObject();
        _random.InitializeNewInstance("java.security.SecureRandom", (Object[]) Common.Null);
        _random.RunMethod("nextBytes", new Object[]{_seed});
        String _id = _installidcache = licsnap._bytestohex(getActivityBA(), _seed)
                .toUpperCase(Common.stringLocale);
        _storevalue(_key_install_id, _id);
        return _installidcache;
    }

    /**
     * Reads the ciphertext string under _key and decrypts it with the fingerprint-derived key. It
     * returns _defaultvalue when nothing is stored, when decryption yields "" or when an exception
     * occurs. A found value is always a String, so callers convert it; for example, a license type
     * stored as "2" comes back as "2" before ObjectToNumber.
     */
    public Object _getstoredvalue(String _key, Object _defaultvalue) throws Exception {
        JavaObject _pref = _getprefs();
        try {
            String _ciphertext = BA.ObjectToString(_pref.RunMethod("getString", new Object[]{_key, ""}));
            if (!_ciphertext.equals("")) {
                String _plain = _decrypttext(_ciphertext, _getdevicefingerprintsource());
                if (!_plain.equals("")) {
                    return _plain;
                }
            }
            return _defaultvalue;
        } catch (Exception e) {
            ba.setLastException(e);
            return _defaultvalue;
        }
    }

    public String _getserverbaseurl() throws Exception {
        return appmodule._server_base_url;
    }

    /**
     * Opens the named preferences with mode 0, the private mode, on every call rather than caching
     * the handle.
     */
    public JavaObject _getprefs() throws Exception {
        JavaObject _ctx = new JavaObject();
        _ctx.InitializeContext(ba);
        return (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(),
                _ctx.RunMethod("getSharedPreferences", new Object[]{_prefs_name, 0}));
    }

    /**
     * Delegates to licsnap._getsystemproperty with a name and a default. _isemulator passes
     * "ro.kernel.qemu" with default "0".
     */
    public String _decryptwithkey(String _value, String _salt) throws Exception {
        return licsnap._getsystemproperty(getActivityBA(), _value, _salt);
    }

    /**
     * The flow continues only when success is true and the payload signed for purpose "act" passes
     * verification. A success flag with a bad signature reports an error but does not count as a
     * failed attempt; an explicit failure does.
     */
    public String _handleactivateresponse(Map _response) throws Exception {
        if (BA.ObjectToBoolean(_response.GetDefault("success", false))) {
            if (!_verifyserversignedpayload(_response, "act")) {
                Common.CallSubDelayed2(ba, _callbacktarget, _callbacksub,
                        Common.createMap(new Object[]{"success", false, "error", "服务器响应校验失败1，请重试"}));
                return "";
            }
            _authtoken = BA.ObjectToString(_response.Get("auth_token"));
            // license_type and expire_time here were already checked by _verifyserversignedpayload
            // to equal the signed lic and exp values.
            _authstatus = (int) BA.ObjectToNumber(_response.Get("license_type"));
            _storevalue(_key_auth_token, _authtoken);
            _storevalue(_key_license_type, _authstatus);
            _storevalue(_key_registration_code, _response.Get("registration_code"));
            _storevalue(_key_user_phone, _response.Get("user_phone"));
            _storevalue(_key_expire_time, _response.Get("expire_time"));
            // Must follow the expire_time store, because _applyserverconfig reads the expiry back
            // from preferences for the licsnap snapshot.
            _applyserverconfig(_response);
            // Enables the timer and sends one heartbeat immediately rather than waiting two hours.
            _startheartbeattimer();
            Common.CallSubDelayed2(ba, _callbacktarget, _callbacksub,
                    Common.createMap(new Object[]{"success", true, "status", _authstatus,
                    "expire_time", _response.Get("expire_time"), "message",
                    _response.GetDefault("message", "授权成功")}));
        } else {
            _recordfailedattempt();
            Common.CallSubDelayed2(ba, _callbacktarget, _callbacksub,
                    Common.createMap(new Object[]{"success", false, "error",
                    _response.GetDefault("error", "授权失败")}));
        }
        return "";
    }

    /**
     * Builds the second request from the challenge. request_code is the SHA-256 hex, via licsnap,
     * of fingerprint + challenge + phone + version name + the literal "RESTORE" in restore mode,
     * and of fingerprint + challenge + registration code + version name otherwise. A missing or
     * empty Challenge ends the flow with an error to the result sub.
     */
    public String _handlechallengeresponse(Map _response) throws Exception {
        String _challenge = BA.ObjectToString(_response.GetDefault("Challenge", ""));
        if (_challenge.equals("")) {
            Common.CallSubDelayed2(ba, _callbacktarget, _callbacksub,
                    Common.createMap(new Object[]{"success", false, "error", "获取挑战码失败"}));
            return "";
        }
        if (_requestmode.equals("RESTORE")) {
            String _requestcode = _hashtext(_devicefingerprint + _challenge + _userphone
                    + B4AApplication.getVersionName() + "RESTORE");
            Map _body = new Map();
            _body.Initialize();
            _body.Put("device_fingerprint", _devicefingerprint);
            _body.Put("user_phone", _userphone);
            _body.Put("challenge", _challenge);
            _body.Put("request_code", _requestcode);
            _body.Put("app_version", B4AApplication.getVersionName());
            _body.Put("app_id", appmodule._app_id);
            _body.Put("install_id", _installidcache);
            httpjob _job = new httpjob();
            // The job name is what _jobdone and _handlenetworkerror switch on, so it must match
            // their lists exactly.
            _job._initialize(ba, "RestoreAuth", this);
            _job._poststring(appmodule._server_base_url + "/auth/restore", _maptojson(_body));
            _job._getrequest().SetContentType("application/json");
        } else {
            String _requestcode = _hashtext(_devicefingerprint + _challenge + _registrationcode
                    + B4AApplication.getVersionName());
            Map _body = new Map();
            _body.Initialize();
            _body.Put("device_fingerprint", _devicefingerprint);
            _body.Put("registration_code", _registrationcode);
            _body.Put("user_phone", _userphone);
            _body.Put("app_version", B4AApplication.getVersionName());
            _body.Put("challenge", _challenge);
            _body.Put("request_code", _requestcode);
            _body.Put("app_id", appmodule._app_id);
            _body.Put("install_id", _installidcache);
            httpjob _job = new httpjob();
            _job._initialize(ba, "ActivateDevice", this);
            _job._poststring(appmodule._server_base_url + "/auth/activate", _maptojson(_body));
            _job._getrequest().SetContentType("application/json");
        }
        return "";
    }

    /**
     * A missing status counts as "ok". An ok reply with a bad or missing signature is only logged,
     * so cached auth stays as it was. Status values other than ok, revoked and expired are
     * ignored.
     */
    public String _handleheartbeatresponse(Map _response) throws Exception {
        String _status = BA.ObjectToString(_response.GetDefault("status", "ok"));
        if (_status.equals("ok")) {
            if (_verifyserversignedpayload(_response, "hb")) {
                _handleofflinepayload(_response);
            } else {
                appmodule._logmessage(getActivityBA(), "心跳响应验签失败，忽略本次");
            }
            return "";
        }
        if (_status.equals("revoked")) {
            // _clearstoredauth already sets unauthorized; the explicit assignment keeps the
            // reported status and the field in step.
            _clearstoredauth();
            _authstatus = _status_unauthorized;
            Common.CallSubDelayed2(ba, _callbacktarget, _callbackevent,
                    Common.createMap(new Object[]{"status", _status_unauthorized, "valid", false, "reason",
                    "授权已被撤销"}));
        } else if (_status.equals("expired")) {
            _clearstoredauth();
            // Set after _clearstoredauth, which would otherwise leave the status at unauthorized.
            _authstatus = _status_expired;
            Common.CallSubDelayed2(ba, _callbacktarget, _callbackevent,
                    Common.createMap(new Object[]{"status", _status_expired, "valid", false, "reason",
                    "授权已过期"}));
        }
        return "";
    }

    /**
     * Handles failed jobs without a server message. The three user-initiated jobs get a retry
     * message on the result sub. VerifyAuth, Heartbeat and any other name fall back to the stored
     * offline pass, and the in-memory status is reset when that pass is not usable.
     */
    public String _handlenetworkerror(httpjob _job) throws Exception {
        appmodule._logmessage(getActivityBA(), "网络错误[" + _job._jobname + "]: " + _job._errormessage);
        switch (BA.switchObjectToInt(_job._jobname, "GetChallenge", "ActivateDevice", "RestoreAuth")) {
            case 0: case 1: case 2:
                Common.CallSubDelayed2(ba, _callbacktarget, _callbacksub,
                        Common.createMap(new Object[]{"success", false, "error", "网络连接失败，请检查网络后重试"}));
                break;
            default:
                if (_isofflinetokenvalid()) {
                    Common.CallSubDelayed2(ba, _callbacktarget, _callbackevent,
                            Common.createMap(new Object[]{"offline", true, "status", _authstatus, "valid", true}));
                } else if (clockguard._isclockrolledback(getActivityBA())) {
                    _resetauthstate();
                    Common.CallSubDelayed2(ba, _callbacktarget, _callbackevent,
                            Common.createMap(new Object[]{"offline", true, "status", _authstatus, "valid", false,
                            "reason", "设备时间异常（疑似被修改），请校准系统时间后联网重试"}));
                } else {
                    _resetauthstate();
                    Common.CallSubDelayed2(ba, _callbacktarget, _callbackevent,
                            Common.createMap(new Object[]{"offline", true, "status", _authstatus, "valid", false,
                            "reason", "离线授权已失效，请联网验证"}));
                }
                break;
        }
        return "";
    }

    /**
     * Same steps as _handleactivateresponse, with signed purpose "restore" and restore-specific
     * messages.
     */
    public String _handlerestoreresponse(Map _response) throws Exception {
        if (BA.ObjectToBoolean(_response.GetDefault("success", false))) {
            if (!_verifyserversignedpayload(_response, "restore")) {
                Common.CallSubDelayed2(ba, _callbacktarget, _callbacksub,
                        Common.createMap(new Object[]{"success", false, "error", "服务器响应校验失败2，请重试"}));
                return "";
            }
            _authtoken = BA.ObjectToString(_response.Get("auth_token"));
            _authstatus = (int) BA.ObjectToNumber(_response.Get("license_type"));
            _storevalue(_key_auth_token, _authtoken);
            _storevalue(_key_license_type, _authstatus);
            _storevalue(_key_registration_code, _response.Get("registration_code"));
            _storevalue(_key_user_phone, _response.Get("user_phone"));
            _storevalue(_key_expire_time, _response.Get("expire_time"));
            _applyserverconfig(_response);
            _startheartbeattimer();
            Common.CallSubDelayed2(ba, _callbacktarget, _callbacksub,
                    Common.createMap(new Object[]{"success", true, "status", _authstatus,
                    "expire_time", _response.Get("expire_time"), "message",
                    _response.GetDefault("message", "授权已恢复")}));
        } else {
            _recordfailedattempt();
            Common.CallSubDelayed2(ba, _callbacktarget, _callbacksub,
                    Common.createMap(new Object[]{"success", false, "error",
                    _response.GetDefault("error", "恢复失败")}));
        }
        return "";
    }

    /**
     * valid=true with a payload signed for "verify" updates the license and offline pass.
     * valid=true without a good signature falls back to the offline pass, and valid=false clears
     * everything stored.
     */
    public String _handleverifyresponse(Map _response) throws Exception {
        if (BA.ObjectToBoolean(_response.GetDefault("valid", false))) {
            if (_verifyserversignedpayload(_response, "verify")) {
                int _licensetype = _authstatus = (int) BA.ObjectToNumber(_response.Get("license_type"));
                _storevalue(_key_license_type, _licensetype);
                _storevalue(_key_expire_time, _response.Get("expire_time"));
                _handleofflinepayload(_response);
                // Only re-enables the timer. Unlike _startheartbeattimer, it sends no immediate
                // heartbeat, since this reply is fresh.
                if (!_heartbeattimer.getEnabled()) {
                    _heartbeattimer.setEnabled(true);
                }
                Common.CallSubDelayed2(ba, _callbacktarget, _callbackevent,
                        Common.createMap(new Object[]{"status", _authstatus, "valid", true,
                        "expire_time", _response.Get("expire_time")}));
            } else if (_isofflinetokenvalid()) {
                Common.CallSubDelayed2(ba, _callbacktarget, _callbackevent,
                        Common.createMap(new Object[]{"offline", true, "status", _authstatus, "valid", true}));
            } else {
                _resetauthstate();
                Common.CallSubDelayed2(ba, _callbacktarget, _callbackevent,
                        Common.createMap(new Object[]{"offline", true, "status", _authstatus, "valid", false,
                        "reason", "服务器响应校验失败，请联网重试"}));
            }
        } else {
            _clearstoredauth();
            _authstatus = _status_unauthorized;
            Common.CallSubDelayed2(ba, _callbacktarget, _callbackevent,
                    Common.createMap(new Object[]{"status", _status_unauthorized, "valid", false, "reason",
                    _response.GetDefault("reason", "授权无效")}));
        }
        return "";
    }

    /**
     * Used for the APK signature hash; returns uppercase or lowercase hex as licsnap._bytestohex
     * produces it, or "" on any exception.
     */
    public String _hashbytessha256(byte[] _data) throws Exception {
        try {
            JavaObject _digestclass = new JavaObject();
            _digestclass.InitializeStatic("java.security.MessageDigest");
            JavaObject _md = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(),
                    _digestclass.RunMethod("getInstance", new Object[]{"SHA-256"}));
            _md.RunMethod("update", new Object[]{_data});
            return _bytestohex((byte[]) _md.RunMethod("digest", (Object[]) Common.Null));
        } catch (Exception e) {
            ba.setLastException(e);
            appmodule._logmessage(getActivityBA(),
                    "HashBytesSHA256错误: " + Common.LastException(getActivityBA()).getMessage());
            return "";
        }
    }

    public String _hashtext(String _text) throws Exception {
        return licsnap._hashsha256tohex(getActivityBA(), _text);
    }

    /**
     * Accepts the cached offline pass only when every check passes in order: no clock rollback,
     * both cache strings present, RSA signature valid, t=offline, v=3 with a matching app id or
     * v=2 with no app check, fp equal to the current fingerprint, numeric lic in 1..3, positive
     * exp and svr, and the current time before exp. Any failure or exception gives false.
     */
    public boolean _isofflinetokenvalid() throws Exception {
        try {
            if (clockguard._isclockrolledback(getActivityBA())) {
                return false;
            }
            if (!_offlinepayloadcache.equals("") && !_offlinesignaturecache.equals("")) {
                if (!_verifysignature(_offlinepayloadcache, _offlinesignaturecache)) {
                    return false;
                }
                Map _fields = _parsesignedfields(_offlinepayloadcache);
                String _ver = BA.ObjectToString(_fields.GetDefault("v", ""));
                // GetDefault returns an Object; equals against the String "offline" works because
                // parsed values are Strings.
                if (!_fields.GetDefault("t", "").equals("offline")) {
                    return false;
                }
                if (_ver.equals("3")) {
                    if (!BA.ObjectToString(_fields.GetDefault("app", "")).toLowerCase(Common.stringLocale)
                            .equals(appmodule._app_id.toLowerCase(Common.stringLocale))) {
                        return false;
                    }
                } else if (!_ver.equals("2")) {
                    return false;
                }
                if (!_fields.GetDefault("fp", "").equals(_devicefingerprint)) {
                    return false;
                }
                String _slic = BA.ObjectToString(_fields.GetDefault("lic", ""));
                String _sexp = BA.ObjectToString(_fields.GetDefault("exp", ""));
                String _ssvr = BA.ObjectToString(_fields.GetDefault("svr", ""));
                // Numbers are parsed through double and truncated, so a value such as "1.7E12" is
                // accepted as 1,700,000,000,000.
                if (Common.IsNumber(_slic) && Common.IsNumber(_sexp) && Common.IsNumber(_ssvr)) {
                    int _lic = (int) Double.parseDouble(_slic);
                    long _exp = (long) Double.parseDouble(_sexp);
                    long _svr = (long) Double.parseDouble(_ssvr);
                    if (_lic >= 1 && _lic <= 3 && _exp > 0L && _svr > 0L) {
                        // exp is compared with DateTime.Now, so it must be epoch milliseconds.
                        if (DateTime.getNow() >= _exp) {
                            return false;
                        }
                        // Side effects happen only after every check has passed: the signed server
                        // time goes to clockguard and the signed cfg is applied.
                        clockguard._savetime(getActivityBA(), _ssvr);
                        monitorconfig.applyConfigString(getActivityBA(),
                                BA.ObjectToString(_fields.GetDefault("cfg", "")));
                        appmodule._logmessage(getActivityBA(), "离线通行证校验通过，版本=" + _ver);
                        return true;
                    }
                }
            }
            return false;
        } catch (Exception e) {
            ba.setLastException(e);
            appmodule._logmessage(getActivityBA(),
                    "离线通行证校验异常: " + Common.LastException(getActivityBA()).getMessage());
            return false;
        }
    }

    /**
     * Called through the "HeartbeatTimer" event prefix given to Timer.Initialize in _initialize.
     */
    public String _heartbeattimer_tick() throws Exception {
        _sendheartbeat();
        return "";
    }

    /**
     * Order matters. innerInitialize applies the defaults first. The fingerprint is loaded before
     * the install id and the cached state because every stored read is keyed on it. The timer is
     * created disabled and only starts after a successful activation, restore or verify reply.
     */
    public String _initialize(BA _ba, Object _callbackobj, String _callbacksubname, String _callbackeventname) throws Exception {
        innerInitialize(_ba);
        _callbacktarget = _callbackobj;
        _callbacksub = _callbacksubname;
        _callbackevent = _callbackeventname;
        _devicefingerprint = _loaddevicefingerprint();
        _installidcache = _loadinstallid();
        appmodule._logmessage(getActivityBA(),
                "AuthManager：InstallID初始化完成，长度=" + BA.NumberToString(_installidcache.length()));
        _heartbeattimer.Initialize(this.ba, "HeartbeatTimer", _heartbeatintervalmillis);
        _heartbeattimer.setEnabled(false);
        _loadcachedstate();
        _checksignaturemismatch();
        return "";
    }

    /**
     * Local check with no network call. It fails on clock rollback, on a status other than trial,
     * 183-day or 365-day, once the stored expiry is reached, or when the stored device_id differs
     * from the current fingerprint. Only the device mismatch also changes _authstatus, to invalid
     * device.
     */
    public boolean _isauthvalid() throws Exception {
        if (clockguard._isclockrolledback(getActivityBA())) {
            return false;
        }
        if (_authstatus != _status_trial && _authstatus != _status_official_183d && _authstatus != _status_official_365d) {
            return false;
        }
        if (DateTime.getNow() >= _getexpiretime()) {
            return false;
        }
        if (!BA.ObjectToString(_getstoredvalue(_key_device_id, "")).equals(_devicefingerprint)) {
            _authstatus = _status_invalid_device;
            return false;
        }
        // The last gate is licsnap._check, and only a result of 0 counts as valid.
        return licsnap._check(getActivityBA()) == 0;
    }

    /**
     * True when a debugger is attached or the ApplicationInfo flags carry the debuggable bit. Any
     * reflection failure gives false.
     */
    public boolean _isdebuggable() throws Exception {
        int _debugflag;
        try {
            JavaObject _dbg = new JavaObject();
            _dbg.InitializeStatic("android.os.Debug");
            if (BA.ObjectToBoolean(_dbg.RunMethod("isDebuggerConnected", (Object[]) Common.Null))) {
                return true;
            }
            JavaObject _ctx = new JavaObject();
            _ctx.InitializeContext(ba);
            JavaObject _pm = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(),
                    _ctx.RunMethod("getPackageManager", (Object[]) Common.Null));
            String _pkg = BA.ObjectToString(_ctx.RunMethod("getPackageName", (Object[]) Common.Null));
            int _flags = (int) BA.ObjectToNumber(((JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(),
                    _pm.RunMethod("getApplicationInfo", new Object[]{_pkg, 0}))).GetField("flags"));
            // ApplicationInfo.FLAG_DEBUGGABLE
            _debugflag = Bit.And(_flags, 2);
        } catch (Exception e) {
            ba.setLastException(e);
            return false;
        }
        return _debugflag != 0;
    }

    /**
     * Any single indicator is enough: a Genymotion manufacturer, certain model substrings, or the
     * ro.kernel.qemu property read as "1".
     */
    public boolean _isemulator() throws Exception {
        boolean _res = Phone.getManufacturer().contains("Genymotion");
        if (Phone.getModel().contains("google_sdk") || Phone.getModel().contains("Emulator")) {
            _res = true;
        }
        if (Phone.getModel().contains("Android SDK built for x86")) {
            _res = true;
        }
        if (_decryptwithkey("ro.kernel.qemu", "0").equals("1")) {
            return true;
        }
        return _res;
    }

    /**
     * Compares the raw lock_until long with the current time, so the lock ends on its own without
     * any cleanup.
     */
    public boolean _islockedout() throws Exception {
        long _locktime = BA.ObjectToLongNumber(_getprefs()
                .RunMethod("getLong", new Object[]{"lock_until", 0L}));
        return DateTime.getNow() < _locktime;
    }

    /**
     * On success the body must be a JSON object. It is dispatched by job name, and a parse or
     * handler exception becomes a failure notice for that job. On failure, a server-supplied
     * message counts as a rejection, and it adds a failed attempt only for ActivateDevice and
     * RestoreAuth. Without one, the job is treated as a network error.
     */
    public String _jobdone(httpjob _job) throws Exception {
        if (_job._success) {
            try {
                JSONParser _parser = new JSONParser();
                _parser.Initialize(_job._getstring());
                Map _response = _parser.NextObject();
                switch (BA.switchObjectToInt(_job._jobname, "GetChallenge", "ActivateDevice", "RestoreAuth", "VerifyAuth", "Heartbeat")) {
                    case 0:
                        _handlechallengeresponse(_response);
                        break;
                    case 1:
                        _handleactivateresponse(_response);
                        break;
                    case 2:
                        _handlerestoreresponse(_response);
                        break;
                    case 3:
                        _handleverifyresponse(_response);
                        break;
                    case 4:
                        _handleheartbeatresponse(_response);
                        break;
                }
            } catch (Exception e) {
                ba.setLastException(e);
                appmodule._logmessage(getActivityBA(),
                        "解析响应失败: " + Common.LastException(getActivityBA()).getMessage());
                _notifyfailure(_job._jobname, "服务器响应异常");
            }
        } else {
            String _servermsg = _extractservererror(_job);
            if (!_servermsg.equals("")) {
                appmodule._logmessage(getActivityBA(), "服务器拒绝[" + _job._jobname + "]: " + _servermsg);
                if (_job._jobname.equals("ActivateDevice") || _job._jobname.equals("RestoreAuth")) {
                    _recordfailedattempt();
                }
                _notifyfailure(_job._jobname, _servermsg);
            } else {
                _handlenetworkerror(_job);
            }
        }
        // Releases the job after every handled branch, including caught parse errors.
        _job._release();
        return "";
    }

    /**
     * Takes cfg from the signed_payload fields; a missing payload yields "". Every call site
     * reaches this only after _verifyserversignedpayload returned true for the same response. The
     * expiry is read back from storage, so the caller must have stored expire_time first.
     */
    public String _applyserverconfig(Map _response) throws Exception {
        String _cfg = BA.ObjectToString(_parsesignedfields(BA.ObjectToString(_response.GetDefault("signed_payload",
                ""))).GetDefault("cfg", ""));
        licsnap._writesnapshot(getActivityBA(), _authstatus,
                BA.ObjectToLongNumber(_getstoredvalue(_key_expire_time, 0)), _cfg);
        monitorconfig.applyConfigString(getActivityBA(), _cfg);
        // The target may choose to implement OnServerCfgApplied; without it, no call is made.
        if (Common.SubExists(ba, _callbacktarget, "OnServerCfgApplied")) {
            Common.CallSubNew2(ba, _callbacktarget, "OnServerCfgApplied", _cfg);
        }
        return "";
    }

    /**
     * Restores token, status and offline pass from preferences. A missing license type falls back
     * to unauthorized (0).
     */
    public String _loadcachedstate() throws Exception {
        _authtoken = BA.ObjectToString(_getstoredvalue(_key_auth_token, ""));
        _authstatus = (int) BA.ObjectToNumber(_getstoredvalue(_key_license_type, _status_unauthorized));
        _offlinepayloadcache = BA.ObjectToString(_getstoredvalue(_key_offline_payload, ""));
        _offlinesignaturecache = BA.ObjectToString(_getstoredvalue(_key_offline_signature, ""));
        return "";
    }

    /**
     * Expects hex of an X.509-encoded RSA public key. On failure it returns an uninitialized
     * wrapper, which _verifysignature checks for instead of catching.
     */
    public JavaObject _loadpublickey(String _keyhex) throws Exception {
        try {
            byte[] _keybytes = _hexstringtobytes(_keyhex);
            JavaObject _kfclass = new JavaObject();
            _kfclass.InitializeStatic("java.security.KeyFactory");
            JavaObject _kf = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(),
                    _kfclass.RunMethod("getInstance", new Object[]{"RSA"}));
            JavaObject _keyspec = new JavaObject();
            _keyspec.InitializeNewInstance("java.security.spec.X509EncodedKeySpec", new Object[]{_keybytes});
            return (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(),
                    _kf.RunMethod("generatePublic", new Object[]{_keyspec.getObject()}));
        } catch (Exception e) {
            ba.setLastException(e);
            appmodule._logmessage(getActivityBA(),
                    "加载公钥异常: " + Common.LastException(getActivityBA()).getMessage());
            return (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), Common.Null);
        }
    }

    /**
     * Ends with the heartbeat stopped and status unauthorized, on top of everything
     * _clearstoredauth removes.
     */
    public String _clearlocalauth() throws Exception {
        _stopheartbeattimer();
        _clearstoredauth();
        _authstatus = _status_unauthorized;
        return "";
    }

    public String _maptojson(Map _map) throws Exception {
        JSONParser.JSONGenerator _gen = new JSONParser.JSONGenerator();
        _gen.Initialize(_map);
        return _gen.ToString();
    }

    // Parses "key=value|key=value" into a map
    public Map _parsesignedfields(String _payload) throws Exception {
        Map _map = new Map();
        _map.Initialize();
        for (String _pair : Regex.Split("\\|", _payload)) {
            int _pos = _pair.indexOf("=");
            if (_pos > 0) {
                String _key = _pair.substring(0, _pos);
                _map.Put(_key, _pair.substring(_pos + 1));
            }
        }
        return _map;
    }

    /**
     * Reads and increments the plain int counter. From the threshold on, each further failure
     * pushes lock_until to 15 minutes from now. Example: the 10th failure gives lock_until = now +
     * 900,000.
     */
    public String _recordfailedattempt() throws Exception {
        JavaObject _pref = _getprefs();
        JavaObject _ed = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(),
                _pref.RunMethod("edit", (Object[]) Common.Null));
        int _attempts = (int) BA.ObjectToNumber(_pref.RunMethod("getInt", new Object[]{"failed_attempts", 0})) + 1;
        _ed.RunMethod("putInt", new Object[]{"failed_attempts", _attempts});
        if (_attempts >= _lock_threshold) {
            // 15 * 60000 = 900,000 is computed in int and then widened when added to the long
            // time.
            _ed.RunMethod("putLong", new Object[]{"lock_until", DateTime.getNow() + _lock_minutes * 60000});
        }
        _ed.RunMethod("apply", (Object[]) Common.Null);
        return "";
    }

    /**
     * Verifies the online reply before any state changes. Signature, v=3 (version 2 is not
     * accepted here), purpose t, app id ignoring case, fingerprint and the numeric lic, exp and
     * svr ranges are checked in that order. For every purpose except "hb", the top-level
     * license_type and expire_time must equal the signed lic and exp. For example, a signed lic=2
     * with license_type 3 fails.
     */
    public boolean _verifyserversignedpayload(Map _response, String _required_jobtype) throws Exception {
        try {
            String _payload = BA.ObjectToString(_response.GetDefault("signed_payload", ""));
            String _signature = BA.ObjectToString(_response.GetDefault("signature", ""));
            if (!_payload.equals("") && !_signature.equals("")) {
                if (!_verifysignature(_payload, _signature)) {
                    return false;
                }
                Map _fields = _parsesignedfields(_payload);
                String _ver = BA.ObjectToString(_fields.GetDefault("v", ""));
                String _jobtype = BA.ObjectToString(_fields.GetDefault("t", ""));
                String _appid = BA.ObjectToString(_fields.GetDefault("app", ""));
                if (!_ver.equals("3")) {
                    return false;
                }
                if (!_jobtype.equals(_required_jobtype)) {
                    return false;
                }
                if (!_appid.toLowerCase(Common.stringLocale).equals(appmodule._app_id.toLowerCase(Common.stringLocale))) {
                    return false;
                }
                if (!_fields.GetDefault("fp", "").equals(_devicefingerprint)) {
                    return false;
                }
                String _slic = BA.ObjectToString(_fields.GetDefault("lic", ""));
                String _sexp = BA.ObjectToString(_fields.GetDefault("exp", ""));
                String _ssvr = BA.ObjectToString(_fields.GetDefault("svr", ""));
                if (Common.IsNumber(_slic) && Common.IsNumber(_sexp) && Common.IsNumber(_ssvr)) {
                    int _lic = (int) Double.parseDouble(_slic);
                    long _exp = (long) Double.parseDouble(_sexp);
                    long _svr = (long) Double.parseDouble(_ssvr);
                    if (_lic >= 1 && _lic <= 3 && _exp > 0L && _svr > 0L) {
                        if (!_required_jobtype.equals("hb")) {
                            if (!_response.ContainsKey("license_type") || !_response.ContainsKey("expire_time")) {
                                return false;
                            }
                            int _licresp = (int) BA.ObjectToNumber(_response.Get("license_type"));
                            long _expresp = BA.ObjectToLongNumber(_response.Get("expire_time"));
                            if (_licresp != _lic || _expresp != _exp) {
                                return false;
                            }
                        }
                        // The server time is saved only after every check passed, for clockguard's
                        // later rollback checks.
                        clockguard._savetime(getActivityBA(), _ssvr);
                        appmodule._logmessage(getActivityBA(), "在线签名校验通过，用途=" + _required_jobtype);
                        return true;
                    }
                }
            }
            return false;
        } catch (Exception e) {
            ba.setLastException(e);
            appmodule._logmessage(getActivityBA(),
                    "响应签名载荷校验异常: " + Common.LastException(getActivityBA()).getMessage());
            return false;
        }
    }

    /**
     * Starts a restore. It refuses while locked out or when the trimmed phone has fewer than 5
     * characters, saves the phone both in memory and in a keyvaluestore, sets restore mode, and
     * posts for a challenge. _handlechallengeresponse continues the flow.
     */
    public String _requestrestore(String _phonenumber) throws Exception {
        if (_islockedout()) {
            // Minutes shown are truncated after adding one. 90,000 ms gives 1.5 + 1 = 2.5, shown
            // as 2, and 30,000 ms gives 1.
            double _remaining = _getlockremainingmillis();
            Common.CallSubDelayed2(ba, _callbacktarget, _callbacksub,
                    Common.createMap(new Object[]{"success", false, "error",
                    "尝试次数过多，请" + BA.NumberToString((int) (_remaining / 60000.0 + 1.0)) + "分钟后再试"}));
            return "";
        }
        if (_phonenumber.trim().length() < 5) {
            Common.CallSubDelayed2(ba, _callbacktarget, _callbacksub,
                    Common.createMap(new Object[]{"success", false, "error", "请输入正确的手机号"}));
            return "";
        }
        _userphone = _phonenumber.trim();
        _requestmode = "RESTORE";
        String _dir = _runtimepermissions.GetSafeDirDefaultExternal("");
        keyvaluestore _kvs = new keyvaluestore();
        _kvs._initialize(ba, _dir, "KVSDir");
        _kvs._put("mBuyPhone", _userphone);
        _kvs._close();
        Map _body = new Map();
        _body.Initialize();
        // This challenge body uses DeviceID and AppVersion keys, while the follow-up activate and
        // restore bodies use device_fingerprint and app_version.
        _body.Put("DeviceID", _devicefingerprint);
        _body.Put("AppVersion", B4AApplication.getVersionName());
        _body.Put("app_id", appmodule._app_id);
        httpjob _job = new httpjob();
        _job._initialize(ba, "GetChallenge", this);
        _job._poststring(appmodule._server_base_url + "/challenge", _maptojson(_body));
        _job._getrequest().SetContentType("application/json");
        return "";
    }

    /**
     * User-initiated jobs get the message on the result sub. VerifyAuth and Heartbeat failures
     * reset the in-memory auth state and report invalid on the event sub. Unknown job names do
     * nothing.
     */
    public String _notifyfailure(String _jobname, String _errormsg) throws Exception {
        switch (BA.switchObjectToInt(_jobname, "GetChallenge", "ActivateDevice", "RestoreAuth", "VerifyAuth", "Heartbeat")) {
            case 0: case 1: case 2:
                Common.CallSubDelayed2(ba, _callbacktarget, _callbacksub,
                        Common.createMap(new Object[]{"success", false, "error", _errormsg}));
                break;
            case 3: case 4:
                _resetauthstate();
                Common.CallSubDelayed2(ba, _callbacktarget, _callbackevent,
                        Common.createMap(new Object[]{"status", _authstatus, "valid", false, "reason", _errormsg}));
                break;
        }
        return "";
    }

    /**
     * The offline pass is replaced only when both payload and signature are present, so a reply
     * without them keeps the previous pass. The server config is applied in either case.
     */
    public String _handleofflinepayload(Map _response) throws Exception {
        String _payload = BA.ObjectToString(_response.GetDefault("offline_payload", ""));
        String _signature = BA.ObjectToString(_response.GetDefault("offline_signature", ""));
        if (!_payload.equals("") && !_signature.equals("")) {
            _offlinepayloadcache = _payload;
            _offlinesignaturecache = _signature;
            _storevalue(_key_offline_payload, _payload);
            _storevalue(_key_offline_signature, _signature);
        }
        _applyserverconfig(_response);
        return "";
    }

    /**
     * Skips quietly without a token, and skips with a log when the signature hash is empty after
     * the fresh check. last_heartbeat records when the request was sent, not when a reply came
     * back.
     */
    public String _sendheartbeat() throws Exception {
        if (_authtoken.equals("")) {
            return "";
        }
        _checksignaturemismatch();
        if (_signaturehash.equals("")) {
            appmodule._logwithlevel(getActivityBA(), "AuthManager：签名摘要暂不可用，本次前台心跳跳过", 2);
            return "";
        }
        Map _body = new Map();
        _body.Initialize();
        _body.Put("auth_token", _authtoken);
        _body.Put("device_fingerprint", _devicefingerprint);
        _body.Put("uptime", _getelapsedrealtime());
        _body.Put("app_version", B4AApplication.getVersionName());
        _body.Put("sig_hash", _signaturehash);
        _body.Put("sig_mismatch", _envsigmismatch);
        _body.Put("env_flags", _envflags);
        _body.Put("app_id", appmodule._app_id);
        _body.Put("install_id", _installidcache);
        httpjob _job = new httpjob();
        _job._initialize(ba, "Heartbeat", this);
        _job._poststring(appmodule._server_base_url + "/auth/heartbeat", _maptojson(_body));
        _job._getrequest().SetContentType("application/json");
        _storevalue(_key_last_heartbeat, DateTime.getNow());
        return "";
    }

    /**
     * Every value is turned into a string and encrypted under the fingerprint-derived key, so
     * numbers come back as strings from _getstoredvalue.
     */
    public String _storevalue(String _key, Object _value) throws Exception {
        JavaObject _pref = _getprefs();
        JavaObject _ed = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(),
                _pref.RunMethod("edit", (Object[]) Common.Null));
        _ed.RunMethod("putString",
                new Object[]{_key, _encrypttext("" + BA.ObjectToString(_value), _getdevicefingerprintsource())});
        _ed.RunMethod("apply", (Object[]) Common.Null);
        return "";
    }

    /**
     * Starts an activation. It refuses while locked out or when the code format is wrong, stores
     * the trimmed uppercase code and the phone, sets activate mode, and posts for a challenge.
     */
    public String _requestactivation(String _activationcode, String _phonenumber) throws Exception {
        if (_islockedout()) {
            double _remaining = _getlockremainingmillis();
            Common.CallSubDelayed2(ba, _callbacktarget, _callbacksub,
                    Common.createMap(new Object[]{"success", false, "error",
                    "尝试次数过多，请" + BA.NumberToString((int) (_remaining / 60000.0 + 1.0)) + "分钟后再试"}));
            return "";
        }
        if (!_isvalidactivationcode(_activationcode)) {
            Common.CallSubDelayed2(ba, _callbacktarget, _callbacksub,
                    Common.createMap(new Object[]{"success", false, "error", "注册码格式错误"}));
            return "";
        }
        _registrationcode = _activationcode.trim().toUpperCase(Common.stringLocale);
        _userphone = _phonenumber.trim();
        _requestmode = "ACTIVATE";
        String _dir = _runtimepermissions.GetSafeDirDefaultExternal("");
        keyvaluestore _kvs = new keyvaluestore();
        _kvs._initialize(ba, _dir, "KVSDir");
        _kvs._put("mBuyPhone", _userphone);
        _kvs._close();
        Map _body = new Map();
        _body.Initialize();
        _body.Put("DeviceID", _devicefingerprint);
        _body.Put("AppVersion", B4AApplication.getVersionName());
        _body.Put("app_id", appmodule._app_id);
        httpjob _job = new httpjob();
        _job._initialize(ba, "GetChallenge", this);
        _job._poststring(appmodule._server_base_url + "/challenge", _maptojson(_body));
        _job._getrequest().SetContentType("application/json");
        return "";
    }

    /**
     * Enables the repeating timer and also sends one heartbeat right away.
     */
    public String _startheartbeattimer() throws Exception {
        _heartbeattimer.setEnabled(true);
        _sendheartbeat();
        return "";
    }

    public String _stopheartbeattimer() throws Exception {
        _heartbeattimer.setEnabled(false);
        return "";
    }

    // Expects XXXX-XXXX-XXXX-XXXX
    public boolean _isvalidactivationcode(String _code) throws Exception {
        if (_code.trim().length() != 19) {
            return false;
        }
        return Regex.Matcher("^[A-Z0-9]{4}-[A-Z0-9]{4}-[A-Z0-9]{4}-[A-Z0-9]{4}$",
                _code.trim().toUpperCase(Common.stringLocale)).Find();
    }

    /**
     * Without a token it reports unauthorized with no request. With a stored expiry that is
     * positive and already passed, it clears storage and reports expired. An expiry of 0 skips
     * this local check and is left to the server. The sig fields come from the last
     * _checksignaturemismatch run.
     */
    public String _verifyauth() throws Exception {
        if (_authtoken.equals("")) {
            _authstatus = _status_unauthorized;
            Common.CallSubDelayed2(ba, _callbacktarget, _callbackevent,
                    Common.createMap(new Object[]{"status", _status_unauthorized, "valid", false}));
            return "";
        }
        long _expire = BA.ObjectToLongNumber(_getstoredvalue(_key_expire_time, 0));
        if (_expire > 0L && DateTime.getNow() > _expire) {
            _clearstoredauth();
            _authstatus = _status_expired;
            Common.CallSubDelayed2(ba, _callbacktarget, _callbackevent,
                    Common.createMap(new Object[]{"status", _status_expired, "valid", false, "reason",
                    "授权已过期"}));
            return "";
        }
        Map _body = new Map();
        _body.Initialize();
        _body.Put("auth_token", _authtoken);
        _body.Put("device_fingerprint", _devicefingerprint);
        _body.Put("app_version", B4AApplication.getVersionName());
        _body.Put("sig_hash", _signaturehash);
        _body.Put("sig_mismatch", _envsigmismatch);
        _body.Put("env_flags", _envflags);
        _body.Put("app_id", appmodule._app_id);
        _body.Put("install_id", _installidcache);
        httpjob _job = new httpjob();
        _job._initialize(ba, "VerifyAuth", this);
        _job._poststring(appmodule._server_base_url + "/auth/verify", _maptojson(_body));
        _job._getrequest().SetContentType("application/json");
        return "";
    }

    /**
     * SHA256withRSA over the UTF-8 bytes of the payload, with the signature given as hex, using
     * appmodule._server_public_key. A key load failure or any exception gives false.
     */
    public boolean _verifysignature(String _payload, String _signaturehex) throws Exception {
        try {
            JavaObject _sigclass = new JavaObject();
            _sigclass.InitializeStatic("java.security.Signature");
            JavaObject _sig = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(),
                    _sigclass.RunMethod("getInstance", new Object[]{"SHA256withRSA"}));
            JavaObject _pub = _loadpublickey(appmodule._server_public_key);
            if (!_pub.IsInitialized()) {
                return false;
            }
            _sig.RunMethod("initVerify", new Object[]{_pub.getObject()});
            _sig.RunMethod("update", new Object[]{_payload.getBytes("UTF8")});
            return BA.ObjectToBoolean(_sig.RunMethod("verify", new Object[]{_hexstringtobytes(_signaturehex)}));
        } catch (Exception e) {
            ba.setLastException(e);
            appmodule._logmessage(getActivityBA(),
                    "验签异常: " + Common.LastException(getActivityBA()).getMessage());
            return false;
        }
    }

    /**
     * Only JOBDONE, the httpjob completion sub, is routed here; any other name returns
     * SubNotFound. The sender is stored first so code inside the sub can read it.
     */
    @Override
    public Object callSub(String _sub, Object _sender, Object[] _args) throws Exception {
        BA.senderHolder.set(_sender);
        if (BA.fastSubCompare(_sub, "JOBDONE")) {
            return _jobdone((httpjob) _args[0]);
        }
        return BA.SubDelegator.SubNotFound;
    }
}
