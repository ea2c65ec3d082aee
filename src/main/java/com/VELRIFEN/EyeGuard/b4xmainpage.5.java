package com.VELRIFEN.EyeGuard;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ImageViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.RuntimePermissions;
import anywheresoftware.b4a.objects.Timer;

/**
 * This is the main page. It handles the sensor-mode and monitor switches, keeps their state in the
 * key-value store and drives the sampling, alarm and test timers.
 */
public class b4xmainpage extends B4AClass.ImplB4AClass implements BA.SubDelegator {

    public RuntimePermissions _permissions;
    public keyvaluestore _keyvaluestore;
    public authmanager _authmanager;
    public boolean _sensormodeon;
    // 程序内回置开关时置 True，使 ValueChanged 事件直接返回
    public boolean _isangleverifying;
    public hessb4xswitch _switchenablesensormode;
    public LabelWrapper _lbltipstr;
    public PanelWrapper _pnltipphoto;
    public ImageViewWrapper _imageviewtip;

    // 监测开关：true=开启监测，false=关闭
    public boolean _eyetrackingenabled;
    // 报警检测定时器
    public Timer _tmralarmcheck;
    // 报警检测进行中标志
    public boolean _alarmpending;
    // 测试按钮倒计时定时器
    public Timer _tmrcheck;

