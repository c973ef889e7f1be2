/*
 * Builds one instance of each scripted API for an activity. Each instance is kept in a list in
 * build order and in a public field for direct Java use. The list is what addJsToWebview exposes
 * to a WebView, what get searches by name, and where receiveOpt sends text calls such as
 * "Name.fun(arg)". Lifecycle, style-switch and activity-result calls go to every list entry in
 * order. remove drops an entry from the WebView and from the list, but its public field keeps the
 * reference.
 */
package com.obvanex.appcloud.core.appui.clazz;

import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.core.appui.api.ADViewAPI;
import com.obvanex.appcloud.core.appui.api.Activity_API;
import com.obvanex.appcloud.core.appui.api.Audio_API;
import com.obvanex.appcloud.core.appui.api.Camera_API;
import com.obvanex.appcloud.core.appui.api.CommentAPI;
import com.obvanex.appcloud.core.appui.api.Dialog_API;
import com.obvanex.appcloud.core.appui.api.Download_API;
import com.obvanex.appcloud.core.appui.api.EBook_API;
import com.obvanex.appcloud.core.appui.api.FooterPanelAPI;
import com.obvanex.appcloud.core.appui.api.Gallery_API;
import com.obvanex.appcloud.core.appui.api.HeaderPanelAPI;
import com.obvanex.appcloud.core.appui.api.LoadingBar_API;
import com.obvanex.appcloud.core.appui.api.LocalPreference_API;
import com.obvanex.appcloud.core.appui.api.MenuPanelAPI;
import com.obvanex.appcloud.core.appui.api.PlayListAPI;
import com.obvanex.appcloud.core.appui.api.PlayerPageAPI;
import com.obvanex.appcloud.core.appui.api.PopupWindow_API;
import com.obvanex.appcloud.core.appui.api.SharePanelAPI;
import com.obvanex.appcloud.core.appui.api.SideMenuAPI;
import com.obvanex.appcloud.core.appui.api.Splash_API;
import com.obvanex.appcloud.core.appui.api.UI_API;
import com.obvanex.appcloud.core.appui.api.UmengShare_API;
import com.obvanex.appcloud.core.appui.api.User_API;
import com.obvanex.appcloud.core.appui.api.Util_API;
import com.obvanex.appcloud.core.appui.api.Video_API;
import com.obvanex.appcloud.core.appui.api.Voice_API;
import com.obvanex.appcloud.core.appui.api.Webview_API;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class JavascriptInterfaceList {
	/**
	 * Order matches construction order, and get returns the first name match, so order decides
	 * which entry wins if two share a name.
	 */
	private final ArrayList<JavascriptInterface> list = new ArrayList<JavascriptInterface>();
	/**
	 * Maps a key to an interface. This class only reads it, for sizeOfCreations and getCreations.
	 */
	private final HashMap<String, JavascriptInterface> creations = new HashMap<String, JavascriptInterface>();

	public UI_API ui_API;
	public Util_API util_API;
	public Audio_API audio_API;
	public Webview_API webview_API;
	public Gallery_API gallery_API;
	public Video_API video_API;
	public Camera_API camera_API;
	public EBook_API eBook_API;
	public PopupWindow_API popupWindow_API;
	public Activity_API activity_API;
	public Dialog_API dialog_API;
	public Splash_API splash_API;
	public LoadingBar_API loadingBar_API;
	public MenuPanelAPI menuPanelAPI;
	public FooterPanelAPI footerPanelAPI;
	public HeaderPanelAPI headerPanelAPI;
	public SharePanelAPI sharePanelAPI;
	public SideMenuAPI sideMenuAPI;
	public LocalPreference_API localPreference_API;
	public ADViewAPI adViewAPI;
	public Voice_API voice_API;
	public PlayerPageAPI playerPageAPI;
	public PlayListAPI playListAPI;
	public CommentAPI commentAPI;
	public UmengShare_API uMengShare_API;
	public Download_API download_API;
	public final AppcloudActivity activity;
	public User_API user_API;

	/**
	 * Every API gets the same activity, and each is added to the list right after it is built, so
	 * the list and the fields hold the same objects.
	 */
	public JavascriptInterfaceList(AppcloudActivity activity) {
		this.activity = activity;

		ui_API = new UI_API(this.activity);
		list.add(ui_API);

		util_API = new Util_API(this.activity);
		list.add(util_API);

		audio_API = new Audio_API(this.activity);
		list.add(audio_API);

		webview_API = new Webview_API(this.activity);
		list.add(webview_API);

		gallery_API = new Gallery_API(this.activity);
		list.add(gallery_API);

		video_API = new Video_API(this.activity);
		list.add(video_API);

		camera_API = new Camera_API(this.activity);
		list.add(camera_API);
		
		eBook_API = new EBook_API(this.activity);
		list.add(eBook_API);
		
		popupWindow_API = new PopupWindow_API(this.activity);
		list.add(popupWindow_API);
		
		activity_API= new Activity_API(this.activity);
		list.add(activity_API);
		
		dialog_API= new Dialog_API(this.activity);
		list.add(dialog_API);
		
		splash_API= new Splash_API(this.activity);
		list.add(splash_API);
		
		loadingBar_API = new LoadingBar_API(this.activity);
		list.add(loadingBar_API);
		
		menuPanelAPI = new MenuPanelAPI(this.activity);
		list.add(menuPanelAPI);
		
		footerPanelAPI = new FooterPanelAPI(this.activity);
		list.add(footerPanelAPI);
		
		headerPanelAPI = new HeaderPanelAPI(this.activity);
		list.add(headerPanelAPI);
		
		sharePanelAPI = new SharePanelAPI(this.activity);
		list.add(sharePanelAPI);
		
		sideMenuAPI = new SideMenuAPI(this.activity);
		list.add(sideMenuAPI);
		
		localPreference_API = new LocalPreference_API(this.activity);
		list.add(localPreference_API);
		
		adViewAPI = new ADViewAPI(this.activity);
		list.add(adViewAPI);
		
		voice_API = new Voice_API(this.activity);
		list.add(voice_API);
		
		playerPageAPI = new PlayerPageAPI(this.activity);
		list.add(playerPageAPI);
		
		playListAPI = new PlayListAPI(this.activity);
		list.add(playListAPI);
		
		commentAPI = new CommentAPI(this.activity);
		list.add(commentAPI);
		
		uMengShare_API = new UmengShare_API(this.activity);
		list.add(uMengShare_API);
		
		download_API = new Download_API(this.activity);
		list.add(download_API);
		
		user_API = new User_API(this.activity);
		list.add(user_API);
	}

	public ArrayList<JavascriptInterface> getList() {
		return list;
	}

	public JavascriptInterface get(String interfaceName) {
		JavascriptInterface ji;
		// Linear and case-insensitive. Returns null when no entry has the name, which callers must
		// handle.
		for (int i = 0; i < list.size(); i++) {
			ji = list.get(i);

			if (ji.getInterfaceName().equalsIgnoreCase(interfaceName)) {
				return ji;
			}
		}
		return null;
	}

	public void addJsToWebview(WebView webView) {
		// Each entry is bound under its own interface name. Calling this again on the same WebView
		// binds the same objects again under the same names.
		for (int i = 0; i < list.size(); i++) {
			webView.addJavascriptInterface(list.get(i), list.get(i).getInterfaceName());
			Log.i("js", "add jsObj " + list.get(i) + " " + list.get(i).getInterfaceName());
		}
	}

	public void remove(WebView webView, String interfaceName) {
		JavascriptInterface face = get(interfaceName);
		if (face != null) {
			// removeJavascriptInterface exists only from API level 11. On older levels the name is
			// rebound to null instead.
			if (Build.VERSION.SDK_INT >= 11) {
				webView.removeJavascriptInterface(interfaceName);
			} else {
				webView.addJavascriptInterface(null, interfaceName);
			}
			// The matching public field still points at the removed object, but list-wide calls
			// such as onPause no longer reach it.
			list.remove(face);
		}
	}

	public int sizeOfCreations() {
		return creations.size();
	}

	/**
	 * Builds a JSON-like string {"key":"name",...} from the map. Keys and names are not escaped,
	 * and order follows HashMap iteration. An empty map gives "{}".
	 */
	public String getCreations() {
		Set<String> keys = creations.keySet();
		Iterator<String> iterator = keys.iterator();
		String rtn = "";
		while (iterator.hasNext()) {
			// A comma goes before every entry except the first.
			if (!rtn.equals("")) {
				rtn += ",";
			}
			String key = iterator.next();
			rtn += ("\"" + key + "\"" + ":" + "\"" + creations.get(key).getInterfaceName() + "\"");
		}
		return "{" + rtn + "}";
	}

	/**
	 * Lets every listed interface react to a new node via onGotNewStyle.
	 */
	public void onSwitchNode() {
		for (int i = 0; i < list.size(); i++) {
			JavascriptInterface tmp = list.get(i);
			tmp.onGotNewStyle();
		}
	}

	public void receiveOpt(String function) {
		// Parses "Api.fun(param)" using the first dot, the first "(" and the last ")". For
		// "UI.show(abc)" the indexes are 2, 7 and 11, giving api "UI", function "show" and param
		// "abc".
		int index1 = function.indexOf("."), index2 = function.indexOf("("), index3 = function.lastIndexOf(")");

		// Text lacking any of the three markers is ignored silently.
		if (index1 < 0 || index2 < 0 || index3 < 0)
			return;

		String apiName, funName, param = null;
		try {
			apiName = function.substring(0, index1);
			funName = function.substring(index1 + 1, index2);
			// Empty parentheses, as in "UI.show()", leave param null. A ")" before "(" also leaves
			// it null.
			if (index3 - index2 == 1)
				param = null;
			else if (index3 - index2 > 1)
				param = function.substring(index2 + 1, index3);

		} catch (Exception e) {
			// A "(" before the dot makes substring throw, and the call is dropped.
			return;
		}
		if (apiName == null || apiName.length() == 0)
			return;
		if (funName == null || funName.length() == 0)
			return;
		// An unknown api name makes get return null, so the NullPointerException lands here. An
		// exception thrown inside receiveOpt gets the same log message.
		try {
			get(apiName).receiveOpt(funName, param);
		} catch (Exception e) {
			Log.i("ClientUiControl", "receive opt did not get api by apiName:" + apiName);
		}
	}
	
	/**
	 * onDestroy, onPause, onResume and onActivityResult all go to each entry in list order.
	 */
	public void onDestroy(AppcloudActivity activity) {
		for (int i = 0; i < list.size(); i++) {
			JavascriptInterface tmp = list.get(i);
			tmp.onDestroy(activity);
		}
	}
	public void onPause(AppcloudActivity activity) {
		for (int i = 0; i < list.size(); i++) {
			JavascriptInterface tmp = list.get(i);
			tmp.onPause(activity);
		}
	}
	public void onResume(AppcloudActivity activity) {
		for (int i = 0; i < list.size(); i++) {
			JavascriptInterface tmp = list.get(i);
			tmp.onResume(activity);
		}
	}
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		for (int i = 0; i < list.size(); i++) {
			JavascriptInterface tmp = list.get(i);
			tmp.onActivityResult(requestCode, resultCode, intent);
		}
	}
	/**返回此url是否存于column位置上，
	 * @param url
	 * @return  -1不存在
	 */
	public int judgeUlrInColumns(String url) {
		// Footer columns are checked first, and the side menu only if the footer gave no match. -1
		// means the URL was found in neither.
		int viewId = -1;
		boolean footerContentInited = footerPanelAPI.hasContentInited();
		if (footerContentInited) {
			viewId = footerPanelAPI.hasColumn(url);
		}
		
		boolean sideMenuInited = sideMenuAPI.isInited();
		if (sideMenuInited && viewId == -1) {
			viewId = sideMenuAPI.hasColumn(url);
		}
		
		return viewId;
	}
}
