package com.VELRIFEN.EyeGuard;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.B4AApplication;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.ListViewWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.RuntimePermissions;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import java.util.Arrays;

public class b4xmainpage extends B4AClass.ImplB4AClass implements BA.SubDelegator {
    public B4XViewWrapper _root = null;
    public RuntimePermissions _rp = null;
    public String _safedir = "";
    public keyvaluestore _kvs = null;
    public boolean _sensormodeenabled = false;
    // Set while a switch value is changed from code, so its change event can be ignored
    public boolean _suppressswitchevent = false;
    public PanelWrapper _panel1 = null;
    public PanelWrapper _pnlangle = null;
    public settingspage1 _settingspage1 = null;
    public swiftbutton _btnset1 = null;
    public swiftbutton _btnangletip = null;
    public PanelWrapper _pnlswitchangle = null;
    public hessb4xswitch _switchenablesensormode = null;
    public LabelWrapper _customtitle = null;
    public ButtonWrapper _moremenu = null;
    public aspopupmenu _popupmenu = null;
    public LabelWrapper _lbldeviceinfo = null;
    public LabelWrapper _lbltipstr = null;
    public autostarthelper _autostarthelper = null;
    public PanelWrapper _pnltipphoto = null;
    public boolean _monitorenabled = false;
    public Timer _tmralarmcheck = null;
    public Timer _tmrcheck = null;
    public PanelWrapper _pnldistance = null;
    public hessb4xswitch _swmonitor = null;
    public swiftbutton _btncalib = null;
    public swiftbutton _btnset2 = null;
    public swiftbutton _btncheck = null;
    public ListViewWrapper _lstlog = null;
    public eyedetector _detector = null;
    public Timer _tmrsample = null;
    public calibrationpage _calibrationpage = null;
    public settingspage2 _settingspage2 = null;
    public swiftbutton _btnsound = null;
    public swiftbutton _btndefault = null;
    public swiftbutton _btndistancetip = null;
    public swiftbutton _btnappstatustip = null;
    public PanelWrapper _pnlmonitor = null;

    public String _initanglepanel() throws Exception {
        _pnlswitchangle.setColor(0);
        monitorconfig._loadconfig(ba);
        // The flag must be cleared straight after the programmatic set, or real user toggles would
        // be ignored.
        _suppressswitchevent = true;
        _switchenablesensormode._setvalue(_sensormodeenabled);
        _suppressswitchevent = false;
        _settingspage1._initialize(ba, this, "setPage1");
        b4xpages._addpage(ba, "set1", _settingspage1);
        _updatesensormodeui(_sensormodeenabled);
        // Stored intervals are clamped to [minimum, minimum + range]
        int i = monitorconfig._minsensorinterval;
        if (_kvs._containskey(appmodule._key_sensorinterval)) {
            // For example, with a minimum of 5, a stored 20 becomes 13 and a stored 1 becomes 5.
            i = (int) Common.Max(monitorconfig._minsensorinterval,
                    Common.Min(BA.ObjectToNumber(_kvs._get(appmodule._key_sensorinterval)),
                    monitorconfig._minsensorinterval + 8));
        }
        int i1 = monitorconfig._minremindinterval;
        // The value is stored in seconds and converted to milliseconds, so 3 becomes 3000 ms. It
        // is set before _applyintervals runs.
        sensorsservice._sensorintervalms = i * 1000;
        // The remind interval is clamped to [minimum, minimum + 30] and defaults to the minimum
        // when no value is stored. It is passed first, then the sensor interval.
        _applyintervals(_kvs._containskey(appmodule._key_remindinterval)
                ? (int) Common.Max(monitorconfig._minremindinterval,
                Common.Min(BA.ObjectToNumber(_kvs._get(appmodule._key_remindinterval)),
                monitorconfig._minremindinterval + 30)) : i1, i);
        appmodule._writelog(ba,
                "\u632f\u52a8\u6743\u9650\u72b6\u6001: "
                + BA.ObjectToString(_rp.Check("android.permission.VIBRATE")));
        return "";
    }

