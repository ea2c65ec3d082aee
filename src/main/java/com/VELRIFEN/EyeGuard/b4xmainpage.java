/*
 * Main page of the app: it builds the screen, restores two monitoring modes from the key-value
 * store and keeps them tied to the licence state. One mode is the angle/sensor mode behind
 * _switchenablesensormode; the other is the camera distance mode behind _swmonitor. _initialize
 * opens the store, then B4XPage_Created loads the layout, initializes the auth manager and
 * sub-pages, restores both mode flags and calls _initanglepanel and _initmonitorpanel. In distance
 * mode, _tmrsample and _tmralarmcheck start measurements on _eyedetector, whose results return
 * through _det_burstdone and drive alertcenter reminders. Auth results from the auth manager
 * arrive in _auth_result and _verify_result, and a lost licence turns both switches off.
 * _ignoreswitchchange is raised around every programmatic switch change so the ValueChanged
 * handlers skip their side effects.
 */
package com.VELRIFEN.EyeGuard;
import android.graphics.Bitmap;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.B4AApplication;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.CSBuilder;
import anywheresoftware.b4a.objects.ImageViewWrapper;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.ListViewWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.RuntimePermissions;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.phone.Phone;
import anywheresoftware.b4j.object.JavaObject;

import b4a.example.dateutils;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * B4X page class whose methods are reached in two ways: as events (named by prefix, such as det_,
 * setPage1_ and tmrSample_) and through callSub by upper-case name from services. The `ba` built
 * in innerInitialize is the context passed to every framework call below.
 */
public class b4xmainpage extends B4AClass.ImplB4AClass implements BA.SubDelegator
{
	/**
	 * Static table of this class's subs, shared by every instance, so the reflective scan runs
	 * once per process.
	 */
	private static HashMap<String, Method> htSubs;
	public Common __c = null;
	public B4XViewWrapper _root = null;
	public B4XViewWrapper.XUI _xui = null;
	public RuntimePermissions _permissions = null;
	/**
	 * Directory returned by GetSafeDirDefaultExternal in _initialize; the key-value store is
	 * opened inside it.
	 */
	public String _safedir = "";
	public String customRingPath = "";
	public String statusText = "";
	public keyvaluestore _keyvaluestore = null;
	public authmanager _authmanager = null;
	public pagevip _pagevip = null;
	public boolean pageCreated = false;
	public boolean uiReady = false;
	public CSBuilder _csbuilder = null;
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
	public LabelWrapper _lblappstatus1 = null;
	public LabelWrapper _lblappstatus2 = null;
	public LabelWrapper _lbldeviceinfo = null;
	public LabelWrapper _lbltipstr = null;
	public autostarthelper _autostarthelper = null;
	public compassrose compassRose = null;
	public PanelWrapper _pnltipphoto = null;
	public ImageViewWrapper _imageviewtip = null;
	public ButtonWrapper _btntipclose = null;
	public PanelWrapper _pnldistancedebug = null;
	/**
	 * Angle/sensor mode flag, mirrored to appmodule._key_angle_mode in the store and restored from
	 * it in B4XPage_Created.
	 */
	public boolean _sensormodeon = false;
	// Set while a switch value is changed from code, so its change event can be ignored
	// 程序内回置开关时置 True，使 ValueChanged 事件直接返回
	public boolean _ignoreswitchchange = false;
	// 监测开关：true=开启监测，false=关闭
	public boolean _eyetrackingenabled = false;
	// 报警检测定时器
	public Timer _tmralarmcheck = null;
	// 报警检测进行中标志
	public boolean _alarmpending = false;
	public boolean _alertsuppressed = false;
	public Timer _samplefromcalibration = null;
	/**
	 * Recomputed on every tap that tries to turn distance mode on in _pnlmonitor_touch, from p0 in
	 * eyecfg.txt.
	 */
	public boolean calibrated = false;
	// 测试按钮倒计时定时器
	public Timer _tmrcheck = null;
	// 测试倒计时（每次 Tick -1，到 0 时测量、还原按钮并重置为 3）
	public int _checkcount = 0;
	public PanelWrapper _pnldistance = null;
	public hessb4xswitch _swmonitor = null;
	public LabelWrapper _lbldiststatus = null;
	public LabelWrapper _lblp = null;
	public LabelWrapper _lbldist = null;
	public swiftbutton _btncalib = null;
	public swiftbutton _btnset2 = null;
	public swiftbutton _btncheck = null;
	public ListViewWrapper _lstlog = null;
	/**
	 * Initialized with event prefix "det" in _initmonitorpanel, which is why its measurement
	 * results arrive in _det_burstdone and _det_verifydone.
	 */
	public eyedetector _eyedetector = null;
	// 前台定时采样定时器
	public Timer _tmrsample = null;
	public calibrationpage _calibrationpage = null;
	public settingspage2 _settingspage2 = null;
	public swiftbutton _btnsound = null;
	public swiftbutton _btndefault = null;
	public Phone.ContentChooser _cc = null;
	public swiftbutton _btndistancetip = null;
	public swiftbutton _btnappstatustip = null;
	public PanelWrapper _pnlmonitor = null;
	public aboutpages aboutPages = null;
	public webviewpage webViewPage = null;
	public privacy _privacypage = null;
	public boolean autoStartPrompted = false;
	public boolean notificationPrompted = false;
	/**
	 * True while the privacy agreement is outstanding; B4XPage_Created sets it,
	 * _privacy_kvsprivacyagreed clears it, and B4XPage_Appear reopens the privacy page while it
	 * stays true and Main has not started.
	 */
	public boolean verifyPending = false;
	public boolean isAngleMode = false;
	/**
	 * Set only when an angle verification was really started (camera path, or the service returned
	 * 0); _det_verifydone drops results unless it is set and clears it on the first result, so a
	 * duplicate result is ignored.
	 */
	public boolean _angleverifypending = false;
	// 正版提醒已显示标志，避免重复提醒
	public boolean _genuineremindershown = false;
	public dateutils dateUtils = null;
	public main _main = null;
	public appmodule _appmodule = null;
	public alertcenter alertCenter = null;
	public bootreceiver bootReceiver = null;
	public clockguard clockGuard = null;
	public distanceservice _distanceservice = null;
	public licsnap licSnap = null;
	public monitorconfig _monitorconfig = null;
	public sensorsservice _sensorsservice = null;
	public serviceheartbeat serviceHeartbeat = null;
	public sharehelper shareHelper = null;
	public starter starterModule = null;
	public b4xpages _b4xpages = null;
	public b4xcollections b4xCollections = null;
	public httputils2service httpUtils2Service = null;
	public xuiviewsutils xuiViewsUtils = null;

	// Creates the class BA once and runs class_globals (via reflection in shell mode)
	private void innerInitialize(BA ba) throws Exception {
		if (this.ba == null) {
			this.ba = new BA(ba, this, htSubs, "com.VELRIFEN.EyeGuard.b4xmainpage");
			// The first instance fills the sub table from this class's methods; later instances
			// pass the cached table straight into the BA constructor.
			if (htSubs == null) {
				this.ba.loadHtSubs(getClass());
				htSubs = this.ba.htSubs;
			}
		}
		// In shell mode class_globals is invoked reflectively and the normal event raise is
		// skipped; in both cases all fields are created before _initialize continues.
		if (BA.isShellModeRuntimeCheck(this.ba)) {
			getClass().getMethod("_class_globals", b4xmainpage.class).invoke(this, new Object[]{null});
			return;
		}
		this.ba.raiseEvent2(null, true, "class_globals", false);
	}

	/**
	 * Shows the bundled agreement page in the web view page; identical to _privacy_lbluaclick
	 * except that the third argument is false.
	 */
	public String _aboutpages_agreement() throws Exception {
		webViewPage._setpageinfo("agreement.html", "\u7528\u6237\u534f\u8bae", false);
		return "";
	}

	/**
	 * Shows the bundled privacy page; identical to _privacy_lblppclick except that the third
	 * argument is false.
	 */
	public String _aboutpages_privacy() throws Exception {
		webViewPage._setpageinfo("privacy.html", "\u9690\u79c1\u653f\u7b56", false);
		return "";
	}

	/**
	 * Result of an auth attempt, with keys success, status, expire_time and error. Success stores
	 * the three licence keys and closes the pay page if it is showing. Failure shows the error
	 * text and shuts down both monitors.
	 */
	public String _auth_result(Map map) throws Exception {
		if (BA.ObjectToBoolean(map.Get("success"))) {
			appmodule._logmessage(ba,
					"\u6388\u6743\u6210\u529f\uff0c\u7c7b\u578b=" + BA.ObjectToString(map.Get("status"))
					+ "\uff0c\u8fc7\u671f=" + BA.ObjectToString(map.Get("expire_time")));
			Common.ToastMessageShow(BA.ObjectToCharSequence("\u6388\u6743\u6210\u529f"), true);
			// The status value from the map is stored as it arrives, while _saveauthstate stores
			// _authmanager._getlicensetype() under the same key.
			_keyvaluestore._put(appmodule._kvs_auth_key, true);
			_keyvaluestore._put(appmodule._k_licensetype, map.Get("status"));
			_keyvaluestore._put(appmodule._k_expiretime, map.Get("expire_time"));
			// The loading indicator is hidden only when the pay page has appeared; on success that
			// page is also closed.
			if (_pagevip._sappeared) {
				_pagevip._hideloading();
				b4xpages._closepage(ba, _pagevip);
			}
		} else {
			appmodule._logmessage(ba, "\u6388\u6743\u5931\u8d25: " + BA.ObjectToString(map.Get("error")));
			Common.ToastMessageShow(BA.ObjectToCharSequence(map.Get("error")), true);
			// Runs the full shutdown (both switches off, stored modes false, timers stopped)
			// whatever the current switch state is.
			_disablemonitoringforauthloss();
			if (_pagevip._sappeared) {
				_pagevip._hideloading();
			}
		}
		return "";
	}

	/**
	 * Delegates fully to _authmanager; no cached key is read here.
	 */
	public boolean _authgateok() throws Exception {
		return _authmanager._isauthvalid();
	}

	public void _b4xpage_appear() throws Exception {
		// Runs as a resumable sub because it may have to wait for the camera permission dialog
		// before finishing.
		new ResumableSub_B4XPage_Appear(this).resume(ba, null);
	}

	/**
	 * The camera-foreground key set false here closes the foreground gate in _det_burstdone and
	 * sends _requestangleverify to the service path. The service is then told synchronously to
	 * refresh its state.
	 */
	public String _b4xpage_background() throws Exception {
		_keyvaluestore._put(appmodule._key_camera_foreground, false);
		Common.CallSubNew(ba, distanceservice.getObject(), "RefreshState");
		return "";
	}

	public void _b4xpage_created(B4XViewWrapper wrapper) throws Exception {
		new ResumableSub_B4XPage_Created(this, wrapper).resume(ba, null);
	}

	/**
	 * When the detector was never initialized (the monitor panel was not set up), nothing is
	 * stopped. Otherwise local sampling stops before the service sub ResumeByAppBackground is
	 * called, so local sampling has stopped before the service call is made.
	 */
	public String _b4xpage_disappear() throws Exception {
		if (!_eyedetector.IsInitialized()) {
			return "";
		}
		_stopmonitoring();
		Common.CallSubNew(ba, distanceservice.getObject(), "ResumeByAppBackground");
		return "";
	}

	/**
	 * Marks the camera as in the foreground, and hands this page to the sensor service core again
	 * when the service already exists.
	 */
	public String _b4xpage_foreground() throws Exception {
		_keyvaluestore._put(appmodule._key_camera_foreground, true);
		if (sensorsservice.serviceCreated) {
			sensorsservice.core._setpagehandle(this);
		}
		return "";
	}

	/**
	 * A granted camera permission turns the distance switch on and calls its handler directly.
	 * Because _ignoreswitchchange is false at that point, the handler repeats the auth check and
	 * starts monitoring. The other two permissions are only logged.
	 */
	public String _b4xpage_permissionresult(String permission, boolean result) throws Exception {
		if (permission.equals("android.permission.CAMERA")) {
			if (result) {
				_swmonitor._setvalue(true);
				_swmonitor_valuechanged(true);
			}
		} else if (permission.equals("android.permission.POST_NOTIFICATIONS")) {
			appmodule._logmessage(ba, "B4XPage_PermissionResult: \u901a\u77e5\u6743\u9650 = " + BA.ObjectToString(result));
		} else if (permission.equals("android.permission.READ_MEDIA_AUDIO")
				|| permission.equals("android.permission.READ_EXTERNAL_STORAGE")) {
			appmodule._logmessage(ba, "B4XPage_PermissionResult: \u97f3\u9891\u6743\u9650 = " + BA.ObjectToString(result));
		}
		return "";
	}

