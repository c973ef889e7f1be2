/*
 * A tab or header button built as a FrameLayout that holds a borderless Button label and, on top
 * of it, a RelativeLayout layer for badges. A TabButtonStyleSheet filled from JSON by
 * preRenderTabButton drives all drawing; renderTabButton then applies the background, icon, text
 * and layout. The selected and pressed flags both re-run that whole render when they change, so
 * each state picks its own images from local drawables, from ImageCache, or from async downloads.
 * The button's own touch listener decides clicks: it notifies the selection listener first, then
 * runs the click listeners, which hide the badge, queue an optional JS callback and hand href and
 * target to the activity's schema processor.
 */
package com.obvanex.appcloud.core.layout;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.app_imusicapp4125.R;
import com.obvanex.appcloud.core.listeners.OnTabButtonClickListeners;
import com.obvanex.appcloud.core.listeners.OnWebviewSwitchListeners;
import com.obvanex.appcloud.core.listeners.TabButtonListener;
import com.obvanex.appcloud.core.style.TabButtonStyleSheet;
import com.obvanex.appcloud.net.AsyncImgLoad;
import com.obvanex.appcloud.net.AsyncNetTask;
import com.obvanex.appcloud.util.ApplicationUtils;
import com.obvanex.appcloud.util.GlobalConst;
import com.obvanex.appcloud.util.GraphicsUtil;
import com.obvanex.appcloud.util.ImageCache;
import com.obvanex.appcloud.util.UrlParser;

import org.json.JSONObject;

public class TabButton extends FrameLayout {

	/**
	 * Text position values compared with mStyle.mTextAlign in setTextAlign and in the content size
	 * methods.
	 */
	public static final int TEXT_TOP = 1;
	public static final int TEXT_LEFT = 2;
	public static final int TEXT_BOTTOM = 3;
	public static final int TEXT_RIGHT = 4;
	public static final int TEXT_CENTER = 5;
	/**
	 * Values for mStyle.mLayout, used only when renderTabButtonCommon builds RelativeLayout
	 * params.
	 */
	public static final int LAYOUT_LEFT = 1;
	public static final int LAYOUT_RIGHT = 2;
	public static final int LAYOUT_CENTER = 3;
	public static final int LAYOUT_ALIGN_LEFT = 4;
	public static final int LAYOUT_ALIGN_RIGHT = 5;

	/**
	 * Values for mStyle.mButtonType; BUTTON_NO_BG skips all background images and the background
	 * color.
	 */
	public static final int BUTTON_NO_BG = 0;
	public static final int BUTTON_NORMAL = 1;
	public static final int BUTTON_BACK = 2;
	/**
	 * The only gravity that addChild and removeChild act on; any other value is ignored.
	 */
	public static final int FLOAT_TOP_RIGHT = 1;

	/**
	 * Raw screen coordinates of the last ACTION_DOWN, used on cancel to measure how far the finger
	 * moved.
	 */
	private float mLastDownX;
	private float mLastDownY;
	private Context mCtx;
	/**
	 * When false, a touch on an already selected button does not set the pressed state, so it also
	 * never triggers a click.
	 */
	private boolean mCanPressWhenSelect = false;
	private boolean mIsSelect = false;
	private boolean mIsPress = false;
	private TabButtonListener mSelectionChangedListener = null;
	public TextView mLabel;
	/**
	 * Sibling view ids used by LAYOUT_ALIGN_RIGHT and LAYOUT_ALIGN_LEFT; -1 means no anchor, and
	 * then no horizontal rule is added.
	 */
	public int mLeftId = -1;
	public int mRightId = -1;
	public TabButtonStyleSheet mStyle;
	public OnTabButtonClickListeners mOnTabButtonClickListeners;
	// 处理气泡的图层
	private RelativeLayout mRelativeLayout;
	private ImageView mBadgeView;

	/**
	 * Row-major 4x5 ColorMatrix whose fifth column adds 75 to red, green and blue, lightening the
	 * background while pressed; BT_NOT_SELECTED is the identity matrix and undoes it.
	 */
	final float[] BT_SELECTED = new float[] { 1, 0, 0, 0, 75, 0, 1, 0, 0, 75, 0, 0, 1,0, 75, 0, 0, 0, 1, 0 };
	final float[] BT_NOT_SELECTED = new float[] { 1, 0, 0, 0, 0, 0, 1, 0, 0,0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0 };

