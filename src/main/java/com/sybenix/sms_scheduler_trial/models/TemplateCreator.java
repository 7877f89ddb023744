/*
 * Rebuilds Template objects from a Parcel. The untyped Creator overrides delegate to typed helpers
 * that call the Template Parcel constructor or allocate a Template array of the given size.
 */
package com.sybenix.sms_scheduler_trial.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator for templates
 */
class TemplateCreator implements Parcelable.Creator{
    public Template createTemplate(Parcel in) {
        return new Template(in);
    }

    public Template[] newTemplateArray(int size) {
        return new Template[size];
    }

	@Override
	public Object createFromParcel(Parcel source) {
		return createTemplate(source);
	}

	@Override
	public Object[] newArray(int size) {
		return newTemplateArray(size);
	}
}
