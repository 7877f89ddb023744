/*
 * Handles a tap on a row's own checkbox, which has already flipped by the time onClick runs. A
 * checked box adds the contact's first number as a recipient, and an unchecked one removes it. The
 * list then redraws from the shared selection.
 */
package com.sybenix.sms_scheduler_trial.activities.contact;

import android.view.View;

import com.sybenix.sms_scheduler_trial.models.SelectableItem;

class ContactCheckListener implements View.OnClickListener {

    final ContactsAdapter adapter;
    private final ContactRowHolder holder;
    private final int position;

    ContactCheckListener(ContactsAdapter adapter, ContactRowHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (holder.checkBox.isChecked())
            adapter.fragment.addRecipient((SelectableItem) adapter.contacts.get(position), ((SelectableItem) adapter.contacts.get(position)).numbers.get(0));
        else
            adapter.fragment.removeRecipient(((SelectableItem) adapter.contacts.get(position)).numbers.get(0));

        adapter.fragment.adapter.notifyDataSetChanged();
    }
}
