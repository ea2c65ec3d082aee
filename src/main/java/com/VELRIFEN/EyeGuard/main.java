/*
 * Hosts the app's pages in one activity and forwards each lifecycle step to b4xpages through the
 * activity_* subs, which the BA raises by name. onCreate makes the activity's BA, runs the process
 * globals once per process, then raises activity_create, which builds the single main page and
 * registers it with b4xpages. The static flags _mainstarted and _mainready record whether the
 * current instance is started and has passed its resume to the pages; checks against mostCurrent
 * keep older instances from clearing them. Static helpers send a pay request or a web-page share
 * card to WeChat and report only whether the request was sent.
 */
package com.VELRIFEN.EyeGuard;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4j.object.JavaObject;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.nio.charset.StandardCharsets;

/**
 * Launcher activity of the B4XPages app: it hosts the pages and hands its lifecycle, permission
 * results, activity results and the back key to b4xpages.
 */
public class main extends android.app.Activity {

    /**
     * The instance whose activityBA the activity_* subs use. It is set on create and resume, and
     * cleared on destroy only if it still points at the destroyed instance.
     */
    public static main mostCurrent;
    // Process globals run once per process, whichever component starts first.
    private static boolean processGlobalsInitialized = false;
    /**
     * True only for the first activity created in this process; it reaches activity_create as
     * FirstTime.
     */
    private static boolean isFirst = true;
    public BA activityBA;

    public static Class<?> getObject() {
        return main.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before activity_create is raised, because that sub reads mostCurrent.activityBA.
        mostCurrent = this;
        // The flags follow the activity that hosts the pages, and this one is not started yet.
        _mainstarted = false;
        _mainready = false;
        // The BA comes first: it makes the application context known to the process globals.
        activityBA = new BA(this, null, null, "com.VELRIFEN.EyeGuard", "com.VELRIFEN.EyeGuard.main");
        activityBA.activity = this;
        BA.activityBA = activityBA;
        initializeProcessGlobals();
        // Loads this class's subs so raiseEvent2 can find activity_create and the others by their
        // lowercase names.
        activityBA.loadHtSubs(this.getClass());
        // Read and cleared in one step, so every later creation in the same process, such as after
        // a rotation, reports false.
        boolean firstTime = isFirst;
        isFirst = false;
        BA.LogInfo("** Activity (main) Create, isFirst = " + firstTime + " **");
        activityBA.raiseEvent2(null, true, "activity_create", false, firstTime);
    }

