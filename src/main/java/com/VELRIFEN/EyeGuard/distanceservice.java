/*
 * Runs a camera-based eye monitor as a background Android service. A sample timer asks the
 * detector for a measurement, and the detector's callbacks raise, keep or cancel a distance
 * reminder through the alert center. One decision routine, _evaluatestate, reads the distance and
 * angle mode flags from the key-value store and combines them with static flags for app-foreground
 * pause, screen off, activation wait and the license check, then starts or stops monitoring.
 * Screen broadcasts come in through a receiver registered at runtime and are raised as screen_off,
 * screen_on and user_present events. Repeated camera failures latch _needActivate, which halts
 * sampling and shows an overlay or a notification asking the user to open the app.
 */
package com.VELRIFEN.EyeGuard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ServiceHelper;

/**
 * The framework service object: its instance methods are reached from the static event subs
 * through mostCurrent and through the JavaObject proxy initialized with this service's context.
 */
public class distanceservice extends android.app.Service {

    /**
     * Per-instance helper; StartForeground and StopForeground go through mostCurrent._service, so
     * they need a live instance.
     */
    private ServiceHelper _service;
    /**
     * Shared by every instance in the process and created only once, in the first onCreate; every
     * event raised here goes through it.
     */
    public static BA processBA;
    /**
     * A non-null value means the activation overlay is currently attached to mWm;
     * showActivateOverlay checks it to avoid adding a second view.
     */
    private View mOverlay;
    private WindowManager mWm;
    /**
     * A non-null value means the receiver is registered; registerScreenReceiver and
     * unregisterScreenReceiver both test it, so neither call acts twice.
     */
    private BroadcastReceiver screenReceiver;

    public static Class<?> getObject() {
        return distanceservice.class;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mostCurrent = this;
        // Process-wide setup runs only when processBA is still null; a later re-creation in the
        // same process reuses the existing processBA and sub table.
        if (processBA == null) {
            processBA = new BA(this, null, null, "com.VELRIFEN.EyeGuard", "com.VELRIFEN.EyeGuard.distanceservice");
            if (BA.isShellModeRuntimeCheck(processBA)) {
                processBA.raiseEvent2(null, true, "SHELL", false);
            }
            try {
                // Any reflection failure is rethrown unchecked, so onCreate aborts instead of
                // continuing with half-initialized globals.
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // Builds the htSubs table that handleStart queries for service_start, so it has to run
            // before any start is handled.
            processBA.loadHtSubs(this.getClass());
            ServiceHelper.init();
        }
        // Recreated on every onCreate, unlike processBA, so it always wraps the current instance.
        _service = new ServiceHelper(this);
        // Lets the runtime reach the live service; onDestroy clears it again after service_destroy
        // has run.
        processBA.service = this;
        
        if (BA.isShellModeRuntimeCheck(processBA)) {
            processBA.raiseEvent2(null, true, "CREATE", true, "com.VELRIFEN.EyeGuard.distanceservice", processBA, _service, anywheresoftware.b4a.keywords.Common.Density);
		}
        // When the starter helper is not ready, service_create is not raised here; the runnable
        // that onStartCommand queues through addWaitForLayout raises it before handling the start.
        if (ServiceHelper.StarterHelper.startFromServiceCreate(processBA, false) == false) {
				
		}
		else {
            processBA.setActivityPaused(false);
            BA.LogInfo("*** Service (distanceservice) Create ***");
            processBA.raiseEvent(null, "service_create");
        }
        processBA.runHook("oncreate", this, null);
        BA.LogInfo("*** Service (distanceservice) Create completed ***");
    }
		@Override
	public void onStart(android.content.Intent intent, int startId) {
		// The legacy start callback forwards with zero flags and startId, so both entry points
		// share one path.
		onStartCommand(intent, 0, 0);
    }
    @Override
    public int onStartCommand(final android.content.Intent intent, int flags, int startId) {
    	BA.LogInfo("*** Service (distanceservice) Started ***");
    	// If the helper accepts the start, handleStart runs through this runnable; otherwise the
    	// runnable below raises service_create first and then the start, so create always comes
    	// before start on that path.
    	if (ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            public void run() {
                handleStart(intent);
            }
        }))
			;
		else {
			ServiceHelper.StarterHelper.addWaitForLayout (new Runnable() {
				public void run() {
                    processBA.setActivityPaused(false);
                    BA.LogInfo("** Service (distanceservice) Create **");
                    processBA.raiseEvent(null, "service_create");
					handleStart(intent);
                    // Removes the wait registration after the deferred create and start have both
                    // run.
                    ServiceHelper.StarterHelper.removeWaitForLayout();
				}
			});
		}
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
        BA.LogInfo("*** Service (distanceservice) Started completed ***");
		// With START_NOT_STICKY, Android does not recreate the service with a null intent after
		// killing it; only a new start intent brings it back.
		return android.app.Service.START_NOT_STICKY;
    }
    @Override
    public void onTaskRemoved(android.content.Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        
    }
    private void handleStart(android.content.Intent intent) {
    	BA.LogInfo("** Service (distanceservice) Start **");
    	
        // Does nothing when no service_start sub is registered; the parameter count decides
        // whether the intent is wrapped and passed or the sub is called bare.
        java.lang.reflect.Method startEvent = processBA.htSubs.get("service_start");
        if (startEvent != null) {
            if (startEvent.getParameterTypes().length > 0) {
                // handleStartIntent turns the raw intent into the IntentWrapper that
                // _service_start receives.
                anywheresoftware.b4a.objects.IntentWrapper iw = ServiceHelper.StarterHelper.handleStartIntent(intent, _service, processBA);
                Object[] o = new Object[] {iw};
                processBA.raiseEvent(null, "service_start", (Object[])o);
            }
            else {
                processBA.raiseEvent(null, "service_start");
            }
        }
    }
	
	@Override
	public void onTimeout(int startId) {
    	BA.LogInfo("** Service (distanceservice) Timeout **");
        // The timeout handler receives its start id inside a Map under the key StartId, not as a
        // plain argument.
        anywheresoftware.b4a.objects.collections.Map m = new anywheresoftware.b4a.objects.collections.Map();
        m.Initialize();
        m.Put("StartId", startId);
        processBA.raiseEvent(null, "service_timeout", m);
	}
    @Override
    public void onDestroy() {
        // Order matters: service_destroy is raised while processBA.service and mostCurrent still
        // point here, so _service_destroy can still unregister the receiver and stop foreground
        // through this instance; both references are cleared only afterwards.
        super.onDestroy();
        BA.LogInfo("** Service (distanceservice) Destroy **");
    	processBA.raiseEvent(null, "service_destroy");
        processBA.service = null;
		mostCurrent = null;
		processBA.setActivityPaused(true);
        processBA.runHook("ondestroy", this, null);
    }

