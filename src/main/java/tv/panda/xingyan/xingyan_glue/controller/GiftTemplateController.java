/*
 * Keeps the gift catalogue, parcel catalogue and per-user parcel counts for one room, and answers
 * lookups and selection queries over them. Each request method sends through an AppStartMsgRequest
 * with this object as the callback. onResponse then uses the request tag to parse the JSON,
 * replace the stored list and notify the matching listeners. Id lookups turn an asset URL into a
 * directory under the cache dir and return numbered PNG frame files. Selection state is kept on
 * the GiftInfo and ParcelCount objects themselves, and gift ids already seen are stored in
 * preferences so that new gifts can be detected.
 */
package tv.panda.xingyan.xingyan_glue.controller;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import tv.panda.network.callback.ResponseCallback;
import tv.panda.utils.JsonUtils;
import tv.panda.utils.ToastUtils;
import tv.panda.videoliveplatform.VideoLivePlatformApp;
import tv.panda.xingyan.xingyan_glue.eventbus.RoomMsgEvent;
import tv.panda.xingyan.xingyan_glue.eventbus.XYEventBus;
import tv.panda.xingyan.xingyan_glue.giftanimlib.model.GiftInfo;
import tv.panda.xingyan.xingyan_glue.model.GiftFreeCount;
import tv.panda.xingyan.xingyan_glue.model.ParcelCount;
import tv.panda.xingyan.xingyan_glue.model.ParcelInfo;
import tv.panda.xingyan.xingyan_glue.model.ResultBase;
import tv.panda.xingyan.xingyan_glue.model.XYMsg;
import tv.panda.xingyan.xingyan_glue.preference.DataPreferences;
import tv.panda.xingyan.xingyan_glue.preference.RoomInfoHelper;
import tv.panda.xingyan.xingyan_glue.request.AppStartMsgRequest;
import tv.panda.xingyan.xingyan_glue.utils.JsonHelper;

/**
 * Implements ResponseCallback so that every request started here reports back to onResponse, which
 * routes each reply by the tag string passed with the request.
 */
public class GiftTemplateController implements ResponseCallback {
    private static final String TAG = "GiftTemplateController";
    /**
     * The four tag values must stay distinct, because onResponse uses them as switch cases to
     * decide how each reply is parsed.
     */
    private static final String REQUEST_GIFTS = "REQUEST_GIFTS";
    private static final String REQUEST_PARCEL_LIST = "req_get_parcel_list";
    private static final String REQUEST_PARCEL_COUNT = "req_parcel_count";
    private static final String REQUESTGIFTSTATUS = "REQUESTGIFTSTATUS";

    /**
     * After a successful gift reply this holds the bamboo gift from RoomInfoHelper, when one
     * exists, followed by the server's gifts. The selected flag on each element is the current
     * gift selection.
     */
    private List<GiftInfo> giftInfos;
    /**
     * Replaced by the server's own list on a successful parcel reply, so it becomes null if that
     * reply carried no data.
     */
    private List<ParcelInfo> parcelInfos;
    /**
     * Per-user parcel counts. updateParcelCount sets this to null when given an empty list, so
     * readers must allow for null.
     */
    private List<ParcelCount> parcelCounts;
    private Context mContext;
    /**
     * Sent with both the gift request and the gift-status request.
     */
    private String hostid;
    private List<OnGiftTemplateDataReceivedListener> listeners;
    private List<OnParcelInfoDataReceivedListener> parcelInfoListeners;
    private List<ParcelCountListener> parcelCountListeners;
    private List<NewGiftListener> mOnNewGiftListeners;
    /**
     * Room id written into the "to" field of each gift-status message before it is posted on the
     * event bus.
     */
    private String xid;
    /**
     * The last parsed parcel reply, stored even when its errno is nonzero. It is null when parsing
     * returned null.
     */
    private ResultBase<List<ParcelInfo>> parcelInfoResultBase;
    private ResultBase<List<ParcelCount>> parcelCountResultBase;

    /**
     * Preference key for the set of gift ids already recorded by addLocalGiftId and read by
     * hasNewGift.
     */
    private static final String KEY_GIFT_IDS = "gift_ids";

    public ResultBase<List<ParcelInfo>> getParcelInfoResultBase() {
        return parcelInfoResultBase;
    }

    public ResultBase<List<ParcelCount>> getParcelCountResultBase() {
        return parcelCountResultBase;
    }

