/*
 * Turns a view into a frosted-glass panel or button: it takes a background bitmap, crops the
 * region under the target, blurs it with a box filter and draws it back, then adds a translucent
 * fill and rounded border. There are two sources for the background: the parent's snapshot
 * (drawglasspanel, drawglassbutton) or the container's BitmapDrawable, cached per view
 * (drawblurredbackground, getcontainerbackground). The draw methods share the single canvas field,
 * and drawroundborder paints on whatever view that canvas was last initialized on. borderColor is
 * shared by every border method, and _initialize must run before any of them.
 */
package com.VELRIFEN.EyeGuard;

import android.graphics.Bitmap;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XCanvas;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.object.JavaObject;

import b4a.example.bitmapcreator;
import b4a.example.dateutils;

import java.lang.reflect.Method;
import java.util.HashMap;

public class fsglassmorphism extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Static, so the name-to-method table is loaded once by the first instance and then reused by
     * all later instances.
     */
    private static HashMap<String, Method> htSubs;
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "com.VELRIFEN.EyeGuard.fsglassmorphism");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            
        }
        // In shell mode class_globals is invoked through reflection; otherwise it is raised as an
        // event through the BA.
        if (BA.isShellModeRuntimeCheck(ba)) 
			   this.getClass().getMethod("_class_globals", fsglassmorphism.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

 public Common __c = null;
public B4XViewWrapper targetView = null;
public B4XViewWrapper.XUI xui = null;
public B4XCanvas canvas = null;
public B4XViewWrapper parentView = null;
public boolean isLayout = false;
/**
 * Colour for every border stroke; _class_globals sets it to gray, and setbordercolor replaces it.
 */
public int borderColor = 0;
/**
 * Maps a container view object to its background Bitmap, already scaled to that container's size.
 */
public Map bitmapCache = null;
public dateutils _dateutils = null;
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
targetView = new B4XViewWrapper();
xui = new B4XViewWrapper.XUI();
canvas = new B4XCanvas();
parentView = new B4XViewWrapper();
isLayout = false;
borderColor = Common.Colors.Gray;
bitmapCache = new Map();
return "";
}
public String  _drawroundborder(int _cornerradius,int _strokewidth) throws Exception{
B4XCanvas.B4XPath _path1 = null;
_path1 = new B4XCanvas.B4XPath();
// The rectangle covers the whole view the canvas is bound to, so the canvas must be initialized
// first, as both drawglass methods do.
_path1.InitializeRoundedRect(canvas.getTargetRect(),(float) (_cornerradius));
// Clipping to the same path keeps only the inner half of the stroke, which is centred on the edge,
// so the border stays inside the rounded corners.
canvas.ClipPath(_path1);
canvas.DrawPath(_path1,borderColor,Common.False,(float) (_strokewidth));
canvas.Invalidate();
return "";
}
public String  _drawblurredbackground(B4XViewWrapper _parent,B4XViewWrapper _target,int _radius) throws Exception{
B4XViewWrapper.B4XBitmapWrapper _bgfull = null;
B4XViewWrapper.B4XBitmapWrapper _cropbitmap = null;
B4XViewWrapper.B4XBitmapWrapper _blurredbitmap = null;
B4XCanvas.B4XRect _rect1 = null;
B4XCanvas.B4XPath _path1 = null;
_bgfull = new B4XViewWrapper.B4XBitmapWrapper();
_bgfull = _getcontainerbackground(_parent);
// no usable background bitmap: nothing to draw
if (_bgfull == null || Common.Not(_bgfull.IsInitialized())) { 
if (true) return "";};
// The canvas is bound to the parent, not the target, so the target's left/top serve directly as
// drawing coordinates; this assumes the target is laid out in the parent's coordinate space.
canvas.Initialize(_parent);
// The crop offsets are only valid because getcontainerbackground scales the bitmap to the parent's
// exact width and height.
_cropbitmap = _bgfull.Crop((int) (_target.getLeft()),(int) (_target.getTop()),(int) (_target.getWidth()),(int) (_target.getHeight()));
_blurredbitmap = _blurbitmap(_cropbitmap);
_rect1 = new B4XCanvas.B4XRect();
_rect1.Initialize((float) (_target.getLeft()),(float) (_target.getTop()),(float) (_target.getLeft()+_target.getWidth()),(float) (_target.getTop()+_target.getHeight()));
_path1 = new B4XCanvas.B4XPath();
_path1.InitializeRoundedRect(_rect1,(float) (_radius));
canvas.ClipPath(_path1);
canvas.DrawBitmap((Bitmap)(_blurredbitmap.getObject()),_rect1);
// Removing the clip leaves later draws on this shared canvas unclipped.
canvas.RemoveClip();
canvas.Invalidate();
return "";
}
public B4XViewWrapper.B4XBitmapWrapper  _getcontainerbackground(B4XViewWrapper _container) throws Exception{
JavaObject _buv = null;
JavaObject _bg = null;
B4XViewWrapper.B4XBitmapWrapper _bmp = null;
JavaObject _bitmapjo = null;
// A cached entry is returned for that view on every later call without checking its size again.
if (bitmapCache.ContainsKey(_container.getObject())) { 
if (true) return (B4XViewWrapper.B4XBitmapWrapper)(AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper.B4XBitmapWrapper(), (Bitmap)(bitmapCache.Get(_container.getObject()))));};
_buv = new JavaObject();
_buv.setObject(_container.getObject());
_bg = new JavaObject();
// Only a BitmapDrawable background can provide a bitmap; any other drawable type takes the else
// branch.
_bg.setObject(_buv.RunMethod("getBackground",(Object[])(Common.Null)));
if (_bg.IsInitialized() && Common.GetType(_bg.getObject()).equals("android.graphics.drawable.BitmapDrawable")) { 
_bmp = new B4XViewWrapper.B4XBitmapWrapper();
_bmp = (B4XViewWrapper.B4XBitmapWrapper)(AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper.B4XBitmapWrapper(), (Bitmap)(_bg.RunMethod("getBitmap",(Object[])(Common.Null)))));
if (Common.Not(_bmp.IsInitialized())) { 
Common.LogImpl("950135052","fsGlassmorphism: \u5bb9\u5668\u80cc\u666f\u6ca1\u6709\u4f4d\u56fe\uff0c\u65e0\u6cd5\u53d6\u5e95\u56fe",0);
// Failures return a wrapper around null rather than Java null, so callers must test IsInitialized,
// as drawblurredbackground does.
if (true) return (B4XViewWrapper.B4XBitmapWrapper)(AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper.B4XBitmapWrapper(), (Bitmap)(Common.Null)));};
// scale the background to the container size
if (_bmp.getWidth()!=_container.getWidth() || _bmp.getHeight()!=_container.getHeight()) { 
_bitmapjo = new JavaObject();
_bitmapjo.InitializeStatic("android.graphics.Bitmap");
// The final true argument asks createScaledBitmap for filtered scaling, e.g. a 1080x1920 image on
// a 540x300 container becomes 540x300.
_bmp = (B4XViewWrapper.B4XBitmapWrapper)(AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper.B4XBitmapWrapper(), (Bitmap)(_bitmapjo.RunMethod("createScaledBitmap",new Object[]{(Object)(_bmp.getObject()),(Object)(_container.getWidth()),(Object)(_container.getHeight()),(Object)(Common.True)}))));
 };
