/*
 * Builds a full-screen startup overlay and attaches it to the cover layout of mLayout. The overlay
 * is a view painted with the splash drawable, plus an inflated progress bar pinned to the bottom.
 * Startup code then moves the bar with setProgress or addProgress, passing the milestone
 * constants. stopStartAnim fills the bar to 100 and detaches the overlay. initStartAnim has to run
 * first: until it does, mProgressBar is null and both progress calls do nothing.
 */
package com.obvanex.appcloud.core.appui;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.app_imusicapp4125.R;
import com.obvanex.appcloud.core.appui.clazz.UIModule;

public class Splash extends UIModule {

    public static String TAG = "splash";

    // 启动进度
    public final static int PROGRESS_START = 5;
    /**
     * Later startup milestones on the bar's 0 to 100 scale; addProgress treats 100 as the ceiling.
     */
    public final static int PROGRESS_INIT_DEVICE_WORK = 85;
    public final static int PROGRESS_PREPARE_GLOBAL_DATA = 90;
    public final static int PROGRESS_PREPARE_NODE_DATA = 95;
    public final static int PROGRESS_SET_DISPLAY = 100;

    private RelativeLayout mContainer;

    ProgressBar mProgressBar;
    View mSplash;

    public Splash(AppcloudActivity activity) {
        super(activity);
    }

    @Override
    public String getModuleName() {
        return TAG;
    }

    /**
     * 初始化开场动画
     */
    public void initStartAnim() {
        mContainer = new RelativeLayout(mActivity);
        mSplash = new View(mActivity);
        mSplash.setBackgroundResource(R.drawable.splash);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        mContainer.addView(mSplash, rlp);

        // Inflated with a null parent, so the layout params below decide its size and placement
        // inside the container.
        LinearLayout seekbarLayout = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.seekbar_layout, null);
        mProgressBar = (ProgressBar)seekbarLayout.findViewById(R.id.progress_bar);
        // The listener returns false, so it consumes no touches and they fall through to the bar's
        // own handling.
        mProgressBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        // The container is a RelativeLayout so this row can be aligned to the bottom edge over the
        // full-size splash view.
        RelativeLayout.LayoutParams lp= new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mContainer.addView(seekbarLayout, lp);
        mLayout.mCoverLayout.addView(mContainer,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
    }

    public void setProgress(int progress) {
        if (mProgressBar!=null) mProgressBar.setProgress(progress);
    }

    public void addProgress(int progress) {
        if (mProgressBar!=null) {
            int nowPos = mProgressBar.getProgress();
            // Clamps at 100: from 85 (PROGRESS_INIT_DEVICE_WORK), adding 30 gives 115, so the bar
            // is set to 100.
            if ((nowPos+progress)>100) {
                mProgressBar.setProgress(100);
            } else {
                mProgressBar.setProgress(nowPos+progress);
            }
        }
    }

    /**
     * 停止并移除开场动画
     */
    public void stopStartAnim() {
        setProgress(PROGRESS_SET_DISPLAY);
        mLayout.mCoverLayout.removeView(mContainer);
        // mProgressBar is kept, so later progress calls still reach the detached bar.
        mContainer = null;
    }
}
