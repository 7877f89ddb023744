/*
 * Caches one help row's title and icon views so HelpListAdapter can rebind recycled rows without
 * new lookups.
 */
package com.sybenix.sms_scheduler_trial.activities.help;

import android.widget.ImageView;
import android.widget.TextView;

	class ViewHolder {
        TextView title;
        ImageView icon;
        
        final HelpFragment fragment;
        
        ViewHolder(HelpFragment fragment) {
        	this.fragment = fragment;
        }
     }
