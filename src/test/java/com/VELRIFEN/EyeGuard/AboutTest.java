/*
 * Robolectric tests that start the real main activity and reach the About page through the main
 * page's more-menu. They check that the two document rows open in the webview page, that the
 * update row changes nothing visible, that the service WeChat id is copied, that sharing targets
 * installed apps or shows a toast, and that feedback is refused without a licence. Helpers find
 * views by exact text or tag in the visible view tree and wait with idle after each tap. Each test
 * stores the privacy flag first, so the app starts as for a user who already agreed. The last two
 * tests call sharehelper and feedbacklogs directly to check size and parsing rules.
 */
package com.VELRIFEN.EyeGuard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.RuntimePermissions;
import anywheresoftware.b4a.objects.streams.File;

/** About page (J20-J23) reached from the main page's "more" menu, and the share/feedback rules under it. */
public class AboutTest extends AppTestBase {
    /**
     * Compared exactly with the EXTRA_TEXT of each sent intent, so every character counts.
     */
    static final String SHARE_TEXT = "我发现一个很好用的护眼助手工具APP，推荐给你：https://eyeguard.example/";

    /** A user who agreed to the privacy terms on an earlier run: the app's own store holds the flag. */
    static void privacyAgreedEarlier() throws Exception {
        // Uses its own BA, outside any activity, and the same folder and store name that
        // sensorsservice reads. This puts the flag in place before startMain.
        BA ba = new BA(RuntimeEnvironment.getApplication(), null, null, "com.VELRIFEN.EyeGuard", "com.VELRIFEN.EyeGuard.main");
        keyvaluestore kvs = new keyvaluestore();
        kvs._initialize(ba, new RuntimePermissions().GetSafeDirDefaultExternal(""), "KVSDir");
        kvs._put("privacy_agreed", true);
        kvs._close();
    }

    /** Taps "更多" on the main page, then the popup item with this text. */
    static void openMenu(main m, String item) {
        // _mainpage is static and exists only after startMain has created the activity.
        main._mainpage._moremenu.getObject().performClick();
        idle(100);
        TextView tv = find(m, item);
        assertNotNull("menu item " + item, tv);
        tv.performClick();
        idle(500);
    }

    /** The visible views of the window carrying this text (or, for a String tag, this tag). */
    static List<View> visible(main m, Object textOrTag) {
        List<View> out = new ArrayList<>();
        collect(m.getWindow().getDecorView(), textOrTag, out);
        return out;
    }

