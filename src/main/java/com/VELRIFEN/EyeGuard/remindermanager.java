/*
 * Runs one eye-care alert at a time, keyed by an integer source, with the state kept in active,
 * source and periodic. _initialize must run first: it builds the player, the vibrator, the
 * 1.5-second timer and a static handle to this class. _startalert plays the alarm through
 * monitorconfig and shows a floating warning only if the sound started. Periodic alerts also
 * vibrate at once and again on every timer tick. _stopalert and _forcestop clear the state, stop
 * the player and remove the warning, which lives in static fields shared by every instance.
 */
package com.VELRIFEN.EyeGuard;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.B4AApplication;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.phone.Phone;
import anywheresoftware.b4j.object.JavaObject;

import b4a.example.dateutils;

import java.lang.reflect.Method;
import java.util.HashMap;

public class remindermanager
        extends B4AClass.ImplB4AClass
        implements BA.SubDelegator
{

    public remindermanager()
    {
    }


    /**
     * Static cache of sub methods, filled from the first instance's class and then reused by later
     * instances' BA objects.
     */
    private static HashMap<String, Method> htSubs;


    private void innerInitialize(BA _ba) throws Exception
    {
        // The BA is built once per instance; only the very first instance in the process loads the
        // method table.
        if (ba == null)
        {
            ba = new BA(_ba, this, htSubs, "com.VELRIFEN.EyeGuard.remindermanager");
            if (htSubs == null)
            {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }

        }
        // Both branches run _class_globals, which resets every field below to fresh objects and
        // default state.
        if (BA.isShellModeRuntimeCheck(ba)) {
            this.getClass().getMethod("_class_globals", remindermanager.class).invoke(this, new Object[] {null});
        }
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

    /**
     * Resets initialized to false, so this must run before _initialize sets the flag, never after.
     */
    public String _class_globals() throws Exception
    {
        mediaPlayer = new JavaObject();
        vibrator = new Phone.PhoneVibrate();
        timer = new Timer();
        classHandle = new JavaObject();
        initialized = false;
        active = false;
        source = com.VELRIFEN.EyeGuard.appmodule._alert_src_none;
        periodic = false;
        return "";
    }


    public anywheresoftware.b4a.keywords.Common __c = null;
    public JavaObject mediaPlayer = null;
    public Phone.PhoneVibrate vibrator = null;
    public Timer timer = null;
    // Static reference to this class, used to call the overlay helpers below
    public JavaObject classHandle = null;
    public boolean initialized = false;
    public boolean active = false;
    public int source = 0;
    public boolean periodic = false;
    public dateutils _dateutils = null;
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

    public int _getsource() throws Exception
    {
        return source;
    }

    public String _hideoverlay() throws Exception
    {
        try
        {
            classHandle.RunMethod("hideTooCloseOverlay", (Object[]) Common.Null);
        } catch (Exception e)
        {
            ba.setLastException(e);
            com.VELRIFEN.EyeGuard.appmodule._logmessage(getActivityBA(),
                    "HideTooCloseOverlay: " + Common.LastException(getActivityBA()).getMessage());
        }

        return "";
    }

    public String _initialize(BA _ba) throws Exception
    {
        // Repeat calls return here, before the globals would run again, so the timer, player and
        // static handle are set up only once per instance.
        if (initialized)
        {
            return "";
        }
        innerInitialize(_ba);
        // Set only after innerInitialize, because the globals it runs would otherwise overwrite
        // the flag with false.
        initialized = true;
        // The "tmr" prefix routes ticks to _tmr_tick every 1500 ms while the timer is enabled.
        timer.Initialize(ba, "tmr", 1500L);

        mediaPlayer.InitializeNewInstance("android.media.MediaPlayer",
                (Object[]) Common.Null);
        // Points the handle at this class by package name, so RunMethod can reach the static
        // overlay helpers at the bottom of this file.
        classHandle.InitializeStatic(
                B4AApplication.getPackageName()
                        + ".remindermanager"
        );
        return "";
    }

    public boolean _isactive() throws Exception
    {
        return active;
    }

    /**
     * For example, with an alert active for source 2, a query for source 3 returns false.
     */
    public boolean _isactivefor(int src) throws Exception
    {
        return active && source == src;
    }

    public boolean _isinitialized() throws Exception
    {
        return initialized;
    }

    public String _showoverlay(boolean isPeriodic) throws Exception {
        try {
            com.VELRIFEN.EyeGuard.clsoverlay _overlay = new com.VELRIFEN.EyeGuard.clsoverlay();
            // A fresh clsoverlay is built on each call only to check the overlay permission.
            // Without it, just the log entry is written, and sound and vibration carry on in the
            // caller.
            _overlay._initialize(ba);
            if (_overlay._canDrawOverlays()) {
                classHandle.RunMethod("showTooCloseOverlay", new Object[]{(Object) isPeriodic});
            } else {

                com.VELRIFEN.EyeGuard.appmodule._logmessage(getActivityBA(), "ShowTooCloseOverlay：无悬浮窗权限，跳过提示窗（声音/震动不受影响）");
            }
        } catch (Exception e) {
            ba.setLastException(e);
            com.VELRIFEN.EyeGuard.appmodule._logmessage(getActivityBA(), "ShowTooCloseOverlay: " + Common.LastException(getActivityBA()).getMessage());
        }

        return "";
    }

    public boolean _startalert(int alertSource,
                               boolean isPeriodic
    ) throws Exception
    {
        // A second start never restarts a running alert. It reports true only when the same source
        // asks again; a different source gets false and the state is left as it is.
        if (active)
            return source == alertSource;

        // State is recorded before the sound is tried, so a failed sound still leaves the alert
        // active until a matching stop.
        active = true;
        source = alertSource;
        periodic = isPeriodic;

        boolean soundOK = false;
        try
        {
            soundOK = com.VELRIFEN.EyeGuard.monitorconfig.playAlarmSound(getActivityBA(), mediaPlayer);
        } catch (Exception e)
        {
            ba.setLastException(e);
            com.VELRIFEN.EyeGuard.appmodule._logmessage(getActivityBA(), BA.ObjectToString(Common.LastException(getActivityBA())));
        }

        com.VELRIFEN.EyeGuard.appmodule._logmessage(getActivityBA(), "AlertCenter Start, source=" + BA.NumberToString(alertSource) + ", soundOK=" + BA.ObjectToString(soundOK) + ", periodic=" + BA.ObjectToString(periodic));
        // The warning window is tied to soundOK, so a silent failure shows no overlay.
        if (soundOK)
        {

            this._showoverlay(periodic);
        }

        // Periodic alerts vibrate for 400 ms now, then the timer repeats that every 1.5 s.
        // Non-periodic ones disable the timer so no tick is left running.
        if (periodic)
        {
            vibrator.Vibrate(ba, 400L);

            timer.setEnabled(true);
        } else
        {
            timer.setEnabled(false);
        }

        // A fresh start returns true even when soundOK is false.
        return true;
    }

    public String _stopalert(int alertSource) throws Exception
    {
        // When inactive, cleanup runs only if the stored source equals the request. The player is
        // not touched here.
        if (!active)
        {
            // Not active: only clean up if the pending source matches
            if (source == alertSource)
            {
                source = com.VELRIFEN.EyeGuard.appmodule._alert_src_none;
                timer.setEnabled(false);
                this._hideoverlay();
            }
            return "";
        }

        // A mismatched request is logged and dropped, so one source cannot end another source's
        // alert.
        if (source != alertSource)
        {
            com.VELRIFEN.EyeGuard.appmodule._logmessage(getActivityBA(),
                    "AlertCenter Stop 被忽略：请求source=" + BA.NumberToString(alertSource)
                            + "，当前source=" + BA.NumberToString(source));
            return "";
        }

        // State is cleared before the player is stopped, so an exception from stop still leaves
        // the alert stopped and the overlay hidden.
        active = false;
        source = com.VELRIFEN.EyeGuard.appmodule._alert_src_none;
        periodic = false;
        timer.setEnabled(false);

        try
        {
            mediaPlayer.RunMethod("stop", (Object[]) Common.Null);
        } catch (Exception e)
        {
            ba.setLastException(e);
            Common.LogImpl("626476570", "", 0);
        }

        this._hideoverlay();

        return "";
    }

    /**
     * Same teardown as _stopalert but with no source check, ending whatever alert is running.
     */
    public String _forcestop() throws Exception
    {
        active = false;
        source = com.VELRIFEN.EyeGuard.appmodule._alert_src_none;
        periodic = false;
        timer.setEnabled(false);

        try
        {
            mediaPlayer.RunMethod("stop", (Object[]) Common.Null);
        } catch (Exception e)
        {
            ba.setLastException(e);
            Common.LogImpl("626542089", "", 0);
        }

        this._hideoverlay();

        return "";
    }

    public String _tmr_tick() throws Exception
    {
        // The guard makes a tick that arrives after a stop do nothing.
        if (active && periodic)
        {
            vibrator.Vibrate(ba, 400L);
        }

        return "";
    }

    @Override
    public Object callSub(String sub, Object sender, Object[] args) throws Exception
    {
        // Stores the sender and always reports SubNotFound, so this class handles no subs by name
        // here.
        BA.senderHolder.set(sender);
        return BA.SubDelegator.SubNotFound;
    }


    /**
     * Static, so all instances share one window manager reference and at most one overlay view.
     */
    private static WindowManager mTooCloseWm;
    private static View mTooCloseOverlay;

    public static void showTooCloseOverlay(boolean periodic) {

        try {
            // A repeat show while a view exists does nothing, even if periodic differs, so the
            // text is not updated.
            if (mTooCloseOverlay != null) return;

            Context ctxReal = BA.applicationContext;
            mTooCloseWm = (WindowManager)
                    ctxReal.getSystemService(Context.WINDOW_SERVICE);

            // API 26 and later require TYPE_APPLICATION_OVERLAY for app overlays; older releases
            // use TYPE_PHONE.
            int layoutType = (Build.VERSION.SDK_INT >= 26)
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_PHONE;

            // NOT_FOCUSABLE with NOT_TOUCH_MODAL lets key input and touches outside the box reach
            // whatever is underneath.
            WindowManager.LayoutParams lp =
                    new WindowManager.LayoutParams(
                            WindowManager.LayoutParams.WRAP_CONTENT,
                            WindowManager.LayoutParams.WRAP_CONTENT,
                            layoutType,
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                            PixelFormat.TRANSLUCENT);
            lp.gravity = Gravity.CENTER;
            float dp = ctxReal.getResources().getDisplayMetrics().density;
            // dp to pixels with rounding: at density 2.75, 24 × 2.75 + 0.5 = 66.5, which truncates
            // to 66 px, shifting the centred box downward.
            lp.y = (int)(24 * dp + 0.5f);

            LinearLayout box = new LinearLayout(ctxReal);
            box.setOrientation(LinearLayout.VERTICAL);

            int padH = (int)(22 * dp + 0.5f);
            int padV = (int)(15 * dp + 0.5f);
            box.setPadding(padH, padV, padH, padV);

            GradientDrawable gd = new GradientDrawable();
            gd.setColor(0xFFFFF3E0);
            gd.setCornerRadius(18 * dp);
            gd.setStroke((int)(2 * dp + 0.5f), 0xFFE53935);
            box.setBackground(gd);

            TextView tv = new TextView(ctxReal);
            // periodic selects the first message, otherwise the second.
            tv.setText(periodic
                    ? "⚠ 用机距离太近\n请调整距离，保护眼睛"
                    : "⚠ 用机角度太大\n请调整角度，保护眼睛");
            tv.setTextSize(17);
            tv.setTextColor(0xFFC62828);
            tv.setGravity(Gravity.CENTER);
            box.addView(tv);

            mTooCloseWm.addView(box, lp);
            // Recorded only after addView succeeds; if it throws, the field stays null and the
            // next call tries again.
            mTooCloseOverlay = box;
        } catch (Exception e) {
            Log.e("EyeCam", "showTooCloseOverlay failed", e);
        }
    }

    public static void hideTooCloseOverlay() {
        try {
            // Both fields are checked because the window manager is assigned only once a show has
            // run.
            if (mTooCloseOverlay != null && mTooCloseWm != null) {
                mTooCloseWm.removeView(mTooCloseOverlay);
            }
        } catch (Exception ignored) {
        }
        // Cleared even if removeView threw, so the next show always builds a new view.
        mTooCloseOverlay = null;
    }
}
