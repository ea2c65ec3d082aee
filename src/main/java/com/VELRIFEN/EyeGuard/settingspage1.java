/*
 * Backs a settings page with two plus-minus number pickers, one for a cool-down and one for an
 * angle, and a save button. A parent object and an event prefix are passed to _initialize, and the
 * page then calls back into that parent by name: it offers each picker for adjustment and hands
 * over the chosen values on save. On creation, and again each time the page appears, the pickers'
 * ranges are rebuilt from the current monitorconfig values plus fixed spans set in _class_globals.
 * Saving packs both values into a map, and the page closes only when the parent has the matching
 * handler.
 */
package com.VELRIFEN.EyeGuard;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

public class settingspage1 extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Shared by all instances; it is filled once by reflection on the first initialize and reused
     * afterwards.
     */
    private static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
    private void innerInitialize(BA _ba) throws Exception {
        // Only the first call creates ba; later calls keep it but still rerun class_globals below,
        // which resets every field.
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "com.VELRIFEN.EyeGuard.settingspage1");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            
        }
        // In shell mode the globals are set up through reflection instead of the event.
        if (BA.isShellModeRuntimeCheck(ba)) {
            this.getClass().getMethod("_class_globals", com.VELRIFEN.EyeGuard.settingspage1.class).invoke(this, new Object[] {null});
            return;
        }
        this.ba.raiseEvent2(null, true, "class_globals", false);
    }

 
    public anywheresoftware.b4a.keywords.Common __c = null;
    public anywheresoftware.b4a.objects.B4XViewWrapper _pageview = null;
    public Object _parentmodule = null;
    public String _event = "";
    public com.VELRIFEN.EyeGuard.b4xplusminus _edtcooldown = null;
    public com.VELRIFEN.EyeGuard.b4xplusminus _edtangle = null;
    public com.VELRIFEN.EyeGuard.swiftbutton _btnsave = null;
    /**
     * Lower bound of the cool-down range, copied from monitorconfig each time the page is created
     * or appears; the upper bound adds _cooldownspan to it.
     */
    public int _cooldownmin = 0;
    public int _cooldownspan = 0;
    public int _anglemin = 0;
    public int _anglespan = 0;
    public anywheresoftware.b4a.objects.LabelWrapper _lbltipstr = null;
    public anywheresoftware.b4a.objects.B4XViewWrapper _panel1 = null;
    public b4a.example.dateutils _dateutils = null;
    public com.VELRIFEN.EyeGuard.main _main = null;
    public com.VELRIFEN.EyeGuard.appmodule _appmodule = null;
    public com.VELRIFEN.EyeGuard.alertcenter _alertcenter = null;
    public com.VELRIFEN.EyeGuard.bootreceiver _bootreceiver = null;
    public com.VELRIFEN.EyeGuard.clockguard _clockguard = null;
    public com.VELRIFEN.EyeGuard.distanceservice _distanceservice = null;
    public com.VELRIFEN.EyeGuard.licsnap _licsnap = null;
    public com.VELRIFEN.EyeGuard.monitorconfig _monitorconfig = null;
    public com.VELRIFEN.EyeGuard.sensorsservice _sensorsservice = null;
    public com.VELRIFEN.EyeGuard.serviceheartbeat _serviceheartbeat = null;
    public com.VELRIFEN.EyeGuard.sharehelper _sharehelper = null;
    public com.VELRIFEN.EyeGuard.starter _starter = null;
    public com.VELRIFEN.EyeGuard.b4xpages _b4xpages = null;
    public com.VELRIFEN.EyeGuard.b4xcollections _b4xcollections = null;
    public com.VELRIFEN.EyeGuard.httputils2service _httputils2service = null;
    public com.VELRIFEN.EyeGuard.xuiviewsutils _xuiviewsutils = null;
 
