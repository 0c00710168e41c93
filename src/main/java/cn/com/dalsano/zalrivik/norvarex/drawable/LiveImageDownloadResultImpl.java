/*
 * Image-load callback that reports a show event the first time an image for a given tagId loads.
 * It remembers each reported tagId by saving tagId → dgId in a shared-preferences file. A second
 * successful load of the same tagId only logs. deleteByKey removes one record and destroy removes
 * the whole file, so the show can be reported again.
 */
package cn.com.dalsano.zalrivik.norvarex.drawable;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.com.norvarex.common.image.HighEnergyAdapter;
import cn.com.norvarex.common.image.ImageBitmap;
import cn.com.norvarex.common.image.ImageViewLib;
import cn.com.norvarex.common.utils.SharedPrefsUtils;
import cn.com.norvarex.common.utils.NorvarexLog;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;

import java.lang.ref.WeakReference;

public class LiveImageDownloadResultImpl implements HighEnergyAdapter {
    /**
     * 用来存储 tagId 对应的 dgId 表示之前是否已经打过cat12
     */
    private static final String CACHE_CAT12_BY_TAGID = "cacheCat12";
    /**
     * Only the two-argument constructor sets this, so an instance made with no arguments never
     * reports anything.
     */
    private boolean needCat = false;
    private boolean needCat34 = false;
    private String mTagId = "";
    private String mDgId = "";
    /**
     * Not read anywhere in this class.
     */
    public int what;

    public LiveImageDownloadResultImpl() {
        this.needCat = false;
    }

    public LiveImageDownloadResultImpl(String tagId, String dgId) {
        this.needCat = true;
        this.mTagId = tagId;
        this.mDgId = dgId;
    }

    /**
     * Must be called before loadSuccess fires; it adds a second trackShow call on the first report
     * only.
     */
    public void needCat34() {
        this.needCat34 = true;
    }

    @Override
    public void loadFailure(@Nullable WeakReference<? extends ImageViewLib> wrfController, String url, @Nullable Exception e) {

    }

    @Override
    public void loadSuccess(@Nullable WeakReference<? extends ImageViewLib> wrfController, String url, @Nullable ImageBitmap reference) {

        // The context comes from the static LiveOsManager.sLivePlatform, so that platform must be
        // set before any load finishes.
        if (needCat) {
            Context context = LiveOsManager.sLivePlatform.getContext();
            // The presence of the key alone means the tag was already reported; the stored dgId is
            // not compared.
            if (SharedPrefsUtils.contains(context, CACHE_CAT12_BY_TAGID, mTagId)) {
                NorvarexLog.info(mTagId + "小白点" + " has already stat cat12");
            } else {
                // The record is saved before the stat calls, so a tag is marked as reported even
                // if the tracking calls later fail.
                SharedPrefsUtils.saveString(context, CACHE_CAT12_BY_TAGID, mTagId, mDgId);
                NorvarexLog.info(mTagId + " expore stat cat12");
                LiveOsManager.getStatUtil().trackShow(mTagId, mDgId, "", "", "", "");
                if (needCat34)
                    LiveOsManager.getStatUtil().trackShow(mTagId, mDgId, "ffffffffffffffffffffffff", "", "", "");
            }
        }

    }

    /**
     * 删除单个TagId的缓存存储
     */
    public static void deleteByKey(Context context, String tagId) {
        // Does nothing for a null context, an empty tagId or a tag that was never recorded.
        if (context != null && !TextUtils.isEmpty(tagId) && SharedPrefsUtils.contains(context, CACHE_CAT12_BY_TAGID, tagId)) {
            SharedPrefsUtils.removeKeys(context, CACHE_CAT12_BY_TAGID, new String[]{tagId});
        }
    }

    /**
     * 清除存储TagId的文件CACHE_CAT12_BY_TAGID
     */
    public static void destroy() {
        // Also depends on LiveOsManager.sLivePlatform being set.
        Context context = LiveOsManager.sLivePlatform.getContext();
        SharedPrefsUtils.clearFile(context, CACHE_CAT12_BY_TAGID);
    }
}
