/*
 * Gives a pair of panels a frosted-glass look. _initialize must be called first: it stores both
 * panels and paints the background panel with a translucent white rounded drawable. _setblurradius
 * then blurs _blurpanel with a RenderEffect, and _clearblur removes it. Both act only on API 31
 * and above and otherwise return without changing anything. The blur and the tint sit on separate
 * views, so changing the blur never touches the drawable.
 */
package com.VELRIFEN.EyeGuard;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

public class glassblur extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    private static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "com.VELRIFEN.EyeGuard.glassblur");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            
        }
        if (BA.isShellModeRuntimeCheck(ba)) {
			this.getClass().getMethod("_class_globals", com.VELRIFEN.EyeGuard.glassblur.class).invoke(this, new Object[] {null});
			return;
		}
        ba.raiseEvent2(null, true, "class_globals", false);
    }

 
    public anywheresoftware.b4a.keywords.Common __c = null;
/**
 * Target of the render effect; _class_globals gives it an empty wrapper until _initialize replaces
 * it.
 */
public anywheresoftware.b4a.objects.PanelWrapper _blurpanel = null;
/**
 * Carries the tinted drawable.
 */
public anywheresoftware.b4a.objects.PanelWrapper _backgroundpanel = null;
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
public String  _class_globals() throws Exception{
_blurpanel = new anywheresoftware.b4a.objects.PanelWrapper();
_backgroundpanel = new anywheresoftware.b4a.objects.PanelWrapper();
return "";
}
/**
 * Removes the blur by passing null to setRenderEffect, which also undoes any effect set elsewhere
 * on this view.
 */
public String  _clearblur() throws Exception{
anywheresoftware.b4j.object.JavaObject _node = null;
// Like _setblurradius: below API 31 there is no setRenderEffect and no effect to remove.
if (__c.Not(_getisrendereffectsupported())) { 
return "";
 };
_node = new anywheresoftware.b4j.object.JavaObject();
_node = (anywheresoftware.b4j.object.JavaObject) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(_node, (_blurpanel.getObject()));
_node.RunMethod("setRenderEffect",new Object[]{__c.Null});
return "";
}
/**
 * RenderEffect exists from API 31. _clearblur relies on this check, while _setblurradius makes its
 * own check, which also logs.
 */
public boolean  _getisrendereffectsupported() throws Exception{
anywheresoftware.b4a.phone.Phone _phone = null;
_phone = new anywheresoftware.b4a.phone.Phone();
return _phone.getSdkVersion()>=31;
}
/**
 * _radius is the drawable's corner radius, not a blur radius.
 */
public String  _initialize(anywheresoftware.b4a.BA _ba,anywheresoftware.b4a.objects.PanelWrapper _blur,anywheresoftware.b4a.objects.PanelWrapper _background,int _radius) throws Exception{
innerInitialize(_ba);
anywheresoftware.b4a.objects.drawable.ColorDrawable _cd = null;
_blurpanel = _blur;
_backgroundpanel = _background;
_cd = new anywheresoftware.b4a.objects.drawable.ColorDrawable();
// Translucent white fill with a 1dip lighter border
_cd.Initialize2(__c.Colors.ARGB((int) (90),(int) (255),(int) (255),(int) (255)),_radius,__c.DipToCurrent((int) (1)),__c.Colors.ARGB((int) (130),(int) (255),(int) (255),(int) (255)));
_backgroundpanel.setBackground((android.graphics.drawable.Drawable)(_cd.getObject()));
return "";
}
public String  _setblurradius(float _radius) throws Exception{
anywheresoftware.b4a.phone.Phone _phone = null;
float _effectiveradius = 0f;
anywheresoftware.b4j.object.JavaObject _node = null;
anywheresoftware.b4j.object.JavaObject _renderfactory = null;
anywheresoftware.b4j.object.JavaObject _tilemode = null;
_phone = new anywheresoftware.b4a.phone.Phone();
// Below API 31 it only logs and leaves the panel as it was.
if (_phone.getSdkVersion()<31) { 
__c.LogImpl("950659333","RenderEffect 需要 Android 12 (API 31) 及以上",0);
return "";
 };
// Clamps to 0.1..100: for example 0 becomes 0.1, 250 becomes 100 and 12.5 stays 12.5.
_effectiveradius = (float) (__c.Min(100.0,__c.Max(0.1,_radius)));
_node = new anywheresoftware.b4j.object.JavaObject();
_node = (anywheresoftware.b4j.object.JavaObject) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(_node, (_blurpanel.getObject()));
_renderfactory = new anywheresoftware.b4j.object.JavaObject();
_renderfactory.InitializeStatic("android.graphics.RenderEffect");
_tilemode = new anywheresoftware.b4j.object.JavaObject();
// CLAMP repeats edge pixels past the bounds, so the blurred edges are not faded against
// transparency.
_tilemode.InitializeStatic("android.graphics.Shader$TileMode");
// The same radius is used on both axes, and each call replaces the previous effect rather than
// stacking on it.
_node.RunMethod("setRenderEffect",new Object[]{_renderfactory.RunMethod("createBlurEffect",new Object[]{(Object)(_effectiveradius),(Object)(_effectiveradius),_tilemode.GetField("CLAMP")})});
return "";
}
@Override
public Object callSub(String method, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
