/*
 * Drives the live room's activity overlays: the headline ("set top") banner with its luck pack,
 * and three year-end festival panels (type, PK, Oscar), each with an entrance icon. The
 * constructor looks up every view in the parent and wires the entrance clicks; after that,
 * updateTempStatus is the entry point that takes one RoomTempStatusInfo snapshot, refreshes the
 * headline and the festival entrances, and passes the same snapshot to an ActiveHelperController.
 * The three festival panels are kept mutually exclusive: opening one hides the other two, either
 * inline in onClick or through on-show callbacks registered during the updates. The host id comes
 * from the base class, cached for clicks and re-read on each update.
 */
package tv.panda.hudong.xingxiu.liveroom.presenter;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import tv.panda.hudong.library.bean.PlayPauseInfo;
import tv.panda.hudong.library.bean.RoomTempStatusInfo;
import tv.panda.hudong.library.bean.YearEndFestivalPk;
import tv.panda.hudong.library.biz.enterani.RoomType;
import tv.panda.hudong.library.controller.ActiveHelperController;
import tv.panda.hudong.library.controller.BaseActiveHelper;
import tv.panda.hudong.library.model.NationalDayBean;
import tv.panda.hudong.library.ui.HeadlineActiveView;
import tv.panda.hudong.library.ui.HeadlineLuckPackLayout;
import tv.panda.hudong.library.ui.festival.YearEndFestivalOscarParent;
import tv.panda.hudong.library.ui.festival.YearEndFestivalPkLayout;
import tv.panda.hudong.library.ui.festival.YearEndFestivalTypeParent;
import tv.panda.hudong.xingxiu.R;

public class RoomActiveHelper extends BaseActiveHelper implements View.OnClickListener{

    private FrameLayout headlineParentLayout;
    private HeadlineActiveView headlineActiveView;
    private HeadlineLuckPackLayout headlineLuckPackLayout;

    private YearEndFestivalTypeParent festivalTypeView;
    private YearEndFestivalOscarParent festivalOscarView;
    private YearEndFestivalPkLayout festivalPkView;
    private ImageView festivalTypeEntrance;
    private ImageView festivalPkEntrance;
    private ImageView festivalOscarEntrance;

    /**
     * Optional; it is handed to the luck-pack layout and also run directly whenever a status
     * update starts the luck pack, so it must be set before updateTempStatus to take effect.
     */
    private Runnable showListener;
    /**
     * Filled lazily on the first entrance click; an empty value makes the next click fetch it
     * again.
     */
    private String hostId;

    /**
     * Chooses between the two gift lists in updateFestivalType and is passed on to the child
     * views.
     */
    private final RoomType roomType;

    private final ActiveHelperController controller;

    /**
     * parentView must contain every id looked up here, because the results are dereferenced
     * immediately through setRoomType and setOnClickListener.
     */
    public RoomActiveHelper(View parentView, RoomType roomType) {

        this.roomType = roomType;

        headlineParentLayout = (FrameLayout) parentView.findViewById(R.id.headline_parent_layout);
        headlineActiveView = (HeadlineActiveView) parentView.findViewById(R.id.hav_headline_active);
        headlineLuckPackLayout = (HeadlineLuckPackLayout) parentView.findViewById(R.id.hlp_headline_luck_pack);
        headlineActiveView.setRoomType(roomType);

        //---------------年终盛典相关--------------------
        festivalTypeEntrance = (ImageView) parentView.findViewById(R.id.festival_type_entrance);
        festivalPkEntrance = (ImageView) parentView.findViewById(R.id.festival_pk_entrance);
        festivalTypeView = (YearEndFestivalTypeParent) parentView.findViewById(R.id.festival_type_view);
        festivalTypeView.setRoomType(roomType);
        festivalPkView = (YearEndFestivalPkLayout) parentView.findViewById(R.id.festival_pk_view);
        festivalPkView.setRoomType(roomType);
        // The PK panel is given its entrance icon directly, unlike the type and Oscar panels.
        festivalPkView.setEntranceView(festivalPkEntrance);

        festivalOscarEntrance = (ImageView) parentView.findViewById(R.id.festival_oscar_entrance);
        festivalOscarView = (YearEndFestivalOscarParent) parentView.findViewById(R.id.festival_oscar_view);
        festivalOscarView.setRoomType(roomType);
        festivalPkView = (YearEndFestivalPkLayout) parentView.findViewById(R.id.festival_pk_view);

        festivalPkEntrance.setOnClickListener(this);
        festivalTypeEntrance.setOnClickListener(this);
        festivalOscarEntrance.setOnClickListener(this);

        //------------年兽-----------------------------
        ImageView yearMonsterEntrance = (ImageView) parentView.findViewById(R.id.iv_year_monster_entrance);

        // Built after all view fields are set; it receives this helper and the year-monster
        // entrance and handles the parts of the status snapshot this class does not.
        controller = new ActiveHelperController(roomType, this,yearMonsterEntrance);

    }

