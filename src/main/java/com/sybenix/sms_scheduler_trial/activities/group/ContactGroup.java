package com.sybenix.sms_scheduler_trial.activities.group;

import com.sybenix.sms_scheduler_trial.SmsSchedulerApplicationTrial;
import com.sybenix.sms_scheduler_trial.models.ContactEntry;

import java.util.ArrayList;

/**
 * One row of the edit screen: an entry of the contacts list and the numbers of it held in contacts.
 */
public class ContactGroup {

	String contactName;
	long contactId;
	ArrayList<ContactEntry> contacts; // list of contact entries in this group
	final EditGroup group;
	
	
	/**
	 * Name and id come from the entry of the contacts list with a matching id. If none matches, contactName
	 * stays null and contactId stays 0. Either way, contacts starts empty.
	 */
	ContactGroup(EditGroup group, long id){
		this.group = group;
		
		contacts=new ArrayList<ContactEntry>();
		for(int k=0; k < SmsSchedulerApplicationTrial.contacts.size(); k++){
			if(id==SmsSchedulerApplicationTrial.contacts.get(k).id){
				contactName=SmsSchedulerApplicationTrial.contacts.get(k).name;
				contactId=SmsSchedulerApplicationTrial.contacts.get(k).id;
				break;
			}
		}
	}
	
	
}
