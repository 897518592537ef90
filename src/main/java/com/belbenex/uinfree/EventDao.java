/*
 * Manages the EVENT table. It creates it, drops and recreates it on upgrade, and runs inserts,
 * updates, deletes and reads against the database given through setDb, which must be called first.
 * Rows become Event objects built from title, message and threshold, with the id kept apart as a
 * map key where it is needed. Insert and update statements are compiled on each call and closed
 * right after use.
 */
package com.belbenex.uinfree;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class EventDao implements GenericDao {

    private static final String TABLE_NAME = "EVENT";
    /**
     * The id is bound as null, so SQLite assigns the next INTEGER PRIMARY KEY value.
     */
    private static final String insertSQL = "INSERT INTO EVENT (id, title, message, threshold) VALUES (null, ?, ?, ?)";
    private static final String UPDATE = "update EVENT SET message = ?, threshold = ? WHERE id = ?";
    /**
     * Newest events first.
     */
    private static final String SELECTALL = "SELECT * FROM EVENT ORDER BY id DESC";

    private SQLiteDatabase db;
    private SQLiteStatement insertStmt;
    private SQLiteStatement updateStmt;

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The id INTEGER PRIMARY KEY column is an alias for the rowid.
        db.execSQL("CREATE TABLE " + TABLE_NAME + " (id INTEGER PRIMARY KEY, title STRING, message STRING, " +
                   "threshold INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    /**
     * Returns the rowid from executeInsert, or -1 if the insert fails. bindString throws
     * IllegalArgumentException for a null title or message.
     */
    public long insert(String title, String message, int threshold) {
        insertStmt = db.compileStatement(insertSQL);
        insertStmt.bindString(1, title);
        insertStmt.bindString(2, message);
        insertStmt.bindLong(3, threshold);
        long id = insertStmt.executeInsert();
        insertStmt.close();
        return id;
    }

    public void deleteAll() {
        db.delete(TABLE_NAME, null, null);
    }

    public void delete(long id) {
        // If no row matches the id, nothing is deleted.
        db.delete(TABLE_NAME, "id = ?", new String[] { Long.toString(id) });
    }

    /**
     * The title column is not changed.
     */
    public void update(long id, String message, int threshold) {
        updateStmt = db.compileStatement(UPDATE);
        updateStmt.bindString(1, message);
        updateStmt.bindLong(2, threshold);
        updateStmt.bindLong(3, id);
        updateStmt.execute();
        updateStmt.close();
    }

    public Event selectById(long eventId) {
        Cursor cursor = db.query(TABLE_NAME,
                new String[] {"id, title, message, threshold"},
                "id = ?", new String[] { Long.toString(eventId) },
                null, null, null);
        Event e = null;
        if (cursor.moveToFirst()) {
            e = new Event(cursor.getString(1),
                    cursor.getString(2),
                    cursor.getInt(3));
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return e;
    }

    public Map<Long, Event> selectAllEvents() {
        Map<Long, Event> events = new LinkedHashMap<Long, Event>();
        Cursor cursor = db.rawQuery(SELECTALL, null);
        Event e;
        Long id;
        if (cursor.moveToFirst()) {
            do {
                // With SELECT * the columns follow table order: 0 id, 1 title, 2 message, 3
                // threshold. The LinkedHashMap keeps the descending-id order.
                e = new Event(cursor.getString(1),
                              cursor.getString(2),
                              cursor.getInt(3));
                id = cursor.getLong(0);
                events.put(id, e);
            } while (cursor.moveToNext());
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return events;
    }

    public void printDb() {
        Cursor cursor = db.rawQuery("SELECT title, message, threshold FROM EVENT", null);
        if (cursor.moveToFirst()) {
            do {
                // The title is left-aligned and padded to 10 characters and the threshold to 2, so
                // log lines line up.
                String title = String.format("%1$-10s", cursor.getString(0));
                String message = cursor.getString(1);
                String threshold = String.format("%1$-2s", Integer.toString(cursor.getInt(2)));
                Log.d("Uin", title + " - " + threshold + ": " + message);
            } while(cursor.moveToNext());
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    public SQLiteDatabase getDb() {
        return db;
    }

    public void setDb(SQLiteDatabase db) {
        this.db = db;
    }
}
