/*
 * Starter service of the process. On its first creation it builds the process BA and runs main's
 * initializeProcessGlobals by reflection, so the process globals exist before any activity starts.
 * Its create, start and destroy subs do nothing. The only work it offers is _getlogtext, which
 * returns the log kept by the runtime.
 */
package com.VELRIFEN.EyeGuard;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ServiceHelper;

public class starter extends android.app.Service {

    private ServiceHelper _service;
    public static BA processBA;

    public static Class<?> getObject() {
        return starter.class;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mostCurrent = this;
        // processBA and process globals are created once per process.
        if (processBA == null) {
            processBA = new BA(this, null, null, "com.VELRIFEN.EyeGuard", "com.VELRIFEN.EyeGuard.starter");
            try {
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
                // A failure in any module's globals aborts the service's creation with an
                // unchecked exception.
                throw new RuntimeException(e);
            }
            processBA.loadHtSubs(this.getClass());
            // Runs only when the process BA is first made, so it happens once per process.
            ServiceHelper.init();
        }
        _service = new ServiceHelper(this);
        processBA.service = this;
        // Each new instance becomes the service that processBA reports, even when the BA already
        // existed.
        processBA.setActivityPaused(false);
        BA.LogInfo("*** Service (starter) Create ***");
        processBA.raiseEvent(null, "service_create");
    }
    @Override
    public void onStart(android.content.Intent intent, int startId) {
        // The older onStart entry forwards to onStartCommand, with flags and startId both 0.
        onStartCommand(intent, 0, 0);
    }
    @Override
    public int onStartCommand(android.content.Intent intent, int flags, int startId) {
        BA.LogInfo("** Service (starter) Start **");
        // handleStartIntent wraps the starting intent and passes it to service_start as the
        // argument.
        processBA.raiseEvent(null, "service_start", ServiceHelper.StarterHelper.handleStartIntent(intent, _service, processBA));
        return android.app.Service.START_NOT_STICKY;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        BA.LogInfo("** Service (starter) Destroy **");
        processBA.raiseEvent(null, "service_destroy");
        processBA.service = null;
        // mostCurrent is cleared after service_destroy has run, so that sub can still see this
        // instance.
        mostCurrent = null;
        processBA.setActivityPaused(true);
    }
    @Override
    public android.os.IBinder onBind(android.content.Intent intent) {
        return null;
    }
public anywheresoftware.b4a.keywords.Common __c = null;
 static starter mostCurrent;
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
public com.VELRIFEN.EyeGuard.b4xpages _b4xpages = null;
public com.VELRIFEN.EyeGuard.b4xcollections _b4xcollections = null;
public com.VELRIFEN.EyeGuard.httputils2service _httputils2service = null;
public com.VELRIFEN.EyeGuard.xuiviewsutils _xuiviewsutils = null;

public static String  _process_globals() throws Exception{
return "";
}
public static String  _service_create() throws Exception{
return "";
}
public static String  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
return "";
}
public static String  _service_destroy() throws Exception{
return "";
}
/**
 * The run log of this process: every line the app's log helpers wrote (they log through LogImpl,
 * which the runtime keeps), oldest first, one per line.
 */
public static String  _getlogtext() throws Exception{
return anywheresoftware.b4a.keywords.Common.getLogText();
}
}
