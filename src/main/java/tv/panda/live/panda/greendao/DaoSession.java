/*
 * Per-session holder of the sticker DAO. It clones the configuration DaoMaster registered for
 * StickerDataDao, gives the clone its own identity scope, and registers the DAO for StickerData
 * entities.
 */
package tv.panda.live.panda.greendao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import tv.panda.live.panda.sticker.db.StickerData;

public class DaoSession extends AbstractDaoSession {

    private final StickerDataDao stickerDataDao;

    private final DaoConfig daoConfig;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity cache apart from other sessions built from the
        // same map.
        daoConfig = daoConfigMap.get(StickerDataDao.class).clone();
        daoConfig.initIdentityScope(type);

        stickerDataDao = new StickerDataDao(daoConfig, this);

        registerDao(StickerData.class, stickerDataDao);
    }
    
    public StickerDataDao getStickerDataDao() {
        return stickerDataDao;
    }
    
}
