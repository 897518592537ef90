/*
 * Stores one RESPONSE row per invited contact per event, holding the answer as a ResponseType
 * ordinal and a per-phone event_num that tells a contact's events apart. Most reads join CONTACT
 * on contact_id to find rows by phone number, and a few also join EVENT to get titles. setDb must
 * be called before any query method, since they all use the db field, while onCreate and onUpgrade
 * work on the database they are given. New rows start as NONE through insert and get their answer
 * through update, and getNewEventNum supplies a contact's next event_num.
 */
package com.belbenex.uinfree;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ResponseDao implements GenericDao {
	
	private static final String TABLE_NAME = "RESPONSE";
	 
    /**
     * id is bound as null so SQLite assigns the next rowid for the INTEGER PRIMARY KEY.
     */
    private static final String INSERT =
            "insert into " + TABLE_NAME + " (id, event_id, contact_id, response, event_num) values (null, ?, ?, ?, ?)";
    
    
    
    private static final String UPDATE =
            "update " + TABLE_NAME + " SET response = ? WHERE id = ?";
    
    
    
    /**
     * Shared by selectEventIdByPhone and selectIdByPhone, which read column 1 and column 0 of the
     * first match.
     */
    private static final String SELECT_BY_PHONE = 
    		"SELECT a.id, a.event_id " +
    		"FROM RESPONSE a " +
    		"INNER JOIN CONTACT b ON a.contact_id = b.id " +
    		"WHERE b.phone = ? " +
    		"AND a.event_num = ?";
    
    private static final String SELECT_ALL_EVENTS_BY_PHONE = 
    		"SELECT a.event_id " +
    		"FROM RESPONSE a " +
    		"INNER JOIN CONTACT b ON a.contact_id = b.id " +
    		"WHERE b.phone = ?";
    
    private static final String SELECT_ALL_RESPONSES =
    		"SELECT b.name, b.phone, a.response " +
    		"FROM RESPONSE a " +
    		"INNER JOIN CONTACT b ON a.contact_id = b.id";
    
    /**
     * Matches the NONE ordinal passed in as a parameter, not SQL NULL.
     */
    private static final String SELECTPHONE = 
    		"SELECT b.phone " + 
    		"FROM RESPONSE a " +
    		"INNER JOIN CONTACT b ON a.contact_id = b.id " +
    		"WHERE a.response IS ?";


    private static final String SELECT_EVENT_NUMS = 
    		"SELECT a.event_num, c.title " + 
    		"FROM RESPONSE a " +
    		"INNER JOIN CONTACT b ON a.contact_id = b.id " +
    		"INNER JOIN EVENT c on a.event_id = c.id " +
    		"WHERE b.phone = ?";
    
    

    private static final String SELECT_MAX_EVENT_NUM =
			"SELECT MAX(a.event_num) " +
			"FROM RESPONSE a " +
			"INNER JOIN CONTACT b ON a.contact_id = b.id " +
			"WHERE b.phone = ?";
    
    
    
    private static final String SELECTCONTACTS =
    		"SELECT b.name, b.phone, a.response " +
    		"FROM RESPONSE a " +
    		"INNER JOIN CONTACT b ON a.contact_id = b.id  " +
    		"WHERE a.event_id = ?";

    
    /**
     * Compiled and closed inside each insert or update call and not reused between calls.
     */
    private SQLiteStatement insertStmt;
    private SQLiteStatement updateStmt;
    private SQLiteDatabase db;

    
	@Override
	public void onCreate(SQLiteDatabase db) {
		

		// event_num has no unique constraint; getNewEventNum is what keeps it increasing for each
		// phone.
		String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME +" (" +
				"id INTEGER PRIMARY KEY, " +
				"event_id INTEGER," +
				"contact_id INTEGER," +
				"response INTEGER, " +
				"event_num INTEGER, " +
				"FOREIGN KEY (event_id) REFERENCES EVENT(id) ," +
				"FOREIGN KEY (contact_id) REFERENCES CONTACT(id))";
		db.execSQL(CREATE_TABLE);


	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading drops the table, and every stored response with it, before recreating it.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}


	public long insert(long event_id, long contact_id, int event_num) {
		insertStmt = db.compileStatement(INSERT);
		insertStmt.bindLong(1, event_id);
		insertStmt.bindLong(2, contact_id);
		// Every new row starts out unanswered.
		insertStmt.bindLong(3, ResponseType.NONE.ordinal());
		insertStmt.bindLong(4, event_num);
		// executeInsert returns the new row id, or -1 if the insert failed.
		long id = insertStmt.executeInsert();
		insertStmt.close();
		return id;
		
	}



	public void deleteAll() {
		db.delete(TABLE_NAME, null, null);
	}
	
	
	public void delete(long id) {
		db.delete(TABLE_NAME, "id = ?", new String[]{Long.toString(id)});
	}
	
	/**
	 * Removes the responses of every invitee of one event.
	 */
	public void deleteForEvent(long eventId) {
		db.delete(TABLE_NAME, "event_id = ?", new String[]{Long.toString(eventId)});
	}


	public void update(long id, ResponseType response) {
		updateStmt = db.compileStatement(UPDATE);
		updateStmt.bindLong(1, response.ordinal());
		updateStmt.bindLong(2, id);
		updateStmt.execute();
		updateStmt.close();
		
	}


	/**
	 * Takes no id: it returns the row with the highest id as strings keyed by column name, or an
	 * empty map if the table has no rows.
	 */
	public HashMap<String, String> selectById() {
		HashMap<String, String> params = new HashMap<String, String>();
		
		Cursor cursor = db.query(TABLE_NAME, new String[]{"id, event_id, contact_id, response"}, null, null, null, null, "id desc");
		if (cursor.moveToFirst()) {
			params.put("id", cursor.getString(0));
			params.put("event_id", cursor.getString(1));
			params.put("contact_id", cursor.getString(2));
			params.put("response", cursor.getString(3));
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return params;
	}
	
	
	public List<Long> selectEventIdsByPhone(String phone) {
		List<Long> eventIds = new ArrayList<Long>();
		Cursor cursor = db.rawQuery(SELECT_ALL_EVENTS_BY_PHONE, new String[]{phone});
		if(cursor.moveToFirst()){
			do 
			{
				eventIds.add(cursor.getLong(0));
			}while(cursor.moveToNext());
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return eventIds;
	}
	
	
	
	
	
	/**
	 * Returns 0 when this phone has no row with that event_num; if several rows match, the first
	 * one returned is used.
	 */
	public long selectEventIdByPhone(String phone, int eventNum) {
		
		long event_id = 0;
		Cursor cursor = db.rawQuery(SELECT_BY_PHONE, new String[]{phone, Integer.toString(eventNum)});
		if(cursor.moveToFirst()){
			event_id = cursor.getLong(1);
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return event_id;
	}
	
	
	
	

	/**
	 * Works like selectEventIdByPhone but returns the RESPONSE row id, which is what update takes;
	 * 0 means no match.
	 */
	public long selectIdByPhone(String phone, int eventNum) {
		
		long id = 0;
		Cursor cursor = db.rawQuery(SELECT_BY_PHONE, new String[]{phone, Integer.toString(eventNum)});
		if(cursor.moveToFirst()){
			id = cursor.getLong(0);
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return id;
	}
	
	
	
	
	
	/**
	 * Returns one phone per unanswered row, so a contact with several open events appears once for
	 * each event.
	 */
	public List<String> selectPhoneWhereResponseNone() {
		List<String> paramList = new ArrayList<String>();
		Cursor cursor = db.rawQuery(SELECTPHONE, new String[]{Integer.toString(ResponseType.NONE.ordinal())});
		if(cursor.moveToFirst()){
			do 
			{
				paramList.add(cursor.getString(0));
			}while(cursor.moveToNext());
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return paramList;	
	}





	/**
	 * The LinkedHashMap keeps the query's row order. The stored integer indexes
	 * ResponseType.values(), so for example 1 becomes YES.
	 */
	public LinkedHashMap<Contact, Response> selectResponsesByEventId(long event_id) {
		Cursor cursor = db.rawQuery(SELECTCONTACTS, new String[]{Long.toString(event_id)});
		LinkedHashMap<Contact, Response> responses = new LinkedHashMap<Contact, Response>();
		if(cursor.moveToFirst()){
			do 
			{
				Contact c = new Contact(cursor.getString(0),cursor.getString(1));
				Response r = new Response(ResponseType.values()[(cursor.getInt(2))]);
				responses.put(c, r);
			}while(cursor.moveToNext());
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return responses;	
	}
	
	
	
	/**
	 * Uses the same row mapping as selectResponsesByEventId but across every event, collected in a
	 * HashMap with no defined iteration order.
	 */
	public Map<Contact, Response> selectAllResponses() {
		Cursor cursor = db.rawQuery(SELECT_ALL_RESPONSES, null);
		Map<Contact, Response> responses = new HashMap<Contact, Response>();
		if(cursor.moveToFirst()){
			do 
			{
				Contact c = new Contact(cursor.getString(0),cursor.getString(1));
				Response r = new Response(ResponseType.values()[(cursor.getInt(2))]);
				responses.put(c, r);
			}while(cursor.moveToNext());
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return responses;	
	}
	
	
	
	/**
	 * Maps each event_num of this phone to its event's title; when rows share an event_num, the
	 * last one read is kept.
	 */
	public Map<Integer, String> getCurrentEventNums(String phone) {
		Cursor cursor = db.rawQuery(SELECT_EVENT_NUMS, new String[]{phone});
		Map<Integer, String> eventNums = new HashMap<Integer, String>();
		if(cursor.moveToFirst()){
			do 
			{
				eventNums.put(cursor.getInt(0), cursor.getString(1));
			}while(cursor.moveToNext());
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return eventNums;
	}







	/**
	 * MAX is NULL when the phone has no rows, so a contact's first event gets 0; otherwise the
	 * result is max plus one, so stored numbers 0 and 2 give 3. Numbers below the max that were
	 * freed by deletes are not reused.
	 */
	public int getNewEventNum(String phone) {
		Cursor cursor = db.rawQuery(SELECT_MAX_EVENT_NUM, new String[]{phone});
		int newEventNum = 0;
		if(cursor.moveToFirst() && !cursor.isNull(0)){
			int maxEventNum = cursor.getInt(0);
			newEventNum = maxEventNum + 1; 
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return newEventNum;
	}
	
	
	/**
	 * Debug dump to Log.d under the tag "Uin", padding title, name and response so the columns
	 * line up.
	 */
	public void printDb(){
		String selectQuery = 
				"SELECT b.name, a.response, a.event_num, c.title " +
				"FROM RESPONSE a " +
				"INNER JOIN CONTACT b ON a.contact_id = b.id " +
				"INNER JOIN EVENT   c ON a.event_id   = c.id";
		Cursor cursor = db.rawQuery(selectQuery, null);
		if(cursor.moveToFirst()){
			do 
			{
				// %1$-12s left-aligns the value in a field at least 12 characters wide.
				String name = String.format("%1$-12s", cursor.getString(0));
				String response = String.format("%1$-4s", new Response(ResponseType.values()[(cursor.getInt(1))]).toString());
				String eventNum = Integer.toString(cursor.getInt(2));
				String title = String.format("%1$-10s", cursor.getString(3));
				Log.d("Uin", title + ": " + name + " - " + response + " " + eventNum);
			}while(cursor.moveToNext());
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}
	
	
	
	public SQLiteDatabase getDb(){
		return db;
	}

	@Override
	public void setDb(SQLiteDatabase db) {
		this.db = db;
	}



}