@Override
	public android.os.IBinder onBind(android.content.Intent intent) {
		return null;
	}public anywheresoftware.b4a.keywords.Common __c = null;
/**
 * Persistent settings store, opened in _service_create; every mode flag is re-read from it on each
 * decision.
 */
public static com.VELRIFEN.EyeGuard.keyvaluestore _kvstore = null;
/**
 * Camera measurement engine; its events arrive at the det_ subs below because it is initialized
 * with the det prefix.
 */
public static com.VELRIFEN.EyeGuard.eyedetector _detector = null;
/**
 * Periodic distance-sampling timer, fired every monitorconfig.interval seconds.
 */
public static anywheresoftware.b4a.objects.Timer _sampletimer = null;
/**
 * Re-check timer used while a too-close reminder is active; the burst handler switches between it
 * and the sample timer.
 */
public static anywheresoftware.b4a.objects.Timer _alarmchecktimer = null;
/**
 * True when the current measurement was started by the re-check path (alarm tick or an accepted
 * reminder), false for a periodic sample; the burst handler branches on it.
 */
public static boolean _pendingsample = false;
/**
 * True between starting and stopping or pausing; both timer ticks return at once while it is
 * false.
 */
public static boolean _monitoring = false;
/**
 * Set while the app's own UI is in the foreground; any true value keeps monitoring off.
 */
public static boolean _pausedbyapp = false;
/**
 * Set by screen_off and cleared only by user_present or _pausebyappforeground.
 */
public static boolean _screenoff = false;
public static anywheresoftware.b4j.object.JavaObject _serviceproxy = null;
public static int _notification_id = 0;
/**
 * Counts camera-occupied burst results after the grace period; any other status and every monitor
 * start reset it to zero.
 */
public static int _burstfailcount = 0;
/**
 * Counts angle verifications that returned zero valid frames outside the grace period; a verify
 * with frames resets it.
 */
public static int _noValidFrameCount = 0;
/**
 * Activation latch: while true, _evaluatestate never starts monitoring, and in this code only
 * _pausebyappforeground clears it.
 */
public static boolean _needActivate = false;
/**
 * True from a started angle verify until its result arrives; both verify-done handlers drop
 * results that arrive while it is false.
 */
public static boolean _angleVerifyPending = false;
/**
 * Receiver of the OnAngleVerifyDone callback, set by _startangleverifyex.
 */
public static Object _callbackTarget = null;
/**
 * Creation time in milliseconds; camera failures and empty verifies within 120000 ms of it are not
 * counted.
 */
public static long _bootGraceStart = 0L;
 /**
  * The live service instance, null before onCreate and after onDestroy; static subs reach module
  * objects and the service helper through it.
  */
 static distanceservice mostCurrent;
public b4a.example.dateutils _dateutils = null;
public com.VELRIFEN.EyeGuard.main _main = null;
public com.VELRIFEN.EyeGuard.appmodule _appmodule = null;
public com.VELRIFEN.EyeGuard.alertcenter _alertcenter = null;
public com.VELRIFEN.EyeGuard.bootreceiver _bootreceiver = null;
public com.VELRIFEN.EyeGuard.clockguard _clockguard = null;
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
 * Stops the capture only when a verify is pending and the detector is still busy, but clears the
 * pending flag in every case, so a late verify result is ignored.
 */
