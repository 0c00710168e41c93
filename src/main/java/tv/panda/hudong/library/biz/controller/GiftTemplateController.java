/*
 * Keeps the gift catalog, the parcel (backpack) catalog, the user's parcel counts and a per-gift
 * global-effect config for one room, all filled by asynchronous API calls whose callbacks replace
 * or refill the fields and then notify the registered listeners. The lookup methods turn a gift or
 * parcel id into the files of its animation, sound or icon under the app cache directory
 * "xy/gifts/", checking the gift catalog first and the parcel catalog second. A JSON map of parcel
 * id to count, stored in DataPreferences under "seen_parcels", records which parcels the user has
 * already seen; hasNewParcel, addLocalSeenParcels and synchReducedParcel read and rewrite it.
 * Selection state lives on the GiftInfo and ParcelCount objects themselves, so the select and
 * unselect methods only act on whatever the current lists hold. The last part builds nine-patch
 * drawables for one fixed parcel's entry and chat-bubble images, reading their padding from the
 * bitmap chunk.
 */
package tv.panda.hudong.library.biz.controller;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.bean.GiftFreeCount;
import tv.panda.hudong.library.bean.MyInfo;
import tv.panda.hudong.library.bean.ParcelCount;
import tv.panda.hudong.library.bean.RoomTempStatusInfo;
import tv.panda.hudong.library.biz.global_marquee_config.ContentListInfo;
import tv.panda.hudong.library.biz.global_marquee_config.GlobalConfig;
import tv.panda.hudong.library.biz.global_marquee_config.GlobalResBean;
import tv.panda.hudong.library.biz.helper.RoomInfoHelper;
import tv.panda.hudong.library.eventbus.GiftMsgEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.giftanim.model.GiftInfo;
import tv.panda.hudong.library.giftanim.model.ParcelInfo;
import tv.panda.hudong.library.giftanim.task.SingleDownLoadTaskHelper;
import tv.panda.hudong.library.logger.HDLogger;
import tv.panda.hudong.library.model.ResultBase;
import tv.panda.hudong.library.model.XYMsg;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.GiftApi;
import tv.panda.hudong.library.net.api.ParlistApi;
import tv.panda.hudong.library.net.api.XingYanApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.utils.CommonUtil;
import tv.panda.hudong.library.utils.DataPreferences;
import tv.panda.hudong.library.utils.TokenDataPreferences;
import tv.panda.utils.GsonUtils;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.AccountService;

/**
 * Network callbacks swap in new parcelInfos and parcelCounts list objects, while giftInfos is
 * cleared and refilled in place, so a list taken earlier from getParcelInfos or getParcelCounts
 * may no longer be the one this controller reads.
 */
public class GiftTemplateController{

    private static final String TAG = "GiftTemplateController";
    /**
     * Returned by getSelectedParcelItemIndex when the filtered parcel list is empty or has no
     * selected entry.
     */
    public static final int NOT_EXIST = -1;
    private Context mContext;
    /**
     * Sent as the host id with the gift list, parcel count and gift status requests.
     */
    private String hostid;
    /**
     * Passed to SingleDownLoadTaskHelper with each catalog, and written into the "to" field of
     * every gift status message before it is posted.
     */
    private String xid;
    /**
     * Receivers of the gift list. addOnGiftTemplateDataReceivedListener skips null and duplicate
     * entries.
     */
    private List<OnGiftTemplateDataReceivedListener> listeners;
    /**
     * Refilled in place by requestGifts. It can also gain the bamboo entry from RoomInfoHelper and
     * the red packet entry built by buildRedPacketGift.
     */
    private List<GiftInfo> giftInfos = new ArrayList<GiftInfo>();
    /**
     * Set to the list the server returned, which may be null, so every reader here checks for null
     * before looping.
     */
    private List<ParcelInfo> parcelInfos = new ArrayList<ParcelInfo>();
    /**
     * Set to the list the server returned or passed to updateParcelCount. updateParcelCount sets
     * it to null when given an empty list.
     */
    private List<ParcelCount> parcelCounts = new ArrayList<ParcelCount>();
    /**
     * Filtered copy of parcelCounts built by filterUnnecessaryParcelCount. It stays null until
     * that runs and becomes null again when parcelCounts is empty. getSelectedParcelItemIndex
     * indexes into this list, not into parcelCounts.
     */
    private List<ParcelCount> mParcelCountHandleds;
    /**
     * Wraps the last successful parcel catalog response and is replaced on each success.
     */
    private ResultBase<List<ParcelInfo>> parcelInfoResultBase;
    /**
     * Wraps the last successful parcel count response. setParcelCountResultBase can also replace
     * it from outside.
     */
    private ResultBase<List<ParcelCount>> parcelCountResultBase;
    private List<OnParcelInfoDataReceivedListener> parcelInfoListeners = new ArrayList<>();
    private List<OnParcelCountDataReceivedListener> parcelCountListeners = new ArrayList<>();
    private List<OnNewParcelListener> mOnNewParcelListeners = new ArrayList<>();
    //存储全局特效资源的数据
    private Map<String, GlobalResBean.GlobalRes> mGlobalRes = new HashMap<>();

    /**
     * A status of 1 lets addRedPacketGift put the red packet entry into the gift list.
     */
    private RoomTempStatusInfo.GiftPack mGiftPack;
    /**
     * Decides where requestGifts inserts the bamboo gift: at the end of the list when true, at the
     * head when false.
     */
    private boolean mIsInXingxiuRoom;
    //在视频直播间时不请求礼物状态
    private boolean isInVideoRoom;


    /**
     * Called from requestGifts' onComplete with the live giftInfos list, not with a copy.
     */
    public interface OnGiftTemplateDataReceivedListener {
        void onGiftDataReceived(List<GiftInfo> giftInfos);
    }

    /**
     * Called after either parcel catalog request completes, with the current parcelInfos, which
     * may be null.
     */
    public interface OnParcelInfoDataReceivedListener {
        void onParcelInfoReceived(List<ParcelInfo> parcelInfos);
    }

    /**
     * Called after requestParcelCount completes, with the current parcelCounts.
     */
    public interface OnParcelCountDataReceivedListener {
        void onParcelCountReceived(List<ParcelCount> parcelCounts);
    }

    /**
     * onNewParcel fires when a count list holds a parcel id that is missing from "seen_parcels" or
     * has a higher count than the stored one. onNewParcelAdded fires after addLocalSeenParcels has
     * stored the current counts as seen.
     */
    public interface OnNewParcelListener {
        void onNewParcel();
        void onNewParcelAdded();
    }

    /**
     * Only stores the ids and context. Nothing is requested until one of the load or request
     * methods is called.
     */
    public GiftTemplateController(Context context, String hostid, String xid) {
        mContext = context;
        this.hostid = hostid;
        this.xid = xid;
        listeners = new ArrayList<>();
    }

    public ResultBase<List<ParcelInfo>> getParcelInfoResultBase() {
        return parcelInfoResultBase;
    }

    public ResultBase<List<ParcelCount>> getParcelCountResultBase() {
        return parcelCountResultBase;
    }

    public void setParcelCountResultBase(ResultBase<List<ParcelCount>> parcelCountResultBase) {
        this.parcelCountResultBase = parcelCountResultBase;
    }

    /**
     * The catalog is fetched only while parcelInfos is null or empty, but the counts are fetched
     * on every call. Both requests are asynchronous, so a count callback can run before the
     * catalog has arrived.
     */
    public void loadParcelData(String parcel_type) {
        if(parcelInfos == null || parcelInfos.size() == 0) {
            requestParcel();
        }
        requestParcelCount(parcel_type);
    }

    /**
     * Empty category strings are passed on to the gift request unchanged.
     */
    public void loadGiftData(String isactive) {
        loadGiftData(isactive, "", "");
    }

    public void loadGiftData(String isactive, String first_category, String second_category) {
        requestGifts(isactive, first_category, second_category);
    }

    public void loadGlobalData(String isactive) {
        requestGlobalRes(isactive);
    }

    public void setInVideoRoom(boolean isInVideoRoom) {
        this.isInVideoRoom = isInVideoRoom;
    }

    public void setInXingxiuRoom(boolean isInXingxiuRoom) {
        mIsInXingxiuRoom = isInXingxiuRoom;
    }

    public void setGiftPack(RoomTempStatusInfo.GiftPack giftPack) {
        mGiftPack = giftPack;
    }

