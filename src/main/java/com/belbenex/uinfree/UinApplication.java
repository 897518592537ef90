/*
 * Sets up shared state at application start: the system notification service, one DataAccess, the
 * app typeface and the screen density. Most of these are kept in static fields that activities and
 * receivers read directly. It also has helpers to apply the typeface to a view tree and to turn
 * phone numbers into US national format. addTestData wipes the database and replays a scripted set
 * of SMS replies through SmsReceiver.receiveSms.
 */
package com.belbenex.uinfree;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;

import java.util.LinkedHashMap;

public class UinApplication extends Application {
	private static final String TAG = "Uin";
	public static android.app.NotificationManager notificationManager;
	private DataAccess dataAccess;

	public static final String adString = "YOUR_ADMOB_PUBLISHER_ID";

	static final int CONTACT_PICKER_RESULT = 1001;
	static final int GUEST_LIST_RESULT = 1002;
	/**
	 * Pixels per dp, set in onCreate; it stays 0 until the application has been created.
	 */
	public static float DENSITY_FACTOR;
	private static Typeface typeFace;
	public static final boolean FREE_VERSION = true;

	@Override
	public void onCreate() {
		super.onCreate();

		notificationManager = (android.app.NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		dataAccess = new DataAccess(this);
		typeFace = Typeface.createFromAsset(getAssets(), "Ubuntu_Medium.ttf");
		DENSITY_FACTOR = getResources().getDisplayMetrics().density;
	}

	public DataAccess getDataAccess() {
		return dataAccess;
	}

	/**
	 * Recurses through every ViewGroup so each text-bearing leaf gets the typeface loaded in
	 * onCreate. A null view is ignored.
	 */
	public static void setFont(View view) {
		if (view == null) {
			return;
		}

		if (view instanceof ViewGroup) {
			final int count = ((ViewGroup)view).getChildCount();
			for (int i = 0; i < count; ++i) {
				setFont(((ViewGroup)view).getChildAt(i));
			}
		} else {
			// This is a View object
			if (view instanceof TextView) {
				((TextView)view).setTypeface(typeFace);
			} else if (view instanceof EditText) {
				((EditText)view).setTypeface(typeFace);
			} else if (view instanceof Button) {
				((Button)view).setTypeface(typeFace);
			}
		}
	}

	public static String normalizePhoneNumber(String number) {
		PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
		String out;
		try {
			// A number without a country code is read as a US number. Numbers written with or
			// without a leading +1 come out in the same national form. Input that cannot be parsed
			// yields null.
			PhoneNumber pNumber = phoneUtil.parse(number, "US");
			out = phoneUtil.format(pNumber, PhoneNumberFormat.NATIONAL);
		} catch (NumberParseException e) {
			Log.d(TAG, "Error parsing number: " + number);
			out = null;
		}
		return out;
	}

	/**
	 * Destructive: clears all tables before inserting four sample events.
	 */
	public void addTestData() {
		dataAccess.clearAllTables();

		Contact Alex_Sample = new Contact("Alex Sample", "555-010-0101");
		Contact Sam_Tester = new Contact("Sam Tester", "555-010-0102");
		Contact Jordan_Sample = new Contact("Jordan Sample", "555-010-0103");
		Contact Mr_Blah = new Contact("Mr. Blah", "212-121-2121");
		Contact Ms_Blah = new Contact("Ms. Blah", "434-343-4343");
		// This contact and the one above share one phone number, so the script covers replies from
		// a number that is on two guest lists.
		Contact Mrs_Blah = new Contact("Mrs. Blah", "434-343-4343");

		LinkedHashMap<Contact, Integer> guests = new LinkedHashMap<Contact, Integer>();
		guests.put(Jordan_Sample, 0);
		guests.put(Alex_Sample, 0);
		guests.put(Sam_Tester, 0);
		NewEvent event = new NewEvent("a title", "test event blah blah", 3, guests);
		long id = dataAccess.add(event);

		guests = new LinkedHashMap<Contact, Integer>();
		guests.put(Alex_Sample, 1);
		guests.put(Sam_Tester, 1);
		event = new NewEvent("a title 2", "test event blah blah", 1, guests);
		dataAccess.add(event);

		guests = new LinkedHashMap<Contact, Integer>();
		guests.put(Ms_Blah, 0);
		event = new NewEvent("a title 3", "test event blah blah", 3, guests);
		dataAccess.add(event);

		guests = new LinkedHashMap<Contact, Integer>();
		guests.put(Mrs_Blah, 1);
		event = new NewEvent("a title 4", "test event blah blah", 3, guests);
		dataAccess.add(event);

		// The scripted replies cover extra spaces, negative and out-of-range numbers, repeated and
		// unknown words, too many tokens, tokens in the wrong order, and replies after an event is
		// deleted.
		sendTest(Alex_Sample, "#y  3");
		sendTest(Alex_Sample, "#y  -1");
		sendTest(Alex_Sample, "#n  ");
		sendTest(Alex_Sample, "#no #no");
		sendTest(Jordan_Sample, "#no 3");
		sendTest(Jordan_Sample, "#yess");
		sendTest(Jordan_Sample, "#no blah blah");
		// Deletes the first event partway through the script, so the later replies run against a
		// shorter invitation list.
		dataAccess.deleteEvent(id);
		sendTest(Sam_Tester, "#n");
		sendTest(Alex_Sample, "#y 2");
		sendTest(Mr_Blah, " #no   ");
		sendTest(Mr_Blah, "1 #no");
		sendTest(Mrs_Blah, "#no 1");
		sendTest(Mrs_Blah, "#n 2");
		sendTest(Mrs_Blah, "#y 2");
		dataAccess.printDbs();
	}

	private void sendTest(Contact contact, String message) {
		Log.d(TAG, "--------------------------------------------------");
		Log.d(TAG, contact.getName() + " : \"" + message + "\"");
		// Feeds the message straight into the receiver logic without a broadcast, so any reply
		// texts it triggers are really sent through SmsSender.
		SmsReceiver.receiveSms(dataAccess, contact.getPhoneNumber(), message);
		Log.d(TAG, "--------------------------------------------------");
	}
}
