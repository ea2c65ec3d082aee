/*
 * Runs a state machine that, after _onuserpresent, waits a delay, samples the phone's tilt, and
 * asks for a camera check when the average tilt is too steep, then vibrates and repeats the check
 * until the alarm ends. The delay timer's tick starts the accelerometer (plus the orientation
 * sensor when present); their callbacks feed _onanglesample until _evaluateangle can average a
 * full batch. A steep average moves to face verification. That request goes to a page handle when
 * one is registered, or else to the distance service, and the answer comes back through callSub
 * into _onverifyresult. All steps share _currentstate, the sample list, the sensor flags and four
 * timers. _initialize must run first, and most paths return to the monitoring state through
 * _setstate, which stamps the time that the five-minute watchdog checks.
 */
package com.VELRIFEN.EyeGuard;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.RuntimePermissions;
import anywheresoftware.b4a.phone.Phone;
import anywheresoftware.b4j.object.JavaObject;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Implements SubDelegator so that callers invoking subs of this object by name land in callSub,
 * which dispatches only ONANGLEVERIFYDONE.
 */
public class eyeanglecore extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Sub lookup table shared by all instances: the first instance fills it and later instances
     * reuse it.
     */
    private static HashMap<String, Method> htSubs;
    /**
     * Creates the BA only on the first call, but runs class_globals on every call, so calling it
     * again resets every field to its default.
     */
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "com.VELRIFEN.EyeGuard.eyeanglecore");
            // Only the first instance of the class pays for loading the sub table.
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            
        }
        // In shell mode class_globals is invoked by reflection; otherwise it is raised as an event
        // on the new BA.
        if (BA.isShellModeRuntimeCheck(ba)) 
			   this.getClass().getMethod("_class_globals", eyeanglecore.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

 public anywheresoftware.b4a.keywords.Common __c = null;
/**
 * State labels compared with equals against _currentstate; their text shows up only in the
 * transition log written by _setstate.
 */
public String _state_idle = "";
public String _state_monitoring_mode = "";
public String _state_shake_detected = "";
public String _state_checking_angle = "";
public String _state_verifying_face = "";
public String _state_triggered = "";
/**
 * Starts in the monitoring state rather than idle, so a new instance reacts to _onuserpresent at
 * once.
 */
public String _currentstate = "";
/**
 * Boxed float tilt samples in degrees, added only in the checking-angle state and cleared on every
 * evaluation and cancel.
 */
public anywheresoftware.b4a.objects.collections.List _anglesamples = null;
public int _angle_sample_count = 0;
public float _angle_threshold = 0f;
public float _shake_energy = 0f;
public float _skin_alarm_ratio = 0f;
/**
 * Average angle of the last batch that exceeded the threshold, kept for the alarm log after
 * verification.
 */
public float _lastangle = 0f;
/**
 * Previous accelerometer reading, the baseline for the change-energy calculation.
 */
public float[] _prevaccel = null;
/**
 * Magnitude of the change between the last two distinct accelerometer readings.
 */
public float _accelenergy = 0f;
/**
 * Delay in milliseconds between the notification and the start of angle sampling.
 */
public long _coolduration = 0L;
public anywheresoftware.b4a.phone.Phone.PhoneSensors _accelsensor = null;
public anywheresoftware.b4a.phone.Phone.PhoneSensors _orientsensor = null;
/**
 * Set together with _usegravityfallback in _initsensors, always to opposite values.
 */
public boolean _orientationavailable = false;
public boolean _usegravityfallback = false;
public anywheresoftware.b4a.objects.Timer _delaytimer = null;
public anywheresoftware.b4a.objects.Timer _watchdogtimer = null;
public anywheresoftware.b4a.objects.Timer _verifyretrytimer = null;
public int _verify_retry_ms = 0;
public anywheresoftware.b4a.objects.Timer _alarmverifytimer = null;
public int _angle_alarm_verify_ms = 0;
/**
 * True only between _startshakedelay arming the delay timer and its tick or a cancel; a
 * shake-detected state without it is treated as stuck.
 */
public boolean _pendingtimerarmed = false;
public boolean _timersinitialized = false;
/**
 * Guards start and stop of the sensors so that neither is repeated.
 */
public boolean _sensorregistered = false;
/**
 * Target for verification and license calls once _pagereadyflag is true; otherwise those calls go
 * to the distance service or license check.
 */
public Object _pagehandle = null;
public boolean _pagereadyflag = false;
/**
 * Time of the last real state change, read by the watchdog.
 */
public long _lastchangetick = 0L;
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
 * While triggered, each tick re-requests a camera check so that a corrected posture can end the
 * alarm through _onverifyresult; in any other state the timer switches itself off.
 */
public String  _alarmverify_tick() throws Exception{
if ((_currentstate).equals(_state_triggered) == false) { 
_alarmverifytimer.setEnabled(__c.False);
if (true) return "";
 };
// A locked screen skips this round but leaves the timer running.
if (__c.Not(_isscreenunlocked())) { 
if (true) return "";
 };
int _res = _startverify();
// Zero means the check was accepted and its result will arrive later; any other code is only
// logged and retried on the next tick.
if (_res==0) { 
if (true) return "";
 };
com.VELRIFEN.EyeGuard.appmodule._logmessage(getActivityBA(),"EyeAngleCore：报警复核申请未受理(res="+BA.NumberToString(_res)+")，保持报警，下周期再试");
return "";
}
/**
 * Returns to monitoring after a check ends without an alarm; the delay and alarm timers are left
 * as they are.
 */
public String  _resumemonitoring(String _why) throws Exception{
_stopsensors();
_setstate(_state_monitoring_mode);
com.VELRIFEN.EyeGuard.appmodule._logmessage(getActivityBA(),_why+"，继续监控");
return "";
}
/**
 * Cancels every pending part of a check (delay, samples, verify retry, verification, sensors,
 * reminder and alarm timer) and returns to monitoring; does nothing when already monitoring.
 */
public String  _pagetakeover() throws Exception{
if ((_currentstate).equals(_state_monitoring_mode)) { 
if (true) return "";};
com.VELRIFEN.EyeGuard.appmodule._logmessage(getActivityBA(),"EyeAngleCore：页面已接管，取消后台检测");
_delaytimer.setEnabled(__c.False);
_pendingtimerarmed = __c.False;
_anglesamples.Clear();
_verifyretrytimer.setEnabled(__c.False);
_cancelangleverify();
_stopsensors();
com.VELRIFEN.EyeGuard.alertcenter._cancelreminder(getActivityBA(),com.VELRIFEN.EyeGuard.appmodule._alert_src_angle);
_alarmverifytimer.setEnabled(__c.False);
_setstate(_state_monitoring_mode);
return "";
}
/**
 * Used when the phone is lowered during verification: cancels the retry and the camera check
 * before leaving the sensors off.
 */
public String  _abortanglecheck(String _why) throws Exception{
_verifyretrytimer.setEnabled(__c.False);
_cancelangleverify();
com.VELRIFEN.EyeGuard.appmodule._logmessage(getActivityBA(),"EyeAngleCore："+_why);
_stopsensors();
_setstate(_state_monitoring_mode);
return "";
}
/**
 * Sends the cancel to the same target that _startverify chooses: the page when ready, else the
 * distance service.
 */
public String  _cancelangleverify() throws Exception{
if (_pagereadyflag) { 
__c.CallSubNew(ba,_pagehandle,"CancelAngleVerify");
 }else {
__c.CallSubNew(ba,(Object)(com.VELRIFEN.EyeGuard.distanceservice.getObject()),"CancelAngleVerify");
 };
return "";
}
/**
 * Defaults: batches of 10 samples, 60-degree threshold, shake energy 1.0, skin ratio 0.36 and a
 * 4000 ms delay; _loadsettings replaces the threshold and delay.
 */
public String  _class_globals() throws Exception{
_state_idle = "空闲状态";
_state_monitoring_mode = "护眼监控模式";
_state_shake_detected = "震动已检测";
_state_checking_angle = "角度检测中";
_state_verifying_face = "人脸复核中";
_state_triggered = "已触发";
_currentstate = _state_monitoring_mode;
_anglesamples = new anywheresoftware.b4a.objects.collections.List();
_angle_sample_count = (int) (10);
_angle_threshold = (float) (60.0);
_shake_energy = (float) (1.0);
_skin_alarm_ratio = (float) (0.36);
_lastangle = (float) (0.0);
_prevaccel = new float[(int) (3)];
;
_accelenergy = (float) (0.0);
_coolduration = (long) (4000);
_accelsensor = new anywheresoftware.b4a.phone.Phone.PhoneSensors();
_orientsensor = new anywheresoftware.b4a.phone.Phone.PhoneSensors();
_orientationavailable = __c.False;
_usegravityfallback = __c.False;
_delaytimer = new anywheresoftware.b4a.objects.Timer();
_watchdogtimer = new anywheresoftware.b4a.objects.Timer();
_verifyretrytimer = new anywheresoftware.b4a.objects.Timer();
_verify_retry_ms = (int) (1000);
_alarmverifytimer = new anywheresoftware.b4a.objects.Timer();
_angle_alarm_verify_ms = (int) (5000);
_pendingtimerarmed = __c.False;
_timersinitialized = __c.False;
_sensorregistered = __c.False;
_pagehandle = new Object();
_pagereadyflag = __c.False;
_lastchangetick = (long) (0);
return "";
}
/**
 * Accelerometer callback: measures how much the reading changed and, in fallback mode, turns
 * gravity into a tilt sample.
 */
public String  _coreaccel_sensorchanged(float[] _values) throws Exception{
float _dx = 0f;
float _dy = 0f;
float _dz = 0f;
float _g = 0f;
// While locked, only the baseline is updated, so the first unlocked reading is not measured
// against an old value.
if (__c.Not(_isscreenunlocked())) { 
_prevaccel[(int) (0)] = _values[(int) (0)];
_prevaccel[(int) (1)] = _values[(int) (1)];
_prevaccel[(int) (2)] = _values[(int) (2)];
if (true) return "";
 };
_dx = (float) (_values[(int) (0)]-_prevaccel[(int) (0)]);
_dy = (float) (_values[(int) (1)]-_prevaccel[(int) (1)]);
_dz = (float) (_values[(int) (2)]-_prevaccel[(int) (2)]);
// Example: baseline (0, 0, 9.8) and reading (0.6, 0.8, 9.8) give 0.6, 0.8 and 0, so the energy is
// 1.0, which is not above _shake_energy.
_accelenergy = (float) (__c.Sqrt(_dx*_dx+_dy*_dy+_dz*_dz));
// An identical repeated reading is ignored and leaves the previous energy and baseline in place.
if (_accelenergy==0) { 
if (true) return "";};
_prevaccel[(int) (0)] = _values[(int) (0)];
_prevaccel[(int) (1)] = _values[(int) (1)];
_prevaccel[(int) (2)] = _values[(int) (2)];
// Without an orientation sensor, the tilt is taken from the gravity vector's angle to the z axis.
if (_usegravityfallback) { 
_g = (float) (__c.Sqrt(_values[(int) (0)]*_values[(int) (0)]+_values[(int) (1)]*_values[(int) (1)]+_values[(int) (2)]*_values[(int) (2)]));
if (_g>0) { 
// Example: (0, 6.93, 6.93) gives g 9.8 and a ratio of 0.707, so 45 degrees; flat is 0 and upright
// is 90. Min(1, ...) keeps rounding above 1 out of ACos.
_onanglesample((float) (__c.ACos(__c.Min(1,__c.Abs(_values[(int) (2)])/(double)_g))*180/Math.PI));
 };
 };
return "";
}
/**
 * Orientation callback: the tilt is the larger of the absolute pitch and roll, values 1 and 2, and
 * the azimuth is ignored.
 */
public String  _coreorientation_sensorchanged(float[] _values) throws Exception{
if (__c.Not(_isscreenunlocked())) { 
if (true) return "";};
// In fallback mode the accelerometer alone supplies samples.
if (_usegravityfallback) { 
if (true) return "";};
_onanglesample((float) (__c.Max(__c.Abs(_values[(int) (1)]),__c.Abs(_values[(int) (2)]))));
return "";
}
/**
 * One-shot: disables itself, then starts sampling only if the screen is still unlocked.
 */
public String  _delaytimer_tick() throws Exception{
_pendingtimerarmed = __c.False;
_delaytimer.setEnabled(__c.False);
if (__c.Not(_isscreenunlocked())) { 
_anglesamples.Clear();
_setstate(_state_monitoring_mode);
com.VELRIFEN.EyeGuard.appmodule._logmessage(getActivityBA(),"EyeAngleCore：延迟期间息屏，本次检测取消");
if (true) return "";
 };
_anglesamples.Clear();
// Resets the energy so a value from before the delay does not block the coming evaluation.
_accelenergy = (float) (0.0);
_startsensors();
_setstate(_state_checking_angle);
com.VELRIFEN.EyeGuard.appmodule._logmessage(getActivityBA(),"EyeAngleCore：开始角度采样");
return "";
}
/**
 * The service call is queued rather than run inline, switching the background listener on.
 */
public String  _enter_monitoring() throws Exception{
_setstate(_state_monitoring_mode);
com.VELRIFEN.EyeGuard.appmodule._logmessage(getActivityBA(),"进入护眼监控模式");
__c.CallSubDelayed2(ba,(Object)(com.VELRIFEN.EyeGuard.sensorsservice.getObject()),"SetMonitoringMode",(Object)(__c.True));
return "";
}
/**
 * Called only from _onanglesample once the list holds at least _angle_sample_count entries, so the
 * size here is never zero.
 */
public String  _evaluateangle() throws Exception{
float _sum = 0f;
float _avg = 0f;
int _i = 0;
if (__c.Not((_currentstate).equals(_state_checking_angle))) { 
_anglesamples.Clear();
if (true) return "";
 };
// Samples taken while the device is still moving are discarded.
if (_accelenergy>_shake_energy) { 
_anglesamples.Clear();
if (true) return "";
 };
_sum = (float) (0);
{
final int step3 = 1;
final int limit3 = (int) (_anglesamples.getSize()-1);
for (_i = (int) (0) ; (step3 > 0 && _i <= limit3) || (step3 < 0 && _i >= limit3); _i = ((int)(0 + _i + step3))) {
_sum = (float) (_sum+(double)(BA.ObjectToNumber(_anglesamples.Get(_i))));
 }
};
// Example: ten samples summing to 650 give 65 degrees, above 60, so verification begins.
_avg = (float) (_sum/(double)_anglesamples.getSize());
_anglesamples.Clear();
com.VELRIFEN.EyeGuard.appmodule._logmessage(getActivityBA(),"EyeAngleCore：平均角度="+__c.NumberFormat(_avg,(int) (1),(int) (1))+"°，阈值="+BA.NumberToString(_angle_threshold)+"°");
// The test is strict: an average equal to the threshold counts as safe.
if (_avg>_angle_threshold) { 
_lastangle = _avg;
_begin_verify();
 }else {
_stopsensors();
_setstate(_state_monitoring_mode);
com.VELRIFEN.EyeGuard.appmodule._logmessage(getActivityBA(),"EyeAngleCore：角度安全，未触发");
 };
return "";
}
/**
 * Full teardown into idle, the one state that _onuserpresent, _pausedetection, _onscreenunlocked
 * and the watchdog ignore; the background listener is told to stop.
 */
public String  _exit_monitoring() throws Exception{
com.VELRIFEN.EyeGuard.appmodule._logmessage(getActivityBA(),"退出护眼监控模式");
_stopsensors();
com.VELRIFEN.EyeGuard.alertcenter._cancelreminder(getActivityBA(),com.VELRIFEN.EyeGuard.appmodule._alert_src_angle);
_verifyretrytimer.setEnabled(__c.False);
_cancelangleverify();
_delaytimer.setEnabled(__c.False);
_pendingtimerarmed = __c.False;
_alarmverifytimer.setEnabled(__c.False);
_anglesamples.Clear();
_setstate(_state_idle);
__c.CallSubDelayed2(ba,(Object)(com.VELRIFEN.EyeGuard.sensorsservice.getObject()),"SetMonitoringMode",(Object)(__c.False));
return "";
}
/**
 * _loadsettings must come before _inittimers because the delay timer takes its interval from
 * _coolduration.
 */
public String  _initialize(BA _ba) throws Exception{
innerInitialize(_ba);
_anglesamples.Initialize();
_initsensors();
_loadsettings();
_lastchangetick = DateTime.getNow();
_inittimers();
com.VELRIFEN.EyeGuard.appmodule._logmessage(getActivityBA(),"EyeAngleCore 初始化完成，阈值="+BA.NumberToString(_angle_threshold)+"°，延迟="+BA.NumberToString(_coolduration)+"ms");
return "";
}
/**
 * Both sensors are initialized here, but only the accelerometer is used when no orientation sensor
 * exists.
 */
public String  _initsensors() throws Exception{
_accelsensor.Initialize(_accelsensor.TYPE_ACCELEROMETER);
_orientsensor.Initialize(_orientsensor.TYPE_ORIENTATION);
// A successful test registration tells whether the orientation sensor exists.
_orientationavailable = _orientsensor.StartListening(ba,"OrientationTest");
if (_orientationavailable) { 
_orientsensor.StopListening(ba);
_usegravityfallback = __c.False;
com.VELRIFEN.EyeGuard.appmodule._logmessage(getActivityBA(),"EyeAngleCore：方向传感器可用");
 }else {
_usegravityfallback = __c.True;
com.VELRIFEN.EyeGuard.appmodule._logmessage(getActivityBA(),"EyeAngleCore：方向传感器不可用，用加速度计重力分量算倾角");
 };
return "";
}
/**
 * Timers are created once, tracked by _timersinitialized; each call still disarms the delay and
 * alarm timers and enables the watchdog. Event names map to the _delaytimer_tick,
 * _statereset_tick, _verifyretry_tick and _alarmverify_tick subs.
 */
public String  _inittimers() throws Exception{
if (__c.Not(_timersinitialized)) { 
_delaytimer.Initialize(ba,"DelayTimer",_coolduration);
_watchdogtimer.Initialize(ba,"StateReset",(long) (300000));
_verifyretrytimer.Initialize(ba,"VerifyRetry",(long) (_verify_retry_ms));
_alarmverifytimer.Initialize(ba,"AlarmVerify",(long) (_angle_alarm_verify_ms));
_timersinitialized = __c.True;
 };
_delaytimer.setEnabled(__c.False);
_pendingtimerarmed = __c.False;
_alarmverifytimer.setEnabled(__c.False);
_watchdogtimer.setEnabled(__c.True);
return "";
}
/**
 * Unlocked means the screen is interactive and the keyguard is not locked; any failure counts as
 * unlocked, so checks continue.
 */
public boolean  _isscreenunlocked() throws Exception{
JavaObject _ctx = null;
JavaObject _pm = null;
JavaObject _km = null;
boolean _locked = false;
try { _ctx = new JavaObject();
_ctx.InitializeContext(ba);
_pm = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(),_ctx.RunMethod("getSystemService",new Object[]{"power"}));
// The reflective call returns a boxed Boolean, hence equals instead of a primitive test.
if (_pm.RunMethod("isInteractive",(Object[]) __c.Null).equals(false)) { 
if (true) return __c.False;};
_km = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(),_ctx.RunMethod("getSystemService",new Object[]{"keyguard"}));
_locked = BA.ObjectToBoolean(_km.RunMethod("isKeyguardLocked",(Object[]) __c.Null));
if (true) return __c.Not(_locked);
 } 
       catch (Exception e10) {
			ba.setLastException(e10);
if (true) return __c.True;
 };
