/*
 * Drives the global skin at runtime: it reads the stored config, checks it, makes sure the skin
 * zip is on disk, and exposes the loaded resources to views. load reads app_skin_conf and hands
 * the data to applySkinConfig. On the io scheduler, that drops configs outside their time window
 * and deletes their zip, then checkLocalSkin finds or copies the zip and calls loadSkin. A true
 * result leads to loadSkinResources on the main thread. The getters read fields of AppSkinImpl,
 * and all but getPendantList return null, empty or 0 until isSkinReady holds.
 */
package com.pridatra.videoliveplatform.mainpage.skin.runtime;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.pridatra.videoliveplatform.config3.RepoProvider;
import com.pridatra.videoliveplatform.mainpage.skin.AppSkinImpl;
import com.pridatra.videoliveplatform.mainpage.skin.model.SkinInfo;
import com.pridatra.videoliveplatform.preload.PreloadManager;

import java.io.File;
import java.util.List;

import rx.functions.Func1;

import tv.panda.core.data.repository.DataItem;
import tv.panda.videoliveplatform.AppServices;

/**
 * Skin feature, Main runtime impl (GLOBAL)
 * 换肤功能 ，皮肤 私有参数实现
 */
public class SkinManager extends AppSkinImpl {

    /**
     * Lazily created singleton; it is volatile so that the double-checked lock in parseSkinConfig
     * publishes a fully built instance.
     */
    private static volatile SkinManager instance = null;

    private SkinManager() {
    }

    /**
     * Returns the shared instance and creates it on first use; the second null check inside the
     * lock stops two threads that both saw null from building two instances.
     */
    public static SkinManager parseSkinConfig() {
        if (instance == null) {
            synchronized (SkinManager.class) {
                if (instance == null) {
                    instance = new SkinManager();
                }
            }
        }
        return instance;
    }

    /**
     * 请求换肤
     */
    public void load(final AppServices pandaApp) {
        // The state is set before the asynchronous read; each reject path below moves it back to
        // NONE.
        setLoadState(LoadSkinState.LOADING);
        density = getScreenDensity(pandaApp.getApplication().getApplicationContext());
        // Reads the key that SkinConfigRepository.refreshConfig writes; no scheduler is set here,
        // so onConfigLoaded runs on whatever thread the repository emits on.
        RepoProvider.provideSkinRepo(pandaApp)
                .get("app_skin_conf")
                .subscribe(new rx.functions.Action1<DataItem<SkinInfo>>() {
                    @Override
                    public void call(DataItem<SkinInfo> appSkinConfigEntityDataItem) {
                        onConfigLoaded(appSkinConfigEntityDataItem);
                    }

                    public void onConfigLoaded(DataItem<SkinInfo> appSkinConfigEntityDataItem) {
                        // No stored entry, or an entry without data, means there is no skin to
                        // apply.
                        if (appSkinConfigEntityDataItem == null
                                || appSkinConfigEntityDataItem.data == null) {
                            setLoadState(LoadSkinState.NONE);
                            return;
                        }
                        applySkinConfig(appSkinConfigEntityDataItem.data, pandaApp);
                    }
                });
    }

