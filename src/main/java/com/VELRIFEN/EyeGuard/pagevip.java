/*
 * Runs the VIP purchase page: it lays out three plan cards in a horizontal scroller and a benefit
 * comparison list, lets the user pick a plan and enter a phone number, creates an order over HTTP,
 * launches a WeChat payment and polls the server until payment is confirmed, then hands activation
 * to the auth manager. Every request is an httpjob named CreateOrder, WechatCreateOrder or
 * WechatQuery, and all their replies come back through JobDone, which parses the JSON and routes
 * it to a resumable handler by job name. _sselected, _sownedlicensetype and the card lists are
 * shared by the layout, click and refresh code, so every change of selection is followed by
 * _refreshcardstates and _scrolltoselected. Inputs are locked with _setcontrolsbusy while a
 * request is in flight and unlocked on every failure path.
 */
package com.VELRIFEN.EyeGuard;

import android.graphics.Bitmap;
import android.view.View;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.EditTextWrapper;
import anywheresoftware.b4a.objects.HorizontalScrollViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.collections.JSONParser;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4j.object.JavaObject;

import b4a.example.dateutils;
import b4a.example3.customlistview;

public class pagevip extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Static, so the sub lookup table is loaded by the first instance and then reused by every
     * later instance of this page.
     */
    private static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
    /**
     * Builds the BA only on the first call and then runs class_globals, which resets every field
     * to its default; anything injected before this call would be overwritten, which is why
     * _initialize calls this first.
     */
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "com.VELRIFEN.EyeGuard.pagevip");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            
        }
        // In shell mode class_globals is called directly by reflection, otherwise it is raised as
        // an event; either way the same field defaults are applied.
        if (BA.isShellModeRuntimeCheck(ba)) 
			   this.getClass().getMethod("_class_globals", pagevip.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

public anywheresoftware.b4a.keywords.Common __c = null;
public anywheresoftware.b4a.objects.B4XViewWrapper _root = null;
public anywheresoftware.b4a.objects.B4XViewWrapper.XUI _xui = null;
public main _main = null;
public starter _starter = null;
public appmodule _appmodule = null;
public bootreceiver _bootreceiver = null;
public httputils2service _httputils2service = null;
public clockguard _clockguard = null;
public sensorsservice _sensorsservice = null;
public distanceservice _distanceservice = null;
public xuiviewsutils _xuiviewsutils = null;
public alertcenter _alertcenter = null;
public sharehelper _sharehelper = null;
public licsnap _licsnap = null;
public serviceheartbeat _serviceheartbeat = null;
public monitorconfig _monitorconfig = null;
public b4a.example.dateutils _dateutils = null;
public b4xcollections _b4xcollections = null;
public keyvaluestore _keyvaluestore = null;
public b4xpages _b4xpages = null;
public b4a.example3.customlistview _clv = null;
public anywheresoftware.b4a.objects.HorizontalScrollViewWrapper _hsv = null;
public anywheresoftware.b4a.objects.B4XViewWrapper _pnlpayment = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btnpayclose = null;
public b4xloadingindicator _progressbar5 = null;
public anywheresoftware.b4a.objects.LabelWrapper _lblmoreapps = null;
public anywheresoftware.b4a.objects.EditTextWrapper _edtbuyphone = null;
public anywheresoftware.b4a.objects.EditTextWrapper _edtregcode = null;
public swiftbutton _btnbuy = null;
public swiftbutton _btnrestore = null;
public swiftbutton _btnactivatecode = null;
public swiftbutton _btnpatchorder = null;
public anywheresoftware.b4a.objects.LabelWrapper _lblpaywarning = null;
public b4xmainpage _smain = null;
public authmanager _sauthmanager = null;
/**
 * Trade number of the most recent order reply; it is copied into _spendingouttradeno, which is the
 * field the polling code actually reads.
 */
public String _ssouttradeno = "";
public String _sphone = "";
/**
 * A non-empty value means a WeChat order is waiting for confirmation; _wechatquerytick stops as
 * soon as this is empty, and a paid query reply clears it.
 */
public String _spendingouttradeno = "";
public String _spendingproductid = "";
public String _spendingdevpayload = "";
public wechatpaymanager _swechatpay = null;
/**
 * Number of WeChat result queries sent since the last _restartwechatquery; polling gives up once
 * it passes 30.
 */
public int _squerycount = 0;
public String _spagemode = "";
/**
 * Index of the card for the license already owned, or -1 for none; cards with a lower index are
 * greyed out and cannot be clicked.
 */
public int _sownedlicensetype = 0;
public boolean _sappeared = false;
/**
 * Each entry is an Object[4] of title, price, per-day text and badge text; an empty badge string
 * means the card gets no badge.
 */
public anywheresoftware.b4a.objects.collections.List _splans = null;
/**
 * _scards holds the card panels in plan order, and _svalues and _ssubs map the same integer index
 * to that card's price label and per-day label, so all three must be rebuilt together.
 */
public anywheresoftware.b4a.objects.collections.List _scards = null;
public anywheresoftware.b4a.objects.collections.Map _svalues = null;
public anywheresoftware.b4a.objects.collections.Map _ssubs = null;
/**
 * Index into _splans of the chosen card; _getproductid and _getselectedlicensetype both derive
 * their result from it.
 */
public int _sselected = 0;
/**
 * Layout sizes are set in dip through DipToCurrent in class_globals, so they are already pixels
 * when the layout code uses them.
 */
public int _card_w = 0;
public int _card_h = 0;
public int _card_gap = 0;
public int _side_m = 0;
public int _top_n = 0;
public int _top_s = 0;
public int _sub_bottom = 0;
public int _badge_w = 0;
public int _clr_main = 0;
public int _clr_main_d = 0;
public int _clr_card_sel_bg = 0;
public int _clr_vip_bg = 0;
public int _clr_line = 0;
public int _clr_text = 0;
public int _clr_gray = 0;
public int _clr_page_bg = 0;
/**
 * Time of the last network-error toast, used to show at most one such toast per 3000 ms.
 */
public long _stoasttick = 0L;
/**
 * Starts the resumable handler, which runs until its first wait and then returns control to
 * JobDone.
 */
public void _handlecreateorderresponse(anywheresoftware.b4a.objects.collections.Map _response) throws Exception{
ResumableSub_HandleCreateOrderResponse rsub = new ResumableSub_HandleCreateOrderResponse(this,_response);
rsub.resume(ba, null);
}
// Handles the CreateOrder reply; waits for the user's answer when the device already holds a license.
public static class ResumableSub_HandleCreateOrderResponse extends BA.ResumableSub {
public ResumableSub_HandleCreateOrderResponse(com.VELRIFEN.EyeGuard.pagevip parent,anywheresoftware.b4a.objects.collections.Map _response) {
this.parent = parent;
this._response = _response;
}
com.VELRIFEN.EyeGuard.pagevip parent;
anywheresoftware.b4a.objects.collections.Map _response;
String _typename = "";
String _expirestr = "";
Object _sf = null;
int _result = 0;
String _code = "";

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
state = 1;
break;

case 1:
state = 16;
// Only a Boolean true in need_confirm matches; a missing key falls back to False and goes straight
// to the success check.
if ((_response.GetDefault((Object)("need_confirm"),(Object)(Common.False))).equals((Object)(Common.True))) { 
state = 3;
};
break;

case 3:
state = 4;
// The busy state is cleared before the dialog so the page is usable while the user decides.
parent._setloading(parent._progressbar5,Common.False);
parent._setcontrolsbusy(Common.False);
_typename = "";
break;

case 4:
state = 11;
// existing_license_type 1 picks the first name and 2 the second; any other value, including a
// missing key, falls to the yearly name.
switch (BA.switchObjectToInt(_response.Get((Object)("existing_license_type")),(int)(1),(int)(2))) {
case 0: {
state = 6;
break; }
case 1: {
state = 8;
break; }
default: {
state = 10;
break; }
}
break;

case 6:
state = 11;
_typename = "试用卡";
break;

case 8:
state = 11;
_typename = "半年卡";
break;

case 10:
state = 11;
_typename = "年卡";
break;

case 11:
state = 12;
// The app date format is set just for this one conversion and then restored, because DateTime's
// format is global and other code expects the device default.
DateTime.setDateFormat(appmodule._dateformat);
_expirestr = DateTime.Date(BA.ObjectToLongNumber(_response.Get((Object)("existing_expire_time"))));
DateTime.setDateFormat(DateTime.getDeviceDefaultDateFormat());
_sf = parent._xui.Msgbox2Async(ba,BA.ObjectToCharSequence("本设备已有有效授权（" + _typename + "，" + _expirestr + " 到期）。\n建议用“恢复授权”免费找回；\n继续购买将续费/升级并立即扣款。确认继续？"),BA.ObjectToCharSequence("确认购买"),"继续支付","取消","",(CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(),(Bitmap)(Common.Null)));
// Suspends until the dialog raises msgbox_result; the state is set to 26 so the chosen button is
// stored before the answer is checked.
Common.WaitFor("msgbox_result", ba, this, _sf);
state = 26;
return;

case 12:
state = 15;
// Any answer other than the positive button leaves the page idle with nothing re-sent.
if (_result==parent._xui.DialogResponse_Positive) { 
state = 14;
};
break;

case 14:
state = 15;
parent._setloading(parent._progressbar5,Common.True);
parent._setcontrolsbusy(Common.True);
// The same product is ordered again with confirm_upgrade set to 1, which tells the server the user
// accepted the renewal or upgrade charge.
parent._requestcreateorder(parent._getproductid(),(int) (1));
break;

case 15:
// A need_confirm reply ends here; the follow-up order sends a new reply through JobDone, which
// starts a fresh handler.
state = 16;
return;

case 16:
state = 19;
// A missing success key counts as failure, so only an explicit true continues to the order fields.
if ((_response.GetDefault((Object)("success"),(Object)(Common.False))).equals((Object)(Common.False))) { 
state = 18;
};
break;

case 18:
state = 19;
Common.ToastMessageShow(BA.ObjectToCharSequence("下单失败"),Common.True);
parent._setloading(parent._progressbar5,Common.False);
parent._setcontrolsbusy(Common.False);
return;

case 19:
state = 20;
parent._ssouttradeno = BA.ObjectToString(_response.Get((Object)("out_trade_no")));
parent._spendingouttradeno = parent._ssouttradeno;
parent._spendingproductid = BA.ObjectToString(_response.Get((Object)("product_id")));
// developer_payload falls back to the trade number when the server omits it.
parent._spendingdevpayload = BA.ObjectToString(_response.GetDefault((Object)("developer_payload"),(Object)(parent._ssouttradeno)));
// The pending order is also written to the key-value store, so it outlives this page instance.
parent._keyvaluestore._put((Object)("pending_out_trade_no"),(Object)(parent._spendingouttradeno));
parent._keyvaluestore._put((Object)("pending_product_id"),(Object)(parent._spendingproductid));
parent._keyvaluestore._put((Object)("pending_dev_payload"),(Object)(parent._spendingdevpayload));
break;

case 20:
state = 25;
// In dev_mode the reply already carries a registration code, and activation is requested with it
// instead of going through a real payment.
if (BA.ObjectToBoolean(_response.GetDefault((Object)("dev_mode"),(Object)(Common.False)))) { 
state = 22;
}else {
state = 24;
};
break;

case 22:
state = 25;
_code = BA.ObjectToString(_response.Get((Object)("registration_code")));
appmodule._logmessage(ba,"【DevMode】模拟华为验单成功，注册码=" + _code);
Common.ToastMessageShow(BA.ObjectToCharSequence("【测试】模拟支付成功，正在激活..."),Common.True);
parent._sauthmanager._requestactivation(_code,parent._sphone);
break;

case 24:
state = 25;
parent._handlenoopresult(parent._spendingproductid,parent._spendingdevpayload);
break;

case 25:
state = -1;
break;

case 26:
state = 12;
// result[0] is the button code from the dialog, compared against DialogResponse_Positive in state
// 12.
_result = (Integer) result[0];
break;
            }
        }
    }
}
/**
 * Target of the msgbox_result event that the handlers wait for with WaitFor.
 */
