/*
 * Static helpers for sharing to other apps. _process_globals fills the package names and app id;
 * until it runs they are empty, so the share calls depend on it running first. Each share first
 * asks the PackageManager whether the target app is installed, and only then builds an ACTION_SEND
 * plain-text intent aimed at that package, or, for web pages, calls main._wxapi with a JPEG
 * thumbnail shrunk by _compressthumbnail. Failures end in a toast and never throw to the caller.
 */
package com.VELRIFEN.EyeGuard;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.object.JavaObject;

import b4a.example.dateutils;

public class sharehelper {
    private static sharehelper mostCurrent = new sharehelper();
    public Common __c = null;
    public dateutils dateUtils = null;
    public main mainModule = null;
    public appmodule appModule = null;
    public alertcenter alertCenter = null;
    public bootreceiver bootReceiver = null;
    public clockguard clockGuard = null;
    public distanceservice distanceService = null;
    public licsnap licSnap = null;
    public monitorconfig monitorConfig = null;
    public sensorsservice sensorsService = null;
    public serviceheartbeat serviceHeartbeat = null;
    public starter Starter = null;
    public b4xpages b4xPages = null;
    public b4xcollections b4xCollections = null;
    public httputils2service httpUtils2Service = null;
    public xuiviewsutils xuiViewsUtils = null;

    /**
     * A code module has no instance object, so this always throws.
     */
    public static Object getObject() {
        throw new RuntimeException("Code module does not support this method.");
    }

    // ========================================================================
    //  全局常量定义
    // ========================================================================
    //包名
    public static String _pkg_wechat = "";
    public static String _pkg_qq = "";
    //微信id
    public static String _wx_appid = "";

    /**
     * Uses the process-level BA when there is one, and otherwise the BA that was passed in.
     */
    public static JavaObject createContextObject(BA ba) throws Exception {
        JavaObject jo = new JavaObject();
        jo.InitializeContext((ba.processBA != null) ? ba.processBA : ba);
        return jo;
    }

    /**
     * getPackageInfo throws when the package is missing. Any exception here counts as not
     * installed and is recorded as the last exception.
     */
    public static boolean isPackageInstalled(final BA ba, String packageName) throws Exception {
        JavaObject context = createContextObject(ba);
        JavaObject pm = context.RunMethodJO("getPackageManager", (Object[]) Common.Null);
        try {
            pm.RunMethod("getPackageInfo", new Object[]{packageName, 0});
            return true;  // 包已安装
        } catch (Exception e) {
            (ba.processBA != null ? ba.processBA : ba).setLastException(e);
            return false; // 包未安装
        }
    }
    
    /**
     * Fills the three static strings that the share methods read.
     */
    public static String _process_globals() throws Exception {
        _pkg_wechat = main.decodeString(new byte[]{}, 493478);
        _pkg_qq = main.decodeString(new byte[]{}, 308722);
        _wx_appid = main.decodeString(new byte[]{}, 779609);
        return "";
    }

    // ========================================================================
    //  业务核心函数
    // ========================================================================

    /**
     * 拉起分享面板指向QQ
     */
    public static String shareToQq(final BA ba, String shareText) throws Exception {
        // 先检查 QQ 是否安装
        if (!isPackageInstalled(ba, _pkg_qq)) {
            Common.ToastMessageShow(BA.ObjectToCharSequence(""), false);
            return "";
        }

        IntentWrapper _i = new IntentWrapper();
        // The intent is pinned to one package, so the system opens that app directly and shows no
        // chooser.
        _i.Initialize(_i.ACTION_SEND,"");
        _i.SetType("text/plain");
        _i.PutExtra(_i.EXTRA_TEXT,shareText);
        _i.SetPackage(_pkg_qq);
        Common.StartActivity(ba.processBA != null ? ba.processBA : ba, _i.getObject());
        return "";
    }

    public static String shareToWechat(final BA ba, String shareText) throws Exception {
        // 先检查微信是否安装
        if (!isPackageInstalled(ba, _pkg_wechat)) {
            Common.ToastMessageShow(BA.ObjectToCharSequence(""), false);
            return "";
        }

        IntentWrapper _i = new IntentWrapper();
        _i.Initialize(_i.ACTION_SEND,"");
        _i.SetType("text/plain");
        _i.PutExtra(_i.EXTRA_TEXT,shareText);
        _i.SetPackage(_pkg_wechat);
        Common.StartActivity(ba.processBA != null ? ba.processBA : ba, _i.getObject());
        return "";
    }
    
