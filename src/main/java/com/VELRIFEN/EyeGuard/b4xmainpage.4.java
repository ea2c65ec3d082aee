package com.VELRIFEN.EyeGuard;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.RuntimePermissions;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.phone.Phone;

public class b4xmainpage extends B4AClass.ImplB4AClass implements BA.SubDelegator {

	public RuntimePermissions rp = null;
	public keyvaluestore keyValueStore = null;
	public authmanager authManager = null;
	public pagevip pageVip = null;
	public hessb4xswitch _switchenablesensormode = null;
	public compassrose compassRose = null;
	public boolean calibrated = false;
	public hessb4xswitch _swmonitor = null;
	public swiftbutton _btncalib = null;
	public swiftbutton _btncheck = null;
	public eyedetector eyeDetector = null;
	public webviewpage webViewPage = null;
	public boolean verifyPending = false;
	public boolean angleVerified = false;

	public String _pnlmonitor_touch(int Action,float X,float Y) throws Exception{

		if(Action != 1) return "";// 只在抬手时执行

		// 关闭：直接关闭，不检查前提条件
		if(_swmonitor.getValue() == true) {
			_swmonitor.setValue(false);
			_swmonitor_valuechanged(false);
			return "";
		}

		if(eyeDetector.IsInitialized() == false) {
			_swmonitor.setValue(false);
			_swmonitor_valuechanged(false);
			return "";
		}
		
		// 校正配置中 p0 大于 10 视为已校正
		if(File.Exists(File.getDirInternal(), "eyecfg.txt")) {
			Map config;
			config = File.ReadMap(File.getDirInternal(), "eyecfg.txt");
			if(config.ContainsKey("p0")) {
				// The value is truncated to int first, so "10.9" becomes 10 and still counts as
				// uncalibrated.
				if((int)BA.ObjectToNumber(config.Get("p0")) > 10) calibrated = true;
				else calibrated = false;
			}else	calibrated = false;
		}else	calibrated = false;
		
		if(calibrated == false) {
			_swmonitor.setValue(false);
			_swmonitor_valuechanged(false);
			Common.ToastMessageShow(BA.ObjectToCharSequence("请点击“校正”，校正后才可以正常使用距离模式"), true);
			return "";
		}
		// 前置条件满足后再震动
		if(_swmonitor.getValue() == false) {
			Phone.PhoneVibrate pv;
			// On failure checkPaidFeature has already opened the buy page, so the switch is just
			// left off.
			if(checkPaidFeature() == false) return "";
			Phone.PhoneVibrate.Vibrate(ba, 500);
		}
		_swmonitor.setValue(true);
		_swmonitor_valuechanged(true);

		return "";
	}

	public String _pnlswitchangle_touch(int Action, float X, float Y) throws Exception {

		if(Action != 1) return "";
		
		// 关闭：直接关闭，不检查前提条件
		if(_switchenablesensormode.getValue() == true) {
			_switchenablesensormode.setValue(false);
			_switchenablesensormode_valuechanged(false);
		    return "";
		}
		
		if(sensorsservice.serviceCreated == false) {
			_switchenablesensormode.setValue(false);
			_switchenablesensormode_valuechanged(false);
		    return "";
		}
		
		// 前置条件满足后再震动
		if(_switchenablesensormode.getValue() == false) {
			Phone.PhoneVibrate pv;
			if(checkPaidFeature() == false) return "";
			Phone.PhoneVibrate.Vibrate(ba, 500);
		}
		_switchenablesensormode.setValue(true);
		_switchenablesensormode_valuechanged(true);
	
		return "";
	}
	
	
	public String _pnltipphoto_touch(int Action,float X,float Y) throws Exception{
		
        return "";
	}
	public String _popupmenu_itemclicked(int ItemIndex,Object Value) throws Exception{
		
		// Case numbers follow the order of the constants listed here. A value matching none gives
		// -1 and does nothing.
		switch (BA.switchObjectToInt(BA.ObjectToString(Value),appmodule.menuComingSoon, appmodule.menuAbout,appmodule.menuCompass, appmodule.menuStatus1, appmodule.menuStatus2,appmodule.menuBuy, appmodule.menuInfo)) {
		case 0: {
			Common.ToastMessageShow(BA.ObjectToCharSequence("敬请期待!"), false);		
			break;
		}
		case 1: {
			b4xpages.showPage(ba, "aboutPage");		
			break;
		}
		case 2: {// 显示罗盘页
			compassRose._show();

			break;
		}
		case 3: {
			_lblappstatus1_click();
			break;
		}
		case 4: {
			_lblappstatus2_click();
			break;
		}
		case 5: {
			// pageMode is set before showPage so the pay page reads the right mode when it
			// appears.
			pageVip.pageMode = "BUY";
			b4xpages.showPage(ba, "pay");
			break;
		}
		case 6: {
			pageVip.pageMode = "INFO";
			b4xpages.showPage(ba, "pay");
			break;
		}
		}
		return "";
		
	}

