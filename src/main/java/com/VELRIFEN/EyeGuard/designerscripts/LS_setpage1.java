/*
 * Lays out a page where panel1 fills the screen and two label-and-edit rows start at 15% of the
 * height. Each edit box is right-aligned 15*scale from the panel edge and raised 5*scale above its
 * label. The save button's top depends on orientation, and a tip label fills the space below it.
 * The button is centered horizontally only after the branch.
 */
package com.VELRIFEN.EyeGuard.designerscripts;

import android.view.View;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.LayoutBuilder;
import anywheresoftware.b4a.keywords.LayoutValues;

import java.util.Map;

public class LS_setpage1 {
    public static void LS_general(BA ba, View rootWidget, LayoutValues _lv, Map _props, Map<String,LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float scale) throws Exception{
LayoutBuilder.setScaleRate(0.3);
// The 0*1d terms are zero, so panel1 covers the full width and height.
views.get("panel1").vw.setLeft((int)((0*1d)*width));
views.get("panel1").vw.setWidth((int)(1d*width-(0*1d)*width));
views.get("panel1").vw.setTop((int)((0*1d)*height));
views.get("panel1").vw.setHeight((int)(1d*height-(0*1d)*height));
views.get("lblcooldown").vw.setTop((int)(0.15*height));
views.get("edtcooldown").vw.setTop((int)((1)*views.get("lblcooldown").vw.getTop()-5d*scale));
views.get("edtcooldown").vw.setLeft((int)((1d)*views.get("panel1").vw.getWidth()-15d*scale-(1)*views.get("edtcooldown").vw.getWidth()));
// The second row starts 15*scale below the bottom of the first label and shares its left edge.
views.get("lblangleinterval").vw.setTop((int)((1)*views.get("lblcooldown").vw.getTop()+(1)*views.get("lblcooldown").vw.getHeight()+15d*scale));
views.get("lblangleinterval").vw.setLeft(views.get("lblcooldown").vw.getLeft());
views.get("edtangle").vw.setTop((int)((1)*views.get("lblangleinterval").vw.getTop()-5d*scale));
views.get("edtangle").vw.setLeft((int)((1d)*views.get("panel1").vw.getWidth()-15d*scale-(1)*views.get("edtangle").vw.getWidth()));
// landscape
if (Double.parseDouble(BA.NumberToString(1d*width))>Double.parseDouble(BA.NumberToString(1d*height))) { 
// Landscape raises the button by 30*scale. For height 800 and scale 2 its top is 540, and the tip
// label starts 10 below the button's bottom and takes the rest of the panel height.
views.get("btnsave").vw.setTop((int)(height*0.75-30d*scale));
views.get("lbltipstr").vw.setLeft((int)(5d*scale));
views.get("lbltipstr").vw.setWidth((int)((1d)*views.get("panel1").vw.getWidth()-5d*scale-5d*scale));
views.get("lbltipstr").vw.setTop((int)((1)*views.get("btnsave").vw.getTop()+(1)*views.get("btnsave").vw.getHeight()+5d*scale));
views.get("lbltipstr").vw.setHeight((int)((1)*views.get("panel1").vw.getHeight()-((1)*views.get("btnsave").vw.getTop()+(1)*views.get("btnsave").vw.getHeight()+5d*scale)));
 }else {
// Portrait or square: the button's top is exactly 0.75*height, and the tip label is placed as in
// landscape.
views.get("btnsave").vw.setTop((int)(height*0.75));
views.get("lbltipstr").vw.setLeft((int)(5d*scale));
views.get("lbltipstr").vw.setWidth((int)((1d)*views.get("panel1").vw.getWidth()-5d*scale-5d*scale));
views.get("lbltipstr").vw.setTop((int)((1)*views.get("btnsave").vw.getTop()+(1)*views.get("btnsave").vw.getHeight()+5d*scale));
views.get("lbltipstr").vw.setHeight((int)((1)*views.get("panel1").vw.getHeight()-((1)*views.get("btnsave").vw.getTop()+(1)*views.get("btnsave").vw.getHeight()+5d*scale)));
 };
views.get("btnsave").vw.setLeft((int)((1d)*views.get("panel1").vw.getWidth()/2-views.get("btnsave").vw.getWidth()/2));
}
}
