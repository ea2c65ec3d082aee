/*
 * Robolectric tests that drive the app's main activity through AppTestBase helpers (startMain,
 * click, tap, idle, view, controller, newProcess) and identify the page on screen by the top
 * activity's title. The privacy consent, the document viewer countdown, the settings pages, the
 * tips, the more menu and the page life cycle are each exercised through real clicks, with the
 * outcome read from page fields, toasts, dialogs and the key-value store. restartWith models a
 * later run: a first start stores the consent and any caller values, the activity is destroyed, a
 * new process begins and main starts again. The shadow Application grants permissions and queues
 * started services, which startedServices drains so each check sees only starts made after the
 * previous drain.
 */
package com.VELRIFEN.EyeGuard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.webkit.WebView;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.keywords.Common;

/** The main page, the first-run privacy consent, the document viewer, the tips, the more menu and the page life cycle. */
public class MainPageTest extends AppTestBase {
    /**
     * Granting this before a start keeps the agree button from raising a runtime request;
     * notificationDenialStillStartsService leaves it ungranted to reach the denial path.
     */
    static final String NOTIFY = "android.permission.POST_NOTIFICATIONS";

    /**
     * Read from main's static field on every call, so after newProcess and another startMain it
     * returns the newly built page, not one held from the previous run.
     */
    b4xmainpage page() { return main._mainpage; }

    /**
     * Each page sets the activity title to its id, so tests compare against ids such as Privacy,
     * MainPage, webview or set1.
     */
    String title() { return controller.get().getTitle().toString(); }