    /**
     * Uses the headline endpoint but otherwise follows the same path as requestParcel: it writes
     * the same fields and notifies the same parcelInfoListeners.
     */
    public void requestHeadLinParcel() {
        String xy_time = TokenDataPreferences.getInstance().getXy_time();
        String xy_token = TokenDataPreferences.getInstance().getXy_token();
        Api.getService(ParlistApi.class)
                .requestMainAndXYParcelListForHeadLine(xy_time, xy_token)
                .startSub(new XYObserver<List<ParcelInfo>>() {
            @Override
            public void onSuccess(List<ParcelInfo> data) {
                // The new catalog and xid go to SingleDownLoadTaskHelper.addParcelSources before
                // the list is stored here.
                SingleDownLoadTaskHelper.getInstance().addParcelSources(mContext,data,xid);
                parcelInfoResultBase = new ResultBase<List<ParcelInfo>>();
                parcelInfoResultBase.setData(data);

                if (parcelInfos == null) {
                    parcelInfos = new ArrayList<ParcelInfo>();
                }
                parcelInfos.clear();

                // The field now refers to the response list itself, which may be null.
                parcelInfos = data;
            }

            @Override
            public void onApiError(int code, String message, String data) {
                super.onApiError(code, message, data);
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // Listeners are notified from onComplete, not from onSuccess, with whatever
                // parcelInfos holds at that moment.
                for (OnParcelInfoDataReceivedListener listener : parcelInfoListeners)
                    listener.onParcelInfoReceived(parcelInfos);
            }
        });
    }

    /**
     * Fetches the parcel catalog that loadParcelData uses, passes it to the download helper,
     * stores it and then notifies parcelInfoListeners.
     */
    public void requestParcel() {
        String xy_time = TokenDataPreferences.getInstance().getXy_time();
        String xy_token = TokenDataPreferences.getInstance().getXy_token();
        Api.getService(ParlistApi.class)
                .requestMainAndXYParcelList(xy_time, xy_token)
                .startSub(new XYObserver<List<ParcelInfo>>() {
            @Override
            public void onSuccess(List<ParcelInfo> data) {
                SingleDownLoadTaskHelper.getInstance().addParcelSources(mContext,data,xid);
                parcelInfoResultBase = new ResultBase<List<ParcelInfo>>();
                parcelInfoResultBase.setData(data);

                if (parcelInfos == null) {
                    parcelInfos = new ArrayList<ParcelInfo>();
                }
                parcelInfos.clear();

                parcelInfos = data;
            }

            @Override
            public void onApiError(int code, String message, String data) {
                super.onApiError(code, message, data);
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                for (OnParcelInfoDataReceivedListener listener : parcelInfoListeners)
                    listener.onParcelInfoReceived(parcelInfos);
            }
        });
    }

    /**
     * After storing the new counts, it first checks them against "seen_parcels" to fire
     * onNewParcel, then lowers or removes stale entries in that store through synchReducedParcel.
     * The order matters: running the sync first could lower a stored count and change the result
     * of the new-parcel check.
     */
    private void requestParcelCount(String parcel_type) {
        String xy_time = TokenDataPreferences.getInstance().getXy_time();
        String xy_token = TokenDataPreferences.getInstance().getXy_token();
        Api.getService(ParlistApi.class)
                .requestMainAndXYParcelCount(xy_time, xy_token, hostid, parcel_type)
                .startSub(new XYObserver<List<ParcelCount>>() {
            @Override
            public void onSuccess(List<ParcelCount> data) {
                parcelCountResultBase = new ResultBase<List<ParcelCount>>();
                parcelCountResultBase.setData(data);

                if (parcelCounts == null) {
                    parcelCounts = new ArrayList<ParcelCount>();
                }
                parcelCounts.clear();

                parcelCounts = data;

                // Tests the freshly stored list against "seen_parcels". For example, stored
                // {"a":2} and a response with a count of 3 for "a" fires onNewParcel once per
                // registered listener.
                if(hasNewParcel(parcelCounts)) {
                    for (OnNewParcelListener listener : mOnNewParcelListeners)
                        listener.onNewParcel();
                }

                // An empty or null response clears the whole "seen_parcels" store here.
                synchReducedParcel(parcelCounts);
            }

            @Override
            public void onApiError(int code, String message, String data) {
                super.onApiError(code, message, data);
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // Count listeners get the current parcelCounts from onComplete, the same way the
                // catalog listeners do.
                for (OnParcelCountDataReceivedListener listener : parcelCountListeners)
                    listener.onParcelCountReceived(parcelCounts);
            }
        });
    }

    /**
     * Refills giftInfos from the response, adds the bamboo gift when RoomInfoHelper has one, and
     * starts the gift status request except in a video room. Listeners are then called from
     * onComplete.
     */
    private void requestGifts(String isactive, String first_category, String second_category) {
        String xy_time = TokenDataPreferences.getInstance().getXy_time();
        String xy_token = TokenDataPreferences.getInstance().getXy_token();
        Api.getService(GiftApi.class)
                .requestGifts(hostid, xy_time, xy_token, isactive, first_category, second_category)
                .startSub(new XYObserver<List<GiftInfo>>() {
            @Override
            public void onSuccess(List<GiftInfo> data) {
                HDLogger.t(TAG).d("requestGifts onSuccess");

                // The existing list object is kept and cleared, so references handed out earlier
                // by getGiftInfos see the new contents.
                if (giftInfos == null) {
                    giftInfos = new ArrayList<GiftInfo>();
                } else {
                    giftInfos.clear();
                }
                // The raw response, which may be null, goes to the download helper along with xid.
                SingleDownLoadTaskHelper.getInstance().addGiftSources(mContext,data,xid);

                // On an empty response, bamboo is not added and no status request is made, so
                // listeners get an empty list.
                if (data != null && data.size() > 0) {
                    giftInfos.addAll(data);

                    // The shared bamboo object is unselected before insertion, so a selection left
                    // from an earlier panel does not carry over.
                    GiftInfo bamboo = RoomInfoHelper.getInstance().getBambooGiftInfo();
                    if (bamboo != null) {
                        bamboo.setSelected(false);
                        // Head of the list outside a Xingxiu room, tail inside one.
                        if(!mIsInXingxiuRoom) {
                            giftInfos.add(0, bamboo);
                        }else {
                            giftInfos.add(bamboo);
                        }
                    }

                    // The status request only starts after a non-empty gift list arrives.
                    if(!isInVideoRoom){
                        requestGiftStatus();
                    }
                }

            }

            @Override
            public void onApiError(int code, String message, String data) {
                super.onApiError(code, message, data);
                // The server message is shown to the user as a toast, on top of the base class
                // handling.
                ToastUtil.show(mContext, message);
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // Listeners receive the live list, so changes they make to it are seen by this
                // controller.
                for (OnGiftTemplateDataReceivedListener listener : listeners)
                    listener.onGiftDataReceived(giftInfos);
            }
        });

    }

    /**
     * Call this after the gift list is loaded. With a red packet pack status of 1, the entry goes
     * to the head of a non-empty list, or becomes the only entry of an empty one.
     */
    public void addRedPacketGift() {
        if(mGiftPack != null && mGiftPack.status == 1) {
            GiftInfo giftInfo = buildRedPacketGift();
            if(giftInfo != null && giftInfos != null) {
                if(giftInfos.size() > 0) {
                    GiftInfo firstGiftInfo = giftInfos.get(0);
                    // Only the first element is checked for an existing "red_packet" id, which
                    // keeps repeated calls from stacking entries at the head. If the first element
                    // is null, nothing is added.
                    if(firstGiftInfo != null && !"red_packet".equals(firstGiftInfo.getId())) {
                        giftInfos.add(0, giftInfo);
                    }
                }else {
                    giftInfos.add(giftInfo);
                }
            }
        }
    }

    /**
     * Each returned status message is re-addressed to this room's xid, serialized to JSON again
     * and posted on XYEventBus as a GiftMsgEvent. A null or empty response posts nothing.
     */
    private void requestGiftStatus() {
        Api.getService(GiftApi.class).requestGiftStatus(hostid)
                .startSub(new XYObserver<List<XYMsg<XYMsg.GiftMsg>>>() {
            @Override
            public void onSuccess(List<XYMsg<XYMsg.GiftMsg>> data) {
                if (data == null || data.size() <= 0) {
                    return;
                }

                for (XYMsg<XYMsg.GiftMsg> msg : data) {
                    if(msg == null) {
                        continue;
                    }
                    // The message object is changed in place before it is serialized.
                    msg.to = xid;
                    XYEventBus.getEventBus().post(new GiftMsgEvent(xid, GsonUtils.toJson(msg)));
                }
            }
        });
    }

    /**
     * 加载全局特效礼物的配置
     */
    public void requestGlobalRes(String isactive){
        // Any isactive value other than "2" or "1" sends no request and leaves mGlobalRes as it
        // is.
        if("2".equals(isactive)){// 星颜
            requestGlobalResXY();
        }else if("1".equals(isactive)){// 星秀
            requestGlobalResXX();
        }
    }

    /**
     * 星颜房请求活动区全局配置
     */
    private void requestGlobalResXY(){
        Api.getService(XingYanApi.class).requestGlobalResXY().startSub(new XYObserver<GlobalConfig>() {
            @Override
            public void onSuccess(GlobalConfig data) {
                parseGlobalRes(data);
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                // After a failure, getGlobalbyGiftid and getGlobalContentListbyGiftid return null
                // and isResNummbyGiftid returns true for every id until a later success.
                mGlobalRes = null;
            }

        });
    }

