/*
 * Full-screen reader that downloads a plain-text book on a background thread and shows it page by
 * page, with an optional end page after the last page. onCreate reads the intent extras, builds
 * the handler and the wait dialog, calls openBook for a first factory and touch listener, then
 * starts DownloadBookThread. The handler's message 1 rebuilds both page bitmaps and the
 * BookPageFactory, then opens the downloaded file; message -1 closes the screen. BookPageFactory
 * draws pages into the current and next bitmaps, and PageWidget animates the turn between them.
 * The reading offset is kept in SharedPreferences named after the book file: onPause saves it and
 * loading restores it.
 */
package com.obvanex.appcloud.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvanex.appcloud.app_imusicapp4125.R;
import com.obvanex.appcloud.core.dialog.TipDialog;
import com.obvanex.appcloud.ebook.BookPageFactory;
import com.obvanex.appcloud.ebook.PageEndAttibute;
import com.obvanex.appcloud.ebook.PageWidget;
import com.obvanex.appcloud.net.HttpGetBook;
import com.obvanex.appcloud.util.GlobalConst;
import com.obvanex.appcloud.util.GraphicsUtil;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class EbookReaderActivity extends BaseActivity implements GestureDetector.OnGestureListener {
		
		private Thread mLoadThread = null;
		/**
		 * The current and next page images, each one screen in size; the matching canvases draw
		 * into them and PageWidget shows the pair during a page turn.
		 */
		private Bitmap mCurPageBitmap, mNextPageBitmap;
		private Canvas mCurPageCanvas, mNextPageCanvas;
		GestureDetector mGestureDetector;
		private BookPageFactory pagefactory;
		private String mBookUrl = "";
		private String mBookTitle = "";
		private Context mContext;
		private RelativeLayout mPageNext;
		private PageWidget mPageWidget;
		private Handler mHandler = null;
		
		private int mWidth = 0;
		private int mHeight = 0;
		
		/**
		 * The MD5 of the URL plus ".txt" serves as the download file name and as the
		 * SharedPreferences name, so a given URL reuses the same file and saved offset.
		 */
		private String mBookName="";
		/**
		 * The end page is enabled only when this equals 1; any other value lets the reader stop at
		 * the last page.
		 */
		private int mShowEndPage;
		/**
		 * The dismiss listener sets this to null, so null is treated as "no dialog showing".
		 */
		private ProgressDialog mWaitDialog=null;
		
		/**
		 * The download thread writes this and the handler reads it when message 1 arrives, to
		 * build the full file path.
		 */
		private String mPathEbook = "";
		
		private PageEndAttibute mDownLoadBtnAttri = null;
		private PageEndAttibute mBookLinkBtnAttri = null;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			//去掉标题栏
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			//去掉信息栏
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			
			initScreen();
			
			setContentView(R.layout.read);
			
			// Passing this activity makes its OnGestureListener methods, chiefly onFling, receive
			// the gestures fed in by both touch listeners.
			mGestureDetector = new GestureDetector(this);
			mPageWidget = (PageWidget) findViewById(R.id.read_view);
			mPageNext = (RelativeLayout)findViewById(R.id.read_next);
			mPageWidget.setScreen(mWidth, mHeight);
			
			mContext = this;
			
			mBookUrl = this.getIntent().getStringExtra("bookUrl");
			
			mBookTitle = this.getIntent().getStringExtra("bookTitle");
			
			//立即下载pdf配置
			mDownLoadBtnAttri = (PageEndAttibute) this.getIntent().getExtras().get("client_download_button");
			
			//点击跳转配置
			mBookLinkBtnAttri = (PageEndAttibute) this.getIntent().getExtras().get("book_link_button");
			
			//是否显示尾页
			mShowEndPage = this.getIntent().getIntExtra("show_footer_page", 0);
			
			mBookName = GlobalConst.Md5(mBookUrl) + ".txt";
			
			// Must run before the thread starts, because DownloadBookThread hands mHandler to the
			// downloader.
			initHandler();
			
			initDialog();
			
			// Creates pagefactory synchronously, so the margins below and onPause have a factory
			// before the download ends.
			openBook();
			
			mLoadThread = new Thread(new DownloadBookThread());
			mLoadThread.start();
			
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			int top=pagefactory.getMarginHeight();
			int left =pagefactory.getMarginWidth();
			// Horizontal margins are used in full and the vertical margin is split between top and
			// bottom, e.g. a margin height of 40 gives 20 each.
			lp.setMargins(left, top / 2, left, top / 2);
			mPageNext.setLayoutParams(lp);
			
			// Forwards overlay touches to the gesture detector, so a rightward fling on the end
			// page can hide it.
			mPageNext.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return mGestureDetector.onTouchEvent(event);
				}
			});
		}
		
		/**
		 * 展示结束页
		 * */
		public void startAnimationIn(){
			// The overlay slides in while the reader is hidden at once.
			mPageNext.clearAnimation();
			Animation animation_left_in = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
			mPageNext.startAnimation(animation_left_in);
			mPageNext.setVisibility(View.VISIBLE);
			mPageWidget.setVisibility(View.GONE);
		}
		
		/**
		 * 展示小说
		 * */
		public void startAnimationOut(){
			// The slide-out starts at once; the timer tasks run off the UI thread and post back:
			// the overlay is hidden at 200 ms and the reader shown at 300 ms, so both are never
			// visible together.
			mPageNext.clearAnimation();
			
			TimerTask task =new TimerTask(){  //延时隐藏结束页
	            @Override
	            public void run() {
	               runOnUiThread(new Runnable(){
		                public void run(){
		                		mPageNext.setVisibility(View.GONE);
		                }
	                });
	            }
	         };
	         TimerTask task2 =new TimerTask(){  //延时显示小说页
	        	 @Override
	        	 public void run() {
	        		 runOnUiThread(new Runnable(){
	        			 public void run(){
	        				 mPageWidget.setVisibility(View.VISIBLE);
	        			 }
	        		 });
	        	 }
	         };
	         Timer timer =new Timer();
	         //进行任务的安排
	         timer.schedule(task, 200);
	         timer.schedule(task2, 300);
			Animation animation_right_out = AnimationUtils.loadAnimation(this, R.anim.push_right_out);
			mPageNext.startAnimation(animation_right_out);
		}
		
		private void initScreen() {
			DisplayMetrics dm = new DisplayMetrics();
	        getWindowManager().getDefaultDisplay().getMetrics(dm);
	        mWidth = dm.widthPixels;
	        mHeight = dm.heightPixels;
		}
		
		@Override
		protected void onPause() {
			super.onPause();
			// Mode 0 is MODE_PRIVATE; only "bufBegin" is written here.
			SharedPreferences sf = mContext.getSharedPreferences(mBookName, 0);
			int bufBegin=pagefactory.getBufBegin();
			sf.edit().putInt("bufBegin",bufBegin)
			.commit();
		}
		
		private void initDialog(){
			if(mWaitDialog==null){
				 mWaitDialog = new ProgressDialog(this);
				 // Clears the field whenever the dialog closes, whether by code or by the user.
				 mWaitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {
						mWaitDialog=null;
					}
				});
				 mWaitDialog.setMessage(getResources().getString(R.string.connection_net)); 
				 mWaitDialog.show(); 
			}
		}
		
		private void openBook() {
			mCurPageBitmap = Bitmap.createBitmap(mWidth, mHeight,
					Bitmap.Config.ARGB_8888);
			mNextPageBitmap = Bitmap.createBitmap(mWidth, mHeight,
					Bitmap.Config.ARGB_8888);
			
			mCurPageCanvas = new Canvas(mCurPageBitmap);
			mNextPageCanvas = new Canvas(mNextPageBitmap);
			// A first factory with no book opened, replaced by the handler once the file is
			// downloaded.
			pagefactory = new BookPageFactory(mWidth,mHeight);

			// Restores the saved offsets for this book; both default to 0 on first open.
			SharedPreferences sf = mContext.getSharedPreferences(mBookName, 0);
			int bufBegin = sf.getInt("bufBegin", 0);
			int bufEnd = sf.getInt("bufEnd", 0);
			pagefactory.setBufBegin(bufBegin);
			pagefactory.setBufEnd(bufEnd);
			Bitmap tempBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.bg);
			// The background is scaled to exactly the screen size.
			Bitmap bgBitmap = GraphicsUtil.fitxyImage(tempBitmap,mWidth,mHeight);
			pagefactory.setBgBitmap(bgBitmap);
			
			// Both slots get the current bitmap because no second page exists yet.
			mPageWidget.setBitmaps(mCurPageBitmap, mCurPageBitmap);
			mPageWidget.setOnTouchListener(new View.OnTouchListener() {
				
				public boolean onTouch(View v, MotionEvent e) {
					boolean ret=false;
					if (v == mPageWidget) {
						// On touch down the current page is drawn first, the factory then moves,
						// and the target page is drawn into the next bitmap, so PageWidget has
						// both ends of the turn.
						if (e.getAction() == MotionEvent.ACTION_DOWN) {
							mPageWidget.abortAnimation();
							mPageWidget.calcCornerXY(e.getX(), e.getY());
							pagefactory.onDraw(mCurPageCanvas);
							// A drag to the right turns back a page.
							if (mPageWidget.DragToRight()) {//向右滑动
								try {
									pagefactory.prePage();
								} catch (IOException e1) {
									e1.printStackTrace();
								}
								// At the first page only the bounce animation plays, and false is
								// returned without setting new bitmaps.
								if (pagefactory.isfirstPage()) {
									mPageWidget.startAnimation(1200);
									return ret;
								}
								pagefactory.onDraw(mNextPageCanvas);
							} else {//向左滑动
								try {
									pagefactory.nextPage();
								} catch (IOException e1) {
									e1.printStackTrace();
								}
								// Last page with the end page disabled: animate and stop here.
								if(pagefactory.islastPage()&&mShowEndPage!=1){//到达文件末尾
									mPageWidget.startAnimation(1000);
									return ret;
								}
								// Last page with the end page enabled: the touch down goes to the
								// gesture detector, so a following leftward fling reaches onFling
								// and opens the end page.
								if (pagefactory.islastPage()) {//到达文件末尾
									mPageWidget.startAnimation(1000);
									return mGestureDetector.onTouchEvent(e);
								}
								pagefactory.onDraw(mNextPageCanvas);
								
							}
							
							mPageWidget.setBitmaps(mCurPageBitmap, mNextPageBitmap);
						}
						else if (e.getAction() == MotionEvent.ACTION_MOVE){							
							// On the last page, moves skip doTouchEvent, so no page curl is
							// dragged and only gestures are tracked.
							if (pagefactory.islastPage()) {//到达文件末尾
								return mGestureDetector.onTouchEvent(e);
							}
						}
						
						// Normal case: PageWidget drives the curl and the gesture detector also
						// sees the event.
						mPageWidget.doTouchEvent(e);
						ret = mGestureDetector.onTouchEvent(e);
					}
					return ret;
				}
			});
		}
		
		private void initEndPage(){
			TextView bookName = (TextView)findViewById(R.id.book_name);
			TextView currentTime = (TextView)findViewById(R.id.current_time);
			bookName.setText(mBookTitle);
			
			Calendar ca = Calendar.getInstance();//得到一个Calendar的实例
			int minute = ca.get(Calendar.MINUTE); //得到当前的分
			// HOUR runs 0 to 11, so the PM branch adds 12: 3:07 PM gives "15:07", 12:30 PM (hour
			// 0) gives "12:30", and 9:05 AM gives "09:05".
			int hour = ca.get(Calendar.HOUR); // 得到当前的时
			String timeStr = "";
			if(ca.get(Calendar.AM_PM)==Calendar.AM){//上午
				if (hour < 10) {
					timeStr += "0"+hour;
				}else{
					timeStr += hour;
				}
			}else{//下午
				timeStr +=(hour+12);
			}
			if (minute < 10) {
				timeStr += ":0"+minute;
			}else{
				timeStr += ":"+minute;
			}			
			currentTime.setText(timeStr);
			Button read_skip = (Button)findViewById(R.id.read_skip);
			
			// A visible flag of 1 shows the button; its label is set in either case.
			if(mBookLinkBtnAttri.getVisible()==1){
				read_skip.setVisibility(View.VISIBLE);
			}else{
				read_skip.setVisibility(View.GONE);
			}
			read_skip.setText(mBookLinkBtnAttri.getBookOptName());	
			
			read_skip.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A null or empty link shows a toast instead of navigating.
					if(mBookLinkBtnAttri.getBookOptHref() != null && !mBookLinkBtnAttri.getBookOptHref().equals("")){
						startNewActivity(mBookLinkBtnAttri.getBookOptHref());
					}else{
						TipDialog tipDialog = new TipDialog(mContext);
			    		tipDialog.showToast("地址为空", 2000);
					}
				}
			});
			Button read_download = (Button)findViewById(R.id.read_download);
			if(mDownLoadBtnAttri.getVisible()==1){
				read_download.setVisibility(View.VISIBLE);
			}else{
				read_download.setVisibility(View.GONE);
			}
			read_download.setText(mDownLoadBtnAttri.getBookOptName());
			read_download.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mDownLoadBtnAttri.getBookOptHref() != null && !mDownLoadBtnAttri.getBookOptHref().equals("")){
						download(mDownLoadBtnAttri.getBookOptHref());
					}else{
						TipDialog tipDialog = new TipDialog(mContext);
			    		tipDialog.showToast("地址为空", 2000);
					}
				}
			});
			Button read_back = (Button)findViewById(R.id.read_back);
			read_back.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		
		/**
		 * 启动浏览器下载
		 * */
		public void download(String href) {
			// Opens the link with ACTION_VIEW, so any app that handles the URI can take it; a
			// parse failure does nothing, and a missing handler is caught and printed.
			if (href != null && href.length() > 0) {
				Intent it = new Intent();
				it.setAction(Intent.ACTION_VIEW);
				Uri content_url = null;
				try {
					content_url = Uri.parse(href);
				} catch (Exception e) {
					content_url = null;
				}
				if (content_url != null) {
					it.setData(content_url);
					try {
						mContext.startActivity(it);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
					overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right); 
				}
			}
		}
		
		/**
		 * 启动新的应用activity
		 * */
		public void startNewActivity(String bookOptHref){
			// Opens the link inside AppcloudActivity, passed under GlobalConst.INTENT_ACTION_URL.
			Intent intent = new Intent();
			intent.setClass(mContext, AppcloudActivity.class);
			intent.putExtra(GlobalConst.INTENT_ACTION_URL, bookOptHref);
			startActivity(intent);
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right); 
		}
		
		private void initHandler(){
			// Created in onCreate, so it is bound to the main looper and may touch views while the
			// download runs on another thread.
			mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
					case 1: //电子书下载完成
						try {
							if (mWaitDialog != null && mWaitDialog.isShowing()) {
								mWaitDialog.setCancelable(true);
								mWaitDialog.dismiss();
								mWaitDialog = null;
							}
							// Fresh bitmaps and a fresh factory replace those from openBook, so no
							// state from the first factory carries over.
							mCurPageBitmap = Bitmap.createBitmap(mWidth, mHeight,
									Bitmap.Config.ARGB_8888);
							mNextPageBitmap = Bitmap.createBitmap(mWidth, mHeight,
									Bitmap.Config.ARGB_8888);
							
							mCurPageCanvas = new Canvas(mCurPageBitmap);
							mNextPageCanvas = new Canvas(mNextPageBitmap);
							pagefactory = new BookPageFactory(mWidth, mHeight);
							if(mShowEndPage==1){
							    pagefactory.setNeedShowEnd(true);
							}
							
							int bufBegin = mContext.getSharedPreferences(mBookName, 0).getInt("bufBegin", 0);
							pagefactory.setBufBegin(bufBegin);
							// Both offsets are set to the saved begin, unlike openBook, which
							// restores the stored end as well.
							pagefactory.setBufEnd(bufBegin);
							// The path joins the directory the download thread recorded with the
							// hashed file name.
							pagefactory.openbook(mPathEbook+File.separator+mBookName,
									mBookTitle);
							pagefactory.onDraw(mCurPageCanvas);
							mPageWidget.setBitmaps(mCurPageBitmap, mCurPageBitmap);
							mPageWidget.postInvalidate();
						} catch (IOException e) {
							e.printStackTrace();
							TipDialog tipDialog = new TipDialog(mContext);		    		
				    		tipDialog.showToast("电子书下载失败，请稍后重试!", 2000);
				    		finish();
						}
				        break;
					case -1: //电子书下载失败
						// dismiss also fires the listener that clears mWaitDialog.
						if (mWaitDialog != null && mWaitDialog.isShowing()) {
							mWaitDialog.dismiss();
						}
						TipDialog tipDialog = new TipDialog(mContext);
						tipDialog.showToast("电子书下载失败，请稍后重试!", 2000);
						finish();
						break;
					default:
						break;
					}
				}

			};
		}


		/**
		 * Runs the download off the UI thread; the result comes back as message 1 or -1 to
		 * mHandler.
		 */
		class DownloadBookThread implements Runnable {
			public void run() {
				HttpGetBook downloader = new HttpGetBook(mContext);
				// The directory is recorded before downloading so the handler can find the file.
				mPathEbook=downloader.getPath();
				downloader.downFile(mBookUrl, mBookName, mHandler);
			}
		}

		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true on down lets GestureDetector keep tracking the gesture, so onFling
			// can be reported.
			return true;
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Back closes any wait dialog first, then finishes; super still gets the key.
				if(mWaitDialog!=null&&mWaitDialog.isShowing()){
					mWaitDialog.setCancelable(true);
					mWaitDialog.dismiss();
					mWaitDialog = null;
				}
				finish();
				break;	
			}
			return super.onKeyDown(keyCode, event);
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			boolean ret = false;
			// Direction comes from the start and end x: a rightward fling hides the end page if it
			// is showing.
			if(e2.getX()>e1.getX()){//向右滑动
				if(mPageNext.getVisibility() == View.VISIBLE){
					runOnUiThread(new Runnable(){
		                public void run(){
		                	startAnimationOut();
		                }
			         });
					ret=true;
				}
			}else{//电子书内容显示完成
				// A leftward fling opens the end page only on the last page, while the reader is
				// visible and the end page is enabled.
				if(pagefactory!=null&&pagefactory.islastPage()&&mPageWidget.getVisibility() == View.VISIBLE&&mShowEndPage==1){
					initEndPage();
					if(mShowEndPage==1){
						startAnimationIn();
					}
					ret=true;
				}
			}
			
			return ret;
		}

}