public static String  _cancelangleverify() throws Exception{
if (_angleVerifyPending && _detector._isbusy()) { 
_detector._stopcapture();
 };
_angleVerifyPending = anywheresoftware.b4a.keywords.Common.False;
return "";
}
public static String  _process_globals() throws Exception{
_kvstore = new com.VELRIFEN.EyeGuard.keyvaluestore();
_detector = new com.VELRIFEN.EyeGuard.eyedetector();
_sampletimer = new anywheresoftware.b4a.objects.Timer();
_alarmchecktimer = new anywheresoftware.b4a.objects.Timer();
_pendingsample = anywheresoftware.b4a.keywords.Common.False;
_monitoring = anywheresoftware.b4a.keywords.Common.False;
_pausedbyapp = anywheresoftware.b4a.keywords.Common.False;
_screenoff = anywheresoftware.b4a.keywords.Common.False;
_serviceproxy = new anywheresoftware.b4j.object.JavaObject();
_notification_id = (int) (12);
_burstfailcount = (int) (0);
_noValidFrameCount = (int) (0);
_needActivate = anywheresoftware.b4a.keywords.Common.False;
_angleVerifyPending = anywheresoftware.b4a.keywords.Common.False;
_callbackTarget = new Object();
_bootGraceStart = (long) (0);
return "";
}
public static String  _service_create() throws Exception{
// Starts the grace window at creation, not at device boot.
_bootGraceStart = anywheresoftware.b4a.keywords.Common.DateTime.getNow();
mostCurrent._appmodule._logmessage(processBA,">>> DistanceService_Create");
mostCurrent._monitorconfig.loadConfig(processBA);
// The store lives in the app's default external directory under the name KVSDir.
_kvstore._initialize(processBA,new anywheresoftware.b4a.objects.RuntimePermissions().GetSafeDirDefaultExternal(""),"KVSDir");
_detector._initialize(processBA,distanceservice.getObject(),"det");
// The config interval is in seconds and is converted to milliseconds; for example, 30 gives a
// 30000 ms tick routed to _tmrsample_tick.
_sampletimer.Initialize(processBA,"tmrSample",(long) (mostCurrent._monitorconfig.interval*1000));
_alarmchecktimer.Initialize(processBA,"tmrAlarmCheck",mostCurrent._appmodule._alarm_check_interval);
_serviceproxy.InitializeContext(processBA);
// Calls the instance method registerScreenReceiver through the proxy, so it must come after
// InitializeContext.
_serviceproxy.RunMethod("registerScreenReceiver",(Object[])(anywheresoftware.b4a.keywords.Common.Null));
return "";
}
public static String  _service_destroy() throws Exception{
// Unregisters first, so no screen event arrives during teardown; monitoring then stops with the
// foreground notification removed.
_serviceproxy.RunMethod("unregisterScreenReceiver",(Object[])(anywheresoftware.b4a.keywords.Common.Null));
_stopbackgroundmonitor(anywheresoftware.b4a.keywords.Common.True);
_clearactivateui();
return "";
}
 /**
  * A manifest-level receiver that starts this service for any broadcast and attaches the original
  * intent as the b4a_internal_intent extra.
  */
 public static class distanceservice_BR extends android.content.BroadcastReceiver {

     @Override
     public void onReceive(android.content.Context context, android.content.Intent intent) {
        BA.LogInfo("** Receiver (distanceservice) OnReceive **");
        android.content.Intent in = new android.content.Intent(context, distanceservice.class);
        if (intent != null) 
     	    in.putExtra("b4a_internal_intent", intent);
        ServiceHelper.StarterHelper.startServiceFromReceiver (context, in, false, BA.class);
     }

}
public static String  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
// Every start, whatever the intent holds, only re-runs the state decision.
_evaluatestate();
return "";
}
/**
 * The central decision: it starts monitoring, leaves it running or stops it, and it is re-run
 * after every start, app foreground or background change, user unlock and refresh.
 */
public static String  _evaluatestate() throws Exception{
boolean _distmode = false;
boolean _anglemode = false;
boolean _needcamera = false;
boolean _fghold = false;
// Distance mode defaults to off and angle mode defaults to on when the keys are unset, so a fresh
// install needs the camera channel.
_distmode = BA.ObjectToBoolean(_kvstore._get(mostCurrent._appmodule._key_distance_mode,(Object)(anywheresoftware.b4a.keywords.Common.False)));
_anglemode = BA.ObjectToBoolean(_kvstore._get(mostCurrent._appmodule._key_angle_mode,(Object)(anywheresoftware.b4a.keywords.Common.True)));
_needcamera = (_distmode || _anglemode);
// Foreground hold applies only when distance mode and the camera-foreground key are both true, and
// it blocks background monitoring.
_fghold = (_distmode && BA.ObjectToBoolean(_kvstore._get(mostCurrent._appmodule._key_camera_foreground,(Object)(anywheresoftware.b4a.keywords.Common.False))));
mostCurrent._appmodule._logmessage(processBA,"DistanceService EvaluateState: 距离模式="+BA.ObjectToString(_distmode)+", 角度模式="+BA.ObjectToString(_anglemode)+", 需camera通道="+BA.ObjectToString(_needcamera)+", 前台占有="+BA.ObjectToString(_fghold)+", APP 在前台时挂起="+BA.ObjectToString(_pausedbyapp)+", 息屏挂起标志="+BA.ObjectToString(_screenoff)+", 服务当前是否真正在监控="+BA.ObjectToString(_monitoring)+", 等待激活="+BA.ObjectToString(_needActivate));
if (_needcamera) { 
// The camera-foreground key is re-read on its own here, so in angle-only mode with that key set,
// the notice is shown even though _fghold is false.
if (BA.ObjectToBoolean(_kvstore._get(mostCurrent._appmodule._key_camera_foreground,(Object)(anywheresoftware.b4a.keywords.Common.False)))) { 
_showforegroundnotice();
 }};
if (_needcamera) { 
// Starting needs every condition at once; for example, distance on with the app in the background,
// the screen usable, no latch, a license check of 0 and no foreground hold starts the monitor when
// it is not already running.
if (_pausedbyapp==anywheresoftware.b4a.keywords.Common.False && _screenoff==anywheresoftware.b4a.keywords.Common.False && _monitoring==anywheresoftware.b4a.keywords.Common.False && _needActivate==anywheresoftware.b4a.keywords.Common.False && mostCurrent._licsnap._check(processBA)==0 && _fghold==anywheresoftware.b4a.keywords.Common.False) { 
// A missing camera permission latches _needActivate and shows the activation UI only on the first
// occurrence.
if (new anywheresoftware.b4a.objects.RuntimePermissions().Check("android.permission.CAMERA")) { 
_startbackgroundmonitor();
return "";
 }else {
mostCurrent._appmodule._logmessage(processBA,"DistanceService: 无相机权限，后台监控不启动,同时引导用户给相机权限");
if (_needActivate==anywheresoftware.b4a.keywords.Common.False) { 
_needActivate = anywheresoftware.b4a.keywords.Common.True;
_showactivateui();
 };
return "";
 }
 };
 };
if (_needcamera) { 
// If everything but the monitoring flag allows running, monitoring must already be on (the block
// above would otherwise have started it), so it is left alone.
if (_pausedbyapp==anywheresoftware.b4a.keywords.Common.False && _screenoff==anywheresoftware.b4a.keywords.Common.False && _needActivate==anywheresoftware.b4a.keywords.Common.False && _fghold==anywheresoftware.b4a.keywords.Common.False && mostCurrent._licsnap._check(processBA)==0) { 
return "";
 };
 };
// Otherwise a running monitor is stopped; transient pauses (app foreground, foreground hold,
// screen off) keep the foreground notification, while every other reason removes it.
if (_monitoring) { 
if (_pausedbyapp==anywheresoftware.b4a.keywords.Common.True || _fghold==anywheresoftware.b4a.keywords.Common.True || _screenoff==anywheresoftware.b4a.keywords.Common.True) { 
_stopbackgroundmonitor(anywheresoftware.b4a.keywords.Common.False);
 }else {
_stopbackgroundmonitor(anywheresoftware.b4a.keywords.Common.True);
 };
 };
return "";
}
/**
 * Differs from _stopbackgroundmonitor only in keeping the foreground notification; _screenoff is
 * left for the caller to manage.
 */
