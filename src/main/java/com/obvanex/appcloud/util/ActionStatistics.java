/*
 * Turns page and action names from the app into an action code and a content string, and sends
 * them to the statistics SDK through UserApi.access. init must run first, because it reads the
 * use_statistics meta-data flag and parseNodeStatistics sends nothing while that flag is 0.
 * doShareStatistics translates the share, collect and comment JavaScript links into the matching
 * ACTION_ names and passes them on.
 */
package com.obvanex.appcloud.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.fenberen.imuapp.sdk.UserApi;

import java.util.HashMap;

/**
 * 记录用户行为以用其他用途
 * */
public class ActionStatistics {
    /**
     * Values for the everyActionID argument of parseNodeStatistics. APP_DOWNLOAD and MEDIA_PLAY
     * replace the mapped action and content, while NEW_ACTIVITY, MEDIA_JUMP and any other number
     * leave them unchanged.
     */
    public static final int NEW_ACTIVITY = 1; // 新窗口跳转
    public static final int APP_DOWNLOAD = 2; // 应用下载
    public static final int MEDIA_PLAY = 3; // 媒体播放
    public static final int MEDIA_JUMP = 7; // 媒体跳转
    // 取自 meta-data "use_statistics"，非 0 时才进行用户行为统计
    private static int mSdkEnable = 0;

    /**
     * 首页
     */
    public static final String ACTION_INDEX = "index";
    /**
     * 音乐详情专辑列表
     */
    public static final String ACTION_MUSICDETAILS = "musicdetails";
    /**
     * 歌曲内容列表
     */
    public static final String ACTION_MUSICCONTENT = "musiccontent";
    /**
     * 音乐
     */
    public static final String ACTION_MUSIC = "music";
    /**
     * 视频列表
     */
    public static final String ACTION_VIDEODETAILS = "videodetails";
    /**
     * 视频内容列表
     */
    public static final String ACTION_VIDEOCONTENT = "videocontent";
    /**
     * 视频
     */
    public static final String ACTION_VIDEO = "video";
    
    /**
     * 推荐页
     */
    public static final String ACTION_RECOM = "recom";
    /**
     * 签到与点亮
     */
    public static final String ACTION_FANSWALL = "fanswall";
    /**
     * 排行榜
     */
    public static final String ACTION_RANKING = "ranking";
    /**
     * 我的收藏
     */
    public static final String ACTION_FAVORITES = "favorites";
    /**
     * 码上有礼
     */
    public static final String ACTION_SHOWFORM = "showform";
    /**
     * 更多应用
     */
    public static final String ACTION_MORE = "more";
    
    /**
     * 九宫格范例
     */
    public static final String ACTION_SLINK = "slink";
    /**
     * 退出
     */
    public static final String ACTION_EXIT = "exit";
    /*
     * 应用启动
     */
    public static final String ACTION_LANUCH = "launch";
    /**
     * 绑定
     */
    public static final String ACTION_BINDING = "binding";
    /**
     * 帮助
     */
    public static final String ACTION_HELP_FORM = "help_form";
    /**
     * Ajax收藏:
     */
    public static final String ACTION_FAVORITES_AJAX = "favorites_ajax";
    /**
     * 取消收藏：
     */
    public static final String ACTION_FAVORITE_OP = "favorite_op";
    /**
     * 评论：
     */
    public static final String ACTION_COMMENTPUB_AJAX = "commentpub_ajax";
    /**
     * 点赞ACTION
     */
    public static final String ACTION_PRAISE_AJAX = "praise_ajax";

    /**
     * 分享ACTION
     */
    public static final String ACTION_SHARETO_AJAX = "shareto_ajax";

    /**专辑列表*/
    public static final String ACTION_ALBUMLIST = "albumlist";
    /**专辑内容列表*/
    public static final String ACTION_ALBUMCONTENT = "albumcontent";
    /**轻应用----专辑*/
    public static final String ACTION_ALBUMS = "albums";

