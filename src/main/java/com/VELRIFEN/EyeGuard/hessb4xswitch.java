/*
 * Draws and drives an on/off switch made of two panels inside the designer's base view: a
 * full-size track that takes the taps and a square thumb inside it. _designercreateview builds the
 * panels once, and every change of _value goes through _draw, which sizes the track, picks its
 * colour and slides the thumb to the matching side. _track_click flips the value, animates for 150
 * ms and queues <event>_ValueChanged on the owning module when that sub exists. _setvalue redraws
 * at once and raises no event. _initialize must run before the designer call, because it creates
 * ba and sets the event target.
 */
package com.VELRIFEN.EyeGuard;

import android.view.View;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.collections.Map;

import b4a.example.dateutils;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * On/off switch: a rounded track with a round thumb, coloured track and thumb on the right when
 * on, grey track and thumb on the left when off. A tap by the user flips it and raises
 * <event>_ValueChanged(Value); setting the value from code only redraws it.
 */
public class hessb4xswitch extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Sub lookup table shared by every switch instance: the first instance loads it from the class
     * and later ones reuse it.
     */
    private static HashMap<String, Method> htSubs;
    public Common __c = null;
    public String _event = "";
    public Object _module = null;
    public B4XViewWrapper _base = null;
    public B4XViewWrapper.XUI _xui = null;
    public B4XViewWrapper _track = null;
    public B4XViewWrapper _thumb = null;
    public boolean _value = false;
    public int _clron = 0;
    public int _clroff = 0;
    public int _clrthumb = 0;
    public int _clrborder = 0;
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
     * Creates this instance's BA on the first call only. It then runs _class_globals, by
     * reflection in shell mode or as the class_globals event otherwise, so every field has its
     * start value.
     */
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "com.VELRIFEN.EyeGuard.hessb4xswitch");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            
        }
        if (BA.isShellModeRuntimeCheck(ba))
			this.getClass().getMethod("_class_globals", com.VELRIFEN.EyeGuard.hessb4xswitch.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

/**
 * Start state is off, with the colour constants for on track, off track, thumb fill and thumb
 * border. The three views are only empty wrappers until the designer creates them.
 */
public String _class_globals() throws Exception{
_event = "";
_module = new Object();
_base = new B4XViewWrapper();
_xui = new B4XViewWrapper.XUI();
_track = new B4XViewWrapper();
_thumb = new B4XViewWrapper();
_value = Common.False;
// 0xFF4CAF50
_clron = -11751600;
// 0xFFBDBDBD
_clroff = -4342339;
_clrthumb = Common.Colors.White;
// 0xFFE0E0E0
_clrborder = -2039584;
return "";
}
public String  _initialize(BA _ba,Object _mod,String _evt) throws Exception{
// Must come before the two assignments below, because _class_globals runs inside it and would
// reset _event and _module to their defaults.
innerInitialize(_ba);
_event = _evt;
_module = _mod;
return "";
}
public String  _designercreateview(Object _t,LabelWrapper _lbl,Map _props) throws Exception{
// _t is the base panel from the layout. _lbl and _props are never read, so the switch takes no
// designer properties.
_base = (B4XViewWrapper) (AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _t));
// The track takes the taps (track_click); the thumb sits inside it and lets them through.
_track = _xui.CreatePanel(ba,"track");
_thumb = _xui.CreatePanel(ba,"");
// The track fills the base. The thumb starts as a square the height of the base at the left; _draw
// resizes and places it straight after.
_base.AddView((View)(_track.getObject()),(int) (0),(int) (0),_base.getWidth(),_base.getHeight());
_track.AddView((View)(_thumb.getObject()),(int) (0),(int) (0),_base.getHeight(),_base.getHeight());
// Duration 0 places the thumb at once, with no slide.
_draw((int) (0));
return "";
}
/**
 * Until the designer has created the view (or even initialized this object), only the value is
 * kept.
 */
public String  _draw(int _duration) throws Exception{
int _w = 0;
int _h = 0;
int _pad = 0;
int _d = 0;
if (_track== null || _track.IsInitialized()==Common.False) { 
return "";};
_w = _base.getWidth();
_h = _base.getHeight();
_pad = Common.DipToCurrent((int) (2));
// Thumb diameter is the height less padding on both sides, never negative. For example, h = 60 px
// with pad = 4 px gives d = 52.
_d = (int) (Common.Max(0,_h-2*_pad));
_track.SetLayoutAnimated((int) (0),(int) (0),(int) (0),_w,_h);
if (_value) { 
// A corner radius of half the height rounds the track's ends. The border width is 0, so only the
// fill shows.
_track.SetColorAndBorder(_clron,(int) (0),_clron,(int) (_h/(double)2));
// When on, the thumb sits at the right edge, x = w - pad - d, but never left of pad if the track
// is narrower than the thumb. For example, w = 120, h = 60, pad = 4 gives d = 52 and x = 64.
_thumb.SetLayoutAnimated(_duration,(int) (Common.Max(_pad,_w-_pad-_d)),_pad,_d,_d);
 }else {
_track.SetColorAndBorder(_clroff,(int) (0),_clroff,(int) (_h/(double)2));
_thumb.SetLayoutAnimated(_duration,_pad,_pad,_d,_d);
 };
// The thumb is recoloured on every draw, with a 1 dip border and radius d/2, which keeps it
// circular.
_thumb.SetColorAndBorder(_clrthumb,Common.DipToCurrent((int) (1)),_clrborder,(int) (_d/(double)2));
return "";
}
public boolean  _getvalue() throws Exception{
return _value;
}
/**
 * Code-side sets redraw the switch and raise no event: the page's own handlers call
 * _valuechanged themselves after a set.
 */
public String  _setvalue(boolean _b) throws Exception{
_value = _b;
_draw((int) (0));
return "";
}
public String  _track_click() throws Exception{
// The value flips before the draw, so the 150 ms slide heads for the new side.
_value = Common.Not(_value);
_draw((int) (150));
// The event is queued with CallSubDelayed2, so the handler runs after this click returns and
// receives the new value. With no handler, the tap still flips and redraws the switch.
if (Common.SubExists(ba,_module,_event+"_ValueChanged")) { 
Common.CallSubDelayed2(ba,_module,_event+"_ValueChanged",(Object)(_value));
 };
return "";
}

@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