    // 测试倒计时（每次 Tick -1，到 0 时测量、还原按钮并重置为 3）
    public int _checkcount;
    public hessb4xswitch _swmonitor;
    public LabelWrapper _lbldiststatus;
    public swiftbutton _btncalib;
    public swiftbutton _btncheck;
    public eyedetector _eyedetector;
    // 前台定时采样定时器
    public Timer _tmrsample;
    public privacy _privacypage;
    // 正版提醒已显示标志，避免重复提醒
    public boolean _genuineremindershown;

public String  _setpage1_pagevaluechanged(anywheresoftware.b4a.objects.collections.Map _values) throws Exception{
int _cooldown = 0;
int _angle = 0;
_cooldown = (int) (BA.ObjectToNumber(_values.Get((Object)("edtCoolDownValue"))));
_angle = (int) (BA.ObjectToNumber(_values.Get((Object)("edttAngleValue"))));
// The cooldown is clamped to [min, min+8] seconds; with a minimum of 2, an entry of 15 becomes 10
// and 0 becomes 2.
_cooldown = (int) (Common.Max(monitorconfig._cooldownmin,Common.Min(_cooldown,monitorconfig._cooldownmin+8)));
// The angle is clamped to [min, min+30]; the two steps give the same result as one.
_angle = (int) (Common.Max(monitorconfig._anglemin,_angle));
_angle = (int) (Common.Min(_angle,monitorconfig._anglemin+30));
_keyvaluestore._put(appmodule._key_overlay_cooldown,_cooldown);
_keyvaluestore._put(appmodule._key_angle_threshold,_angle);
// Seconds become milliseconds, so 5 becomes 5000.
sensorsservice._cooldownms = _cooldown*1000;
_setsensorrate(_angle,_cooldown);
return "";
}
public String  _setprivacychkppvalue() throws Exception{
_privacypage._setchkpp(anywheresoftware.b4a.keywords.Common.True);
return "";
}
public String  _setprivacychkuavalue() throws Exception{
_privacypage._setchkua(anywheresoftware.b4a.keywords.Common.True);
return "";
}
public void  _showgenuinereminder() throws Exception{
ResumableSub_ShowGenuineReminder rsub = new ResumableSub_ShowGenuineReminder(this);
rsub.resume(ba, null);
}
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
b4xpages._vvvvvvvvvvvvv6(ba,"Privacy");
return "";
}
public String  _startmonitoring() throws Exception{
// The interval is in seconds in the config and in milliseconds for the timer.
_tmrsample.setInterval(monitorconfig._sampleintervalsec*1000);
_tmrsample.setEnabled(anywheresoftware.b4a.keywords.Common.True);
_tmralarmcheck.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_alarmpending = anywheresoftware.b4a.keywords.Common.False;
_lbldiststatus.setText(BA.ObjectToCharSequence("状态：监控中"));
return "";
}
public String  _stopmonitoring() throws Exception{
_tmrsample.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_tmralarmcheck.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_eyedetector._stop();
alertcenter._clearalert(ba,appmodule._alert_src_distance);
_alarmpending = anywheresoftware.b4a.keywords.Common.False;
_lbldiststatus.setText(BA.ObjectToCharSequence("状态：未开启"));
return "";
}
public String  _switchenablesensormode_valuechanged(boolean _value) throws Exception{
appmodule._staticdebug(ba,"switchEnableSensorMode_ValueChanged");
if (_isangleverifying) { 
if (true) return "";};
if (_value) { 
if (_authmanager._isauthvalid()==anywheresoftware.b4a.keywords.Common.False) { 
// The guard must be cleared right after the revert; if it stays True, every later toggle of either
// switch is ignored.
_isangleverifying = anywheresoftware.b4a.keywords.Common.True;
_switchenablesensormode._setvalue(anywheresoftware.b4a.keywords.Common.False);
_isangleverifying = anywheresoftware.b4a.keywords.Common.False;
_sensormodeon = anywheresoftware.b4a.keywords.Common.False;
_keyvaluestore._put(appmodule._key_sensor_mode,anywheresoftware.b4a.keywords.Common.False);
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
_keyvaluestore._put(appmodule._key_sensor_mode,_value);
_setsensoractive(_value);
return "";
}
public String  _swmonitor_valuechanged(boolean _value) throws Exception{
appmodule._staticdebug(ba,"swMonitor_ValueChanged="+BA.ObjectToString(_value));
if (_isangleverifying) { 
if (true) return "";};
if (_value) { 
if (_authmanager._isauthvalid()==anywheresoftware.b4a.keywords.Common.False) { 
_isangleverifying = anywheresoftware.b4a.keywords.Common.True;
_swmonitor._setvalue(anywheresoftware.b4a.keywords.Common.False);
_isangleverifying = anywheresoftware.b4a.keywords.Common.False;
_eyetrackingenabled = anywheresoftware.b4a.keywords.Common.False;
_keyvaluestore._put(appmodule._key_eye_tracking,anywheresoftware.b4a.keywords.Common.False);
_stopmonitoring();
_checkpaidfeature();
// This is delayed so the service resumes only after this event has finished.
anywheresoftware.b4a.keywords.Common.CallSubDelayed(ba,(Object)(distanceservice.getObject()),"ResumeByAppBackground");
if (true) return "";
 }else {
if (_permissions.Check("android.permission.CAMERA")) { 
// A missing calibration only warns; monitoring still starts.
if (monitorconfig._calibrationvalue<=0) { 
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("尚未标定，建议先点「校正」"),anywheresoftware.b4a.keywords.Common.True);};
_startmonitoring();
 }else {
_swmonitor._setvalue(anywheresoftware.b4a.keywords.Common.False);
_permissions.CheckAndRequest(ba,"android.permission.CAMERA");
 };
 };
 }else {
_stopmonitoring();
anywheresoftware.b4a.keywords.Common.CallSubDelayed(ba,(Object)(distanceservice.getObject()),"ResumeByAppBackground");
 };
_eyetrackingenabled = _value;
_keyvaluestore._put(appmodule._key_eye_tracking,_value);
anywheresoftware.b4a.keywords.Common.CallSubNew(ba,(Object)(distanceservice.getObject()),"RefreshState");
// This reads the switch again rather than using _value, so the check button follows any revert
// made above.
_btncheck._setenabled(_swmonitor._getvalue());
_setcheckbuttonpressed(_swmonitor._getvalue());
return "";
}
public String  _saveauthstate() throws Exception{
if (_authmanager._isauthvalid()) { 
_keyvaluestore._put(appmodule._key_auth_valid,anywheresoftware.b4a.keywords.Common.True);
_keyvaluestore._put(appmodule._key_license_type,_authmanager._getlicensetype());
_keyvaluestore._put(appmodule._key_expire_time,_authmanager._getexpiretime());
 }else {
_keyvaluestore._put(appmodule._key_auth_valid,anywheresoftware.b4a.keywords.Common.False);
// With an invalid licence, the type is stored as "0" and the expiry as an empty string.
_keyvaluestore._put(appmodule._key_license_type,BA.ObjectToString("0"));
_keyvaluestore._put(appmodule._key_expire_time,BA.ObjectToString(""));
 };
return "";
}
public String  _tmralarmcheck_tick() throws Exception{
// Ticks can still arrive after the switch is turned off, so the live switch value is checked on
// each one.
if (_swmonitor._getvalue()==anywheresoftware.b4a.keywords.Common.False) { 
if (true) return "";};
if (_eyedetector._isbusy()) { 
if (true) return "";};
// This is set before the measurement starts, so its result can be told apart from a regular
// sample.
_alarmpending = anywheresoftware.b4a.keywords.Common.True;
_eyedetector._startmeasure();
return "";
}
public String  _tmrcheck_tick() throws Exception{
// With _checkcount at 3, the label shows 测试(2), then 测试(1), and the third tick measures.
_checkcount = (int) (_checkcount-1);
if (_checkcount>0) { 
_btncheck._xlbl.setText(BA.ObjectToCharSequence((Object)("测试("+BA.NumberToString(_checkcount)+")")));
 }else {
// The direct call goes through the same gates as the timer, so with the switch off, the detector
// busy or sampling not allowed, no measurement happens, but the button is still restored.
_tmrsample_tick();
_tmrcheck.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_btncheck._setenabled(anywheresoftware.b4a.keywords.Common.True);
// Position and text colour are copied from the calibration button to undo the pressed look.
_btncheck._mbase.setTop(_btncalib._mbase.getTop());
_btncheck._xlbl.setTextColor(_btncalib._xlbl.getTextColor());
_btncheck._xlbl.setText(BA.ObjectToCharSequence((Object)("测试")));
_checkcount = (int) (3);
 };
return "";
}
public String  _tmrsample_tick() throws Exception{
if (_swmonitor._getvalue()==anywheresoftware.b4a.keywords.Common.False) { 
if (true) return "";};
if (_eyedetector._isbusy()) { 
if (true) return "";};
if (monitorconfig._cansample(ba)==anywheresoftware.b4a.keywords.Common.False) { 
if (true) return "";};
// A regular sample clears the pending alarm flag that an alarm-check tick sets.
_alarmpending = anywheresoftware.b4a.keywords.Common.False;
// The reminder appears at most once per page instance, since nothing shown resets the flag; later
// failed ticks return silently.
if (anywheresoftware.b4a.keywords.Common.Not(_authgateok())) { 
if (_genuineremindershown==anywheresoftware.b4a.keywords.Common.False) { 
_genuineremindershown = anywheresoftware.b4a.keywords.Common.True;
_showgenuinereminder();
 };
if (true) return "";
 };
_eyedetector._startmeasure();
return "";
}
}
