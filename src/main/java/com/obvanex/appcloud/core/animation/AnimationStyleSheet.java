/*
 * Turns a CSS-like string of animation properties into Android view animations and plays them.
 * parseStyle splits "key: value;" pairs and fills the public String fields. Shorthand keys fan out
 * to several per-type fields, and any other key is set by reflection. getAnimation later reads the
 * per-type fields and builds one child animation for each name in animation_type, bundled in an
 * AnimationSet with a listener that plays sounds. animate records the view's current size, builds
 * the set and starts it on the UI thread of the Activity behind the view's context. Values stay
 * strings until build time, and a value that makes a builder throw drops only that type's
 * animation.
 */
package com.obvanex.appcloud.core.animation;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.obvanex.appcloud.util.Utilities;

import java.lang.reflect.Field;

public class AnimationStyleSheet {

	/**
	 * Holds the whole string last passed to parseStyle with content; each call replaces it rather
	 * than appending.
	 */
	public String styleText = "";

	public String id = "";
	/**
	 * width and height are overwritten by animate with the target view's pixel size, then read
	 * back by getAnimation to initialize the set.
	 */
	public String width = "0";
	public String height = "0";
	public String background_color = "#888888";

	/**
	 * May list several types joined by "+", e.g. "rotate+alpha", and each recognised name adds one
	 * child animation; matching is case-insensitive.
	 */
	public String animation_type = "none"; // none,rotate,alpha,scale,translate,rotate_3dy,rotate_3dx,skew
	public String animation_repeat = "repeat";
	/**
	 * The three sound fields are handed to Utilities.playSound when the combined set starts,
	 * repeats and ends.
	 */
	public String animation_start_sound = "";
	public String animation_repeat_sound = "";
	public String animation_end_sound = "";
	public String animation_post_start = "end";
	public String animation_post_z = "normal";
	/**
	 * parseStyle handles the animation_center key by copying its two halves into each per-type
	 * center field, so this field itself only changes through direct assignment.
	 */
	public String animation_center = "";
	public String animation_center_x = "";
	public String animation_center_y = "";
	/**
	 * The general fields in this group are written alongside the per-type copies by parseStyle,
	 * but the builders read only the per-type fields, so assigning one of these directly after
	 * parsing does not change a built animation.
	 */
	public String animation_duration = "2000";
	public String animation_repeat_count = "0";
	public String animation_repeat_mode = "normal";// normal or reverse
	public String animation_start_time = "0";
	public String animation_interpolator = "none"; // AccelerateDecelerate,Accelerate,Decelerate,Anticipate,AnticipateOvershoot,Overshoot,Bounce,Cycle,Linear

	/**
	 * parseStyle routes the animation_rotate_3dy key into the _from and _to fields below rather
	 * than into this field.
	 */
	public String animation_rotate_3dy = "";
	public String animation_rotate_3dy_from = "0";
	public String animation_rotate_3dy_to = "0";
	public String animation_rotate_3dy_depth_z = "0";
	public String animation_rotate_3dy_reverse = "false";
	/**
	 * Center values are percentages of the view's own size; "50%" becomes 0.5 in getCenterValue.
	 */
	public String animation_rotate_3dy_center_x = "50%";
	public String animation_rotate_3dy_center_y = "50%";
	public String animation_rotate_3dy_duration = "2000";
	public String animation_rotate_3dy_repeat_count = "0";
	public String animation_rotate_3dy_repeat_mode = "normal";// normal or reverse
	public String animation_rotate_3dy_start_time = "0";
	public String animation_rotate_3dy_interpolator = "none"; // AccelerateDecelerate,Accelerate,Decelerate,Anticipate,AnticipateOvershoot,Overshoot,Bounce,Cycle,Linear

