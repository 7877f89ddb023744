package com.sybenix.sms_scheduler_trial.models;

public class ContactEntry {
	public long id;
	public String title;
	public String summary;
	public String number;
	public String secondNumber;
	
	/**
	 * summary is not set here and stays null.
	 */
	public ContactEntry(long id, String title, String number) {
		this.id = id;
		this.title = title;
		this.number = number;
	}
	
	
}
