package com.obvanex.appcloud.core.appui.clazz.lyric;

import android.util.Log;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.net.AsyncLyricLoad;
import com.obvanex.appcloud.net.AsyncNetTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 歌词：下载 LRC 文件并解析成按时间排序的句子
 */
public class Lyric {

	private static final String TAG = "Lyric";

	/** 按时间排好序的歌词，每句在下一句开始时结束 */
	public volatile List<Sentence> list = new ArrayList<Sentence>();

	private LyricView mLyricView;

	public Lyric(LyricView lyricView) {
		mLyricView = lyricView;
	}

	/**
	 * 清空歌词并下载 playItem 的歌词文件，下载完由 PlayerPageAPI.onGetLyricFile 交回 initByFile
	 */
	public void initByPlayItem(final PlayItem playItem) {
		list = new ArrayList<Sentence>();
		final AppcloudActivity activity = (AppcloudActivity) mLyricView.getContext();
		AsyncLyricLoad asyncLyricLoad = new AsyncLyricLoad(activity, mLyricView, playItem,
				new AsyncNetTask.OnCompleteCallback() {
					@Override
					public void onComplete(Object result, Object target) {
						activity.mInterfaceList.playerPageAPI.onGetLyricFile((File) result, playItem);
					}
				});
		asyncLyricLoad.execute(playItem.getLYRIC_URL());
	}

	/**
	 * 解析 LRC 文件：[mm:ss.xx]歌词，一行可有多个时间标签，[offset:毫秒] 为整体偏移(正数提前)
	 */
	public void initByFile(File file) {
		List<Sentence> sentences = new ArrayList<Sentence>();
		int offset = 0;
		if (file != null && file.exists()) {
			BufferedReader br = null;
			try {
				br = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
				String line;
				while ((line = br.readLine()) != null) {
					offset = parseLine(line.trim(), sentences, offset);
				}
			} catch (IOException e) {
				Log.i(TAG, "read lyric failed: " + e.getMessage());
			} finally {
				if (br != null) {
					try {
						br.close();
					} catch (IOException e) {
					}
				}
			}
		}

		// 偏移后按时间排序，每句到下一句开始时结束
		for (Sentence sentence : sentences) {
			sentence.setFromTime(Math.max(0, sentence.getFromTime() - offset));
		}
		Collections.sort(sentences, new Comparator<Sentence>() {
			@Override
			public int compare(Sentence s1, Sentence s2) {
				return s1.getFromTime() < s2.getFromTime() ? -1 : (s1.getFromTime() == s2.getFromTime() ? 0 : 1);
			}
		});
		for (int i = 0; i < sentences.size(); i++) {
			sentences.get(i).setToTime(i + 1 < sentences.size() ? sentences.get(i + 1).getFromTime() : Long.MAX_VALUE);
		}
		list = sentences;
	}

	/**
	 * 解析一行：行首的每个时间标签各生成一句，返回(可能被 [offset:] 改变的)偏移量
	 */
	private int parseLine(String line, List<Sentence> sentences, int offset) {
		List<Long> times = new ArrayList<Long>();
		while (line.startsWith("[") && line.indexOf(']') > 0) {
			int end = line.indexOf(']');
			String tag = line.substring(1, end).trim();
			line = line.substring(end + 1);
			if (tag.toLowerCase().startsWith("offset:")) {
				try {
					offset = Integer.parseInt(tag.substring("offset:".length()).trim().replace("+", ""));
				} catch (NumberFormatException e) {
				}
			} else {
				long time = parseTime(tag);
				if (time >= 0) {
					times.add(time);
				}
			}
		}
		String content = line.trim();
		for (Long time : times) {
			sentences.add(new Sentence(content, time));
		}
		return offset;
	}

	/**
	 * mm:ss、mm:ss.xx(x) 或 mm:ss:xx 转成毫秒，不是时间返回 -1
	 */
	private long parseTime(String tag) {
		String[] ss = tag.split(":|\\.");
		if (ss.length < 2 || ss.length > 3) {
			return -1;
		}
		try {
			int min = Integer.parseInt(ss[0]);
			int sec = Integer.parseInt(ss[1]);
			if (min < 0 || sec < 0 || sec >= 60) {
				return -1;
			}
			long time = (min * 60 + sec) * 1000L;
			if (ss.length == 3) {
				if (!ss[2].matches("\\d{1,3}")) {
					return -1;
				}
				time += Math.round(Double.parseDouble("0." + ss[2]) * 1000);
			}
			return time;
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * 播放到 ms 毫秒时的歌词下标，没有则返回 -1
	 */
	public int getNowSentenceIndex(long ms) {
		List<Sentence> sentences = list;
		for (int i = 0; i < sentences.size(); i++) {
			if (sentences.get(i).isInTime(ms)) {
				return i;
			}
		}
		return -1;
	}
}
