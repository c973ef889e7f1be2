/*
 * Bridges a web page's gallery calls to a GalleryManager that setStyle creates on first use. While
 * no manager exists, every other call does nothing or returns a default. getPictures returns the
 * current picture info as a string. When the request names an onSuccess function, it also passes
 * that info to a javascript: URL opened through util_API. onGotNewStyle tears the manager down so
 * the next setStyle starts fresh. save writes the cached bitmap of the current picture into the
 * device gallery, but only while single-picture viewing is flagged.
 */
package com.obvanex.appcloud.core.appui.api;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.app_imusicapp4125.R;
import com.obvanex.appcloud.core.appui.GalleryManager;
import com.obvanex.appcloud.core.appui.clazz.JavascriptInterface;
import com.obvanex.appcloud.util.GlobalConst;
import com.obvanex.appcloud.util.ImageCache;
import com.obvanex.appcloud.util.JSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class Gallery_API extends Base_API {
    public static String TAG = "Gallery_API";
    public static String INTERFACE_NAME = "gallery";
    /**
     * Gates save(); it changes only through setViewSinglePicFlag.
     */
    private boolean viewSinglePicFlag = false;
    /**
     * Index and cid of the picture being viewed. Both stay -1 until a setter is called, and this
     * class only stores and returns them.
     */
    private int viewPicIndex = -1;
    private int viewPicCid = -1;
    public GalleryManager mGalleryManager = null;

    public Gallery_API(AppcloudActivity context) {
        super(context);
    }

    /**
     * The manager is created before the string is parsed, so a style string that fails to parse
     * still leaves a manager in place.
     */
    public void setStyle(String jsonString) {
        if (mGalleryManager == null) {
            mGalleryManager = new GalleryManager(mActivity);
        }

        final JSONObject jsonObject = getJsonobjectFromStr(jsonString);
        if (jsonObject == null) {
            return;
        }
        // The style update is posted to the UI thread. jsonObject is final so the Runnable can
        // capture it.
        mActivity.runOnUiThread(new Runnable() {
           public void run() {
               mGalleryManager.setStyle(jsonObject.toString());
           }
        });
    }

    /**
     * Accepts either raw JSON or Base64-encoded JSON. The string is parsed directly first; only if
     * that fails is it decoded with Base64.DEFAULT and parsed again. Returns null when both
     * attempts fail.
     */
    private JSONObject getJsonobjectFromStr(String jsonString) {
        JSONObject jsonObject = JSONUtil.getJsonObjectFromString(jsonString);
        if (jsonObject == null) {
            try {
                byte[] bytes = Base64.decode(jsonString, Base64.DEFAULT);
                // new String(bytes) decodes with the platform default charset.
                String result = new String(bytes);

                jsonObject = JSONUtil.getJsonObjectFromString(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    /**
     * Returns the current picture info as a JSON string, or null when the argument is not valid
     * JSON.
     */
    public String getPictures(String jsonString) {
        JSONObject jsonObject = null;
        String retStr = "";
        try {
            jsonObject = new JSONObject(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObject == null) {
            retStr = null;
        } else {
            JSONObject jsonObjectReturn = mGalleryManager == null ? null : mGalleryManager.getCurPictureInfo();
            if (!jsonObject.isNull("onSuccess")) {
                // With onSuccess "cb" and info {"i":1}, this builds javascript:cb({"i":1}). With
                // no manager, the argument becomes the literal text null.
                String href = "javascript:" +
                        jsonObject.optString("onSuccess") + "(" + jsonObjectReturn + ")";
                JSONObject jsonObjectCall = new JSONObject();
                try {
                    jsonObjectCall.put("href", href);
                    jsonObjectCall.put("target", "");
                    // Exceptions from building or opening the call are swallowed, so the return
                    // value is still produced.
                    mActivity.mInterfaceList.util_API.open(jsonObjectCall.toString());
                } catch (Exception e) {

                }
            }

            // Without a manager, jsonObjectReturn is null, so toString throws and the result stays
            // the empty string.
            try {
                retStr = jsonObjectReturn.toString();
            } catch (Exception e) {

            }
        }
        return retStr;
    }

    public void preview() {
        if (mGalleryManager != null) {
            mGalleryManager.preview();
        }
    }

    public void pausePreview() {
        if (mGalleryManager != null && mGalleryManager.mPictureGallery != null) {
            mGalleryManager.mPictureGallery.pausePreview();
        }
    }

    public boolean isPlaying() {
        // False whenever the manager or its picture gallery does not exist yet.
        return mGalleryManager == null || mGalleryManager.mPictureGallery == null ? false : mGalleryManager.mPictureGallery.getisPlaying();
    }

    @Override
    public String getInterfaceName() {
        return INTERFACE_NAME;
    }

    @Override
    public JavascriptInterface getInheritInterface(WebView childBrowser) {
        return null;
    }

    @Override
    public JavascriptInterface getNewInterface(WebView childBrowser) {
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

    }

    public boolean isViewSinglePicFlag() {
        return viewSinglePicFlag;
    }

    public void setViewSinglePicFlag(boolean viewSinglePicFlag) {
        this.viewSinglePicFlag = viewSinglePicFlag;
    }

    public void setViewPicIndex(int viewPicIndex) {
        this.viewPicIndex = viewPicIndex;
    }

    public int getViewPicIndex() {
        return viewPicIndex;
    }

    public void setViewPicCid(int viewPicCid) {
        this.viewPicCid = viewPicCid;
    }

    public int getViewPicCid() {
        return viewPicCid;
    }

    /**
     * Clears the galleries and the no-content tip, then drops the manager so the next setStyle
     * builds a new one.
     */
    @Override
    public void onGotNewStyle() {
        if (mGalleryManager != null) {
            mGalleryManager.clearAllGallery();
            mGalleryManager.removeNoContentTip();
            mGalleryManager = null;
        }
    }

    /**
     * Returns an empty string when there is no manager, or when the title lookup throws, which
     * includes a null mPictureGallery.
     */
    public String getViewPicTitle() {
        String retStr = "";
        if (mGalleryManager != null) {
            try {
                retStr = mGalleryManager.mPictureGallery.getViewPicTitle();
            } catch (Exception e) {
                //DO NOTHING
                //Gallery_API intentionally returns an empty string when an exception occurs.
            }
        }
        return retStr;
    }

    @Override
    public void onDestroy(AppcloudActivity activity) {
        super.onDestroy(activity);
        if (mGalleryManager != null) {
            mGalleryManager.onDestroy(activity);
        }
    }

    /**
     * Does nothing unless a manager exists and single-picture mode is flagged. A picture with no
     * url field, or one whose bitmap is not yet in ImageCache, only produces a toast.
     */
    public void save() {
        if (mGalleryManager != null && isViewSinglePicFlag()) {
            String url = JSONUtil.getJSONString(mGalleryManager.getCurPicture(), "url", null);
            if (url == null) {
                Toast.makeText(mActivity, "保存失败.", Toast.LENGTH_SHORT).show();
                return;
            }

            Bitmap pic = ImageCache.getInstance(mActivity).getBitmap(url);
            if (pic == null) {
                Toast.makeText(mActivity, "图片加载完毕才能保存.", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    ContentResolver cr = mActivity.getContentResolver();
                    // The image title is GlobalConst.Md5 of the url, and the description is the
                    // cache_dir_name string resource. Any exception here shows the failure toast.
                    MediaStore.Images.Media.insertImage(cr, pic, GlobalConst.Md5(url), mActivity.getString(R.string.cache_dir_name));
                    Toast.makeText(mActivity, "已保存至相册.", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "save exception: " + e.getMessage());
                    Toast.makeText(mActivity, "保存失败.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Skipped when no manager exists; otherwise the single-picture activity for the given index is
     * started from the UI thread.
     */
    public void viewSinglePic(final int index) {
        if (mGalleryManager != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mGalleryManager.startViewSinglePicActivity(index);
                }
            });
        }
    }
}
