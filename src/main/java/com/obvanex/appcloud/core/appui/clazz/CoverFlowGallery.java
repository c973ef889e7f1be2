package com.obvanex.appcloud.core.appui.clazz;

import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.app_imusicapp4125.R;
import com.obvanex.appcloud.core.style.GalleryManagerStyleSheet;
import com.obvanex.appcloud.net.AsyncImgLoad;
import com.obvanex.appcloud.net.AsyncNetTask;
import com.obvanex.appcloud.util.GraphicsUtil;
import com.obvanex.appcloud.util.ImageCache;
import com.obvanex.appcloud.util.JSONUtil;
import com.obvanex.appcloud.util.UrlParser;

import org.json.JSONObject;

/**
 * 画廊样式3：封面流，两侧的图片绕Y轴转开并后退，图片下方带倒影，
 * 下面两行显示选中项的名称(infos.name)和时间(infos.time)
 */
public class CoverFlowGallery extends Gallery {

	/** 两侧图片最大转角 */
	private static final int MAX_ROTATION_ANGLE = 60;
	/** 两侧图片最大后退距离 */
	private static final int MAX_ZOOM = -120;
	/** 同时加载的图片数 */
	private static final int THREAD_COUNT = 3;

	private final Camera mCamera = new Camera();
	private int mCoveflowCenter;

	private AppcloudActivity mActivity;
	public GalleryManagerStyleSheet mStyle;
	private CoverFlowAdapter mAdapter;

	public TextView mAlbumName;
	public TextView mAlbumTime;

	public CoverFlowGallery(AppcloudActivity activity, GalleryManagerStyleSheet style) {
		super(activity);
		mActivity = activity;
		mStyle = style;
		setId(R.id.coverflowGalleryView);
		setStaticTransformationsEnabled(true);

		mAlbumName = new TextView(activity);
		mAlbumName.setId(R.id.album_name);
		mAlbumName.setTextColor(Color.WHITE);
		mAlbumName.setTextSize(16);
		mAlbumTime = new TextView(activity);
		mAlbumTime.setId(R.id.album_time);
		mAlbumTime.setTextColor(Color.LTGRAY);
		mAlbumTime.setTextSize(12);

		mAdapter = new CoverFlowAdapter(activity);
		setAdapter(mAdapter);
		addListener();
		initGalleryStyle();
	}

	private void initGalleryStyle() {
		int visibility = mStyle.mVisible ? View.VISIBLE : View.GONE;
		setVisibility(visibility);
		mAlbumName.setVisibility(visibility);
		mAlbumTime.setVisibility(visibility);

		// 未指定尺寸时封面为半个屏幕宽的正方形
		int width = mStyle.mImageWidth > 0 ? mStyle.mImageWidth : GraphicsUtil.SCREEN_WIDTH / 2;
		int height = mStyle.mImageHeight > 0 ? mStyle.mImageHeight : width;
		mAdapter.setPictureSize(width, height);
		mAdapter.setContent(mStyle.mContent);
		setSelection(mStyle.mSelection);

		setSpacing(-width / 4);
		setFadingEdgeLength(0);
		setBackgroundColor(0x00000000);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		setLayoutParams(lp);

		RelativeLayout.LayoutParams nameLp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		nameLp.addRule(RelativeLayout.BELOW, R.id.coverflowGalleryView);
		nameLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mAlbumName.setLayoutParams(nameLp);

		RelativeLayout.LayoutParams timeLp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		timeLp.addRule(RelativeLayout.BELOW, R.id.album_name);
		timeLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mAlbumTime.setLayoutParams(timeLp);
	}

