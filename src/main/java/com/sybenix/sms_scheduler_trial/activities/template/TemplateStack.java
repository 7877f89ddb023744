package com.sybenix.sms_scheduler_trial.activities.template;

import com.sybenix.sms_scheduler_trial.models.Template;

import java.util.ArrayList;

/**
 * A stack of templates together with their positions in the list
 */
public class TemplateStack {
	final ManageTemplatesFragment fragment;
	ArrayList templates;
	ArrayList positions;
	
	public TemplateStack(ManageTemplatesFragment fragment) {
		this.fragment = fragment;
		templates = new ArrayList<Template>();
		positions = new ArrayList<Integer>();
	}

	/**
	 * Pop the top Template from the stack
	 * 
	 * @return The top most Template
	 */
	public Template popTemplate() {
		// Throws IndexOutOfBoundsException when the stack is empty.
		return (Template) templates.remove(templates.size() - 1);
	}

	/**
	 * Push a new Template to the stack
	 */
	public void pushTemplate(Template template, int position) {
		templates.add(template);
		positions.add(position);
	}

	/** Pop the top most position in the stack */
	public int popPosition() {
		// Throws IndexOutOfBoundsException when no position is left.
		return (Integer) positions.remove(positions.size() - 1);
	}
	
}
