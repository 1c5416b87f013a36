/*
 * Holds the per-session VoiceMessageDao, built from the config that DaoMaster registered, and is
 * how callers reach it.
 */
package com.rallarix.rs10.db.greendao.gen;

import com.rallarix.rs10.entity.VoiceMessage;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {
    private final DaoConfig voiceMessageDaoConfig;

    private final VoiceMessageDao voiceMessageDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
                              daoConfigs) {
        super(db);

        // Cloned so this session's identity scope stays separate from the master's shared config
        // and from other sessions; get returns null, and clone then throws, if DaoMaster never
        // registered VoiceMessageDao.
        voiceMessageDaoConfig = daoConfigs.get(VoiceMessageDao.class).clone();
        voiceMessageDaoConfig.initIdentityScope(type);

        voiceMessageDao = new VoiceMessageDao(voiceMessageDaoConfig, this);

        registerDao(VoiceMessage.class, voiceMessageDao);
    }

    public VoiceMessageDao getVoiceMessageDao() {
        return voiceMessageDao;
    }
}