    /**
     * Replaces only the stored wrapper. The parcelCounts list and its selection flags are left as
     * they are.
     */
    public void setParcelCountResultBase(ResultBase<List<ParcelCount>> parcelCountResultBase) {
        this.parcelCountResultBase = parcelCountResultBase;
    }

    /**
     * Both overloads are called for every gift reply, the parsed list first and then the raw
     * response text.
     */
    public interface OnGiftTemplateDataReceivedListener {

        void onGiftDataReceived(List<GiftInfo> giftInfos);

        void onGiftDataReceived(String giftJson);

    }

    public interface OnParcelInfoDataReceivedListener {

        void onParcelInfoReceived(List<ParcelInfo> parcelInfos);

    }

    public interface ParcelCountListener {

        void onParcelCountReceived(List<ParcelCount> parcelCounts);

    }


    /**
     * The parcel catalogue is fetched only while none is held, but counts are requested on every
     * call, and requestParcelCount sends nothing for a logged-out user.
     */
    public void loadParcelData() {
        if (parcelInfos == null || parcelInfos.size() == 0) {
            requestParcel();
        }

        requestParcelCount();
    }

    public void loadGiftData() {
        requestGifts();
    }

    /**
     * Every list starts non-null and empty. The context's application context must be a
     * VideoLivePlatformApp, because each request method casts it.
     */
    public GiftTemplateController(Context context, String hostid, String xid) {
        giftInfos = new ArrayList<>();
        parcelInfos = new ArrayList<>();
        parcelCounts = new ArrayList<>();
        parcelInfoListeners = new ArrayList<>();
        parcelCountListeners = new ArrayList<>();
        mOnNewGiftListeners = new ArrayList<>();
        this.mContext = context;
        this.hostid = hostid;
        this.xid = xid;
        listeners = new ArrayList<>();
    }

    /**
     * Each call builds a new AppStartMsgRequest. The reply reaches onResponse under
     * REQUEST_PARCEL_LIST.
     */
    public void requestParcel() {
        VideoLivePlatformApp xyContext = (VideoLivePlatformApp) this.mContext.getApplicationContext();
        AppStartMsgRequest msgRequest = new AppStartMsgRequest(xyContext, this);

        msgRequest.requestParcelList(xyContext, REQUEST_PARCEL_LIST);
    }

    private void requestParcelCount() {

        VideoLivePlatformApp xyContext = (VideoLivePlatformApp) this.mContext.getApplicationContext();

        // parcel counts are only requested for a logged-in user
        if (xyContext.getAccountService().isLoggedIn()) {
            AppStartMsgRequest msgRequest = new AppStartMsgRequest(xyContext, this);
            msgRequest.requestParcelCount(xyContext, REQUEST_PARCEL_COUNT);

        }

    }

    private void requestGifts() {

        VideoLivePlatformApp xyContext = (VideoLivePlatformApp) this.mContext.getApplicationContext();
        AppStartMsgRequest msgRequest = new AppStartMsgRequest(xyContext, this);
        msgRequest.requestGifts(xyContext, hostid, REQUEST_GIFTS);
    }

    /**
     * Called only from the gift-reply branch, after at least one server gift has arrived. Its
     * reply is handled under REQUESTGIFTSTATUS.
     */
    private void requestGiftStatus() {
        VideoLivePlatformApp xyContext = (VideoLivePlatformApp) this.mContext.getApplicationContext();
        AppStartMsgRequest msgRequest = new AppStartMsgRequest(xyContext, this);
        msgRequest.requestGiftStatus(xyContext, hostid, REQUESTGIFTSTATUS);
    }