public void  _msgbox_result(int _result) throws Exception{
}
/**
 * Adds one three-column row to the list: a 28% title column and two equal value columns, the last
 * one with its own background. For a width of 1000 px, _firstw is 280, _colw is 360 and the
 * official column starts at 640.
 */
public String  _addbenefitrow(String _title,String _trialtext,String _officialtext,boolean _isheader) throws Exception{
int _w = 0;
int _h = 0;
int _firstw = 0;
int _colw = 0;
anywheresoftware.b4a.objects.B4XViewWrapper _row = null;
anywheresoftware.b4a.objects.B4XViewWrapper _bg = null;
anywheresoftware.b4a.objects.B4XViewWrapper _line = null;
int _valuecolor = 0;
float _valuesize = 0f;
_w = _clv._asview().getWidth();
_h = _isheader ? __c.DipToCurrent((int) (42)) : __c.DipToCurrent((int) (46));
_firstw = (int) (_w*0.28);
_colw = (int) ((_w-_firstw)/(double)2);
_row = _xui.CreatePanel(ba,"");
_row.SetLayoutAnimated((int) (0),(int) (0),(int) (0),_w,_h);
_row.SetColorAndBorder(__c.Colors.White,(int) (0),(int) (0),(int) (0));
// the official column gets its own background
_bg = _xui.CreatePanel(ba,"");
_bg.SetColorAndBorder(_clr_vip_bg,(int) (0),(int) (0),(int) (0));
// The background panel is added before the labels so that the official column's label is drawn on
// top of it.
_row.AddView((View)(_bg.getObject()),_firstw+_colw,(int) (0),_colw,_h);
_row.AddView((View)(_createlabel(_title,(float) (13),_clr_text,__c.Gravity.CENTER,_isheader).getObject()),(int) (0),(int) (0),_firstw,_h);
_row.AddView((View)(_createlabel(_trialtext,(float) (13),(int) (0xff666666),__c.Gravity.CENTER,_isheader).getObject()),_firstw,(int) (0),_colw,_h);
_valuecolor = _isheader ? _clr_main_d : _clr_text;
// A lone ✓ or ✕ in a body row is drawn at 17 instead of 13 so the mark stands out; header rows
// always use 13.
_valuesize = __c.Not(_isheader) && ((_officialtext).equals("✓") || (_officialtext).equals("✕")) ? 17 : 13;
_row.AddView((View)(_createlabel(_officialtext,_valuesize,_valuecolor,__c.Gravity.CENTER,__c.True).getObject()),_firstw+_colw,(int) (0),_colw,_h);
_line = _xui.CreatePanel(ba,"");
_line.SetColorAndBorder(_clr_line,(int) (0),(int) (0),(int) (0));
// A 1 dip divider sits on the bottom edge of the row, inside its height.
_row.AddView((View)(_line.getObject()),(int) (0),_h-__c.DipToCurrent((int) (1)),_w,__c.DipToCurrent((int) (1)));
// The row's value is its three texts, which is what _clv_itemclick receives.
_clv._add(_row,(Object)(new Object[]{_title,_trialtext,_officialtext}));
return "";
}
/**
 * In INFO mode the owned license is read from storage so older plans get disabled; in any other
 * mode ownership is reset to -1 so every card is selectable.
 */
