/*
 * Builds an about page whose labels, told apart by their tags, open agreement or privacy
 * callbacks, copy an ID to the clipboard, open feedback or show a share menu. _b4xpage_created
 * loads the layout and then createShareMenu adds a translucent overlay and a bottom menu panel,
 * which showShareMenu and hideShareMenu slide in and out. _page, _overlaypanel, _menupanel and
 * _menu_height are shared by these methods. _initialize must run first, because it fills these
 * fields through _class_globals. A tap on a share item picks a share target by its tag.
 */
package com.VELRIFEN.EyeGuard;

import android.view.View;
import android.widget.TextView;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.keywords.constants.Gravity;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.ConcreteViewWrapper;
import anywheresoftware.b4a.objects.ImageViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.streams.File;

import b4a.example.dateutils;

import java.lang.reflect.Method;
import java.util.HashMap;

public class aboutpages extends B4AClass.ImplB4AClass implements BA.SubDelegator {

	// 引擎与运行时
	private static HashMap<String, Method> htSubs;

	/**
	 * Creates this instance's BA only once, then runs _class_globals on every call, so calling
	 * _initialize again resets all fields to fresh defaults.
	 */
	private void innerInitialize(BA ba) throws Exception {
		if (this.ba == null) {
			this.ba = new BA(ba, this, htSubs, "com.VELRIFEN.EyeGuard.aboutpages");
			if (htSubs == null) {
				this.ba.loadHtSubs(getClass());
				htSubs = this.ba.htSubs;
			}
		}
		// In shell mode _class_globals is invoked by reflection and the method returns, so
		// raiseEvent2 is skipped.
		if (BA.isShellModeRuntimeCheck(this.ba)) {
			getClass().getMethod("_class_globals", aboutpages.class).invoke(this, new Object[] { null });
			return;
		}
		this.ba.raiseEvent2(null, true, "class_globals", false);
	}

	// ====== Fields ======
	public anywheresoftware.b4a.keywords.Common __c = null;
	public B4XViewWrapper _page = null;
	public B4XViewWrapper.XUI xui = null;
	public Object callbackModule = null;
	public String eventPrefix = "";

	public LabelWrapper _lblcheckforupdates2 = null;

	public B4XViewWrapper _overlaypanel = null;
	public B4XViewWrapper _menupanel = null;
	/**
	 * Set to 200dip in _class_globals. It is the menu panel's height, and the separator and cancel
	 * rows are placed from its bottom edge.
	 */
	public int _menu_height = 0;
	public String _app_url = "";
	public String _app_title = "";
	public String _app_desc = "";
	public String _share_text = "";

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
	public xuiviewsutils _xuiviewsutils = null;

	// ====== Public APIs ======
	public String _initialize(BA ba, Object Callback, String EventName) throws Exception {
		innerInitialize(ba);
		callbackModule = Callback;
		eventPrefix = EventName;
		return "";
	}

	// ====== Page Created ======
	public String _b4xpage_created(B4XViewWrapper Page1) throws Exception {
		_page = Page1;
		// The layout is loaded before createShareMenu runs, so the overlay and menu are added
		// later as children of the page and are drawn above the layout's views.
		_page.LoadLayout("aboutapp", ba);


		// Sets the label's text to the single character for the given code point.
		_lblcheckforupdates2.setText(BA.ObjectToCharSequence(Character.valueOf(anywheresoftware.b4a.keywords.Common.Chr(57441))));

		// 创建分享菜单
		createShareMenu();

		return "";
	}

