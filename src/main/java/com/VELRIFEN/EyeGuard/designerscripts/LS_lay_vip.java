package com.VELRIFEN.EyeGuard.designerscripts;

/**
 * Holds the designer script for the vip layout as a single static method that the layout loader
 * calls with the current screen size and scale.
 */
public class LS_lay_vip{

/**
 * Positions the views of this layout on every call, choosing between two arrangements. Width
 * greater than Height takes the side-by-side branch. Width equal to or less than Height takes the
 * stacked branch.
 */
public static void LS_general(anywheresoftware.b4a.BA ba,android.view.View _view,anywheresoftware.b4a.keywords.LayoutValues _lv,java.util.Map _vv,java.util.Map<String, anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor> _guimap,int _width,int _height,float _scale) throws Exception{
 //BA.debugLineNum = 1;BA.debugLine="Sub LS_General(View As View, LV As LayoutValues, 	VV As Map, GUIMap As Map, Width As Int, Height As Int, Scale As Float)";
 //BA.debugLineNum = 2;BA.debugLine="LayoutBuilder.SetScaleRate(0.3) '***Important! C";
anywheresoftware.b4a.keywords.LayoutBuilder.setScaleRate((double) (0.3));
 //BA.debugLineNum = 7;BA.debugLine="btnpayclose.Top = Scale * 5";
_guimap.get("btnpayclose").vw.setTop((int) ((double)_scale*5));
 //BA.debugLineNum = 8;BA.debugLine="btnpayclose.Left = Width - Scale*5 - btnpaycl";
_guimap.get("btnpayclose").vw.setLeft((int) (_width-(double)_scale*5-_guimap.get("btnpayclose").vw.getWidth()));
 //BA.debugLineNum = 10;BA.debugLine="progressbar5.Top = 10 * Scale";
_guimap.get("progressbar5").vw.setTop((int) (10*(double)_scale));
 //BA.debugLineNum = 11;BA.debugLine="progressbar5.Left = 10 * scale";
_guimap.get("progressbar5").vw.setLeft((int) (10*(double)_scale));
 //BA.debugLineNum = 13;BA.debugLine="If Width > Height Then";
if (_width>_height) { 
 //BA.debugLineNum = 17;BA.debugLine="hsv.Top = 0";
_guimap.get("hsv").vw.setTop((int) (0));
 //BA.debugLineNum = 18;BA.debugLine="hsv.Height = 190*Scale - 0";
_guimap.get("hsv").vw.setHeight((int) (190*(double)_scale-0));
 //BA.debugLineNum = 19;BA.debugLine="hsv.Left = 0";
_guimap.get("hsv").vw.setLeft((int) (0));
 //BA.debugLineNum = 20;BA.debugLine="hsv.Width = Width*0.5 - 0";
_guimap.get("hsv").vw.setWidth((int) (_width*0.5-0));
 //BA.debugLineNum = 22;BA.debugLine="clv.Top = 190*Scale";
_guimap.get("clv").vw.setTop((int) (190*(double)_scale));
 //BA.debugLineNum = 23;BA.debugLine="clv.Height = Height - 190*Scale";
_guimap.get("clv").vw.setHeight((int) (_height-190*(double)_scale));
 //BA.debugLineNum = 24;BA.debugLine="clv.Left = 0";
_guimap.get("clv").vw.setLeft((int) (0));
 //BA.debugLineNum = 25;BA.debugLine="clv.Width = Width*0.5";
_guimap.get("clv").vw.setWidth((int) (_width*0.5));
 //BA.debugLineNum = 28;BA.debugLine="pnlpayment.Top = 0";
_guimap.get("pnlpayment").vw.setTop((int) (0));
 //BA.debugLineNum = 29;BA.debugLine="pnlpayment.Height = Height - 0";
_guimap.get("pnlpayment").vw.setHeight((int) (_height-0));
 //BA.debugLineNum = 31;BA.debugLine="pnlpayment.Left = hsv.Width";
_guimap.get("pnlpayment").vw.setLeft((int) (_guimap.get("hsv").vw.getWidth()));
 //BA.debugLineNum = 32;BA.debugLine="pnlpayment.Width = Width - hsv.Width";
_guimap.get("pnlpayment").vw.setWidth((int) (_width-_guimap.get("hsv").vw.getWidth()));
 //BA.debugLineNum = 33;BA.debugLine="lblMoreApps.Top = Height - 10*Scale - lblMoreA";
_guimap.get("lblmoreapps").vw.setTop((int) (_height-10*(double)_scale-_guimap.get("lblmoreapps").vw.getHeight()));
 //BA.debugLineNum = 34;BA.debugLine="lblMoreApps.Left = 10*Scale";
_guimap.get("lblmoreapps").vw.setLeft((int) (10*(double)_scale));
 //BA.debugLineNum = 37;BA.debugLine="edtbuyphone.Width = pnlpayment.Width - 30*Scal";
_guimap.get("edtbuyphone").vw.setWidth((int) (_guimap.get("pnlpayment").vw.getWidth()-30*(double)_scale));
 //BA.debugLineNum = 38;BA.debugLine="edtbuyphone.Left = pnlpayment.Width/2 - edtbuy";
_guimap.get("edtbuyphone").vw.setLeft((int) (_guimap.get("pnlpayment").vw.getWidth()/(double)2-_guimap.get("edtbuyphone").vw.getWidth()/2));
 //BA.debugLineNum = 39;BA.debugLine="edtbuyphone.Top = 60*Scale";
_guimap.get("edtbuyphone").vw.setTop((int) (60*(double)_scale));
 //BA.debugLineNum = 41;BA.debugLine="btnbuy.Width = edtbuyphone.Width/3";
_guimap.get("btnbuy").vw.setWidth((int) (_guimap.get("edtbuyphone").vw.getWidth()/(double)3));
 //BA.debugLineNum = 42;BA.debugLine="btnbuy.Left = pnlpayment.Width/4 - btnbuy.Widt";
_guimap.get("btnbuy").vw.setLeft((int) (_guimap.get("pnlpayment").vw.getWidth()/(double)4-_guimap.get("btnbuy").vw.getWidth()/2));
 //BA.debugLineNum = 43;BA.debugLine="btnbuy.Top = edtbuyphone.Top + edtbuyphone.Heig";
_guimap.get("btnbuy").vw.setTop((int) (_guimap.get("edtbuyphone").vw.getTop()+_guimap.get("edtbuyphone").vw.getHeight()+30*(double)_scale));
 //BA.debugLineNum = 45;BA.debugLine="btnrestore.Width = edtbuyphone.Width/3";
_guimap.get("btnrestore").vw.setWidth((int) (_guimap.get("edtbuyphone").vw.getWidth()/(double)3));
 //BA.debugLineNum = 46;BA.debugLine="btnrestore.Left = pnlpayment.Width/4*3 - btnre";
_guimap.get("btnrestore").vw.setLeft((int) (_guimap.get("pnlpayment").vw.getWidth()/(double)4*3-_guimap.get("btnrestore").vw.getWidth()/2));
 //BA.debugLineNum = 47;BA.debugLine="btnrestore.Top = edtbuyphone.Top + edtbuyphone";
_guimap.get("btnrestore").vw.setTop((int) (_guimap.get("edtbuyphone").vw.getTop()+_guimap.get("edtbuyphone").vw.getHeight()+30*(double)_scale));
 //BA.debugLineNum = 49;BA.debugLine="edtregcode.Width = pnlpayment.Width - 30*Scale";
_guimap.get("edtregcode").vw.setWidth((int) (_guimap.get("pnlpayment").vw.getWidth()-30*(double)_scale));
 //BA.debugLineNum = 50;BA.debugLine="edtregcode.Left = edtbuyphone.Left + edtbuypho";
_guimap.get("edtregcode").vw.setLeft((int) (_guimap.get("edtbuyphone").vw.getLeft()+_guimap.get("edtbuyphone").vw.getWidth()/2-_guimap.get("edtregcode").vw.getWidth()/2));
 //BA.debugLineNum = 51;BA.debugLine="edtregcode.Top = btnbuy.Top + btnbuy.Height +";
_guimap.get("edtregcode").vw.setTop((int) (_guimap.get("btnbuy").vw.getTop()+_guimap.get("btnbuy").vw.getHeight()+30*(double)_scale));
 //BA.debugLineNum = 53;BA.debugLine="btnactivatecode.Width = edtregcode.Width/3";
_guimap.get("btnactivatecode").vw.setWidth((int) (_guimap.get("edtregcode").vw.getWidth()/(double)3));
 //BA.debugLineNum = 54;BA.debugLine="btnactivatecode.Left = edtbuyphone.Left + edtb";
_guimap.get("btnactivatecode").vw.setLeft((int) (_guimap.get("edtbuyphone").vw.getLeft()+_guimap.get("edtbuyphone").vw.getWidth()/2-_guimap.get("btnactivatecode").vw.getWidth()/2));
 //BA.debugLineNum = 55;BA.debugLine="btnactivatecode.Top = edtregcode.Top + edtregc";
_guimap.get("btnactivatecode").vw.setTop((int) (_guimap.get("edtregcode").vw.getTop()+_guimap.get("edtregcode").vw.getHeight()+30*(double)_scale));
 //BA.debugLineNum = 57;BA.debugLine="btnpatchorder.Left = edtbuyphone.Left + edtbuy";
_guimap.get("btnpatchorder").vw.setLeft((int) (_guimap.get("edtbuyphone").vw.getLeft()+_guimap.get("edtbuyphone").vw.getWidth()/2-_guimap.get("btnpatchorder").vw.getWidth()/2));
 //BA.debugLineNum = 58;BA.debugLine="btnpatchorder.Top = btnactivatecode.Top + btna";
_guimap.get("btnpatchorder").vw.setTop((int) (_guimap.get("btnactivatecode").vw.getTop()+_guimap.get("btnactivatecode").vw.getHeight()+30*(double)_scale));
 //BA.debugLineNum = 61;BA.debugLine="lblpaywarning.Left = 10*Scale";
_guimap.get("lblpaywarning").vw.setLeft((int) (10*(double)_scale));
 //BA.debugLineNum = 62;BA.debugLine="lblpaywarning.Width = pnlpayment.Width - 10*Scale - 10*Scale";
_guimap.get("lblpaywarning").vw.setWidth((int) (_guimap.get("pnlpayment").vw.getWidth()-10*(double)_scale-10*(double)_scale));
 //BA.debugLineNum = 63;BA.debugLine="lblpaywarning.Top = pnlpayment.Height - 10*Scale - lblpaywarning.Height";
_guimap.get("lblpaywarning").vw.setTop((int) (_guimap.get("pnlpayment").vw.getHeight()-10*(double)_scale-_guimap.get("lblpaywarning").vw.getHeight()));
 }else{
 //BA.debugLineNum = 66;BA.debugLine="hsv.Top = 0";
_guimap.get("hsv").vw.setTop((int) (0));
 //BA.debugLineNum = 67;BA.debugLine="hsv.Height = btnpayclose.Top + btnpayclose.Hei";
_guimap.get("hsv").vw.setHeight((int) (_guimap.get("btnpayclose").vw.getTop()+_guimap.get("btnpayclose").vw.getHeight()+140*(double)_scale-0));
 //BA.debugLineNum = 68;BA.debugLine="hsv.Left = 0";
_guimap.get("hsv").vw.setLeft((int) (0));
 //BA.debugLineNum = 69;BA.debugLine="hsv.Width = Width - 0";
_guimap.get("hsv").vw.setWidth((int) (_width-0));
 //BA.debugLineNum = 71;BA.debugLine="clv.Left = 0";
_guimap.get("clv").vw.setLeft((int) (0));
 //BA.debugLineNum = 72;BA.debugLine="clv.Width = Width";
_guimap.get("clv").vw.setWidth((int) (_width));
 //BA.debugLineNum = 75;BA.debugLine="pnlpayment.Left = 0";
_guimap.get("pnlpayment").vw.setLeft((int) (0));
 //BA.debugLineNum = 76;BA.debugLine="pnlpayment.Width = Width";
_guimap.get("pnlpayment").vw.setWidth((int) (_width));
 //BA.debugLineNum = 77;BA.debugLine="lblMoreApps.Top = Height - 10*Scale - lblMoreA";
_guimap.get("lblmoreapps").vw.setTop((int) (_height-10*(double)_scale-_guimap.get("lblmoreapps").vw.getHeight()));
 //BA.debugLineNum = 78;BA.debugLine="lblMoreApps.Left = 10*Scale";
_guimap.get("lblmoreapps").vw.setLeft((int) (10*(double)_scale));
 //BA.debugLineNum = 81;BA.debugLine="edtbuyphone.Width = Width - 30*Scale";
_guimap.get("edtbuyphone").vw.setWidth((int) (_width-30*(double)_scale));
 //BA.debugLineNum = 82;BA.debugLine="edtbuyphone.Left = Width*0.5 - edtbuyphone.Width/2";
_guimap.get("edtbuyphone").vw.setLeft((int) (_width*0.5-_guimap.get("edtbuyphone").vw.getWidth()/2));
 //BA.debugLineNum = 83;BA.debugLine="edtbuyphone.Top = 0*Scale";
_guimap.get("edtbuyphone").vw.setTop((int) (0*(double)_scale));
 //BA.debugLineNum = 85;BA.debugLine="btnbuy.Width = edtbuyphone.Width/3*1.2";
_guimap.get("btnbuy").vw.setWidth((int) (_guimap.get("edtbuyphone").vw.getWidth()/(double)3*1.2));
 //BA.debugLineNum = 86;BA.debugLine="btnbuy.Left = pnlpayment.Width/4 - btnbuy.Widt";
_guimap.get("btnbuy").vw.setLeft((int) (_guimap.get("pnlpayment").vw.getWidth()/(double)4-_guimap.get("btnbuy").vw.getWidth()/2));
 //BA.debugLineNum = 87;BA.debugLine="btnbuy.Top = edtbuyphone.Top + edtbuyphone.Heig";
_guimap.get("btnbuy").vw.setTop((int) (_guimap.get("edtbuyphone").vw.getTop()+_guimap.get("edtbuyphone").vw.getHeight()+10*(double)_scale));
 //BA.debugLineNum = 89;BA.debugLine="btnrestore.Width = edtbuyphone.Width/3*1.2";
_guimap.get("btnrestore").vw.setWidth((int) (_guimap.get("edtbuyphone").vw.getWidth()/(double)3*1.2));
 //BA.debugLineNum = 90;BA.debugLine="btnrestore.Left = pnlpayment.Width/4*3 - btnre";
_guimap.get("btnrestore").vw.setLeft((int) (_guimap.get("pnlpayment").vw.getWidth()/(double)4*3-_guimap.get("btnrestore").vw.getWidth()/2));
 //BA.debugLineNum = 91;BA.debugLine="btnrestore.Top = edtbuyphone.Top + edtbuyphone";
_guimap.get("btnrestore").vw.setTop((int) (_guimap.get("edtbuyphone").vw.getTop()+_guimap.get("edtbuyphone").vw.getHeight()+10*(double)_scale));
 //BA.debugLineNum = 93;BA.debugLine="edtregcode.Width = Width - 30*Scale";
_guimap.get("edtregcode").vw.setWidth((int) (_width-30*(double)_scale));
 //BA.debugLineNum = 94;BA.debugLine="edtregcode.Left = edtbuyphone.Left + edtbuypho";
_guimap.get("edtregcode").vw.setLeft((int) (_guimap.get("edtbuyphone").vw.getLeft()+_guimap.get("edtbuyphone").vw.getWidth()/2-_guimap.get("edtregcode").vw.getWidth()/2));
 //BA.debugLineNum = 95;BA.debugLine="edtregcode.Top = btnbuy.Top + btnbuy.Height +";
_guimap.get("edtregcode").vw.setTop((int) (_guimap.get("btnbuy").vw.getTop()+_guimap.get("btnbuy").vw.getHeight()+20*(double)_scale));
 //BA.debugLineNum = 97;BA.debugLine="btnactivatecode.Width = edtregcode.Width/3";
_guimap.get("btnactivatecode").vw.setWidth((int) (_guimap.get("edtregcode").vw.getWidth()/(double)3));
 //BA.debugLineNum = 98;BA.debugLine="btnactivatecode.Left = edtbuyphone.Left + edtb";
_guimap.get("btnactivatecode").vw.setLeft((int) (_guimap.get("edtbuyphone").vw.getLeft()+_guimap.get("edtbuyphone").vw.getWidth()/2-_guimap.get("btnactivatecode").vw.getWidth()/2));
 //BA.debugLineNum = 99;BA.debugLine="btnactivatecode.Top = edtregcode.Top + edtregc";
_guimap.get("btnactivatecode").vw.setTop((int) (_guimap.get("edtregcode").vw.getTop()+_guimap.get("edtregcode").vw.getHeight()+10*(double)_scale));
 //BA.debugLineNum = 101;BA.debugLine="btnpatchorder.Left = edtbuyphone.Left + edtbuy";
_guimap.get("btnpatchorder").vw.setLeft((int) (_guimap.get("edtbuyphone").vw.getLeft()+_guimap.get("edtbuyphone").vw.getWidth()/2-_guimap.get("btnpatchorder").vw.getWidth()/2));
 //BA.debugLineNum = 102;BA.debugLine="btnpatchorder.Top = btnactivatecode.Top + btna";
_guimap.get("btnpatchorder").vw.setTop((int) (_guimap.get("btnactivatecode").vw.getTop()+_guimap.get("btnactivatecode").vw.getHeight()+20*(double)_scale));
 //BA.debugLineNum = 104;BA.debugLine="pnlpayment.Top = hsv.Top + hsv.Height";
_guimap.get("pnlpayment").vw.setTop((int) (_guimap.get("hsv").vw.getTop()+_guimap.get("hsv").vw.getHeight()));
 //BA.debugLineNum = 105;BA.debugLine="pnlpayment.Height = hsv.Top+hsv.Height + btnact";
_guimap.get("pnlpayment").vw.setHeight((int) (_guimap.get("hsv").vw.getTop()+_guimap.get("hsv").vw.getHeight()+_guimap.get("btnactivatecode").vw.getTop()+_guimap.get("btnactivatecode").vw.getHeight()+115*(double)_scale-_guimap.get("hsv").vw.getTop()-_guimap.get("hsv").vw.getHeight()));
 //BA.debugLineNum = 106;BA.debugLine="clv.Top = pnlpayment.Top + pnlpayment.Height";
_guimap.get("clv").vw.setTop((int) (_guimap.get("pnlpayment").vw.getTop()+_guimap.get("pnlpayment").vw.getHeight()));
 //BA.debugLineNum = 107;BA.debugLine="clv.Height = Height - pnlpayment.Top - pnlpay";
_guimap.get("clv").vw.setHeight((int) (_height-_guimap.get("pnlpayment").vw.getTop()-_guimap.get("pnlpayment").vw.getHeight()));
 //BA.debugLineNum = 109;BA.debugLine="lblpaywarning.Left = 10*Scale";
_guimap.get("lblpaywarning").vw.setLeft((int) (10*(double)_scale));
 //BA.debugLineNum = 110;BA.debugLine="lblpaywarning.Width = Width - 10*Scale - 10*Scale";
_guimap.get("lblpaywarning").vw.setWidth((int) (_width-10*(double)_scale-10*(double)_scale));
 //BA.debugLineNum = 111;BA.debugLine="lblpaywarning.Top = pnlpayment.Height - Scale*5 - lblpaywarning.Height";
_guimap.get("lblpaywarning").vw.setTop((int) (_guimap.get("pnlpayment").vw.getHeight()-(double)_scale*5-_guimap.get("lblpaywarning").vw.getHeight()));
 };
 //BA.debugLineNum = 115;BA.debugLine="End Sub";
}
}
