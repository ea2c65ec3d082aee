package com.VELRIFEN.EyeGuard;

import android.graphics.Bitmap;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.RuntimePermissions;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.phone.Phone;

public class b4xmainpage extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    public Common __c = null;
    public B4XViewWrapper.XUI _xui = null;
    public RuntimePermissions permissions = null;
    public keyvaluestore _keyvaluestore = null;
    public authmanager _authmanager = null;
    public Phone.ContentChooser _cc = null;
    public appmodule _appmodule = null;
    public monitorconfig _monitorconfig = null;
    public sensorsservice _sensorsservice = null;

    /**
     * Each handler is a resumable state machine. Every case sets the next state before break, and
     * -1 ends the sub. A return after WaitFor suspends until resume is called with the event
     * arguments in result.
     */
    public static class ResumableSub_btnSound_Click extends BA.ResumableSub {
       public ResumableSub_btnSound_Click(com.VELRIFEN.EyeGuard.b4xmainpage parent) {
           this.parent = parent;
       }
       com.VELRIFEN.EyeGuard.b4xmainpage parent;
       Phone _p = null;
       String _permission;
       boolean _result;

       @Override
       public void resume(BA ba, Object[] result) throws Exception{
           while (true) {
           switch (state) {
           case -1:
               return;

           case 0:
               this.state = 1;
               _p = new Phone();
               break;

           case 1:
               //if
               this.state = 6;
               // On SDK 33 and later, audio files need READ_MEDIA_AUDIO. Earlier versions use
               // READ_EXTERNAL_STORAGE.
               if (Phone.getSdkVersion()>=33) { 
                   this.state = 3;
               }
               else {
                   this.state = 5;
               }
               break;

           case 3:
               this.state = 6;
               parent.permissions.CheckAndRequest(ba,"android.permission.READ_MEDIA_AUDIO");
               break;

           case 5:
               this.state = 6;
               parent.permissions.CheckAndRequest(ba,"android.permission.READ_EXTERNAL_STORAGE");
               break;

           case 6:
               this.state = 7;
               // Each WaitFor sets the state the event resumes into, then returns. Case 11 copies
               // the permission result before case 7 reads _result, so that order must stay.
               Common.WaitFor("b4xpage_permissionresult", ba, this, null);
               this.state = 11;
               return;

           case 11:
               // permission result arrives here
               this.state = 7;
               _permission = (String) result[0];
               _result = (Boolean) result[1];
               break;

           case 7:
               //if
               this.state = 10;
               if (_result==parent.__c.False) { 
                   this.state = 9;
               }
               break;

           case 9:
               this.state = 10;
               parent.__c.ToastMessageShow(BA.ObjectToCharSequence("需要媒体读取权限才能选择音频文件"),parent.__c.True);
               // Returning here ends the sub on denial, and the chooser in case 10 is never
               // opened.
               return;

           case 10:
               this.state = -1;
               parent._cc.Initialize("cc");
               parent._cc.Show(ba,"audio/*","选择提醒音乐或录音");
               break;

           default:
               break;
           }
           }
       }
   }
public static class ResumableSub_lblAppStatus2_Click extends BA.ResumableSub {
       public ResumableSub_lblAppStatus2_Click(com.VELRIFEN.EyeGuard.b4xmainpage parent) {
           this.parent = parent;
       }
       com.VELRIFEN.EyeGuard.b4xmainpage parent;
       clsoverlay _c = null;
       boolean _success;