return false;
}
/**
 * Routes the check to the page when one is found (a null answer means no), else to licsnap, where
 * zero means valid; any exception means no.
 */
public boolean  _licenseok() throws Exception{
Object _res = null;
try { _haspage();
if (_pagereadyflag) { 
_res = __c.CallSubNew(ba,_pagehandle,"AuthGateOK");
if (_res== null) { 
if (true) return __c.False;};
if (true) return BA.ObjectToBoolean(_res);
 }else {
if (true) return com.VELRIFEN.EyeGuard.licsnap._check(getActivityBA())==0;
 };
 } 
       catch (Exception e12) {
			ba.setLastException(e12);
com.VELRIFEN.EyeGuard.appmodule._logmessage(getActivityBA(),"EyeAngleCore LicenseOK异常(按无权处理): "+__c.LastException(getActivityBA()).getMessage());
if (true) return __c.False;
 };
return false;
}
/**
 * Writes true under the need-activate key in the key-value store in the external safe folder; a
 * failure is only logged.
 */
public String  _markactivated() throws Exception{
RuntimePermissions _rp = null;
keyvaluestore _kvs = null;
try { _rp = new RuntimePermissions();
_kvs = new keyvaluestore();
_kvs._initialize(ba,_rp.GetSafeDirDefaultExternal(""),"KVSDir");
_kvs._put(com.VELRIFEN.EyeGuard.appmodule._key_need_activate,__c.True);
_kvs._close();
 } 
       catch (Exception e6) {
			ba.setLastException(e6);
com.VELRIFEN.EyeGuard.appmodule._logmessage(getActivityBA(),"EyeAngleCore 写激活标记失败: "+__c.LastException(getActivityBA()).getMessage());
 };
return "";
}
/**
 * Unpacks the callback arguments in order: the inter-eye distance, the skin ratio and the frame
 * count.
 */