    /**
     * The outcome is judged only from the parsed errno, never from isSuccess. Every branch returns
     * false.
     */
    @Override
    public boolean onResponse(boolean isSuccess, String response, String tag) {


        switch (tag) {
            case REQUEST_GIFTS:
                Type type = new TypeToken<ResultBase<List<GiftInfo>>>() {
                }.getType();
                ResultBase<List<GiftInfo>> result = (ResultBase<List<GiftInfo>>) JsonHelper.fromJson(response, type);
                if (result != null) {
                    if (result.getErrno() == 0) {
                        // On errno 0 the list is emptied before anything is added, so a reply with
                        // no gifts leaves it empty and without the bamboo gift.
                        if (giftInfos == null) {
                            giftInfos = new ArrayList<>();
                        } else {
                            giftInfos.clear();
                        }
                        List<GiftInfo> gifts = result.getData();

                        if (gifts != null && gifts.size() > 0) {
                            // The bamboo gift is placed first and unselected, and gift status is
                            // requested only when the server returned at least one gift.
                            GiftInfo giftObj = RoomInfoHelper.getInstance().getBambooGiftInfo();
                            if (giftObj != null) {
                                giftObj.setSelected(false);
                                giftInfos.add(giftObj);
                            }
                            giftInfos.addAll(gifts);
                            requestGiftStatus();
                        }

                        // Only the server's gifts are checked against the stored ids; the bamboo
                        // gift is not part of that check.
                        if (hasNewGift(gifts)) {
                            for (NewGiftListener l : mOnNewGiftListeners)
                                l.onNewGiftFound();
                        }
                    } else {
                        // On a nonzero errno the error message is shown and the previous list is
                        // kept.
                        ToastUtils.show(mContext, result.getErrmsg());
                    }
                }
                // Listeners are notified even when parsing failed or errno was nonzero, with
                // whatever list is currently held and the raw response.
                for (OnGiftTemplateDataReceivedListener listener : listeners) {
                    listener.onGiftDataReceived(giftInfos);
                    listener.onGiftDataReceived(response);
                }
                break;
            case REQUEST_PARCEL_LIST:
                Type parcelInfoListType = new TypeToken<ResultBase<List<ParcelInfo>>>() {
                }.getType();
                // Stored before the errno check, so getParcelInfoResultBase also exposes failed
                // replies.
                parcelInfoResultBase = (ResultBase<List<ParcelInfo>>) JsonHelper.fromJson(response, parcelInfoListType);
                if (parcelInfoResultBase != null && parcelInfoResultBase.getErrno() == 0) {
                    if (parcelInfos == null) {
                        parcelInfos = new ArrayList<>();
                    }
                    // The previous list object is emptied before the field is pointed at the
                    // server's list, so any caller still holding the old reference now sees it
                    // empty.
                    parcelInfos.clear();
                    parcelInfos = parcelInfoResultBase.getData();
                }

                // Notified on every parcel reply, including failed ones, with the current
                // parcelInfos, which may be null.
                for (OnParcelInfoDataReceivedListener listener : parcelInfoListeners) {

                    listener.onParcelInfoReceived(parcelInfos);
                }
                break;
            case REQUEST_PARCEL_COUNT:
                Type parcelCountListType = new TypeToken<ResultBase<List<ParcelCount>>>() {
                }.getType();
                parcelCountResultBase = (ResultBase<List<ParcelCount>>) JsonHelper.fromJson(response, parcelCountListType);
                if (parcelCountResultBase != null && parcelCountResultBase.getErrno() == 0) {
                    if (parcelCounts == null) {
                        parcelCounts = new ArrayList<>();
                    }
                    // The new counts are stored as received. Names, descriptions and icons from
                    // parcelInfos are merged in only through updateParcelCount and
                    // updateParcelInfo, not here.
                    parcelCounts.clear();
                    parcelCounts = parcelCountResultBase.getData();

                }

                for (ParcelCountListener listener : parcelCountListeners) {
                    listener.onParcelCountReceived(parcelCounts);
                }
                break;

            case REQUESTGIFTSTATUS:
                // Each entry is a gift message. Its "to" is set to xid, it is serialized back to
                // JSON, and it is posted as a RoomMsgEvent, one event per non-null item in list
                // order.
                Type typeGiftStatus = new TypeToken<ResultBase<List<XYMsg<XYMsg.GiftMsg>>>>() {
                }.getType();
                ResultBase<List<XYMsg<XYMsg.GiftMsg>>> resultGiftStatus =
                        (ResultBase<List<XYMsg<XYMsg.GiftMsg>>>) JsonHelper.fromJson(response, typeGiftStatus);
                if (resultGiftStatus != null) {
                    if (resultGiftStatus.getErrno() == 0) {

                        List<XYMsg<XYMsg.GiftMsg>> giftStatusList = resultGiftStatus.getData();

                        if (giftStatusList != null && giftStatusList.size() > 0) {

                            for (XYMsg<XYMsg.GiftMsg> item : giftStatusList) {

                                if (item != null) {
                                    item.to = xid;
                                    String msg = JsonUtils.toJson(item);
                                    XYEventBus.getEventBus().post(new RoomMsgEvent(xid, msg));
                                }


                            }

                        }

                    }

                }


                break;
            default:
                break;
        }
        return false;
    }


