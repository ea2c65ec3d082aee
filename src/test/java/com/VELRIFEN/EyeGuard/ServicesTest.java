/*
 * Robolectric tests of the app's background services and shared modules (distance and angle
 * monitoring, alert center, boot receiver, calibration, reminder sound, status labels and
 * heartbeat), mostly read through their static fields. setUp clears static fields that would carry
 * an overlay or a screen receiver over from an earlier test, and re-runs main's process globals.
 * Settings are written into the same key-value store and eyecfg.txt the app uses, so services read
 * them when created. Camera input is synthesised as NV21 frames and pushed through the shadow
 * camera, and HTTP goes to a local AppServer whose replies arrive on a worker thread and are
 * polled with waitFor.
 */
package com.VELRIFEN.EyeGuard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.util.DataSource;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.RuntimePermissions;
import anywheresoftware.b4a.objects.collections.Map;

import server.AppServer;

/** Distance/angle services, alerting, boot, calibration, reminder sound, status labels, heartbeat. */
public class ServicesTest extends AppTestBase {
    private Application app;
    private AppServer server;
    /**
     * volatile because answer() reads it on the server's request thread while the test thread
     * changes it.
     */
    private volatile boolean serverFails;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Set before the app's modules run, so code outside an activity has a context to use.
        BA.applicationContext = app;
        // These private statics outlive a single test; resetting them by reflection keeps a
        // previous test's overlay or receiver from being reused.
        setStatic(remindermanager.class, "mTooCloseOverlay", null);
        setStatic(sensorsservice.class, "screenReceiver", null);
        main.initializeProcessGlobals();
    }

    @After
    public void tearDown() {
        // Only the heartbeat test starts a server, so the field is null everywhere else.
        if (server != null) server.stop();
    }

    /**
     * Works only on static fields, since the target passed to set is null.
     */
    private static void setStatic(Class<?> c, String name, Object v) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, v);
    }

    /**
     * getDeclaredField looks at the runtime class alone, so a field declared in a superclass is
     * not found.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** The app's KVS (same directory and file as the app). */
    private static keyvaluestore kvs() throws Exception {
        // Every call opens a new store over the same KVSDir directory the app uses; callers must
        // close it when done.
        keyvaluestore k = new keyvaluestore();
        k._initialize(new BA((BA) null, null, null, "test"), new RuntimePermissions().GetSafeDirDefaultExternal(""), "KVSDir");
        return k;
    }

    /**
     * Arguments alternate key, value; an odd count throws at kv[i + 1] after the earlier pairs
     * have been written.
     */
    private static void kvsPut(Object... kv) throws Exception {
        keyvaluestore k = kvs();
        for (int i = 0; i < kv.length; i += 2) k._put(kv[i], kv[i + 1]);
        k._close();
    }

    /** Main started after privacy was agreed the way the app stores it. */
    private b4xmainpage startAgreed() throws Exception {
        // With consent already stored and the notification permission granted, startMain lands on
        // the main page without a privacy screen or permission request.
        kvsPut(appmodule._privacyagreedkey, true);
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        startMain();
        return main._mainpage;
    }

    private static String text(Object labelWrapper) {
        return ((TextView) ((anywheresoftware.b4a.AbsObjectWrapper<?>) labelWrapper).getObject()).getText().toString();
    }

    /**
     * Counts every view added through the WindowManager, which is how an alert overlay shows up
     * here.
     */
    private int overlays() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().size();
    }

    /** HTTP replies come from a worker thread: lets it run, then idles the main looper (bounded). */
    private static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
        // At most 1000 rounds of a 10 ms sleep plus a 50 ms idle; on timeout it returns quietly,
        // so callers must assert the outcome themselves.
        for (int n = 0; n < 1000 && !done.getAsBoolean(); n++) {
            Thread.sleep(10);
            idle(50);
        }
    }

    // ---- J8

    /** An NV21 frame: a skin-coloured oval, with two dark eyes eyeGap px apart when eyeGap > 0. */
    private static byte[] drawnFace(int w, int h, int eyeGap) {
        // NV21 holds w·h luma bytes followed by w·h/2 interleaved chroma bytes, hence w·h·3/2 in
        // total (for example 640×480 gives 460800).
        byte[] f = new byte[w * h * 3 / 2];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Coordinates scaled by the oval's half-axes of 190 and 230 px around the centre;
                // a point is inside when ox² + oy² < 1.
                double ox = (x - w / 2.0) / 190, oy = (y - h / 2.0) / 230;
                // Eye centres sit at x = w/2 ± eyeGap/2, so ex is the horizontal distance to the
                // nearer one; ey is measured from 40 px above the frame centre. Example: w = 640,
                // eyeGap = 120 puts the eyes at x = 260 and 380.
                int ex = Math.min(Math.abs(2 * x - w + eyeGap), Math.abs(2 * x - w - eyeGap)) / 2, ey = y - h / 2 + 40;
                // Each triple is Y, V, U. An eye is a disc of radius 12 (12² = 144) and exists
                // only for a positive gap; otherwise a pixel is either oval or background.
                int[] yvu = eyeGap > 0 && ex * ex + ey * ey < 144 ? new int[]{30, 128, 128}
                        : ox * ox + oy * oy < 1 ? new int[]{184, 157, 103} : new int[]{120, 110, 150};
                f[y * w + x] = (byte) yvu[0];
                // One V,U pair covers each 2×2 block: chroma row y/2 starts at w·h + (y/2)·w, V
                // sits at the even x and U right after it, in NV21 order.
                if (x % 2 == 0 && y % 2 == 0) {
                    f[w * h + y / 2 * w + x] = (byte) yvu[1];
                    f[w * h + y / 2 * w + x + 1] = (byte) yvu[2];
                }
            }
        }
        return f;
    }

    /** Feeds the detector's open front camera this frame a few times, then lets its burst end. */
    private static void feed(eyedetector det, byte[] frame) throws Exception {
        // The private cam field being non-null shows that the detector opened the camera.
        Camera cam = (Camera) field(det, "cam");
        assertNotNull(cam);
        Thread.sleep(450); // the detector drops frames of its first 400 ms (wall clock)
        // Five frames 150 ms apart, all inside one burst.
        for (int i = 0; i < 5; i++) {
            shadowOf(cam).invokePreviewCallback(frame);
            idle(150);
        }
        // Waits past the end of the burst; the detector must have released the camera by then.
        idle(2200);
        assertTrue(shadowOf(cam).isReleased());
    }

    private float storedP0() throws Exception {
        // eyecfg.txt stores p0 as a string, so it is parsed here.
        return Float.parseFloat((String) anywheresoftware.b4a.objects.streams.File.ReadMap(app.getFilesDir().getPath(), "eyecfg.txt").Get("p0"));
    }

    /** The baseline in px after the label's prefix. */
    private static float baseline(calibrationpage calib, String prefix) {
        String t = text(calib._lblresult);
        assertTrue(t, t.startsWith(prefix));
        // Strips the prefix and the trailing " px" before parsing the number.
        return Float.parseFloat(t.substring(prefix.length()).replace(" px", ""));
    }

    @Test
    public void calibrationOnDrawnFaceThenDistanceSwitchReachesLicenceGate() throws Exception {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Registers one front-facing camera at index 0 for the detector to open.
        ShadowCamera.addCameraInfo(0, front);
        b4xmainpage page = startAgreed();
        click(page._btncalib);
        calibrationpage calib = page._calibrationpage;
        assertEquals("开始标定", calib._btnstart._xlbl.getText());

        click(calib._btnstart); // no camera permission yet: the request, no measurement
        assertEquals(Manifest.permission.CAMERA, shadowOf(controller.get()).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(calib._eyedetector._isbusy());

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        click(calib._btnstart);
        assertEquals("检测中，请保持不动…", text(calib._lblresult));
        assertTrue(calib._eyedetector._isbusy());
        int w = calib._eyedetector.getW(), h = calib._eyedetector.getH();
        // An all-zero frame has no skin-coloured region, so calibration must fail and write no
        // config file.
        feed(calib._eyedetector, new byte[w * h * 3 / 2]);
        assertTrue(text(calib._lblresult), text(calib._lblresult).startsWith("标定失败（未检测到人脸）"));
        assertEquals("开始标定", calib._btnstart._xlbl.getText());
        assertFalse(new java.io.File(app.getFilesDir(), "eyecfg.txt").exists());

        click(calib._btnstart);
        feed(calib._eyedetector, drawnFace(w, h, 120));
        // The stored baseline follows the drawn eye gap of 120 px within 3 px.
        assertEquals(120f, baseline(calib, "标定成功！基准 = "), 3f);
        assertEquals(120f, storedP0(), 3f);
        click(calib._btnstart); // 关闭
        // a second calibration 25 % off: refused once, then accepted
        click(page._btncalib);
        click(calib._btnstart);
        // A 90 px gap differs from the stored 120 by 25 %; the first such result is refused and p0
        // stays at 120.
        feed(calib._eyedetector, drawnFace(w, h, 90));
        assertTrue(text(calib._lblresult), text(calib._lblresult).startsWith("标定失败：检测到距离与40cm偏差过大"));
        assertEquals(120f, storedP0(), 3f);
        click(calib._btnstart);
        // The same result a second time is accepted and replaces p0 with 90.
        feed(calib._eyedetector, drawnFace(w, h, 90));
        assertEquals(90f, baseline(calib, "已按本次结果重新标定！基准 = "), 3f);
        assertEquals(90f, storedP0(), 3f);
        click(calib._btnstart);

        // calibrated: the distance switch goes on to the licence gate
        tap(page._pnlmonitor);
        assertEquals("该功能需购买授权后使用", ShadowToast.getTextOfLatestToast());
        assertFalse(page._swmonitor._getvalue());
        assertEquals("pay", b4xpages._pagesmanager._top().Id);
        keyvaluestore k = kvs();
        assertEquals(false, k._get(appmodule._key_distance_mode));
        k._close();
    }

    @Test
    public void angleVerifyTellsFaceSkinAndBackgroundApart() throws Exception {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // With the camera marked as being in the foreground, verification uses the main page's own
        // detector.
        kvsPut(appmodule._key_camera_foreground, true);
        b4xmainpage page = startAgreed();
        // Creating the service builds sensorsservice.core, the angle state machine driven below.
        Robolectric.buildService(sensorsservice.class).create();
        idle(100);
        eyeanglecore core = sensorsservice.core;
        page._swmonitor._setvalue(true); // the state a licensed turn-on leaves
        // the angle check went past its threshold: the page's camera verifies
        core._begin_verify();
        int w = page._eyedetector.getW(), h = page._eyedetector.getH();
        // Background alone ends verification without an alarm, so the state returns to monitoring.
        feed(page._eyedetector, new byte[w * h * 3 / 2]); // background only: no alarm
        assertEquals(core._state_monitoring_mode, core._currentstate);
        core._begin_verify();
        // A gap of 0 draws the oval without eyes: skin fills the picture, which the verdict treats
        // as too close, so the alarm triggers.
        feed(page._eyedetector, drawnFace(w, h, 0)); // skin filling the picture, no face: too close
        assertEquals(core._state_triggered, core._currentstate);
        core._alarmverify_tick(); // the alarm's re-check
        feed(page._eyedetector, drawnFace(w, h, 120)); // a face: the alarm ends
        assertEquals(core._state_monitoring_mode, core._currentstate);
    }

    // ---- J10

    @Test
    public void reminderSoundChooseCustomThenRestoreDefault() throws Exception {
        b4xmainpage page = startAgreed();
        Activity act = controller.get();
        // With read access already granted, the button goes straight to the chooser rather than
        // asking for a permission.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        click(page._btnsound);
        Intent chooser = shadowOf(act).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent get = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
        assertEquals("audio/*", get.getType());

        Uri uri = Uri.parse("content://media/external/audio/media/7");
        // Three bytes registered for the URI, so the copy in ring_custom must be exactly 3 bytes
        // long.
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        shadowOf(act).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
        idle(100);
        assertEquals("已设置自定义提醒音", ShadowToast.getTextOfLatestToast());
        java.io.File ring = new java.io.File(app.getFilesDir(), "ring_custom");
        assertEquals(3, Files.readAllBytes(ring.toPath()).length);
        String cfg = new String(Files.readAllBytes(new java.io.File(app.getFilesDir(), "eyecfg.txt").toPath()), StandardCharsets.UTF_8);
        assertTrue(cfg, cfg.contains("sound=ring_custom"));

        click(page._btndefault);
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("您确定恢复默认铃声?", shadowOf(d).getMessage().toString());
        // Confirming resets soundFile to empty, and the config file no longer names the custom
        // file.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals("已恢复默认铃声", ShadowToast.getTextOfLatestToast());
        assertEquals("", monitorconfig.soundFile);
        cfg = new String(Files.readAllBytes(new java.io.File(app.getFilesDir(), "eyecfg.txt").toPath()), StandardCharsets.UTF_8);
        assertFalse(cfg, cfg.contains("ring_custom")); // still the default after a restart
    }

    // ---- J11

    @Test
    public void distanceAlertPlaysVibratesAndOverlaysOnlyWithPermission() throws Exception {
        BA ba = new BA(app, null, null, "com.VELRIFEN.EyeGuard", "com.VELRIFEN.EyeGuard.main");
        // Type 4 is RingtoneManager.TYPE_ALARM; registering its default URI with a 3000 ms
        // duration lets the shadow player prepare and start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(4)), new ShadowMediaPlayer.MediaInfo(3000, 0));
        Vibrator vib = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);

        // Without overlay permission the alert still loops the sound and vibrates for 400 ms, but
        // adds no window.
        ShadowSettings.setCanDrawOverlays(false);
        assertTrue(alertcenter._updatereminder(ba, appmodule._alert_src_distance, true));
        MediaPlayer mp = (MediaPlayer) alertcenter._remindermanager.mediaPlayer.getObject();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(mp).getState());
        assertTrue(mp.isLooping());
        assertEquals(400, shadowOf(vib).getMilliseconds());
        assertEquals(0, overlays());
        alertcenter._cancelreminder(ba, appmodule._alert_src_distance);
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(mp).getState());

        // With permission the same alert adds exactly one overlay view, and cancelling removes it.
        ShadowSettings.setCanDrawOverlays(true);
        alertcenter._updatereminder(ba, appmodule._alert_src_distance, true);
        assertEquals(1, overlays());
        assertTrue(alertcenter._isreminderdue(ba, appmodule._alert_src_distance));
        alertcenter._cancelreminder(ba, appmodule._alert_src_distance);
        assertEquals(0, overlays());
        assertFalse(alertcenter._isalertactive(ba));
    }

    // ---- J12

    @Test
    public void distanceServiceUnlicensedKeepsCameraOffAndShowsForegroundNotice() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        // Distance mode is on while the camera is marked not in the foreground, before the service
        // is created.
        kvsPut(appmodule._key_distance_mode, true, appmodule._key_camera_foreground, false);
        ServiceController<distanceservice> sc = Robolectric.buildService(distanceservice.class).create().startCommand(0, 1);
        // 35 s of idling: without a licence the service never starts monitoring, its sample timer
        // or its detector, and calls no startForeground (id 0).
        idle(35000);
        assertFalse(distanceservice._monitoring);
        assertFalse(distanceservice._sampletimer.getEnabled());
        assertFalse(distanceservice._detector._isbusy());
        assertEquals(0, shadowOf(sc.get()).getLastForegroundNotificationId());

        kvsPut(appmodule._key_camera_foreground, true);
        // RefreshState is called directly so the service reads the new foreground flag; it then
        // shows foreground notification 12 but still does not monitor.
        Common.CallSubNew(null, distanceservice.getObject(), "RefreshState");
        assertEquals(12, shadowOf(sc.get()).getLastForegroundNotificationId());
        assertEquals("护眼监控运行中", shadowOf(sc.get()).getLastForegroundNotification().extras.getString("android.text"));
        assertFalse(distanceservice._monitoring);

        // Screen off sets _screenoff, and unlocking (USER_PRESENT) clears it again.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(50);
        assertTrue(distanceservice._screenoff);
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        idle(50);
        assertFalse(distanceservice._screenoff);
    }

    // ---- J13

    @Test
    public void angleEngineUnlicensedIgnoresTiltAndClampsSettings() throws Exception {
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The shadow sensor manager needs the accelerometer added before the service registers its
        // listener.
        shadowOf(sm).addSensor(accel);
        // Both stored values are far above their ranges and are read when the service is created.
        kvsPut(appmodule._key_angle_mode, true, appmodule._cooldown_key, 5000, appmodule._angle_key, 2000);
        Robolectric.buildService(sensorsservice.class).create();
        idle(100);
        eyeanglecore core = sensorsservice.core;
        assertNotNull(core);
        assertTrue(sensorsservice._monitoringmode);
        // unlicensed config falls back to 3600 s / 999°: the stored values are held within +8 s / +30°
        assertEquals(3608000L, core._coolduration);
        // 3600 s + 8 s = 3608 s, which is 3608000 ms, and 999° + 30° = 1029°.
        assertEquals(1029f, core._angle_threshold, 0f);
        // Values below the fallback are raised to the fallback itself: 3600000 ms and 999°.
        kvsPut(appmodule._cooldown_key, 1, appmodule._angle_key, 10);
        core._loadsettings();
        assertEquals(3600000L, core._coolduration);
        assertEquals(999f, core._angle_threshold, 0f);

        // Alternates gravity between the z and x axes, 30 readings 200 ms apart (6 s in all); with
        // a threshold of 999° no tilt can pass it.
        for (int i = 0; i < 30; i++) {
            float[] v = i % 2 == 0 ? new float[]{0f, 0f, 9.8f} : new float[]{9.8f, 0f, 0f};
            shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accel).setValues(v).build());
            idle(200);
        }
        idle(10000);
        assertEquals(core._state_monitoring_mode, core._currentstate);
        assertFalse(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        assertFalse(alertcenter._isalertactive(sensorsservice.processBA));
    }

    // ---- J14

    @Test
    public void bootBroadcastRecordsBootAndStartsSensorsService() throws Exception {
        // The package is set on the intent so the manifest-registered receiver receives the
        // broadcast.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        idle(50);
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(app);
        assertTrue(p.getBoolean("boot_received", false));
        assertTrue(Long.parseLong(p.getString("boot_received_time", "0")) > 0);
        // The stored boot count is the string 0 under Robolectric.
        assertEquals("0", p.getString("boot_received_bootcount", ""));
        assertEquals(sensorsservice.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Called directly: a package replace clears boot_received but still writes a receive time.
        new bootreceiver().onReceive(app, new Intent("android.intent.action.MY_PACKAGE_REPLACED"));
        assertFalse(p.getBoolean("boot_received", true));
        assertTrue(Long.parseLong(p.getString("boot_received_time", "0")) > 0);
    }

    // ---- J15, J16

    @Test
    public void statusLabelsTipAndOverlayPermissionRequest() throws Exception {
        // Overlay permission is withheld so the second status label offers to request it.
        ShadowSettings.setCanDrawOverlays(false);
        b4xmainpage page = startAgreed();
        Activity act = controller.get();
        // no boot seen and no vendor probe answers under Robolectric
        assertEquals("是否自启动: 否,点击设置并重启手机", text(page._lblappstatus1));
        assertEquals("悬浮窗权限: 点击获取\n前台服务: 运行中", text(page._lblappstatus2));

        click(page._lblappstatus1); // no vendor page here: the system's app settings and the written guide
        assertEquals("android.settings.MANAGE_APPLICATIONS_SETTINGS", shadowOf(app).getNextStartedActivity().getAction());
        assertEquals(View.VISIBLE, ((View) page._pnltipphoto.getObject()).getVisibility());
        assertTrue(text(page._lbltipstr), text(page._lbltipstr).startsWith("请进入：设置 → 应用 → 应用启动管理"));
        click(page._btntipclose);
        click(page._btnappstatustip);
        assertEquals(View.VISIBLE, ((View) page._pnltipphoto.getObject()).getVisibility());
        assertTrue(text(page._lbltipstr), text(page._lbltipstr).contains("如APP未能开机启动，请点击右上方菜单选择“开机启动设置”"));

        // Without permission, tapping opens the system overlay screen for this package; a
        // cancelled result produces a toast only.
        click(page._lblappstatus2);
        Intent i = shadowOf(act).peekNextStartedActivityForResult().intent;
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", i.getAction());
        assertEquals("package:" + app.getPackageName(), i.getDataString());
        shadowOf(act).receiveResult(i, Activity.RESULT_CANCELED, null);
        idle(100);
        assertEquals("未获取悬浮窗权限", ShadowToast.getTextOfLatestToast());

        // With permission already held, the tap only confirms it and refreshes the label.
        ShadowSettings.setCanDrawOverlays(true);
        click(page._lblappstatus2);
        idle(100);
        assertEquals("悬浮窗权限已获取", ShadowToast.getTextOfLatestToast());
        assertEquals("悬浮窗权限: 已授权\n前台服务: 运行中", text(page._lblappstatus2));
    }

    // ---- J30

    @Test
    public void heartbeatSendsNothingWithoutTokenAndRevocationSwitchesMonitoringOff() throws Exception {
        // the servers' stand-in (stubs/server), failing the first request as no stand-in reply does
        serverFails = true;
        // While serverFails is set, every path gets 403 with an empty body; otherwise AppServer's
        // own answer is used.
        server = new AppServer() {
            @Override
            protected Object[] answer(String path, String body) {
                return serverFails ? new Object[]{403, ""} : super.answer(path, body);
            }
        };
        // Points the app's requests at the local server.
        appmodule._server_base_url = server.url();
        SharedPreferences auth = app.getSharedPreferences(serviceheartbeat._prefs_name, 0);
        // Stored licence type and registration code, which a revocation must remove.
        auth.edit().putString("license_type", "2").putString("reg_code", "X").commit();
        kvsPut(appmodule._key_angle_mode, true);
        ServiceController<sensorsservice> sc = Robolectric.buildService(sensorsservice.class).create();
        idle(100);
        assertTrue(sensorsservice._monitoringmode);
        // The timer tick sends no request here, so the server must record none.
        sensorsservice._heartbeattimer_tick();
        idle(500);
        assertEquals(0, server.requests.size());

        // Builds the request map SendHeartbeatRequest takes (url and body) and calls the sub
        // directly through the process BA.
        Map req = new Map();
        req.Initialize();
        req.Put("url", appmodule._server_base_url + "/auth/heartbeat");
        req.Put("body", "{}");
        Common.CallSubDelayed2(sensorsservice.processBA, sensorsservice.getObject(), "SendHeartbeatRequest", req);
        waitFor(() -> !server.requests.isEmpty());
        for (int n = 0; n < 20; n++) { Thread.sleep(10); idle(50); } // the reply reaches the main looper
        assertEquals("/auth/heartbeat {}", server.requests.get(0));
        // A 403 answer leaves the stored licence and monitoring unchanged.
        assertEquals("2", auth.getString("license_type", ""));
        assertTrue(sensorsservice._monitoringmode);

        // the stand-in's own answer refuses: the licence is revoked
        serverFails = false;
        Common.CallSubDelayed2(sensorsservice.processBA, sensorsservice.getObject(), "SendHeartbeatRequest", req);
        // The server's own reply revokes the licence: monitoring stops, both preference entries
        // are removed and the foreground service stops.
        waitFor(() -> !sensorsservice._monitoringmode);
        assertFalse(sensorsservice._monitoringmode);
        assertFalse(auth.contains("license_type"));
        assertFalse(auth.contains("reg_code"));
        assertTrue(shadowOf(sc.get()).isForegroundStopped());
    }

    // ---- rules: distance estimate and detector status

    /** Receives the detector's BurstDone like a page does. */
    public static class Recorder {
        public Object[] last;

        public String _det_burstdone(Object[] e) {
            last = e;
            return "";
        }
    }

    /**
     * Replaces the samples, clears last so a missing event fails on r.last[0], then runs the burst
     * timer tick directly instead of waiting for it.
     */
    private static String burst(eyedetector det, Recorder r, float... samples) throws Exception {
        det._ipdsamples.Clear();
        for (float s : samples) det._ipdsamples.Add(s);
        r.last = null;
        det._tmrburst_tick();
        idle(50);
        return (String) r.last[0];
    }

    @Test
    public void distanceEstimateAndDetectorStatusRules() throws Exception {
        BA ba = new BA(app, null, null, "com.VELRIFEN.EyeGuard", "com.VELRIFEN.EyeGuard.main");
        monitorconfig.distanceP0 = 200;
        // P0 of 200 and 100 px give 80 cm, and P0 100 with 200 px gives 20 cm below, consistent
        // with 40 × P0 / px; zero px or zero P0 give -1.
        assertEquals(80f, monitorconfig.estimateDistance(ba, 100), 0.001f);
        assertEquals(-1f, monitorconfig.estimateDistance(ba, 0), 0f);
        monitorconfig.distanceP0 = 0;
        assertEquals(-1f, monitorconfig.estimateDistance(ba, 100), 0f);

        Recorder r = new Recorder();
        eyedetector det = new eyedetector();
        det._initialize(ba, r, "det");
        // P0 is still 0 here, so any samples report uncalibrated.
        assertEquals("未标定", burst(det, r, 50, 50, 50));
        monitorconfig.distanceP0 = 100;
        monitorconfig.alarmCm = 25;
        // Two samples report no face, while the three-sample bursts below produce a distance
        // verdict.
        assertEquals("未检测到人脸", burst(det, r, 200, 200));
        assertEquals("过近", burst(det, r, 10, 200, 250)); // median 200 px -> 20 cm
        assertEquals(20f, (Float) r.last[2], 0.001f);
        // The median 160 px gives 40 × 100 / 160 = 25 cm, which is not below alarmCm 25, so the
        // status is normal.
        assertEquals("正常", burst(det, r, 160, 160, 300)); // 25 cm is not below 25
    }

    @Test
    public void alertCenterKeepsOneSourceAtATime() throws Exception {
        BA ba = new BA(app, null, null, "com.VELRIFEN.EyeGuard", "com.VELRIFEN.EyeGuard.main");
        // no media info for the alarm sound: the sound fails, so no overlay even with permission
        ShadowSettings.setCanDrawOverlays(true);
        // An IOException for the alarm URI makes the sound fail, which in turn suppresses the
        // overlay even with permission.
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(4)), new java.io.IOException("no sound"));
        // Returns true yet adds no overlay and no vibration: the angle source holds the alert with
        // the vibrate flag false.
        assertTrue(alertcenter._updatereminder(ba, appmodule._alert_src_angle, false));
        assertEquals(0, overlays());
        assertEquals(0, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        // While angle owns the alert, distance is refused and the active source stays angle.
        assertFalse(alertcenter._updatereminder(ba, appmodule._alert_src_distance, true));
        assertEquals(appmodule._alert_src_angle, alertcenter._getactivesource(ba));
        alertcenter._cancelreminder(ba, appmodule._alert_src_distance); // another source's stop is ignored
        assertTrue(alertcenter._isreminderdue(ba, appmodule._alert_src_angle));
        // Once the owning source cancels, distance can take the alert over.
        alertcenter._cancelreminder(ba, appmodule._alert_src_angle);
        assertTrue(alertcenter._updatereminder(ba, appmodule._alert_src_distance, true));
        assertTrue(alertcenter._isreminderdue(ba, appmodule._alert_src_distance));
    }
}
