package com.VELRIFEN.EyeGuard;

import android.graphics.Bitmap;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.CompoundButtonWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;

import b4a.example.dateutils;

import java.lang.reflect.Method;
import java.util.HashMap;

public class privacy extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    private static HashMap<String, Method> htSubs;
    public Common __c = null;
    
public B4XViewWrapper _pageview = null;
public Object _callbackmodule = null;
public String _eventname = "";
public B4XViewWrapper.XUI _xui = null;
public PanelWrapper _pnlprivacy = null;
public com.VELRIFEN.EyeGuard.swiftbutton _btnagree = null;
public com.VELRIFEN.EyeGuard.swiftbutton _btndisagree = null;
public CompoundButtonWrapper.CheckBoxWrapper _chkua = null;
public CompoundButtonWrapper.CheckBoxWrapper _chkpp = null;
public LabelWrapper _lblprivcontent = null;
public PanelWrapper _pnlchkua = null;
public PanelWrapper _pnlchkpp = null;
public dateutils _dateutils = null;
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

private void innerInitialize(BA _ba) throws Exception {
if (ba == null) {
ba = new BA(_ba, this, htSubs, "com.VELRIFEN.EyeGuard.privacy");
if (htSubs == null) {
ba.loadHtSubs(this.getClass());
htSubs = ba.htSubs;
}
}
if (BA.isShellModeRuntimeCheck(ba)) {
// In shell mode the globals are run through reflection and the method returns before the usual
// class_globals event.
this.getClass().getMethod("_class_globals", com.VELRIFEN.EyeGuard.privacy.class).invoke(this, new Object[] {null});
return;
}
ba.raiseEvent2(null, true, "class_globals", false);
}

/**
 * Always completes with false, whatever the user answers; the page stays open unless the app
 * exits.
 */
public Common.ResumableSubWrapper  _b4xpage_closerequest() throws
                                                           Exception{
ResumableSub_B4XPage_CloseRequest rsub = new
ResumableSub_B4XPage_CloseRequest(this);rsub.resume(ba, null); return
(Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(
                                         new
Common.ResumableSubWrapper(), rsub);}

public static class ResumableSub_B4XPage_CloseRequest extends BA.ResumableSub {
public ResumableSub_B4XPage_CloseRequest(com.VELRIFEN.EyeGuard.privacy parent) {
this.parent = parent;
}
com.VELRIFEN.EyeGuard.privacy parent;

int _result = 0;
Object _sf = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{
while (true) {
switch (state) {
case -1:
parent.__c.ReturnFromResumableSub(this,null);
return;
case 0:
this.state = 1;
// Ask whether to leave the app and wait for the answer
_sf = parent._xui.Msgbox2Async(ba,BA.ObjectToCharSequence("您需要同意以上协议才能使用，确定退出APP?"),BA.ObjectToCharSequence("提示"),"是","","否",(CanvasWrapper.BitmapWrapper)(AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap)(parent.__c.Null))));
parent.__c.WaitFor("msgbox_result", ba, this, _sf);
// The next resume call lands in case 5 with the dialog result, which then moves on to case 1.
this.state = 5;
return;
case 1:
this.state = 4;
// -1 is the positive dialog response
if (_result == -1) {
this.state = 3;
}
break;
case 3:
this.state = 4;
parent.__c.ExitApplication();
break;
case 4:
this.state = -1;
parent.__c.ReturnFromResumableSub(this,false);
return;
case 5:
this.state = 1;
// The first element of the resume arguments carries the dialog's int result.
_result = (int) result[0];
break;
}
}
}
}
public String  _b4xpage_created(B4XViewWrapper _root) throws Exception{
_pageview = _root;
_root.LoadLayout("privacy",ba);
// Apply the app's styling to the page's buttons
Map _viewsbytype = new Map();
_viewsbytype.Initialize();
List _buttons = new List();
_buttons.Initialize();
_buttons.AddAll(__c.ArrayToList(new com.VELRIFEN.EyeGuard.swiftbutton[]{_btnagree,_btndisagree}));
_viewsbytype.Put((Object)("swiftbutton"),(Object)(_buttons.getObject()));
appmodule._applyglassproperties(ba,_viewsbytype,(B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), __c.Null),0,(int) (0));
_lblprivcontent.setText(BA.ObjectToCharSequence("我们非常重视您的隐私。本APP会调用摄像头实时分析距离（画面不出设备、不保存不上传）、读取传感器数据（仅本地使用），并在您购买授权时收集手机号用于一机一码绑定。详细约定请阅读："));
_pnlprivacy.BringToFront();
// Agree stays disabled until both boxes are checked; the two checkedchange handlers keep this in
// step.
_btnagree._setenabled(__c.False);
_pnlchkua.setColor(__c.Colors.Transparent);
_pnlchkpp.setColor(__c.Colors.Transparent);
return "";
}
public String  _btnagree_click() throws Exception{
// A second check of both boxes, so a click that arrives while either is unchecked still does
// nothing.
if (__c.Not(_chkua.getChecked()) || __c.Not(_chkpp.getChecked())) { 
__c.ToastMessageShow(BA.ObjectToCharSequence("请先阅读并勾选同意两个协议"),__c.True);
if (true) return "";
 };
// Both callbacks run before the page closes: the fixed OnPrivacyAgreed and the event-prefixed one.
__c.CallSubNew(ba,_callbackmodule,"OnPrivacyAgreed");
__c.CallSubNew(ba,_callbackmodule,_eventname+"_KvsPrivacyAgreed");
b4xpages._closepage(ba,this);
return "";
}
public void  _btndisagree_click() throws Exception{
ResumableSub_btnDisagree_Click rsub = new ResumableSub_btnDisagree_Click(this);rsub.resume(ba, null);
}
public static class ResumableSub_btnDisagree_Click extends BA.ResumableSub {
public ResumableSub_btnDisagree_Click(com.VELRIFEN.EyeGuard.privacy parent) {
this.parent = parent;
}
com.VELRIFEN.EyeGuard.privacy parent;
int _result = 0;
Object _sf = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
				return;

