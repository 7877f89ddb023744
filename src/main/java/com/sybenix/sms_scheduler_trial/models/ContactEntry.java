/*
 * Plain holder for one contact number. The constructor sets id, number and label and leaves
 * summary and secondNumber null.
 */
package com.sybenix.sms_scheduler_trial.models;

public class ContactEntry {
	public long id;
	public String number;
	public String summary;
	public String label;
	public String secondNumber;
	
	public ContactEntry(long id, String number, String label) {
		this.id = id;
		this.number = number;
		this.label = label;
	}
	
	
}