       @Override
       public void resume(BA ba, Object[] result) throws Exception{
           while (true) {
           switch (state) {
           case -1:
               return;

           case 0:
               // show the overlay permission flow and wait for it to complete
               this.state = 1;
               _c = new clsoverlay();
               _c._initialize(ba);
               // The overlay object raises "complete" with one boolean, true when the permission
               // was obtained.
               parent.__c.WaitFor("complete", ba, this, _c.completeEvent());
               this.state = 7;
               return;

           case 1:
               //if
               this.state = 6;
               if (_success==parent.__c.True) { 
                   this.state = 3;
               }
               else {
                   this.state = 5;
               }
               break;

           case 3:
               this.state = 6;
               parent.__c.ToastMessageShow(BA.ObjectToCharSequence("悬浮窗权限已获取"),parent.__c.False);
               break;

           case 5:
               this.state = 6;
               parent.__c.ToastMessageShow(BA.ObjectToCharSequence("未获取悬浮窗权限"),parent.__c.False);
               break;

           case 6:
               this.state = -1;
               // The status is refreshed on both the granted and the denied path.
               parent._updatestatus(2);
               break;

           case 7:
               this.state = 1;
               _success = (Boolean) result[0];
               break;

           default:
               break;
           }
           }
       }
   }
/**
 * Runs once privacy is agreed. It asks for notifications where needed, then starts the sensors
 * service and the auth check.
 */
public static class ResumableSub_OnPrivacyAgreed extends BA.ResumableSub {
       public ResumableSub_OnPrivacyAgreed(com.VELRIFEN.EyeGuard.b4xmainpage parent) {
           this.parent = parent;
       }
       com.VELRIFEN.EyeGuard.b4xmainpage parent;
       Phone _p = null;
       String _permission;
       boolean _result;

       @Override
       public void resume(BA ba, Object[] result) throws Exception{
           while (true) {
           switch (state) {
           case -1:
               return;

           case 0:
               this.state = 1;
               _p = new Phone();
               break;

           case 1:
               //if
               this.state = 14;
               // POST_NOTIFICATIONS exists only on SDK 33 and later. Older devices go straight to
               // state 14 without asking.
               if (Phone.getSdkVersion()>=33) { 
                   this.state = 3;
               }
               break;

           case 3:
               this.state = 4;
               break;

           case 4:
               //if
               this.state = 13;
               // An already granted permission skips the request and the wait, falling through 13
               // to 14.
               if (parent.permissions.Check("android.permission.POST_NOTIFICATIONS")==parent.__c.False) { 
                   this.state = 6;
               }
               break;

           case 6:
               this.state = 7;
               parent.permissions.CheckAndRequest(ba,"android.permission.POST_NOTIFICATIONS");
               Common.WaitFor("b4xpage_permissionresult", ba, this, null);
               this.state = 15;
               return;

           case 7:
               //if
               this.state = 12;
               if (_result==parent.__c.True) { 
                   this.state = 9;
               }
               else {
                   this.state = 11;
               }
               break;

           case 9:
               this.state = 12;
               parent._appmodule.logMessage(ba,"通知权限已授予");
               break;

           case 11:
               this.state = 12;
               parent._appmodule.logMessage(ba,"通知权限被拒绝，前台服务通知将不可见");
               parent.__c.ToastMessageShow(BA.ObjectToCharSequence("未开启通知权限，后台运行时将不显示状态通知"),parent.__c.True);
               break;

           case 12:
               this.state = 13;
               break;

           case 13:
               this.state = 14;
               break;

           case 14:
               this.state = -1;
               // The service and auth check start whatever the notification outcome. A denial only
               // hides the foreground notification.
               parent.__c.StartService(ba,(Object)(parent._sensorsservice.getObject()));
               parent._authmanager._startauthcheck();
               break;

           case 15:
               // permission result arrives here
               this.state = 7;
               _permission = (String) result[0];
               _result = (Boolean) result[1];
               break;

           default:
               break;
           }
           }
       }
   }
/**
 * Applies server config. It first offers an upgrade when the app version is below MINVER, then
 * pushes the clamped angle and cooldown to the sensors.
 */