	public String animation_rotate_3dx = "";
	public String animation_rotate_3dx_from = "0";
	public String animation_rotate_3dx_to = "0";
	public String animation_rotate_3dx_depth_z = "0";
	public String animation_rotate_3dx_reverse = "false";
	public String animation_rotate_3dx_center_x = "50%";
	public String animation_rotate_3dx_center_y = "50%";
	public String animation_rotate_3dx_duration = "2000";
	public String animation_rotate_3dx_repeat_count = "0";
	public String animation_rotate_3dx_repeat_mode = "normal";
	public String animation_rotate_3dx_start_time = "0";
	public String animation_rotate_3dx_interpolator = "none";

	public String animation_skew = "";
	/**
	 * The animation_skew shorthand fills these in the order x_from, y_from, x_to, y_to.
	 */
	public String animation_skew_x_from = "0";
	public String animation_skew_x_to = "0";
	public String animation_skew_y_from = "0";
	public String animation_skew_y_to = "0";
	public String animation_skew_depth_z = "0";
	public String animation_skew_reverse = "false";
	public String animation_skew_center_x = "50%";
	public String animation_skew_center_y = "50%";
	public String animation_skew_duration = "2000";
	public String animation_skew_repeat_count = "0";
	public String animation_skew_repeat_mode = "normal";
	public String animation_skew_start_time = "0";
	public String animation_skew_interpolator = "none";

	public String animation_rotate = "";
	public String animation_rotate_from = "0";
	public String animation_rotate_to = "0";
	public String animation_rotate_center_x = "50%";
	public String animation_rotate_center_y = "50%";
	public String animation_rotate_duration = "2000";
	public String animation_rotate_repeat_count = "0";
	public String animation_rotate_repeat_mode = "normal";
	public String animation_rotate_start_time = "0";
	public String animation_rotate_interpolator = "none";

	/**
	 * Alpha values are percentages from 0 to 100; getAlphaAnimation divides them by 100, so "80%"
	 * and "80" both give 0.8.
	 */
	public String animation_alpha = "";
	public String animation_alpha_from = "0";
	public String animation_alpha_to = "0";
	public String animation_alpha_duration = "2000";
	public String animation_alpha_repeat_count = "0";
	public String animation_alpha_repeat_mode = "normal";
	public String animation_alpha_start_time = "0";
	public String animation_alpha_interpolator = "none";

	public String animation_scale = "";
	/**
	 * Scale factors where 1 is the view's original size; the shorthand order is x_from, y_from,
	 * x_to, y_to.
	 */
	public String animation_scale_x_from = "1";
	public String animation_scale_x_to = "1";
	public String animation_scale_y_from = "1";
	public String animation_scale_y_to = "1";
	public String animation_scale_center_x = "50%";
	public String animation_scale_center_y = "50%";
	public String animation_scale_duration = "2000";
	public String animation_scale_repeat_count = "0";
	public String animation_scale_repeat_mode = "normal";
	public String animation_scale_start_time = "0";
	public String animation_scale_interpolator = "none";

	public String animation_translate = "";
	/**
	 * Translate values are percentages of the view's own width or height, divided by 100 at build
	 * time.
	 */
	public String animation_translate_x_from = "1";
	public String animation_translate_x_to = "1";
	public String animation_translate_y_from = "1";
	public String animation_translate_y_to = "1";
	public String animation_translate_duration = "2000";
	public String animation_translate_repeat_count = "0";
	public String animation_translate_repeat_mode = "normal";
	public String animation_translate_start_time = "0";
	public String animation_translate_interpolator = "none";

	/**
	 * Kept so clone can build its copy for the same view.
	 */
	private final View mAppView;

	/**
	 * animate casts this to Activity, so the view must belong to an Activity context when animate
	 * is called; it is also the context given to playSound.
	 */
	private final Context mContext;

	/**
	 * appview must be non-null, because its context is read at once.
	 */
	public AnimationStyleSheet(View appview) {
		mAppView = appview;
		mContext = appview.getContext();
	}