	/**
	 * Rebuilds both status labels on resume, so changes made in system settings while away are
	 * shown.
	 */
	public String _b4xpage_resume() throws Exception {
		_updatestatus(1);
		_updatestatus(2);
		return "";
	}

	/**
	 * The tip text label is hidden because this overlay shows only the picture; the bitmap is
	 * scaled to the image view's size, keeping its aspect ratio.
	 */
	public String _btnangletip_click() throws Exception {
		_lbltipstr.setVisible(false);
		CanvasWrapper.BitmapWrapper bitmap = Common.LoadBitmapResize(File.getDirAssets(), "AngleTip.jpg",
				_imageviewtip.getWidth(), _imageviewtip.getHeight(), true);
		_imageviewtip.SetBackgroundImageNew(bitmap.getObject());
		_pnltipphoto.setVisible(true);
		_pnltipphoto.BringToFront();
		return "";
	}

	/**
	 * Writes the auto-start guide for the device maker into _lbltipstr, then _showtip shows that
	 * label together with the auto-start picture.
	 */
	public String _btnappstatustip_click() throws Exception {
		_autostarthelper._showautostartguide(_lbltipstr,
				_autostarthelper._getmanufacturer(),
				"\u5982APP\u672a\u80fd\u5f00\u673a\u542f\u52a8\uff0c\u8bf7\u70b9\u51fb\u53f3\u4e0a\u65b9\u83dc\u5355\u9009\u62e9\u201c\u5f00\u673a\u542f\u52a8\u8bbe\u7f6e\u201d\uff1a");
		_showtip();
		return "";
	}

	/**
	 * "calib", "set1" and "set2" are the keys the pages were registered under in _initmonitorpanel
	 * and _initanglepanel.
	 */
	public String _btncalib_click() throws Exception {
		b4xpages._showpage(ba, "calib");
		return "";
	}

	public String _btncheck_click() throws Exception {
		// Starts the check timer and disables the button. The button is moved 4 dip above the
		// calibration button's top, and its label shows the current _checkcount.
		_tmrcheck.setEnabled(true);
		_btncheck._mbase.setTop(_btncalib._mbase.getTop() - Common.DipToCurrent(4));
		_btncheck._xlbl.setTextColor(B4XViewWrapper.XUI.Color_ARGB(255, 197, 227, 78));
		// _tmrcheck ticks every 1000 ms, so with _checkcount at 3 the label reads 测试(3), then
		// 测试(2) and 测试(1), and the sample runs on the third tick, about 3 s after the click.
		_btncheck._xlbl.setText(BA.ObjectToCharSequence("\u6d4b\u8bd5("
				+ BA.NumberToString(_checkcount) + ")"));
		_btncheck._setenabled(false);
		return "";
	}

	public void _btndefault_click() throws Exception {
		// Resumable so it can wait for the user's answer in the confirmation dialog.
		new ResumableSub_btnDefault_Click(this).resume(ba, null);
	}

	public String _btndistancetip_click() throws Exception {
		_lbltipstr.setVisible(false);
		CanvasWrapper.BitmapWrapper bitmap = Common.LoadBitmapResize(File.getDirAssets(), "DistanceTip.jpg",
				_imageviewtip.getWidth(), _imageviewtip.getHeight(), true);
		_imageviewtip.SetBackgroundImageNew(bitmap.getObject());
		_pnltipphoto.setVisible(true);
		_pnltipphoto.BringToFront();
		return "";
	}

	public String _btnset1_click() throws Exception {
		b4xpages._showpage(ba, "set1");
		return "";
	}

	public String _btnset2_click() throws Exception {
		b4xpages._showpage(ba, "set2");
		return "";
	}

	public void _btnsound_click() throws Exception {
		// Resumable so it can wait for the media permission result before opening the audio
		// chooser.
		new ResumableSub_btnSound_Click(this).resume(ba, null);
	}

	public String _btntipclose_click() throws Exception {
		_pnltipphoto.setVisible(false);
		return "";
	}

	public String _cancelangleverify() throws Exception {
		// Camera capture is stopped only for a verification this page started and that is still
		// running. The service is told to cancel in every case, so either path chosen by
		// _requestangleverify is covered.
		if (_angleverifypending && _eyedetector._isbusy()) {
			_eyedetector._stopcapture();
		}
		_angleverifypending = false;
		Common.CallSubNew(ba, distanceservice.getObject(), "CancelAngleVerify");
		return "";
	}

