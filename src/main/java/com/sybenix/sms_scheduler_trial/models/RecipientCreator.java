/*
 * Rebuilds Recipient objects from a Parcel for Android's Parcelable machinery. The typed helpers
 * do the work, and the untyped Creator overrides only delegate to them.
 */
package com.sybenix.sms_scheduler_trial.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator for Recipients
 */
class RecipientCreator implements Parcelable.Creator{
    public Recipient createRecipient(Parcel in) {
        return new Recipient(in);
    }

    public Recipient[] newRecipientArray(int size) {
        return new Recipient[size];
    }

	@Override
	public Object createFromParcel(Parcel source) {
		return createRecipient(source);
	}

	@Override
	public Object[] newArray(int size) {
		return newRecipientArray(size);
	}
}
