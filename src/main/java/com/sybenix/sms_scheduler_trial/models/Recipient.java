/*
 * Recipient of a scheduled sms, holding contact data, send and delivery counters and group links,
 * and it can travel in a Parcel. writeToParcel and the Parcel constructor handle the same seven
 * fields in the same order: recipientId, type, displayName, contactId, smsId, number, label.
 */
package com.sybenix.sms_scheduler_trial.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Model for Recipients
 *
 */

public class Recipient implements Parcelable 
{ 
	public long recipientId;
	public int type;
	public String displayName;
	public String label;
	public long contactId;
	public long smsId;
	public String number;
	public int sentCount;
	public int operated;
	public int deliveredCount;
	public static final Parcelable.Creator CREATOR = new RecipientCreator();
	
	/**
	 * Initialised at declaration, so every constructor, the empty one included, starts with empty
	 * lists rather than null.
	 */
	public ArrayList<Long> groupIds = new ArrayList<Long>();
	public ArrayList<Integer> groupTypes = new ArrayList<Integer>();
	
	
	/**
	 * Sets operated to 0. The ten-argument constructor takes operated explicitly.
	 */
	public Recipient(long recipientId, int type, String displayName, long contactId, 
			long smsId, int sentCount, int deliveredCount, String number, String label) {
		this.recipientId = recipientId;
		this.type = type;
		this.displayName = displayName;
		this.contactId = contactId;
		this.smsId = smsId;
		this.sentCount = sentCount;
		this.deliveredCount = deliveredCount;
		this.number = number;
		this.label = label;
		this.operated = 0;
	}
	
	/**
	 * Numeric fields stay 0 and strings stay null.
	 */
	public Recipient() {
	}
	
	public Recipient(long recipientId, int type, String displayName, long contactId, 
			long smsId, int sentCount, int deliveredCount, String number, String label, int operated){
		this.recipientId = recipientId;
		this.type = type;
		this.displayName = displayName;
		this.contactId = contactId;
		this.smsId = smsId;
		this.sentCount = sentCount;
		this.deliveredCount = deliveredCount;
		this.number = number;
		this.label = label;
		this.operated = operated;	
	}
	
	/**
	 * sentCount, deliveredCount, operated and the group lists are not carried, so an unparcelled
	 * recipient has zero counters and empty group lists.
	 */
	public Recipient(Parcel in) {
		recipientId = in.readLong();
		type = in.readInt();
		displayName = in.readString();
		contactId = in.readLong();
		smsId = in.readLong();
		number = in.readString();
		label = in.readString();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(recipientId);
		dest.writeInt(type);
		dest.writeString(displayName);
		dest.writeLong(contactId);
		dest.writeLong(smsId);
		dest.writeString(number);
		dest.writeString(label);
	}
	
	
}