	// ====== Label click entry ======
	public String _about_click() throws Exception {
		LabelWrapper lbl = new LabelWrapper();
		Object sender = anywheresoftware.b4a.keywords.Common.Sender(ba);
		// The sender is cast to TextView, so a click from any other kind of view would throw
		// ClassCastException here.
		lbl = (LabelWrapper) AbsObjectWrapper.ConvertToWrapper(lbl, (TextView) sender);

		Object tag = lbl.getTag();
		// Returns the index of the tag in the list; a tag that matches none gives -1, so no case
		// runs and nothing happens.
		switch (BA.switchObjectToInt(tag, "LbeUserAgreement", "LblPrivacyPolicy",
				"LblCheckForupdates", "LblWeChat", "LblRecommendToFriends", "LblCopyInfo")) {

			case 0: { // 用户协议
				// Calls the sub named by the prefix plus a suffix on callbackModule; for example,
				// EventName "About" calls About_Agreement.
				anywheresoftware.b4a.keywords.Common.CallSubNew(ba, callbackModule, eventPrefix + "_Agreement");
				break;
			}
			case 1: { // 隐私政策
				anywheresoftware.b4a.keywords.Common.CallSubNew(ba, callbackModule, eventPrefix + "_Privacy");
				break;
			}
			case 2: { // 检查更新

				break;
			}
			case 3: { // 微信号复制
				b4xclipboard c = new b4xclipboard();
				c._initialize(ba);
				c._settext(appmodule._wechatid);
				anywheresoftware.b4a.keywords.Common.ToastMessageShow(
						BA.ObjectToCharSequence("微信号已复制，请移步到微信添加好友"), true);
				break;
			}
			case 4: { // 推荐APP给朋友
				showShareMenu();
				break;
			}
			case 5: { // 反馈
				feedbacklogs feedback = new feedbacklogs();
				// The status comes from the callback's rCurrentStatus sub. Values 0 and 5 show a
				// toast and return before feedback is initialized.
				int st = (int) BA.ObjectToNumber(anywheresoftware.b4a.keywords.Common.CallSubNew(ba, callbackModule, "rCurrentStatus"));
				if (st == 0 || st == 5) {
					anywheresoftware.b4a.keywords.Common.ToastMessageShow(
							BA.ObjectToCharSequence("没有授权的用户无法反馈"), true);
					return "";
				}
				// callbackModule is cast to b4xmainpage here, so this case throws
				// ClassCastException unless the callback is that type.
				feedback._initialize(ba, (b4xmainpage) callbackModule);
				feedback._showfeedback(_page);
				break;
			}
		}
		return "";
	}

