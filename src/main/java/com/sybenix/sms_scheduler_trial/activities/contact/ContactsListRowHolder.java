/*
 * Per-row view cache for ContactsList, filled by the code that inflates the row; it also keeps a
 * reference back to the activity.
 */
package com.sybenix.sms_scheduler_trial.activities.contact;

import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Holds a row's child views in the row tag, so getView skips most findViewById lookups on recycled
 * rows.
 */
class ContactsListRowHolder{
	TextView name;
	TextView number;
	CheckBox checkBox;
	/**
	 * Raw list of the nested extra-number row views.
	 */
	ArrayList extraViews;
	LinearLayout extraNumbersLayout;
	RelativeLayout primaryContactSpace;
	final ContactsList contacts;
	
	ContactsListRowHolder(ContactsList contacts){
		this.contacts=contacts;
	}
}