    private static void collect(View v, Object key, List<View> out) {
        // Hidden subtrees are skipped whole, so a view inside an invisible parent never matches,
        // even if it is VISIBLE itself.
        if (v.getVisibility() != View.VISIBLE) return;
        // A view matches on tag equality or, for a TextView, on exact text. A key that is not a
        // String can only match a tag.
        if (key.equals(v.getTag()) || v instanceof TextView && key.equals(((TextView) v).getText().toString())) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), key, out);
    }

    static TextView find(main m, String text) {
        // Returns the first TextView in depth-first order, or null if none is visible.
        for (View v : visible(m, text)) if (v instanceof TextView) return (TextView) v;
        return null;
    }

    private main openAbout() throws Exception {
        privacyAgreedEarlier();
        main m = startMain();
        openMenu(m, "关于");
        // The activity title names the page on top; the tests use it to tell which page is
        // showing.
        assertEquals("aboutPage", m.getTitle().toString());
        // Drop what the start sent (the notification permission request).
        while (shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
        return m;
    }

    private void tapRow(main m, String tag) {
        List<View> row = visible(m, tag);
        assertFalse("row " + tag, row.isEmpty());
        // Clicks the first match in depth-first order; the assertion above fails if the tag is not
        // visible.
        row.get(0).performClick();
        idle(300);
    }

    private static String clipboardText() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Throws if there is no primary clip, which is why copyServiceWechatId seeds one first.
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** Installs the package the app holds for WeChat and QQ (their names are hidden strings). */
    private static void installShareTargets() {
        // The package names come from sharehelper's own fields, so the test installs exactly the
        // packages the app checks for.
        for (String name : new String[] {sharehelper._pkg_wechat, sharehelper._pkg_qq}) {
            PackageInfo pi = new PackageInfo();
            pi.packageName = name;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pi);
        }
    }

    @Test
    public void aboutRowsOpenDocuments() throws Exception {
        main m = openAbout();
        for (String row : new String[] {"用户协议", "隐私政策", "检查更新", "推荐给朋友", "客服微信", "意见反馈"}) {
            assertNotNull(row, find(m, row));
        }
        aboutpages about = main._mainpage.aboutPages;
        // The update row's second label must hold the single character with code point 57441.
        assertEquals(String.valueOf((char) 57441), about._lblcheckforupdates2.getText());
        int toasts = ShadowToast.shownToastCount();
        tapRow(m, "LblCheckForupdates");
        assertEquals("aboutPage", m.getTitle().toString());
        // An unchanged toast count plus the same title show that the tap gave no visible response.
        assertEquals(toasts, ShadowToast.shownToastCount());

        String[][] docs = {{"LbeUserAgreement", "用户协议", "agreement.html"}, {"LblPrivacyPolicy", "隐私政策", "privacy.html"}};
        for (String[] d : docs) {
            tapRow(m, d[0]);
            assertEquals("webview", m.getTitle().toString());
            webviewpage wv = main._mainpage.webViewPage;
            assertEquals(d[1], wv._lblwvtitle.getText());
            assertEquals("file:///android_asset/" + d[2], shadowOf((WebView) wv._webview1.getObject()).getLastLoadedUrl());
            // Opened from About, the webview page keeps its agree button hidden.
            assertFalse("no countdown from the about page", shown(wv._btnagree._mbase));
            find(m, "关闭").performClick();
            idle(100);
            assertEquals("aboutPage", m.getTitle().toString());
        }
    }

    @Test
    public void copyServiceWechatId() throws Exception {
        main m = openAbout();
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Seeds a different clip, so the assertion proves the tap really copied the id.
        cm.setPrimaryClip(ClipData.newPlainText("", "old"));
        tapRow(m, "LblWeChat");
        assertEquals(appmodule._wechatid, clipboardText());
        assertEquals("微信号已复制，请移步到微信添加好友", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSheetWithoutWechatInstalled() throws Exception {
        main m = openAbout();
        aboutpages about = main._mainpage.aboutPages;
        View menu = (View) about._menupanel.getObject();
        // Before the tap, the sheet is either hidden or placed at or below the page's bottom edge.
        assertFalse(menu.getVisibility() == View.VISIBLE && menu.getTop() < about._page.getHeight());
        tapRow(m, "LblRecommendToFriends");
        assertTrue(shown(about._overlaypanel));
        // The open sheet sits flush with the page bottom; for example, a page 800 px high with a
        // 300 px menu puts its top at 500.
        assertEquals(about._page.getHeight() - about._menu_height, menu.getTop());
        for (String item : new String[] {"微信好友", "QQ好友", "朋友圈"}) assertNotNull(item, find(m, item));

        find(m, "微信好友").performClick();
        idle(300);
        // With no WeChat installed, the latest toast text must be empty and no activity is
        // started; the sheet still closes.
        assertEquals("", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse("sheet slid out", shown(about._menupanel));
        assertFalse(shown(about._overlaypanel));

        tapRow(m, "LblRecommendToFriends");
        find(m, "取\u3000消").performClick();
        idle(300);
        assertFalse(shown(about._menupanel));
        // After cancel, the sheet's top is back at the page height.
        assertEquals(about._page.getHeight(), menu.getTop());
    }

    @Test
    public void shareToInstalledWechatQqAndMomentsCard() throws Exception {
        main m = openAbout();
        installShareTargets();
        Application app = RuntimeEnvironment.getApplication();
        String[][] items = {{"微信好友", sharehelper._pkg_wechat}, {"QQ好友", sharehelper._pkg_qq}};
        for (String[] item : items) {
            tapRow(m, "LblRecommendToFriends");
            find(m, item[0]).performClick();
            idle(300);
            // Each share must be one ACTION_SEND plain-text intent aimed at that app's package.
            Intent sent = shadowOf(app).getNextStartedActivity();
            assertNotNull(item[0], sent);
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals("text/plain", sent.getType());
            assertEquals(item[1], sent.getPackage());
            assertEquals(SHARE_TEXT, sent.getStringExtra(Intent.EXTRA_TEXT));
        }
        // Moments card: the WeChat SDK cannot reach an app here, so shareWebpageToWX answers false.
        tapRow(m, "LblRecommendToFriends");
        find(m, "朋友圈").performClick();
        idle(300);
        // The failure toast is the app's only response; no intent is started.
        assertEquals("未调起微信，请检查AppID、包名和签名是否匹配", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void feedbackNeedsLicence() throws Exception {
        main m = openAbout();
        ViewGroup root = (ViewGroup) main._mainpage.aboutPages._page.getObject();
        // Counts the page's children first, so the refusal can be shown to add no dialog view.
        int children = root.getChildCount();
        tapRow(m, "LblCopyInfo");
        assertEquals("没有授权的用户无法反馈", ShadowToast.getTextOfLatestToast());
        assertEquals("no feedback dialog", children, root.getChildCount());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("aboutPage", m.getTitle().toString());
    }

    /** sharehelper: the card's thumbnail is the best JPEG quality step that fits 32 KB; an empty title is refused. */
    @Test
    public void shareCardThumbnailAndTitleRules() throws Exception {
        openAbout();
        BA ba = main._mainpage.aboutPages.getBA();
        Bitmap noise = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        // A fixed seed gives the same noise on every run, so the size bounds below keep holding.
        Random r = new Random(7);
        for (int x = 0; x < 300; x++) for (int y = 0; y < 300; y++) noise.setPixel(x, y, 0xFF000000 | r.nextInt(0x1000000));
        // The two bounds pin the step: quality 50 is over 32768 bytes and 30 fits. A result equal
        // to jpeg(noise, 30) therefore shows the steps were tried from 90 down to 30.
        assertTrue(jpeg(noise, 50).length > 32 * 1024);
        assertTrue(jpeg(noise, 30).length <= 32 * 1024);
        B4XViewWrapper.B4XBitmapWrapper bmp = (B4XViewWrapper.B4XBitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper.B4XBitmapWrapper(), noise);
        byte[] thumb = sharehelper._compressthumbnail(ba, bmp);
        assertArrayEquals("quality 90, 70, 50 are too big, 30 fits", jpeg(noise, 30), thumb);
        // A small logo fits at the first step.
        Bitmap logo = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        // A blank 64 by 64 bitmap compresses far below the limit, so the first step, 90, is
        // returned.
        assertArrayEquals(jpeg(logo, 90), sharehelper._compressthumbnail(ba,
                (B4XViewWrapper.B4XBitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper.B4XBitmapWrapper(), logo)));

        // The share targets are installed so that the empty title, not a missing app, is what
        // stops the share.
        installShareTargets();
        sharehelper._sharewebpage(ba, "https://eyeguard.example/", "", "desc", bmp);
        assertEquals("分享标题不能为空", ShadowToast.getTextOfLatestToast());
    }

    static boolean shown(AbsObjectWrapper<?> w) {
        return ((View) w.getObject()).getVisibility() == View.VISIBLE;
    }

    private static byte[] jpeg(Bitmap b, int q) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, q, out);
        return out.toByteArray();
    }

    /** feedbacklogs' pieces under the licence gate: crash log cut to 1800 chars, phone and server message parsing. */
    @Test
    public void feedbackLogLimitsAndServerMessages() throws Exception {
        openAbout();
        feedbacklogs fb = new feedbacklogs();
        fb._initialize(main._mainpage.aboutPages.getBA(), main._mainpage);
        // With no last_crash.txt in the internal dir, the crash log reads as empty.
        assertEquals("", fb._readcrashlog());
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 2000; i++) sb.append((char) ('a' + i % 26));
        File.WriteString(File.getDirInternal(), "last_crash.txt", sb.toString());
        // A 2000-character log is cut to its first 1800 characters.
        assertEquals(sb.substring(0, 1800), fb._readcrashlog());
        assertEquals("", fb._readphone());

        httpjob job = new httpjob();
        // The Message field of the JSON after the error prefix is returned, here "bad".
        job._errormessage = "Error 400 {\"Message\":\"bad\"}";
        assertEquals("bad", fb._extractservermessage(job));
        // Empty text, text with no JSON, broken JSON and JSON without Message all yield an empty
        // string.
        for (String s : new String[] {"", "no json here", "{broken", "{\"Other\":1}"}) {
            job._errormessage = s;
            assertEquals(s, "", fb._extractservermessage(job));
        }
    }
}
