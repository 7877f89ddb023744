/*
 * Feeds contact rows to the list view and supplies letter sections for fast scrolling. getView()
 * fills each row with a contact's first number and adds a sub-row for each further number. It
 * ticks each box whose contact id and number pair appears in the fragment's selectedRecipients, so
 * the shared selection, not the recycled view, decides what is checked. Listeners built for each
 * row hold this adapter and the row position or entry. Row taps go back to the fragment's
 * addRecipient() and removeRecipient(). The adapter wraps the fragment's filteredContacts list
 * object itself, so the filter code builds a new adapter each time it refills that list.
 */
package com.sybenix.sms_scheduler_trial.activities.contact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.sybenix.sms_scheduler_trial.R;
import com.sybenix.sms_scheduler_trial.models.ContactEntry;
import com.sybenix.sms_scheduler_trial.models.Recipient;
import com.sybenix.sms_scheduler_trial.models.SelectableItem;
import com.sybenix.sms_scheduler_trial.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;

class ContactsAdapter extends ArrayAdapter<SelectableItem> implements SectionIndexer {

    /**
     * The list passed to the constructor, holding SelectableItem objects that rows read by
     * position.
     */
    ArrayList contacts;
    /**
     * Maps each upper-cased first letter to the first list position with that letter.
     */
    HashMap sectionIndex;
    /**
     * The section letters in sorted order; a section index from the scroller picks a letter here.
     */
    String[] sections;

    final NativeContactsFragment fragment;

    ContactsAdapter(NativeContactsFragment fragment, Context context, ArrayList values) {
        super(context, R.layout.contacts_list_row, values);
        this.fragment = fragment;
        contacts = values;
        Logger.log("TRACE.....contacts size = " + contacts.size());

        // The key is the upper-cased first letter of each name, so names must be non-empty. The
        // linked map keeps first-seen order, and each letter keeps the first index having it.
        sectionIndex = new LinkedHashMap();
        for (int i = 0; i < contacts.size(); i++) {
            String key = ((SelectableItem) contacts.get(i)).name.substring(0,1).toUpperCase();

            if (!sectionIndex.containsKey(key))
                sectionIndex.put(key , i);
        }
        Set<String> keys = sectionIndex.keySet();
        // Sorting happens after the map is built, so sections are alphabetical while each letter's
        // position still comes from list order. For names Bob, Amy, Ben the map is B→0, A→1 and
        // sections are [A, B].
        ArrayList<String> sectionList = new ArrayList<String>(keys);
        Logger.log("sectionList = " + sectionList.toString());
        Collections.sort(sectionList);
        sections = new String[sectionList.size()];
        sections = sectionList.toArray(sections);
    }

    /**
     * Builds one sub-row for an additional number, labelled "label: number". Its checkbox is
     * ticked only when a selected Recipient's contactId equals the entry's id and its number
     * string is equal. The row and its checkbox each get their own listener bound to the entry.
     */
    public View newExtraNumberView(final ContactEntry extraNumber, final SelectableItem parentContact, LayoutInflater inflater, final ViewGroup parent) {
        View extraNumbersListRowView = inflater.inflate(R.layout.extra_numbers_list_row, parent, false);
        TextView extraNumberText = (TextView) extraNumbersListRowView.findViewById(R.id.extra_number);
        CheckBox extraNumberCheckBox = (CheckBox) extraNumbersListRowView.findViewById(R.id.extra_number_checkbox);

        extraNumberText.setText(extraNumber.label + ": " + extraNumber.number);
        extraNumberCheckBox.setChecked(false);

        for (int k = 0; k < fragment.selectedRecipients.size(); k++) {
            if ((extraNumber.id == ((Recipient) fragment.selectedRecipients.get(k)).contactId) && (extraNumber.number.equals(((Recipient) fragment.selectedRecipients.get(k)).number))) {
                extraNumberCheckBox.setChecked(true);
                break;
            }
        }

        extraNumbersListRowView.setOnClickListener(new ContactToggleClickListener(this, extraNumberCheckBox, extraNumber));

        extraNumberCheckBox.setOnClickListener(new ContactCheckClickListener(this, extraNumberCheckBox, extraNumber));

        return extraNumbersListRowView;
    }