	public String _privacy_kvsprivacyagreed() throws Exception {
		keyValueStore.put(appmodule.PRIVACY_AGREED,true);
		verifyPending = false;
		return "";
	}
	public String _privacy_lblppclick() throws Exception {
		
		webViewPage.openPage("privacy.html", "隐私政策", true);		
		return "";
	}
	public String _privacy_lbluaclick() throws Exception {
		
		webViewPage.openPage("agreement.html", "用户协议" , true);
		return "";
	}


	public int _rcurrentstatus() throws Exception {		
		
        return authManager.getLicenseType();

	}
	/**
	 * Returns 0 when verification started, 1 when the detector is busy, 2 when it cannot start (no
	 * detector, no camera permission or no sensor service) and -1 when the service call throws or
	 * yields null. Any other value is passed through from StartAngleVerifyEx. angleVerified is set
	 * only on 0.
	 */
	public int _requestangleverify() throws Exception {

		if(!eyeDetector.IsInitialized()) {
			return 2;
		}
		if(!rp.Check("android.permission.CAMERA")) return 2;

		// The camera path is taken only when monitoring is on and an earlier verification is
		// stored. Otherwise the request goes to the distance service.
		if(_swmonitor.getValue() == true &&
				BA.ObjectToBoolean(keyValueStore.getBoolean(appmodule.angleVerifiedKey,false))) {
			if(eyeDetector.isBusy()) return 1;
			angleVerified = true;
			eyeDetector.startVerify();
			return 0;
		}

		if(sensorsservice.serviceCreated == false) {
			return 2;
		}
		Object result;
		try {
			result = Common.CallSubNew2(ba, distanceservice.getObject(), "StartAngleVerifyEx", sensorsservice.core);
		} catch (Exception ex) {
			// Returning -1 instead of rethrowing lets the caller retry once the core has started
			// the distance service.
			ba.setLastException(ex);
			appmodule.logError(ba,"RequestAngleVerify：DistanceService调用未就绪，交给核心拉起后重试",
			                   2);
			return -1;
		}
		if(result == null) return -1;
		else {
			int res = 0;
			res = (int)BA.ObjectToNumber(result);
			if(res == 0) angleVerified = true;
			return res;
		}
	}
	// 检查付费功能权限，失败时跳转购买页，返回 false
	public boolean checkPaidFeature() throws Exception {
		if(authManager.isAuthValid() == false) {
			Common.ToastMessageShow(
				BA.ObjectToCharSequence(
				authManager.getLicenseType() == authManager._status_expired
				? "授权已到期，请续费后使用" : "该功能需购买授权后使用"), true);
			
			pageVip.pageMode = "BUY";
			b4xpages.showPage(ba, "pay");
			return false;
		} else {
		    return true;
	    }
	}

	// 设置检测按钮外观：true 时与校正按钮对齐同色，false 时上移并变灰
	public String setCheckButtonPressed(boolean pressed) throws Exception {
		if(pressed) {
			_btncheck.view.setTextColor(_btncalib.view.getTextColor());
			_btncheck.base.setTop(_btncalib.base.getTop());
		} else {
			_btncheck.base.setTop(_btncalib.base.getTop() - Common.DipToCurrent(4));
			_btncheck.view.setTextColor(B4XViewWrapper.XUI.Color_ARGB(255,200,193,193));
		}
		return "";
	}
	
	// 从 KV 读取角度初始值，限制在默认值到默认值 + 30 之间
	public String _setpage1_kvsvalueforedtangle(b4xplusminus edtAngle) throws Exception {
		int defaultAngle;
		defaultAngle = monitorconfig.angle;
		if(keyValueStore.containsKsv(appmodule.ANGLE) == true) {
			// The stored value is clamped, e.g. with default 20 a stored 60 shows as 50 and a
			// stored 5 shows as 20.
			edtAngle.setValue(Common.Max(defaultAngle,Common.Min(BA.ObjectToNumber(keyValueStore.get(appmodule.ANGLE)),defaultAngle + 30)));
		}else {		
			edtAngle.setValue(defaultAngle);
		}
		
		return "";
	}
	// 从 KV 读取冷却时间初始值，限制在默认值到默认值 + 8 之间
	public String _setpage1_kvsvalueforedtcooldown(b4xplusminus edtCookdown) throws Exception {
		int defaultCD;
		defaultCD = monitorconfig.cooldown;
		if(keyValueStore.containsKsv(appmodule.COOL_DOWN) == true) {
			// The same clamp applies, e.g. with default 3 a stored 20 shows as 11.
			edtCookdown.setValue(Common.Max(defaultCD,Common.Min(BA.ObjectToNumber(keyValueStore.get(appmodule.COOL_DOWN)),defaultCD + 8)));
		}else {		
			edtCookdown.setValue(defaultCD);
		}	
		
		return "";
	}

}
