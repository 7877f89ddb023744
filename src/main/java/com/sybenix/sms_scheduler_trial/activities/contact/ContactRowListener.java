/*
 * Handles a tap on a row's primary area by flipping the row's checkbox itself. It then adds or
 * removes the contact's first number through the fragment, as a direct checkbox tap does.
 */
package com.sybenix.sms_scheduler_trial.activities.contact;

import android.view.View;

import com.sybenix.sms_scheduler_trial.models.SelectableItem;

class ContactRowListener implements View.OnClickListener {

    final ContactsAdapter adapter;
    private final ContactRowHolder holder;
    private final int position;

    ContactRowListener(ContactsAdapter adapter, ContactRowHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The box here has not been toggled yet, so an unchecked box means the entry is being
        // picked.
        if (!holder.checkBox.isChecked()) {
            holder.checkBox.setChecked(true);
            adapter.fragment.addRecipient((SelectableItem) adapter.contacts.get(position), ((SelectableItem) adapter.contacts.get(position)).numbers.get(0));
        } else {
            holder.checkBox.setChecked(false);
            adapter.fragment.removeRecipient(((SelectableItem) adapter.contacts.get(position)).numbers.get(0));
        }

        adapter.fragment.adapter.notifyDataSetChanged();
    }
}
