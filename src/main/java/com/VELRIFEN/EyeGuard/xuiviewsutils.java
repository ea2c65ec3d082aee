/*
 * Static view helpers built on the XUI wrappers. They pad a custom list, create a round image view
 * or a label, and set alpha, text or a fill bitmap. They also trigger haptic feedback. Alpha and
 * haptics work by calling Android View methods by name through a JavaObject. _process_globals
 * resets the shared _initialized flag and creates the XUI object. _initialize then only flips that
 * flag, and _performhaptic calls it before doing its work.
 */
package com.VELRIFEN.EyeGuard;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;

import b4a.example.dateutils;
import b4a.example3.customlistview;

public class xuiviewsutils {
	private static xuiviewsutils mostCurrent = new xuiviewsutils();

public static boolean _initialized = false;
    public static B4XViewWrapper.XUI _xui = null;
public Common __c = null;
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
  /**
   * This always throws, since the module has no instance to return.
   */
  public static Object getObject() {
	  throw new RuntimeException("Code module does not support this method.");
}
// Adds a filler panel when the list items do not fill the visible height of the list.
public static String  _addfillerpanel(anywheresoftware.b4a.BA _ba,customlistview _clsitems,int _fillercolor) throws Exception{
		// An empty list gets no filler and returns at once.
		if (_clsitems._getsize()==0) {
			return "";
		};
		customlistview._clvitem _lastitem = _clsitems._getrawlistitem((int) (_clsitems._getsize()-1));
		// A filler is added only when the last item's bottom (offset plus height) ends above the
		// list view's bottom.
		if (_lastitem.Offset+_lastitem.Panel.getHeight()<_clsitems._asview().getHeight()) {
			B4XViewWrapper _p = new B4XViewWrapper();
			_p = B4XViewWrapper.XUI.CreatePanel(_ba.processBA != null ? _ba.processBA : _ba,"stub");
			_p.setColor(_fillercolor);
			// The filler fills the remaining gap minus 3 dip, plus 5 on B4J. With a list height of
			// 600 and a last item at offset 300 with height 100, the gap is 200 less 3 dip.
			_p.SetLayoutAnimated((int) (0),(int) (0),(int) (0),(int) (_clsitems._asview().getWidth()),(int) (_clsitems._asview().getHeight()-_lastitem.Offset-_lastitem.Panel.getHeight()-Common.DipToCurrent((int) (3))+(B4XViewWrapper.XUI.getIsB4J() ? 5 : 0)));
			_clsitems._add(_p,"");
			// After the filler is added, the scroll content height is reduced by one divider size.
			_clsitems._sv.setScrollViewContentHeight((int) (_clsitems._sv.getScrollViewContentHeight()-_clsitems._getdividersize()));
		};
		return "";
	}
/**
 * Creates a b4ximageview on a new 100x100 dip panel. It passes a null label and a property map
 * through the designer path: round, FIT resize, grey background and zero corner radius.
 */
public static b4ximageview  _createroundimage(anywheresoftware.b4a.BA _ba) throws Exception{
		b4ximageview _riv = null;
		B4XViewWrapper _p = null;
		_riv = new b4ximageview();
		_riv._initialize(_ba,anywheresoftware.b4a.keywords.Common.Null,"");
		_p = new B4XViewWrapper();
		_p = B4XViewWrapper.XUI.CreatePanel(_ba.processBA != null ? _ba.processBA : _ba,"");
		_p.SetLayoutAnimated((int) (0),(int) (0),(int) (0),(int) (Common.DipToCurrent((int) (100))),(int) (Common.DipToCurrent((int) (100))));
		_riv._designercreateview((Object)(_p.getObject()),(anywheresoftware.b4a.objects.LabelWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.LabelWrapper(), (android.widget.TextView)(anywheresoftware.b4a.keywords.Common.Null))),anywheresoftware.b4a.keywords.Common.createMap(new Object[] {(Object)("Round"),(Object)(true),(Object)("ResizeMode"),(Object)("FIT"),(Object)("BackgroundColor"),(Object)(0xffaaaaaa),(Object)("CornersRadius"),(Object)(0)}));
		return _riv;
	}
/**
 * Builds a plain Android label and returns it rewrapped as a B4XView.
 */
public static B4XViewWrapper  _createlabel(anywheresoftware.b4a.BA _ba) throws Exception{
		anywheresoftware.b4a.objects.LabelWrapper _l = null;
		_l = new anywheresoftware.b4a.objects.LabelWrapper();
		_l.Initialize(_ba,"");
		return (B4XViewWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), (_l.getObject())));
	}
/**
 * Only the first call changes state, and later calls return at once until _process_globals resets
 * the flag.
 */
public static String  _initialize(anywheresoftware.b4a.BA _ba) throws Exception{
		if (_initialized == true) return "";
		_initialized = true;
		return "";
	}
public static String  _performhaptic(anywheresoftware.b4a.BA _ba,B4XViewWrapper _v) throws Exception{
_initialize(_ba);
		anywheresoftware.b4j.object.JavaObject _jo = null;
		_jo = new anywheresoftware.b4j.object.JavaObject();
		_jo = (anywheresoftware.b4j.object.JavaObject) (anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), (_v.getObject())));
		// This calls View.performHapticFeedback by name with the virtual-key constant.
		_jo.RunMethod("performHapticFeedback",new Object[] {(Object)(android.view.HapticFeedbackConstants.VIRTUAL_KEY)});
		return "";
	}
public static String  _process_globals() throws Exception{
		_initialized = false;
		_xui = new B4XViewWrapper.XUI();
		return "";
	}
public static String  _setviewalpha(anywheresoftware.b4a.BA _ba,B4XViewWrapper _v,float _alpha) throws Exception{
		anywheresoftware.b4j.object.JavaObject _jo = null;
		_jo = new anywheresoftware.b4j.object.JavaObject();
		_jo = (anywheresoftware.b4j.object.JavaObject) (anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), (_v.getObject())));
		// The alpha is passed straight to View.setAlpha, where 0 is transparent and 1 is opaque.
		_jo.RunMethod("setAlpha",new Object[] {(Object)(_alpha)});
		return "";
	}
public static String  _setbitmapfill(anywheresoftware.b4a.BA _ba,B4XViewWrapper _v,B4XViewWrapper.B4XBitmapWrapper _b) throws Exception{
		_v.SetBitmap((android.graphics.Bitmap)(_b.getObject()));
		anywheresoftware.b4a.objects.ImageViewWrapper _iv = null;
		_iv = new anywheresoftware.b4a.objects.ImageViewWrapper();
		// The view must hold an ImageView, because the cast fails for any other type. The gravity
		// is then set to FILL so the bitmap stretches over the whole view.
		_iv = (anywheresoftware.b4a.objects.ImageViewWrapper) (anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.ImageViewWrapper(), (android.widget.ImageView)(_v.getObject())));
		_iv.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.FILL);
		return "";
	}
public static String  _setviewtext(anywheresoftware.b4a.BA _ba,B4XViewWrapper _view,Object _text) throws Exception{
		// Any object is accepted and converted to a CharSequence before it is set as the text.
		_view.setText(BA.ObjectToCharSequence(_text));
		return "";
	}
}
