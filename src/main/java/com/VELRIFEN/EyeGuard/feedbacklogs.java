/*
 * Collects a feedback message from the user, gathers a crash log, a run log, a stored phone value
 * and the app version, and posts them as JSON to the server. _initialize must run first, because
 * it creates the BA and copies the server base URL. _showfeedback then starts a resumable state
 * machine that walks two dialogs and fills the shared fields _usermsg, _crashlog, _phone and
 * _runlog. On the second confirmation it calls _uploadfeedback, which reads those fields. When the
 * HTTP job finishes, callSub routes the "JOBDONE" event to _jobdone, which parses the reply and
 * tells the user the outcome.
 */
package com.VELRIFEN.EyeGuard;

import android.graphics.Bitmap;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.B4AApplication;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.RuntimePermissions;
import anywheresoftware.b4a.objects.collections.JSONParser;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.objects.streams.File;

import b4a.example.dateutils;

import java.lang.reflect.Method;
import java.util.HashMap;

public class feedbacklogs extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Static, so the sub table is loaded by reflection once, for the first instance, and then
     * reused by every later instance.
     */
    private static HashMap<String, Method> htSubs;
    private void innerInitialize(BA _ba) throws Exception {
        // The BA is created only once per instance, so calling _initialize again keeps the
        // existing BA.
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "com.VELRIFEN.EyeGuard.feedbacklogs");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            
        }
        // Both branches run _class_globals, which resets every field to its default before
        // _initialize assigns the page and URL.
        if (BA.isShellModeRuntimeCheck(ba)) 
			   this.getClass().getMethod("_class_globals", feedbacklogs.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

public Common __c = null;
public B4XViewWrapper.XUI _xui = null;
public RuntimePermissions _runtimepermissions = null;
public b4xmainpage _mainpage = null;
public b4xdialog _dialog = null;
public b4xinputtemplate _inputtemplate = null;
public String _server_base_url = "";
/**
 * Maximum length in characters for the crash log and the run log, each cut to this size before
 * upload.
 */
public int _log_limit = 0;
public String _usermsg = "";
public String _phone = "";
public String _appversion = "";
public String _crashlog = "";
public String _runlog = "";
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
public String  _class_globals() throws Exception{
_xui = new B4XViewWrapper.XUI();
_runtimepermissions = new RuntimePermissions();
_mainpage = new b4xmainpage();
_dialog = new b4xdialog();
_inputtemplate = new b4xinputtemplate();
_server_base_url = "";
_log_limit = (int) (1800);
_usermsg = "";
_phone = "";
_appversion = "";
_crashlog = "";
_runlog = "";
return "";
}
public String  _initialize(BA _ba,b4xmainpage _mainpage) throws Exception{
innerInitialize(_ba);
this._mainpage = _mainpage;
// Copies the current value at init time, so later reassignments of appmodule._server_base_url do
// not reach this instance.
_server_base_url = appmodule._server_base_url;
return "";
}
/**
 * Every path releases the job before returning, including jobs with other names that are ignored
 * here.
 */
public String  _jobdone(httpjob _job) throws Exception{
JSONParser _parser = null;
Map _m = null;
String _feedbackno = "";
b4xclipboard _clipboard = null;
String _errmsg = "";
// only the feedback upload job is handled here
if ((_job._jobname).equals("UploadFeedback") == false) { 
_job._release();
if (true) return "";
 };
if (_job._success) { 
try {
_parser = new JSONParser();
_parser.Initialize(_job._getstring());
_m = new Map();
_m = _parser.NextObject();
// A reply without feedback_no yields "" through GetDefault and falls into the warning branch.
_feedbackno = BA.ObjectToString(_m.GetDefault((Object)("feedback_no"),(Object)("")));
if ((_feedbackno).equals("") == false) { 
// copy the feedback number so the user can quote it to support
_clipboard = new b4xclipboard();
_clipboard._initialize(ba);
_clipboard._settext(_feedbackno);
B4XViewWrapper.XUI.MsgboxAsync(ba,BA.ObjectToCharSequence("反馈已上传！"+"\n"+"反馈编号："+_feedbackno+"\n"+"（已复制到剪贴板，请保存用于联系客服）"),BA.ObjectToCharSequence("上传成功"));
 }else {
B4XViewWrapper.XUI.MsgboxAsync(ba,BA.ObjectToCharSequence("服务器未返回反馈编号，请稍后重试"),BA.ObjectToCharSequence("上传异常"));
 };
 } 
       catch (Exception e24) {
			// JSON parse errors are logged at level 1, and the user gets a generic failure box
			// instead of an exception.
			ba.setLastException(e24);
appmodule._logwithlevel(ba,"FeedbackLogs.JobDone 解析响应失败: "+Common.LastException(ba).getMessage(),(int) (1));
B4XViewWrapper.XUI.MsgboxAsync(ba,BA.ObjectToCharSequence("服务器响应异常，请稍后重试"),BA.ObjectToCharSequence("上传失败"));
 };
 }else {
// On a failed job, a server-supplied message is preferred; an empty result is treated as a network
// failure.
_errmsg = _extractservermessage(_job);
if ((_errmsg).equals("") == false) { 
B4XViewWrapper.XUI.MsgboxAsync(ba,BA.ObjectToCharSequence(_errmsg),BA.ObjectToCharSequence("上传被拒绝"));
 }else {
B4XViewWrapper.XUI.MsgboxAsync(ba,BA.ObjectToCharSequence("网络连接失败，请检查网络后重试"),BA.ObjectToCharSequence("上传失败"));
 };
 };
_job._release();
return "";
}
/**
 * Sends the six fields filled by the resumable flow and returns before any response. The job is
 * bound to this instance with the name "UploadFeedback", which is the only name _jobdone handles.
 */
public String  _uploadfeedback() throws Exception{
Map _map1 = null;
httpjob _job = null;
_map1 = new Map();
_map1.Initialize();
_map1.Put((Object)("app_id"),(Object)(appmodule._app_id));
_map1.Put((Object)("phone"),(Object)(_phone));
_map1.Put((Object)("crash_log"),(Object)(_crashlog));
_map1.Put((Object)("run_log"),(Object)(_runlog));
_map1.Put((Object)("user_msg"),(Object)(_usermsg));
_map1.Put((Object)("app_version"),(Object)(_appversion));
_job = new httpjob();
_job._initialize(ba,"UploadFeedback",this);
// The two literals join into the path "/feedback/upload", appended to the base URL.
_job._poststring(_server_base_url+"/fee"
+"dback/upload",_tojson(_map1));
_job._getrequest().SetContentType(("application"
+"/json"));
return "";
}
/**
 * Pulls a "Message" value out of a JSON object inside the job's error text. For example, "Error:
 * {"Message":"x"}" has its brace at index 7, the substring from there is parsed, and "x" is
 * returned. Empty text, no brace, a missing key or a parse error all give "".
 */
public String  _extractservermessage(httpjob _job) throws Exception{
String _response = "";
int _bracepos = 0;
JSONParser _parser = null;
Map _m = null;
_response = _job._errormessage;
if (_response== null || _response.length()==0) { 
if (true) return "";};
// the error text may carry a prefix before the JSON body
_bracepos = _response.indexOf("{");
if (_bracepos<0) { 
if (true) return "";};
try {
_parser = new JSONParser();
_parser.Initialize(_response.substring(_bracepos));
_m = new Map();
_m = _parser.NextObject();
// The key match is case-sensitive, so a "message" key is not found.
if (_m.ContainsKey((Object)("Message"))) { 
if (true) return BA.ObjectToString(_m.Get((Object)("Message")));};
 } 
       catch (Exception e12) {
			ba.setLastException(e12);
appmodule._logwithlevel(ba,"FeedbackLogs.ExtractServerErrorMessage 解析失败: "+Common.LastException(ba).getMessage(),(int) (1));};
return "";
}
/**
 * The resumable sub runs until its first WaitFor and then returns, so this call does not block.
 */
public void _showfeedback(B4XViewWrapper _mroot) throws Exception{
ResumableSub_Feedbacklog rsub = new ResumableSub_Feedbacklog(this,_mroot);
rsub.resume(ba, null);
}
/**
 * Each case is a step of the flow. States 25 and 26 are where execution resumes after the input
 * dialog and the confirmation box, and setting state -1 ends the loop.
 */
public static class ResumableSub_Feedbacklog extends BA.ResumableSub {
public ResumableSub_Feedbacklog(feedbacklogs parent,B4XViewWrapper _mroot) {
this.parent = parent;
this._mroot = _mroot;
}
feedbacklogs parent;
B4XViewWrapper _mroot;
int _result = 0;
Object _sf = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

while (true) {
		switch (state) {
			case -1:
				return;

			case 0:
//C
this.state = 1;
parent._appversion = B4AApplication.getVersionName();
parent._dialog._initialize(ba,_mroot);
parent._inputtemplate._initialize(ba);
// gray
appmodule._styledialog(ba,parent._dialog,0xFF888888);
appmodule._styleinputtemplate(ba,parent._inputtemplate,new int[]{Common.DipToCurrent((int) (320)),Common.DipToCurrent((int) (260)),Common.DipToCurrent((int) (300)),Common.DipToCurrent((int) (200))});
// Suspends until the dialog raises "complete"; the chosen button code arrives as result[0] in
// state 25.
Common.WaitFor("complete", ba, this, parent._dialog._showtemplate(parent._inputtemplate,"确定","","取消"));
this.state = 25;
return;
case 25:
//C
this.state = 1;
_result = (Integer) result[0];
if (true) break;

case 1:
//if
this.state = 6;
// -1 is the positive dialog response
if (_result != -1) { 
// Any other response, such as cancel, moves to state 3, which returns without a resume point, so
// nothing is collected or sent.
this.state = 3;
}if (true) break;

case 3:
//C
this.state = 6;
return;

case 6:
//C
this.state = 7;
// Device info always comes first, so even empty input produces a non-empty message.
parent._usermsg = parent._mainpage._getdeviceinfotext()+"\n"+parent._inputtemplate._textfield1.getText().trim();
if (true) break;

case 7:
//if
this.state = 12;
// The 500-character cap covers device info plus input. For example, 480 characters of device info
// and the newline leave only 19 characters of the typed text.
if (parent._usermsg.length()>500) { 
this.state = 9;
}if (true) break;

case 9:
//C
this.state = 12;
parent._usermsg = parent._usermsg.substring((int) (0),(int) (500));
 if (true) break;

case 12:
//C
this.state = 13;
parent._crashlog = parent._readcrashlog();
if (true) break;

case 13:
//if
this.state = 18;
// An empty crash log is replaced with placeholder text, so crash_log is sent non-empty.
if (parent._crashlog.length()==0) { 
this.state = 15;
}if (true) break;

case 15:
//C
this.state = 18;
parent._crashlog = "无崩溃日志";
 if (true) break;

case 18:
//C
this.state = 19;
parent._phone = parent._readphone();
parent._runlog = parent._readrunlog();
// The null bitmap means the confirmation box shows no icon; its result resumes at state 26.
_sf = B4XViewWrapper.XUI.Msgbox2Async(ba,BA.ObjectToCharSequence("确定上传反馈记录到服务器？"),BA.ObjectToCharSequence("提示"),"是","","否",(CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap) Common.Null));
Common.WaitFor("msgbox_result", ba, this, _sf);
this.state = 26;
return;
case 26:
//C
this.state = 19;
_result = (Integer) result[0];
if (true) break;

case 19:
//if
this.state = 24;
if (_result != -1) { 
this.state = 21;
}if (true) break;

case 21:
//C
this.state = 24;
return;

case 24:
//C
this.state = -1;
parent._uploadfeedback();
if (true) break;

			}
	}
}
}
/**
 * Reads last_crash.txt from internal storage and cuts it to _log_limit characters; a missing file
 * gives "".
 */
