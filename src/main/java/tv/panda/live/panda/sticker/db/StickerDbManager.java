/*
 * Single shared access point to the greenDAO database file sticker_db.db that holds StickerData
 * rows. The first getInstance call opens a writable database and one session, and later calls
 * reuse them. Saving inserts a list in one transaction, clearing deletes every row and returns the
 * manager so a save can be chained after it, and loading returns all rows. Each of these catches
 * and drops any exception.
 */
package tv.panda.live.panda.sticker.db;

import android.content.Context;

import java.util.List;

import tv.panda.live.panda.greendao.DaoMaster;
import tv.panda.live.panda.greendao.DaoSession;

public class StickerDbManager {

    private static StickerDbManager instance;
    private DaoMaster daoMaster;
    private DaoSession daoSession;

    /**
     * Only the Context from the first call is used; contexts passed on later calls are ignored.
     */
    public static StickerDbManager getInstance(Context context) {
        if (instance == null) {
            synchronized (StickerDbManager.class) {
                if (instance == null) {
                    instance = new StickerDbManager(context);
                }
            }
        }
        return instance;
    }

    private StickerDbManager(Context context) {
        // Uses the application context so the long-lived instance does not hold the caller's
        // activity.
        DaoMaster.DevOpenHelper devOpenHelper = new DaoMaster.DevOpenHelper(context.getApplicationContext(), "sticker_db.db", null);
        daoMaster = new DaoMaster(devOpenHelper.getWritableDb());
        daoSession = daoMaster.newSession();
    }

    /**
     * A failed insert is swallowed, so the caller cannot tell whether the rows were written.
     */
    public void saveStickers(List<StickerData> stickdatas) {
        try {
            daoSession.getStickerDataDao().insertInTx(stickdatas);
        } catch (Exception e) {
        }
    }

    public StickerDbManager clearStickers() {
        try {
            daoSession.getStickerDataDao().deleteAll();
        } catch (Exception e) {

        }
        return this;
    }

    public List<StickerData> loadStickers() {
        // Stays null if loading throws, so callers must handle null as well as an empty list.
        List<StickerData> ret = null;
        try {
            ret = daoSession.getStickerDataDao().loadAll();
        } catch (Exception e) {

        }
        return ret;
    }

}