public String  _onangleverifydone(Object[] _args) throws Exception{
_onverifyresult((float) (BA.ObjectToNumber(_args[(int) (0)])),(float) (BA.ObjectToNumber(_args[(int) (1)])),(int) (BA.ObjectToNumber(_args[(int) (2)])));
return "";
}
/**
 * Dispatches on the current state: monitoring starts the delay, and stuck shake, sampling or
 * verify states restart it. A triggered alarm is left untouched.
 */
public String  _onuserpresent() throws Exception{
if ((_currentstate).equals(_state_idle)) { 
if (true) return "";};
if (__c.Not(_isscreenunlocked())) { 
if (true) return "";};
if (__c.Not(_licenseok())) { 
if (true) return "";};
if ((_currentstate).equals(_state_monitoring_mode)) { 
_startshakedelay();
 }else if((_currentstate).equals(_state_shake_detected)) { 
// A shake state with its timer still armed is a delay already under way and is not restarted.
if (__c.Not(_pendingtimerarmed)) { 
com.VELRIFEN.EyeGuard.appmodule._logmessage(getActivityBA(),"EyeAngleCore：检测到滞留的 SHAKE_DETECTED，重建延迟检测");
_startshakedelay();
 };
 }else if((_currentstate).equals(_state_checking_angle)) { 
com.VELRIFEN.EyeGuard.appmodule._logmessage(getActivityBA(),"EyeAngleCore：检测到滞留的 CHECKING_ANGLE，重新开始延迟检测");
_startshakedelay();
 }else if((_currentstate).equals(_state_verifying_face)) { 
com.VELRIFEN.EyeGuard.appmodule._logmessage(getActivityBA(),"EyeAngleCore：检测到滞留的 VERIFYING_FACE，取消复核并重新开始延迟检测");
_verifyretrytimer.setEnabled(__c.False);
_cancelangleverify();
_startshakedelay();
 };
return "";
}
/**
 * The caller sets the triggered state first; the 800 ms vibration is followed by the periodic
 * re-check that can end the alarm.
 */
