/*
 * Shared constants, logging and view-styling helpers, kept as static members of a code module that
 * is never instantiated as an object. _process_globals fills every static field, and it must run
 * before anything reads them; _stylepopupmenu in particular dereferences _xui, which stays null
 * until then. Logging goes through _logwithlevel, which _showtoast reuses after showing its toast.
 * The styling helpers each take an already-built view or component and set colors, sizes, borders
 * and elevation on it in place. _applyglassproperties is driven by a Map whose keys choose the
 * styling routine applied to the list stored under each key.
 */
package com.VELRIFEN.EyeGuard;

import android.widget.ScrollView;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.ScrollViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.object.JavaObject;

import b4a.example.dateutils;

public class appmodule {
	private static appmodule mostCurrent = new appmodule();
    /**
     * Stays null until _process_globals creates it; _stylepopupmenu calls Color_ARGB on it and
     * would throw a NullPointerException if called first.
     */
    public static B4XViewWrapper.XUI _xui = null;
	public static Object getObject() {
		// A static code module has no instance object to hand out, so this method throws on every
		// call.
		throw new RuntimeException("Code module does not support this method.");
	}
	/**
	 * Prefixes the message with the current time of day and logs it with color 0. Like every
	 * method here, it returns an empty string.
	 */
	public static String  _logmessage(anywheresoftware.b4a.BA ba,String _message) throws Exception{
		anywheresoftware.b4a.keywords.Common.LogImpl("",(anywheresoftware.b4a.keywords.Common.DateTime.Time(anywheresoftware.b4a.keywords.Common.DateTime.getNow())+" "+_message),0);
		return "";
	}
	public static String  _logwithlevel(anywheresoftware.b4a.BA ba,String _message,int _level) throws Exception{
String _time = "";
		_time = anywheresoftware.b4a.keywords.Common.DateTime.Time(anywheresoftware.b4a.keywords.Common.DateTime.getNow());
		// Only levels 1 (red) and 2 (blue) are logged.
		switch (BA.switchObjectToInt(_level,(int) (1),(int) (2))) {
		// switchObjectToInt returns the index of the first matching value, so level 1 maps to case
		// 0 and level 2 to case 1. Any other level, for example 3, gives -1, matches neither case
		// and logs nothing.
		case 0: {
			anywheresoftware.b4a.keywords.Common.LogImpl("",(_time+" "+_message),anywheresoftware.b4a.keywords.Common.Colors.Red);
			 break; }
		case 1: {
			anywheresoftware.b4a.keywords.Common.LogImpl("",(_time+" "+_message),anywheresoftware.b4a.keywords.Common.Colors.Blue);
			 break; }
		}
;
		return "";
	}
	/**
	 * Set to Colors.Blue in _process_globals.
	 */
	public static int _fontcolor_zc = 0;
	/**
	 * This and the String fields below are empty until _process_globals assigns them.
	 */
	public static String _server_base_url = "";
	public static String _huawei_ugc_uri = "";
	public static String _server_public_key = "";
	public static String _expected_sig_hash = "";
	public static String _prefname = "";
	public static String _prefkey = "";
	public static String _tokenkey = "";
	public static String _useragent = "";
	public static String _cachedir = "";
	public static String _dbname = "";
	public static String _channelid = "";
	public static String _tagname = "";
	public static String _logtag = "";
	public static String _statustext = "";
	public static String _eventname = "";
	public static String _mimetype = "";
	public static String _sensorname = "";
	public static String _unitlabel = "";
	public static String _heartbeaturl = "";
	public static String _timeformat = "";
	public static int _timeoutms = 0;
	public static String _hostname = "";
	public static String _actionname = "";
	public static String _pathprefix = "";
	public static String _filesuffix = "";
	/**
	 * Three distinct codes, 0, 1 and 2, assigned in _process_globals, so an alert's source can be
	 * told apart by comparing against them.
	 */
	public static int _alert_src_none = 0;
	public static int _alert_src_angle = 0;
	public static int _alert_src_distance = 0;
	public static String _menufirst = "";
	public static String _menusecond = "";
	public static String _menuthird = "";
	public static String _menufourth = "";
	public static String _menufifth = "";
	public static String _menutoggleon = "";
	public static String _menutoggleoff = "";
	public static String _key_angle_mode = "";
	public static String _key_distance_mode = "";
	public static String _angle_key = "";
	public static String _cooldown_key = "";
	public static String _privacyagreedkey = "";
	public static String _kvs_auth_key = "";
	public static String _k_licensetype = "";
	public static String _k_expiretime = "";
	public static String _key_camera_foreground = "";
	public static String _key_need_activate = "";
	public static String _app_id = "";
	public static String _dateformat = "";
	public static String _wechatid = "";
	public static int _alarm_check_interval = 0;
	/**
	 * Instance references to the app's other modules; none of the static methods shown here read
	 * them.
	 */
	public anywheresoftware.b4a.keywords.Common __c = null;
	public b4a.example.dateutils _dateutils = null;
	public com.VELRIFEN.EyeGuard.main _main = null;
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
	/**
	 * Assigns every static field above, so it has to run once before any other method or module
	 * reads those fields.
	 */
	public static String  _process_globals() throws Exception{
		_xui = new anywheresoftware.b4a.objects.B4XViewWrapper.XUI();
		_fontcolor_zc = anywheresoftware.b4a.keywords.Common.Colors.Blue;
		// The string constants are stored encoded and decoded here.
		_server_base_url = main.decodeString(new byte[]{}, 897207);
		_huawei_ugc_uri = main.decodeString(new byte[]{}, 168987);
		_server_public_key = main.decodeString(new byte[]{}, 175796);
		_expected_sig_hash = main.decodeString(new byte[]{}, 757371);
		_prefname = main.decodeString(new byte[]{}, 969997);
		_prefkey = main.decodeString(new byte[]{}, 354564);
		_tokenkey = main.decodeString(new byte[]{}, 475591);
		_useragent = main.decodeString(new byte[]{}, 691833);
		_cachedir = main.decodeString(new byte[]{}, 516283);
		_dbname = main.decodeString(new byte[]{}, 794513);
		_channelid = main.decodeString(new byte[]{}, 513464);
		_tagname = main.decodeString(new byte[]{}, 327560);
		_logtag = main.decodeString(new byte[]{}, 536107);
		_statustext = main.decodeString(new byte[]{}, 691022);
		_eventname = main.decodeString(new byte[]{}, 151060);
		_mimetype = main.decodeString(new byte[]{}, 209289);
		_sensorname = main.decodeString(new byte[]{}, 801848);
		_unitlabel = main.decodeString(new byte[]{}, 79224);
		_heartbeaturl = main.decodeString(new byte[]{}, 172660);
		_timeformat = main.decodeString(new byte[]{}, 915216);
		// The only numeric timeout set here; the value is fixed at 3000.
		_timeoutms = (int) (3000);
		_hostname = main.decodeString(new byte[]{}, 963091);
		_actionname = main.decodeString(new byte[]{}, 473177);
		_pathprefix = main.decodeString(new byte[]{}, 936210);
		_filesuffix = main.decodeString(new byte[]{}, 537571);
		_alert_src_none = (int) (0);
		_alert_src_angle = (int) (1);
		_alert_src_distance = (int) (2);
		// Menu labels: the more-menu is built from these and its click handler matches them.
		_menufirst = "开机启动设置";
		_menusecond = "悬浮窗权限设置";
		_menuthird = "指南针";
		_menufourth = "更多功能";
		_menufifth = "关于";
		_menutoggleon = "注册/购买";
		_menutoggleoff = "注册信息";
		// Key-value-store keys, one per setting.
		_key_angle_mode = "sensor_mode";
		_key_distance_mode = "eye_tracking";
		_angle_key = "angle_threshold";
		_cooldown_key = "overlay_cooldown";
		_privacyagreedkey = "privacy_agreed";
		_kvs_auth_key = "auth_valid";
		_k_licensetype = "license_type";
		_k_expiretime = "expire_time";
		_key_camera_foreground = "app_foreground";
		_key_need_activate = "need_activate";
		// Read from the running application at startup rather than stored as a constant, so it
		// follows the installed package name.
		_app_id = anywheresoftware.b4a.keywords.Common.Application.getPackageName();
		// Pattern with a four-digit year followed by a two-digit month and a two-digit day,
		// separated by hyphens.
		_dateformat = "yyyy-MM-dd";
		// Fixed at 5000; the name suggests milliseconds.
		_alarm_check_interval = (int) (5000);
		return "";
	}
	public static String  _showtoast(anywheresoftware.b4a.BA ba,String _message,int _level) throws Exception{
		// The True argument requests the long toast duration.
		anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence(_message),anywheresoftware.b4a.keywords.Common.True);
		// The toast always appears, but the log line appears only for levels 1 and 2, because
		// _logwithlevel filters by level.
		_logwithlevel(ba,_message,_level);
		return "";
	}
	public static String  _applyelevation(anywheresoftware.b4a.BA ba,anywheresoftware.b4a.objects.B4XViewWrapper _view,double _elevation,int _shadowcolor) throws Exception{
		// Only the elevation is applied; the shadow color is not used.
		((JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), _view.getObject()))
				.RunMethod("setElevation", new Object[]{(float) (_elevation)});
		return "";
	}
	/**
	 * Walks every key of _bg_config and styles the list stored under that key according to the
	 * key's name; keys not listed in the switch below fall through untouched. _buttonstyle only
	 * affects the "swiftbutton" key, and _bgview is used only by button style 6.
	 */
	public static String  _applyglassproperties(anywheresoftware.b4a.BA ba,anywheresoftware.b4a.objects.collections.Map _bg_config,anywheresoftware.b4a.objects.B4XViewWrapper _bgview,int _cornerradius,int _buttonstyle) throws Exception{
com.VELRIFEN.EyeGuard.fsglassmorphism _gm = null;
com.VELRIFEN.EyeGuard.swiftbutton _sb = null;
anywheresoftware.b4a.objects.B4XViewWrapper _xview = null;
com.VELRIFEN.EyeGuard.b4xloadingindicator _loader1 = null;
anywheresoftware.b4a.objects.ScrollViewWrapper _sv1 = null;
String _key = "";
Object _value = null;
anywheresoftware.b4a.objects.collections.List _vl1 = null;
int _countlist = 0;
int _ij = 0;
anywheresoftware.b4a.objects.collections.List _lw = null;
anywheresoftware.b4a.objects.collections.List _loaders = null;
anywheresoftware.b4a.objects.collections.List _pv = null;
anywheresoftware.b4a.BA.IterableList _filteredviews = null;
anywheresoftware.b4a.objects.B4XViewWrapper _lbl = null;
anywheresoftware.b4a.objects.collections.List _scrollviews = null;
// The helper objects are created once before the loop, and _gm gets its gray border before any key
// is processed, so every key shares that same configured instance.
_gm = new com.VELRIFEN.EyeGuard.fsglassmorphism();
_sb = new com.VELRIFEN.EyeGuard.swiftbutton();
_xview = new anywheresoftware.b4a.objects.B4XViewWrapper();
_loader1 = new com.VELRIFEN.EyeGuard.b4xloadingindicator();
_sv1 = new anywheresoftware.b4a.objects.ScrollViewWrapper();
_gm._initialize /*String*/ (ba);
_gm._setbordercolor(anywheresoftware.b4a.keywords.Common.Colors.Gray);
{
// The key set and its size are captured once before the loop starts.
final anywheresoftware.b4a.BA.IterableList group9 = _bg_config.Keys();
final int groupLen9 = group9.getSize()
;int index9 = 0;
;
for (; index9 < groupLen9;index9++){
_key = BA.ObjectToString(group9.Get(index9));
_value = _bg_config.Get((Object)(_key));
// Key-to-case mapping: "SetGlassProperty" is 0, "swiftbutton" is 1, the empty key is 2 (loading
// indicators), the three Onlypanel keys are 3 to 5, and "ScrollView" is 6.
switch (BA.switchObjectToInt(_key,"SetGlassProperty","swiftbutton","","OnlypanelColor","OnlypanelShadow","OnlypanelColorAndShadow","ScrollView")) {
case 0: {
// The first entry is the view, the remaining entries are the buttons.
_vl1 = new anywheresoftware.b4a.objects.collections.List();
// The value must be a java.util.List; anything else throws a ClassCastException here.
_vl1 = (anywheresoftware.b4a.objects.collections.List) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(_value));
// The highest button index equals size minus 1. For a list holding a view and three buttons, the
// size is 4 and the loop runs with _ij from 1 to 3. A list of one or zero entries skips the loop.
_countlist = (int) (_vl1.getSize()-1);
{
final int step51 = 1;
final int limit51 = _countlist;
_ij = (int) (1) ;
for (;(step51 > 0 && _ij <= limit51) || (step51 < 0 && _ij >= limit51);_ij = ((int)(0 + _ij + step51))  ) {
// Element 0 is re-wrapped on every pass, so all buttons are drawn against that same first view.
_gm._drawglassbutton((anywheresoftware.b4a.objects.B4XViewWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.B4XViewWrapper(), _vl1.Get((int)(0))),(com.VELRIFEN.EyeGuard.swiftbutton)(_vl1.Get(_ij)),_cornerradius);
 }
};
 break; }
case 1: {
_lw = new anywheresoftware.b4a.objects.collections.List();
_lw = (anywheresoftware.b4a.objects.collections.List) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(_value));
{
final anywheresoftware.b4a.BA.IterableList group59 = _lw;
final int groupLen59 = group59.getSize()
;int index59 = 0;
;
for (; index59 < groupLen59;index59++){
_sb = (com.VELRIFEN.EyeGuard.swiftbutton)(group59.Get(index59));
// Style 0 maps to case 0, 4 to case 1 and 6 to case 2; any other style leaves the buttons
// unchanged.
switch (BA.switchObjectToInt(_buttonstyle,(int) (0),(int) (4),(int) (6))) {
case 0: {
// Sets two fixed ARGB ints as the button colors, then sets the button's label text color.
_sb.setColors(-3808434,-6568655);
_sb._xlbl.setTextColor(-11840157);
 break; }
case 1: {
_gm._applybuttonborder(_sb,_cornerradius);
 break; }
case 2: {
_gm._applyglassbutton(_bgview,_sb,_cornerradius);
 break; }
}
;
 }
};
 break; }
case 2: {
_loaders = new anywheresoftware.b4a.objects.collections.List();
_loaders = (anywheresoftware.b4a.objects.collections.List) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(_value));
{
final anywheresoftware.b4a.BA.IterableList group72 = _loaders;
final int groupLen72 = group72.getSize()
;int index72 = 0;
;
for (; index72 < groupLen72;index72++){
_loader1 = (com.VELRIFEN.EyeGuard.b4xloadingindicator)(group72.Get(index72));
// Every indicator in the list gets the same fixed color.
_loader1._indicatorcolor = -16723372;
 }
};
 break; }
// The three Onlypanel keys share one walk over their list, then switch on the key again for each
// view.
case 3: 
case 4: 
case 5: {
_pv = new anywheresoftware.b4a.objects.collections.List();
_pv = (anywheresoftware.b4a.objects.collections.List) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(_value));
{
final anywheresoftware.b4a.BA.IterableList group76 = _pv;
final int groupLen76 = group76.getSize()
;int index76 = 0;
;
for (; index76 < groupLen76;index76++){
_xview = (anywheresoftware.b4a.objects.B4XViewWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.B4XViewWrapper(), group76.Get(index76));
switch (BA.switchObjectToInt(_key,"OnlypanelColor","OnlypanelShadow","OnlypanelColorAndShadow")) {
case 0: {
// Background color only; no elevation is set.
_xview.setColor(-789258);
 break; }
case 1: {
// Raises the view by 6 dip; the shadow color argument is passed but _applyelevation ignores it.
_applyelevation(ba,_xview,anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (6)),-9079435);
 break; }
case 2: {
_xview.setColor(-789258);
_applyelevation(ba,_xview,anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (6)),-9079435);
 break; }
default: {
_xview.SetColorAndBorder(-789258,anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (1)),-6568655,anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (10)));
_applyelevation(ba,_xview,anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (4)),-9079435);
_lbl = new anywheresoftware.b4a.objects.B4XViewWrapper();
_filteredviews = _xview.GetAllViewsRecursive();
{
final anywheresoftware.b4a.BA.IterableList group89 = _filteredviews;
final int groupLen89 = group89.getSize()
;int index89 = 0;
;
for (; index89 < groupLen89;index89++){
_lbl = (anywheresoftware.b4a.objects.B4XViewWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.B4XViewWrapper(), group89.Get(index89));
_lbl.setTextColor(-11840157);
 }
};
 break; }
}
;
 }
};
 break; }
