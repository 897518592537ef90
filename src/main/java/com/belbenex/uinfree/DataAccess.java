/*
 * Keeps one SQLite database, opened through the inner OpenHelper, and shares it with three DAOs
 * for events, contacts and responses. Its methods combine their calls into higher-level
 * operations. Creating an event inserts the event row, then a contact row and a response row for
 * each invitee. An event's state is found by loading the event and its responses into a
 * CurrentEvent and counting YES and NONE answers against the threshold. The constructor must
 * finish before any other call, because it hands the database to every DAO.
 */
package com.belbenex.uinfree;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataAccess {
    private SQLiteDatabase db;
    private Context context;
    private static final String DATABASE_NAME = "uin.db";
    private static final int DATABASE_VERSION = 1;

    /**
     * The DAOs are built when fields are initialised, before the constructor runs, so they have no
     * database until setDb is called.
     */
    EventDao eventDao = new EventDao();
    ContactDao contactDao = new ContactDao();
    ResponseDao responseDao = new ResponseDao();

    public DataAccess(Context context) {
        this.context = context;
        OpenHelper openHelper = new OpenHelper(this.context);
        // On first creation getWritableDatabase runs OpenHelper.onCreate, which binds the DAOs
        // itself, before the setDb calls below run.
        this.db = openHelper.getWritableDatabase();
        eventDao.setDb(this.db);
        contactDao.setDb(this.db);
        responseDao.setDb(this.db);
    }

    /**
     * Returns the new EVENT row id. Each invitee gets a ContactDao.insert call, and the id that
     * call returns links the response row to the event.
     */
    public long add(NewEvent event) {
        // Insert event
        long eventId = eventDao.insert(event.getTitle(), event.getDescription(), event.getThreshold());

        // Iterate through the list of people invited to the event
        for (Map.Entry<Contact, Integer> e : event.getInvitees().entrySet()) {
            Contact c = e.getKey();
            // The map value is the per-contact event number, stored on the response so a reply
            // from that phone can be matched to this event.
            int eventNum = e.getValue();
            // Insert the contact
            long contactId = contactDao.insert(c.getName(), c.getPhoneNumber());
            // Insert the response
            responseDao.insert(eventId, contactId, eventNum);
        }

        return eventId;
    }

    public void clearAllTables() {
        // Response rows refer to event and contact ids, so they are deleted before the tables they
        // point into.
        responseDao.deleteAll();
        eventDao.deleteAll();
        contactDao.deleteAll();
    }

    /**
     * Removes the event's responses and then the event row; contact rows are kept.
     */
    public void deleteEvent(long eventId) {
        responseDao.deleteForEvent(eventId);
        eventDao.delete(eventId);
    }

    public void updateEvent(long eventId,
                            String message,
                            int minGuests,
                            LinkedHashMap<Contact, Integer> guests) {
        // Only message and threshold change; the title stays as stored. Existing response rows are
        // not touched, and each map entry goes through the same contact and response inserts as
        // add.
        eventDao.update(eventId, message, minGuests);
        for (Map.Entry<Contact, Integer> e : guests.entrySet()) {
            Contact c = e.getKey();
            int eventNum = e.getValue();
            // Insert the contact
            long contactId = contactDao.insert(c.getName(), c.getPhoneNumber());
            // Insert the response
            responseDao.insert(eventId, contactId, eventNum);
        }
    }

    public List<String> findUnrespondedPhoneNumbers() {
        return responseDao.selectPhoneWhereResponseNone();
    }

    public Map<Long, CurrentEvent> getCurrentEvents() {
        // Keys come from a query ordered by id descending, and the LinkedHashMap keeps that order,
        // so the newest event comes first.
        Map<Long, Event> map = eventDao.selectAllEvents();
        Map<Long, CurrentEvent> newMap = new LinkedHashMap<Long, CurrentEvent>();

        for (Map.Entry<Long, Event> entry : map.entrySet()) {
            // Each value is rebuilt through findEventById, which runs an event query and a
            // response query for every event.
            newMap.put(entry.getKey(), findEventById(entry.getKey()));
        }
        return newMap;
    }

    public Map<Contact, Response> getCurrentResponses() {
        return responseDao.selectAllResponses();
    }

    // This creates a CurrentEvent object and sends a response notification if there is a state change
    public void updateResponseStatus(String phoneNumber, ResponseType response, int eventNum) {
        // The phone number together with eventNum identifies a single response row.
        long eventId = responseDao.selectEventIdByPhone(phoneNumber, eventNum);
        EventState previousStatus = getEventState(eventId);
        // Loaded before the update, so the notification carries the responses as they stood before
        // this change.
        CurrentEvent event = findEventById(eventId);
        long responseId = responseDao.selectIdByPhone(phoneNumber, eventNum);
        responseDao.update(responseId, response);
        EventState status = getEventState(eventId);
        // Notifies only on a change of state. For example, with threshold 3 and answers YES, YES,
        // NONE the state is WAITING; if NONE turns into YES it becomes CONFIRMED and a
        // notification is sent.
        if (status != previousStatus) {
            NotificationManager.sendEventNotification(context, event, status, eventId);
        }
    }

    public long selectEventIdByPhone(String phoneNumber, int eventNum) {
        return responseDao.selectEventIdByPhone(phoneNumber, eventNum);
    }

    public boolean contactExists(Contact contact) {
        return contactDao.contactExists(contact.getPhoneNumber());
    }

    public EventState getEventState(long eventId) {
        // Builds a fresh CurrentEvent from the database on every call.
        CurrentEvent event = findEventById(eventId);
        return getEventState(event);
    }

    public EventState getEventState(CurrentEvent event) {
        // NO and any other value count toward neither total. Example: threshold 3 with YES, YES,
        // NO, NONE gives 2+1=3, which is not below 3, and 2<3, so WAITING; if NONE becomes NO, 2<3
        // gives STALLED. Threshold 0 always gives CONFIRMED. With no responses and a positive
        // threshold the result is STALLED.
        int threshold = event.getThreshold();
        Map<Contact, Response> responses = event.getResponses();
        int numAccepted = 0;
        int numNone = 0;
        for (Map.Entry<Contact, Response> entry : responses.entrySet()) {
            ResponseType r = entry.getValue().getResponse();
            switch (r) {
            case NONE:
                numNone++;
                break;
            case YES:
                numAccepted++;
                break;
            default:
            }
        }
        return numAccepted + numNone < threshold ?
                EventState.STATE_STALLED : numAccepted >= threshold ?
                        EventState.STATE_CONFIRMED : EventState.STATE_WAITING;
    }

    public int getNumDeclined(long eventId) {
        CurrentEvent event = findEventById(eventId);
        Map<Contact, Response> responses = event.getResponses();
        int numDeclined = 0;
        for (Map.Entry<Contact, Response> entry : responses.entrySet()) {
            if (entry.getValue().getResponse() == ResponseType.NO) numDeclined++;
        }
        return numDeclined;
    }

    public int getNumAccepted(long eventId) {
        CurrentEvent event = findEventById(eventId);
        Map<Contact, Response> responses = event.getResponses();
        int numAccepted = 0;
        for (Map.Entry<Contact, Response> entry : responses.entrySet()) {
            if (entry.getValue().getResponse() == ResponseType.YES) numAccepted++;
        }
        return numAccepted;
    }

    public CurrentEvent findEventById(long event_id) {
        // If no EVENT row matches, selectById returns null, and that null is passed on to
        // CurrentEvent.
        Event event = eventDao.selectById(event_id);
        LinkedHashMap<Contact, Response> responses = responseDao.selectResponsesByEventId(event_id);
        return new CurrentEvent(event, responses);
    }

    public List<Event> findEventsByPhone(String phoneNumber) {
        List<Long> eventIds = responseDao.selectEventIdsByPhone(phoneNumber);
        List<Event> events = new ArrayList<Event>();
        for (Long id : eventIds) {
            // Keeps the order of the ids from responseDao; an id with no EVENT row adds null.
            events.add(eventDao.selectById(id));
        }
        return events;
    }

    public Map<Integer, String> getCurrentEventNums(String phoneNumber) {
        return responseDao.getCurrentEventNums(phoneNumber);
    }

    public int getNewEventNum(String phoneNumber) {
        return responseDao.getNewEventNum(phoneNumber);
    }

    /**
     * Dumps all three tables to the log under the "Uin" tag, one section per table.
     */
    public void printDbs() {
        Log.d("Uin", " ");
        Log.d("Uin", "--------------- RESPONSE ---------------");
        responseDao.printDb();
        Log.d("Uin", " ");
        Log.d("Uin", "---------------- EVENT -----------------");
        eventDao.printDb();
        Log.d("Uin", " ");
        Log.d("Uin", "--------------- CONTACT ----------------");
        contactDao.printDb();
        Log.d("Uin", " ");
    }

    /**
     * onCreate is only called when the database is first created
     */
    private class OpenHelper extends SQLiteOpenHelper {
        OpenHelper(Context context) {
            // Raising DATABASE_VERSION makes onUpgrade run on the next open.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Android passes in the database being created before getWritableDatabase returns, so
            // the DAOs are pointed at it here first.
            eventDao.setDb(db);
            contactDao.setDb(db);
            responseDao.setDb(db);
            eventDao.onCreate(db);
            contactDao.onCreate(db);
            responseDao.onCreate(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // For EventDao this drops and recreates the table, so stored events are lost.
            eventDao.onUpgrade(db, oldVersion, newVersion);
            contactDao.onUpgrade(db, oldVersion, newVersion);
            responseDao.onUpgrade(db, oldVersion, newVersion);
        }
    }
}
