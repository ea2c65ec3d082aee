/*
 * Background service that owns the process's single eyeanglecore and a 10-minute heartbeat timer.
 * While monitoring is on, it turns accelerometer shakes and screen-off or unlock broadcasts into
 * calls on the core. The core switches monitoring through _setmonitoringmode, which starts the
 * sensor, registers the screen receiver and shows a foreground notice; _stopshakelistening undoes
 * all three. On create, the stored angle-mode switch is read back into the core. Heartbeat
 * requests go out as httpjob posts, and each finished job comes back through _jobdone to
 * serviceheartbeat. All state is static, so it outlives any one service instance.
 */
package com.VELRIFEN.EyeGuard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ServiceHelper;

/**
 * Hosts the angle engine (core) and the background heartbeat. While the core is in monitoring
 * mode it listens for shakes and screen changes and reports them to the core.
 */
public class sensorsservice extends android.app.Service {

    private ServiceHelper _service;
    /**
     * Shared by all the static subs. It is created by the first service instance in the process
     * and kept after destroy.
     */
    public static BA processBA;
    /**
     * Non-null exactly while the receiver is registered, so extra register or unregister calls
     * return early.
     */
    private static BroadcastReceiver screenReceiver;

    public static Class<?> getObject() {
        return sensorsservice.class;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // _showforegroundnotice and _stopshakelistening reach _service through mostCurrent. A null
        // value means no live instance.
        mostCurrent = this;
        // processBA and process globals are created once per process; later service instances
        // reuse them.
        if (processBA == null) {
            processBA = new BA(this, null, null, "com.VELRIFEN.EyeGuard", "com.VELRIFEN.EyeGuard.sensorsservice");
            try {
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            processBA.loadHtSubs(this.getClass());
            ServiceHelper.init();
        }
        _service = new ServiceHelper(this);
        processBA.service = this;
        processBA.setActivityPaused(false);
        BA.LogInfo("*** Service (sensorsservice) Create ***");
        processBA.raiseEvent(null, "service_create");
    }
    @Override
    public void onStart(android.content.Intent intent, int startId) {
        onStartCommand(intent, 0, 0);
    }
    @Override
    public int onStartCommand(android.content.Intent intent, int flags, int startId) {
        BA.LogInfo("** Service (sensorsservice) Start **");
        processBA.raiseEvent(null, "service_start", ServiceHelper.StarterHelper.handleStartIntent(intent, _service, processBA));
        // Not sticky: if the system kills the service, it is not restarted on its own.
        return android.app.Service.START_NOT_STICKY;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        BA.LogInfo("** Service (sensorsservice) Destroy **");
        processBA.raiseEvent(null, "service_destroy");
        // Cleared only after service_destroy has run, so _service_destroy can still stop the
        // foreground through mostCurrent.
        processBA.service = null;
        mostCurrent = null;
        processBA.setActivityPaused(true);
    }
    @Override
    public android.os.IBinder onBind(android.content.Intent intent) {
        return null;
    }

    /** Screen off pauses the core's detection; an unlock puts it back on standby. */
    public static void registerScreenReceiver() {
        if (screenReceiver != null) {
            return;
        }
        screenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only these two actions are registered, so any action other than screen-off is
                // treated as the unlock.
                processBA.raiseEvent(null, Intent.ACTION_SCREEN_OFF.equals(intent.getAction()) ? "screen_off" : "user_present");
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // From API 33, registerReceiver takes an export flag; older versions use the two-argument
        // form.
        if (Build.VERSION.SDK_INT >= 33) {
            BA.applicationContext.registerReceiver(screenReceiver, filter, Context.RECEIVER_EXPORTED);
            return;
        }
        BA.applicationContext.registerReceiver(screenReceiver, filter);
    }

    public static void unregisterScreenReceiver() {
        if (screenReceiver == null) {
            return;
        }
        // An unregister failure, for example when the receiver is already gone, is ignored. The
        // field is cleared either way, so a later register starts afresh.
        try {
            BA.applicationContext.unregisterReceiver(screenReceiver);
        } catch (Exception e) {
        }
        screenReceiver = null;
    }

public anywheresoftware.b4a.keywords.Common __c = null;
public static com.VELRIFEN.EyeGuard.eyeanglecore core = null;
public static boolean serviceCreated = false;
public static int _cooldownms = 0;
public static boolean _monitoringmode = false;
public static anywheresoftware.b4a.phone.Phone.PhoneSensors _shakesensor = null;
/**
 * Previous accelerometer reading. Null means the next reading only seeds the baseline.
 */
public static float[] _prevaccel = null;
/**
 * Time of the last forwarded shake. Starting at 0 lets the first shake pass the cooldown check.
 */
public static long _lastshaketick = 0L;
public static anywheresoftware.b4a.objects.Timer _heartbeattimer = null;
public static int _notification_id = 0;
 static sensorsservice mostCurrent;
public b4a.example.dateutils _dateutils = null;
public com.VELRIFEN.EyeGuard.main _main = null;
public com.VELRIFEN.EyeGuard.appmodule _appmodule = null;
public com.VELRIFEN.EyeGuard.alertcenter _alertcenter = null;
public com.VELRIFEN.EyeGuard.bootreceiver _bootreceiver = null;
public com.VELRIFEN.EyeGuard.clockguard _clockguard = null;
public com.VELRIFEN.EyeGuard.distanceservice _distanceservice = null;
public com.VELRIFEN.EyeGuard.licsnap _licsnap = null;
public com.VELRIFEN.EyeGuard.monitorconfig _monitorconfig = null;
public com.VELRIFEN.EyeGuard.serviceheartbeat _serviceheartbeat = null;
public com.VELRIFEN.EyeGuard.sharehelper _sharehelper = null;
public com.VELRIFEN.EyeGuard.starter _starter = null;
public com.VELRIFEN.EyeGuard.b4xpages _b4xpages = null;
public com.VELRIFEN.EyeGuard.b4xcollections _b4xcollections = null;
public com.VELRIFEN.EyeGuard.httputils2service _httputils2service = null;
public com.VELRIFEN.EyeGuard.xuiviewsutils _xuiviewsutils = null;

public static String  _process_globals() throws Exception{
core = null;
serviceCreated = anywheresoftware.b4a.keywords.Common.False;
// The angle cooldown in ms as the page last set it; 0 until then, when the core's own delay applies.
_cooldownms = (int) (0);
_monitoringmode = anywheresoftware.b4a.keywords.Common.False;
// One sensor object for the process; it is initialized again on each monitoring start.
_shakesensor = new anywheresoftware.b4a.phone.Phone.PhoneSensors();
_prevaccel = null;
_lastshaketick = (long) (0);
_heartbeattimer = new anywheresoftware.b4a.objects.Timer();
// The distance service's notices use 12 and 21.
_notification_id = (int) (13);
return "";
}
public static String  _service_create() throws Exception{
com.VELRIFEN.EyeGuard.keyvaluestore _kvs = null;
appmodule._logmessage(processBA,">>> SensorsService_Create");
// One core per process: a re-created service keeps the running core.
if (core == null) { 
core = new com.VELRIFEN.EyeGuard.eyeanglecore();
core._initialize(processBA);
 };
serviceCreated = anywheresoftware.b4a.keywords.Common.True;
// serviceheartbeat throttles itself (4 h window, 10 min retry), so a 10 min tick is enough.
_heartbeattimer.Initialize(processBA,"HeartbeatTimer",(long) (10*60*1000));
_heartbeattimer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
// One tick at once, so the first heartbeat check does not wait ten minutes.
serviceheartbeat._onheartbeattick(processBA);
// Started without the page (after boot), the angle mode is restored from the stored switch.
try { 
_kvs = new com.VELRIFEN.EyeGuard.keyvaluestore();
// Opens the key-value store in the default external safe dir under KVSDir. An unset mode defaults
// to false.
_kvs._initialize(processBA,new anywheresoftware.b4a.objects.RuntimePermissions().GetSafeDirDefaultExternal(""),"KVSDir");
core._setmonitoring(BA.ObjectToBoolean(_kvs._get((Object)(appmodule._key_angle_mode),(Object)(anywheresoftware.b4a.keywords.Common.False))));
_kvs._close();
 } 
       catch (Exception e10) {
			// A read failure is only logged; the service keeps running, the core keeps its current
			// mode and the heartbeat timer stays on.
			processBA.setLastException(e10);
appmodule._logmessage(processBA,"SensorsService 读取角度模式失败: "+anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage());
 };
return "";
}
public static String  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
return "";
}
public static String  _service_destroy() throws Exception{
_heartbeattimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
// Stops the sensor, unregisters the screen receiver and leaves the foreground.
_stopshakelistening();
serviceCreated = anywheresoftware.b4a.keywords.Common.False;
return "";
}
public static String  _heartbeattimer_tick() throws Exception{
serviceheartbeat._onheartbeattick(processBA);
return "";
}
/**
 * Asked by the core when it enters or leaves monitoring mode: background shake listening, the
 * screen receiver and the foreground notice that keeps the service running while listening.
 */
public static String  _setmonitoringmode(boolean _on) throws Exception{
appmodule._logmessage(processBA,"SensorsService 后台震动监听: "+BA.ObjectToString(_on));
if (_on) { 
// Keeps a repeated "on" from starting a second listener. The notice below is posted again on every
// "on" call.
if (_monitoringmode==anywheresoftware.b4a.keywords.Common.False) { 
_monitoringmode = anywheresoftware.b4a.keywords.Common.True;
// Cleared so the first reading after a restart only seeds the baseline instead of being compared
// with an old one.
_prevaccel = null;
_shakesensor.Initialize(_shakesensor.TYPE_ACCELEROMETER);
_shakesensor.StartListening(processBA,"Shake");
registerScreenReceiver();
 };
_showforegroundnotice();
 }else {
_stopshakelistening();
 };
return "";
}
public static String  _stopshakelistening() throws Exception{
// StopListening runs only when a listener was started; the rest always runs, so the call can be
// repeated.
if (_monitoringmode) { 
_shakesensor.StopListening(processBA);
 };
_monitoringmode = anywheresoftware.b4a.keywords.Common.False;
unregisterScreenReceiver();
if (mostCurrent!=null) { 
// With no live instance, there is no foreground to leave.
mostCurrent._service.StopForeground(_notification_id);
 };
return "";
}
public static String  _showforegroundnotice() throws Exception{
anywheresoftware.b4a.objects.NotificationWrapper _noti = null;
if (mostCurrent==null) { 
// With no live service instance, the notice is skipped quietly; the next "on" call tries again.
return "";};
try { 
_noti = new anywheresoftware.b4a.objects.NotificationWrapper();
_noti.Initialize2(_noti.IMPORTANCE_LOW);
_noti.setIcon("icon");
_noti.setAutoCancel(anywheresoftware.b4a.keywords.Common.False);
// A tap on the notice opens main.
_noti.SetInfoNew(processBA,BA.ObjectToCharSequence("Eye护眼助手"),BA.ObjectToCharSequence("角度检测运行中"),(Object)(main.getObject()));
// The fixed id means a repeated call replaces the notice rather than adding a second one.
mostCurrent._service.StartForeground(_notification_id,(android.app.Notification)(_noti.getObject()));
 } 
       catch (Exception e9) {
			processBA.setLastException(e9);
// A failed notice is only logged; shake listening stays on without the foreground.
appmodule._logmessage(processBA,"SensorsService 前台通知失败: "+anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage());
 };
return "";
}
/**
 * A shake is a change between two readings larger than the core's shake energy. It is passed on
 * at most once per cooldown, so a phone that keeps moving does not restart the core's delay on
 * every reading.
 */
public static String  _shake_sensorchanged(float[] _values) throws Exception{
float _dx = 0f;
float _dy = 0f;
float _dz = 0f;
long _cd = 0L;
if (_prevaccel== null) { 
_prevaccel = new float[]{_values[(int) (0)],_values[(int) (1)],_values[(int) (2)]};
return "";
 };
// Example: previous (0, 9.8, 0) and new (3, 9.8, 4) give dx = 3, dy = 0, dz = 4, a change of 5.
// That counts as a shake only if core._shake_energy is below 5.
_dx = (float) (_values[(int) (0)]-_prevaccel[(int) (0)]);
_dy = (float) (_values[(int) (1)]-_prevaccel[(int) (1)]);
_dz = (float) (_values[(int) (2)]-_prevaccel[(int) (2)]);
// The baseline moves to every reading, including ones dropped below, so each comparison is between
// consecutive readings.
_prevaccel[(int) (0)] = _values[(int) (0)];
_prevaccel[(int) (1)] = _values[(int) (1)];
_prevaccel[(int) (2)] = _values[(int) (2)];
if (anywheresoftware.b4a.keywords.Common.Sqrt(_dx*_dx+_dy*_dy+_dz*_dz)<=core._shake_energy) { 
return "";};
// A positive page cooldown wins; otherwise the core's _coolduration applies. For example, with
// _cooldownms 0 and _coolduration 3000, a second shake 2000 ms after the last forwarded one is
// dropped.
_cd = (_cooldownms>0) ? (long) (_cooldownms) : core._coolduration;
if (anywheresoftware.b4a.keywords.Common.DateTime.getNow()-_lastshaketick<_cd) { 
return "";};
// Only forwarded shakes set the timestamp, so dropped shakes never extend the wait.
_lastshaketick = anywheresoftware.b4a.keywords.Common.DateTime.getNow();
core._onuserpresent();
return "";
}
public static String  _screen_off() throws Exception{
core._pausedetection();
return "";
}
public static String  _user_present() throws Exception{
core._onscreenunlocked();
return "";
}
/**
 * Posts the heartbeat body (JSON) to the url; the finished job goes to
 * serviceheartbeat._onheartbeatresponse, which also releases it.
 */
public static String  _sendheartbeatrequest(anywheresoftware.b4a.objects.collections.Map _req) throws Exception{
com.VELRIFEN.EyeGuard.httpjob _job = null;
_job = new com.VELRIFEN.EyeGuard.httpjob();
// The job is named Heartbeat and targets this service, so its completion arrives at _jobdone
// below.
_job._initialize(processBA,"Heartbeat",(Object)(sensorsservice.getObject()));
_job._poststring(BA.ObjectToString(_req.Get((Object)("url"))),BA.ObjectToString(_req.Get((Object)("body"))));
_job._getrequest().SetContentType("application/json");
return "";
}
public static String  _jobdone(com.VELRIFEN.EyeGuard.httpjob _job) throws Exception{
// Every job created here is a heartbeat job, so each finished job goes to the heartbeat handler.
serviceheartbeat._onheartbeatresponse(processBA,_job);
return "";
}
}
