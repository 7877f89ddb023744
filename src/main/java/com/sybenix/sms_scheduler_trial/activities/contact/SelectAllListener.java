/*
 * Handles a tap on the select-all checkbox, whose state has already flipped. Checked starts a
 * SelectContactsTask to pick every filtered number; unchecked removes them at once.
 */
package com.sybenix.sms_scheduler_trial.activities.contact;

import android.view.View;

class SelectAllListener implements View.OnClickListener {

    final NativeContactsFragment fragment;

    SelectAllListener(NativeContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.selectAllCheck.isChecked()) {
            SelectContactsTask selectContactsTask = new SelectContactsTask(fragment);
            selectContactsTask.execute();
        } else
            fragment.deselectAllFiltered();

        fragment.adapter.notifyDataSetChanged();
    }
}