    /**
     * info must be non-null. The festival parts are only refreshed when the ndsd block is present,
     * and the PK and Oscar data get ndsd's applinkurl copied in first, so all three panels open
     * the same link. The controller runs last in every case.
     */
    public void updateTempStatus(RoomTempStatusInfo info) {
        updateHeadline(info.getSettopbox(), info.getSettopuser());
        RoomTempStatusInfo.NdsdBean ndsd = info.getNdsd();
        YearEndFestivalPk ceremony_battle = info.getCeremony_battle();
        PlayPauseInfo asktop = info.getAsktop();
        if (ndsd != null) {
            updateFestivalType(info.getNdsdyyl(), info.getNdsd());
            if (ceremony_battle != null) {
                ceremony_battle.setAppUrl(ndsd.getApplinkurl());
                updatePk(ceremony_battle);
            }
            if (asktop != null) {
                asktop.setAppUrl(ndsd.getApplinkurl());
                updateOscar(asktop);
            }
        }

        controller.handleTempStatus(info);

    }

    @Override
    public void onClick(View v) {
        // Reads the host id before dispatching, so the panels opened below receive it.
        int id = v.getId();
        if (TextUtils.isEmpty(hostId)){
            hostId = getHostId();
        }
        if (id == R.id.festival_type_entrance){
            // Clicks only open a hidden panel; clicking an entrance while its panel is showing
            // does nothing.
            if (festivalTypeView.getVisibility() == View.GONE) {
                festivalTypeView.show(hostId);
            }
        } else if (id == R.id.festival_pk_entrance) {
            // The PK panel is made visible here and the other two hidden inline; the type and
            // Oscar panels open via show(hostId), and hiding for them is handled by the on-show
            // callbacks set in updateFestivalType and updateOscar.
            if (festivalPkView.getVisibility() == View.GONE) {
                festivalPkView.setVisibility(View.VISIBLE);
                hideViews(festivalTypeView,festivalOscarView);
            }
        } else if (id == R.id.festival_oscar_entrance) {
            if (festivalOscarView.getVisibility() == View.GONE) {
                festivalOscarView.show(hostId);
            }
        }
    }

    /**
     * 批量隐藏view
     *
     * @param views 需要隐藏的视图
     */
    private void hideViews(View... views) {
        // With no arguments this does nothing; every argument is dereferenced, so each must be
        // non-null.
        for (View v : views) {
            v.setVisibility(View.GONE);
        }
    }

    public HeadlineLuckPackLayout getHeadlineLuckPackLayout() {
        return headlineLuckPackLayout;
    }

    public FrameLayout getHeadlineParentLayout() {
        return headlineParentLayout;
    }

    /**
     * Only stores the listener; it reaches the luck-pack layout on the next updateHeadline.
     */
    public void setOnShowListener(Runnable listener) {
        this.showListener = listener;
    }

    /**
     * 上头条-加点油
     */
    private void updateHeadline(final RoomTempStatusInfo.SetTopBoxBean settopbox,
                                RoomTempStatusInfo.SetTopUserBean setTopUserData) {
        // Host id and listener are re-applied on every status update, so later changes to either
        // are picked up.
        headlineLuckPackLayout.setHostId(getHostId());
        if (showListener != null) {
            headlineLuckPackLayout.setOnShowListener(showListener);
        }
        // A missing settopbox or status 0 hides the whole headline container. With a nonzero
        // status the container shows, and avail == 1 starts the luck pack and fires the listener;
        // any other avail hides only the luck pack.
        if (settopbox != null && settopbox.status != 0) {
            headlineParentLayout.setVisibility(View.VISIBLE);
            if (settopbox.avail == 1) {
                headlineLuckPackLayout.start();
                if (showListener != null) {
                    showListener.run();
                }
                headlineLuckPackLayout.setRoomType(roomType);
            } else {
                headlineLuckPackLayout.setVisibility(View.GONE);
            }
        } else {
            headlineParentLayout.setVisibility(View.GONE);
        }

        //需要用户头像标签显示
        if (setTopUserData != null && setTopUserData.status == 1 && !TextUtils.isEmpty(setTopUserData.rid)) {
            //topstatus:  1表示置顶
            String tagText = "";
            if (setTopUserData.topstatus == 1) {
                tagText = "正在热门推荐";
            } else {
                tagText = "加点油，上头条";
            }
            headlineActiveView.setTagText(tagText);
            // Share of time left, capped at 1: s_lefttime 30 of totaltime 60 gives 0.5, while 90
            // of 60 gives 1.5 and is clamped to 1.0.
            float proportion = setTopUserData.s_lefttime * 1.0f / setTopUserData.totaltime;
            if (proportion > 1.0f) {
                proportion = 1.0f;
            }

            headlineActiveView.changeUser(setTopUserData.rid
                    , setTopUserData.avatar, setTopUserData.nickName, proportion, setTopUserData.s_lefttime);
            headlineActiveView.show();
        } else {
            headlineActiveView.setVisibility(View.GONE);
        }
    }