	/**
	 * Result of the audio chooser initialized with event name "cc" in the sound-click flow. The
	 * picked file is copied into the internal directory as ring_custom, overwriting any earlier
	 * copy, and only then does the config point at it and get saved. On any error the config is
	 * left unchanged and the message is shown.
	 */
	public String _cc_result(boolean success, String dir1, String filename) throws Exception {
		if (success) {
			try {
				File.OutputStreamWrapper out = new File.OutputStreamWrapper();
				out = anywheresoftware.b4a.keywords.Common.File.OpenOutput(anywheresoftware.b4a.keywords.Common.File.getDirInternal(), "ring_custom", false);
				anywheresoftware.b4a.keywords.Common.File.Copy2(anywheresoftware.b4a.keywords.Common.File.OpenInput(dir1, filename).getObject(),
																									out.getObject());
				out.Close();
				monitorconfig.soundFile = "ring_custom";
				monitorconfig.saveConfig(ba);
				anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("已设置自定义提醒音"),
																							anywheresoftware.b4a.keywords.Common.False);
			} catch (Exception e) {
				ba.setLastException(e);
				appmodule._logmessage(ba, "cc_Result " + anywheresoftware.b4a.keywords.Common.LastException(ba).getMessage());
				anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence(
																							"读取文件失败：" + anywheresoftware.b4a.keywords.Common.LastException(ba).getMessage()),
																							anywheresoftware.b4a.keywords.Common.True);
			}
		}
		return "";
	}

	/**
	 * Creates every wrapper and helper object and sets starting values; it runs from
	 * innerInitialize before the store is opened, so nothing here reads stored settings.
	 * _checkcount starts at 3 for the test countdown.
	 */
	public String _class_globals() throws Exception {
		_root = new B4XViewWrapper();
		_xui = new B4XViewWrapper.XUI();
		_permissions = new RuntimePermissions();
		customRingPath = "";
		_keyvaluestore = new keyvaluestore();
		_authmanager = new authmanager();
		_pagevip = new pagevip();
		_sensormodeon = false;
		_ignoreswitchchange = false;
		_csbuilder = new CSBuilder();
		_panel1 = new PanelWrapper();
		_pnlangle = new PanelWrapper();
		_settingspage1 = new settingspage1();
		_btnset1 = new swiftbutton();
		_btnangletip = new swiftbutton();
		_pnlswitchangle = new PanelWrapper();
		_switchenablesensormode = new hessb4xswitch();
		_customtitle = new LabelWrapper();
		_moremenu = new ButtonWrapper();
		_popupmenu = new aspopupmenu();
		_lblappstatus1 = new LabelWrapper();
		_lblappstatus2 = new LabelWrapper();
		_lbldeviceinfo = new LabelWrapper();
		_lbltipstr = new LabelWrapper();
		_autostarthelper = new autostarthelper();
		compassRose = new compassrose();
		_pnltipphoto = new PanelWrapper();
		_imageviewtip = new ImageViewWrapper();
		_btntipclose = new ButtonWrapper();
		_pnldistancedebug = new PanelWrapper();
		_eyetrackingenabled = false;
		_tmralarmcheck = new Timer();
		_alarmpending = false;
		_alertsuppressed = false;
		_samplefromcalibration = new Timer();
		_checkcount = 3;
		_tmrcheck = new Timer();
		_pnldistance = new PanelWrapper();
		_swmonitor = new hessb4xswitch();
		_lbldiststatus = new LabelWrapper();
		_lblp = new LabelWrapper();
		_lbldist = new LabelWrapper();
		_btncalib = new swiftbutton();
		_btnset2 = new swiftbutton();
		_btncheck = new swiftbutton();
		_lstlog = new ListViewWrapper();
		_eyedetector = new eyedetector();
		_tmrsample = new Timer();
		_calibrationpage = new calibrationpage();
		_settingspage2 = new settingspage2();
		_btnsound = new swiftbutton();
		_btndefault = new swiftbutton();
		_cc = new Phone.ContentChooser();
		_btndistancetip = new swiftbutton();
		_btnappstatustip = new swiftbutton();
		_pnlmonitor = new PanelWrapper();
		aboutPages = new aboutpages();
		webViewPage = new webviewpage();
		_privacypage = new privacy();
		verifyPending = false;
		isAngleMode = false;
		_angleverifypending = false;
		return "";
	}

	// 把客服微信号复制到剪贴板
	public boolean _copyservicewechat() throws Exception {
		try {
			JavaObject contextObj = new JavaObject();
			contextObj.InitializeContext(ba);
			JavaObject cmgr = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(),
					contextObj.RunMethod("getSystemService", new Object[] { "clipboard" }));
			if (cmgr.IsInitialized() == false) {
				return false;
			}
			JavaObject clipClass = new JavaObject();
			clipClass.InitializeStatic("android.content.ClipData");
			cmgr.RunMethod("setPrimaryClip", new Object[] { ((JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(),
					clipClass.RunMethod("newPlainText", new Object[] { "客服微信", appmodule._wechatid }))).getObject() });
			return true;
		} catch (Exception e) {
			ba.setLastException(e);
			appmodule._logmessage(ba, "客服微信复制失败：" + Common.LastException(ba).getMessage());
			return false;
		}
	}

	/**
	 * intervalSec is turned into milliseconds for the core's delay (5 becomes 5000), and rate is
	 * passed as the angle threshold. Before the sensor service has been created nothing is
	 * applied, so callers also write sensorsservice._cooldownms directly.
	 */
	public String _setsensorrate(int rate, int intervalSec) throws Exception {
		if (sensorsservice.serviceCreated == false) return "";
		sensorsservice.core._setdelay(intervalSec * 1000);
		sensorsservice.core._setanglethreshold(rate);
		return "";
	}

	public String _setsensoractive(boolean active) throws Exception {
		// Like _setsensorrate, this is a no-op before the service exists.
		if (sensorsservice.serviceCreated == false) return "";
		// Switches the sensor service core's monitoring on or off.
		sensorsservice.core._setmonitoring(active);
		return "";
	}

	/**
	 * Handles a finished measurement burst. params holds the status text, the average pupil
	 * distance in pixels and the estimated distance in cm. For status 过近, P 52.34 and 28.6 cm, the
	 * log line is the current time followed by "  过近  P=52.3  29cm". Values of 0 or below are left
	 * out of both the labels and the log line.
	 */
	public String _det_burstdone(Object[] params) throws Exception {
		String status;
		status = BA.ObjectToString(params[0]);

		float pupilAvgPx;
		pupilAvgPx = (float) (BA.ObjectToNumber(params[1]));

		float dCm;
		dCm = (float) (BA.ObjectToNumber(params[2]));

		// The debug labels are refreshed only while the debug panel is visible; the log list below
		// is written either way.
		if (_pnldistancedebug.getVisible()) {
			_lbldiststatus.setText(BA.ObjectToCharSequence("状态：" + status));
			if (pupilAvgPx > 0) {
				_lblp.setText(BA.ObjectToCharSequence("瞳距 P：" + anywheresoftware.b4a.keywords.Common.NumberFormat(pupilAvgPx, 1, 1) + " px"));
			}
			if (dCm > 0) {
				_lbldist.setText(BA.ObjectToCharSequence("估算距离：" + anywheresoftware.b4a.keywords.Common.NumberFormat(dCm, 1, 1) + " cm"));
			}
		}
		// 始终写日志
		{
			String logLine = DateTime.Time(DateTime.getNow()) + "  " + status;
			if (pupilAvgPx > 0) logLine = logLine + "  P=" + anywheresoftware.b4a.keywords.Common.NumberFormat(pupilAvgPx, 1, 1);
			if (dCm > 0) logLine = logLine + "  " + anywheresoftware.b4a.keywords.Common.NumberFormat(dCm, 1, 0) + "cm";
			_lstlog.AddSingleLine(BA.ObjectToCharSequence(logLine));
		}
		// 距离过近提醒
		boolean authOk = _authgateok();
		// st starts as "the burst said too close" and is then cleared by each gate in turn:
		// authorization, the monitor switch and the camera-foreground key. Any single failed gate means
		// no distance reminder.
		boolean st = status.equals("过近");
		if (authOk == false) st = false;
		if (_swmonitor._getvalue() == false) st = false;
		// The camera-foreground key is read with a default of false. A missing key closes the gate, and any
		// stored value other than Boolean false opens it.
		boolean foregroundOk = _keyvaluestore._get(appmodule._key_camera_foreground, false).equals(false) == false;
		if (foregroundOk == false) st = false;
		// While a reminder is pending, _tmrsample is off. A still-near result only re-posts the
		// reminder when _isreminderdue reports it is not due. Any other result ends the alarm and
		// resumes sampling.
		if (_alarmpending) {
			// 提醒中只看距离过近
			if (st) {
				// _isreminderdue is checked with the distance source key used by every alertcenter
				// call in this class.
				boolean reminderDue = alertcenter._isreminderdue(ba, appmodule._alert_src_distance);
				if (reminderDue == false) {
					// The return value is ignored here, unlike in the not-pending branch below,
					// because alarm mode is already active.
					alertcenter._updatereminder(ba, appmodule._alert_src_distance, true);
				}
			} else {
				alertcenter._cancelreminder(ba, appmodule._alert_src_distance);
				// The alarm check timer is stopped before sampling resumes, so the two timers
				// never run together after this branch.
				_tmralarmcheck.setEnabled(false);
				_alarmpending = false;
				_tmrsample.setEnabled(true);
			}
		} else {
			if (st) {
				// A true result from _updatereminder switches to alarm mode: sampling pauses and
				// _tmralarmcheck takes over. A false result keeps normal sampling running.
				boolean alarmStarted = alertcenter._updatereminder(ba, appmodule._alert_src_distance, true);
				if (alarmStarted) {
					_tmrsample.setEnabled(false);
					_tmralarmcheck.setEnabled(true);
					_alarmpending = true;
				} else {
					_tmralarmcheck.setEnabled(false);
					_alarmpending = false;
					_tmrsample.setEnabled(true);
				}
			} else {
				// If the result is not near and no alarm is pending, the reminder and the alarm check
				// timer are stopped. A 测试 sample during an alarm clears the pending flag while
				// _tmrsample is off, so sampling is resumed here when it is not running.
				alertcenter._cancelreminder(ba, appmodule._alert_src_distance);
				_tmralarmcheck.setEnabled(false);
				// Sampling restarts only while the monitor switch is on, so a burst that finishes
				// after the user switched off does not start the timer again.
				if (_tmrsample.getEnabled() == false && _swmonitor._getvalue()) _tmrsample.setEnabled(true);
			}
		}
		return "";
	}

	/**
	 * Handles the result of an angle verification, whether it arrived as a detector event or
	 * through _onangleverifydone from the service. The flag is cleared before anything else, so a
	 * second result for the same request returns at once. Pixel distance, skin ratio and frame
	 * count are logged and passed to the sensor service core.
	 */
	public String _det_verifydone(Object[] params) throws Exception {
		if (_angleverifypending == false) return "";
		_angleverifypending = false;
		float ipdPx;
		ipdPx = (float) (BA.ObjectToNumber(params[0]));

		float skinRatio;
		skinRatio = (float) (BA.ObjectToNumber(params[1]));

		int nCaptures;
		nCaptures = (int) BA.ObjectToNumber(params[2]);

		appmodule._logmessage(ba, "复核结果 ipd=" + anywheresoftware.b4a.keywords.Common.SmartStringFormatter("", anywheresoftware.b4a.keywords.Common.NumberFormat(ipdPx, 1, 1)) + " skin=" + anywheresoftware.b4a.keywords.Common.SmartStringFormatter("", anywheresoftware.b4a.keywords.Common.NumberFormat(skinRatio, 1, 3)) + " 帧=" + anywheresoftware.b4a.keywords.Common.SmartStringFormatter("", nCaptures));
		// The core receives the raw values; this page makes no decision of its own based on them.
		sensorsservice.core._onverifyresult(ipdPx, skinRatio, nCaptures);
		return "";
	}

	public String _disablemonitoringforauthloss() throws Exception {
		// _ignoreswitchchange is true only while the two switches below are changed from code, which is
		// the flag's stated role. It is cleared again before the rest of the shutdown runs.
		_ignoreswitchchange = true;
		_switchenablesensormode._setvalue(false);
		_swmonitor._setvalue(false);
		_ignoreswitchchange = false;
		_sensormodeon = false;
		_eyetrackingenabled = false;
		// Both mode keys are written false so the next B4XPage_Created restores both modes off.
		_keyvaluestore._put(appmodule._key_distance_mode, false);
		_keyvaluestore._put(appmodule._key_angle_mode, false);
		// This call does nothing when the sensor service has not been created yet.
		_setsensoractive(false);
		_stopmonitoring();
		anywheresoftware.b4a.keywords.Common.CallSubNew(ba, distanceservice.getObject(), "RefreshState");
		// The test button is made non-pressable and drawn in its raised grey look. _saveauthstate
		// then records the now-invalid licence as false, "0" and an empty expiry.
		_btncheck.setPressable(false);
		_setcheckbuttonpressed(false);
		_saveauthstate();
		appmodule._showtoast(ba, "授权失效：两个监控开关、运行模式及KVS偏好已关闭", 2);
		return "";
	}

    /**
     * Sets up the angle-mode panel once, from B4XPage_Created, after _sensormodeon has been
     * restored and possibly forced off. It registers settings page "set1" and pushes the stored
     * angle and cooldown to the sensor service.
     */
    public String _initanglepanel() throws Exception {
        _pnlswitchangle.setColor(0);
        monitorconfig.loadConfig(ba);
        // The flag keeps _switchenablesensormode_valuechanged from re-running its auth check and
        // store writes while the switch only shows the restored value.
        _ignoreswitchchange = true;
        _switchenablesensormode._setvalue(_sensormodeon);
        _ignoreswitchchange = false;
        // Event prefix "setPage1" is what routes the settings page's events to the _setpage1_
        // methods of this class.
        _settingspage1._initialize(ba, this, "setPage1");
        b4xpages._addpage(ba, "set1", _settingspage1);
        _setsensoractive(_sensormodeon);
        // Stored intervals are clamped to [minimum, minimum + range]
        int cooldown = monitorconfig.cooldown;
        if (_keyvaluestore._containskey(appmodule._cooldown_key)) {
            // If monitorconfig.cooldown were 5, a stored 20 becomes Min(20, 13) = 13 and then
            // Max(5, 13) = 13, while a stored 2 becomes 5.
            cooldown = (int) Common.Max(monitorconfig.cooldown,
                    Common.Min(BA.ObjectToNumber(_keyvaluestore._get(appmodule._cooldown_key)),
                    monitorconfig.cooldown + 8));
        }
        int defaultAngle = monitorconfig.angle;
        // The value is stored in seconds and converted to milliseconds, so 3 becomes 3000 ms. It
        // is set before _setsensorrate runs.
        sensorsservice._cooldownms = cooldown * 1000;
        // The angle is clamped to [minimum, minimum + 30] and defaults to the minimum
        // when no value is stored. It is passed first, then the cooldown.
        _setsensorrate(_keyvaluestore._containskey(appmodule._angle_key)
                ? (int) Common.Max(monitorconfig.angle,
                Common.Min(BA.ObjectToNumber(_keyvaluestore._get(appmodule._angle_key)),
                monitorconfig.angle + 30)) : defaultAngle, cooldown);
        // Logs whether the vibrate permission is granted; the touch handlers vibrate for 500 ms
        // when a mode is turned on.
        appmodule._logmessage(ba,
                "\u632f\u52a8\u6743\u9650\u72b6\u6001: "
                + BA.ObjectToString(_permissions.Check("android.permission.VIBRATE")));
        return "";
    }

    /**
     * Sets up the distance-mode panel once, from B4XPage_Created. It creates the detector and the
     * three timers, restores the switch, registers the "calib" and "set2" pages and starts
     * sampling if distance mode was restored on.
     */
    public String _initmonitorpanel() throws Exception {
        _pnlmonitor.setColor(0);
        monitorconfig.loadConfig(ba);
        _eyedetector._initialize(ba, this, "det");
        // The config interval is in seconds; _startmonitoring applies the same value again on each
        // start.
        _tmrsample.Initialize(ba, "tmrSample", monitorconfig.interval * 1000);
        _ignoreswitchchange = true;
        _swmonitor._setvalue(_eyetrackingenabled);
        _ignoreswitchchange = false;
        // The enabled state follows the value read back from the switch, not _eyetrackingenabled
        // directly.
        _btncheck._setenabled(_swmonitor._getvalue());
        _setcheckbuttonpressed(_swmonitor._getvalue());
        // The alarm check interval comes from appmodule, while the test countdown timer ticks once
        // a second, which is what makes _checkcount a count of seconds.
        _tmralarmcheck.Initialize(ba, "tmrAlarmCheck", appmodule._alarm_check_interval);
        _tmrcheck.Initialize(ba, "tmrCheck", 1000L);
        _calibrationpage._initialize(ba);
        _settingspage2._initialize(ba);
        b4xpages._addpage(ba, "calib", _calibrationpage);
        b4xpages._addpage(ba, "set2", _settingspage2);
        _lstlog.getSingleLineLayout().Label.setTextSize(14.0F);
        _lstlog.getSingleLineLayout().Label.setTextColor(Colors.Black);
        // _eyetrackingenabled has already been forced false in B4XPage_Created when the licence is
        // invalid, so monitoring starts here only with a valid licence.
        if (_eyetrackingenabled) {
            _startmonitoring();
        }
        return "";
    }

    public String _getdeviceinfotext() throws Exception {
        return _lbldeviceinfo.getText();
    }

    public String _initialize(BA ba) throws Exception {
        // innerInitialize must run first: class_globals creates _permissions and _keyvaluestore,
        // which the next two lines use.
        innerInitialize(ba);
        // The store directory must be resolved before the store is opened. The other methods read
        // _keyvaluestore, so this has to run first.
        _safedir = _permissions.GetSafeDirDefaultExternal("");
        _keyvaluestore._initialize(this.ba, _safedir, "KVSDir");
        return "";
    }

    public String _lblappstatus1_click() throws Exception {
        // The boot check is marked pending before the system settings open, so the auto-start
        // status can be confirmed after the user returns.
        _autostarthelper._markbootcheckpending();
        _autostarthelper._openautostartsettings(_lbltipstr);
        _showtip();
        return "";
    }

    public void _lblappstatus2_click() throws Exception {
        // Resumable so it can wait for the overlay permission flow to complete.
        new ResumableSub_lblAppStatus2_Click(this).resume(ba, null);
    }

    public String _moremenu_click() throws Exception {
        // The button is re-wrapped as a B4XViewWrapper so its position and size can be read as the
        // menu anchor.
        _showmoremenu((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
                _moremenu.getObject()));
        return "";
    }

    /**
     * Builds the comma-joined list of the five fixed menu labels plus one toggle label, then
     * splits it on commas; the labels therefore must not contain a comma. The toggle label is
     * _menutoggleoff only when the auth key is stored and true; a missing key or a stored false
     * gives _menutoggleon.
     */
    public String _showmoremenu(B4XViewWrapper wrapper) throws Exception {
        String s = appmodule._menufirst + "," + appmodule._menusecond + "," + appmodule._menuthird + ","
                + appmodule._menufourth + "," + appmodule._menufifth;
        int i = 0;
        // The last entry depends on the stored toggle state
        String s1 = _keyvaluestore._containskey(appmodule._kvs_auth_key)
                ? !BA.ObjectToBoolean(_keyvaluestore._get(appmodule._kvs_auth_key))
                ? s + "," + appmodule._menutoggleon : s + "," + appmodule._menutoggleoff : s + "," + appmodule._menutoggleon;
        String[] items = Regex.Split(",", s1);
        float menuWidth = Common.DipToCurrent(130);
        float anchorRight = wrapper.getLeft() + wrapper.getWidth();
        // The popup is created only once and tagged; it is restyled and cleared on every open, so
        // items do not pile up across opens.
        if (!_popupmenu.IsInitialized()) {
            _popupmenu._initialize(ba, _root, this, "PopupMenu");
            _popupmenu._getbase()
                    .setTag("PopupMenu");
        }
        appmodule._stylepopupmenu(ba, _popupmenu);
        _popupmenu._clear();
        int i1 = items.length - 1;
        for (; i <= i1; i++) {
            aspopupmenu menu = _popupmenu;
            String s4 = items[i];
            menu._addmenuitem(s4, s4);
        }
        _popupmenu._setshowtriangle(true);
        aspopupmenu._aspm_triangleproperties triangleProperties = _popupmenu._gettriangleproperties();
        double d = menuWidth;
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
        float menuRight = anchorRight > _root.getWidth() ? _root.getWidth() : anchorRight;
        // The menu is opened at the anchor's bottom edge, with its left edge menuWidth to the left
        // of the clamped right edge.
        _popupmenu._openmenuadvanced(menuRight - menuWidth,
                wrapper.getTop() + wrapper.getHeight(), menuWidth);
        return "";
    }

    /**
     * Makes the title, menu button and swiftbutton backgrounds transparent. It then passes
     * appmodule._applyglassproperties a map that groups the sound buttons under "swiftbutton" and
     * three panels under "OnlypanelShadow", with _panel1 as the container and the values 18 and 4.
     */
    public String _applystyles() throws Exception {
        List list = new List();
        List list1 = new List();
        list.Initialize();
        list1.Initialize();
        // The setColor(0) calls below make backgrounds fully transparent.
        _customtitle.setTextColor(android.graphics.Color.DKGRAY);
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
        list.AddAll(Common.ArrayToList(new Object[]{_pnlangle.getObject(), _pnldistance.getObject(), _pnltipphoto.getObject()}));
        map.Put("OnlypanelShadow", list.getObject());
        appmodule._applyglassproperties(ba, map,
                (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _panel1.getObject()), 18, 4);
        return "";
    }

    /**
     * Entry point for the service through callSub; the result goes through the same pending check
     * as detector results.
     */
    public String _onangleverifydone(Object[] params) throws Exception {
        _det_verifydone(params);
        return "";
    }

    public void _onprivacyagreed() throws Exception {
        // Resumable because it may wait for the notification permission before starting the
        // service and the auth check.
        new ResumableSub_OnPrivacyAgreed(this).resume(ba, null);
    }

    public void _onservercfgapplied(String cfg) throws Exception {
        // Resumable because it may wait for the upgrade dialog before applying the angle and
        // cooldown values.
        new ResumableSub_OnServerCfgApplied(this, cfg).resume(ba, null);
    }

    public String _openappmarket() throws Exception {
        try {
            IntentWrapper wrapper = new IntentWrapper();
            wrapper.Initialize("android.intent.action.VIEW", "market://details?id=" + B4AApplication.getPackageName());
            Common.StartActivity(ba, wrapper.getObject());
        } catch (Exception e) {
            ba.setLastException(e);
            // Fall back to the vendor store page
            try {
                IntentWrapper wrapper = new IntentWrapper();
                wrapper.Initialize("android.intent.action.VIEW", appmodule._huawei_ugc_uri);
                Common.StartActivity(ba, wrapper.getObject());
            } catch (Exception e1) {
                ba.setLastException(e1);
                Common.ToastMessageShow(BA.ObjectToCharSequence("\u8bf7\u624b\u52a8\u5230\u534e\u4e3a\u5e94\u7528\u5e02\u573a\u641c\u7d22\u672c\u5e94\u7528\u4e0b\u8f7d\u6b63\u7248"),
                        true);
            }
        }
        return "";
    }

	/**
	 * Handles a tap on the distance panel as an on/off toggle. Turning off is always allowed.
	 * Turning on needs, in order, an initialized detector, a calibration with p0 above 10 and a
	 * valid licence. The vibration and the switch change come last, so a refused tap leaves the
	 * switch off with no vibration.
	 */
	public String _pnlmonitor_touch(int Action,float X,float Y) throws Exception{

		if(Action != android.view.MotionEvent.ACTION_UP) return "";// 只在抬手时执行

		// 关闭：直接关闭，不检查前提条件
		if(_swmonitor._getvalue() == true) {
			_swmonitor._setvalue(false);
			_swmonitor_valuechanged(false);
			return "";
		}

		// Without a detector the monitor panel was never set up, so the switch is simply kept off.
		if(_eyedetector.IsInitialized() == false) {
			_swmonitor._setvalue(false);
			_swmonitor_valuechanged(false);
			return "";
		}
		
		// 校正配置中 p0 大于 10 视为已校正
		if(File.Exists(File.getDirInternal(), "eyecfg.txt")) {
			Map config;
			config = File.ReadMap(File.getDirInternal(), "eyecfg.txt");
			if(config.ContainsKey("p0")) {
				// p0 is truncated to int before the test, so 10.9 counts as 10 and is not
				// calibrated, while 11.2 is; a missing file or key also counts as not calibrated.
				if((int)BA.ObjectToNumber(config.Get("p0")) > 10) calibrated = true;
				else calibrated = false;
			}else	calibrated = false;
		}else	calibrated = false;
		
		if(calibrated == false) {
			_swmonitor._setvalue(false);
			_swmonitor_valuechanged(false);
			Common.ToastMessageShow(BA.ObjectToCharSequence("请点击“校正”，校正后才可以正常使用距离模式"), true);
			return "";
		}
		// 前置条件满足后再震动
		if(_swmonitor._getvalue() == false) {
			// On failure _checkpaidfeature has already opened the buy page, so the switch is just
			// left off.
			if(_checkpaidfeature() == false) return "";
			Phone.PhoneVibrate.Vibrate(ba, 500);
		}
		// Setting the value does not raise the handler here, so it is called directly. It repeats
		// the auth check and also checks the camera permission before starting.
		_swmonitor._setvalue(true);
		_swmonitor_valuechanged(true);

		return "";
	}

	/**
	 * Same toggle pattern as _pnlmonitor_touch for the angle mode, except the precondition is that
	 * the sensor service has been created and there is no calibration step.
	 */
	public String _pnlswitchangle_touch(int Action, float X, float Y) throws Exception {

		if(Action != android.view.MotionEvent.ACTION_UP) return "";
		
		// 关闭：直接关闭，不检查前提条件
		if(_switchenablesensormode._getvalue() == true) {
			_switchenablesensormode._setvalue(false);
			_switchenablesensormode_valuechanged(false);
		    return "";
		}
		
		if(sensorsservice.serviceCreated == false) {
			_switchenablesensormode._setvalue(false);
			_switchenablesensormode_valuechanged(false);
		    return "";
		}
		
		// 前置条件满足后再震动
		if(_switchenablesensormode._getvalue() == false) {
			if(_checkpaidfeature() == false) return "";
			Phone.PhoneVibrate.Vibrate(ba, 500);
		}
		_switchenablesensormode._setvalue(true);
		_switchenablesensormode_valuechanged(true);
	
		return "";
	}
	
	
	public String _pnltipphoto_touch(int Action,float X,float Y) throws Exception{
		
        return "";
	}
	public String _popupmenu_itemclicked(int ItemIndex,Object Value) throws Exception{
		
		// switchObjectToInt returns the position of the value among the listed labels, not the
		// menu order: _menufourth is 0, _menufifth 1, _menuthird 2, _menufirst 3, _menusecond 4,
		// the toggle-on label 5 and the toggle-off label 6. An unmatched value gives -1 and runs
		// no case, so adding a menu item needs both this list and the cases.
		switch (BA.switchObjectToInt(BA.ObjectToString(Value),appmodule._menufourth, appmodule._menufifth,appmodule._menuthird, appmodule._menufirst, appmodule._menusecond,appmodule._menutoggleon, appmodule._menutoggleoff)) {
		case 0: {
			Common.ToastMessageShow(BA.ObjectToCharSequence("敬请期待!"), false);		
			break;
		}
		case 1: {
			b4xpages._showpage(ba, "aboutPage");		
			break;
		}
		case 2: {// 显示罗盘页
			compassRose._show();

			break;
		}
		case 3: {
			// The first two menu labels reuse the status-label click handlers, so they behave
			// exactly like tapping those labels.
			_lblappstatus1_click();
			break;
		}
		case 4: {
			_lblappstatus2_click();
			break;
		}
		case 5: {
			// _spagemode is set before _showpage so the pay page reads the right mode when it
			// appears.
			_pagevip._spagemode = "BUY";
			b4xpages._showpage(ba, "pay");
			break;
		}
		case 6: {
			_pagevip._spagemode = "INFO";
			b4xpages._showpage(ba, "pay");
			break;
		}
		}
		return "";
		
	}

	/**
	 * Records the agreement and clears verifyPending, which stops B4XPage_Appear from opening the
	 * privacy page again.
	 */
	public String _privacy_kvsprivacyagreed() throws Exception {
		_keyvaluestore._put(appmodule._privacyagreedkey,true);
		verifyPending = false;
		return "";
	}
	public String _privacy_lblppclick() throws Exception {
		
		webViewPage._setpageinfo("privacy.html", "隐私政策", true);		
		return "";
	}
	public String _privacy_lbluaclick() throws Exception {
		
		webViewPage._setpageinfo("agreement.html", "用户协议" , true);
		return "";
	}


	/**
	 * Reachable from services as RCURRENTSTATUS; it returns the auth manager's current licence
	 * type.
	 */
	public int _rcurrentstatus() throws Exception {		
		
        return _authmanager._getlicensetype();

	}
	/**
	 * Returns 0 when verification started, 1 when the detector is busy, 2 when it cannot start (no
	 * detector, no camera permission or no sensor service) and -1 when the service call throws or
	 * yields null. Any other value is passed through from StartAngleVerifyEx. _angleverifypending is set
	 * only on 0.
	 */
	public int _requestangleverify() throws Exception {

		if(!_eyedetector.IsInitialized()) {
			return 2;
		}
		// A missing camera permission is reported as 2 on both paths, even though the service path
		// does not use the page's camera.
		if(!_permissions.Check("android.permission.CAMERA")) return 2;

		// The camera path is taken only when monitoring is on and the camera-foreground key is
		// set. Otherwise the request goes to the distance service.
		if(_swmonitor._getvalue() == true &&
				BA.ObjectToBoolean(_keyvaluestore._get(appmodule._key_camera_foreground,false))) {
			if(_eyedetector._isbusy()) return 1;
			_angleverifypending = true;
			_eyedetector._startverify();
			return 0;
		}

		if(sensorsservice.serviceCreated == false) {
			return 2;
		}
		Object result;
		try {
			// The sensor service core is passed as the argument. A throw here is logged at level 2
			// and reported as -1, as is a null result.
			result = Common.CallSubNew2(ba, distanceservice.getObject(), "StartAngleVerifyEx", sensorsservice.core);
		} catch (Exception ex) {
			ba.setLastException(ex);
			appmodule._logwithlevel(ba,"RequestAngleVerify：DistanceService调用未就绪，交给核心拉起后重试",
			                   2);
			return -1;
		}
		if(result == null) return -1;
		else {
			int res = 0;
			res = (int)BA.ObjectToNumber(result);
			// Only a 0 from the service marks the request as pending, matching the camera path
			// above.
			if(res == 0) _angleverifypending = true;
			return res;
		}
	}
	// 检查付费功能权限，失败时跳转购买页，返回 false
	public boolean _checkpaidfeature() throws Exception {
		// Shows the expired-licence message when the licence type equals _status_expired, and the
		// purchase message otherwise. In both cases the pay page opens in "BUY" mode and false is
		// returned.
		if(_authmanager._isauthvalid() == false) {
			Common.ToastMessageShow(
				BA.ObjectToCharSequence(
				_authmanager._getlicensetype() == _authmanager._status_expired
				? "授权已到期，请续费后使用" : "该功能需购买授权后使用"), true);
			
			_pagevip._spagemode = "BUY";
			b4xpages._showpage(ba, "pay");
			return false;
		} else {
		    return true;
	    }
	}

	// 设置检测按钮外观：true 时与校正按钮对齐同色，false 时上移并变灰
	public String _setcheckbuttonpressed(boolean pressed) throws Exception {
		if(pressed) {
			_btncheck._xlbl.setTextColor(_btncalib._xlbl.getTextColor());
			_btncheck._mbase.setTop(_btncalib._mbase.getTop());
		} else {
			_btncheck._mbase.setTop(_btncalib._mbase.getTop() - Common.DipToCurrent(4));
			_btncheck._xlbl.setTextColor(B4XViewWrapper.XUI.Color_ARGB(255,200,193,193));
		}
		return "";
	}
	
	// 从 KV 读取角度初始值，限制在默认值到默认值 + 30 之间
	public String _setpage1_kvsvalueforedtangle(b4xplusminus edtAngle) throws Exception {
		int defaultAngle;
		defaultAngle = monitorconfig.angle;
		if(_keyvaluestore._containskey(appmodule._angle_key) == true) {
			// Same clamp as _initanglepanel: if the default angle were 20, a stored 60 shows 50
			// and a stored 10 shows 20.
			edtAngle._setselectedvalue(Common.Max(defaultAngle,Common.Min(BA.ObjectToNumber(_keyvaluestore._get(appmodule._angle_key)),defaultAngle + 30)));
		}else {		
			edtAngle._setselectedvalue(defaultAngle);
		}
		
		return "";
	}
	// 从 KV 读取冷却时间初始值，限制在默认值到默认值 + 8 之间
	public String _setpage1_kvsvalueforedtcooldown(b4xplusminus edtCooldown) throws Exception {
		int defaultCD;
		defaultCD = monitorconfig.cooldown;
		if(_keyvaluestore._containskey(appmodule._cooldown_key) == true) {
			// If the default cooldown were 5, a stored 20 shows 13 and a stored 2 shows 5.
			edtCooldown._setselectedvalue(Common.Max(defaultCD,Common.Min(BA.ObjectToNumber(_keyvaluestore._get(appmodule._cooldown_key)),defaultCD + 8)));
		}else {		
			edtCooldown._setselectedvalue(defaultCD);
		}	
		
		return "";
	}


