package com.VELRIFEN.EyeGuard;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.CSBuilder;
import anywheresoftware.b4a.objects.ImageViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.ListViewWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.RuntimePermissions;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.phone.Phone;

import b4a.example.dateutils;

import java.lang.reflect.Method;
import java.util.HashMap;

public class b4xmainpage extends B4AClass.ImplB4AClass implements BA.SubDelegator
{
	private static HashMap<String, Method> htSubs;
	public Common __c = null;
	public B4XViewWrapper rootView = null;
	public B4XViewWrapper.XUI xui = null;
	public RuntimePermissions rp = null;
	public String statusText = "";
	public keyvaluestore keyValueStore = null;
	public authmanager authManager = null;
	public pagevip pageVip = null;
	public boolean pageCreated = false;
	public boolean uiReady = false;
	public CSBuilder cs = null;
	public PanelWrapper _panel1 = null;
	public PanelWrapper _pnlangle = null;
	public settingspage1 settingsPage1 = null;
	public swiftbutton _btnset1 = null;
	public swiftbutton _btnangletip = null;
	public PanelWrapper _pnlswitchangle = null;
	public hessb4xswitch _switchenablesensormode = null;
	public LabelWrapper _customtitle = null;
	public ButtonWrapper _moremenu = null;
	public aspopupmenu popupMenu = null;
	public LabelWrapper _lblappstatus1 = null;
	public LabelWrapper _lblappstatus2 = null;
	public LabelWrapper _lbldeviceinfo = null;
	public LabelWrapper _lbltipstr = null;
	public autostarthelper autoStartHelper = null;
	public compassrose compassRose = null;
	public PanelWrapper _pnltipphoto = null;
	public ImageViewWrapper _imageviewtip = null;
	public ButtonWrapper _btntipclose = null;
	public PanelWrapper _pnldistancedebug = null;
	public boolean sensorModeEnabled = false;
	public Timer alarmCheckTimer = null;
	public boolean alarmPending = false;
	public boolean calibrated = false;
	public Timer checkTimer = null;
	public int checkCount = 0;
	public PanelWrapper _pnldistance = null;
	public hessb4xswitch _swmonitor = null;
	public LabelWrapper _lbldiststatus = null;
	public LabelWrapper _lblp = null;
	public LabelWrapper _lbldist = null;
	public swiftbutton _btncalib = null;
	public swiftbutton _btnset2 = null;
	public swiftbutton _btncheck = null;
	public ListViewWrapper _lstlog = null;
	public eyedetector eyeDetector = null;
	public Timer sampleTimer = null;
	public calibrationpage calibrationPage = null;
	public settingspage2 settingsPage2 = null;
	public swiftbutton _btnsound = null;
	public swiftbutton _btndefault = null;
	public Phone.ContentChooser contentChooser = null;
	public swiftbutton _btndistancetip = null;
	public swiftbutton _btnappstatustip = null;
	public PanelWrapper _pnlmonitor = null;
	public aboutpages aboutPages = null;
	public webviewpage webViewPage = null;
	public privacy privacyPage = null;
	public boolean autoStartPrompted = false;
	public boolean notificationPrompted = false;
	public boolean isAngleVerifying = false;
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
	public sharehelper shareHelper = null;
	public starter starterModule = null;
	public b4xpages b4xPages = null;
	public b4xcollections b4xCollections = null;
	public httputils2service httpUtils2Service = null;
	public xuiviewsutils xuiViewsUtils = null;

	// Creates the class BA once and runs class_globals (via reflection in shell mode)
	private void innerInitialize(BA ba) throws Exception {
		// Builds the class BA only on first use. htSubs is a static cache, so the sub table is
		// loaded by reflection once and shared by every later instance.
		if (this.ba == null) {
			this.ba = new BA(ba, this, htSubs, "com.VELRIFEN.EyeGuard.b4xmainpage");
			if (htSubs == null) {
				this.ba.loadHtSubs(getClass());
				htSubs = this.ba.htSubs;
			}
		}
		// In shell mode, class_globals is called directly by reflection and the method returns
		// early; otherwise it is raised as an event.
		if (BA.isShellModeRuntimeCheck(this.ba)) {
			getClass().getMethod("_class_globals", b4xmainpage.class).invoke(this, new Object[]{null});
			return;
		}
		this.ba.raiseEvent2(null, true, "class_globals", false);
	}

	public String _aboutpages_agreement() throws Exception {
		webViewPage.showLocalPage("agreement.html", "\u7528\u6237\u534f\u8bae", false);
		return "";
	}

	public String _aboutpages_privacy() throws Exception {
		webViewPage.showLocalPage("privacy.html", "\u9690\u79c1\u653f\u7b56", false);
		return "";
	}

	/**
	 * On success, the three auth keys are stored and the VIP page is closed only if it is waiting
	 * for this result. On failure, nothing is stored, the unauthorized state is applied, and the
	 * VIP page stays open with its loading indicator hidden.
	 */
	public String _auth_result(Map map) throws Exception {
		if (BA.ObjectToBoolean(map.Get("success"))) {
			appmodule.logMessage(ba,
					"\u6388\u6743\u6210\u529f\uff0c\u7c7b\u578b=" + BA.ObjectToString(map.Get("status"))
					+ "\uff0c\u8fc7\u671f=" + BA.ObjectToString(map.Get("expire_time")));
			Common.ToastMessageShow(BA.ObjectToCharSequence("\u6388\u6743\u6210\u529f"), true);
			keyValueStore._put(appmodule.authorizedKey, true);
			keyValueStore._put(appmodule.authTypeKey, map.Get("status"));
			keyValueStore._put(appmodule.authExpireKey, map.Get("expire_time"));
			if (pageVip.waitingAuth) {
				pageVip.hideLoading();
				b4xpages._closepage(ba, pageVip);
			}
		} else {
			appmodule.logMessage(ba, "\u6388\u6743\u5931\u8d25: " + BA.ObjectToString(map.Get("error")));
			Common.ToastMessageShow(BA.ObjectToCharSequence(map.Get("error")), true);
			applyUnauthorizedState();
			if (pageVip.waitingAuth) {
				pageVip.hideLoading();
			}
		}
		return "";
	}