    public String _initmonitorpanel() throws Exception {
        _pnlmonitor.setColor(0);
        monitorconfig._loadconfig(ba);
        _detector._initialize(ba, this, "det");
        // The sample interval is configured in seconds, so it is scaled to milliseconds.
        _tmrsample.Initialize(ba, "tmrSample", monitorconfig._sampleinterval * 1000);
        _suppressswitchevent = true;
        _swmonitor._setvalue(_monitorenabled);
        _suppressswitchevent = false;
        // The enabled state follows the value read back from the switch, not _monitorenabled
        // directly.
        _btncheck._setenabled(_swmonitor._getvalue());
        _updatemonitorui(_swmonitor._getvalue());
        _tmralarmcheck.Initialize(ba, "tmrAlarmCheck", appmodule._alarmcheckinterval);
        // This timer ticks once per second.
        _tmrcheck.Initialize(ba, "tmrCheck", 1000L);
        _calibrationpage._initialize(ba);
        _settingspage2._initialize(ba);
        b4xpages._addpage(ba, "calib", _calibrationpage);
        b4xpages._addpage(ba, "set2", _settingspage2);
        _lstlog.getSingleLineLayout().Label.setTextSize(14.0F);
        // -16777216 is 0xFF000000, which is opaque black.
        _lstlog.getSingleLineLayout().Label.setTextColor(-16777216);
        // The sample, alarm-check and check timers are all initialized above, so monitoring never
        // starts before they exist.
        if (_monitorenabled) {
            _startmonitoring();
        }
        return "";
    }

    public String _getdeviceinfotext() throws Exception {
        return _lbldeviceinfo.getText();
    }

    public String _initialize(BA ba) throws Exception {
        innerInitialize(ba);
        // The store directory must be resolved before the store is opened. The other methods read
        // _kvs, so this has to run first.
        _safedir = _rp.GetSafeDirDefaultExternal("");
        _kvs._initialize(this.ba, _safedir, "KVSDir");
        return "";
    }

    public String _lblappstatus1_click() throws Exception {
        _autostarthelper._checkstatus();
        _autostarthelper._showtip(_lbltipstr);
        return "";
    }

    public void _lblappstatus2_click() throws Exception {
        new ResumableSub_lblAppStatus2_Click(this).resume(ba, null);
    }

    public String _moremenu_click() throws Exception {
        _showmoremenu((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
                _moremenu.getObject()));
        return "";
    }

    public String _showmoremenu(B4XViewWrapper wrapper) throws Exception {
        String s = appmodule._menufirst + "," + appmodule._menusecond + "," + appmodule._menuthird + ","
                + appmodule._menufourth + "," + appmodule._menufifth;
        int i = 0;
        Arrays.fill(new String[0], "");
        // The last entry depends on the stored toggle state
        String s1 = _kvs._containskey(appmodule._key_menutoggle)
                ? !BA.ObjectToBoolean(_kvs._get(appmodule._key_menutoggle))
                ? s + "," + appmodule._menutoggleon : s + "," + appmodule._menutoggleoff : s + "," + appmodule._menutoggleon;
        Regex regex = Common.Regex;
        // Items are split on commas, so a menu text that contains a comma would turn into several
        // items.
        String[] ss = Regex.Split(",", s1);
        float f = Common.DipToCurrent(130);
        float f1 = wrapper.getLeft() + wrapper.getWidth();
        // The popup is created once and reused. The _clear call below removes earlier items so
        // repeated opens do not stack entries.
        if (!_popupmenu.IsInitialized()) {
            _popupmenu._initialize(ba, _root, this, "PopupMenu");
            _popupmenu._getbase()
                    .setTag("PopupMenu");
        }
        appmodule._stylepopupmenu(ba, _popupmenu);
        _popupmenu._clear();
        int i1 = ss.length - 1;
        for (; i <= i1; i++) {
            aspopupmenu menu = _popupmenu;
            String s4 = ss[i];
            menu._addmenuitem(s4, s4);
        }
        _popupmenu._setshowtriangle(true);
        aspopupmenu._aspm_triangleproperties triangleProperties = _popupmenu._gettriangleproperties();
        double d = f;
        double d1 = wrapper.getWidth();
        double d2 = _popupmenu._gettriangleproperties().Width;
        // Point the triangle at the centre of the anchor view
        triangleProperties.Left = (float) (d - d1 / 2.0 - d2 / 2.0);
        _popupmenu._gettriangleproperties().Top = wrapper.getTop()
                + wrapper.getHeight();
        aspopupmenu menu1 = _popupmenu;
        menu1._setorientationhorizontal(menu1._getorientationhorizontal_right());
        aspopupmenu menu2 = _popupmenu;
        menu2._setorientationvertical(menu2._getorientationvertical_bottom());
        // Keep the menu's right edge inside the root view
        float f2 = f1 > _root.getWidth() ? _root.getWidth() : f1;
        _popupmenu._openmenuadvanced(f2 - f,
                wrapper.getTop() + wrapper.getHeight(), f);
        return "";
    }

