/*
 * Guides the user to a phone's auto-start permission page and estimates whether the app may start
 * on its own after a reboot. _openautostartsettings tries three tiers in order. First an exact
 * settings activity, chosen by _resolveautostartcomponent and checked by _setcomponentifinstalled.
 * Then the launch page of a package from _getpackagesforbrand, opened via _launchpackage. Last the
 * system app list, with _showautostartguide writing instructions on the last two tiers.
 * _getautostartstatus runs a brand-specific probe or falls back to _checkbootstate, which compares
 * time since boot, stored preference keys and the system boot count written earlier by
 * _markbootcheckpending. _initialize must run first, since the package names, the timer and the
 * page reference are only set through it.
 */
package com.VELRIFEN.EyeGuard;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

import b4a.example.dateutils;

public class autostarthelper extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Cache of sub methods shared by every instance; the first instance fills it from its BA and
     * later instances reuse it.
     */
    private static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
public anywheresoftware.b4a.keywords.Common __c = null;
/**
 * Each _pkg_* and _cls_* pair names a package and an activity class inside it; all stay empty
 * until _class_globals runs.
 */
public String _pkg_xiaomi = "";
public String _cls_xiaomi = "";
public String _pkg_huawei = "";
public String _cls_huawei = "";
public String _cls_huawei2 = "";
public String _pkg_honor = "";
public String _cls_honor = "";
public String _cls_honor2 = "";
public String _cls_honor3 = "";
public String _pkg_honor2 = "";
public String _pkg_oppo = "";
public String _cls_oppo = "";
public String _cls_oppo2 = "";
public String _pkg_vivo = "";
public String _cls_vivo = "";
public String _pkg_samsung = "";
public String _pkg_samsung2 = "";
public String _cls_samsung = "";
public String _pkg_oneplus = "";
public String _cls_oneplus = "";
public b4xmainpage _mainpage = null;
/**
 * Fires _tmrboot_tick every 3000 ms while enabled; _checkbootstate switches it on while the boot
 * state is still undecided and off otherwise.
 */
public anywheresoftware.b4a.objects.Timer _boottimer = null;
/**
 * Length in seconds of the window after boot during which _checkbootstate keeps waiting for the
 * boot receiver; set to 180.
 */
public int _bootwindowseconds = 0;
/**
 * Seconds left in that window, recomputed from the boot clock by _checkbootstate and reduced by 3
 * on each tick; past the window it becomes negative.
 */