public String  _readcrashlog() throws Exception{
String _content = "";
_content = "";
if (File.Exists(File.getDirInternal(),"last_crash.txt")) { 
_content = File.ReadString(File.getDirInternal(),"last_crash.txt");
if (_content.length()>_log_limit) { 
_content = _content.substring((int) (0),_log_limit);};
 }else {
_content = "";
 };
if (true) return _content;
return "";
}
/**
 * Reads key "mBuyPhone" from a keyvaluestore named "KVSDir" in the safe default external
 * directory, closes the store, and maps null to "".
 */
public String  _readphone() throws Exception{
String _kvsdir = "";
keyvaluestore _kvs = null;
String _val = "";
_kvsdir = _runtimepermissions.GetSafeDirDefaultExternal("");
_kvs = new keyvaluestore();
_kvs._initialize(ba,_kvsdir,"KVSDir");
_val = BA.ObjectToString(_kvs._get("mBuyPhone",""));
_kvs._close();
if (_val== null) { 
if (true) return "";};
if (true) return _val;
return "";
}
public String  _readrunlog() throws Exception{
String _content = "";
// Takes the run log text from starter and truncates it to the same limit as the crash log.
_content = starter._getlogtext();
if (_content.length()>_log_limit) { 
_content = _content.substring((int) (0),_log_limit);};
if (true) return _content;
return "";
}
public String  _tojson(Map _m) throws Exception{
JSONParser.JSONGenerator _gen = null;
_gen = new JSONParser.JSONGenerator();
// Serializes the map with JSONGenerator; no particular key order is guaranteed.
_gen.Initialize(_m);
if (true) return _gen.ToString();
return "";
}
public void _complete(int _confirmed) throws Exception{
}
public void _msgbox_result(int _r) throws Exception{
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
	// The sender is stored first; only "JOBDONE" is dispatched, and any other name returns
	// SubNotFound.
	BA.senderHolder.set(sender);
	if (BA.fastSubCompare(sub, "JOBDONE"))
		return _jobdone((httpjob) args[0]);
	return BA.SubDelegator.SubNotFound;
}
}
