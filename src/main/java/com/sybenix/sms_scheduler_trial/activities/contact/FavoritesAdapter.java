/*
 * List adapter for FavoritesFragment. It binds each SelectableItem to a contacts_list_row, shows
 * the first number in the main row and builds one nested row per additional number. Every checkbox
 * is set from the fragment's static selectedRecipients, so the adapter holds no selection state of
 * its own; click listeners call back into the fragment, which owns that list. It also acts as a
 * SectionIndexer, mapping first letters to list positions.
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
import com.sybenix.sms_scheduler_trial.models.SelectableItem;
import com.sybenix.sms_scheduler_trial.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * Each row shows a contact's first number; any further numbers appear as nested checkable rows.
 */
class FavoritesAdapter extends ArrayAdapter implements SectionIndexer {

	/**
	 * Maps each upper-cased first letter to the first position where it occurs.
	 */
	HashMap sectionIndexes;
	String[] sectionTitles;
	ArrayList contacts;
	final FavoritesFragment contactsScreen;

	FavoritesAdapter(final FavoritesFragment contactsScreen, final Context context,
			final ArrayList contactsInput) {

		super(context, R.layout.contacts_list_row, contactsInput);
		this.contactsScreen = contactsScreen;
		this.contacts = contactsInput;
		Logger.log("ADAPTER.....contacts size = " + contacts.size());
		sectionIndexes = new LinkedHashMap();
		// Every name must be non-empty, or substring(0, 1) throws; each letter keeps the first
		// position seen for it.
		for (int i = 0; i < contacts.size(); i++) {
			// Example: names "bob", "Anna", "Bill" give B→0 and A→1; Bill is skipped because B is
			// already present.
			final String index = ((SelectableItem) contacts.get(i)).name.substring(0, 1).toUpperCase();
			if (!sectionIndexes.containsKey(index))
				sectionIndexes.put(index, i);
		}
		final Set sectionLetters = sectionIndexes.keySet();
		final ArrayList sectionList = new ArrayList(sectionLetters);
		Logger.log("sectionList = " + sectionList.toString());
		// Titles are sorted alphabetically; getPositionForSection looks each one up in
		// sectionIndexes.
		Collections.sort(sectionList);
		// Continuing the example, sectionTitles becomes ["A", "B"], so section 0 maps to position
		// 1 and section 1 maps to position 0.
		sectionTitles = new String[sectionList.size()];
		sectionList.toArray(sectionTitles);
	}

	/**
	 * Builds one nested row for an extra number; it is inflated with parentGroup for layout
	 * parameters but not attached, and the caller adds it.
	 */
	public View createExtraNumberRow(final ContactEntry entry, final SelectableItem parent,
			final LayoutInflater inflater, final ViewGroup parentGroup) {
		final View extraRow = inflater.inflate(R.layout.extra_numbers_list_row, parentGroup, false);
		final TextView extraText = (TextView) extraRow.findViewById(R.id.extra_number);
		final CheckBox extraCheck = (CheckBox) extraRow.findViewById(R.id.extra_number_checkbox);

		extraText.setText(entry.label + ": " + entry.number);
		// Reset before matching, because the row is freshly inflated and must not default to
		// checked.
		extraCheck.setChecked(false);

		// Shown checked when a recipient has this entry's id in contactId and its number in
		// number.
		for (int j = 0; j < FavoritesFragment.selectedRecipients.size(); j++) {
			if (entry.id == FavoritesFragment.selectedRecipients.get(j).contactId
					&& entry.number.equals(FavoritesFragment.selectedRecipients.get(j).number)) {
				extraCheck.setChecked(true);
				break;
			}
		}

		// Both the row and its checkbox get listeners, so a click anywhere on the nested row acts
		// on this entry.
		extraRow.setOnClickListener(new NumberRowClickListener(this, extraCheck, entry));
		extraCheck.setOnClickListener(new NumberCheckListener(this, extraCheck, entry));
		return extraRow;
	}

	@Override
	public int getPositionForSection(final int section) {

		// The first row whose name starts with the section's letter.
		return (Integer) sectionIndexes.get(sectionTitles[section]);
	}