public String  _triggeralarm(float _avg) throws Exception{
com.VELRIFEN.EyeGuard.appmodule._logmessage(getActivityBA(),"EyeAngleCore：触发！平均角度="+__c.NumberFormat(_avg,(int) (1),(int) (1))+"°");
_vibrate((long) (800));
_alarmverifytimer.setEnabled(__c.True);
return "";
}
/**
 * Handles two kinds of result: the periodic re-check while triggered, and the first verification
 * while in the verifying state. Results arriving in any other state are dropped.
 */
public String  _onverifyresult(float _ipd, float _skin, int _frames) throws Exception{
if ((_currentstate).equals(_state_triggered)) { 
if (_frames==0) { 
com.VELRIFEN.EyeGuard.appmodule._logmessage(getActivityBA(),"EyeAngleCore：报警复核无数据，保持报警，下周期再试");
 }else if(_ipd>0 || _skin<_skin_alarm_ratio) { 
_endanglealert("复核：已改正距离");
 }else {
// When the reminder is not due for this source, the reminder is updated so the angle alert takes
// the reminder again.
if (__c.Not(com.VELRIFEN.EyeGuard.alertcenter._isreminderdue(getActivityBA(),com.VELRIFEN.EyeGuard.appmodule._alert_src_angle))) { 
com.VELRIFEN.EyeGuard.appmodule._logmessage(getActivityBA(),"EyeAngleCore：报警复核：仍过近，补抢报警权");
com.VELRIFEN.EyeGuard.alertcenter._updatereminder(getActivityBA(),com.VELRIFEN.EyeGuard.appmodule._alert_src_angle,__c.False);
 };
 };
if (true) return "";
 };
if ((_currentstate).equals(_state_verifying_face) == false) { 
if (true) return "";};
com.VELRIFEN.EyeGuard.appmodule._logmessage(getActivityBA(),"EyeAngleCore "+"复核结果: ipd="+__c.NumberFormat(_ipd,(int) (1),(int) (1))+" skin="+__c.NumberFormat(_skin,(int) (1),(int) (3))+" frames="+BA.NumberToString(_frames));
// No frames means the camera gave nothing, so the check ends without an alarm.
if (_frames==0) { 
com.VELRIFEN.EyeGuard.appmodule._logmessage(getActivityBA(),"EyeAngleCore：复核摄像头无数据，本次不报警（避免打扰）");
_resumemonitoring("EyeAngleCore：复核：摄像头不可用，暂不确认");
 }else if(_ipd>0) { 
com.VELRIFEN.EyeGuard.appmodule._logmessage(getActivityBA(),"EyeAngleCore：复核检出人脸(ipd="+__c.NumberFormat(_ipd,(int) (1),(int) (1))+"px)，不报警");
_resumemonitoring("复核：检测到人脸，距离安全");
 }else if(_skin>=_skin_alarm_ratio) { 
com.VELRIFEN.EyeGuard.appmodule._logmessage(getActivityBA(),"EyeAngleCore：复核无脸且肤色="+__c.NumberFormat(_skin,(int) (1),(int) (3))+"≥"+__c.NumberFormat(_skin_alarm_ratio,(int) (1),(int) (2))+"，确认过近");
_setstate(_state_triggered);
_triggeralarm(_lastangle);
 }else {
com.VELRIFEN.EyeGuard.appmodule._logmessage(getActivityBA(),"EyeAngleCore：复核无脸且肤色="+__c.NumberFormat(_skin,(int) (1),(int) (3))+"<"+__c.NumberFormat(_skin_alarm_ratio,(int) (1),(int) (2))+"，不报警");
_resumemonitoring("复核：未检测到人脸靠近");
 };
return "";
}
/**
 * Screen-off handling: when monitoring, the sensors simply stop; in any later state the whole
 * check is cancelled back to monitoring.
 */
