/*
 * Handles a tap on the select-all row by toggling the checkbox itself. It then picks all filtered
 * numbers through a SelectContactsTask or removes them at once, as a tap on the checkbox would.
 */
package com.sybenix.sms_scheduler_trial.activities.contact;

import android.view.View;

class SelectAllRowListener implements View.OnClickListener {

    final NativeContactsFragment fragment;

    SelectAllRowListener(NativeContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (!fragment.selectAllCheck.isChecked()) {
            fragment.selectAllCheck.setChecked(true);
            SelectContactsTask selectContactsTask = new SelectContactsTask(fragment);
            selectContactsTask.execute();
        } else {
            fragment.selectAllCheck.setChecked(false);
            fragment.deselectAllFiltered();
        }

        fragment.adapter.notifyDataSetChanged();
    }
}