public String  _b4xpage_appear() throws Exception{
// Example: if monitorconfig.cooldown is 10 and angle is 20, the cool-down picker gets 10 to 18
// with 2 as the third argument, and the angle picker gets 20 to 50 with 5. Each range always
// starts at the stored value.
_cooldownmin = monitorconfig.cooldown;
_anglemin = monitorconfig.angle;
_edtcooldown._setnumericrange(_cooldownmin,_cooldownmin+_cooldownspan,(double) (2));
_edtangle._setnumericrange(_anglemin,_anglemin+_anglespan,(double) (5));
 // Let the parent module adjust the controls if it provides the matching subs.
if (__c.SubExists(ba,_parentmodule,_event+"_KvsValueForEdtCoolDown")) {
__c.CallSubNew2(ba,_parentmodule,_event+"_KvsValueForEdtCoolDown",(Object)(_edtcooldown));
 };
if (__c.SubExists(ba,_parentmodule,_event+"_KvsValueForEdtAngle")) {
__c.CallSubNew2(ba,_parentmodule,_event+"_KvsValueForEdtAngle",(Object)(_edtangle));
 };
return "";
}
public String  _b4xpage_created(anywheresoftware.b4a.objects.B4XViewWrapper _root1) throws Exception{
_pageview = _root1;
// The layout must load before the label text is set, since in B4X loading a layout assigns the
// designer views to the fields with matching names, such as _lbltipstr, _edtcooldown and _btnsave.
_pageview.LoadLayout("SetPage1",ba);
_lbltipstr.setText(BA.ObjectToCharSequence("重要提醒："+__c.CRLF+"(1)该模式当角度达到设置值时，会调用摄像头评估，状态栏会亮绿灯或图标(Android安全机制)，APP只会分析图片，不会保存图片。"+__c.CRLF+"(2)由于用机习惯及用机环境的不确定性，会存在一定的提醒命中偏差"));
// Same range setup as in _b4xpage_appear, done here so the pickers are ready before the page first
// shows.
_cooldownmin = monitorconfig.cooldown;
_anglemin = monitorconfig.angle;
_edtcooldown._setnumericrange(_cooldownmin,_cooldownmin+_cooldownspan,(double) (2));
_edtangle._setnumericrange(_anglemin,_anglemin+_anglespan,(double) (5));
 // Let the parent module adjust the controls if it provides the matching subs.
if (__c.SubExists(ba,_parentmodule,_event+"_KvsValueForEdtCoolDown")) {
__c.CallSubNew2(ba,_parentmodule,_event+"_KvsValueForEdtCoolDown",(Object)(_edtcooldown));
 };
if (__c.SubExists(ba,_parentmodule,_event+"_KvsValueForEdtAngle")) {
__c.CallSubNew2(ba,_parentmodule,_event+"_KvsValueForEdtAngle",(Object)(_edtangle));
 };
anywheresoftware.b4a.objects.collections.List _lstbtn = new anywheresoftware.b4a.objects.collections.List();
anywheresoftware.b4a.objects.collections.Map _mapargs = new anywheresoftware.b4a.objects.collections.Map();
_lstbtn.Initialize();
_mapargs.Initialize();
// The map groups views by type under the key swiftbutton; only the save button is passed, with
// _panel1 as the target.
_lstbtn.AddAll(anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(_btnsave)}));
_mapargs.Put((Object)("swiftbutton"),_lstbtn.getObject());
appmodule._applyglassproperties(ba,_mapargs,_panel1,BA.numberCast(int.class, 15),BA.numberCast(int.class, 4));
return "";
}
public String  _btnsave_click() throws Exception{
anywheresoftware.b4a.objects.collections.Map _mapargs = new anywheresoftware.b4a.objects.collections.Map();
_mapargs.Initialize();
// The parent's handler must read these exact keys, including the spelling edttAngleValue.
_mapargs.Put((Object)("edtCoolDownValue"),(Object)(_edtcooldown._getselectedvalue()));
_mapargs.Put((Object)("edttAngleValue"),(Object)(_edtangle._getselectedvalue()));
 // The values are only saved when the parent module handles the change.
if (__c.SubExists(ba,_parentmodule,_event+"_PageValueChanged")) {
__c.CallSubNew2(ba,_parentmodule,_event+"_PageValueChanged",(Object)(_mapargs));
__c.ToastMessageShow(BA.ObjectToCharSequence("已保存角度设置参数"),__c.False);
// The toast and the close run only inside this branch, so without a handler the page stays open
// and shows no message.
b4xpages._closepage(ba,this);
 };
return "";
}
public String  _class_globals() throws Exception{
_pageview = new anywheresoftware.b4a.objects.B4XViewWrapper();
// Placeholders; _initialize replaces both after this method runs.
_parentmodule = new Object();
_event = "";
_edtcooldown = new com.VELRIFEN.EyeGuard.b4xplusminus();
_edtangle = new com.VELRIFEN.EyeGuard.b4xplusminus();
_btnsave = new com.VELRIFEN.EyeGuard.swiftbutton();
_cooldownmin = 0;
// Fixed spans added to the minimums: the cool-down range covers 8 units above its minimum and the
// angle range covers 30.
_cooldownspan = (int) (8);
_anglemin = 0;
_anglespan = (int) (30);
_lbltipstr = new anywheresoftware.b4a.objects.LabelWrapper();
_panel1 = new anywheresoftware.b4a.objects.B4XViewWrapper();
return "";
}
public String  _initialize(anywheresoftware.b4a.BA _ba,Object _targetmodule,String _evt) throws Exception{
innerInitialize(_ba);
// innerInitialize must run first because class_globals resets _parentmodule and _event to
// a blank Object and "". Storing the arguments afterwards keeps them from being overwritten.
_parentmodule = _targetmodule;
_event = _evt;
return "";
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
// Only B4XPAGE_CREATED is dispatched directly here; any other name returns SubNotFound.
BA.senderHolder.set(sender);
if (BA.fastSubCompare(sub, "B4XPAGE_CREATED"))
	return _b4xpage_created((anywheresoftware.b4a.objects.B4XViewWrapper) args[0]);
return BA.SubDelegator.SubNotFound;
}
}
