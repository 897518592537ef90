/*
 * Draws the rows of GuestListActivity's combined list. The first numPreviouslyInvited positions
 * show the name in a different colour with the remove button hidden. Later rows show white text
 * and a button that calls activity.removeGuest with that row's position.
 */
package com.belbenex.uinfree;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

public class ModifiableGuestListAdapter extends ArrayAdapter<Contact> {
    private List<Contact> contacts;
    private GuestListActivity activity;
    /**
     * Fixed at construction; it marks where locked rows end.
     */
    private int numPreviouslyInvited;

    public ModifiableGuestListAdapter(GuestListActivity activity,
                                      List<Contact> objects,
                                      int numPreviouslyInvited) {
        // Passes the caller's list, so the activity's clear-and-refill is seen by the adapter.
        super(activity, R.layout.modifiable_guest_list_item, objects);
        this.contacts = objects;
        this.activity = activity;
        this.numPreviouslyInvited = numPreviouslyInvited;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Typeface typeFace = Typeface.createFromAsset(getContext().getAssets(),
                                                     "Ubuntu_Medium.ttf");
        View v = convertView;
        if (v == null) {
            LayoutInflater vi = (LayoutInflater)getContext().
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.modifiable_guest_list_item, null);
        }
        TextView tv = (TextView)v.findViewById(R.id.contact_list_textview);
        tv.setTypeface(typeFace);
        Button xButton = (Button)v.findViewById(R.id.remove_guest);
        String name = contacts.get(position).getName();
        tv.setText(name);
        if (position < numPreviouslyInvited) {
            // If they've already been invited in a different session, they can't be removed
            tv.setTextColor(Color.parseColor("#AAAAAA"));
            // Both branches set the text colour and button visibility, because a recycled view may
            // still carry the other branch's state.
            xButton.setVisibility(View.GONE);
        } else {
            tv.setTextColor(Color.parseColor("#FFFFFF"));
            xButton.setVisibility(View.VISIBLE);
            xButton.setTypeface(typeFace);
            // The listener is set again on every bind so it captures the position of the row now
            // shown.
            xButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.removeGuest(position);
                }
            });
        }
        return v;
    }
}