public String  _b4xpage_appear() throws Exception{
_sappeared = __c.True;
if ((_spagemode).equals("INFO")) { 
_updatelicensewarning();
 }else {
_sownedlicensetype = (int) (-1);
_refreshcardstates();
 };
return "";
}
/**
 * Order matters: the layout is loaded before the scroller, list and payment panel are touched,
 * plans are loaded before the cards are built from them, and the list is filled only after it has
 * a width.
 */
public String  _b4xpage_created(anywheresoftware.b4a.objects.B4XViewWrapper _root1) throws Exception{
anywheresoftware.b4a.objects.collections.List _btns = null;
anywheresoftware.b4a.objects.collections.Map _btnmap = null;
_root = _root1;
_root.SetColorAndBorder(_clr_card_sel_bg,__c.DipToCurrent((int) (0)),__c.DipToCurrent((int) (0)),__c.DipToCurrent((int) (0)));
_root.LoadLayout("lay_vip",ba);
_clv._asview().SetColorAndBorder(__c.Colors.White,__c.DipToCurrent((int) (0)),__c.DipToCurrent((int) (0)),__c.DipToCurrent((int) (0)));
_hsv.SetColorAnimated((int) (2000),_clr_card_sel_bg,_clr_page_bg);
_pnlpayment.SetColorAnimated((int) (2000),_clr_card_sel_bg,_clr_page_bg);
_loadplans();
_buildcards();
_addheaderrow();
// The pay manager gets this page as its callback target under the WechatPay event prefix, along
// with the shared auth manager.
_swechatpay._initialize(ba,this,"WechatPay",_sauthmanager);
appmodule._logmessage(ba,"WechatPay初始化完成");
_btns = new anywheresoftware.b4a.objects.collections.List();
_btnmap = new anywheresoftware.b4a.objects.collections.Map();
_btns.Initialize();
_btnmap.Initialize();
// The four swift buttons are passed as one list under the swiftbutton key so the glass style is
// applied to them together on the payment panel.
_btns.AddAll(__c.ArrayToList(new swiftbutton[]{_btnbuy,_btnrestore,_btnactivatecode,_btnpatchorder}));
_btnmap.Put((Object)("swiftbutton"),(Object)(_btns.getObject()));
appmodule._applyglassproperties(ba,_btnmap,_pnlpayment,18,4);
return "";
}
public String  _b4xpage_disappear() throws Exception{
_sappeared = __c.False;
return "";
}
/**
 * The button is enabled only when the code has exactly 19 characters (see
 * _edtregcode_textchanged), so the code length is not checked again here.
 */
public String  _btnactivatecode_click() throws Exception{
String _regcode = "";
String _phone = "";
_regcode = _edtregcode.getText().trim();
_phone = _edtbuyphone.getText().trim();
// _isvalidphone already shows its own toast, so an invalid number just returns and leaves the
// controls unlocked.
if (__c.Not(_isvalidphone(_phone))) { 
if (true) return "";};
_sphone = _phone;
_setloading(_progressbar5,__c.True);
_setcontrolsbusy(__c.True);
// The phone is stored in _sphone first, because later activation calls made from the order
// handlers reuse it.
_sauthmanager._requestactivation(_regcode,_phone);
return "";
}
/**
 * Starts a WeChat order for the selected plan with confirm_upgrade 0; if the server answers
 * need_confirm, the handler asks the user and re-sends with 1.
 */
public String  _btnbuy_click() throws Exception{
int _lt = 0;
_sphone = _edtbuyphone.getText().trim();
if (__c.Not(_isvalidphone(_sphone))) { 
if (true) return "";};
_setloading(_progressbar5,__c.True);
_setcontrolsbusy(__c.True);
// The license type is the card index plus one, so the default yearly card (index 2) orders type 3.
_lt = _getselectedlicensetype();
_requestwechatorder(_lt,(int) (0));
return "";
}
/**
 * Only unlocks the controls and shows a toast; no request is made.
 */
public String  _btnpatchorder_click() throws Exception{
_setcontrolsbusy(__c.False);
__c.ToastMessageShow(BA.ObjectToCharSequence("当前渠道不支持此功能"),__c.False);
return "";
}
/**
 * Clears the spinner and busy state before closing, so the page is not left locked the next time
 * it is shown.
 */
public String  _btnpayclose_click() throws Exception{
_setloading(_progressbar5,__c.False);
_setcontrolsbusy(__c.False);
b4xpages._closepage(ba,this);
return "";
}
/**
 * Validates the phone and then asks the auth manager to restore the license bound to it; the reply
 * is handled by the auth manager, not by JobDone here.
 */
public String  _btnrestore_click() throws Exception{
String _phone = "";
_phone = _edtbuyphone.getText().trim();
if (__c.Not(_isvalidphone(_phone))) { 
if (true) return "";};
_sphone = _phone;
_setloading(_progressbar5,__c.True);
_setcontrolsbusy(__c.True);
_sauthmanager._requestrestore(_phone);
return "";
}
/**
 * Rebuilds all cards from _splans; the lists and maps are reinitialized first, so the method can
 * be called again without leaving stale entries behind.
 */
public String  _buildcards() throws Exception{
int _i = 0;
Object[] _p = null;
anywheresoftware.b4a.objects.B4XViewWrapper _card = null;
anywheresoftware.b4a.objects.B4XViewWrapper _badge = null;
anywheresoftware.b4a.objects.B4XViewWrapper _lv = null;
anywheresoftware.b4a.objects.B4XViewWrapper _ls = null;
_scards.Initialize();
_svalues.Initialize();
_ssubs.Initialize();
_hsv.getPanel().RemoveAllViews();
_hsv.getPanel().setColor(__c.Colors.Transparent);
// The scroll panel is at least as wide as the scroller. For 3 cards of 130 dip with 10 dip gaps
// and 12 dip margins the content is 434 dip, so a 360 dip scroller scrolls and a 500 dip scroller
// does not.
_hsv.getPanel().setWidth((int) (__c.Max(_hsv.getWidth(),_side_m*2+_splans.getSize()*_card_w+(_splans.getSize()-1)*_card_gap)));
_hsv.getPanel().setHeight(_hsv.getHeight());
{
final int step19 = 1;
final int limit19 = (int) (_splans.getSize()-1);
_i = (int) (0) ;
for (;_i <= limit19 ;_i = _i + step19 ) {
_p = (Object[])(_splans.Get(_i));
_card = new anywheresoftware.b4a.objects.B4XViewWrapper();
// The event name card routes every card tap to _card_click.
_card = _xui.CreatePanel(ba,"card");
// The tag holds the card's index into _splans; _card_click reads it back to set _sselected.
_card.setTag((Object)(_i));
// Card i starts at the centering offset plus the side margin plus i times card width and gap, so
// with no offset card 2 sits at 12 + 2 × 140 = 292 dip.
_card.SetLayoutAnimated((int) (0),(int) (_getcenteroffset()+_side_m+(_card_w+_card_gap)*_i),_top_n,_card_w,_card_h);
_hsv.getPanel().AddView((android.view.View)(_card.getObject()),_card.getLeft(),_card.getTop(),_card.getWidth(),_card.getHeight());
// Only plans with a non-empty badge text get the pill label; with the current plans the first card
// has none.
if ((_p[(int) (3)]).equals((Object)(""))==false) { 
_badge = new anywheresoftware.b4a.objects.B4XViewWrapper();
_badge = _createlabel(BA.ObjectToString(_p[(int) (3)]),(float) (9),__c.Colors.White,__c.Gravity.CENTER,__c.True);
_card.AddView((android.view.View)(_badge.getObject()),(int) ((_card_w-_badge_w)/(double)2),__c.DipToCurrent((int) (8)),_badge_w,__c.DipToCurrent((int) (18)));
_badge.SetColorAndBorder(_clr_main,__c.DipToCurrent((int) (0)),__c.DipToCurrent((int) (0)),__c.DipToCurrent((int) (9)));
 };
_card.AddView((android.view.View)(_createlabel(BA.ObjectToString(_p[(int) (0)]),(float) (12),_clr_text,__c.Gravity.CENTER,__c.False).getObject()),(int) (0),__c.DipToCurrent((int) (34)),_card_w,__c.DipToCurrent((int) (20)));
_lv = new anywheresoftware.b4a.objects.B4XViewWrapper();
_lv = _createlabel(BA.ObjectToString(_p[(int) (1)]),(float) (26),_clr_text,__c.Gravity.CENTER,__c.True);
_card.AddView((android.view.View)(_lv.getObject()),(int) (0),__c.DipToCurrent((int) (60)),_card_w,__c.DipToCurrent((int) (38)));
// The price and per-day labels are kept by index so _refreshcardstates can recolor and move them
// without searching the card's children.
_svalues.Put((Object)(_i),(Object)(_lv.getObject()));
_ls = new anywheresoftware.b4a.objects.B4XViewWrapper();
_ls = _createlabel(BA.ObjectToString(_p[(int) (2)]),(float) (10),_clr_gray,__c.Gravity.CENTER,__c.False);
_card.AddView((android.view.View)(_ls.getObject()),(int) (0),_card_h-_sub_bottom,_card_w,__c.DipToCurrent((int) (18)));
_ssubs.Put((Object)(_i),(Object)(_ls.getObject()));
_scards.Add(_card.getObject());
 }
};
// Selection styling and scroll position are applied once all cards exist, since both walk the full
// card list.
_refreshcardstates();
_scrolltoselected();
return "";
}
/**
 * Defines the three plans in card order and makes the last one, the yearly plan, the default
 * selection.
 */