bitmapCache.Put(_container.getObject(),(Object)(_bmp.getObject()));
if (true) return _bmp;
 }else {
Common.LogImpl("950135047","fsGlassmorphism: \u5bb9\u5668\u80cc\u666f\u4e0d\u662f\u56fe\u7247\uff0c\u65e0\u6cd5\u53d6\u5e95\u56fe",0);
if (true) return (B4XViewWrapper.B4XBitmapWrapper)(AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper.B4XBitmapWrapper(), (Bitmap)(Common.Null)));
 };
return null;
}
public int  _getbordercolor() throws Exception{
if (true) return borderColor;
return 0;
}
public String  _initialize(BA _ba) throws Exception{
innerInitialize(_ba);
// Runs after innerInitialize because _class_globals creates a fresh Map, which is unusable until
// initialized.
bitmapCache.Initialize();
return "";
}
// Averages the cached samples into result and writes it at (x, y).
public String  _averagepixel(bitmapcreator _bc,int _x,int _y,bitmapcreator._argbcolor[] _cache,bitmapcreator._argbcolor _result) throws Exception{
// The sums start from the state Initialize leaves, then r, g and b accumulate over every sample;
// alpha is not summed.
_result.Initialize();
{
final bitmapcreator._argbcolor[] _samples = _cache;
final int _samplecount = _samples.length
;int _pos = 0;
;
for (; _pos < _samplecount;_pos++){
bitmapcreator._argbcolor _c = _samples[_pos];
_result.r = (int) (_result.r+_c.r);
_result.g = (int) (_result.g+_c.g);
_result.b = (int) (_result.b+_c.b);
 }
};
// Alpha is forced to 255, so every blurred pixel is opaque regardless of the source.
_result.a = (int) (255);
// Each channel is divided by the sample count, e.g. reds 30, 60 and 90 sum to 180 and give 60.
_result.r = (int) (_result.r/(double)_cache.length);
_result.g = (int) (_result.g/(double)_cache.length);
_result.b = (int) (_result.b/(double)_cache.length);
// The average is written back into the same creator, so the next position's window can include a
// value already blurred in this pass.
_bc._setargb(_x,_y,_result);
return "";
}
public B4XViewWrapper.B4XBitmapWrapper  _blurbitmap(B4XViewWrapper.B4XBitmapWrapper _bmp) throws Exception{
bitmapcreator _bc = null;
bitmapcreator._argbcolor[] _cache = null;
bitmapcreator._argbcolor _result = null;
int _pass = 0;
int _x = 0;
int _y = 0;
int _index = 0;
// blur at half resolution
_bc = new bitmapcreator();
// The creator's size is half the bitmap's width and height divided by its scale, e.g. 400x200 at
// scale 2 gives 100x50.
_bc._initialize(ba,(int) (_bmp.getWidth()/(double)2/(double)_bmp.getScale()),(int) (_bmp.getHeight()/(double)2/(double)_bmp.getScale()));
_bc._copypixelsfrombitmap(_bmp);
// Three slots form the window: the pixel, its left or upper neighbour and its right or lower
// neighbour.
_cache = new bitmapcreator._argbcolor[(int) (3)];
{
int _cachesize = _cache.length;
for (int _i = 0;_i < _cachesize;_i++) {
_cache[_i] = new bitmapcreator._argbcolor();
}
}
;
_result = new bitmapcreator._argbcolor();
// three passes of a 3-tap box blur, first along rows, then along columns;
// the cache holds the last three samples as a ring buffer
{
final int passStep = 1;
final int passLimit = 3;
_pass = (int) (1) ;
for (;_pass <= passLimit ;_pass = _pass + passStep ) {
{
final int rowStep = 1;
final int rowLimit = (int) (_bc._mheight-1);
_y = (int) (0) ;
for (;_y <= rowLimit ;_y = _y + rowStep ) {
{
final int fillStep = 1;
final int fillLimit = (int) (2);
_index = (int) (0) ;
// The window is primed with positions 0, 1 and 2, so position 1 is averaged before the sliding
// loop starts.
for (;_index <= fillLimit ;_index = _index + fillStep ) {
_bc._getargb(_index,_y,_cache[_index]);
 }
};
_averagepixel(_bc,(int) (1),_y,_cache,_result);
_index = (int) (0);
{
final int colStep = 1;
final int colLimit = (int) (_bc._mwidth-2);
_x = (int) (2) ;
// Each step overwrites the oldest slot with the pixel at x+1 and moves index round modulo 3; for
// x=2, pixel 3 replaces pixel 0, so the window holds pixels 1, 2 and 3. The first and last
// positions of each row are never averaged.
for (;_x <= colLimit ;_x = _x + colStep ) {
_bc._getargb((int) (_x+1),_y,_cache[_index]);
_index = (int) ((_index+1)%3);
_averagepixel(_bc,_x,_y,_cache,_result);
 }
};
 }
};
{
final int colStep = 1;
final int colLimit = (int) (_bc._mwidth-1);
_x = (int) (0) ;
// The column pass repeats the same sliding window vertically, so each of the three passes blurs
// horizontally and then vertically.
for (;_x <= colLimit ;_x = _x + colStep ) {
{
final int fillStep = 1;
final int fillLimit = (int) (2);
_index = (int) (0) ;
for (;_index <= fillLimit ;_index = _index + fillStep ) {
_bc._getargb(_x,_index,_cache[_index]);
 }
};
_averagepixel(_bc,_x,(int) (1),_cache,_result);
_index = (int) (0);
{
final int rowStep = 1;
final int rowLimit = (int) (_bc._mheight-2);
_y = (int) (2) ;
for (;_y <= rowLimit ;_y = _y + rowStep ) {
_bc._getargb(_x,(int) (_y+1),_cache[_index]);
_index = (int) ((_index+1)%3);
_averagepixel(_bc,_x,_y,_cache,_result);
 }
};
 }
};
 }
};
// Returns the creator's bitmap, which has the reduced size and is stretched to the destination
// rectangle when drawn.
if (true) return _bc._getbitmap();
return null;
}
public String  _setbordercolor(int _acolor) throws Exception{
borderColor = _acolor;
return "";
}
// 0x41FFFFFF: translucent white fill
public String  _applyborder(B4XViewWrapper _view,int _cr) throws Exception{
// Styles the view itself with no blur; the 1 dip stroke is converted to pixels for the current
// screen density.
_view.SetColorAndBorder(0x41FFFFFF,Common.DipToCurrent((int) (1)),borderColor,_cr);
return "";
}
public String  _applyblurredpanel(B4XViewWrapper _parent,B4XViewWrapper _target,int _radius) throws Exception{
// The blur is drawn on the parent's canvas underneath the target, and then the target's own
// translucent fill and border sit above it.
_drawblurredbackground(_parent,_target,_radius);
_target.SetColorAndBorder(0x41FFFFFF,Common.DipToCurrent((int) (1)),borderColor,_radius);
return "";
}
public String  _drawglasspanel(B4XViewWrapper _bupanel,B4XViewWrapper _bubgfake,int _cr) throws Exception{
B4XViewWrapper _subview = null;
int _i = 0;
// These fields are overwritten on every call, so they reflect only the most recent panel or
// button.
targetView = _bubgfake;
parentView = _bupanel;
// The type check separates a layout panel from other view types, and the result selects the border
// width and the child styling below.
isLayout = Common.GetType(_bubgfake.getObject()).equals("anywheresoftware.b4a.BALayout") || Common.GetType(_bubgfake.getObject()).equals("B4IPanelView");
canvas.Initialize(targetView);
// The parent's snapshot is cropped at the target's position, blurred and stretched to fill the
// target's whole canvas.
canvas.DrawBitmap((Bitmap)(_blurbitmap(parentView.Snapshot().Crop((int) (targetView.getLeft()),(int) (targetView.getTop()),(int) (targetView.getWidth()),(int) (targetView.getHeight()))).getObject()),canvas.getTargetRect());
canvas.Invalidate();
if (isLayout) { 
_drawroundborder(_cr,Common.DipToCurrent((int) (2)));
{
final int viewStep = 1;
final int viewLimit = (int) (parentView.getNumberOfViews()-1);
_i = (int) (0) ;
// Every direct child of the panel, from index 0 to the view count minus one, gets the translucent
// fill and border.
for (;_i <= viewLimit ;_i = _i + viewStep ) {
_subview = new B4XViewWrapper();
_subview = parentView.GetView(_i);
_subview.SetColorAndBorder(0x41FFFFFF,Common.DipToCurrent((int) (1)),borderColor,_cr);
 }
};
 }else {
_drawroundborder(_cr,Common.DipToCurrent((int) (1)));
 };
return "";
}
public String  _drawglassbutton(B4XViewWrapper _bubgfake,com.VELRIFEN.EyeGuard.swiftbutton _bu,int _cr) throws Exception{
B4XCanvas.B4XPath _path = null;
targetView = _bu._mbase;
parentView = _bubgfake;
isLayout = Common.False;
canvas.Initialize(targetView);
_path = new B4XCanvas.B4XPath();
_path.InitializeRoundedRect(canvas.getTargetRect(),(float) (_cr));
// The clip is applied before the blur is drawn, so the blurred image does not show outside the
// rounded corners.
canvas.ClipPath(_path);
canvas.DrawBitmap((Bitmap)(_blurbitmap(parentView.Snapshot().Crop((int) (targetView.getLeft()),(int) (targetView.getTop()),(int) (targetView.getWidth()),(int) (targetView.getHeight()))).getObject()),canvas.getTargetRect());
canvas.Invalidate();
_drawroundborder(_cr,Common.DipToCurrent((int) (1)));
// Both button colours are the same translucent white, so the blur shows through in every state.
_bu.setColors(0x41FFFFFF,0x41FFFFFF);
return "";
}
public String  _applybuttonborder(com.VELRIFEN.EyeGuard.swiftbutton _bu,int _cr) throws Exception{
_bu._mbase.SetColorAndBorder(0x41FFFFFF,Common.DipToCurrent((int) (1)),borderColor,_cr);
// 0x96FFFFFF: more opaque white for the second color
_bu.setColors(0x41FFFFFF,0x96FFFFFF);
return "";
}
public String  _applyglassbutton(B4XViewWrapper _bubgfake,com.VELRIFEN.EyeGuard.swiftbutton _bu,int _cr) throws Exception{
// Uses the container's cached background bitmap rather than a snapshot, and the button radius also
// sets the blur clip.
_drawblurredbackground(_bubgfake,_bu._mbase,_cr);
_bu._mbase.SetColorAndBorder(0x41FFFFFF,Common.DipToCurrent((int) (1)),borderColor,_cr);
_bu.setColors(0x41FFFFFF,0x41FFFFFF);
return "";
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
// Always reports SubNotFound, so subs are resolved through the reflection table loaded into
// htSubs.
return BA.SubDelegator.SubNotFound;
}
}