	// ====== Create Share Menu ======
	public String createShareMenu() throws Exception {
		_overlaypanel = xui.CreatePanel(ba, "pnlOverlay");
		_page.AddView((View) _overlaypanel.getObject(), 0, 0, _page.getWidth(), _page.getHeight());
		// 0x50 alpha is 80 of 255, about 31% black. The overlay stays hidden until showShareMenu,
		// and a click on it goes to _pnloverlay_click.
		_overlaypanel.setColor(0x50000000);
		_overlaypanel.setVisible(false);

		_menupanel = xui.CreatePanel(ba, "pnlMenu");
		// Its top is at the page height, just below the bottom edge, so the menu is off screen
		// even though it is visible.
		_page.AddView((View) _menupanel.getObject(), 0, _page.getHeight(), _page.getWidth(), _menu_height);
		_menupanel.setColor(Colors.White);

		LabelWrapper lblTitle = new LabelWrapper();
		lblTitle.Initialize(ba, "");
		lblTitle.setText(BA.ObjectToCharSequence("\u5206\u4eab\u5230"));
		lblTitle.setTextColor(Colors.Gray);
		lblTitle.setTextSize(13);
		lblTitle.setGravity(Gravity.CENTER);
		_menupanel.AddView((View) lblTitle.getObject(), 0, anywheresoftware.b4a.keywords.Common.DipToCurrent(8),
				_menupanel.getWidth(), anywheresoftware.b4a.keywords.Common.DipToCurrent(24));

		String[] Icons = new String[] { "wechat.png", "qq.png", "moments.png" };
		String[] Titles = new String[] { "\u5fae\u4fe1\u597d\u53cb", "QQ\u597d\u53cb", "\u670b\u53cb\u5708" };

		int itemWidth = anywheresoftware.b4a.keywords.Common.DipToCurrent(100);
		int totalWidth = itemWidth * 3;
		// Centers three 100dip items. At density 3 on a 1080px page: itemWidth 300, total 900,
		// startX 90. A page narrower than the total gives a negative startX and clips the outer
		// items.
		int startX = (int) ((double) (_page.getWidth() - totalWidth) / 2.0);

		for (int i = 0; i <= 2; i++) {
			PanelWrapper item = new PanelWrapper();
			// The panel, image and label all use the ShareItem prefix and the same tag i, so a tap
			// on any part reaches _shareitem_click with the same index.
			item.Initialize(ba, "ShareItem");
			item.setTag(BA.numberCast(int.class, i));
			_menupanel.AddView((View) item.getObject(), startX + i * itemWidth,
					anywheresoftware.b4a.keywords.Common.DipToCurrent(40),
					itemWidth, anywheresoftware.b4a.keywords.Common.DipToCurrent(96));

			ImageViewWrapper iv = new ImageViewWrapper();
			iv.Initialize(ba, "ShareItem");
			iv.setTag(BA.numberCast(int.class, i));

			// 读取 assets 中的图标
			iv.setBitmap(anywheresoftware.b4a.keywords.Common.LoadBitmapResize(
					File.getDirAssets(), Icons[i],
					anywheresoftware.b4a.keywords.Common.DipToCurrent(48),
					anywheresoftware.b4a.keywords.Common.DipToCurrent(48),
					true).getObject());
			// Centers the 48dip icon: at density 3, (300 - 144) / 2 = 78px from the item's left
			// edge.
			item.AddView((View) iv.getObject(),
					(int) ((double) (itemWidth - anywheresoftware.b4a.keywords.Common.DipToCurrent(48)) / 2.0), 0,
					anywheresoftware.b4a.keywords.Common.DipToCurrent(48),
					anywheresoftware.b4a.keywords.Common.DipToCurrent(48));

			LabelWrapper lbl = new LabelWrapper();
			lbl.Initialize(ba, "ShareItem");
			lbl.setTag(BA.numberCast(int.class, i));
			lbl.setText(BA.ObjectToCharSequence(Titles[i]));
			lbl.setTextColor(Colors.Black);
			lbl.setTextSize(12);
			lbl.setGravity(Gravity.CENTER);
			item.AddView((View) lbl.getObject(), 0,
					anywheresoftware.b4a.keywords.Common.DipToCurrent(52),
					itemWidth, anywheresoftware.b4a.keywords.Common.DipToCurrent(24));
		}

		LabelWrapper line = new LabelWrapper();
		line.Initialize(ba, "");
		line.setColor(0xFFE8E8E8);
		// With a 200dip menu the 1dip separator sits at 155dip, directly above the 44dip cancel
		// row from 156 to 200dip, so both stay attached to the menu bottom if _menu_height
		// changes.
		_menupanel.AddView((View) line.getObject(), 0,
				_menu_height - anywheresoftware.b4a.keywords.Common.DipToCurrent(45),
				_menupanel.getWidth(),
				anywheresoftware.b4a.keywords.Common.DipToCurrent(1));

		LabelWrapper lblCancel = new LabelWrapper();
		// The lblCancelShare prefix routes taps to _lblcancelshare_click.
		lblCancel.Initialize(ba, "lblCancelShare");
		lblCancel.setText(BA.ObjectToCharSequence("\u53d6\u3000\u6d88"));
		lblCancel.setTextColor(Colors.Black);
		lblCancel.setTextSize(15);
		lblCancel.setGravity(Gravity.CENTER);
		_menupanel.AddView((View) lblCancel.getObject(), 0,
				_menu_height - anywheresoftware.b4a.keywords.Common.DipToCurrent(44),
				_menupanel.getWidth(),
				anywheresoftware.b4a.keywords.Common.DipToCurrent(44));

		return "";
	}

	// ====== Show/Hide share menu ======
	public String showShareMenu() throws Exception {
		// Needs createShareMenu to have run. The overlay appears at once while the menu slides up
		// over 250ms to page height minus _menu_height.
		_overlaypanel.setVisible(true);
		_menupanel.setVisible(true);
		_menupanel.SetLayoutAnimated(250, 0,
				_page.getHeight() - _menu_height,
				_page.getWidth(), _menu_height);
		return "";
	}

	public void hideShareMenu() throws Exception {
		// Returns as soon as the slide-out starts; the panels are hidden later, when the resumable
		// sub resumes after its sleep.
		new ResumableSub_HideShareMenu(this).resume(ba, null);
	}

	public String _lblcancelshare_click() throws Exception {
		hideShareMenu();
		return "";
	}

	public String _pnloverlay_click() throws Exception {
		hideShareMenu();
		return "";
	}

	// Slides the menu out, waits for the animation, then hides menu and overlay
	public static class ResumableSub_HideShareMenu extends BA.ResumableSub {
		public ResumableSub_HideShareMenu(aboutpages parent) { this.parent = parent; }
		aboutpages parent;

