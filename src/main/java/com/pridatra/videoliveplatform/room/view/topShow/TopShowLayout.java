/*
 * Hosts the live room's interactive overlays (prize draw tabs, drop-box lottery, red envelope,
 * station bag, accompany orders, dig treasure, caiquan and a corporate ad) as the MVP view for a
 * room presenter. Each panel is inflated from its ViewStub the first time data for it arrives, and
 * presenter results or danmu and Wukong push messages are then routed to it. Room id, room state
 * and the fullscreen flag are kept here and handed to panels when they are created or shown.
 * showEnterRoomState and the listener setters must run before panels inflate, because panels
 * capture roomInfo and the listeners only at creation. The caiquan panel uses two pending fields
 * so switch info and game state can arrive in either order.
 */
package com.pridatra.videoliveplatform.room.view.topShow;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewStub;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.config.ConfigManager;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;
import com.pridatra.videoliveplatform.model.RbiCode;
import com.pridatra.videoliveplatform.model.chat.GiftBroadcastInfo;
import com.pridatra.videoliveplatform.model.room.AccompanyInfo;
import com.pridatra.videoliveplatform.model.room.AccompanyOrderInfo;
import com.pridatra.videoliveplatform.model.room.CaiQuanInfo;
import com.pridatra.videoliveplatform.model.room.CaiQuanNumberDataInfo;
import com.pridatra.videoliveplatform.model.room.CaiQuanStateChangeDataInfo;
import com.pridatra.videoliveplatform.model.room.CaiQuanSwitchDataInfo;
import com.pridatra.videoliveplatform.model.room.CaiQuanSwitchInfo;
import com.pridatra.videoliveplatform.model.room.CaiQuanisPlayingDataInfo;
import com.pridatra.videoliveplatform.model.room.ChouJiangStateChangeDataInfo;
import com.pridatra.videoliveplatform.model.room.ChouJiangUserSendGiftDataInfo;
import com.pridatra.videoliveplatform.model.room.CorpAdData;
import com.pridatra.videoliveplatform.model.room.DigTreasureData;
import com.pridatra.videoliveplatform.model.room.DigTreasureDrawResult;
import com.pridatra.videoliveplatform.model.room.DigTreasureLandsGiftGivenData;
import com.pridatra.videoliveplatform.model.room.DigTreasureNoticeInfo;
import com.pridatra.videoliveplatform.model.room.DigTreasureRecordList;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.model.room.FansLevelAndActive;
import com.pridatra.videoliveplatform.model.room.PrizeDrawDataList;
import com.pridatra.videoliveplatform.model.room.RollResultDataItem;
import com.pridatra.videoliveplatform.model.room.StationBagInfo;
import com.pridatra.videoliveplatform.model.room.StationBagReceiveResultInfo;
import com.pridatra.videoliveplatform.room.contract.TopShowContract;
import com.pridatra.videoliveplatform.room.data.entity.roll.LottoryItem;
import com.pridatra.videoliveplatform.room.data.entity.roll.LottoryListResponse;
import com.pridatra.videoliveplatform.room.data.http.request.StyleRoomRequest;
import com.pridatra.videoliveplatform.room.data.http.request.LandTimesRequest;
import com.pridatra.videoliveplatform.room.data.http.request.PagedRoomRequest;
import com.pridatra.videoliveplatform.room.data.http.request.RedbagRequest;
import com.pridatra.videoliveplatform.room.presenter.RoomInteractPresenter;
import com.pridatra.videoliveplatform.room.view.LiveRoomLayout;
import com.pridatra.videoliveplatform.room.view.topShow.digtreasure.DigTreasureLayout;
import com.pridatra.videoliveplatform.room.view.topShow.prizedraw.PrizeDrawTabLayout;
import com.pridatra.videoliveplatform.view.DropBoxView;
import com.pridatra.videoliveplatform.wukong.entity.notice.HostInfoMessage;

import java.util.List;

import tv.panda.core.data.repository.DataItem;
import tv.panda.core.mvp.view.layout.MvpFrameLayout;
import tv.panda.dm.logic.entity.DMMessage;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;
import tv.panda.videoliveplatform.model.wk.WukongMessage;

