/*
 * Hosts a full-screen WebView that loads a URL taken from the launching intent and exposes a
 * JavaScript bridge named "partner4java". Through this bridge the page drives login and payment
 * steps, then closes the activity with a result code and extras. The intent can carry url,
 * payLiteResId and an optional PayRequest; a PayRequest switches the activity into payment mode,
 * where leaving asks for confirmation. Bridge calls read PayRequest fields, share the cookie
 * through MusicApplication.UAC_COOKIE, send an SMS or start the payment plugin, and report back by
 * calling the page's forwardSuccess function. Plugin results come back through onActivityResult
 * and are mapped to this activity's own result codes.
 */
package com.fenberen.imuapp.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.chinatelecom.bestpayclientlite.jar.OrderInfo;
import com.chinatelecom.bestpayclientlite.jar.PayAction;
import com.fenberen.imuapp.app.MusicApplication;
import com.fenberen.imuapp.model.PayRequest;
import com.fenberen.imuapp.utils.ParseUtil;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 
 * 使用WebView加载网页（异步）
 *
 */
public class WebViewActivity extends Activity {
	
	/**
	 * Payment plugin resource id from the intent; a value of 0 or less makes processPay fail its
	 * Result 2 branch with result code 4.
	 */
	private int payLiteResId = 0;
	/**
	 * Created while the activity is being built, so posted work runs on the main thread; bridge
	 * calls use it to touch the WebView and the progress bar.
	 */
	private Handler mHandler = new Handler();
	
	/**
	 * Last non-empty MobileNumber received by processPay; both closeSuccess overloads return it as
	 * the "MobileNumber" extra.
	 */
	private String mMobileNumber = "";
	
	private WebView webView;
	
	private ProgressBar progressBar;
	
	private Activity mActivity;
	
	/**
	 * 短信管理器
	 */
	private SmsManager sManager;
	
	/**
	 * Start URL; MyWebViewClient also compares link hosts and ports against it.
	 */
	private String url;
	
	private PayRequest payRequest;
	
	/**
	 * Set only when the intent carried a payRequest extra; it then routes back and cancel requests
	 * through cancelPayConfirm.
	 */
	private boolean isPayRequest = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must run before setContentView, or the window feature request is rejected.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		RelativeLayout layout = new RelativeLayout(this);
		RelativeLayout.LayoutParams ll_lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		RelativeLayout.LayoutParams pb_lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The progress bar is centred and added after the WebView, so it draws on top; it stays
		// visible until the page finishes or fails.
		pb_lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		webView = new WebView(this);
		progressBar = new ProgressBar(this);
		layout.addView(webView, ll_lp);
		layout.addView(progressBar, pb_lp);
		setContentView(layout);
		
		mActivity = this;
		
		Intent intent = getIntent();
		// Without a "url" extra, none of the extras are read, and payLiteResId and isPayRequest
		// keep their defaults.
		if (intent != null && intent.hasExtra("url")) {
			url = intent.getStringExtra("url");
			
			payLiteResId = intent.getIntExtra("payLiteResId", 0);
			
			Serializable serialObject = intent.getSerializableExtra("payRequest");
			if (serialObject != null) {
				// Any other Serializable type under this key would throw ClassCastException here.
				payRequest = (PayRequest)serialObject;
				isPayRequest = true;
			}
		}
			
