/*
 * A comment bar inflated from comment_ui that sends typed text to a JavaScript function in the
 * current page. setAttribute reads the visibility, the JavaScript function name and a list of
 * default comments from JSON, and wires the send button. send decodes the input, calls the
 * function through the activity's BrowserDiv, and refills the box with a random default comment.
 */
package com.obvanex.appcloud.core.layout;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.app_imusicapp4125.R;
import com.obvanex.appcloud.util.JSONUtil;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentPanel extends LinearLayout {

	public LinearLayout layout;
	public EditText input;
	public Button send;
	/**
	 * Default comments. Each setAttribute call appends to this list and never clears it.
	 */
	public List lists = new ArrayList();
	public boolean mVisible = false;
	public AppcloudActivity context;
	public LayoutInflater inflater;
	public String funName;

	public CommentPanel(AppcloudActivity context) {
		super(context);
		this.context = context;
		inflater = LayoutInflater.from(context);
		init();
	}

	public void setAttribute(JSONObject jsonObject) {
		if (jsonObject != null) {
			setLayout(jsonObject);
		}
	}

	private void setLayout(JSONObject data) {
		mVisible = JSONUtil.getJSONBoolean(data, "visible", mVisible);
		String[] comments = null;
		try {
			// Strips brackets, backslashes and quotes from the array text, then splits on commas,
			// so ["a","b"] gives a and b, and a comma inside a comment splits it. A missing key
			// leaves comments null, so no default text is filled in.
			comments = data.getString("defaultComments").replace("[", "")
					.replace("]", "").replace("\\", "").replace("\"", "")
					.split(",");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		layout.setVisibility(mVisible ? View.VISIBLE : View.GONE);
		// An empty default leaves the function name blank if commentJs is absent.
		funName = JSONUtil.getJSONString(data, "commentJs", "");
		if (comments != null) {
			for (int i = 0; i < comments.length; i++) {
				lists.add(comments[i]);
			}
			setHint();
		}

		send.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				send();
			}
		});

	}

	private void init() {
		LinearLayout mlayout = (LinearLayout) inflater.inflate(
				R.layout.comment_ui, null);
		layout = (LinearLayout) mlayout.findViewById(R.id.comment_mlayout);
		input = (EditText) mlayout.findViewById(R.id.comment_input);
		send = (Button) mlayout.findViewById(R.id.comment_send);
		LayoutParams mlp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(lp);
		mlayout.setLayoutParams(mlp);
		addView(mlayout);

	}

	public void send() {
		String text = input.getEditableText().toString();
		String decoded = getDecodeStr(text);
		// Blank input, including whitespace only, only shows a toast.
		if (decoded.trim().equals("")) {
			Toast.makeText(context, "请输入内容", 1500).show();
		} else {
			// escape the text so it stays inside the JS string literal
			String escaped = decoded.replace("\\", "\\\\").replace("'", "\\'");
			// For example funName "post" and text it's give javascript:post('it\'s').
			context.mBrowserDiv.loadJs("javascript:" + funName + "('" + escaped
					+ "')");
			setHint();

		}
	}

	/**
	 * Replaces the input text with a randomly chosen default comment, or leaves it unchanged when
	 * the list is empty.
	 */
	private void setHint() {
		if (lists.isEmpty()) {
			return;
		}
		Random rand = new Random();
		input.setText(lists.get(rand.nextInt(lists.size())).toString());
	}

	/**
	 * Encoding, replacing %0A and decoding turns each newline into three spaces, so "a\nb" becomes
	 * "a   b".
	 */
	private String getDecodeStr(String text) {
		String encoded = URLEncoder.encode(text).toString().replace("%0A",
				"   ");
		return URLDecoder.decode(encoded);
	}

}
