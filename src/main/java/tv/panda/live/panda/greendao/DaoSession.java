package tv.panda.live.panda.greendao;

import java.util.Map;

import org.greenrobot.greendao.c_2;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

import tv.panda.live.panda.sticker.db.StickerData;

public class DaoSession extends c_2 {

    private final StickerDataDao stickerDataDao;

    private final org.greenrobot.greendao.b.a_2 daoConfig;

    public DaoSession(org.greenrobot.greendao.a.a_2 db, IdentityScopeType type, Map<Class<? extends org.greenrobot.greendao.a_2<?, ?>>, org.greenrobot.greendao.b.a_2>
            daoConfigMap) {
        super(db);

        // daoConfigMap must hold an entry keyed by StickerDataDao.class; otherwise this line
        // throws NullPointerException.
        daoConfig = daoConfigMap.get(StickerDataDao.class).a();
        daoConfig.a(type);

        // The DAO is built only after its config has the session's identity scope type.
        stickerDataDao = new StickerDataDao(daoConfig, this);

        a(StickerData.class, stickerDataDao);
    }
    
    public StickerDataDao getStickerDataDao() {
        return stickerDataDao;
    }
    
}
