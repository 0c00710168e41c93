/*
 * Drives the live-room headline area and three year-end festival panels (type, PK and Oscar) from
 * room status pushes. updateStatus feeds the top box and top user into the headline luck pack and
 * active view. Only when the ndsd part is present does it then configure the festival panels and
 * their entrance icons, and it always passes the whole status to the ActiveHelperController last.
 * The panels are kept apart by small callback objects: showing one panel calls a hide method here
 * that hides the other panels and some entrances, and closing a panel calls a show method that
 * restores entrances.
 */
package tv.panda.hudong.xingyan.anchor.presenter;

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
import tv.panda.hudong.xingyan.R;
import tv.panda.hudong.xingyan.liveroom.view.LuckPackLayout;

public class ActiveEntrancePresenter extends BaseActiveHelper implements View.OnClickListener {

  private FrameLayout parentLayout;
  private HeadlineActiveView activeView;
  private HeadlineLuckPackLayout headlineLuckPack;
  private LuckPackLayout luckPackLayout;
  private ImageView festivalTypeEntrance;
  private ImageView festivalPkEntrance;
  private YearEndFestivalTypeParent festivalTypeView;
  private YearEndFestivalPkLayout festivalPkView;
  private ImageView festivalOscarEntrance;
  private YearEndFestivalOscarParent festivalOscarView;
  /**
   * Passed to the active view, the luck pack and each festival view, and it decides which gift
   * list updateTypeView reads.
   */
  private final RoomType roomType;
  /**
   * Filled lazily by onClick from getHostId and reused while non-empty.
   */
  private String hostId;
  private final ActiveHelperController controller;

  public ActiveEntrancePresenter(View root, RoomType roomType) {
    this.roomType = roomType;
    parentLayout = (FrameLayout) root.findViewById(R.id.headline_parent_layout);
    activeView = (HeadlineActiveView) root.findViewById(R.id.hav_headline_active);
    headlineLuckPack = (HeadlineLuckPackLayout) root.findViewById(R.id.hlp_headline_luck_pack);
    activeView.setRoomType(roomType);
    luckPackLayout = (LuckPackLayout) root.findViewById(R.id.layout_luck_pack);
    // The lower luck pack layout is optional in the root; every other view looked up here is used
    // without a null check, so the layout must contain them.
    if (luckPackLayout != null){
      luckPackLayout.setIsShowFunc(LuckPackShowChecker.create(this));
    }
    festivalTypeEntrance = (ImageView) root.findViewById(R.id.festival_type_entrance);
    festivalPkEntrance = (ImageView) root.findViewById(R.id.festival_pk_entrance);
    festivalTypeView = (YearEndFestivalTypeParent) root.findViewById(R.id.festival_type_view);
    festivalTypeView.setRoomType(roomType);
    festivalPkView = (YearEndFestivalPkLayout) root.findViewById(R.id.festival_pk_view);
    festivalPkView.setEntranceView(festivalPkEntrance);
    festivalPkView.setRoomType(roomType);
    festivalOscarEntrance = (ImageView) root.findViewById(R.id.festival_oscar_entrance);
    festivalOscarView = (YearEndFestivalOscarParent) root.findViewById(R.id.festival_oscar_view);
    festivalOscarView.setRoomType(roomType);
    festivalPkEntrance.setOnClickListener(this);
    festivalTypeEntrance.setOnClickListener(this);
    festivalOscarEntrance.setOnClickListener(this);

    ImageView year_monster_entrance = (ImageView) root.findViewById(R.id.iv_year_monster_entrance);

    // Built last, after every view is bound; it later receives each status through
    // handleTempStatus and is released by close.
    controller = new ActiveHelperController(roomType, this, year_monster_entrance);
  }

  /**
   * Consulted through LuckPackShowChecker, so the lower luck pack may only show while the headline
   * luck pack reports isNotShow.
   */
  final boolean canShowLuckPack() {
    return headlineLuckPack.isNotShow();
  }

  public void updateStatus(RoomTempStatusInfo statusInfo) {
    // The headline part is refreshed on every push, even when festival data is absent.
    updateTopBox(statusInfo.getSettopbox(), statusInfo.getSettopuser());

    RoomTempStatusInfo.NdsdBean ndsd = statusInfo.getNdsd();
    YearEndFestivalPk ceremony_battle = statusInfo.getCeremony_battle();
    PlayPauseInfo asktop = statusInfo.getAsktop();

    // The PK and Oscar panels take their app URL from ndsd, so they are configured only when ndsd
    // exists; without it they keep the state from the previous push.
    if (ndsd != null) {
      updateTypeView(statusInfo.getNdsdyyl(), statusInfo.getNdsd());
      if (ceremony_battle != null) {
        ceremony_battle.setAppUrl(ndsd.getApplinkurl());
        updatePkView(ceremony_battle);
      }
      if (asktop != null) {
        asktop.setAppUrl(ndsd.getApplinkurl());
        updateOscar(asktop);
      }
    }

    // Runs on every push, whether or not ndsd is present.
    controller.handleTempStatus(statusInfo);
  }

