/*
 * Parcelable value holder for one playlist entry: song, author, image, URL, category, id and a
 * deleted flag. The flag is stored as an int, 1 for deleted and 0 otherwise, and every constructor
 * starts it at 0. writeToParcel and the Parcel constructor must keep the same field order, which
 * CREATOR relies on when rebuilding items.
 */
package com.obvanex.appcloud.core.appui;

import android.os.Parcel;
import android.os.Parcelable;

public class PlayListItem implements Parcelable {

	private String mSong;
	private String mAuthor;
	private String mImg;
	private String mUrl;
	/**
	 * Kept as 0 or 1 so it can be written with writeInt; getDeleted treats any value other than 1
	 * as not deleted.
	 */
	private int isDeleted;
	private String mCategory;
	private String mId;

	public PlayListItem() {
		isDeleted = 0;
	}

	public PlayListItem(String author, String img) {
		this.mAuthor = author;
		this.mImg = img;
		this.isDeleted = 0;
	}

	public PlayListItem(String song, String img, String url) {
		this.mSong = song;
		this.mImg = img;
		this.mUrl = url;
		this.isDeleted = 0;
	}

	public PlayListItem(String song, String author, String img, String url) {
		this.mSong = song;
		this.mAuthor = author;
		this.mImg = img;
		this.mUrl = url;
		this.isDeleted = 0;
	}

	public String getAuthor() {
		return mAuthor;
	}

	public void setAuthor(String mAuthor) {
		this.mAuthor = mAuthor;
	}

	public String getSong() {
		return mSong;
	}

	public void setSong(String mSong) {
		this.mSong = mSong;
	}

	public String getImg() {
		return mImg;
	}

	public void setImg(String mImg) {
		this.mImg = mImg;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String mUrl) {
		this.mUrl = mUrl;
	}

	public void setDeleted(boolean isDeleted) {
		this.isDeleted = isDeleted == true ? 1 : 0;
	}

	public boolean getDeleted() {
		return isDeleted == 1;
	}

	public void setCategory(String mCategory) {
		this.mCategory = mCategory;
	}

	public String getCategory() {
		return mCategory;
	}

	public void setId(String mId) {
		this.mId = mId;
	}

	public String getId() {
		return mId;
	}


	/**
	 * Reads fields in exactly the order writeToParcel writes them, author before song. A new field
	 * must be added at the same position in both methods, or every later field is read into the
	 * wrong member.
	 */
	public PlayListItem(Parcel in) {
		mAuthor = in.readString();
		mSong=in.readString();
		mImg=in.readString();
		mUrl=in.readString();
		isDeleted=in.readInt();
		this.mCategory=in.readString();
		this.mId=in.readString();
	}

	public static final Creator<PlayListItem> CREATOR = new Creator<PlayListItem>() {
		@Override
		public PlayListItem createFromParcel(Parcel in) {
			return new PlayListItem(in);
		}

		@Override
		public PlayListItem[] newArray(int size) {
			return new PlayListItem[size];
		}
	};

	@Override
	public int describeContents() {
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
