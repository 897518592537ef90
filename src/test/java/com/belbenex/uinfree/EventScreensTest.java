/*
 * Drives the event screens end to end under Robolectric. Events are seeded through DataAccess,
 * each screen is built from the intent an earlier screen recorded, and results are read back from
 * the texts Host records, the toasts, the database and the views. setUp resets Host's static state
 * first, because the guest lists on CreateEventActivity are static and outlive a test. Guests are
 * always the Host people Ann, Bob and Cat, in that order.
 */
package com.belbenex.uinfree;

import static com.belbenex.uinfree.Host.NUMBERS;
import static com.belbenex.uinfree.Host.textsTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2 to 7: create, guest list, current events, show, edit and delete. */
@RunWith(RobolectricTestRunner.class)
public class EventScreensTest {
    private DataAccess data;

    @Before
    public void setUp() {
        Host.start();
        data = Host.app().getDataAccess();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** An event with Ann, Bob and Cat as guests, answered as given (Y, N or ?). */
    private long event(String title, int minimum, String... answers) {
        // Takes the first answers.length people, so one answer invites Ann alone and three answers
        // invite all three.
        int[] people = Arrays.copyOf(new int[] {0, 1, 2}, answers.length);
        // Host.guests reads each guest's next event number before the event is saved, so it must
        // run before add.
        long id = data.add(new NewEvent(title, "Details of " + title, minimum, Host.guests(people)));
        for (int i = 0; i < answers.length; i++) {
            if (!answers[i].equals("?")) {
                // Passes the guest's count of current events minus one. That is the number of the
                // event just added while the guest's numbers run 0, 1, 2 with no gaps: Ann,
                // already in Dinner as 0, answers the Picnic as 1.
                data.updateResponseStatus(NUMBERS[i], answers[i].equals("Y") ? ResponseType.YES : ResponseType.NO,
                        data.getCurrentEventNums(NUMBERS[i]).size() - 1);
            }
        }
        return id;
    }

    private static GuestListActivity openGuestList(Activity create) {
        // Clicking only records the started intent; the guest list is then built from that intent.
        // The create screen therefore stays live and shares the static guest list with it.
        create.findViewById(R.id.add_contact).performClick();
        Intent guestList = shadowOf(create).getNextStartedActivity();
        return Robolectric.buildActivity(GuestListActivity.class, guestList).setup().get();
    }

    @Test
    public void createTextsEachGuestAndSavesTheEvent() {
        // Seeds Dinner for Ann and Bob, so Ann is a returning guest with number 0 and Cat is a
        // first-time guest.
        event("Dinner", 1, "?", "?");
        ActivityController<CreateEventActivity> controller = Robolectric.buildActivity(CreateEventActivity.class).setup();
        CreateEventActivity create = controller.get();
        type(create, R.id.title, "Picnic");
        type(create, R.id.description, "In the park");
        type(create, R.id.minGuests, "2");
        GuestListActivity guestList = openGuestList(create);
        Host.pick(guestList, 1);
        Host.pick(guestList, 3);
        guestList.findViewById(R.id.done_button).performClick();
        // The count is checked only after a pause and resume, the path the create screen takes
        // when the guest list closes.
        controller.pause().resume();
        assertEquals("2 guests invited", text(create, R.id.num_invited));

        create.findViewById(R.id.create_event).performClick();

        // Ann's Picnic number is 1 and the text shows it plus one, hence #y 2. Cat, with no
        // earlier events, first gets the instructions and then an invite with no reply code.
        assertEquals(Arrays.asList("You've been invited to \"Picnic\", are uin? (Reply \"#y 2\" or \"#n 2\"). "
                + "Details: In the park"), textsTo(NUMBERS[0]));
        assertEquals(Arrays.asList(create.getString(R.string.instructions),
                "You've been invited to \"Picnic\", are uin? Details: In the park"), textsTo(NUMBERS[2]));
        // Dinner is also current, so finding Picnic as the first entry expects newest first.
        assertEquals("Picnic", data.getCurrentEvents().values().iterator().next().getTitle());
        assertEquals(Arrays.asList("?", "?"), Host.answers(data.getCurrentEvents().keySet().iterator().next()));
        assertEquals("Event created", ShadowToast.getTextOfLatestToast());
        assertTrue(create.isFinishing());
    }

    @Test
    public void createChecksTitleDescriptionGuestsAndMinimumInOrder() {
        CreateEventActivity create = Robolectric.buildActivity(CreateEventActivity.class).setup().get();
        type(create, R.id.minGuests, "2");
        // Each row supplies the title, the description and the expected toast. Each click fills
        // one more field, so every check after the first is reached only when the ones before it
        // pass.
        String[][] steps = {
            {"", "", "Please provide a title for the event."},
            {"Picnic", "", "Please provide a description of the event."},
            {"Picnic", "In the park", "Please invite some guests."},
            {"Picnic", "In the park", "Minimum guest count is greater than the number of invited guests."}};
        for (int i = 0; i < steps.length; i++) {
            // Adds one guest straight to the static list, fewer than the minimum of 2 typed above,
            // so only the minimum check fails.
            if (i == 3) {
                CreateEventActivity.guestList.add(new Contact("Ann Guest", NUMBERS[0]));
            }
            type(create, R.id.title, steps[i][0]);
            type(create, R.id.description, steps[i][1]);
            create.findViewById(R.id.create_event).performClick();
            assertEquals(steps[i][2], ShadowToast.getTextOfLatestToast());
        }
        // No failed click may text, save or close the screen.
        assertTrue(Host.texts.isEmpty());
        assertTrue(data.getCurrentEvents().isEmpty());
        assertFalse(create.isFinishing());
    }

    @Test
    public void guestListAddsPickedContactsOnceAndRemovesNewOnes() {
        long id = event("Dinner", 1, "Y");
        // Opening with EVENT_ID makes this an edit of Dinner, where Ann is an earlier guest.
        Intent edit = new Intent(Host.app(), CreateEventActivity.class).putExtra("EVENT_ID", id);
        GuestListActivity guestList = openGuestList(Robolectric.buildActivity(CreateEventActivity.class, edit).setup().get());

        guestList.findViewById(R.id.add_guests_button).performClick();
        Intent picker = shadowOf(guestList).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        assertEquals(Phone.CONTENT_URI, picker.getData());
        Host.pick(guestList, 2);
        Host.pick(guestList, 3);
        // Cat is picked twice: the second pick is refused with a toast, and the list keeps one
        // Cat.
        Host.pick(guestList, 3);
        assertEquals("Contact already added", ShadowToast.getTextOfLatestToast());
        // The static list holds only the guests added in this edit, while the count of 3 also
        // includes Ann.
        assertEquals(Arrays.asList(new Contact("Bob Guest", NUMBERS[1]), new Contact("Cat Guest", NUMBERS[2])),
                CreateEventActivity.guestList);
        assertEquals("3 guests invited", text(guestList, R.id.num_selected_guests));

        ListView rows = (ListView) guestList.findViewById(R.id.guests_list);
        View earlier = rows.getAdapter().getView(0, null, rows);
        View bob = rows.getAdapter().getView(1, null, rows);
        // Earlier guests are grey with no remove button; new guests are white and removable.
        assertEquals(Color.parseColor("#AAAAAA"), ((TextView) earlier.findViewById(R.id.contact_list_textview)).getCurrentTextColor());
        assertEquals(View.GONE, earlier.findViewById(R.id.remove_guest).getVisibility());
        assertEquals(Color.WHITE, ((TextView) bob.findViewById(R.id.contact_list_textview)).getCurrentTextColor());
        // Removing Bob drops him from the static list, and the count falls to 2.
        bob.findViewById(R.id.remove_guest).performClick();
        assertEquals(Arrays.asList(new Contact("Cat Guest", NUMBERS[2])), CreateEventActivity.guestList);
        assertEquals("2 guests invited", text(guestList, R.id.num_selected_guests));

        guestList.findViewById(R.id.done_button).performClick();
        assertTrue(guestList.isFinishing());
    }

    @Test
    public void currentEventsListsNewestFirstAndOpensTheTappedOne() {
        CurrentEventsActivity empty = Robolectric.buildActivity(CurrentEventsActivity.class).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.no_current_events).getVisibility());