    /**
     * 盛典奥斯卡 入口更新
     */
    private void updateOscar(PlayPauseInfo info) {
        // The entrance shows only for status 1, but the link, host info and on-show callback are
        // set for any status.
        if (info != null) {
            festivalOscarEntrance.setVisibility(info.getStatus() == 1 ? View.VISIBLE : View.GONE);
            festivalOscarView.setAppUrl(info.getAppUrl());
            festivalOscarView.setHostInfo(getHostInfo());
            festivalOscarView.setOnShowCallback(()->hideTypeAndPk());
        }
    }

    /**
     * Registered as the Oscar panel's on-show callback.
     */
    final void hideTypeAndPk() {
        hideViews(festivalTypeView, festivalPkView);
    }

    /**
     * 年榜星选 入口更新
     */
    private void updateFestivalType(NationalDayBean festival, RoomTempStatusInfo.NdsdBean info) {
        // Either part missing returns early, leaving the type entrance and both panels as they
        // were.
        if (info == null||festival==null){
            return;
        }
        boolean isActive = info.getStatus() == 1;
        int visibility = isActive ? View.VISIBLE : View.GONE;
        List<String> iconList = new ArrayList<>();
        List<RoomTempStatusInfo.NdsdBean.GiftsBean> giftList = new ArrayList<>();

        // The two live-room types use xxgifts and every other room type uses xygifts; the lists
        // are rebuilt on each call, so gifts do not accumulate across updates.
        if (roomType==RoomType.XINGXIU_LIVE_ANCHOR_ROOM||roomType==RoomType.XINGXIU_LIVE_ROOM){
            collectGifts(iconList, giftList, info.getXxgifts());
        }else {
            collectGifts(iconList, giftList, info.getXygifts());
        }

        festivalTypeView.setProgress(festival.getCurrent(), festival.getMax());
        festivalTypeView.setClickUrl(info.getApplinkurl());
        festivalTypeEntrance.setVisibility(visibility);
        festivalTypeView.setCover(iconList);
        festivalTypeView.setOnShowCallback(()->hidePkAndOscar());
        // A panel that is already showing while the activity is active is shown again with the
        // current host id, and the PK and Oscar panels are hidden.
        if (isActive && festivalTypeView.isShow()) {
            festivalTypeView.show(getHostId());
            hideViews(festivalPkView, festivalOscarView);
        }

        // The Oscar panel's gifts come from this same ndsd list, even though its entrance is
        // driven by the asktop status.
        festivalOscarView.setGiftList(giftList);
    }

    final void hidePkAndOscar() {
        hideViews(festivalPkView, festivalOscarView);
    }



    /**
     * Appends each gift to both lists in the same order, so icon i belongs to gift i; a null or
     * empty source leaves both lists unchanged.
     */
    private void collectGifts(List<String> iconList, List<RoomTempStatusInfo.NdsdBean.GiftsBean> giftList, List<RoomTempStatusInfo.NdsdBean.GiftsBean> gifts) {
        if (gifts != null && !gifts.isEmpty()) {
            for (RoomTempStatusInfo.NdsdBean.GiftsBean favorabilityGift : gifts) {
                iconList.add(favorabilityGift.getIcon());
                giftList.add(favorabilityGift);
            }
        }
    }

    /**
     * 盛典pk 入口更新
     */
    private void updatePk(YearEndFestivalPk info) {
        // Data is only requested while the entrance is visible (status 1), but the link and
        // on-show callback are set for any status.
        if (info != null) {
            int visibility = info.getStatus() == 1 ? View.VISIBLE : View.GONE;
            festivalPkEntrance.setVisibility(visibility);
            if (visibility == View.VISIBLE) {
                festivalPkView.requestData(info);
            }
            festivalPkView.setClickUrl(info.getAppUrl());
            festivalPkView.setOnShowCallback(()->hideTypeAndOscar());
        }
    }

    /**
     * Registered as the PK panel's on-show callback.
     */
    final void hideTypeAndOscar() {
        hideViews(festivalTypeView, festivalOscarView);
    }


}
