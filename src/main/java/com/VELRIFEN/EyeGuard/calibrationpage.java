/*
 * Runs a camera calibration page that measures a baseline pixel value for distance estimation and
 * stores it in the shared monitor configuration. On creation it loads the layout and config, sets
 * up the eye detector with the event prefix "det", shows any baseline saved in eyecfg.txt, and
 * builds coloured guide text. The start button's caption doubles as the page mode: while it reads
 * the start caption, a click starts a measurement; once a result is accepted it reads the close
 * caption, and a click closes the page. The detector reports back through _det_burstdone, which
 * changes the config and saves it only when it accepts a baseline. _failcount carries over between
 * measurements, so a second result that strays too far from the stored baseline is accepted.
 */
package com.VELRIFEN.EyeGuard;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.CSBuilder;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.RuntimePermissions;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;

import b4a.example.dateutils;

import java.lang.reflect.Method;
import java.util.HashMap;

public class calibrationpage extends B4AClass.ImplB4AClass implements BA.SubDelegator{
	/**
	 * Sub lookup table shared by every instance; it is filled by the first instance to initialize.
	 */
	private static HashMap<String, Method> htSubs;
	public Common __c = null;
	public B4XViewWrapper _pageview = null;
	public LabelWrapper _lblguide = null;
	public LabelWrapper _lblresult = null;
	public swiftbutton _btnstart = null;
	public eyedetector _eyedetector = null;
	public RuntimePermissions _permissions = null;
	public CSBuilder _guidetextbuilder = null;
	/**
	 * Counts measurements rejected for straying from the stored baseline; it is reset only when
	 * such a measurement is finally accepted.
	 */
	public int _failcount = 0;
	public PanelWrapper _panel1 = null;
	public PanelWrapper _pnltipphoto = null;
	public dateutils _dateutils = null;
	public main _main = null;
	public appmodule _appmodule = null;
	public alertcenter _alertcenter = null;
	public bootreceiver _bootreceiver = null;
	public clockguard _clockguard = null;
	public distanceservice _distanceservice = null;
	public licsnap _licsnap = null;
	public monitorconfig _monitorconfig = null;
	public sensorsservice _sensorsservice = null;
	public serviceheartbeat _serviceheartbeat = null;
	public sharehelper _sharehelper = null;
	public starter _starter = null;
	public b4xpages _b4xpages = null;
	public b4xcollections _b4xcollections = null;
	public httputils2service _httputils2service = null;
	public xuiviewsutils _xuiviewsutils = null;

/**
 * Must run before the page is created, because every view and helper field stays null until
 * class_globals has built it.
 */
private void innerInitialize(BA ba) throws Exception{
if (this.ba == null) {
this.ba = new BA(ba, this, htSubs, "com.VELRIFEN.EyeGuard.calibrationpage");
// The sub table is loaded once per class, then reused through the static field for later
// instances.
if (htSubs == null) {
this.ba.loadHtSubs(getClass());
htSubs = this.ba.htSubs;
}
}
if (BA.isShellModeRuntimeCheck(this.ba)) {
getClass().getMethod("_class_globals", calibrationpage.class).invoke(this, new Object[]{null});
return;
}
// Raising class_globals runs _class_globals, which creates fresh wrapper objects for the fields.
this.ba.raiseEvent2(null, true, "class_globals", false);
}
/**
 * Resets the caption each time the page is shown, so a click starts a new measurement instead of
 * closing the page.
 */
public String _b4xpage_appear() throws Exception{
_btnstart._xlbl.setText(BA.ObjectToCharSequence("开始标定"));
return "";
}
public String _b4xpage_created(B4XViewWrapper _root) throws Exception{
Map _m = null;
float _p0 = 0f;
int _d0 = 0;
List _buttons = null;
Map _views = null;
_pageview = _root;
_root.LoadLayout("CalibPage",ba);
monitorconfig.loadConfig(ba);
// The "det" prefix routes the detector's burst result to _det_burstdone.
_eyedetector._initialize(ba,this,"det");
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"eyecfg.txt")) { 
_m = new Map();
_m = anywheresoftware.b4a.keywords.Common.File.ReadMap(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"eyecfg.txt");
// Only p0 is checked; d0 is read in the same step. A baseline of zero or below is treated as no
// earlier calibration.
if (_m.ContainsKey((Object)("p0"))) { 
_p0 = (float) (BA.ObjectToNumber(_m.Get((Object)("p0"))));
_d0 = (int) (BA.ObjectToNumber(_m.Get((Object)("d0"))));
if (_p0>0) { 
_lblresult.setText(BA.ObjectToCharSequence((("上次标定的基准 = "+anywheresoftware.b4a.keywords.Common.NumberFormat(_p0,(int) (1),(int) (1)))+" px，距离为"+BA.NumberToString(_d0))+"cm，如有误差，可以重新标定。"));};
 };
 };