public static class ResumableSub_OnServerCfgApplied extends BA.ResumableSub {
       public ResumableSub_OnServerCfgApplied(com.VELRIFEN.EyeGuard.b4xmainpage parent,String _cfg) {
           this.parent = parent;
           this._cfg = _cfg;
       }
       com.VELRIFEN.EyeGuard.b4xmainpage parent;
       String _cfg;
       String _minver = "";
       Object _sf = null;
       int _result;
       int _angle = 0;
       int _cooldown = 0;

       @Override
       public void resume(BA ba, Object[] result) throws Exception{
           while (true) {
           switch (state) {
           case -1:
               return;

           case 0:
               this.state = 1;
               _minver = BA.ObjectToString(parent._monitorconfig._config.GetDefault("MINVER",""));
               break;

           case 1:
               //if
               this.state = 10;
               // A missing or empty MINVER skips the version check entirely. Whether or not the
               // dialog shows, the flow continues to apply angle and cooldown.
               if (_minver.equals("") == false && parent._isversionless(parent.__c.Application.getVersionName(),_minver)) { 
                   this.state = 3;
               }
               break;

           case 3:
               {
               this.state = 4;
               // A null bitmap wrapper makes the dialog show without an icon.
               CanvasWrapper.BitmapWrapper noIcon = (CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap) parent.__c.Null);
               _sf = parent._xui.Msgbox2Async(ba,BA.ObjectToCharSequence("发现新版本，请升级后使用"),BA.ObjectToCharSequence("版本过低"),"前往升级","稍后","",noIcon);
               parent.__c.WaitFor("msgbox_result", ba, this, _sf);
               this.state = 18;
               return;
               }

           case 18:
               // dialog result arrives here
               this.state = 4;
               // result[0] is the DialogResponse value of the pressed button.
               _result = (Integer) result[0];
               break;

           case 4:
               //if
               this.state = 9;
               // Only the positive button opens the upgrade. "稍后" or dismissing the dialog falls
               // through to state 9, so the app keeps running with the new config.
               if (_result==parent._xui.DialogResponse_Positive) { 
                   this.state = 6;
               }
               break;

           case 6:
               this.state = 9;
               parent._gotoupgrade();
               break;

           case 9:
               this.state = 10;
               break;

           case 10:
               this.state = 11;
               _angle = parent._monitorconfig._angle;
               _cooldown = parent._monitorconfig._cooldown;
               break;

           case 11:
               //if
               this.state = 14;
               if (parent._keyvaluestore.ContainsKey(parent._appmodule._anglekey)) { 
                   this.state = 13;
               }
               break;

           case 13:
               // stored value may raise the angle by at most 30
               this.state = 14;
               // The stored angle can raise the configured angle by at most 30 and never lower it.
               // With a config of 40, a stored 100 gives 70, a stored 55 gives 55 and a stored 20
               // gives 40.
               _angle = (int) (parent.__c.Max(_angle,parent.__c.Min(BA.ObjectToNumber(parent._keyvaluestore.GetValue(parent._appmodule._anglekey)),_angle+30)));
               break;

           case 14:
               //if
               this.state = 17;
               if (parent._keyvaluestore.ContainsKey(parent._appmodule._cooldownkey)) { 
                   this.state = 16;
               }
               break;

           case 16:
               // stored value may raise the cooldown by at most 8
               this.state = 17;
               // Same clamp as the angle but capped at 8 above config. With a config of 5, a
               // stored 20 gives 13 and a stored 3 gives 5.
               _cooldown = (int) (parent.__c.Max(_cooldown,parent.__c.Min(BA.ObjectToNumber(parent._keyvaluestore.GetValue(parent._appmodule._cooldownkey)),_cooldown+8)));
               break;

           case 17:
               this.state = -1;
               parent._setsensorrate(_angle,_cooldown);
               // The cooldown is held in seconds here and in milliseconds by the service, so 13
               // becomes 13000.
               parent._sensorsservice._cooldownmillis = _cooldown*1000;
               break;

           default:
               break;
           }
           }
       }
   }
}