	/**
	 * Splits on single spaces and pads missing trailing parts by repeating the previous part. For
	 * example, with n=2, "10 20" gives [10, 20] and "10" gives [10, 10]; with n=4, "1 0.5" gives
	 * [1, 0.5, 0.5, 0.5]. Two spaces in a row yield an empty part, and n of 0 or less returns
	 * null.
	 */
	private String[] split(String value, int n) {
		String[] rtn = null;
		if (n <= 0) {
			rtn = null;
		} else {
			rtn = new String[n];
			String[] v = value.split("\\ ");
			rtn[0] = v[0];
			for (int i = 1; i < n; i++) {
				if (v.length > i) {
					rtn[i] = v[i];
				} else {
					rtn[i] = rtn[i - 1];
				}
			}
		}
		return rtn;
	}

	/**
	 * Null or empty input leaves every field untouched. Otherwise pairs are applied left to right
	 * on top of the current values, so a later pair wins. For example, "animation-duration: 500;
	 * animation-rotate-duration: 1000" leaves rotation at 1000, but the reverse order leaves it at
	 * 500. Returns this so calls can be chained.
	 */
	public AnimationStyleSheet parseStyle(String style) {
		if (style == null || style.equals(""))
			return this;
		styleText = style;
		String[] argus = style.split(";");
		for (int i = 0; i < argus.length; i++) {
			// indexOf greater than 0 skips segments with no colon or with nothing before it; only
			// the first colon splits, so values may contain further colons.
			if (argus[i].indexOf(":") > 0) {
				// Lowercasing and turning hyphens into underscores lets CSS-style names such as
				// "Animation-Rotate-3dy" match the field names.
				String key = argus[i].substring(0, argus[i].indexOf(":")).trim().toLowerCase()
						.replaceAll("\\-", "\\_");
				String value = argus[i].substring(argus[i].indexOf(":") + 1).trim();
				// An empty value keeps the field's existing value instead of blanking it.
				if (value.length() == 0)
					continue;
				if (key.equals("animation_center")) {
					String[] tmp = split(value, 2);
					animation_center_x = tmp[0];
					animation_skew_center_x = tmp[0];
					animation_rotate_3dy_center_x = tmp[0];
					animation_rotate_3dx_center_x = tmp[0];
					animation_rotate_center_x = tmp[0];
					animation_scale_center_x = tmp[0];

					animation_center_y = tmp[1];
					animation_skew_center_y = tmp[1];
					animation_rotate_3dy_center_y = tmp[1];
					animation_rotate_3dx_center_y = tmp[1];
					animation_rotate_center_y = tmp[1];
					animation_scale_center_y = tmp[1];
				} else if (key.equals("animation_center_x")) {
					animation_skew_center_x = value;
					animation_rotate_3dy_center_x = value;
					animation_rotate_3dx_center_x = value;
					animation_rotate_center_x = value;
					animation_scale_center_x = value;
				} else if (key.equals("animation_center_y")) {
					animation_skew_center_y = value;
					animation_rotate_3dy_center_y = value;
					animation_rotate_3dx_center_y = value;
					animation_rotate_center_y = value;
					animation_scale_center_y = value;
				} else if (key.equals("animation_duration")) {
					animation_duration = value;
					animation_skew_duration = value;
					animation_rotate_3dy_duration = value;
					animation_rotate_3dx_duration = value;
					animation_rotate_duration = value;
					animation_alpha_duration = value;
					animation_scale_duration = value;
					animation_translate_duration = value;
				} else if (key.equals("animation_start_time")) {
					animation_start_time = value;
					animation_skew_start_time = value;
					animation_rotate_3dy_start_time = value;
					animation_rotate_3dx_start_time = value;
					animation_rotate_start_time = value;
					animation_alpha_start_time = value;
					animation_scale_start_time = value;
					animation_translate_start_time = value;
				} else if (key.equals("animation_interpolator")) {
					animation_interpolator = value;
					animation_skew_interpolator = value;
					animation_rotate_3dy_interpolator = value;
					animation_rotate_3dx_interpolator = value;
					animation_rotate_interpolator = value;
					animation_alpha_interpolator = value;
					animation_scale_interpolator = value;
					animation_translate_interpolator = value;
				} else if (key.equals("animation_repeat_count")) {
					animation_repeat_count = value;
					animation_skew_repeat_count = value;
					animation_rotate_3dy_repeat_count = value;
					animation_rotate_3dx_repeat_count = value;
					animation_rotate_repeat_count = value;
					animation_alpha_repeat_count = value;
					animation_scale_repeat_count = value;
					animation_translate_repeat_count = value;
				} else if (key.equals("animation_repeat_mode")) {
					animation_repeat_mode = value;
					animation_skew_repeat_mode = value;
					animation_rotate_3dy_repeat_mode = value;
					animation_rotate_3dx_repeat_mode = value;
					animation_rotate_repeat_mode = value;
					animation_alpha_repeat_mode = value;
					animation_scale_repeat_mode = value;
					animation_translate_repeat_mode = value;
				} else if (key.equals("animation_rotate")) {
					// Two-part shorthands give "from to"; a single value such as "90" sets both
					// ends to 90.
					String[] tmp = split(value, 2);
					animation_rotate_from = tmp[0];
					animation_rotate_to = tmp[1];
				} else if (key.equals("animation_rotate_3dy")) {
					String[] tmp = split(value, 2);
					animation_rotate_3dy_from = tmp[0];
					animation_rotate_3dy_to = tmp[1];
				} else if (key.equals("animation_rotate_3dx")) {
					String[] tmp = split(value, 2);
					animation_rotate_3dx_from = tmp[0];
					animation_rotate_3dx_to = tmp[1];
				} else if (key.equals("animation_rotate")) {
					String[] tmp = split(value, 2);
					animation_rotate_from = tmp[0];
					animation_rotate_to = tmp[1];
				} else if (key.equals("animation_alpha")) {
					String[] tmp = split(value, 2);
					animation_alpha_from = tmp[0];
					animation_alpha_to = tmp[1];
				} else if (key.equals("animation_scale")) {
					// Four-part shorthands are read as x_from y_from x_to y_to, so "0.5 1" becomes
					// x 0.5→1 and y 1→1 through split's padding.
					String[] tmp = split(value, 4);
					animation_scale_x_from = tmp[0];
					animation_scale_y_from = tmp[1];
					animation_scale_x_to = tmp[2];
					animation_scale_y_to = tmp[3];
				} else if (key.equals("animation_skew")) {
					String[] tmp = split(value, 4);
					animation_skew_x_from = tmp[0];
					animation_skew_y_from = tmp[1];
					animation_skew_x_to = tmp[2];
					animation_skew_y_to = tmp[3];
				} else if (key.equals("animation_translate")) {
					String[] tmp = split(value, 4);
					animation_translate_x_from = tmp[0];
					animation_translate_y_from = tmp[1];
					animation_translate_x_to = tmp[2];
					animation_translate_y_to = tmp[3];
				} else {
					// Any other key sets the public field of the same name, including width or
					// animation_type. Keys with no matching public field are ignored without
					// error.
					try {
						this.getClass().getField(key).set(this, value);
					} catch (Exception e) {
					}
				}
			}
		}
		return this;
	}