public static String  _pausesampling() throws Exception{
_monitoring = anywheresoftware.b4a.keywords.Common.False;
_sampletimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_alarmchecktimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_pendingsample = anywheresoftware.b4a.keywords.Common.False;
_detector._stopcapture();
mostCurrent._alertcenter._cancelreminder(processBA,mostCurrent._appmodule._alert_src_distance);
mostCurrent._appmodule._logmessage(processBA,"DistanceService: 息屏，仅暂停采样，保留camera前台服务身份");
return "";
}
/**
 * Entering the app clears the activation latch and the empty-frame count, then re-evaluates; with
 * _pausedbyapp true, a running monitor stops but keeps its notification.
 */
public static String  _pausebyappforeground() throws Exception{
_pausedbyapp = anywheresoftware.b4a.keywords.Common.True;
_needActivate = anywheresoftware.b4a.keywords.Common.False;
_noValidFrameCount = (int) (0);
_screenoff = anywheresoftware.b4a.keywords.Common.False;
_clearactivateui();
_evaluatestate();
return "";
}
/**
 * Clears only the pause flag; a latched _needActivate still blocks the restart.
 */
public static String  _resumebyappbackground() throws Exception{
_pausedbyapp = anywheresoftware.b4a.keywords.Common.False;
_evaluatestate();
return "";
}
public static String  _refreshstate() throws Exception{
_evaluatestate();
return "";
}
public static String  _requestactivateui() throws Exception{
_showactivateui();
return "";
}
/**
 * Counters are reset so earlier failures don't carry over, and the interval is re-read so config
 * changes take effect on each start.
 */
public static String  _startbackgroundmonitor() throws Exception{
_monitoring = anywheresoftware.b4a.keywords.Common.True;
_burstfailcount = (int) (0);
_noValidFrameCount = (int) (0);
_showforegroundnotice();
_sampletimer.setInterval((long) (mostCurrent._monitorconfig.interval*1000));
_sampletimer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
// Each start begins on the periodic path with no re-check pending.
_alarmchecktimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_pendingsample = anywheresoftware.b4a.keywords.Common.False;
if (BA.ObjectToBoolean(_kvstore._get(mostCurrent._appmodule._key_distance_mode,(Object)(anywheresoftware.b4a.keywords.Common.False)))) { 
mostCurrent._appmodule._logmessage(processBA,"DistanceService: 后台距离监控已启动");
 }else {
mostCurrent._appmodule._logmessage(processBA,"DistanceService: 角度复核camera通道已启动，距离周期采样关闭");
 };
return "";
}
/**
 * The argument selects whether the foreground notification is also removed; all other state is
 * torn down the same way in both cases.
 */
public static String  _stopbackgroundmonitor(boolean _removeforeground) throws Exception{
_monitoring = anywheresoftware.b4a.keywords.Common.False;
_sampletimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_alarmchecktimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_detector._stopcapture();
mostCurrent._alertcenter._cancelreminder(processBA,mostCurrent._appmodule._alert_src_distance);
_pendingsample = anywheresoftware.b4a.keywords.Common.False;
if (_removeforeground) { 
try { 
// A StopForeground failure is logged and swallowed, so the final log line and the callers' later
// steps still run.
mostCurrent._service.StopForeground(_notification_id);
 } 
       catch (Exception e15) {
			processBA.setLastException(e15);
mostCurrent._appmodule._logmessage(processBA,anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage());
 };
 };
mostCurrent._appmodule._logmessage(processBA,"DistanceService: 后台距离监控停止, stopForeground="+BA.ObjectToString(_removeforeground));
return "";
}
/**
 * Unlike _tmrsample_tick, this tick does not check distance mode or config readiness; it only
 * marks the measurement as a re-check before starting it.
 */
