package com.belbenex.uinfree;

public enum EventState {
    // STALLED: not enough people are on their way
    // WAITING: enough people are on their way, but we need more confirmation
    // CONFIRMED: enough people are definitely on their way
    STATE_STALLED, STATE_WAITING, STATE_CONFIRMED;

    /**
     * Turns STATE_WAITING into "Waiting".
     */
    public String toString() {
        // This first line gets rid of the  "STATE_" prefix
        String state = super.toString().substring(6);
        return state.substring(0, 1) + state.substring(1).toLowerCase();
    }

    public String toLongString() {
        String state = super.toString().substring(6);
        // Any state other than STALLED and WAITING reads "Event is on!".
        return state.equals("STALLED") ?
                "Needs more guests." : state.equals("WAITING") ?
                "Waiting for responses." : "Event is on!";
    }
}