public String  _pausedetection() throws Exception{
if ((_currentstate).equals(_state_idle)) { 
if (true) return "";};
if ((_currentstate).equals(_state_monitoring_mode)) { 
_stopsensors();
if (true) return "";
 };
com.VELRIFEN.EyeGuard.appmodule._logmessage(getActivityBA(),"EyeAngleCore：息屏，暂停检测");
_delaytimer.setEnabled(__c.False);
_pendingtimerarmed = __c.False;
_anglesamples.Clear();
_verifyretrytimer.setEnabled(__c.False);
_cancelangleverify();
_stopsensors();
com.VELRIFEN.EyeGuard.alertcenter._cancelreminder(getActivityBA(),com.VELRIFEN.EyeGuard.appmodule._alert_src_angle);
_alarmverifytimer.setEnabled(__c.False);
_setstate(_state_monitoring_mode);
return "";
}
/**
 * Routes each tilt sample by state: collected while checking, used to abort verification when it
 * drops below the threshold, and used to end a triggered alarm.
 */
public String  _onanglesample(float _angle) throws Exception{
if ((_currentstate).equals(_state_checking_angle)) { 
_anglesamples.Add((Object)(_angle));
// Reaching the batch size evaluates and clears the list, so each batch is averaged independently.
if (_anglesamples.getSize()>=_angle_sample_count) { 
_evaluateangle();
 };
 }else if((_currentstate).equals(_state_verifying_face)) { 
if (_angle<_angle_threshold) { 
_abortanglecheck("复核期间已拿远，取消复核");
 };
 }else if((_currentstate).equals(_state_triggered)) { 
if (_angle<_angle_threshold) { 
_endanglealert("角度已回正");
 };
 };
return "";
}
/**
 * Reloads config and stored overrides; on any exception the previous threshold and delay stay in
 * force.
 */