	public TabButton(Context context) {
		super(context);
		mCtx = context;
		init();
	}

	/*
	 * 原生控件层已经渲染完毕，创建布局和事件体系
	 */
	private void init() {

		this.mIsSelect = false;
		FrameLayout.LayoutParams mllp;
		// The label sits centered in the frame; setTextAlign later changes this same params
		// object's gravity in place.
		mllp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mllp.gravity = Gravity.CENTER;
		mStyle = new TabButtonStyleSheet(mCtx);

		mLabel = new Button(mCtx);
		mLabel.setBackgroundDrawable(null);
		addView(mLabel, mllp);

		FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);
		// Added after the label so it fills the frame and draws above it, letting badges overlay
		// the text.
		mRelativeLayout = new RelativeLayout(mCtx);
		addView(mRelativeLayout, fParams);

		mOnTabButtonClickListeners = new OnTabButtonClickListeners();
		// Built-in click listener; it runs after the selection listener, because doClickAction
		// calls the two in that order.
		mOnTabButtonClickListeners.add(new OnTabButtonClickListeners.OnTabButtonClickListener() {

			@Override
			public void run() {

				// 隐藏气泡
				removeBadgeview();

				final String onClickCallback = mStyle.mOnClickCallback;

				// The callback is not run now; it is queued to run on the next webview switch, and
				// it is registered before dealWithCommand runs. mCtx must be an AppcloudActivity,
				// otherwise these casts throw ClassCastException.
				if (onClickCallback != null) {
					((AppcloudActivity) mCtx).mBrowserDiv.onWebviewSwitchListeners
							.add(new OnWebviewSwitchListeners.OnWebviewSwitchListener() {

								@Override
								public void run() {
									((AppcloudActivity) mCtx).mBrowserDiv
											.loadJs(onClickCallback);
								}
							});
				}

				String href = mStyle.mHref;
				String target = mStyle.mTarget;

				((AppcloudActivity) mCtx).mSchemaProcesser.dealWithCommand(href, target);
			}
		});

