// Stand-in for the library class bitmapcreator that the sources use: an ARGB pixel buffer that is filled from a bitmap,
// read and written pixel by pixel, and turned back into a bitmap. Written from the project's call sites.
package b4a.example;

import android.graphics.Bitmap;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.B4XViewWrapper;

import java.lang.reflect.Method;
import java.util.HashMap;

public class bitmapcreator extends B4AClass.ImplB4AClass implements BA.SubDelegator{
private static HashMap<String, Method> htSubs;
public int _mwidth = 0;
public int _mheight = 0;
// one packed ARGB int per pixel, row by row
public int[] _buffer = null;

public static class _argbcolor{
public boolean IsInitialized;
public int a;
public int r;
public int g;
public int b;
public void Initialize() {
IsInitialized = true;
a = 0;
r = 0;
g = 0;
b = 0;
}
}
private void innerInitialize(BA _ba) throws Exception {
if (ba == null) {
ba = new BA(_ba, this, htSubs, "b4a.example.bitmapcreator");
if (htSubs == null) {
ba.loadHtSubs(this.getClass());
htSubs = ba.htSubs;
}
}
ba.raiseEvent2(null, true, "class_globals", false);
}
public String _class_globals() throws Exception{
_mwidth = 0;
_mheight = 0;
_buffer = new int[0];
return "";
}
public String _initialize(BA _ba,int _width,int _height) throws Exception{
innerInitialize(_ba);
_mwidth = Math.max(1, _width);
_mheight = Math.max(1, _height);
_buffer = new int[_mwidth * _mheight];
return "";
}
// a bitmap of another size is scaled to the buffer's size
public String _copypixelsfrombitmap(B4XViewWrapper.B4XBitmapWrapper _bmp) throws Exception{
Bitmap src = (Bitmap) _bmp.getObject();
Bitmap s = Bitmap.createScaledBitmap(src, _mwidth, _mheight, true);
s.getPixels(_buffer, 0, _mwidth, 0, 0, _mwidth, _mheight);
if (s != src) s.recycle();
return "";
}
public String _getargb(int _x,int _y,_argbcolor _result) throws Exception{
int p = _buffer[_y * _mwidth + _x];
_result.a = p >>> 24;
_result.r = (p >> 16) & 0xff;
_result.g = (p >> 8) & 0xff;
_result.b = p & 0xff;
return "";
}
public String _setargb(int _x,int _y,_argbcolor _c) throws Exception{
_buffer[_y * _mwidth + _x] = (_c.a & 0xff) << 24 | (_c.r & 0xff) << 16 | (_c.g & 0xff) << 8 | (_c.b & 0xff);
return "";
}
public B4XViewWrapper.B4XBitmapWrapper _getbitmap() throws Exception{
Bitmap bmp = Bitmap.createBitmap(_buffer, _mwidth, _mheight, Bitmap.Config.ARGB_8888);
return (B4XViewWrapper.B4XBitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper.B4XBitmapWrapper(), bmp);
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
