/*
 * Places a panel and the views on it for the current screen size. Views are stacked upward from
 * the agree button, so each line reads coordinates set by an earlier line, and moving a line would
 * make it read stale values. The panel height is set a second time, at the end, to trim it.
 */
package com.VELRIFEN.EyeGuard.designerscripts;

import android.view.View;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.LayoutBuilder;
import anywheresoftware.b4a.keywords.LayoutValues;

import java.util.Map;

public class LS_privacy {
    public static void LS_general(BA ba, View rootWidget, LayoutValues _lv, Map _props, Map<String,LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float scale) throws Exception{
LayoutBuilder.setScaleRate(0.3);
// landscape
if (Double.parseDouble(BA.NumberToString(1d*width))>Double.parseDouble(BA.NumberToString(1d*height))) { 
// Landscape means width strictly greater than height, so a square screen takes the portrait
// branch. Here the panel is inset 100*scale at the left and right and 20*scale at the top and
// bottom.
views.get("pnlprivacy").vw.setLeft((int)(100d*scale));
views.get("pnlprivacy").vw.setWidth((int)(1d*width-100d*scale-100d*scale));
views.get("pnlprivacy").vw.setTop((int)(20d*scale));
views.get("pnlprivacy").vw.setHeight((int)(1d*height-20d*scale-20d*scale));
 }else {
// Portrait: 10*scale side margins, top at 0.2*height and height 0.5*height. For height 1000 that
// gives top 200 and height 500.
views.get("pnlprivacy").vw.setLeft((int)(10d*scale));
views.get("pnlprivacy").vw.setWidth((int)(1d*width-10d*scale-10d*scale));
views.get("pnlprivacy").vw.setTop((int)(0.2*height));
views.get("pnlprivacy").vw.setHeight((int)(height*0.7-0.2*height));
 };
views.get("lblprivtitle").vw.setTop((int)(10d*scale));
views.get("lblprivtitle").vw.setLeft((int)((1d)*views.get("pnlprivacy").vw.getWidth()/2-views.get("lblprivtitle").vw.getWidth()/2));
// The agree button's bottom sits 40*scale above the panel bottom, and the next line aligns the
// disagree button's bottom with it even if the two heights differ.
views.get("btnagree").vw.setTop((int)((1d)*views.get("pnlprivacy").vw.getHeight()-40d*scale-views.get("btnagree").vw.getHeight()));
views.get("btndisagree").vw.setTop((int)((1)*views.get("btnagree").vw.getTop()+(1)*views.get("btnagree").vw.getHeight()-(1)*views.get("btndisagree").vw.getHeight()));
views.get("btnagree").vw.setLeft((int)((1d)*views.get("pnlprivacy").vw.getWidth()/4-views.get("btnagree").vw.getWidth()/2));
views.get("btndisagree").vw.setLeft((int)((1d)*views.get("pnlprivacy").vw.getWidth()/4*3-views.get("btndisagree").vw.getWidth()/2));
// The bottom of chkpp sits 20*scale above the agree button, and the top of chkua sits 40*scale
// above the top of chkpp.
views.get("chkpp").vw.setTop((int)((1)*views.get("btnagree").vw.getTop()-20d*scale-(1)*views.get("chkpp").vw.getHeight()));
views.get("chkua").vw.setTop((int)((1)*views.get("chkpp").vw.getTop()-40d*scale));
views.get("chkua").vw.setLeft((int)((1d)*views.get("pnlprivacy").vw.getWidth()/2-views.get("chkua").vw.getWidth()/2));
views.get("chkpp").vw.setLeft((int)((1d)*views.get("pnlprivacy").vw.getWidth()/2-views.get("chkpp").vw.getWidth()/2));
views.get("lblua").vw.setTop((int)((1)*views.get("chkua").vw.getTop()-20d*scale-(1)*views.get("lblua").vw.getHeight()));
views.get("lblpp").vw.setTop(views.get("lblua").vw.getTop());
views.get("lblua").vw.setLeft((int)((1d)*views.get("pnlprivacy").vw.getWidth()/4-views.get("lblua").vw.getWidth()/2));
views.get("lblpp").vw.setLeft((int)((1d)*views.get("pnlprivacy").vw.getWidth()/4*3-views.get("lblpp").vw.getWidth()/2));
views.get("lblprivcontent").vw.setLeft((int)(10d*scale));
views.get("lblprivcontent").vw.setWidth((int)((1d)*views.get("pnlprivacy").vw.getWidth()-10d*scale-10d*scale));
views.get("lblprivcontent").vw.setTop((int)((1)*views.get("lblprivtitle").vw.getTop()+(1)*views.get("lblprivtitle").vw.getHeight()+5d*scale));
// The content fills the space from the title bottom plus 5*scale to the lblua top minus 5*scale,
// so it must run after lblua is placed.
views.get("lblprivcontent").vw.setHeight((int)((1)*views.get("lblua").vw.getTop()-5d*scale-((1)*views.get("lblprivtitle").vw.getTop()+(1)*views.get("lblprivtitle").vw.getHeight()+5d*scale)));
// Each wrapper panel spans its checkbox plus 5*scale on either side, so its width reduces to the
// checkbox width plus 10*scale, and it takes the checkbox's top and height.
views.get("pnlchkua").vw.setLeft((int)((1)*views.get("chkua").vw.getLeft()-5d*scale));
views.get("pnlchkua").vw.setWidth((int)((1)*views.get("chkua").vw.getLeft()+(1)*views.get("chkua").vw.getWidth()+5d*scale-((1)*views.get("chkua").vw.getLeft()-5d*scale)));
views.get("pnlchkua").vw.setTop(views.get("chkua").vw.getTop());
views.get("pnlchkua").vw.setHeight((int)((1)*views.get("chkua").vw.getTop()+(1)*views.get("chkua").vw.getHeight()-(1)*views.get("chkua").vw.getTop()));
views.get("pnlchkpp").vw.setLeft((int)((1)*views.get("chkpp").vw.getLeft()-5d*scale));
views.get("pnlchkpp").vw.setWidth((int)((1)*views.get("chkpp").vw.getLeft()+(1)*views.get("chkpp").vw.getWidth()+5d*scale-((1)*views.get("chkpp").vw.getLeft()-5d*scale)));
views.get("pnlchkpp").vw.setTop(views.get("chkpp").vw.getTop());
views.get("pnlchkpp").vw.setHeight((int)((1)*views.get("chkpp").vw.getTop()+(1)*views.get("chkpp").vw.getHeight()-(1)*views.get("chkpp").vw.getTop()));
// This must run last, because the earlier lines read the panel height. The agree button's bottom
// was the panel height minus 40*scale, so this shrinks the panel by 20*scale: a 500 panel at scale
// 2 becomes 460.
views.get("pnlprivacy").vw.setHeight((int)((1)*views.get("btnagree").vw.getTop()+(1)*views.get("btnagree").vw.getHeight()+20d*scale));
}
}
