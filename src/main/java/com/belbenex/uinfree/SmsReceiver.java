/*
 * Handles incoming SMS replies from guests. Each message is decoded, its sender number is
 * normalized, and its body is parsed as a command such as #y or #n, optionally followed by a
 * 1-based event number. A valid answer updates that guest's response in DataAccess. If the update
 * moves the event into or out of the confirmed state, every guest who has not declined is texted.
 * Malformed commands, help requests and bad event numbers get a reply text instead of an update.
 */
package com.belbenex.uinfree;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class SmsReceiver extends BroadcastReceiver {
	private static final String TAG = "Uin";
	/**
	 * Matched after the body is lowercased, so #Y and #YES work too. #? asks for the help text.
	 */
	private static final Map<String, ResponseType> stringToResponseType;
	private DataAccess dataAccess;
	public static final String SMS_EXTRA_NAME="pdus";

	static {
		stringToResponseType = new HashMap<String, ResponseType>();
		stringToResponseType.put("#y", ResponseType.YES);
		stringToResponseType.put("#yes", ResponseType.YES);
		stringToResponseType.put("#n", ResponseType.NO);
		stringToResponseType.put("#no", ResponseType.NO);
		stringToResponseType.put("#?", ResponseType.INFO);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		dataAccess = new DataAccess(context);

		// Get the SMS message extras
		Bundle smsExtras = intent.getExtras();

		// If there are some
		if (smsExtras != null) {
			// The pdus extra holds one raw byte array per SMS, and each one is decoded and handled
			// on its own.
			Object[] smsExtra = (Object[])smsExtras.get(SMS_EXTRA_NAME);

			// For each...
			for (int i = 0; i < smsExtra.length; ++i) {
				// Create the SMS object from the extra object
				SmsMessage sms = SmsMessage.createFromPdu((byte[])smsExtra[i]);

				String phoneNumberUnformatted = sms.getOriginatingAddress();
				String phoneNumber = UinApplication.normalizePhoneNumber(phoneNumberUnformatted);
				String body = sms.getMessageBody();

				boolean consumed = receiveSms(dataAccess, phoneNumber, body);
				// Prevent other receivers from receiving this sms
				if (consumed) {
					// abortBroadcast only takes effect on an ordered broadcast, where it stops
					// lower-priority receivers from getting the message.
					abortBroadcast();
				}
			}
		}
	}


	/**
	 * Result of parseSms: the command type and a zero-based event number. When infoRequested is
	 * set, a reply text was already sent and no response should be stored; eventNum is then -1.
	 */
	private static class ResponseTypeEventNum {
		final ResponseType response;
		final int eventNum;
		final boolean infoRequested;
		
		ResponseTypeEventNum(ResponseType response, int eventNum) {
			this.response = response;
			this.eventNum = eventNum;
			infoRequested = false;
		}
		
		ResponseTypeEventNum(ResponseType response, int eventNum, boolean info) {
			this.response = response;
			this.eventNum = eventNum;
			infoRequested = info;
		}
	}

	/** Returns true if sms should be consumed and false otherwise. */
	public static boolean receiveSms(DataAccess dataAccess, String phoneNumber, String body) {
		// Maps each zero-based number of the sender's current invitations to the event title. A
		// sender with no invitations is left to other receivers.
		Map<Integer, String> eventNumsAndTitles = dataAccess.getCurrentEventNums(phoneNumber);
		if (eventNumsAndTitles.isEmpty()) {
			Log.d(TAG, "Not invited to any events");
			return false;
		}

		ResponseTypeEventNum rten = parseSms(phoneNumber, body, eventNumsAndTitles);
		if (rten != null) {
			// A help or error reply already went out, so the message is consumed without changing
			// any response.
			if (rten.infoRequested) {
				return true;
			}
		} else {
			return false;
		}
		

		long eventId = dataAccess.selectEventIdByPhone(phoneNumber, rten.eventNum);
		// The state must be read before the update, so the two reads can be compared to detect a
		// change.
		EventState previousState = dataAccess.getEventState(eventId);

		// Update the status
		dataAccess.updateResponseStatus(phoneNumber, rten.response, rten.eventNum);

		// Message the guests if the confirmed state changed
		EventState newState = dataAccess.getEventState(eventId);
		// Texts go out only on a change. Entering the confirmed state tells guests who have not
		// declined that the event is on, and leaving it tells them it is off. A response that
		// leaves the state unchanged sends nothing.
		if (newState == EventState.STATE_CONFIRMED && newState != previousState) {
			CurrentEvent event = dataAccess.findEventById(eventId);

			// Send notifications
			for (Entry<Contact, Response> entry : event.getResponses().entrySet()) {
				Contact c = entry.getKey();
				// Don't send confirmed to those who've explicitly
				// declined
				if (entry.getValue().getResponse() != ResponseType.NO) {
					SmsSender.sendText(c.getPhoneNumber(), 
							"The event \"" + event.getTitle() + "\" is now confirmed!");
				}
			}
		} else if (newState != EventState.STATE_CONFIRMED && previousState == EventState.STATE_CONFIRMED) {
			CurrentEvent event = dataAccess.findEventById(eventId);

			// Send notifications
			for (Entry<Contact, Response> entry : event.getResponses().entrySet()) {
				Contact c = entry.getKey();
				// Don't send to those who've explicitly declined
				if (entry.getValue().getResponse() != ResponseType.NO) {
					SmsSender.sendText(c.getPhoneNumber(), 
							"Someone backed out of the event \"" + event.getTitle() + "\" and it is no longer confirmed :(");
				}
			}
		}
		
		return true;
	}

	/**
	 * Returns null if no valid ResponseType and eventNum are given
	 */
	public static ResponseTypeEventNum parseSms(String phoneNumber, String body, Map<Integer, String> eventNumsAndTitles) {
		if (body == null) {
			Log.d(TAG, "No message body");
			return null;
		} 

		body = body.trim().toLowerCase();

		// Splitting on single spaces leaves empty strings for runs of spaces, and those are
		// removed. For example, "#y  3" splits to [#y, , 3] and becomes [#y, 3].
		List<String> tokens = new ArrayList<String>(Arrays.asList(body.split(" ")));
		tokens.removeAll(Arrays.asList(""));

		Log.d(TAG, "Tokens: " + tokens.toString());

		// Check well-formed SMS
		if (tokens.size() == 0 || tokens.size() > 2) {
			Log.d(TAG, "Message does not have 1 or 2 tokens");
			return null;
		}

		// Check first watched word
		ResponseType rt = stringToResponseType.get(tokens.get(0));
		// An unknown first word returns null, so the SMS is not consumed and other receivers still
		// get it.
		if (rt == null) {
			Log.d(TAG, "First message token not a watched string");
			return null;
		}

		// Handle the info request
		if (tokens.get(0).equals("#?")) {
			if (tokens.size() != 1) {
				Log.d(TAG, "#? should not have multiple tokens");
				return null;
			} else {
				SmsSender.sendText(phoneNumber, 
						"Uin helps people easily plan events by " +
						"texting guests and recording their responses in " +
						"a single place. If an event has a minimum guest " +
						"count, you will be texted when that count has " +
						"been reached (the event is confirmed). " +
						"To download on Android: goo.gl/XYKI4");
				return new ResponseTypeEventNum(rt, -1, true);
			}
		}

		// Get the event number the response represents
		int eventNum = 0;
		if (tokens.size() == 2) {
			try {
				int selectedEventNum = Integer.parseInt(tokens.get(1));
				// Guests type 1-based numbers but the map keys are zero-based, so "#n 2" selects
				// key 1.
				eventNum = selectedEventNum-1;
				// A number that matches no invitation, such as -1, gets a reply listing the valid
				// choices and still counts as handled.
				if (!eventNumsAndTitles.containsKey(eventNum)) {
					SmsSender.sendText(phoneNumber, 
							"Uin: invalid event number. " + getEventsInvitedToString(eventNumsAndTitles));
					return new ResponseTypeEventNum(rt, -1, true);
				}
			} catch (NumberFormatException nfe) {
				SmsSender.sendText(phoneNumber, 
						"Uin: invalid event number " +
								"(example response: \"" + tokens.get(0) + " 1\"). " + 
								getEventsInvitedToString(eventNumsAndTitles));
				return new ResponseTypeEventNum(rt, -1, true);
			}
		} else {
			// With no number given, a sender invited to a single event is taken to mean that
			// event. A sender invited to several is asked to add a number.
			if (eventNumsAndTitles.size() > 1) {
				// Inform that the request was invalid
				String message = "Uin: you're invited to " +
						"multiple events, an event number is needed " +
						"(e.g. \"" + tokens.get(0) + " 1\"). " +
						getEventsInvitedToString(eventNumsAndTitles);
				SmsSender.sendText(phoneNumber, message);

				return new ResponseTypeEventNum(rt, -1, true);
			} else {
				// Get the first key regardless of what it is
				eventNum = eventNumsAndTitles.keySet().iterator().next();
			}
		}

		Log.d(TAG, phoneNumber + " : " + rt.toString() + " : " + Integer.toString(eventNum));

		return new ResponseTypeEventNum(rt, eventNum);
	}

	/**
	 * Lists invitations with 1-based numbers. For example, keys 0 and 1 titled Party and Dinner
	 * give: Events you're invited to: 1 - "Party", 2 - "Dinner". The final comma and space are cut
	 * before the period.
	 */
	private static String getEventsInvitedToString(Map<Integer, String> eventNumsAndTitles) {
		StringBuilder sb = new StringBuilder("Events you're invited to: ");
		for (Entry<Integer, String> entry : eventNumsAndTitles.entrySet()) {
			sb.append(Integer.toString(entry.getKey() + 1) + " - \"" + entry.getValue() + "\", ");
		}
		sb.setLength(sb.length() - 2);
		sb.append(".");
		return sb.toString();
	}
}