    public String _applystyles() throws Exception {
        List list = new List();
        List list1 = new List();
        list.Initialize();
        list1.Initialize();
        // -12303292 is 0xFF444444, which is opaque dark grey. The setColor(0) calls below make
        // backgrounds fully transparent.
        _customtitle.setTextColor(-12303292);
        _moremenu.setColor(0);
        _btncalib._mbase.setColor(0);
        _btnset1._mbase.setColor(0);
        _btnset2._mbase.setColor(0);
        _btncheck._mbase.setColor(0);
        _btnangletip._mbase.setColor(0);
        _btndistancetip._mbase.setColor(0);
        _btnappstatustip._mbase.setColor(0);
        Map map = new Map();
        map.Initialize();
        list1.AddAll(Common.ArrayToList(new swiftbutton[]{_btnsound, _btndefault}));
        map.Put("swiftbutton", list1.getObject());
        list.AddAll(Common.ArrayToList(new PanelWrapper[]{_pnlangle, _pnldistance, _pnltipphoto}));
        map.Put("OnlypanelShadow", list.getObject());
        appmodule._applyshadows(ba, map,
                (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _panel1.getObject()), 18, 4);
        return "";
    }

    /**
     * The arguments are forwarded unchanged to the detector's verify handler.
     */
    public String _onangleverifydone(Object[] os) throws Exception {
        _det_verifydone(os);
        return "";
    }

    public void _onprivacyagreed() throws Exception {
        new ResumableSub_OnPrivacyAgreed(this).resume(ba, null);
    }

    public void _onservercfgapplied(String s) throws Exception {
        new ResumableSub_OnServerCfgApplied(this, s).resume(ba, null);
    }

    public String _openappmarket() throws Exception {
        try {
            IntentWrapper wrapper = new IntentWrapper();
            B4AApplication application = Common.Application;
            // If no app handles the market URI, the exception is recorded and the fallback below
            // is tried.
            wrapper.Initialize("android.intent.action.VIEW", "market://details?id=" + B4AApplication.getPackageName());
            Common.StartActivity(ba, wrapper.getObject());
        } catch (Exception e) {
            ba.setLastException(e);
            // Fall back to the vendor store page
            try {
                IntentWrapper wrapper = new IntentWrapper();
                wrapper.Initialize("android.intent.action.VIEW", appmodule._hawei_ugc_uri);
                Common.StartActivity(ba, wrapper.getObject());
            } catch (Exception e1) {
                ba.setLastException(e1);
                // When both attempts fail, a long toast is shown instead.
                Common.ToastMessageShow(BA.ObjectToCharSequence("\u8bf7\u624b\u52a8\u5230\u534e\u4e3a\u5e94\u7528\u5e02\u573a\u641c\u7d22\u672c\u5e94\u7528\u4e0b\u8f7d\u6b63\u7248"),
                        true);
            }
        }
        return "";
    }
}
