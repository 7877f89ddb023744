/*
 * Keeps a last-in, first-out history of groups and their list positions in two parallel lists.
 * push adds to both lists, but pop and popPosition each take from only one, so every push needs
 * one call of each to keep the lists aligned.
 */
package com.sybenix.sms_scheduler_trial.activities.group;

import com.sybenix.sms_scheduler_trial.models.Group;

import java.util.ArrayList;

public class GroupBackStack {

	final ManageGroupsFragment host;
	ArrayList groups;
	ArrayList positions;


	public GroupBackStack (ManageGroupsFragment host) {
		this.host = host;
		groups = new ArrayList();
		positions = new ArrayList();
	}

	public Group pop () {
		int size = groups.size();
		// On an empty stack size - 1 is -1, so remove throws IndexOutOfBoundsException.
		Group g = (Group)groups.remove(size - 1);
		return g;
	}

	public void push (Group g,int position) {
		groups.add(g);
		positions.add(position);
	}

	public int popPosition () {
		int size = positions.size();
		return ((Integer)positions.remove(size - 1)).intValue();
	}

}
