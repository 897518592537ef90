/*
 * Adapter that draws each CurrentEvent as a row showing its title and a line describing its state,
 * which it gets from DataAccess.getEventState.
 */
package com.belbenex.uinfree;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class EventListAdapter extends ArrayAdapter<CurrentEvent> {
    private ArrayList<CurrentEvent> events;
    private Context context;
    private DataAccess dataAccess;

    public EventListAdapter(Context context, DataAccess data, int textViewResourceId, ArrayList<CurrentEvent> objects) {
        super(context, textViewResourceId, objects);
        // Holds the same list given to the superclass, so a change to it shows up through both.
        this.events = objects;
        this.context = context;
        this.dataAccess = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The font is loaded from assets again on every row bind.
        Typeface typeFace = Typeface.createFromAsset(getContext().getAssets(), "Ubuntu_Medium.ttf");
        View v = convertView;
        // A recycled row view is reused when one is passed in; otherwise a new one is inflated.
        if (v == null) {
            LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.event_list_item, null);
           
        }
        TextView tv = (TextView)v.findViewById(R.id.event_list_textview);
        tv.setTypeface(typeFace);        
        String title = events.get(position).getTitle();
        tv.setText(title);
        TextView detail = (TextView)v.findViewById(R.id.event_list_detail);
        detail.setTypeface(typeFace);
        // Uses the CurrentEvent overload, which counts the event's in-memory responses without
        // querying the database.
        detail.setText(" - " + dataAccess.getEventState(events.get(position)).toLongString());
        
        return v;
    }
}
