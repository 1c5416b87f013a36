/*
 * Maps VoiceMessage objects to rows of the VOICE_MESSAGE table and back for greenDAO. createTable
 * and dropTable manage the table. bindValues writes an entity's fields into an insert or update
 * statement, and readKey and the readEntity methods rebuild fields from a cursor row. Every path
 * uses the same fixed column order, id at position 0 through duration at 15, matching the
 * Properties ordinals, so a column added or moved must be changed in all of them together. The id
 * is the SQLite row id, filled in after insert.
 */
package com.rallarix.rs10.db.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.rallarix.rs10.entity.VoiceMessage;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class VoiceMessageDao extends AbstractDao<VoiceMessage, Long> {
    public static final String TABLENAME = "VOICE_MESSAGE";

    public VoiceMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing on an existing table; onCreate passes
        // false, so creating over an existing table there fails.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Every column name is quoted because FROM, GROUP and INDEX are SQL keywords; string
        // columns and the id may be NULL, while numeric and boolean columns are NOT NULL, matching
        // the primitive getters.
        db.execSQL("CREATE TABLE " + constraint + "\"VOICE_MESSAGE\" (" + "\"_id\" INTEGER PRIMARY KEY ,"
                + "\"USER\" TEXT," + "\"FROM\" TEXT," + "\"URL\" TEXT," + "\"CONTENT\" TEXT,"
                + "\"IS_READ\" INTEGER NOT NULL ," + "\"GROUP\" INTEGER NOT NULL ," + "\"IS_RECEIVE\" INTEGER NOT NULL ,"
                + "\"LOCATION\" TEXT," + "\"STATE\" INTEGER NOT NULL ," + "\"TIME\" INTEGER NOT NULL ,"
                + "\"INDEX\" INTEGER NOT NULL ," + "\"IS_DELETE\" INTEGER NOT NULL ," + "\"NICKNAME\" TEXT,"
                + "\"AVATAR_URL\" TEXT," + "\"DURATION\" INTEGER NOT NULL );");
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VOICE_MESSAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, VoiceMessage entity) {
        // Clearing first matters because the statement is reused: a null field below is simply not
        // bound, and only a cleared parameter goes out as NULL instead of the previous entity's
        // value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves the key unbound, so SQLite assigns the next row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String user = entity.getUser();
        if (user != null) {
            stmt.bindString(2, user);
        }

        String from = entity.getFrom();
        if (from != null) {
            stmt.bindString(3, from);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
        // Booleans are stored as 1 or 0 and read back in readEntity as nonzero meaning true.
        stmt.bindLong(6, entity.getIsRead() ? 1L: 0L);
        stmt.bindLong(7, entity.getGroup());
        stmt.bindLong(8, entity.getIsReceive() ? 1L: 0L);

        String location = entity.getLocation();
        if (location != null) {
            stmt.bindString(9, location);
        }
        stmt.bindLong(10, entity.getState());
        stmt.bindLong(11, entity.getTime());
        stmt.bindLong(12, entity.getIndex());
        stmt.bindLong(13, entity.getIsDelete() ? 1L: 0L);

        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(14, nickname);
        }

        String avatarUrl = entity.getAvatarUrl();
        if (avatarUrl != null) {
            stmt.bindString(15, avatarUrl);
        }
        stmt.bindLong(16, entity.getDuration());
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VoiceMessage entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String user = entity.getUser();
        if (user != null) {
            stmt.bindString(2, user);
        }

        String from = entity.getFrom();
        if (from != null) {
            stmt.bindString(3, from);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
        stmt.bindLong(6, entity.getIsRead() ? 1L: 0L);
        stmt.bindLong(7, entity.getGroup());
        stmt.bindLong(8, entity.getIsReceive() ? 1L: 0L);

        String location = entity.getLocation();
        if (location != null) {
            stmt.bindString(9, location);
        }
        stmt.bindLong(10, entity.getState());
        stmt.bindLong(11, entity.getTime());
        stmt.bindLong(12, entity.getIndex());
        stmt.bindLong(13, entity.getIsDelete() ? 1L: 0L);

        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(14, nickname);
        }

        String avatarUrl = entity.getAvatarUrl();
        if (avatarUrl != null) {
            stmt.bindString(15, avatarUrl);
        }
        stmt.bindLong(16, entity.getDuration());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null: cursor.getLong(offset + 0);
    }

    @Override
    public VoiceMessage readEntity(Cursor cursor, int offset) {
        // Reads the sixteen columns from offset onward in table order, so the row can follow other
        // columns in a joined cursor; for example, offset 3 reads id from column 3 and duration
        // from column 18. NOT NULL integer columns are read directly, and getShort(...) != 0 turns
        // a stored 1 or 0 back into a boolean.
        VoiceMessage entity = new VoiceMessage(
                cursor.isNull(offset + 0) ? null: cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null: cursor.getString(offset + 1), // user
                cursor.isNull(offset + 2) ? null: cursor.getString(offset + 2), // from
                cursor.isNull(offset + 3) ? null: cursor.getString(offset + 3), // url
                cursor.isNull(offset + 4) ? null: cursor.getString(offset + 4), // content
                cursor.getShort(offset + 5) != 0, // isRead
                cursor.getLong(offset + 6), // group
                cursor.getShort(offset + 7) != 0, // isReceive
                cursor.isNull(offset + 8) ? null: cursor.getString(offset + 8), // location
                cursor.getInt(offset + 9), // state
                cursor.getLong(offset + 10), // time
                cursor.getLong(offset + 11), // index
                cursor.getShort(offset + 12) != 0, // isDelete
                cursor.isNull(offset + 13) ? null: cursor.getString(offset + 13), // nickname
                cursor.isNull(offset + 14) ? null: cursor.getString(offset + 14), // avatarurl
                cursor.getInt(offset + 15) // duration
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, VoiceMessage entity, int offset) {
        // Same column order as readEntity(Cursor, int) above, written into an existing entity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUser(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFrom(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIsRead(cursor.getShort(offset + 5) != 0);
        entity.setGroup(cursor.getLong(offset + 6));
        entity.setIsReceive(cursor.getShort(offset + 7) != 0);
        entity.setLocation(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setState(cursor.getInt(offset + 9));
        entity.setTime(cursor.getLong(offset + 10));
        entity.setIndex(cursor.getLong(offset + 11));
        entity.setIsDelete(cursor.getShort(offset + 12) != 0);
        entity.setNickname(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setAvatarUrl(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setDuration(cursor.getInt(offset + 15));
    }

    @Override
    protected final Long updateKeyAfterInsert(VoiceMessage entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(VoiceMessage entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(VoiceMessage entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Column metadata used in query conditions such as VoiceMessageManager's where clauses; each
     * ordinal must equal the cursor offset used in readEntity and be one less than the bind index,
     * and the last argument is the column name used in createTable.
     */
    public static class Properties{
        /**
         * Only id is the primary key, stored in the _id column.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property user = new Property(1, String.class, "user", false, "USER");
        public final static Property from = new Property(2, String.class, "from", false, "FROM");
        public final static Property url = new Property(3, String.class, "url", false, "URL");
        public final static Property content = new Property(4, String.class, "content", false, "CONTENT");
        public final static Property isRead = new Property(5, boolean.class, "isRead", false, "IS_READ");
        public final static Property group = new Property(6, long.class, "group", false, "GROUP");
        public final static Property isReceive = new Property(7, boolean.class, "isReceive", false, "IS_RECEIVE");
        public final static Property location = new Property(8, String.class, "location", false, "LOCATION");
        public final static Property state = new Property(9, int.class, "state", false, "STATE");
        public final static Property time = new Property(10, long.class, "time", false, "TIME");
        public final static Property index = new Property(11, long.class, "index", false, "INDEX");
        public final static Property isDelete = new Property(12, boolean.class, "isDelete", false, "IS_DELETE");
        public final static Property nickname = new Property(13, String.class, "nickname", false, "NICKNAME");
        public final static Property avatarUrl = new Property(14, String.class, "avatarUrl", false, "AVATAR_URL");
        public final static Property duration = new Property(15, int.class, "duration", false, "DURATION");
    }
}