  @Override public void onClick(View v) {
    int id = v.getId();
    // getHostId is asked only while no id is cached; after that the stored value is reused.
    if (TextUtils.isEmpty(hostId)) {
      hostId = getHostId();
    }
    if (id == R.id.festival_type_entrance) {
      // Each panel opens only while it is GONE, so tapping its entrance again while the panel is
      // displayed does nothing.
      if (festivalTypeView.getVisibility() == View.GONE) {
        festivalTypeView.show(hostId);
      }
    } else if (id == R.id.festival_pk_entrance) {
      if (festivalPkView.getVisibility() == View.GONE) {
        festivalPkView.show();
      }
    } else if (id == R.id.festival_oscar_entrance) {
      if (festivalOscarView.getVisibility() == View.GONE) {
        festivalOscarView.show(hostId);
      }
    }
  }

  private void showViews(View... views) {
    for (View view : views) {
      view.setVisibility(View.VISIBLE);
    }
  }

  private void hideViews(View... views) {
    for (View view : views) {
      view.setVisibility(View.GONE);
    }
  }

  public void close() {
    if (controller != null) {
      controller.close();
    }
  }

  public HeadlineLuckPackLayout getHeadlineLuckPack() {
    return headlineLuckPack;
  }

  public HeadlineActiveView getActiveView() {
    return activeView;
  }

  private void updateTopBox(RoomTempStatusInfo.SetTopBoxBean setTopBox,
      RoomTempStatusInfo.SetTopUserBean setTopUser) {
    // The host id and show listener are reset on each push; the listener is attached only when the
    // lower luck pack exists, because hideLuckPack dereferences it.
    headlineLuckPack.setHostId(getHostId());
    if (luckPackLayout != null) {
      headlineLuckPack.setOnShowListener(HideLuckPackRunnable.create(this));
    }
    // The whole headline container shows only for status 1; then avail 1 starts the luck pack, and
    // any other avail hides only the luck pack.
    if (setTopBox != null && setTopBox.status == 1) {
      parentLayout.setVisibility(View.VISIBLE);
      if (setTopBox.avail == 1) {
        headlineLuckPack.start();
        headlineLuckPack.setRoomType(roomType);
      } else {
        headlineLuckPack.setVisibility(View.GONE);
      }
    } else {
      parentLayout.setVisibility(View.GONE);
    }

    if (setTopUser != null && setTopUser.status == 1 && !TextUtils.isEmpty(setTopUser.rid)) {
      // topstatus 1 picks the currently-recommended tag; any other value picks the encouragement
      // tag.
      String tagText = setTopUser.topstatus == 1 ? "正在热门推荐" : "加点油，上头条";
      activeView.setTagText(tagText);
      // 1f forces float division, so 30 left of 60 total gives 0.5 instead of 0; 90 of 60 gives
      // 1.5, which the clamp cuts to 1, and a zero total with time left gives Infinity, also cut
      // to 1.
      float rate = 1f * setTopUser.s_lefttime / setTopUser.totaltime;
      if (rate > 1) rate = 1;
      activeView.changeUser(setTopUser.rid, setTopUser.avatar, setTopUser.nickName, rate,
          setTopUser.s_lefttime);
      activeView.show();
    } else {
      activeView.setVisibility(View.GONE);
    }
  }

  /**
   * Reached only through the show listener, which updateTopBox attaches only when luckPackLayout
   * is non-null.
   */
  final void hideLuckPack() {
    luckPackLayout.setVisibility(View.GONE);
  }

  private void updateOscar(PlayPauseInfo asktop) {
    if (asktop != null) {
      // Only status 1 shows the entrance; the URL and host info are set either way.
      boolean enable = asktop.getStatus() == 1;
      festivalOscarEntrance.setVisibility(enable ? View.VISIBLE : View.GONE);
      festivalOscarView.setAppUrl(asktop.getAppUrl());
      festivalOscarView.setHostInfo(getHostInfo());
      if (enable) {
        festivalOscarView.setOnCloseCallback(OscarCloseCallback.create(this));
        festivalOscarView.setOnShowCallback(TypeShowRunnable.create(this));
      }
      // Forced closed on every update, so an open Oscar panel closes when a new status with asktop
      // arrives.
      festivalOscarView.setVisibility(View.GONE);
    }
  }

