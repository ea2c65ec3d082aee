/*
 * Lays out a web-view page from the screen size and scale. Landscape is chosen when width exceeds
 * height. A title label goes at the top centre, the web view fills the space below it, a button
 * sits centred near the bottom and a close button at the top right. Each position is derived from
 * the views' own current sizes.
 */
package com.VELRIFEN.EyeGuard.designerscripts;

import android.view.View;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.LayoutBuilder;
import anywheresoftware.b4a.keywords.LayoutValues;
import anywheresoftware.b4a.objects.ViewWrapper;

import java.util.Map;

public class LS_webviewpage {
    public static void LS_general(BA ba, View view, LayoutValues lv, Map props, Map<String, LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float scale) throws Exception {
        LayoutBuilder.setScaleRate(0.3);
        double Width = width;
        String Width1 = BA.NumberToString(Width*1);
        double Height = height;
        String Height1 = BA.NumberToString(Height*1);

        int Direction; // 0: portrait, 1: landscape


        // Equal width and height count as portrait.
        if (Double.parseDouble(Width1) > Double.parseDouble(Height1)) {
            Direction = 1;
        } else {
            Direction = 0;
        }
        if (Direction == 1) {
            views.get("lblwvtitle").vw.setTop((int) ((10d * scale*1)));
            // Centres the label, e.g. width 1080 and label width 400 give left 540 - 200 = 340.
            views.get("lblwvtitle").vw.setLeft((int)((Width*0.5-views.get("lblwvtitle").vw.getWidth()/2)));
            // Reads the title's top and height, so it must come after the title is placed.
            views.get("webview1").vw.setTop((int)(views.get("lblwvtitle").vw.getTop()+views.get("lblwvtitle").vw.getHeight()));
            // With scale 2, height 1080, title top 20 and height 60, this gives 1080 - 20 - 20 -
            // 80 = 960.
            views.get("webview1").vw.setHeight((int)(Double.parseDouble(Height1)-(10d * scale*1)-(10d * scale*1)-(views.get("lblwvtitle").vw.getTop()+views.get("lblwvtitle").vw.getHeight())));
            // The button's bottom edge lands at 95% of the height.
            views.get("btnagree").vw.setTop((int)((Height*1*0.95-views.get("btnagree").vw.getHeight())));
        } else {

            views.get("lblwvtitle").vw.setTop((int) ((10d * scale*1)));
            views.get("lblwvtitle").vw.setLeft((int)((Width*0.5-views.get("lblwvtitle").vw.getWidth()/2)));
            views.get("webview1").vw.setTop((int)(views.get("lblwvtitle").vw.getTop()+views.get("lblwvtitle").vw.getHeight()));
            views.get("webview1").vw.setHeight((int)(Double.parseDouble(Height1)-(10d * scale*1)-(views.get("lblwvtitle").vw.getTop()+views.get("lblwvtitle").vw.getHeight())));
            views.get("btnagree").vw.setTop((int)((Height*1*0.95-views.get("btnagree").vw.getHeight())));
        }
        views.get("btnwvclose").vw.setTop((int)((10d * scale*1)));
        // Right-aligns the close button with a 10·scale margin.
        views.get("btnwvclose").vw.setLeft((int)((Width*1-(10d * scale*1)-views.get("btnwvclose").vw.getWidth())));
        views.get("webview1").vw.setLeft((int)(10d * scale*1));
        views.get("webview1").vw.setWidth((int)(Double.parseDouble(Width1)-(10d * scale*1)-(10d * scale*1)));
        views.get("btnagree").vw.setLeft((int)((Width*1*0.5-views.get("btnagree").vw.getWidth()/2)));
    }
}