	/**
	 * Looks up a public field by name after turning hyphens into underscores. Unlike parseStyle it
	 * does not lowercase the name, so the caller must pass lowercase. Returns null when no such
	 * field exists.
	 */
	public String getStyle(String name) {
		String s = name.replaceAll("\\-", "\\_");
		String value = null;
		try {
			value = (String) this.getClass().getField(s).get(this);
		} catch (Exception e) {
		}
		return value;
	}

	@Override
	public AnimationStyleSheet clone() {
		// Copies every public field by reflection into a new instance for the same view; the
		// private view and context come from the constructor instead.
		AnimationStyleSheet rtn = new AnimationStyleSheet(mAppView);
		Field[] fields = this.getClass().getFields();
		for (int i = 0; i < fields.length; i++) {
			try {
				fields[i].set(rtn, fields[i].get(this));
			} catch (Exception e) {
			}
		}
		return rtn;
	}

	public void animate(View view) {
		animate(view, null);
	}

	/**
	 * A non-null replaceListener takes the place of the sound listener that getAnimation installs,
	 * so the three sounds do not play in that case. Nothing happens when animation_type is "none"
	 * or the view is null.
	 */
	public void animate(View view, Animation.AnimationListener replaceListener) {
		if (animation_type.trim().equalsIgnoreCase("none") || view == null)
			return;

		// Records the size before building, because getAnimation initializes the set from these
		// two fields.
		width = String.valueOf(view.getWidth());
		height = String.valueOf(view.getHeight());

		Animation animation = getAnimation();
		if (animation == null)
			return;

		if (replaceListener != null) {
			animation.setAnimationListener(replaceListener);
		}

		((Activity) mContext).runOnUiThread(new Runnable() {
			public void run() {
				try {
					view.startAnimation(animation);
				} catch (Exception e) {
				}
			}
		});

	}

