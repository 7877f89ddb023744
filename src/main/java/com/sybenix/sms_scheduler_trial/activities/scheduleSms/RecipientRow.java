/*
 * Groups the recipient views shown on one line of the recipient area and tracks their running
 * weight, which starts at 0. A placeholder row inflates no layout, so its layout stays null. Every
 * other row inflates a LinearLayout and handles clicks through RecipientRowClickListener.
 */
package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.widget.LinearLayout;
import android.view.View;

import com.sybenix.sms_scheduler_trial.R;

import java.util.ArrayList;

class RecipientRow {
    LinearLayout layout;
    ArrayList<View> items;
    float weight;
    final ScheduleSmsActivity activity;

    public RecipientRow(ScheduleSmsActivity activity, boolean isPlaceholder) {
        this.activity = activity;
        this.items = new ArrayList<>();
        this.weight = 0.0f;
        if (!isPlaceholder) {
            this.layout = (LinearLayout) activity.inflater.inflate(R.layout.linear_layout, null);
            this.layout.setOnClickListener(new RecipientRowClickListener(this));
        }
    }
}