    public List<GiftInfo> getGiftInfos() {
        return giftInfos;
    }

    public List<ParcelInfo> getParcelInfos() {
        return parcelInfos;
    }

    public List<ParcelCount> getParcelCounts() {
        return parcelCounts;
    }

    /**
     * Gifts are searched before parcels. A match whose icon or Android part is missing does not
     * end the search, so a later entry or a parcel with the same id can still supply the chat
     * icon.
     */
    public String getChatIconById(String facePath) {

        if (giftInfos != null && !TextUtils.isEmpty(facePath)) {


            for (GiftInfo info : giftInfos) {
                if (facePath.equals(info.getId())) {
                    GiftInfo.IconBean iconBean = info.getIcon();

                    if (iconBean != null) {

                        GiftInfo.IconBean.AndroidBean androidBean = iconBean.getAndroid();

                        if (androidBean != null) {
                            return androidBean.getChat();
                        }
                    }
                }
            }
        }

        if (parcelInfos != null && !TextUtils.isEmpty(facePath)) {


            for (ParcelInfo info : parcelInfos) {
                if (facePath.equals(info.id)) {
                    ParcelInfo.Icon icon = info.icon;

                    if (icon != null) {
                        ParcelInfo.Icon.Android android = icon.android;

                        if (android != null) {
                            return android.chat;
                        }
                    }
                }
            }
        }


        return null;

    }

    /**
     * Null is ignored and duplicates are rejected by equals. The same rule applies to the other
     * two listener lists below.
     */
    public void addOnParcelInfoDataReceivedListener(OnParcelInfoDataReceivedListener listener) {
        if (listener != null) {
            if (!parcelInfoListeners.contains(listener)) {
                parcelInfoListeners.add(listener);
            }
        }
    }

    public void addOnParcelCountDataReceivedListener(ParcelCountListener parcelCountListener) {
        if (parcelCountListener != null) {
            if (!parcelCountListeners.contains(parcelCountListener)) {
                parcelCountListeners.add(parcelCountListener);
            }
        }
    }