public int _remainingseconds = 0;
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
     * Builds the BA only on this instance's first call, then runs _class_globals so every field
     * gets its start value; in shell mode that sub is invoked by reflection, otherwise raised as
     * an event.
     */
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "com.VELRIFEN.EyeGuard.autostarthelper");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
     
        }
        if (BA.isShellModeRuntimeCheck(ba)) 
			this.getClass().getMethod("_class_globals", com.VELRIFEN.EyeGuard.autostarthelper.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

 /**
 * 
 * 自启动引导工具模块
 * 
 * 功能：
 * 1. 识别手机品牌厂商
 * 2. 引导用户开启各品牌的自启动权限
 * 3. 检测本应用自启动状态
 * 
 * 支持品牌：
 * - 小米/红米
 * - 华为/荣耀
 * - OPPO/realme、一加
 * - vivo/iQOO
 * - 三星
 * - 其他品牌
	*/
	public String  _showautostartguide(anywheresoftware.b4a.objects.LabelWrapper _labeltext,String _brand,String _appname) throws Exception{
// Fills the label with instructions for the lowercased brand, grouped two brand strings per case.
// Only the first group and the default overwrite _step; the other groups keep the initial step
// text. A null brand throws NullPointerException from toLowerCase.
String _step = "";
String _msg = "";
_step = "找到本APP → 开启";
switch (BA.switchObjectToInt(_brand.toLowerCase(anywheresoftware.b4a.keywords.Common.stringLocale),"huawei","honor","xiaomi","redmi","oppo","realme","vivo","iqoo")) {
case 0:
case 1:
_step = "找到本APP → 点击切换为手动管理 →  开启“允许自启动”"+" 及“允许关联启动”"+"及“允许后台活动”";
_msg = "请手动打开：手机管家 → 应用启动管理 → 找到本APP → 点击切换为手动管理 → 开启“允许自启动”"+" 及“允许关联启动”"+"及“允许后台活动”\n"+"特别提醒：是先关闭开关改为手动管理，之后开启三个允许";
 break;
case 2:
case 3:
_msg = "请手动打开：手机管家 → 权限管理 → 自启动管理 → 找到本APP → 开启";
 break;
case 4:
case 5:
_msg = "请手动打开：手机管家 → 权限隐私 → 自启动管理 → 找到本APP → 开启";
 break;
case 6:
case 7:
_msg = "请手动打开：i管家 → 应用管理 → 权限管理 → 自启动 → 找到本APP → 开启";
 break;
default:
_step = "找到本APP → 开启自启动权限";
_msg = "请进入：设置 → 应用 → 应用启动管理 → 找到本应用 → 关闭「自动管理」，\n在弹框中勾选开启“允许自启动”"+" 及“允许关联启动”"+"及“允许后台活动";
 break;
}
;
 // 给出应用名时只显示简短步骤，并附上重启提示
if ((_appname).equals("") == false) { 
// Example: brand "redmi" with app name "X" gives "（1）.X", a newline, the initial step text, then
// the restart note; the menu path in _msg is dropped.
_msg = "（1）."+_appname+"\n"+_step+"\n（2）.APP在强行或人为退出情况下，手机重启不会自行启动";
 };
// _openautostartsettings always passes an empty app name, so the label there shows the full menu
// path.
_labeltext.setText(BA.ObjectToCharSequence(_msg));
return "";
}
/**
 * Sets the package and class names and the timer, and also replaces _mainpage with a fresh page;
 * this is why _initialize assigns the caller's page only after this has run.
 */
public String  _class_globals() throws Exception{
_pkg_xiaomi = "com.miui.securitycenter";
_cls_xiaomi = "com.miui.permcenter.autostart.AutoStartManagementActivity";
_pkg_huawei = "com.huawei.systemmanager";
_cls_huawei = "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity";
_cls_huawei2 = "com.huawei.systemmanager.startupmgr.ui.StartupAppListActivity";
_pkg_honor = "com.hihonor.systemmanager";
_cls_honor = "com.hihonor.systemmanager.startupmgr.ui.StartupNormalAppListActivity";
_cls_honor2 = "com.hihonor.systemmanager.appcontrol.activity.StartupAppControlActivity";
_cls_honor3 = "com.hihonor.systemmanager.optimize.process.ProtectActivity";
_pkg_honor2 = "com.hihonor.devicemanager";
_pkg_oppo = "com.coloros.safecenter";
_cls_oppo = "com.coloros.safecenter.permission.startup.StartupAppListActivity";
_cls_oppo2 = "com.coloros.safecenter.startupapp.StartupAppListActivity";
_pkg_vivo = "com.vivo.permissionmanager";
_cls_vivo = "com.vivo.permissionmanager.activity.BgStartUpManagerActivity";
_pkg_samsung = "com.samsung.android.sm";
_pkg_samsung2 = "com.samsung.android.lool";
_cls_samsung = "com.samsung.android.sm.app.dashboard.SmartManagerDashBoardActivity";
_pkg_oneplus = "com.oneplus.security";
_cls_oneplus = "com.oneplus.security.chainlaunch.view.ChainLaunchAppListActivity";
_mainpage = new b4xmainpage();
_boottimer = new anywheresoftware.b4a.objects.Timer();
_bootwindowseconds = (int) (180);
_remainingseconds = (int) (0);
return "";
}
public String  _initialize(anywheresoftware.b4a.BA _ba,Object _page) throws Exception{
// Must come first: it runs _class_globals, which would overwrite _mainpage if the page were
// assigned earlier.
innerInitialize(_ba);
_mainpage = (b4xmainpage)(_page);
// The "tmrBoot" event prefix routes ticks to _tmrboot_tick.
_boottimer.Initialize(ba,"tmrBoot",(long) (3000));
return "";
}
public String  _tmrboot_tick() throws Exception{
// The interval of 3000 ms divided by 1000 gives 3, so 120 becomes 117; the double result is
// truncated back to int.
_remainingseconds = (int) (_remainingseconds-_boottimer.getInterval()/(double)1000);
// Asks the page to refresh through its UpdateStatus sub with argument 1, queued to run after the
// current event finishes.
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(ba,(Object)(_mainpage),"UpdateStatus",(Object)(1));
return "";
}
/**
 * Returns 2 when nothing is stored, or when the window passed without the receiver flag. Returns 1
 * when a boot was recorded or the counts agree, and 3 while still waiting inside the window.
 * Returns 0 when the boot count rose since _markbootcheckpending, and -1 otherwise.
 */
public int  _checkbootstate() throws Exception{
anywheresoftware.b4a.objects.preferenceactivity.PreferenceManager _pm = null;
anywheresoftware.b4a.objects.collections.Map _allprefs = null;
anywheresoftware.b4j.object.JavaObject _systemclock = null;
long _timediff = 0L;
int _currentbc = 0;
String _prevbc = "";
int _storedbc = 0;
long _checktoken = 0L;
long _recvtime = 0L;
int _savedbc = 0;
_pm = new anywheresoftware.b4a.objects.preferenceactivity.PreferenceManager();
_allprefs = new anywheresoftware.b4a.objects.collections.Map();
_allprefs.Initialize();
_allprefs = _pm.GetAll();
// An empty preference store means no check was ever recorded, so nothing else is read.
if (_allprefs.getSize()==0) { 
return (int) (2);
 };
_systemclock = new anywheresoftware.b4j.object.JavaObject();
_systemclock.InitializeStatic("android.os.SystemClock");
 // 开机后经过的秒数
_timediff = (long) (BA.ObjectToLongNumber(_systemclock.RunMethod("elapsedRealtime",(Object[])(anywheresoftware.b4a.keywords.Common.Null)))/(double)1000);
// With the 180 second window and 45 seconds elapsed this gives 135.
_remainingseconds = (int) (_bootwindowseconds-_timediff);
// Past the window there is nothing left to count down, so the timer stops.
if (_timediff>_bootwindowseconds) { 
_boottimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
// Counts are compared only when some boot evidence was stored.
if (_pm.GetBoolean("boot_received") || (_pm.GetString("watchdog_bootcount")).equals("") == false) { 
_currentbc = _getbootcount();
_prevbc = _pm.GetString("boot_received_bootcount");
// A non-empty watchdog count takes precedence over the receiver's count.
if ((_pm.GetString("watchdog_bootcount")).equals("") == false) { 
_prevbc = _pm.GetString("watchdog_bootcount");};
_storedbc = (int) (0);
if ((_prevbc).equals("") == false) { 
// An empty stored count leaves storedbc at 0. parseDouble accepts both "5" and "5.0".
_storedbc = (int) (Double.parseDouble(_prevbc));};
// Equal counts, e.g. 7 and 7, return 1; a negative value, such as -1 from a failed _getbootcount,
// also returns 1.
if ((_currentbc>=0 && _storedbc>=0 && _currentbc==_storedbc) || (_currentbc<0 || _storedbc<0)) { 
return (int) (1);
 };
 };
// Reached when counts differ or no evidence was stored; without the receiver flag the failure is
// saved as boot_result false before returning 2.
if (anywheresoftware.b4a.keywords.Common.Not(bootreceiver._boothandled)) { 
_pm.SetBoolean("boot_result",anywheresoftware.b4a.keywords.Common.False);
return (int) (2);
 };
 }else {
// Inside the window, a stored boot_result that exists and is true returns 1 at once.
if (_allprefs.ContainsKey((Object)("boot_result")) && _pm.GetBoolean("boot_result")) { 
return (int) (1);
 };
// The receiver has not handled a boot yet, so the countdown starts and the page refreshes on every
// tick; the result is 3.
if (anywheresoftware.b4a.keywords.Common.Not(bootreceiver._boothandled)) { 
_boottimer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
return (int) (3);
 }else {
// The receiver has handled the boot: the countdown stops and the stored flags below decide the
// result.
_boottimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
 };
 };
// Also reached past the window when the receiver flag is set.
if (_pm.GetBoolean("boot_received")) { 
return (int) (1);
 };
// These keys must hold numeric strings (boot_check_token is written by _markbootcheckpending); an
// empty value makes parseDouble throw NumberFormatException, which leaves this method.
_checktoken = (long) (Double.parseDouble(_pm.GetString("boot_check_token")));
_recvtime = (long) (Double.parseDouble(_pm.GetString("boot_received_time")));
if (_pm.GetBoolean("boot_received") && _recvtime>=_checktoken) { 
_pm.SetBoolean("boot_check_pending",anywheresoftware.b4a.keywords.Common.False);
_pm.SetBoolean("boot_result",anywheresoftware.b4a.keywords.Common.True);
return (int) (1);
 };
// A higher count than the one saved at the pending mark, e.g. saved 12 and current 13, means the
// device restarted. The result is 0 and the pending flag is cleared. Requiring current > 0 keeps a
// failed read (-1) or an absent setting (0) from counting.
_currentbc = _getbootcount();
_savedbc = (int) (Double.parseDouble(_pm.GetString("boot_check_bootcount")));
if (_currentbc>0 && _savedbc>=0 && _currentbc>_savedbc) { 
_pm.SetBoolean("boot_check_pending",anywheresoftware.b4a.keywords.Common.False);
return (int) (0);
 };
return (int) (-1);
}
/**
 * Chooses a probe by lowercased manufacturer; unmatched brands use _checkbootstate. The last probe
 * maps false to -1, while the first two map false to 0.
 */
public int  _getautostartstatus() throws Exception{
String _brand = "";
_brand = _getmanufacturer().toLowerCase(anywheresoftware.b4a.keywords.Common.stringLocale);
switch (BA.switchObjectToInt(_brand,"xiaomi","redmi","blackshark","oppo","realme","vivo","iqoo")) {
case 0:
case 1:
case 2:
return _ismiuiautostartenabled() ? 1 : 0;
case 3:
case 4:
return _isoppobackgroundallowed() ? 1 : 0;
case 5:
case 6:
return _isvivoautostartallowed() ? 1 : -1;
default:
return _checkbootstate();
}
}
/**
 * Reads the global boot_count setting through reflection. Returns 0 when the setting is absent,
 * the default passed to getInt, and -1 after logging when any step throws.
 */
public int  _getbootcount() throws Exception{
anywheresoftware.b4j.object.JavaObject _context = null;
anywheresoftware.b4j.object.JavaObject _resolver = null;
anywheresoftware.b4j.object.JavaObject _settingsclass = null;
try {
_context = new anywheresoftware.b4j.object.JavaObject();
_context.InitializeContext(ba);
_resolver = (anywheresoftware.b4j.object.JavaObject) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), (java.lang.Object)(_context.RunMethod("getContentResolver",(Object[])(anywheresoftware.b4a.keywords.Common.Null))));
_settingsclass = new anywheresoftware.b4j.object.JavaObject();
_settingsclass.InitializeStatic("android.provider.Settings$Global");
return (int) (BA.ObjectToNumber(_settingsclass.RunMethod("getInt",new Object[]{_resolver.getObject(),(Object)("boot_count"),(Object)(0)})));
 } 
       catch (Exception e) {
			ba.setLastException(e);
appmodule._logmessage(ba,"读取boot_count失败: "+anywheresoftware.b4a.keywords.Common.LastException(ba).getMessage());
return (int) (-1);
 }
}
public int  _getremainingseconds() throws Exception{
return _remainingseconds;
}
/**
 * Reads Build.MANUFACTURER by reflection; callers lowercase it before matching.
 */