public String  _loadplans() throws Exception{
_splans.Initialize();
_splans.Add((Object)(new Object[]{"试用版·7天","¥6","0.86元/天",""}));
_splans.Add((Object)(new Object[]{"正式版·半年","¥29.9","0.165元/天"," ''更多APP''互用 "}));
_splans.Add((Object)(new Object[]{"正式版·1年","¥49.9","低至0.137元/天"," ''更多APP''互用 "}));
_sselected = (int) (2);
return "";
}
/**
 * Fills the list: a title row styled by _styleheadertext and added with a null value, then a
 * header row and two body rows built by _addbenefitrow.
 */
public String  _addheaderrow() throws Exception{
anywheresoftware.b4a.objects.B4XViewWrapper _header = null;
anywheresoftware.b4a.objects.B4XViewWrapper _lbl = null;
_header = _xui.CreatePanel(ba,"");
_header.SetLayoutAnimated((int) (0),(int) (0),(int) (0),_clv._asview().getWidth(),__c.DipToCurrent((int) (44)));
_header.SetColorAndBorder(__c.Colors.White,(int) (0),(int) (0),(int) (0));
_lbl = _createlabel("",(float) (14),_clr_text,__c.Gravity.CENTER,__c.True);
_header.AddView((View)(_lbl.getObject()),(int) (0),(int) (0),_header.getWidth(),_header.getHeight());
_styleheadertext(_lbl);
_clv._add(_header,__c.Null);
_addbenefitrow("权益","试用版","正式",__c.True);
_addbenefitrow("更多APP互用量","0款","待开发,预计2款(半年版)",__c.False);
_addbenefitrow("更多APP互用量","0款","待开发,预计无限(1年版)",__c.False);
return "";
}
/**
 * Disabled cards (plans below the owned one) are ignored; otherwise the tag index becomes the
 * selection and the cards and scroll position are refreshed.
 */
public String  _card_click() throws Exception{
anywheresoftware.b4a.objects.B4XViewWrapper _card = null;
Object[] _p = null;
_card = (anywheresoftware.b4a.objects.B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.B4XViewWrapper(),__c.Sender(ba));
if (__c.Not(_card.getEnabled())) { 
if (true) return "";};
// The tag was set to the loop index in _buildcards, so this always matches a position in _splans.
_sselected = (int) (BA.ObjectToNumber(_card.getTag()));
_refreshcardstates();
_scrolltoselected();
_p = (Object[])(_splans.Get(_sselected));
appmodule._logmessage(ba,"VIP页: 点击套餐卡片 Index=$SelectedIndex 套餐=" + __c.SmartStringFormatter("",_p[(int) (0)]) + " 价格=" + __c.SmartStringFormatter("",_p[(int) (1)]));
return "";
}
/**
 * Resets every field to its default; _initialize replaces the main page, auth manager and
 * key-value store afterwards with the shared ones.
 */
public String  _class_globals() throws Exception{
_root = new anywheresoftware.b4a.objects.B4XViewWrapper();
_xui = new anywheresoftware.b4a.objects.B4XViewWrapper.XUI();
_hsv = new anywheresoftware.b4a.objects.HorizontalScrollViewWrapper();
_clv = new b4a.example3.customlistview();
_pnlpayment = new anywheresoftware.b4a.objects.B4XViewWrapper();
_keyvaluestore = new keyvaluestore();
_btnpayclose = new anywheresoftware.b4a.objects.ButtonWrapper();
_progressbar5 = new b4xloadingindicator();
_lblmoreapps = new anywheresoftware.b4a.objects.LabelWrapper();
_edtbuyphone = new anywheresoftware.b4a.objects.EditTextWrapper();
_edtregcode = new anywheresoftware.b4a.objects.EditTextWrapper();
_btnbuy = new swiftbutton();
_btnrestore = new swiftbutton();
_btnactivatecode = new swiftbutton();
_btnpatchorder = new swiftbutton();
_lblpaywarning = new anywheresoftware.b4a.objects.LabelWrapper();
_smain = new b4xmainpage();
_sauthmanager = new authmanager();
_ssouttradeno = "";
_sphone = "";
_spendingouttradeno = "";
_spendingproductid = "";
_spendingdevpayload = "";
_swechatpay = new wechatpaymanager();
_squerycount = (int) (0);
_spagemode = "";
// -1 means no license is owned, so no card starts disabled.
_sownedlicensetype = (int) (-1);
_sappeared = __c.False;
_splans = new anywheresoftware.b4a.objects.collections.List();
_scards = new anywheresoftware.b4a.objects.collections.List();
_svalues = new anywheresoftware.b4a.objects.collections.Map();
_ssubs = new anywheresoftware.b4a.objects.collections.Map();
_sselected = (int) (0);
// Dip values are converted to pixels once here; if screen density changes, only a new instance
// picks up the new sizes.
_card_w = __c.DipToCurrent((int) (130));
_card_h = __c.DipToCurrent((int) (136));
_card_gap = __c.DipToCurrent((int) (10));
_side_m = __c.DipToCurrent((int) (12));
_top_n = __c.DipToCurrent((int) (35));
_top_s = __c.DipToCurrent((int) (17));
_sub_bottom = __c.DipToCurrent((int) (44));
_badge_w = __c.DipToCurrent((int) (80));
_clr_main = (int) (-4731085);
_clr_main_d = (int) (-8611299);
_clr_card_sel_bg = (int) (-722465);
_clr_vip_bg = (int) (-459797);
_clr_line = (int) (-1839415);
_clr_text = (int) (-13421773);
_clr_gray = (int) (-6710887);
_clr_page_bg = (int) (-1114186);
_stoasttick = (long) (0);
return "";
}
/**
 * List row taps are only logged.
 */
public String  _clv_itemclick(int _index,Object _value) throws Exception{
appmodule._logmessage(ba,"VIP页: 点击权益行 Index=$Index  Value=$Value");
return "";
}
/**
 * Builds a plain label with the given text, size, color and gravity, bold only when asked, and
 * returns it as a B4XView so callers can lay it out and style it in one way.
 */
