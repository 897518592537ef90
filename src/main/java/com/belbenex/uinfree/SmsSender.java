/*
 * Sends a text through the device's default SmsManager, splitting long messages into SMS-sized
 * parts sent one by one with no sent or delivery callbacks.
 */
package com.belbenex.uinfree;

import android.telephony.SmsManager;
import android.util.Log;

import java.util.ArrayList;

public class SmsSender {
	private static final String TAG = "Uin";

	public static void sendText(String phoneNumber, String message) {
		// Split the text into parts that fit in single SMS messages
		SmsManager sms = SmsManager.getDefault();
		ArrayList<String> parts = sms.divideMessage(message);
		Log.d(TAG, "SMS to " + phoneNumber + ": sent as " + parts.size() + " message(s)");
		for (String part : parts) {
			sms.sendTextMessage(phoneNumber, null, part, null, null);
			Log.d(TAG, part);
		}
	}
}
