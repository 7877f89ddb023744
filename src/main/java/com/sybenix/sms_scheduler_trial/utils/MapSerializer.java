/*
 * Writes the map as JSON text with one reused Gson instance and parses it back; malformed text
 * makes deserialize throw Gson's JsonSyntaxException.
 */
package com.sybenix.sms_scheduler_trial.utils;

import com.google.gson.Gson;

import java.util.HashMap;

/**
 * Turns a repeat settings map into a String for the database and back, through Gson.
 * After the round trip numbers come back as Double and dates as Strings.
 */
public class MapSerializer {

	final Gson gson = new Gson();

	public String serialize(HashMap map) {
		return gson.toJson(map);
	}

	public HashMap deserialize(String text) {
		return gson.fromJson(text, HashMap.class);
	}
}
