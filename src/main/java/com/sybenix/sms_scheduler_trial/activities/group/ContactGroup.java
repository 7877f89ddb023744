package com.sybenix.sms_scheduler_trial.activities.group;

import com.sybenix.sms_scheduler_trial.SmsSchedulerApplicationTrial;
import com.sybenix.sms_scheduler_trial.models.ContactEntry;

import java.util.ArrayList;

/**
 * One row of the edit screen: an allContacts entry and the numbers of it held in contacts.
 */
public class ContactGroup {

	String contactName;
	long contactId;
	ArrayList<ContactEntry> contacts; // list of contact entries in this group
	final EditGroup group;
	
	
	/**
	 * Name and id come from the allContacts entry with a matching id. If none matches, contactName
	 * stays null and contactId stays 0. Either way, contacts starts empty.
	 */
	ContactGroup(EditGroup group, long id){
		this.group = group;
		
		contacts=new ArrayList<ContactEntry>();
		for(int k=0; k < SmsSchedulerApplicationTrial.allContacts.size(); k++){
			if(id==SmsSchedulerApplicationTrial.allContacts.get(k).id){
				contactName=SmsSchedulerApplicationTrial.allContacts.get(k).name;
				contactId=SmsSchedulerApplicationTrial.allContacts.get(k).id;
				break;
			}
		}
	}
	
	
}
