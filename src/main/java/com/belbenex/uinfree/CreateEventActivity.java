/*
 * Lets the user create an event or, when started with an EVENT_ID extra, edit an existing one. It
 * texts each guest in the static guestList an invitation and stores the result through the
 * application's data access object. For edits, originalGuestList is loaded from the stored event's
 * responses. Both lists are static and persist across instances until onDestroy clears them. On
 * the button press each guest in guestList is given a per-phone event number, and then createEvent
 * or updateEvent validates the form, sends texts and saves.
 */
package com.belbenex.uinfree;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class CreateEventActivity extends Activity {
    static ArrayList<Contact> originalGuestList = new ArrayList<Contact>();
    static ArrayList<Contact> guestList = new ArrayList<Contact>();
    private DataAccess dataAccess;
    private AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.create_event);
        UinApplication.setFont(this.findViewById(R.id.create_event_root));
        dataAccess = ((UinApplication) getApplication()).getDataAccess();
        // -1 marks a new event; any other value switches the screen into edit mode for that stored
        // event.
        final long eventId = getIntent().getLongExtra("EVENT_ID", -1);
        final EditText titleView = (EditText) findViewById(R.id.title);
        final EditText descriptionView = (EditText) findViewById(R.id.description);
        final EditText minGuestsView = (EditText) findViewById(R.id.minGuests);
        final Button createEventButton = (Button) findViewById(R.id.create_event);
        if (eventId != -1) {
        	CurrentEvent originalEvent = dataAccess.findEventById(eventId);
        	Map<Contact, Response> responses = originalEvent.getResponses();
        	// addAll appends, so the list relies on onDestroy having cleared it after the previous
        	// edit.
        	originalGuestList.addAll(responses.keySet());
        	updateNumInvitedView();
        	descriptionView.setText(originalEvent.getDescription());
        	minGuestsView.setText(Integer.toString(originalEvent.getThreshold()));
        	// In edit mode the title cannot be changed, so its field is hidden and the stored
        	// title is shown in the header instead.
        	titleView.setVisibility(View.GONE);
        	TextView newEventHeader = (TextView) findViewById(R.id.new_event_header);
        	newEventHeader.setText(originalEvent.getTitle());
        	createEventButton.setText("Update Event");
        }
        else {
        	titleView.setVisibility(View.VISIBLE);
        }
                
        Button addContactButton = (Button) findViewById(R.id.add_contact);
        addContactButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(CreateEventActivity.this, GuestListActivity.class);
                startActivity(i);
            }
        });
        
        createEventButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String description = descriptionView.getText().toString();
                int minGuests = 0;
                try {
                	// A blank or non-numeric entry leaves the minimum at 0, which the create path
                	// treats as already confirmed.
                	minGuests = Integer.parseInt(minGuestsView.getText().toString());
                }
                catch (NumberFormatException e) {
                	// leave minGuests at 0
                }
                // The LinkedHashMap keeps guests in guestList order, so texts go out in that
                // order; event numbers are looked up per phone before any validation runs.
                LinkedHashMap<Contact, Integer> guestWithEventNum = new LinkedHashMap<Contact, Integer>();
            	for (Contact c : guestList) {
            		int newEventNum = dataAccess.getNewEventNum(c.getPhoneNumber());
            		guestWithEventNum.put(c, newEventNum);
            	}
            	if (eventId != -1) {
            		updateEvent(eventId, description, guestWithEventNum, minGuests);
            	}
            	else {
	                String title = titleView.getText().toString();
	                createEvent(title, description, guestWithEventNum, minGuests);
            	}
            }
        });
        
        LinearLayout layout = (LinearLayout) findViewById(R.id.new_event_layout);

        adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
        adView.setMinimumHeight((int) (50 * UinApplication.DENSITY_FACTOR));
        layout.addView(adView);
        adView.loadAd(new AdRequest().addTestDevice(getResources().getString(R.string.test_devices)));
    }

    /**
     * Checks for a title, a description, at least one guest and a minimum no larger than the guest
     * count, and shows the first failing message as a toast; for example, 3 guests with a minimum
     * of 4 is rejected.
     */
    void createEvent(String title, String description, LinkedHashMap<Contact, Integer> guestWithEventNum, int minGuests) {
    	if (title.length() <= 0) {
    		Toast.makeText(this, "Please provide a title for the event.", Toast.LENGTH_LONG).show();
    	}
    	else if (description.length() <= 0) {
    		Toast.makeText(this, "Please provide a description of the event.", Toast.LENGTH_LONG).show();
    	}
    	else if (guestWithEventNum.size() <= 0) {
    		Toast.makeText(this, "Please invite some guests.", Toast.LENGTH_LONG).show();
    	}
    	else if (guestWithEventNum.size() < minGuests) {
    		Toast.makeText(this, "Minimum guest count is greater than the number of invited guests.", Toast.LENGTH_LONG).show();
    	}
    	else {
	        try {
	            for (Map.Entry<Contact, Integer> entry : guestWithEventNum.entrySet()) {
	                Contact c = entry.getKey();
	                int eventNum = entry.getValue();
	                int numEvents = this.dataAccess.getCurrentEventNums(c.getPhoneNumber()).size();
	                String message;
                    // A reply code is added only for guests already in other current events, to
                    // tell those events apart; otherwise -1 drops it.
                    if (numEvents > 0) {
                    	message = getCreatedMessage(title, description, minGuests == 0, eventNum);
                	}
                	else {
                		message = getCreatedMessage(title, description, minGuests == 0, -1);
                	}
                	// Texts go out before the event is stored, so an exception while sending
                	// leaves nothing saved and shows the error toast, even though guests texted
                	// before the failure have already received invitations.
                	sendText(c, message);
	            }
	            NewEvent event = new NewEvent(title, description, minGuests, guestWithEventNum);
	            this.dataAccess.add(event);
	            Toast.makeText(this, "Event created", Toast.LENGTH_SHORT).show();
	            this.finish();
	        }
	        catch (Exception e) {
	            e.printStackTrace();
	            Toast.makeText(this, "Error sending texts", Toast.LENGTH_LONG).show();
	        }
    	}
    }
    
    /**
     * The check counts existing guests plus new ones minus declines: 3 existing and 2 new with 1
     * decline allow a minimum of up to 4. Only guests in guestWithEventNum get invitations, while
     * earlier responders who have not declined get one update text when the confirmation state or
     * the description changed.
     */
    void updateEvent(long eventId, String description, LinkedHashMap<Contact, Integer> guestWithEventNum, int minGuests) {
    	if (description.length() <= 0) {
    		Toast.makeText(this, "Please provide a description of the event.", Toast.LENGTH_LONG).show();
    	}
    	else if ((originalGuestList.size() + guestList.size() - this.dataAccess.getNumDeclined(eventId)) < minGuests) {
    		Toast.makeText(this, "Minimum guest count is greater than the number of non-declined guests.", Toast.LENGTH_LONG).show();
    	}
    	else {
    		NotificationManager.deleteNotification(eventId);
    		CurrentEvent originalEvent = this.dataAccess.findEventById(eventId);
    		String title = originalEvent.getTitle();
    		int numAccepted = this.dataAccess.getNumAccepted(eventId);
            try {
            	// Confirmation uses the accepted count, so a minimum of 0 always counts as
            	// confirmed; for example, 2 acceptances against a minimum of 3 is not confirmed.
            	boolean confirmed = numAccepted >= minGuests;
            	for (Map.Entry<Contact, Integer> entry : guestWithEventNum.entrySet()) {
		    	    Contact c = entry.getKey();
	                int eventNum = entry.getValue();
	                Map<Integer, String> eventNums = this.dataAccess.getCurrentEventNums(c.getPhoneNumber());
	                String message;
	                // This event does not hold the new guest yet, so a count above 0 means the guest
	                // has other events and needs a reply code.
	                if (eventNums.size() > 0) {
		            	message =  getCreatedMessage(title, description, confirmed, eventNum);
	                }
	                else {
	                	message = getCreatedMessage(title, description, confirmed, -1);
	                }
	                this.sendText(c, message);
                }
            	boolean sendTexts = false;
            	String updatedMessage = "The event \"" + title + "\" has been updated.";
            	// Compares the stored state with the newly computed confirmation, so only a change
            	// in either direction adds a sentence and triggers texts.
            	EventState originalEventState = this.dataAccess.getEventState(originalEvent);
            	if (confirmed && originalEventState != EventState.STATE_CONFIRMED) {
            		updatedMessage += " Event is now confirmed.";
            		sendTexts = true;
            	}
            	else if (!confirmed && originalEventState == EventState.STATE_CONFIRMED) {
            		updatedMessage += " Event is no longer confirmed.";
            		sendTexts = true;
            	}
            	if (!description.equals(originalEvent.getDescription())) {
            		updatedMessage += " Details: " + description;
            		sendTexts = true;
            	}
                
            	for (Map.Entry<Contact, Response> responseEntry : originalEvent.getResponses().entrySet()) {
            		// Guests whose response is NO are skipped; if nothing changed, no update text
            		// is sent at all.
            		if (sendTexts && responseEntry.getValue().getResponse() != ResponseType.NO) {
            			sendText(responseEntry.getKey(), updatedMessage);
            		}
            	}
            	
            	// The event is saved only after every text succeeded, as in createEvent.
            	this.dataAccess.updateEvent(eventId, description, minGuests, guestWithEventNum);
            	Toast.makeText(this, "Event updated", Toast.LENGTH_SHORT).show();
            	this.finish();
            }
            catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "Error sending texts", Toast.LENGTH_LONG).show();
            }
    	}
    }
  
    /**
     * Builds the invitation; with eventNum 0 the reply hint reads "#y 1" or "#n 1", and -1 leaves
     * the hint out entirely.
     */
    private String getCreatedMessage(String title, String description, boolean confirmed, int eventNum) {
    	String message = "You've been invited to \"" + title + "\", are uin?";
    	if (confirmed) {
    		message += " Event is already confirmed.";
    	}
    	if (eventNum > -1) {
    		String eventNumStr = Integer.toString(eventNum+1);
    		String replyWith = " (Reply \"#y " + eventNumStr + "\" or \"#n " + eventNumStr + "\").";
    		message += replyWith;
    	}
    	return message + " Details: " + description;
    }
    
    /**
     * A contact the data layer does not report as existing first gets the instructions string,
     * then the message itself.
     */
    private void sendText(Contact contact, String message) {
    	if (!this.dataAccess.contactExists(contact)) {
    		SmsSender.sendText(contact.getPhoneNumber(), getResources().getString(R.string.instructions));
    	}
    	SmsSender.sendText(contact.getPhoneNumber(), message);
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        // Clearing here resets the static lists, so the next CreateEventActivity starts with no
        // guests.
        CreateEventActivity.guestList.clear();
        CreateEventActivity.originalGuestList.clear();
        super.onDestroy();
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	// Refreshes the count each time the screen returns, for example after guests were added on
    	// the guest list screen.
    	updateNumInvitedView();
    }

	private void updateNumInvitedView() {
		int numInvited = (guestList.size() + originalGuestList.size());
		// Uses the plural except for exactly one, giving "1 guest invited" and "0 guests invited".
		String guestText = " guest" + (numInvited == 1 ? "" : "s") + " invited";
		TextView numInvitedView = (TextView) findViewById(R.id.num_invited);
		numInvitedView.setText(Integer.toString(numInvited) + guestText);
	}
}