public static String  _tmralarmcheck_tick() throws Exception{
if (_monitoring==anywheresoftware.b4a.keywords.Common.False) { 
return "";};
if (_detector._isbusy()) { 
return "";};
_pendingsample = anywheresoftware.b4a.keywords.Common.True;
_detector._startmeasure();
return "";
}
/**
 * args holds status text, pitch and distance, in that order.
 */
public static String  _det_burstdone(Object[] _args) throws Exception{
String _status = "";
float _pitch = 0f;
float _dist = 0f;
String _userstatus = "";
_status = BA.ObjectToString(_args[(int) (0)]);
_pitch = (float) (BA.ObjectToNumber(_args[(int) (1)]));
_dist = (float) (BA.ObjectToNumber(_args[(int) (2)]));
mostCurrent._appmodule._logmessage(processBA,"DistanceService det_BurstDone "+_status);
if ((_status).equals("摄像头被占用")) { 
// camera failures within two minutes of service creation are not counted
if (anywheresoftware.b4a.keywords.Common.DateTime.getNow()-_bootGraceStart<120000) { 
mostCurrent._appmodule._logmessage(processBA,"DistanceService: 开机宽限期内相机不可用，暂不累计失败次数");
return "";
 };
_burstfailcount = (int) (_burstfailcount+1);
// Only on SDK 30 and above does a second counted failure latch activation; for example, failures 3
// and 4 minutes after creation count 1 then 2 and latch. On older SDKs the count only grows.
if (new anywheresoftware.b4a.phone.Phone().getSdkVersion()>=30 && _burstfailcount>=2 && _needActivate==anywheresoftware.b4a.keywords.Common.False) { 
_needActivate = anywheresoftware.b4a.keywords.Common.True;
_sampletimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_alarmchecktimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_pendingsample = anywheresoftware.b4a.keywords.Common.False;
_detector._stopcapture();
mostCurrent._alertcenter._cancelreminder(processBA,mostCurrent._appmodule._alert_src_distance);
_showactivateui();
mostCurrent._appmodule._logmessage(processBA,"DistanceService: 后台相机资格失效，等待用户打开APP激活");
 };
return "";
 };
// Any status other than camera-occupied resets the failure count.
_burstfailcount = (int) (0);
// with distance mode off the burst only probes camera availability
if (_kvstore._get(mostCurrent._appmodule._key_distance_mode,(Object)(anywheresoftware.b4a.keywords.Common.False)).equals((Object)(anywheresoftware.b4a.keywords.Common.False))) { 
mostCurrent._appmodule._logmessage(processBA,"DistanceService 资格探针: "+_status);
return "";
 };
// When the license check is non-zero, the user-facing status is forced to the normal string, so no
// reminder is raised; the log still shows the measured status.
_userstatus = _status;
if (mostCurrent._licsnap._check(processBA)!=0) { 
_userstatus = "正常";};
mostCurrent._appmodule._logmessage(processBA,"DistanceService 检测: "+_status+" P="+anywheresoftware.b4a.keywords.Common.NumberFormat(_pitch,(int) (1),(int) (1))+" D="+anywheresoftware.b4a.keywords.Common.NumberFormat(_dist,(int) (1),(int) (1)));
// Re-check path: a still-close result keeps the reminder; anything else cancels it and returns to
// periodic sampling.
if (_pendingsample) { 
if ((_userstatus).equals("过近")) { 
// The busy message is logged only when the reminder is not due and the alert center refuses the
// update.
if (mostCurrent._alertcenter._isreminderdue(processBA,mostCurrent._appmodule._alert_src_distance)==anywheresoftware.b4a.keywords.Common.False && mostCurrent._alertcenter._updatereminder(processBA,mostCurrent._appmodule._alert_src_distance,anywheresoftware.b4a.keywords.Common.True)==anywheresoftware.b4a.keywords.Common.False) { 
mostCurrent._appmodule._logmessage(processBA,"DistanceService: 仍过近，但报警被 source="+BA.NumberToString(mostCurrent._alertcenter._getactivesource(processBA))+" 占用，等待下一次复检");
 };
 }else {
mostCurrent._alertcenter._cancelreminder(processBA,mostCurrent._appmodule._alert_src_distance);
_alarmchecktimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_pendingsample = anywheresoftware.b4a.keywords.Common.False;
_sampletimer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
 };
 }else {
// Periodic path: a too-close result that the alert center accepts switches from the sample timer
// to the re-check timer.
if ((_userstatus).equals("过近")) { 
if (mostCurrent._alertcenter._updatereminder(processBA,mostCurrent._appmodule._alert_src_distance,anywheresoftware.b4a.keywords.Common.True)) { 
_sampletimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_alarmchecktimer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
_pendingsample = anywheresoftware.b4a.keywords.Common.True;
 }else {
mostCurrent._appmodule._logmessage(processBA,"DistanceService: 检测到过近，但报警被 source="+BA.NumberToString(mostCurrent._alertcenter._getactivesource(processBA))+" 占用，保持长周期重试");
_alarmchecktimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_pendingsample = anywheresoftware.b4a.keywords.Common.False;
_sampletimer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
 };
 }else {
// A normal result cancels any reminder and the re-check timer; the sample timer is left running.
mostCurrent._alertcenter._cancelreminder(processBA,mostCurrent._appmodule._alert_src_distance);
_alarmchecktimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
 };
 };
return "";
}
/**
 * Angle-only mode never samples here because distance mode must be on; sampling also waits until
 * the config reports ready.
 */