    public void addOnGiftTemplateDataReceivedListener(OnGiftTemplateDataReceivedListener listener) {
        if (listener != null) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /**
     * Only gifts are searched. Parcels have no counterpart here, so a parcel id yields null.
     */
    public String getEffect3ContentById(String facePath) {

        if (giftInfos != null && !TextUtils.isEmpty(facePath)) {


            for (GiftInfo info : giftInfos) {
                if (facePath.equals(info.getId())) {
                    GiftInfo.IconBean iconBean = info.getIcon();

                    if (iconBean != null) {

                        GiftInfo.IconBean.AndroidBean androidBean = iconBean.getAndroid();

                        if (androidBean != null) {
                            return androidBean.getEffect3_content();
                        }
                    }
                }
            }


        }


        return null;

    }


    /**
     * onNewGiftFound fires from the gift reply when hasNewGift is true, and onLocalGiftsSaved
     * fires after addLocalGiftId writes the id set.
     */
    public interface NewGiftListener {

        void onNewGiftFound();

        void onLocalGiftsSaved();

    }

    /**
     * Unlike the other add methods there is no duplicate check, so a listener added twice is
     * called twice.
     */
    public void addOnNewGiftListeners(NewGiftListener listener) {

        if (listener != null) {
            mOnNewGiftListeners.add(listener);
        }

    }

    /**
     * Gifts only. The assign_gif URL is mapped to its cache directory through getDirByUrl, and
     * null is returned when that directory is absent.
     */
    public File[] getAssignById(String facePath) {
        if (!TextUtils.isEmpty(facePath)) {
            GiftInfo.IconBean.AndroidBean androidBean = getGiftById(facePath);
            if (androidBean != null) {
                String assignGif = androidBean.getAssign_gif();
                if (!TextUtils.isEmpty(assignGif)) {
                    String destPath = getDirByUrl(assignGif);

                    File assignDir = new File(destPath);

                    if (assignDir.exists() && assignDir.isDirectory()) {

                        return getFilesFromDir(assignDir);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Uses effect1 without first checking it for emptiness. The result is null unless the mapped
     * cache directory exists.
     */
    public File[] getEffectById(String facePath) {
        if (!TextUtils.isEmpty(facePath)) {
            GiftInfo.IconBean.AndroidBean androidBean = getGiftById(facePath);
            if (androidBean != null) {
                String effect = androidBean.getEffect1();
                String destPath = getDirByUrl(effect);

                File assignDir = new File(destPath);

                if (assignDir.exists() && assignDir.isDirectory()) {

                    return getFilesFromDir(assignDir);
                }
            }
        }
        return null;
    }

    public File[] getEffect3ById(String facePath) {
        if (!TextUtils.isEmpty(facePath)) {
            GiftInfo.IconBean.AndroidBean androidBean = getGiftById(facePath);
            if (androidBean != null) {
                String effect3 = androidBean.getEffect3();
                String destPath = getDirByUrl(effect3);

                File assignDir = new File(destPath);

                if (assignDir.exists() && assignDir.isDirectory()) {

                    return getFilesFromDir(assignDir);
                }
            }
        }
        return null;
    }

    /**
     * get combo frames for facePath under the premise that facePath is the id of an item of gift or parcel
     *
     * @param facePath id of a gift or parcel item
     * @return the combo frame files, or null if there are none
     */
    public File[] getComboById(String facePath) {
        if (!TextUtils.isEmpty(facePath)) {
            GiftInfo.IconBean.AndroidBean androidBean = getGiftById(facePath);
            String effectCombo = null;

            // The parcel lookup runs only when no gift Android bean is found. A gift that matches
            // but has an empty combo does not fall back to the parcel.
            if (androidBean != null) {
                effectCombo = androidBean.getCombo();
            } else {
                ParcelInfo.Icon.Android android = getParcelInfoIconAndroidById(facePath);
                if (android != null) {
                    effectCombo = android.combo;
                }
            }

            if (!TextUtils.isEmpty(effectCombo)) {
                String destPath = getDirByUrl(effectCombo);

                File assignDir = new File(destPath);

                if (assignDir.exists() && assignDir.isDirectory()) {

                    return getFilesFromDir(assignDir);
                }
            }
        }
        return null;
    }

    /**
     * Returns N files named 1.png through N.png, where N is the number of entries in dir, not the
     * listed files themselves. For example, a directory holding three entries yields 1.png, 2.png
     * and 3.png, in that order, and none is checked to exist.
     */
    private File[] getFilesFromDir(File dir) {
        if (dir != null && dir.isDirectory() && dir.exists()) {
            File[] files = dir.listFiles();
            if (files != null && files.length > 0) {
                int len = files.length;
                File[] mFiles = new File[len];
                for (int i = 0; i < len; i++) {
                    mFiles[i] = new File(dir, (i + 1) + ".png");
                }
                return mFiles;
            }
        }
        return null;
    }

    /**
     * Returns the first gift whose id equals facePath, skipping null entries. That can be the
     * prepended bamboo gift.
     */
    public GiftInfo getGiftInfoById(String facePath) {
        if (TextUtils.isEmpty(facePath) || giftInfos == null || giftInfos.size() == 0)
            return null;
        for (GiftInfo gift : giftInfos) {
            if (gift != null) {
                if (facePath.equals(gift.getId()))
                    return gift;
            }
        }
        return null;
    }

    /**
     * Matches on ParcelInfo.id. Null, empty or absent input gives null.
     */
    public ParcelInfo getParcelInfoById(String id) {
        if (TextUtils.isEmpty(id) || parcelInfos == null || parcelInfos.size() == 0)
            return null;
        for (ParcelInfo parcelInfo : parcelInfos) {
            if (parcelInfo != null) {
                if (id.equals(parcelInfo.id))
                    return parcelInfo;
            }
        }
        return null;
    }

    /**
     * Takes the first parcel with a matching id, so a null icon there gives null even if a later
     * parcel shares the id.
     */
    public ParcelInfo.Icon.Android getParcelInfoIconAndroidById(String facePath) {

        ParcelInfo info = getParcelInfoById(facePath);

        if (info != null && info.icon != null) {
            return info.icon.android;
        }

        return null;

    }

    /**
     * Matches on goods_id, whereas selectParcelItem matches a count's own id.
     */
    public ParcelCount getParcelCountByGoodsId(String goodsId) {
        if (TextUtils.isEmpty(goodsId) || parcelCounts == null || parcelCounts.size() == 0)
            return null;
        for (ParcelCount parcelCount : parcelCounts) {
            if (parcelCount != null) {
                if (goodsId.equals(parcelCount.getGoods_id()))
                    return parcelCount;
            }
        }
        return null;
    }

    /**
     * Returns the Android bean of the first matching gift that has an icon. A match with a null
     * icon is passed over and the search continues.
     */
    public GiftInfo.IconBean.AndroidBean getGiftById(String facePath) {
        if (giftInfos != null && !TextUtils.isEmpty(facePath)) {
            for (GiftInfo info : giftInfos) {
                if (facePath.equals(info.getId())) {
                    GiftInfo.IconBean iconBean = info.getIcon();
                    if (iconBean != null) {
                        return iconBean.getAndroid();
                    }
                }
            }
        }
        return null;
    }

    /**
     * For example, a url ending in "gifts/fire.zip" maps to the cache dir followed by
     * "/xy/gifts/fire". The directory is expected to hold that asset's unpacked frames.
     */
    private String getDirByUrl(String url) {
        String path = mContext.getCacheDir().getAbsolutePath() + "/xy/gifts/";
        String fileName = this.getFileNameByUrl(url);
        String fileNameWithoutePostfix = this.getFilenameWithouPostfix(fileName);
        return path + fileNameWithoutePostfix;
    }

    /**
     * With no slash, lastIndexOf gives -1 and substring(0) returns the whole url.
     */
    private String getFileNameByUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            int startIndex = url.lastIndexOf("/");
            return url.substring(startIndex + 1);
        } else {
            return null;
        }
    }

    /**
     * A name without a dot is returned as it is.
     */
    private String getFilenameWithouPostfix(String filename) {
        if (!TextUtils.isEmpty(filename)) {
            // Only the last dot counts, so "fire.v2.zip" becomes "fire.v2".
            int lastindex = filename.lastIndexOf(".");
            return lastindex < 0 ? filename : filename.substring(0, lastindex);
        } else {
            return null;
        }
    }

    /**
     * True when any count carries the selected flag. Gift and parcel selections are tracked
     * separately.
     */
    public boolean isSelectParcel() {
        if (parcelCounts != null && parcelCounts.size() > 0) {
            for (ParcelCount parcelCount : parcelCounts) {
                if (parcelCount.isSelected()) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isSelectGift() {
        if (giftInfos != null && giftInfos.size() > 0) {
            for (GiftInfo giftInfo : giftInfos) {
                if (giftInfo.isSelected()) {
                    return true;
                }
            }
        }
        return false;

    }

    /**
     * Returns the first flagged count. updateParcelCount uses it to carry the selection over to a
     * new list.
     */
    public ParcelCount getSelectParcel() {
        if (parcelCounts != null && parcelCounts.size() > 0) {
            for (ParcelCount parcelCount : parcelCounts) {
                if (parcelCount.isSelected()) {
                    return parcelCount;
                }
            }
        }
        return null;

    }

    public GiftInfo getSelectGift() {
        if (giftInfos != null && giftInfos.size() > 0) {
            for (GiftInfo giftInfo : giftInfos) {
                if (giftInfo.isSelected()) {
                    return giftInfo;
                }
            }
        }
        return null;

    }

    /**
     * All gifts are cleared first and then only the first id match is flagged, so an unknown or
     * null id leaves no gift selected. Parcel flags are not touched.
     */
    public void selectItem(String id) {
        unselectAllItem();
        if (giftInfos != null && giftInfos.size() > 0) {
            for (GiftInfo giftInfo : giftInfos) {
                if (giftInfo.getId() != null && giftInfo.getId().equals(id)) {
                    giftInfo.setSelected(true);
                    return;
                }
            }
        }
    }

    private void unselectAllItem() {
        if (giftInfos != null && giftInfos.size() > 0) {
            for (GiftInfo giftInfo : giftInfos) {
                giftInfo.setSelected(false);
            }
        }
    }

    /**
     * Clears every parcel flag, then sets the first count whose id equals id to b, so passing
     * false simply deselects everything.
     */
    public void selectParcelItem(String id, boolean b) {
        unselectAllParcelItem();
        if (parcelCounts != null && parcelCounts.size() > 0) {
            for (ParcelCount parcelCount : parcelCounts) {
                if (parcelCount != null && parcelCount.getId() != null && parcelCount.getId().equals(id)) {
                    parcelCount.setSelected(b);
                    return;
                }
            }
        }
    }

    private void unselectAllParcelItem() {
        if (parcelCounts != null && parcelCounts.size() > 0) {
            for (ParcelCount parcelCount : parcelCounts) {

                parcelCount.setSelected(false);
            }
        }
    }

    /**
     * Each gift is compared with every entry, so when two entries share an id the later one's
     * count wins.
     */
    public void updateFreeCount(List<GiftFreeCount> giftFreeCounts) {
        if (giftFreeCounts == null || giftFreeCounts.size() == 0 || giftInfos == null || giftInfos.size() == 0)
            return;
        for (GiftInfo giftInfo : giftInfos) {
            for (GiftFreeCount giftFreeCount : giftFreeCounts) {
                if (giftInfo != null && giftFreeCount != null
                        && !TextUtils.isEmpty(giftInfo.getId()) && giftInfo.getId().equals(giftFreeCount.id)){
                    giftInfo.setFreecount(giftFreeCount.count);
                }
            }
        }
    }

    /**
     * Null or empty input sets the field to null, not to an empty list. Otherwise the caller's
     * list replaces the stored one, is filled from parcelInfos, and the old selection is carried
     * over by id. For example, if id "7" was selected and the new list also has id "7", that new
     * entry is flagged.
     */
    public void updateParcelCount(List<ParcelCount> parcelCounts) {
        if (parcelCounts == null || parcelCounts.size() == 0) {
            this.parcelCounts = null;
            return;
        }

        if (this.parcelCounts != null && this.parcelCounts.size() != 0) {
            // Read before the field is replaced, because afterwards getSelectParcel would scan the
            // new, unflagged list.
            ParcelCount oldSelectParcelCount = getSelectParcel();
            this.parcelCounts = parcelCounts;
            updateParcelInfo();
            if (oldSelectParcelCount != null) {
                for (ParcelCount count : this.parcelCounts) {
                    if (count != null && count.getId() != null && count.getId().equals(oldSelectParcelCount.getId())) {
                        count.setSelected(true);
                        break;
                    }
                }
            }
        } else {
            this.parcelCounts = parcelCounts;
            updateParcelInfo();
        }
    }

    /**
     * For each count, the first parcel whose id equals the count's goods_id supplies these fields.
     * The break stops at that first match, and counts with no match keep their own values.
     */
    public void updateParcelInfo() {
        if (parcelCounts == null || parcelCounts.size() == 0 || parcelInfos == null || parcelInfos.size() == 0)
            return;
        for (ParcelCount parcelCount : parcelCounts) {
            for (ParcelInfo parcelInfo : parcelInfos) {
                if (parcelCount != null && parcelInfo != null) {
                    String parcelCountGoodsId = parcelCount.getGoods_id();
                    String parcelInfoId = parcelInfo.id;
                    if (!TextUtils.isEmpty(parcelCountGoodsId)
                            && !TextUtils.isEmpty(parcelInfoId)
                            && parcelCountGoodsId.equals(parcelInfoId)) {
                        parcelCount.setDesc(parcelInfo.desc);
                        parcelCount.setTag_icon(parcelInfo.tag_icon);
                        parcelCount.setName(parcelInfo.name);
                        // The assign field is copied only when the matched ParcelInfo carries
                        // an icon with an Android part.
                        if (parcelInfo.icon != null && parcelInfo.icon.android != null) {
                            parcelCount.setAssign(parcelInfo.icon.android.assign);
                        }
                        parcelCount.setCombo_interval(parcelInfo.combo_interval);
                        parcelCount.setEffective(parcelInfo.effective);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Merges the ids of every held gift, the bamboo gift included, into the stored set. It saves
     * the set and then notifies every NewGiftListener. Nothing happens while giftInfos is null.
     */
    public void addLocalGiftId() {
        if (giftInfos != null) {
            Set<String> localGiftsSets = DataPreferences.getSetStringValue(mContext, KEY_GIFT_IDS);
            if (localGiftsSets == null) {
                localGiftsSets = new HashSet<>();
            }
            for (GiftInfo gift : giftInfos) {
                String sId = gift.getId();
                if (!localGiftsSets.contains(sId))
                    localGiftsSets.add(sId);
            }
            DataPreferences.saveSetStringValue(mContext, KEY_GIFT_IDS, localGiftsSets);
            for (NewGiftListener listener : mOnNewGiftListeners)
                listener.onLocalGiftsSaved();
        }
    }

    /**
     * With no stored set, any non-empty list counts as new. For example, stored {1,2} and current
     * [1,3] gives true at id 3, while current [2,1] gives false.
     */
    public boolean hasNewGift(List<GiftInfo> currentGiftInfos) {
        if (currentGiftInfos == null || currentGiftInfos.size() == 0)
            return false;
        Set<String> localGiftsSets = DataPreferences.getSetStringValue(mContext, KEY_GIFT_IDS);
        if (localGiftsSets != null) {
            for (GiftInfo gift : currentGiftInfos) {
                String sId = gift.getId();
                if (!localGiftsSets.contains(sId))
                    return true;
            }
        } else return true;
        return false;
    }

    /**
     * The goods id is looked up as a ParcelInfo id. Frames come from the parcel's assign_gif
     * directory, and the result is null when it is absent.
     */
    public File[] getParcelAssignByGoodId(String goodsId) {
        if (TextUtils.isEmpty(goodsId))
            return null;
        ParcelInfo.Icon.Android parcelAndroid = getParcelInfoIconAndroidById(goodsId);
        if (parcelAndroid != null) {
            String assignGif = parcelAndroid.assign_gif;
            if (!TextUtils.isEmpty(assignGif)) {
                String assignDestPath = getDirByUrl(assignGif);
                File assignDir = new File(assignDestPath);
                if (assignDir.exists() && assignDir.isDirectory()) {
                    return getFilesFromDir(assignDir);
                }
            }
        }
        return null;
    }


    /**
     * get files of parcel effect
     *
     * @param facePath id of the parcel item
     * @return the effect frame files, or null if the effect directory is missing
     */
    public File[] getEffectParcelById(String facePath) {
        // The frame directory comes from the parcel's source_enter_app URL, while the frame order
        // comes from the same parcel's effect_control.
        if (!TextUtils.isEmpty(facePath)) {
            ParcelInfo.Icon.Android androidBean = getParcelById(facePath);
            if (androidBean != null) {
                String source_enter_app = androidBean.source_enter_app;
                if (!TextUtils.isEmpty(source_enter_app)) {
                    String destPath = getDirByUrl(source_enter_app);

                    File assignDir = new File(destPath);

                    if (assignDir.exists() && assignDir.isDirectory()) {

                        ArrayList<File> fileArrayList = new ArrayList<File>();
                        ParcelInfo.EffectControl effectControl = getParcelEffectControl(facePath);
                        if (effectControl != null && effectControl.frames != null){
                            // Each frame block plays start..end inclusive, repeat times, in order.
                            // For example, repeat "2", start "1", end "3" yields 1,2,3,1,2,3. A
                            // block whose three fields are not all decimal strings is skipped. With
                            // no effect_control or no frames, the result is an empty array rather
                            // than null.
                            for(ParcelInfo.EffectControl.Frame frame : effectControl.frames){
                                if (frame != null){
                                    int repeat, start, end;
                                    try {
                                        repeat = Integer.parseInt(frame.repeat);
                                        start = Integer.parseInt(frame.start);
                                        end = Integer.parseInt(frame.end);
                                    } catch (NumberFormatException e) {
                                        continue;
                                    }

                                    // A block with repeat at most zero, or with start greater than
                                    // end, adds nothing. Frame files are not checked to exist.
                                    for (int i = 0; i < repeat; i ++){
                                        for (int j = start; j <= end; j ++){
                                            fileArrayList.add(new File(assignDir, j + ".png"));
                                        }
                                    }

                                }
                            }
                        }
                        File[] files = new File[fileArrayList.size()];
                        fileArrayList.toArray(files);
                        return files;
                    }
                }
            }
        }
        return null;


    }

    /**
     * Keeps searching past a matching parcel whose icon is null, unlike
     * getParcelInfoIconAndroidById, which stops at the first id match.
     */
    private ParcelInfo.Icon.Android getParcelById(String facePath){
            if (parcelInfos != null && !TextUtils.isEmpty(facePath)) {
                for (ParcelInfo info : parcelInfos) {
                    if (facePath.equals(info.id)) {
                        ParcelInfo.Icon icon = info.icon;
                        if (icon != null) {
                            return icon.android;
                        }
                    }
                }
            }
            return null;
    }

    /**
     * Returns the effect_control of the first parcel whose id matches, even when that field is
     * null.
     */
    private ParcelInfo.EffectControl getParcelEffectControl(String facePath){
            if (parcelInfos != null && !TextUtils.isEmpty(facePath)) {
                for (ParcelInfo info : parcelInfos) {
                    if (facePath.equals(info.id)) {
                        return info.effect_control;
                    }
                }
            }
            return null;
    }


}