// Initialize clears the builder, which is reused later for result messages.
_guidetextbuilder.Initialize();
_guidetextbuilder.Color(anywheresoftware.b4a.keywords.Common.Colors.Red).Append(BA.ObjectToCharSequence("请正对前置摄像头，眼睛与摄像头同高，距离约 40cm，保持稳定，然后点击「开始标定」。")).Pop().Append(BA.ObjectToCharSequence(anywheresoftware.b4a.keywords.Common.CRLF));
_guidetextbuilder.Append(BA.ObjectToCharSequence(anywheresoftware.b4a.keywords.Common.CRLF));
_guidetextbuilder.Color(anywheresoftware.b4a.keywords.Common.Colors.Blue).Append(BA.ObjectToCharSequence("特别注意：")).Pop().Append(BA.ObjectToCharSequence(anywheresoftware.b4a.keywords.Common.CRLF));
_guidetextbuilder.Append(BA.ObjectToCharSequence("正脸、不低头仰头")).Append(BA.ObjectToCharSequence(anywheresoftware.b4a.keywords.Common.CRLF));
_guidetextbuilder.Append(BA.ObjectToCharSequence("光线充足，别背光")).Append(BA.ObjectToCharSequence(anywheresoftware.b4a.keywords.Common.CRLF));
_guidetextbuilder.Append(BA.ObjectToCharSequence("摄像画面只允许有一个人"));
_lblguide.setText(BA.ObjectToCharSequence(_guidetextbuilder.PopAll().getObject()));
// views to highlight, grouped by type name
_buttons = new List();
_views = new Map();
_buttons.Initialize();
_views.Initialize();
_buttons.AddAll(anywheresoftware.b4a.keywords.Common.ArrayToList(new swiftbutton[]{_btnstart}));
_views.Put((Object)("swiftbutton"),(Object)(_buttons.getObject()));
// Groups the views by type name, then passes them with _panel1 as the container to the glass
// styling helper.
appmodule._applyglassproperties(ba,_views,(B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _panel1.getObject()),18,4);
return "";
}
/**
 * Stops the camera and cancels the distance reminder so neither keeps running after the page
 * leaves the screen.
 */
public String _b4xpage_disappear() throws Exception{
_eyedetector._stopcapture();
alertcenter._cancelreminder(ba,appmodule._alert_src_distance);
return "";
}
/**
 * A denial only shows a toast. After a grant the user must click the button again to start
 * measuring.
 */
public String _b4xpage_permissionresult(String _permission,boolean _granted) throws Exception{
if (anywheresoftware.b4a.keywords.Common.Not(_granted)) { 
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("需要相机权限才能标定"),anywheresoftware.b4a.keywords.Common.True);
 };
return "";
}
public String _btnstart_click() throws Exception{
appmodule._logmessage(ba,"btnStart_Click "+_btnstart._xlbl.getText());
// The caption acts as the page state: the start caption means measure, any other caption means
// close.
if ((_btnstart._xlbl.getText()).equals("开始标定")) { 
if (anywheresoftware.b4a.keywords.Common.Not(_permissions.Check("android.permission.CAMERA"))) { 
_permissions.CheckAndRequest(ba,"android.permission.CAMERA");
// Returns after asking for the permission instead of starting, because the camera cannot be used
// until it is granted.
if (true) return "";
 };
// The button stays disabled until _det_burstdone re-enables it, which blocks overlapping
// measurements.
_btnstart._setenabled(anywheresoftware.b4a.keywords.Common.False);
_lblresult.setText(BA.ObjectToCharSequence("检测中，请保持不动…"));
_eyedetector._startmeasure();
 }else {
b4xpages._closepage(ba,this);
 };
return "";
}
public String _class_globals() throws Exception{
_pageview = new B4XViewWrapper();
_lblguide = new LabelWrapper();
_lblresult = new LabelWrapper();
_btnstart = new swiftbutton();
_eyedetector = new eyedetector();
_permissions = new RuntimePermissions();
_guidetextbuilder = new CSBuilder();
_failcount = 0;
_panel1 = new PanelWrapper();
_pnltipphoto = new PanelWrapper();
return "";
}
/**
 * Event arguments are, in order: a reason text, the new baseline p0 in pixels, and a distance d in
 * cm.
 */