	/**
	 * Delegates fully to authManager; no cached key is read here.
	 */
	public boolean _authgateok() throws Exception {
		return authManager.isAuthorized();
	}

	/**
	 * Runs as a resumable sub, so this call returns before the appear logic finishes.
	 */
	public void _b4xpage_appear() throws Exception {
		new ResumableSub_B4XPage_Appear(this).resume(ba, null);
	}

	/**
	 * Marks the app as not in the foreground, then asks the distance service to refresh its state.
	 */
	public String _b4xpage_background() throws Exception {
		keyValueStore._put(appmodule.foregroundKey, false);
		Common.CallSubNew(ba, distanceservice.getObject(), "RefreshState");
		return "";
	}

	/**
	 * Resumable like Appear: page setup continues after this method has returned.
	 */
	public void _b4xpage_created(B4XViewWrapper wrapper) throws Exception {
		new ResumableSub_B4XPage_Created(this, wrapper).resume(ba, null);
	}

	/**
	 * If the detector was never initialized, this returns without pausing detection or notifying
	 * the distance service.
	 */
	public String _b4xpage_disappear() throws Exception {
		if (!eyeDetector.IsInitialized()) {
			return "";
		}
		pauseDetection();
		Common.CallSubNew(ba, distanceservice.getObject(), "ResumeByAppBackground");
		return "";
	}

	public String _b4xpage_foreground() throws Exception {
		keyValueStore._put(appmodule.foregroundKey, true);
		// The page is attached only if the sensors service already exists; otherwise this step is
		// skipped.
		if (sensorsservice.serviceCreated) {
			sensorsservice.core.attachPage(this);
		}
		return "";
	}

	/**
	 * A granted camera permission turns the monitor switch on, while a denial leaves it unchanged.
	 * Notification and audio results are only logged, and any other permission is ignored.
	 */
	public String _b4xpage_permissionresult(String s, boolean z) throws Exception {
		if (s.equals("android.permission.CAMERA")) {
			if (z) {
				_swmonitor.setChecked(true);
			}
		} else if (s.equals("android.permission.POST_NOTIFICATIONS")) {
			appmodule.logMessage(ba, "B4XPage_PermissionResult: \u901a\u77e5\u6743\u9650 = " + BA.ObjectToString(z));
		} else if (s.equals("android.permission.READ_MEDIA_AUDIO")
				|| s.equals("android.permission.READ_EXTERNAL_STORAGE")) {
			appmodule.logMessage(ba, "B4XPage_PermissionResult: \u97f3\u9891\u6743\u9650 = " + BA.ObjectToString(z));
		}
		return "";
	}

	/**
	 * Refreshes both status sections, 1 and 2, each time the page resumes.
	 */
	public String _b4xpage_resume() throws Exception {
		_updatestatus(1);
		_updatestatus(2);
		return "";
	}

	/**
	 * Hides the text tip and shows the angle photo, scaled to the image view's current size with
	 * its aspect ratio kept.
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

	public String _btnappstatustip_click() throws Exception {
		// Shows the guide text in the tip label, then makes the label visible.
		autostarthelper helper = autoStartHelper;
		helper.showGuideTip(_lbltipstr,
				helper.getGuideText(),
				"\u5982APP\u672a\u80fd\u5f00\u673a\u542f\u52a8\uff0c\u8bf7\u70b9\u51fb\u53f3\u4e0a\u65b9\u83dc\u5355\u9009\u62e9\u201c\u5f00\u673a\u542f\u52a8\u8bbe\u7f6e\u201d\uff1a");
		showTipLabel();
		return "";
	}

	public String _btncalib_click() throws Exception {
		b4xpages._showpage(ba, "calib");
		return "";
	}

	public String _btncheck_click() throws Exception {
		// Starts the check timer and disables the button. The button is moved 4 dip above the
		// calibration button's top, and its label shows the current checkCount.
		checkTimer.setEnabled(true);
		_btncheck._mbase.setTop(_btncalib._mbase.getTop() - Common.DipToCurrent(4));
		_btncheck._xlbl.setTextColor(B4XViewWrapper.XUI.Color_ARGB(255, 197, 227, 78));
		_btncheck._xlbl.setText(BA.ObjectToCharSequence("\u6d4b\u8bd5("
				+ BA.NumberToString(checkCount) + ")"));
		_btncheck._setenabled(false);
		return "";
	}

	public void _btndefault_click() throws Exception {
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
		new ResumableSub_btnSound_Click(this).resume(ba, null);
	}

	public String _btntipclose_click() throws Exception {
		_pnltipphoto.setVisible(false);
		return "";
	}

	/**
	 * Stops the detector only if an angle verification is running. The flag is cleared and the
	 * service is notified every time, even when no verification was active.
	 */
	public String _cancelangleverify() throws Exception {
		if (isAngleVerifying && eyeDetector.isRunning()) {
			eyeDetector.stop();
		}
		isAngleVerifying = false;
		Common.CallSubNew(ba, distanceservice.getObject(), "CancelAngleVerify");
		return "";
	}
}
