/*
 * Holds a station's name, link and drawable resource id, and lets it travel between components
 * inside a Parcel.
 */
package cl.cyledex.android.musicapp.classes;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One radio station: its name, its stream or playlist link and its art.
 */
public class Podcast implements Parcelable {

	private String name;
	private String url;
	private int drawable;

	public Podcast(String name, String url, int drawable) {
		this.name = name;
		this.url = url;
		this.drawable = drawable;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public int getDrawable() {
		return drawable;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the reads in createFromParcel: name, url, then drawable.
		dest.writeString(name);
		dest.writeString(url);
		dest.writeInt(drawable);
	}

	public static final Parcelable.Creator<Podcast> CREATOR = new Parcelable.Creator<Podcast>() {
		@Override
		public Podcast createFromParcel(Parcel in) {
			// Java evaluates arguments left to right, so the two string reads and the int read
			// line up with the constructor's name, url and drawable.
			return new Podcast(in.readString(), in.readString(), in.readInt());
		}

		@Override
		public Podcast[] newArray(int size) {
			return new Podcast[size];
		}
	};
}
