/*
 * Keeps one in-memory play queue that is either the user's own list or a temporary pushed list,
 * never both, with the static flag s_isPlayingUser saying which one the shared s_curPlayList
 * currently holds. Adds put the item at index 0, so the newest item is always first, and a user
 * add while in temp mode wipes the temp items. Callers asking for the mode that is not active get
 * a new empty list, so reads, removals and clears against it leave the shared state alone. Only
 * the user list survives a restart: onDestroy serializes it with the play position, and the
 * constructor restores it and enters user mode when it is non-empty.
 */
package com.obvanex.appcloud.multimedia;

import android.util.Log;

import com.obvanex.appcloud.core.appui.clazz.lyric.PlayItem;
import com.obvanex.appcloud.util.CacheUtil;
import com.obvanex.appcloud.util.FileUtils;
import com.obvanex.appcloud.util.GlobalConst;
import com.obvanex.appcloud.util.JSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//管理播放集合，播放自定义集合，后台任务推送的集合不能同时存在
public class PlayListManager {
    /**
     * Runs once, from the static field initializer below; the read from disk always yields a
     * non-null list, so the else branch only swaps an empty restored list for a fresh one and
     * leaves temp mode on.
     */
    private PlayListManager(){
        initUserPlayListFromLocal();
        if(s_curPlayList.size()>0) {
            s_isPlayingUser = true;
        }
        else {
            s_curPlayList = new ArrayList<PlayItem>();
        }
    };
    public static final String TAG = "playlistmanager";
    private static List<PlayItem> s_curPlayList ;
    /**
     * Must be declared above s_playListManager: its initializer runs first, so the constructor's
     * switch to user mode is not reset to false afterwards.
     */
    public static boolean s_isPlayingUser = false;//是否正在播放自定义列表
    private static PlayListManager s_playListManager = new PlayListManager();
    public static PlayListManager getInstance()
    {
        if(s_playListManager == null)
        {
        	s_playListManager = new PlayListManager();
        }
        return s_playListManager;
    }

    //添加到播放列表
    public PlayItem addSong(String SINGER, String NAME, String HREF,String SONG_ID,String CATEGORY,String TARGET,String LRCHREF,String IMAGE_URL,String HREF_PREFIX,String PARAM,String serverNode,String songlrcNode,String review_n,boolean isUserInterested){
        PlayItem readyPlayItem = new PlayItem( SINGER,  NAME,  HREF, SONG_ID, CATEGORY,TARGET,LRCHREF,IMAGE_URL,HREF_PREFIX,PARAM,serverNode,songlrcNode,review_n);
        return addPlayItem(readyPlayItem,isUserInterested);
    }
    //添加自定义播放条目
    private PlayItem addUserPlayItem(PlayItem item)
    {
        if(s_isPlayingUser == false) {
            s_curPlayList.clear();
            s_curPlayList.add(0, item);
        }else if(!s_curPlayList.contains(item)){
        	s_curPlayList.add(0,item);
        }
        else
        {
            s_curPlayList.remove(item);
            s_curPlayList.add(0, item);
        }

        s_isPlayingUser = true;
        return item;
    }
    //添加非自定义播放条目,如果正在播放自定义列表,则返回的item为null
    private PlayItem addTempPlayItem(PlayItem item)
    {
        if(s_isPlayingUser == true) {
            item = null;
        }else{
            if (s_curPlayList.contains(item)) {
                s_curPlayList.remove(item);
            }
            s_curPlayList.add(0, item);
        }
        return item;
    }
    public synchronized PlayItem addPlayItem(PlayItem item,boolean isUserInterested){
        if(isUserInterested)
          return addUserPlayItem(item);
        else
          return addTempPlayItem(item);
    }
    //移除歌曲
    private void removeSong(String SONG_ID,String CATEGORY,boolean isUserInterested){
        int index = isContent(SONG_ID,CATEGORY,isUserInterested);
        if(index >= 0) {
            getPlayList(isUserInterested).remove(index);
        }
        //list移完了就是另一种播放模式
        if(getPlayList(isUserInterested).size() <=0) {
            s_isPlayingUser = !isUserInterested;
        }
    }

    //自定义列表和推送列表二选一
    private List<PlayItem> getPlayList(boolean isUserInterested)
    {
        // Returns the shared list only when the requested mode is active; otherwise a fresh empty
        // list, so changes to it are lost.
        return isUserInterested?getUserPlayList():getTempPlayList();
    }
	public List<PlayItem> getPlayList()
	{
		return s_curPlayList;
	}

    public synchronized List<PlayItem> getUserPlayList()
    {
        return s_isPlayingUser?s_curPlayList :new ArrayList<PlayItem>();
    }
    private synchronized List<PlayItem> getTempPlayList()
    {
        return s_isPlayingUser==false?s_curPlayList :new ArrayList<PlayItem>();
    }

    private static final String PREFERENCE_KEY = "play_pos";
    //退出程序时把播放位置和用户自定义列表保存
    public void onDestroy(int position)
    {
         //将自定义列表储存
        saveUserPlayListToLocal(getUserPlayList());
        //保存位置
        GlobalConst.m_sActivity.mInterfaceList.localPreference_API.putInt(PREFERENCE_KEY, position);
        Log.i("PlayListManager", "save index:"+position);
    };

