package com.fenberen.imuapp.model;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class KeywordList {
	ArrayList<Keyword> keywords = new ArrayList<Keyword>();
	final static short SORTTYPE_KEYWORD = 0;
	final static short SORTTYPE_PINYIN = 1;
	final static short SORTTYPE_RATE = 3;
	short sortType;
	public KeywordList(InputStream file) {
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(file,
					"GB2312"));
			String line;
			int counter = 0;
			while ((line = br.readLine()) != null) {
				Keyword kw = new Keyword();
				String[] fields = line.split("\\|");
				if (fields != null && fields.length == 3) {
					kw.setKeyword(fields[0]);
					kw.setDisplayName(fields[1]);
					kw.setRate(Integer.valueOf(fields[2]));
					kw.setKeywordIndex(counter);
					keywords.add(kw);
				}
				counter++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void sortByKeyword() {
		if (sortType != SORTTYPE_KEYWORD) {
			Collections.sort(keywords, new Comparator<Keyword>() {

				public int compare(Keyword item1, Keyword item2) {
					int l = 0;
					int index1 = item1.getKeywordIndex();
					int index2 = item2.getKeywordIndex();
					if (index1 < index2) {
						l = -1;
					} else if (index1 > index2) {
						l = 1;
					} else {
						l = 0;
					}
					return l;
				}
			});
			sortType = SORTTYPE_KEYWORD;
		}
	}

	private void sortByRate() {
		if (sortType != SORTTYPE_RATE) {
			Collections.sort(keywords, new Comparator<Keyword>() {

				public int compare(Keyword item1, Keyword item2) {
					int l = 0;
					int rate1 = item1.getRate();
					int rate2 = item2.getRate();
					if (rate1 < rate2) {
						l = -1;
					} else if (rate1 > rate2) {
						l = 1;
					} else {
						l = 0;
					}
					return l;
				}
			});
			sortType = SORTTYPE_RATE;
		}
	}
	
	public ArrayList<Keyword> queryKeyword(String searchContent) {
		ArrayList<Keyword> retList = new ArrayList<Keyword>();
		if (keywords != null && keywords.size() > 0) {
			for (int i = 0; i < keywords.size(); i++) {
				keywords.get(i).getKeyword();
				if (keywords.get(i).getKeyword().startsWith(searchContent)) {
					retList.add(keywords.get(i));
				} 
				if (retList.size() > 10) {
					return retList;
				}
				
			}
		}
		return retList;
	}
	public ArrayList<Keyword> queryTopKeyword(int number){
		ArrayList<Keyword> retList = new ArrayList<Keyword>();
		for (int i = 0; i < number; i++) {
			if (i < keywords.size()) {
				retList.add(keywords.get(i));
			}
		}
		return retList;
	}
}
