/*
 * Parcelable creator for Sms. createFromParcel delegates to the Sms Parcel constructor, and
 * newArray delegates to a typed array of the given size.
 */
package com.sybenix.sms_scheduler_trial.models;

import android.os.Parcel;
import android.os.Parcelable;

class SmsCreator implements Parcelable.Creator{
    public Sms createSms(Parcel in) {
        return new Sms(in);
    }

    public Sms[] newSmsArray(int size) {
        return new Sms[size];
    }

	@Override
	public Object createFromParcel(Parcel source) {
		return createSms(source);
	}

	@Override
	public Object[] newArray(int size) {
		return newSmsArray(size);
	}
}
