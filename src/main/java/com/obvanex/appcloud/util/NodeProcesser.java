/*
 * Turns each URL shown in the activity's browser into a node name and query string, fetches that
 * node's layout attributes, and applies them to a shared LayoutStyle. loadLayoutStyle is the entry
 * point: parseNodeStrFromUrl classifies the URL and updates mNodeStr, mPramStr and mLastNodeStr.
 * The layout then comes from a local wrapper, the default layout, or getNodeLayoutStyle, which
 * applies cached attributes from UiAttrCacheUtil and tracks a single DataLoad for the network
 * copy. getGlobalLayoutStyle loads the app-wide style the same way and opens the home URL once it
 * is applied. URLs whose main domain differs from the configured one are mapped to a single
 * external-link node.
 */
package com.obvanex.appcloud.util;

import android.util.Log;
import android.widget.Toast;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.app_imusicapp4125.R;
import com.obvanex.appcloud.core.appui.beans.UIAttribute;
import com.obvanex.appcloud.core.layout.BrowserDiv;
import com.obvanex.appcloud.core.layout.LocalNodeWrapper;
import com.obvanex.appcloud.net.DataLoad;

public class NodeProcesser {

    private static final String TAG = "NodeProcesser";
    AppcloudActivity mActivity;
    private BrowserDiv mBrowserDiv;
    public LayoutStyle mLayoutStyle;
    /**
     * Node name parsed from the latest URL, or the external-link node name; sent as the "node"
     * parameter of the attribute URL.
     */
    public String mNodeStr;
    /**
     * Query text of the parsed URL, extended with "&appid=" for external links and with the
     * single-picture flag; placed right after CONFIG_NODE in getNodeAttrUrl.
     */
    public String mPramStr;
    /**
     * The node attribute request in flight; a new request cancels it, and its own callback clears
     * it.
     */
    public DataLoad mNodeDataLoad = null;
    /**
     * Callback waiting for the layout to be settled; run and cleared by excuteUrlListener.
     */
    public volatile LoadUrlListener mLoadUrlListener = null;
    /**
     * Set by the load callback when a request ends without a cached copy to fall back on; reset at
     * the start of each getNodeLayoutStyle.
     */
    public volatile boolean mNodeLoadFailed = false;

    /**
     * mNodeStr from before the latest parse, or the external-link name; compared so that
     * consecutive external URLs do not reload the layout.
     */
    public String mLastNodeStr;

    public interface LoadUrlListener {
        public void run();
    }

    /**
     * Number of setNodeLayoutStyle calls; once positive, an external link no longer triggers a
     * network load.
     */
    private int mLayoutSetCount = 0;

    /**
     * USE_NULL applies the default layout, NOT_LOAD keeps the current one, NEED_LOAD fetches node
     * attributes, USE_LOCAL builds them from the URL through LocalNodeWrapper.
     */
    enum NodeState {
        STATE_USE_NULL, STATE_NOT_LOAD, STATE_NEED_LOAD, STATE_USE_LOCAL
    }

    public NodeProcesser(AppcloudActivity activity) {
        mActivity = activity;
        // Reads the browser from the activity's layout, so mActivity.mLayout must exist before
        // construction.
        mBrowserDiv = mActivity.mLayout.mBrowserDiv;
        mLayoutStyle = new LayoutStyle(activity);
    }

