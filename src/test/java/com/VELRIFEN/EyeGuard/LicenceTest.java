/*
 * Drives the licence gates through the running main page: the switches and menu entries that check
 * the licence, the purchase page talking to a local AppServer, and the lower-level guards beneath
 * them (encrypted snapshot, clock rollback, server config). Tests seed state by writing the app's
 * key-value store before startMain. standIn() points the app at a server whose answers the test
 * can override per path; the server's recorded requests show what was sent and in what order. HTTP
 * replies arrive on worker threads, so tests poll with waitUntil rather than idle for a fixed
 * time. Any server started is stopped after each test.
 */
package com.VELRIFEN.EyeGuard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelpay.PayReq;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.RuntimePermissions;
import anywheresoftware.b4a.objects.collections.Map;

import server.AppServer;

/** Licence gates, purchase page and the local licence guards, driven through the running main page. */
public class LicenceTest extends AppTestBase {
    /**
     * Expected toast texts shared by several tests; they must match the app's strings exactly.
     */
    private static final String NEED_LICENCE = "该功能需购买授权后使用";
    private static final String BAD_PHONE = "请输入正确的11位手机号";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Created only by tests that call standIn and null otherwise, which stopServer checks; a test
     * that stops it itself sets it back to null.
     */
    private AppServer server;
    /** The test's own replies by path (status code, body), for error paths the stand-in never gives. */
    private final java.util.Map<String, Object[]> replies = Collections.synchronizedMap(new HashMap<>());

    @After
    public void stopServer() {
        // Stops the server between tests, and the null check skips tests that never started one.
        if (server != null) server.stop();
    }

    // ---- helpers

    /** The app's KVS (same dir and file the main page opens). */
    private keyvaluestore kvs() throws Exception {
        // Each call opens a new handle on the store through a BA built on the application; every
        // caller closes it after use.
        keyvaluestore k = new keyvaluestore();
        k._initialize(new BA(app, null, null, "com.VELRIFEN.EyeGuard", "test"),
                new RuntimePermissions().GetSafeDirDefaultExternal(""), "KVSDir");
        return k;
    }

    private Object stored(String key) throws Exception {
        keyvaluestore k = kvs();
        Object v = k._get(key);
        // Closed before returning, so the value is read and the handle released in one step.
        k._close();
        return v;
    }

    /** Starts main with the privacy consent already stored as the privacy page stores it. */
    private b4xmainpage startAgreed(Object... keyValues) throws Exception {
        // Grants POST_NOTIFICATIONS before the start, so the page finds that permission already
        // held.
        shadowOf(app).grantPermissions("android.permission.POST_NOTIFICATIONS");
        keyvaluestore k = kvs();
        k._put("privacy_agreed", true);
        // keyValues alternates key and value; an odd count throws ArrayIndexOutOfBoundsException
        // on the last key.
        for (int i = 0; i < keyValues.length; i += 2) k._put(keyValues[i], keyValues[i + 1]);
        // Closed before startMain, so the seeded values are written before the page opens its own
        // store.
        k._close();
        startMain();
        return main._mainpage;
    }

    /** The servers' stand-in (stubs/server), answering with `replies` where the test has put one; the app is pointed at it. */
    private void standIn() throws Exception {
        // answer checks the test's replies first, so one path can be forced to a status and body
        // while every other path keeps the server's own answer.
        server = new AppServer() {
            @Override
            protected Object[] answer(String path, String body) {
                Object[] r = replies.get(path);
                return r != null ? r : super.answer(path, body);
            }
        };
        // Points the app's static base URL at this server; this must run before any button that
        // sends a request.
        appmodule._server_base_url = server.url();
    }

    /** WeChat as the OpenSDK checks for it: package com.tencent.mm signed with the certificate the SDK expects, naming its pay entry. */
    private void installWeChat() throws Exception {
        // The certificate is read by reflection from the SDK class itself, so the installed
        // package passes the SDK's signature check.
        Field cert = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        cert.setAccessible(true);
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.signatures = new Signature[]{new Signature((String) cert.get(null))};
        wx.applicationInfo = new ApplicationInfo();
        wx.applicationInfo.packageName = wx.packageName;
        wx.applicationInfo.metaData = new Bundle();
        // The pay entry class name goes into the app metadata, where the SDK looks for it.
        wx.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntry");
        // Registered with the shadow package manager, so lookups for com.tencent.mm find this
        // package.
        shadowOf(app.getPackageManager()).installPackage(wx);
    }