public String  _getmanufacturer() throws Exception{
anywheresoftware.b4j.object.JavaObject _buildclass = null;
_buildclass = new anywheresoftware.b4j.object.JavaObject();
_buildclass.InitializeStatic("android.os.Build");
return BA.ObjectToString(_buildclass.GetField("MANUFACTURER"));
}
/**
 * Reads Build.MODEL by reflection, the same way as _getmanufacturer.
 */
public String  _getmodel() throws Exception{
anywheresoftware.b4j.object.JavaObject _buildclass = null;
_buildclass = new anywheresoftware.b4j.object.JavaObject();
_buildclass.InitializeStatic("android.os.Build");
return BA.ObjectToString(_buildclass.GetField("MODEL"));
}
/**
 * Lists the packages to open for a brand, in the order they are tried. A brand outside the switch
 * gets an empty list; the fifth brand string gets three packages.
 */
public anywheresoftware.b4a.objects.collections.List  _getpackagesforbrand(String _brand) throws Exception{
anywheresoftware.b4a.objects.collections.List _pkgs = null;
_pkgs = new anywheresoftware.b4a.objects.collections.List();
_pkgs.Initialize();
switch (BA.switchObjectToInt(_brand.toLowerCase(anywheresoftware.b4a.keywords.Common.stringLocale),"xiaomi","redmi","blackshark","huawei","honor","oppo","realme","vivo","iqoo","samsung","oneplus")) {
case 0:
case 1:
case 2:
_pkgs.Add((Object)(_pkg_xiaomi));
 break;
case 3:
_pkgs.Add((Object)(_pkg_huawei));
 break;
case 4:
_pkgs.Add((Object)(_pkg_honor));
_pkgs.Add((Object)(_pkg_honor2));
_pkgs.Add((Object)(_pkg_huawei));
 break;
case 5:
case 6:
_pkgs.Add((Object)(_pkg_oppo));
 break;
case 7:
case 8:
_pkgs.Add((Object)(_pkg_vivo));
 break;
case 9:
_pkgs.Add((Object)(_pkg_samsung));
_pkgs.Add((Object)(_pkg_samsung2));
 break;
case 10:
_pkgs.Add((Object)(_pkg_oneplus));
 break;
}
;
return _pkgs;
}
/**
 * Gets the "uimode" system service by reflection, wraps it with the stub interface and asks
 * whether this package may auto-start. If any class or method is missing, the exception is logged
 * and false is returned.
 */
