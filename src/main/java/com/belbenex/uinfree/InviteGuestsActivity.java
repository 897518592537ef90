/*
 * Sets up the invite screen: a filter text field with a button that clears it. On creation it also
 * reads every device contact that has a phone number and logs one Contact per number. getContacts
 * runs one query for contacts sorted by display name, then a phone query for each contact id.
 */
package com.belbenex.uinfree;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

public class InviteGuestsActivity extends Activity {

    private ModifiableGuestListAdapter adapter;
    private ArrayList<Contact> guestList = new ArrayList<Contact>();

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.invite_guests);
        UinApplication.setFont(findViewById(R.id.invite_guests_root));

        final EditText filter = (EditText)findViewById(R.id.invite_guests_filter);
        final Button clearFilterButton = (Button)findViewById(R.id.clear_filter_button);

        clearFilterButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                filter.setText("");
            }
        });

        List<Contact> contacts = getContacts();
        // Each Contact is written to the log through its toString.
        for (Contact contact : contacts)
            Log.d("Uin", contact.toString());        
    }

    private List<Contact> getContacts() {
        String[] nameProj = new String[] {ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME};
        // Keeps only contacts that have at least one phone number.
        String nameSelection = ContactsContract.Contacts.HAS_PHONE_NUMBER + " = '1'";
        // Sorts by display name with the locale's collation, ascending.
        String sortOrder = ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC";
        Cursor nameCursor = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                                                       nameProj,
                                                       nameSelection,
                                                       null,
                                                       sortOrder);
        String[] numProj = new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER };
        List<Contact> contacts = new ArrayList<Contact>();
        // On an empty cursor moveToFirst fails and isAfterLast returns true, so the loop is
        // skipped.
        nameCursor.moveToFirst();
        while (nameCursor.isAfterLast() == false) {
            String name = nameCursor.getString(nameCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            // The current contact's _ID selects only that contact's phone rows.
            String numSelection = ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " +
                                  nameCursor.getString(nameCursor.getColumnIndex(ContactsContract.Contacts._ID));
            Cursor numCursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                                          numProj,
                                                          numSelection,
                                                          null,
                                                          null);
            numCursor.moveToFirst();
            while (numCursor.isAfterLast() == false) {
                String number = numCursor.getString(numCursor.getColumnIndex(
                        ContactsContract.CommonDataKinds.Phone.NUMBER));
                // A contact with several numbers yields several Contact entries with the same
                // name.
                Contact c = new Contact(name, number);
                contacts.add(c);
                numCursor.moveToNext();
            }
            // Each phone cursor is closed before moving on, so only one is open at a time.
            numCursor.close();
            nameCursor.moveToNext();
        }
        nameCursor.close();
        return contacts;
    }
}
