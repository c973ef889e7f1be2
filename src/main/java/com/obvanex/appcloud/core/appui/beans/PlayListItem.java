/*
 * Holds one playlist entry (song, author, image, URL, category, id and a deleted flag) and
 * implements Parcelable so it can be written to and rebuilt from a Parcel. Each constructor fills
 * a different subset of the text fields and leaves the rest null. The deleted flag is stored as an
 * int, 1 for deleted and 0 otherwise, and exposed through boolean accessors.
 */
package com.obvanex.appcloud.core.appui.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class PlayListItem implements Parcelable{

	private String mAuthor;
	private String mSong;
	private String mImg;
	private String mUrl;
	private String mCategory;
	private String mId;
	/**
	 * Only exactly 1 reads as deleted; a parcel that carries any other value reads as not deleted.
	 */
	private int isDeleted = 0; //列表项是否已被标记为删除（1为已删除）

	public PlayListItem(){}

	public PlayListItem(String author, String img) {
		mAuthor = author;
		mImg = img;
	}

	public PlayListItem(String song, String img, String url) {
		mSong = song;
		mImg = img;
		mUrl = url;
	}


	public PlayListItem(String song, String author, String img, String url) {
		mSong = song;
		mAuthor = author;
		mImg = img;
		mUrl = url;
	}
	
	public String getAuthor() {
		return mAuthor;
	}

	public void setAuthor(String author) {
		mAuthor = author;
	}

	public String getSong() {
		return mSong;
	}

	public void setSong(String song) {
		mSong = song;
	}

	public String getImg() {
		return mImg;
	}

	public void setImg(String img) {
		mImg = img;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		mUrl = url;
	}
	
	public void setDeleted(boolean isDeleted) {
		this.isDeleted = isDeleted ? 1 : 0;
	}
	
	public boolean getDeleted() {
		return this.isDeleted == 1;
	}

	public void setCategory(String category) {
		this.mCategory = category;
	}

	public String getCategory() {
		return mCategory;
	}

	public void setId(String id) {
		this.mId = id;
	}

	public String getId() {
		return mId;
	}

	/**
	 * Parcelable requires this field; createFromParcel delegates to the Parcel constructor.
	 */
	public static final Parcelable.Creator<PlayListItem> CREATOR = new Creator<PlayListItem>() {
		
		@Override
		public PlayListItem[] newArray(int size) {
			return new PlayListItem[size];
		}
		
		@Override
		public PlayListItem createFromParcel(Parcel in) {
			return new PlayListItem(in);
		}
	};
	
	/**
	 * Reads in exactly the order writeToParcel writes: author, song, img, url, deleted, category,
	 * id. Changing one order without the other puts every later value into the wrong field.
	 */
	public PlayListItem (Parcel in) {
		mAuthor = in.readString();
		mSong = in.readString();
		mImg = in.readString();
		mUrl = in.readString();
		isDeleted = in.readInt();
		mCategory = in.readString();
		mId = in.readString();
	}
	
	@Override
	public int describeContents() {
		// 0 because only strings and an int are written, with no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mAuthor);
		dest.writeString(mSong);
		dest.writeString(mImg);
		dest.writeString(mUrl);
		dest.writeInt(isDeleted);
		dest.writeString(mCategory);
		dest.writeString(mId);
	}

}
