/*
 * Value object that holds an event's title, description and minimum-guest threshold; the second
 * constructor copies these three from another Event.
 */
package com.belbenex.uinfree;

public class Event {

    private String title;
    private String description;
    private int threshold;

    Event(String title, String description, int threshold) {
        this.title = title;
        this.description = description;
        this.threshold = threshold;
    }

    /**
     * Copies the three fields; the String references are shared.
     */
    Event(Event event) {
        this.title = event.title;
        this.description = event.description;
        this.threshold = event.threshold;
    }

    public String getTitle() {
		return title;
	}
    
	public String getDescription() {
		return description;
	}
    
    public int getThreshold() {
        return threshold;
    }
}
