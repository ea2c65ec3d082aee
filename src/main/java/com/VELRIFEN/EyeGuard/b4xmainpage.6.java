package com.VELRIFEN.EyeGuard;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.objects.CSBuilder;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.RuntimePermissions;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.phone.Phone;

/**
 * Main page class. Its subs are called by name through callSub, and the appear flow runs as a
 * resumable state machine.
 */
public class b4xmainpage extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    public Common __c = null;
    public RuntimePermissions _permissions = null;
    public keyvaluestore _keyvaluestore = null;
    public boolean _sensormodeon = false;
    public CSBuilder _csbuilder = null;
    public LabelWrapper _lblappstatus1 = null;
    public LabelWrapper _lblappstatus2 = null;
    public autostarthelper _autostarthelper = null;
    public boolean _eyetrackingenabled = false;
    public hessb4xswitch _swmonitor = null;
    public swiftbutton _btncheck = null;
    public eyedetector _eyedetector = null;
    public boolean _verifypending = false;
    public main _main = null;
    public appmodule _appmodule = null;
    public distanceservice _distanceservice = null;
    public sensorsservice _sensorsservice = null;

    /**
     * Counter 1 rebuilds the auto-start label and counter 2 rebuilds the overlay/service label.
     * Any other value changes no label. The method always returns an empty string.
     */
    public String _updatestatus(int _counter) throws Exception{
        clsoverlay _o = new clsoverlay();
        _o._initialize(ba);
        // The overlay check runs on every call, even when only the auto-start label is rebuilt.
        boolean _openok = _o._isoverlaygranted();
        if (_counter==1) {
            // Initialize clears the builder, so each refresh starts from empty text.
            _csbuilder.Initialize();
            _csbuilder.Append(BA.ObjectToCharSequence("是否自启动: "));
            // The status code is matched by its position in the list: 3 goes to case 0, 2 to case
            // 1, 1 to case 2, 0 to case 3 and -1 to case 4. Any other code matches no case, and
            // the label shows only the prefix.
            switch (BA.switchObjectToInt(_autostarthelper._getautostartstatuscode(),3,2,1,0,-1)) {
                case 0: {
                    // Each Color is closed by Pop so that text appended later returns to the
                    // default color.
                    _csbuilder.Color(Colors.Red).Append(BA.ObjectToCharSequence("确认中("+BA.NumberToString(_autostarthelper._getremainingseconds())+")...")).Pop();
                    break; }
                case 1: {
                    _csbuilder.Color(Colors.Red).Append(BA.ObjectToCharSequence("否,点击设置并重启手机")).Pop();
                    break; }
                case 2: {
                    _csbuilder.Append(BA.ObjectToCharSequence("是"));
                    break; }
                case 3: {
                    _csbuilder.Color(Colors.Red).Append(BA.ObjectToCharSequence("未生效，点击设置并重启手机")).Pop();
                    break; }
                case 4: {
                    _csbuilder.Color(Colors.Red).Append(BA.ObjectToCharSequence("需重启手机生效")).Pop();
                    break; }
            }
            appmodule._log(ba, "UpdateStatus "+BA.ObjectToString(_csbuilder));
            _lblappstatus1.setText(BA.ObjectToCharSequence(_csbuilder.getObject()));
        }
        if (_counter==2) {
            _csbuilder.Initialize();
            _csbuilder.Append(BA.ObjectToCharSequence("悬浮窗权限: "));
            if (_openok) {
                _csbuilder.Append(BA.ObjectToCharSequence("已授权"));
            }else {
                _csbuilder.Color(Colors.Red).Append(BA.ObjectToCharSequence("点击获取")).Pop();
            }
            // The foreground-service line is fixed text, added whatever the overlay state is.
            _csbuilder.Append(BA.ObjectToCharSequence("\n")).Append(BA.ObjectToCharSequence("前台服务: 运行中"));
            _lblappstatus2.setText(BA.ObjectToCharSequence(_csbuilder.getObject()));
        }
        return "";
    }

    public void _verify_result(Map _m) throws Exception{
        // Starts the resumable flow. This call returns as soon as that flow first waits.
        new ResumableSub_Verify_Result(this, _m).resume(ba, null);
    }

    // Compares dotted version strings part by part; missing parts count as 0.
    public boolean _isversionless(String _a,String _b) throws Exception{
        String[] _p1 = Regex.Split("\\.",_a);
        String[] _p2 = Regex.Split("\\.",_b);
        // Loops to the longer length. For example, "1.2.3" vs "1.10" stops at index 1 because 2 <
        // 10 and gives true, while "1.0" vs "1" ends equal and gives false.
        final int limit3 = (int) (Common.Max(_p1.length,_p2.length)-1);
        for (int _i = 0; _i <= limit3; _i++) {
            // Parts are parsed as doubles and truncated, so a non-numeric part throws
            // NumberFormatException.
            int _num1 = _i<_p1.length ? (int) Double.parseDouble(_p1[_i]) : 0;
            int _num2 = _i<_p2.length ? (int) Double.parseDouble(_p2[_i]) : 0;
            if (_num1<_num2) {
                return true;
            }
            if (_num1>_num2) {
                return false;
            }
        }
        return false;
    }

    @Override
    public Object callSub(String sub, Object sender, Object[] args) throws Exception {
        // The sender is stored before dispatch so the called sub can read it.
        BA.senderHolder.set(sender);
        if (BA.fastSubCompare(sub, "AUTHGATEOK"))
            return _authgateok();
        if (BA.fastSubCompare(sub, "CANCELANGLEVERIFY"))
            return _cancelangleverify();
        if (BA.fastSubCompare(sub, "DISABLEMONITORINGFORAUTHLOSS"))
            return _disablemonitoringforauthloss();
        if (BA.fastSubCompare(sub, "ONANGLEVERIFYDONE"))
            return _onangleverifydone((Object[]) args[0]);
        if (BA.fastSubCompare(sub, "RCURRENTSTATUS"))
            return _rcurrentstatus();
        if (BA.fastSubCompare(sub, "REQUESTANGLEVERIFY"))
            return _requestangleverify();
        if (BA.fastSubCompare(sub, "SETPRIVACYCHKPPVALUE"))
            return _setprivacychkppvalue();
        if (BA.fastSubCompare(sub, "SETPRIVACYCHKUAVALUE"))
            return _setprivacychkuavalue();
        if (BA.fastSubCompare(sub, "UPDATESTATUS"))
            return _updatestatus(((Number) args[0]).intValue());
        // Names not listed here return SubNotFound instead of throwing.
        return BA.SubDelegator.SubNotFound;
    }

    public void _complete(boolean _result) throws Exception {
    }

    public void _msgbox_result(int _result) throws Exception {
    }

    /**
     * Each case sets the next state before continuing. State -1 ends the flow, and a return inside
     * a case suspends it until WaitFor resumes it.
     */
    public static class ResumableSub_B4XPage_Appear extends BA.ResumableSub {
        String _permission;
        boolean _result;
        Phone _p = null;
        b4xmainpage parent;

        public ResumableSub_B4XPage_Appear(b4xmainpage parent) {this.parent = parent;}

        @Override
        public void resume(BA ba, Object[] result) throws Exception{
            while (true) {
                switch (state) {
                    case -1:
                        return;
                    case 0:
                        state = 1;
                        continue;
                    case 1:
                        state = 4;
                        // The privacy page opens only while a verification is pending and main has
                        // not started.
                        if (!main._mainstarted && parent._verifypending) {
                            state = 3;
                        }
                        continue;
                    case 3:
                        state = 4;
                        parent._openprivacypage();
                        continue;
                    case 4:
                        state = 5;
                        Common.StartService(ba, sensorsservice.getObject());
                        continue;
                    case 5:
                        state = 8;
                        // Attaching happens only if the service already reports creation at this
                        // point; otherwise this appearance skips it.
                        if (sensorsservice._servicecreated) {
                            state = 7;
                        }
                        continue;
                    case 7:
                        state = 8;
                        sensorsservice._core._attachpage(parent);
                        continue;
                    case 8:
                        state = 21;
                        if (BA.ObjectToBoolean(parent._keyvaluestore._getdefault(appmodule._verifykey, false))) {
                            state = 10;
                        }
                        continue;
                    case 10:
                        state = 11;
                        // The flag is removed before the camera check, so the check runs once each
                        // time the flag is set.
                        parent._keyvaluestore._remove(appmodule._verifykey);
                        continue;
                    case 11:
                        state = 20;
                        // If neither sensor mode nor eye tracking is on, the camera step is
                        // skipped. An already granted permission also skips the request.
                        if (!parent._sensormodeon && !parent._eyetrackingenabled) {
                            continue;
                        }
                        if (!parent._permissions.Check("android.permission.CAMERA")) {
                            state = 13;
                        }
                        continue;
                    case 13:
                        state = 14;
                        parent._permissions.CheckAndRequest(ba, "android.permission.CAMERA");
                        // Resumes in state 44, where result[0] is the permission and result[1]
                        // tells whether it was granted.
                        Common.WaitFor("b4xpage_permissionresult", ba, this, null);
                        this.state = 44;
                        return;
                    case 44:
                        this.state = 14;
                        this._permission = (String) result[0];
                        this._result = (Boolean) result[1];
                        continue;
                    case 14:
                        state = 19;
                        if (_result) {
                            state = 16;
                        }
                        continue;
                    case 16:
                        state = 19;
                        // The distance service refreshes only after a grant.
                        Common.CallSubNew(ba, distanceservice.getObject(), "RefreshState");
                        continue;
                    case 19:
                        state = 20;
                        continue;
                    case 20:
                        state = 21;
                        continue;
                    case 21:
                        state = 22;
                        _p = new Phone();
                        continue;
                    case 22:
                        state = 25;
                        if (Phone.getSdkVersion()>=30 && BA.ObjectToBoolean(parent._keyvaluestore._getdefault(appmodule._privacykey, false))) {
                            state = 24;
                        }
                        continue;
                    case 24:
                        state = 25;
                        // On API 30+ with the privacy key set, the distance service is restarted.
                        // CallSubDelayed holds the pause call until the service is running.
                        Common.StopService(ba, distanceservice.getObject());
                        Common.StartService(ba, distanceservice.getObject());
                        Common.CallSubDelayed(ba, distanceservice.getObject(), "PauseByAppForeground");
                        continue;
                    case 25:
                        state = 40;
                        // Monitoring is synced to the switch only once the eye detector is
                        // initialized, and the button's enabled state then follows the switch.
                        if (parent._eyedetector.IsInitialized()) {
                            state = 27;
                        }
                        continue;
                    case 27:
                        state = 28;
                        continue;
                    case 28:
                        state = 33;
                        if (!parent._swmonitor._getchecked()) {
                            state = 30;
                        }
                        continue;
                    case 30:
                        state = 33;
                        parent._stopmonitoring();
                        continue;
                    case 33:
                        state = 34;
                        continue;
                    case 34:
                        state = 39;
                        if (parent._swmonitor._getchecked()) {
                            state = 36;
                        }
                        continue;
                    case 36:
                        state = 39;
                        parent._startmonitoring();
                        continue;
                    case 39:
                        state = 40;
                        appmodule._log(ba, "B4XPage_Appear "+BA.ObjectToString(parent._swmonitor._getchecked()));
                        parent._btncheck._setenabled(parent._swmonitor._getchecked());
                        continue;
                    case 40:
                        state = 43;
                        if (BA.ObjectToBoolean(parent._keyvaluestore._getdefault(appmodule._privacykey, false))) {
                            state = 42;
                        }
                        continue;
                    case 42:
                        state = 43;
                        // When the privacy key is set, the pause is also called directly here, so
                        // on API 30+ it is requested twice.
                        Common.CallSubNew(ba, distanceservice.getObject(), "PauseByAppForeground");
                        continue;
                    case 43:
                        state = -1;
                        continue;
                    default:
                        continue;
                }
            }
        }
    }
}
