/*
 * Lays out an about screen by setting each view's left, top, width and height from the activity
 * size and a scale factor. One static method takes the views from a map keyed by name and picks a
 * landscape or portrait arrangement by comparing width with height. It then stacks six label rows
 * inside panel1. Each row is placed from views set before it, so the order of the setter calls
 * matters. After either branch, panel1's height is recomputed from the last row.
 */
package com.VELRIFEN.EyeGuard.designerscripts;

import android.view.View;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.LayoutBuilder;
import anywheresoftware.b4a.keywords.LayoutValues;

import java.util.Map;

/**
 * Holds only the static layout routine; it keeps no state between calls.
 */
public class LS_aboutapp {

    /**
     * Every key used below must be in views, because a missing name makes get return null and the
     * following .vw throws; the layout values and props arguments are not read.
     */
    public static void LS_general(BA ba, View _activity, LayoutValues _lv, Map _props, Map<String, LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float scale) throws Exception {
 // Sets the rate the layout builder applies when scaling, before any position is computed.
 LayoutBuilder.setScaleRate(0.3d);
String caheight,cawidth,_temppnlwidth,_namewidth,_tempscrollheight;
// Width and height are turned into strings and parsed back as doubles for the comparison; when
// they are equal, the portrait branch runs.
cawidth = BA.NumberToString(width * 1.0d);
caheight = BA.NumberToString(height * 1.0d);
// Landscape: logo on the left, panel on the right; otherwise logo centred above the panel
if (Double.parseDouble(cawidth) > Double.parseDouble(caheight)) {
// Top equals half the height minus half of the logo and user heights minus another half logo
// height; with height 720, a 200 px logo and a 40 px user label, 360 - (100 + 20) - 100 = 140.
views.get("imglogo").vw.setTop((int)(height*0.5-(views.get("imglogo").vw.getHeight()/(double)2+views.get("user").vw.getHeight()/(double)2)-views.get("imglogo").vw.getHeight()/2));
views.get("imglogo").vw.setLeft((int)(30d*scale));
views.get("user").vw.setLeft(views.get("imglogo").vw.getLeft());
// Left plus width minus left reduces to the logo's width, so the user label spans exactly under
// the logo.
views.get("user").vw.setWidth((int)(views.get("imglogo").vw.getLeft()+views.get("imglogo").vw.getWidth()-views.get("imglogo").vw.getLeft()));
views.get("user").vw.setTop((int)(views.get("imglogo").vw.getTop()+views.get("imglogo").vw.getHeight()+5d*scale));
// The top terms cancel, leaving a height of 45*scale, which is 90 px at scale 2.
views.get("user").vw.setHeight((int)(views.get("imglogo").vw.getTop()+views.get("imglogo").vw.getHeight()+50d*scale-(views.get("imglogo").vw.getTop()+views.get("imglogo").vw.getHeight()+5d*scale)));
// The logo starts at 30*scale, so this leaves a 30*scale gap between the logo's right edge and the
// panel.
views.get("panel1").vw.setLeft((int)(views.get("imglogo").vw.getWidth()+60d*scale));
// Width makes the panel's right edge sit 10*scale inside the activity's right edge.
views.get("panel1").vw.setWidth((int)(Double.parseDouble(cawidth)-10d*scale-(views.get("imglogo").vw.getWidth()+60d*scale)));
views.get("panel1").vw.setTop((int)(15d*scale));
views.get("panel1").vw.setHeight((int)(Double.parseDouble(caheight)-15d*scale-15d*scale));
BA.NumberToString(120d*scale);
// Here _temppnlwidth is the right edge of the first column: panel width less 50*scale.
_temppnlwidth = BA.NumberToString(views.get("panel1").vw.getWidth()-50d*scale);
// Vertical gap between rows: a sixth of the panel height minus one label height minus 15*scale;
// with panel height 660, label height 60 and scale 2 this gives 110 - 60 - 30 = 20.
_tempscrollheight = BA.NumberToString(views.get("panel1").vw.getHeight()/(double)6-views.get("lbeuseragreement1").vw.getHeight()-15d*scale);
views.get("lbeuseragreement1").vw.setLeft((int)(10d*scale));
// With left at 10*scale, this width makes the first column end at _temppnlwidth.
views.get("lbeuseragreement1").vw.setWidth((int)(Double.parseDouble(_temppnlwidth)-10d*scale));
views.get("lbeuseragreement1").vw.setTop((int)(10d*scale));
views.get("lbeuseragreement2").vw.setLeft((int)(views.get("lbeuseragreement1").vw.getLeft()+views.get("lbeuseragreement1").vw.getWidth()));
// The second column runs from the first column's right edge to 10*scale before the panel's right
// edge; with panel width 800 and scale 2 it starts at 700 and is 800 - 20 - 700 = 80 wide.
views.get("lbeuseragreement2").vw.setWidth((int)(views.get("panel1").vw.getWidth()-10d*scale-(views.get("lbeuseragreement1").vw.getLeft()+views.get("lbeuseragreement1").vw.getWidth())));
views.get("lbeuseragreement2").vw.setTop(views.get("lbeuseragreement1").vw.getTop());
views.get("lblprivacypolicy1").vw.setLeft((int)(10d*scale));
views.get("lblprivacypolicy1").vw.setWidth((int)(Double.parseDouble(_temppnlwidth)-10d*scale));
// Each row's top is the previous row's bottom plus the same gap, so every row depends on the one
// above being placed first.
views.get("lblprivacypolicy1").vw.setTop((int)(views.get("lbeuseragreement1").vw.getTop()+views.get("lbeuseragreement1").vw.getHeight()+Double.parseDouble(_tempscrollheight)));
views.get("lblprivacypolicy2").vw.setLeft((int)(views.get("lbeuseragreement1").vw.getLeft()+views.get("lbeuseragreement1").vw.getWidth()));
views.get("lblprivacypolicy2").vw.setWidth((int)(views.get("panel1").vw.getWidth()-10d*scale-(views.get("lbeuseragreement1").vw.getLeft()+views.get("lbeuseragreement1").vw.getWidth())));
views.get("lblprivacypolicy2").vw.setTop(views.get("lblprivacypolicy1").vw.getTop());
// Column 3 of the update row reuses the second column's left and width.
views.get("lblcheckforupdates3").vw.setLeft(views.get("lbeuseragreement2").vw.getLeft());
views.get("lblcheckforupdates3").vw.setWidth((int)(views.get("lbeuseragreement2").vw.getLeft()+views.get("lbeuseragreement2").vw.getWidth()-views.get("lbeuseragreement2").vw.getLeft()));
views.get("lblcheckforupdates3").vw.setTop((int)(views.get("lblprivacypolicy1").vw.getTop()+views.get("lblprivacypolicy1").vw.getHeight()+Double.parseDouble(_tempscrollheight)));
views.get("lblcheckforupdates2").vw.setLeft((int)(views.get("lblcheckforupdates3").vw.getLeft()-30d*scale));
// The second column's left equals panel width - 10*scale - its width, so this width reduces to
// 30*scale. The cell sits flush left of column 3.
views.get("lblcheckforupdates2").vw.setWidth((int)(views.get("panel1").vw.getWidth()-views.get("lbeuseragreement2").vw.getWidth()-10d*scale-(views.get("lblcheckforupdates3").vw.getLeft()-30d*scale)));
views.get("lblcheckforupdates2").vw.setTop(views.get("lblcheckforupdates3").vw.getTop());
views.get("lblcheckforupdates1").vw.setLeft((int)(10d*scale));
// The first cell fills from 10*scale up to the middle cell's left edge.
views.get("lblcheckforupdates1").vw.setWidth((int)(views.get("lblcheckforupdates2").vw.getLeft()-10d*scale));
views.get("lblcheckforupdates1").vw.setTop((int)(views.get("lblprivacypolicy1").vw.getTop()+views.get("lblprivacypolicy1").vw.getHeight()+Double.parseDouble(_tempscrollheight)));
views.get("lblrecommendtofriends1").vw.setLeft(views.get("lbeuseragreement1").vw.getLeft());
views.get("lblrecommendtofriends1").vw.setWidth((int)(views.get("lbeuseragreement1").vw.getLeft()+views.get("lbeuseragreement1").vw.getWidth()-views.get("lbeuseragreement1").vw.getLeft()));
views.get("lblrecommendtofriends1").vw.setTop((int)(views.get("lblcheckforupdates1").vw.getTop()+views.get("lblcheckforupdates1").vw.getHeight()+Double.parseDouble(_tempscrollheight)));
views.get("lblrecommendtofriends2").vw.setLeft(views.get("lbeuseragreement2").vw.getLeft());
views.get("lblrecommendtofriends2").vw.setWidth((int)(views.get("lbeuseragreement2").vw.getLeft()+views.get("lbeuseragreement2").vw.getWidth()-views.get("lbeuseragreement2").vw.getLeft()));
views.get("lblrecommendtofriends2").vw.setTop(views.get("lblrecommendtofriends1").vw.getTop());
views.get("lblwechat3").vw.setLeft(views.get("lbeuseragreement2").vw.getLeft());
views.get("lblwechat3").vw.setWidth((int)(views.get("lbeuseragreement2").vw.getLeft()+views.get("lbeuseragreement2").vw.getWidth()-views.get("lbeuseragreement2").vw.getLeft()));
views.get("lblwechat3").vw.setTop((int)(views.get("lblrecommendtofriends2").vw.getTop()+views.get("lblrecommendtofriends2").vw.getHeight()+Double.parseDouble(_tempscrollheight)));
// The middle cell is a fixed 180*scale wide and ends where column 3 begins; the first cell below
// takes what remains.
views.get("lblwechat2").vw.setLeft((int)(views.get("lblwechat3").vw.getLeft()-180d*scale));
views.get("lblwechat2").vw.setWidth((int)(views.get("lblwechat3").vw.getLeft()-(views.get("lblwechat3").vw.getLeft()-180d*scale)));
views.get("lblwechat2").vw.setTop(views.get("lblwechat3").vw.getTop());
views.get("lblwechat1").vw.setLeft((int)(10d*scale));
views.get("lblwechat1").vw.setWidth((int)(views.get("lblwechat2").vw.getLeft()-10d*scale));
views.get("lblwechat1").vw.setTop(views.get("lblwechat3").vw.getTop());
views.get("lblcopyinfo3").vw.setLeft(views.get("lbeuseragreement2").vw.getLeft());
views.get("lblcopyinfo3").vw.setWidth((int)(views.get("lbeuseragreement2").vw.getLeft()+views.get("lbeuseragreement2").vw.getWidth()-views.get("lbeuseragreement2").vw.getLeft()));
views.get("lblcopyinfo3").vw.setTop((int)(views.get("lblwechat3").vw.getTop()+views.get("lblwechat3").vw.getHeight()+Double.parseDouble(_tempscrollheight)));
// Same three-cell pattern as the row above, but with a fixed 210*scale middle cell.
views.get("lblcopyinfo2").vw.setLeft((int)(views.get("lblcopyinfo3").vw.getLeft()-210d*scale));
views.get("lblcopyinfo2").vw.setWidth((int)(views.get("lblcopyinfo3").vw.getLeft()-(views.get("lblcopyinfo3").vw.getLeft()-210d*scale)));
views.get("lblcopyinfo2").vw.setTop(views.get("lblcopyinfo3").vw.getTop());
views.get("lblcopyinfo1").vw.setLeft((int)(10d*scale));
views.get("lblcopyinfo1").vw.setWidth((int)(views.get("lblcopyinfo2").vw.getLeft()-10d*scale));
views.get("lblcopyinfo1").vw.setTop(views.get("lblcopyinfo2").vw.getTop());
}else {
// Portrait places the logo at 10 % of the height and centres it horizontally; the integer
// half-width rounds down for odd widths.
views.get("imglogo").vw.setTop((int)(height*0.1));
views.get("imglogo").vw.setLeft((int)(width*0.5-(views.get("imglogo").vw.getWidth()/2)));
// The user label is centred on its own width, not the logo's.
views.get("user").vw.setLeft((int)(width*0.5-(views.get("user").vw.getWidth()/2)));
views.get("user").vw.setTop((int)(views.get("imglogo").vw.getTop()+views.get("imglogo").vw.getHeight()+7d*scale));
// The panel gets a 10*scale margin on both sides.
views.get("panel1").vw.setLeft((int)(10d*scale));
views.get("panel1").vw.setWidth((int)(Double.parseDouble(cawidth)-10d*scale-10d*scale));
// The panel starts 60*scale below the logo and ends at 70 % of the activity height; a logo
// reaching past that point gives a negative height.
views.get("panel1").vw.setTop((int)(views.get("imglogo").vw.getTop()+views.get("imglogo").vw.getHeight()+60d*scale));
views.get("panel1").vw.setHeight((int)(height*0.7-(views.get("imglogo").vw.getTop()+views.get("imglogo").vw.getHeight()+60d*scale)));
// In this branch _temppnlwidth is a right margin of 10*scale, not a column edge as in landscape.
_temppnlwidth = BA.NumberToString(10d*scale);
// The first column ends 30*scale before the panel's right edge; with panel width 700 and scale 2,
// label1 spans 20 to 640 and label2 is 700 - 20 - 640 = 40 wide.
_namewidth = BA.NumberToString(views.get("panel1").vw.getWidth()-30d*scale);
// Unlike landscape, no extra 15*scale is subtracted, so the rows spread across more of the panel.
_tempscrollheight = BA.NumberToString(views.get("panel1").vw.getHeight()/(double)6-views.get("lbeuseragreement1").vw.getHeight());
views.get("lbeuseragreement1").vw.setLeft((int)(10d*scale));
views.get("lbeuseragreement1").vw.setWidth((int)(Double.parseDouble(_namewidth)-10d*scale));
views.get("lbeuseragreement1").vw.setTop((int)(10d*scale));
views.get("lbeuseragreement2").vw.setLeft((int)(views.get("lbeuseragreement1").vw.getLeft()+views.get("lbeuseragreement1").vw.getWidth()));
views.get("lbeuseragreement2").vw.setWidth((int)(views.get("panel1").vw.getWidth()-Double.parseDouble(_temppnlwidth)-(views.get("lbeuseragreement1").vw.getLeft()+views.get("lbeuseragreement1").vw.getWidth())));
views.get("lbeuseragreement2").vw.setTop(views.get("lbeuseragreement1").vw.getTop());
views.get("lblprivacypolicy1").vw.setLeft((int)(10d*scale));
views.get("lblprivacypolicy1").vw.setWidth((int)(Double.parseDouble(_namewidth)-10d*scale));
views.get("lblprivacypolicy1").vw.setTop((int)(views.get("lbeuseragreement1").vw.getTop()+views.get("lbeuseragreement1").vw.getHeight()+Double.parseDouble(_tempscrollheight)));
views.get("lblprivacypolicy2").vw.setLeft((int)(views.get("lbeuseragreement1").vw.getLeft()+views.get("lbeuseragreement1").vw.getWidth()));
views.get("lblprivacypolicy2").vw.setWidth((int)(views.get("panel1").vw.getWidth()-Double.parseDouble(_temppnlwidth)-(views.get("lbeuseragreement1").vw.getLeft()+views.get("lbeuseragreement1").vw.getWidth())));
views.get("lblprivacypolicy2").vw.setTop(views.get("lblprivacypolicy1").vw.getTop());
views.get("lblcheckforupdates3").vw.setLeft(views.get("lbeuseragreement2").vw.getLeft());
views.get("lblcheckforupdates3").vw.setWidth((int)(views.get("lbeuseragreement2").vw.getLeft()+views.get("lbeuseragreement2").vw.getWidth()-views.get("lbeuseragreement2").vw.getLeft()));
views.get("lblcheckforupdates3").vw.setTop((int)(views.get("lblprivacypolicy2").vw.getTop()+views.get("lblprivacypolicy2").vw.getHeight()+Double.parseDouble(_tempscrollheight)));
views.get("lblcheckforupdates2").vw.setLeft((int)(views.get("lblcheckforupdates3").vw.getLeft()-30d*scale));
// As in landscape, the terms reduce to a 30*scale-wide cell just left of column 3.
views.get("lblcheckforupdates2").vw.setWidth((int)(views.get("panel1").vw.getWidth()-views.get("lbeuseragreement2").vw.getWidth()-Double.parseDouble(_temppnlwidth)-(views.get("lblcheckforupdates3").vw.getLeft()-30d*scale)));
views.get("lblcheckforupdates2").vw.setTop(views.get("lblcheckforupdates3").vw.getTop());
views.get("lblcheckforupdates1").vw.setLeft((int)(10d*scale));
views.get("lblcheckforupdates1").vw.setWidth((int)(views.get("lblcheckforupdates2").vw.getLeft()-10d*scale));
views.get("lblcheckforupdates1").vw.setTop((int)(views.get("lblprivacypolicy1").vw.getTop()+views.get("lblprivacypolicy1").vw.getHeight()+Double.parseDouble(_tempscrollheight)));
views.get("lblrecommendtofriends1").vw.setLeft(views.get("lbeuseragreement1").vw.getLeft());
views.get("lblrecommendtofriends1").vw.setWidth((int)(views.get("lbeuseragreement1").vw.getLeft()+views.get("lbeuseragreement1").vw.getWidth()-views.get("lbeuseragreement1").vw.getLeft()));
views.get("lblrecommendtofriends1").vw.setTop((int)(views.get("lblcheckforupdates1").vw.getTop()+views.get("lblcheckforupdates1").vw.getHeight()+Double.parseDouble(_tempscrollheight)));
views.get("lblrecommendtofriends2").vw.setLeft(views.get("lbeuseragreement2").vw.getLeft());
views.get("lblrecommendtofriends2").vw.setWidth((int)(views.get("lbeuseragreement2").vw.getLeft()+views.get("lbeuseragreement2").vw.getWidth()-views.get("lbeuseragreement2").vw.getLeft()));
views.get("lblrecommendtofriends2").vw.setTop(views.get("lblrecommendtofriends1").vw.getTop());
views.get("lblwechat3").vw.setLeft(views.get("lbeuseragreement2").vw.getLeft());
views.get("lblwechat3").vw.setWidth((int)(views.get("lbeuseragreement2").vw.getLeft()+views.get("lbeuseragreement2").vw.getWidth()-views.get("lbeuseragreement2").vw.getLeft()));
views.get("lblwechat3").vw.setTop((int)(views.get("lblrecommendtofriends2").vw.getTop()+views.get("lblrecommendtofriends2").vw.getHeight()+Double.parseDouble(_tempscrollheight)));
// A fixed 180*scale middle cell, as in the landscape branch.
views.get("lblwechat2").vw.setLeft((int)(views.get("lblwechat3").vw.getLeft()-180d*scale));
views.get("lblwechat2").vw.setWidth((int)(views.get("lblwechat3").vw.getLeft()-(views.get("lblwechat3").vw.getLeft()-180d*scale)));
views.get("lblwechat2").vw.setTop(views.get("lblwechat3").vw.getTop());
views.get("lblwechat1").vw.setLeft((int)(10d*scale));
views.get("lblwechat1").vw.setWidth((int)(views.get("lblwechat2").vw.getLeft()-10d*scale));
views.get("lblwechat1").vw.setTop(views.get("lblwechat3").vw.getTop());
views.get("lblcopyinfo3").vw.setLeft(views.get("lbeuseragreement2").vw.getLeft());
views.get("lblcopyinfo3").vw.setWidth((int)(views.get("lbeuseragreement2").vw.getLeft()+views.get("lbeuseragreement2").vw.getWidth()-views.get("lbeuseragreement2").vw.getLeft()));
views.get("lblcopyinfo3").vw.setTop((int)(views.get("lblwechat3").vw.getTop()+views.get("lblwechat3").vw.getHeight()+Double.parseDouble(_tempscrollheight)));
// A fixed 210*scale middle cell, with the first cell filling from 10*scale up to it.
views.get("lblcopyinfo2").vw.setLeft((int)(views.get("lblcopyinfo3").vw.getLeft()-210d*scale));
views.get("lblcopyinfo2").vw.setWidth((int)(views.get("lblcopyinfo3").vw.getLeft()-(views.get("lblcopyinfo3").vw.getLeft()-210d*scale)));
views.get("lblcopyinfo2").vw.setTop(views.get("lblcopyinfo3").vw.getTop());
views.get("lblcopyinfo1").vw.setLeft((int)(10d*scale));
views.get("lblcopyinfo1").vw.setWidth((int)(views.get("lblcopyinfo2").vw.getLeft()-10d*scale));
views.get("lblcopyinfo1").vw.setTop(views.get("lblcopyinfo2").vw.getTop());
 };
// Shrink the panel to end just below the last row
views.get("panel1").vw.setHeight((int)(views.get("lblcopyinfo2").vw.getTop()+views.get("lblcopyinfo2").vw.getHeight()+10d*scale));
return;
}
}