/**
 * Saves values coming back from settings page 1 under the map keys edtCoolDownValue and
 * edttAngleValue. Both are clamped to the same ranges used when reading, so the store only ever
 * holds in-range values, and _cooldownms is set before _setsensorrate.
 */
public String  _setpage1_pagevaluechanged(anywheresoftware.b4a.objects.collections.Map _values) throws Exception{
int _cooldown = 0;
int _angle = 0;
_cooldown = (int) (BA.ObjectToNumber(_values.Get((Object)("edtCoolDownValue"))));
_angle = (int) (BA.ObjectToNumber(_values.Get((Object)("edttAngleValue"))));
// For example, with a default cooldown of 5, an input of 20 is stored as 13 and gives 13000 ms.
_cooldown = (int) (Common.Max(monitorconfig.cooldown,Common.Min(_cooldown,monitorconfig.cooldown+8)));
_angle = (int) (Common.Max(monitorconfig.angle,_angle));
_angle = (int) (Common.Min(_angle,monitorconfig.angle+30));
_keyvaluestore._put(appmodule._cooldown_key,_cooldown);
_keyvaluestore._put(appmodule._angle_key,_angle);
sensorsservice._cooldownms = _cooldown*1000;
_setsensorrate(_angle,_cooldown);
return "";
}
public String  _setprivacychkppvalue() throws Exception{
// Reachable from other modules as SETPRIVACYCHKPPVALUE; ticks the privacy page's first checkbox.
_privacypage._setchkpp(anywheresoftware.b4a.keywords.Common.True);
return "";
}
public String  _setprivacychkuavalue() throws Exception{
// Reachable as SETPRIVACYCHKUAVALUE; ticks the privacy page's second checkbox.
_privacypage._setchkua(anywheresoftware.b4a.keywords.Common.True);
return "";
}
public void  _showgenuinereminder() throws Exception{
// Resumable because it waits for the reminder dialog's answer.
ResumableSub_ShowGenuineReminder rsub = new ResumableSub_ShowGenuineReminder(this);
rsub.resume(ba, null);
}
/**
 * Unlike the angle and distance tips, this shows the text label above a picture scaled to the
 * view's width and 160 dip, with the image anchored to the bottom so the text keeps the top.
 */
