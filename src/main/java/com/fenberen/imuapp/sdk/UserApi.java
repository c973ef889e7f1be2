/*
 * Static client calls for a music service: two login forms that set session fields on
 * MusicApplication and store the parsed user, HMAC-signed UAC requests, feedback and favorites
 * requests, an access-statistics request that reports device identity and traffic, a payment page
 * and a UAC login page opened for result, and WeChat sharing. Most network calls first load system
 * properties if they are missing, because server URLs come from MusicApplication.getProperties().
 * Sharing keeps static state: wxApi is set by WXShareToFriend or WXShareToTimeLine and then read
 * by sendWXShareObject, and wxShareContext is set by doWXShare when it opens the dialog. Media
 * traffic reporting needs startComputeMediaFlux before endComputeMediaFlux, since the end call
 * reports the difference from the stored baseline.
 */
package com.fenberen.imuapp.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fenberen.imuapp.activity.WXShareDialogActivity;
import com.fenberen.imuapp.activity.WebViewActivity;
import com.fenberen.imuapp.app.MusicApplication;
import com.fenberen.imuapp.app.MusicException;
import com.fenberen.imuapp.model.IdentifiedData;
import com.fenberen.imuapp.model.PayRequest;
import com.fenberen.imuapp.model.ResultMessage;
import com.fenberen.imuapp.model.ShareObject;
import com.fenberen.imuapp.utils.HttpRequest;
import com.fenberen.imuapp.utils.LogUtil;
import com.fenberen.imuapp.utils.Signature;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;

public class UserApi {

    /**
     * Integer codes 0 through 5; feedback sends whatever int it receives as the Action parameter
     * without checking it against these.
     */
    public static final int FEEDBACK_ACTION_FAVORITES = 0;
    public static final int FEEDBACK_ACTION_TRASH = 1;
    public static final int FEEDBACK_ACTION_NEXT = 2;
    public static final int FEEDBACK_ACTION_PREV = 3;
    public static final int FEEDBACK_ACTION_PLAYING = 4;
    public static final int FEEDBACK_ACTION_PLAYED = 5;

