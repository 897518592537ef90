/*
 * Contract for table DAOs: create and upgrade the schema, and receive the shared database.
 */
package com.belbenex.uinfree;

import android.database.sqlite.SQLiteDatabase;

public interface GenericDao {
    public void onCreate(SQLiteDatabase db);
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
    public void setDb(SQLiteDatabase db);
}