public String  _showtip() throws Exception{
anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _bmp = null;
_bmp = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper();
_bmp = Common.LoadBitmapResize(Common.File.getDirAssets(),"AutoStartSwitch.png",_imageviewtip.getWidth(),Common.DipToCurrent((int) (160)),anywheresoftware.b4a.keywords.Common.True);
_imageviewtip.SetBackgroundImageNew((android.graphics.Bitmap)(_bmp.getObject()));
_imageviewtip.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.BOTTOM);
_lbltipstr.setVisible(anywheresoftware.b4a.keywords.Common.True);
_pnltipphoto.setVisible(anywheresoftware.b4a.keywords.Common.True);
_pnltipphoto.BringToFront();
return "";
}
public String  _openprivacypage() throws Exception{
// The page is added under the key "Privacy" in B4XPage_Created only while the agreement is
// outstanding.
b4xpages._showpage(ba,"Privacy");
return "";
}
/**
 * Re-reads the interval from the config on each start, so a changed interval takes effect the next
 * time monitoring starts. Only the sample timer runs afterwards, and the first measurement comes
 * one interval later, not at once.
 */
public String  _startmonitoring() throws Exception{
_tmrsample.setInterval(monitorconfig.interval*1000);
_tmrsample.setEnabled(anywheresoftware.b4a.keywords.Common.True);
_tmralarmcheck.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_alarmpending = anywheresoftware.b4a.keywords.Common.False;
_lbldiststatus.setText(BA.ObjectToCharSequence("状态：监控中"));
return "";
}
/**
 * Stops both timers, any running capture and the distance reminder, and clears the pending flag.
 * Calling it when monitoring is already stopped has no further effect, which is why several
 * callers use it freely.
 */
public String  _stopmonitoring() throws Exception{
_tmrsample.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_tmralarmcheck.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_eyedetector._stopcapture();
alertcenter._cancelreminder(ba,appmodule._alert_src_distance);
_alarmpending = anywheresoftware.b4a.keywords.Common.False;
_lbldiststatus.setText(BA.ObjectToCharSequence("状态：未开启"));
return "";
}
/**
 * Handles the angle-mode switch. It returns early while _ignoreswitchchange is set, though it
 * still logs. Turning on without a valid licence puts the switch back silently, stores false,
 * deactivates the service and opens the pay page. Otherwise the flag, the stored key and the
 * service state all follow the new value.
 */
public String  _switchenablesensormode_valuechanged(boolean _value) throws Exception{
appmodule._logmessage(ba,"switchEnableSensorMode_ValueChanged");
if (_ignoreswitchchange) { 
if (true) return "";};
if (_value) { 
if (_authmanager._isauthvalid()==anywheresoftware.b4a.keywords.Common.False) { 
_ignoreswitchchange = anywheresoftware.b4a.keywords.Common.True;
_switchenablesensormode._setvalue(anywheresoftware.b4a.keywords.Common.False);
_ignoreswitchchange = anywheresoftware.b4a.keywords.Common.False;
_sensormodeon = anywheresoftware.b4a.keywords.Common.False;
_keyvaluestore._put(appmodule._key_angle_mode,anywheresoftware.b4a.keywords.Common.False);
_setsensoractive(anywheresoftware.b4a.keywords.Common.False);
_checkpaidfeature();
if (true) return "";
 }else {
_sensormodeon = anywheresoftware.b4a.keywords.Common.True;
 }
;
 }else {
_sensormodeon = anywheresoftware.b4a.keywords.Common.False;
 };
_keyvaluestore._put(appmodule._key_angle_mode,_value);
_setsensoractive(_value);
return "";
}
/**
 * Handles the distance-mode switch. Turning on without a licence is reverted and the service is
 * resumed later through CallSubDelayed. Turning on with a licence starts sampling only when the
 * camera permission is granted. An uncalibrated device (distanceP0 at or below 0) gets a warning
 * but still starts.
 */
public String  _swmonitor_valuechanged(boolean _value) throws Exception{
appmodule._logmessage(ba,"swMonitor_ValueChanged="+BA.ObjectToString(_value));
if (_ignoreswitchchange) { 
if (true) return "";};
if (_value) { 
if (_authmanager._isauthvalid()==anywheresoftware.b4a.keywords.Common.False) { 
_ignoreswitchchange = anywheresoftware.b4a.keywords.Common.True;
_swmonitor._setvalue(anywheresoftware.b4a.keywords.Common.False);
_ignoreswitchchange = anywheresoftware.b4a.keywords.Common.False;
_eyetrackingenabled = anywheresoftware.b4a.keywords.Common.False;
_keyvaluestore._put(appmodule._key_distance_mode,anywheresoftware.b4a.keywords.Common.False);
_stopmonitoring();
_checkpaidfeature();
anywheresoftware.b4a.keywords.Common.CallSubDelayed(ba,(Object)(distanceservice.getObject()),"ResumeByAppBackground");
if (true) return "";
 }else {
if (_permissions.Check("android.permission.CAMERA")) { 
if (monitorconfig.distanceP0<=0) { 
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("尚未标定，建议先点「校正」"),anywheresoftware.b4a.keywords.Common.True);};
_startmonitoring();
 }else {
// Without the camera permission the value is forced false, so the tail below stores false. The
// permission request's result comes back to _b4xpage_permissionresult, which turns the switch on
// again if it is granted.
_swmonitor._setvalue(anywheresoftware.b4a.keywords.Common.False);
_value = anywheresoftware.b4a.keywords.Common.False;
_permissions.CheckAndRequest(ba,"android.permission.CAMERA");
 };
 };
 }else {
_stopmonitoring();
anywheresoftware.b4a.keywords.Common.CallSubDelayed(ba,(Object)(distanceservice.getObject()),"ResumeByAppBackground");
 };
// Common tail for every path that did not return: the flag and stored key follow the final value,
// the service refreshes, and the test button follows the switch.
_eyetrackingenabled = _value;
_keyvaluestore._put(appmodule._key_distance_mode,_value);
anywheresoftware.b4a.keywords.Common.CallSubNew(ba,(Object)(distanceservice.getObject()),"RefreshState");
_btncheck._setenabled(_swmonitor._getvalue());
_setcheckbuttonpressed(_swmonitor._getvalue());
return "";
}
/**
 * Stores true, the licence type and the expiry for a valid licence, and false, the text "0" and an
 * empty expiry otherwise; _disablemonitoringforauthloss and _verify_result rely on this to keep
 * the stored keys in step.
 */
public String  _saveauthstate() throws Exception{
if (_authmanager._isauthvalid()) { 
_keyvaluestore._put(appmodule._kvs_auth_key,anywheresoftware.b4a.keywords.Common.True);
_keyvaluestore._put(appmodule._k_licensetype,_authmanager._getlicensetype());
_keyvaluestore._put(appmodule._k_expiretime,_authmanager._getexpiretime());
 }else {
_keyvaluestore._put(appmodule._kvs_auth_key,anywheresoftware.b4a.keywords.Common.False);
_keyvaluestore._put(appmodule._k_licensetype,BA.ObjectToString("0"));
_keyvaluestore._put(appmodule._k_expiretime,BA.ObjectToString(""));
 };
return "";
}
/**
 * Alarm-mode tick: skipped while the switch is off or a measurement is running. Otherwise it marks
 * the alarm as pending and starts a measurement, whose result takes the pending branch of
 * _det_burstdone.
 */
public String  _tmralarmcheck_tick() throws Exception{
if (_swmonitor._getvalue()==anywheresoftware.b4a.keywords.Common.False) { 
if (true) return "";};
if (_eyedetector._isbusy()) { 
if (true) return "";};
_alarmpending = anywheresoftware.b4a.keywords.Common.True;
_eyedetector._startmeasure();
return "";
}
/**
 * Countdown for the test button: from 3, the ticks leave 2 and 1 on the label, and the third tick
 * reaches 0. That tick runs one sample through _tmrsample_tick, restores the button and sets the
 * count back to 3.
 */
public String  _tmrcheck_tick() throws Exception{
_checkcount = (int) (_checkcount-1);
if (_checkcount>0) { 
_btncheck._xlbl.setText(BA.ObjectToCharSequence((Object)("测试("+BA.NumberToString(_checkcount)+")")));
 }else {
_tmrsample_tick();
_tmrcheck.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_btncheck._setenabled(anywheresoftware.b4a.keywords.Common.True);
_btncheck._mbase.setTop(_btncalib._mbase.getTop());
_btncheck._xlbl.setTextColor(_btncalib._xlbl.getTextColor());
_btncheck._xlbl.setText(BA.ObjectToCharSequence((Object)("测试")));
_checkcount = (int) (3);
 };
return "";
}
/**
 * Regular sampling tick, also called once by the test countdown. It skips while the switch is off,
 * the detector is busy or the config is not ready, and it clears _alarmpending so the result takes
 * the normal branch of _det_burstdone.
 */
