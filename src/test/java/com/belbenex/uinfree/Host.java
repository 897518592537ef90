/*
 * Plays the phone's services for the app under test. A shadow SmsManager records each outgoing
 * text in a static list instead of sending it, and a content provider answers contact and phone
 * queries from PEOPLE. pdu builds the raw form of an incoming text, which receiveSms broadcasts.
 * start must run before each test, because it clears the static lists and registers the SMS
 * service and the provider. The helpers read and write through the running UinApplication's
 * DataAccess.
 */
package com.belbenex.uinfree;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.Telephony;
import android.telephony.SmsManager;

import com.android.internal.telephony.GsmAlphabet;
import com.android.internal.telephony.ISms;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;

/**
 * The phone's own parts, played for the tests: the SMS service, which records every text sent
 * (registered in robolectric.properties), the contacts provider and the radio's incoming PDUs.
 */
final class Host {
    /** The people in the phone's contacts, by contact id 1, 2, 3: name and number. */
    static final String[][] PEOPLE = {
        {"Ann Guest", "212-555-0101"}, {"Bob Guest", "212-555-0102"}, {"Cat Guest", "212-555-0103"}};
    /**
     * The same three numbers as PEOPLE, in the form the app is expected to store and text to; a
     * number picked from the provider is expected back in this form.
     */
    static final String[] NUMBERS = {"(212) 555-0101", "(212) 555-0102", "(212) 555-0103"};
    /** Each text sent, as {destination, text}. */
    static final List<String[]> texts = new ArrayList<String[]>();

    /**
     * Keeps only the destination and the text; the service center and pending intents are dropped,
     * so no sent or delivered callback ever fires.
     */
    @Implements(SmsManager.class)
    public static class RecordingSmsManager extends ShadowSmsManager {
        @Implementation
        protected void sendTextMessage(String to, String center, String text, PendingIntent sent,
                                       PendingIntent delivered) {
            texts.add(new String[] {to, text});
        }
    }

    static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            List<String> path = uri.getPathSegments();
            // A contacts query returns all of PEOPLE, with ids 1 to 3 in order.
            if (path.get(0).equals("contacts")) {
                MatrixCursor people = new MatrixCursor(
                        new String[] {ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
                for (int i = 0; i < PEOPLE.length; i++) {
                    people.addRow(new Object[] {i + 1, PEOPLE[i][0]});
                }
                return people;
            }
            // A phone lookup takes the id from the third path segment, as in Phone.CONTENT_URI
            // with an id appended, or else from the last word of the selection, such as 2 from
            // "_id = 2". A non-number or an id outside 1 to 3 throws.
            String id = path.size() > 2 ? path.get(2) : selection.substring(selection.lastIndexOf(' ') + 1);
            MatrixCursor phone = new MatrixCursor(new String[] {Phone.DISPLAY_NAME, Phone.NUMBER});
            phone.addRow(PEOPLE[Integer.parseInt(id) - 1]);
            return phone;
        }

        /**
         * The provider is read-only: every write is ignored.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Clears the static state earlier tests left, and brings up the SMS service and contacts. */
    static void start() {
        texts.clear();
        CreateEventActivity.guestList.clear();
        CreateEventActivity.originalGuestList.clear();
        // Registers an SMS service binder under "isms" so that one is present to look up; asBinder
        // hands back a new Binder on each call.
        ShadowServiceManager.addBinderService("isms", ISms.class, new ISms.Default() {
            @Override
            public IBinder asBinder() {
                return new Binder();
            }
        });
        // Replaces the contacts authority for this run, so every contacts query reaches Contacts.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new Contacts());
    }

    static UinApplication app() {
        return (UinApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * Returns the texts sent to the number, in send order; the number must match exactly, in the
     * NUMBERS form.
     */
    static List<String> textsTo(String number) {
        List<String> to = new ArrayList<String>();
        for (String[] text : texts) {
            if (text[0].equals(number)) {
                to.add(text[1]);
            }
        }
        return to;
    }

    /** The given people as guests of a new event, each with the next event number of their own. */
    static LinkedHashMap<Contact, Integer> guests(int... people) {
        // Two calls made before the event is saved give a guest the same number, since nothing is
        // stored between them.
        LinkedHashMap<Contact, Integer> guests = new LinkedHashMap<Contact, Integer>();
        for (int person : people) {
            guests.put(new Contact(PEOPLE[person][0], NUMBERS[person]),
                    app().getDataAccess().getNewEventNum(NUMBERS[person]));
        }
        return guests;
    }

    /** Each guest's answer to the event, as the event screen shows it (Y, N or ?). */
    static List<String> answers(long eventId) {
        List<String> answers = new ArrayList<String>();
        for (Response response : app().getDataAccess().findEventById(eventId).getResponses().values()) {
            answers.add(response.toShortString());
        }
        return answers;
    }

    /** Answers the contact picker that the guest list started with contact id person. */
    static void pick(Activity guestList, int person) {
        guestList.findViewById(R.id.add_guests_button).performClick();
        Intent picker = shadowOf(guestList).getNextStartedActivityForResult().intent;
        // Returns OK with Phone.CONTENT_URI plus the person id, which Contacts.query resolves by
        // its third path segment. The picker must be started first, because the result answers its
        // intent.
        shadowOf(guestList).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(Phone.CONTENT_URI, Integer.toString(person))));
    }

    /** Sends an SMS_RECEIVED ordered broadcast; true when a receiver aborted it. */
    static boolean receiveSms(String from, String body) throws Exception {
        // The receiver registered here gets the broadcast only if no receiver before it in the
        // order aborts it. Idling delivers the broadcast, and unregistering keeps the receiver out
        // of later calls.
        final boolean[] reached = {false};
        BroadcastReceiver later = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                reached[0] = true;
            }
        };
        app().registerReceiver(later, new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION));
        Intent sms = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[] {pdu(from, body)});
        app().sendOrderedBroadcast(sms, null);
        shadowOf(Looper.getMainLooper()).idle();
        app().unregisterReceiver(later);
        return !reached[0];
    }

    /** A GSM SMS-DELIVER PDU from an international number, as the radio hands it in. */
    static byte[] pdu(String from, String body) throws Exception {
        // from must begin with one sign character, which is dropped; the rest must be digits.
        String digits = from.substring(1);
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(new byte[] {0, 4, (byte) digits.length(), (byte) 0x91});
        // Packs two digits per byte, the second digit in the high half, and pads an odd last digit
        // with 0xF: "12125550101" gives 0x21, 0x21, 0x55, 0x05, 0x01, 0xF1.
        for (int i = 0; i < digits.length(); i += 2) {
            int high = i + 1 < digits.length() ? digits.charAt(i + 1) - '0' : 0xF;
            pdu.write(high << 4 | (digits.charAt(i) - '0'));
        }
        pdu.write(new byte[] {0, 0, 0x62, 0x21, 0x61, 0x21, 0x00, 0x00, 0x00});
        // The body is packed as GSM 7-bit septets by the platform's internal telephony code.
        pdu.write(GsmAlphabet.stringToGsm7BitPacked(body));
        return pdu.toByteArray();
    }
}