    // ========================================================================
    //  对外分享核心接口函数，拉起微信好友/朋友圈弹窗，可指定初始显示场景，并必须设置缩略图
    // ========================================================================
    public static String _sharewebpage(BA ba, String _pageurl, String _title, String _desc,
            B4XViewWrapper.B4XBitmapWrapper _thumb) throws Exception {
        // Uses scene 1 as the default.
        _sharewebpagewithscene(ba, _pageurl, _title, _desc, _thumb, (int) (1));
        return "";
    }

    /**
     * Checks run in this order: app installed, then a non-empty title, then the thumbnail is
     * compressed before the send. Each early exit returns "" after a toast.
     */
    public static String _sharewebpagewithscene(BA ba, String _pageurl, String _title, String _desc,
            B4XViewWrapper.B4XBitmapWrapper _thumb, int _scene) throws Exception {
        byte[] _thumbdata = null;
        Object _sent = null;
        if (!isPackageInstalled(ba, _pkg_wechat)) {
            Common.ToastMessageShow(BA.ObjectToCharSequence(""), false);
            return "";
        }
        if (_title.equals("")) {
            Common.ToastMessageShow(BA.ObjectToCharSequence("分享标题不能为空"), true);
            return "";
        }
        _thumbdata = _compressthumbnail(ba, _thumb);
        _sent = main._wxapi.RunMethod("shareWebpageToWX", new Object[]{createContextObject(ba).getObject(),
                (Object) (_wx_appid), (Object) (_pageurl), (Object) (_title), (Object) (_desc), (Object) (_thumbdata),
                (Object) (_scene)});
        // The result of shareWebpageToWX is read as a boolean, and only false shows the warning
        // toast.
        if (!BA.ObjectToBoolean(_sent)) {
            Common.ToastMessageShow(BA.ObjectToCharSequence("未调起微信，请检查AppID、包名和签名是否匹配"), true);
        }
        return "";
    }

    // 以 JPEG 逐步降低质量压缩，直到不超过 32KB 或质量降到最低
    public static byte[] _compressthumbnail(BA ba, B4XViewWrapper.B4XBitmapWrapper _bmp) throws Exception {
        JavaObject _jo_bmp = null;
        JavaObject _jc = null;
        Object _fmt = null;
        int _q = 0;
        File.OutputStreamWrapper _os = null;
        byte[] _res = null;
        _jo_bmp = new JavaObject();
        // Wraps the native bitmap so that Bitmap.compress can be called through reflection.
        _jo_bmp = (JavaObject) (AbsObjectWrapper.ConvertToWrapper(new JavaObject(), (Object) (_bmp.getObject())));
        _jc = new JavaObject();
        // Reads the JPEG constant from the CompressFormat enum.
        _jc.InitializeStatic("android.graphics.Bitmap$CompressFormat");
        _fmt = _jc.GetField("JPEG");
        _res = new byte[(int) (0)];
        {
            final int step = -20;
            final int limit = (int) (10);
            _q = (int) (90);
            // The step is negative, so the loop runs while the quality is at least 10, trying 90,
            // 70, 50, 30 and 10. If none of these fits, the quality-10 bytes are returned even
            // when they are over the limit.
            for (; (step > 0 && _q <= limit) || (step < 0 && _q >= limit); _q = ((int) (0 + _q + step))) {
                _os = new File.OutputStreamWrapper();
                // Each try uses a fresh stream, so the result holds only that quality's output.
                // 100 is only the starting buffer size.
                _os.InitializeToBytesArray((int) (100));
                _jo_bmp.RunMethod("compress", new Object[]{_fmt, (Object) (_q), (Object) (_os.getObject())});
                _res = _os.ToBytesArray();
                // 32 * 1024 is 32768 bytes.
                if (_res.length <= 32 * 1024) {
                    return _res;
                }
            }
        }
        return _res;
    }
}
