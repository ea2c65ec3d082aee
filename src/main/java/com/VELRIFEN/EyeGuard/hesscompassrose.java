/*
 * Draws a compass rose on a B4X canvas and turns the dial so that the current heading sits under a
 * fixed red marker at the top. _initialize runs the class globals, which create the canvas and set
 * the colours. _designercreateview binds the canvas to the base view and draws the first frame.
 * After that, _setheading eases the heading toward a new reading and redraws, and _refresh simply
 * redraws. Each draw first recomputes the shared fields _cx, _cy and _radius from the view size,
 * and every helper then places its points through _polarpoint using those fields.
 */
package com.VELRIFEN.EyeGuard;

import android.graphics.Paint;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XCanvas;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.collections.Map;

import b4a.example.dateutils;

import java.lang.reflect.Method;
import java.util.HashMap;

public class hesscompassrose extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Shared by all instances; the first instance to initialize loads it, and later instances
     * reuse it.
     */
    private static HashMap<String, Method> htSubs;
    public Common __c = null;
    public String _event = "";
    public Object _module = null;
    public B4XViewWrapper _base = null;
    public B4XViewWrapper.XUI _xui = null;
    public B4XCanvas _canvas = null;
    /**
     * Smoothed heading in degrees, kept in [0, 360) by _setheading; it is not the last raw
     * reading.
     */
    public float _heading = 0f;
    /**
     * Dial centre and radius, rewritten at the start of each _drawdial and read by _polarpoint.
     */
    public float _cx = 0f;
    public float _cy = 0f;
    public float _radius = 0f;
    public int _clraccent = 0;
    public int _clrring = 0;
    public int _clrtick = 0;
    public int _clrlabel = 0;
    public int _clrneedle = 0;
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

    private void innerInitialize(BA _ba) throws Exception {
        // The BA is created only once per instance, so calling _initialize again keeps the
        // existing one.
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "com.VELRIFEN.EyeGuard.hesscompassrose");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            
        }
        if (BA.isShellModeRuntimeCheck(ba))
			this.getClass().getMethod("_class_globals", com.VELRIFEN.EyeGuard.hesscompassrose.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

public String _class_globals() throws Exception{
_event = "";
_module = new Object();
_base = new B4XViewWrapper();
_xui = new B4XViewWrapper.XUI();
_canvas = new B4XCanvas();
_heading = (float) (0);
_cx = 0f;
_cy = 0f;
_radius = 0f;
// 0xFF212121
_clraccent = -14606047;
// 0x649E9E9E
_clrring = 1688116894;
// 0xFFBDBDBD
_clrtick = -4342339;
// 0xFF616161
_clrlabel = -10395295;
// 0xFFD32F2F
_clrneedle = -2937041;
return "";
}
public String  _designercreateview(Object _t,LabelWrapper _lbl,Map _props) throws Exception{
// _canvas must already exist at this point, which holds only once _initialize has run the class
// globals.
_base = (B4XViewWrapper) (AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _t));
_canvas.Initialize(_base);
_drawdial();
return "";
}
public String _drawdial() throws Exception{
int _d = 0;
float _tlen = 0f;
float _tw = 0f;
float[] _p1 = null;
float[] _p2 = null;
B4XViewWrapper.B4XFont _nf = null;
int _d2 = 0;
float[] _p3 = null;
B4XViewWrapper.B4XFont _cf = null;
B4XViewWrapper.B4XFont _mf = null;
B4XViewWrapper.B4XFont _df = null;
B4XViewWrapper.B4XFont _edf = null;
int _d3 = 0;
float _a = 0f;
float _s = 0f;
int _d4 = 0;
float _b = 0f;
float _l = 0f;
float[] _t2 = null;
float[] _t3 = null;
String[] _cardinals = null;
String[] _ecardinals = null;
String[] _diags = null;
String[] _ediags = null;
String _ht = "";
B4XViewWrapper.B4XFont _hf = null;
float _tw2 = 0f;
float _pillh = 0f;
float _pilly = 0f;
B4XCanvas.B4XRect _rr = null;
B4XCanvas.B4XPath _np = null;
_canvas.ClearRect(_canvas.getTargetRect());
// dial size follows the view; the centre sits below the top to leave room for labels
_radius = (float) (Common.Min(_base.getWidth()*0.84,_base.getHeight()*0.66)/(double)2);
_cx = (float) (_base.getWidth()/(double)2);
_cy = (float) (_radius*1.42);
// A zero-size view stops here after clearing, so nothing is drawn or invalidated.
if (_radius<=0) { 
if (true) return "";};
_canvas.DrawCircle(_cx,_cy,_radius,_clrring,false,Common.DipToCurrent((int) (5)));
_canvas.DrawCircle(_cx,_cy,(float) (_radius*0.93),_clrtick,false,Common.DipToCurrent((int) (1)));
// tick marks every 5 degrees, longer every 30 and 90
{
final int step = (int) (5);
final int limit = (int) (359);
// Gives 72 ticks from 0 to 355. For example, 90 gets a 0.07r tick 2 dip wide, 60 gets 0.05r, and
// 45 keeps the default 0.028r. Zero counts as a multiple of 90.
for (_d = (int) (0); (step > 0 && _d <= limit) || (step < 0 && _d >= limit); _d = ((int)(0 + _d + step)) ) {
_tlen = (float) (_radius*0.028);
_tw = Common.DipToCurrent((int) (1));
if (_d%90==0) { 
_tlen = (float) (_radius*0.07);
_tw = Common.DipToCurrent((int) (2));
 }else if(_d%30==0) { 
_tlen = (float) (_radius*0.05);
 };
_p1 = _polarpoint((float) (_d),(float) (_radius*0.93),_heading);
_p2 = _polarpoint((float) (_d),(float) (_radius*0.93-_tlen),_heading);
_canvas.DrawLine(_p1[(int) (0)],_p1[(int) (1)],_p2[(int) (0)],_p2[(int) (1)],_clrtick,_tw);
 }
};
_nf = B4XViewWrapper.XUI.CreateDefaultFont((float) (_radius*0.045));
{
final int step = (int) (30);
final int limit = (int) (359);
for (_d2 = (int) (0); (step > 0 && _d2 <= limit) || (step < 0 && _d2 >= limit); _d2 = ((int)(0 + _d2 + step)) ) {
_p3 = _polarpoint((float) (_d2),(float) (_radius*0.845),_heading);
// Twelve degree labels from 0° to 330°. Shifting the baseline down by 0.028r roughly centres the
// text on its point.
_canvas.DrawText(ba,BA.NumberToString(_d2)+"°",_p3[(int) (0)],(float) (_p3[(int) (1)]+_radius*0.028),_nf,_clrtick,BA.getEnumFromString(Paint.Align.class,"CENTER"));
 }
};
{
final int step = (int) (1);
final int limit = (int) (7);
for (_d3 = (int) (0); (step > 0 && _d3 <= limit) || (step < 0 && _d3 >= limit); _d3 = ((int)(0 + _d3 + step)) ) {
// Eight slim pointers at 22.5°, 67.5° and so on, reaching 0.5r, are drawn first so the larger
// pointers cover their bases.
_a = (float) (_d3*45+22.5);
_s = (float) (35);
_drawpointer(_a,(float) (_radius*0.50),_s,(float) (_radius*0.03),_clrlabel,_heading);
 }
};
{
final int step = (int) (1);
final int limit = (int) (3);
for (_d3 = (int) (0); (step > 0 && _d3 <= limit) || (step < 0 && _d3 >= limit); _d3 = ((int)(0 + _d3 + step)) ) {
// The four diagonal pointers reach 0.72r. Their spokes run from 1.125r to 1.485r, outside the
// ring.
_a = (float) (_d3*90+45);
_s = (float) (35);
_drawpointer(_a,(float) (_radius*0.72),_s,(float) (_radius*0.075),_clraccent,_heading);
_drawspoke(_a,(float) (_radius*0.90),_clrtick,_heading);
 }
};
{
final int step = (int) (1);
final int limit = (int) (3);
for (_d3 = (int) (0); (step > 0 && _d3 <= limit) || (step < 0 && _d3 >= limit); _d3 = ((int)(0 + _d3 + step)) ) {
// The cardinal pointers are the longest at 0.86r and are drawn last of the pointers, so they sit
// on top.
_a = (float) (_d3*90);
_s = (float) (40);
_drawpointer(_a,(float) (_radius*0.86),_s,(float) (_radius*0.09),_clraccent,_heading);
_drawspoke(_a,_radius,_clrtick,_heading);
 }
};
_cf = B4XViewWrapper.XUI.CreateDefaultBoldFont((float) (_radius*0.06));
_mf = B4XViewWrapper.XUI.CreateDefaultBoldFont((float) (_radius*0.04));
_df = B4XViewWrapper.XUI.CreateDefaultBoldFont((float) (_radius*0.04));
_edf = B4XViewWrapper.XUI.CreateDefaultFont((float) (_radius*0.038));
// Index k matches bearing k×90 here and k×90+45 in the diagonal arrays, so the array order must
// stay N, E, S, W and NE, SE, SW, NW.
_cardinals = new String[]{"北","东","南","西"};
_ecardinals = new String[]{"N","E","S","W"};
_diags = new String[]{"东北","东南","西南","西北"};
_ediags = new String[]{"NE","SE","SW","NW"};
{
final int step = (int) (1);
final int limit = (int) (3);
for (_d4 = (int) (0); (step > 0 && _d4 <= limit) || (step < 0 && _d4 >= limit); _d4 = ((int)(0 + _d4 + step)) ) {
_b = (float) (_d4*90);
_l = (float) (_radius*1.13);
_t2 = _polarpoint((float) (_b),_l,_heading);
_canvas.DrawText(ba,_cardinals[_d4],_t2[(int) (0)],(float) (_t2[(int) (1)]+_radius*0.01),_cf,_clrneedle,BA.getEnumFromString(Paint.Align.class,"CENTER"));
// The English letter sits 20 dip to the right of its cardinal label at the same height.
_canvas.DrawText(ba,_ecardinals[_d4],(float) (_t2[(int) (0)]+Common.DipToCurrent((int) (20))),_t2[(int) (1)],_mf,_clrlabel,BA.getEnumFromString(Paint.Align.class,"CENTER"));
 }
};
{
final int step = (int) (1);
final int limit = (int) (3);
for (_d4 = (int) (0); (step > 0 && _d4 <= limit) || (step < 0 && _d4 >= limit); _d4 = ((int)(0 + _d4 + step)) ) {
_b = (float) (_d4*90+45);
_l = (float) (_radius*0.75);
_t3 = _polarpoint(_b,_l,_heading);
_canvas.DrawText(ba,_diags[_d4],_t3[(int) (0)],(float) (_t3[(int) (1)]+_radius*0.005),_df,_clraccent,BA.getEnumFromString(Paint.Align.class,"CENTER"));
_canvas.DrawText(ba,_ediags[_d4],(float) (_t3[(int) (0)]+Common.DipToCurrent((int) (25))),_t3[(int) (1)],_edf,_clrlabel,BA.getEnumFromString(Paint.Align.class,"CENTER"));
 }
};
// The white hub disc covers the inner ends of every pointer before the small hub pointers are
// drawn over it.
_canvas.DrawCircle(_cx,_cy,(float) (_radius*0.13),Common.Colors.White,true,(float) (0));
_canvas.DrawCircle(_cx,_cy,(float) (_radius*0.13),_clraccent,false,Common.DipToCurrent((int) (1)));
{
final int step = (int) (1);
final int limit = (int) (7);
for (_d3 = (int) (0); (step > 0 && _d3 <= limit) || (step < 0 && _d3 >= limit); _d3 = ((int)(0 + _d3 + step)) ) {
// Eight tiny pointers on the hub, 9° half-width, reaching 0.09r from a base at 0.025r.
_drawpointer((float) (_d3*45),(float) (_radius*0.09),(float) (9),(float) (_radius*0.025),_clraccent,_heading);
 }
};
_canvas.DrawCircle(_cx,_cy,(float) (_radius*0.018),Common.Colors.White,true,(float) (0));
// heading label in a pill below the dial
_ht = _headingtext(_heading);
_hf = B4XViewWrapper.XUI.CreateDefaultBoldFont((float) (_radius*0.05));
// The pill width comes from _measuretext at 0.09r per character, not from the 0.05r drawing font.
// Ten dip of padding is then added on each side.
_tw2 = _measuretext(_ht,(float) (_radius*0.09));
_pillh = (float) (_radius*0.15);
_pilly = (float) (_cy+_radius*1.28);
_rr = new B4XCanvas.B4XRect();
_rr.Initialize((float) (_cx-_tw2/(double)2-Common.DipToCurrent((int) (10))),_pilly,(float) (_cx+_tw2/(double)2+Common.DipToCurrent((int) (10))),(float) (_pilly+_pillh));
_canvas.DrawRect(_rr,Common.Colors.Transparent,true,(float) (0));
_canvas.DrawRect(_rr,Common.Colors.Transparent,false,Common.DipToCurrent((int) (1)));
// The text baseline sits at 72% of the pill height, about 0.108r below the pill top.
_canvas.DrawText(ba,_ht,_cx,(float) (_pilly+_pillh*0.72),_hf,_clrneedle,BA.getEnumFromString(Paint.Align.class,"CENTER"));
// fixed needle marker at the top of the dial
_np = new B4XCanvas.B4XPath();
// A triangle 16 dip wide sits 1 dip above the top of the ring with its tip 10 dip inside. It
// ignores _heading, so it stays fixed while the dial turns.
_np.Initialize((float) (_cx-Common.DipToCurrent((int) (8))),(float) (_cy-_radius-Common.DipToCurrent((int) (1))));
_np.LineTo((float) (_cx+Common.DipToCurrent((int) (8))),(float) (_cy-_radius-Common.DipToCurrent((int) (1))));
_np.LineTo(_cx,(float) (_cy-_radius+Common.DipToCurrent((int) (10))));
_canvas.DrawPath(_np,_clrneedle,true,(float) (0));
// Without this the canvas changes would not appear on the view.
_canvas.Invalidate();
return "";
}
public String  _drawspoke(float _a,float _l,int _clr,float _h) throws Exception{
float _w = 0f;
float[] _pa = null;
float[] _pb = null;
_w = Common.DipToCurrent((int) (1));
// The spoke runs from 1.25 to 1.65 times _l along angle _a, so with _l equal to the radius it lies
// fully outside the ring.
_pa = _polarpoint(_a,(float) (_l*1.25),_h);
_pb = _polarpoint(_a,(float) (_l*1.65),_h);
_canvas.DrawLine(_pa[(int) (0)],_pa[(int) (1)],_pb[(int) (0)],_pb[(int) (1)],_clr,_w);
return "";
}
public String  _drawpointer(float _a,float _tipl,float _hw,float _bl,int _clr,float _h) throws Exception{
float[] _tip = null;
float[] _ba = null;
float[] _bc = null;
float[] _bb = null;
B4XCanvas.B4XPath _pf = null;
B4XCanvas.B4XPath _hp = null;
_tip = _polarpoint(_a,_tipl,_h);
// Both base corners sit _hw degrees to either side of _a at distance _bl, and _bc is the midpoint
// between them on the axis.
_ba = _polarpoint((float) (_a-_hw),_bl,_h);
_bc = _polarpoint(_a,_bl,_h);
_bb = _polarpoint((float) (_a+_hw),_bl,_h);
// filled half of the pointer
_pf = new B4XCanvas.B4XPath();
_pf.Initialize(_ba[(int) (0)],_ba[(int) (1)]);
_pf.LineTo(_tip[(int) (0)],_tip[(int) (1)]);
_pf.LineTo(_bc[(int) (0)],_bc[(int) (1)]);
_canvas.DrawPath(_pf,_clr,true,(float) (0));
// outlined half of the pointer
_hp = new B4XCanvas.B4XPath();
_hp.Initialize(_bc[(int) (0)],_bc[(int) (1)]);
_hp.LineTo(_tip[(int) (0)],_tip[(int) (1)]);
_hp.LineTo(_bb[(int) (0)],_bb[(int) (1)]);
// The stroked half gives each pointer a filled side and an outlined side, so it looks two-toned.
_canvas.DrawPath(_hp,_clr,false,(float) (4));
return "";
}
public float  _measuretext(String _s,float _fs) throws Exception{
float _w = 0f;
int _i = 0;
_w = (float) (0);
_i = 0;
// rough width estimate: wide characters count fully, others at 55%
{
final int step = (int) (1);
final int limit = (int) (_s.length()-1);
for (_i = (int) (0); (step > 0 && _i <= limit) || (step < 0 && _i >= limit); _i = ((int)(0 + _i + step)) ) {
// Example: "北 · N  350°" has one code above 255 and ten at or below it, so the width is fs +
// 10×0.55×fs = 6.5fs. An empty string returns 0.
if (Common.Asc(_s.charAt(_i))>255) { 
_w = (float) (_w+_fs);}
else {
_w = (float) (_w+_fs*0.55);};
 }
};
if (true) return _w;
return 0f;
}
public float  _getheading() throws Exception{
if (true) return _heading;
return 0f;
}
public String  _initialize(BA _ba,Object _mod,String _evt) throws Exception{
innerInitialize(_ba);
_event = _evt;
_module = _mod;
return "";
}
public String  _headingtext(float _h) throws Exception{
int _idx = 0;
String[] _tags = null;
String[] _eng = null;
int _deg = 0;
// Sectors are 45° wide and centred on each direction. For example, 350 gives floor(372.5/45) = 8,
// and 8 % 8 = 0, which is N, while 22.4 stays N and 22.5 becomes NE.
_idx = (int) (Common.Floor((_h+22.5)/(double)45)%8);
_tags = new String[]{"北","东北","东","东南","南","西南","西","西北"};
_eng = new String[]{"N","NE","E","SE","S","SW","W","NW"};
_deg = (int) (Common.Round(_h));
// 359.6 rounds to 360 and is shown as 0°, matching the N sector.
if (_deg==360) { 
_deg = (int) (0);};
if (true) return _tags[_idx]+" · "+_eng[_idx]+"  "+BA.NumberToString(_deg)+"°";
return "";
}
public float[]  _polarpoint(float _a,float _l,float _h) throws Exception{
// point at angle a (degrees, clockwise from up) rotated by heading h, distance l from the centre
if (true) return new float[]{(float) (_cx+Common.SinD(_a-_h)*_l),(float) (_cy-_l*Common.CosD(_a-_h))};
return null;
}
public String  _refresh() throws Exception{
_drawdial();
return "";
}
public String  _setheading(float _deg) throws Exception{
// move a quarter of the shortest angular distance toward the new heading
_heading = (float) ((_heading+((_deg-_heading+540)%360-180)*0.25+360)%360);
_drawdial();
return "";
}

@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
// Stores the sender for the current call and returns the not-found marker for every sub name.
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
