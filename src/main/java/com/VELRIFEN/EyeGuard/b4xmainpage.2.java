package com.VELRIFEN.EyeGuard;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.CSBuilder;
import anywheresoftware.b4a.objects.ImageViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.ListViewWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.RuntimePermissions;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.phone.Phone;
import anywheresoftware.b4j.object.JavaObject;

/**
 * This is the main page holding the angle-mode and distance-monitoring controls. The detector
 * callbacks below drive the distance reminder state.
 */
public class b4xmainpage extends B4AClass.ImplB4AClass implements BA.SubDelegator {

	public B4XViewWrapper _root1 = null;
	public B4XViewWrapper.XUI _xui = null;
	public RuntimePermissions _rp = null;

	public String customRingPath = "";

	public keyvaluestore _kvs = null;
	public authmanager _authmgr = null;
	public pagevip _pagevip = null;

	public boolean sensorModeOn = false;
	public boolean angleVerifying = false; // 代码切换开关期间置位

	public CSBuilder _csb = null;
	public PanelWrapper _panel1 = null;
	public PanelWrapper _pnlangle = null;
	public settingspage1 _p_angle = null;
	public swiftbutton _btnset1 = null;
	public swiftbutton _btnangletip = null;
	public PanelWrapper _pnlswitchangle = null;
	public hessb4xswitch _switchenablesensormode = null;
	public LabelWrapper _customtitle = null;
	public ButtonWrapper _moremenu = null;
	public aspopupmenu _poptool = null;
	public LabelWrapper _lblappstatus1 = null;
	public LabelWrapper _lblappstatus2 = null;
	public LabelWrapper _lbldeviceinfo = null;
	public LabelWrapper _lbltipstr = null;
	public autostarthelper _autostart = null;
	public compassrose _compass = null;
	public PanelWrapper _pnltipphoto = null;
	public ImageViewWrapper _imageviewtip = null;
	public ButtonWrapper _btntipclose = null;
	public PanelWrapper _pnldistancedebug = null;
	public boolean eyeTrackingEnabled = false;
	public Timer alarmCheckTimer = null;
	public boolean alarmPending = false;
	public boolean _alertsuppressed = false;
	public Timer _samplefromcalibration = null;
	public int _countdown = 0;
	public PanelWrapper _pnldistance = null;
	public hessb4xswitch _swmonitor = null;
	public LabelWrapper _lbldiststatus = null;
	public LabelWrapper _lblp = null;
	public LabelWrapper _lbldist = null;
	public swiftbutton _btncalib = null;
	public swiftbutton _btnset2 = null;
	public swiftbutton _btncheck = null;
	public ListViewWrapper _lstlog = null;
	public eyedetector _detector = null;
	public Timer sampleTimer = null;
	public calibrationpage _calpage = null;
	public settingspage2 _p_distanceset = null;
	public swiftbutton _btnsound = null;
	public swiftbutton _btndefault = null;
	public Phone.ContentChooser _audiochooser = null;
	public swiftbutton _btndistancetip = null;
	public swiftbutton _btnappstatustip = null;
	public PanelWrapper _pnlmonitor = null;
	public aboutpages _p_about = null;
	public webviewpage _p_agreement = null;
	public privacy _p_privacy = null;
	public boolean verifyPending = false;
	public boolean isAngleMode = false;
	public boolean angleVerified = false;