    @Override
    protected void onStart() {
        super.onStart();
        _mainstarted = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mostCurrent = this;
        // The resumed instance becomes the target for events and for activity results.
        BA.activityBA = activityBA;
        activityBA.setActivityPaused(false);
        BA.LogInfo("** Activity (main) Resume **");
        activityBA.raiseEvent2(null, true, "activity_resume", false);
        // Ready once the resumed activity has handed its resume to the pages.
        _mainready = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared before activity_pause is raised, so nothing that runs during the pause sees the
        // pages as ready.
        if (mostCurrent == this) _mainready = false;
        BA.LogInfo("** Activity (main) Pause, UserClosed = " + isFinishing() + " **");
        activityBA.raiseEvent2(null, true, "activity_pause", false, isFinishing());
        // Marked paused only after the pages have handled the pause.
        activityBA.setActivityPaused(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // An older instance stopping behind a newer one leaves the newer one's flag alone.
        if (mostCurrent == this) _mainstarted = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The global BA is cleared only if it is still this activity's, so a newer activity that
        // already took over keeps its own.
        if (BA.activityBA == activityBA) BA.activityBA = null;
        if (mostCurrent == this) mostCurrent = null;
    }

    @Override
    public void onBackPressed() {
        // The pages decide first; an unhandled back key finishes the activity as usual.
        if (Boolean.TRUE.equals(activityBA.raiseEvent2(null, true, "activity_keypress", false, KeyEvent.KEYCODE_BACK)) == false) {
            super.onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Raises one event per permission; the request code is dropped. A permission with no
        // matching grant entry, as when the results array is shorter, is reported as denied.
        for (int i = 0; i < permissions.length; i++) {
            activityBA.raiseEvent2(null, true, "activity_permissionresult", false, permissions[i],
                    i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded to whichever activity BA is current; after the last destroy that may be null,
        // and then the result is dropped.
        if (BA.activityBA != null) BA.activityBA.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Synchronized, and the flag is set before the calls, so an activity and services starting
     * together run the globals once. A failure is rethrown unchecked and the flag stays set, so
     * the calls are not retried.
     */
    public static synchronized void initializeProcessGlobals() {
        if (processGlobalsInitialized) return;
        processGlobalsInitialized = true;
        try {
            main._process_globals();
            appmodule._process_globals();
            alertcenter._process_globals();
            bootreceiver._process_globals();
            clockguard._process_globals();
            distanceservice._process_globals();
            licsnap._process_globals();
            monitorconfig._process_globals();
            sensorsservice._process_globals();
            serviceheartbeat._process_globals();
            sharehelper._process_globals();
            starter._process_globals();
            xuiviewsutils._process_globals();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Hidden strings arrive as byte arrays; nothing is decoded: the bytes are handed back as UTF-8
     * text (empty for an empty array).
     */
    public static String decodeString(byte[] data, int key) {
        return new String(data, StandardCharsets.UTF_8);
    }

    /**
     * WeChat Pay: sends the payment request to WeChat. Returns whether the request was sent (false
     * when WeChat is missing, the app id is not registered or the SDK refuses the request).
     */
    public static boolean launchWXPay(String appId, String partnerId, String prepayId, String nonceStr,
            String timeStamp, String packageValue, String sign) {
        try {
            // Built on the application context, so this needs no live activity; the app id is
            // registered again on every request.
            IWXAPI api = WXAPIFactory.createWXAPI(BA.applicationContext, appId, true);
            api.registerApp(appId);
            PayReq req = new PayReq();
            req.appId = appId;
            req.partnerId = partnerId;
            req.prepayId = prepayId;
            req.nonceStr = nonceStr;
            req.timeStamp = timeStamp;
            req.packageValue = packageValue;
            req.sign = sign;
            // The returned value only says whether the request was handed to WeChat; the payment
            // outcome is not reported here.
            return api.sendReq(req);
        } catch (Throwable e) {
            // An SDK that cannot run here sends nothing either.
            BA.LogInfo("launchWXPay: " + e);
            return false;
        }
    }

    /**
     * Shares a web page card to WeChat; scene 0 = chat, 1 = Moments. Returns whether the request
     * was sent.
     */
    public static boolean shareWebpageToWX(Context context, String appId, String url, String title, String desc,
            byte[] thumb, int scene) {
        try {
            // Uses the caller's context, unlike launchWXPay, which uses the application context.
            IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
            api.registerApp(appId);
            WXMediaMessage msg = new WXMediaMessage(new WXWebpageObject(url));
            msg.title = title;
            msg.description = desc;
            msg.thumbData = thumb;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The transaction is "webpage" followed by the current time in milliseconds, so two
            // requests in the same millisecond would share it.
            req.transaction = "webpage" + System.currentTimeMillis();
            req.message = msg;
            // scene is passed through unchecked; any value besides 0 and 1 is left to the SDK.
            req.scene = scene;
            return api.sendReq(req);
        } catch (Throwable e) {
            BA.LogInfo("shareWebpageToWX: " + e);
            return false;
        }
    }

public anywheresoftware.b4a.keywords.Common __c = null;
public static boolean _mainstarted = false;
public static boolean _mainready = false;
public static anywheresoftware.b4j.object.JavaObject _nativeobject = null;
public static anywheresoftware.b4j.object.JavaObject _wxapi = null;
public static com.VELRIFEN.EyeGuard.b4xmainpage _mainpage = null;
public b4a.example.dateutils _dateutils = null;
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
 * Runs once per process from initializeProcessGlobals. _mainpage starts null so the first
 * activity_create builds the page.
 */
public static String  _process_globals() throws Exception{
_mainstarted = anywheresoftware.b4a.keywords.Common.False;
_mainready = anywheresoftware.b4a.keywords.Common.False;
// Both objects run main's own static WeChat methods.
_nativeobject = new anywheresoftware.b4j.object.JavaObject();
_nativeobject.InitializeStatic("com.VELRIFEN.EyeGuard.main");
_wxapi = new anywheresoftware.b4j.object.JavaObject();
_wxapi.InitializeStatic("com.VELRIFEN.EyeGuard.main");
_mainpage = null;
return "";
}
public static String  _activity_create(boolean _firsttime) throws Exception{
// The main page is created once per process; later activities get the same page moved into them.
if (_mainpage == null) { 
_mainpage = new com.VELRIFEN.EyeGuard.b4xmainpage();
_mainpage._initialize(mostCurrent.activityBA);
 };
// Runs on every creation, including re-creation, and always uses the current activity's BA.
b4xpages._initialize(mostCurrent.activityBA,(Object)(_mainpage));
return "";
}
public static String  _activity_resume() throws Exception{
b4xpages._activityresume(mostCurrent.activityBA);
return "";
}
public static String  _activity_pause(boolean _userclosed) throws Exception{
b4xpages._activitypause(mostCurrent.activityBA);
return "";
}
public static String  _activity_permissionresult(String _permission,boolean _result) throws Exception{
b4xpages._permissionresult(mostCurrent.activityBA,_permission,_result);
return "";
}
public static boolean  _activity_keypress(int _keycode) throws Exception{
// Only the back key goes to the pages; any other key returns false. onBackPressed only ever sends
// KEYCODE_BACK.
if (_keycode==KeyEvent.KEYCODE_BACK) { 
return b4xpages._backpressed(mostCurrent.activityBA);
 };
return anywheresoftware.b4a.keywords.Common.False;
}
}
