/*
 * Backs a settings page where the user sets the monitoring interval and the alarm distance with
 * two plus/minus pickers. When the page is created it loads its layout and the stored config from
 * monitorconfig. It then gives each picker a range that starts at the config's current value and
 * spans a fixed width set in _class_globals, and selects the saved value. Each time the page
 * appears, the ranges and selections are set again from the static config fields. The save button
 * passes both picked values to monitorconfig.applySettings and closes the page.
 */
package com.VELRIFEN.EyeGuard;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;

import b4a.example.dateutils;

import java.lang.reflect.Method;
import java.util.HashMap;

public class settingspage2 extends B4AClass.ImplB4AClass implements BA.SubDelegator {
	private static HashMap<String, Method> htSubs;

	/**
	 * Creates the BA only once per instance. The sub table is static, so the first instance fills
	 * it and later instances reuse it. Either path then runs _class_globals, so the spans are set
	 * before the page is created.
	 */
	private void innerInitialize(BA _ba) throws Exception {
		if (ba == null) {
			ba = new BA(_ba, this, htSubs, "com.VELRIFEN.EyeGuard.settingspage2");
			if (htSubs == null) {
				ba.loadHtSubs(this.getClass());
				htSubs = ba.htSubs;
			}
            
		}
        if (BA.isShellModeRuntimeCheck(ba)) 
			   this.getClass().getMethod("_class_globals", settingspage2.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
	}

	@Override
	public Object callSub(String sub, Object sender, Object[] args) throws Exception {
		BA.senderHolder.set(sender);
		if (BA.fastSubCompare(sub, "")) {
			return _b4xpage_created((B4XViewWrapper) args[0]);
		}
		return BA.SubDelegator.SubNotFound;
	}

	public Common __c = null;
	public B4XViewWrapper parentView = null;
	public b4xplusminus _edtinterval = null;
	public b4xplusminus _edtalarm = null;
	public swiftbutton _btnsave = null;
	/**
	 * Lower bound of the interval picker; intervalSpan is its width. For example, 10 with a span
	 * of 30 gives a range of 10..40 in steps of 5.
	 */
	public int currentInterval = 0;
	public int intervalSpan = 0;
	/**
	 * Lower bound of the alarm picker. For example, 30 with a span of 15 gives a range of 30..45
	 * in steps of 1.
	 */
	public int currentAlarmCm = 0;
	public int alarmSpan = 0;
	public LabelWrapper _lbltipstr = null;
	public B4XViewWrapper _panel1 = null;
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
	public starter starter = null;
	public b4xpages b4xPages = null;
	public b4xcollections b4xCollections = null;
	public httputils2service httpUtils2Service = null;
	public xuiviewsutils xuiViewsUtils = null;

	/**
	 * Repeats the range setup from _b4xpage_created so that config values changed while the page
	 * was away show up on return.
	 */
	public String _b4xpage_appear() throws Exception {
		currentInterval = monitorconfig.currentInterval;
		_edtinterval._setnumericrange((int) (currentInterval),
				(int) (currentInterval + intervalSpan), 5.0);
		_edtinterval._setselectedvalue(monitorconfig.interval);

		currentAlarmCm = monitorconfig.currentAlarmCm;
		_edtalarm._setnumericrange((int) (currentAlarmCm),
				(int) (currentAlarmCm + alarmSpan), 1.0);
		_edtalarm._setselectedvalue(monitorconfig.alarmCm);

		return "";
	}

	public String _b4xpage_created(B4XViewWrapper _root1) throws Exception {
		parentView = _root1;
		// Loading the layout must come first because the code below works on the pickers, label
		// and panel it contains.
		_root1.LoadLayout("SetPage2", ba);
		// Loads the config before its static fields are read for the ranges.
		monitorconfig.loadConfig(ba);
		_lbltipstr.setText(BA.ObjectToCharSequence(
				"重要提醒：\n(1)该模式会按上述的时间间隔调用摄像头，此时摄像头状态栏会亮绿灯或图标(Android安全机制)，APP只会分析图片，不会保存图片。\n(2)由于用机习惯及用机环境的不确定性，会存在一定的提醒命中偏差"));
		currentInterval = monitorconfig.currentInterval;
		_edtinterval._setnumericrange((int) (currentInterval),
				(int) (currentInterval + intervalSpan), 5.0);
		_edtinterval._setselectedvalue(monitorconfig.interval);

		currentAlarmCm = monitorconfig.currentAlarmCm;
		_edtalarm._setnumericrange((int) (currentAlarmCm),
				(int) (currentAlarmCm + alarmSpan), 1.0);
		_edtalarm._setselectedvalue(monitorconfig.alarmCm);
		//划入样式页
		List _lstbtn = new List();
		Map _mapargs = new Map();
		_lstbtn.Initialize();
		_mapargs.Initialize();
		//依次放入页面用到的图形组件列表
		_lstbtn.AddAll(Common.ArrayToList(new swiftbutton[]{_btnsave}));
		_mapargs.Put("swiftbutton",_lstbtn.getObject());
		appmodule._applyglassproperties(ba, _mapargs, 
				_panel1, 15,4);
		

		return "";
	}

	/**
	 * The (int) casts truncate any fractional picker value before it is saved.
	 */
	public String _btnsave_click() throws Exception {
		int _new_interval = 0;
		int _new_alarm = 0;
		_new_interval = (int) (BA.ObjectToNumber(_edtinterval._getselectedvalue()));
		_new_alarm = (int) (BA.ObjectToNumber(_edtalarm._getselectedvalue()));

		monitorconfig.applySettings(ba, _new_interval, _new_alarm);

		Common.ToastMessageShow(BA.ObjectToCharSequence(""), false);
		// Closes the page only after the settings have been applied.
		b4xpages._closepage(ba, this);
		return "";
	}

	/**
	 * The spans are set here only; the current values stay 0 until the page reads the config.
	 */
	public String _class_globals() throws Exception {
		parentView = new B4XViewWrapper();
		_edtinterval = new b4xplusminus();
		_edtalarm = new b4xplusminus();
		_btnsave = new swiftbutton();
		currentInterval = 0;
		intervalSpan = 30;
		currentAlarmCm = 0;
		alarmSpan = 15;
		_lbltipstr = new LabelWrapper();
		_panel1 = new B4XViewWrapper();
		return "";
	}

	public String _initialize(BA _ba) throws Exception {
		innerInitialize(_ba);
		
		return "";
	}
}
