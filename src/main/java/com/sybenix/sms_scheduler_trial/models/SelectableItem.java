package com.sybenix.sms_scheduler_trial.models;

import java.util.ArrayList;

/**
 * Model for items that can be selected
 *
 */

public class SelectableItem implements Comparable{ 
	public long id;
	public String name;
	
	public ArrayList<ContactEntry> numbers = new ArrayList<ContactEntry>();
	public ArrayList<Long> groupIds = new ArrayList<Long>();
	
	public boolean selected = false;

	/**
	 * Compares the names of this item and the other item
	 */
	public int compareByName(SelectableItem contact) {
		// Example: "alice" against "Bob" compares "ALICE" to "BOB" and gives a negative result.
		String name = this.name.toUpperCase();
		int result = name.compareTo(contact.name.toUpperCase());
		return result;
	}

	@Override
	public int compareTo(Object compare) {
		// Throws ClassCastException when compare is not a SelectableItem.
		int result = this.compareByName((SelectableItem) compare);
		return result;
	}
	
	
}