public static String  _tmrsample_tick() throws Exception{
if (_monitoring==anywheresoftware.b4a.keywords.Common.False) { 
return "";};
if (_detector._isbusy()) { 
return "";};
if (_kvstore._get(mostCurrent._appmodule._key_distance_mode,(Object)(anywheresoftware.b4a.keywords.Common.False)).equals((Object)(anywheresoftware.b4a.keywords.Common.False))) { 
return "";};
if (mostCurrent._monitorconfig.isReady(processBA)==anywheresoftware.b4a.keywords.Common.False) { 
return "";};
_pendingsample = anywheresoftware.b4a.keywords.Common.False;
_detector._startmeasure();
return "";
}
/**
 * Only sets the flag and pauses sampling; the foreground notification stays, and resuming needs
 * user_present.
 */
public static String  _screen_off() throws Exception{
mostCurrent._appmodule._logmessage(processBA,"DistanceService: 息屏，暂停距离检测");
_screenoff = anywheresoftware.b4a.keywords.Common.True;
if (_monitoring) { 
_pausesampling();};
return "";
}
/**
 * Screen on does not clear _screenoff; resuming goes through _user_present, and only when the
 * screen is interactive and unlocked.
 */
public static String  _screen_on() throws Exception{
mostCurrent._appmodule._logmessage(processBA,"DistanceService: 收到亮屏，但不立即恢复相机");
if (_isscreenusable()) { 
_user_present();
 }else {
mostCurrent._appmodule._logmessage(processBA,"DistanceService: 亮屏但仍锁屏，等待 USER_PRESENT 或用户激活");
 };
return "";
}
/**
 * A latched activation shows the UI again and skips evaluation, so the camera stays off until the
 * app is opened.
 */
public static String  _user_present() throws Exception{
mostCurrent._appmodule._logmessage(processBA,"DistanceService: 用户解锁，评估恢复距离检测");
_screenoff = anywheresoftware.b4a.keywords.Common.False;
if (_needActivate) { 
mostCurrent._appmodule._logmessage(processBA,"DistanceService: 已锁存等待激活，仍需用户打开APP一次");
_showactivateui();
return "";
 };
_evaluatestate();
return "";
}
/**
 * Chooses the overlay when _ov._canDrawOverlays() returns true; otherwise it posts a
 * high-importance notification with id 21 whose tap opens main.
 */
public static String  _showactivateui() throws Exception{
clsoverlay _ov = null;
anywheresoftware.b4a.objects.NotificationWrapper _noti = null;
_ov = new clsoverlay();
_ov._initialize(processBA);
if (_ov._canDrawOverlays()) { 
_serviceproxy.RunMethod("showActivateOverlay",(Object[])(anywheresoftware.b4a.keywords.Common.Null));
 }else {
try { 
_noti = new anywheresoftware.b4a.objects.NotificationWrapper();
_noti.Initialize2(_noti.IMPORTANCE_HIGH);
_noti.setIcon("icon");
_noti.setVibrate(anywheresoftware.b4a.keywords.Common.True);
_noti.setSound(anywheresoftware.b4a.keywords.Common.True);
_noti.setAutoCancel(anywheresoftware.b4a.keywords.Common.True);
_noti.SetInfoNew(processBA,BA.ObjectToCharSequence("距离监控需要激活"),BA.ObjectToCharSequence("点按此处打开一次APP，即可恢复后台距离检测"),(Object)(mostCurrent._main.getObject()));
_noti.Notify((int) (21));
 } 
       catch (Exception e15) {
			processBA.setLastException(e15);
mostCurrent._appmodule._logmessage(processBA,"ShowActivateUI 通知失败: "+anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage());
 };
 };
return "";
}
/**
 * Each step has its own try block, so a failure to hide the overlay does not stop notification 21
 * from being cancelled.
 */
public static String  _clearactivateui() throws Exception{
anywheresoftware.b4a.objects.NotificationWrapper _n = null;
try { 
_serviceproxy.RunMethod("hideActivateOverlay",(Object[])(anywheresoftware.b4a.keywords.Common.Null));
 } 
       catch (Exception e3) {
			processBA.setLastException(e3);
mostCurrent._appmodule._logmessage(processBA,"hideActivateOverlay: "+anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage());
 };
try { 
_n = new anywheresoftware.b4a.objects.NotificationWrapper();
_n.Initialize();
_n.Cancel((int) (21));
 } 
       catch (Exception e8) {
			processBA.setLastException(e8);
mostCurrent._appmodule._logmessage(processBA,"cancel notify21: "+anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage());
 };
return "";
}
/**
 * Repeated calls reuse _notification_id, so the one foreground notification is replaced rather
 * than duplicated; failures are only logged.
 */