public class TopShowLayout extends MvpFrameLayout<TopShowContract.MainView, TopShowContract.MainPresenter>
        implements TopShowContract.MainView {

    /**
     * Created only after showCorpAd receives an ad that passes its checks; null until then.
     */
    protected CorpADView corpADView;
    protected AppServices appContext;
    protected PlayerService accountService;
    protected LiveRoomLayout.RoomEventListener liveRoomEventListener;
    protected TopShowEventListener topShowEventListener;

    private PrizeDrawTabLayout prizeDrawLayout;
    private DropBoxView dropBoxView;
    private RedEnvelopeLayout redEnvelopeLayout;
    private StationBagLayout stationBagLayout;
    private AccompanyLayout accompanyLayout;
    private DigTreasureLayout digTreasureLayout;
    private CaiQuanLayout caiQuanLayout;
    /**
     * Switch info that arrived before the caiquan panel existed; showCaiQuan applies it once and
     * clears it.
     */
    private CaiQuanSwitchInfo pendingCaiQuanSwitchInfo;
    /**
     * Last caiquan state passed to showCaiQuan; showCaiQuanSwitch re-applies it after new switch
     * info and clears it.
     */
    private CaiQuanInfo pendingCaiQuanInfo;

    /**
     * Empty until showEnterRoomState; used for red envelope requests and drop-box calls, so calls
     * made before entry carry an empty room id.
     */
    private String roomId = "";
    /**
     * Remembered so panels inflated or shown later open in the current mode; setNoticeVisible
     * updates it.
     */
    private boolean fullscreen = false;
    /**
     * Placeholder until showEnterRoomState replaces it. Panels inflated earlier keep this
     * placeholder.
     */
    private EnterRoomState roomInfo = new EnterRoomState("0");

    /**
     * All three constructors inflate immediately. getLayoutResId is therefore called during super
     * construction, so a subclass override cannot rely on its own instance fields.
     */
    public TopShowLayout(Context context) {
        super(context);
        initLayout(getLayoutResId());
    }

    public TopShowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(getLayoutResId());
    }

    public TopShowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(getLayoutResId());
    }

    /**
     * Delegates to buildPresenter, which is public and overridable, so a subclass can supply a
     * different presenter.
     */
    @Override
    public TopShowContract.MainPresenter createPresenter() {
        return buildPresenter();
    }

    public int getLayoutResId() {
        return R.layout.room_layout_top_show;
    }

    /**
     * The application context must implement AppServices for the cast to succeed. inflate attaches
     * the layout's children directly to this frame, which is where the ViewStubs used later are
     * looked up.
     */
    public void initLayout(@LayoutRes int layout) {
        appContext = (AppServices) getContext().getApplicationContext();
        accountService = appContext.getAccountService();
        inflate(getContext(), layout, this);
        // Panels inflated after this point receive this listener and turn user actions into
        // presenter requests. Replacing it later does not reach panels that already hold it.
        setTopShowEventListener(new TopShowEventListener() {
            @Override
            public boolean requestRedbag(String code, String time) {
                // Uses the current roomId field, so a red envelope request only targets the right
                // room after showEnterRoomState. Always returns true whether or not the request
                // succeeds.
                RedbagRequest request = new RedbagRequest(roomId, code, time, "redbag", "", "");
                getPresenter().requestRedEnvelopeRoll(request);
                return true;
            }

            @Override
            public void grabAccompanyOrder(String orderId, String roomId, int userId) {
                getPresenter().grabOrder(orderId, roomId, userId);

            }

            @Override
            public void requestLandTimes(LandTimesRequest request) {
                getPresenter().drawDigTreasure(request);
            }

            @Override
            public void drawDigTreasure(String id) {
                getPresenter().requestDigTreasureGift(id);
            }

            @Override
            public void requestRecords(String entry, int page, int size, boolean owm) {
                // When owm is true the request is scoped to the logged-in user's rid and goes to
                // requestDigTreasureRecords. Otherwise the user field is empty and
                // requestDigTreasureRecordsMore is used.
                if (owm) {
                    PagedRoomRequest request = new PagedRoomRequest(entry, String.valueOf(accountService.getUserInfo().rid), page, size);
                    getPresenter().requestDigTreasureRecords(request);
                } else {
                    PagedRoomRequest request = new PagedRoomRequest(entry, "", page, size);
                    getPresenter().requestDigTreasureRecordsMore(request);
                }
            }
        });
    }

    @Override
    public void setLiveRoomEventListener(LiveRoomLayout.RoomEventListener listener) {
        liveRoomEventListener = listener;
    }

    /**
     * Only panels inflated after this call receive the new listener; existing panels keep the one
     * they were given.
     */
    public void setTopShowEventListener(TopShowEventListener listener) {

        topShowEventListener = listener;

    }

    public TopShowContract.MainPresenter buildPresenter() {
        return new RoomInteractPresenter(appContext, getContext());
    }


    /**
     * Must run before most other calls: it fixes roomInfo and roomId, starts the room info, corp
     * ad and fans level requests, and requests caiquan only for rooms whose style_type is "1"
     * while the dig treasure config is enabled. Expects mInfoExtend.hostInfo to be present, since
     * its rid is read without a null check.
     */
    @Override
    public void showEnterRoomState(EnterRoomState mInitRoomInfo, boolean isFreeway, boolean fromOffLive) {

        roomInfo = mInitRoomInfo;
        roomId = mInitRoomInfo.mRoomId;
        getPresenter().requestRoomInfo(mInitRoomInfo.mRoomId);
        requestInitialData();
        getPresenter().requestFansLevel(String.valueOf(mInitRoomInfo.mInfoExtend.hostInfo.rid));
        if ("1".equals(roomInfo.mInfoExtend.roomInfo.style_type) && ConfigManager.isDigTreasureEnabled()) {
            getPresenter().requestCaiQuan(String.valueOf(mInitRoomInfo.mInfoExtend.hostInfo.rid));
        }
    }

    /**
     * The corp ad check runs only when a room listener is set and reports countdown enabled. It
     * uses the listener's room id rather than the roomId field.
     */
    protected void requestInitialData() {
        if (liveRoomEventListener != null && liveRoomEventListener.isCountdownEnabled()) {
            StyleRoomRequest styleRoomRequest = new StyleRoomRequest(liveRoomEventListener.getRoomId(),
                    LiveRoomNavigator.styleRoom);
            getPresenter().checkCorpAd(styleRoomRequest);
        }
    }

    /**
     * Only the red envelope, corp ad, drop box and station bag panels react to the mode change.
     * Prize draw, accompany, dig treasure and caiquan are not told here.
     */
    @Override
    public void setNoticeVisible(boolean fullscreen) {
        this.fullscreen = fullscreen;
        if (redEnvelopeLayout != null) {
            redEnvelopeLayout.setFullscreen(fullscreen);
        }
        if (corpADView != null) {
            corpADView.setFullscreen(fullscreen);
        }
        if (dropBoxView != null) {
            dropBoxView.setFullscreen(fullscreen);
        }
        if (stationBagLayout != null) {
            stationBagLayout.updateBottomMargin(fullscreen);
        }


    }

    /**
     * Dispatches on basicType first and then on type. Every branch other than basic type 4 checks
     * the content class with instanceof, so a payload of another class is ignored. Unlisted codes
     * fall through with no effect.
     */
    @Override
    public void showDanmu(DMMessage dm) {

        int basicType = dm.basicType;
        int type = dm.type;
        if (4 == basicType) {
            GiftBroadcastInfo info = (GiftBroadcastInfo) dm.data.content;

            if (310 == type) {
                showShareInfo(info.begintime, info.countdown, info.total, info.validtime);
            }
        } else if (19 == basicType) {
            if (1032 == type) {
                if (dm.data.content instanceof StationBagInfo) {
                    StationBagInfo countInfo = (StationBagInfo) dm.data.content;
                    showStationBag(countInfo);
                }
            }
        } else if (20 == basicType) {
            if (1024 == type) {
                // These state changes feed the dig treasure panel, not the prize draw panel, and
                // only in style "1" rooms with dig treasure enabled.
                if (dm.data.content instanceof ChouJiangStateChangeDataInfo
                        && roomInfo != null && "1".equals(roomInfo.mInfoExtend.roomInfo.style_type)
                        && ConfigManager.isDigTreasureEnabled()
                        ) {
                    ChouJiangStateChangeDataInfo changeInfo = (ChouJiangStateChangeDataInfo) dm.data.content;
                    if ("1".equals(roomInfo.mInfoExtend.roomInfo.style_type) && changeInfo != null) {
                        handleChouJiangState(changeInfo);
                    }
                }
            } else if (1025 == type) {
                if (dm.data.content instanceof DigTreasureNoticeInfo) {
                    DigTreasureNoticeInfo digTreasureNoticeInfo = (DigTreasureNoticeInfo) dm.data.content;
                    if (digTreasureNoticeInfo != null) {
                        showDigTreasureNotice(digTreasureNoticeInfo);
                    }
                }
            } else if (1023 == type) {
                if (dm.data.content instanceof ChouJiangUserSendGiftDataInfo) {
                    ChouJiangUserSendGiftDataInfo info = (ChouJiangUserSendGiftDataInfo) dm.data.content;
                    handleUserSendGift(info);
                }
            }
        } else if (22 == basicType) {
            if (1035 == type) {
                if (dm.data.content instanceof CaiQuanStateChangeDataInfo) {
                    CaiQuanStateChangeDataInfo caiQuanStateChangeDataInfo = (CaiQuanStateChangeDataInfo) dm.data.content;
                    // A fresh CaiQuanInfo is built from the push, and which fields are filled
                    // depends on status. Status 1 carries only status and id. Status 2 adds
                    // countdown and pnum and forces ismember to 0. Status 3 adds pnum, marks type
                    // 2 and lengthens the countdown. Any other status is dropped.
                    CaiQuanInfo caiQuanInfo = new CaiQuanInfo();
                    caiQuanInfo.status = caiQuanStateChangeDataInfo.content.status;
                    caiQuanInfo.id = caiQuanStateChangeDataInfo.content.id;
                    if (caiQuanStateChangeDataInfo.content.status == 1) {
                        showCaiQuan(roomInfo, caiQuanInfo);
                    } else if (caiQuanStateChangeDataInfo.content.status == 2) {
                        caiQuanInfo.countdown = caiQuanStateChangeDataInfo.content.countdown;
                        caiQuanInfo.ismember = 0;
                        caiQuanInfo.pnum = caiQuanStateChangeDataInfo.content.pnum;
                        showCaiQuan(roomInfo,caiQuanInfo);
                    } else if (caiQuanStateChangeDataInfo.content.status == 3) {
                        caiQuanInfo.pnum = caiQuanStateChangeDataInfo.content.pnum;
                        // The pushed countdown is extended by 13, for example a pushed 7 becomes
                        // 20.
                        caiQuanInfo.countdown = caiQuanStateChangeDataInfo.content.countdown + 13;
                        caiQuanInfo.type = 2;
                        showCaiQuan(roomInfo,caiQuanInfo);
                    }
                }
            } else if (1034 == type) {//实时人数
                if (dm.data.content instanceof CaiQuanNumberDataInfo) {
                    CaiQuanNumberDataInfo caiQuanNumberDataInfo = (CaiQuanNumberDataInfo) dm.data.content;
                    // Counts that arrive before the caiquan panel is inflated are not kept.
                    if (caiQuanLayout != null) {
                        caiQuanLayout.showMembers(caiQuanNumberDataInfo.content.pnum, caiQuanNumberDataInfo.content.members);
                    }
                }
            } else if (1037 == type) {
                if (dm.data.content instanceof CaiQuanSwitchDataInfo) {
                    CaiQuanSwitchDataInfo caiQuanSwitchDataInfo = (CaiQuanSwitchDataInfo) dm.data.content;
                    if (caiQuanLayout != null) {
                        caiQuanLayout.setSwitchState(caiQuanSwitchDataInfo.content.caiquanSwitch);
                    }
                }
            }else if (1036 == type) {
                if (dm.data.content instanceof CaiQuanisPlayingDataInfo) {
                    CaiQuanisPlayingDataInfo caiQuanisPlayingDataInfo = (CaiQuanisPlayingDataInfo) dm.data.content;
                    if (caiQuanLayout != null) {
                        caiQuanLayout.setPlaying(caiQuanisPlayingDataInfo.content.isPlaying);
                    }
                }
            }
        }
    }


    /**
     * Only message type 3003 is handled. The playing flag is applied only when the message's
     * hostId equals this room's host rid as a string, for example rid 123 must match "123", and
     * only once the caiquan panel exists.
     */
    @Override
    public void showWkInfo(WukongMessage info) {

        switch (info.type) {

            case 3003:
                if (info.data instanceof HostInfoMessage && caiQuanLayout!= null){
                    HostInfoMessage message =  (HostInfoMessage) info.data;
                    if (roomInfo!=null && roomInfo.mInfoExtend!=null && roomInfo.mInfoExtend.hostInfo!=null
                            && message.hostId.equals(String.valueOf(roomInfo.mInfoExtend.hostInfo.rid))){
                        caiQuanLayout.setPlaying(message.playing);
                    }
                }
                break;


        }

    }

    /**
     * A ViewStub can inflate only once and is removed from the hierarchy afterwards, so the null
     * check ensures the stub lookup happens a single time. The same pattern guards every lazily
     * created panel below.
     */
    @Override
    public void showRollItem(LottoryListResponse rspInfo) {
        if (dropBoxView == null) {
            dropBoxView = (DropBoxView) ((ViewStub) findViewById(R.id.drop_box_viewstub)).inflate();

        }
        dropBoxView.showLotteryBatch(roomId, rspInfo, fullscreen);

    }

    @Override
    public void showLottery(LottoryItem info) {

        if (dropBoxView == null) {
            dropBoxView = (DropBoxView) ((ViewStub) findViewById(R.id.drop_box_viewstub)).inflate();
        }

        dropBoxView.showLottery(roomId, info, fullscreen);
    }

    /**
     * The red envelope panel captures both listeners at creation, so they must be set before the
     * first broadcast arrives.
     */
    @Override
    public void showShareInfo(String begintime, String countdown, String total, String validtime) {
        if (redEnvelopeLayout == null) {
            redEnvelopeLayout = (RedEnvelopeLayout) ((ViewStub) findViewById(R.id.red_envelope_viewstub)).inflate();
            redEnvelopeLayout.setLiveRoomEventListener(liveRoomEventListener);
            redEnvelopeLayout.setTopShowEventListener(topShowEventListener);
        }
        redEnvelopeLayout.show(begintime, countdown, total, validtime, fullscreen);
    }

    /**
     * Roll results arriving before any red envelope was shown are dropped.
     */
    @Override
    public void showRollResults(DataItem<List<RollResultDataItem>> data) {
        if (redEnvelopeLayout != null) {
            redEnvelopeLayout.onRollResult(data);
        }
    }

    /**
     * An ad is ignored unless it is marked show == 1, has a non-empty url and at least one image.
     * Only then is the ad view inflated, on first use.
     */
    @Override
    public void showCorpAd(CorpAdData data) {
        if (data == null
                || data.show != 1
                || TextUtils.isEmpty(data.url)
                || data.img == null || data.img.size() == 0) {
            return;
        }
        if (corpADView == null) {
            corpADView = (CorpADView) ((ViewStub) findViewById(R.id.stub_corp_ad)).inflate();
            setCorpAD();
            corpADView.setLiveRoomEventListener(liveRoomEventListener);
        }
        corpADView.bindData(data, fullscreen);
    }

    /**
     * Called once right after the ad view is inflated. It passes the show and click action codes
     * the view reports.
     */
    public void setCorpAD() {
        corpADView.setCorpAD(RbiCode.ACTION_CORP_AD_SHOW, RbiCode.ACTION_CORP_AD_CLICK);
    }

    @Override
    public void setCorpADVisibility(boolean isVisibility) {
        if (corpADView != null) {
            corpADView.setVisibility(isVisibility ? VISIBLE : GONE);
        }
    }

    /**
     * Only a bag that has not been opened and still has a positive countdown creates or updates
     * the panel; a countdown of 0 is ignored.
     */
    @Override
    public void showStationBag(StationBagInfo info) {
        if (!info.wasOpened && info.countDown > 0) {
            ensureStationBag();
            if (stationBagLayout != null) {
                stationBagLayout.showBag(info);
            }
        }
    }

    /**
     * Unlike showStationBag, a receive result inflates the panel even if no bag was shown before.
     */
    @Override
    public void showStationBagResult(StationBagReceiveResultInfo info) {
        ensureStationBag();
        if (stationBagLayout != null) {
            stationBagLayout.showReceiveResult(info);
        }
    }

    /**
     * Fans level that arrives before either panel exists is not stored, so a panel inflated later
     * does not get it from here.
     */
    @Override
    public void showFansLevel(FansLevelAndActive info) {
        if (prizeDrawLayout != null) {
            prizeDrawLayout.updateWithFansLevel(info);
        }
        if (digTreasureLayout != null) {
            digTreasureLayout.updateFansLevel(info);
        }
    }

    /**
     * True as soon as either panel has been inflated, whatever its current visibility.
     */
    @Override
    public boolean isLiveRoomShowing() {
        return prizeDrawLayout != null || digTreasureLayout != null;
    }

    @Override
    public void showAccompanyOrder(AccompanyOrderInfo odInfo, AccompanyInfo aInfo, int type, boolean isOffLiveRoom) {
        ensureAccompany();
        if (accompanyLayout != null) {
            accompanyLayout.onOrderEvent(odInfo,aInfo,type,isOffLiveRoom);
        }
    }

    /**
     * Presenter messages are routed only to the accompany panel's grab state; they are lost if
     * that panel does not exist.
     */
    @Override
    public void showMessage(String msg) {
        if (accompanyLayout != null) {
            accompanyLayout.updateGrabState(msg);
        }
    }

    @Override
    public void showPrizeDraw(PrizeDrawDataList pdInfos) {
        ensurePrizeDraw();
        if (prizeDrawLayout != null) {
            prizeDrawLayout.loadTabs(pdInfos);
        }
    }

    @Override
    public void showChouJiangState(ChouJiangStateChangeDataInfo info) {
        if (prizeDrawLayout != null) {
            prizeDrawLayout.updateWithStateChange(info);
        }
    }

    @Override
    public void showChouJiangGift(ChouJiangUserSendGiftDataInfo giftDataInfo) {
        if (prizeDrawLayout != null) {
            prizeDrawLayout.updateWithSendGift(giftDataInfo);
        }
    }

    /**
     * ensureCaiQuan guarantees the panel, so buffered switch info is applied first and the new
     * state is then evaluated against it. The state is kept in pendingCaiQuanInfo so a later
     * switch update can replay it.
     */
    @Override
    public void showCaiQuan(EnterRoomState roomInfo, CaiQuanInfo caiQuanInfo) {
        ensureCaiQuan();

        if (caiQuanLayout != null && pendingCaiQuanSwitchInfo != null) {
            caiQuanLayout.applySwitchInfo(pendingCaiQuanSwitchInfo);
            pendingCaiQuanSwitchInfo = null;
        }
        if (caiQuanLayout != null) {
            caiQuanLayout.updateState(roomInfo, caiQuanInfo);
            pendingCaiQuanInfo = caiQuanInfo;
        }
    }

    /**
     * With the panel present, the switch info is applied and any stored state is replayed once.
     * Otherwise, including when the switch info is null, the argument replaces
     * pendingCaiQuanSwitchInfo. A null therefore clears a previously buffered value.
     */
    @Override
    public void showCaiQuanSwitch(EnterRoomState roomInfo, CaiQuanSwitchInfo caiQuanSwitchInfo) {
        if (caiQuanLayout != null && caiQuanSwitchInfo != null) {
            caiQuanLayout.applySwitchInfo(caiQuanSwitchInfo);
            if (pendingCaiQuanInfo != null) {
                caiQuanLayout.updateState(roomInfo,pendingCaiQuanInfo);
                pendingCaiQuanInfo = null;
            }

        } else {
            pendingCaiQuanSwitchInfo = caiQuanSwitchInfo;
        }
    }

    /**
     * Data with an empty id is ignored. Otherwise the panel is created, its lottery is requested
     * by id and the dig treasure button is shown. A positive fans_level also reports the host's
     * rid as selected.
     */
    @Override
    public void showDigTreasure(DigTreasureData info) {
        if (!TextUtils.isEmpty(info.id)) {
            ensureDigTreasure();
            if (digTreasureLayout != null) {
                digTreasureLayout.updateTreasureData(info);
                getPresenter().requestLottery(info.id);
                if (liveRoomEventListener != null) {
                    liveRoomEventListener.setButtonVisibility(R.id.iv_dig_treasure_btn, VISIBLE, false);
                    if (info.fans_level > 0) {
                        liveRoomEventListener.onHostSelected(String.valueOf(roomInfo.mInfoExtend.hostInfo.rid));
                    }
                }
            }
        }
    }

    @Override
    public void showDigTreasureLandsGift(DigTreasureLandsGiftGivenData data) {
        if (digTreasureLayout != null) {
            digTreasureLayout.updateLandsGifts(data);
        }
    }


    /**
     * The index goes to the dig treasure panel as a chance change; it is ignored until that panel
     * exists.
     */
    @Override
    public void showTabIndex(int index) {
        if (digTreasureLayout != null) {
            digTreasureLayout.onChanceChanged(index);
        }
    }

    /**
     * Chooses between a full rebuild and an incremental update. Status "1" with any gifttype other
     * than "2", or status "4" with gifttype "2", builds new DigTreasureData and goes through
     * showDigTreasure, which may inflate the panel. Any other combination, such as status "4" with
     * gifttype "1", only updates an existing panel.
     */
    private void handleChouJiangState(ChouJiangStateChangeDataInfo changeInfo) {
        if (("1".equals(changeInfo.content.status) && !"2".equals(changeInfo.content.gifttype))
                || ("4".equals(changeInfo.content.status) && "2".equals(changeInfo.content.gifttype))) {
            DigTreasureData data = new DigTreasureData();
            data.updateData(changeInfo);
            showDigTreasure(data);
        } else {
            if (digTreasureLayout != null) {
                digTreasureLayout.handleStateChange(changeInfo);
            }
        }
    }

    @Override
    public void showDigTreasureResult(DigTreasureDrawResult drawResult) {
        if (digTreasureLayout != null) {
            digTreasureLayout.onDrawResult(drawResult);
        }
    }

    @Override
    public void showDigTreasureRecords(DigTreasureRecordList recordList) {
        if (digTreasureLayout != null) {
            digTreasureLayout.showAwardRecords(recordList);
        }
    }

    @Override
    public void updateDigTreasureRecords(DigTreasureRecordList recordList) {
        if (digTreasureLayout != null) {
            digTreasureLayout.showRecordList(recordList);
        }
    }

    /**
     * Hides at most one panel per call: the first visible one among prize draw, accompany, dig
     * treasure and caiquan whose button is not exceptId. Its button is shown again and false is
     * returned. For example, with exceptId choujiang_btn and dig treasure visible, dig treasure is
     * hidden and false returned. True means nothing needed hiding.
     */
    @Override
    public boolean canHandleTab(int exceptId) {
        if (exceptId != R.id.choujiang_btn && prizeDrawLayout != null && prizeDrawLayout.getVisibility() == VISIBLE) {
            prizeDrawLayout.setVisibility(GONE);
            if (liveRoomEventListener != null) {
                liveRoomEventListener.setButtonVisibility(R.id.choujiang_btn, VISIBLE, false);
            }
            return false;
        } else if (exceptId != R.id.iv_accompany && accompanyLayout != null && accompanyLayout.getVisibility() == VISIBLE) {
            accompanyLayout.setVisibility(GONE);
            if (liveRoomEventListener != null) {
                liveRoomEventListener.setButtonVisibility(R.id.iv_accompany, VISIBLE, false);
            }
            return false;
        } else if (exceptId != R.id.iv_dig_treasure_btn && digTreasureLayout != null && digTreasureLayout.getVisibility() == VISIBLE) {
            digTreasureLayout.setVisibility(GONE);
            if (liveRoomEventListener != null) {
                liveRoomEventListener.setButtonVisibility(R.id.iv_dig_treasure_btn, VISIBLE, false);
            }
            return false;
        } else if (exceptId != R.id.fl_caiquan && caiQuanLayout != null && caiQuanLayout.getVisibility() == VISIBLE) {
            caiQuanLayout.setVisibility(GONE);
            if (liveRoomEventListener != null) {
                liveRoomEventListener.setButtonVisibility(R.id.fl_caiquan, VISIBLE, false);
            }
            return false;
        }
        return true;
    }

    /**
     * Toggles the panel tied to the button id; buttons for panels not yet inflated, and unknown
     * ids, do nothing.
     */
    @Override
    public void selectTab(int btnId) {
        switch (btnId) {
            case R.id.iv_dig_treasure_btn:
                if (digTreasureLayout != null) {
                    digTreasureLayout.toggleVisibility();
                }
                break;
            case R.id.choujiang_btn:
                if (prizeDrawLayout != null) {
                    prizeDrawLayout.toggle();
                }
                break;
            case R.id.fl_caiquan:
                if (caiQuanLayout != null) {
                    caiQuanLayout.toggleVisibility();
                }
                break;
            case R.id.iv_accompany:
                if (accompanyLayout != null) {
                    accompanyLayout.toggleVisibility();
                }
                break;
            default:
                break;
        }

    }

    /**
     * The second argument is true when the notice's rid matches the logged-in user's rid, so the
     * panel can treat the user's own notice differently.
     */
    private void showDigTreasureNotice(DigTreasureNoticeInfo info) {
        if (digTreasureLayout != null) {
            digTreasureLayout.onNoticeReceived(info, info.rid.equals(String.valueOf(accountService.getUserInfo().rid)));
        }
    }

    /**
     * Same ownership test as notices, comparing the gift sender's rid with the logged-in user's
     * rid.
     */
    private void handleUserSendGift(ChouJiangUserSendGiftDataInfo info) {
        if (digTreasureLayout != null){
            digTreasureLayout.onUserSendGift(info,info.content.rid.equals(String.valueOf(accountService.getUserInfo().rid)));
        }
    }

    /**
     * The prize draw panel receives roomInfo as it stands at inflation time.
     */
    private void ensurePrizeDraw() {
        if (prizeDrawLayout == null) {
            prizeDrawLayout = (PrizeDrawTabLayout) ((ViewStub) findViewById(R.id.prize_draw_viewstub)).inflate();
            prizeDrawLayout.setRoomInfo(appContext, roomInfo);
            prizeDrawLayout.setLiveRoomEventListener(liveRoomEventListener);
        }
    }

    private void ensureCaiQuan() {
        if (caiQuanLayout == null) {
            caiQuanLayout = (CaiQuanLayout) ((ViewStub) findViewById(R.id.stub_draw_caiquan)).inflate();
            caiQuanLayout.setLiveRoomEventListener(liveRoomEventListener);
        }
    }

    /**
     * The station bag gets a reference back to this layout along with the room state.
     */
    private void ensureStationBag() {
        if (stationBagLayout == null) {
            stationBagLayout = (StationBagLayout) ((ViewStub) findViewById(R.id.stub_station_bag)).inflate();
            stationBagLayout.setTopShowLayout(this);
            stationBagLayout.setRoomInfo(roomInfo);
        }
    }

    /**
     * Gets both listeners so order grabs can travel back through grabAccompanyOrder to the
     * presenter.
     */
    private void ensureAccompany() {
        if (accompanyLayout == null) {
            accompanyLayout = (AccompanyLayout) ((ViewStub) findViewById(R.id.accompany_viewstub)).inflate();
            accompanyLayout.setRoomInfo(appContext, roomInfo);
            accompanyLayout.setLiveRoomEventListener(liveRoomEventListener);
            accompanyLayout.setTopShowEventListener(topShowEventListener);
        }
    }

    private void ensureDigTreasure() {
        if (digTreasureLayout == null) {
            digTreasureLayout = (DigTreasureLayout) ((ViewStub) findViewById(R.id.stub_digtreasure_view)).inflate();
            digTreasureLayout.setLiveRoomEventListener(liveRoomEventListener);
            digTreasureLayout.setTopShowEventListener(topShowEventListener);


        }
    }

    /**
     * Callbacks that child panels use to ask this layout to issue presenter requests. The
     * implementation installed in initLayout fills in roomId and the current user where a request
     * needs them.
     */
    public interface TopShowEventListener {
        boolean requestRedbag(String code, String time);

        void grabAccompanyOrder(String orderId, String roomId, int userId);

        void requestLandTimes(LandTimesRequest request);

        void drawDigTreasure(String id);

        void requestRecords(String entry, int page, int size, boolean owm);

    }


}
