/*
 * Feeds guests' replies through the app's SMS receiver as real broadcasts from Host, then checks
 * the recorded answers, the notification and the texts sent back. Each test starts from the same
 * two events made in setUp, and Host.receiveSms returns true when the app's receiver consumed the
 * message. The last test instead loads the app's sample data and checks the tables it leaves.
 */
package com.belbenex.uinfree;

import static com.belbenex.uinfree.Host.NUMBERS;
import static com.belbenex.uinfree.Host.textsTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

/** Job 8: guests' replies by SMS; job 12: the sample data replayed through the same path. */
@RunWith(RobolectricTestRunner.class)
public class SmsReceiverTest {
    private DataAccess data;
    private long dinner;
    private long picnic;

    /** Ann is invited to the picnic only; Bob to the dinner (his 1) and the picnic (his 2). */
    @Before
    public void organiserCreatesEvents() {
        Host.start();
        data = Host.app().getDataAccess();
        dinner = data.add(new NewEvent("Dinner", "at eight", 1, Host.guests(1)));
        picnic = data.add(new NewEvent("Picnic", "in the park", 2, Host.guests(0, 1)));
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((android.app.NotificationManager)
                Host.app().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void repliesAreRecordedNotifiedAndConfirmationIsTexted() throws Exception {
        // A bare #y from Ann is taken as a reply to her one event; with one yes against a minimum
        // of 2, nothing is notified yet.
        assertTrue(Host.receiveSms("+12125550101", "#y"));
        assertEquals(Arrays.asList("Y", "?"), Host.answers(picnic));
        assertEquals(0, notifications().size());

        // Case is ignored, and Bob's 2 picks the picnic, not the dinner. The second yes meets the
        // minimum, so a notification keyed by the event id appears and both guests are texted.
        assertTrue(Host.receiveSms("+12125550102", "#Y 2"));
        assertEquals(Arrays.asList("Y", "Y"), Host.answers(picnic));
        assertEquals(Arrays.asList("?"), Host.answers(dinner));
        // The notification id is the event id narrowed to int.
        Notification confirmed = notifications().getNotification((int) picnic);
        Intent tap = shadowOf(confirmed.contentIntent).getSavedIntent();
        assertEquals(ShowEventActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(picnic, tap.getLongExtra("EVENT_ID", -1));
        assertTrue(tap.getBooleanExtra("LAUNCHED_BY_NOTIFICATION", false));
        for (String guest : new String[] {NUMBERS[0], NUMBERS[1]}) {
            assertEquals(Arrays.asList("The event \"Picnic\" is now confirmed!"), textsTo(guest));
        }

        Host.texts.clear();
        // After Bob declines, only Ann is texted; Bob, who sent the decline, gets nothing.
        assertTrue(Host.receiveSms("+12125550102", "#n 2"));
        assertEquals(Arrays.asList("Y", "N"), Host.answers(picnic));
        assertTrue(textsTo(NUMBERS[0]).get(0).startsWith("Someone backed out of the event \"Picnic\""));
        assertEquals(1, Host.texts.size());
    }

    @Test
    public void notificationTapOpensEventAndBackLeadsToTheMenu() throws Exception {
        Host.receiveSms("+12125550101", "#y");
        Host.receiveSms("+12125550102", "#y 2");
        Intent tap = shadowOf(notifications().getNotification((int) picnic).contentIntent).getSavedIntent();

        // The tap intent opens the event; back then starts the current events list, and back there
        // starts the main menu.
        ShowEventActivity show = Robolectric.buildActivity(ShowEventActivity.class, tap).setup().get();
        assertEquals("Picnic", ((TextView) show.findViewById(R.id.show_event_title)).getText().toString());
        show.onBackPressed();
        Intent current = shadowOf(show).getNextStartedActivity();
        assertEquals(CurrentEventsActivity.class.getName(), current.getComponent().getClassName());

        CurrentEventsActivity list = Robolectric.buildActivity(CurrentEventsActivity.class, current).setup().get();
        list.onBackPressed();
        assertEquals(MainActivity.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void helpAndBadEventNumbersAreAnsweredAndRecordNothing() throws Exception {
        assertTrue(Host.receiveSms("+12125550101", "#?"));
        assertTrue(textsTo(NUMBERS[0]).get(0).startsWith("Uin helps people easily plan events"));

        // Bob has no event 3, x is not a number, and a bare #y is ambiguous with two events; each
        // reply is answered with Bob's events numbered 1 and 2.
        String[] bad = {"#y 3", "#n x", "#y"};
        for (String reply : bad) {
            Host.texts.clear();
            assertTrue(reply, Host.receiveSms("+12125550102", reply));
            String answer = textsTo(NUMBERS[1]).get(0);
            assertTrue(answer, answer.endsWith(
                    "Events you're invited to: 1 - \"Dinner\", 2 - \"Picnic\"."));
        }
        // None of the help or bad replies changes an answer.
        assertEquals(Arrays.asList("?", "?"), Host.answers(picnic));
        assertEquals(Arrays.asList("?"), Host.answers(dinner));
    }

    @Test
    public void textsThatAreNoReplyAreLeftToOtherReceivers() throws Exception {
        // A text without the #, a reply with words after the number and a sender who is not a
        // guest are all passed on unaborted and leave no trace.
        assertFalse(Host.receiveSms("+12125550101", "hello"));
        assertFalse(Host.receiveSms("+12125550101", "#y 1 please"));
        assertFalse(Host.receiveSms("+12125550199", "#y"));
        assertEquals(Arrays.asList("?", "?"), Host.answers(picnic));
        assertTrue(Host.texts.isEmpty());
    }

    @Test
    public void sampleDataLeavesTheTablesAsItsRepliesImply() {
        Host.app().addTestData();
        Map<String, Long> ids = new HashMap<String, Long>();
        for (Map.Entry<Long, CurrentEvent> event : data.getCurrentEvents().entrySet()) {
            ids.put(event.getValue().getTitle(), event.getKey());
        }
        // Only these three sample events are expected to remain current.
        assertEquals(new HashSet<String>(Arrays.asList("a title 2", "a title 3", "a title 4")), ids.keySet());
        long second = ids.get("a title 2");
        assertEquals(EventState.STATE_CONFIRMED, data.getEventState(second));
        Map<Contact, Response> answers = data.findEventById(second).getResponses();
        // Contacts are looked up by value, so a new Contact with the same name and phone finds the
        // sample guest's response.
        assertEquals(ResponseType.YES, answers.get(new Contact("Alex Sample", "555-010-0101")).getResponse());
        assertEquals(ResponseType.NO, answers.get(new Contact("Sam Tester", "555-010-0102")).getResponse());
        assertEquals(Arrays.asList("Y"), Host.answers(ids.get("a title 4")));
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Uin")) {
            // Loading the sample data must also have logged the contact banner line.
            logged |= item.msg.contains("--------------- CONTACT ----------------");
        }
        assertTrue(logged);
    }
}