		init();
	}

	
	private void init() {
		sManager = SmsManager.getDefault();
		
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		// The cache is cleared before the first load, so the page is fetched fresh.
		webView.clearCache(true);
		webView.clearView();
		// Page scripts reach the inner class as window.partner4java.
		webView.addJavascriptInterface(new JavascriptInterface(), "partner4java");
		webView.setWebViewClient(new MyWebViewClient());
		webView.setWebChromeClient(new MyWebChromeClient());
		
		webView.loadUrl(url);
	}
	
	
	/**
	 * 发送短信
	 * @param destination 目标号码
	 * @param serviceCenter 中心号码
	 * @param content 内容
	 */
	private void sendSMS(String destination, String serviceCenter, String content) {
		Log.d(getClass().toString(), "[sent msg] destination:"+destination+" content:"+content);
		//用于构造SmsManager实例
        if(sManager == null) {
        	sManager =  SmsManager.getDefault();
        }
        // This PendingIntent is passed as the sent-status intent, and the delivery intent is null.
        PendingIntent pi = PendingIntent.getActivity(mActivity, 0, new Intent(), 0);
        sManager.sendTextMessage(destination, serviceCenter, content, pi,null);
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In payment mode this only opens the confirmation dialog; otherwise the WebView is
		// destroyed before finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isPayRequest) {
				cancelPayConfirm();
			} else {
				if (webView != null) {
					webView.destroy();
					webView = null;
				}
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	@Override
	protected void onDestroy() {
		// The null check is needed because the back and cancel paths may already have destroyed
		// the view and cleared the field.
		if (webView != null) {
			webView.destroy();
			webView = null;
		}
		super.onDestroy();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 翼支付插件返回的结果
		if (requestCode == 199) {
			switch (resultCode) {
			case 0:
				Intent intent = new Intent();
				setResult(0, intent);
				finish();
				break;
	
			case 1:
				Intent intent_1 = new Intent();
				setResult(5, intent_1);
				finish();
				break;
	
			case 2:
				Intent intent_2 = new Intent();
				setResult(5, intent_2);
				finish();
				break;
	
			default:
				Intent intent_3 = new Intent();
				setResult(4, intent_3);
				finish();
				break;
			} 
		}
	}
	
	
	/**
	 * The dialog is not cancelable, so only its buttons close it; confirming returns result 3 with
	 * no data.
	 */
	private void cancelPayConfirm() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle("提示");
		builder.setMessage("确定放弃本次支付？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				setResult(3);
				if (webView != null) {
					webView.destroy();
					webView = null;
				}
				finish();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
		builder.setCancelable(false);
		
		builder.create();
		builder.show();
	}
	
	
	
	
	/**
	 * 自定义JavaScript接口类
	 *
	 */
	private final class JavascriptInterface {
		/**
		 * 获取Uac cookie
		 */
		public String getUacCookie() {
			return MusicApplication.UAC_COOKIE;
		}
		
		
		/**
		 * 取消支付
		 */
		public void cancelThis() {
			// Behaves like the back key: confirm in payment mode, otherwise close at once.
			if (isPayRequest) {
				cancelPayConfirm();
			} else {
				if (webView != null) {
					webView.destroy();
					webView = null;
				}
				finish();
			}
		}
		
		
		/**
		 * 简单处理终端支付流程
		 * @param retJson
		 */
		public void processPaySimple(String retJson) {
			// If Cookie is present it is stored. Result defaults to -1, which equals
			// Activity.RESULT_OK. If Result is not numeric, the inner catch leaves -1 and Extra is
			// never read. A missing Extra only leaves extra null. Example: {"Result":"3"} finishes
			// with code 3 and no extra. Malformed JSON reaches the outer catch, and the activity
			// stays open with no result set.
			try {
				JSONObject retObj = new JSONObject(retJson);
				
				if (!retObj.isNull("Cookie")) {
					final String cookie = retObj.getString("Cookie");
					MusicApplication.UAC_COOKIE = cookie;
				}
				
				int result = -1;
				String extra = null;
				
				try {
					if (!retObj.isNull("Result")) {
						result = Integer.valueOf(retObj.getString("Result"));
					}
					extra = retObj.getString("Extra");
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				Intent intent = new Intent();
				if (extra != null) {
					intent.putExtra("Extra", extra);
				}
				
				setResult(result, intent);
				
				finish();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		
		/**
		 * 处理登陆接口返回的信息
		 * @param retJson
		 */
		public void processLogin(String retJson) {
			// Cookie and Ticket are both required. If Ticket is missing, the cookie has already
			// been saved but the activity stays open with no result. On success it finishes with
			// code 200 and a Ticket extra.
			try {
				JSONObject retObj = new JSONObject(retJson);
				
				// 保存Uac Cookie
				String cookie = retObj.getString("Cookie");
				MusicApplication.UAC_COOKIE = cookie;
				
				String ticket = retObj.getString("Ticket");
				
				Intent data = new Intent();
				data.putExtra("Ticket", ticket);
				
				setResult(200, data);
				
				finish();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * 处理订单确认接口返回的信息
		 * @param retJson
		 */
		public void processPay(String retJson) {
			try {
				JSONObject retObj = new JSONObject(retJson);
				
				// 操作结果 (0:直接执行操作 1:通过短信执行 2:进入BestPay版支付页面)
				int result = -1;
				String note = "";
				String mobileNumber = "";
				
				try {
					if (!retObj.isNull("Result")) {
						// A non-numeric Result leaves -1, which falls into the final else branch.
						result = Integer.valueOf(retObj.getString("Result"));
					} 
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				if (!retObj.isNull("Note")) {
					note = retObj.getString("Note");
				} 
				
				if (!retObj.isNull("MobileNumber")) {
					mobileNumber = retObj.getString("MobileNumber");
				}
				
				if (!retObj.isNull("Cookie")) {
					final String cookie = retObj.getString("Cookie");
					MusicApplication.UAC_COOKIE = cookie;
				}
				
				//----- 执行动作
				if (note != null && note.length() > 0) {
					Toast.makeText(mActivity, note, Toast.LENGTH_LONG).show();
				}
				
				if (mobileNumber != null && mobileNumber.length() > 0) {
					mMobileNumber = mobileNumber;
				}
				
				// The JavaScript call is posted through mHandler so the WebView is driven from the
				// main thread. The activity stays open and the page continues.
				if (result == 0) {
					mHandler.post(new Runnable() {
						public void run() {
							if (webView != null) {
								webView.loadUrl("javascript:forwardSuccess(0,'')");
							}
						}
					});
					return;
				}
					
				
				else if (result == 1) {
					// A missing SmsDestination or SmsContent throws into the outer catch, which
					// finishes with result 4.
					String destination = retObj.getString("SmsDestination");
					String content = retObj.getString("SmsContent");
					
					
					// A send failure is reported to the page as forwardSuccess(4,'') instead of
					// closing the activity.
					try {
						sendSMS(destination, null, content);
						
						mHandler.post(new Runnable() {
							public void run() {
								if (webView != null) {
									webView.loadUrl("javascript:forwardSuccess(1,'')");
								}
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
						
						mHandler.post(new Runnable() {
							public void run() {
								if (webView != null) {
									webView.loadUrl("javascript:forwardSuccess(4,'')");
								}
							}
						});
					}
					
					return;
				}
				
				
				else if (result == 2) {
					// A null OrderInfo ends with a toast and result 4.
					OrderInfo orderInfo = ParseUtil.parseOrderInfo(retObj);
					
					if (orderInfo != null) {
						PayAction pay = new PayAction();
						if (payLiteResId <= 0) {
							Toast.makeText(mActivity, "未导入翼支付插件apk，无法使用翼支付功能。", Toast.LENGTH_SHORT).show();
							Intent intent = new Intent();
							setResult(4, intent);
							finish();
						} else {
						
							// 调起翼支付插件，支付结果在onActivityResult()中处理
							Intent intent = pay.getIntent(orderInfo, payLiteResId, mActivity);
							// If the plugin gives no intent, nothing starts and the activity stays
							// open.
							if (intent != null) {
								startActivityForResult(intent, 199);
							}
						}
					} else {
						Toast.makeText(mActivity, "数据解析有误，支付失败！", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent();
						setResult(4, intent);
						finish();
					}
					
					return;
				}
				
				
				else {
					// Any other Result is forwarded to the page as exId plus exDesc. A non-numeric
					// exId throws into the outer catch, which gives result 4.
					int exid = 0;
					String exDesc = "";
					
					if (!retObj.isNull("exId")) {
						exid = Integer.valueOf(retObj.getString("exId"));
					} 
					
					if (!retObj.isNull("exDesc")) {
						exDesc = retObj.getString("exDesc");
					}
					
					// 转义后放入JS单引号字符串
					exDesc = exDesc.replace("\\", "\\\\").replace("'", "\\'")
							.replace("\n", "\\n").replace("\r", "\\r");
					
					if (webView != null) {
						webView.loadUrl("javascript:forwardSuccess("+exid+",'"+exDesc+"')");
					}
				    
				}
				
			} catch(Exception e) {
				e.printStackTrace();
				// This is the only failure path in processPay that closes the activity, with code
				// 4 and no data.
				setResult(4);
				finish();
			}
		}
		
		/**
		 * 关闭界面，并返回执行结果
		 * @param resultCode 结果码
		 */
		public void closeSuccess(int resultCode, String cookie) {
			// Returns the remembered mobile number; the cookie replaces the shared one only when
			// it is non-empty.
			Intent intent = new Intent();
			if (mMobileNumber != null && mMobileNumber.length() > 0) {
				intent.putExtra("MobileNumber", mMobileNumber);
			}
			
			if (cookie != null && cookie.length() > 0) {
				MusicApplication.UAC_COOKIE = cookie;
			}
			
			setResult(resultCode, intent);
			finish();
		}
		
		/**
		 * 关闭界面，并返回执行结果
		 * @param resultCode 结果码
		 */
		public void closeSuccess(int resultCode) {
			Intent intent = new Intent();
			if (mMobileNumber != null && mMobileNumber.length() > 0) {
				intent.putExtra("MobileNumber", mMobileNumber);
			}
			
			setResult(resultCode, intent);
			finish();
		}
		
		/**
		 * web 层 js打印函数
		 * @param msg 打印信息
		 */
		public void webPrint(String msg) {
			try {
				Toast.makeText(mActivity, msg, Toast.LENGTH_LONG).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		
		/**
		 * @return 获取Imsi
		 */
		public String getImsi() {
			// Any exception from the PayRequest chain is logged and gives null.
			String imsi = null;
			try {
				if (payRequest != null) {
					imsi = payRequest.getIdentifiedData().getData();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return imsi;
		}
		
		/**
		 * @return 获取Imsi数据类型
		 */
		public String getImsiType() {
			String imsiType = null;
			try {
				if (payRequest != null) {
					// String concatenation turns the data type value into text for the page.
					imsiType = payRequest.getIdentifiedData().getDataType()+"";
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return imsiType;
		}
		
		/**
		 * @return 获取Mobile Number
		 */
		public String getMobileNum() {
			// This getter and every one below return null when the activity was opened without a
			// PayRequest.
			return payRequest != null ? payRequest.getMobileNum() : null;
		}
		
		/**
		 * @return 获取songId
		 */
		public String getSongId() {
			return payRequest != null ? payRequest.getSongId() : null;
		}
		
		/**
		 * @return 获取songDescription
		 */
		public String getSongDescription() {
			return payRequest != null ? payRequest.getSongDescription() : null;
		}
		
		/**
		 * @return 获取productId
		 */
		public String getProductId() {
			return payRequest != null ? payRequest.getProductId() : null;
		}
		
		/**
		 * @return 获取cpId
		 */
		public String getCpId() {
			return payRequest != null ? payRequest.getCpId() : null;
		}
		
		
		/**
		 * @return 获取orderId
		 */
		public String getOrderId() {
			return payRequest != null ? payRequest.getOrderId() : null;
		}
		
		
		/**
		 * @return 获取operate
		 */
		public String getOperate() {
			return payRequest != null ? payRequest.getOperate() : null;
		}
		
		
		/**
		 * @return 获取timestamp
		 */
		public String getTimestamp() {
			return payRequest != null ? payRequest.getTimestamp() : null;
		}
		
		
		/**
		 * @return 获取sig
		 */
		public String getSig() {
			return payRequest != null ? payRequest.getSig() : null;
		}
		
		
		/**
		 * @return 获取productQuantity
		 */
		public String getProductQuantity() {
			return payRequest != null ? payRequest.getProductQuantity() : null;
		}
		
		/**
		 * @return 获取consumedAmount
		 */
		public String getConsumedAmount() {
			return payRequest != null ? payRequest.getConsumedAmount() : null;
		}
		
		/**
		 * @return 获取subProduct
		 */
		public String getSubProduct() {
			return payRequest != null ? payRequest.getSubProduct() : null;
		}
		
		/**
		 * @return 获取portType
		 */
		public String getPortType() {
			return payRequest != null ? payRequest.getPortType() : null;
		}
				
		/**
		 * @return 获取subPortType
		 */
		public String getSubPortType() {
			return payRequest != null ? payRequest.getSubPortType() : null;
		}
		
		/**
		 * 显示Progress Bar
		 */
		public void showProgressBar() {
			// The new thread only posts to mHandler, so the visibility change itself runs on the
			// main thread.
			new Thread() {
				public void run() {
					mHandler.post(new Runnable() {
						public void run() {
							if (progressBar != null) {
								progressBar.setVisibility(View.VISIBLE);
							}
						}
					});
				};
			}.start();
		}
		
		
		/**
		 * 隐藏Progress Bar
		 */
		public void hideProgressBar() {
			new Thread() {
				public void run() {
					mHandler.post(new Runnable() {
						public void run() {
							if (progressBar != null) {
								progressBar.setVisibility(View.GONE);
							}
						}
					});
				};
			}.start();
		}
	}
	
	
	class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			//当用户点击某条超链接或页面重定向时，该对象的shouldOverrideUrlLoading函数被调用：
			//与起始页面同一主机的URL在同一个窗口加载(带JavaScript接口)，其他网站交给浏览器打开
			Uri target = Uri.parse(url);
			Uri start = Uri.parse(WebViewActivity.this.url);
			// A link loads inside this WebView, keeping the bridge, only when its scheme is http
			// or https and both host (case-insensitive) and port match the start URL. Example: a
			// start URL with explicit port 8443 and a target with no port (getPort gives -1) do
			// not match, so the target opens externally.
			if (("http".equalsIgnoreCase(target.getScheme()) || "https".equalsIgnoreCase(target.getScheme()))
					&& target.getHost() != null && target.getHost().equalsIgnoreCase(start.getHost())
					&& target.getPort() == start.getPort()) {
				view.loadUrl(url);
			} else {
				try {
					// If no app can handle the target, the exception is logged and the link does
					// nothing.
					startActivity(new Intent(Intent.ACTION_VIEW, target));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Always returns true, so WebView never loads a link by itself; same-host links load
			// through the explicit loadUrl above.
			return true;
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Hides the spinner so a failed load does not leave it spinning.
			progressBar.setVisibility(View.GONE);
			Toast.makeText(mActivity, "网页加载出错！"+failingUrl, Toast.LENGTH_LONG).show();
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
		
		
		@Override
		public void onPageFinished(WebView view, String url) {
			progressBar.setVisibility(View.GONE);
			super.onPageFinished(view, url);
		}
		
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			try {
				// Any SSL error cancels the load.
				handler.cancel();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	
	class MyWebChromeClient extends WebChromeClient {
		//处理JavaScript的alert弹出框
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			// Returning true marks the alert as handled; the script stays blocked until OK calls
			// result.confirm().
			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
			builder.setTitle("提示");
			builder.setMessage(message);
			builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					result.confirm();
				}
			});
			
			builder.setCancelable(false);
			
			builder.create();
			builder.show();
			return true;
		}

		// 处理Javascript的确认框
		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				final JsResult result) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
			builder.setTitle("提示");
			String leftTitle = "确认";
			String rightTitle = "取消";
			String showMessage = message;
			if (message != null) {
				// A message of the form "left|right|text" sets both button labels and the body. It
				// needs at least three parts: "Pay|Later|Confirm?" shows Confirm?, while "a|b"
				// shows the whole string with the default labels, and any parts after the third
				// are dropped.
				String [] arr = message.split("\\|");
				if (arr.length > 2) {
					leftTitle = arr[0];
					rightTitle = arr[1];
					showMessage = arr[2];
				}
			}
			builder.setMessage(showMessage);
			builder.setPositiveButton(leftTitle, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					result.confirm();
				}
			});
			
			// The neutral button cancels, so the page's confirm() returns false.
			builder.setNeutralButton(rightTitle, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					result.cancel();
				}
			});
			
			builder.setCancelable(false);
			
			builder.create();
			builder.show();
			return true;
		}
		
		// 处理Javascript的输入框
		@Override
		public boolean onJsPrompt(WebView view, String url, String message,
				String defaultValue, JsPromptResult result) {
			// Prompts fall back to WebChromeClient's default handling.
			return super.onJsPrompt(view, url, message, defaultValue, result);
		}
	}
}