public String  _loadsettings() throws Exception{
int _cd = 0;
int _ang = 0;
RuntimePermissions _rp = null;
keyvaluestore _kvs = null;
try { com.VELRIFEN.EyeGuard.monitorconfig.loadConfig(getActivityBA());
_rp = new RuntimePermissions();
_kvs = new keyvaluestore();
_kvs._initialize(ba,_rp.GetSafeDirDefaultExternal(""),"KVSDir");
// Stored values are clamped to [config value, config value + 8] seconds and [config value, config value + 30] degrees.
_cd = com.VELRIFEN.EyeGuard.monitorconfig.cooldown;
if (_kvs._containskey(com.VELRIFEN.EyeGuard.appmodule._cooldown_key)) { 
// Example: a config cooldown of 4 and a stored 20 give min(20, 12) = 12 and max(4, 12) = 12, so 12
// seconds; a stored 1 gives max(4, 1) = 4.
_cd = (int) (__c.Max(_cd,__c.Min((int) (BA.ObjectToNumber(_kvs._get(com.VELRIFEN.EyeGuard.appmodule._cooldown_key))),(int) (_cd+8))));};
// Seconds are converted to milliseconds: 12 becomes 12000.
_coolduration = (long) (_cd*1000);
_ang = com.VELRIFEN.EyeGuard.monitorconfig.angle;
if (_kvs._containskey(com.VELRIFEN.EyeGuard.appmodule._angle_key)) { 
// Example: a config angle of 60 and a stored 100 give min(100, 90) = 90, so the threshold becomes
// 90 degrees.
_ang = (int) (__c.Max(_ang,__c.Min((int) (BA.ObjectToNumber(_kvs._get(com.VELRIFEN.EyeGuard.appmodule._angle_key))),(int) (_ang+30))));};
_angle_threshold = _ang;
_kvs._close();
 } 
       catch (Exception e18) {
			ba.setLastException(e18);
com.VELRIFEN.EyeGuard.appmodule._logmessage(getActivityBA(),"EyeAngleCore 读取配置失败: "+__c.LastException(getActivityBA()).getMessage());
 };
return "";
}
/**
 * Attempt 0 is the first request from _begin_verify; attempt 1 is the single retry from the retry
 * timer.
 */
public String  _requestverify(int _attempt) throws Exception{
int _res = 0;
if ((_currentstate).equals(_state_verifying_face) == false) { 
if (true) return "";};
// -1: service not answering, 0: verification started, 1: camera busy, 2: no camera access.
_res = _startverify();
if (_res==-1) { 
if (_attempt==0) { 
com.VELRIFEN.EyeGuard.appmodule._logmessage(getActivityBA(),"EyeAngleCore：DistanceService 未就绪，拉起服务后1秒重申请复核");
try { __c.StartService(ba,(Object)(com.VELRIFEN.EyeGuard.distanceservice.getObject()));
 } 
       catch (Exception e8) {
			ba.setLastException(e8);
com.VELRIFEN.EyeGuard.appmodule._logmessage(getActivityBA(),"EyeAngleCore 拉起DistanceService失败: "+__c.LastException(getActivityBA()).getMessage());
 };
// Disabling before enabling restarts the one-second countdown from zero.
_verifyretrytimer.setEnabled(__c.False);
_verifyretrytimer.setEnabled(__c.True);
 }else {
com.VELRIFEN.EyeGuard.appmodule._logmessage(getActivityBA(),"EyeAngleCore：DistanceService 拉起后仍无响应，本次不报警，回监控");
_resumemonitoring("EyeAngleCore：复核：摄像头不可用，暂不确认");
 };
if (true) return "";
 };
if (_res==0) { 
com.VELRIFEN.EyeGuard.appmodule._logmessage(getActivityBA(),"EyeAngleCore：复核已启动(attempt="+BA.NumberToString(_attempt)+")，等待结果");
if (true) return "";
 };
// Busy or no-access codes get exactly one retry; on attempt 1 they fall through to giving up.
if (_res==1 && _attempt==0) { 
com.VELRIFEN.EyeGuard.appmodule._logmessage(getActivityBA(),"EyeAngleCore：复核摄像头忙(res=1)，1秒后重申请");
_verifyretrytimer.setEnabled(__c.False);
_verifyretrytimer.setEnabled(__c.True);
if (true) return "";
 };
if (_res==2 && _attempt==0) { 
com.VELRIFEN.EyeGuard.appmodule._logmessage(getActivityBA(),"EyeAngleCore：复核暂无camera资格(res=2)，1秒后重申请");
_verifyretrytimer.setEnabled(__c.False);
_verifyretrytimer.setEnabled(__c.True);
if (true) return "";
 };
// Lacking camera access on the retry records the need for activation and asks the service to show
// its activation UI.
if (_res==2) { 
_markactivated();
__c.CallSubNew(ba,(Object)(com.VELRIFEN.EyeGuard.distanceservice.getObject()),"RequestActivateUI");
com.VELRIFEN.EyeGuard.appmodule._logmessage(getActivityBA(),"EyeAngleCore：复核无camera资格(res=2)，已请求激活引导，本轮不报警，回监控");
 }else {
com.VELRIFEN.EyeGuard.appmodule._logmessage(getActivityBA(),"EyeAngleCore：复核摄像头忙(res=1)，本轮不报警，回监控");
 };
_resumemonitoring("EyeAngleCore：复核：摄像头不可用，暂不确认");
return "";
}
/**
 * Page route: a null answer counts as code 2, no access. Service route: a null answer counts as
 * -1, not answering, and this object is passed so the service can call back onangleverifydone.
 */
public int  _startverify() throws Exception{
Object _res = null;
_haspage();
if (_pagereadyflag) { 
_res = __c.CallSubNew(ba,_pagehandle,"RequestAngleVerify");
if (_res== null) { 
if (true) return (int) (2);};
if (true) return (int) (BA.ObjectToNumber(_res));
 }else {
_res = __c.CallSubNew2(ba,(Object)(com.VELRIFEN.EyeGuard.distanceservice.getObject()),"StartAngleVerifyEx",(Object)(this));
if (_res== null) { 
if (true) return (int) (-1);};
if (true) return (int) (BA.ObjectToNumber(_res));
 };
return 0;
}
/**
 * Once a handle is set the answer is cached; otherwise the page registered as MainPage is looked
 * up and stored. A missing page manager or an exception yields false.
 */
