/*
 * Uses the same layout pattern as the page before it, applied to a time row and a distance row.
 * panel1 fills the screen, the first label sits at 15% of the height, and each edit box is
 * right-aligned 15*scale inside the panel and raised 5*scale above its label. The orientation sets
 * the save button's top, and the tip label fills what remains below it.
 */
package com.VELRIFEN.EyeGuard.designerscripts;

import android.view.View;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.LayoutBuilder;
import anywheresoftware.b4a.keywords.LayoutValues;

import java.util.Map;

public class LS_setpage2 {
    public static void LS_general(BA ba, View rootWidget, LayoutValues _lv, Map _props, Map<String,LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float scale) throws Exception{
LayoutBuilder.setScaleRate(0.3);
// Every offset here is zero, so panel1 spans the whole screen.
views.get("panel1").vw.setLeft((int)((0*1d)*width));
views.get("panel1").vw.setWidth((int)(1d*width-(0*1d)*width));
views.get("panel1").vw.setTop((int)((0*1d)*height));
views.get("panel1").vw.setHeight((int)(1d*height-(0*1d)*height));
views.get("lbltimeinterval").vw.setTop((int)(0.15*height));
views.get("edtinterval").vw.setTop((int)((1)*views.get("lbltimeinterval").vw.getTop()-5d*scale));
views.get("edtinterval").vw.setLeft((int)((1d)*views.get("panel1").vw.getWidth()-15d*scale-(1)*views.get("edtinterval").vw.getWidth()));
// This row starts 15*scale below the bottom of lbltimeinterval and copies its left edge.
views.get("lbldistanceinterval").vw.setTop((int)((1)*views.get("lbltimeinterval").vw.getTop()+(1)*views.get("lbltimeinterval").vw.getHeight()+15d*scale));
views.get("lbldistanceinterval").vw.setLeft(views.get("lbltimeinterval").vw.getLeft());
views.get("edtalarm").vw.setTop((int)((1)*views.get("lbldistanceinterval").vw.getTop()-5d*scale));
views.get("edtalarm").vw.setLeft((int)((1d)*views.get("panel1").vw.getWidth()-15d*scale-(1)*views.get("edtalarm").vw.getWidth()));
// landscape
if (Double.parseDouble(BA.NumberToString(1d*width))>Double.parseDouble(BA.NumberToString(1d*height))) { 
// When width exceeds height, the button sits 30*scale higher. For height 600 and scale 1 its top
// is 420, and the tip label's height is 600 minus the button's bottom minus 5.
views.get("btnsave").vw.setTop((int)(height*0.75-30d*scale));
views.get("lbltipstr").vw.setLeft((int)(5d*scale));
views.get("lbltipstr").vw.setWidth((int)((1d)*views.get("panel1").vw.getWidth()-5d*scale-5d*scale));
views.get("lbltipstr").vw.setTop((int)((1)*views.get("btnsave").vw.getTop()+(1)*views.get("btnsave").vw.getHeight()+5d*scale));
views.get("lbltipstr").vw.setHeight((int)((1)*views.get("panel1").vw.getHeight()-((1)*views.get("btnsave").vw.getTop()+(1)*views.get("btnsave").vw.getHeight()+5d*scale)));
 }else {
// Portrait, including square screens: the button's top is 0.75*height, and the tip label follows
// the same rules.
views.get("btnsave").vw.setTop((int)(height*0.75));
views.get("lbltipstr").vw.setLeft((int)(5d*scale));
views.get("lbltipstr").vw.setWidth((int)((1d)*views.get("panel1").vw.getWidth()-5d*scale-5d*scale));
views.get("lbltipstr").vw.setTop((int)((1)*views.get("btnsave").vw.getTop()+(1)*views.get("btnsave").vw.getHeight()+5d*scale));
views.get("lbltipstr").vw.setHeight((int)((1)*views.get("panel1").vw.getHeight()-((1)*views.get("btnsave").vw.getTop()+(1)*views.get("btnsave").vw.getHeight()+5d*scale)));
 };
// Centering comes after the branch because both orientations set only the button's top.
views.get("btnsave").vw.setLeft((int)((1d)*views.get("panel1").vw.getWidth()/2-views.get("btnsave").vw.getWidth()/2));
}
}