public boolean  _isvivoautostartallowed() throws Exception{
anywheresoftware.b4j.object.JavaObject _serviceclass = null;
anywheresoftware.b4j.object.JavaObject _stubclass = null;
Object _remoteservice = null;
anywheresoftware.b4j.object.JavaObject _neopm = null;
try {
_serviceclass = new anywheresoftware.b4j.object.JavaObject();
_serviceclass.InitializeStatic("android.os.ServiceManager");
_remoteservice = _serviceclass.RunMethod("getService",new Object[]{(Object)("uimode")});
_stubclass = new anywheresoftware.b4j.object.JavaObject();
_stubclass.InitializeStatic("com.iqoo.secure.INeoPowerManager$Stub");
_neopm = (anywheresoftware.b4j.object.JavaObject) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), _stubclass.RunMethod("asInterface",new Object[]{_remoteservice}));
return BA.ObjectToBoolean(_neopm.RunMethod("isAutoStart",new Object[]{(Object)(anywheresoftware.b4a.keywords.Common.Application.getPackageName())}));
 } 
       catch (Exception e) {
			ba.setLastException(e);
appmodule._logmessage(ba,"vivo检测失败: "+anywheresoftware.b4a.keywords.Common.LastException(ba).getMessage());
return anywheresoftware.b4a.keywords.Common.False;
 }
}
/**
 * Only the first two brand strings pass this guard, so the third string that _getautostartstatus
 * routes here always yields 0.
 */
