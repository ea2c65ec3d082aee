// Stand-in for the B4X HttpJob library class: one HTTP request, run by httputils2service off the main
// thread; when it ends (Success, ErrorMessage, the response body) JobDone(job) is raised on the target
// module on the main thread. Written from the project's call sites.
package com.VELRIFEN.EyeGuard;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

public class httpjob extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    private static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "com.VELRIFEN.EyeGuard.httpjob");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
        }
    }
/** The request a job sends; its content type may be set after PostString, before the job starts. */
public static class _httprequest{
public String Url = "";
public String Method = "GET";
public String ContentType = null;
public byte[] Body = null;
public void SetContentType(String _contenttype) { ContentType = _contenttype; }
}
public String _jobname = "";
public boolean _success = false;
public String _errormessage = "";
public Object _target = null;
public BA _callerba = null;
public _httprequest _req = null;
public byte[] _response = null;
public String  _initialize(BA _ba,String _name,Object _targetmodule) throws Exception{
innerInitialize(_ba);
_jobname = _name;
_target = _targetmodule;
_callerba = _ba;
return "";
}
public String  _poststring(String _link,String _text) throws Exception{
_req = new _httprequest();
_req.Url = _link;
_req.Method = "POST";
_req.Body = _text.getBytes("UTF-8");
httputils2service._submitjob(this);
return "";
}
public _httprequest  _getrequest() throws Exception{
return _req;
}
public String  _getstring() throws Exception{
return new String(_response,"UTF-8");
}
public String  _release() throws Exception{
_response = null;
return "";
}
/** Called by httputils2service on its worker thread: stores the outcome and raises JobDone on the main thread. */
public void _complete(boolean _ok,String _error,byte[] _body) {
_success = _ok;
_errormessage = _error;
_response = _body;
// A class-module target gets the event on its own BA; a service or static module on the BA passed to Initialize.
final BA _tb = _target instanceof B4AClass.ImplB4AClass && ((B4AClass.ImplB4AClass) _target).getBA() != null ? ((B4AClass.ImplB4AClass) _target).getBA() : _callerba;
BA.handler.post(() -> _tb.raiseEvent2(this, true, "jobdone", false, this));
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
