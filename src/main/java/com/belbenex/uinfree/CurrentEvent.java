/*
 * Extends an Event built from another Event with an ordered map from each invited contact to that
 * contact's response.
 */
package com.belbenex.uinfree;

import java.util.LinkedHashMap;
import java.util.Map;

public class CurrentEvent extends Event {
	private LinkedHashMap<Contact, Response> responses;
	
	CurrentEvent(Event event, LinkedHashMap<Contact, Response> responses) {
		super(event);
		this.responses = responses;
	}
	
	public Map<Contact, Response> getResponses() {
		return this.responses;
	}
}