public anywheresoftware.b4a.objects.B4XViewWrapper  _createlabel(String _txt,float _size,int _c,int _align,boolean _bold) throws Exception{
anywheresoftware.b4a.objects.LabelWrapper _lbl = null;
_lbl = new anywheresoftware.b4a.objects.LabelWrapper();
_lbl.Initialize(ba,"");
_lbl.setText(BA.ObjectToCharSequence(_txt));
_lbl.setTextSize(_size);
_lbl.setTextColor(_c);
_lbl.setGravity(_align);
if (_bold) { 
_lbl.setTypeface(__c.Typeface.DEFAULT_BOLD);};
return (anywheresoftware.b4a.objects.B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.B4XViewWrapper(), _lbl.getObject());
}
/**
 * A registration code is treated as complete at exactly 19 characters; only then is the activate
 * button enabled and its text turned black.
 */
public String  _edtregcode_textchanged(String _old,String _new) throws Exception{
_btnactivatecode._setenabled((_new.length()==19));
if (_new.length()==19) { 
_btnactivatecode._xlbl.setTextColor(__c.Colors.Black);
 }else {
_btnactivatecode._xlbl.setTextColor(__c.Colors.LightGray);
 };
return "";
}
/**
 * Returns the left padding that centers the cards when they are narrower than the scroller. With
 * 434 dip of content, a 500 dip scroller gives (500 − 434) / 2 = 33 dip, and a 360 dip scroller
 * gives 0.
 */
public int  _getcenteroffset() throws Exception{
int _total = 0;
_total = _side_m*2+_splans.getSize()*_card_w+(_splans.getSize()-1)*_card_gap;
if (_total<_hsv.getWidth()) { 
if (true) return (int) ((_hsv.getWidth()-_total)/(double)2);};
if (true) return (int) (0);
return 0;
}
/**
 * Maps the selection to a product id: 0 and 1 have their own ids, and every other value, including
 * 2, gets the 365-day id.
 */
public String  _getproductid() throws Exception{
switch (_sselected) {
case 0:
if (true) return "eye_trial_7d_c";
 break;
case 1:
if (true) return "eye_official_183d_c";
 break;
default:
if (true) return "eye_official_365d_c";
 break;
}
;
return "";
}
/**
 * Card index 0, 1 or 2 gives license type 1, 2 or 3.
 */
public int  _getselectedlicensetype() throws Exception{
if (true) return (int) (_sselected+1);
return 0;
}
public String  _handleemptyresponse(anywheresoftware.b4a.objects.collections.Map _response) throws Exception{
return "";
}
public String  _handlenoopresult(String _productid,String _devpayload) throws Exception{
return "";
}
/**
 * Starts the resumable WechatCreateOrder handler; like the CreateOrder one, it returns to JobDone
 * at its first wait.
 */
public void _handlewechatcreateorderresponse(anywheresoftware.b4a.objects.collections.Map _response) throws Exception{
ResumableSub_HandleWechatCreateOrderResponse rsub = new ResumableSub_HandleWechatCreateOrderResponse(this,_response);
rsub.resume(ba, null);
}
// Handles the WechatCreateOrder reply, then starts the WeChat payment and the result polling.
public static class ResumableSub_HandleWechatCreateOrderResponse extends BA.ResumableSub {
public ResumableSub_HandleWechatCreateOrderResponse(com.VELRIFEN.EyeGuard.pagevip parent,anywheresoftware.b4a.objects.collections.Map _response) {
this.parent = parent;
this._response = _response;
}
com.VELRIFEN.EyeGuard.pagevip parent;
anywheresoftware.b4a.objects.collections.Map _response;
String _typename = "";
String _expirestr = "";
Object _sf = null;
int _result = 0;
String _code = "";
boolean _ok = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
state = 1;
break;

case 1:
state = 16;
// Same confirm flow as the CreateOrder handler, but on a positive answer it re-sends the WeChat
// order by license type instead of by product id.
if ((_response.GetDefault((Object)("need_confirm"),(Object)(Common.False))).equals((Object)(Common.True))) { 
state = 3;
};
break;

case 3:
state = 4;
parent._setloading(parent._progressbar5,Common.False);
parent._setcontrolsbusy(Common.False);
_typename = "";
break;

case 4:
state = 11;
switch (BA.switchObjectToInt(_response.Get((Object)("existing_license_type")),(int)(1),(int)(2))) {
case 0: {
state = 6;
break; }
case 1: {
state = 8;
break; }
default: {
state = 10;
break; }
}
break;

case 6:
state = 11;
_typename = "试用卡";
break;

case 8:
state = 11;
_typename = "半年卡";
break;

case 10:
state = 11;
_typename = "年卡";
break;

case 11:
state = 12;
DateTime.setDateFormat(appmodule._dateformat);
_expirestr = DateTime.Date(BA.ObjectToLongNumber(_response.Get((Object)("existing_expire_time"))));
DateTime.setDateFormat(DateTime.getDeviceDefaultDateFormat());
// Suspends on the dialog; state 30 stores the pressed button and then resumes at the answer check
// in state 12.
_sf = parent._xui.Msgbox2Async(ba,BA.ObjectToCharSequence("O本设备已有有效授权（" + _typename + "，" + _expirestr + " 到期）。\n建议用“恢复授权”免费找回；\n继续购买将续费/升级并立即扣款。确认继续？"),BA.ObjectToCharSequence("确认购买"),"继续支付","取消","",(CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(),(Bitmap)(Common.Null)));
Common.WaitFor("msgbox_result", ba, this, _sf);
state = 30;
return;

case 12:
state = 15;
if (_result==parent._xui.DialogResponse_Positive) { 
state = 14;
};
break;

case 14:
state = 15;
parent._setloading(parent._progressbar5,Common.True);
parent._setcontrolsbusy(Common.True);
parent._requestwechatorder(parent._getselectedlicensetype(),(int) (1));
break;

case 15:
state = 16;
// The sub ends after a confirm reply; the re-sent order's reply starts a new handler.
return;

case 16:
state = 19;
if ((_response.GetDefault((Object)("success"),(Object)(Common.False))).equals((Object)(Common.False))) { 
state = 18;
};
break;

case 18:
state = 19;
Common.ToastMessageShow(BA.ObjectToCharSequence("下单失败"),Common.True);
parent._setloading(parent._progressbar5,Common.False);
parent._setcontrolsbusy(Common.False);
return;

case 19:
state = 20;
parent._ssouttradeno = BA.ObjectToString(_response.Get((Object)("out_trade_no")));
// Unlike the CreateOrder path, only the trade number is kept here, in memory, because polling
// needs nothing else.
parent._spendingouttradeno = parent._ssouttradeno;
break;

case 20:
state = 23;
if (BA.ObjectToBoolean(_response.GetDefault((Object)("dev_mode"),(Object)(Common.False)))) { 
state = 22;
};
break;

case 22:
state = 23;
_code = BA.ObjectToString(_response.Get((Object)("registration_code")));
appmodule._logmessage(ba,"【DevMode】模拟微信下单成功，注册码=" + _code);
Common.ToastMessageShow(BA.ObjectToCharSequence("【测试】模拟支付成功，正在激活..."),Common.True);
parent._sauthmanager._requestactivation(_code,parent._sphone);
// In dev_mode the handler returns right after requesting activation, so no payment is launched and
// no polling starts.
return;

case 23:
state = 24;
// All seven payment fields are passed as strings straight from the server reply; the result says
// only whether the payment screen could be launched.
_ok = parent._swechatpay._launchpay(BA.ObjectToString(_response.Get((Object)("appid"))),BA.ObjectToString(_response.Get((Object)("partnerid"))),BA.ObjectToString(_response.Get((Object)("prepayid"))),BA.ObjectToString(_response.Get((Object)("noncestr"))),BA.ObjectToString(_response.Get((Object)("timestamp"))),BA.ObjectToString(_response.Get((Object)("packageValue"))),BA.ObjectToString(_response.Get((Object)("sign"))));
break;

case 24:
state = 29;
// On success the controls stay busy while polling runs; on failure they are unlocked at once.
if (_ok) { 
state = 26;
}else {
state = 28;
};
break;

case 26:
state = 29;
Common.ToastMessageShow(BA.ObjectToCharSequence("已调起微信支付，请完成支付"),Common.False);
// Resets the query counter and sends the first result query immediately.
parent._restartwechatquery();
break;

case 28:
state = 29;
Common.ToastMessageShow(BA.ObjectToCharSequence("微信支付调起失败，请确认已安装微信"),Common.True);
parent._setloading(parent._progressbar5,Common.False);
parent._setcontrolsbusy(Common.False);
break;

case 29:
state = -1;
break;

case 30:
state = 12;
_result = (Integer) result[0];
break;
            }
        }
    }
}
/**
 * Starts the resumable query handler for one WechatQuery reply.
 */
