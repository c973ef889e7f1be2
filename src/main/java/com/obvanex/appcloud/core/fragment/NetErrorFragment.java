package com.obvanex.appcloud.core.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvanex.appcloud.app_imusicapp4125.R;
import com.obvanex.appcloud.util.GraphicsUtil;

/**
 * 网络错误提示：图标、“网络不可用”文字、刷新和设置网络按钮
 */
public class NetErrorFragment extends Fragment {

	/**
	 * Null when the fragment is rebuilt through the empty constructor; both buttons then do
	 * nothing.
	 */
	private OnClickListener mOnClickListener;

	public NetErrorFragment() {
		super();
	}

	public NetErrorFragment(OnClickListener listener) {
		super();
		mOnClickListener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 旋转或进程恢复时经空构造重建，没有按钮回调：去掉这条失效的提示，画廊再加载失败时会重新显示
		if (mOnClickListener == null) {
			getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Built in code, with no layout resource. Sizes go through GraphicsUtil.getDimension.
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setBackgroundColor(Color.BLACK);
		// 挡住下面的画廊
		layout.setClickable(true);
		// MATCH_PARENT both ways, so the black clickable cover fills the whole container.
		layout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		ImageView imageView = new ImageView(getActivity());
		imageView.setImageResource(R.drawable.err_datasource_net);
		layout.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		TextView textView = new TextView(getActivity());
		textView.setText(R.string.no_net);
		textView.setTextColor(Color.WHITE);
		// 16 scaled pixels, the unit TextView.setTextSize uses by default.
		textView.setTextSize(16);
		textView.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// 10 units above and below the text, and 20 between the two buttons, all through
		// GraphicsUtil.getDimension.
		textParams.topMargin = GraphicsUtil.getDimension(10);
		textParams.bottomMargin = GraphicsUtil.getDimension(10);
		layout.addView(textView, textParams);

		LinearLayout buttons = new LinearLayout(getActivity());
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		buttons.setGravity(Gravity.CENTER);

		Button refresh = new Button(getActivity());
		refresh.setText(R.string.refresh);
		refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The check covers an instance that has no listener but has not yet been removed
				// by onCreate's transaction.
				if (mOnClickListener != null) {
					mOnClickListener.refresh();
				}
			}
		});
		buttons.addView(refresh);

		Button setting = new Button(getActivity());
		setting.setText(R.string.setting);
		setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnClickListener != null) {
					mOnClickListener.setNetConnect();
				}
			}
		});
		LinearLayout.LayoutParams settingParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		settingParams.leftMargin = GraphicsUtil.getDimension(20);
		buttons.addView(setting, settingParams);

		layout.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		return layout;
	}

	/**
	 * 按钮回调：刷新 / 设置网络
	 */
	public interface OnClickListener {
		public void refresh();

		public void setNetConnect();
	}
}
