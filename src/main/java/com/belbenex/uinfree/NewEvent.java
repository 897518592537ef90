/*
 * An Event together with its invitees, each mapped to the per-contact event number that
 * DataAccess.add stores on the response row.
 */
package com.belbenex.uinfree;

import java.util.LinkedHashMap;
import java.util.Map;

public class NewEvent extends Event {
    private LinkedHashMap<Contact, Integer> invitees;

    NewEvent(String title, String description, int threshold, LinkedHashMap<Contact, Integer> invitees) {
        super(title, description, threshold);
        this.invitees = invitees;
    }

    public Map<Contact, Integer> getInvitees() {
        return invitees;
    }
}
