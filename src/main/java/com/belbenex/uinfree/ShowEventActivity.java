/*
 * Shows one stored event, found by the long EVENT_ID intent extra, with its title, a scrollable
 * description, a per-guest response list, Y/N/? tallies and a line on progress toward the minimum
 * guest count. updateInfo reloads all of this from DataAccess on create and on every resume. It
 * also caches the event and its response map in fields that deleteEvent later reads to text
 * guests. When the screen was opened from a notification, back goes to CurrentEventsActivity
 * instead.
 */
package com.belbenex.uinfree;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class ShowEventActivity extends Activity {
	private DataAccess dataAccess;
	private long eventId;
	/**
	 * Both this and responses are refilled by every updateInfo call, and deleteEvent reads them
	 * for the cancellation texts.
	 */
	private CurrentEvent event;
	private Map<Contact, Response> responses;
	private TextView untilMin;
	private TextView numAccepted;
	private TextView numDeclined;
	private TextView numUnresponded;
	private AdView adView;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// Activity settings
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.show_event);

		// Walks the whole layout under the root so every text view gets the typeface that
		// UinApplication loads at startup.
		UinApplication.setFont(findViewById(R.id.show_event_root));

		untilMin = (TextView) findViewById(R.id.until_min);
		numAccepted = (TextView) findViewById(R.id.num_accepted);
		numDeclined = (TextView) findViewById(R.id.num_declined);
		numUnresponded = (TextView) findViewById(R.id.num_unresponded);

		// First fill of the screen. onResume calls updateInfo again right after, so on launch the
		// data is loaded twice.
		updateInfo();
		
		Button deleteEventButton = (Button) findViewById(R.id.delete_event);
		deleteEventButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					// Three-way choice: Yes deletes the event and texts every guest, No deletes it
					// without texting, Cancel only closes the dialog.
					new AlertDialog.Builder(ShowEventActivity.this)
					.setMessage("Notify guests of event cancelation?")
					.setCancelable(true)
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									deleteEvent(true);
								}
							})
					.setNeutralButton("No",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									deleteEvent(false);
								}
							})
					.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									dialog.dismiss();
								}
							}).show();
			}
		});
		
		Button editButton = (Button) findViewById(R.id.edit_event);
		editButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(ShowEventActivity.this, CreateEventActivity.class);
				i.putExtra("EVENT_ID", eventId);
				// Any edits show here when this screen returns to the front, because onResume
				// reloads the event.
				startActivity(i);
			}
		});


		LinearLayout layout = (LinearLayout)findViewById(R.id.show_event_root);

		// Create the adView
		adView = new AdView(this, AdSize.BANNER, UinApplication.adString);
		// The banner height is given in dp and converted to pixels; at a density of 1.5 this is 75
		// pixels.
		adView.setMinimumHeight((int)(50 * UinApplication.DENSITY_FACTOR));
		
		// Add the AdView to the view hierarchy. The view will have no size
		// until the ad is loaded.
		layout.addView(adView);

		// Initiate a generic request to load it with an ad
		AdRequest adRequest = new AdRequest();
		// Devices listed in the test_devices string resource get test ads instead of live ones.
		adRequest.addTestDevice(getResources().getString(R.string.test_devices));
		adView.loadAd(adRequest);
	}
	
	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		super.onResume();

		// Reloads from the database each time the screen comes back to the front, for example
		// after the edit screen closes.
		updateInfo();
	}

	private void updateInfo() {
		// Find the Event that's being shown
		dataAccess = ((UinApplication) getApplication()).getDataAccess();

		// Precondition: the launching intent carries the id of an existing event. A missing extra
		// falls back to 0.
		eventId = getIntent().getLongExtra("EVENT_ID", 0);
		event = dataAccess.findEventById(eventId);

		// Fill out event data
		TextView title = (TextView)findViewById(R.id.show_event_title);
		title.setText(event.getTitle());

		TextView description = (TextView)findViewById(R.id.show_event_description);
		description.setMovementMethod(new ScrollingMovementMethod());
		description.setText(event.getDescription());

		// Set up responses
		responses = event.getResponses();

		// Convert Map into List<Map<String, String>>
		ArrayList<Map<String, String>> data = new ArrayList<Map<String, String>>();
		// Each row maps the keys name and response to display strings for ResponsesAdapter. Row
		// order follows the response map's iteration order.
		for (Entry<Contact, Response> e : responses.entrySet()) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("name", e.getKey().getName());
			row.put("response", e.getValue().toShortString());
			data.add(row);
		}

		ListView responsesList = (ListView) findViewById(R.id.responses_list);
		ResponsesAdapter adapter = new ResponsesAdapter(this, data);
		responsesList.setAdapter(adapter);


		int accepted = 0;
		int declined = 0;
		int unresponded = 0;

		// Find the number of accepted and declined
		int threshold = event.getThreshold();
		// Tallies each guest's response by type. INFO adds to no total.
		for (Entry<Contact, Response> entry : responses.entrySet()) {
			switch (entry.getValue().getResponse()) {
			case NO:
				declined++;
				break;
			case YES:
				accepted++;
				break;
			case INFO: // shouldn't be able to get here with INFO
				break;
			case NONE:
				unresponded++;
				break;
			}
		}

		// A threshold of 0 or less hides the progress line. With threshold 5 and 5 accepted, it
		// reports the minimum reached. With 3 accepted and 2 unresponded, pending replies could
		// still close the gap, so it shows "2 more guests to reach minimum". With 3 accepted and 1
		// unresponded, even all pending yeses fall short, so it shows "Event needs 1 more guest".
		if (threshold > 0) {
			untilMin.setVisibility(View.VISIBLE);
			if (accepted >= threshold) {
				untilMin.setText("Minimum guest count reached");
			} else if (accepted + unresponded >= threshold) {
				int diff = threshold - accepted;
				untilMin.setText(diff + " more guest" + (diff == 1 ? "" : "s") + " to reach minimum");
			} else {
				// Counts guests needed beyond everyone still pending, since even all pending
				// replies turning to yes would not reach the threshold.
				int diff = threshold - accepted - unresponded;
				untilMin.setText("Event needs " + diff + " more guest" + (diff == 1 ? "" : "s"));
			}
		} else {
			untilMin.setVisibility(View.GONE);
		}

		// Mark the number Y, N, and ? responses
		numAccepted.setText("Y = " + accepted);
		numDeclined.setText("N = " + declined);
		numUnresponded.setText("? = " + unresponded);
	}

	private void deleteEvent(boolean notifyGuests) {
		if (notifyGuests) {
			// Notify each guest
			for (Contact c : responses.keySet()) {
				// The texts go out before the database delete and use the guest list cached by the
				// last updateInfo call.
				SmsSender.sendText(c.getPhoneNumber(), 
						"The event \"" + event.getTitle() + "\" has been canceled.");
			}
		}

		// Delete the event itself
		dataAccess.deleteEvent(eventId);
		NotificationManager.deleteNotification(eventId);
		Toast.makeText(ShowEventActivity.this, "Event deleted", Toast.LENGTH_SHORT).show();
        finish();
	}

	@Override
    public void onBackPressed() {
        // getExtras returns null when the intent carries no extras, so the flag is read only after
        // that check.
        Bundle extras = getIntent().getExtras();
        boolean launchedFromNotif = false;
        if(extras != null) {
        	launchedFromNotif = extras.getBoolean("LAUNCHED_BY_NOTIFICATION", false);
        }
        if (launchedFromNotif) {
        	Intent intent = new Intent(ShowEventActivity.this, CurrentEventsActivity.class);
        	intent.putExtra("LAUNCHED_BY_NOTIFICATION", true);
        	// REORDER_TO_FRONT brings an existing events-list instance forward instead of stacking
        	// a new one. This screen then finishes, so back from the list does not return here.
        	intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    		startActivity(intent);
    		finish();
        } else {
        	// Normal back behavior
            super.onBackPressed();
        }
    }
}