public boolean  _haspage() throws Exception{
Object _h = null;
if (_pagereadyflag) { 
if (true) return __c.True;};
try { if (com.VELRIFEN.EyeGuard.b4xpages.GetPages(getActivityBA())== null) { 
if (true) return __c.False;};
_h = com.VELRIFEN.EyeGuard.b4xpages.GetPages(getActivityBA()).FindPage("MainPage");
if (_h== null) { 
if (true) return __c.False;};
_setpagehandle(_h);
if (true) return __c.True;
 } 
       catch (Exception e7) {
			ba.setLastException(e7);
__c.LogImpl("621757964","",0);
 };
if (true) return __c.False;
return false;
}
/**
 * Any active state collapses to monitoring on unlock, dropping a check that was under way without
 * cancelling its timers.
 */
public String  _onscreenunlocked() throws Exception{
if ((_currentstate).equals(_state_idle)) { 
if (true) return "";};
if ((_currentstate).equals(_state_monitoring_mode) == false) { 
_setstate(_state_monitoring_mode);
 };
com.VELRIFEN.EyeGuard.appmodule._logmessage(getActivityBA(),"EyeAngleCore：亮屏解锁，监控待命");
return "";
}
/**
 * The next _startshakedelay reloads settings, which replaces this value.
 */
public String  _setanglethreshold(int _value) throws Exception{
_angle_threshold = _value;
return "";
}
/**
 * Value in milliseconds; it creates the timers only if they do not exist yet.
 */
public String  _setdelay(int _ms) throws Exception{
_coolduration = _ms;
if (__c.Not(_timersinitialized)) { 
_inittimers();};
return "";
}
/**
 * Turning on from idle enters monitoring; turning on from another state only re-sends the listener
 * switch. Turning off from a non-idle state tears everything down.
 */
public String  _setmonitoring(boolean _on) throws Exception{
if (_on) { 
if ((_currentstate).equals(_state_idle)) { 
_enter_monitoring();
 }else {
com.VELRIFEN.EyeGuard.appmodule._logmessage(getActivityBA(),"EyeAngleCore：核心已在监控状态，补同步后台震动监听");
__c.CallSubDelayed2(ba,(Object)(com.VELRIFEN.EyeGuard.sensorsservice.getObject()),"SetMonitoringMode",(Object)(__c.True));
 };
 }else {
if ((_currentstate).equals(_state_idle) == false) { 
_exit_monitoring();};
 };
return "";
}
/**
 * Setting the same state is a no-op, so repeats do not refresh _lastchangetick.
 */
public String  _setstate(String _ns) throws Exception{
if ((_currentstate).equals(_ns)) { 
if (true) return "";};
com.VELRIFEN.EyeGuard.appmodule._logmessage(getActivityBA(),"EyeAngleCore 状态: "+_currentstate+" → "+_ns);
_currentstate = _ns;
_lastchangetick = DateTime.getNow();
return "";
}
/**
 * A null handle clears readiness, sending later calls back to the service route; only a change of
 * readiness is logged.
 */
public String  _setpagehandle(Object _h) throws Exception{
_pagehandle = _h;
boolean _newready = (_h!= null);
if (_newready!=_pagereadyflag) { 
_pagereadyflag = _newready;
com.VELRIFEN.EyeGuard.appmodule._logmessage(getActivityBA(),"EyeAngleCore：复核路由器已注入 ready="+BA.ObjectToString(_pagereadyflag));
 };
return "";
}
/**
 * The orientation listener is added only when the sensor passed the test in _initsensors.
 */
public String  _startsensors() throws Exception{
if (_sensorregistered) { 
if (true) return "";};
_sensorregistered = __c.True;
_accelsensor.StartListening(ba,"CoreAccel");
if (_orientationavailable) { 
_orientsensor.StartListening(ba,"CoreOrientation");
 };
return "";
}
/**
 * Reloads settings first so the delay timer is rebuilt with the current _coolduration, for example
 * 4000 ms, before it is armed.
 */
public String  _startshakedelay() throws Exception{
_loadsettings();
_stopsensors();
com.VELRIFEN.EyeGuard.appmodule._logmessage(getActivityBA(),"EyeAngleCore：收到震动通知，"+BA.NumberToString(_coolduration/1000.0)+"秒后开始角度检测");
_setstate(_state_shake_detected);
_delaytimer.setEnabled(__c.False);
_delaytimer.Initialize(ba,"DelayTimer",_coolduration);
_delaytimer.setEnabled(__c.True);
_pendingtimerarmed = __c.True;
return "";
}
/**
 * The state must change before _requestverify, which ignores calls outside the verifying state.
 */
public String  _begin_verify() throws Exception{
_setstate(_state_verifying_face);
com.VELRIFEN.EyeGuard.appmodule._logmessage(getActivityBA(),"EyeAngleCore：角度超阈值，申请摄像头复核");
_requestverify((int) (0));
return "";
}
/**
 * Watchdog tick: resets states that have been stuck for five minutes. A shake state whose timer is
 * still armed is left alone.
 */
public String  _statereset_tick() throws Exception{
if ((_currentstate).equals(_state_idle)) { 
if (true) return "";};
// Only states unchanged for five minutes are reset.
if (DateTime.getNow()-_lastchangetick<300000) { 
if (true) return "";};
if ((_currentstate).equals(_state_shake_detected) && __c.Not(_pendingtimerarmed)) { 
com.VELRIFEN.EyeGuard.appmodule._logmessage(getActivityBA(),"EyeAngleCore：检测到滞留的震动已检测，自动复位回监控");
_setstate(_state_monitoring_mode);
if (true) return "";
 };
if ((_currentstate).equals(_state_monitoring_mode) == false) { 
com.VELRIFEN.EyeGuard.appmodule._logmessage(getActivityBA(),"EyeAngleCore：状态超时，自动复位");
_delaytimer.setEnabled(__c.False);
_pendingtimerarmed = __c.False;
_anglesamples.Clear();
_verifyretrytimer.setEnabled(__c.False);
_cancelangleverify();
_stopsensors();
com.VELRIFEN.EyeGuard.alertcenter._cancelreminder(getActivityBA(),com.VELRIFEN.EyeGuard.appmodule._alert_src_angle);
_setstate(_state_monitoring_mode);
 };
return "";
}
/**
 * Stops the alarm timer, any pending verification, the reminder and the sensors, then returns to
 * monitoring.
 */
