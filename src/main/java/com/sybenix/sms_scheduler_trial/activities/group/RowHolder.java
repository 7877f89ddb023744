/*
 * Caches the child views of one edit-group row so GroupRowAdapter can rebind a recycled row
 * without looking them up again. extraViews starts empty and is refilled on each bind.
 */
package com.sybenix.sms_scheduler_trial.activities.group;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

class RowHolder {
	
	final EditGroup editGroup;
	TextView nameView;
	TextView numberView;
	ImageView deleteButton;
	ArrayList extraViews;
	LinearLayout extraNumbersLayout;
	RelativeLayout primaryContactLayout;

	RowHolder(EditGroup group) {
		this.editGroup = group;
	        extraViews = new ArrayList();
	}
	

}