public boolean  _ismiuiautostartenabled() throws Exception{
anywheresoftware.b4a.objects.ContentResolverWrapper _resolver = null;
anywheresoftware.b4a.objects.ContentResolverWrapper.UriWrapper _uri = null;
String[] _cols = null;
String[] _args = null;
anywheresoftware.b4a.sql.SQL.CursorWrapper _cursor = null;
String _value = "";
String[] _apps = null;
String _app = "";
if (_getmanufacturer().toLowerCase(anywheresoftware.b4a.keywords.Common.stringLocale).equals("xiaomi")==false && _getmanufacturer().toLowerCase(anywheresoftware.b4a.keywords.Common.stringLocale).equals("redmi")==false) { 
return anywheresoftware.b4a.keywords.Common.False;
 };
try {
_resolver = new anywheresoftware.b4a.objects.ContentResolverWrapper();
_resolver.Initialize("");
_uri = new anywheresoftware.b4a.objects.ContentResolverWrapper.UriWrapper();
// Queries the global settings table for the value column of the row whose name equals the single
// argument in _args.
_uri.Parse("content://settings/global");
_cols = new String[(int) (1)];
java.util.Arrays.fill(_cols,"");
_cols[(int) (0)] = "value";
_args = new String[(int) (1)];
java.util.Arrays.fill(_args,"");
_args[(int) (0)] = "miui_autostart";
_cursor = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
_cursor = _resolver.Query(_uri,_cols,"name=?",_args,"");
if (_cursor.getRowCount()>0) { 
_cursor.setPosition((int) (0));
_value = _cursor.GetString2((int) (0));
_cursor.Close();
 // 值为逗号分隔的包名列表
if ((_value).equals("") == false && (_value).equals("null") == false) { 
// Each entry is trimmed and compared case-insensitively: with "com.a, com.b" and package com.b, "
// com.b" matches and true is returned.
_apps = anywheresoftware.b4a.keywords.Regex.Split(",",_value);
{
final String[] apps = _apps;
final int appCount = apps.length;
for (int index = 0;index < appCount ;index++ ){
_app = apps[index];
if (_app.trim().equalsIgnoreCase(anywheresoftware.b4a.keywords.Common.Application.getPackageName())) { 
return anywheresoftware.b4a.keywords.Common.True;
 };
 }
};
 };
 }else {
// The cursor is closed on both branches, so a return from inside the loop happens after the close.
_cursor.Close();
 };
 } 
       catch (Exception e) {
			ba.setLastException(e);
appmodule._logmessage(ba,"MIUI自启动查询失败: "+anywheresoftware.b4a.keywords.Common.LastException(ba).getMessage());
 };
// Reached with no row, an empty or "null" value, no matching entry, or after a logged exception.
return anywheresoftware.b4a.keywords.Common.False;
}
/**
 * Calls AppOpsManager.checkOpNoThrow for the run-in-background op with this uid and package. Mode
 * 0 is MODE_ALLOWED, so any other mode or an exception gives false.
 */