            case 0:
this.state = 1;
// Ask for confirmation and wait for the answer
_sf = parent._xui.Msgbox2Async(ba,BA.ObjectToCharSequence("您需要同意以上协议才能使用，确定不同意?"),BA.ObjectToCharSequence("提示"),"是","","否",(CanvasWrapper.BitmapWrapper)(AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap)(parent.__c.Null))));
parent.__c.WaitFor("msgbox_result", ba, this, _sf);
this.state = 5;
return;

case 1:
this.state = 4;
// -1 is the positive dialog response
if (_result == -1) { 
this.state = 3;
}
break;

case 3:
this.state = 4;
parent.__c.ExitApplication();
break;

// This sub returns nothing, so it only ends the loop without ReturnFromResumableSub.
case 4:
this.state = -1;
break;

case 5:
this.state = 1;
_result = (int) result[0];
break;

            }
        }

    }
}
public String  _chkpp_checkedchange(boolean _checked) throws Exception{
_btnagree._setenabled((_chkua.getChecked() && _chkpp.getChecked()));
return "";
}
public String  _chkua_checkedchange(boolean _checked) throws Exception{
_btnagree._setenabled((_chkua.getChecked() && _chkpp.getChecked()));
return "";
}
public String  _class_globals() throws Exception{
_pageview = new B4XViewWrapper();
// A placeholder target until _initialize stores the real callback module.
_callbackmodule = new Object();
_eventname = "";
_xui = new B4XViewWrapper.XUI();
_pnlprivacy = new PanelWrapper();
_btnagree = new com.VELRIFEN.EyeGuard.swiftbutton();
_btndisagree = new com.VELRIFEN.EyeGuard.swiftbutton();
_chkua = new CompoundButtonWrapper.CheckBoxWrapper();
_chkpp = new CompoundButtonWrapper.CheckBoxWrapper();
_lblprivcontent = new LabelWrapper();
_pnlchkua = new PanelWrapper();
_pnlchkpp = new PanelWrapper();
return "";
}
public String  _initialize(anywheresoftware.b4a.BA _ba,Object _callback,String _event) throws Exception{
innerInitialize(_ba);
// Set only after innerInitialize, because that runs _class_globals, which would reset the callback
// target and event name.
_callbackmodule = _callback;
_eventname = _event;
return "";
}
public String  _lblpp_click() throws Exception{
// CallSubDelayed runs the handler after the current event ends; with an empty event name the sub
// is "_lblPPClick".
__c.CallSubDelayed(ba,_callbackmodule,_eventname+"_lblPPClick");
return "";
}
public String  _lblua_click() throws Exception{
// CallSubDelayed runs the handler after the current event ends; with an empty event name the sub
// is "_lblUAClick".
__c.CallSubDelayed(ba,_callbackmodule,_eventname+"_lblUAClick");
return "";
}
public String  _pnlchkpp_touch(int _action,float _x,float _y) throws Exception{
// Only react when the touch ends
if (_action!=android.view.MotionEvent.ACTION_UP) { 
if (true) return "";};
// A tap never checks the box here: it either unchecks it or asks the callback module to show the
// document.
if (_chkpp.getChecked()) { 
_chkpp.setChecked(__c.False);}
else {
__c.CallSubDelayed(ba,_callbackmodule,_eventname+"_lblPPClick");};
return "";
}
public String  _pnlchkua_touch(int _action,float _x,float _y) throws Exception{
// Only react when the touch ends
if (_action!=android.view.MotionEvent.ACTION_UP) { 
if (true) return "";};
// A tap never checks the box here: it either unchecks it or asks the callback module to show the
// document.
if (_chkua.getChecked()) { 
_chkua.setChecked(__c.False);}
else {
__c.CallSubDelayed(ba,_callbackmodule,_eventname+"_lblUAClick");};
return "";
}
/**
 * Setting the state fires _chkpp_checkedchange, which updates the agree button.
 */
public String  _setchkpp(boolean _checked) throws Exception{
_chkpp.setChecked(_checked);
return "";
}
/**
 * Setting the state fires _chkua_checkedchange, which updates the agree button.
 */
public String  _setchkua(boolean _checked) throws Exception{
_chkua.setChecked(_checked);
return "";
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
// Only B4XPAGE_CREATED is dispatched directly; every other name answers SubNotFound.
if (BA.fastSubCompare(sub, "B4XPAGE_CREATED"))
	return _b4xpage_created((B4XViewWrapper) args[0]);
return BA.SubDelegator.SubNotFound;
}
/**
 * Named for the "msgbox_result" event that both resumable subs wait on; the answer goes to them,
 * not this body.
 */
public void _msgbox_result(int _result) throws Exception {
}
}
