/*
 * Positions the views of one B4A screen layout by key. It compares width with height to choose
 * between two arrangements: in landscape the angle panel and the distance panel sit side by side,
 * and in portrait both span the full width between margins. Every spacing derives from scale: a
 * margin of 10*scale, a gap of 5*scale, and fixed offsets such as 15*scale and 25*scale. Each step
 * looks up a view in the views map and sets its left, top, width or height, often from geometry
 * read off views set a few steps earlier, so statement order carries the layout. Views that are
 * read but never set, such as lblangledetection, lbldistance and btntipclose, contribute whatever
 * geometry they already have.
 */
package com.VELRIFEN.EyeGuard.designerscripts;

import android.view.View;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.LayoutBuilder;
import anywheresoftware.b4a.keywords.LayoutValues;

import java.util.Map;

/**
 * Holds a single static layout routine and keeps no instance state.
 */
public class LS_mainpage {

	/**
	 * Lays out the views for a screen of width by height pixels, with scale multiplying every
	 * spacing constant. Each views.get must find its key: if the map returns null, the chained .vw
	 * access throws NullPointerException and the remaining views keep their earlier positions.
	 * Every computed double is cast with (int), which truncates toward zero, so 483.33 becomes
	 * 483.
	 */
	public static void LS_general (BA ba, View view, LayoutValues lv, Map props, Map<String, anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float scale) throws Exception{
		LayoutBuilder.setScaleRate(0.3);
		double fullWidth = width * 1d;
		String widthText = BA.NumberToString(fullWidth);
		double fullHeight = height * 1d;
		String heightText = BA.NumberToString(fullHeight);
		// The comparison is strict. 1280x720 takes the landscape branch, while 720x1280 and a
		// square 720x720 take the portrait branch. Both sides are read back from their
		// BA.NumberToString text before they are compared.
		if (Double.parseDouble(widthText)>Double.parseDouble(heightText)) {
			// landscape: angle and distance panels side by side

			double margin = (double) scale * (double)10;
			// With scale 2 the margin is 20, and on a 1280-wide screen rightText holds 1260, the
			// right inner edge. Later steps parse these texts back into numbers rather than using
			// margin directly.
			String marginText = BA.NumberToString(margin);
			String rightText = BA.NumberToString(fullWidth - margin);
			// The gap is half the margin (10 at scale 2). It separates stacked views and insets
			// the title's decorations.
			double gap = 5* (double) scale;
			String gapText = BA.NumberToString(gap);

			views.get("panel1").vw.setLeft((int)(0d));
			views.get("panel1").vw.setWidth((int)((fullWidth) - (0d)));

			views.get("panel1").vw.setTop((int)(0d));
			views.get("panel1").vw.setHeight((int)((fullHeight) - (0d)));

			// The title spans the inner width: at scale 2 on a 1280-wide screen, left is 20 and
			// width is 1260-20 = 1240.
			views.get("customtitle").vw.setTop((int)(margin));
			views.get("customtitle").vw.setLeft((int)(Double.parseDouble(marginText)));
			views.get("customtitle").vw.setWidth((int)(Double.parseDouble(rightText) - Double.parseDouble(marginText)));

			views.get("moremenu").vw.setTop((int)(views.get("customtitle").vw.getTop()));
			// Right-aligns moremenu one gap inside the title's right edge. With title left 20,
			// width 1240, gap 10 and a menu 80 wide, left = 20+1240-10-80 = 1170. It reads the
			// title geometry set just above, so it must follow those steps.
			double moreMenuLeft = views.get("customtitle").vw.getLeft() + views.get("customtitle").vw.getWidth() - gap - views.get("moremenu").vw.getWidth();
			views.get("moremenu").vw.setLeft((int)moreMenuLeft);

			// Places the angle panel two gaps below the title's bottom edge. The title's height is
			// whatever it already had, since only its top, left and width are set here.
			views.get("pnlangle").vw.setTop((int)(views.get("customtitle").vw.getTop() + views.get("customtitle").vw.getHeight() + (Double.parseDouble(gapText) *2d)));
			views.get("pnlangle").vw.setLeft((int)(Double.parseDouble(marginText)));
			// The angle panel takes the left half minus 15*scale: 1260/2 - 30 - 20 = 580 at scale
			// 2, so its right edge is at 600. The distance panel later starts at 630+30 = 660,
			// leaving a 30*scale channel between the two.
			views.get("pnlangle").vw.setWidth((int)(Double.parseDouble(rightText)/2d - 15d* (double) scale - Double.parseDouble(marginText)));

			// The switch's top follows lblangledetection's top, 6*scale lower.
			views.get("switchenablesensormode").vw.setTop((int)(views.get("lblangledetection").vw.getTop() + 6d* (double) scale));
			// The left is measured from zero using only the angle panel's width. With width 580,
			// margin 20 and a switch 100 wide, it lands at 580-40-100 = 440.
			double switchLeft = views.get("pnlangle").vw.getWidth() - (Double.parseDouble(marginText) * 2d) - views.get("switchenablesensormode").vw.getWidth();
			views.get("switchenablesensormode").vw.setLeft((int)switchLeft);

			// pnlswitchangle frames the switch: its top sits 2*scale above the switch and its
			// right edge 2*scale past the switch's right edge. It must therefore come after the
			// switch is placed.
			views.get("pnlswitchangle").vw.setTop((int)(views.get("switchenablesensormode").vw.getTop() - 2d* (double) scale));
			double switchPanelLeft = views.get("switchenablesensormode").vw.getLeft() + views.get("switchenablesensormode").vw.getWidth() + 2d* (double) scale - views.get("pnlswitchangle").vw.getWidth();
			views.get("pnlswitchangle").vw.setLeft((int)switchPanelLeft);
			// Centers btnset1 on the 5/6 point of the angle panel. getWidth()/2 is integer
			// division, so a 101-wide button contributes 50. With panel width 580 and a 100-wide
			// button, 483.33-50 truncates to 433.
			views.get("btnset1").vw.setLeft((int)(views.get("pnlangle").vw.getWidth()/6d*5d- views.get("btnset1").vw.getWidth()/2));
			// In landscape, lblappstatus2's bottom sits 40*scale above the screen bottom. Its left
			// indent is two margins plus 20*scale (80 at scale 2), and its width fills the rest of
			// the left half: 640-80 = 560 on a 1280 screen.
			views.get("lblappstatus2").vw.setTop((int)(fullHeight - 40d* (double) scale - views.get("lblappstatus2").vw.getHeight()));
			views.get("lblappstatus2").vw.setLeft((int)(Double.parseDouble(marginText) * 2d + 20d* (double) scale));
			views.get("lblappstatus2").vw.setWidth((int)((fullWidth)/2d - (Double.parseDouble(marginText) * 2d + 20d* (double) scale)));
			// lblappstatus1 sits directly on top of lblappstatus2, its bottom touching the lower
			// label's top, and shares the same left indent. Its width runs to 60% of the screen:
			// 768-80 = 688 in the same example.
			views.get("lblappstatus1").vw.setTop((int)(views.get("lblappstatus2").vw.getTop() - views.get("lblappstatus1").vw.getHeight()));
			double statusLeft = Double.parseDouble(marginText) * 2d + 20d* (double) scale;
			views.get("lblappstatus1").vw.setLeft((int)statusLeft);
			double statusWidth = (fullWidth)*0.6d - (Double.parseDouble(marginText) * 2d + 20d* (double) scale);
			views.get("lblappstatus1").vw.setWidth((int)statusWidth);
			// btnappstatustip's bottom aligns with lblappstatus1's bottom, and its right edge
			// touches the label's left edge. Dividing by 1d only turns the width into a double.
			double tipTop = views.get("lblappstatus1").vw.getTop() + views.get("lblappstatus1").vw.getHeight() - views.get("btnappstatustip").vw.getHeight();
			views.get("btnappstatustip").vw.setTop((int)tipTop);
			double tipLeft = views.get("lblappstatus1").vw.getLeft() - views.get("btnappstatustip").vw.getWidth()/1d;
			views.get("btnappstatustip").vw.setLeft((int)tipLeft);
			// lbldeviceinfo's bottom aligns with lblappstatus2's bottom. It starts two margins
			// past 80% of the width and ends two margins before the right screen edge, a width of
			// 0.2w minus four margins. On 1280 at scale 2 that is 1064 to 1240, width 176.
			double deviceInfoTop = views.get("lblappstatus2").vw.getTop() + views.get("lblappstatus2").vw.getHeight() - views.get("lbldeviceinfo").vw.getHeight();
			views.get("lbldeviceinfo").vw.setTop((int)deviceInfoTop);
			double deviceInfoLeft = (fullWidth)*0.8d + (Double.parseDouble(marginText) * 2d);
			views.get("lbldeviceinfo").vw.setLeft((int)deviceInfoLeft);
			double deviceInfoWidth = (fullWidth)- (Double.parseDouble(marginText) * 2d)- (((fullWidth)*0.8d) + (Double.parseDouble(marginText) * 2d));
			views.get("lbldeviceinfo").vw.setWidth((int)deviceInfoWidth);
			// progressbar6 shares the title's top and sits one gap in from the title's left edge,
			// mirroring moremenu on the right.
			views.get("progressbar6").vw.setTop((int)(views.get("customtitle").vw.getTop()));
			double progressLeft = views.get("customtitle").vw.getLeft() + gap;
			views.get("progressbar6").vw.setLeft((int)progressLeft);
			// The distance panel takes the same top as the angle panel and the right half, from
			// rightText/2 + 15*scale to rightText.
			views.get("pnldistance").vw.setTop((int)(views.get("pnlangle").vw.getTop() ));
			double distanceLeft = Double.parseDouble(rightText)/2d + 15d* (double) scale;
			views.get("pnldistance").vw.setLeft((int)(distanceLeft));
			views.get("pnldistance").vw.setWidth((int)(Double.parseDouble(rightText) - distanceLeft));
			// swmonitor and pnlmonitor repeat the angle panel's switch-and-frame arrangement,
			// keyed to lbldistance and the distance panel's width.
			views.get("swmonitor").vw.setTop((int)(views.get("lbldistance").vw.getTop() + 6d* (double) scale));
			double monitorSwitchLeft = views.get("pnldistance").vw.getWidth() - (Double.parseDouble(marginText) * 2d) - views.get("swmonitor").vw.getWidth();
			views.get("swmonitor").vw.setLeft((int)monitorSwitchLeft);
			views.get("pnlmonitor").vw.setTop((int)(views.get("swmonitor").vw.getTop() - 2d* (double) scale));
			double monitorPanelLeft = views.get("swmonitor").vw.getLeft() + views.get("swmonitor").vw.getWidth()+ 2D* (double) scale - views.get("pnlmonitor").vw.getWidth();
			views.get("pnlmonitor").vw.setLeft((int)monitorPanelLeft);
			// btncheck, btncalib and btnset2 are centered on the 1/6, 3/6 and 5/6 points of the
			// distance panel, forming three equal columns. btnset2 lines up with btnset1 when the
			// two panels have equal widths.
			views.get("btnset2").vw.setLeft((int)(views.get("pnldistance").vw.getWidth() / 6d*5d- views.get("btnset2").vw.getWidth()/2));
			views.get("btncalib").vw.setLeft((int)(views.get("pnldistance").vw.getWidth() / 6d*3d- views.get("btncalib").vw.getWidth()/2));
			views.get("btncheck").vw.setLeft((int)(views.get("pnldistance").vw.getWidth() / 6d*1d- views.get("btncheck").vw.getWidth()/2));
			// btnsound and btndefault are centered at a quarter and at three quarters of the
			// screen width.
			views.get("btnsound").vw.setLeft((int)(((fullWidth) / 4d)- views.get("btnsound").vw.getWidth()/2));
			// btnsound's bottom edge sits eight gaps (80 at scale 2) above lblappstatus2's top,
			// and btndefault copies btnsound's top.
			double soundTop = views.get("lblappstatus2").vw.getTop() - 8d* (double) Double.parseDouble(gapText) - views.get("btnsound").vw.getHeight();
			views.get("btnsound").vw.setTop((int)soundTop);
			views.get("btndefault").vw.setLeft((int)(((fullWidth) / 4d*3d)- views.get("btndefault").vw.getWidth()/2));
			views.get("btndefault").vw.setTop((int)(views.get("btnsound").vw.getTop()));
			// The debug panel starts 10*scale right of the distance panel's left edge and reaches
			// rightText. It begins two gaps below the distance panel, and its height stops two
			// gaps above btnsound's top, so btnsound must be placed first.
			double debugLeft = Double.parseDouble(rightText)/2d + 25d* (double) scale;
			views.get("pnldistancedebug").vw.setLeft((int)debugLeft);
			views.get("pnldistancedebug").vw.setWidth((int)(Double.parseDouble(rightText) - debugLeft));
			double debugTop = views.get("pnldistance").vw.getTop() + views.get("pnldistance").vw.getHeight() + 2d* (double) Double.parseDouble(gapText);
			views.get("pnldistancedebug").vw.setTop((int)debugTop);
			views.get("pnldistancedebug").vw.setHeight((int)(views.get("btnsound").vw.getTop() - 2d* (double) Double.parseDouble(gapText) - (views.get("pnldistance").vw.getTop() + views.get("pnldistance").vw.getHeight() + 2d* (double) Double.parseDouble(gapText))));
			views.get("lbldiststatus").vw.setLeft((int)(views.get("lbldistance").vw.getLeft()));
			// lbldiststatus's top is fixed at 14 gaps (140 at scale 2) rather than derived from
			// another view. lblp and lbldist then stack beneath it one gap apart, all sharing
			// lbldistance's left edge.
			views.get("lbldiststatus").vw.setTop((int)(14d* (double) Double.parseDouble(gapText)));
			views.get("lblp").vw.setLeft((int)(views.get("lbldistance").vw.getLeft()));
			double lblpTop = views.get("lbldiststatus").vw.getTop() + views.get("lbldiststatus").vw.getHeight() + 1d* (double) Double.parseDouble(gapText);
			views.get("lblp").vw.setTop((int)lblpTop);
			views.get("lbldist").vw.setLeft((int)(views.get("lbldistance").vw.getLeft()));
			double lbldistTop = views.get("lblp").vw.getTop() + views.get("lblp").vw.getHeight() + 1d* (double) Double.parseDouble(gapText);
			views.get("lbldist").vw.setTop((int)lbldistTop);

			views.get("lstlog").vw.setLeft((int)(Double.parseDouble(marginText)));
			// lstlog sits one margin from the left, and its width is the screen width less four
			// margins. Its top is one gap below lbldist.
			views.get("lstlog").vw.setWidth((int)((fullWidth) - Double.parseDouble(marginText) * 3d - Double.parseDouble(marginText)));
			views.get("lstlog").vw.setTop((int)(views.get("lbldist").vw.getTop() + views.get("lbldist").vw.getHeight() + 1d* (double) Double.parseDouble(gapText)));
			// The height is the debug panel's height less one gap, minus lbldist's bottom plus one
			// gap, so lbldist and pnldistancedebug must already be placed. If lbldist reaches past
			// that height, the result is negative.
			views.get("lstlog").vw.setHeight((int)(views.get("pnldistancedebug").vw.getHeight() - 1d* (double) Double.parseDouble(gapText) - (views.get("lbldist").vw.getTop() + views.get("lbldist").vw.getHeight() + 1d* (double) Double.parseDouble(gapText))));

			// Centers the tip panel on the screen using its existing width and height, halving
			// each with integer division.
			views.get("pnltipphoto").vw.setLeft((int)((fullWidth)*0.5d - (views.get("pnltipphoto").vw.getWidth() / 2)));
			views.get("pnltipphoto").vw.setTop((int)((fullHeight)*0.5d - (views.get("pnltipphoto").vw.getHeight() / 2)));

			// imageviewtip is inset 15*scale on every side of pnltipphoto, measured from zero. A
			// 400x300 panel at scale 2 yields a 340x240 image at 30,30.
			double tipInset = 15d * (double) scale;
			views.get("imageviewtip").vw.setLeft((int)(tipInset));
			views.get("imageviewtip").vw.setWidth((int)(views.get("pnltipphoto").vw.getWidth() - tipInset - tipInset));
			views.get("imageviewtip").vw.setTop((int)(tipInset));
			views.get("imageviewtip").vw.setHeight((int)(views.get("pnltipphoto").vw.getHeight() - tipInset - tipInset));

			views.get("lbltipstr").vw.setLeft((int)(tipInset));
			views.get("lbltipstr").vw.setWidth((int)(views.get("pnltipphoto").vw.getWidth() - tipInset - tipInset));
			// lbltipstr starts one margin above btntipclose's bottom edge. Its height makes its
			// bottom land at half the tip panel's height plus 25*scale, for example 150+50 = 200
			// for a 300-high panel at scale 2.
			views.get("lbltipstr").vw.setTop((int)(views.get("btntipclose").vw.getTop() + views.get("btntipclose").vw.getHeight() - margin));
			views.get("lbltipstr").vw.setHeight((int)(views.get("pnltipphoto").vw.getHeight() / 2d + 25d* (double) scale - (views.get("btntipclose").vw.getTop() + views.get("btntipclose").vw.getHeight() - margin)));
		}
		else{
			// portrait: panels stacked at full width
			double margin = (double)scale * (double)10;
			String marginText = BA.NumberToString(margin);
			String rightText = BA.NumberToString((fullWidth)-margin);
			double gap = 5* (double) scale;
			String gapText = BA.NumberToString(gap);

			views.get("panel1").vw.setLeft((int)(0d));
			views.get("panel1").vw.setWidth((int)((fullWidth) - (0d)));

			views.get("panel1").vw.setTop((int)(0d));
			views.get("panel1").vw.setHeight((int)((fullHeight) - (0d)));

			views.get("customtitle").vw.setTop((int)(margin));
			views.get("customtitle").vw.setLeft((int)(Double.parseDouble(marginText)));
			views.get("customtitle").vw.setWidth((int)(Double.parseDouble(rightText) - Double.parseDouble(marginText)));

			views.get("moremenu").vw.setTop((int)(views.get("customtitle").vw.getTop()));
			double moreMenuLeft = views.get("customtitle").vw.getLeft() + views.get("customtitle").vw.getWidth() - gap - views.get("moremenu").vw.getWidth();
			views.get("moremenu").vw.setLeft((int)moreMenuLeft);

			// In portrait the angle panel spans the full inner width like the title. Its top is
			// not set here, so it keeps the value it already has.
			views.get("pnlangle").vw.setLeft((int)(Double.parseDouble(marginText)));
			views.get("pnlangle").vw.setWidth((int)(Double.parseDouble(rightText) - Double.parseDouble(marginText)));

			views.get("switchenablesensormode").vw.setTop((int)(views.get("lblangledetection").vw.getTop() + 6d* (double) scale));
			// Unlike landscape, the switch's left is measured from the title's left plus width
			// rather than from zero. This puts the switch two margins plus its own width in from
			// the title's right edge.
			double switchLeft = views.get("customtitle").vw.getLeft() + views.get("customtitle").vw.getWidth() - (Double.parseDouble(marginText) * 2d) - views.get("switchenablesensormode").vw.getWidth();
			views.get("switchenablesensormode").vw.setLeft((int)switchLeft);

			views.get("pnlswitchangle").vw.setTop((int)(views.get("switchenablesensormode").vw.getTop() - 2d* (double) scale));
			double switchPanelLeft = views.get("switchenablesensormode").vw.getLeft() + views.get("switchenablesensormode").vw.getWidth() + 2d* (double) scale - views.get("pnlswitchangle").vw.getWidth();
			views.get("pnlswitchangle").vw.setLeft((int)switchPanelLeft);
			views.get("btnset1").vw.setLeft((int)(views.get("pnlangle").vw.getWidth()/6d*5d- views.get("btnset1").vw.getWidth()/2));
			// lblappstatus2's bottom now sits one margin above the screen bottom instead of
			// 40*scale. lblappstatus1 widens to 70% of the width, and lbldeviceinfo starts at 60%,
			// giving it 0.4w minus four margins: 288-80 = 208 on a 720 screen at scale 2.
			views.get("lblappstatus2").vw.setTop((int)(fullHeight - margin - views.get("lblappstatus2").vw.getHeight()));
			views.get("lblappstatus2").vw.setLeft((int)(Double.parseDouble(marginText) * 2d + 20d* (double) scale));
			views.get("lblappstatus2").vw.setWidth((int)((fullWidth)*0.5 - (Double.parseDouble(marginText) * 2d + 20d* (double) scale)));
			views.get("lblappstatus1").vw.setTop((int)(views.get("lblappstatus2").vw.getTop() - views.get("lblappstatus1").vw.getHeight()));
			double statusLeft = Double.parseDouble(marginText) * 2d + 20d* (double) scale;
			views.get("lblappstatus1").vw.setLeft((int)statusLeft);
			double statusWidth = (fullWidth)*0.7d - (Double.parseDouble(marginText) * 2d + 20d* (double) scale);
			views.get("lblappstatus1").vw.setWidth((int)statusWidth);
			double tipTop = views.get("lblappstatus1").vw.getTop() + views.get("lblappstatus1").vw.getHeight() - views.get("btnappstatustip").vw.getHeight();
			views.get("btnappstatustip").vw.setTop((int)tipTop);
			double tipLeft = views.get("lblappstatus1").vw.getLeft() - views.get("btnappstatustip").vw.getWidth()/1d;
			views.get("btnappstatustip").vw.setLeft((int)tipLeft);
			double deviceInfoTop = views.get("lblappstatus2").vw.getTop() + views.get("lblappstatus2").vw.getHeight() - views.get("lbldeviceinfo").vw.getHeight();
			views.get("lbldeviceinfo").vw.setTop((int)deviceInfoTop);
			double deviceInfoLeft = (fullWidth)*0.6d + (Double.parseDouble(marginText) * 2d);
			views.get("lbldeviceinfo").vw.setLeft((int)deviceInfoLeft);
			double deviceInfoWidth = (fullWidth)- (Double.parseDouble(marginText) * 2d)- (((fullWidth)*0.6d) + (Double.parseDouble(marginText) * 2d));
			views.get("lbldeviceinfo").vw.setWidth((int)deviceInfoWidth);
			views.get("progressbar6").vw.setTop((int)(views.get("customtitle").vw.getTop()));
			double progressLeft = views.get("customtitle").vw.getLeft() + gap;
			views.get("progressbar6").vw.setLeft((int)progressLeft);
			// The distance panel spans the full inner width; like the angle panel, its top is left
			// as it was.
			views.get("pnldistance").vw.setLeft((int)(Double.parseDouble(marginText)));
			views.get("pnldistance").vw.setWidth((int)(Double.parseDouble(rightText) - Double.parseDouble(marginText)));
			// swmonitor sits 7*scale below lbldistance here, against 6*scale in landscape, and its
			// left now includes the distance panel's left.
			views.get("swmonitor").vw.setTop((int)(views.get("lbldistance").vw.getTop() + 7d* (double) scale));
			double monitorSwitchLeft = views.get("pnldistance").vw.getLeft() + views.get("pnldistance").vw.getWidth() - (Double.parseDouble(marginText) * 2d) - views.get("swmonitor").vw.getWidth();
			views.get("swmonitor").vw.setLeft((int)monitorSwitchLeft);
			views.get("pnlmonitor").vw.setTop((int)(views.get("swmonitor").vw.getTop() - 2d* (double) scale));
			double monitorPanelLeft = views.get("swmonitor").vw.getLeft() + views.get("swmonitor").vw.getWidth()+ 2D* (double) scale - views.get("pnlmonitor").vw.getWidth();
			views.get("pnlmonitor").vw.setLeft((int)monitorPanelLeft);
			views.get("btnset2").vw.setLeft((int)(views.get("pnldistance").vw.getWidth() / 6d*5d- views.get("btnset2").vw.getWidth()/2));
			views.get("btncalib").vw.setLeft((int)(views.get("pnldistance").vw.getWidth() / 6d*3d- views.get("btncalib").vw.getWidth()/2));
			views.get("btncheck").vw.setLeft((int)(views.get("pnldistance").vw.getWidth() / 6d*1d- views.get("btncheck").vw.getWidth()/2));
			views.get("btnsound").vw.setLeft((int)(((fullWidth) / 4d)- views.get("btnsound").vw.getWidth()/2));
			double soundTop = views.get("lblappstatus2").vw.getTop() - 8d* (double) Double.parseDouble(gapText) - views.get("btnsound").vw.getHeight();
			views.get("btnsound").vw.setTop((int)soundTop);
			views.get("btndefault").vw.setLeft((int)(((fullWidth) / 4d*3d)- views.get("btndefault").vw.getWidth()/2));
			views.get("btndefault").vw.setTop((int)(views.get("btnsound").vw.getTop()));
			// The debug panel spans the inner width, and its height runs to two gaps above the
			// screen bottom instead of stopping at btnsound.
			views.get("pnldistancedebug").vw.setLeft((int)(Double.parseDouble(marginText)));
			views.get("pnldistancedebug").vw.setWidth((int)(Double.parseDouble(rightText) - Double.parseDouble(marginText)));
			double debugTop = views.get("pnldistance").vw.getTop() + views.get("pnldistance").vw.getHeight() + 2d* (double) Double.parseDouble(gapText);
			views.get("pnldistancedebug").vw.setTop((int)debugTop);
			views.get("pnldistancedebug").vw.setHeight((int)(fullHeight - 2d* (double) Double.parseDouble(gapText) - (views.get("pnldistance").vw.getTop() + views.get("pnldistance").vw.getHeight() + 2d* (double) Double.parseDouble(gapText))));
			views.get("lbldiststatus").vw.setLeft((int)(views.get("lbldistance").vw.getLeft()));
			views.get("lbldiststatus").vw.setTop((int)(14d* (double) Double.parseDouble(gapText)));
			views.get("lblp").vw.setLeft((int)(views.get("lbldistance").vw.getLeft()));
			double lblpTop = views.get("lbldiststatus").vw.getTop() + views.get("lbldiststatus").vw.getHeight() + 1d* (double) Double.parseDouble(gapText);
			views.get("lblp").vw.setTop((int)lblpTop);
			views.get("lbldist").vw.setLeft((int)(views.get("lbldistance").vw.getLeft()));
			double lbldistTop = views.get("lblp").vw.getTop() + views.get("lblp").vw.getHeight() + 1d* (double) Double.parseDouble(gapText);
			views.get("lbldist").vw.setTop((int)lbldistTop);

			views.get("lstlog").vw.setLeft((int)(Double.parseDouble(marginText)));
			views.get("lstlog").vw.setWidth((int)((fullWidth) - Double.parseDouble(marginText) * 3d - Double.parseDouble(marginText)));
			views.get("lstlog").vw.setTop((int)(views.get("lbldist").vw.getTop() + views.get("lbldist").vw.getHeight() + 1d* (double) Double.parseDouble(gapText)));
			views.get("lstlog").vw.setHeight((int)(views.get("pnldistancedebug").vw.getHeight() - 1d* (double) Double.parseDouble(gapText) - (views.get("lbldist").vw.getTop() + views.get("lbldist").vw.getHeight() + 1d* (double) Double.parseDouble(gapText))));

			views.get("pnltipphoto").vw.setLeft((int)((fullWidth)*0.5d - (views.get("pnltipphoto").vw.getWidth() / 2)));
			// The tip panel is still centered horizontally but now sits one margin below the
			// distance panel rather than at the screen's vertical center.
			views.get("pnltipphoto").vw.setTop((int)(views.get("pnldistance").vw.getTop() + views.get("pnldistance").vw.getHeight() + margin));

			double tipInset = 15d * (double) scale;
			views.get("imageviewtip").vw.setLeft((int)(tipInset));
			views.get("imageviewtip").vw.setWidth((int)(views.get("pnltipphoto").vw.getWidth() - tipInset - tipInset));
			views.get("imageviewtip").vw.setTop((int)(tipInset));
			views.get("imageviewtip").vw.setHeight((int)(views.get("pnltipphoto").vw.getHeight() - tipInset - tipInset));

			views.get("lbltipstr").vw.setLeft((int)(tipInset));
			views.get("lbltipstr").vw.setWidth((int)(views.get("pnltipphoto").vw.getWidth() - tipInset - tipInset));
			views.get("lbltipstr").vw.setTop((int)(views.get("btntipclose").vw.getTop() + views.get("btntipclose").vw.getHeight() - margin));
			views.get("lbltipstr").vw.setHeight((int)(views.get("pnltipphoto").vw.getHeight() / 2d + 25d* (double) scale - (views.get("btntipclose").vw.getTop() + views.get("btntipclose").vw.getHeight() - margin)));
		}
	}
}