public void _handlewechatqueryresponse(anywheresoftware.b4a.objects.collections.Map _response) throws Exception{
ResumableSub_HandleWechatQueryResponse rsub = new ResumableSub_HandleWechatQueryResponse(this,_response);
rsub.resume(ba, null);
}
// Activates on a paid result, otherwise queries again after a short delay.
public static class ResumableSub_HandleWechatQueryResponse extends BA.ResumableSub {
public ResumableSub_HandleWechatQueryResponse(com.VELRIFEN.EyeGuard.pagevip parent,anywheresoftware.b4a.objects.collections.Map _response) {
this.parent = parent;
this._response = _response;
}
com.VELRIFEN.EyeGuard.pagevip parent;
anywheresoftware.b4a.objects.collections.Map _response;
String _code = "";

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
state = 1;
break;

case 1:
state = 6;
// A missing paid key counts as not paid, which schedules another query.
if (BA.ObjectToBoolean(_response.GetDefault((Object)("paid"),(Object)(Common.False)))) { 
state = 3;
}else {
state = 5;
};
break;

case 3:
state = 6;
_code = BA.ObjectToString(_response.Get((Object)("registration_code")));
appmodule._logmessage(ba,"微信支付成功（服务器确认），注册码=" + _code);
Common.ToastMessageShow(BA.ObjectToCharSequence("支付成功，正在激活..."),Common.True);
// Clearing the pending trade number first makes any query tick still queued return without sending
// a request.
parent._spendingouttradeno = "";
parent._sauthmanager._requestactivation(_code,parent._sphone);
break;

case 5:
state = 6;
// Waits 2000 ms between a not-paid reply and the next query, so 30 queries take at least about a
// minute plus network time.
Common.Sleep(ba,this,(int) (2000));
state = 7;
return;

case 6:
state = -1;
break;

case 7:
state = 6;
// The next tick is raised through callSub as WECHATQUERYTICK rather than called directly, so it
// runs after the current event finishes.
Common.CallSubDelayed(ba,parent,"WechatQueryTick");
break;
            }
        }
    }
}
public String  _hideloading() throws Exception{
_setloading(_progressbar5,__c.False);
_setcontrolsbusy(__c.False);
return "";
}
public String  _hwiap_purchasefailed(int _code,String _message) throws Exception{
return "";
}
public String  _hwiap_purchasesuccess(String _transactionid,String _orderid,String _sign,String _signaturealgorithm) throws Exception{
return "";
}
/**
 * Sets up the BA and field defaults first, then replaces the main page, auth manager and key-value
 * store with the ones passed in, so this page works on the same instances as its caller.
 */
public String  _initialize(anywheresoftware.b4a.BA _ba,Object _mainpage,authmanager _am,keyvaluestore _kv) throws Exception{
innerInitialize(_ba);
_smain = (b4xmainpage)(_mainpage);
_sauthmanager = _am;
_keyvaluestore = _kv;
return "";
}
/**
 * Single callback for all three job names. Failed jobs show the server's error text or a generic
 * network message and unlock the page; successful ones are parsed as JSON and sent to the matching
 * handler.
 */
public String  _jobdone(httpjob _job) throws Exception{
anywheresoftware.b4a.objects.collections.JSONParser _parser = null;
anywheresoftware.b4a.objects.collections.Map _response = null;
String _errmsg = "";
// The auth manager pulls an error message out of the failed job; an empty result falls back to the
// generic network message.
if (_job._success==__c.False) { 
_errmsg = _sauthmanager._extractservererror(_job);
if ((_errmsg).equals("")) { 
_errmsg = "网络连接失败，请检查网络后重试";};
appmodule._logmessage(ba,"购买流程错误[" + _job._jobname+"]: " + _errmsg);
// Toasts are throttled to one every 3000 ms, so a burst of failed queries logs every error but
// shows only the first.
if (DateTime.getNow()-_stoasttick>3000) { 
_stoasttick = DateTime.getNow();
__c.ToastMessageShow(BA.ObjectToCharSequence(_errmsg),__c.True);
 };
_setloading(_progressbar5,__c.False);
_setcontrolsbusy(__c.False);
// The job is released on this early return too, since the release at the end is not reached.
_job._release();
if (true) return "";
 };
try {
_parser = new anywheresoftware.b4a.objects.collections.JSONParser();
_parser.Initialize(_job._getstring());
_response = new anywheresoftware.b4a.objects.collections.Map();
_response = _parser.NextObject();
// Job names that match none of the three are parsed and then ignored.
switch (BA.switchObjectToInt(_job._jobname,"CreateOrder","WechatCreateOrder","WechatQuery")) {
case 0:
_handlecreateorderresponse(_response);
 break;
case 1:
_handlewechatcreateorderresponse(_response);
 break;
case 2:
_handlewechatqueryresponse(_response);
 break;
}
;
 } 
       catch (Exception e11) {
			// A JSON parse error or an error thrown by a handler before its first wait lands here
			// and unlocks the page.
			ba.setLastException(e11);
appmodule._logmessage(ba,"购买流程解析失败: " + __c.LastException(ba).getMessage());
__c.ToastMessageShow(BA.ObjectToCharSequence("服务器响应异常，请稍后重试"),__c.True);
_setloading(_progressbar5,__c.False);
_setcontrolsbusy(__c.False);
 };
_job._release();
return "";
}
/**
 * Starts a new polling round of up to 30 queries, beginning at once.
 */
public String  _restartwechatquery() throws Exception{
_squerycount = (int) (0);
_wechatquerytick();
return "";
}
/**
 * Restyles every card. Disabled cards are grey and sit at the normal top. The selected card is
 * raised to _top_s and made taller by the same amount, so its bottom edge does not move. For
 * example, 136 dip + (35 − 17) dip gives 154 dip, and its bottom stays at 171 dip.
 */