	public String _cc_result(boolean success, String dir1, String filename) throws Exception {
		if (success) {
			try {
				File.OutputStreamWrapper out = new File.OutputStreamWrapper();
				// The file is copied to a fixed name in the internal dir with append off, so each
				// new choice overwrites the previous custom sound.
				out = anywheresoftware.b4a.keywords.Common.File.OpenOutput(anywheresoftware.b4a.keywords.Common.File.getDirInternal(), "ring_custom", false);
				anywheresoftware.b4a.keywords.Common.File.Copy2(anywheresoftware.b4a.keywords.Common.File.OpenInput(dir1, filename).getObject(),
																									out.getObject());
				out.Close();
				// The config is saved only after the copy succeeds, so a failed read keeps the old
				// sound.
				monitorconfig.soundFile = "ring_custom";
				monitorconfig.saveConfig(ba);
				anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("已设置自定义提醒音"),
																							anywheresoftware.b4a.keywords.Common.False);
			} catch (Exception e) {
				ba.setLastException(e);
				appmodule.logLine(ba, "cc_Result " + anywheresoftware.b4a.keywords.Common.LastException(ba).getMessage());
				anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence(
																							"读取文件失败：" + anywheresoftware.b4a.keywords.Common.LastException(ba).getMessage()),
																							anywheresoftware.b4a.keywords.Common.True);
			}
		}
		// If the chooser returns without success, nothing changes.
		return "";
	}

	public String _class_globals() throws Exception {
		_root1 = new B4XViewWrapper();
		_xui = new B4XViewWrapper.XUI();
		_rp = new RuntimePermissions();
		customRingPath = "";
		_kvs = new keyvaluestore();
		_authmgr = new authmanager();
		_pagevip = new pagevip();
		sensorModeOn = false;
		angleVerifying = false;
		_csb = new CSBuilder();
		_panel1 = new PanelWrapper();
		_pnlangle = new PanelWrapper();
		_p_angle = new settingspage1();
		_btnset1 = new swiftbutton();
		_btnangletip = new swiftbutton();
		_pnlswitchangle = new PanelWrapper();
		_switchenablesensormode = new hessb4xswitch();
		_customtitle = new LabelWrapper();
		_moremenu = new ButtonWrapper();
		_poptool = new aspopupmenu();
		_lblappstatus1 = new LabelWrapper();
		_lblappstatus2 = new LabelWrapper();
		_lbldeviceinfo = new LabelWrapper();
		_lbltipstr = new LabelWrapper();
		_autostart = new autostarthelper();
		_compass = new compassrose();
		_pnltipphoto = new PanelWrapper();
		_imageviewtip = new ImageViewWrapper();
		_btntipclose = new ButtonWrapper();
		_pnldistancedebug = new PanelWrapper();
		eyeTrackingEnabled = false;
		alarmCheckTimer = new Timer();
		alarmPending = false;
		_alertsuppressed = false;
		_samplefromcalibration = new Timer();
		// The countdown starts at 3.
		_countdown = 3;
		_pnldistance = new PanelWrapper();
		_swmonitor = new hessb4xswitch();
		_lbldiststatus = new LabelWrapper();
		_lblp = new LabelWrapper();
		_lbldist = new LabelWrapper();
		_btncalib = new swiftbutton();
		_btnset2 = new swiftbutton();
		_btncheck = new swiftbutton();
		_lstlog = new ListViewWrapper();
		_detector = new eyedetector();
		sampleTimer = new Timer();
		_calpage = new calibrationpage();
		_p_distanceset = new settingspage2();
		_btnsound = new swiftbutton();
		_btndefault = new swiftbutton();
		_audiochooser = new Phone.ContentChooser();
		_btndistancetip = new swiftbutton();
		_btnappstatustip = new swiftbutton();
		_pnlmonitor = new PanelWrapper();
		_p_about = new aboutpages();
		_p_agreement = new webviewpage();
		_p_privacy = new privacy();
		verifyPending = false;
		isAngleMode = false;
		angleVerified = false;
		return "";
	}

	// 把客服微信号复制到剪贴板
	public boolean copyServiceWechat() throws Exception {
		try {
			JavaObject contextObj = new JavaObject();
			contextObj.InitializeContext(ba);
			JavaObject cmgr = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(),
					contextObj.RunMethod("getSystemService", new Object[] { "clipboard" }));
			// If the clipboard service cannot be obtained, the method returns false without
			// touching the clipboard.
			if (cmgr.IsInitialized() == false) {
				return false;
			}
			JavaObject clipClass = new JavaObject();
			clipClass.InitializeStatic("android.content.ClipData");
			cmgr.RunMethod("setPrimaryClip", new Object[] { ((JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(),
					clipClass.RunMethod("newPlainText", new Object[] { "客服微信", appmodule.serviceWechatId }))).getObject() });
			return true;
		} catch (Exception e) {
			ba.setLastException(e);
			appmodule.logLine(ba, "客服微信复制失败：" + Common.LastException(ba).getMessage());
			return false;
		}
	}

	public String setSensorRate(int rate, int intervalSec) throws Exception {
		// This does nothing until the sensor service has been created.
		if (sensorsservice.serviceCreated == false) return "";
		// The interval is given in seconds and the core takes milliseconds. For example, 5 becomes
		// 5000.
		sensorsservice.core.setIntervalMs(intervalSec * 1000);
		sensorsservice.core.setRate(rate);
		return "";
	}

	public String setSensorActive(boolean active) throws Exception {
		// Like setSensorRate, this is a no-op before the service exists.
		if (sensorsservice.serviceCreated == false) return "";
		sensorsservice.core.setActive(active);
		return "";
	}

	/**
	 * params holds the status text, the average pupil distance in px and the estimated distance in
	 * cm, in that order.
	 */
	public String _det_burstdone(Object[] params) throws Exception {
		String status;
		status = BA.ObjectToString(params[0]);

		float pupilAvgPx;
		pupilAvgPx = (float) (BA.ObjectToNumber(params[1]));

		float dCm;
		dCm = (float) (BA.ObjectToNumber(params[2]));

		// The labels update only while the debug panel is shown, but the log line below is always
		// added.
		if (_pnldistancedebug.getVisible()) {
			_lbldiststatus.setText(BA.ObjectToCharSequence("状态：" + status));
			// Values of zero or less leave the previous label text unchanged. For example, dCm = 0
			// keeps the last shown distance.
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
			// The log rounds the distance to whole centimetres while the label keeps one decimal.
			// For example, 42.37 is logged as "42cm" and shown as "42.4 cm".
			if (dCm > 0) logLine = logLine + "  " + anywheresoftware.b4a.keywords.Common.NumberFormat(dCm, 1, 0) + "cm";
			_lstlog.AddSingleLine(BA.ObjectToCharSequence(logLine));
		}
		// 距离过近提醒
		boolean authOk = _authgateok();
		// st starts as "the burst said too close" and is then cleared by each gate in turn:
		// authorization, the monitor switch and the angle gate key. Any single failed gate means
		// no distance reminder.
		boolean st = status.equals("过近");
		if (authOk == false) st = false;
		if (_swmonitor.isChecked() == false) st = false;
		// The gate key is read with a default of false. A missing key closes the gate, and any
		// stored value other than Boolean false opens it.
		boolean attentionOk = _kvs.getValue(appmodule.angleGateKey, false).equals(false) == false;
		if (attentionOk == false) st = false;
		// While a reminder is pending, sampleTimer is off. A still-near result only re-posts the
		// reminder when isReminderDue reports it is not due. Any other result ends the alarm and
		// resumes sampling.
		if (alarmPending) {
			// 提醒中只看距离过近
			if (st) {
				boolean reminderDue = alertcenter.isReminderDue(ba, appmodule._alert_src_distance);
				if (reminderDue == false) {
					alertcenter.updateReminder(ba, appmodule._alert_src_distance, true);
				}
			} else {
				alertcenter.cancelReminder(ba, appmodule._alert_src_distance);
				alarmCheckTimer.setEnabled(false);
				alarmPending = false;
				sampleTimer.setEnabled(true);
			}
		} else {
			if (st) {
				// A true result from updateReminder switches to alarm mode: sampling pauses and
				// alarmCheckTimer takes over. A false result keeps normal sampling running.
				boolean plan1 = alertcenter.updateReminder(ba, appmodule._alert_src_distance, true);
				if (plan1) {
					sampleTimer.setEnabled(false);
					alarmCheckTimer.setEnabled(true);
					alarmPending = true;
				} else {
					alarmCheckTimer.setEnabled(false);
					alarmPending = false;
					sampleTimer.setEnabled(true);
				}
			} else {
				// If the result is not near and no alarm is pending, sampleTimer is left as it is.
				// Only the reminder and the alarm check timer are stopped.
				alertcenter.cancelReminder(ba, appmodule._alert_src_distance);
				alarmCheckTimer.setEnabled(false);
			}
		}
		return "";
	}

	public String _det_verifydone(Object[] params) throws Exception {
		// The flag is consumed here, so only the first result after it is set is forwarded. Later
		// results are dropped until it is set again.
		if (angleVerified == false) return "";
		angleVerified = false;
		float ipdPx;
		ipdPx = (float) (BA.ObjectToNumber(params[0]));

		float skinRatio;
		skinRatio = (float) (BA.ObjectToNumber(params[1]));

		int nCaptures;
		nCaptures = (int) BA.ObjectToNumber(params[2]);

		appmodule.logLine(ba, "复核结果 ipd=" + anywheresoftware.b4a.keywords.Common.SmartStringFormatter("", anywheresoftware.b4a.keywords.Common.NumberFormat(ipdPx, 1, 1)) + " skin=" + anywheresoftware.b4a.keywords.Common.SmartStringFormatter("", anywheresoftware.b4a.keywords.Common.NumberFormat(skinRatio, 1, 3)) + " 帧=" + anywheresoftware.b4a.keywords.Common.SmartStringFormatter("", nCaptures));
		sensorsservice.core.onVerifyResult(ipdPx, skinRatio, nCaptures);
		return "";
	}

	public String _disablemonitoringforauthloss() throws Exception {
		// angleVerifying is true only while the two switches below are changed from code, which is
		// the flag's stated role. It is cleared again before the rest of the shutdown runs.
		angleVerifying = true;
		_switchenablesensormode.setChecked(false);
		_swmonitor.setChecked(false);
		angleVerifying = false;
		sensorModeOn = false;
		eyeTrackingEnabled = false;
		// Both preferences are stored as off, so the switches are not restored as on after
		// authorization is lost.
		_kvs.putValue(appmodule.eyeTrackingKey, false);
		_kvs.putValue(appmodule.sensorModeKey, false);
		setSensorActive(false);
		stopMonitoring();
		anywheresoftware.b4a.keywords.Common.CallSubNew(ba, distanceservice.getObject(), "RefreshState");
		_btncheck.setPressable(false);
		setCheckButtonPressed(false);
		saveAuthState();
		appmodule.showMessage(ba, "授权失效：两个监控开关、运行模式及KVS偏好已关闭", 2);
		return "";
	}
}