    /**
     * Device login: stores the session fields on MusicApplication before the request, with account
     * type fixed to "0", then signs IMSI, timestamp, client type 1 and product type joined by "__"
     * with HMAC under key. For example, IMSI "A", time 1000 and product "P" give the text
     * "A__1000__1__P". Returns the raw response string whether or not parsing succeeds.
     */
    public static String login(String IMSI, String ProductType, String Source, String Version, String key) throws IOException {
        try {
            // Properties are loaded lazily; a failure here is only printed, so the login still
            // goes ahead.
            if (MusicApplication.getProperties() == null) {
                SystemApi.querySystemProperties();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        MusicApplication.setImsi(IMSI);
        MusicApplication.setAccountType("0");
        MusicApplication.setSource(Source);
        MusicApplication.setProductType(ProductType);
        MusicApplication.setVersion(Version);
        String remoteName = "Login?";
        // Milliseconds despite the name; the same value goes into the signed text and the
        // Timestamp parameter, so the two must stay equal for the signature to match.
        long nowsec = System.currentTimeMillis();

        String text = IMSI + "__" + nowsec + "__" + "1" + "__" + ProductType;
        // If signing throws, sig stays empty and an empty Sig parameter is sent.
        String sig = "";
        try {
            sig = Signature.calculateRFC2104HMAC(text, key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // IMSI, Source, ProductType and Version are inserted as given; only the device model and
        // the signature are URL-encoded.
        String remoteParams = "IMSI=" + IMSI + "&Timestamp=" + nowsec + "&Source=" + Source
                + "&ClientType=1" + "&ProductType=" + ProductType + "&Version=" + Version
                + "&DeviceType=" + URLEncoder.encode(android.os.Build.MODEL) + "&Sig=" + URLEncoder.encode(sig);

        // The login calls pass true as the last argument, while feedback and favorites pass false.
        String retStr = HttpRequest.HttpRequest4String(remoteName, remoteParams, true);

        try {
            JSONObject jo = new JSONObject(retStr);
            // A response whose exId is absent or null counts as success and becomes the current
            // user; a JSON parse failure keeps the previous user and the raw string is still
            // returned.
            if (jo.isNull("exId")) {
                MusicApplication.setUser(JsonPaser.parseUser(jo));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retStr;
    }

    /**
     * Third-party login: takes six strings against the other overload's five, and the IMSI sits in
     * a different position, so callers must match argument order carefully. Stores access as the
     * account and accesstype as the account type, and sends no signature.
     */
    public static String login(String access, String accesstype, String ProductType, String IMSI, String Source, String Version) throws IOException {
        try {
            if (MusicApplication.getProperties() == null) {
                SystemApi.querySystemProperties();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        MusicApplication.setImsi(IMSI);
        MusicApplication.setAccountType(accesstype);
        MusicApplication.setAccount(access);
        MusicApplication.setSource(Source);
        MusicApplication.setVersion(Version);
        MusicApplication.setProductType(ProductType);
        String remoteName = "LoginForThirdParty?";
        long nowsec = System.currentTimeMillis();

        // Id and ThirdPartyType are sent unencoded; only the device model is encoded.
        String remoteParams = "Id=" + access + "&Timestamp=" + nowsec + "&ThirdPartyType=" + accesstype + "&IMSI=" + IMSI
                + "&ClientType=1" + "&ProductType=" + ProductType + "&Version=" + Version + "&DeviceType=" + URLEncoder.encode(android.os.Build.MODEL);

        String retStr = HttpRequest.HttpRequest4String(remoteName, remoteParams, true);

        try {
            JSONObject jo = new JSONObject(retStr);
            // Same success rule as the device login: no exId means the response is parsed into the
            // current user.
            if (jo.isNull("exId")) {
                MusicApplication.setUser(JsonPaser.parseUser(jo));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retStr;
    }

    /**
     * Reports a playback action to actionFeedback and returns the raw response. A null title or
     * author becomes an empty parameter, and other values are URL-encoded; IMSI, cellID and
     * playedtime are inserted as given.
     */
    public static String feedback(int userid, int radioID, int trackID, String playedtime, int preTrackId, int action, String IMSI, String cellID, String title, String author, double x, double y)
            throws IOException, MusicException {
        String remoteName = "auth.do?cmd=actionFeedback&";
        String enTitle = "";
        if (title == null) {
            enTitle = "";
        } else {
            enTitle = URLEncoder.encode(title);
        }
        String enAuthor = "";
        if (author == null) {
            enAuthor = "";
        } else {
            enAuthor = URLEncoder.encode(author);
        }

        String xy = "&X=0&Y=0";
        // Position is sent only when both coordinates are non-zero, so x 0 with y 30.5 is reported
        // as X=0&Y=0.
        if (x != 0 && y != 0) {
            xy = "&Y=" + y + "&X=" + x;
        }

        String remoteParams = "UserId=" + userid + "&RadioId=" + radioID + "&TrackId=" + trackID + "&PlayedTime=" + playedtime + "&PreTrackId=" + preTrackId + "&Action=" + action + "&IMSI="
                + IMSI + "&CellID=" + cellID + "&Title=" + enTitle + "&Creator=" + enAuthor + xy + "&ClientType=1&ProductType=" + MusicApplication.getProductType();

        return HttpRequest.HttpRequest4String(remoteName, remoteParams, false);
    }

    /**
     * Add and remove differ only in the cmd value; both send TrackId, UserId, client type 1 and
     * the product type stored at login.
     */
    public static String addToFavorite(int userid, int songid) throws IOException, MusicException {
        String remoteName = "auth.do?cmd=addMusicToFavorities&";
        String remoteParams = "TrackId=" + songid + "&UserId=" + userid + "&ClientType=1&ProductType=" + MusicApplication.getProductType();

        return HttpRequest.HttpRequest4String(remoteName, remoteParams, false);
    }

    public static String removeFromFavorite(int userid, int songid) throws IOException, MusicException {
        String remoteName = "auth.do?cmd=removeMusicFromFavorities&";
        String remoteParams = "TrackId=" + songid + "&UserId=" + userid + "&ClientType=1&ProductType=" + MusicApplication.getProductType();

        return HttpRequest.HttpRequest4String(remoteName, remoteParams, false);
    }

    /**
     * Sends no user id; returnlrc maps to ReturnLRC 1 or 0, and page and pagesize are passed
     * unchecked.
     */
    public static String queryFavorite(int page, int pagesize, boolean returnlrc) throws IOException, MusicException {
        String remoteName = "auth.do?cmd=queryRadioFavorities&";
        String remoteParams = "Page=" + page + "&Pagesize=" + pagesize + "&ClientType=1&ProductType=" + MusicApplication.getProductType();
        if (returnlrc) {
            remoteParams += "&ReturnLRC=1";
        } else {
            remoteParams += "&ReturnLRC=0";
        }

        return HttpRequest.HttpRequest4String(remoteName, remoteParams, false);
    }

    /**
     * Posts share content to the UAC server. The signature covers user id, the raw content, auth
     * type and timestamp, so 7, "hi", 2 and 1000 give "7__hi__2__1000", while the Content
     * parameter carries the URL-encoded form.
     */
    public static String addShare(int userid, String content, int authType, String key) throws IOException, MusicException {
        try {
            if (MusicApplication.getProperties() == null) {
                SystemApi.querySystemProperties();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String remoteName = "uac?cmd=add_share&";
        long nowsec = System.currentTimeMillis();

        String text = userid + "__" + content + "__" + authType + "__" + nowsec;
        String sig = "";
        try {
            sig = Signature.calculateRFC2104HMAC(text, key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String remoteParams = "ProductType=" + MusicApplication.getProductType() + "&UserId=" + userid + "&Content="
                + URLEncoder.encode(content) + "&Auth_Type=" + authType + "&Timestamp=" + nowsec
                + "&Sig=" + URLEncoder.encode(sig);

        // Needs properties to be loaded: if the lazy load above failed and left them null,
        // getProperties() is null here and this line throws NullPointerException.
        return HttpRequest.HttpRequest4String(MusicApplication.getProperties().getUacUrl(), remoteName, remoteParams, 10000, 10000, true);
    }

    /**
     * Fetches one page of relations of the given type. The signature covers type, user id, auth
     * type and timestamp only, so Page and Pagesize are outside it and appended after Sig.
     */
    public static String getFollows(int type, int userid, int authType, int page, int pageSize, String key) throws IOException, MusicException {
        try {
            if (MusicApplication.getProperties() == null) {
                SystemApi.querySystemProperties();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String remoteName = "uac?cmd=get_follows&";
        long nowsec = System.currentTimeMillis();

        String text = type + "__" + userid + "__" + authType + "__" + nowsec;
        String sig = "";
        try {
            sig = Signature.calculateRFC2104HMAC(text, key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String remoteParams = "ProductType=" + MusicApplication.getProductType() + "&RelationType=" + type + "&UserId=" + userid
                + "&Auth_Type=" + authType + "&Timestamp=" + nowsec + "&Sig=" + URLEncoder.encode(sig) + "&Page=" + page + "&Pagesize=" + pageSize;

        return HttpRequest.HttpRequest4String(MusicApplication.getProperties().getUacUrl(), remoteName, remoteParams, 10000, 10000, true);
    }

    /**
     * 开始计算媒体播放器流量
     * 
     * @param context
     */
    public static void startComputeMediaFlux(Context context) {
        // Stores the media player UID's current traffic total as the baseline; a negative reading
        // is stored as 0.
        long mediaFlux = SystemUtil.getTotalNetworkFlow(MusicApplication.UID_MEDIA_PLAYER);
        if (mediaFlux < 0) {
            mediaFlux = 0;
        }
        MusicApplication.setMediaFlux(mediaFlux);
    }
    
    /**
     * 结束计算媒体播放器流量
     * 
     * @param context
     */
    public static void endComputeMediaFlux(Context context) {
        // Reads the current total, subtracts the baseline stored by startComputeMediaFlux and
        // sends the difference through doAccess as OnlinePlayFlux. Example: baseline 5000 and
        // current 12000 report 7000.
        long tmpFlux = SystemUtil.getTotalNetworkFlow(MusicApplication.UID_MEDIA_PLAYER);
        if (tmpFlux < 0) {
        	tmpFlux = 0;
        }
        long tmpMediaFlux = MusicApplication.getMediaFlux();
        long mediaFlux = tmpFlux - tmpMediaFlux;
        // A current reading below the baseline, for example 3000 against 5000, is reported as 0
        // instead of a negative value.
        if (mediaFlux < 0) {
        	mediaFlux = 0;
        }
        // Fixed record: action 3, content mediaplayer, content id 0; no flux key is set, since the
        // media path in doAccess does not read it.
        HashMap<String, String> dataMap = new HashMap<String, String>();
        //action=3
        dataMap.put("action", "3");
        //content=mediaplayer
        dataMap.put("content", "mediaplayer");
        //contentid=0
        dataMap.put("contentid", "0");
		// Failures are only printed; this method gives the caller no result.
		try {
			doAccess(context, dataMap, true, mediaFlux);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (MusicException e) {
			e.printStackTrace();
		}
    }

    /**
     * Builds the statistics request to the _access.jpg endpoint on the feedback URL: client OS,
     * device class, one identity value with its type, app version, traffic, channel fields and the
     * map's content, content id and action. Returns the response, or an empty string when the
     * request throws FileNotFoundException.
     */
    private static String doAccess(Context context, HashMap<String, String> map, boolean useMediaUid, long mediaFlux) throws IOException, MusicException {
        try {
            if (MusicApplication.getProperties() == null) {
                SystemApi.querySystemProperties();
            }
        } catch (Exception e) {
            LogUtil.e("UserApi.access", "throws Exception", e);
        }
        String remoteName = "_access.jpg?";
        String action = map.get("action");
        String flux = map.get("flux");
        String content = map.get("content");
        String contentid = map.get("contentid");

        // Parameters are appended in a fixed order; each optional field is still appended when
        // null, as the literal text null.
        StringBuffer params = new StringBuffer();
        params.append("clientos=1");
        // 客户端类型：手机或者PAD
        if (SystemUtil.isTabletDevice(context)) {
            params.append("&clienttype=2");
        } else {
            params.append("&clienttype=1");
        }
        try {
            // Identity falls back in order: user id when positive (type 1), IMSI longer than 4
            // characters (2), non-empty IMEI (3), non-empty serial number (4), otherwise the
            // device MD5 (5). An exception anywhere in the chain leaves imsi and imsitype out of
            // the request.
            int uid = SystemUtil.getUserId(context);
            if (uid > 0) {
                params.append("&imsi=" + uid);
                params.append("&imsitype=1");
            } else {
                String tempImsi = SystemUtil.getExactImsi(context);
                if (tempImsi != null && tempImsi.length() > 4) {
                    params.append("&imsi=" + URLEncoder.encode(tempImsi));
                    params.append("&imsitype=2");
                } else {
                    String tempImei = SystemUtil.getExactImei(context);
                    if (tempImei != null && tempImei.length() > 0) {
                        params.append("&imsi=" + URLEncoder.encode(tempImei));
                        params.append("&imsitype=3");
                    } else {
                    	// Only this branch stores the context on MusicApplication, just before the
                    	// serial number lookup.
                    	MusicApplication.setContext(context);
                        String tempSerialNumber = SystemUtil.getSerialNumber(context);
                        if (tempSerialNumber != null && tempSerialNumber.length() > 0) {
                            params.append("&imsi=" + URLEncoder.encode(tempSerialNumber));
                            params.append("&imsitype=4");
                        } else {
                            // The MD5 value is encoded without a null check;
                            // URLEncoder.encode(null) throws, which is caught below and drops the
                            // imsi fields.
                            String tempDeviceMD5 = SystemUtil.getDeviceMD5(context);
                            params.append("&imsi=" + URLEncoder.encode(tempDeviceMD5));
                            params.append("&imsitype=5");
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e("UserApi.access", "throws Exception", e);
        }

        String versionnum = null;
        String porttype = null;
        String subporttype = null;
        String chanel = null;
        // The four lookups share one try, so a failure in one leaves it and every later value
        // null.
        try {
            versionnum = SystemUtil.getAppVersionNum(context);
            porttype = SystemUtil.getPortType(context);
            subporttype = SystemUtil.getSubPortType(context);
            chanel = SystemUtil.getChannel(context);
        } catch (Exception e) {
            LogUtil.e("UserApi.access", "throws Exception", e);
        }

        // 版本号
        if (versionnum != null) {
            params.append("&versionnum=" + URLEncoder.encode(versionnum));
        } else {
            params.append("&versionnum=" + versionnum);
        }

        // 媒体流量
        if (useMediaUid) {
	        params.append("&OnlinePlayFlux=" + mediaFlux);
        } else {
        	long appFlux = SystemUtil.getTotalNetworkFlow(android.os.Process.myUid());
			if (appFlux >= 0) {
				params.append("&flux=" + appFlux);
			} else if (flux != null) {
				params.append("&flux=" + URLEncoder.encode(flux));
			} else {
				params.append("&flux=" + appFlux);
			}
        }
        // 渠道类型
        if (porttype != null) {
            params.append("&porttype=" + URLEncoder.encode(porttype));
        } else {
            params.append("&porttype=" + porttype);
        }

        // 子渠道ID
        if (subporttype != null) {
            params.append("&subporttype=" + URLEncoder.encode(subporttype));
        } else {
            params.append("&subporttype=" + subporttype);
        }

        // 渠道
        if (chanel != null) {
            params.append("&chanel=" + URLEncoder.encode(chanel));
        } else {
            params.append("&chanel=" + chanel);
        }

        // 内容
        if (content != null) {
            params.append("&content=" + URLEncoder.encode(content));
        } else {
            params.append("&content=" + content);
        }

        // 内容标识
        if (contentid != null) {
            params.append("&contentid=" + URLEncoder.encode(contentid));
        } else {
            params.append("&contentid=" + contentid);
        }

        // 操作行为
        if (action != null) {
            params.append("&action=" + URLEncoder.encode(action));
        } else {
            params.append("&action=" + action);
        }

        // Only FileNotFoundException is caught; other IOException and MusicException reach the
        // caller.
        String ret = "";
        try {
            ret = HttpRequest.HttpRequest4String(MusicApplication.getFbUrl(), remoteName, params.toString(), 10000, 10000, true);
        } catch (FileNotFoundException e) {
            LogUtil.e("UserApi.access", "throws FileNotFoundException", e);
        }

        return ret;
    }

    /**
     * Entry point for ordinary records: the flux path measures the app's own UID, and the
     * mediaFlux argument 0 is not read on that path.
     */
    public static String access(Context context, HashMap<String, String> map) throws IOException, MusicException {
        return doAccess(context, map, false, 0);
    }

    /**
     * 调用支付页面，计费
     * @param subproduct       子产品
     * @param productquantity  产品数量
     * @param consumedamout    消费金额
     * @param activity         发起支付的 Activity
     * @param operate          操作
     * @param mobilenum        账号
     * @param songid           商品标识
     * @param songdes          商品描述
     * @param productid        产品ID
     * @param cpid             CP ID
     * @param orderid          订单号
     * @param timestamp        时间戳
     * @param sig              签名
     * @param payLiteResId     计费页面的布局 resId
     */
    public static boolean payReq(String subproduct, String productquantity, String consumedamout, Activity activity,
                              String operate, String mobilenum, String songid,
                              String songdes, String productid, String cpid,
                              String orderid, String timestamp, String sig, int payLiteResId) throws IOException, MusicException {
        // initTestEnvCheck runs first in the same try, so if it throws, the property load is
        // skipped and the pay URL below comes out null.
        try {
            SystemApi.initTestEnvCheck(activity);

            if (MusicApplication.getProperties() == null) {
                SystemApi.querySystemProperties();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        IdentifiedData identiData = SystemUtil.getIdentifiedData(activity);
        // Null properties or an empty platform pay URL make the method return false without
        // opening any page.
        String
                url =
                (MusicApplication.getProperties() != null) ? MusicApplication.getProperties().getPlatformPayUrl() : null;

        if ( (url != null) && (url.length() > 0)) {
            // WebViewActivity gets the URL, the filled PayRequest and the layout id; its result
            // comes back to the caller's onActivityResult with request code 199. true only means
            // the page was started.
            Intent it = new Intent(activity, WebViewActivity.class);
            it.putExtra("url", url);

            PayRequest payRequest = new PayRequest();
            payRequest.setIdentifiedData(identiData);
            payRequest.setOperate(operate);
            payRequest.setMobileNum(mobilenum);
            payRequest.setSongId(songid);
            payRequest.setSongDescription(songdes);
            payRequest.setProductId(productid);
            payRequest.setCpId(cpid);
            payRequest.setOrderId(orderid);
            payRequest.setTimestamp(timestamp);
            payRequest.setSig(sig);
            payRequest.setSubProduct(subproduct);//子产品
            payRequest.setProductQuantity(productquantity);//产品数量
            payRequest.setConsumedAmount(consumedamout);//消费金额

            // Channel ids are read from the activity here, not from the caller's arguments.
            payRequest.setPortType(SystemUtil.getPortType(activity));//渠道ID
            payRequest.setSubPortType(SystemUtil.getSubPortType(activity));//渠道子ID

            it.putExtra("payRequest", payRequest);
            it.putExtra("payLiteResId", payLiteResId);
            activity.startActivityForResult(it, 199);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 打开 uac 登录校验页面
     * @param activity
     * @param sessionId
     * @param srcSysID
     * @param digitalSign   uac连接的一个参数
     */
    public static boolean loginUac(Activity activity, String sessionId, String srcSysID, String digitalSign) {
        // Any exception, including null properties after a failed load, is swallowed and leaves
        // result false; true only means the page was started with request code 200.
        boolean result = false;
        try {

            SystemApi.initTestEnvCheck(activity);

            if (MusicApplication.getProperties() == null) {
                SystemApi.querySystemProperties();
            }
            // The IMLoginCheck path is appended directly to the UAC base URL, so that URL must end
            // where a path can follow.
            String loginUacUrl = MusicApplication.getProperties().getUacUrl() + "IMLoginCheck";

            Intent it = new Intent(activity, WebViewActivity.class);

            // Only digitalSign is encoded, as UTF-8; sessionId and srcSysID are inserted as given.
            loginUacUrl += ("?SessionId=" + sessionId + "&SrcSysID=" + srcSysID + "&DigitalSign=" + URLEncoder.encode(digitalSign, "UTF-8"));

            it.putExtra("url", loginUacUrl);
            activity.startActivityForResult(it, 200);

            result = true;
        } catch (Exception e) {

        }


        return result;
    }


    /**
     * Thumbnails are scaled to exactly 150 by 150 pixels, whatever the source aspect ratio.
     */
    private static final int THUMB_SIZE = 150;
    /**
     * Shared by the share methods: the most recent WXShareToFriend or WXShareToTimeLine call
     * decides which instance sendWXShareObject sends through.
     */
    private static IWXAPI wxApi;
    /**
     * Activity that opened the share dialog; when a share method is called from
     * WXShareDialogActivity it registers the API with this context.
     */
    private static Context wxShareContext;

    /**
     * 执行微信分享
     * @param needCallQueryDialog   是否需要调用(TOFRIEND：分享给朋友，TOTIMELINE：分享到朋友圈)  传入null，表示显示对话框
     * @param shareObject           分享源对象
     * @param wxAppId               已经注册的微信分享ID
     */
    public static ResultMessage doWXShare(String needCallQueryDialog, Activity activity, ShareObject shareObject, String wxAppId) {

        // A null mode opens the share dialog and returns code 7; TOFRIEND and TOTIMELINE share
        // directly and return their own results. Any other string returns the new, unfilled
        // ResultMessage.
        ResultMessage result = new ResultMessage();

        if (needCallQueryDialog == null) {

            //判断是否显示取消按钮
            boolean isDisplayCancel = SystemUtil.isDialogDisplayCancelButton(activity);

            //call WXShareDialogActivity
            Intent it = new Intent(activity, WXShareDialogActivity.class);
            // Stored before launch so the dialog's later share call can use the launching
            // activity.
            wxShareContext = activity;
            it.putExtra("shareObject", shareObject);
            it.putExtra("appId", wxAppId);
            it.putExtra("isDisplayCancel", isDisplayCancel);

            // The dialog's outcome returns to the activity under request code 198; this method
            // does not wait for it.
            activity.startActivityForResult(it, 198);

            result.setResultCode(7);
            result.setResultDesc("已创建对话框");

        } else if ("TOFRIEND".equals(needCallQueryDialog)) {
            result = WXShareToFriend(activity, shareObject, wxAppId);
        } else if ("TOTIMELINE".equals(needCallQueryDialog)) {

            result = WXShareToTimeLine(activity, shareObject, wxAppId);

        }

        return result;
    }

    //获取微信分享的 APPID
    private static String getWXShareAppID(ShareObject shareObject, String SystemId, String key) {

        String appId = "";

        try {
            if (MusicApplication.getProperties() == null) {
                SystemApi.querySystemProperties();
            }

	        String remoteName = "uac?cmd=get_appid_weixin&";
	
	        String shareText, shareImage, shareImageUrl, webPageUrl;
	
	        if (shareObject.getText() == null) {
	            shareText = "";
	        } else {
	            shareText = shareObject.getText();
	        }
	
	        if (shareObject.getImage() == null) {
	            shareImage = "";
	        } else {
	            // The image is sent as the Bitmap's toString text, not as pixel data.
	            shareImage = shareObject.getImage().toString();
	        }
	
	        if (shareObject.getImageUrl() == null) {
	            shareImageUrl = "";
	        } else {
	            shareImageUrl = shareObject.getImageUrl();
	        }
	
	        if (shareObject.getWebPageUrl() == null) {
	            webPageUrl = "";
	        } else {
	            webPageUrl = shareObject.getWebPageUrl();
	        }
	
	        String remoteParams = "SystemId=" + URLEncoder.encode(SystemId) + "&Share_Type=" + shareObject.getType() + "&Share_Text=" + URLEncoder.encode(shareText)
	                + "&Share_Image=" + URLEncoder.encode(shareImage) + "&Share_Image_Url=" + URLEncoder.encode(shareImageUrl)
	                + "&Web_Page_Url=" + URLEncoder.encode(webPageUrl);
	
	        String ret = HttpRequest.HttpRequest4String(MusicApplication.getProperties().getUacUrl(), remoteName, remoteParams, 10000, 10000, true);
	
	        JSONObject jo = new JSONObject(ret);
	
	        // A response without Result_Code leaves appId empty.
	        if (!jo.isNull("Result_Code")) {
	            if (jo.getInt("Result_Code") == 0) {
	                if (jo.isNull("App_ID")) {
	                    appId = "";
	                } else {
	                    appId = jo.getString("App_ID");
	                }
	            } else {
	                if (!jo.isNull("Result_Detail")) {
	                	jo.getString("Result_Detail");
	                }
	            }
	        }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return appId;
    }

    //分享给微信朋友
    public static ResultMessage WXShareToFriend(Context context, ShareObject shareObject, String appId) {

        Context theContext = null;

        //here is WXShareDialogActivity
        if (context instanceof WXShareDialogActivity) {
            theContext = wxShareContext;
        } else {
            theContext = context;
        }

        context.sendBroadcast(new Intent("intent_wxshare_request_start"));

        ResultMessage result = new ResultMessage();

        String wxId = appId;

        if (wxId == null ||"".equals(wxId)) {
            //不能调用开放接口
            result.setResultCode(9);
            result.setResultDesc("获取APP_ID失败");

            context.sendBroadcast(new Intent("intent_wxshare_request_finish"));
        } else {
            try {
                //通过WXAPIFactory工厂，获取IWXApI的示例
                wxApi = WXAPIFactory.createWXAPI(theContext, wxId);

                boolean isRegisterSuccess = wxApi.registerApp(wxId);

                if (!isRegisterSuccess) {
                    result.setResultCode(5);
                    result.setResultDesc("APP_ID无效，APP注册失败");

                    context.sendBroadcast(new Intent("intent_wxshare_request_finish"));
                    return result;
                }

                //判断是否已安装微信
                boolean isWXInstalled = wxApi.isWXAppInstalled();

                if (isWXInstalled) {
                    // Chat sharing only needs isWXAppSupportAPI to be true; timeline sharing
                    // compares a version number instead.
                    boolean canWXShare = wxApi.isWXAppSupportAPI();

                    if (canWXShare) {

                        //分享部分
                        if (shareObject == null) {
                            result.setResultCode(3);
                            result.setResultDesc("分享内容为空，请检查");
                        } else {
                            boolean isSendSuccess = sendWXShareObject(shareObject, false);
                            if (isSendSuccess) {
                                result.setResultCode(0);
                                result.setResultDesc("发送成功");
                            } else {
                                result.setResultCode(4);
                                result.setResultDesc("发送失败");
                            }
                        }
                    } else {
                        result.setResultCode(2);
                        result.setResultDesc("微信版本过低，不支持此功能");
                    }
                } else {
                    result.setResultCode(1);
                    result.setResultDesc("未安装微信");
                }

            } catch (Exception e) {
                e.printStackTrace();
                result.setResultCode(8);
                result.setResultDesc("出现异常");
            }
            context.sendBroadcast(new Intent("intent_wxshare_request_finish"));
        }

        return result;

    }

    //分享到微信朋友圈
    public static ResultMessage WXShareToTimeLine(Context context, ShareObject shareObject, String appId) {

        Context theContext = null;

        //here is WXShareDialogActivity
        if (context instanceof WXShareDialogActivity) {
            theContext = wxShareContext;
        } else {
            theContext = context;
        }

        context.sendBroadcast(new Intent("intent_wxshare_request_start"));

        ResultMessage result = new ResultMessage();

        // 朋友圈分享固定使用此 APP_ID，不使用传入的 appId
        String wxId = "YOUR_WX_APP_ID";

        if ("".equals(wxId)) {
            //不能调用开放接口
            result.setResultCode(9);
            result.setResultDesc("获取APP_ID失败");

            context.sendBroadcast(new Intent("intent_wxshare_request_finish"));
        } else {
            try {
                //通过WXAPIFactory工厂，获取IWXApI的示例
                wxApi = WXAPIFactory.createWXAPI(theContext, wxId);

                boolean isRegisterSuccess = wxApi.registerApp(wxId);

                if (!isRegisterSuccess) {
                    result.setResultCode(5);
                    result.setResultDesc("APP_ID无效，APP注册失败");

                    context.sendBroadcast(new Intent("intent_wxshare_request_finish"));
                    return result;
                }

                //判断是否已安装微信
                boolean isWXInstalled = wxApi.isWXAppInstalled();

                if (isWXInstalled) {
                    // 朋友圈分享要求的最低微信 API 版本
                    boolean canWXShare = wxApi.getWXAppSupportAPI() >= 0x21020001;
                    if (canWXShare) {
                        //分享部分
                        if (shareObject == null) {
                            result.setResultCode(3);
                            result.setResultDesc("分享内容为空，请检查");
                        } else {
                            boolean isSendSuccess = sendWXShareObject(shareObject, true);
                            if (isSendSuccess) {
                                result.setResultCode(0);
                                result.setResultDesc("发送成功");
                            } else {
                                result.setResultCode(4);
                                result.setResultDesc("发送失败");
                            }
                        }
                    } else {
                        result.setResultCode(2);
                        result.setResultDesc("微信版本过低，不支持此功能");
                    }
                } else {
                    result.setResultCode(1);
                    result.setResultDesc("未安装微信");
                }

            } catch (Exception e) {
                e.printStackTrace();
                result.setResultCode(8);
                result.setResultDesc("出现异常");
            }
            context.sendBroadcast(new Intent("intent_wxshare_request_finish"));
        }

        return result;

    }

    //统一分享内容
    private static boolean sendWXShareObject(ShareObject shareObject, boolean isTimeLine) {
        boolean isReqSend = false;
        //微信分享对象
        WXMediaMessage wxMsg = null;
        //分享类型
        String shareType = null;

        // A text share puts the same text in the text object and the message description.
        if (0 == shareObject.getType()) {
            wxMsg = new WXMediaMessage();
            //初始化 WXMediaMessage 对象
            WXTextObject wxTextObj = new WXTextObject();
            wxTextObj.text = shareObject.getText();
            wxMsg.mediaObject = wxTextObj;
            wxMsg.description = shareObject.getText();

            //设置，分部类型，表示为 文本类型
            shareType = "TEXT";
        } else if (1 == shareObject.getType()) {
            wxMsg = new WXMediaMessage();

            WXImageObject wxImageObj = null;

            // A supplied Bitmap wins over imageUrl; a URL containing "http" anywhere is treated as
            // remote and downloaded for the thumbnail, anything else as a local file path.
            if (shareObject.getImage() != null) {
                Bitmap bmp = shareObject.getImage();
                wxImageObj = new WXImageObject(bmp);
                // A failed thumbnail leaves thumbData null; the message is still sent.
                wxMsg.thumbData = getWXBmpByteArray(bmp);
            } else if ((shareObject.getImageUrl() != null) && (shareObject.getImageUrl().length() > 0)) {
                String imageUrl = shareObject.getImageUrl();
                if (imageUrl.contains("http")) {
                    wxImageObj = new WXImageObject();
                    wxImageObj.imageUrl = imageUrl;
                    wxMsg.thumbData = getNetWXBmpByteArray(imageUrl);
                } else {
                    wxImageObj = new WXImageObject();
                    wxImageObj.setImagePath(imageUrl);
                    wxMsg.thumbData = getLocalWXBmpByteArray(imageUrl);
                }
            }

            if (wxImageObj == null) {
                return isReqSend;
            }

            wxMsg.mediaObject = wxImageObj;
            
            //设置，分部类型，表示为 图片类型
            shareType = "IMAGE";

        } else if (2 == shareObject.getType()) {
            //创建WXWebpageObject对象，初始化一个 网页媒体对象
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = shareObject.getWebPageUrl();
            //用WXWebpageObject对象初始化 一个WXMediaMessage对象
            
            wxMsg = new WXMediaMessage(webpage);
            
            // With neither bitmap nor image URL, the web page goes out without a thumbnail.
            wxMsg.title = shareObject.getWebPageTitle();
            wxMsg.description = shareObject.getWebPageDescription();

            //bitmap 分享出去的缩 图
            if (shareObject.getImage() != null) {
                wxMsg.thumbData = getWXBmpByteArray(shareObject.getImage());
            } else if ((shareObject.getImageUrl() != null) && (shareObject.getImageUrl().length() > 0)) {
                String wpImageUrl = shareObject.getImageUrl();
                if (wpImageUrl.contains("http")) {
                    wxMsg.thumbData = getNetWXBmpByteArray(wpImageUrl);
                } else {
                    wxMsg.thumbData = getLocalWXBmpByteArray(wpImageUrl);
                }
            }

            //设置，分部类型，表示为 网页地址类型
            shareType = "WEBPAGE";

        }

        //发送数据到微信
        SendMessageToWX.Req wxReq = new SendMessageToWX.Req();
        //transaction 标识唯一请求
        wxReq.transaction = buildTransaction(shareType);
        // wxMsg is null here only for an unknown share type.
        wxReq.message = wxMsg;
        // 1：朋友圈，0：会话
        wxReq.scene = isTimeLine ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        //调用 api 接口，发送数据到微信
        isReqSend = wxApi.sendReq(wxReq);
        return isReqSend;
    }

    /**
     * Prefixes the type to the current milliseconds, so "TEXT" at 1000 gives "TEXT1000", and a
     * null type gives just "1000". Two requests of the same type in the same millisecond get the
     * same id.
     */
    private static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : (type + System.currentTimeMillis());
    }

    /**
     * Scales the bitmap to 150 by 150 and encodes it with the SDK's Util.bmpToByteArray; only the
     * scaled bitmap is recycled here, and any exception gives null.
     */
    private static byte[] getWXBmpByteArray(Bitmap bmp) {
        Bitmap thumbBmp = null;
        try {
            //通过 Bitmap.createScaledBitmap 方法将其 压缩
            thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);

            //将压缩后的Bitmap图片，转换成字节数组
            return Util.bmpToByteArray(thumbBmp, true);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (thumbBmp != null) {
                thumbBmp.recycle();
            }
        }
        return null;
    }

    /**
     * Downloads the image with URL.openStream, decodes, scales and encodes it, recycling both
     * bitmaps in finally. A failed download, or a decode that returns null so that scaling throws,
     * ends in the catch and returns null.
     */
    private static byte[] getNetWXBmpByteArray(String wpImageUrl) {
        Bitmap netBmp = null;
        Bitmap thumbBmp = null;
        try {
            //获取 网络 Bitmap图片
            netBmp = BitmapFactory.decodeStream((new URL(wpImageUrl)).openStream());

            thumbBmp = Bitmap.createScaledBitmap(netBmp, THUMB_SIZE, THUMB_SIZE, true);

            return Util.bmpToByteArray(thumbBmp, true);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (netBmp != null) {
                netBmp.recycle();
            }

            if (thumbBmp != null) {
                thumbBmp.recycle();
            }
        }

        return null;
    }

    /**
     * Treats the string as a file path; a missing file returns null without an exception,
     * otherwise the steps match the network version.
     */
    private static byte[] getLocalWXBmpByteArray(String wpImageUrl) {
        Bitmap netBmp = null;
        Bitmap thumbBmp = null;
        try {
            File localBmp = new File(wpImageUrl);

            if (localBmp.exists()) {
                //获取 本地 Bitmap图片
                netBmp = BitmapFactory.decodeFile(wpImageUrl);

                thumbBmp = Bitmap.createScaledBitmap(netBmp, THUMB_SIZE, THUMB_SIZE, true);

                return Util.bmpToByteArray(thumbBmp, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (netBmp != null) {
                netBmp.recycle();
            }

            if (thumbBmp != null) {
                thumbBmp.recycle();
            }
        }
        return null;
    }

}