public boolean  _isoppobackgroundallowed() throws Exception{
anywheresoftware.b4j.object.JavaObject _context = null;
anywheresoftware.b4j.object.JavaObject _appops = null;
anywheresoftware.b4j.object.JavaObject _processclass = null;
int _myuid = 0;
int _opcode = 0;
try {
_context = new anywheresoftware.b4j.object.JavaObject();
_context.InitializeContext(ba);
_appops = (anywheresoftware.b4j.object.JavaObject) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), _context.RunMethod("getSystemService",new Object[]{(Object)("appops")}));
_processclass = new anywheresoftware.b4j.object.JavaObject();
_processclass.InitializeStatic("android.os.Process");
_myuid = (int) (BA.ObjectToNumber(_processclass.RunMethod("myUid",(Object[])(anywheresoftware.b4a.keywords.Common.Null))));
_opcode = (int) (BA.ObjectToNumber(_appops.RunMethod("checkOpNoThrow",new Object[]{(Object)("android:run_in_background"),(Object)(_myuid),(Object)(anywheresoftware.b4a.keywords.Common.Application.getPackageName())})));
return _opcode==0;
 } 
       catch (Exception e) {
			ba.setLastException(e);
appmodule._logmessage(ba,"OPPO检测失败: "+anywheresoftware.b4a.keywords.Common.LastException(ba).getMessage());
return anywheresoftware.b4a.keywords.Common.False;
 }
}
/**
 * Records the starting point for a later _checkbootstate: the pending flag, the current time in
 * milliseconds as token, and the current boot count. A failed count read stores "-1", which
 * prevents the boot-count comparison there from ever returning 0.
 */
public String  _markbootcheckpending() throws Exception{
anywheresoftware.b4a.objects.preferenceactivity.PreferenceManager _pm = null;
_pm = new anywheresoftware.b4a.objects.preferenceactivity.PreferenceManager();
_pm.SetBoolean("boot_check_pending",anywheresoftware.b4a.keywords.Common.True);
_pm.SetString("boot_check_token",BA.NumberToString(anywheresoftware.b4a.keywords.DateTime.getNow()));
_pm.SetString("boot_check_bootcount",BA.NumberToString(_getbootcount()));
return "";
}
/**
 * Stops at the first tier that starts an activity; the hint label is written only on the second
 * and third tiers.
 */