    /**
     * subscribeOn makes just, filter and map run on io, which keeps the file checks and the copy
     * off the main thread; the result is then observed on the main thread. If the filter rejects
     * the config, no value reaches the subscriber, so the NONE set inside the filter is the only
     * outcome.
     */
    private void applySkinConfig(SkinInfo data, final AppServices pandaApp) {
        rx.Observable.just(data)
                .filter(new Func1<SkinInfo, Boolean>() {
                    @Override
                    public Boolean call(SkinInfo appSkinConfigEntity) {
                        return isWithinValidity(appSkinConfigEntity);
                    }

                    public Boolean isWithinValidity(SkinInfo appSkinConfigEntity) {
                        // Times are compared in seconds with strict bounds. For example, with
                        // startTime 1000 and endTime 2000, now 1500 passes, but now 1000 and now
                        // 2000 both fail; startTime 0 always fails.
                        long nowTime = System.currentTimeMillis() / 1000;
                        // the skin is only used inside its configured time window
                        if (nowTime < appSkinConfigEntity.endTime && nowTime > appSkinConfigEntity.startTime
                                && appSkinConfigEntity.startTime != 0
                                && !TextUtils.isEmpty(appSkinConfigEntity.url)) {
                            // Both counters on the base are reset to 0 before the zip is checked
                            // and loaded.
                            loadedCount.set(0);
                            expectedCount.set(0);
                            return true;
                        } else {
                            // A rejected config also removes its zip, so it is not reused on a
                            // later load. With an empty url, this is the same path that
                            // checkLocalSkin clears as the whole skin folder.
                            setLoadState(LoadSkinState.NONE);
                            String skinPath = SkinFiles.getSkinPath(pandaApp.getApplication(), appSkinConfigEntity.url);
                            SkinFiles.deleteFile(skinPath);
                            return false;
                        }
                    }
                })
                .map(new Func1<SkinInfo, Boolean>() {
                    @Override
                    public Boolean call(SkinInfo appSkinConfigEntity) {
                        return prepareLocalSkin(appSkinConfigEntity);
                    }

                    public Boolean prepareLocalSkin(SkinInfo appSkinConfigEntity) {
                        return checkLocalSkin(appSkinConfigEntity, pandaApp);
                    }
                })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<Boolean>() {
                    @Override
                    public void call(Boolean validate) {
                        onValidated(validate);
                    }

                    public void onValidated(Boolean validate) {
                        if (validate) {
                            Context context = pandaApp.getApplication().getApplicationContext();

                            loadSkinResources(context);
                        } else {
                            setLoadState(LoadSkinState.NONE);
                        }
                    }
                });
    }

    /**
     * Makes the skin zip available at the path derived from the url and returns the result of
     * loadSkin. An existing non-empty file is used as it is; otherwise the preloaded copy found by
     * md5 and url is copied in. Every failure, including a thrown exception, ends in false, and
     * the caller then sets NONE.
     */
    @NonNull
    private Boolean checkLocalSkin(SkinInfo appSkinConfigEntity, AppServices pandaApp) {
        try {
            String zipPath = SkinFiles.getSkinPath(pandaApp.getApplication(), appSkinConfigEntity.url);
            File dest = new File(zipPath);
            // A zero-length file counts as missing, so an empty leftover file is replaced as well.
            if (!dest.exists() || dest.length() == 0) {
                //本地文件不可用，检查缓存
                String cachePath = PreloadManager.getInstance(pandaApp.getApplication()).getCachedPath(appSkinConfigEntity.md5, appSkinConfigEntity.url);
                if (cachePath == null) {
                    //没有缓存资源可用
                    return false;
                }
                // empty the skin folder before copying the cached zip into it
                boolean cleared = SkinFiles.deleteFile(SkinFiles.getSkinPath(pandaApp.getApplication(), ""));
                // If the folder cannot be cleared, nothing is copied and the method falls through
                // to return false.
                if (cleared) {
                    if (SkinFiles.copyFile(cachePath, zipPath)) {
                        return loadSkin(zipPath);
                    } else {
                        // Deleting a partial copy keeps the exists-and-length check above from
                        // accepting it on the next load.
                        SkinFiles.deleteFile(zipPath);
                        return false;
                    }
                }
            } else {
                return loadSkin(zipPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Maps a tab key (home, game, xinyan, fun or follow) to its state-list drawable. Any other
     * key, or a skin that is not ready, gives null. When the skin is ready, the string switch
     * throws NullPointerException for a null key.
     */
    public StateListDrawable getTabBackground(String tabKey) {
        StateListDrawable dw = null;
        if (isSkinReady()) {
            switch (tabKey) {
                case "home":
                    dw = homeIconDrawable;
                    break;
                case "game":
                    dw = gameIconDrawable;
                    break;
                case "xinyan":
                    dw = xingyanIconDrawable;
                    break;
                case "fun":
                    dw = funIconDrawable;
                    break;
                case "follow":
                    dw = followIconDrawable;
                    break;
            }
        }
        return dw;
    }

    /**
     * Returns the base's HeightDiffers flag for the same keys as getTabBackground, and false in
     * every other case.
     */
    public boolean isTabChecked(String tabKey) {
        boolean isChoosed = false;
        if (isSkinReady()) {
            switch (tabKey) {
                case "home":
                    isChoosed = homeHeightDiffers;
                    break;
                case "game":
                    isChoosed = gameHeightDiffers;
                    break;
                case "xinyan":
                    isChoosed = xingyanHeightDiffers;
                    break;
                case "fun":
                    isChoosed = funHeightDiffers;
                    break;
                case "follow":
                    isChoosed = followHeightDiffers;
                    break;
            }
        }
        return isChoosed;
    }

    public ColorStateList getTabTextColors() {
        // Each ColorStateList getter returns null until the skin is ready; applyTextColor then
        // leaves the view's colours alone.
        return isSkinReady() ? homeTextColor : null;
    }

    public ColorStateList getGameTextColors() {
        return isSkinReady() ? gameTextColor : null;
    }

    public ColorStateList getFunTextColors() {
        return isSkinReady() ? funTextColor : null;
    }

    public ColorStateList getFollowTextColors() {
        return isSkinReady() ? followTextColor : null;
    }

    public ColorStateList getTabHostTextColors() {
        return isSkinReady() ? defaultTextColor : null;
    }

    public String getSideBarBackground() {
        // Path getters return an empty string when the skin is not ready, and SkinViews loads
        // nothing for an empty path.
        return isSkinReady() ? sideBgPath : "";
    }

    public String getTabHostBackground() {
        return isSkinReady() ? tabhostBgPath : "";
    }

    public String getHomeNavigationSelectedBackground() {
        return isSkinReady() ? onboardSmallPath : "";
    }

    public String getHomeNavigationBackground() {
        return isSkinReady() ? onboardBigPath : "";
    }

    /**
     * The key is switched on before readiness is checked, so an unknown key gives an empty string
     * either way, and a null key always throws.
     */
    public String getAppbarPath(String fragKey) {
        String tag = "";
        switch (fragKey) {
            case "home":
                tag = isSkinReady() ? homeBgPath : "";
                break;
            case "game":
                tag = isSkinReady() ? gameBgPath : "";
                break;
            case "fun":
                tag = isSkinReady() ? funBgPath : "";
                break;
            case "follow":
                tag = isSkinReady() ? followBgPath : "";
                break;
        }
        return tag;
    }


    @ColorInt
    public int getEntrySubColor() {
        // Colour getters return 0 when the skin is not ready.
        return isSkinReady() ? selectedTextColor : 0;
    }

    @ColorInt
    public int getEntryColor() {
        return isSkinReady() ? normalTextColor : 0;
    }

    @ColorInt
    public int getSearchColor() {
        return isSkinReady() ? searchIconColor : 0;
    }

    public int getOnboardColor() {
        return isSkinReady() ? onboardColor : 0;
    }

    public String getSkinPath() {
        return isSkinReady() ? searchIconPath : "";
    }

    public List<String> getPendantList() {
        // Checks only loadFinished, so the list can be returned while loadState is not FINISHED,
        // unlike the other getters.
        return loadFinished ? itemPaths : null;
    }

    /**
     * Loading must have finished and the state must be FINISHED; either alone is not enough.
     */
    public boolean isSkinReady() {
        return loadFinished && loadState == LoadSkinState.FINISHED;
    }

    /**
     * Drops the shared reference, so the next parseSkinConfig call builds a new instance; callers
     * still holding this one keep using it.
     */
    public void release() {
        instance = null;
    }
}