  final void showOscarEntrance() {
    showViews(festivalOscarEntrance);
  }

  /**
   * The Oscar panel's on-show callback, reached through TypeShowRunnable: it hides the type panel,
   * the PK panel and the Oscar entrance while Oscar is open.
   */
  final void hideTypeView() {
    festivalTypeView.hidden();
    hideViews(festivalPkView, festivalOscarEntrance);
  }

  private void updateTypeView(NationalDayBean typeCount, RoomTempStatusInfo.NdsdBean ndsd) {
    if (ndsd == null || typeCount == null) {
      return;
    }

    boolean enableType = ndsd.getStatus() == 1;

    int visible = enableType ? View.VISIBLE : View.GONE;

    ArrayList<String> covers = new ArrayList<>();
    ArrayList<RoomTempStatusInfo.NdsdBean.GiftsBean> gifts = new ArrayList<>();
    // Both xingxiu room types read xxgifts; every other room type reads xygifts.
    if (roomType != RoomType.XINGXIU_LIVE_ANCHOR_ROOM && roomType != RoomType.XINGXIU_LIVE_ROOM) {
      collectGifts(covers, gifts, ndsd.getXygifts());
    } else {
      collectGifts(covers, gifts, ndsd.getXxgifts());
    }

    festivalTypeView.setProgress(typeCount.getCurrent(), typeCount.getMax());
    festivalTypeView.setClickUrl(ndsd.getApplinkurl());
    festivalTypeEntrance.setVisibility(visible);
    festivalTypeView.setCover(covers);
    festivalTypeView.setOnShowCallback(OscarHiddenRunnable.create(this));
    festivalTypeView.setOnCloseCallback(TypeCloseCallback.create(this));
    // The panel is closed first and reopened with the current host id only when the type is
    // enabled and the view's isShow returns true.
    festivalTypeView.setVisibility(View.GONE);
    if (enableType && festivalTypeView.isShow()) {
      festivalTypeView.show(getHostId());
    }

    // The collected gifts go to the Oscar panel; the type panel receives only their icons.
    festivalOscarView.setGiftList(gifts);
  }

  /**
   * The type panel's on-show callback, reached through OscarHiddenRunnable: it hides the Oscar
   * panel, the PK panel and both the type and PK entrances.
   */
  final void hideOscarView() {
    festivalOscarView.hidden();
    hideViews(festivalPkView, festivalTypeEntrance, festivalPkEntrance);
  }

  /**
   * Called when the type panel closes: it restores the PK entrance only if the PK view reports
   * isShow, then shows the type entrance.
   */
  final void showTypeEntrance() {
    if (festivalPkView.isShow()) festivalPkEntrance.setVisibility(View.VISIBLE);
    showViews(festivalTypeEntrance);
  }

  /**
   * Appends in step, so covers.get(i) is the icon of gifts.get(i); a null or empty source adds
   * nothing.
   */
  private void collectGifts(List<String> covers,
      List<RoomTempStatusInfo.NdsdBean.GiftsBean> gifts,
      List<RoomTempStatusInfo.NdsdBean.GiftsBean> giftsBeen) {
    if (giftsBeen != null && !giftsBeen.isEmpty()) {
      for (RoomTempStatusInfo.NdsdBean.GiftsBean bean : giftsBeen) {
        covers.add(bean.getIcon());
        gifts.add(bean);
      }
    }
  }

  private void updatePkView(YearEndFestivalPk battle) {
    if (battle != null) {
      boolean enablePkView = battle.getStatus() == 1;
      festivalPkEntrance.setVisibility(enablePkView ? View.VISIBLE : View.GONE);
      // Data is requested only for an enabled battle; the URL and callbacks are set regardless.
      if (enablePkView) {
        festivalPkView.requestData(battle);
      }
      festivalPkView.setClickUrl(battle.getAppUrl());
      festivalPkView.setOnShowCallback(PkHiddenRunnable.create(this));
      festivalPkView.setOnCloseCallback(PkCloseCallback.create(this));
      // Forced closed on every update, like the other panels.
      festivalPkView.setVisibility(View.GONE);
    }
  }

  /**
   * The PK panel's on-show callback, reached through PkHiddenRunnable: it hides the Oscar and type
   * panels and the type and PK entrances.
   */
  final void hideFestivalEntrances() {
    festivalOscarView.hidden();
    hideViews(festivalTypeView, festivalTypeEntrance, festivalPkEntrance);
  }

  /**
   * Same body as showTypeEntrance; called when the PK panel closes.
   */
  final void showPkEntrance() {
    if (festivalPkView.isShow()) festivalPkEntrance.setVisibility(View.VISIBLE);
    showViews(festivalTypeEntrance);
  }
}
