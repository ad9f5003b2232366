/*
 * Keeps pending requests in one SQLite table, each row a type string and a data string under an
 * autoincrementing id. insertData appends a row, getAllRow reads every row back in id order, and
 * deleteRow or deleteTableData remove one row or all of them. Each method opens a database handle
 * and closes it before returning.
 */
package com.elrevio.exploration.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elrevio.exploration.model.DBModel;

import java.util.ArrayList;

/**
 * The offline store: requests saved while there was no connection, sent later by HomePage.
 */
public class SQLiteHelper extends SQLiteOpenHelper {

    private static final String TABLE = "offline_request";

    public SQLiteHelper(Context context) {
        super(context, "exploration.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps ids from being reused after deletes, so ascending id order is
        // insertion order.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, requestType TEXT, requestData TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table, losing stored requests, then recreates it empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    public void insertData(DBModel model) {
        ContentValues values = new ContentValues();
        values.put("requestType", model.getRequestType());
        values.put("requestData", model.getRequestData());
        try (SQLiteDatabase db = getWritableDatabase()) {
            db.insert(TABLE, null, values);
        }
    }

    /**
     * Every stored request, oldest first.
     */
    public ArrayList<DBModel> getAllRow() {
        ArrayList<DBModel> rows = new ArrayList<>();
        try (SQLiteDatabase db = getReadableDatabase();
             Cursor cursor = db.query(TABLE, new String[]{"id", "requestType", "requestData"}, null, null, null, null, "id ASC")) {
            while (cursor.moveToNext()) {
                DBModel model = new DBModel();
                // Column indexes follow the projection array above: 0 id, 1 requestType, 2
                // requestData.
                model.setId(cursor.getInt(0));
                model.setRequestType(cursor.getString(1));
                model.setRequestData(cursor.getString(2));
                rows.add(model);
            }
        }
        return rows;
    }

    public void deleteRow(int id) {
        delete("id = ?", new String[]{String.valueOf(id)});
    }

    public void deleteTableData() {
        // A null where clause makes SQLiteDatabase.delete remove every row.
        delete(null, null);
    }

    private void delete(String where, String[] whereArgs) {
        try (SQLiteDatabase db = getWritableDatabase()) {
            db.delete(TABLE, where, whereArgs);
        }
    }
}
