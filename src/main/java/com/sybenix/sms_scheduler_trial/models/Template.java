package com.sybenix.sms_scheduler_trial.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Model for templates
 *
 */
public class Template implements Parcelable 
{ 
	public long id;
	public String content;
	/**
	 * Writes id, then content; the Parcel constructor reads them back in that order.
	 */
	public static final Parcelable.Creator CREATOR = new TemplateCreator();
    
	
	public Template(long id, String content) {
		this.id = id;
		this.content = content;
	}
	
	public Template() {
	}
	
	public Template(Parcel in) {
		this.id = in.readLong();
		content = in.readString();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(content);
	}
	
	
}