		@Override
		public void resume(BA ba, Object[] result) throws Exception {
			while (true) {
				switch (state) {
					case -1: {
						return;
					}
					case 0: {
						this.state = -1;
						// Slides the menu back below the page. Sleep waits 260ms, 10ms longer than
						// the animation, and state 1 is set before returning so the resume
						// continues at case 1.
						parent._menupanel.SetLayoutAnimated(250, 0,
								parent._page.getHeight(),
								parent._page.getWidth(),
								parent._menu_height);
						Common.Sleep(ba, this, 260);
						this.state = 1;
						return;
					}
					case 1: {
						this.state = -1;
						parent._overlaypanel.setVisible(false);
						parent._menupanel.setVisible(false);
						// After the break the loop reads state -1 and returns.
						break;
					}
				}
			}
		}
	}

	// ====== 分享项点击 ======
	public String _shareitem_click() throws Exception {
		ConcreteViewWrapper p = new ConcreteViewWrapper();
		View senderView = (View) anywheresoftware.b4a.keywords.Common.Sender(ba);
		p = (ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(p, senderView);
		// The tag is 0 to 2 from createShareMenu. The menu starts hiding before the share call,
		// and any other index only hides it.
		int idx = (int) BA.ObjectToNumber(p.getTag());

		hideShareMenu();

		switch (idx) {
			case 0: {
				// The first two targets send the plain _share_text through sharehelper.
				sharehelper.shareToWechat(ba, _share_text);
				break;
			}
			case 1: {
				sharehelper.shareToQq(ba, _share_text);
				break;
			}
			case 2: {
				shareAppWithLogo();
				break;
			}
		}
		return "";
	}

	public String shareAppWithLogo() throws Exception {
		try {
			// The final true keeps the aspect ratio within the 100dip square.
			B4XViewWrapper.B4XBitmapWrapper logo = B4XViewWrapper.XUI.LoadBitmapResize(
					File.getDirAssets(),
					"logo4_128.png",
					anywheresoftware.b4a.keywords.Common.DipToCurrent(100),
					anywheresoftware.b4a.keywords.Common.DipToCurrent(100),
					true);

			sharehelper._sharewebpage(ba, _app_url, _app_title, _app_desc, logo);
		} catch (Exception e) {
			// Any failure while loading the logo or sharing is stored as the last exception, and
			// its message is shown through appmodule._showtoast and a Toast.
			ba.setLastException(e);
			appmodule._showtoast(ba, "分享失败：" + anywheresoftware.b4a.keywords.Common.LastException(ba).getMessage(), 1);
			anywheresoftware.b4a.keywords.Common.ToastMessageShow(
					BA.ObjectToCharSequence("分享失败：" + anywheresoftware.b4a.keywords.Common.LastException(ba).getMessage()),
					true);
		}
		return "";
	}

	// ====== Entities/Fields ======
	public String _class_globals() throws Exception {
		_page = new B4XViewWrapper();
		xui = new B4XViewWrapper.XUI();

		callbackModule = new Object();
		eventPrefix = "";

		_lblcheckforupdates2 = new LabelWrapper();

		_overlaypanel = new B4XViewWrapper();
		_menupanel = new B4XViewWrapper();
		// DipToCurrent scales by the current density, so the menu height is fixed here at creation
		// time.
		_menu_height = anywheresoftware.b4a.keywords.Common.DipToCurrent(200);

		_app_url = "https://eyeguard.example/";
		_app_title = "XXX - 超好用的护眼助手工具";
		_app_desc = "我发现一个很好用的APP，点击卡片即可下载体验！";
		// _share_text embeds the same address as _app_url, so the two must be changed together.
		_share_text = "我发现一个很好用的护眼助手工具APP，推荐给你：https://eyeguard.example/";

		return "";
	}

	// ====== Sub delegator ======
	@Override
	public Object callSub(String sub, Object sender, Object[] args) throws Exception {
		// Storing the sender lets Common.Sender inside the called sub see it. Only B4XPAGE_CREATED
		// is handled here; any other name returns SubNotFound.
		BA.senderHolder.set(sender);

		if (BA.fastSubCompare(sub, "B4XPAGE_CREATED")) {
			return _b4xpage_created((B4XViewWrapper) args[0]);
		}
		return BA.SubDelegator.SubNotFound;
	}
}