    //获取上次播放位置
    public int getLastTimePlayPos()
    {
        // Only the upper bound is checked. Example: saved 5 with 3 user items gives 0; saved 5
        // with no user items gives -1; saved 2 with 3 items stays 2.
        int tmpPos = GlobalConst.m_sActivity.mInterfaceList.localPreference_API.getInt(PREFERENCE_KEY,  0);

        if(tmpPos >=getUserPlayList().size() ) {
            if(getUserPlayList().size() > 0)
                tmpPos = 0 ;
            else
                tmpPos = -1;
        }
        Log.i("PlayListManager","get index:"+tmpPos);
        return tmpPos;
    }

    private void initUserPlayListFromLocal()
    {
        // The stored object is cast without checking its element type; a missing or unreadable
        // file is treated as an empty list.
        List<PlayItem> dest = (List<PlayItem>) FileUtils.readObject(CacheUtil.getDirectoryPath(GlobalConst.m_sActivity,
                CacheUtil.PLAYER_FOLDER_NAME), "playlist");
        s_curPlayList = dest;
        if(s_curPlayList==null) {
            s_curPlayList = new ArrayList<PlayItem>();
        }
    }

    private void saveUserPlayListToLocal(List<PlayItem> src)
    {
        FileUtils.writeObject(src, CacheUtil.getDirectoryPath(GlobalConst.m_sActivity,
                CacheUtil.PLAYER_FOLDER_NAME), "playlist");

    }

//    音乐的songId,category是其唯一标示
    //判断是否包含特定内容，并返回其index.如果不包含，则返回-1
    public int isContent(String songId,String category, boolean isUserInterested){
        // A song is matched by both SONG_ID and CATEGORY; the first match in list order wins, and
        // a null id or category never matches.
        if(songId == null || category == null)
            return -1;
        List<PlayItem> list = getPlayList(isUserInterested);
        for(int i = 0 ; i< list.size();i++)
        {
            PlayItem item = list.get(i);
            if (songId.equals(item.SONG_ID) && category.equals(item.CATEGORY))
                return i;
        }
        return -1;
    }

    /**
     * Entries that are not JSON objects are skipped. A missing songId or category becomes null, so
     * nothing is removed, but removeSong still runs its empty-list mode check.
     */
    public void removePlaylist(JSONArray songInfoArrays, boolean isUserInterested) {
        if(songInfoArrays==null) {
            return;
        }
        for (int i = 0; i < songInfoArrays.length(); i++) {
            JSONObject o = JSONUtil.getJSONObject(songInfoArrays, i);
            if (o == null)
                continue;
            PlayListManager.getInstance().removeSong(JSONUtil.getJSONString(o, "songId", null), JSONUtil.getJSONString(o, "category", null), isUserInterested);

        }
    }

    /**
     * The user branch always leaves user mode, even when temp mode was already active and the
     * cleared list was a throwaway. The temp branch clears the shared list only in temp mode.
     */
    public void removeAllItems(boolean isUserInterested) {
        if(isUserInterested)
        {
            getUserPlayList().clear();
            s_isPlayingUser = false;
        }else
        {
            getTempPlayList().clear();
        }
    }

    /**
     * With a null item this falls back to index 0, the most recently added entry, or "" if the
     * list is empty; the four getters below use the same rule.
     */
    public String getName(PlayItem playItem) {
        String result = "";
        if (playItem == null) {
            List<PlayItem> playList = PlayListManager.getInstance().getPlayList();
            if (playList.size() > 0) {
                result = playList.get(0).NAME;
            }
        } else {
            result = playItem.NAME;
        }
        return result;
    }

    public String getSinger(PlayItem playItem) {
        String result = "";
        if (playItem == null) {
            List<PlayItem> playList = PlayListManager.getInstance().getPlayList();
            if (playList.size() > 0) {
                result = playList.get(0).SINGER;
            }
        } else {
            result = playItem.SINGER;
        }
        return result;
    }

    public String getHref(PlayItem playItem) {
        String result = "";
        if (playItem == null) {
            List<PlayItem> playList = PlayListManager.getInstance().getPlayList();
            if (playList.size() > 0) {
                result = playList.get(0).getHref();
            }
        } else {
            result = playItem.getHref();
        }
        return result;
    }

    public String getImageUrl(PlayItem playItem) {
        String result = "";
        if (playItem == null) {
            List<PlayItem> playList = PlayListManager.getInstance().getPlayList();
            if (playList.size() > 0) {
                result = playList.get(0).IMAGE_URL;
            }
        } else {
            result = playItem.IMAGE_URL;
        }
        return result;
    }

    public String getTarget(PlayItem playItem) {
        String result = "";
        if (playItem == null) {
            List<PlayItem> playList = PlayListManager.getInstance().getPlayList();
            if (playList.size() > 0) {
                result = playList.get(0).TARGET;
            }
        } else {
            result = playItem.TARGET;
        }
        return result;
    }
}