public String _det_burstdone(Object[] _e) throws Exception{
String _reason = "";
float _p0 = 0f;
float _d = 0f;
float _e0 = 0f;
_reason = BA.ObjectToString(_e[(int) (0)]);
_p0 = (float) (BA.ObjectToNumber(_e[(int) (1)]));
_d = (float) (BA.ObjectToNumber(_e[(int) (2)]));
_btnstart._setenabled(anywheresoftware.b4a.keywords.Common.True);
_guidetextbuilder.Initialize();
// A baseline of zero or below means the burst failed. The caption goes back to start, and the
// config is left untouched.
if (_p0<=0) { 
_guidetextbuilder.Color(anywheresoftware.b4a.keywords.Common.Colors.Red).Append(BA.ObjectToCharSequence("标定失败（"+_reason+"）")).Pop();
_guidetextbuilder.Color(anywheresoftware.b4a.keywords.Common.Colors.Black).Append(BA.ObjectToCharSequence("，请正对前置摄像头，眼睛与摄像头同高，距离约 40cm,调整姿势后重试"));
_btnstart._xlbl.setText(BA.ObjectToCharSequence("开始标定"));
_lblresult.setText(BA.ObjectToCharSequence(_guidetextbuilder.PopAll().getObject()));
 return "";
};
// Deviation is checked only when a baseline is already stored. Otherwise any positive result is
// accepted directly.
if (monitorconfig.distanceP0>0) { 
_e0 = (float) (monitorconfig.distanceP0*monitorconfig._calib_cm);
// relative deviation of the new baseline from the stored one
if (anywheresoftware.b4a.keywords.Common.Abs(monitorconfig._calib_cm*_p0-_e0)/(double)_e0>0.2) { 
_failcount = (int) (_failcount+1);
// The second deviating result overrides the stored baseline. Counts from earlier rejections still
// apply, because a result that passes the check does not reset the counter.
if (_failcount>=2) { 
// repeated deviation: accept the new baseline
monitorconfig.distanceP0 = _p0;
monitorconfig.saveConfig(ba);
_guidetextbuilder.Color(anywheresoftware.b4a.keywords.Common.Colors.Blue).Append(BA.ObjectToCharSequence("已按本次结果重新标定！")).Pop();
_guidetextbuilder.Color(anywheresoftware.b4a.keywords.Common.Colors.Black).Append(BA.ObjectToCharSequence("基准 = "+anywheresoftware.b4a.keywords.Common.NumberFormat(_p0,(int) (1),(int) (1))+" px"));
_lblresult.setText(BA.ObjectToCharSequence(_guidetextbuilder.PopAll().getObject()));
_btnstart._xlbl.setText(BA.ObjectToCharSequence("关闭"));
_failcount = (int) (0);
 }else {
// On the first rejection the caption stays as the start caption, so the user can retry.
_guidetextbuilder.Color(anywheresoftware.b4a.keywords.Common.Colors.Red).Append(BA.ObjectToCharSequence("标定失败：检测到距离与40cm偏差过大")).Pop();
_guidetextbuilder.Color(anywheresoftware.b4a.keywords.Common.Colors.Black).Append(BA.ObjectToCharSequence("，请正对前置摄像头，眼睛与摄像头同高，距离约 40cm,调整姿势后重试"));
_lblresult.setText(BA.ObjectToCharSequence(_guidetextbuilder.PopAll().getObject()));
 };
 return "";
 };
 };
// Accepted path: only here and in the override branch above is distanceP0 changed.
monitorconfig.distanceP0 = _p0;
_guidetextbuilder.Color(anywheresoftware.b4a.keywords.Common.Colors.Blue).Append(BA.ObjectToCharSequence("标定成功！")).Pop();
_guidetextbuilder.Color(anywheresoftware.b4a.keywords.Common.Colors.Black).Append(BA.ObjectToCharSequence("基准 = "+anywheresoftware.b4a.keywords.Common.NumberFormat(_p0,(int) (1),(int) (1))+" px"));
if (_d>0) { 
// The cast truncates the distance, so 41.8 cm is stored as 41. baseDistanceD0 is left unchanged
// when d is not positive.
monitorconfig.baseDistanceD0 = (int) (_d);
_guidetextbuilder.Append(BA.ObjectToCharSequence("，当前距离约 "+anywheresoftware.b4a.keywords.Common.NumberFormat(_d,(int) (1),(int) (1))+" cm")).Pop();
 };
// Saves after both distanceP0 and baseDistanceD0 are updated, so the two values are written
// together.
monitorconfig.saveConfig(ba);
_lblresult.setText(BA.ObjectToCharSequence(_guidetextbuilder.PopAll().getObject()));
_btnstart._xlbl.setText(BA.ObjectToCharSequence("关闭"));
return "";
}
public String _initialize(BA ba) throws Exception{
innerInitialize(ba);
return "";
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
// Stores the sender so the called sub can read it.
BA.senderHolder.set(sender);
if (BA.fastSubCompare(sub, "B4XPAGE_CREATED")) {
return _b4xpage_created((B4XViewWrapper) args[0]);
}
// Only B4XPAGE_CREATED is dispatched directly here; every other name gets SubNotFound.
return BA.SubDelegator.SubNotFound;
}
}
