/*
 * One message record that can travel between components as a Parcelable. A Parcel carries no field
 * names, so writeToParcel and the Parcel constructor must list the same fields with the same types
 * in the same order. A new field has to go in at the same position in both, or every later field
 * is read wrong.
 */
package com.sybenix.sms_scheduler_trial.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Model for scheduled, sent and draft messages
 *
 */
public class Sms implements Parcelable
{
	public long id;
	public int mode;
	public int type;
	public int status;
	public String numbers;
	public String displayNames;
	public String message;
	public int parts;
	public long timeMillis;
	public String date;
	/**
	 * Starts as an empty list so the Parcel constructor has a list for readTypedList to fill. The
	 * main constructor replaces it with the caller's list, holding the same reference rather than
	 * a copy.
	 */
	public ArrayList<Recipient> recipients = new ArrayList<Recipient>();
	public int repeatMode;
	public String repeatString;
	/**
	 * The main constructor never sets this, so it stays 0 there; it is still written and read with
	 * the other fields.
	 */
	public int statusIcon;
	/**
	 * Writes the constructor's fields in their order, then statusIcon; the Parcel constructor reads them back in that order.
	 */
	public static final Parcelable.Creator CREATOR = new SmsCreator();


	/**
	 * recipients is a raw ArrayList; its entries must be Recipient objects, because writeToParcel
	 * writes them with writeTypedList as Parcelables.
	 */
	public Sms(long id, int mode, int type, int status, String numbers, String displayNames, String message, int parts,
			long timeMillis, String date, ArrayList recipients, int repeatMode, String repeatString) {
		this.id = id;
		this.mode = mode;
		this.type = type;
		this.status = status;
		this.numbers = numbers;
		this.displayNames = displayNames;
		this.message = message;
		this.parts = parts;
		this.timeMillis = timeMillis;
		this.date = date;
		this.recipients = recipients;
		this.repeatMode = repeatMode;
		this.repeatString = repeatString;
	}

	public Sms(Parcel in) {
		id = in.readLong();
		mode = in.readInt();
		type = in.readInt();
		status = in.readInt();
		numbers = in.readString();
		displayNames = in.readString();
		message = in.readString();
		parts = in.readInt();
		timeMillis = in.readLong();
		date = in.readString();
		in.readTypedList(recipients, Recipient.CREATOR);
		repeatMode = in.readInt();
		repeatString = in.readString();
		statusIcon = in.readInt();
	}

	/**
	 * 0 means no file descriptors are written into the Parcel.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeInt(mode);
		dest.writeInt(type);
		dest.writeInt(status);
		dest.writeString(numbers);
		dest.writeString(displayNames);
		dest.writeString(message);
		dest.writeInt(parts);
		dest.writeLong(timeMillis);
		dest.writeString(date);
		dest.writeTypedList(recipients);
		dest.writeInt(repeatMode);
		dest.writeString(repeatString);
		dest.writeInt(statusIcon);
	}


}