case 6: {
_scrollviews = new anywheresoftware.b4a.objects.collections.List();
_scrollviews = (anywheresoftware.b4a.objects.collections.List) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(_value));
{
final anywheresoftware.b4a.BA.IterableList group103 = _scrollviews;
final int groupLen103 = group103.getSize()
;int index103 = 0;
;
for (; index103 < groupLen103;index103++){
// Each element must be an android.widget.ScrollView; the cast happens before the element is
// wrapped.
_sv1 = (anywheresoftware.b4a.objects.ScrollViewWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.ScrollViewWrapper(), (ScrollView)(group103.Get(index103)));
// Only the background color changes; the scroll view's children are left as they are.
_sv1.setColor(-789258);
 }
};
 break; }
}
;
 }
};
return "";
}
public static String  _stylepopupmenu(anywheresoftware.b4a.BA ba,com.VELRIFEN.EyeGuard.aspopupmenu _pp) throws Exception{
int _bgcolor = 0;
// Alpha 80 out of 255 with all color channels at 0 gives a translucent black.
_bgcolor = _xui.Color_ARGB((int) (80),(int) (0),(int) (0),(int) (0));
// Gives the menu 7 dip corners and a visible 1 dip divider on a white menu body.
_pp._setcornerradius(anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (7)));
_pp._setdividervisible(anywheresoftware.b4a.keywords.Common.True);
_pp._setdividerheight(anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (1)));
_pp._setmenucolor(anywheresoftware.b4a.keywords.Common.Colors.White);
// The pointer triangle and the backdrop share the same translucent color so they match visually.
_pp._gettriangleproperties().Color = _bgcolor;
_pp._setbackgroundcolor(_bgcolor);
return "";
}
/**
 * _sizes needs at least four entries; a shorter array throws ArrayIndexOutOfBoundsException on the
 * reads below.
 */