    @Override
    public int getPositionForSection(int section) {
        // The first row whose name starts with the section's letter.
        return (Integer) sectionIndex.get(sections[section]);
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    @Override
    public Object[] getSections() {
        return sections;
    }

    /**
     * A recycled convertView keeps its holder in the tag, which skips the lookups for the fixed
     * views. Text, tick state, extra-number sub-rows and listeners are then all set again, because
     * a recycled view still shows the previous contact.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ContactRowHolder holder;

        if (rowView == null) {
            rowView = fragment.getActivity().getLayoutInflater().inflate(R.layout.contacts_list_row, parent, false);
            holder = new ContactRowHolder(fragment);
            holder.nameView = (TextView) rowView.findViewById(R.id.contact_list_row_contact_name);
            holder.numberView = (TextView) rowView.findViewById(R.id.contact_list_row_contact_number);
            holder.checkBox = (CheckBox) rowView.findViewById(R.id.contact_list_row_contact_check);
            holder.primarySpace = (RelativeLayout) rowView.findViewById(R.id.contact_list_primary_contact_space);

            rowView.setTag(holder);
        }
        else
            holder = (ContactRowHolder) rowView.getTag();

        holder.nameView.setText(((SelectableItem) contacts.get(position)).name);
        holder.numberView.setText(((SelectableItem) contacts.get(position)).numbers.get(0).label + ": " + ((SelectableItem) contacts.get(position)).numbers.get(0).number);

        holder.extraNumbersLayout = (LinearLayout) rowView.findViewById(R.id.contacts_list_row_extra_numbers_layout);
        holder.extraNumbers = new ArrayList();
        // Cleared first because the loop below only ever sets it to true; without this, a recycled
        // row could keep another contact's tick.
        holder.checkBox.setChecked(false);

        // Index 0 is shown in the main row, so only numbers from index 1 on get sub-rows; a
        // contact with 3 numbers gets 2. removeAllViews() drops sub-rows left over from a recycled
        // row.
        if (((SelectableItem) contacts.get(position)).numbers.size() > 1) {
            holder.extraNumbersLayout.setVisibility(View.VISIBLE);
            holder.extraNumbersLayout.removeAllViews();
            holder.extraNumbers.clear();

            ArrayList extraNumbersTemp = new ArrayList();
            for (int j = 1; j < ((SelectableItem) contacts.get(position)).numbers.size(); j++) {
                extraNumbersTemp.add(((SelectableItem) contacts.get(position)).numbers.get(j));
            }

            for (int j = 0; j < extraNumbersTemp.size(); j++) {
                View extraNumbersListRowView = newExtraNumberView((ContactEntry) extraNumbersTemp.get(j), (SelectableItem) contacts.get(position), fragment.getActivity().getLayoutInflater(), parent);
                holder.extraNumbers.add(extraNumbersListRowView);
            }

            for (int j = 0; j < holder.extraNumbers.size(); j++)
                holder.extraNumbersLayout.addView((View) holder.extraNumbers.get(j));
        }
        else
            holder.extraNumbersLayout.setVisibility(View.GONE);

        // The main row is ticked when some Recipient has this contact's id and the same first
        // number.
        for (int k = 0; k < fragment.selectedRecipients.size(); k++) {
            if ((((SelectableItem) contacts.get(position)).id == ((Recipient) fragment.selectedRecipients.get(k)).contactId) && (((SelectableItem) contacts.get(position)).numbers.get(0).number.equals(((Recipient) fragment.selectedRecipients.get(k)).number))) {
                holder.checkBox.setChecked(true);
                break;
            }
        }

        // New listeners are set on every bind because a recycled view's old listeners hold the
        // previous position.
        holder.checkBox.setOnClickListener(new ContactCheckListener(this, holder, position));

        holder.primarySpace.setOnClickListener(new ContactRowListener(this, holder, position));

        return rowView;
    }
}
