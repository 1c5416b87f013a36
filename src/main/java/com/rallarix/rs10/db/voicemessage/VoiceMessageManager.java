/*
 * Process-wide access point for stored voice messages, scoped to one user. init opens the vmsgs-db
 * database through the dev helper and remembers the user. Every other method goes through the
 * resulting session, so init must run first or they throw NullPointerException. Queries filter by
 * the stored user and a group to page through older messages, find the highest index, and mark
 * rows read, updated or deleted.
 */
package com.rallarix.rs10.db.voicemessage;

import android.content.Context;
import android.text.TextUtils;

import com.rallarix.rs10.db.greendao.gen.DaoMaster;
import com.rallarix.rs10.db.greendao.gen.DaoSession;
import com.rallarix.rs10.db.greendao.gen.VoiceMessageDao;
import com.rallarix.rs10.entity.VoiceMessage;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.greenrobot.greendao.database.Database;

public class VoiceMessageManager {
    private static VoiceMessageManager instance;

    private String user;
    private DaoSession daoSession;

    private VoiceMessageManager() {

    }

    /**
     * Creates the single instance lazily, re-checking inside the lock so a thread that waited
     * there does not build a second one.
     */
    public static VoiceMessageManager getInstance() {
        if (instance == null) {
            synchronized (VoiceMessageManager.class) {
                if (instance == null) {
                    instance = new VoiceMessageManager();
                }
            }
        }
        return instance;
    }

    /**
     * Calling again, for example after the user changes, closes the previous database before
     * opening a new one; all later queries filter by this user.
     */
    public void init(Context context, String user) {
        if (daoSession != null) {
            daoSession.getDatabase().close();
        }
        DaoMaster.DevOpenHelper openHelper = new DaoMaster.DevOpenHelper(context, "vmsgs-db");
        Database db = openHelper.getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
        this.user = user;
    }

    public long saveMessage(VoiceMessage msg) {
        // A message saved without a user is tagged with the current one so it shows up in this
        // user's queries; returns the row id from insert.
        if (TextUtils.isEmpty(msg.getUser())) {
            msg.setUser(user);
        }
        return daoSession.getVoiceMessageDao().insert(msg);
    }

    public VoiceMessage queryById(long id) {
        // unique() returns null when no row matches; the id is the primary key, so at most one row
        // can match.
        VoiceMessage msg = daoSession.getVoiceMessageDao().queryBuilder().where(VoiceMessageDao.Properties.id.eq(id)).unique();
        return msg;
    }

    /**
     * Returns null and writes nothing when the id is missing; otherwise update() rewrites every
     * column from the loaded entity.
     */
    public VoiceMessage updateState(long id, int state) {
        VoiceMessage msg = daoSession.getVoiceMessageDao().queryBuilder().where(VoiceMessageDao.Properties.id.eq(id)).build().unique();
        if (msg != null) {
            msg.setState(state);
            daoSession.getVoiceMessageDao().update(msg);
        }
        return msg;
    }

    public VoiceMessage updateContent(long id, String content, int state) {
        VoiceMessage msg = daoSession.getVoiceMessageDao().queryBuilder().where(VoiceMessageDao.Properties.id.eq(id)).build().unique();
        if (msg != null) {
            msg.setContent(content);
            msg.setState(state);
            daoSession.getVoiceMessageDao().update(msg);
        }
        return msg;
    }

    /**
     * 查询该分组最多5条未删除的消息，返回前将顺序反转
     */
    public List<VoiceMessage> queryRecentMessages(long fromId, long group) {
        // fromId is compared with time, not id: this takes the five newest messages strictly older
        // than fromId and reverses them to oldest first; for example, times 1 to 10 with fromId 8
        // give 7, 6, 5, 4, 3, returned as 3, 4, 5, 6, 7.
        List<VoiceMessage> msgLst = daoSession.getVoiceMessageDao().queryBuilder()
                .where(
                        VoiceMessageDao.Properties.user.eq(user),
                        VoiceMessageDao.Properties.time.lt(fromId),
                        VoiceMessageDao.Properties.group.eq(group),
                        VoiceMessageDao.Properties.isDelete.eq(false)
                )
                .orderDesc(VoiceMessageDao.Properties.time)
                .limit(5)
                .build().list();
        if (msgLst != null)
            Collections.reverse(msgLst);
        return msgLst;
    }

    /**
     * Same as queryRecentMessages, but with a page size chosen by the caller instead of five.
     */
    public List<VoiceMessage> queryRecentMessagesLimit(long fromId, long group, int limit) {
        List<VoiceMessage> msgLst = daoSession.getVoiceMessageDao().queryBuilder()
                .where(
                        VoiceMessageDao.Properties.user.eq(user),
                        VoiceMessageDao.Properties.time.lt(fromId),
                        VoiceMessageDao.Properties.group.eq(group),
                        VoiceMessageDao.Properties.isDelete.eq(false)
                )
                .orderDesc(VoiceMessageDao.Properties.time)
                .limit(limit)
                .build().list();
        if (msgLst != null)
            Collections.reverse(msgLst);
        return msgLst;
    }

    /**
     * Returns 0 when the group has no messages for this user; otherwise it returns the largest
     * index, read from the first row of a descending sort.
     */
    public long getMaxIndex(long group) {
        List<VoiceMessage> msgLst = daoSession.getVoiceMessageDao().queryBuilder()
                .where(
                        VoiceMessageDao.Properties.user.eq(user),
                        VoiceMessageDao.Properties.group.eq(group)
                )
                .orderDesc(VoiceMessageDao.Properties.index)
                .limit(1).build().list();
        return (msgLst == null || msgLst.size() == 0) ? 0 : msgLst.get(0).getIndex();
    }

    public VoiceMessage markRead(long id) {
        VoiceMessage msg = daoSession.getVoiceMessageDao().queryBuilder().where(VoiceMessageDao.Properties.id.eq(id)).build().unique();
        if (msg != null) {
            msg.setIsRead(true);
            daoSession.getVoiceMessageDao().update(msg);
        }
        return msg;
    }

    /**
     * 删除记录
     */
    public void deleteById(long id) {
        // Removes the row outright, unlike markDeleted, which keeps it.
        daoSession.getVoiceMessageDao().deleteByKey(id);
    }

    public void markDeleted(long id) {
        // Keeps the row, sets the delete flag through setDelete, then saves it; a missing id is
        // ignored.
        VoiceMessage msg = this.queryById(id);
        if (msg == null) {
            return;
        }
        msg.setDelete(true);
        daoSession.getVoiceMessageDao().update(msg);
    }

    public void deleteByGroup(long group) {
        List<VoiceMessage> msgLst = daoSession.getVoiceMessageDao().queryBuilder()
                .where(
                        VoiceMessageDao.Properties.user.eq(user),
                        VoiceMessageDao.Properties.group.eq(group)
                )
                .orderDesc(VoiceMessageDao.Properties.index)
                .build().list();
        // For each message of this user in the group, removes the file at its location path if
        // present, then deletes the row by id; rows in other groups or of other users stay.
        for (VoiceMessage msg : msgLst) {
            String path = msg.getLocation();
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
            this.deleteById(msg.getId());
        }
    }
}
