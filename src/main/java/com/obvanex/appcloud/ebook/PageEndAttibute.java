/*
 * Carries a book option's name, link and an int visibility value, and lets Android pass it between
 * components as a Parcelable. writeToParcel writes the two strings and then the int, and the
 * Parcel constructor, reached through CREATOR, reads them back in that same order, so both sides
 * must change together.
 */
package com.obvanex.appcloud.ebook;

import android.os.Parcel;
import android.os.Parcelable;

public class PageEndAttibute implements Parcelable {

	private String mBookOptName;
	private String mBookOptHref;
	private int visible;
	
	
	public int getVisible() {
		return visible;
	}

	public void setVisible(int visible) {
		this.visible = visible;
	}

	/**
	 * Reads the fields in the exact order writeToParcel writes them; any mismatch would shift
	 * values into the wrong fields.
	 */
	public PageEndAttibute(Parcel in)
	{
		mBookOptName = in.readString();
		mBookOptHref = in.readString();
		visible = in.readInt();
	}
	
	public PageEndAttibute()
	{
	}

	public String getBookOptName()
	{
		return mBookOptName;
	}

	public void setBookOptName(String mBookOptName)
	{
		this.mBookOptName = mBookOptName;
	}

	public String getBookOptHref()
	{
		return mBookOptHref;
	}

	public void setBookOptHref(String mBookOptHref)
	{
		this.mBookOptHref = mBookOptHref;
	}


	@Override
	public int describeContents()
	{
		// No file descriptors are written, so there are no special contents to report.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(mBookOptName);
		dest.writeString(mBookOptHref);
		dest.writeInt(visible);
	}
	
	public static final Parcelable.Creator<PageEndAttibute> CREATOR = new Parcelable.Creator<PageEndAttibute>()
			{

		@Override
		public PageEndAttibute createFromParcel(Parcel source)
		{
			return new PageEndAttibute(source);
		}

		@Override
		public PageEndAttibute[] newArray(int size)
		{
			return new PageEndAttibute[size];
		}
	};
}