public String  _tmrsample_tick() throws Exception{
if (_swmonitor._getvalue()==anywheresoftware.b4a.keywords.Common.False) { 
if (true) return "";};
if (_eyedetector._isbusy()) { 
if (true) return "";};
if (monitorconfig.isReady(ba)==anywheresoftware.b4a.keywords.Common.False) { 
if (true) return "";};
_alarmpending = anywheresoftware.b4a.keywords.Common.False;
if (anywheresoftware.b4a.keywords.Common.Not(_authgateok())) { 
// The reminder is shown at most once for this page object, since only this method sets the flag
// and only to true; the tick still returns without measuring while the licence check fails.
if (_genuineremindershown==anywheresoftware.b4a.keywords.Common.False) { 
_genuineremindershown = anywheresoftware.b4a.keywords.Common.True;
_showgenuinereminder();
 };
if (true) return "";
 };
_eyedetector._startmeasure();
return "";
}

    /**
     * Section 1 rebuilds the auto-start label and section 2 rebuilds the overlay/service label.
     * Any other value changes no label. The method always returns an empty string.
     */
    public String _updatestatus(int _section) throws Exception{
        clsoverlay _o = new clsoverlay();
        _o._initialize(ba);
        boolean _openok = _o._canDrawOverlays();
        if (_section==1) {
            _csbuilder.Initialize();
            _csbuilder.Append(BA.ObjectToCharSequence("是否自启动: "));
            // switchObjectToInt gives the position in the list 3, 2, 1, 0, -1. Status 3 shows a
            // countdown with the remaining seconds, 1 shows the plain answer, and 2, 0 and -1 show
            // red messages. Any other status leaves only the prefix. Pop closes each colour span.
            switch (BA.switchObjectToInt(_autostarthelper._getautostartstatus(),3,2,1,0,-1)) {
                case 0: {
                    _csbuilder.Color(Colors.Red).Append(BA.ObjectToCharSequence("确认中("+BA.NumberToString(_autostarthelper._getremainingseconds())+")...")).Pop();
                    break; }
                case 1: {
                    _csbuilder.Color(Colors.Red).Append(BA.ObjectToCharSequence("否,点击设置并重启手机")).Pop();
                    break; }
                case 2: {
                    _csbuilder.Append(BA.ObjectToCharSequence("是"));
                    break; }
                case 3: {
                    _csbuilder.Color(Colors.Red).Append(BA.ObjectToCharSequence("未生效，点击设置并重启手机")).Pop();
                    break; }
                case 4: {
                    _csbuilder.Color(Colors.Red).Append(BA.ObjectToCharSequence("需重启手机生效")).Pop();
                    break; }
            }
            appmodule._logmessage(ba, "UpdateStatus "+BA.ObjectToString(_csbuilder));
            _lblappstatus1.setText(BA.ObjectToCharSequence(_csbuilder.getObject()));
        }
        if (_section==2) {
            _csbuilder.Initialize();
            _csbuilder.Append(BA.ObjectToCharSequence("悬浮窗权限: "));
            if (_openok) {
                _csbuilder.Append(BA.ObjectToCharSequence("已授权"));
            }else {
                _csbuilder.Color(Colors.Red).Append(BA.ObjectToCharSequence("点击获取")).Pop();
            }
            _csbuilder.Append(BA.ObjectToCharSequence("\n")).Append(BA.ObjectToCharSequence("前台服务: 运行中"));
            _lblappstatus2.setText(BA.ObjectToCharSequence(_csbuilder.getObject()));
        }
        return "";
    }

    public void _verify_result(Map _m) throws Exception{
        new ResumableSub_Verify_Result(this, _m).resume(ba, null);
    }

    // Compares dotted version strings part by part; missing parts count as 0.
    public boolean _isversionless(String _a,String _b) throws Exception{
        // Each part is parsed with Double.parseDouble and truncated, so "1.2" against "1.10"
        // compares 2 with 10 and returns true. "1.2.0" against "1.2" is equal and returns false. A
        // non-numeric part throws a NumberFormatException.
        String[] _p1 = Regex.Split("\\.",_a);
        String[] _p2 = Regex.Split("\\.",_b);
        final int limit3 = (int) (Common.Max(_p1.length,_p2.length)-1);
        for (int _i = 0; _i <= limit3; _i++) {
            int _num1 = _i<_p1.length ? (int) Double.parseDouble(_p1[_i]) : 0;
            int _num2 = _i<_p2.length ? (int) Double.parseDouble(_p2[_i]) : 0;
            if (_num1<_num2) {
                return true;
            }
            if (_num1>_num2) {
                return false;
            }
        }
        return false;
    }

    @Override
    public Object callSub(String sub, Object sender, Object[] args) throws Exception {
        BA.senderHolder.set(sender);
        if (BA.fastSubCompare(sub, "AUTHGATEOK"))
            return _authgateok();
        if (BA.fastSubCompare(sub, "CANCELANGLEVERIFY"))
            return _cancelangleverify();
        if (BA.fastSubCompare(sub, "DISABLEMONITORINGFORAUTHLOSS"))
            return _disablemonitoringforauthloss();
        if (BA.fastSubCompare(sub, "ONANGLEVERIFYDONE"))
            return _onangleverifydone((Object[]) args[0]);
        if (BA.fastSubCompare(sub, "RCURRENTSTATUS"))
            return _rcurrentstatus();
        if (BA.fastSubCompare(sub, "REQUESTANGLEVERIFY"))
            return _requestangleverify();
        if (BA.fastSubCompare(sub, "SETPRIVACYCHKPPVALUE"))
            return _setprivacychkppvalue();
        if (BA.fastSubCompare(sub, "SETPRIVACYCHKUAVALUE"))
            return _setprivacychkuavalue();
        if (BA.fastSubCompare(sub, "UPDATESTATUS"))
            return _updatestatus(((Number) args[0]).intValue());
        return BA.SubDelegator.SubNotFound;
    }

    public void _complete(boolean _result) throws Exception {
    }

    public void _msgbox_result(int _result) throws Exception {
    }

    /**
     * Runs on each page appearance as a state machine: each state value is one step, and returning
     * after WaitFor suspends until the permission result resumes it with the result array. It may
     * open the privacy page, starts the sensor service and requests the camera permission if a
     * mode needs it. It also restarts the distance service and lines local monitoring up with the
     * switch.
     */
    public static class ResumableSub_B4XPage_Appear extends BA.ResumableSub {
        String _permission;
        boolean _result;
        Phone _p = null;
        b4xmainpage parent;

        public ResumableSub_B4XPage_Appear(b4xmainpage parent) {this.parent = parent;}

        @Override
        public void resume(BA ba, Object[] result) throws Exception{
            while (true) {
                switch (state) {
                    case -1:
                        return;
                    case 0:
                        state = 1;
                        continue;
                    case 1:
                        state = 4;
                        // The privacy page is opened from here only while Main has not started and
                        // the agreement is still pending.
                        if (!main._mainstarted && parent.verifyPending) {
                            state = 3;
                        }
                        continue;
                    case 3:
                        state = 4;
                        parent._openprivacypage();
                        continue;
                    case 4:
                        state = 5;
                        Common.StartService(ba, sensorsservice.getObject());
                        continue;
                    case 5:
                        state = 8;
                        if (sensorsservice.serviceCreated) {
                            state = 7;
                        }
                        continue;
                    case 7:
                        state = 8;
                        sensorsservice.core._setpagehandle(parent);
                        continue;
                    case 8:
                        state = 21;
                        // need_activate is a one-shot flag that is removed as soon as it is read.
                        // The camera permission is then requested only if either mode is on and
                        // the permission is missing.
                        if (BA.ObjectToBoolean(parent._keyvaluestore._get(appmodule._key_need_activate, false))) {
                            state = 10;
                        }
                        continue;
                    case 10:
                        state = 11;
                        parent._keyvaluestore._remove(appmodule._key_need_activate);
                        continue;
                    case 11:
                        state = 20;
                        if (!parent._sensormodeon && !parent._eyetrackingenabled) {
                            continue;
                        }
                        if (!parent._permissions.Check("android.permission.CAMERA")) {
                            state = 13;
                        }
                        continue;
                    case 13:
                        state = 14;
                        parent._permissions.CheckAndRequest(ba, "android.permission.CAMERA");
                        Common.WaitFor("b4xpage_permissionresult", ba, this, null);
                        this.state = 44;
                        return;
                    case 44:
                        this.state = 14;
                        this._permission = (String) result[0];
                        this._result = (Boolean) result[1];
                        continue;
                    case 14:
                        state = 19;
                        if (_result) {
                            state = 16;
                        }
                        continue;
                    case 16:
                        state = 19;
                        Common.CallSubNew(ba, distanceservice.getObject(), "RefreshState");
                        continue;
                    case 19:
                        state = 20;
                        continue;
                    case 20:
                        state = 21;
                        continue;
                    case 21:
                        state = 22;
                        _p = new Phone();
                        continue;
                    case 22:
                        state = 25;
                        // On SDK 30 and later, with privacy agreed, the distance service is
                        // stopped and started again, and PauseByAppForeground is queued to run
                        // after the restart.
                        if (Phone.getSdkVersion()>=30 && BA.ObjectToBoolean(parent._keyvaluestore._get(appmodule._privacyagreedkey, false))) {
                            state = 24;
                        }
                        continue;
                    case 24:
                        state = 25;
                        Common.StopService(ba, distanceservice.getObject());
                        Common.StartService(ba, distanceservice.getObject());
                        Common.CallSubDelayed(ba, distanceservice.getObject(), "PauseByAppForeground");
                        continue;
                    case 25:
                        state = 40;
                        // With the detector set up, local monitoring is made to match the switch:
                        // off stops it and on restarts it, which also resets the timers and the
                        // pending flag.
                        if (parent._eyedetector.IsInitialized()) {
                            state = 27;
                        }
                        continue;
                    case 27:
                        state = 28;
                        continue;
                    case 28:
                        state = 33;
                        if (!parent._swmonitor._getvalue()) {
                            state = 30;
                        }
                        continue;
                    case 30:
                        state = 33;
                        parent._stopmonitoring();
                        continue;
                    case 33:
                        state = 34;
                        continue;
                    case 34:
                        state = 39;
                        if (parent._swmonitor._getvalue()) {
                            state = 36;
                        }
                        continue;
                    case 36:
                        state = 39;
                        parent._startmonitoring();
                        continue;
                    case 39:
                        state = 40;
                        appmodule._logmessage(ba, "B4XPage_Appear "+BA.ObjectToString(parent._swmonitor._getvalue()));
                        parent._btncheck._setenabled(parent._swmonitor._getvalue());
                        continue;
                    case 40:
                        state = 43;
                        // Once privacy is agreed, the distance service is paused synchronously
                        // while the page is visible.
                        if (BA.ObjectToBoolean(parent._keyvaluestore._get(appmodule._privacyagreedkey, false))) {
                            state = 42;
                        }
                        continue;
                    case 42:
                        state = 43;
                        Common.CallSubNew(ba, distanceservice.getObject(), "PauseByAppForeground");
                        continue;
                    case 43:
                        state = -1;
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

	/**
	 * Builds the page once, as a state machine. When Main is ready it first sleeps 800 ms (states
	 * 3 and 33) before loading the layout. It then restores both mode flags, forces them off
	 * without a valid licence, initializes both panels and then either continues the
	 * privacy-agreed startup or registers the privacy page.
	 */
	public static class ResumableSub_B4XPage_Created extends BA.ResumableSub {
		public ResumableSub_B4XPage_Created(b4xmainpage parent, B4XViewWrapper _root1) {
			this.parent = parent;
			this._root1 = _root1;
		}
		b4xmainpage parent;
		B4XViewWrapper _root1;
		anywheresoftware.b4j.object.JavaObject _jo = null;
		anywheresoftware.b4j.object.JavaObject _act = null;
		anywheresoftware.b4j.object.JavaObject _win = null;
		anywheresoftware.b4j.object.JavaObject _cd = null;
		anywheresoftware.b4j.object.JavaObject _joroot = null;

		@Override
		public void resume(BA ba, Object[] result) throws Exception {
			while (true) {
				switch (state) {
					case -1:
						return;

					case 0:
						state = 1;
						if (true) break;

					case 1:
						state = 6;
						if (parent._main._mainready) { 
							this.state = 3;
						}if (true) break;

					case 3:
						state = 6;
						anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (800));
						this.state = 33;
						return;

					case 6:
						this.state = 7;
						// The root view passed in by the page framework becomes _root before the
						// layout is loaded into it; _showmoremenu later uses _root as the popup's
						// parent.
						parent._root = _root1;
						parent._root.LoadLayout("MainPage",ba);
						parent._root.setColor(parent._xui.Color_White);
						_jo = new anywheresoftware.b4j.object.JavaObject();
						_jo = (anywheresoftware.b4j.object.JavaObject) (Object)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), (Object)(parent._root.getObject())));
						_act = new anywheresoftware.b4j.object.JavaObject();
						_act = (anywheresoftware.b4j.object.JavaObject) (Object)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), (Object)(_jo.RunMethod("getContext",(Object[])(anywheresoftware.b4a.keywords.Common.Null)))));
						_win = new anywheresoftware.b4j.object.JavaObject();
						_win = (anywheresoftware.b4j.object.JavaObject) (Object)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), (Object)(_act.RunMethod("getWindow",(Object[])(anywheresoftware.b4a.keywords.Common.Null)))));
						// Give the activity window a white background
						_cd = new anywheresoftware.b4j.object.JavaObject();
						_cd.InitializeNewInstance("android.graphics.drawable.ColorDrawable",new Object[]{(Object)(parent._xui.Color_White)});
						_win.RunMethod("setBackgroundDrawable",new Object[]{_cd.getObject()});
						// The auth manager must be initialized first, because _pagevip receives it
						// here and _isauthvalid is checked in case 17.
						parent._authmanager._initialize(ba,parent,"Auth_Result","Verify_Result");
						parent._pagevip._initialize(ba,parent,parent._authmanager,parent._keyvaluestore);
						b4xpages._addpage(ba,"pay",parent._pagevip);
						_joroot = new anywheresoftware.b4j.object.JavaObject();
						_joroot = (anywheresoftware.b4j.object.JavaObject) (Object)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), (Object)(parent._root.getObject())));
						_act = new anywheresoftware.b4j.object.JavaObject();
						_act = (anywheresoftware.b4j.object.JavaObject) (Object)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), (Object)(_joroot.RunMethod("getContext",(Object[])(anywheresoftware.b4a.keywords.Common.Null)))));
						parent._applystyles();
						parent._autostarthelper._initialize(ba,parent);
						parent._lbldeviceinfo.setText(BA.ObjectToCharSequence("厂商: "+parent._autostarthelper._getmanufacturer()+"\n型号: "+parent._autostarthelper._getmodel()+"\nAndroid API: "+BA.NumberToString(parent._autostarthelper._getsdklevel())));
						parent.webViewPage._initialize(ba,parent,"WebView");
						b4xpages._addpage(ba,"webview",parent.webViewPage);
						parent.aboutPages._initialize(ba,parent,"AboutPages");
						b4xpages._addpage(ba,"aboutPage",parent.aboutPages);
						parent.compassRose._initialize(ba);
						b4xpages._addpage(ba,"CompassRosePage",parent.compassRose);
						if (true) break;

					case 7:
						state = 12;
						// A missing key is written back as false, so after this step the
						// angle-mode key always exists in the store.
						if (parent._keyvaluestore._containskey(parent._appmodule._key_angle_mode)) { 
							this.state = 9;
						}else {
							this.state = 11;
						}if (true) break;

					case 9:
						state = 12;
						parent._sensormodeon = BA.ObjectToBoolean(parent._keyvaluestore._get(parent._appmodule._key_angle_mode));
						if (true) break;

					case 11:
						state = 12;
						parent._sensormodeon = anywheresoftware.b4a.keywords.Common.False;
						parent._keyvaluestore._put(parent._appmodule._key_angle_mode,anywheresoftware.b4a.keywords.Common.False);
						if (true) break;

					case 12:
						state = 17;
						// Same restore-or-default step for distance mode, which leaves the key
						// present afterwards.
						if (parent._keyvaluestore._containskey(parent._appmodule._key_distance_mode)) { 
							this.state = 14;
						}else {
							this.state = 16;
						}if (true) break;

					case 14:
						state = 17;
						parent._eyetrackingenabled = BA.ObjectToBoolean(parent._keyvaluestore._get(parent._appmodule._key_distance_mode));
						if (true) break;

					case 16:
						state = 17;
						parent._eyetrackingenabled = anywheresoftware.b4a.keywords.Common.False;
						parent._keyvaluestore._put(parent._appmodule._key_distance_mode,anywheresoftware.b4a.keywords.Common.False);
						if (true) break;

					case 17:
						state = 20;
						if (parent._authmanager._isauthvalid()==anywheresoftware.b4a.keywords.Common.False) { 
							this.state = 19;
						}if (true) break;

					case 19:
						state = 20;
						// Authorization is invalid: switch both monitors off
						parent._sensormodeon = anywheresoftware.b4a.keywords.Common.False;
						parent._eyetrackingenabled = anywheresoftware.b4a.keywords.Common.False;
						parent._keyvaluestore._put(parent._appmodule._key_angle_mode,anywheresoftware.b4a.keywords.Common.False);
						parent._keyvaluestore._put(parent._appmodule._key_distance_mode,anywheresoftware.b4a.keywords.Common.False);
						parent._appmodule._showtoast(ba,"启动授权无效，两个监控开关已关闭",(int) (2));
						if (true) break;

					case 20:
						state = 21;
						// The panels are initialized only after the flags are final, so both
						// switches show the checked state and monitoring starts only if it is
						// allowed.
						parent._initanglepanel();
						parent._initmonitorpanel();
						parent._updatestatus((int) (1));
						parent._updatestatus((int) (2));
						if (true) break;

					case 21:
						state = 32;
						// With privacy agreed, startup continues in OnPrivacyAgreed. Otherwise the
						// privacy page is registered, and opened at once only when Main is ready;
						// B4XPage_Appear covers the other case.
						if (BA.ObjectToBoolean(parent._keyvaluestore._get(parent._appmodule._privacyagreedkey,anywheresoftware.b4a.keywords.Common.False))) { 
							this.state = 23;
						}else {
							this.state = 25;
						}if (true) break;

					case 23:
						state = 32;
						parent.verifyPending = anywheresoftware.b4a.keywords.Common.False;
						parent._onprivacyagreed();
						if (true) break;

					case 25:
						state = 26;
						parent.verifyPending = anywheresoftware.b4a.keywords.Common.True;
						parent._privacypage._initialize(ba,parent,"Privacy");
						b4xpages._addpage(ba,"Privacy",parent._privacypage);
						if (true) break;

					case 26:
						state = 31;
						if (parent._main._mainready) { 
							this.state = 28;
						}if (true) break;

					case 28:
						state = 31;
						parent._openprivacypage();
						if (true) break;

					case 31:
						state = 32;
						if (true) break;

					case 32:
						state = -1;
						if (true) break;

					case 33:
						this.state = 6;
						if (true) break;
				}
			}
		}
	}

	/**
	 * Asks for confirmation, and on a positive answer clears the configured sound file name and
	 * saves the config.
	 */
	public static class ResumableSub_btnDefault_Click extends BA.ResumableSub {
		public ResumableSub_btnDefault_Click(b4xmainpage parent) {
			this.parent = parent;
		}
		b4xmainpage parent;
		int _result = 0;
		Object _sf = null;

		@Override
		public void resume(BA ba, Object[] result) throws Exception {
			while (true) {
				switch (state) {
					case -1:
						return;
					case 0:
						this.state = 1;
						_sf = (Object)(parent._xui.Msgbox2Async(ba,BA.ObjectToCharSequence("您确定恢复默认铃声?"),BA.ObjectToCharSequence("提示"),"是","","否",(anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper(), (android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.Null)))));
						Common.WaitFor("msgbox_result", ba, this, _sf);
						this.state = 5;
						return;

					case 1:
						this.state = 4;
						if (_result == parent._xui.DialogResponse_Positive) {
							this.state = 3;
						}
						if (true) break;

					case 5:
						this.state = 1;
						_result = (Integer) result[0];
						if (true) break;

					case 3:
						this.state = 4;
						// An empty soundFile replaces "ring_custom" as set by _cc_result; the
						// copied file itself is not deleted here.
						parent._monitorconfig.soundFile = "";
						monitorconfig.saveConfig(ba);
						anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("已恢复默认铃声"),anywheresoftware.b4a.keywords.Common.False);
						if (true) break;

					case 4:
						this.state = -1;
						if (true) break;
				}
			}
		}
	}

    /**
     * Requests READ_MEDIA_AUDIO on SDK 33 and later, and READ_EXTERNAL_STORAGE before that, then
     * waits for the result. A refusal shows a toast and stops; a grant opens the chooser for audio
     * files with event name "cc".
     */
    public static class ResumableSub_btnSound_Click extends BA.ResumableSub {
       public ResumableSub_btnSound_Click(com.VELRIFEN.EyeGuard.b4xmainpage parent) {
           this.parent = parent;
       }
       com.VELRIFEN.EyeGuard.b4xmainpage parent;
       Phone _p = null;
       String _permission;
       boolean _result;

       @Override
       public void resume(BA ba, Object[] result) throws Exception{
           while (true) {
           switch (state) {
           case -1:
               return;

           case 0:
               this.state = 1;
               _p = new Phone();
               break;

           case 1:
               //if
               this.state = 6;
               if (Phone.getSdkVersion()>=33) { 
                   this.state = 3;
               }
               else {
                   this.state = 5;
               }
               break;

           case 3:
               this.state = 6;
               parent._permissions.CheckAndRequest(ba,"android.permission.READ_MEDIA_AUDIO");
               break;

           case 5:
               this.state = 6;
               parent._permissions.CheckAndRequest(ba,"android.permission.READ_EXTERNAL_STORAGE");
               break;

           case 6:
               this.state = 7;
               Common.WaitFor("b4xpage_permissionresult", ba, this, null);
               this.state = 11;
               return;

           case 11:
               // permission result arrives here
               this.state = 7;
               _permission = (String) result[0];
               _result = (Boolean) result[1];
               break;

           case 7:
               //if
               this.state = 10;
               if (_result==parent.__c.False) { 
                   this.state = 9;
               }
               break;

           case 9:
               this.state = 10;
               parent.__c.ToastMessageShow(BA.ObjectToCharSequence("需要媒体读取权限才能选择音频文件"),parent.__c.True);
               return;

           case 10:
               this.state = -1;
               parent._cc.Initialize("cc");
               parent._cc.Show(ba,"audio/*","选择提醒音乐或录音");
               break;

           default:
               break;
           }
           }
       }
   }