    /**
     * 星秀房请求活动区全局配置
     */
    private void requestGlobalResXX(){
        Api.getService(XingYanApi.class).requestGlobalResXX().startSub(new XYObserver<GlobalConfig>() {
            @Override
            public void onSuccess(GlobalConfig data) {
                parseGlobalRes(data);
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                mGlobalRes = null;
            }
        });
    }

    /**
     * 解析某房间全局特效的配置，并缓存
     */
    private void parseGlobalRes(GlobalConfig data) {
        // Each early return below keeps the previous mGlobalRes rather than clearing it.
        if(data == null){
            return;
        }

        if(data.conf == null){
            return;
        }

        // The conf field holds a JSON string, which Gson parses into GlobalResBean here.
        GlobalResBean res = GsonUtils.fromJson(data.conf, GlobalResBean.class);

        if(res == null){
            return;
        }

        if(res.floatshow == null){
            return;
        }

        // The floatshow map is used directly as the cache and is also handed to the download
        // helper with xid.
        mGlobalRes = res.floatshow;
        SingleDownLoadTaskHelper.getInstance().addGlobalSources(mContext, mGlobalRes,xid);

    }


    /**
     * Builds mParcelCountHandleds from parcelCounts, dropping null entries and any count whose
     * source is not "1" and whose goods id matches no catalog id. Counts with source "1" are kept
     * without a catalog match. getParcel_source() must not return null for any non-null count.
     */
    public void filterUnnecessaryParcelCount() {
        if (parcelCounts == null || parcelCounts.size() == 0) {
            mParcelCountHandleds = null;
            return;
        }

        // Collections.copy needs a destination at least as long as the source, so the list is
        // first filled with parcelCounts.size() null slots, which the copy then overwrites.
        mParcelCountHandleds = new ArrayList<ParcelCount>(Arrays.asList(new ParcelCount[parcelCounts.size()]));
        Collections.copy(mParcelCountHandleds, parcelCounts);

        // With no catalog loaded, the unfiltered copy is kept, including any null entries.
        if (parcelInfos == null || parcelInfos.size() == 0) {
            return;
        }

        Iterator<ParcelCount> iterator = mParcelCountHandleds.iterator();
        while (iterator.hasNext()) {
            ParcelCount parcelCount = iterator.next();
            if (parcelCount == null) {
                iterator.remove();
                continue;
            }
            // For example, a count with source "2" and goods id "g1" survives only if some catalog
            // entry has id "g1". Empty ids on either side never match.
            if (!parcelCount.getParcel_source().equals("1")) {
                boolean isValidPacel = false;
                for (ParcelInfo parcelInfo : parcelInfos) {
                    if (null == parcelInfo) {
                        continue;
                    }
                    String goodsId = parcelCount.getGoods_id();
                    String id = parcelInfo.id;
                    if (TextUtils.isEmpty(goodsId) || TextUtils.isEmpty(id)) {
                        continue;
                    }
                    // The loop does not stop on a match, but one match is enough to keep the
                    // count.
                    if (goodsId.equals(id)) {
                        isValidPacel = true;
                    }
                }
                if (!isValidPacel) {
                    iterator.remove();
                    continue;
                }
            }
        }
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

    public List<ParcelCount> getParcelCountHandleds() {
        return mParcelCountHandleds;
    }

    /**
     * Returns the chat icon of the first gift whose id matches and has an Android icon, otherwise
     * the first such parcel, otherwise null. A matching gift without an icon does not end the
     * search.
     */
    public String getChatIconById(String id) {
        if (giftInfos != null && !TextUtils.isEmpty(id)) {
            for (GiftInfo giftInfo : giftInfos) {
                if (id.equals(giftInfo.getId())) {
                    GiftInfo.IconBean iconBean = giftInfo.getIcon();
                    if (iconBean != null) {
                        GiftInfo.IconBean.AndroidBean androidBean = iconBean.getAndroid();
                        if (androidBean != null) {
                            return androidBean.getChat();
                        }
                    }
                }
            }
        }

        // Parcels are searched only when no gift with this id supplied a chat icon.
        if (parcelInfos != null && !TextUtils.isEmpty(id)) {
            for (ParcelInfo parcelInfo : parcelInfos) {
                if (id.equals(parcelInfo.id)) {
                    if (parcelInfo.icon != null && parcelInfo.icon.android != null) {
                        return parcelInfo.icon.android.chat;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Null and already-registered listeners are ignored.
     */
    public void addOnParcelInfoDataReceivedListener(OnParcelInfoDataReceivedListener listener) {
        if (listener != null && !parcelInfoListeners.contains(listener)) {
            parcelInfoListeners.add(listener);
        }
    }

    /**
     * Null and already-registered listeners are ignored.
     */
    public void addOnParcelCountDataReceivedListener(OnParcelCountDataReceivedListener listener) {
        if (listener != null && !parcelCountListeners.contains(listener)) {
            parcelCountListeners.add(listener);
        }
    }

    public void addOnGiftTemplateDataReceivedListener(OnGiftTemplateDataReceivedListener listener) {
        if (null != listener && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Unlike the other add methods, this one does not check for duplicates, so a listener added
     * twice is called twice.
     */
    public void addOnNewParcelListener(OnNewParcelListener listener) {
        if (null != listener) {
            mOnNewParcelListeners.add(listener);
        }
    }

    /**
     * Looks only in the gift catalog. It returns the numbered file list of the assign_gif unzip
     * directory, or null when the id, icon, url or directory is missing.
     */
    public File[] getAssignById(String id) {
        File[] files = null;
        if (!TextUtils.isEmpty(id)) {
            GiftInfo.IconBean.AndroidBean android = getGiftById(id);
            if (android != null) {
                String url = android.getAssign_gif();
                if(!TextUtils.isEmpty(url)) {
                    File dir = new File(getDirByUrl(url));
                    if (dir.exists() && dir.isDirectory()) {
                        files = getFilesFromDir(dir);
                    }
                }
            }
        }
        return files;
    }

    /**
     * Builds the ordered frame list for a gift's effect1 animation from its effect control. It
     * returns null when the gift or directory is missing, but an empty array when the directory
     * exists and the control is missing or has a repeat of zero or less.
     */
    private File[] getGiftEffect1ById(String id) {
        File[] effect1s = null;
        if (!TextUtils.isEmpty(id)) {
            GiftInfo.IconBean.AndroidBean android = getGiftById(id);
            if (android != null) {
                File dir = new File(getDirByUrl(android.getEffect1()));
                if (dir.exists() && dir.isDirectory()) {
                    List<File> files = new ArrayList<File>();
                    GiftInfo.EffectControl effectControl = getEffectControl(id);
                    if (effectControl != null) {
                        // Outer repeat plays the whole frame sequence again. Each frame's own
                        // repeat plays its range again in place.
                        if (effectControl.repeat > 0) {
                            for (int i = 0; i < effectControl.repeat; i++) {
                                if (effectControl.frames != null) {
                                    for (GiftInfo.EffectControl.EffectFrame frame : effectControl.frames) {
                                        for (int j = 0; j < frame.repeat; j++) {
                                            // The end index is exclusive here. For example, a
                                            // control repeat of 2 with one frame of start 0, end 3
                                            // and repeat 1 gives 0.png, 1.png, 2.png, then the
                                            // same three again: 6 files.
                                            for (int index = frame.start; index < frame.end; index++) {
                                                files.add(new File(dir, index + ".png"));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The file names are built from indexes and are not checked for existence.
                    effect1s = new File[files.size()];
                    files.toArray(effect1s);
                }
            }
        }
        return effect1s;
    }

    /**
     * Parcel version of the effect1 frame list. Unlike the gift version, repeat, start and end
     * arrive as strings, and the end index is inclusive. It returns null when no effect1 directory
     * exists, and an empty array when there is no control or its repeat is not a positive number.
     */
    private File[] getParcelEffect1ById(String id) {
        File[] effect1s = null;
        String path = getParcelDirById(id);
        if(TextUtils.isEmpty(path)) {
            return null;
        }

        File dir = new File(path);
        if (!dir.exists()) {
            return null;
        }
        if(!dir.isDirectory()) {
            return null;
        }

        List<File> files = new ArrayList<File>();
        ParcelInfo.EffectControl effectControl = getParcelEffectControl(id);
        if(effectControl != null) {
            int repeat = 0;
            try {
                // A non-numeric control repeat leaves repeat at 0, which gives an empty result.
                repeat = Integer.parseInt(effectControl.repeat);
            }catch (Exception e) {
                e.printStackTrace();
            }
            if(repeat > 0) {
                for(int i =0; i < repeat; i++) {
                    if(effectControl.frames != null) {
                        for(ParcelInfo.EffectControl.Frame frame : effectControl.frames) {
                            if(frame == null) {
                                continue;
                            }
                            // A frame with a non-numeric start, end or frame repeat is skipped.
                            int frameRepeat, start, end;
                            try {
                                frameRepeat = Integer.parseInt(frame.repeat);
                                start = Integer.parseInt(frame.start);
                                end = Integer.parseInt(frame.end);
                            } catch (NumberFormatException e) {
                                continue;
                            }
                            for(int j =0; j < frameRepeat;j ++) {
                                // Inclusive end: a control repeat of 1 with a frame of start 1,
                                // end 3 and repeat 2 gives 1, 2, 3, 1, 2, 3 as png files.
                                for(int k = start; k <= end; k++) {
                                    files.add(new File(dir, k +".png"));
                                }
                            }
                        }
                    }
                }
            }
        }

        effect1s = new File[files.size()];
        files.toArray(effect1s);

        return effect1s;
    }

    /**
     * Gift-only lookup of the effect3 directory's numbered frames. A missing effect3 url maps to a
     * directory ending in "null", which normally does not exist, so null is returned.
     */
    public File[] getEffect3ById(String id) {
        File[] effect3s = null;
        if (!TextUtils.isEmpty(id)) {
            GiftInfo.IconBean.AndroidBean android = getGiftById(id);
            if (android != null) {
                File dir = new File(getDirByUrl(android.getEffect3()));
                if (dir.exists() && dir.isDirectory()) {
                    effect3s = getFilesFromDir(dir);
                }
            }
        }
        return effect3s;
    }

    /**
     * Uses the gift's combo url when the id names a gift with an Android icon, otherwise the
     * parcel's combo url. It returns the numbered frame list of the unzip directory, or null.
     */
    public File[] getComboById(String id) {
        File[] comboes = null;
        if (!TextUtils.isEmpty(id)) {
            String url = null;
            GiftInfo.IconBean.AndroidBean android = getGiftById(id);
            if(android != null) {
                url = android.getCombo();
            }else {
                ParcelInfo.Icon.Android android1 = getParcelInfoIconAndroidById(id);
                if(android1 != null) {
                    url = android1.combo;
                }
            }


            if(!TextUtils.isEmpty(url)) {
                File dir = new File(getDirByUrl(url));
                if (dir.exists() && dir.isDirectory()) {
                    comboes = getFilesFromDir(dir);
                }
            }
        }
        return comboes;
    }

    /**
     * Only the number of directory entries is used. For n entries it returns 1.png through n.png
     * in order, whether or not those exact names exist. An empty or unreadable directory yields
     * null.
     */
    private File[] getFilesFromDir(File dir) {
        if(dir == null || !dir.isDirectory() || !dir.exists()) {
            return null;
        }
        File[] files = dir.listFiles();
        if (files != null && files.length > 0) {
            int length = files.length;
            File[] comboes = new File[length];
            for (int i = 0; i < length; i++) {
                // Numbering starts at 1, so a directory with 3 entries gives 1.png, 2.png, 3.png.
                comboes[i] = new File(dir, (i + 1) + ".png");
            }
            return comboes;
        }
        return null;
    }

    /**
     * Returns the directory's actual entries from listFiles, in no guaranteed order, or null.
     */
    private File[] getFiles(File dir) {
        File[] files = null;
        if (dir != null && dir.isDirectory() && dir.exists()) {
            files = dir.listFiles();
        }
        return files;
    }

    /**
     * Linear search that skips null entries and returns the first gift whose id matches.
     */
    public GiftInfo getGiftInfoById(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        if (giftInfos == null || giftInfos.size() == 0) {
            return null;
        }

        for (GiftInfo giftInfo : giftInfos) {
            if (null == giftInfo) {
                continue;
            }
            if (id.equals(giftInfo.getId())) {
                return giftInfo;
            }
        }
        return null;
    }

    /**
     * Linear search that skips null entries and returns the first parcel whose id matches.
     */
    public ParcelInfo getParcelInfoById(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        if (parcelInfos == null || parcelInfos.size() == 0) {
            return null;
        }

        for (ParcelInfo parcelInfo : parcelInfos) {
            if (null == parcelInfo) {
                continue;
            }
            if (id.equals(parcelInfo.id)) {
                return parcelInfo;
            }
        }
        return null;
    }


    /**
     * Null when the parcel is unknown or has no icon.
     */
    public ParcelInfo.Icon.Android getParcelInfoIconAndroidById(String id) {
        ParcelInfo parcelInfo = getParcelInfoById(id);
        if(parcelInfo != null) {
            return parcelInfo.icon != null ? parcelInfo.icon.android : null;
        }
        return null;
    }

    /**
     * Matches on goods id, which links a count to a catalog entry, not on the count's own id.
     */
    public ParcelCount getParcelCountByGoodsId(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        if (parcelCounts == null || parcelCounts.size() == 0) {
            return null;
        }

        for (ParcelCount parcelCount : parcelCounts) {
            if (null == parcelCount) {
                continue;
            }
            if (id.equals(parcelCount.getGoods_id())) {
                return parcelCount;
            }
        }
        return null;
    }

    /**
     * Returns the Android icon bean of the first gift whose id matches and has an icon, or null.
     * Many of the lookups in this class use it to decide whether an id belongs to a gift at all.
     */
    @Nullable
    public GiftInfo.IconBean.AndroidBean getGiftById(String id){
        if (giftInfos != null && !TextUtils.isEmpty(id)) {
            for (GiftInfo giftInfo : giftInfos) {
                if (id.equals(giftInfo.getId())) {
                    GiftInfo.IconBean iconBean = giftInfo.getIcon();
                    if (iconBean != null) {
                        return iconBean.getAndroid();
                    }
                }
            }
        }
        return null;
    }


    /**
     * Null when the gift or its icon is unknown.
     */
    public String getGiftAssignById(String id) {
        GiftInfo.IconBean.AndroidBean android = getGiftById(id);

        return android == null ? null : android.getAssign();
    }

    public String getGiftNameById(String id) {
        GiftInfo giftInfo = getGiftInfoById(id);
        return giftInfo == null ? null : giftInfo.getName();
    }

    public String getParcelNameById(String id) {
        ParcelInfo parcelInfo = getParcelInfoById(id);
        return parcelInfo == null ? null : parcelInfo.name;
    }

    /**
     * Unlike getParcelInfoIconAndroidById, this goes through getParcelById, which does not skip
     * null catalog entries.
     */
    public String getParcelAssignById(String id) {
        ParcelInfo.Icon.Android parcelById = getParcelById(id);
        return parcelById == null ? null : parcelById.assign;
    }

    public String getGiftEffectiveById(String id) {
        GiftInfo giftInfo = getGiftInfoById(id);
        return giftInfo == null ? null : giftInfo.getEffective();
    }

    public String getParcelEffectiveById(String id) {
        ParcelInfo parcelInfo = getParcelInfoById(id);
        return parcelInfo == null ? null : parcelInfo.effective;
    }

    /**
     * Maps a download url to its unzip directory under the cache. For example, ".../a/b/fire.zip"
     * becomes <cacheDir>/xy/gifts/fire; a last path segment without a dot is kept whole. A null or
     * empty url yields a path ending in "null".
     */
    private String getDirByUrl(String url) {
        // Every unzip directory sits directly under "xy/gifts/" in the cache, so two urls with the
        // same last segment share one directory.
        String giftsDirPath =  mContext.getCacheDir().getAbsolutePath() + "/xy/gifts/";
        String redirectUrl = getFileNameByUrl(url);
        String filename = getFilenameWithouPostfix(redirectUrl);

        return giftsDirPath + filename;
    }

    private String getFileNameByUrl(String url) {
        // Returns the text after the last slash, or the whole string when there is none.
        // "a/b/c.zip" gives "c.zip".
        return TextUtils.isEmpty(url) ? null : url.substring(url.lastIndexOf("/") + 1);
    }

    private String getFilenameWithouPostfix(String url) {
        // Cuts at the last dot only, so "fire.v2.zip" gives "fire.v2".
        return TextUtils.isEmpty(url) ? null : url.lastIndexOf(".") < 0 ? url : url.substring(0, url.lastIndexOf("."));
    }

    /**
     * True if any count is selected. A null entry in parcelCounts is not skipped here.
     */
    public boolean isSelectParcel() {

        if (parcelCounts == null || parcelCounts.size() <= 0) {
            return false;
        }

        for (ParcelCount parcelCount : parcelCounts) {
            if (parcelCount.isSelected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 根据礼物id取全局特效礼物的配置
     */
    public File[] getGlobalbyGiftid(String id) {

        // Returns the actual entries of the bgzip unzip directory for this gift, unordered, or
        // null when there is no config or no directory.
        File[] dirs = null;
        if(TextUtils.isEmpty(id)){
            return null;
        }

        if(mGlobalRes == null){
            return null;
        }
        GlobalResBean.GlobalRes res = mGlobalRes.get(id);
        if(res == null){
            return null;
        }

        File dir = new File(getDirByUrl(res.bgzip));
        if(!dir.exists()){
            return null;
        }

        if(!dir.isDirectory()){
            return null;
        }

        dirs = getFiles(dir);

        return dirs;
    }

    /**
     * 根据礼物id取全局特效礼物cotent配置
     */
    public List<ContentListInfo> getGlobalContentListbyGiftid(String id) {
        // Returns the configured content list as stored in the cache, not a copy.
        List<ContentListInfo> result = null;
        if(TextUtils.isEmpty(id)){
            return null;
        }

        if(mGlobalRes == null){
            return null;
        }
        GlobalResBean.GlobalRes res = mGlobalRes.get(id);
        if(res == null){
            return null;
        }

        result = res.content_list;

        return result;
    }

    /**
     * 根据礼物id判断是否缺少全局特效配置
     * @return true:没有该礼物的配置；false：已有配置
     */
    public boolean isResNummbyGiftid(String id) {

        // An empty id, a missing cache or a missing entry all count as "no config".
        if(TextUtils.isEmpty(id)){
            return true;
        }

        if(mGlobalRes == null){
            return true;
        }
        GlobalResBean.GlobalRes res = mGlobalRes.get(id);
        if(res == null){
            return true;
        }

        return false;
    }

    /**
     * True if any gift in the current list is selected.
     */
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
     * Returns the first selected count. selectParcelItem keeps at most one selected.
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

    /**
     * Matches on the count's own id rather than its goods id.
     */
    public ParcelCount getParcelCountForId(String id) {
        if (parcelCounts != null && parcelCounts.size() > 0) {
            for (ParcelCount parcelCount : parcelCounts) {
                if (parcelCount.getId().equals(id)) {
                    return parcelCount;
                }
            }
        }
        return null;
    }


    /**
     * Resolves the selected count's goods id to its catalog entry. Null when nothing is selected
     * or the catalog has no match.
     */
    public ParcelInfo getSelectParcelInfo() {
        ParcelCount parcelCount = getSelectParcel();
        return getSelectParcelInfoByParcelCount(parcelCount);
    }

    public ParcelInfo getSelectParcelInfoByParcelCount(ParcelCount parcelCount) {
        return parcelCount == null ? null : getParcelInfoById(parcelCount.getGoods_id());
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
     * Removes every gift with this id, not just the first, and skips null entries.
     */
    public void removeGiftInfoById(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        if (giftInfos == null || giftInfos.size() == 0) {
            return;
        }

        Iterator<GiftInfo> iterator = giftInfos.iterator();
        while (iterator.hasNext()) {
            GiftInfo giftInfo = iterator.next();
            if (null == giftInfo) {
                continue;
            }
            if (id.equals(giftInfo.getId())) {
                iterator.remove();
            }
        }
    }

    /**
     * Clears all gift selections first, then selects the first gift whose id equals id. An unknown
     * or null id therefore leaves nothing selected.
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

    public void unselectAllItem() {
        if (giftInfos != null && giftInfos.size() > 0) {
            for (GiftInfo giftInfo : giftInfos) {
                giftInfo.setSelected(false);
            }
        }
    }

    /**
     * Clears all parcel selections, then applies isSelected to the first count with a matching id.
     * Passing false therefore clears every selection.
     */
    public void selectParcelItem(String id, boolean isSelected) {
        unselectAllParcelItem();
        if (parcelCounts != null && parcelCounts.size() > 0) {
            for (ParcelCount parcelCount : parcelCounts) {
                if (parcelCount != null && parcelCount.getId() != null && parcelCount.getId().equals(id)) {
                    parcelCount.setSelected(isSelected);
                    return;
                }
            }
        }
    }

    public void unselectAllParcelItem() {
        if (parcelCounts != null && parcelCounts.size() > 0) {
            for (ParcelCount parcelCount : parcelCounts) {
                parcelCount.setSelected(false);
            }
        }
    }

    /**
     * Gives the index in the filtered list from filterUnnecessaryParcelCount, so that must run
     * after the counts change for the index to match what is shown.
     */
    public int getSelectedParcelItemIndex(){
        if(!CommonUtil.isEmptyList(mParcelCountHandleds)){
            for(int i = 0;i < mParcelCountHandleds.size();i++){
                ParcelCount parcelCount = mParcelCountHandleds.get(i);
                if(parcelCount != null && parcelCount.isSelected()){
                    return i;
                }
            }
            return NOT_EXIST;
        }
        return NOT_EXIST;
    }

    /**
     * Copies free counts onto gifts by id. If a gift id appears more than once in freecounts, the
     * last match wins because the inner loop does not stop.
     */
    public void updateFreeCount(List<GiftFreeCount> freecounts) {
        if(freecounts == null || freecounts.size() == 0) {
            return;
        }
        if(giftInfos == null || giftInfos.size() == 0) {
            return;
        }

        for (GiftInfo giftInfo : giftInfos) {
            for (GiftFreeCount freecount : freecounts) {
                if (giftInfo == null || freecount == null) {
                    continue;
                }
                if (TextUtils.isEmpty(giftInfo.getId())) {
                    continue;
                }
                if (giftInfo.getId().equals(freecount.id)) {
                    giftInfo.setFreecount(freecount.count);
                }
            }
        }
    }

    /**
     * Takes a pushed count list, fires onNewParcel if it holds unseen or increased parcels,
     * replaces parcelCounts, copies catalog fields into it, and moves the previous selection to
     * the count with the same id.
     */
    public void updateParcelCount(List<ParcelCount> from) {

        // The check runs on the incoming list before parcelCounts is replaced.
        if(hasNewParcel(from)) {
            for (OnNewParcelListener listener : mOnNewParcelListeners)
                listener.onNewParcel();
        }

        // This runs on the list held before the replacement. An empty or null old list clears
        // "seen_parcels".
        synchReducedParcel(parcelCounts);
        // An empty update drops all counts. The selection is lost and readers see null.
        if(from == null || from.size() == 0) {
            parcelCounts = null;
            return;
        }

        // No earlier counts means no earlier selection to keep.
        if(parcelCounts == null || parcelCounts.size() == 0) {
            parcelCounts = from;
            updateParcelInfo();
            return;
        }

        // The selected count is captured before the swap, because the new list holds different
        // objects.
        ParcelCount oldlySelect = getSelectParcel();
        parcelCounts = from;
        updateParcelInfo();

        if(oldlySelect == null) {
            return;
        }

        // The selection is moved by count id. If the selected parcel is gone from the new list,
        // nothing is selected.
        for (ParcelCount parcelCount : parcelCounts) {
            if (parcelCount == null) {
                continue;
            }
            if (parcelCount.getId() == null) {
                continue;
            }
            if (parcelCount.getId().equals(oldlySelect.getId())) {
                parcelCount.setSelected(true);
                break;
            }
        }
    }

    /**
     * Copies display fields from the matching parcel info into each count whose source is not "1".
     * Null entries are removed from parcelCounts in place. getParcel_source() must be non-null;
     * assign is copied only from a matching info that has icon.android set.
     */
    public void updateParcelInfo() {
        if(parcelCounts == null || parcelCounts.size() == 0) {
            return;
        }

        if(parcelInfos == null || parcelInfos.size() == 0) {
            return;
        }
        // Null counts are removed from the live parcelCounts list, so the caller's list shrinks as
        // well.
        Iterator<ParcelCount> iterator = parcelCounts.iterator();
        while(iterator.hasNext()) {
            ParcelCount parcelCount = iterator.next();
            if(parcelCount == null) {
                iterator.remove();
                continue;
            }
            if(!parcelCount.getParcel_source().equals("1")) {
                for (ParcelInfo parcelInfo : parcelInfos) {
                    if(parcelInfo == null) {
                        continue;
                    }
                    String goodsId = parcelCount.getGoods_id();
                    String id = parcelInfo.id;
                    if(TextUtils.isEmpty(goodsId) || TextUtils.isEmpty(id)) {
                        continue;
                    }
                    if(goodsId.equals(id)) {
                        parcelCount.setDesc(parcelInfo.desc);
                        parcelCount.setTag_icon(parcelInfo.tag_icon);
                        parcelCount.setName(parcelInfo.name);
                        if (parcelInfo.icon != null && parcelInfo.icon.android != null) {
                            parcelCount.setAssign(parcelInfo.icon.android.assign);
                        }

                        parcelCount.setCombo_interval(parcelInfo.combo_interval);
                        parcelCount.setEffective(parcelInfo.effective);
                        parcelCount.setIssound(parcelInfo.issound);
                        // Only the first catalog entry with a matching id is copied from.
                        break;
                    }
                }
            }
        }
    }

    /**
     * Marks the current counts as seen. Each id's stored count becomes the larger of the stored
     * and current count, the store is saved, and onNewParcelAdded is fired. For example, stored
     * {"a":5} with current a=3 and b=2 saves {"a":5,"b":2}.
     */
    public void addLocalSeenParcels() {

        if(CommonUtil.isEmptyList(parcelCounts)) {
            return;
        }
        // A missing store starts as an empty object, so the first call records every current
        // count.
        JSONObject seenParcels = DataPreferences.getJSONObjectValue(mContext, "seen_parcels");
        if(seenParcels == null) {
            seenParcels = new JSONObject();
        }

        for(int i = 0; i < parcelCounts.size(); i ++) {
            ParcelCount parcelCount = parcelCounts.get(i);
            if(parcelCount == null) {
                continue;
            }
            String pid = parcelCount.getId();
            // A count whose number is not numeric is recorded as 0.
            int num = 0;
            try {
                num  = Integer.parseInt(parcelCount.getNumber());
            }catch (NumberFormatException e) {
                e.printStackTrace();
            }

            if(seenParcels.has(pid)) {
                int localSeenNum = 0;
                try {
                    localSeenNum = seenParcels.getInt(pid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Stored counts are only raised here. synchReducedParcel lowers them.
                if(num > localSeenNum) {
                    try {
                        seenParcels.put(pid, num);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }else {
                try {
                    seenParcels.put(pid, num);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        DataPreferences.saveJSONObjectValue(mContext, "seen_parcels", seenParcels);

        // Fired even when nothing in the store changed.
        for (OnNewParcelListener listener : mOnNewParcelListeners) {
            listener.onNewParcelAdded();
        }
    }

    /**
     * True when some count's id is missing from "seen_parcels" or its number is greater than the
     * stored one. For example, stored {"a":2,"b":1} with current a=2 and c=1 gives true because
     * "c" is unseen.
     */
    private boolean hasNewParcel(List<ParcelCount> parcelCounts) {
        if(CommonUtil.isEmptyList(parcelCounts)) {
            return false;
        }
        JSONObject seenParcels = DataPreferences.getJSONObjectValue(mContext, "seen_parcels");
        // With no stored record, any non-empty list counts as new.
        if(seenParcels == null || seenParcels.length() == 0) {
            return true;
        }

        for(int i = 0; i < parcelCounts.size(); i ++) {
            ParcelCount parcelCount = parcelCounts.get(i);
            if(parcelCount == null) {
                continue;
            }
            String pid = parcelCount.getId();
            int num = 0;
            try {
                num  = Integer.parseInt(parcelCount.getNumber());
            }catch (NumberFormatException e) {
                e.printStackTrace();
            }

            if(seenParcels.has(pid)) {
                int localSeenNum = 0;
                try {
                    localSeenNum = seenParcels.getInt(pid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Equal or lower counts are not new: current a=2 against stored a=2 keeps looking.
                if(num > localSeenNum) {
                    return true;
                }
            }else {
                return true;
            }

        }

        return false;
    }

    /**
     * Makes "seen_parcels" follow decreases. A stored count higher than the current one is lowered
     * to it, and ids no longer in the list are removed. For example, stored {"a":5,"b":1} with
     * current a=3 becomes {"a":3}, so a later rise of "a" to 4 counts as new.
     */
    private void synchReducedParcel(List<ParcelCount> parcelCounts) {
        if(CommonUtil.isEmptyList(parcelCounts)) {
            // With no parcels left, the saved store is cleared by saving null.
            DataPreferences.saveJSONObjectValue(mContext, "seen_parcels", null);
            return;
        }
        JSONObject seenParcels = DataPreferences.getJSONObjectValue(mContext, "seen_parcels");
        if(seenParcels == null || seenParcels.length() == 0) {
            return;
        }
        Iterator<String> iterator = seenParcels.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();

            int value = 0;
            try {
                value = seenParcels.getInt(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            boolean isInParcelCounts = false;
            //查找所有的宝贝看是不是存在
            for(ParcelCount parcelCount : parcelCounts) {
                if(parcelCount == null) {
                    continue;
                }
                String id = parcelCount.getId();
                int num = 0;
                try {
                    num  = Integer.parseInt(parcelCount.getNumber());
                }catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                if(TextUtils.isEmpty(id)) {
                    continue;
                }
                //如果找到了根据数量重新更新一下
                if(id.equals(key)) {
                    isInParcelCounts = true;
                    // Only decreases are written. An increase is left for hasNewParcel to report.
                    if(num < value) {
                        try {
                            seenParcels.put(key, num);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
            }

            //本地已存的没有在新的列表中找到则移除
            if(!isInParcelCounts) {
                // The key is removed through the keys iterator, so the loop goes on over the
                // remaining keys.
                iterator.remove();
            }

        }
        DataPreferences.saveJSONObjectValue(mContext, "seen_parcels", seenParcels);
    }



    /**
     * Parcel version of getAssignById, reading the assign_gif url of the catalog entry with this
     * goods id.
     */
    public File[] getParcelAssignByGoodId(String goodId) {
        File[] assigns = null;
        if (!TextUtils.isEmpty(goodId)) {
            ParcelInfo.Icon.Android android = getParcelInfoIconAndroidById(goodId);
            if (android != null) {
                String url = android.assign_gif;
                if(!TextUtils.isEmpty(url)) {
                    File dir = new File(getDirByUrl(url));
                    if (dir.exists() && dir.isDirectory()) {
                        assigns = getFilesFromDir(dir);
                    }
                }
            }
        }
        return assigns;
    }

    /**
     * Returns the numbered frames of a parcel's effect3 unzip directory, or null when the parcel,
     * its icon or the directory is missing.
     */
    public File[] getParcelEffectById(String goodId) {
        File[] effect = null;
        if(TextUtils.isEmpty(goodId)) {
            return null;
        }

        ParcelInfo.Icon.Android goodsInfo = getParcelById(goodId);
        if(goodsInfo == null) {
            return null;
        }

        File dir = new File(getDirByUrl(goodsInfo.effect3));
        if(dir.exists() && dir.isDirectory()) {
            effect = getFilesFromDir(dir);
        }

        return effect;
    }

    /**
     * Parcels are used only when the gift lookup returns null. A gift whose effect1 directory
     * exists but yields an empty array does not fall back.
     */
    public File[] getEffect1FilesById(String id) {
        File[] effect1s = getGiftEffect1ById(id);
        if (effect1s == null) {
            effect1s = getParcelEffect1ById(id);
        }
        return effect1s;
    }

    /**
     * Builds the frame list for a parcel's enter effect from the source_enter_app unzip directory,
     * using the effect control's frames once each with no outer repeat. The end index is
     * inclusive. With no control or no frames, an existing directory gives an empty array.
     */
    public File[] getEnterEffectFilesById(String goodId) {
        File[] files = null;
        if(TextUtils.isEmpty(goodId)) {
            return null;
        }

        ParcelInfo.Icon.Android androidIcon = getParcelById(goodId);
        if(androidIcon != null) {
            String effect2 = androidIcon.source_enter_app;
            if(!TextUtils.isEmpty(effect2)) {
                File dir = new File(getDirByUrl(effect2));
                if(dir.exists() && dir.isDirectory()) {
                    List<File> allFiles = new ArrayList<File>();
                    ParcelInfo.EffectControl effectControl = getParcelEffectControl(goodId);
                    if(effectControl != null) {
                        if(effectControl.frames != null) {
                            for(ParcelInfo.EffectControl.Frame frame : effectControl.frames) {
                                if(frame == null) {
                                    continue;
                                }
                                // Unlike getParcelEffect1ById, these parses are not guarded, so a
                                // non-numeric value throws NumberFormatException out of this
                                // method.
                                int frameRepeat = Integer.parseInt(frame.repeat);
                                int start = Integer.parseInt(frame.start);
                                int end = Integer.parseInt(frame.end);
                                for(int j =0; j < frameRepeat;j ++) {
                                    for(int k = start; k <= end; k++) {
                                        allFiles.add(new File(dir, k +".png"));
                                    }
                                }
                            }
                        }
                    }

                    files = new File[allFiles.size()];
                    allFiles.toArray(files);
                }
            }
        }

        return files;
    }

    /**
     * Returns the Android icon of the first parcel whose id matches, or null if that parcel has no
     * icon. Catalog entries are assumed non-null here.
     */
    private ParcelInfo.Icon.Android getParcelById(String id) {
        if (parcelInfos != null && !TextUtils.isEmpty(id)) {
            for (ParcelInfo parcelInfo : parcelInfos) {
                if (id.equals(parcelInfo.id)) {
                    if (parcelInfo.icon != null) {
                        return parcelInfo.icon.android;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the effect control of the first parcel whose id matches, which may itself be null.
     */
    private ParcelInfo.EffectControl getParcelEffectControl(String id) {
        if(parcelInfos != null && !TextUtils.isEmpty(id)) {
            for(ParcelInfo parcel : parcelInfos) {
                if(id.equals(parcel.id)) {
                    return parcel.effect_control;
                }
            }
        }
        return null;
    }

    /**
     * Requests the current user's profile for the room that RoomInfoHelper reports and stores it
     * there on success. The context's application must implement AppServices, because API code 201
     * logs the account out through it.
     */
    public void requestMyInfo(final Context activity, String from) {

        String to_xid = RoomInfoHelper.getInstance().getCurrentXid();
        String to_uid = RoomInfoHelper.getInstance().getCurrentHostId();
        String rid = RoomInfoHelper.getInstance().getCurrentRoomid();
        Api.getService(XingYanApi.class)
                .requestMyInfo(to_xid, to_uid, from,rid)
                .startSub(new XYObserver<MyInfo>() {
            @Override
            public void onSuccess(MyInfo data) {
                handleMyInfo(data);
            }

            @Override
            public void onApiError(int code, String message, String data) {
                super.onApiError(code, message, data);
                switch(code) {
                    // Code 201 logs the account out. Every other error code gets only the base
                    // class handling.
                    case 201: {
                        AccountService accountService = ((AppServices)activity.getApplicationContext())
                                .getAccountService();
                        if (accountService != null) {
                            accountService.logout();
                        }
                        break;
                    }

                    default:

                        break;
                }

            }
        });
    }

    /**
     * A null response leaves the stored profile unchanged.
     */
    private void handleMyInfo(MyInfo info) {
        if (info != null) {
            RoomInfoHelper.getInstance().setMineInfo(info);
        }

    }

    /**
     * The red packet entry is built locally: its id and type are both "red_packet", which
     * addRedPacketGift checks, its assign icon points to a bundled asset, and price and exp are
     * empty strings.
     */
    private GiftInfo buildRedPacketGift() {
        GiftInfo heroEnterGift = new GiftInfo();
        heroEnterGift.setId("red_packet");
        heroEnterGift.setGiftType("red_packet");
        heroEnterGift.setName(mContext.getString(R.string.xx_gift_and_parcel_panel_gift_panel_page_item_name_red_packet));
        heroEnterGift.setPrice("");
        heroEnterGift.setExp("");
        GiftInfo.IconBean.AndroidBean androidBean = new GiftInfo.IconBean.AndroidBean();
        androidBean.setAssign("file:///android_asset/" + "xx_gift_and_parcel_panel_gift_panel_red_packet.png");
        GiftInfo.IconBean iconBean = new GiftInfo.IconBean();
        iconBean.setAndroid(androidBean);
        heroEnterGift.setIcon(iconBean);
        return heroEnterGift;
    }

    /**
     * Returns the effect control of the first gift whose id matches, which may be null.
     */
    public GiftInfo.EffectControl getEffectControl(String id) {
        if (giftInfos != null && !TextUtils.isEmpty(id)) {
            for (GiftInfo giftInfo : giftInfos) {
                if (id.equals(giftInfo.getId())) {
                    return giftInfo.getEffect_control();
                }
            }
        }
        return null;
    }

    /**
     * Returns the gift's new_effect1 unzip directory path, or the parcel's when the gift gives
     * none. The path is not checked for existence.
     */
    public String getNewEffectDirPathById(String goodsId) {
        String path = getNewEffectDirPathByIdFromGifts(goodsId);
        return TextUtils.isEmpty(path) ? getNewEffectDirPathByIdFromParcel(goodsId) : path;
    }

    private String getNewEffectDirPathByIdFromGifts(String goodsId) {
        String path = null;
        if(!TextUtils.isEmpty(goodsId)) {
            GiftInfo.IconBean.AndroidBean android = getGiftById(goodsId);
            if(android != null) {
                String url = android.getNew_effect1();
                if(!TextUtils.isEmpty(url)) {
                    path = getDirByUrl(url);
                }
            }
        }
        return path;
    }

    private String getNewEffectDirPathByIdFromParcel(String goodsId) {
        String path = null;
        if(!TextUtils.isEmpty(goodsId)) {
            ParcelInfo.Icon.Android androidIcon = getParcelById(goodsId);
            if(androidIcon != null) {
                String url = androidIcon.new_effect1;
                if(!TextUtils.isEmpty(url)) {
                    path = getDirByUrl(url);
                }
            }
        }
        return path;
    }

    /**
     * A result of 0 from gifts is treated as "not found" and sends the lookup to parcels, so a
     * gift whose real location is 0 also falls through.
     */
    public int getLocationById(String goodsId) {
        int location = getLocationByIdFromGifts(goodsId);
        // The parcel side parses location text, and a missing parcel or a non-numeric location
        // also yields 0.
        return location == 0 ? getLocationByIdFromParcel(goodsId) : location;
    }

    private int getLocationByIdFromParcel(String goodsId) {
        if(TextUtils.isEmpty(goodsId)) {
            return 0;
        }
        if(parcelInfos == null) {
            return 0;
        }
        for (ParcelInfo parcelInfo : parcelInfos) {
            if(goodsId.equals(parcelInfo.id)) {
                try {
                    return Integer.parseInt(parcelInfo.location);
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }

    private int getLocationByIdFromGifts(String goodsId) {
        if(TextUtils.isEmpty(goodsId)) {
            return 0;
        }
        if(giftInfos == null) {
            return 0;
        }
        for(GiftInfo giftInfo : giftInfos) {
            if(goodsId.equals(giftInfo.getId())) {
                return giftInfo.getLocation();
            }
        }
        return 0;
    }

    /**
     * Looks for audio.mp3 inside the existing effect1 unzip directory of the gift, or of the
     * parcel when the gift has none. It returns null if the file is absent.
     */
    public File getEffectSoundById(String goodsId) {
        if(TextUtils.isEmpty(goodsId)) {
            return null;
        }
        String dirGiftPath = getGiftDirById(goodsId);
        if(TextUtils.isEmpty(dirGiftPath)) {
            dirGiftPath = getParcelDirById(goodsId);
            if(TextUtils.isEmpty(dirGiftPath)) {
                return null;
            }
        }

       // The sound file is expected to sit beside the effect1 frames in the same unzip directory.
       File saveFile = new File(dirGiftPath, "audio.mp3");

        return saveFile.exists() ? saveFile : null;
    }

    /**
     * Returns the gift's effect1 unzip directory path only if it exists as a directory, otherwise
     * null.
     */
    private String getGiftDirById(String goodsId) {
        String dir = null;
        GiftInfo.IconBean.AndroidBean android = getGiftById(goodsId);
        if(android != null) {
            String url = android.getEffect1();
            if(!TextUtils.isEmpty(url)) {
                String path = getDirByUrl(url);
                File tmp = new File(path);
                if(tmp.exists() && tmp.isDirectory()) {
                    dir = path;
                }
            }
        }
        return dir;
    }
    /**
     * Parcel version of getGiftDirById. It also supplies the directory for getParcelEffect1ById.
     */
    private String getParcelDirById(String goodsId) {
        String dir = null;
        ParcelInfo.Icon.Android androidIcon = getParcelById(goodsId);
        if(androidIcon != null) {
            String url = androidIcon.effect1;
            if(!TextUtils.isEmpty(url)) {
                String path = getDirByUrl(url);
                File tmp = new File(path);
                if(tmp.exists() && tmp.isDirectory()) {
                    dir = path;
                }
            }
        }
        return dir;
    }

    /**
     * Same check for the parcel's effect2 url. The nine-patch methods below use it to find their
     * image folder.
     */
    private String getParcelEffect2DirById(String parcelId) {
        String dir = null;
        ParcelInfo.Icon.Android androidIcon = getParcelById(parcelId);
        if(androidIcon != null) {
            String url = androidIcon.effect2;
            if(!TextUtils.isEmpty(url)) {
                String path = getDirByUrl(url);
                File tmp = new File(path);
                if(tmp.exists() && tmp.isDirectory()) {
                    dir = path;
                }
            }
        }
        return dir;
    }

    /**
     * Parcels are used only when the id has no gift icon, since the gift lookup returns a File
     * even when it does not exist.
     */
    public File getFaceEffectById(String goodId) {
        File file = getGiftFaceEffectById(goodId);
        if(file == null) {
            file = getParcelFaceEffectById(goodId);
        }
        return file;
    }

    /**
     * The face effect is a single file named after the url's last segment, placed directly under
     * "xy/gifts/" rather than in an unzip directory. Its existence is not checked, and a missing
     * url gives a path ending in "null".
     */
    private File getGiftFaceEffectById(String goodId) {
        if(TextUtils.isEmpty(goodId)) {
            return null;
        }

        File file = null;
        GiftInfo.IconBean.AndroidBean android = getGiftById(goodId);
        if(android != null) {
            String url = android.getFace_effect();

            String giftsDirPath = mContext.getCacheDir().getAbsolutePath() + "/xy/gifts/";
            String fileName = getFileNameByUrl(url);
            String filePath = giftsDirPath + fileName;
            file = new File(filePath);
        }

        return file;
    }

    /**
     * Parcel counterpart of getGiftFaceEffectById with the same naming and the same lack of an
     * existence check.
     */
    private File getParcelFaceEffectById(String goodId) {
        if(TextUtils.isEmpty(goodId)) {
            return null;
        }

        File file = null;
        ParcelInfo.Icon.Android android = getParcelById(goodId);
        if(android != null) {
            String url = android.face_effect;

            String giftsDirPath = mContext.getCacheDir().getAbsolutePath() + "/xy/gifts/";
            String fileName = getFileNameByUrl(url);
            String filePath = giftsDirPath + fileName;
            file = new File(filePath);
        }

        return file;
    }

    /**
     * Returns the parcel's enter_bkimg value as stored, or null.
     */
    public String getEnterBg(String goodId) {
        String bg = null;
        if(!TextUtils.isEmpty(goodId)) {
            ParcelInfo.Icon.Android android = getParcelById(goodId);
            if(android != null) {
                bg = android.enter_bkimg;
            }
        }
        return bg;
    }

    /**
     * Catalog entries are assumed non-null here, unlike in getEnterDec and getEnterDirection.
     */
    public String getEnterSourceType(String parcelId) {
        if(parcelInfos != null && !TextUtils.isEmpty(parcelId)) {
            for(ParcelInfo parcelInfo : parcelInfos) {
                if(parcelId.equals(parcelInfo.id)) {
                    return parcelInfo.enter_source_type;
                }
            }
        }
        return null;
    }
    /**
     * Null-safe walk to the parcel's enter_info_dec. It stops at the first matching id even if
     * that entry has no icon.
     */
    public String getEnterDec(String parcelId) {
        if(parcelInfos != null && !TextUtils.isEmpty(parcelId)) {
            for(ParcelInfo parcelInfo : parcelInfos) {
                if(parcelInfo == null) {
                    continue;
                }
                if(parcelId.equals(parcelInfo.id)) {
                    if(parcelInfo.icon != null) {
                        if(parcelInfo.icon.android != null) {
                            return parcelInfo.icon.android.enter_info_dec;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same walk as getEnterDec, returning enter_info_direction.
     */
    public String getEnterDirection(String parcelId) {
        if(parcelInfos != null && !TextUtils.isEmpty(parcelId)) {
            for(ParcelInfo parcelInfo : parcelInfos) {
                if(parcelInfo == null) {
                    continue;
                }
                if(parcelId.equals(parcelInfo.id)) {
                    if(parcelInfo.icon != null) {
                        if(parcelInfo.icon.android != null) {
                            return parcelInfo.icon.android.enter_info_direction;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Parcel-only. A missing control gives 0, and so does a repeat that is not a number.
     */
    public int getEffectRepeatById(String id) {

        ParcelInfo.EffectControl effectControl = getParcelEffectControl(id);
        if(effectControl != null) {
            int repeat = 0;
            try {
                repeat = Integer.parseInt(effectControl.repeat);
            }catch (Exception e) {
                e.printStackTrace();
            }
            return repeat;
        }else {
            return 0;
        }
    }

    /**
     * Loads a nine-patch image from the effect2 directory of one fixed parcel id and wraps it as a
     * drawable. It returns null when the directory or file is missing, or when the decoded bitmap
     * has no valid nine-patch chunk.
     */
    public Drawable getHeroEnterBg(Resources resources,String direction, final int height) {

        String heroEnterDirPath = getParcelEffect2DirById("5bd6dccc839017763f1619c3");

        if(TextUtils.isEmpty(heroEnterDirPath)) {
            return null;
        }

        File heroEnterDir = new File(heroEnterDirPath);
        if(!heroEnterDir.exists()) {
            return null;
        }
        if(!heroEnterDir.isDirectory()) {
            return null;
        }

        // For example, direction "left" and height 40 give "entryeffect_left40_android.9.png".
        String fileName = String.format(Locale.getDefault(), "entryeffect_%s%d_android.9.png", direction, height);
        Bitmap bitmap = BitmapFactory.decodeFile(new File(heroEnterDir, fileName).getAbsolutePath());
        NinePatchDrawable drawable = null;
        if(bitmap != null) {
            byte[] chunk = bitmap.getNinePatchChunk();
            if(NinePatch.isNinePatchChunk(chunk)) {
                Rect rect = deserialize(chunk);
                drawable = new NinePatchDrawable(resources, bitmap, chunk, rect, null);
                int densityDpi = resources.getDisplayMetrics().densityDpi;
                // Target density is densityDpi squared over 480, truncated: 480 dpi gives 480, 320
                // dpi gives 213, 640 dpi gives 853.
                int targetDensity = densityDpi * densityDpi / 480;
                drawable.setTargetDensity(targetDensity);
            }
        }
        return drawable;
    }

    /**
     * Same nine-patch wrapping and density rule as getHeroEnterBg, applied to the height-variant
     * chat bubble bitmap.
     */
    public Drawable getXXHeroDanmuDrawableH(Resources resources, String direction, final int height) {
        Bitmap bitmap = getXXHeroDanmuBitmapH(direction, height);
        NinePatchDrawable drawable = null;
        if(bitmap != null) {
            byte[] chunk = bitmap.getNinePatchChunk();
            if(NinePatch.isNinePatchChunk(chunk)) {
                Rect rect = deserialize(chunk);
                drawable = new NinePatchDrawable(resources, bitmap, chunk, rect, null);
                int densityDpi = resources.getDisplayMetrics().densityDpi;
                drawable.setTargetDensity(densityDpi * densityDpi / 480);
            }
        }
        return drawable;
    }

    /**
     * For example, direction "right" and height 30 load "chatbubble_right30_h.9.png" from the same
     * fixed parcel's effect2 directory. It returns null if any step fails.
     */
    private Bitmap getXXHeroDanmuBitmapH(String direction, final int height) {

        String xxDenmuDirPath = getParcelEffect2DirById("5bd6dccc839017763f1619c3");

        if(TextUtils.isEmpty(xxDenmuDirPath)) {
            return null;
        }

        File xxDenmuDir = new File(xxDenmuDirPath);
        if(!xxDenmuDir.exists()) {
            return null;
        }
        if(!xxDenmuDir.isDirectory()) {
            return null;
        }

        String fileName = String.format(Locale.getDefault(), "chatbubble_%s%d_h.9.png", direction, height);
        Bitmap bitmap = BitmapFactory.decodeFile(new File(xxDenmuDir, fileName).getAbsolutePath());

        return bitmap;
    }

    /**
     * Width variant: direction "left" and width 60 load "chatbubble_left60_w.9.png". The drawable
     * is built the same way as in getHeroEnterBg.
     */
    public NinePatchDrawable getXXHeroDanmuBitmapW(Resources resources, String direction, int width) {
        String xxDenmuDirPath = getParcelEffect2DirById("5bd6dccc839017763f1619c3");

        if(TextUtils.isEmpty(xxDenmuDirPath)) {
            return null;
        }

        File xxDenmuDir = new File(xxDenmuDirPath);
        if(!xxDenmuDir.exists()) {
            return null;
        }
        if(!xxDenmuDir.isDirectory()) {
            return null;
        }

        String fileName = String.format(Locale.getDefault(), "chatbubble_%s%d_w.9.png", direction, width);
        Bitmap bitmap = BitmapFactory.decodeFile(new File(xxDenmuDir, fileName).getAbsolutePath());
        NinePatchDrawable drawable = null;
        if(bitmap != null) {
            byte[] chunk = bitmap.getNinePatchChunk();
            if(NinePatch.isNinePatchChunk(chunk)) {
                Rect rect = deserialize(chunk);
                drawable = new NinePatchDrawable(resources, bitmap, chunk, rect, null);
                int densityDpi = resources.getDisplayMetrics().densityDpi;
                int targetDensity = densityDpi * densityDpi / 480;
                drawable.setTargetDensity(targetDensity);
            }
        }
        return drawable;
    }


    // reads the padding rect out of a nine-patch chunk
    private Rect deserialize(byte[] chunk) {
        // Read in the device's native byte order. A first byte of 0 returns null, and the callers
        // pass that null on as the drawable's padding.
        ByteBuffer buffer = ByteBuffer.wrap(chunk).order(ByteOrder.nativeOrder());
        if(buffer.get() == 0) {
            return null;
        }
        // skip header bytes and offsets
        buffer.get();
        buffer.get();
        buffer.get();
        // Two ints are skipped before the padding values.
        buffer.getInt();
        buffer.getInt();
        // padding
        int left = buffer.getInt();
        int right = buffer.getInt();
        int top = buffer.getInt();
        int bottom = buffer.getInt();
        // One more int after the padding is read and ignored.
        buffer.getInt();
        return new Rect(left, top, right, bottom);

    }
}