	/**
	 * Returns null when no name in animation_type is recognised, or when every recognised builder
	 * returned null. Unknown names are skipped rather than failing the whole set.
	 */
	public AnimationSet getAnimation() {
		AnimationSet animation = new AnimationSet(true);
		String[] types = animation_type.split("\\+");
		Animation a = null;
		int length = 0;
		for (int i = 0; i < types.length; i++) {
			if (types[i].equalsIgnoreCase("skew")) {
				a = getSkewAnimation();
			} else if (types[i].equalsIgnoreCase("rotate_3dy")) {
				a = getRotate3dyAnimation();
			} else if (types[i].equalsIgnoreCase("rotate_3dx")) {
				a = getRotate3dxAnimation();
			} else if (types[i].equalsIgnoreCase("rotate")) {
				a = getRotateAnimation();
			} else if (types[i].equalsIgnoreCase("alpha")) {
				a = getAlphaAnimation();
			} else if (types[i].equalsIgnoreCase("scale")) {
				a = getScaleAnimation();
			} else if (types[i].equalsIgnoreCase("translate")) {
				a = getTranslateAnimation();
			} else {
				a = null;
			}
			if (a != null) {
				animation.addAnimation(a);
				length++;
			}
		}
		if (length == 0) {
			animation = null;
		} else {

			// 增加播放音效的listener 
			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation arg0) {
					Utilities.playSound(mContext, animation_start_sound);
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {
					Utilities.playSound(mContext, animation_repeat_sound);
				}

				@Override
				public void onAnimationEnd(Animation arg0) {
					Utilities.playSound(mContext, animation_end_sound);
				}
			});

