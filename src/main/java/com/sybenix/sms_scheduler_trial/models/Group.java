/*
 * Group model that can travel in a Parcel. writeToParcel writes id and then name, and the Parcel
 * constructor reads them back in that same order, so the two must change together.
 */
package com.sybenix.sms_scheduler_trial.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Model for groups
 *
 */

public class Group implements Parcelable 
{ 
	public long id;
	public String name;
	public static final Parcelable.Creator CREATOR = new GroupCreator();
    
	
	public Group(long id, String name) {
		this.id = id;
		this.name = name;
	}
	
	/**
	 * Leaves id at 0 and name null.
	 */
	public Group() {
	}
	
	public Group(Parcel in) {
		this.id = in.readLong();
		this.name = in.readString();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(name);
	}
	
	
}
