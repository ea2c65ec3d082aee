package com.VELRIFEN.EyeGuard;

import android.graphics.Bitmap;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;

public class b4xmainpage extends B4AClass.ImplB4AClass implements BA.SubDelegator {
	public Common __c = null;
	public B4XViewWrapper.XUI _xui = null;
	public keyvaluestore _keyvaluestore = null;
	public pagevip _pagevip = null;
	public boolean _sensormodeon = false;
	public boolean _isangleverifying = false;
	public hessb4xswitch _switchenablesensormode = null;
	public boolean _cameramonitoractive = false;
	public hessb4xswitch _swmonitor = null;
	public appmodule _appmodule = null;
	public b4xpages _b4xpages = null;

	/**
	 * Resumable dialog that warns about a failed authenticity check and can lead to the purchase
	 * page. Each resume call runs the state machine until it returns at the dialog wait or reaches
	 * -1.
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
										+ appmodule.serviceWeChat),
								BA.ObjectToCharSequence("\u6b63\u7248\u6821\u9a8c\u63d0\u9192"),
								"\u524d\u5f80\u5b98\u65b9\u5e94\u7528\u5e02\u573a", "\u6211\u77e5\u9053\u4e86", "",
								(CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap) Common.Null));
						Common.WaitFor("msgbox_result", ba, this, _sf);
						// The next resume continues at case 5, where result[0] holds the button
						// code the dialog returned.
						this.state = 5;
						return;

					case 5:
						this.state = 1;
						_result = (Integer) result[0];
						break;

					case 1:
						//if
						this.state = 4;
						// -1 is the positive button of the dialog
						if (_result == -1) {
							this.state = 3;
						}
						break;

					case 3:
						this.state = 4;
						// The page mode is set before the switch, so it is already in place when
						// the "pay" page is shown.
						parent._pagevip.pageMode = "BUY";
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
	 * Applies a verification result map. A valid result only saves the auth state. Otherwise the
	 * stored flags are reset, both switches are turned off and one dialog shows the reason.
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
						appmodule.LogMessage(ba, "Verify_Result: valid=" + BA.ObjectToString(_result.Get("valid")) + ", status=" + BA.ObjectToString(_result.Get("status")));
						break;

					case 1:
						//if
						this.state = 30;
						// A missing "valid" entry counts as false, so an empty map takes the reset
						// path.
						if (_result.GetDefault("valid", false).equals(false)) {
							this.state = 3;
						} else {
							this.state = 29;
						}
						break;

					case 3:
						this.state = 4;
						parent._keyvaluestore._put(appmodule.validKey, false);
						// The count is stored as the text "0", not as a number.
						parent._keyvaluestore._put(appmodule.countKey, "0");
						parent._keyvaluestore._put(appmodule.reasonKey, "");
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
						parent._isangleverifying = true;
						parent._switchenablesensormode.setSwitchState(false);
						parent._isangleverifying = false;
						parent._sensormodeon = false;
						parent._keyvaluestore._put(appmodule.sensorModeKey, false);
						parent.SetSensorActive(false);
						break;

					case 7:
						//if
						this.state = 10;
						if (parent._cameramonitoractive) {
							this.state = 9;
						}
						break;

					case 9:
						this.state = 10;
						// As in case 6, the flag is raised only while the switch changes, so its
						// handler does not treat this as a user change.
						parent._isangleverifying = true;
						parent._swmonitor.setSwitchState(false);
						parent._isangleverifying = false;
						parent._cameramonitoractive = false;
						parent._keyvaluestore._put(appmodule.monitorKey, false);
						break;

					case 10:
						//if
						this.state = 15;
						// The offline flag only adds a log line. The reset and the dialog still
						// follow.
						if (BA.ObjectToBoolean(_result.GetDefault("offline", false))) {
							this.state = 12;
						}
						break;

					case 12:
						this.state = 15;
						appmodule.LogMessage(ba, "\u79bb\u7ebf\u5bbd\u9650\u671f\u8fd0\u884c\u4e2d");
						break;

					case 15:
						this.state = 16;
						_reason = BA.ObjectToString(_result.GetDefault("reason", "\u6388\u6743\u65e0\u6548"));
						appmodule.LogMessage(ba, "Verify_Result reason = [" + _reason + "]");
						// This is only a placeholder. Case 24 or 26 always replaces it before case
						// 27 waits on it.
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
						// Both bracket forms of the marker are removed before case 21 appends the
						// full-width one again. This way a reason that already carries it never
						// ends up with it twice.
						_reason = _reason.replace("(\u5df2\u590d\u5236)", "").replace("\uff08\u5df2\u590d\u5236\uff09", "");
						break;

					case 19:
						//if
						this.state = 24;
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
						Common.WaitFor("msgbox_result", ba, this, _sf);
						// The button code stored in case 31 is not used afterwards.
						this.state = 31;
						return;

					case 31:
						this.state = 30;
						_r = (Integer) result[0];
						break;

					case 29:
						this.state = 30;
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