/**
 * Waits for the "complete" event of the overlay permission flow, shows whether it was granted, and
 * rebuilds the overlay status label.
 */
public static class ResumableSub_lblAppStatus2_Click extends BA.ResumableSub {
       public ResumableSub_lblAppStatus2_Click(com.VELRIFEN.EyeGuard.b4xmainpage parent) {
           this.parent = parent;
       }
       com.VELRIFEN.EyeGuard.b4xmainpage parent;
       clsoverlay _c = null;
       boolean _success;

       @Override
       public void resume(BA ba, Object[] result) throws Exception{
           while (true) {
           switch (state) {
           case -1:
               return;

           case 0:
               // show the overlay permission flow and wait for it to complete
               this.state = 1;
               _c = new clsoverlay();
               _c._initialize(ba);
               parent.__c.WaitFor("complete", ba, this, _c._getpermission());
               this.state = 7;
               return;

           case 1:
               //if
               this.state = 6;
               if (_success==parent.__c.True) { 
                   this.state = 3;
               }
               else {
                   this.state = 5;
               }
               break;

           case 3:
               this.state = 6;
               parent.__c.ToastMessageShow(BA.ObjectToCharSequence("悬浮窗权限已获取"),parent.__c.False);
               break;

           case 5:
               this.state = 6;
               parent.__c.ToastMessageShow(BA.ObjectToCharSequence("未获取悬浮窗权限"),parent.__c.False);
               break;

           case 6:
               this.state = -1;
               parent._updatestatus(2);
               break;

           case 7:
               this.state = 1;
               _success = (Boolean) result[0];
               break;

           default:
               break;
           }
           }
       }
   }
/**
 * Requests the notification permission on SDK 33 and later when it is missing, and only logs and
 * warns if it is refused. The sensor service is then started and the licence verified whatever the
 * answer, and the verification result arrives in _verify_result.
 */
public static class ResumableSub_OnPrivacyAgreed extends BA.ResumableSub {
       public ResumableSub_OnPrivacyAgreed(com.VELRIFEN.EyeGuard.b4xmainpage parent) {
           this.parent = parent;
       }
       com.VELRIFEN.EyeGuard.b4xmainpage parent;
       Phone _p = null;
       String _permission;
       boolean _result;

       @Override
       public void resume(BA ba, Object[] result) throws Exception{
           while (true) {
           switch (state) {
           case -1:
               return;

           case 0:
               this.state = 1;
               _p = new Phone();
               break;

           case 1:
               //if
               this.state = 14;
               if (Phone.getSdkVersion()>=33) { 
                   this.state = 3;
               }
               break;

           case 3:
               this.state = 4;
               break;

           case 4:
               //if
               this.state = 13;
               if (parent._permissions.Check("android.permission.POST_NOTIFICATIONS")==parent.__c.False) { 
                   this.state = 6;
               }
               break;

           case 6:
               this.state = 7;
               parent._permissions.CheckAndRequest(ba,"android.permission.POST_NOTIFICATIONS");
               Common.WaitFor("b4xpage_permissionresult", ba, this, null);
               this.state = 15;
               return;

           case 7:
               //if
               this.state = 12;
               if (_result==parent.__c.True) { 
                   this.state = 9;
               }
               else {
                   this.state = 11;
               }
               break;

           case 9:
               this.state = 12;
               parent._appmodule._logmessage(ba,"通知权限已授予");
               break;

           case 11:
               this.state = 12;
               parent._appmodule._logmessage(ba,"通知权限被拒绝，前台服务通知将不可见");
               parent.__c.ToastMessageShow(BA.ObjectToCharSequence("未开启通知权限，后台运行时将不显示状态通知"),parent.__c.True);
               break;

           case 12:
               this.state = 13;
               break;

           case 13:
               this.state = 14;
               break;

           case 14:
               this.state = -1;
               parent.__c.StartService(ba,(Object)(parent._sensorsservice.getObject()));
               parent._authmanager._verifyauth();
               break;

           case 15:
               // permission result arrives here
               this.state = 7;
               _permission = (String) result[0];
               _result = (Boolean) result[1];
               break;

           default:
               break;
           }
           }
       }
   }
