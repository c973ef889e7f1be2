/*
 * Drives an on-screen audio control panel for the shared AudioPlayer. It loads playlists from JSON
 * into PlayListManager, builds either a compact mini bar or a full player bar inside the activity
 * layout, and mirrors player state in its buttons, seek bar and time labels. Callers pass a style
 * object to setStyle, which parses the flags, inflates the chosen layout, wires the listeners and
 * the UI handler, then calls restorePlayStatus to sync with the player. While playing, a
 * one-second Timer posts position messages to the handler, which updates the views. Static flags
 * carry the user's manual expand or collapse choice, and the global visibility, across every panel
 * instance in the process.
 */
package com.obvanex.appcloud.core.appui;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.app_imusicapp4125.AppMain;
import com.obvanex.appcloud.app_imusicapp4125.R;
import com.obvanex.appcloud.core.appui.clazz.lyric.PlayItem;
import com.obvanex.appcloud.core.layout.Layout;
import com.obvanex.appcloud.multimedia.AudioPlayer;
import com.obvanex.appcloud.multimedia.PlayListManager;
import com.obvanex.appcloud.util.GlobalConst;
import com.obvanex.appcloud.util.GraphicsUtil;
import com.obvanex.appcloud.util.JSONUtil;
import com.obvanex.appcloud.util.PicUtil;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class AudioPanel implements ModuleInterface{

	public static final String TAG = "AudioPanel";
	/**
	 * Message code the seek-bar timer posts to mHandler; the handler acts only on this code.
	 */
	public static final int UPDATE_BAR = 1;
	public static final int UPDATE_LYRIC = 3;
	/**
	 * Codes passed as the first argument of AudioPlayer.sendAudioBroadCast; this class itself
	 * sends PLAYSTATE, EXPAND, PUCKER and VISIBLE_STATE.
	 */
	public static final int BROADCAST_PLAYSTATE = 0;
	public static final int BROADCAST_SETDURATION = 1;
	public static final int BROADCAST_SONGINFO = 2;
	public static final int BROADCAST_EXPAND = 3;
	public static final int BROADCAST_PUCKER = 4;
	public final static int BUFFERMORETHANSEEK_OR_SEEKOVER = 5;
	public static final int BROADCAST_VISIBLE_STATE = 6;

	
	private boolean layoutSetted = false;
	
	
	/**
	 * Static, so the last-played item is restored only on the first restorePlayStatus call of any
	 * panel in the process.
	 */
	private static boolean mFirstTime = true;
	private static boolean mAutoPlay = false;
	
	/**
	 * Set once the user taps expand or close. From then on mExpandedbyManul decides whether new
	 * panels start expanded, unless a page sets expandLevel.
	 */
	private static boolean mExpandOrHideByManulOnce = false;
	private static boolean mExpandedbyManul = true;
	private static boolean mIsGlobalPlay = true;
	/**
	 * Volatile shared visibility, pushed by a page that sets visibleAffectGlobal; setDisplay and
	 * reDisplay apply it to panels whose visibleLevel is negative.
	 */
	private static volatile boolean mGlobalVisible = false;
	private static volatile boolean mGlobalVisibleSetted = false;
	
	/**
	 * True when the mini bar shows its info area and controls; the player style always sets it
	 * true.
	 */
	private boolean expanded = false;
	
	/**
	 * Last progress value the user dragged to; onStopTrackingTouch seeks there.
	 */
	private int seekToPosition = 0;

	private Timer mSeekBarTimer;

	private TimerTask mSeekBarTimerTask;

	private LinearLayout panel_layout;
	private RelativeLayout  mAudioInfoPanel;
	/**
	 * Bitmaps keyed by names such as "audio_play", loaded in the constructor and wrapped in a new
	 * BitmapDrawable wherever an icon is set.
	 */
	public Map<String, Bitmap> maps = new HashMap<String, Bitmap>();
	private Button mExpandButton;
	private ImageButton  play;

	private TextView singer;

	private AnimationDrawable mLoading;

	/**
	 * Frame animation for the expand button; setExpandDisplay appends the frames from lists at 80
	 * ms each.
	 */
	private AnimationDrawable mMusicScale = new AnimationDrawable();

	private TextView mPlayTime;

	private SeekBar mSeekBar;
	private TextView mSongName;
	private ImageButton mButtonNext;
	private ImageButton mHideButton;
	private ImageView mImageView;
	private AppcloudActivity mActivity;
	private ViewGroup mPanel;
	private View.OnClickListener mExpandListener;
	private Handler mHandler;
	private AudioPlayer mPlayer;
	
	
	private View.OnClickListener mPlayPauseListener;
	
	/**
	 * The 14 scale frames built by getDraList.
	 */
	private List<Drawable> lists = new ArrayList<Drawable>();

	//style:  0: none, 1,2,...: default mini-bar,player,other default style ...
	private boolean mNeedExpandByStyle = false;
	private int mStyle = Style.DEFAULT_MINI.ordinal();
	private boolean mVisible = false;
	/**
	 * Set by reDisplay; while true, parseJsonStyle does not republish the global visibility it has
	 * just received.
	 */
	public volatile boolean mIsReceivedBroadcast = false;
	public boolean mPlayerMain = false;
	private boolean mVisibleAffectGlobal = false;
	private boolean mExpandAffectGlobal = false;
	/**
	 * Negative means the page gave no visibleLevel, so the global visibility may override
	 * mVisible.
	 */
	private int mVisibleLevel = -1;
	/**
	 * A non-negative expandLevel lets the page's expand flag win over the user's manual choice,
	 * and forces the panel visible when expand is true.
	 */
	private int mExpandLevel = -1;
	
	

	
	
	private TextView mPlayPeriod;
	private ImageButton mButtonPrev;
	private ImageButton mButtonPlaylist;
	private ImageButton mButtonPlaymode;
	private ImageButton mIbtnPlayerPlay;
	private int playResId;
	private int pauseResId;
	
	/**
	 * Ordinals match the numeric "style" value from JSON: 0 builds no panel, 1 the mini bar, 2 the
	 * player bar.
	 */
	enum Style{
		STYLE_NONE,
		DEFAULT_MINI,
		DEFAULT_PLAYER,
	}
	


	public AppcloudActivity getContext() {
		return mActivity;
	}
	
	/**
	 * The player is a singleton bound to the application context, so every panel controls the same
	 * playback. The bitmaps must be loaded before getDraList wraps them.
	 */
	public AudioPanel(AppcloudActivity context) {
		mActivity = context;
		mPlayer = AudioPlayer.getInstance(context.getApplicationContext());
		maps = PicUtil.getSmallPic(mActivity);
		getDraList();
	}
	


	@Override
	public String getModuleName() {
		return "AudioPanel";
	}
    
	@Override
    public void setAttributeSetOnce(boolean set) {
    	this.layoutSetted = true;
    }
	@Override
    public boolean isAttributeSetOnce() {
	    return layoutSetted;
    }

	
	/**
	 * False until setDisplay has inflated a layout, because mPanel stays null before that.
	 */
	public boolean isShowing(){

		boolean retValue = false;
		if(mPanel!=null && mPanel.getVisibility() == View.VISIBLE){

			retValue = true;
		}
		return retValue;
	}


	public void clearPlaylist(boolean isUser) {
		PlayListManager.getInstance().removeAllItems(isUser);
	}
	
	/**
	 * Replaces rather than appends: the user or non-user list is emptied first, then addPlaylist
	 * fills it and may start playback.
	 */
	public void setPlaylist(JSONArray jsonArray, boolean isUser) {
		clearPlaylist(isUser);
		addPlaylist(jsonArray,isUser);
	}
	
	public void playPos(int pos){
		mPlayer.playPos(pos);
	}
	
	/**
	 * Each entry with a "url" is added to PlayListManager, and entries without one are skipped.
	 * The first non-null object, with or without a url, supplies the songId and category to play.
	 * Returns the last added item, or null when no entry had a url. Example: [{name only}, {url
	 * a}, {url b}] adds a and b, returns b, and plays using the first object's fields.
	 */
	public PlayItem addPlaylist(JSONArray jsonArray, boolean isUser) {
		if(jsonArray==null) return null;
		JSONObject playItem = null;
		PlayItem ret = null;
		for(int i = 0;i<jsonArray.length();i++){
			JSONObject obj = JSONUtil.getJSONObject(jsonArray, i);
			if(obj!=null){
				if(playItem==null)playItem = obj;
				String url = JSONUtil.getJSONString(obj, "url", null);
				if(url!=null){
					ret = PlayListManager.getInstance().addSong(JSONUtil.getJSONString(obj, "singer", null),
							JSONUtil.getJSONString(obj, "name", null),
							url,
							JSONUtil.getJSONString(obj, "songId", null),
							JSONUtil.getJSONString(obj, "category", null),
							JSONUtil.getJSONString(obj, "target", null),
							JSONUtil.getJSONString(obj, "lyricUrl", null),
							JSONUtil.getJSONString(obj, "imageUrl", null),
							JSONUtil.getJSONString(obj, "url_prefix", null),
							JSONUtil.getJSONString(obj, "param", null),
							JSONUtil.getJSONString(obj, "nodehome", null),
							JSONUtil.getJSONString(obj, "nodesonglrc", null),
							JSONUtil.getJSONString(obj, "nodereview", null),
							isUser
							);
				}
			}
		}
		// Playback starts whenever any object was read, not only when autoPlay is set.
		if(mAutoPlay || playItem!=null){
			mPlayer.play(JSONUtil.getJSONString(playItem, "songId", null),
					JSONUtil.getJSONString(playItem, "category", null));
		}
		return ret;
	}
	
	/**
	 * Each entry with a url is added to the user playlist (the final true argument) and handed
	 * straight to the download API; nothing is played.
	 */
	public void download(JSONArray jsonArray) {
		if(jsonArray==null) return;
		JSONObject playItem = null;
		for(int i = 0;i<jsonArray.length();i++){
			JSONObject obj = JSONUtil.getJSONObject(jsonArray, i);
			if(obj!=null){
				if(playItem==null)playItem = obj;
				String url = JSONUtil.getJSONString(obj, "url", null);
				if(url!=null){
					PlayItem item = PlayListManager.getInstance().addSong(JSONUtil.getJSONString(obj, "singer", null),
							JSONUtil.getJSONString(obj, "name", null),
							url,
							JSONUtil.getJSONString(obj, "songId", null),
							JSONUtil.getJSONString(obj, "category", null),
							JSONUtil.getJSONString(obj, "target", null),
							JSONUtil.getJSONString(obj, "lyricUrl", null),
							JSONUtil.getJSONString(obj, "imageUrl", null),
							JSONUtil.getJSONString(obj, "url_prefix", null),
							JSONUtil.getJSONString(obj, "param", null),
							JSONUtil.getJSONString(obj, "nodehome", null),
							JSONUtil.getJSONString(obj, "nodesonglrc", null),
							JSONUtil.getJSONString(obj, "nodereview", null),
							true
							);
					mActivity.mInterfaceList.download_API.download(item,true);
				}
			}
		}
	}
	
	/**
	 * Resumes with restart(false); restart() below passes true.
	 */
	public void play(){
		mPlayer.restart(false);
	}
	public void forePause(){
		mPlayer.forcePause();
	}
	
	public void pause(){
		mPlayer.pause();
	}
	
	public void stop(){
		mPlayer.stop();
	}
	
	public void restart(){
		mPlayer.restart(true);
	}
	
	public void next(){
		mPlayer.playNext();
	}
	
	
	/**
	 * Builds the mini bar only while collapsed; an expanded panel is left as it is. The previous
	 * panel is removed from the same layout slot first, so repeated calls replace the bar instead
	 * of stacking new ones.
	 */
	private void defaultStyle(){

		if(!expanded){
			
			if(mPanel!=null)mActivity.mLayout.removeChild(Layout.LAYOUT_ALIGN_BOTTOM_WITH_MIDDLE, mPanel);
			
			mPanel = (RelativeLayout)LayoutInflater.from(mActivity).inflate(R.layout.audio_style_1, null);
			mActivity.mLayout.addChild(Layout.LAYOUT_ALIGN_BOTTOM_WITH_MIDDLE, -1, mPanel);
			
			mExpandButton = (Button)mPanel.findViewById(R.id.visibility_panel);
			panel_layout = (LinearLayout)mPanel.findViewById(R.id.panel_layout);
			mHideButton = (ImageButton) mPanel.findViewById(R.id.btn_close);
			mAudioInfoPanel = (RelativeLayout)mPanel.findViewById(R.id.info_panel);
			mSongName = (TextView)mPanel.findViewById(R.id.btn_name);
			mImageView = (ImageView) mPanel.findViewById(R.id.image);
			mSeekBar = (SeekBar)mPanel.findViewById(R.id.progress_bar);
			mSeekBar.setPadding(GraphicsUtil.getDimension(0), 0, GraphicsUtil.getDimension(0), 0);
			
			mPlayTime = (TextView)mPanel.findViewById(R.id.play_time);
			mButtonNext = (ImageButton) mPanel.findViewById(R.id.btn_next);
			
			// A manual choice made on any panel survives the rebuild; without one, the new bar
			// starts collapsed.
			if(mExpandOrHideByManulOnce){
				expanded = mExpandedbyManul;
				Log.i("king", "mExpandedbyManul=="+mExpandedbyManul);
			}else{
				expanded = false;
			}
			
			play = (ImageButton) mPanel.findViewById(R.id.btn_play);
			play.setImageDrawable(mLoading);
			mLoading = (AnimationDrawable) play.getDrawable();
		
			singer = (TextView)mPanel.findViewById(R.id.singer);
	
			// An alpha of 240 out of 255 leaves the info area slightly see-through.
			mAudioInfoPanel.setBackgroundDrawable(new BitmapDrawable(maps.get("audio_bg")));
			mAudioInfoPanel.getBackground().setAlpha(240);

			mButtonNext.setImageDrawable(new BitmapDrawable(maps.get("audio_next")));
			mHideButton.setImageDrawable(new BitmapDrawable(maps.get("audio_close")));
			mImageView.setBackgroundDrawable(new BitmapDrawable(maps.get("default_img")));
			panel_layout.setBackgroundDrawable(new BitmapDrawable(maps.get("audio_showplay")));
			mExpandButton.setBackgroundDrawable(new BitmapDrawable(maps.get("music_scale02")));  
			play.setImageDrawable(new BitmapDrawable(maps.get("audio_play")));
	
			
			// initListeners must follow the findViewById calls because it dereferences mButtonNext
			// and mSeekBar. The handler must exist before restorePlayStatus can start the timer.
			initListeners();
			initHandler();
			
			// The collapsed strip is made visible only when the info area is not currently on
			// screen.
			if(mAudioInfoPanel.isShown()){

				panel_layout.setVisibility(View.INVISIBLE);
			}else{
				panel_layout.setVisibility(View.VISIBLE);
			}
			
			// Keeps the icon correct when the bar is rebuilt during playback.
			if(mPlayer.isPlaying()){
	
				play.setImageDrawable(new BitmapDrawable(maps.get("audio_pause")));
			}
	
			play.setOnClickListener(mPlayPauseListener);

		}
		
	}
	
	
	/**
	 * Always rebuilds the player bar in the bottom slot and marks it expanded, since this style
	 * has no collapsed form. Its icons come from selector resources rather than the bitmap map.
	 */
	private void defaultPlayerStyle(){
		if(mPanel!=null)mActivity.mLayout.removeChild(Layout.LAYOUT_BOTTOM, mPanel);
		mPanel = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.audio_style_player_1, null);
		mActivity.mLayout.addChild(Layout.LAYOUT_BOTTOM, -1, mPanel);
		mIbtnPlayerPlay = (ImageButton) mPanel.findViewById(R.id.imgbtn_play);
		mSeekBar = (SeekBar)mPanel.findViewById(R.id.progress_bar);
		mSeekBar.setPadding(GraphicsUtil.getDimension(10), 0, GraphicsUtil.getDimension(10), 0);

		mPlayTime = (TextView)mPanel.findViewById(R.id.tv_time);
		mPlayPeriod = (TextView)mPanel.findViewById(R.id.tv_period);
		mButtonNext = (ImageButton) mPanel.findViewById(R.id.imgbtn_next);
		mButtonPrev = (ImageButton) mPanel.findViewById(R.id.imgbtn_previous);
		mButtonPlaylist = (ImageButton) mPanel.findViewById(R.id.imgbtn_playlist);
		mButtonPlaymode = (ImageButton) mPanel.findViewById(R.id.imgbtn_mode);
		
		expanded = true;
		
		playResId = R.drawable.selector_player_icon_play;
		pauseResId = R.drawable.selector_player_icon_pause;
		
		mActivity.mInterfaceList.playerPageAPI.showPlayerPage();

		initListeners();
		initHandler();
	}
	
	/**
	 * mButtonNext and mSeekBar exist in both layouts; the other views get listeners only when
	 * non-null. The next and previous buttons reset the player's error-song counter before
	 * skipping.
	 */
	private void initListeners(){
		mButtonNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AudioPlayer.s_mErrorSongNum = 0;
				mPlayer.playNext();
			}
		});
		
		
		// A tap while playing pauses. In the idle state it starts the current item, in the seek or
		// stopped state it does nothing, and in any other state it resumes with restart(false).
		// The mini icon is swapped right here.
		mPlayPauseListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mPlayer.isPlaying()){
					mPlayer.pause();
					if(play!=null){
						play.setImageDrawable(new BitmapDrawable(maps.get("audio_play")));
					}			
				}
				else{
					if(mPlayer.getStatus() == AudioPlayer.PLAY_STATE_IDLE){
						mPlayer.play();
					}
					else if(mPlayer.getStatus() == AudioPlayer.PLAY_STATE_SEEK || mPlayer.getStatus() == AudioPlayer.PLAY_STATE_STOPPED){
						
					}
					else{
						mPlayer.restart(false);
						if(play!=null){
							play.setImageDrawable(new BitmapDrawable(maps.get("audio_pause")));
						}
					}
				}
			}
		};
		
		// The expansion is broadcast with BROADCAST_EXPAND, then stored in the static flags so
		// that later panels open expanded.
		mExpandListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPlayer.sendAudioBroadCast(BROADCAST_EXPAND,0);
				expand();
				mExpandOrHideByManulOnce = true;
				mExpandedbyManul = true;
			}
		};
		
		
		// A drag is applied in three steps. Touch start tells the player a user seek began and
		// broadcasts the SEEK state, each user move stores the value in seekToPosition, and
		// release seeks there. Timer updates arrive with fromUser false and are ignored, so they
		// cannot overwrite the drag target. The idle state skips the start and release steps.
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

				if(mPlayer.getStatus() != AudioPlayer.PLAY_STATE_IDLE){
					mPlayer.seekTo(seekToPosition);
				}
		
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
				if(mPlayer.getStatus() != AudioPlayer.PLAY_STATE_IDLE){
					mPlayer.seekTofromUser();
					mPlayer.sendAudioBroadCast(BROADCAST_PLAYSTATE,AudioPlayer.PLAY_STATE_SEEK);
				}
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				
				if(fromUser){
					seekToPosition=progress;
				}
			}
		});

		// Picks the play/pause binding or the expand binding from the current expanded flag.
		updateExpandLisnter();
		
		if(mHideButton!=null){
			
			// Collapsing mirrors expanding: broadcast, animate, then remember false as the manual
			// choice.
			mHideButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mPlayer.sendAudioBroadCast(BROADCAST_PUCKER,0);
					pucker();
					mExpandOrHideByManulOnce = true;
					mExpandedbyManul = false;
				}
			});
			
		}

		
		
		if(mAudioInfoPanel!=null){
			
			mAudioInfoPanel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The tag is the Action set by setSongInfo; a tap opens its href through the
					// schema processor, and nothing happens before a song has been set.
					Action action = (Action) v.getTag();
					if(action!=null)mActivity.mSchemaProcesser.dealWithCommand(action.href,action.target);
				}
			});
			
		}
		
		// 上一首
		if(mButtonPrev!=null){
			
			mButtonPrev.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AudioPlayer.s_mErrorSongNum = 0;
					mPlayer.playPrevious();
				}
			});
			
		}
		
		// 播放列表
		if(mButtonPlaylist!=null){
			
			mButtonPlaylist.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mActivity.mInterfaceList.playerPageAPI.showOrHidePlaylist();
				}
			});
			
		}
		// 播放模式
		if(mButtonPlaymode!=null){
			
			mButtonPlaymode.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ImageButton playModeBtn = (ImageButton) v;
					// The level is computed from the mode before changeMode and steps through
					// three values, so ordinal 2 wraps to level 0. The toast then names the mode
					// after the change, chosen by its value 0, 1 or 2.
					playModeBtn.setImageLevel((AudioPlayer.s_playMode.ordinal() + 1) % 3);
					mPlayer.changeMode();
					String modeTilte = "";
					switch(AudioPlayer.s_playMode.value()){
					case 0:
						modeTilte = "循环播放";
						break;
					case 1:
						modeTilte = "随机播放";
						break;
					case 2:
						modeTilte = "单曲循环";
						break;
					}
					Toast.makeText(mActivity, modeTilte, Toast.LENGTH_SHORT).show();
				}
			});
			
		}
	}

	// viewpager切换
	public void onViewPagerSwitchPos(int isCurrentPos){
		// Page 0 marks the playlist button selected; any other page clears it.
		if(mButtonPlaylist!=null){
			if(isCurrentPos ==0){
				mButtonPlaylist.setSelected(true);
			}else{
				mButtonPlaylist.setSelected(false);
			}
		}
	}
	
	private void initHandler(){
		// Created on the thread that calls initHandler, so messages posted from the Timer thread
		// are handled there. UPDATE_BAR carries the position in arg1 and the duration in arg2.
		// Both are formatted as milliseconds in mm:ss with UTC, so the device time zone adds no
		// offset; for example, 75000 becomes 01:15.
		mHandler = new Handler(){
			SimpleDateFormat dateFormat = new SimpleDateFormat("mm:ss");
			@Override
			public void handleMessage(Message msg) {

				switch(msg.what){				
					case UPDATE_BAR:{	
						int position = msg.arg1;
						mSeekBar.setProgress(position);
						dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
						String strTime = dateFormat.format(new Date(position));
						mPlayTime.setText(strTime);
						position = msg.arg2;
						dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
						strTime = dateFormat.format(new Date(position));
						if (mPlayPeriod != null)
							mPlayPeriod.setText(strTime);
						break;
					}
				}
			}
		};
	}
	

	/**
	 * Missing keys keep the current values of style, isMusicBox, autoPlay, isGolbalPlay, visible
	 * and expand, while the two affect-global flags reset to false and both levels to -1.
	 * isMusicBox raises the style by one, so style 1 becomes 2, the player bar.
	 */
	private void parseJsonStyle(JSONObject object) {
		mStyle = JSONUtil.getJSONInt(object, "style", mStyle);
		mPlayerMain = JSONUtil.getJSONBoolean(object, "isMusicBox", mPlayerMain);
		if (mPlayerMain) {
			mStyle++;
		}
		mAutoPlay = JSONUtil.getJSONBoolean(object, "autoPlay", mAutoPlay);
		mIsGlobalPlay = JSONUtil.getJSONBoolean(object, "isGolbalPlay", mIsGlobalPlay);
		mVisibleAffectGlobal = JSONUtil.getJSONBoolean(object, "visibleAffectGlobal", false);
		mExpandAffectGlobal = JSONUtil.getJSONBoolean(object, "expandAffectGlobal", false);
		mVisible = JSONUtil.getJSONBoolean(object, "visible", mVisible);
		mVisibleLevel = JSONUtil.getJSONInt(object, "visibleLevel", -1);
		mNeedExpandByStyle = JSONUtil.getJSONBoolean(object, "expand", mNeedExpandByStyle);
		mExpandLevel = JSONUtil.getJSONInt(object, "expandLevel", -1);
		Log.i(TAG, "parse: " + "mvisible:" + mVisible + " mGlobal:" + mVisibleAffectGlobal + 
		        " VisibleLevel:" + mVisibleLevel + " mExpandLevel:" + mExpandLevel +
		        " expand:" + mNeedExpandByStyle);
		
		// A page that drives global visibility stores it in the static fields and broadcasts
		// VISIBLE_STATE. It then merges the style into the global player style after removing its
		// level and affect-global keys, so the object passed in loses those keys.
		if (mVisibleAffectGlobal && !mIsReceivedBroadcast) {
		    mGlobalVisibleSetted = true;
            mGlobalVisible = mVisible;
            mPlayer.sendAudioBroadCast(BROADCAST_VISIBLE_STATE, 0);
			mIsReceivedBroadcast = false;
			object.remove("expandLevel");
			object.remove("visibleLevel");
			object.remove("visibleAffectGlobal");
			object.remove("expandAffectGlobal");
			mActivity.mNodeProcesser.getLayoutStyle().mergeAudoStyleToGlobalByJs(
					GlobalConst.UI_ITEM_PLAYER, object);
		}
	}
	
	/**
	 * Re-applies the layout when the global visibility differs from this panel's own and the panel
	 * has no visibleLevel, then marks the change as received.
	 */
	public void reDisplay()
	{
        Log.i(TAG, "reDisplay: " + "mvisible:" + mVisible + " mGlobal:" + mVisibleAffectGlobal + 
                " VisibleLevel:" + mVisibleLevel + " mExpandLevel:" + mExpandLevel +
                " expand:" + mNeedExpandByStyle);
	    if (mVisible != mGlobalVisible && mVisibleLevel < 0) {
	        setStyle();
	        mIsReceivedBroadcast = true;
	    }

	}
	
	public void setStyle(JSONObject object)
	{

		parseJsonStyle(object);
		setDisplay();
	}
	
	public void setStyle()
	{

		setDisplay();
	}


	/**
	 * Order matters: the layout and handler are built first, then restorePlayStatus syncs the
	 * views and may start the timer, then visibility is resolved. For visibility, later rules win:
	 * the page value, then the global value when visibleLevel is negative, then forced visible
	 * when expandLevel is set and expand is true, then forced hidden while the gallery shows a
	 * single picture. Style 0 builds nothing, and without an earlier panel the method returns
	 * early.
	 */
	private void setDisplay() {
		
		if(mStyle == Style.DEFAULT_MINI.ordinal()) defaultStyle();
		else if(mStyle == Style.DEFAULT_PLAYER.ordinal()) defaultPlayerStyle();
		if(mPanel == null) return;


		
		setAttributeSetOnce(true);
		restorePlayStatus();
		if (mGlobalVisibleSetted) {
			if (mVisibleLevel < 0) {
				mVisible = mGlobalVisible;
			}
		}
		if (mExpandLevel >= 0 && mNeedExpandByStyle) {
		    mVisible = true;
		}
		if(mActivity.mInterfaceList.gallery_API.isViewSinglePicFlag()){
			mVisible = false;
		}
		mPanel.setVisibility(mVisible?View.VISIBLE:View.GONE);
		mPlayer.setGlobalPlay(mIsGlobalPlay);
		// A hidden panel counts as collapsed, so the next defaultStyle call rebuilds it.
		if (!mVisible)
		    expanded = false;
	}
	
	
    /**
     * PLAYING starts a one-second Timer only when none is running, so repeated PLAYING updates do
     * not add timers. IDLE and STOPPED also reset the bar to zero, while PAUSED only stops the
     * timer. Icons and animations are refreshed for every status.
     */
    public void setStatus(int playStatus) {

		if (playStatus == AudioPlayer.PLAY_STATE_IDLE) {
			stopSeekbarTimer();
			resetSeekbar();
		} else if (playStatus == AudioPlayer.PLAY_STATE_PLAYING) {
			if (mSeekBarTimer == null) {
				mSeekBarTimer = new Timer();
				mSeekBarTimerTask = new TimerTask() {
					@Override
					public void run() {

						Message msg = mHandler.obtainMessage();
						msg.what = UPDATE_BAR;
						msg.arg1 = mPlayer.getPosition();
						msg.arg2 = mPlayer.getDuration();
						mHandler.sendMessage(msg);
					}
				};
				// The first tick comes after a delay of 0, then one follows every 1000 ms. The
				// task runs on the Timer thread and touches only the player and the handler.
				mSeekBarTimer.schedule(mSeekBarTimerTask, 0, 1000);
			}
		} else if (playStatus == AudioPlayer.PLAY_STATE_STOPPED) {
			stopSeekbarTimer();
			resetSeekbar();
		} else if (playStatus == AudioPlayer.PLAY_STATE_PAUSED) {
			stopSeekbarTimer();
		}
		setExpandDisplay();
	}


	/**
	 * Both objects are cancelled and dropped so the next PLAYING status creates a fresh pair,
	 * since a cancelled Timer cannot be scheduled again.
	 */
	private void stopSeekbarTimer() {
		if (mSeekBarTimer != null) {
			mSeekBarTimer.cancel();
			mSeekBarTimer = null;
		}
		if (mSeekBarTimerTask != null) {
			mSeekBarTimerTask.cancel();
			mSeekBarTimerTask = null;
		}
	}


	/**
	 * Only the AppMain activity saves the playlist state with the current id and stops playback;
	 * other activities leave the shared player running. Every activity stops its timer and drops
	 * pending handler messages so that no update reaches destroyed views.
	 */
	public void onDestroy(AppcloudActivity activity) {
		if (activity instanceof AppMain) {
			PlayListManager.getInstance().onDestroy(mPlayer.getCurrentId());
			stop();

		}
		stopSeekbarTimer();
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
	}


	private void resetSeekbar() {
		mSeekBar.setProgress(0);
		mPlayTime.setText("00:00");
	}



	/**
	 * Used when expanded: the play button of the active style toggles playback.
	 */
	private void setControlListener() {
		if (!mPlayerMain && mStyle == Style.DEFAULT_MINI.ordinal()) {
			panel_layout.setPadding(0, 0, GraphicsUtil.getDimension(0), 0);// 左上右下
		}

		
		if (mStyle == Style.DEFAULT_MINI.ordinal()) {
			play.setOnClickListener(mPlayPauseListener);
		}
		if (mStyle == Style.DEFAULT_PLAYER.ordinal()) {
			mIbtnPlayerPlay.setOnClickListener(mPlayPauseListener);
		}
	}
	
	/**
	 * Used when collapsed: a tap on the mini strip expands it, and the player bar keeps its
	 * play/pause binding.
	 */
	private void setExpandListener() {
		
		if (!mPlayerMain) {
		}
		

		if (mStyle == Style.DEFAULT_MINI.ordinal()) {
			panel_layout.setOnClickListener(mExpandListener);
		}

		if (mStyle == Style.DEFAULT_PLAYER.ordinal()) {
			mIbtnPlayerPlay.setOnClickListener(mPlayPauseListener);
		}
	}
	
	
	/**
	 * STOPPED and SEEK show the loading animation. When expanded, PAUSED shows the play icon (and
	 * in mini style halts the scale animation), IDLE shows the play icon in the player style, and
	 * PLAYING shows the pause icon. When collapsed, PLAYING appends the scale frames and runs them
	 * on the expand button.
	 */
	private void setExpandDisplay(){
		
		if(mPlayer.getStatus() == AudioPlayer.PLAY_STATE_STOPPED 
				||mPlayer.getStatus() == AudioPlayer.PLAY_STATE_SEEK){
			mLoading = (AnimationDrawable) mActivity.getResources().getDrawable(R.drawable.boot_loading);
			PlayExpandFrame();
			
		}else if(mPlayer.getStatus() == AudioPlayer.PLAY_STATE_PAUSED){
			
			if(expanded){
				if (mStyle == Style.DEFAULT_MINI.ordinal()) {
					play.setImageDrawable(new BitmapDrawable(maps.get("audio_play")));
					mExpandButton.setBackgroundDrawable(mMusicScale);
					mMusicScale.stop();
				}
				if (mStyle == Style.DEFAULT_PLAYER.ordinal()) {
					mIbtnPlayerPlay.setImageResource(playResId);
				}
			}
		}else if(mPlayer.getStatus() == AudioPlayer.PLAY_STATE_IDLE){
			
			if(expanded){
				if (mStyle == Style.DEFAULT_PLAYER.ordinal()) {
					mIbtnPlayerPlay.setImageResource(playResId);
				}
			}
		}else if(mPlayer.getStatus() == AudioPlayer.PLAY_STATE_PLAYING){

			if(expanded){
				if (mStyle == Style.DEFAULT_MINI.ordinal()) {
					play.setImageDrawable(new BitmapDrawable(maps.get("audio_pause")));
				}
				if (mStyle == Style.DEFAULT_PLAYER.ordinal()) {
					mIbtnPlayerPlay.setImageResource(pauseResId);
				}
			}else{

				for (int i = 0; i < lists.size(); i++) {
					mMusicScale.addFrame(lists.get(i), 80);
				}

				mMusicScale.setOneShot(false);
				mLoading = (AnimationDrawable) mActivity.getResources().getDrawable(R.drawable.boot_loading);
				PlayExpandFrame();
			}
		}
	}
	
	
	/**
	 * Wraps the bitmaps music_scale02 to music_scale15 in order, giving 14 frames.
	 */
	private void getDraList(){
		lists.clear();
		
		Drawable d2 = new BitmapDrawable(maps.get("music_scale02"));
		Drawable d3 = new BitmapDrawable(maps.get("music_scale03"));
		Drawable d4 = new BitmapDrawable(maps.get("music_scale04"));
		Drawable d5 = new BitmapDrawable(maps.get("music_scale05"));
		Drawable d6 = new BitmapDrawable(maps.get("music_scale06"));
		Drawable d7 = new BitmapDrawable(maps.get("music_scale07"));
		Drawable d8 = new BitmapDrawable(maps.get("music_scale08"));
		Drawable d9 = new BitmapDrawable(maps.get("music_scale09"));
		Drawable d10 = new BitmapDrawable(maps.get("music_scale10"));
		Drawable d11 =new BitmapDrawable(maps.get("music_scale11"));
		Drawable d12 = new BitmapDrawable(maps.get("music_scale12"));
		Drawable d13 =new BitmapDrawable(maps.get("music_scale13"));
		Drawable d14 =new BitmapDrawable(maps.get("music_scale14"));
		Drawable d15 = new BitmapDrawable(maps.get("music_scale15"));
		
		
		lists.add(d2);
		lists.add(d3);
		lists.add(d4);
		lists.add(d5);
		lists.add(d6);
		lists.add(d7);
		lists.add(d8);
		lists.add(d9);
		lists.add(d10);
		lists.add(d11);
		lists.add(d12);
		lists.add(d13);
		lists.add(d14);
		lists.add(d15);
	}
	
	
	private void updateExpandLisnter(){
		if(expanded) {
            setControlListener();
		} else {
			setExpandListener();
		}
	}

	
	/**
	 * Works only once panel_layout exists, and animates only when collapsed and not in music-box
	 * mode. The strip and the play button slide right by 30% of their width over 200 ms. The info
	 * area slides in from one parent width to the left over 500 ms, and the next button from its
	 * own width over 400 ms. Listeners and icons are then switched to the expanded set.
	 */
	public void expand(){
		if (panel_layout != null) {
			panel_layout.setVisibility(View.INVISIBLE);
			if (!expanded && !mPlayerMain) {
				panel_layout.setVisibility(View.INVISIBLE);
				expanded = true;
				Animation showAnim = new TranslateAnimation(Animation.ABSOLUTE, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.3f, Animation.ABSOLUTE, 0.0f,
						Animation.ABSOLUTE, 0.0f);
				showAnim.setDuration(200);
				showAnim.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation anim) {
						panel_layout.setVisibility(View.GONE);
						RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) panel_layout
								.getLayoutParams();
						lp.leftMargin = 0;
						panel_layout.setLayoutParams(lp);
					}

					@Override
					public void onAnimationRepeat(Animation arg0) {
					}

					@Override
					public void onAnimationEnd(Animation anim) {
						panel_layout.clearAnimation();
						panel_layout.setVisibility(View.INVISIBLE);
					}
				});
				panel_layout.setAnimation(showAnim);

				Animation showAnimplay = new TranslateAnimation(Animation.ABSOLUTE, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.3f, Animation.ABSOLUTE, 0.0f,
						Animation.ABSOLUTE, 0.0f);
				showAnimplay.setDuration(200);
				showAnimplay.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation anim) {
						play.setVisibility(View.GONE);
					}

					@Override
					public void onAnimationRepeat(Animation arg0) {
					}

					@Override
					public void onAnimationEnd(Animation anim) {
						play.clearAnimation();
						play.setVisibility(View.VISIBLE);
					}
				});
				play.setAnimation(showAnimplay);

				Animation showAnim1 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1.0f,
						Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
						Animation.RELATIVE_TO_PARENT, 0.0f);
				showAnim1.setDuration(500);
				mAudioInfoPanel.setAnimation(showAnim1);

				Animation showAnim2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f,
						Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
						Animation.RELATIVE_TO_PARENT, 0.0f);
				showAnim2.setDuration(400);
				mButtonNext.setAnimation(showAnim2);

				mAudioInfoPanel.setVisibility(View.VISIBLE);
				mButtonNext.setVisibility(View.VISIBLE);

				updateExpandLisnter();
				setExpandDisplay();

			}

		}
	}
	
	/**
	 * Mirrors expand. Visibility is set first, so a call that skips the animation still leaves the
	 * collapsed look. During the animation the info area slides left by the parent's width over
	 * 550 ms while the strip is hidden; at the end the strip reappears. The next button leaves
	 * over 500 ms.
	 */
	public void pucker(){
		if (panel_layout != null) {
			panel_layout.setVisibility(View.VISIBLE);
			mAudioInfoPanel.setVisibility(View.INVISIBLE);
			if (expanded && !mPlayerMain) {
				expanded = false;

				Animation hideAnim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
						Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
						Animation.RELATIVE_TO_PARENT, 0.0f);
				hideAnim.setFillAfter(true);
				hideAnim.setDuration(550);
				hideAnim.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation anim) {
						mAudioInfoPanel.setVisibility(View.VISIBLE);
						panel_layout.setVisibility(View.INVISIBLE);
					}

					@Override
					public void onAnimationRepeat(Animation arg0) {
					}

					@Override
					public void onAnimationEnd(Animation anim) {
						mAudioInfoPanel.setVisibility(View.INVISIBLE);
						panel_layout.setVisibility(View.VISIBLE);
						mAudioInfoPanel.clearAnimation();
					}
				});
				mAudioInfoPanel.setAnimation(hideAnim);

				Animation hideAnim1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.0f);
				hideAnim1.setDuration(500);
				mButtonNext.setAnimation(hideAnim1);

				mAudioInfoPanel.setVisibility(View.INVISIBLE);
				mButtonNext.setVisibility(View.INVISIBLE);


				updateExpandLisnter();
				setExpandDisplay();

			}
		}
	}
	
	/**
	 * Each start is posted to the view, so it runs on the view's UI queue after the drawable has
	 * been set. The scale animation is stopped first so that it restarts from its first frame.
	 */
	private void PlayExpandFrame() {
		if (mStyle == Style.DEFAULT_PLAYER.ordinal()) {
			mIbtnPlayerPlay.setImageDrawable(mLoading);
			mIbtnPlayerPlay.post(new Runnable() {
				@Override
				public void run() {
					mLoading.start();
				}
			});
		}
		if (mStyle == Style.DEFAULT_MINI.ordinal()) {
			play.post(new Runnable() {
				@Override
				public void run() {
					mLoading.start();
				}
			});
			mExpandButton.setBackgroundDrawable(mMusicScale);
			mExpandButton.post(new Runnable() {
				public void run() {
					if (mMusicScale.isRunning()) {
						mMusicScale.stop();
					}
					mMusicScale.start();
				}
			});
		}

	}
	
	

	/**
	 * For a new song, sets the names, stores href and target for info-panel taps, resets the seek
	 * bar maximum and both time labels to zero, and refreshes the playlist view.
	 */
	public void setSongInfo(String singe, String name, String href, String target,
			String imageUrl) {
		if (mSongName != null)
			mSongName.setText(name); // 歌名
		if (singer != null)
			singer.setText(singe); // 歌手
		if (mAudioInfoPanel != null)
			mAudioInfoPanel.setTag(new Action(href, target));
		if(mImageView!=null) GraphicsUtil.setImageviewSrc(mImageView, imageUrl);
		setDuration(0);
		mPlayTime.setText("00:00");
		if (mPlayPeriod != null)
			mPlayPeriod.setText("00:00");

		mActivity.mInterfaceList.playListAPI.updateDisplay();
	}
	
	/**
	 * A maximum of 0 is used while the length is unknown, as setSongInfo does; progress always
	 * returns to 0.
	 */
	public void setDuration(int duration) {
		mSeekBar.setMax(duration);
		if (mSeekBar != null)
			mSeekBar.setProgress(0);
	}
	
	
	/**
	 * The first call in the process restores the last-played index and selects it in the player.
	 * After that, pos stays -1, so autoPlay here fires only on that first call. The views are then
	 * synced from the player's status, current item, duration and position. For the mini bar, a
	 * manual choice wins unless expandLevel is set; otherwise the style's expand flag decides.
	 */
	private void restorePlayStatus(){
		int pos = -1;
		if(mFirstTime){
			mFirstTime = false;
			pos = PlayListManager.getInstance().getLastTimePlayPos();
			mPlayer.setPlayItem(pos);
		}

		int status = mPlayer.getStatus();
		
		setStatus(status);
		
		setSongInfo(PlayListManager.getInstance().getSinger(mPlayer.mCurrent),
				PlayListManager.getInstance().getName(mPlayer.mCurrent),
				PlayListManager.getInstance().getHref(mPlayer.mCurrent),
				PlayListManager.getInstance().getTarget(mPlayer.mCurrent),
				PlayListManager.getInstance().getImageUrl(mPlayer.mCurrent));
		setDuration(mPlayer.getDuration());
		mSeekBar.setProgress(mPlayer.getPosition());
		
		
		SimpleDateFormat dateFormat = new SimpleDateFormat("mm:ss");
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		Date date = new Date(mPlayer.getPosition());
		String strTime = dateFormat.format(date);
		mPlayTime.setText(strTime);
		
		Date date1 = new Date(mPlayer.getDuration());
		strTime = dateFormat.format(date1);
		if (mPlayPeriod != null)
			mPlayPeriod.setText(strTime);
		
		if(mAutoPlay && pos>=0){
			mPlayer.play(pos);
		}
		
		// 音频播放控制
		if (!mPlayerMain) {
			if (mExpandOrHideByManulOnce &&  mExpandLevel < 0) {
				if (mExpandedbyManul) {
					expand();
				} else {
					pucker();
				}
			} else{
			    if (mNeedExpandByStyle) {
	                expand();
			    } else {
			        pucker();
			    }
			}
		}
	}
	
	/**
	 * A pair stored as the info panel's tag and passed to the schema processor on a tap.
	 */
	class Action{
		String href;
		String target;
		
		public Action(String href,String target){
			this.href = href;
			this.target = target;
		}
	}

	public int getPlaylistSize() {
		return mPlayer.getPlaylistSize();
	}

	/**
	 * Only PLAYING counts; paused or seeking returns false.
	 */
	public boolean isPlaying() {
		return mPlayer.getStatus() == AudioPlayer.PLAY_STATE_PLAYING;
	}

	/**
	 * Reports 0 when idle or stopped, otherwise the player's position.
	 */
	public int getPlayPosition() {
		return (mPlayer.getStatus() == AudioPlayer.PLAY_STATE_IDLE 
				|| mPlayer.getStatus() == AudioPlayer.PLAY_STATE_STOPPED)?0:mPlayer.getPosition();
	}


	public PlayItem getCurrentItem() {
		return mPlayer.getCurrentItem();
	}

	public int getCurrentId() {
		return mPlayer.getCurrentId();
	}
	
	public int getPlayState(){
		return mPlayer.getStatus();
	}

}
