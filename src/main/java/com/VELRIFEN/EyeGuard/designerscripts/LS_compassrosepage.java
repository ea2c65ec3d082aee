/*
 * Lays out the compass page by first scaling every view, then choosing positions from the
 * orientation. When the width is strictly greater than the height, the compass is centred on
 * screen. lblwarning then runs from 70 units inside the compass's right edge to the screen's right
 * edge. Otherwise, including a square screen, the compass is centred at 40% of the height and
 * lblwarning spans the full width. In both cases label1 keeps its size and is pinned to the
 * bottom-right corner.
 */
package com.VELRIFEN.EyeGuard.designerscripts;

import android.view.View;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.LayoutBuilder;
import anywheresoftware.b4a.keywords.LayoutValues;

import java.util.Map;

public class LS_compassrosepage {

public static void LS_general (BA ba, View _parent, LayoutValues _lv, Map _props, Map<String, LayoutBuilder.ViewWrapperAndAnchor> _views, int _width, int _height, float _scale) throws Exception{
		LayoutBuilder.setScaleRate(0.3d);
		// Scaling runs first because every position below reads the views' already-scaled widths
		// and heights.
		LayoutBuilder.scaleAll(_views);
		String fullwidth = BA.NumberToString(_width*1d);
		String fullheight = BA.NumberToString(1d*_height);
		// landscape
		if (Double.parseDouble(fullwidth) > Double.parseDouble(fullheight)) {
			_views.get("compass1").vw.setLeft((int)((_width*0.5d-(_views.get("compass1").vw.getWidth()/2))));
			_views.get("compass1").vw.setTop((int)((_height*0.5d-(_views.get("compass1").vw.getHeight()/2))));
			_views.get("lblwarning").vw.setTop((int)(_scale*5d));
			_views.get("lblwarning").vw.setLeft((int) ((_views.get("compass1").vw.getLeft()+_views.get("compass1").vw.getWidth()-70d*(_scale))));
			// The width is whatever remains from lblwarning's left edge to the full width. With
			// width 1200, compass left 400, compass width 400 and scale 2, the left is 660 and the
			// width is 540.
			_views.get("lblwarning").vw.setWidth((int) ((Double.parseDouble(fullwidth)-(_views.get("compass1").vw.getLeft()+_views.get("compass1").vw.getWidth()-70d*(_scale)))));
			_views.get("label1").vw.setTop((int) ((Double.parseDouble(fullheight)-30d*(_scale)-_views.get("label1").vw.getHeight())));
			_views.get("label1").vw.setLeft((int) ((Double.parseDouble(fullwidth)-_scale*10d-_views.get("label1").vw.getWidth())));
		}
		else {
			_views.get("compass1").vw.setLeft((int)((_width*0.5d-(_views.get("compass1").vw.getWidth()/2))));
			// In portrait the compass centre sits at 40% of the height rather than the middle.
			_views.get("compass1").vw.setTop((int)((_height*0.4d-(_views.get("compass1").vw.getHeight()/2))));
			_views.get("lblwarning").vw.setTop((int)(_scale*5d));
			_views.get("lblwarning").vw.setLeft((int)((_scale*5d)));
			_views.get("lblwarning").vw.setWidth((int)((_width*1d)-_scale*5d-_scale*5d));
			// The label keeps its height and is placed so its bottom is 30 units above the screen
			// bottom and its right edge is 10 units from the right.
			_views.get("label1").vw.setTop((int)(((1d*_height)-30d*(_scale)-_views.get("label1").vw.getHeight())));
			_views.get("label1").vw.setLeft((int)(((_width*1d)-_scale*10d-_views.get("label1").vw.getWidth())));
		}
}
}
