/*
 * Lays out the calibration page's views for the given parent width, height and scale, with each
 * view placed in turn. panel1 fills the whole area. The guide and result labels stack near the top
 * with 5-unit side margins. The start button is centred near the bottom, with a tip label in the
 * band above it, and a centred tip panel holds an inset image. Later statements read the positions
 * set by earlier ones, so reordering them changes the layout.
 */
package com.VELRIFEN.EyeGuard.designerscripts;

import android.view.View;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.LayoutBuilder;
import anywheresoftware.b4a.keywords.LayoutValues;

import java.util.Map;

public class LS_calibpage {

public static void LS_general (BA ba, View _parent, LayoutValues _lv, Map _props, Map<String, LayoutBuilder.ViewWrapperAndAnchor> _views, int _width, int _height, float _scale) throws Exception{
		LayoutBuilder.setScaleRate(0.3d);
		_views.get("panel1").vw.setLeft((int)((_width*0d)));
		_views.get("panel1").vw.setWidth((int)((_width*1d)-(_width*0d)));
		_views.get("panel1").vw.setTop((int)((0d*_height)));
		_views.get("panel1").vw.setHeight((int)((1d*_height)-(0d*_height)));
		_views.get("lblguide").vw.setTop((int)((10d*_scale)));
		_views.get("lblguide").vw.setLeft((int)((_scale*5d)));
		_views.get("lblguide").vw.setWidth((int)((_views.get("panel1").vw.getWidth()-(_scale*5d)-(_scale*5d))));
		_views.get("lblguide").vw.setTop((int)((25d*_scale)));
		// The height is chosen so the label's bottom edge lands at 40% of the height: with height
		// 1000 and scale 2 it is 400 - 50 = 350, ending at 25*2 + 350 = 400.
		_views.get("lblguide").vw.setHeight((int)((_height*0.4d-(25d*_scale))));
		// This must run after both lblguide values are final, because it places lblresult 5 units
		// below lblguide's bottom.
		_views.get("lblresult").vw.setTop((int)((_views.get("lblguide").vw.getTop()+_views.get("lblguide").vw.getHeight()+(_scale*5d))));
		_views.get("lblresult").vw.setLeft((int)((_scale*5d)));
		_views.get("lblresult").vw.setWidth((int)((_views.get("panel1").vw.getWidth()-(_scale*5d)-(_scale*5d))));
		// The button's own current height is kept, so its bottom edge sits 40 units above panel1's
		// bottom.
		_views.get("btnstart").vw.setTop((int) ((_views.get("panel1").vw.getHeight()-40d*(_scale)-_views.get("btnstart").vw.getHeight())));
		_views.get("btnstart").vw.setLeft((int) ((0.5d*_width-(_views.get("btnstart").vw.getWidth()/2))));
		_views.get("lbltipstr").vw.setLeft((int)((_scale*5d)));
		_views.get("lbltipstr").vw.setWidth((int)((_views.get("panel1").vw.getWidth()-(_scale*5d)-(_scale*5d))));
		_views.get("lbltipstr").vw.setTop((int)((_views.get("btnstart").vw.getTop()-45d*(_scale))));
		// The expression reduces to 35 scaled units, so the label spans from 45 to 10 units above
		// the button's top.
		_views.get("lbltipstr").vw.setHeight((int)(_views.get("btnstart").vw.getTop() - 10d*_scale - (_views.get("btnstart").vw.getTop() - 45d*(_scale))));
		_views.get("pnltipphoto").vw.setLeft((int) (((_width*1d)/2d-((_views.get("pnltipphoto").vw.getWidth()/2)))));
		_views.get("pnltipphoto").vw.setTop((int)((_views.get("lblresult").vw.getTop()+_views.get("lblresult").vw.getHeight()+20d*(_scale))));
		_views.get("imageviewtip").vw.setLeft((int)((_scale*15d)));
		// The image is inset 15 scaled units on every side of pnltipphoto's current size, which
		// this method never sets.
		_views.get("imageviewtip").vw.setWidth((int)((_views.get("pnltipphoto").vw.getWidth()-_scale*15d-_scale*15d)));
		_views.get("imageviewtip").vw.setTop((int)((_scale*15d)));
		_views.get("imageviewtip").vw.setHeight((int)((_views.get("pnltipphoto").vw.getHeight()-_scale*15d-_scale*15d)));
}
}
