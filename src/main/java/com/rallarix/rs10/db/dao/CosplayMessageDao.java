/*
 * Stores sent texts in a single SQLite table and pages back through them by id, newest pages
 * first, while each page comes back in ascending id order; one lazily made shared instance is
 * used, and its query and insert are synchronized on it.
 */
package com.rallarix.rs10.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rallarix.rs10.entity.CosplayMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The phone's history of texts sent to the robot, in the database "cosplay.db".
 */
public class CosplayMessageDao extends SQLiteOpenHelper {

    private static CosplayMessageDao instance;

    private CosplayMessageDao(Context context) {
        super(context, "cosplay.db", null, 1);
    }

    public static synchronized CosplayMessageDao getInstance() {
        if (instance == null) {
            // The application context is fetched through reflection, so getInstance needs no
            // Context argument; a failure there surfaces as IllegalStateException.
            instance = new CosplayMessageDao(currentApplication());
        }
        return instance;
    }

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("no application", e);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE message (_id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Up to limit messages older than beforeId (-1: the latest), oldest first.
     */
    public synchronized List<CosplayMessage> queryMessages(long beforeId, int limit) {
        // Rows are picked newest first so LIMIT keeps the latest ones below beforeId; e.g. with
        // ids 1 to 50, beforeId 21 and limit 10, the query yields 20 down to 11.
        Cursor c = beforeId == -1
                ? getReadableDatabase().rawQuery("SELECT _id, content, time FROM message ORDER BY _id DESC LIMIT ?",
                new String[]{String.valueOf(limit)})
                : getReadableDatabase().rawQuery("SELECT _id, content, time FROM message WHERE _id < ? ORDER BY _id DESC LIMIT ?",
                new String[]{String.valueOf(beforeId), String.valueOf(limit)});
        List<CosplayMessage> list = new ArrayList<>();
        try {
            while (c.moveToNext()) {
                CosplayMessage m = new CosplayMessage();
                m.setId(c.getLong(0));
                m.setContent(c.getString(1));
                m.setTime(c.getLong(2));
                list.add(m);
            }
        } finally {
            c.close();
        }
        // Reversal turns that into oldest first, 11 to 20, so the first id of a page can be passed
        // as the next beforeId to load the page before it.
        Collections.reverse(list);
        return list;
    }

    /**
     * Stores the message and returns its new id.
     */
    public synchronized long insert(CosplayMessage message) {
        ContentValues values = new ContentValues();
        values.put("content", message.getContent());
        values.put("time", message.getTime());
        // _id is left out so AUTOINCREMENT assigns it; SQLiteDatabase.insert returns -1 when the
        // row cannot be written.
        return getWritableDatabase().insert("message", null, values);
    }
}
