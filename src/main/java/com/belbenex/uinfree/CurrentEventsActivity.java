/*
 * Lists current events with a banner ad below and rebuilds the list from the data layer in
 * onStart, so it reflects changes made while the screen was hidden. A tap opens ShowEventActivity
 * with the tapped event's id. When the activity was opened from a notification, back goes to
 * MainActivity instead of the previous screen.
 */
package com.belbenex.uinfree;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.Map;

public class CurrentEventsActivity extends Activity {

    private AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.current_events);
        UinApplication.setFont(this.findViewById(R.id.current_events_root));
        LinearLayout layout = (LinearLayout) findViewById(R.id.current_events_root);

        adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
        adView.setMinimumHeight((int) (50 * UinApplication.DENSITY_FACTOR));
        layout.addView(adView);
        adView.loadAd(new AdRequest().addTestDevice(getResources().getString(R.string.test_devices)));
    }
    
    @Override
    public void onStart() {
        super.onStart();
        
        DataAccess dataAccess = ((UinApplication)this.getApplication()).getDataAccess();
        Map<Long, CurrentEvent> idEventsMap = dataAccess.getCurrentEvents();
        // Both lists are filled in one pass over the map, so position i in events matches id i in
        // positionToId, which the click handler uses to recover the id.
        final ArrayList<CurrentEvent> events = new ArrayList<CurrentEvent>();
        final ArrayList<Long> positionToId = new ArrayList<Long>();
        for (Map.Entry<Long, CurrentEvent> entry : idEventsMap.entrySet()) {
        	events.add(entry.getValue());
        	positionToId.add(entry.getKey());
        }
		final TextView noEventsView = (TextView) findViewById(R.id.no_current_events);
        // The empty-state text is shown only when there are no events.
        if (events.size() != 0) {
        	noEventsView.setVisibility(View.GONE);
        }
        else {
        	noEventsView.setVisibility(View.VISIBLE);
        }
        
        ListView listView = (ListView) findViewById(R.id.list);
        EventListAdapter eventListAdapter = new EventListAdapter(this, dataAccess, R.layout.event_list_item, events);
        listView.setAdapter(eventListAdapter);
        listView.setTextFilterEnabled(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
            	Intent i = new Intent(CurrentEventsActivity.this, ShowEventActivity.class);
        		// The id goes out as a long extra under the same EVENT_ID key that
        		// CreateEventActivity reads for edits.
        		i.putExtra("EVENT_ID", positionToId.get(position));
        		startActivity(i);
            }
         });
    }
    
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
    
    @Override
    public void onBackPressed() {
    	// getExtras returns null when the intent carries no extras, hence the check before reading
    	// the flag.
    	Bundle extras = this.getIntent().getExtras();
    	boolean launchedFromNotif = false;
    	if (extras != null) {
    		launchedFromNotif = extras.getBoolean("LAUNCHED_BY_NOTIFICATION", false);
    	}
    	// if launched from notif return to main activity
    	if (launchedFromNotif) {
            Intent intent = new Intent(this, MainActivity.class);
            // bring an existing main activity to the front instead of creating a new one
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            // Finishing removes this screen, so the reordered MainActivity is what the user sees.
            this.finish();
    	}
    	else {
    		super.onBackPressed();
    	}
    }
}