	private void addListener() {
		setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				JSONObject entity = JSONUtil.getJSONObject(mStyle.mContent, position);
				JSONObject infos = JSONUtil.getJSonObject(entity, "infos");
				mAlbumName.setText(JSONUtil.getJSONString(infos, "name", ""));
				mAlbumTime.setText(JSONUtil.getJSONString(infos, "time", ""));

				if (UrlParser.urlValid(mStyle.mOnSelectedJsFunName)) {
					String cidString = JSONUtil.getJSONString(infos, "cid", "0");
					mActivity.mSchemaProcesser.dealWithHref("javascript:"
							+ mStyle.mOnSelectedJsFunName + "(" + cidString + ")");
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				mAlbumName.setText("");
				mAlbumTime.setText("");
			}
		});

		setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				JSONObject entity = (JSONObject) view.getTag();
				String href = JSONUtil.getJSONString(entity, "href", null);
				String target = JSONUtil.getJSONString(entity, "target", null);
				if (href != null && href.trim().length() > 0
						&& !href.trim().equalsIgnoreCase("null")) {
					mActivity.mSchemaProcesser.dealWithCommand(href, target);
				}
			}
		});
	}

	public void stop() {
		if (mAdapter != null) {
			mAdapter.stopLoading();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		mCoveflowCenter = (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
		super.onSizeChanged(w, h, oldw, oldh);
	}

	/**
	 * 按子视图离中心的距离转开子视图
	 */
	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		final int childCenter = child.getLeft() + child.getWidth() / 2;
		final int childWidth = child.getWidth();
		int rotationAngle = 0;

		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);

		if (childCenter != mCoveflowCenter && childWidth > 0) {
			rotationAngle = (int) (((float) (mCoveflowCenter - childCenter) / childWidth) * MAX_ROTATION_ANGLE);
			if (Math.abs(rotationAngle) > MAX_ROTATION_ANGLE) {
				rotationAngle = rotationAngle < 0 ? -MAX_ROTATION_ANGLE : MAX_ROTATION_ANGLE;
			}
		}
		transformImageBitmap(child, t, rotationAngle);
		return true;
	}

	private void transformImageBitmap(View child, Transformation t, int rotationAngle) {
		mCamera.save();
		final Matrix imageMatrix = t.getMatrix();
		final int imageHeight = child.getLayoutParams().height;
		final int imageWidth = child.getLayoutParams().width;
		final int rotation = Math.abs(rotationAngle);

		mCamera.translate(0.0f, 0.0f, 100.0f);
		// 越靠两侧越往后退
		if (rotation < MAX_ROTATION_ANGLE) {
			float zoomAmount = (float) (MAX_ZOOM + (rotation * 1.5));
			mCamera.translate(0.0f, 0.0f, zoomAmount);
		}
		mCamera.rotateY(rotationAngle);
		mCamera.getMatrix(imageMatrix);
		imageMatrix.preTranslate(-(imageWidth / 2), -(imageHeight / 2));
		imageMatrix.postTranslate((imageWidth / 2), (imageHeight / 2));
		mCamera.restore();
	}

	/**
	 * 封面适配器：图片裁成统一尺寸后加上倒影
	 */
	private class CoverFlowAdapter extends ImageAdapter {

		public CoverFlowAdapter(AppcloudActivity ctx) {
			super(ctx);
		}

		private String getImageUrl(JSONObject entity) {
			return JSONUtil.getJSONString(entity, "small_photo", JSONUtil.getJSONString(entity, "url", null));
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			if (convertView == null) {
				imageView = new ImageView(mCtx);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				// 高度含倒影(原图的一半)
				imageView.setLayoutParams(new Gallery.LayoutParams(mBmpW, mBmpH * 3 / 2));
			} else {
				imageView = (ImageView) convertView;
			}
			JSONObject entity = JSONUtil.getJSONObject(mContentArray, position);
			imageView.setTag(entity);

			String url = getImageUrl(entity);
			Bitmap reflected = getReflectedBitmap(url);
			if (reflected != null) {
				imageView.setImageBitmap(reflected);
			} else {
				imageView.setImageDrawable(null);
				loadImage(entity, url);
			}
			return imageView;
		}

		/**
		 * 取缓存中的倒影图，没有时用缓存中的原图生成
		 */
		private Bitmap getReflectedBitmap(String url) {
			if (url == null) {
				return null;
			}
			ImageCache imageCache = ImageCache.getInstance(mCtx);
			Bitmap reflected = imageCache.getBitmap(getReflectedKey(url));
			if (reflected == null) {
				Bitmap pic = imageCache.getBitmap(url);
				if (pic != null) {
					reflected = reflect(url, pic);
				}
			}
			return reflected;
		}

		/**
		 * 裁成封面尺寸，加上倒影并放入缓存
		 */
		private Bitmap reflect(String url, Bitmap pic) {
			Bitmap reflected = GraphicsUtil.reflectedImage(GraphicsUtil.clipImage(pic, mBmpW, mBmpH));
			if (reflected != null) {
				ImageCache.getInstance(mCtx).putBitmap(getReflectedKey(url), reflected);
			}
			return reflected;
		}

		private String getReflectedKey(String url) {
			return ImageCache.getTokenString(url + "_reflected", mBmpW, mBmpH);
		}

		private void loadImage(JSONObject entity, String url) {
			if (url == null || isLoading(url)) {
				return;
			}
			AsyncImgLoad asyncImgLoad = new AsyncImgLoad(mCtx, entity, true, mBmpW, mBmpH, false,
					new AsyncNetTask.OnCompleteCallback() {
						@Override
						public void onComplete(Object result, Object target) {
							String url = getImageUrl((JSONObject) target);
							removeLoaded(url);
							if (result != null) {
								Bitmap reflected = reflect(url, (Bitmap) result);
								View view = findViewWithTag(target);
								if (reflected != null && view instanceof ImageView) {
									((ImageView) view).setImageBitmap(reflected);
								}
							}
						}
					});
			asyncImgLoad.execute(url);
			addLoadTask(url, asyncImgLoad, THREAD_COUNT);
		}
	}
}
