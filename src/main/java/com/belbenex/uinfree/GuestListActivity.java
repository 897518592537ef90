/*
 * Shows a guest list and lets the user add to it. The data lives in two static lists on
 * CreateEventActivity: originalGuestList holds guests invited earlier and guestList holds guests
 * added now. localGuestList is rebuilt as the originals followed by the new guests. Positions
 * below the originals count are therefore locked in the adapter, and later positions map into
 * guestList by subtracting that count. Picking a contact adds it unless it is already shown; the
 * Done button only finishes, since every change is already in the static list.
 */
package com.belbenex.uinfree;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class GuestListActivity extends Activity {
    /**
     * The adapter holds this same list instance, so it is cleared and refilled rather than
     * replaced.
     */
    private List<Contact> localGuestList = new ArrayList<Contact>();

    private ModifiableGuestListAdapter adapter;
    private AdView adView;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.guest_list);
        UinApplication.setFont(findViewById(R.id.guest_list_root));

        // Fills the list and the count text before the adapter is built on it.
        updateGuestList();
        // The locked count is taken once here; later changes to originalGuestList do not reach the
        // adapter.
        adapter = new ModifiableGuestListAdapter(this, localGuestList, CreateEventActivity.originalGuestList.size());
        ListView guestListView = (ListView)findViewById(R.id.guests_list);
        guestListView.setAdapter(adapter);

        Button addGuestsButton = (Button) findViewById(R.id.add_guests_button);
        addGuestsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                // The request code is matched in onActivityResult.
                startActivityForResult(contactPickerIntent, UinApplication.CONTACT_PICKER_RESULT);
            }
        });

        Button doneButton = (Button) findViewById(R.id.done_button);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Ads
        LinearLayout layout = (LinearLayout)findViewById(R.id.guest_list_root);
        adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
        adView.setMinimumHeight((int) (50 * UinApplication.DENSITY_FACTOR));
        layout.addView(adView);
        adView.loadAd(new AdRequest().addTestDevice(
                this.getResources().getString(R.string.test_devices)));
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        if(resultCode == Activity.RESULT_OK) {
            switch(reqCode) {
                case UinApplication.CONTACT_PICKER_RESULT:
                    // Reads the picked phone row through the URI the picker returned.
                    Cursor c = getContentResolver().query(data.getData(), null, null, null, null);
                    while (c.moveToNext()) {
                        String name = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                        String numberUnformatted = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        String number = UinApplication.normalizePhoneNumber(numberUnformatted);
                        Contact con = new Contact(name, number);
                        // The duplicate check uses Contact.equals against both originals and new
                        // guests.
                        if (localGuestList.contains(con)) {
                            Toast.makeText(this, "Contact already added", Toast.LENGTH_SHORT).show();
                        }
                        else {
                            // The static list is the source of truth; the local copy and the
                            // adapter are refreshed from it.
                            CreateEventActivity.guestList.add(con);
                            updateGuestList();
                            adapter.notifyDataSetChanged();
                        }
                    }
                    c.close();
                    break;
            }
        } else {
            // Reached when the picker is cancelled or returns any other non-OK result.
            Log.w("Uin", "Warning: activity result not ok");
        }
    }

    void updateGuestList() {
        localGuestList.clear();
        localGuestList.addAll(CreateEventActivity.originalGuestList);
        localGuestList.addAll(CreateEventActivity.guestList);
        updateNumInvited();
    }

    void removeGuest(int position) {
        // Example: with 3 originals, tapping the row at position 4 removes guestList index 1.
        CreateEventActivity.guestList.remove(position - CreateEventActivity.originalGuestList.size());
        updateGuestList();
        adapter.notifyDataSetChanged();
    }

    void updateNumInvited() {
        int numInvited = CreateEventActivity.guestList.size() + CreateEventActivity.originalGuestList.size();
        // 1 gives "1 guest invited"; 0 or more than 1 gives the plural, for example "0 guests
        // invited".
        String str = " guest" + (numInvited == 1 ? "" : "s") + " invited";
        TextView numInvitedView = (TextView) findViewById(R.id.num_selected_guests);
        numInvitedView.setText(Integer.toString(numInvited) + str);
    }

    @Override
    public void onDestroy() {
        // Cleanup the ad banner
        if (adView != null) {
            adView.destroy();
        }

        super.onDestroy();
    }
}