public String  _endanglealert(String _why) throws Exception{
_alarmverifytimer.setEnabled(__c.False);
_verifyretrytimer.setEnabled(__c.False);
_cancelangleverify();
com.VELRIFEN.EyeGuard.alertcenter._cancelreminder(getActivityBA(),com.VELRIFEN.EyeGuard.appmodule._alert_src_angle);
_stopsensors();
_setstate(_state_monitoring_mode);
com.VELRIFEN.EyeGuard.appmodule._logmessage(getActivityBA(),"EyeAngleCore：角度报警结束："+_why);
return "";
}
public String  _stopsensors() throws Exception{
if (__c.Not(_sensorregistered)) { 
if (true) return "";};
_sensorregistered = __c.False;
_accelsensor.StopListening(ba);
if (_orientationavailable) { 
_orientsensor.StopListening(ba);};
return "";
}
/**
 * One-shot retry: disables itself and makes the second and final request.
 */
public String  _verifyretry_tick() throws Exception{
_verifyretrytimer.setEnabled(__c.False);
_requestverify((int) (1));
return "";
}
/**
 * Returns without updating the reminder when blocked. Devices below API 26 use the legacy
 * vibrator.
 */
public String  _vibrate(long _ms) throws Exception{
int _sdk = 0;
anywheresoftware.b4a.phone.Phone.PhoneVibrate _v = null;
JavaObject _ctx = null;
JavaObject _vt = null;
JavaObject _effectclass = null;
Object _effect = null;
int _usage = 0;
JavaObject _va = null;
boolean _fallback = false;
JavaObject _builder = null;
// Stays silent when an alert from another source is active.
if (com.VELRIFEN.EyeGuard.alertcenter._isalertactive(getActivityBA()) && com.VELRIFEN.EyeGuard.alertcenter._getactivesource(getActivityBA())!=com.VELRIFEN.EyeGuard.appmodule._alert_src_angle) { 
com.VELRIFEN.EyeGuard.appmodule._logmessage(getActivityBA(),"EyeAngleCore：距离/其他提醒正在报警，角度本次静默");
if (true) return "";
 };
if (__c.Not(_isscreenunlocked())) { 
com.VELRIFEN.EyeGuard.appmodule._logmessage(getActivityBA(),"EyeAngleCore：息屏/锁屏，拦截振动指令");
if (true) return "";
 };
if (__c.Not(_licenseok())) { 
com.VELRIFEN.EyeGuard.appmodule._logmessage(getActivityBA(),"EyeAngleCore: 许可无效，静默拦截提醒");
if (true) return "";
 };
// Below API 26 the vibrate-with-duration wrapper is used, since VibrationEffect needs 26.
try { _sdk = Phone.getSdkVersion();
if (_sdk<26) { 
_v = new anywheresoftware.b4a.phone.Phone.PhoneVibrate();
_v.Vibrate(ba,_ms);
 }else {
_ctx = new JavaObject();
_ctx.InitializeContext(ba);
_vt = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(),_ctx.RunMethod("getSystemService",new Object[]{"vibrator"}));
if (BA.ObjectToBoolean(_vt.RunMethod("hasVibrator",(Object[]) __c.Null))==__c.False) { 
com.VELRIFEN.EyeGuard.appmodule._logmessage(getActivityBA(),"EyeAngleCore：本设备无振动器，跳过震动仅响铃与弹窗提醒");
 }else {
_effectclass = new JavaObject();
_effectclass.InitializeStatic("android.os.VibrationEffect");
// One-shot effect of the given length at maximum amplitude.
_effect = _effectclass.RunMethod("createOneShot",new Object[]{(Object)(_ms),(Object)(android.os.VibrationEffect.MAX_AMPLITUDE)});
if (_sdk>=30) { 
_va = new JavaObject();
_fallback = __c.False;
// On API 30+ the vibration is tagged as an alarm; plain vibration is the fallback.
try { _va.InitializeStatic("android.os.VibrationAttributes");
_usage = (int)(BA.ObjectToNumber(_va.GetField("USAGE_ALARM")));
_builder = new JavaObject();
_builder.InitializeNewInstance("android.os.VibrationAttributes$Builder",(Object[]) __c.Null);
_builder.RunMethod("setUsage",new Object[]{(Object)(_usage)});
_vt.RunMethod("vibrate",new Object[]{_effect,_builder.RunMethod("build",(Object[]) __c.Null)});
 } 
       catch (Exception e33) {
			ba.setLastException(e33);
_fallback = __c.True;
com.VELRIFEN.EyeGuard.appmodule._logmessage(getActivityBA(),"VibrationAttributes 不可用，回退普通震动: "+__c.LastException(getActivityBA()).getMessage());
 };
if (_fallback) { 
_vt.RunMethod("vibrate",new Object[]{_effect});};
 }else {
_vt.RunMethod("vibrate",new Object[]{_effect});
 };
com.VELRIFEN.EyeGuard.appmodule._logmessage(getActivityBA(),"EyeAngleCore：震动指令已发送，时长="+BA.NumberToString(_ms)+"ms");
 };
 };
// Reached even without a vibrator, so the reminder is still raised; an exception anywhere above
// skips it.
com.VELRIFEN.EyeGuard.alertcenter._updatereminder(getActivityBA(),com.VELRIFEN.EyeGuard.appmodule._alert_src_angle,__c.False);
 } 
       catch (Exception e44) {
			ba.setLastException(e44);
com.VELRIFEN.EyeGuard.appmodule._logmessage(getActivityBA(),"EyeAngleCore 震动失败: "+__c.LastException(getActivityBA()).getMessage());
 };
return "";
}
/**
 * The sender is stored before dispatch; any other method name returns SubNotFound.
 */
@Override
public Object callSub(String _method, Object _sender, Object[] _args) throws Exception{
BA.senderHolder.set(_sender);
if (BA.fastSubCompare(_method, "ONANGLEVERIFYDONE")) { 
// The first argument is itself the array of verification values.
return _onangleverifydone((Object[]) _args[0]);
 };
return BA.SubDelegator.SubNotFound;
}
}
