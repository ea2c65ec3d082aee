package com.VELRIFEN.EyeGuard;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;

public class b4xmainpage extends B4AClass.ImplB4AClass implements BA.SubDelegator {
	public Common __c = null;
	public B4XViewWrapper rootView = null;
	public B4XViewWrapper.XUI xui = null;
	public keyvaluestore keyValueStore = null;
	public authmanager authManager = null;
	public pagevip pageVip = null;
	public boolean sensorModeOn = false;
	public LabelWrapper _lbldeviceinfo = null;
	public autostarthelper autoStartHelper = null;
	public compassrose compassRose = null;
	public boolean eyeTrackingEnabled = false;
	public aboutpages aboutPages = null;
	public webviewpage webViewPage = null;
	public privacy privacyPage = null;
	public boolean verifyPending = false;
	public main mainModule = null;
	public appmodule appModule = null;
	public monitorconfig monitorConfig = null;
	public b4xpages pages = null;

	/**
	 * Runs page creation as a resumable state machine. Each case sets the next state and breaks to
	 * loop again; a return suspends until Sleep or WaitFor resumes it, and state -1 ends it.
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
						// When the main module already reports ready, waits 800 ms before building
						// the page; otherwise it builds at once.
						if (parent.mainModule._mainready) { 
							this.state = 3;
						}if (true) break;

					case 3:
						state = 6;
						anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (800));
						// Resumes in case 33, which only jumps back to 6 so the layout is built
						// after the delay.
						this.state = 33;
						return;

					case 6:
						this.state = 7;
						parent.rootView = _root1;
						parent.rootView.LoadLayout("MainPage",ba);
						parent.rootView.setColor(parent.xui.Color_White);
						_jo = new anywheresoftware.b4j.object.JavaObject();
						_jo = (anywheresoftware.b4j.object.JavaObject) (Object)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), (Object)(parent.rootView.getObject())));
						_act = new anywheresoftware.b4j.object.JavaObject();
						_act = (anywheresoftware.b4j.object.JavaObject) (Object)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), (Object)(_jo.RunMethod("getContext",(Object[])(anywheresoftware.b4a.keywords.Common.Null)))));
						_win = new anywheresoftware.b4j.object.JavaObject();
						_win = (anywheresoftware.b4j.object.JavaObject) (Object)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), (Object)(_act.RunMethod("getWindow",(Object[])(anywheresoftware.b4a.keywords.Common.Null)))));
						// Give the activity window a white background
						_cd = new anywheresoftware.b4j.object.JavaObject();
						_cd.InitializeNewInstance("android.graphics.drawable.ColorDrawable",new Object[]{(Object)(parent.xui.Color_White)});
						_win.RunMethod("setBackgroundDrawable",new Object[]{_cd.getObject()});
						// The auth manager must be initialized first, because pageVip receives it
						// here and IsAuthValid is checked in case 17.
						parent.authManager._initialize(ba,parent,"Auth_Result","Verify_Result");
						parent.pageVip._initialize(ba,parent,parent.authManager,parent.keyValueStore);
						b4xpages._addpage(ba,"pay",parent.pageVip);
						_joroot = new anywheresoftware.b4j.object.JavaObject();
						_joroot = (anywheresoftware.b4j.object.JavaObject) (Object)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), (Object)(parent.rootView.getObject())));
						_act = new anywheresoftware.b4j.object.JavaObject();
						_act = (anywheresoftware.b4j.object.JavaObject) (Object)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), (Object)(_joroot.RunMethod("getContext",(Object[])(anywheresoftware.b4a.keywords.Common.Null)))));
						parent._applybuttonstyles();
						// Must run before the manufacturer, model and SDK getters on the next
						// line.
						parent.autoStartHelper._initialize(ba,parent);
						parent._lbldeviceinfo.setText(BA.ObjectToCharSequence("厂商: "+parent.autoStartHelper.getManufacturer()+"\n型号: "+parent.autoStartHelper.getModel()+"\nAndroid API: "+BA.NumberToString(parent.autoStartHelper.getSdkLevel())));
						parent.webViewPage._initialize(ba,parent,"WebView");
						b4xpages._addpage(ba,"webview",parent.webViewPage);
						parent.aboutPages._initialize(ba,parent,"AboutPages");
						b4xpages._addpage(ba,"aboutPage",parent.aboutPages);
						parent.compassRose._initialize(ba);
						b4xpages._addpage(ba,"CompassRosePage",parent.compassRose);
						if (true) break;

					case 7:
						state = 12;
						if (parent.keyValueStore._containskey(parent.appModule._sensormodekey)) { 
							this.state = 9;
						}else {
							this.state = 11;
						}if (true) break;

					case 9:
						state = 12;
						parent.sensorModeOn = BA.ObjectToBoolean(parent.keyValueStore._get(parent.appModule._sensormodekey));
						if (true) break;

					case 11:
						state = 12;
						parent.sensorModeOn = anywheresoftware.b4a.keywords.Common.False;
						// Writes the missing key as false, so later starts take the containskey
						// branch.
						parent.keyValueStore._put(parent.appModule._sensormodekey,anywheresoftware.b4a.keywords.Common.False);
						if (true) break;

					case 12:
						state = 17;
						if (parent.keyValueStore._containskey(parent.appModule._eyetrackingkey)) { 
							this.state = 14;
						}else {
							this.state = 16;
						}if (true) break;

					case 14:
						state = 17;
						parent.eyeTrackingEnabled = BA.ObjectToBoolean(parent.keyValueStore._get(parent.appModule._eyetrackingkey));
						if (true) break;

					case 16:
						state = 17;
						parent.eyeTrackingEnabled = anywheresoftware.b4a.keywords.Common.False;
						parent.keyValueStore._put(parent.appModule._eyetrackingkey,anywheresoftware.b4a.keywords.Common.False);
						if (true) break;

					case 17:
						state = 20;
						// Runs after both flags are loaded, so an invalid authorization overrides
						// any stored true and saves false for both.
						if (parent.authManager.IsAuthValid()==anywheresoftware.b4a.keywords.Common.False) { 
							this.state = 19;
						}if (true) break;

					case 19:
						state = 20;
						// Authorization is invalid: switch both monitors off
						parent.sensorModeOn = anywheresoftware.b4a.keywords.Common.False;
						parent.eyeTrackingEnabled = anywheresoftware.b4a.keywords.Common.False;
						parent.keyValueStore._put(parent.appModule._sensormodekey,anywheresoftware.b4a.keywords.Common.False);
						parent.keyValueStore._put(parent.appModule._eyetrackingkey,anywheresoftware.b4a.keywords.Common.False);
						parent.appModule._showtoast(ba,"启动授权无效，两个监控开关已关闭",(int) (2));
						if (true) break;

					case 20:
						state = 21;
						// Pages and status are refreshed only after both flags are final, so they
						// never show a value that case 19 would reset.
						parent._showanglepage();
						parent._showmonitorpage();
						parent._updatestatus((int) (1));
						parent._updatestatus((int) (2));
						if (true) break;

					case 21:
						state = 32;
						// A missing privacy key counts as not agreed.
						if (BA.ObjectToBoolean(parent.keyValueStore._getdefault(parent.appModule._privacyagreedkey,anywheresoftware.b4a.keywords.Common.False))) { 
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
						// Marks verification as pending until the user agrees. The privacy page is
						// registered every time this path runs.
						parent.verifyPending = anywheresoftware.b4a.keywords.Common.True;
						parent.privacyPage._initialize(ba,parent,"Privacy");
						b4xpages._addpage(ba,"Privacy",parent.privacyPage);
						if (true) break;

					case 26:
						state = 31;
						// The privacy page is opened only when the main module is ready; otherwise
						// it stays registered but unopened.
						if (parent.mainModule._mainready) { 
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
	 * Asks for confirmation, then resets the ringtone only on a positive answer.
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
						// Offers "yes" as positive and "no" as negative. The empty cancel text
						// leaves no cancel button, so dismissing yields a result that is not
						// positive.
						_sf = (Object)(parent.xui.Msgbox2Async(ba,BA.ObjectToCharSequence("您确定恢复默认铃声?"),BA.ObjectToCharSequence("提示"),"是","","否",(anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper(), (android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.Null)))));
						Common.WaitFor("msgbox_result", ba, this, _sf);
						this.state = 5;
						return;

					case 1:
						this.state = 4;
						if (_result == parent.xui.DialogResponse_Positive) {
							this.state = 3;
						}
						if (true) break;

					case 5:
						this.state = 1;
						// The dialog result arrives as result[0]. Case 1 then compares it, and
						// only DialogResponse_Positive leads to the reset.
						_result = (Integer) result[0];
						if (true) break;

					case 3:
						this.state = 4;
						// An empty sound file name is the default-ringtone setting, as the toast
						// below confirms.
						parent.monitorConfig._soundfile = "";
						anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("已恢复默认铃声"),anywheresoftware.b4a.keywords.Common.False);
						if (true) break;

					case 4:
						this.state = -1;
						if (true) break;
				}
			}
		}
	}
}
