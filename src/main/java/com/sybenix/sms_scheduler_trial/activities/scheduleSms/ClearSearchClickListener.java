/*
 * Resets the message search when the clear button is tapped. It empties the filter text and
 * restores its hint, reloads the owner's messages, refreshes the adapter and puts the search icon
 * back on the button.
 */
package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.view.View;

import com.sybenix.sms_scheduler_trial.R;

class ClearSearchClickListener implements View.OnClickListener {
    final ManageMessagesFragment owner;

    ClearSearchClickListener(ManageMessagesFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.filterText.setText("");
        owner.filterText.setHint(R.string.search_message);
        // The list is reloaded before the adapter is told of the change, so the refresh shows the
        // unfiltered data.
        owner.loadSms();
        owner.adapter.notifyDataSetChanged();
        owner.clearFilterButton.setImageResource(R.drawable.ic_action_search);
    }
}
