/*
 * Stores play records in a SQLite database with one table keyed by track_id, so saving a track
 * that is already present replaces its whole row. The helper is a lazily created, process-wide
 * instance bound to the application context. save maps each PlayRecord getter to a column, and
 * queryAll maps each column back through the matching setter. A new field therefore needs its
 * column in onCreate, in save and in queryAll.
 */
package com.jaltalor.platform.database.record;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jaltalor.platform.database.record.entity.PlayRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Play records, one row per track (a new play of the same track replaces its row).
 */
public final class PlayRecordDao extends SQLiteOpenHelper {

    /**
     * Created on the first getInstance call; later calls ignore their context.
     */
    private static PlayRecordDao instance;

    private PlayRecordDao(Context context) {
        // Using the application context keeps the static instance from holding an activity that
        // was passed in. The schema is at version 1.
        super(context.getApplicationContext(), "jaltalor_play_record.db", null, 1);
    }

    /**
     * synchronized stops two threads from each creating a helper on the same database file.
     */
    public static synchronized PlayRecordDao getInstance(Context context) {
        if (instance == null) {
            instance = new PlayRecordDao(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE play_record (track_id TEXT PRIMARY KEY, album_id TEXT, timestamp INTEGER,"
                + " auto_play INTEGER, status INTEGER, title TEXT, duration INTEGER, size INTEGER, artist TEXT,"
                + " url TEXT, img_url TEXT, album_title TEXT, progress INTEGER, play_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * @return the row id, -1 on failure
     */
    public long save(PlayRecord r) {
        ContentValues v = new ContentValues();
        v.put("track_id", r.getTrackId());
        v.put("album_id", r.getAlbumId());
        v.put("timestamp", r.getTimestamp());
        v.put("auto_play", r.getAutoPlay());
        v.put("status", r.getStatus());
        v.put("title", r.getTitle());
        v.put("duration", r.getDuration());
        v.put("size", r.getSize());
        v.put("artist", r.getArtist());
        v.put("url", r.getUrl());
        v.put("img_url", r.getImgUrl());
        v.put("album_title", r.getAlbumTitle());
        v.put("progress", r.getProgress());
        v.put("play_time", r.getPlayTime());
        // CONFLICT_REPLACE deletes any row with the same track_id and inserts this one. A replayed
        // track therefore gets its new timestamp and moves to the top of queryAll.
        return getWritableDatabase().insertWithOnConflict("play_record", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * All records, the newest first.
     */
    public List<PlayRecord> queryAll() {
        List<PlayRecord> list = new ArrayList<>();
        // try-with-resources closes the cursor even if a column lookup throws. timestamp DESC puts
        // the latest play first, and an empty table gives an empty list.
        try (Cursor c = getReadableDatabase().query("play_record", null, null, null, null, null, "timestamp DESC")) {
            while (c.moveToNext()) {
                PlayRecord r = new PlayRecord();
                r.setTrackId(c.getString(c.getColumnIndexOrThrow("track_id")));
                r.setAlbumId(c.getString(c.getColumnIndexOrThrow("album_id")));
                r.setTimestamp(c.getLong(c.getColumnIndexOrThrow("timestamp")));
                // auto_play and status are INTEGER columns cast back to byte, so only values from
                // -128 to 127 come back unchanged.
                r.setAutoPlay((byte) c.getInt(c.getColumnIndexOrThrow("auto_play")));
                r.setStatus((byte) c.getInt(c.getColumnIndexOrThrow("status")));
                r.setTitle(c.getString(c.getColumnIndexOrThrow("title")));
                r.setDuration(c.getInt(c.getColumnIndexOrThrow("duration")));
                r.setSize(c.getLong(c.getColumnIndexOrThrow("size")));
                r.setArtist(c.getString(c.getColumnIndexOrThrow("artist")));
                r.setUrl(c.getString(c.getColumnIndexOrThrow("url")));
                r.setImgUrl(c.getString(c.getColumnIndexOrThrow("img_url")));
                r.setAlbumTitle(c.getString(c.getColumnIndexOrThrow("album_title")));
                r.setProgress(c.getInt(c.getColumnIndexOrThrow("progress")));
                r.setPlayTime(c.getInt(c.getColumnIndexOrThrow("play_time")));
                list.add(r);
            }
        }
        return list;
    }
}
