/*
 * Keeps contact name and phone pairs in a CONTACT table on a database that must be handed in
 * through setDb before any query runs. The onCreate and onUpgrade hooks build the schema, insert
 * adds or renames by phone number, and the lookup, delete and logging methods read or clear rows
 * on that same database.
 */
package com.belbenex.uinfree;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

public class ContactDao implements GenericDao {
    private static final String TABLE_NAME = "CONTACT";
    private static final String insertSQL = "INSERT INTO " + TABLE_NAME + "(id, name, phone) VALUES (null, ?, ?)";
    private static final String updateName = "UPDATE " + TABLE_NAME + " SET name = ? WHERE phone = ?";
    private static final String selectSQL = "SELECT id, name, phone FROM " + TABLE_NAME + " WHERE phone = ?";
    private SQLiteDatabase db;
    /**
     * These fields hold only the most recent statement; each one is compiled and closed within a
     * single insert call.
     */
    private SQLiteStatement insertStmt;
    private SQLiteStatement updateNameStmt;

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_NAME + " (id INTEGER PRIMARY KEY, name TEXT, phone TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops the table and every stored contact before recreating it empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    /**
     * persists a phone/name pair in the database.  idempotent on phone number - if a phone number
     * exists in the database the name field is updated instead of a new row being added.
     * 
     * @param name contact name
     * @param phone contact phone number
     * @return id of the existing or inserted row
     */
    public long insert(String name, String phone) {
        long id;
        Cursor cursor = this.db.rawQuery(selectSQL, new String[] { phone });
        // When the phone already exists, the name of every row with that phone is updated and the
        // first matching row's id is returned; otherwise a new row is added.
        if (cursor.moveToFirst()) {
            id = cursor.getLong(0);
            updateNameStmt = this.db.compileStatement(updateName);
            updateNameStmt.bindString(1, name);
            updateNameStmt.bindString(2, phone);
            updateNameStmt.execute();
            updateNameStmt.close();
        }
        else {
            insertStmt = this.db.compileStatement(insertSQL);
            insertStmt.bindString(1, name);
            insertStmt.bindString(2, phone);
            // The literal null for id lets the INTEGER PRIMARY KEY column take the next rowid,
            // which executeInsert returns.
            id = insertStmt.executeInsert();
            insertStmt.close();
        }
        cursor.close();
        return id;
    }
    
    public boolean contactExists(String phone) {
        Cursor cursor = this.db.rawQuery(selectSQL, new String[] { phone });
        boolean exists = cursor.moveToFirst();
        cursor.close();
        return exists;
    }

    public void deleteAll() {
        // A null where clause deletes every row.
        this.db.delete(TABLE_NAME, null, null);
    }

    public void delete(long id) {
        this.db.delete(TABLE_NAME, "id = ?", new String[] { Long.toString(id) });
    }

    public Contact selectById(long id) {
        Contact contact = null;
        Cursor cursor = this.db.query(TABLE_NAME, new String[]{"name, phone"}, "id = ?", new String[]{Long.toString(id)}, null, null, null);
        // The method returns null when no row has the given id.
        if (cursor.moveToFirst()) {
            String name = cursor.getString(0);
            String phone = cursor.getString(1);
            contact = new Contact(name, phone);
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return contact;
    }
    
    public void printDb() {
        String selectSql = "SELECT name, phone FROM " + TABLE_NAME;
        Cursor cursor = this.db.rawQuery(selectSql, null);
        if (cursor.moveToFirst()) {
            do {
                // Left-justifies the name in a 12-character field, so "Ann" is padded with nine
                // spaces before the colon.
                String name = String.format("%1$-12s", cursor.getString(0));
                String phone = cursor.getString(1);
                Log.d("Uin", name + ": " + phone);
            } while (cursor.moveToNext());
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    public SQLiteDatabase getDb() {
        return db;
    }

    @Override
    public void setDb(SQLiteDatabase db) {
        // Every query method other than onCreate and onUpgrade reads this field, so it must be set
        // first.
        this.db = db;
    }

}