    /**新闻图片列表*/
    public static final String ACTION_NEWSGALLERY = "newsgallery";
    /**新闻详情*/
    public static final String ACTION_NEWSDETAILS = "newsdetails";
    /**新闻内容列表*/
    public static final String ACTION_NEWSCONTENT = "newscontent";
    /**新闻网页内容列表*/
    public static final String ACTION_NEWS = "news\t";

    /**演出内容列表*/
    public static final String ACTION_PERFORMCONTENT = "performcontent";
    /**演出详情网页内容列表*/
    public static final String ACTION_PERFORM = "perform\t";

    /**图片*/
    public static final String ACTION_PHOTO = "photo";
    /**链接*/
    public static final String ACTION_LINK = "link";
    /**资源链接*/
    public static final String ACTION_COPYRIGHT = "copyright";

    /**
     * Settings and account pages, both sent with action "27".
     */
    public static final String ACTION_SETTING = "setting";
    public static final String ACTION_ACCOUNT = "account";

    /**关于*/
    public static final String ACTION_ABOUT = "about\t";

    /**
     * Works in two stages. First, an exact, case-sensitive match of content against the ACTION_
     * names picks an action string and sometimes a new content label; then everyActionID may
     * override both. Exceptions from the SDK call are printed and dropped, so a failed report
     * never reaches the caller.
     */
    public static void parseNodeStatistics(Context context, String content, int everyActionID, String actionContent) {
        if (mSdkEnable != 0) {

            // Default for null content and for any name not matched below; such a name is sent
            // unchanged as its own content.
            String action = "27";
            if (content == null) {
                action = "27";
            } else if (content.equals(ACTION_INDEX)) {//主页》》到首页
                action = "27";
            } else if (content.equals(ACTION_MUSICDETAILS)) {//专辑列表》》专辑界面
                action = "27";
            } else if (content.equals(ACTION_MUSICCONTENT)) {//专辑内容列表; 专辑界面》》歌曲列表
                action = "27";
            } else if (content.equals(ACTION_MUSIC)) {//专辑内容详情;音乐播放
                action = "27";
            } else if (content.equals(ACTION_VIDEODETAILS)) {//视频列表
                action = "27";
            } else if (content.equals(ACTION_VIDEOCONTENT)) {//视频内容列表; 视频轮播图
                action = "27";
            } else if (content.equals(ACTION_VIDEO)) {//视频内容列表》》视频界面
                action = "27";
            } else if (content.equals(ACTION_ALBUMLIST)) {//专辑列表
                action = "27";
            } else if (content.equals(ACTION_ALBUMCONTENT)) {//专辑内容列表; 专辑封面
                action = "27";
            } else if (content.equals(ACTION_ALBUMS)) {//专辑内容详情;轻应用专辑
                action = "27";
            } else if (content.equals(ACTION_NEWSGALLERY)) {//新闻图片列表
                // Galleries and single photos are the only page names mapped to "3".
                action = "3";
            } else if (content.equals(ACTION_NEWSDETAILS)) {//新闻内容详情列表
                action = "27";
            } else if (content.equals(ACTION_NEWSCONTENT)) {//新闻内容列表
                action = "27";
            } else if (content.equals(ACTION_NEWS)) {//新闻网页内容列表
                action = "27";
            } else if (content.equals(ACTION_PERFORMCONTENT)) {//演出内容列表
                action = "27";
            } else if (content.equals(ACTION_PERFORM)) {//演出详情网页内容列表
                action = "27";
            } else if (content.equals(ACTION_ABOUT)) {// 关于页面
                action = "27";
            } else if (content.equals(ACTION_PHOTO)) { //图片
                action = "3";
            } else if (content.equals(ACTION_LINK)) { //网页
                action = "27";
            } else if (content.equals(ACTION_COPYRIGHT)) { //版权声明网页
                action = "27";
            } else if (content.equals(ACTION_SETTING)) { //设置页面
                action = "27";
            } else if (content.equals(ACTION_ACCOUNT)) { //用户账号页面
                action = "27";

            } else if (content.equals(ACTION_FANSWALL)) { //签到与点亮

                action = "27";
            } else if (content.equals(ACTION_PRAISE_AJAX)) { //点赞
                // The AJAX actions and a few others send a fixed label instead of the ACTION_
                // name, e.g. "praise_ajax" goes out as action "5" with content "doPraise".
                content = "doPraise";
                action = "5";
            } else if (content.equals(ACTION_COMMENTPUB_AJAX)) { //评论
                content = "doComment";

                // Comments send "11", and sharing further down sends "10" with "doshare".
                action = "11";
            } else if (content.equals(ACTION_FAVORITES_AJAX)) { //收藏
                content = "doFavorite";

                action = "5";
            } else if (content.equals(ACTION_BINDING)) { //绑定
                content = "doBinding";

                // Binding and help both use action "0", with the labels "doBinding" and "help".
                action = "0";
            } else if (content.equals(ACTION_RANKING)) { //排行榜
                action = "27";
            } else if (content.equals(ACTION_FAVORITES)) { //我的收藏协议
                action = "27";
            } else if (content.equals(ACTION_SHOWFORM)) { //积分产生协议
                action = "27";
            } else if (content.equals(ACTION_HELP_FORM)) { //帮助
                content = "help";

                action = "0";
            } else if (content.equals(ACTION_MORE)) { //更多协议
                action = "27";
            } else if (content.equals(ACTION_SLINK)) { //九宫格
                action = "27";
            } else if (content.equals(ACTION_RECOM)) { //首页推荐协议
                action = "27";
            } else if (content.equals(ACTION_FAVORITE_OP)) { //取消收藏
                content = "undoFavorite";
                // Cancelling a favorite sends "6" with "undoFavorite", while adding one sends "5"
                // with "doFavorite".
                action = "6";

            } else if (content.equals(ACTION_SHARETO_AJAX)) { //分享
                content = "doshare";
                action = "10";
            } else if (content.equals(ACTION_EXIT)) { //退出应用
                content = "exit";
                action = "27";
            } else if (content.equals(ACTION_LANUCH)) { //启动应用
                content = "launch";
                action = "27";
            }

            HashMap<String, String> data = new HashMap<String, String>();
            // Example: content "video" with MEDIA_PLAY and actionContent "x" first maps to "27"
            // and "video", then becomes action "3" with content "x".
            switch (everyActionID) {
                case NEW_ACTIVITY:
                    break;
                case APP_DOWNLOAD:
                case MEDIA_PLAY:
                    action = "3";
                    content = actionContent;
                    break;
                case MEDIA_JUMP:
                    break;
            }
            try {
                // content may still be null here, which HashMap accepts.
                data.put("action", action);
                data.put("content", content);
                // The map always carries exactly the two keys "action" and "content".
                UserApi.access(context, data);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Reads the flag and starts traffic counting in separate try blocks, so a failure in one step
     * does not stop the other.
     */
    public static void init(Context context) {
        int tmpSdk = 0;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // getInt returns 0 when the key is absent; if there is no meta-data bundle at all, the
            // exception is caught and the flag stays 0.
            tmpSdk = appInfo.metaData.getInt("use_statistics");

        } catch (Exception e) {
            e.printStackTrace();

        }
        try{
            UserApi.startComputeMediaFlux(context);  //开启流量统计
        } catch (Exception e) {
            e.printStackTrace();
        } 
       
        // Assigned last, so reporting switches on only after both setup steps have been attempted.
        mSdkEnable = tmpSdk;
    }


    /**
     * shareHref must not be null. Only the three exact JavaScript links are reported, and
     * everyActionID 0 matches no override, so the mapped values are sent; e.g. share() sends
     * action "10" with content "doshare".
     */
    public static void doShareStatistics(Context context, String shareHref) {
        if (shareHref.equals("javascript:share()")) {
            ActionStatistics.parseNodeStatistics(context, ActionStatistics.ACTION_SHARETO_AJAX, 0, null);
        } else if (shareHref.equals("javascript:collect()")) {
            ActionStatistics.parseNodeStatistics(context, ActionStatistics.ACTION_FAVORITES_AJAX, 0, null);
        } else if (shareHref.equals("javascript:comment()")) {
            ActionStatistics.parseNodeStatistics(context, ActionStatistics.ACTION_COMMENTPUB_AJAX, 0, null);
            
        }
    }

}