public static String  _showforegroundnotice() throws Exception{
anywheresoftware.b4a.objects.NotificationWrapper _noti = null;
try { 
_noti = new anywheresoftware.b4a.objects.NotificationWrapper();
_noti.Initialize2(_noti.IMPORTANCE_LOW);
_noti.setIcon("icon");
_noti.setAutoCancel(anywheresoftware.b4a.keywords.Common.False);
_noti.SetInfoNew(processBA,BA.ObjectToCharSequence("Eye护眼助手"),BA.ObjectToCharSequence("护眼监控运行中"),(Object)(mostCurrent._main.getObject()));
mostCurrent._service.StartForeground(_notification_id,(android.app.Notification)(_noti.getObject()));
 } 
       catch (Exception e10) {
			processBA.setLastException(e10);
mostCurrent._appmodule._logmessage(processBA,"DistanceService 前台通知失败: "+anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage());
 };
return "";
}
public static int  _startangleverifyex(Object _callback) throws Exception{
// 0 = verify started, 1 = camera busy, 2 = not monitoring or waiting for activation
if (_monitoring==anywheresoftware.b4a.keywords.Common.False || _needActivate==anywheresoftware.b4a.keywords.Common.True) { 
mostCurrent._appmodule._logmessage(processBA,"DistanceService: 未在监控或等待激活，复核代办拒绝(res=2)");
return (int) (2);
 };
if (_detector._isbusy()) { 
mostCurrent._appmodule._logmessage(processBA,"DistanceService: 摄像头忙，复核代办稍后再来(res=1)");
return (int) (1);
 };
// The pending flag and callback are set before the verify starts, so the verify-done handler
// accepts the result.
_angleVerifyPending = anywheresoftware.b4a.keywords.Common.True;
_callbackTarget = _callback;
_detector._startverify();
mostCurrent._appmodule._logmessage(processBA,"DistanceService: 已代办角度复核采样");
return (int) (0);
}
/**
 * Forwards the verify result without touching the empty-frame counter or the activation latch.
 */
public static String  _det_verifydone2(Object[] _args) throws Exception{
if (_angleVerifyPending==anywheresoftware.b4a.keywords.Common.False) { 
return "";};
_angleVerifyPending = anywheresoftware.b4a.keywords.Common.False;
mostCurrent._appmodule._logmessage(processBA,"DistanceService 复核结果 ipd="+BA.ObjectToString(_args[(int) (0)])+" skin="+BA.ObjectToString(_args[(int) (1)])+" frames="+BA.ObjectToString(_args[(int) (2)]));
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(processBA,_callbackTarget,"OnAngleVerifyDone",_args);
return "";
}
public static String  _det_verifydone(Object[] _args) throws Exception{
int _validframes = 0;
if (_angleVerifyPending==anywheresoftware.b4a.keywords.Common.False) { 
return "";};
_angleVerifyPending = anywheresoftware.b4a.keywords.Common.False;
// args holds ipd, skin and valid-frame count; only the frame count drives the logic.
_validframes = (int) (BA.ObjectToNumber(_args[(int) (2)]));
mostCurrent._appmodule._logmessage(processBA,"DistanceService 复核结果 ipd="+BA.ObjectToString(_args[(int) (0)])+" skin="+BA.ObjectToString(_args[(int) (1)])+" frames="+BA.NumberToString(_validframes));
if (_validframes>0) { 
_noValidFrameCount = (int) (0);
 }else {
if (anywheresoftware.b4a.keywords.Common.DateTime.getNow()-_bootGraceStart<120000) { 
mostCurrent._appmodule._logmessage(processBA,"DistanceService: 开机宽限期内角度复核无有效帧，暂不累计");
 }else {
_noValidFrameCount = (int) (_noValidFrameCount+1);
mostCurrent._appmodule._logmessage(processBA,"DistanceService: 角度复核连续无有效帧，次数="+BA.NumberToString(_noValidFrameCount));
// The second consecutive counted empty verify latches activation and also persists it under
// key_need_activate, which the burst-failure path does not do.
if (_noValidFrameCount>=2 && _needActivate==anywheresoftware.b4a.keywords.Common.False) { 
_needActivate = anywheresoftware.b4a.keywords.Common.True;
_kvstore._put(mostCurrent._appmodule._key_need_activate,(Object)(anywheresoftware.b4a.keywords.Common.True));
_sampletimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_alarmchecktimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_pendingsample = anywheresoftware.b4a.keywords.Common.False;
_detector._stopcapture();
mostCurrent._alertcenter._cancelreminder(processBA,mostCurrent._appmodule._alert_src_distance);
_showactivateui();
mostCurrent._appmodule._logwithlevel(processBA,"DistanceService: 实际角度复核连续无有效帧，已请求用户打开APP恢复相机资格",(int) (2));
 };
 };
 };
// The callback runs even after a latch, and CallSubDelayed2 delivers it asynchronously to
// _callbackTarget.
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(processBA,_callbackTarget,"OnAngleVerifyDone",_args);
return "";
}
/**
 * Returns true only when the power manager reports interactive and the keyguard is not locked; any
 * exception returns false.
 */