public String  _refreshcardstates() throws Exception{
int _i = 0;
anywheresoftware.b4a.objects.B4XViewWrapper _card = null;
anywheresoftware.b4a.objects.B4XViewWrapper _lv = null;
anywheresoftware.b4a.objects.B4XViewWrapper _ls = null;
boolean _donebefore = false;
boolean _sel = false;
int _newtop = 0;
int _newh = 0;
{
final int step2 = 1;
// Walks the built cards rather than _splans, so it does nothing if _buildcards has not run yet.
final int limit2 = (int) (_scards.getSize()-1);
_i = (int) (0) ;
for (;_i <= limit2 ;_i = _i + step2 ) {
_card = (anywheresoftware.b4a.objects.B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.B4XViewWrapper(), _scards.Get(_i));
_lv = (anywheresoftware.b4a.objects.B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.B4XViewWrapper(), _svalues.Get((Object)(_i)));
_ls = (anywheresoftware.b4a.objects.B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.B4XViewWrapper(), _ssubs.Get((Object)(_i)));
// plans below the owned license can't be bought again
_donebefore = _i<_sownedlicensetype;
_card.setEnabled(__c.Not(_donebefore));
if (_donebefore) { 
_card.SetColorAndBorder((int) (0xfff7f7f7),__c.DipToCurrent((int) (1)),(int) (0xffe4e4e4),__c.DipToCurrent((int) (12)));
_lv.setTextColor(__c.Colors.LightGray);
_ls.setTextColor((int) (0xffdddddd));
// Disabled cards are forced back to the normal top and height even if they were selected before.
_card.SetLayoutAnimated((int) (180),_card.getLeft(),_top_n,_card_w,_card_h);
 }else 
{ 
// A disabled card can never be drawn as selected, because this check happens only in the enabled
// branch.
_sel = _i==_sselected;
_newh = _card_h;
if (_sel) { 
_newtop = _top_s;
_card.SetColorAndBorder(_clr_card_sel_bg,__c.DipToCurrent((int) (2)),_clr_main,__c.DipToCurrent((int) (12)));
_newh = _newh+(_top_n-_newtop);
 }else {
_card.SetColorAndBorder(__c.Colors.White,__c.DipToCurrent((int) (1)),(int) (0xffdfdfdf),__c.DipToCurrent((int) (12)));
_newtop = _top_n;
 };
if (_sel) { 
_lv.setTextColor(_clr_main_d);}
else {
_lv.setTextColor(_clr_text);};
_ls.setTextColor(_clr_gray);
_card.SetLayoutAnimated((int) (180),_card.getLeft(),_newtop,_card_w,_newh);
// The per-day label is kept _sub_bottom above the card's new bottom edge, so it moves down by 18
// dip when the card is raised.
_ls.SetLayoutAnimated((int) (180),_ls.getLeft(),_newh-_sub_bottom,_ls.getWidth(),_ls.getHeight());
 };
 }
};
return "";
}
/**
 * Posts the CreateOrder request for a product id; the reply returns through JobDone under that job
 * name. confirmupgrade is 0 on the first attempt and 1 after the user accepts the charge.
 */
public String  _requestcreateorder(String _productid,int _confirmupgrade) throws Exception{
anywheresoftware.b4a.objects.collections.Map _body = null;
httpjob _j = null;
_body = new anywheresoftware.b4a.objects.collections.Map();
_body.Initialize();
// The auth token is sent as the device fingerprint, so the order is tied to the same identity the
// auth manager uses.
_body.Put((Object)("device_fingerprint"),(Object)(_sauthmanager._authtoken));
_body.Put((Object)("user_phone"),(Object)(_sphone));
_body.Put((Object)("product_id"),(Object)(_productid));
_body.Put((Object)("confirm_upgrade"),(Object)(_confirmupgrade));
_body.Put((Object)("app_version"),(Object)(__c.Application.getVersionName()));
_j = new httpjob();
// The job name set here is the key JobDone switches on, and passing this page makes this page
// receive the JobDone event.
_j._initialize (ba,"CreateOrder",this);
// The content type is set on the request that PostString has just prepared, so the body is sent as
// JSON.
_j._poststring (_sauthmanager._getserverbaseurl()+"/huawei-iap/createorder",_tojsonstring(_body));
_j._getrequest ().SetContentType("application/json");
__c.ToastMessageShow(BA.ObjectToCharSequence("正在创建订单..."),__c.False);
return "";
}
/**
 * Posts the WechatCreateOrder request with a numeric license type (1 to 3) instead of a product
 * id; the reply returns through JobDone.
 */
public String  _requestwechatorder(int _lictype,int _confirmupgrade) throws Exception{
anywheresoftware.b4a.objects.collections.Map _body = null;
httpjob _j = null;
_body = new anywheresoftware.b4a.objects.collections.Map();
_body.Initialize();
_body.Put((Object)("device_fingerprint"),(Object)(_sauthmanager._authtoken));
_body.Put((Object)("user_phone"),(Object)(_sphone));
_body.Put((Object)("license_type"),(Object)(_lictype));
_body.Put((Object)("confirm_upgrade"),(Object)(_confirmupgrade));
_body.Put((Object)("app_version"),(Object)(__c.Application.getVersionName()));
_j = new httpjob();
_j._initialize (ba,"WechatCreateOrder",this);
_j._poststring (_sauthmanager._getserverbaseurl()+"/payment/createorder",_tojsonstring(_body));
_j._getrequest ().SetContentType("application/json");
__c.ToastMessageShow(BA.ObjectToCharSequence("O正在创建订单..."),__c.False);
return "";
}
/**
 * Serializes a Map to a JSON object string with the JSON generator.
 */
public String  _tojsonstring(anywheresoftware.b4a.objects.collections.Map _m) throws Exception{
anywheresoftware.b4a.objects.collections.JSONParser.JSONGenerator _gen = null;
_gen = new anywheresoftware.b4a.objects.collections.JSONParser.JSONGenerator();
_gen.Initialize(_m);
return _gen.ToString();
}
/**
 * Scrolls so the selected card is centered, clamped to the scrollable range. With no offset, card
 * 2 and a 360 dip scroller give 12 + 280 − 115 = 177 dip, which is clamped to the maximum of 434 −
 * 360 = 74 dip.
 */
public String  _scrolltoselected() throws Exception{
int _x = 0;
_x = (int) (_side_m+_getcenteroffset()+_sselected*(_card_w+_card_gap)-(_hsv.getWidth()-_card_w)/(double)2);
// The upper bound is content width minus scroller width; when the content fits, that bound is zero
// or negative and the Max call pins the position to 0.
_x = (int) (__c.Max(0,__c.Min(_x,_hsv.getPanel().getWidth()-_hsv.getWidth())));
_hsv.setScrollPosition(_x);
return "";
}
/**
 * Locks or unlocks the inputs together and greys the button texts to match. The activate button
 * also needs a 19-character code, so unlocking does not enable it for a partial code.
 */
public String  _setcontrolsbusy(boolean _busy) throws Exception{
_edtbuyphone.setEnabled(__c.Not(_busy));
_edtregcode.setEnabled(__c.Not(_busy));
_btnbuy._setenabled(__c.Not(_busy));
_btnrestore._setenabled(__c.Not(_busy));
// The activate button follows the same 19-character rule as _edtregcode_textchanged, so the two
// stay consistent after a request finishes.
_btnactivatecode._setenabled(__c.Not(_busy)&&(_edtregcode.getText().trim().length()==19));
_btnpatchorder._setenabled(__c.Not(_busy));
if (_busy) { 
_btnbuy._xlbl.setTextColor(__c.Colors.LightGray);
_btnrestore._xlbl.setTextColor(__c.Colors.LightGray);
_btnpatchorder._xlbl.setTextColor(__c.Colors.LightGray);
 }else {
_btnbuy._xlbl.setTextColor(__c.Colors.Black);
_btnrestore._xlbl.setTextColor(__c.Colors.Black);
_btnpatchorder._xlbl.setTextColor(__c.Colors.Black);
 };
if (__c.Not(_busy)&&_edtregcode.getText().trim().length()==19) { 
_btnactivatecode._xlbl.setTextColor(__c.Colors.Black);
 }else {
_btnactivatecode._xlbl.setTextColor(__c.Colors.LightGray);
 };
return "";
}
/**
 * Shows or hides the given loading indicator.
 */