public String  _openautostartsettings(anywheresoftware.b4a.objects.LabelWrapper _tvhint) throws Exception{
anywheresoftware.b4a.objects.IntentWrapper _intent = null;
String _brand = "";
boolean _launched = false;
anywheresoftware.b4a.objects.collections.List _fallbackpkgs = null;
int _fbi = 0;
String _fbpkg = "";
anywheresoftware.b4a.objects.IntentWrapper _settingsintent = null;
_intent = new anywheresoftware.b4a.objects.IntentWrapper();
// The action stays empty; only the component set by _resolveautostartcomponent matters.
_intent.Initialize("","");
_brand = _getmanufacturer();
appmodule._logmessage(ba,"设备厂商: "+_brand);
_launched = _resolveautostartcomponent(_intent,_brand);
if (_launched) { 
// FLAG_ACTIVITY_NEW_TASK is needed when starting an activity from a non-activity context.
_intent.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
// A failure to start drops to the fallback tiers instead of ending the method.
try {
anywheresoftware.b4a.keywords.Common.StartActivity(ba,(Object)(_intent.getObject()));
 } 
       catch (Exception e) {
			ba.setLastException(e);
_launched = anywheresoftware.b4a.keywords.Common.False;
appmodule._logmessage(ba,"启动组件失败: "+anywheresoftware.b4a.keywords.Common.LastException(ba).getMessage());
 };
 };
 // 找不到自启动管理页时，改为打开厂商手机管家首页
if (_launched==anywheresoftware.b4a.keywords.Common.False) { 
_fallbackpkgs = new anywheresoftware.b4a.objects.collections.List();
// An unknown brand yields an empty list, which skips this tier.
_fallbackpkgs = _getpackagesforbrand(_brand);
{
final int step = 1;
// The limit is size minus 1: three packages give indices 0 to 2, and an empty list gives -1, so
// the body never runs.
final int limit = (int) (_fallbackpkgs.getSize()-1);
_fbi = (int) (0) ;
for (;(step > 0 && _fbi <= limit) || (step < 0 && _fbi >= limit) ;_fbi = ((int)(0 + _fbi + step))  ) {
_fbpkg = BA.ObjectToString(_fallbackpkgs.Get(_fbi));
// The first package with a launch intent wins; the rest are not tried.
if (_launchpackage(_fbpkg)) { 
appmodule._logmessage(ba,"已打开手机管家首页: "+_fbpkg);
_launched = anywheresoftware.b4a.keywords.Common.True;
_showautostartguide(_tvhint,_brand,"");
break;
 };
 }
};
 };
 // 最后退回到系统的应用管理设置页
if (_launched==anywheresoftware.b4a.keywords.Common.False) { 
_settingsintent = new anywheresoftware.b4a.objects.IntentWrapper();
// This start is outside any try, so a failure here propagates to the caller.
_settingsintent.Initialize("android.settings.MANAGE_APPLICATIONS_SETTINGS","");
_settingsintent.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
anywheresoftware.b4a.keywords.Common.StartActivity(ba,(Object)(_settingsintent.getObject()));
_showautostartguide(_tvhint,_brand,"");
 };
return "";
}
/**
 * getLaunchIntentForPackage returns null for a package without a launcher entry. The wrapper then
 * stays uninitialized and false is returned without starting anything.
 */
public boolean  _launchpackage(String _pkg) throws Exception{
anywheresoftware.b4j.object.JavaObject _context = null;
anywheresoftware.b4j.object.JavaObject _pm = null;
anywheresoftware.b4j.object.JavaObject _launchintent = null;
anywheresoftware.b4a.objects.IntentWrapper _i = null;
try {
_context = new anywheresoftware.b4j.object.JavaObject();
_context.InitializeContext(ba);
_pm = new anywheresoftware.b4j.object.JavaObject();
_pm = (anywheresoftware.b4j.object.JavaObject) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), _context.RunMethod("getPackageManager",(Object[])(anywheresoftware.b4a.keywords.Common.Null)));
_launchintent = new anywheresoftware.b4j.object.JavaObject();
_launchintent = (anywheresoftware.b4j.object.JavaObject) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), _pm.RunMethod("getLaunchIntentForPackage",new Object[]{(Object)(_pkg)}));
if (_launchintent.IsInitialized()==anywheresoftware.b4a.keywords.Common.False) { 
return anywheresoftware.b4a.keywords.Common.False;};
_i = new anywheresoftware.b4a.objects.IntentWrapper();
_i = (anywheresoftware.b4a.objects.IntentWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.IntentWrapper(), (android.content.Intent)(_launchintent.getObject()));
_i.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
anywheresoftware.b4a.keywords.Common.StartActivity(ba,(Object)(_i.getObject()));
return anywheresoftware.b4a.keywords.Common.True;
 } 
       catch (Exception e) {
			ba.setLastException(e);
appmodule._logmessage(ba,BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)));
return anywheresoftware.b4a.keywords.Common.False;
 }
}
/**
 * Returns the same value as _getautostartstatus.
 */
public int  _queryautostartstatus() throws Exception{
return _getautostartstatus();
}
/**
 * Tries each known activity for the brand in order and stops at the first that resolves. The fifth
 * brand string tries five candidates, the last two from another package. Each attempt rewrites the
 * intent's component, so after a false result it points at the last candidate tried.
 */