/**
 * Runs after the server config has been applied. If MINVER is set and the installed version is
 * lower, an upgrade dialog offers the app market. The angle and cooldown are then re-clamped
 * against the possibly new defaults and applied.
 */
public static class ResumableSub_OnServerCfgApplied extends BA.ResumableSub {
       public ResumableSub_OnServerCfgApplied(com.VELRIFEN.EyeGuard.b4xmainpage parent,String _cfg) {
           this.parent = parent;
           this._cfg = _cfg;
       }
       com.VELRIFEN.EyeGuard.b4xmainpage parent;
       String _cfg;
       String _minver = "";
       Object _sf = null;
       int _result;
       int _angle = 0;
       int _cooldown = 0;

       @Override
       public void resume(BA ba, Object[] result) throws Exception{
           while (true) {
           switch (state) {
           case -1:
               return;

           case 0:
               this.state = 1;
               _minver = BA.ObjectToString(parent._monitorconfig.config.GetDefault("MINVER",""));
               break;

           case 1:
               //if
               this.state = 10;
               // An empty MINVER skips the check, so a config without a minimum version never
               // shows the dialog.
               if (_minver.equals("") == false && parent._isversionless(parent.__c.Application.getVersionName(),_minver)) { 
                   this.state = 3;
               }
               break;

           case 3:
               {
               this.state = 4;
               CanvasWrapper.BitmapWrapper noIcon = (CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap) parent.__c.Null);
               _sf = parent._xui.Msgbox2Async(ba,BA.ObjectToCharSequence("发现新版本，请升级后使用"),BA.ObjectToCharSequence("版本过低"),"前往升级","稍后","",noIcon);
               parent.__c.WaitFor("msgbox_result", ba, this, _sf);
               this.state = 18;
               return;
               }

           case 18:
               // dialog result arrives here
               this.state = 4;
               _result = (Integer) result[0];
               break;

           case 4:
               //if
               this.state = 9;
               if (_result==parent._xui.DialogResponse_Positive) { 
                   this.state = 6;
               }
               break;

           case 6:
               this.state = 9;
               parent._openappmarket();
               break;

           case 9:
               this.state = 10;
               break;

           case 10:
               this.state = 11;
               _angle = parent._monitorconfig.angle;
               _cooldown = parent._monitorconfig.cooldown;
               break;

           case 11:
               //if
               this.state = 14;
               if (parent._keyvaluestore._containskey(parent._appmodule._angle_key)) { 
                   this.state = 13;
               }
               break;

           case 13:
               // stored value may raise the angle by at most 30
               this.state = 14;
               _angle = (int) (parent.__c.Max(_angle,parent.__c.Min(BA.ObjectToNumber(parent._keyvaluestore._get(parent._appmodule._angle_key)),_angle+30)));
               break;

           case 14:
               //if
               this.state = 17;
               if (parent._keyvaluestore._containskey(parent._appmodule._cooldown_key)) { 
                   this.state = 16;
               }
               break;

           case 16:
               // stored value may raise the cooldown by at most 8
               this.state = 17;
               _cooldown = (int) (parent.__c.Max(_cooldown,parent.__c.Min(BA.ObjectToNumber(parent._keyvaluestore._get(parent._appmodule._cooldown_key)),_cooldown+8)));
               break;

           case 17:
               this.state = -1;
               // Here the rate is applied before _cooldownms is written, the opposite of the order
               // in _initanglepanel and _setpage1_pagevaluechanged.
               parent._setsensorrate(_angle,_cooldown);
               parent._sensorsservice._cooldownms = _cooldown*1000;
               break;

           default:
               break;
           }
           }
       }
   }

	/**
	 * Shows the licence reminder dialog and opens the pay page in "BUY" mode only when the
	 * positive button is chosen.
	 */
	public static class ResumableSub_ShowGenuineReminder extends BA.ResumableSub {
		int _result;
		Object _sf = null;
		b4xmainpage parent;

		public ResumableSub_ShowGenuineReminder(b4xmainpage parent) {
			this.parent = parent;
		}

		@Override
		public void resume(BA ba, Object[] result) throws Exception {
			while (true) {
				switch (state) {
					case -1:
						return;

					case 0:
						this.state = 1;
						_sf = B4XViewWrapper.XUI.Msgbox2Async(ba,
								BA.ObjectToCharSequence("\u5f53\u524d\u7248\u672c\u672a\u901a\u8fc7\u6b63\u7248\u6388\u6743\u6821\u9a8c\uff0c\u76d1\u63a7\u529f\u80fd\u5df2\u53d7\u9650\u3002\n\u26a0\ufe0f \u5f53\u524d\u7684\u5b89\u88c5\u5305\u53ef\u80fd\u88ab\u7b2c\u4e09\u65b9\u4fee\u6539\uff0c\u5efa\u8bae\u5378\u8f7d\u540e\u5230\u534e\u4e3a\u5e94\u7528\u5e02\u573a\u7b49\u5b98\u65b9\u6e20\u9053\u4e0b\u8f7d\u6b63\u7248\u3002\n\u5982\u6709\u7591\u95ee\u8bf7\u8054\u7cfb\u5ba2\u670d\u5fae\u4fe1\uff1a"
										+ appmodule._wechatid),
								BA.ObjectToCharSequence("\u6b63\u7248\u6821\u9a8c\u63d0\u9192"),
								"\u524d\u5f80\u5b98\u65b9\u5e94\u7528\u5e02\u573a", "\u6211\u77e5\u9053\u4e86", "",
								(CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap) Common.Null));
						Common.WaitFor("msgbox_result", ba, this, _sf);
						this.state = 5;
						return;

					case 5:
						this.state = 1;
						_result = (Integer) result[0];
						break;

					case 1:
						//if
						this.state = 4;
						if (_result == parent._xui.DialogResponse_Positive) {
							this.state = 3;
						}
						break;

					case 3:
						this.state = 4;
						parent._pagevip._spagemode = "BUY";
						b4xpages._showpage(ba, "pay");
						break;

					case 4:
						this.state = -1;
						break;

					default:
						break;
				}
			}
		}
	}

	/**
	 * Handles a verification result map. When valid is false or missing, the stored licence is
	 * cleared, both switches are set off without running their handlers, and a dialog with the
	 * reason is shown and awaited. When valid is true, _saveauthstate records the current licence.
	 */
	public static class ResumableSub_Verify_Result extends BA.ResumableSub {
		Map _result;
		b4xmainpage parent;
		int _r;
		String _reason = "";
		Object _sf = null;

		public ResumableSub_Verify_Result(b4xmainpage parent, Map _result) {
			this.parent = parent;
			this._result = _result;
		}

		@Override
		public void resume(BA ba, Object[] result) throws Exception {
			while (true) {
				switch (state) {
					case -1:
						return;

					case 0:
						this.state = 1;
						appmodule._logmessage(ba, "Verify_Result: valid=" + BA.ObjectToString(_result.Get("valid")) + ", status=" + BA.ObjectToString(_result.Get("status")));
						break;

					case 1:
						//if
						this.state = 30;
						// GetDefault with false means a map without a valid key is treated as
						// invalid.
						if (_result.GetDefault("valid", false).equals(false)) {
							this.state = 3;
						} else {
							this.state = 29;
						}
						break;

					case 3:
						this.state = 4;
						parent._keyvaluestore._put(appmodule._kvs_auth_key, false);
						// The licence type is stored as the text "0", not as a number.
						parent._keyvaluestore._put(appmodule._k_licensetype, "0");
						parent._keyvaluestore._put(appmodule._k_expiretime, "");
						break;

					case 4:
						//if
						this.state = 7;
						if (parent._sensormodeon) {
							this.state = 6;
						}
						break;

					case 6:
						this.state = 7;
						// switch the sensor mode off without handling it as a user change
						parent._ignoreswitchchange = true;
						parent._switchenablesensormode._setvalue(false);
						parent._ignoreswitchchange = false;
						parent._sensormodeon = false;
						parent._keyvaluestore._put(appmodule._key_angle_mode, false);
						parent._setsensoractive(false);
						break;

					case 7:
						//if
						this.state = 10;
						if (parent._eyetrackingenabled) {
							this.state = 9;
						}
						break;

					case 9:
						this.state = 10;
						parent._ignoreswitchchange = true;
						parent._swmonitor._setvalue(false);
						parent._ignoreswitchchange = false;
						parent._eyetrackingenabled = false;
						parent._keyvaluestore._put(appmodule._key_distance_mode, false);
						break;

					case 10:
						//if
						this.state = 15;
						// The offline flag only adds a log line; the switches were already turned
						// off above.
						if (BA.ObjectToBoolean(_result.GetDefault("offline", false))) {
							this.state = 12;
						}
						break;

					case 12:
						this.state = 15;
						appmodule._logmessage(ba, "\u79bb\u7ebf\u5bbd\u9650\u671f\u8fd0\u884c\u4e2d");
						break;

					case 15:
						this.state = 16;
						_reason = BA.ObjectToString(_result.GetDefault("reason", "\u6388\u6743\u65e0\u6548"));
						appmodule._logmessage(ba, "Verify_Result reason = [" + _reason + "]");
						_sf = new Object();
						break;

					case 16:
						//if
						this.state = 27;
						if (_reason.contains("\u6b63\u7248APP")) {
							this.state = 18;
						} else {
							this.state = 26;
						}
						break;

					case 18:
						this.state = 19;
						// Any copy-status suffix already in the reason, including the one appended
						// below on success, is removed first, so the dialog carries exactly one
						// suffix.
						_reason = _reason.replace("(\u5df2\u590d\u5236)", "").replace("\uff08\u5df2\u590d\u5236\uff09", "");
						break;

					case 19:
						//if
						this.state = 24;
						// The suffix depends on whether _copyservicewechat managed to set the
						// clipboard.
						if (parent._copyservicewechat()) {
							this.state = 21;
						} else {
							this.state = 23;
						}
						break;

					case 21:
						this.state = 24;
						_reason = _reason + "\uff08\u5df2\u590d\u5236\uff09";
						break;

					case 23:
						this.state = 24;
						_reason = _reason + "\uff08\u81ea\u52a8\u590d\u5236\u5931\u8d25\uff0c\u8bf7\u624b\u52a8\u8bb0\u5f55\uff09";
						break;

					case 24:
						this.state = 27;
						_sf = B4XViewWrapper.XUI.Msgbox2Async(ba, BA.ObjectToCharSequence(_reason),
								BA.ObjectToCharSequence("\u6388\u6743\u72b6\u6001\u53d8\u66f4"), "\u77e5\u9053\u4e86", "", "",
								(CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap) Common.Null));
						break;

					case 26:
						this.state = 27;
						_sf = B4XViewWrapper.XUI.Msgbox2Async(ba,
								BA.ObjectToCharSequence(_reason + "\n\n\u6216\u70b9\u51fb\u53f3\u4e0a\u89d2\u83dc\u5355 \u2192 \u6ce8\u518c/\u8d2d\u4e70 \u2192 \u6062\u590d\u6388\u6743\uff0c\u6216\u8054\u7cfb\u5ba2\u670d\u3002"),
								BA.ObjectToCharSequence("\u6388\u6743\u72b6\u6001\u53d8\u66f4"), "\u77e5\u9053\u4e86", "", "",
								(CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap) Common.Null));
						break;

					case 27:
						this.state = 30;
						// Both dialog branches meet here, and the page waits for the dialog to
						// close before the sub ends.
						Common.WaitFor("msgbox_result", ba, this, _sf);
						this.state = 31;
						return;

					case 31:
						this.state = 30;
						_r = (Integer) result[0];
						break;

					case 29:
						this.state = 30;
						// For a valid result the stored keys are refreshed from the auth manager
						// instead of the map.
						parent._saveauthstate();
						break;

					case 30:
						this.state = -1;
						break;

					default:
						break;
				}
			}
		}
	}
}