public static boolean  _isscreenusable() throws Exception{
anywheresoftware.b4j.object.JavaObject _ctx = null;
anywheresoftware.b4j.object.JavaObject _pm = null;
Object _interactive = null;
anywheresoftware.b4j.object.JavaObject _km = null;
Object _locked = null;
try { 
_ctx = new anywheresoftware.b4j.object.JavaObject();
_ctx.InitializeContext(processBA);
_pm = new anywheresoftware.b4j.object.JavaObject();
_pm = (anywheresoftware.b4j.object.JavaObject) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), _ctx.RunMethod("getSystemService",new Object[]{(Object)("power")}));
_interactive = _pm.RunMethod("isInteractive",(Object[])(anywheresoftware.b4a.keywords.Common.Null));
if (_interactive.equals((Object)(anywheresoftware.b4a.keywords.Common.False))) { 
return anywheresoftware.b4a.keywords.Common.False;};
_km = new anywheresoftware.b4j.object.JavaObject();
_km = (anywheresoftware.b4j.object.JavaObject) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), _ctx.RunMethod("getSystemService",new Object[]{(Object)("keyguard")}));
_locked = _km.RunMethod("isKeyguardLocked",(Object[])(anywheresoftware.b4a.keywords.Common.Null));
return !BA.ObjectToBoolean(_locked);
 } 
       catch (Exception e8) {
			processBA.setLastException(e8);
 };
return anywheresoftware.b4a.keywords.Common.False;
}

    /**
     * Each matched action is raised as an event that reaches the static _screen_off, _screen_on or
     * _user_present sub.
     */
    public void registerScreenReceiver() {
        if (screenReceiver != null) {
            return;
        }
        screenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("android.intent.action.SCREEN_OFF".equals(action)) {
                    processBA.raiseEvent(null, "screen_off");
                    return;
                }
                if ("android.intent.action.SCREEN_ON".equals(action)) {
                    processBA.raiseEvent(null, "screen_on");
                    return;
                }
                if ("android.intent.action.USER_PRESENT".equals(action)) {
                    processBA.raiseEvent(null, "user_present");
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.SCREEN_OFF");
        filter.addAction("android.intent.action.SCREEN_ON");
        filter.addAction("android.intent.action.USER_PRESENT");
        // On API 33 and above, the overload that takes a receiver flag is used, here with
        // RECEIVER_EXPORTED.
        if (Build.VERSION.SDK_INT >= 33) {
            BA.applicationContext.registerReceiver(screenReceiver, filter, Context.RECEIVER_EXPORTED);
            return;
        }
        BA.applicationContext.registerReceiver(screenReceiver, filter);
    }

    /**
     * A failed unregister is swallowed and the field is still cleared, so a later register call
     * can succeed.
     */
    public void unregisterScreenReceiver() {
        if (screenReceiver == null) {
            return;
        }
        try {
            BA.applicationContext.unregisterReceiver(screenReceiver);
        } catch (Exception e) {
        }
        screenReceiver = null;
    }

    /**
     * Builds the overlay only when none is attached; a second call while it is shown does nothing.
     */
    public void showActivateOverlay() {
        try {
            if (mOverlay == null) {
                Context ctx = BA.applicationContext;
                mWm = (WindowManager) ctx.getSystemService("window");
                // TYPE_APPLICATION_OVERLAY is used from API 26; older releases get TYPE_PHONE.
                int type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
                // FLAG_NOT_TOUCH_MODAL lets touches outside the card reach the windows behind it.
                WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, type, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);
                params.gravity = Gravity.CENTER;
                LinearLayout layout = new LinearLayout(ctx);
                layout.setOrientation(LinearLayout.VERTICAL);
                float density = ctx.getResources().getDisplayMetrics().density;
                // Converts dp to pixels with rounding; for example, density 2.0 gives
                // 19×2+0.5=38.5, truncated to 38.
                int padH = (int) (19.0F * density + 0.5F);
                int padV = (int) (15.0F * density + 0.5F);
                layout.setPadding(padH, padV, padH, padV);
                GradientDrawable bg = new GradientDrawable();
                bg.setColor(Color.WHITE);
                bg.setCornerRadius(18.0F * density);
                // The stroke width is 1 dp rounded; for example, density 3.0 gives 3 pixels.
                bg.setStroke((int) (density * 1.0F + 0.5F), -2236963);
                if (Build.VERSION.SDK_INT >= 16) {
                    layout.setBackground(bg);
                } else {
                    layout.setBackgroundDrawable(bg);
                }
                TextView text = new TextView(ctx);
                text.setText("手机后台已回收相机权限，需重启“护眼\n助手”，方可调用摄像头恢复后台检测");
                text.setTextSize(16.0F);
                text.setTextColor(-14540254);
                layout.addView(text);
                Button button = new Button(ctx);
                button.setText("重启护眼助手");
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Context appCtx = BA.applicationContext;
                            // The launcher intent needs FLAG_ACTIVITY_NEW_TASK because the
                            // application context is not an activity; the overlay is hidden
                            // whether or not the launch succeeds.
                            Intent launch = appCtx.getPackageManager().getLaunchIntentForPackage(appCtx.getPackageName());
                            if (launch != null) {
                                launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                appCtx.startActivity(launch);
                            }
                        } catch (Exception e) {
                            Log.e("EyeCam", "open main failed", e);
                        }
                        hideActivateOverlay();
                    }
                });
                layout.addView(button);
                mWm.addView(layout, params);
                // Assigned only after addView succeeds, so if adding fails, the field stays null
                // and the next call tries again.
                mOverlay = layout;
            }
        } catch (Exception e) {
            Log.e("EyeCam", "showActivateOverlay failed", e);
        }
    }

    /**
     * The fields are cleared even when removeView fails, so the next show call builds a fresh
     * overlay.
     */
    public void hideActivateOverlay() {
        try {
            View overlay = this.mOverlay;
            if (overlay != null) {
                WindowManager wm = this.mWm;
                if (wm != null) {
                    wm.removeView(overlay);
                }
            }
        } catch (Exception e) {
        }
        this.mOverlay = null;
    }
}