	@Override
	public int getSectionForPosition(final int position) {
		// Always 0, so every position reports the first section.
		return 0;
	}

	@Override
	public Object[] getSections() {
		// Returns the array itself, not a copy.
		return sectionTitles;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		FavoritesRowHolder holder;
		View row = convertView;

		// Inflates and caches views only when no recycled row is given.
		if (row == null) {
			final LayoutInflater inflater = contactsScreen.getActivity().getLayoutInflater();
			row = inflater.inflate(R.layout.contacts_list_row, parent, false);
			holder = new FavoritesRowHolder(contactsScreen);
			holder.nameView = (TextView) row.findViewById(R.id.contact_list_row_contact_name);
			holder.numberView = (TextView) row.findViewById(R.id.contact_list_row_contact_number);
			holder.checkBox = (CheckBox) row.findViewById(R.id.contact_list_row_contact_check);
			holder.primaryRow = (RelativeLayout) row.findViewById(R.id.contact_list_primary_contact_space);
			row.setTag(holder);
		} else {
			holder = (FavoritesRowHolder) row.getTag();
		}

		holder.nameView.setText(((SelectableItem) contacts.get(position)).name);
		// numbers must hold at least one entry; index 0 is the primary number.
		holder.numberView.setText(((SelectableItem) contacts.get(position)).numbers.get(0).label + ": "
				+ ((SelectableItem) contacts.get(position)).numbers.get(0).number);
		// Extra rows are rebuilt on every bind, so a reused row drops the numbers of the contact
		// it showed before.
		holder.extraNumbersLayout = (LinearLayout) row
				.findViewById(R.id.contacts_list_row_extra_numbers_layout);
		// A fresh list on every bind, so nested rows from an earlier contact are never reused.
		holder.extraRows = new ArrayList();

		// Reset first, since a reused row may still be checked from another contact.
		holder.checkBox.setChecked(false);

		if (((SelectableItem) contacts.get(position)).numbers.size() > 1) {
			holder.extraNumbersLayout.setVisibility(View.VISIBLE);
			// Clears nested rows left from the contact this row showed before, prior to adding new
			// ones.
			holder.extraNumbersLayout.removeAllViews();
			holder.extraRows.clear();
			final ArrayList extraNumbers = new ArrayList();
			// Example: numbers [home, work, mobile] yield nested rows for work and mobile, while
			// home, index 0, stays in the main row.
			for (int i = 1; i < ((SelectableItem) contacts.get(position)).numbers.size(); i++) {
				extraNumbers.add(((SelectableItem) contacts.get(position)).numbers.get(i));
			}

			for (int i = 0; i < extraNumbers.size(); i++) {

				final View tempRow = createExtraNumberRow((ContactEntry) extraNumbers.get(i),
						(SelectableItem) contacts.get(position), contactsScreen.getActivity().getLayoutInflater(),
						parent);

				holder.extraRows.add(tempRow);
			}

			for (int i = 0; i < holder.extraRows.size(); i++) {
				holder.extraNumbersLayout.addView((View) holder.extraRows.get(i));
			}
		} else {
			// Single-number contacts hide the layout; any old nested rows stay in it, but they are
			// not shown.
			holder.extraNumbersLayout.setVisibility(View.GONE);
		}

		// Same match rule as the extra numbers, applied to the first number.
		for (int i = 0; i < FavoritesFragment.selectedRecipients.size(); i++) {
			if (((SelectableItem) contacts.get(position)).id == FavoritesFragment.selectedRecipients
					.get(i).contactId
					&& ((SelectableItem) contacts.get(position)).numbers.get(0).number
							.equals(FavoritesFragment.selectedRecipients.get(i).number)) {
				holder.checkBox.setChecked(true);
				break;
			}
		}

		// New listeners on every bind capture the current position, not the one the reused row was
		// first built for.
		holder.checkBox.setOnClickListener(new FavoritesContactCheckListener(this, holder, position));
		// A click on the main area goes to ContactRowClickListener, separately from the checkbox.
		holder.primaryRow.setOnClickListener(new ContactRowClickListener(this, holder, position));

		return row;
	}
}