    /**
     * Walks from the wrapped view up through every View parent and fails at the first one that is
     * not VISIBLE, so a child of a hidden panel counts as hidden. The walk stops at the first
     * parent that is not a View; if view(w) yields null the loop never runs and the result is
     * true.
     */
    static boolean shown(Object w) {
        for (View v = view(w); v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getVisibility() != View.VISIBLE) return false;
        }
        return true;
    }

    /**
     * Looked up again on every call rather than cached, so it follows the Application that exists
     * after newProcess.
     */
    static ShadowApplication app() { return shadowOf((Application) RuntimeEnvironment.getApplication()); }

    /** Class names of the services started since the last call. */
    static ArrayList<String> startedServices() {
        ArrayList<String> names = new ArrayList<>();
        // getNextStartedService removes each intent it returns, so this drains the queue; a call
        // made before an action discards earlier starts.
        for (Intent i; (i = app().getNextStartedService()) != null; ) names.add(i.getComponent().getClassName());
        return names;
    }

    static void answer(int which) {
        // Needs a dialog to have been shown already. Idling 100 ms after the click lets the work
        // the button handler posts run before the test asserts.
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        d.getButton(which).performClick();
        idle(100);
    }

    static String dialogMessage() {
        return shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString();
    }

    /** A later run: the first run stores the values (privacy agreed among them), then the app is started again. */
    interface Store { void put(keyvaluestore kvs) throws Exception; }

    /**
     * Assumes a first start lands on the privacy page, so consent is written straight into the
     * store instead of going through it.
     */
    main restartWith(Store values) throws Exception {
        app().grantPermissions(NOTIFY);
        startMain();
        page()._keyvaluestore._put(appmodule._privacyagreedkey, true);
        values.put(page()._keyvaluestore);
        // Tearing down fully before newProcess means the second startMain reads the stored values
        // while the page is being created, as a real later launch would.
        controller.pause().stop().destroy();
        newProcess();
        main m = startMain();
        // Discards services started during both launches, so a test's later contains check counts
        // only its own starts.
        startedServices();
        return m;
    }

    // J1 (issue 5): the main page built from its layout, both switches off, status labels filled.
    @Test
    public void startBuildsMainPageWithSwitchesOffAndStatus() throws Exception {
        startMain();
        b4xmainpage p = page();
        for (Object w : new Object[] {p._switchenablesensormode, p._swmonitor, p._btnset1, p._btnset2, p._btncheck, p._btncalib, p._lblappstatus1}) {
            assertTrue(view(w).isAttachedToWindow());
        }
        assertFalse(p._switchenablesensormode._getvalue());
        assertFalse(p._swmonitor._getvalue());
        assertFalse(p._btncheck._enabled);
        // The prefix is seven characters long, so a length above 7 proves a value follows it.
        assertTrue(p._lblappstatus1.getText(), p._lblappstatus1.getText().startsWith("是否自启动: ") && p._lblappstatus1.getText().length() > 7);
        assertTrue(p._lblappstatus2.getText(), p._lblappstatus2.getText().startsWith("悬浮窗权限: 点击获取"));
        assertTrue(p._lbldeviceinfo.getText(), p._lbldeviceinfo.getText().contains("Android API: 35"));
        // First run: the privacy page opens over the main page.
        assertEquals("Privacy", title());
    }

    // J1 licence gate: monitors left on by an earlier run are switched off and stored off when unlicensed.
    @Test
    public void restoredSwitchesAreForcedOffWithoutLicence() throws Exception {
        // Both monitor flags are stored on before the restart; without a licence the page must
        // switch them off and write false back.
        restartWith(kvs -> {
            kvs._put(appmodule._key_angle_mode, true);
            kvs._put(appmodule._key_distance_mode, true);
        });
        b4xmainpage p = page();
        assertFalse(p._switchenablesensormode._getvalue());
        assertFalse(p._swmonitor._getvalue());
        assertEquals(false, p._keyvaluestore._get(appmodule._key_angle_mode));
        assertEquals(false, p._keyvaluestore._get(appmodule._key_distance_mode));
        assertEquals("启动授权无效，两个监控开关已关闭", ShadowToast.getTextOfLatestToast());
        assertEquals("MainPage", title());
    }

    // J2: agree needs both boxes; agreeing stores the consent and starts the sensors service.
    @Test
    public void privacyAgreeNeedsBothBoxesAndIsRemembered() throws Exception {
        startMain();
        privacy pv = page()._privacypage;
        assertEquals("Privacy", title());
        assertFalse(pv._btnagree._enabled);
        click(pv._chkua);
        assertTrue(pv._chkua.getChecked());
        assertFalse(pv._btnagree._enabled);
        // Agree is still disabled here, so this click must leave the privacy page in place.
        click(pv._btnagree);
        assertEquals("Privacy", title());
        click(pv._chkpp);
        assertTrue(pv._btnagree._enabled);
        app().grantPermissions(NOTIFY);
        // Drains earlier starts so the next contains check sees only the service started by
        // agreeing.
        startedServices();
        click(pv._btnagree);
        assertEquals("MainPage", title());
        assertTrue(startedServices().contains(sensorsservice.class.getName()));
        assertEquals(true, page()._keyvaluestore._get(appmodule._privacyagreedkey));
        controller.pause().stop().destroy();
        // In a new process the stored consent alone decides the start page, so MainPage showing
        // proves the consent was persisted.
        newProcess();
        startMain();
        assertEquals("MainPage", title());
    }

    // J2 rule: a denied notification permission is told, and the sensors service starts anyway.
    @Test
    public void notificationDenialStillStartsService() throws Exception {
        main m = startMain();
        privacy pv = page()._privacypage;
        click(pv._chkua);
        click(pv._chkpp);
        startedServices();
        click(pv._btnagree);
        assertEquals(NOTIFY, shadowOf(m).getLastRequestedPermission().requestedPermissions[0]);
        // -1 is PackageManager.PERMISSION_DENIED; the result is delivered by hand with the request
        // code the activity used.
        m.onRequestPermissionsResult(shadowOf(m).getLastRequestedPermission().requestCode, new String[] {NOTIFY}, new int[] {-1});
        idle(100);
        assertEquals("未开启通知权限，后台运行时将不显示状态通知", ShadowToast.getTextOfLatestToast());
        assertTrue(startedServices().contains(sensorsservice.class.getName()));
    }

    // J2: disagree or back asks; "否" stays, "是" leaves the app.
    @Test
    public void privacyDisagreeAndBackAskThenExit() throws Exception {
        main m = startMain();
        click(page()._privacypage._btndisagree);
        assertEquals("您需要同意以上协议才能使用，确定不同意?", dialogMessage());
        // The negative button only dismisses, so the activity must not be finishing.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(m.isFinishing());
        assertEquals("Privacy", title());
        m.onBackPressed();
        idle(100);
        assertEquals("您需要同意以上协议才能使用，确定退出APP?", dialogMessage());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(m.isFinishing());
    }

    /**
     * Depth-first search in child order that returns the first TextView whose text matches, or
     * null. contentEquals compares character content, so a styled CharSequence still matches a
     * plain String.
     */
    static TextView findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = findText(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /**
     * Searches only the current activity's decor view and fails with the text as the message when
     * nothing matches.
     */
    void clickText(String text) {
        TextView t = findText(controller.get().getWindow().getDecorView(), text);
        assertNotNull(text, t);
        t.performClick();
        idle(100);
    }

    // J3: 《用户协议》 opens the agreement; agree unlocks after the 5-second countdown and ticks the box.
    @Test
    public void agreementViewerCountsDownThenTicksBox() throws Exception {
        startMain();
        privacy pv = page()._privacypage;
        webviewpage wv = page().webViewPage;
        clickText("《用户协议》");
        assertEquals("webview", title());
        assertEquals("file:///android_asset/agreement.html", shadowOf((WebView) wv._webview1.getObject()).getLastLoadedUrl());
        assertEquals("用户协议", wv._lblwvtitle.getText());
        assertFalse(wv._btnagree._enabled);
        // After 4 s one second remains (5 − 4 = 1), so the button is still disabled and its label
        // shows 1.
        idle(4000);
        assertFalse(wv._btnagree._enabled);
        assertEquals("同意 (1)", wv._btnagree._xlbl.getText());
        idle(1000);
        assertTrue(wv._btnagree._enabled);
        // Agreeing in the viewer returns to the privacy page and ticks only the box for the
        // document that was shown.
        click(wv._btnagree);
        assertEquals("Privacy", title());
        assertTrue(pv._chkua.getChecked());
        assertFalse(pv._chkpp.getChecked());
    }

    // J3/J2 rules: a tap on an unchecked box opens its document, a tap on a checked box unchecks it;
    // leaving the viewer early restarts its countdown next time.
    @Test
    public void checkBoxTapsAndViewerCountdownRestart() throws Exception {
        startMain();
        privacy pv = page()._privacypage;
        webviewpage wv = page().webViewPage;
        tap(pv._pnlchkpp);
        assertEquals("webview", title());
        assertEquals("file:///android_asset/privacy.html", shadowOf((WebView) wv._webview1.getObject()).getLastLoadedUrl());
        // 3 s into the 5 s countdown the label shows 2.
        idle(3000);
        assertEquals("同意 (2)", wv._btnagree._xlbl.getText());
        // Still counting down, so the click is ignored and the viewer stays open.
        click(wv._btnagree);
        assertEquals("webview", title());
        // Leaving with Back ticks nothing, and reopening the viewer shows 5 again: the countdown
        // restarts rather than resuming.
        controller.get().onBackPressed();
        idle(100);
        assertEquals("Privacy", title());
        assertFalse(pv._chkpp.getChecked());
        tap(pv._pnlchkpp);
        assertEquals("同意 (5)", wv._btnagree._xlbl.getText());
        idle(5000);
        click(wv._btnagree);
        assertTrue(pv._chkpp.getChecked());
        click(pv._chkua);
        assertTrue(pv._btnagree._enabled);
        // With both boxes ticked, a tap on the ticked panel unchecks it without opening the
        // viewer, which disables agree again.
        tap(pv._pnlchkpp);
        assertEquals("Privacy", title());
        assertFalse(pv._chkpp.getChecked());
        assertFalse(pv._btnagree._enabled);
    }

    // Issue 2: SetPage1's designer script through LoadLayout, as settingspage1 creates its page.
    @Test
    @org.robolectric.annotation.Config(qualifiers = "xhdpi")
    public void setPage1DesignerScriptPlacesSaveButton() throws Exception {
        startMain();
        // xhdpi gives a density of 2, so the expected tops below are in pixels at that scale.
        assertEquals(2f, controller.get().getResources().getDisplayMetrics().density, 0f);
        // Each row is root width, root height and the expected top of the save button in px: one
        // portrait and one landscape root.
        int[][] sizes = {{600, 1000, 750}, {1000, 600, 390}};
        for (int[] s : sizes) {
            settingspage1 sp = new settingspage1();
            sp._initialize(page().getBA(), page(), "setPage1");
            // The root's layout params are set before _b4xpage_created, so the designer script run
            // through LoadLayout reads these sizes.
            anywheresoftware.b4a.BALayout root = new anywheresoftware.b4a.BALayout(controller.get());
            root.setLayoutParams(new ViewGroup.LayoutParams(s[0], s[1]));
            sp._b4xpage_created((anywheresoftware.b4a.objects.B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.B4XViewWrapper(), root));
            assertEquals(s[2], sp._btnsave._mbase.getTop());
        }
    }

    // J5: the angle page shows the stored values clamped to their ranges; save stores them and closes.
    @Test
    public void angleSettingsShowClampedValuesAndSave() throws Exception {
        // Both stored values lie outside their ranges, so the page must show the clamped values
        // monitorconfig holds, not the raw ones.
        restartWith(kvs -> {
            kvs._put(appmodule._angle_key, 5000);
            kvs._put(appmodule._cooldown_key, 1);
        });
        click(page()._btnset1);
        assertEquals("set1", title());
        settingspage1 sp = page()._settingspage1;
        int angle = monitorconfig.angle, cd = monitorconfig.cooldown;
        // The angle picker shows monitorconfig.angle offset by 30.
        assertEquals(angle + 30, sp._edtangle._getselectedvalue());
        assertEquals(cd, sp._edtcooldown._getselectedvalue());
        ((View) sp._edtcooldown._lblplus.getObject()).performClick();
        ((View) sp._edtangle._lblminus.getObject()).performClick();
        click(sp._btnsave);
        assertEquals("已保存角度设置参数", ShadowToast.getTextOfLatestToast());
        assertEquals("MainPage", title());
        // One plus on cooldown adds 2 and one minus on angle subtracts 5 from the shown angle +
        // 30, which gives the stored cd + 2 and angle + 25.
        assertEquals(cd + 2, page()._keyvaluestore._get(appmodule._cooldown_key));
        assertEquals(angle + 25, page()._keyvaluestore._get(appmodule._angle_key));
        // The running service takes the new cooldown in milliseconds: seconds × 1000.
        assertEquals((cd + 2) * 1000, sensorsservice._cooldownms);
    }

    // J9: the distance page saves through monitorconfig into eyecfg.txt.
    @Test
    public void distanceSettingsSaveToEyecfg() throws Exception {
        restartWith(kvs -> { });
        click(page()._btnset2);
        assertEquals("set2", title());
        settingspage2 sp = page()._settingspage2;
        int interval = monitorconfig.currentInterval, alarm = monitorconfig.currentAlarmCm;
        // Two pluses on interval add 10 (a step of 5) and one plus on alarm adds 1; the config
        // file stores both values as strings.
        assertEquals(interval, sp._edtinterval._getselectedvalue());
        ((View) sp._edtinterval._lblplus.getObject()).performClick();
        ((View) sp._edtinterval._lblplus.getObject()).performClick();
        ((View) sp._edtalarm._lblplus.getObject()).performClick();
        click(sp._btnsave);
        assertEquals("MainPage", title());
        anywheresoftware.b4a.objects.collections.Map cfg = Common.File.ReadMap(Common.File.getDirInternal(), "eyecfg.txt");
        assertEquals(String.valueOf(interval + 10), cfg.Get("interval"));
        assertEquals(String.valueOf(alarm + 1), cfg.Get("alarmcm"));
    }

    // J17: the tip buttons show their picture; close hides it.
    @Test
    public void tipButtonsShowPictureAndCloseHides() throws Exception {
        restartWith(kvs -> { });
        b4xmainpage p = page();
        assertFalse(shown(p._pnltipphoto));
        click(p._btnangletip);
        assertTrue(shown(p._pnltipphoto));
        assertFalse(shown(p._lbltipstr));
        // Kept so that, after switching tips, identity comparison shows that a different drawable
        // was loaded.
        BitmapDrawable angle = (BitmapDrawable) view(p._imageviewtip).getBackground();
        assertNotNull(angle.getBitmap());
        click(p._btntipclose);
        assertFalse(shown(p._pnltipphoto));
        click(p._btndistancetip);
        assertTrue(shown(p._pnltipphoto));
        assertTrue(view(p._imageviewtip).getBackground() != angle);
    }

    // J18: the more menu lists its items; they open the about and compass pages, the fourth says "coming soon".
    @Test
    public void moreMenuOpensItsPages() throws Exception {
        restartWith(kvs -> { });
        click(page()._moremenu);
        for (String s : new String[] {"开机启动设置", "悬浮窗权限设置", "指南针", "更多功能", "关于", "注册/购买"}) {
            assertNotNull(s, findText(controller.get().getWindow().getDecorView(), s));
        }
        // Choosing an item closes the menu, so its entries disappear from the window.
        clickText("更多功能");
        assertEquals("敬请期待!", ShadowToast.getTextOfLatestToast());
        assertEquals(null, findText(controller.get().getWindow().getDecorView(), "关于"));
        click(page()._moremenu);
        clickText("关于");
        assertEquals("aboutPage", title());
        controller.get().onBackPressed();
        idle(100);
        assertEquals("MainPage", title());
        click(page()._moremenu);
        clickText("指南针");
        assertEquals("CompassRosePage", title());
    }

    // J34: each appearance of the main page starts the sensors service; foreground/background are stored; Home frees the distance service.
    @Test
    public void appearStartsSensorsServiceAndStoresForeground() throws Exception {
        restartWith(kvs -> { });
        // After the restart the page is in the foreground, and it has stored that fact as true.
        assertEquals(true, page()._keyvaluestore._get(appmodule._key_camera_foreground));
        click(page()._btnset1);
        // Opening a settings page over the main page starts nothing; only the main page appearing
        // again does.
        assertFalse(startedServices().contains(sensorsservice.class.getName()));
        controller.get().onBackPressed();
        idle(100);
        assertEquals("MainPage", title());
        assertTrue(startedServices().contains(sensorsservice.class.getName()));
        // Creates and starts the distance service so its static _pausedbyapp flag reflects what
        // the page tells it on appear and disappear.
        Robolectric.buildService(distanceservice.class).create().startCommand(0, 1);
        controller.pause().resume(); // back from Home: the page appears again and holds the service
        idle(100);
        assertTrue(distanceservice._pausedbyapp);
        controller.pause(); // Home: the page disappears and hands the camera to the service
        idle(100);
        assertEquals(false, page()._keyvaluestore._get(appmodule._key_camera_foreground));
        assertFalse(distanceservice._pausedbyapp);
    }
}
