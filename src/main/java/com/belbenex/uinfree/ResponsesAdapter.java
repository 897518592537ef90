/*
 * Shows one non-clickable list row per invitee, filling the name and response text views of the
 * response_list_item layout from each map's "name" and "response" entries. The Ubuntu Medium font
 * is loaded from assets once in the constructor and applied to both views on every getView call.
 */
package com.belbenex.uinfree;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;

public class ResponsesAdapter extends SimpleAdapter {
	
	private Context context;
	private ArrayList<Map<String, String>> myData;
	private Typeface typeFace;

	/**
	 * Parallel arrays handed to SimpleAdapter: the key at index i fills the view at index i.
	 */
	static final String[] from = { "name","response" };
    static final int[] to = { R.id.response_list_name, R.id.response_list_response };
    
	
    public ResponsesAdapter(Context context, ArrayList<Map<String, String>> data) {
		super(context, data, R.layout.response_list_item, from, to);
		this.context = context;
		this.myData = data;
		typeFace = Typeface.createFromAsset(context.getAssets(), "Ubuntu_Medium.ttf");
    }

    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View v = convertView;
        // A recycled row is reused as it is; only a null one is inflated.
        if (v == null) {
            LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = li.inflate(R.layout.response_list_item, null);
        }

        String name = myData.get(position).get("name");
        String response = myData.get(position).get("response");
        
        TextView nameView = (TextView)v.findViewById(R.id.response_list_name);
        nameView.setTypeface(typeFace);
        nameView.setText(name);
        
        TextView respView = (TextView)v.findViewById(R.id.response_list_response);
        respView.setTypeface(typeFace);
        respView.setText(response);
        
        return v;
    }
    
    /**
     * Returning false for every position makes the rows unselectable and untappable.
     */
    @Override
    public boolean isEnabled(int position) {
      return false;
    }
}
