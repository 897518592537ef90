/*
 * Checks DataAccess rules directly against the app's database under Robolectric: how getEventState
 * weighs answers against an event's minimum, that contacts are unique by phone, how a guest's next
 * event number is found, and that responseDao.selectById returns the newest row. Each test makes
 * its own rows and needs no screen.
 */
package com.belbenex.uinfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.LinkedHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the jobs rest on: an event's state, one contact per phone, guests' event numbers. */
@RunWith(RobolectricTestRunner.class)
public class DataAccessTest {
    private final DataAccess data = Host.app().getDataAccess();

    /**
     * Builds an unsaved CurrentEvent whose guests answer in the given order; their numbers differ
     * only in the last digit, so at most ten guests stay distinct.
     */
    private EventState state(int threshold, ResponseType... answers) {
        LinkedHashMap<Contact, Response> responses = new LinkedHashMap<Contact, Response>();
        for (int i = 0; i < answers.length; i++) {
            responses.put(new Contact("Guest " + i, "555-010-010" + i), new Response(answers[i]));
        }
        return data.getEventState(new CurrentEvent(new Event("Picnic", "", threshold), responses));
    }

    @Test
    public void eventStateCountsYesAndUnansweredAgainstTheThreshold() {
        ResponseType yes = ResponseType.YES;
        ResponseType no = ResponseType.NO;
        ResponseType none = ResponseType.NONE;
        // Yes plus unanswered decides stalled, and yes alone decides confirmed. Threshold 3 with 1
        // yes and 1 unanswered totals 2, below 3, so stalled; 2 yes and 1 unanswered reach 3 but 2
        // yes do not, so waiting; threshold 0 confirms with no yes at all.
        assertEquals(EventState.STATE_STALLED, state(3, yes, none, no));
        assertEquals(EventState.STATE_WAITING, state(3, yes, yes, none));
        assertEquals(EventState.STATE_CONFIRMED, state(2, yes, yes, no));
        assertEquals(EventState.STATE_CONFIRMED, state(0, no));
    }

    @Test
    public void contactInsertKeepsOneRowPerPhoneAndRenamesIt() {
        long first = data.contactDao.insert("Ann", "555-010-0101");
        // A second insert with the same phone returns the first id and renames that row rather
        // than adding a new one.
        assertEquals(first, data.contactDao.insert("Ann Smith", "555-010-0101"));
        assertEquals(new Contact("Ann Smith", "555-010-0101"), data.contactDao.selectById(first));
        assertNotEquals(first, data.contactDao.insert("Ann Smith", "555-010-0102"));
    }

    @Test
    public void newEventNumberIsOneAboveTheGuestsHighest() {
        assertEquals(0, data.getNewEventNum("555-010-0101"));
        long contact = data.contactDao.insert("Ann", "555-010-0101");
        data.responseDao.insert(1, contact, 0);
        data.responseDao.insert(2, contact, 2);
        // Numbers 0 and 2 are stored for this guest, so the next is 3; a phone with no rows gets
        // 0.
        assertEquals(3, data.getNewEventNum("555-010-0101"));
        assertEquals(0, data.getNewEventNum("555-010-0102"));
    }

    @Test
    public void responseSelectByIdReadsTheNewestRow() {
        long contact = data.contactDao.insert("Ann", "555-010-0101");
        data.responseDao.insert(1, contact, 0);
        long newest = data.responseDao.insert(2, contact, 1);
        assertEquals(Long.toString(newest), data.responseDao.selectById().get("id"));
        assertEquals("2", data.responseDao.selectById().get("event_id"));
    }
}