    /**
     * Uses the cached global attributes when their attribute text is non-empty, otherwise fetches
     * them from getGlobalAttrUrl. In both paths the home window is opened only after the style is
     * applied; a non-200 response shows a toast and leaves the window uninitialised.
     */
    public void getGlobalLayoutStyle() {

        UIAttribute localItem = UiAttrCacheUtil.getInstance(mActivity)
                .getItemByUrlFromFile(
                        LocalConfig.getInstance(mActivity).getGlobalAttrUrl());

        Log.i(TAG, "old global node is null:"
                + (localItem == null ? true : false));

        if (localItem != null
                && localItem.getAttribute() != null
                && !(localItem.getAttribute().length() <= 0)) {
            setGlobalLayoutStyle(localItem);
            mBrowserDiv.initializeWindow(LocalConfig.getInstance(mActivity)
                    .getHomeUrl());
        } else {

            DataLoad dataLoad = new DataLoad(mActivity,
                    new DataLoad.DataCallback() {

                        @Override
                        public void onLoadCompleted(Object now,
                                UIAttribute uiAttr, int code) {
                            if (code == 200) {
                                setGlobalLayoutStyle(uiAttr);

                                mBrowserDiv
                                        .initializeWindow(LocalConfig
                                                .getInstance(mActivity)
                                                .getHomeUrl());
                            } else {
                                Toast.makeText(mActivity, "没有加载到主题文件.",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
            dataLoad.execute(LocalConfig.getInstance(mActivity)
                    .getGlobalAttrUrl(), null);
        }
    }

    /**
     * With needDisplay true, cached attributes are applied at once and a 200 network result is
     * applied again after them; with false, the network result is applied only when nothing is
     * cached.
     */
    public void getNodeLayoutStyle(final boolean needDisplay) {
        mNodeLoadFailed = false;

        String nodeUrl = getNodeAttrUrl();
        final String nodeString = getNodeString();

        // An empty node name or URL applies a null style instead of sending a request.
        if (nodeUrl == null || nodeUrl.trim().length() == 0
                || nodeString == null || nodeString.trim().length() == 0) {
            setNodeLayoutStyle(null);
            return;
        }

        final UIAttribute itemLocal = UiAttrCacheUtil.getInstance(mActivity)
                .getItemByUrlFromFile(nodeUrl);

        Log.i(TAG, "nodeUrl:" + nodeUrl);

        if (needDisplay && itemLocal != null) {
            setNodeLayoutStyle(itemLocal);
        }

        // Cancels and drops the previous request so only the newest node's request is tracked.
        if (mNodeDataLoad != null) {
            mNodeDataLoad.cancel(true);
            Log.i(TAG, "cancel for "
                    + (nodeString == null ? "null" : nodeString));
            mNodeDataLoad = null;
        }

        mNodeDataLoad = new DataLoad(mActivity,
                new DataLoad.DataCallback() {

                    @Override
                    public void onLoadCompleted(Object now,
                            UIAttribute uiAttr, int code) {
                        // Cleared first so later calls see no pending request; nothing is applied
                        // once the activity has been destroyed.
                        mNodeDataLoad = null;
                        if (!mActivity.mActDestroyed) {
                            if (code == 200) {
                                // 本地没有缓存或需要显示时，使用网络数据
                                if (itemLocal == null || needDisplay) {
                                    setNodeLayoutStyle(uiAttr);
                                }
                            } else {

                                // A cancelled request marks failure only when no cached copy
                                // exists and applies nothing.
                                if (code == DataLoad.TASK_CANCELED) {
                                    Log.i(TAG,
                                            "canceled:"
                                                    + (nodeString == null ? "null"
                                                            : nodeString));

                                    if (itemLocal == null) {
                                        mNodeLoadFailed = true;
                                    }
                                } else {
                                    // Other errors without a cached copy mark failure and apply a
                                    // null style, which still counts in mLayoutSetCount.
                                    if (itemLocal == null) {
                                        mNodeLoadFailed = true;
                                        setNodeLayoutStyle(itemLocal);
                                    }
                                }
                            }
                        }
                    }
                });
        mNodeDataLoad.execute(getNodeAttrUrl(), null);
    }

    private NodeState parseNodeStrFromUrl(String url) {
        NodeState retValue = NodeState.STATE_USE_NULL;

        if (LocalNodeWrapper.isLocalNode(url)) {
            retValue = NodeState.STATE_USE_LOCAL;
            return retValue;
        }

        String tempStr = url;
        // A null URL, one shorter than four characters after trimming, or the asset error page
        // yields USE_NULL and leaves the node fields as they were.
        if (tempStr == null || tempStr.trim().length() < 4
                || tempStr.contains("file:///android_asset/error.html")) {
            return retValue;
        }

        String urlSrc = tempStr;
        try {
            // 尝试找到?
            int nTemp = tempStr.lastIndexOf('?');
            String nodeStr = "";
            if (nTemp >= 0) {
                nodeStr = tempStr.substring(nTemp + 1);
                tempStr = tempStr.substring(0, nTemp);
            }
            // 尝试找到://
            nTemp = tempStr.indexOf("://");
            // Without "://" the URL is handled as an external link, unless its main domain equals
            // the configured one, which returns USE_NULL for the default layout.
            if (nTemp < 0) {
                String domainString = UrlParser.getMainDomainUrl(url);
                if (domainString != null
                        && domainString.equalsIgnoreCase(LocalConfig
                                .getInstance(mActivity).getDomainStr())) {
                    return retValue;
                }
                // Two external URLs in a row keep the current layout instead of reloading it.
                if (mLastNodeStr != null
                        && mLastNodeStr
                                .equalsIgnoreCase(mActivity
                                        .getString(R.string.external_link_node))) {
                    retValue = NodeState.STATE_NOT_LOAD;

                    return retValue;
                }

                // 外链
                mNodeStr = mActivity.getString(R.string.external_link_node);
                mLastNodeStr = mNodeStr;
                if (mPramStr == null) {
                    mPramStr = "";
                }
                // The app id is appended to whatever parameter text is left from the previous URL.
                mPramStr += "&appid="
                        + LocalConfig.getInstance(mActivity).getAppId();
                // 添加类型统计
                ActionStatistics.parseNodeStatistics(mActivity, mNodeStr, 0,
                        null);
                retValue = NodeState.STATE_NEED_LOAD;

                // Only an external link met before any node layout was set triggers a load; after
                // that the current layout is kept.
                if (mLayoutSetCount > 0) {
                    retValue = NodeState.STATE_NOT_LOAD;
                }

                return retValue;
            }
            tempStr = tempStr.substring(nTemp + 4);

            nTemp = tempStr.lastIndexOf('/');
            // With no '/' after the scheme there is no node segment, so the same external-link
            // handling applies.
            if (nTemp < 0) {
                String domainString = UrlParser.getMainDomainUrl(url);
                if (domainString != null
                        && domainString.equalsIgnoreCase(LocalConfig
                                .getInstance(mActivity).getDomainStr())) {
                    return retValue;
                }
                if (mLastNodeStr != null
                        && mLastNodeStr
                                .equalsIgnoreCase(mActivity
                                        .getString(R.string.external_link_node))) {
                    retValue = NodeState.STATE_NOT_LOAD;

                    return retValue;
                }

                // 外链
                mNodeStr = mActivity.getString(R.string.external_link_node);
                mLastNodeStr = mNodeStr;
                if (mPramStr == null) {
                    mPramStr = "";
                }
                mPramStr += "&appid="
                        + LocalConfig.getInstance(mActivity).getAppId();
                // 添加类型统计
                ActionStatistics.parseNodeStatistics(mActivity, mNodeStr, 0,
                        null);
                retValue = NodeState.STATE_NEED_LOAD;

                if (mLayoutSetCount > 0) {
                    retValue = NodeState.STATE_NOT_LOAD;
                }

                return retValue;
            }
            tempStr = tempStr.substring(nTemp + 1);

            // The previous node name is saved before it is replaced. dealWithSpecUrl below may add
            // the single-picture flag to mPramStr.
            mLastNodeStr = mNodeStr;
            mNodeStr = tempStr;
            mPramStr = nodeStr;

            // 添加节点统计
            ActionStatistics.parseNodeStatistics(mActivity, mNodeStr, 0, null);

            // 特殊处理单图信息
            dealWithSpecUrl(urlSrc);

            // NEED_LOAD falls through to the domain check after the try, so a parsed URL is still
            // subject to the external-link rule.
            retValue = NodeState.STATE_NEED_LOAD;
        } catch (Exception e) {
            String domainString = UrlParser.getMainDomainUrl(url);
            if (domainString != null
                    && domainString.equalsIgnoreCase(LocalConfig.getInstance(
                            mActivity).getDomainStr())) {
                return retValue;
            }

            if (mLastNodeStr != null
                    && mLastNodeStr.equalsIgnoreCase(mActivity
                            .getString(R.string.external_link_node))) {
                retValue = NodeState.STATE_NOT_LOAD;

                return retValue;
            }

            // 外链
            mNodeStr = mActivity.getString(R.string.external_link_node);
            mLastNodeStr = mNodeStr;
            if (mPramStr == null) {
                mPramStr = "";
            }
            mPramStr += "&appid="
                    + LocalConfig.getInstance(mActivity).getAppId();
            // 添加类型统计
            ActionStatistics.parseNodeStatistics(mActivity, mNodeStr, 0,
                    null);
            retValue = NodeState.STATE_NEED_LOAD;

            if (mLayoutSetCount > 0) {
                retValue = NodeState.STATE_NOT_LOAD;
            }

            return retValue;
        } catch (Throwable e) {
            String domainString = UrlParser.getMainDomainUrl(url);
            if (domainString != null
                    && domainString.equalsIgnoreCase(LocalConfig.getInstance(
                            mActivity).getDomainStr())) {
                throw e;
            }

            if (mLastNodeStr != null
                    && mLastNodeStr.equalsIgnoreCase(mActivity
                            .getString(R.string.external_link_node))) {
                retValue = NodeState.STATE_NOT_LOAD;

                return retValue;
            }

            // 外链
            mNodeStr = mActivity.getString(R.string.external_link_node);
            mLastNodeStr = mNodeStr;
            if (mPramStr == null) {
                mPramStr = "";
            }
            mPramStr += "&appid="
                    + LocalConfig.getInstance(mActivity).getAppId();
            // 添加类型统计
            ActionStatistics.parseNodeStatistics(mActivity, mNodeStr, 0,
                    null);
            retValue = NodeState.STATE_NEED_LOAD;

            if (mLayoutSetCount > 0) {
                retValue = NodeState.STATE_NOT_LOAD;
            }

            return retValue;
        }

        // 非本域名的地址按外链处理
        String domainString = UrlParser.getMainDomainUrl(url);
        if (domainString != null
                && domainString.equalsIgnoreCase(LocalConfig.getInstance(
                        mActivity).getDomainStr())) {
            return retValue;
        }

        if (mLastNodeStr != null
                && mLastNodeStr.equalsIgnoreCase(mActivity
                        .getString(R.string.external_link_node))) {
            retValue = NodeState.STATE_NOT_LOAD;

            return retValue;
        }

        // 外链
        mNodeStr = mActivity.getString(R.string.external_link_node);
        mLastNodeStr = mNodeStr;
        if (mPramStr == null) {
            mPramStr = "";
        }
        mPramStr += "&appid="
                + LocalConfig.getInstance(mActivity).getAppId();
        // 添加类型统计
        ActionStatistics.parseNodeStatistics(mActivity, mNodeStr, 0,
                null);
        retValue = NodeState.STATE_NEED_LOAD;

        if (mLayoutSetCount > 0) {
            retValue = NodeState.STATE_NOT_LOAD;
        }

        return retValue;
    }

    /**
     * Joins root_path, CONFIG_NODE, mPramStr, "&node=" and the node name; with mPramStr "cid=3"
     * and node "news" the tail is "cid=3&node=news". Returns "" if building the string throws.
     */
    public String getNodeAttrUrl() {
        String retString = "";
        if (mPramStr == null) {
            mPramStr = "";
        }
        try {
            retString = LocalConfig.getInstance(mActivity).getRootPath()
                    + GlobalConst.CONFIG_NODE + mPramStr + "&node="
                    + getNodeString();
        } catch (Exception e) {

        }

        return retString;
    }

    /**
     * Acts only for the "photo" node when the URL contains URL_SINGLE_PIC_FILED: the gallery
     * switches to single-picture mode and the id is read from four characters after the marker's
     * start up to the next '&', so text "12&p=1" there gives cid 12 and appends the single-picture
     * flag. An empty id sets cid 0 and adds no flag.
     */
    public void dealWithSpecUrl(String urlSrc) {

        if (mNodeStr.equalsIgnoreCase("photo")
                && urlSrc.contains(GlobalConst.URL_SINGLE_PIC_FILED)) {
            mActivity.mInterfaceList.gallery_API.setViewSinglePicFlag(true);

            int curFieldIndex = urlSrc
                    .indexOf(GlobalConst.URL_SINGLE_PIC_FILED);
            String cidStr = urlSrc.substring(curFieldIndex + 4);

            if (cidStr.contains("&")) {
                int und = cidStr.indexOf("&");
                cidStr = cidStr.substring(0, und);
            }

            if (cidStr == null || cidStr.length() == 0) {
                mActivity.mInterfaceList.gallery_API.setViewPicCid(0);
                return;
            }

            int cid = Integer.valueOf(cidStr);
            mActivity.mInterfaceList.gallery_API.setViewPicCid(cid);

            mPramStr += GlobalConst.SINGLE_PIC_FLAG;
        }

    }

    public LayoutStyle getLayoutStyle() {
        return mLayoutStyle;
    }

    public String getNodeString() {
        return mNodeStr;
    }

    /**
     * Moves the splash progress to 90 once the global style is in place.
     */
    public void setGlobalLayoutStyle(UIAttribute uiAttr) {

        getLayoutStyle().initGlobalLayoutStyle(uiAttr);
        mActivity.mInterfaceList.splash_API.setProgress(90);
    }

    /**
     * Every call counts, null styles included, and parseNodeStrFromUrl reads the count to stop
     * loading external links.
     */
    public void setNodeLayoutStyle(UIAttribute uiAttr) {
        mLayoutSetCount++;
        getLayoutStyle().setLayoutStyle(uiAttr);
    }

    /**
     * Refreshes without applying the cache first; the network result is applied only if nothing is
     * cached.
     */
    public void reloadLayoutStyle() {
        getNodeLayoutStyle(false);
    }

    /**
     * Applies the cached copy at once and then the network result.
     */
    public void reDisplayLayoutStyle() {

        getNodeLayoutStyle(true);
    }

    /**
     * The listener runs here for every state except NEED_LOAD, where it stays stored for a later
     * excuteUrlListener call; NOT_LOAD leaves the current layout untouched.
     */
    public void loadLayoutStyle(String url, LoadUrlListener loadUrlListener) {
        mLoadUrlListener = loadUrlListener;

        NodeState state = parseNodeStrFromUrl(url);
        if (state == NodeState.STATE_USE_LOCAL) {
            setNodeLayoutStyle(LocalNodeWrapper.wrapNodeAttri(url));
        } else if (state == NodeState.STATE_NEED_LOAD) {
            getNodeLayoutStyle(true);
        } else if (state == NodeState.STATE_NOT_LOAD) {
        } else if (state == NodeState.STATE_USE_NULL) {
            setNodeLayoutStyle(LocalNodeWrapper
                    .wrapNodeAttri("default_layout"));
        }

        if (state != NodeState.STATE_NEED_LOAD) {
            excuteUrlListener();
        }

    }

    /**
     * Runs the pending listener once and clears it, so repeated calls do nothing until
     * loadLayoutStyle stores another.
     */
    public void excuteUrlListener() {
        if (mLoadUrlListener != null) {
            mLoadUrlListener.run();
            mLoadUrlListener = null;
        }
    }

}