		this.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					mLastDownX = event.getRawX();
					mLastDownY = event.getRawY();
					// A press starts unless the button is selected and mCanPressWhenSelect is
					// false; setIsPress re-renders, which applies the lighten filter.
					if (!getIsSelect()) {
						setIsPress(true);
					} else if (getCanPressWhenSelect()) {
						setIsPress(true);
					}
					break;
				}
				// 点击动作判断 而不是简单通过onclick响应
				case MotionEvent.ACTION_UP: {
					// The filter is reset and the click fires before setIsPress(false), because
					// that call re-renders the background.
					if (mIsPress) {
						getBackground().setColorFilter(new ColorMatrixColorFilter(BT_NOT_SELECTED));
						setBackgroundDrawable(getBackground());
						doClickAction();
					}
					setIsPress(false);
					break;
				}
				// A cancel still counts as a click when the finger moved less than the touch slop
				// and ended inside the view. For example, with a slop of 8, a move of (3,4) gives
				// a distance of 5, which counts as a click.
				case MotionEvent.ACTION_CANCEL:
					float x = event.getRawX();
					float y = event.getRawY();
					if (mIsPress) {
						getBackground().setColorFilter(new ColorMatrixColorFilter(BT_NOT_SELECTED));
						setBackgroundDrawable(getBackground());
						float dis = (float) Math.sqrt(Math.pow((x - mLastDownX), 2)
								+ Math.pow((y - mLastDownY), 2));
						if (dis < ViewConfiguration.getTouchSlop() && pointInView(event.getRawX(), event.getRawY(), v)) {
							doClickAction();
						}
					}
					setIsPress(false);
					break;
				}
				// The listener consumes every event; together with onInterceptTouchEvent, the
				// child Button never handles touches itself.
				return true;
			}

		});

	}

	/**
	 * Compares the view's on-screen visible rect with raw event coordinates, both in screen space;
	 * the float coordinates are truncated to int.
	 */
	private boolean pointInView(float x, float y, View v) {
		Rect rect = new Rect();
		v.getGlobalVisibleRect(rect);
		return rect.contains((int) x, (int) y);
	}

	/**
	 * The selection listener receives mStyle.mViewId before any click listener runs, so selection
	 * state can update before navigation happens.
	 */
	public void doClickAction() {
		if (null != mSelectionChangedListener) {
			mSelectionChangedListener.onTabSelectionChanged(mStyle.mViewId);
		}
		mOnTabButtonClickListeners.run();
	}

	/*
	 * 需要拦截改事件不再向下传递
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Every touch is taken from the children, so the label Button and the badge layer never
		// get events, and this view's OnTouchListener sees them all.
		return true;
	}

	/*
	 * 预渲染需要重复执行的操作 例如：
	 * 
	 * json数据解析，从cachemanager获取图片资源等只需要执行一次的
	 */
	public TabButtonStyleSheet preRenderTabButton(JSONObject jsonObj) {
		// Parses JSON into the shared style and returns it; nothing is drawn until renderTabButton
		// runs.
		return mStyle.setJsonStyle(jsonObj);
	}

	/*
	 * 当前对象被loader渲染到webview时触发，布局素材被初始化的时候被触发(slide和slidemenu两种方式)
	 */
	public void renderTabButton() {
		// The order matters: the icon step calls setTextAlign before renderTabButtonText, and
		// renderTabButtonCommon last applies id, visibility and padding.
		preRenderTabButtonBg();
		preRenderTabButtonIcon();
		renderTabButtonText();
		renderTabButtonCommon();
	}

	/*
	 * 处理背景的方法 1.cachemanager取图片、style设置背景、图片存在性判断 2.文件下载过程显示默认图片 3.文件下载完毕在此显示
	 */
	public void preRenderTabButtonBg() {

		Bitmap bmp_nomal = null;
		Bitmap bmp_toggle = null;
		int isImageCached_nomal = GlobalConst.MANIFEST_CACHE;
		int isImageCached_toggle = GlobalConst.MANIFEST_CACHE;

		/*
		 * 先设置成没有背景色
		 */
		setBackgroundColor(Color.TRANSPARENT);

		/*
		 * 本地代码castiron的背景图片
		 */
		if (BUTTON_NO_BG != mStyle.mButtonType && null != mStyle.mBgImg && mStyle.mBgImg.startsWith(GlobalConst.LOCAL_DRAWABLE_PREFIX)
				&& !getIsSelect()) {
			// The part after the prefix is passed as a resource name; this branch covers only the
			// unselected state.
			String resName = mStyle.mBgImg.substring(GlobalConst.LOCAL_DRAWABLE_PREFIX.length());
			Drawable drawable = ApplicationUtils.getDrawableByName(mCtx, resName);
			setBackgroundDrawable(drawable);
		} else {
			/*
			 * 背景图片，需要排除数字标签或者其他不需要背景图片的场合
			 */
			if (BUTTON_NO_BG != mStyle.mButtonType && null != mStyle.mBgImg && mStyle.mBgImg.length() > 0) {
				// A cache hit is drawn at once, but only if not selected; the bitmap is kept in
				// any case to decide whether a download is needed.
				bmp_nomal = ImageCache.getInstance(mCtx).getBitmap(mStyle.mBgImg);
				if (!getIsSelect()) {
					renderTabButtonBg(bmp_nomal);
				}
			}

			/*
			 * 被选中状态时的背景图片 本地代码castiron的背景图片
			 */

			if (BUTTON_NO_BG != mStyle.mButtonType && null != mStyle.mBgImg && mStyle.mBgImg.startsWith(GlobalConst.LOCAL_DRAWABLE_PREFIX)
					&& getIsSelect()) {
				String resName = mStyle.mBgImg.substring(GlobalConst.LOCAL_DRAWABLE_PREFIX.length());
				Drawable drawable = ApplicationUtils.getDrawableByName(mCtx, resName);
				setBackgroundDrawable(drawable);
			} else {
				/*
				 * 被选中状态时的背景图片
				 */
				if (BUTTON_NO_BG != mStyle.mButtonType && null != mStyle.mForeImg && mStyle.mForeImg.length() > 0) {
					bmp_toggle = ImageCache.getInstance(mCtx).getBitmap(mStyle.mForeImg);
					if (getIsSelect()) {
						renderTabButtonBg(bmp_toggle);
					}
				}

				/*
				 * 如果是按住状态
				 */
				if (mIsPress) {
					getBackground().setColorFilter(new ColorMatrixColorFilter(BT_SELECTED));
					setBackgroundDrawable(getBackground());
				}

				/*
				 * 如果不是透明按钮(默认的非选中图片bmp_nomal==null，或者正在下载bmp_nomal状态 需要异步下载图片
				 */
				if ((BUTTON_NO_BG != mStyle.mButtonType && bmp_nomal == null) || GlobalConst.MANIFEST_CACHE != isImageCached_nomal) {
					/*
					 * 异步下载
					 */
					final AsyncImgLoad asyncImgLoad = new AsyncImgLoad(mCtx, null, true, 0, 0, false,
							new AsyncNetTask.OnCompleteCallback() {

								@Override
								public void onComplete(Object result, Object target) {
									// 异步下载图片完毕
									Bitmap srcBmp = (Bitmap) result;
									if (srcBmp != null && !getIsSelect()) {
										renderTabButtonBg(srcBmp);
									}
								}
							});
					asyncImgLoad.execute(mStyle.mBgImg);
				}
				/*
				 * 如果是选中状态
				 */
				if ((BUTTON_NO_BG != mStyle.mButtonType && bmp_toggle == null) || GlobalConst.MANIFEST_CACHE != isImageCached_toggle) {
					/*
					 * 异步下载
					 */
					final AsyncImgLoad asyncImgLoad = new AsyncImgLoad(mCtx, null, true, 0, 0, false,
							new AsyncNetTask.OnCompleteCallback() {

								@Override
								public void onComplete(Object result, Object target) {
									// 异步下载图片完毕
									Bitmap srcBmp = (Bitmap) result;
									if (srcBmp != null && getIsSelect()) {
										renderTabButtonBg(srcBmp);
									}
								}
							});
					asyncImgLoad.execute(mStyle.mForeImg);
				}
			}
		}
	}

	/**
	 * Width is one probe glyph's width times mMaxEms+1 plus padding, and for side text also the
	 * icon height. For example, with glyph width 20, mMaxEms 3, icon 24 and padding 5+5:
	 * 20*4+24+10=114 for side text, and 90 when text is above or below.
	 */
	public int computeContentWidth() {
		int w;
		if (mStyle.mTextAlign != TEXT_TOP && mStyle.mTextAlign != TEXT_BOTTOM) {
			w = GraphicsUtil.getFontWidth("汗", mStyle.mFont.size) * (mStyle.mMaxEms + 1)
					+ mStyle.mIconHeight + mStyle.mPadding.left + mStyle.mPadding.right;
		} else {
			w = GraphicsUtil.getFontWidth("汗", mStyle.mFont.size) * (mStyle.mMaxEms + 1)
					+ mStyle.mPadding.left + mStyle.mPadding.right;
		}
		return w;
	}

	/**
	 * Side text adds only half a font height because text and icon sit in one row. For example,
	 * padding 5+5, icon 24 and font height 20 give 44; text above or below gives 54.
	 */
	public int computeContentHeight() {
		int h;
		if (mStyle.mTextAlign != TEXT_TOP && mStyle.mTextAlign != TEXT_BOTTOM) {
			h = mStyle.mPadding.top + mStyle.mPadding.bottom + mStyle.mIconHeight
					+ GraphicsUtil.getFontHeight(mStyle.mFont.size) / 2;
		} else {
			h = mStyle.mIconHeight + GraphicsUtil.getFontHeight(mStyle.mFont.size)
					+ mStyle.mPadding.top + mStyle.mPadding.bottom;
		}
		return h;
	}

	public void renderTabButtonBg(Bitmap bitmap) {
		Bitmap appropriateBmp;
		// 先设置背景颜色，再设置背景图片
		if ((0xfffffffe != mStyle.mBgColor && BUTTON_NO_BG != mStyle.mButtonType) || mStyle.mForeColor == true) {
			this.setBackgroundColor(mStyle.mBgColor);
		}
		// Slide menu items clip the bitmap to the computed content box; other items use
		// getAppropriateBmp with width 0 and the style's min height, or the content height when
		// that is not positive.
		if (mStyle.mIdentifier == GlobalConst.UI_ITEM_SLIDEMENU) {
			// 计算最小高度，即element的高度
			int minHeight = computeContentHeight();
			int width = computeContentWidth();
			appropriateBmp = GraphicsUtil.clipImage(bitmap, width, minHeight);
			this.setBackgroundDrawable(new BitmapDrawable(mCtx.getResources(), appropriateBmp));
		} else {
			// 计算TextSize对应的高度
			int minHeight = mStyle.mMinHeight;
			if (minHeight <= 0) {
				minHeight = computeContentHeight();
			}
			appropriateBmp = GraphicsUtil.getAppropriateBmp(bitmap, 0, minHeight);
			this.setBackgroundDrawable(new BitmapDrawable(mCtx.getResources(), appropriateBmp));
		}
	}

	/**
	 * ColorStateList matches the first state set that fits, and the empty set matches anything. So
	 * selected must come first; in the other order the normal color would always win.
	 */
	public static ColorStateList createColorStateList(int normal, int pressed) {
		int[] colors = new int[] { pressed, normal };
		int[][] states = new int[2][];
		states[0] = new int[] { android.R.attr.state_selected };
		states[1] = new int[] {};
		return new ColorStateList(states, colors);
	}

	/*
	 * 文字渲染， 1.取文字 、style设置文字 2.渲染字体颜色、文字大小等参数
	 */
	public void renderTabButtonText() {

		mLabel.setEllipsize(TextUtils.TruncateAt.END);
		// 添加文本被选中后进行显示的字体颜色
		mLabel.setTextColor(createColorStateList(mStyle.mTextColor, mStyle.mTextActiveColor));
		if (null != mStyle.mTextShadow) {
			mLabel.setShadowLayer(mStyle.mTextShadow.radius, mStyle.mTextShadow.dx, mStyle.mTextShadow.dy,
					mStyle.mTextShadow.color);
		}
		if (null != mStyle.mFont) {
			mLabel.setTextSize(mStyle.mFont.size);
			mLabel.setTypeface(Typeface.create(mStyle.mFont.face, mStyle.mFont.style));
		}
		mLabel.setSingleLine();
		// Uses the same mMaxEms+1 as computeContentWidth, so the measured width and the ellipsized
		// text agree.
		mLabel.setMaxEms(mStyle.mMaxEms + 1);
		if (null != mStyle.mText) {
			mLabel.setText(mStyle.mText);
		}
		mLabel.setCompoundDrawablePadding(mStyle.mCompoundPdding);
		// The label's own padding is cleared; spacing comes from the frame padding set in
		// renderTabButtonCommon.
		mLabel.setPadding(0, 0, 0, 0);
		mLabel.setGravity(Gravity.CENTER);
		if (mStyle.mMinHeight > 0) {
			mLabel.setMinHeight(mStyle.mMinHeight);
		}
	}

	/*
	 * 处理图标 1.cachemanager取图片 2.文件下载过程显示默认图片(图片尺寸需要进行处理) 3.文件下载完毕在此显示
	 */
	public void preRenderTabButtonIcon() {
		// There are three icons: mIcon for the normal state, mToggleIcon when selected and
		// mClickIcon when pressed. The local, cached and downloaded sources are tried in nested
		// order.
		Bitmap bmp_nomal = null;
		Bitmap bmp_icon = null;
		Bitmap bmp_clickIcon = null;
		// Icon为空就不处理
		if (UrlParser.urlValid(mStyle.mIcon) 
				&& mStyle.mIcon.startsWith(GlobalConst.LOCAL_DRAWABLE_PREFIX)) {
				String icon = mStyle.mIcon.substring(GlobalConst.LOCAL_DRAWABLE_PREFIX.length());
				Drawable drawable = ApplicationUtils.getDrawableByName(mCtx, icon);
				if(null != drawable && !mIsPress && !getIsSelect()){
					setTextAlign(drawable);
				}
		}else{
			if (UrlParser.urlValid(mStyle.mIcon)) {
				bmp_nomal = ImageCache.getInstance(mCtx).getBitmap(mStyle.mIcon);
				if (!getIsSelect() && !mIsPress && null != bmp_nomal) {
					renderTabButtonIcon(bmp_nomal);
				}
			}
			// 选中的Icon按钮
			if (UrlParser.urlValid(mStyle.mToggleIcon)
					&& mStyle.mToggleIcon.startsWith(GlobalConst.LOCAL_DRAWABLE_PREFIX)) {
					String toggleIcon = mStyle.mToggleIcon.substring(GlobalConst.LOCAL_DRAWABLE_PREFIX.length());
					Drawable drawable = ApplicationUtils.getDrawableByName(mCtx, toggleIcon);
					if(null != drawable && getIsSelect()){
						setTextAlign(drawable);
					}
			}
			else {
				if (UrlParser.urlValid(mStyle.mToggleIcon)) {
					bmp_icon = ImageCache.getInstance(mCtx)
							.getBitmap(mStyle.mToggleIcon);
					if (getIsSelect() && null != bmp_icon) {
						renderTabButtonIcon(bmp_icon);
					}
				}
				if (UrlParser.urlValid(mStyle.mClickIcon)
						&& mStyle.mClickIcon.startsWith(GlobalConst.LOCAL_DRAWABLE_PREFIX)) {
						String clickIcon = mStyle.mClickIcon.substring(GlobalConst.LOCAL_DRAWABLE_PREFIX.length());
						Drawable drawable = ApplicationUtils.getDrawableByName(mCtx, clickIcon);
						if(null != drawable && mIsPress && !getIsSelect()){
							setTextAlign(drawable);
						}
				}else{
					if (UrlParser.urlValid(mStyle.mClickIcon)) {
						bmp_clickIcon = ImageCache.getInstance(mCtx).getBitmap(
								mStyle.mClickIcon);
						if (!getIsSelect() && mIsPress && null != bmp_clickIcon) {
							renderTabButtonIcon(bmp_clickIcon);
						}
					}
					// 异步下载网络图片
					if (null == bmp_nomal) {
						final AsyncImgLoad asyncImgLoad = new AsyncImgLoad(mCtx,
								null, null == bmp_nomal ? true : false, 0, 0, false,
								new AsyncNetTask.OnCompleteCallback() {
		
									@Override
									public void onComplete(Object result, Object target) {
										// 异步下载图片完毕
										Bitmap srcBmp = (Bitmap) result;
										if (srcBmp != null && !getIsSelect()) {
											renderTabButtonIcon(srcBmp);
										}
									}
								});
						asyncImgLoad.execute(mStyle.mIcon);
					}
					if (null == bmp_icon) {
						final AsyncImgLoad asyncImgLoad = new AsyncImgLoad(mCtx,
								null,
								null == bmp_icon ? true : false, 0, 0, false,
								new AsyncNetTask.OnCompleteCallback() {
		
									@Override
									public void onComplete(Object result, Object target) {
										// 异步下载图片完毕
										Bitmap srcBmp = (Bitmap) result;
										if (srcBmp != null && getIsSelect()) {
											renderTabButtonIcon(srcBmp);
										}
									}
								});
						asyncImgLoad.execute(mStyle.mToggleIcon);
					}
					if (null == bmp_clickIcon) {
						final AsyncImgLoad asyncImgLoad = new AsyncImgLoad(mCtx,
								null,
								null == bmp_icon ? true : false, 0, 0, false,
								new AsyncNetTask.OnCompleteCallback() {
		
									@Override
									public void onComplete(Object result, Object target) {
										// 异步下载图片完毕
										Bitmap srcBmp = (Bitmap) result;
										if (srcBmp != null && mIsPress) {
											renderTabButtonIcon(srcBmp);
										}
									}
								});
						asyncImgLoad.execute(mStyle.mClickIcon);
					}
				}
			}
		}
	}

	/**
	 * Scales the bitmap to the style's icon size and places it with setTextAlign.
	 */
	public void renderTabButtonIcon(Bitmap icon){
		Bitmap appropriateBmp = GraphicsUtil.getAppropriateBmp(icon, mStyle.mIconWidth, mStyle.mIconHeight);
		BitmapDrawable drawable = new BitmapDrawable(mCtx.getResources(), appropriateBmp);
		drawable.setAntiAlias(true);
		setTextAlign(drawable);
	}

	/*
	 * 公共项目的渲染 1.设置组件id 2.设置组件位置、尺寸 3.设置基座 4.初始化显示隐藏状态
	 */
	public void renderTabButtonCommon() {

		// 设置组件位置和尺寸
		if (GlobalConst.UI_ITEM_HEADER == mStyle.mIdentifier || BUTTON_BACK == mStyle.mButtonType) {
			RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			switch (mStyle.mLayout) {
			case LAYOUT_LEFT:
				llp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				break;
			case LAYOUT_RIGHT:
				llp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				break;
			case LAYOUT_CENTER:
				llp.addRule(RelativeLayout.CENTER_IN_PARENT);
				break;
			// Places this button right of the left neighbour, which needs setLeftId first;
			// LAYOUT_ALIGN_RIGHT uses mRightId in the same way.
			case LAYOUT_ALIGN_LEFT:
				if (-1 != mLeftId) {
					llp.addRule(RelativeLayout.RIGHT_OF, mLeftId);
				}
				break;
			case LAYOUT_ALIGN_RIGHT:
				if (-1 != mRightId) {
					llp.addRule(RelativeLayout.LEFT_OF, mRightId);
				}
			}

			if (null != mStyle.mMargin) {
				llp.setMargins(mStyle.mMargin.left, mStyle.mMargin.top, mStyle.mMargin.right, mStyle.mMargin.bottom);
			}

			// Vertical centering is added for every layout value, including unknown ones.
			llp.addRule(RelativeLayout.CENTER_VERTICAL);
			this.setLayoutParams(llp);
		}

		// 设置组件id
		this.setId(mStyle.mViewId);
		this.setVisibility(mStyle.mVisible ? View.VISIBLE : View.GONE);
		// 设置组件padding
		if (null != mStyle.mPadding) {
			this.setPadding(mStyle.mPadding.left, mStyle.mPadding.top,
					mStyle.mPadding.right, mStyle.mPadding.bottom);
		}
	}

	/**
	 * mTextAlign names where the text goes, and the drawable goes on the opposite side: TEXT_LEFT
	 * and TEXT_CENTER put it on the right, TEXT_BOTTOM on top and TEXT_TOP at the bottom. A null
	 * drawable changes nothing.
	 */
	public void setTextAlign(Drawable drawable) {
		
		if(null != drawable){
			FrameLayout.LayoutParams fLayoutParams = (LayoutParams) mLabel.getLayoutParams();
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			
			switch (mStyle.mTextAlign) {

			// The second setCompoundDrawables replaces the first, so the icon ends up on the left.
			// With no text it is shifted right by half a glyph width.
			case TEXT_RIGHT:
				mLabel.setCompoundDrawables(null, null, drawable, null);
				fLayoutParams.gravity = Gravity.LEFT | Gravity.CENTER;
				if (null == mStyle.mText) {
					int drawableWidth = (int) (0.5 * GraphicsUtil.getFontWidth(
							"汗", mStyle.mFont.size));
					drawable.setBounds(drawableWidth, 0, drawableWidth
							+ drawable.getIntrinsicWidth(), drawable
							.getIntrinsicHeight());
				}
				mLabel.setCompoundDrawables(drawable, null, null, null);
				break;
			case TEXT_LEFT:
			case TEXT_CENTER:
				mLabel.setCompoundDrawables(null, null, drawable, null); // right
				fLayoutParams.gravity = Gravity.RIGHT | Gravity.CENTER;
				break;
			// Centers the icon vertically in the leftover height. For example, min height 80, font
			// height 20, icon 24 with text, padding 5+5 and compound padding 4 give delta 22, so
			// the icon moves down 11. If delta is 0 or less, space stays 0.
			case TEXT_BOTTOM:
				// 比较一下高度差,适配不同高度的图片
				int delta = mStyle.mMinHeight
						- GraphicsUtil.getHeightDimension(mStyle.mFont.size)
						- ((mStyle.mText != null) ? drawable
								.getIntrinsicHeight() : 0) - mStyle.mPadding.top
						- mStyle.mPadding.bottom - mStyle.mCompoundPdding;
				int space = 0;
				if (delta > 0) {
					space = delta / 2;
				}
				drawable.setBounds(new Rect(0, space, drawable
						.getIntrinsicWidth(), drawable.getIntrinsicHeight()
						+ space));
				mLabel.setCompoundDrawables(null, drawable, null, null);
				break;
			// With no text, the icon moves up by half a font height to make up for the empty line.
			case TEXT_TOP: 
				if (null == mStyle.mText) {
					delta = (int) (0.5 * GraphicsUtil.getFontHeight(mStyle.mFont.size));
					drawable.setBounds(0, 0 - delta, drawable
							.getIntrinsicWidth(), drawable.getIntrinsicHeight()
							- delta);
				}
				mLabel.setCompoundDrawables(null, null, null, drawable);
				break;
			default:
				break;
			}
		}
	}

	public void setLeftId(int mLeftId) {
		this.mLeftId = mLeftId;
	}

	public void setRightId(int mRightId) {
		this.mRightId = mRightId;
	}

	public boolean getIsSelect() {
		return mIsSelect;
	}

	/**
	 * Acts only on a real change; setSelected drives the ColorStateList, and the full re-render
	 * repeats cache lookups and may start new downloads.
	 */
	public void setIsSelect(boolean mIsSelect) {
		if (this.mIsSelect != mIsSelect) {
			this.mIsSelect = mIsSelect;
			mLabel.setSelected(mIsSelect);
			renderTabButton();
		}
	}

	/**
	 * Same change-only rule as setIsSelect; the re-render applies or drops the press filter and
	 * the click icon.
	 */
	public void setIsPress(boolean mIsPress) {
		if (this.mIsPress != mIsPress) {
			this.mIsPress = mIsPress;
			mLabel.setPressed(mIsPress);
			renderTabButton();
		}
	}

	public boolean getCanPressWhenSelect() {
		return mCanPressWhenSelect;
	}

	public void setCanPressWhenSelect(boolean mCanPressWhenSelect) {
		this.mCanPressWhenSelect = mCanPressWhenSelect;
	}

	/**
	 * The button re-renders only when text was null before, because text presence changes the icon
	 * offsets in setTextAlign; later text changes only update the label.
	 */
	public void setText(String text) {
		boolean reRender = false;
		if (mStyle.mText == null) {
			reRender = true;
		}
		mStyle.mText = text;
		mLabel.setText(text);
		if (reRender) {
			renderTabButton();
		}
	}

	public TabButtonStyleSheet getStyle() {
		return mStyle;
	}

	/**
	 * Reads the label rather than mStyle.mText, so it returns an empty string when no text was
	 * ever set.
	 */
	public String getText() {
		return mLabel.getText().toString();
	}

	public void setTabSelectionChangedListener(TabButtonListener listener) {
		mSelectionChangedListener = listener;
	}

	/**
	 * Children are fixed at 8x8 dimension units with 8-unit top and right margins; a negative
	 * index appends, and other gravities drop the child.
	 */
	public void addChild(View child, int gravity, int index) {
		RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(GraphicsUtil.getDimension(8),GraphicsUtil.getDimension(8));
		switch (gravity) {
		case FLOAT_TOP_RIGHT:
			rParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			rParams.rightMargin = GraphicsUtil.getDimension(8);
			rParams.topMargin = GraphicsUtil.getDimension(8);
			if(index < 0){
				mRelativeLayout.addView(child, rParams);
			}else {
				mRelativeLayout.addView(child,index, rParams);
			}
			break;
		default:
			break;
		}
	}

	public void removeChild(View child, int gravity) {
		switch (gravity) {
		case FLOAT_TOP_RIGHT:
			mRelativeLayout.removeView(child);
			break;
		default:
			break;
		}
	}

	/**
	 * 显示气泡
	 * 
	 * @param text
	 */
	public void showBadgeview(final String text) {

		// Posted to the view's queue, so it can be called off the UI thread. The badge is created
		// only once, so repeated calls do not stack badges.
		post(new Runnable() {

			@Override
			public void run() {
				
				if (mBadgeView == null) {
					mBadgeView = new ImageView(mCtx);
					mBadgeView.setImageResource(R.drawable.shape_red_circle);
					mBadgeView.setScaleType(ImageView.ScaleType.CENTER);

					addChild(mBadgeView, FLOAT_TOP_RIGHT, -1);
				}
			}
		});
	}

	
	/**
	 * 去除气泡
	 */
	public void removeBadgeview() {
		
		// Also posted, so show and remove calls run in the order they were made. Clearing the
		// field lets the next showBadgeview create a new badge.
		post(new Runnable() {

			@Override
			public void run() {
				
				if (mBadgeView != null) {
					removeChild(mBadgeView, FLOAT_TOP_RIGHT);
					mBadgeView = null;
				}
			}
		});
	}

}
