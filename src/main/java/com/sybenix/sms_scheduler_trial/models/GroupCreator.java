/*
 * Raw Parcelable.Creator for Group; the untyped createFromParcel and newArray forward to typed
 * helpers, so the results are Group objects and Group[] arrays even though they are declared as
 * Object.
 */
package com.sybenix.sms_scheduler_trial.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator for groups
 */
class GroupCreator implements Parcelable.Creator{
    /**
     * Rebuilds groups through the Parcel constructor of Group.
     */
    public Group createGroup(Parcel in) {
        return new Group(in);
    }

    public Group[] newGroupArray(int size) {
        return new Group[size];
    }

	@Override
	public Object createFromParcel(Parcel source) {
		return createGroup(source);
	}

	@Override
	public Object[] newArray(int size) {
		return newGroupArray(size);
	}
}