public static String  _styleinputtemplate(anywheresoftware.b4a.BA ba,com.VELRIFEN.EyeGuard.b4xinputtemplate _template,int[] _sizes) throws Exception{
int _panelwidth = 0;
int _panelheight = 0;
int _fieldwidth = 0;
int _fieldheight = 0;
// Sizes: panel width, panel height, text field width, text field height.
_panelwidth = _sizes[0];
_panelheight = _sizes[1];
_fieldwidth = _sizes[2];
_fieldheight = _sizes[3];
_template._mbase.setWidth(_panelwidth);
_template._mbase.setHeight(_panelheight);
// The title keeps its place in the layout even with empty text, because its top and height still
// position the field below it.
_template._lbltitle.setText(BA.ObjectToCharSequence(""));
_template._lbltitle.setTextColor(-16777216);
_template._lbltitle.setTop(anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (7)));
_template._textfield1.setWidth(_fieldwidth);
_template._textfield1.setHeight(_fieldheight);
// Field top is the title's top plus its height plus 7 dip. For example, a title at 7 dip with a 20
// dip height puts the field at 7 + 20 + 7 = 34 dip.
_template._textfield1.setTop((int) (_template._lbltitle.getTop()+_template._lbltitle.getHeight()+anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (7))));
_template._textfield1.setTextColor(-16777216);
_template._textfield1.SetTextAlignment("TOP","LEFT");
// Passes two fixed ARGB ints to the template's own _settextcolors routine.
_template._settextcolors(-16777216,-65536);
return "";
}
/**
 * Only the border takes the caller's color; the background, button and button-text colors are
 * fixed values.
 */
public static String  _styledialog(anywheresoftware.b4a.BA ba,com.VELRIFEN.EyeGuard.b4xdialog _dialog,int _color) throws Exception{
_dialog._backgroundcolor = -1;
_dialog._buttonscolor = -1;
_dialog._bordercolor = _color;
_dialog._buttonstextcolor = -16745021;
return "";
}
}
