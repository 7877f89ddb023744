/*
 * Holds a group row's name and check box. getGroupView keeps it as the row's tag for reuse.
 */
package com.sybenix.sms_scheduler_trial.activities.contact;

import android.widget.CheckBox;
import android.widget.TextView;

    class GroupViewHolder {
    	final MyGroupsFragment parent;
    	GroupViewHolder(MyGroupsFragment parent){
    		this.parent = parent;
    	}
        TextView nameView;
        CheckBox checkBox;
    }