public boolean  _resolveautostartcomponent(anywheresoftware.b4a.objects.IntentWrapper _intent,String _brand) throws Exception{
boolean _r = false;
switch (BA.switchObjectToInt(_brand.toLowerCase(anywheresoftware.b4a.keywords.Common.stringLocale),"xiaomi","redmi","blackshark","huawei","honor","oppo","realme","vivo","iqoo","samsung","oneplus")) {
case 0:
case 1:
case 2:
return _setcomponentifinstalled(_intent,_pkg_xiaomi,_cls_xiaomi);
case 3:
_r = _setcomponentifinstalled(_intent,_pkg_huawei,_cls_huawei);
if (_r==anywheresoftware.b4a.keywords.Common.False) { 
_r = _setcomponentifinstalled(_intent,_pkg_huawei,_cls_huawei2);};
return _r;
case 4:
_r = _setcomponentifinstalled(_intent,_pkg_honor,_cls_honor);
if (_r==anywheresoftware.b4a.keywords.Common.False) { 
_r = _setcomponentifinstalled(_intent,_pkg_honor,_cls_honor2);};
if (_r==anywheresoftware.b4a.keywords.Common.False) { 
_r = _setcomponentifinstalled(_intent,_pkg_honor,_cls_honor3);};
if (_r==anywheresoftware.b4a.keywords.Common.False) { 
_r = _setcomponentifinstalled(_intent,_pkg_huawei,_cls_huawei);};
if (_r==anywheresoftware.b4a.keywords.Common.False) { 
_r = _setcomponentifinstalled(_intent,_pkg_huawei,_cls_huawei2);};
return _r;
case 5:
case 6:
_r = _setcomponentifinstalled(_intent,_pkg_oppo,_cls_oppo);
if (_r==anywheresoftware.b4a.keywords.Common.False) { 
_r = _setcomponentifinstalled(_intent,_pkg_oppo,_cls_oppo2);};
return _r;
case 7:
case 8:
return _setcomponentifinstalled(_intent,_pkg_vivo,_cls_vivo);
case 9:
_r = _setcomponentifinstalled(_intent,_pkg_samsung,_cls_samsung);
if (_r==anywheresoftware.b4a.keywords.Common.False) { 
_r = _setcomponentifinstalled(_intent,_pkg_samsung2,_cls_samsung);};
return _r;
case 10:
return _setcomponentifinstalled(_intent,_pkg_oneplus,_cls_oneplus);
default:
return anywheresoftware.b4a.keywords.Common.False;
}
}
/**
 * Returns true only if the package is installed and the component resolves to an activity. The
 * component is set before the activity check, so a false from that check leaves it set on the
 * intent.
 */
public boolean  _setcomponentifinstalled(anywheresoftware.b4a.objects.IntentWrapper _intent,String _pkg,String _cls) throws Exception{
anywheresoftware.b4j.object.JavaObject _context = null;
anywheresoftware.b4j.object.JavaObject _pm = null;
anywheresoftware.b4a.phone.PackageManagerWrapper _pmw = null;
 // getPackageInfo 在包未安装时抛出异常
try {
_context = new anywheresoftware.b4j.object.JavaObject();
_context.InitializeContext(ba);
_pm = new anywheresoftware.b4j.object.JavaObject();
_pm = (anywheresoftware.b4j.object.JavaObject) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), _context.RunMethod("getPackageManager",(Object[])(anywheresoftware.b4a.keywords.Common.Null)));
// Flags 0 are enough, because only whether the call throws matters; the returned info is
// discarded.
_pm.RunMethod("getPackageInfo",new Object[]{(Object)(_pkg),(Object)(0)});
 } 
       catch (Exception e) {
			ba.setLastException(e);
appmodule._logmessage(ba,"包不存在或不可见: "+_pkg);
return anywheresoftware.b4a.keywords.Common.False;
 };
_pmw = new anywheresoftware.b4a.phone.PackageManagerWrapper();
// The component string joins package and class with a slash.
_intent.SetComponent(_pkg+"/"+_cls);
// Zero matching activities means no such activity is registered, even though the package exists.
if (_pmw.QueryIntentActivities((android.content.Intent)(_intent.getObject())).getSize()==0) { 
appmodule._logmessage(ba,"组件不存在: "+_pkg+"/"+_cls);
return anywheresoftware.b4a.keywords.Common.False;
 };
return anywheresoftware.b4a.keywords.Common.True;
}
/**
 * Returns the device's Android API level.
 */
public int  _getsdklevel() throws Exception{
anywheresoftware.b4a.phone.Phone _phone = null;
_phone = new anywheresoftware.b4a.phone.Phone();
return _phone.getSdkVersion();
}
@Override
public Object callSub(String method, Object sender, Object[] args) throws Exception {
// Stores the sender for this call; every name gets SubNotFound, so nothing is dispatched from
// here.
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