    /** HTTP replies come from worker threads: lets them run while the main looper's clock goes on (up to a minute of real time). */
    private static void waitUntil(BooleanSupplier done) throws Exception {
        // Each pass advances the looper by 50 ms of virtual time, then sleeps 5 ms of real time so
        // worker threads can post their results for the next pass to deliver. The loop ends on
        // success or after one minute of wall time.
        for (long end = System.currentTimeMillis() + 60_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            idle(50);
            Thread.sleep(5);
        }
        // Checks once more after the loop, so a timeout fails with a message instead of passing
        // silently.
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Sets the text directly, which fires the field's change listeners, such as the one that
     * enables the activation button; the 50 ms idle runs what they post.
     */
    private static void type(anywheresoftware.b4a.objects.EditTextWrapper e, String s) {
        ((TextView) e.getObject()).setText(s);
        idle(50);
    }

    private static String topPage() {
        // The id of the page on top of the pages manager's stack, such as "MainPage" or "pay".
        return b4xpages._pagesmanager._top().Id;
    }

    private static String text(Object view) {
        return ((TextView) view).getText().toString();
    }

    private static AlertDialog latestDialog() {
        // Throws ClassCastException if the latest dialog is not an AlertDialog.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /** Opens the main "more" menu and taps the entry with this text; fails when it is not listed. */
    private static void menu(b4xmainpage p, String entry) {
        ((View) p._moremenu.getObject()).performClick();
        idle(100);
        // The popup's entries are the children of its base view, matched by exact text.
        ViewGroup items = (ViewGroup) p._popupmenu._mbase.getObject();
        View hit = null;
        for (int i = 0; i < items.getChildCount(); i++) {
            View c = items.getChildAt(i);
            // Keeps the last match, so if two entries share a text the later one is tapped.
            if (c instanceof TextView && text(c).equals(entry)) hit = c;
        }
        assertNotNull("menu entry " + entry, hit);
        hit.performClick();
        // The 300 ms idle lets the page change run before the caller checks topPage.
        idle(300);
    }

    private pagevip openPay(b4xmainpage p) throws Exception {
        menu(p, "注册/购买");
        assertEquals("pay", topPage());
        return p._pagevip;
    }

    private SharedPreferences authPrefs() {
        // Mode 0 is MODE_PRIVATE; these preferences hold the failed-attempt counter that the
        // activation tests read.
        return app.getSharedPreferences("AppAuthPrefs", 0);
    }

    // ---- jobs

    @Test
    public void angleSwitchNeedsLicence() throws Exception {
        b4xmainpage p = startAgreed();
        // without the sensors service running the switch just stays off
        tap(p._pnlswitchangle);
        assertFalse(p._switchenablesensormode._getvalue());
        assertEquals("MainPage", topPage());
        // the system creates the service the page started; the next touch reaches the licence gate
        Robolectric.buildService(sensorsservice.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        assertTrue(sensorsservice.serviceCreated);
        tap(p._pnlswitchangle);
        assertFalse(p._switchenablesensormode._getvalue());
        assertEquals(NEED_LICENCE, ShadowToast.getTextOfLatestToast());
        assertEquals("pay", topPage());
        assertEquals("BUY", p._pagevip._spagemode);
        // The refused turn-on also writes sensor_mode back to the store as false.
        assertEquals(false, stored("sensor_mode"));
    }

    @Test
    public void distanceSwitchNeedsCalibration() throws Exception {
        // calibrated, it goes on to the licence gate: ServicesTest.calibrationOnDrawnFaceThenDistanceSwitchReachesLicenceGate
        b4xmainpage p = startAgreed();
        tap(p._pnlmonitor);
        // Without a stored calibration, the first check stops the switch before any licence check,
        // and the page stays on top.
        assertEquals("请点击“校正”，校正后才可以正常使用距离模式", ShadowToast.getTextOfLatestToast());
        assertFalse(p._swmonitor._getvalue());
        assertEquals("MainPage", topPage());
    }

    @Test
    public void testButtonCountsDownOnlyWhileSwitchOn() throws Exception {
        b4xmainpage p = startAgreed();
        // The test button starts disabled, so a click while the switch is off starts no timer.
        assertFalse(p._btncheck._enabled);
        click(p._btncheck);
        assertFalse(p._tmrcheck.getEnabled());
        assertEquals("测试", text(p._btncheck._xlbl.getObject()));
        // the state a licensed turn-on leaves (set without events, as the page's own reset does)
        p._swmonitor._setvalue(true);
        p._btncheck._setenabled(true);
        click(p._btncheck);
        // A click starts a countdown from 3 in the label, one step per second of looper time, with
        // the button disabled until it ends.
        assertEquals("测试(3)", text(p._btncheck._xlbl.getObject()));
        assertFalse(p._btncheck._enabled);
        idle(1000);
        assertEquals("测试(2)", text(p._btncheck._xlbl.getObject()));
        idle(1000);
        assertEquals("测试(1)", text(p._btncheck._xlbl.getObject()));
        idle(1000);
        assertEquals("测试", text(p._btncheck._xlbl.getObject()));
        assertTrue(p._btncheck._enabled);
        // At the end, the label is restored, the button is enabled again and the timer is stopped.
        assertFalse(p._tmrcheck.getEnabled());
    }

    @Test
    public void purchasePagePlansPhoneWeChatPayAndUnpaidPolling() throws Exception {
        b4xmainpage p = startAgreed();
        standIn();
        pagevip v = openPay(p);
        assertEquals(3, v._scards.getSize());
        // Three plan cards with index 2 preselected; tapping card 0 selects licence type 1.
        assertEquals(2, v._sselected);
        ViewGroup card0 = (ViewGroup) v._scards.Get(0);
        assertEquals("试用版·7天", text(card0.getChildAt(0)));
        card0.performClick();
        idle(300);
        assertEquals(1, v._getselectedlicensetype());
        // a wrong phone is refused on the page, nothing is sent
        type(v._edtbuyphone, "12345678901");
        click(v._btnbuy);
        assertEquals(BAD_PHONE, ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests.isEmpty());
        // an order is made, but without WeChat the payment can't start
        type(v._edtbuyphone, "13800138000");
        click(v._btnbuy);
        // The order request runs on a worker thread and the toast follows its reply, hence
        // waitUntil.
        waitUntil(() -> ShadowToast.showedToast("微信支付调起失败，请确认已安装微信"));
        assertEquals(1, server.requests.size());
        String order = server.requests.get(0);
        // Recorded requests are the path, a space, then the body; this body carries the chosen
        // type 1 and the phone.
        assertTrue(order, order.startsWith("/payment/createorder ") && order.contains("\"license_type\":1") && order.contains("13800138000"));
        // A failed launch enables the buy button again.
        assertTrue(v._btnbuy._enabled);
        // with WeChat installed the PayReq goes to it with the order's prepay parameters, each in its own field
        installWeChat();
        click(v._btnbuy);
        waitUntil(() -> ShadowToast.showedToast("已调起微信支付，请完成支付"));
        Intent toWeChat = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        PayReq req = new PayReq();
        // The PayReq is rebuilt from the extras of the intent sent to WeChat, so each field can be
        // compared with the order the server stored under the pending trade number.
        req.fromBundle(toWeChat.getExtras());
        JSONObject o = new JSONObject(server.orders.get(v._spendingouttradeno));
        assertEquals(o.getString("appid"), req.appId);
        assertEquals(o.getString("partnerid"), req.partnerId);
        assertEquals(o.getString("prepayid"), req.prepayId);
        assertEquals(o.getString("noncestr"), req.nonceStr);
        assertEquals(o.getString("timestamp"), req.timeStamp);
        assertEquals(o.getString("packageValue"), req.packageValue);
        assertEquals(o.getString("sign"), req.sign);
        // The buy button stays disabled while the page polls for the payment result.
        assertFalse(v._btnbuy._enabled);
        // the result stays unpaid: 30 queries of that order, then the page gives up
        waitUntil(() -> ShadowToast.showedToast("支付结果确认超时，请稍后在“注册信息”中查看或联系客服"));
        assertEquals(30, server.requests.stream().filter(r -> r.startsWith("/payment/queryresult ") && r.contains(v._spendingouttradeno)).count());
        // The 32 requests are two createorder calls, one per buy click, plus the 30 result queries
        // for the pending trade number.
        assertEquals(32, server.requests.size());
        assertTrue(v._btnbuy._enabled);
        assertFalse(p._authmanager._isauthvalid());
        click(v._btnpatchorder);
        // The patch order button only shows a toast and sends nothing.
        assertEquals("当前渠道不支持此功能", ShadowToast.getTextOfLatestToast());
        assertTrue(v._btnbuy._enabled);
        ((View) v._btnpayclose.getObject()).performClick();
        idle(300);
        // Closing the purchase page returns to the main page.
        assertEquals("MainPage", topPage());
    }

    @Test
    public void activationCodeRefusedAndLockedOutAfterTenFailures() throws Exception {
        b4xmainpage p = startAgreed();
        standIn();
        pagevip v = openPay(p);
        type(v._edtbuyphone, "13800138000");
        type(v._edtregcode, "ABCD-1234");
        // With only two groups the button stays disabled; four groups joined by underscores enable
        // it, but the page rejects them with a format toast and no request.
        assertFalse(v._btnactivatecode._enabled);
        type(v._edtregcode, "ABCD_1234_EFGH_5678");
        assertTrue(v._btnactivatecode._enabled);
        click(v._btnactivatecode);
        waitUntil(() -> ShadowToast.showedToast("注册码格式错误"));
        assertTrue(server.requests.isEmpty());
        // lower case is accepted and sent upper-cased; the server refuses
        type(v._edtregcode, "abcd-1234-efgh-5678");
        // Each attempt sends two requests, and index 1 is the activate call, so after n clicks
        // there are 2n. Waiting for the button to be enabled again keeps the clicks from
        // overlapping.
        for (int n = 1; n <= 10; n++) {
            click(v._btnactivatecode);
            final int sent = 2 * n;
            waitUntil(() -> server.requests.size() == sent && v._btnactivatecode._enabled);
        }
        String activate = server.requests.get(1);
        assertTrue(activate, activate.startsWith("/auth/activate ") && activate.contains("ABCD-1234-EFGH-5678"));
        assertTrue(ShadowToast.showedToast(AppServer.REFUSAL));
        assertFalse(p._authmanager._isauthvalid());
        assertEquals(false, stored("auth_valid"));
        // Ten refusals leave the counter at 10 in the preferences, while the stored auth flag
        // stays false.
        assertEquals(10, authPrefs().getInt("failed_attempts", 0));
        // the 11th try is locked out without a request
        click(v._btnactivatecode);
        waitUntil(() -> ShadowToast.showedToast("尝试次数过多，请15分钟后再试"));
        // Still 20 requests: the eleventh click sent none.
        assertEquals(20, server.requests.size());
    }

    @Test
    public void restoreByPhoneRefused() throws Exception {
        b4xmainpage p = startAgreed();
        standIn();
        pagevip v = openPay(p);
        type(v._edtbuyphone, "1380");
        click(v._btnrestore);
        // Four digits fail the phone check before any request is made.
        assertEquals(BAD_PHONE, ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests.isEmpty());
        type(v._edtbuyphone, "13800138000");
        click(v._btnrestore);
        waitUntil(() -> ShadowToast.showedToast(AppServer.REFUSAL));
        // Two requests, with the restore call at index 1, so one request comes before it.
        assertEquals(2, server.requests.size());
        String restore = server.requests.get(1);
        assertTrue(restore, restore.startsWith("/auth/restore ") && restore.contains("13800138000"));
        // The phone is stored even though the server refused the restore.
        assertEquals("13800138000", stored("mBuyPhone"));
        assertFalse(p._authmanager._isauthvalid());
        // A refused restore counts as a failed attempt, as an activation refusal does.
        assertEquals(1, authPrefs().getInt("failed_attempts", 0));
        assertEquals("pay", topPage());
    }

    @Test
    public void infoModeShowsNoLicenceWarning() throws Exception {
        b4xmainpage p = startAgreed();
        menu(p, "注册/购买");
        ((View) p._pagevip._btnpayclose.getObject()).performClick();
        idle(300);
        // the menu offers "注册信息" only when the stored toggle says authorised (no licence stored)
        keyvaluestore k = kvs();
        k._put("auth_valid", true);
        k._remove("license_type");
        k._remove("expire_time");
        k._close();
        menu(p, "注册信息");
        pagevip v = p._pagevip;
        assertEquals("pay", topPage());
        assertEquals("INFO", v._spagemode);
        assertEquals("授权仅与本机绑定，更换手机后可用购买时的手机号“恢复授权”。", text(v._lblpaywarning.getObject()));
        // With no licence_type stored, the owned type is −1; the selection stays at its default of
        // 2 and all three cards stay enabled.
        assertEquals(-1, v._sownedlicensetype);
        assertEquals(2, v._sselected);
        for (int i = 0; i < 3; i++) assertTrue(((View) v._scards.Get(i)).isEnabled());
    }

    @Test
    public void startWithoutTokenTurnsBothSwitchesOff() throws Exception {
        b4xmainpage p = startAgreed("sensor_mode", true, "eye_tracking", true, "auth_valid", true);
        // The stored flags claim both switches on and a valid licence, yet startup turns both
        // switches off and raises a toast.
        assertTrue(ShadowToast.showedToast("启动授权无效，两个监控开关已关闭"));
        assertFalse(p._swmonitor._getvalue());
        assertFalse(p._switchenablesensormode._getvalue());
        assertEquals(false, stored("sensor_mode"));
        assertEquals(false, stored("eye_tracking"));
        assertEquals(false, stored("auth_valid"));
        // Startup writes the flags back as false and the licence type as the string "0", then
        // shows the status-change dialog.
        assertEquals("0", stored("license_type"));
        AlertDialog d = latestDialog();
        assertEquals("授权状态变更", shadowOf(d).getTitle().toString());
        assertTrue(shadowOf(d).getMessage().toString().startsWith("授权无效"));
        assertEquals(0, p._authmanager._getlicensetype());
    }

    @Test
    public void samplingWhileUnlicensedRemindsOnceAndMeasuresNothing() throws Exception {
        b4xmainpage p = startAgreed();
        // This baseline is needed because the start may already have shown dialogs.
        int dialogs = ShadowDialog.getShownDialogs().size();
        // switch on and sampling running, as a licensed turn-on leaves them
        p._swmonitor._setvalue(true);
        p._startmonitoring();
        // interval is in seconds, so it is multiplied by 1000 for the looper with 100 ms to spare;
        // unlicensed it falls back to 3600, as the config test shows.
        idle(monitorconfig.interval * 1000L + 100);
        // One sampling interval brings exactly one reminder dialog.
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        AlertDialog d = latestDialog();
        assertEquals("正版校验提醒", shadowOf(d).getTitle().toString());
        idle(monitorconfig.interval * 1000L + 100);
        // A second interval brings no new dialog: the reminder shows only once.
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        assertFalse(p._eyedetector._isbusy());
        assertEquals(0, ((android.widget.ListView) p._lstlog.getObject()).getAdapter().getCount());
        // Nothing is measured: the detector is idle, the log is empty and the status still reads
        // as monitoring.
        assertEquals("状态：监控中", text(p._lbldiststatus.getObject()));
        // its positive button opens the purchase page
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(300);
        assertEquals("pay", topPage());
        assertEquals("BUY", p._pagevip._spagemode);
    }

    // ---- rules the gates rest on

    @Test
    public void snapshotAndClockGuards() throws Exception {
        b4xmainpage p = startAgreed();
        BA ba = p.getBA();
        String plain = "3|1700000000000|1690000000000|fp|INTERVAL:30";
        // Encrypting gives a different text, and decrypting with the same key gives the plain text
        // back.
        String enc = licsnap._aesencrypt(ba, plain, "key-A");
        assertNotEquals(plain, enc);
        assertEquals(plain, licsnap._aesdecrypt(ba, enc, "key-A"));
        // a fixed IV (all zero) makes the wrong-key result certain: its padding does not check out
        javax.crypto.Cipher c = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The key is made with licsnap's own SHA-256 helper; the new byte[16] prefix matches the
        // IV passed to init, so decrypting succeeds only if _aesdecrypt takes its IV from the
        // first 16 bytes.
        c.init(javax.crypto.Cipher.ENCRYPT_MODE,
                new javax.crypto.spec.SecretKeySpec(licsnap._hashsha256tobytes(ba, "key-A"), "AES"),
                new javax.crypto.spec.IvParameterSpec(new byte[16]));
        byte[] ct = c.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        byte[] combo = new byte[16 + ct.length];
        System.arraycopy(ct, 0, combo, 16, ct.length);
        // Flag 0 is Base64.DEFAULT.
        String fixed = android.util.Base64.encodeToString(combo, 0);
        assertEquals(plain, licsnap._aesdecrypt(ba, fixed, "key-A"));
        // Decrypting with another key, or a short input that is not a valid ciphertext, gives the
        // failure result instead of throwing.
        assertEquals("", licsnap._aesdecrypt(ba, fixed, "key-B"));
        assertEquals("", licsnap._aesdecrypt(ba, "AAAA", "key-A"));
        // no snapshot: not valid
        assertEquals(2, licsnap._check(ba));
        // clock guard (its file name is a hidden string, empty here: give it one)
        clockguard._cg_file = "cg_test";
        // With no saved time yet, there is no rollback.
        assertFalse(clockguard._isclockrolledback(ba));
        clockguard._savetime(ba, BA.NumberToString(System.currentTimeMillis() + 60_000L));
        assertFalse(clockguard._isclockrolledback(ba));
        // A saved time one minute ahead still passes, but ten minutes ahead counts as a rollback,
        // so the tolerance lies between the two.
        clockguard._savetime(ba, BA.NumberToString(System.currentTimeMillis() + 10 * 60_000L));
        assertTrue(clockguard._isclockrolledback(ba));
        // While the clock is rolled back, _safenowepoch returns 0.
        assertEquals(0L, clockguard._safenowepoch(ba));
        // an older time never replaces a newer one
        clockguard._savetime(ba, BA.NumberToString(System.currentTimeMillis()));
        // Still rolled back, because the earlier save did not replace the later saved time.
        assertTrue(clockguard._isclockrolledback(ba));
        assertFalse(p._authmanager._isauthvalid());
    }

    @Test
    public void serverConfigParsingAndUnlicensedFallback() throws Exception {
        // the user's requests in eyecfg.txt do not lift the fallback while unlicensed
        monitorconfig.distanceP0 = 120f;
        monitorconfig.requestedInterval = 40;
        monitorconfig.requestedAlarmCm = 35;
        // Saved before start, so the page loads these requests from the config file.
        monitorconfig.saveConfig(new BA(app, null, null, "com.VELRIFEN.EyeGuard", "test"));
        b4xmainpage p = startAgreed();
        assertEquals(40, monitorconfig.requestedInterval);
        assertEquals(3600, monitorconfig.interval);
        assertEquals(5, monitorconfig.alarmCm);
        assertEquals(999, monitorconfig.angle);
        assertEquals(3600, monitorconfig.cooldown);
        // The requests survive, but the effective values are the fallback: interval 3600 s, alarm
        // 5, angle 999, cooldown 3600, with the sample timer at 3600 × 1000 ms.
        assertEquals(3600_000L, p._tmrsample.getInterval());
        BA ba = p.getBA();
        // requests are held within [INTERVAL, INTERVAL+30] and [ALARM, ALARM+15]; bad pairs are skipped
        monitorconfig.applyConfigString(ba, "INTERVAL:20;ALARM:30;junk;:9;ANGLE:45;COOLDOWN:6");
        assertEquals(40, monitorconfig.interval);
        assertEquals(20, monitorconfig.currentInterval);
        assertEquals(35, monitorconfig.alarmCm);
        assertEquals(45, monitorconfig.angle);
        assertEquals(6, monitorconfig.cooldown);
        monitorconfig.requestedInterval = 100;
        monitorconfig.requestedAlarmCm = 10;
        monitorconfig.applyConfigString(ba, "INTERVAL:20;ALARM:30");
        // Request 100 is held down to 20 + 30 = 50 and request 10 up to 30; with no ANGLE pair,
        // the angle returns to 60.
        assertEquals(50, monitorconfig.interval);
        assertEquals(30, monitorconfig.alarmCm);
        assertEquals(60, monitorconfig.angle);
        // A KILL pair brings back the fallback whatever the other pairs say: interval 3600, angle
        // 999.
        monitorconfig.applyConfigString(ba, "KILL:1;INTERVAL:20;ANGLE:45");
        assertEquals(3600, monitorconfig.interval);
        assertEquals(999, monitorconfig.angle);
        monitorconfig.applyConfigString(ba, "ANGLE:45");
        monitorconfig.applyConfigString(ba, "");
        assertEquals(999, monitorconfig.angle);
        assertEquals(3600, monitorconfig.cooldown);
    }

    @Test
    public void activationErrorPathsOnlyRefusalsCount() throws Exception {
        b4xmainpage p = startAgreed();
        standIn();
        pagevip v = openPay(p);
        type(v._edtbuyphone, "13800138000");
        type(v._edtregcode, "ABCD-1234-EFGH-5678");
        // no challenge: not counted
        replies.put("/challenge", new Object[]{200, "{}"});
        click(v._btnactivatecode);
        waitUntil(() -> ShadowToast.showedToast("获取挑战码失败"));
        // the challenge request rejected with a server Message: shown, not counted
        replies.put("/challenge", new Object[]{503, "{\"Message\":\"维护中\"}"});
        click(v._btnactivatecode);
        waitUntil(() -> ShadowToast.showedToast("维护中"));
        // Neither challenge failure changed the counter.
        assertEquals(0, authPrefs().getInt("failed_attempts", 0));
        // activation rejected with a server Message: counted
        replies.remove("/challenge");
        replies.put("/auth/activate", new Object[]{403, "{\"Message\":\"注册码已被使用\"}"});
        click(v._btnactivatecode);
        waitUntil(() -> ShadowToast.showedToast("注册码已被使用"));
        // The 403 refusal is the one failure that counts.
        assertEquals(1, authPrefs().getInt("failed_attempts", 0));
        // an unreadable reply
        replies.put("/auth/activate", new Object[]{200, "not json"});
        click(v._btnactivatecode);
        waitUntil(() -> ShadowToast.showedToast("服务器响应异常"));
        // no server at all
        server.stop();
        server = null;
        click(v._btnactivatecode);
        waitUntil(() -> ShadowToast.showedToast("网络连接失败，请检查网络后重试"));
        // Still 1: an unreadable reply and a lost connection were not counted.
        assertEquals(1, authPrefs().getInt("failed_attempts", 0));
        assertFalse(p._authmanager._isauthvalid());
    }

    @Test
    public void purchaseOrderErrorPaths() throws Exception {
        b4xmainpage p = startAgreed();
        standIn();
        pagevip v = openPay(p);
        type(v._edtbuyphone, "13800138000");
        // success false shows the order-failed toast, a non-JSON body shows the server-error
        // toast, and status 500 shows the network toast; the buy button is enabled again after
        // each.
        replies.put("/payment/createorder", new Object[]{200, "{\"success\":false}"});
        click(v._btnbuy);
        waitUntil(() -> ShadowToast.showedToast("下单失败"));
        assertTrue(v._btnbuy._enabled);
        replies.put("/payment/createorder", new Object[]{200, "<html>"});
        click(v._btnbuy);
        waitUntil(() -> ShadowToast.showedToast("服务器响应异常，请稍后重试"));
        assertTrue(v._btnbuy._enabled);
        replies.put("/payment/createorder", new Object[]{500, ""});
        click(v._btnbuy);
        waitUntil(() -> ShadowToast.showedToast("网络连接失败，请检查网络后重试"));
        assertTrue(v._btnbuy._enabled);
        // Three clicks sent three requests, so no failure was retried.
        assertEquals(3, server.requests.size());
        assertFalse(p._authmanager._isauthvalid());
    }
}