			// Uses the width and height recorded by animate, with 0 as the fallback, for both the
			// animation and parent size.
			int w = Utilities.getInt(width, 0);
			int h = Utilities.getInt(height, 0);
			animation.initialize(w, h, w, h);
		}
		return animation;
	}

	/**
	 * Uses Float.parseFloat directly, so a non-numeric angle or duration throws and this returns
	 * null. The duration is parsed as a float and truncated, so "1500.7" gives 1500 ms. Only
	 * "normal" (any case) selects RESTART; any other repeat mode gives REVERSE.
	 */
	private Animation getRotateAnimation() {
		Animation rotateAnimation = null;
		try {

			float rotateCenterX = getCenterValue(animation_rotate_center_x);
			float rotateCenterY = getCenterValue(animation_rotate_center_y);

			float rotate_from = Float.parseFloat(animation_rotate_from);
			float rotate_to = Float.parseFloat(animation_rotate_to);

			rotateAnimation = new RotateAnimation(rotate_from,
					rotate_to, Animation.RELATIVE_TO_SELF, rotateCenterX,
					Animation.RELATIVE_TO_SELF, rotateCenterY);
			rotateAnimation.setDuration((long) Float.parseFloat(animation_rotate_duration));
			rotateAnimation.setRepeatCount(Integer.parseInt(animation_rotate_repeat_count));
			rotateAnimation.setRepeatMode((animation_rotate_repeat_mode.equalsIgnoreCase("normal")) ? Animation.RESTART
					: Animation.REVERSE);
			rotateAnimation.setStartOffset(Utilities.getLong(animation_rotate_start_time, 0));
			rotateAnimation.setInterpolator(getInterPolator(animation_rotate_interpolator));
		} catch (Exception ex) {
		}
		return rotateAnimation;
	}

	/**
	 * With the default from and to of "0" the view stays fully transparent; "0%" to "100%" fades
	 * it in from 0.0 to 1.0.
	 */
	private Animation getAlphaAnimation() {
		Animation a = null;
		try {
			float from = Float.parseFloat(animation_alpha_from.replaceAll("%",
					"")) / 100;
			float to = Float.parseFloat(animation_alpha_to.replaceAll("%", ""))
					/ 100;
			a = new AlphaAnimation(from, to);
			a.setDuration((long) Float.parseFloat(animation_alpha_duration));
			a.setRepeatCount(Integer.parseInt(animation_alpha_repeat_count));
			a.setRepeatMode((animation_alpha_repeat_mode
					.equalsIgnoreCase("normal")) ? Animation.RESTART
					: Animation.REVERSE);
			a.setStartOffset(Utilities.getLong(animation_alpha_start_time, 0));
			a.setInterpolator(getInterPolator(animation_alpha_interpolator));
		} catch (Exception ex) {
		}
		return a;
	}

	/**
	 * The pivot is relative to the view's own size, so the "50%" centers scale about the middle.
	 */
	private Animation getScaleAnimation() {
		ScaleAnimation sa = null;
		try {
			float sa_center_x = getCenterValue(animation_scale_center_x);
			float sa_center_y = getCenterValue(animation_scale_center_y);

			float sa_from_x = Float.parseFloat(animation_scale_x_from);
			float sa_to_x = Float.parseFloat(animation_scale_x_to);
			float sa_from_y = Float.parseFloat(animation_scale_y_from);
			float sa_to_y = Float.parseFloat(animation_scale_y_to);

			sa = new ScaleAnimation(sa_from_x, sa_to_x, sa_from_y, sa_to_y,
					Animation.RELATIVE_TO_SELF, sa_center_x,
					Animation.RELATIVE_TO_SELF, sa_center_y);
			sa.setDuration((long) Float.parseFloat(animation_scale_duration));
			sa.setRepeatCount(Integer.parseInt(animation_scale_repeat_count));
			sa.setRepeatMode((animation_scale_repeat_mode
					.equalsIgnoreCase("normal")) ? Animation.RESTART
					: Animation.REVERSE);
			sa.setStartOffset(Utilities.getLong(animation_scale_start_time, 0));
			sa.setInterpolator(getInterPolator(animation_scale_interpolator));
		} catch (Exception ex) {
		}
		return sa;
	}

	/**
	 * Dividing by 100 with RELATIVE_TO_SELF means "100" is one full view width or height. For
	 * example, "0 0 100 0" slides the view right by its own width and leaves y fixed.
	 */
	private Animation getTranslateAnimation() {
		TranslateAnimation ta = null;
		try {
			float ta_from_x = Float.parseFloat(animation_translate_x_from);
			float ta_to_x = Float.parseFloat(animation_translate_x_to);
			float ta_from_y = Float.parseFloat(animation_translate_y_from);
			float ta_to_y = Float.parseFloat(animation_translate_y_to);

			ta_from_x = ta_from_x / 100;
			ta_to_x = ta_to_x / 100;
			ta_from_y = ta_from_y / 100;
			ta_to_y = ta_to_y / 100;

			ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, ta_from_x,
					Animation.RELATIVE_TO_SELF, ta_to_x,
					Animation.RELATIVE_TO_SELF, ta_from_y,
					Animation.RELATIVE_TO_SELF, ta_to_y);
			ta.setDuration((long) Float.parseFloat(animation_translate_duration));
			ta.setRepeatCount(Integer
					.parseInt(animation_translate_repeat_count));
			ta.setRepeatMode((animation_translate_repeat_mode
					.equalsIgnoreCase("normal")) ? Animation.RESTART
					: Animation.REVERSE);
			ta.setStartOffset(Utilities.getLong(animation_translate_start_time, 0));
			ta.setInterpolator(getInterPolator(animation_translate_interpolator));
		} catch (Exception ex) {
		}
		return ta;
	}

	/**
	 * Unlike the plain builders, numbers here go through Utilities.getFloat and getInt with the
	 * fallbacks shown (0, 90 and 310 degrees or depth, 1000 ms). Only the exact text "true", in
	 * any case, sets reverse.
	 */
	private Animation getRotate3dyAnimation() {
		Animation r3d = null;
		try {
			float rotate3dyCenterX = getCenterValue(animation_rotate_3dy_center_x);
			float rotate3dyCenterY = getCenterValue(animation_rotate_3dy_center_y);

			float from = Utilities.getFloat(animation_rotate_3dy_from, 0);
			float to = Utilities.getFloat(animation_rotate_3dy_to, 90);
			float depthZ = Utilities.getFloat(animation_rotate_3dy_depth_z, 310);
			boolean reverse = (animation_rotate_3dy_reverse.equalsIgnoreCase("true")) ? true
					: false;
			r3d = new Rotate3dyAnimation(from, to, depthZ, reverse,
					Animation.RELATIVE_TO_SELF, rotate3dyCenterX,
					Animation.RELATIVE_TO_SELF, rotate3dyCenterY);
			r3d.setDuration(Utilities.getInt(animation_rotate_3dy_duration, 1000));
			r3d.setRepeatCount(Utilities.getInt(
					animation_rotate_3dy_repeat_count, 0));
			r3d.setRepeatMode((animation_rotate_3dy_repeat_mode
					.equalsIgnoreCase("normal")) ? Animation.RESTART
					: Animation.REVERSE);
			r3d.setStartOffset(Utilities.getLong(animation_rotate_3dy_start_time,
					0));
			r3d.setInterpolator(getInterPolator(animation_rotate_3dy_interpolator));

		} catch (Exception ex) {
		}
		return r3d;
	}

	/**
	 * Built like getRotate3dyAnimation but with the _3dx fields and Rotate3dxAnimation.
	 */
	private Animation getRotate3dxAnimation() {
		Animation r3d = null;
		try {
			float rotate3dxCenterX = getCenterValue(animation_rotate_3dx_center_x);
			float rotate3dxCenterY = getCenterValue(animation_rotate_3dx_center_y);

			float from = Utilities.getFloat(animation_rotate_3dx_from, 0);
			float to = Utilities.getFloat(animation_rotate_3dx_to, 90);
			float depthZ = Utilities.getFloat(animation_rotate_3dx_depth_z, 310);
			boolean reverse = (animation_rotate_3dx_reverse.equalsIgnoreCase("true")) ? true
					: false;
			r3d = new Rotate3dxAnimation(from, to, depthZ, reverse,
					Animation.RELATIVE_TO_SELF, rotate3dxCenterX,
					Animation.RELATIVE_TO_SELF, rotate3dxCenterY);
			r3d.setDuration(Utilities.getInt(animation_rotate_3dx_duration, 1000));
			r3d.setRepeatCount(Utilities.getInt(
					animation_rotate_3dx_repeat_count, 0));
			r3d.setRepeatMode((animation_rotate_3dx_repeat_mode
					.equalsIgnoreCase("normal")) ? Animation.RESTART
					: Animation.REVERSE);
			r3d.setStartOffset(Utilities.getLong(animation_rotate_3dx_start_time,
					0));
			r3d.setInterpolator(getInterPolator(animation_rotate_3dx_interpolator));

		} catch (Exception ex) {
		}
		return r3d;
	}

	/**
	 * Passes the skew start and end values for both axes, the depth, the reverse flag and the
	 * pivot to SkewAnimation, using the fallbacks 0, 1 and 310 shown here.
	 */
	private Animation getSkewAnimation() {
		Animation skew = null;
		try {
			float skewCenterX = getCenterValue(animation_skew_center_x);
			float skewCenterY = getCenterValue(animation_skew_center_y);

			float fromX = Utilities.getFloat(animation_skew_x_from, 0);
			float toX = Utilities.getFloat(animation_skew_x_to, 1);
			float fromY = Utilities.getFloat(animation_skew_y_from, 0);
			float toY = Utilities.getFloat(animation_skew_y_to, 1);
			float depthZ = Utilities.getFloat(animation_skew_depth_z, 310);
			boolean reverse = (animation_skew_reverse.equalsIgnoreCase("true")) ? true
					: false;
			skew = new SkewAnimation(fromX, toX, fromY, toY, depthZ, reverse,
					Animation.RELATIVE_TO_SELF, skewCenterX,
					Animation.RELATIVE_TO_SELF, skewCenterY);
			skew.setDuration(Utilities.getInt(animation_skew_duration, 1000));
			skew.setRepeatCount(Utilities.getInt(animation_skew_repeat_count, 0));
			skew.setRepeatMode((animation_skew_repeat_mode
					.equalsIgnoreCase("normal")) ? Animation.RESTART
					: Animation.REVERSE);
			skew.setStartOffset(Utilities.getLong(animation_skew_start_time, 0));
			skew.setInterpolator(getInterPolator(animation_skew_interpolator));
		} catch (Exception ex) {
		}
		return skew;
	}

	/**
	 * Matches names case-insensitively; "none", any unknown name and "Linear" all give a
	 * LinearInterpolator. A null name throws, which the builders catch and then return null.
	 */
	private static Interpolator getInterPolator(String name) {
		return name.equalsIgnoreCase("AccelerateDecelerate") ? new AccelerateDecelerateInterpolator()
				: name.equalsIgnoreCase("Accelerate") ? new AccelerateInterpolator(10)
						: name.equalsIgnoreCase("Decelerate") ? new DecelerateInterpolator(10)
								: name.equalsIgnoreCase("Anticipate") ? new AnticipateInterpolator(1)
										: name.equalsIgnoreCase("AnticipateOvershoot") ? new AnticipateOvershootInterpolator(
												1, 1.5f)
												: name.equalsIgnoreCase("Overshoot") ? new OvershootInterpolator(1)
														: name.equalsIgnoreCase("Bounce") ? new BounceInterpolator()
																: name.equalsIgnoreCase("Cycle") ? new CycleInterpolator(1)
																		: name.equalsIgnoreCase("Linear") ? new LinearInterpolator()
																				: new LinearInterpolator();

	}

	/**
	 * Strips "%" and divides by 100, then clamps to 0..1. For example, "30%" gives 0.3, "150%"
	 * gives 1, and "0.5" without a sign gives 0.005. Unparseable text falls back to 0.5.
	 */
	private static float getCenterValue(String styleValue) {
		float center = 0.5f;
		try {
			center = Float.parseFloat(styleValue.replaceAll("%", "")) / 100;
			if (center < 0)
				center = 0;
			if (center > 1)
				center = 1;
		} catch (Exception ex) {
		}
		return center;
	}

}