        // Dinner, minimum 2 with one yes, needs more guests; Picnic, minimum 1 with one yes, is
        // on. Picnic is added last and so is expected first.
        event("Dinner", 2, "Y", "N");
        long picnic = event("Picnic", 1, "Y");
        CurrentEventsActivity list = Robolectric.buildActivity(CurrentEventsActivity.class).setup().get();
        assertEquals(View.GONE, list.findViewById(R.id.no_current_events).getVisibility());
        ListView rows = (ListView) list.findViewById(R.id.list);
        String[][] shown = {{"Picnic", " - Event is on!"}, {"Dinner", " - Needs more guests."}};
        for (int i = 0; i < shown.length; i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            assertEquals(shown[i][0], ((TextView) row.findViewById(R.id.event_list_textview)).getText().toString());
            assertEquals(shown[i][1], ((TextView) row.findViewById(R.id.event_list_detail)).getText().toString());
        }

        // Position 0, the newest event, must start ShowEventActivity carrying that event's id.
        rows.performItemClick(null, 0, 0);
        Intent show = shadowOf(list).getNextStartedActivity();
        assertEquals(ShowEventActivity.class.getName(), show.getComponent().getClassName());
        assertEquals(picnic, show.getLongExtra("EVENT_ID", -1));
    }

    @Test
    public void showEventListsAnswersTotalsAndTheMinimum() {
        long id = event("Picnic", 3, "Y", "N", "?");
        Intent intent = new Intent(Host.app(), ShowEventActivity.class).putExtra("EVENT_ID", id);
        ShowEventActivity show = Robolectric.buildActivity(ShowEventActivity.class, intent).setup().get();

        assertEquals("Picnic", text(show, R.id.show_event_title));
        assertEquals("Details of Picnic", text(show, R.id.show_event_description));
        ListView rows = (ListView) show.findViewById(R.id.responses_list);
        String[] shown = {"Y", "N", "?"};
        for (int i = 0; i < shown.length; i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            assertEquals(Host.PEOPLE[i][0], ((TextView) row.findViewById(R.id.response_list_name)).getText().toString());
            assertEquals(shown[i], ((TextView) row.findViewById(R.id.response_list_response)).getText().toString());
        }
        assertEquals("Y = 1", text(show, R.id.num_accepted));
        assertEquals("N = 1", text(show, R.id.num_declined));
        assertEquals("? = 1", text(show, R.id.num_unresponded));
        // The expected shortfall of 1 is the minimum 3 less the yes and unanswered guests together
        // (1 + 1), not less the yeses alone.
        assertEquals("Event needs 1 more guest", text(show, R.id.until_min));
    }

    @Test
    public void editInvitesNewGuestsAndTellsEarlierOnesOfTheChange() {
        // Dinner gives all three guests number 0. On the Picnic, Ann and Bob are therefore 1, and
        // Cat, added in the edit, is 1 too, so she is texted #y 2.
        event("Dinner", 1, "?", "?", "?");
        long id = event("Picnic", 1, "?", "N");
        Intent intent = new Intent(Host.app(), ShowEventActivity.class).putExtra("EVENT_ID", id);
        ShowEventActivity show = Robolectric.buildActivity(ShowEventActivity.class, intent).setup().get();
        show.findViewById(R.id.edit_event).performClick();
        Intent editIntent = shadowOf(show).getNextStartedActivity();
        CreateEventActivity edit = Robolectric.buildActivity(CreateEventActivity.class, editIntent).setup().get();
        assertEquals("Picnic", text(edit, R.id.new_event_header));
        assertEquals("Update Event", text(edit, R.id.create_event));
        assertEquals("Details of Picnic", text(edit, R.id.description));
        assertEquals("1", text(edit, R.id.minGuests));
        // In edit mode the title appears as the header and cannot be changed.
        assertEquals(View.GONE, edit.findViewById(R.id.title).getVisibility());

        Host.pick(openGuestList(edit), 3);
        type(edit, R.id.description, "Moved to the beach");
        edit.findViewById(R.id.create_event).performClick();

        assertEquals(Arrays.asList("You've been invited to \"Picnic\", are uin? (Reply \"#y 2\" or \"#n 2\"). "
                + "Details: Moved to the beach"), textsTo(NUMBERS[2]));
        // Ann, still unanswered, is told of the change; Bob, who declined, is sent nothing.
        assertEquals(Arrays.asList("The event \"Picnic\" has been updated. Details: Moved to the beach"),
                textsTo(NUMBERS[0]));
        assertTrue(textsTo(NUMBERS[1]).isEmpty());
        assertEquals("Moved to the beach", data.findEventById(id).getDescription());
        assertEquals(Arrays.asList("?", "N", "?"), Host.answers(id));
        assertTrue(edit.isFinishing());
    }

    /**
     * Runs the dialog's three buttons in turn: positive deletes the event and texts every guest,
     * neutral deletes it silently, and negative keeps it.
     */
    @Test
    public void deleteAsksWhetherToTextGuests() {
        String[] choices = {"Yes", "No", "Cancel"};
        int[] buttons = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE};
        for (int i = 0; i < choices.length; i++) {
            Host.texts.clear();
            // Each event is titled after its choice, so only the event named Yes should produce
            // texts, one to Ann who accepted and one to Bob who declined.
            long id = event(choices[i], 1, "Y", "N");
            // Posts a notification first so the test can see deletion remove it and cancel keep
            // it.
            NotificationManager.sendEventNotification(Host.app(), data.findEventById(id), EventState.STATE_CONFIRMED, id);
            Intent intent = new Intent(Host.app(), ShowEventActivity.class).putExtra("EVENT_ID", id);
            ShowEventActivity show = Robolectric.buildActivity(ShowEventActivity.class, intent).setup().get();
            show.findViewById(R.id.delete_event).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Notify guests of event cancelation?", shadowOf(dialog).getMessage().toString());
            dialog.getButton(buttons[i]).performClick();
            // Runs the work the button click posted to the main looper before anything is checked.
            ShadowLooper.idleMainLooper();

            boolean deleted = !choices[i].equals("Cancel");
            assertEquals(deleted, data.getCurrentEvents().isEmpty());
            assertEquals(deleted ? 0 : 1, shadowOf(UinApplication.notificationManager).size());
            int texts = choices[i].equals("Yes") ? 2 : 0;
            assertEquals(texts, Host.texts.size());
            for (String[] text : Host.texts) {
                assertEquals("The event \"Yes\" has been canceled.", text[1]);
            }
            // Clears what the Cancel round kept, so each round starts with no current events and
            // no notification.
            data.deleteEvent(id);
            NotificationManager.deleteNotification(id);
        }
    }
}