public String  _setloading(b4xloadingindicator _pb,boolean _show) throws Exception{
if (_show) { 
_pb._show();
 }else {
_pb._hide();
 };
return "";
}
/**
 * Sets a spannable title on the label: two colored three-character words and the whole text in
 * bold.
 */
public String  _styleheadertext(anywheresoftware.b4a.objects.B4XViewWrapper _bx) throws Exception{
anywheresoftware.b4j.object.JavaObject _ss = null;
anywheresoftware.b4j.object.JavaObject _trialspan = null;
anywheresoftware.b4j.object.JavaObject _officialspan = null;
anywheresoftware.b4j.object.JavaObject _boldspan = null;
_ss = new anywheresoftware.b4j.object.JavaObject();
_ss.InitializeNewInstance("android.text.SpannableString",new Object[]{(Object)("试用版与正式版权益对比")});
// colour "试用版" and "正式版", then make the whole title bold
_trialspan = new anywheresoftware.b4j.object.JavaObject();
_trialspan.InitializeNewInstance("android.text.style.ForegroundColorSpan",new Object[]{(Object)(_clr_main_d)});
// Spans run from start (inclusive) to end (exclusive), so 0 to 3 covers the first three characters
// and 4 to 7 the three after the connecting character.
_ss.RunMethod("setSpan",new Object[]{_trialspan.getObject(),(Object)(0),(Object)(3),(Object)(0)});
_officialspan = new anywheresoftware.b4j.object.JavaObject();
_officialspan.InitializeNewInstance("android.text.style.ForegroundColorSpan",new Object[]{(Object)(_clr_main_d)});
_ss.RunMethod("setSpan",new Object[]{_officialspan.getObject(),(Object)(4),(Object)(7),(Object)(0)});
_boldspan = new anywheresoftware.b4j.object.JavaObject();
_boldspan.InitializeNewInstance("android.text.style.StyleSpan",new Object[]{(Object)(android.graphics.Typeface.BOLD)});
// 11 is the full length of the title string, so the bold style covers all of it.
_ss.RunMethod("setSpan",new Object[]{_boldspan.getObject(),(Object)(0),(Object)(11),(Object)(0)});
((anywheresoftware.b4j.object.JavaObject) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), _bx.getObject())).RunMethod("setText",new Object[]{_ss.getObject()});
return "";
}
/**
 * Reads the stored license type and expiry, picks the matching card, marks older plans as owned
 * and writes a status message. A stored type of 2 selects card 1 and disables card 0, and a type
 * of 3 selects card 2 and disables cards 0 and 1.
 */
public String  _updatelicensewarning() throws Exception{
String _info = "";
String _exp = "";
long _expmsec = 0L;
String _msg = "";
// The license type is read as a string with "0" as the default, so a device with no stored license
// takes the default branch below.
_info = ""+BA.ObjectToString(_keyvaluestore._get((Object)(appmodule._k_licensetype),(Object)("0")));
_exp = "";
if (_keyvaluestore._containskey((Object)(appmodule._k_expiretime))) {
_expmsec = BA.ObjectToLongNumber(_keyvaluestore._get((Object)(appmodule._k_expiretime)));
// The date is formatted only for a positive expiry; otherwise _exp stays empty and the message
// shows a blank date.
if (_expmsec>0) { 
DateTime.setDateFormat(appmodule._dateformat);
_exp = DateTime.Date(_expmsec);
DateTime.setDateFormat(DateTime.getDeviceDefaultDateFormat());
 };
 };
// Reset before the switch so a type-1 or unknown license leaves every card enabled.
_sownedlicensetype = (int) (-1);
_msg = "";
switch (BA.switchObjectToInt(_info,"1","2","3")) {
case 0:
_sselected = (int) (0);
_msg = "目前是试用卡，于 "+_exp+" 到期，可购买半年卡或年卡升级。授权仅与本机绑定，本机可通过“恢复授权”处理。";
 break;
case 1:
_sselected = (int) (1);
_sownedlicensetype = (int) (1);
_msg = "目前是半年卡版本，于 "+_exp+" 到期。可续费延长，也可升级为年卡。授权仅与本机绑定，本机可通过“恢复授权”处理。";
 break;
case 2:
_sselected = (int) (2);
_sownedlicensetype = (int) (2);
_msg = "目前是年卡，于 "+_exp+" 到期，授权仅与本机绑定，本机可通过“恢复授权”处理。";
 break;
default:
// An unknown type selects the yearly card and sets no message, so the warning label keeps whatever
// text it already had.
_sselected = (int) (2);
 break;
}
;
if ((_msg).equals("") == false) { 
_lblpaywarning.setText(BA.ObjectToCharSequence(_msg));};
// The refresh runs after ownership and selection are set, so the disabled and selected styles
// match the stored license.
_refreshcardstates();
_scrolltoselected();
return "";
}
/**
 * Sends one payment result query for the pending trade. It does nothing once the trade is cleared,
 * and after 30 attempts it shows a timeout toast and unlocks the page.
 */
public String  _wechatquerytick() throws Exception{
anywheresoftware.b4a.objects.collections.Map _body = null;
httpjob _j = null;
if ((_spendingouttradeno).equals("")) { 
if (true) return "";};
_squerycount = (int) (_squerycount+1);
// The counter is increased before this check, so queries 1 to 30 are sent and the 31st call stops
// the polling.
if (_squerycount>30) { 
__c.ToastMessageShow(BA.ObjectToCharSequence("\u652F\u4ED8\u7ED3\u679C\u786E\u8BA4\u8D85\u65F6\uFF0C\u8BF7\u7A0D\u540E\u5728\u201C\u6CE8\u518C\u4FE1\u606F\u201D\u4E2D\u67E5\u770B\u6216\u8054\u7CFB\u5BA2\u670D"),__c.True);
_setloading(_progressbar5,__c.False);
_setcontrolsbusy(__c.False);
if (true) return "";
 };
_body = new anywheresoftware.b4a.objects.collections.Map();
_body.Initialize();
_body.Put((Object)("out_trade_no"),(Object)(_spendingouttradeno));
_body.Put((Object)("device_fingerprint"),(Object)(_sauthmanager._authtoken));
_j = new httpjob();
_j._initialize (ba,"WechatQuery",this);
// Uses the same auth token as the order request, so the server can match this query to the device
// that placed the order.
_j._poststring (_sauthmanager._getserverbaseurl()+"/payment/queryresult",_tojsonstring(_body));
_j._getrequest ().SetContentType("application/json");
return "";
}
/**
 * Accepts exactly 11 digits: a 1, then a digit from 3 to 9, then nine more digits. On failure it
 * shows a toast itself and returns false, so callers only need to return.
 */
public boolean  _isvalidphone(String _phone) throws Exception{
anywheresoftware.b4a.keywords.Regex.MatcherWrapper _m = null;
_m = Regex.Matcher("^1[3-9]\\d{9}$",_phone);
if (__c.Not(_m.Find())) { 
__c.ToastMessageShow(BA.ObjectToCharSequence("请输入正确的11位手机号"),__c.True);
if (true) return __c.False;
 };
if (true) return __c.True;
return false;
}
/**
 * Routes subs called by name; only these three names are handled here, and any other name is
 * reported as not found.
 */
@Override
public Object callSub(String method, Object sender, Object[] args) throws Exception {
// The sender is stored first so Sender inside the called sub refers to the object that raised the
// call.
BA.senderHolder.set(sender);
if (BA.fastSubCompare(method, "B4XPAGE_CREATED"))
	return _b4xpage_created((anywheresoftware.b4a.objects.B4XViewWrapper) args[0]);
if (BA.fastSubCompare(method, "JOBDONE"))
	return _jobdone((httpjob) args[0]);
if (BA.fastSubCompare(method, "WECHATQUERYTICK"))
	return _wechatquerytick();
return BA.SubDelegator.SubNotFound;
}
}
