/*
 * Loads a host's festival state over the network and maps its stage code and status onto one of
 * three panel types in the parent view. It then fills in the stage label, color, bottom icons,
 * remaining time and progress. Four event-bus handlers (score, full update, refresh, progress) act
 * only while the parent and its current panel are both visible. The cover list must be set before
 * any data arrives, because setData indexes into it.
 */
package tv.panda.hudong.library.ui.festival;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

import tv.panda.hudong.library.bean.YearEndFestival;
import tv.panda.hudong.library.bean.YearEndFestivalTypeIcon;
import tv.panda.hudong.library.bean.YearEndFestivalUpdate;
import tv.panda.hudong.library.eventbus.FestivalProgressEvent;
import tv.panda.hudong.library.eventbus.FestivalRefreshEvent;
import tv.panda.hudong.library.eventbus.FestivalScoreEvent;
import tv.panda.hudong.library.eventbus.FestivalUpdateEvent;
import tv.panda.hudong.library.model.NationalDayBean;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.ChinaJoyApi;
import tv.panda.hudong.library.net.api.PandaApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.utils.GsonUtil;
import tv.panda.utils.ToastUtil;

public class YearEndFestivalTypePresenter {
    private final String ST_1 = "st1";
    private final String ST_2 = "st2";
    private final String ST_3 = "st3";
    private final String ST_4 = "st4";
    private final String ST_5 = "st5";
    private final String ST_6 = "st6";
    private final String ST_7 = "st7";

    private final String STOP_1 = "stop1";
    private final String STOP_2 = "stop2";
    private final String STOP_3 = "stop3";
    private final String STOP_4 = "stop4";
    private final String STOP_5 = "stop5";
    private final String STOP_6 = "stop6";

    /**
     * Stage groups decide the label and color below; mStage2 also holds STOP_1 and STOP_2. The
     * stop codes mark a pause and bring the "休战中" text on type 1 and 2 panels.
     */
    private final List<String> mStage1 = Arrays.asList(ST_1);
    private final List<String> mStage2 = Arrays.asList(ST_2, STOP_2, STOP_1);
    private final List<String> mStage3 = Arrays.asList(ST_3, STOP_3);
    private final List<String> mStage4 = Arrays.asList(ST_4, STOP_4);
    private final List<String> mStage5 = Arrays.asList(ST_5, ST_6, ST_7, STOP_5, STOP_6);
    private final List<String> mStopType = Arrays.asList(STOP_1, STOP_2, STOP_3, STOP_4, STOP_5, STOP_6);

    private final YearEndFestivalTypeParent mView;
    private final Context mContext;
    private List<String> mCoverList;
    private String mHostId;
    /**
     * Guards against overlapping loads: cleared when a request starts and set back in each of the
     * three outcome callbacks.
     */
    private boolean mIsFirstRequest = true;

    YearEndFestivalTypePresenter(YearEndFestivalTypeParent view, Context context) {
        mView = view;
        mContext = context;
    }

    /**
     * mHostId is updated even when the request is skipped, so a later refresh uses the latest id,
     * while the skipped call's callback is dropped.
     */
    public void requestFestivalData(String roomId, Runnable callback) {
        mHostId = roomId;
        if (mIsFirstRequest) {
            mIsFirstRequest = false;
            Api.getService(ChinaJoyApi.class).getFestivalData(roomId).startSub(new XYObserver<YearEndFestival>() {
                @Override
                public void onSuccess(YearEndFestival festival) {
                    setData(festival);
                    mIsFirstRequest = true;
                    if (callback != null) {
                        callback.run();
                    }
                }

                @Override
                public void onApiError(int i, String msg, String bizError) {
                    ToastUtil.show(mContext, msg);
                    mIsFirstRequest = true;
                }

                @Override
                public void onFailure(Throwable e) {
                    ToastUtil.show(mContext, "网络错误");
                    mIsFirstRequest = true;
                }
            });
        }
    }

    /**
     * Uses the avatar of the first host in the returned list as the panel's detail cover; a null
     * or empty list, or a null host, leaves the cover unchanged.
     */
    private void requestFestivalList(CoverInter view) {
        Api.getService(PandaApi.class).getFestivalList().startSub(new XYObserver<List<YearEndFestivalTypeIcon>>() {
            @Override
            public void onSuccess(List<YearEndFestivalTypeIcon> festivalTypeIcons) {
                if (festivalTypeIcons != null && !festivalTypeIcons.isEmpty()) {
                    YearEndFestivalTypeIcon.HostBean host = festivalTypeIcons.get(0).getHost();
                    if (host != null) {
                        view.setDetailCover(host.getAvatar());
                    }
                }
            }
        });
    }

    /**
     * Panel choice: a stage-1 code always gives type 1. Otherwise status 2 gives type 1 for STOP_1
     * and type 3 (with a cover request) for any other stage, and any other status gives type 2
     * with rank and score. E.g. "st3" with status 2 shows type 3, then gets the "第三赛段" label,
     * magenta color and two icons below.
     */
    private void setData(@NonNull YearEndFestival festival) {
        String stage = festival.getStage();
        YearEndFestivalTypeLayout typeLayout;
        if (mStage1.contains(stage)) {
            typeLayout = getYearEndFestivalTypeLayout1(festival, stage);
        } else if (festival.getStatus() == 2) {
            if (STOP_1.equals(stage)) {
                typeLayout = getYearEndFestivalTypeLayout1(festival, stage);
            } else {
                YearEndFestivalType3Layout layout = mView.showFestival(YearEndFestivalTypeParent.YEAR_END_TYPE3);
                requestFestivalList(layout);
                layout.setStageName(festival.getStage_name());
                typeLayout = layout;
            }
        } else {
            YearEndFestivalType2Layout layout = mView.showFestival(YearEndFestivalTypeParent.YEAR_END_TYPE2);
            layout.setRank(festival.getRank());
            layout.setDetailText(festival.getScore(), festival.getDistance());
            layout.setStageName(festival.getStage_name());
            if (mStopType.contains(stage)) {
                layout.setStageName("休战中……");
            }
            typeLayout = layout;
        }
        // The group name is set for every panel, then replaced by the registration text for
        // STOP_1.
        typeLayout.setTop(festival.getGroup_name());
        if (mStage1.contains(stage)) {
            typeLayout.setStageColor("#50E3C2");
            typeLayout.setStage("第一赛段");
            typeLayout.setTimeTitle("下一赛段开始时间");
            if (festival.getStatus() == 2) {
                typeLayout.setStage("未晋级");
            } else if (festival.getStatus() == 0) {
                typeLayout.setTimeTitle("剩余时间");
            }
            // mCoverList needs one entry for stage 1 and STOP_1 and two for the later stages; a
            // null or shorter list throws here.
            typeLayout.setBottomIcon(mCoverList.get(0), "");
        } else if (mStage2.contains(stage)) {
            typeLayout.setStageColor("#39F5FF");
            if (STOP_1.equals(stage)) {
                if (festival.getStatus() == 2) {
                    typeLayout.setStage("未晋级");
                } else {
                    typeLayout.setStage("第一赛段");
                }
                typeLayout.setTop("报名阶段");
                typeLayout.setBottomIcon(mCoverList.get(0), "");
            } else {
                typeLayout.setStage("第二赛段");
                typeLayout.setBottomIcon(mCoverList.get(0), mCoverList.get(1));
            }
        } else if (mStage3.contains(stage)) {
            typeLayout.setStageColor("#F71BFE");
            typeLayout.setStage("第三赛段");
            typeLayout.setBottomIcon(mCoverList.get(0), mCoverList.get(1));
        } else if (mStage4.contains(stage)) {
            typeLayout.setStageColor("#FFA600");
            typeLayout.setStage("第四赛段");
            typeLayout.setBottomIcon(mCoverList.get(0), mCoverList.get(1));
        } else if (mStage5.contains(stage)) {
            typeLayout.setStageColor("#FFF13F");
            typeLayout.setStage("第五赛段");
            typeLayout.setBottomIcon(mCoverList.get(0), mCoverList.get(1));
        }
        // Runs after the group colors, so a paused stage shows white unless its status is 2.
        if (mStopType.contains(stage) && festival.getStatus() != 2) {
            typeLayout.setStageColor("#FFFFFF");
        }
        typeLayout.setTimeContent(festival.getLeft());
        // Panels created by showFestival do not get the cached progress, so it is reapplied here
        // after each rebuild.
        mView.updateProgress();
    }

    @NonNull
    private YearEndFestivalTypeLayout getYearEndFestivalTypeLayout1(YearEndFestival festival, String stage) {
        YearEndFestivalTypeLayout typeLayout;
        YearEndFestivalType1Layout layout = mView.showFestival(YearEndFestivalTypeParent.YEAR_END_TYPE1);
        layout.setDetailText(festival.getScore(), festival.getDistance());
        if (mStopType.contains(stage)) {
            layout.setStageName("休战中……");
        }
        if (festival.getStatus() == 0) {
            layout.setType(YearEndFestivalTypeParent.YEAR_END_TYPE1);
        } else if (festival.getStatus() == 1) {
            layout.setType(YearEndFestivalTypeParent.YEAR_END_TYPE2);
        } else {
            requestFestivalList(layout);
            layout.setType(YearEndFestivalTypeParent.YEAR_END_TYPE3);
        }
        typeLayout = layout;
        return typeLayout;
    }

    /**
     * Updates rank and score in place; a distance of 0 or less, e.g. 0, moves a type-1 panel into
     * TYPE2 mode, and other panel types are left as they are.
     */
    public final void onEventMainThread(FestivalScoreEvent event) {
        if (event != null && event.msgBody != null && isShowing()) {
            YearEndFestivalUpdate festival = GsonUtil.fromJson(event.msgBody, YearEndFestivalUpdate.class);
            if (festival != null) {
                mView.setRanKAndScore(festival.getRank(), festival.getScore(), festival.getDistance());
                if (festival.getDistance() <= 0) {
                    YearEndFestivalTypeLayout currentView = mView.getCurrentView();
                    if (currentView instanceof YearEndFestivalType1Layout) {
                        ((YearEndFestivalType1Layout) currentView).setType(YearEndFestivalTypeParent.YEAR_END_TYPE2);
                    }
                }
            }
        }
    }

    /**
     * Runs the full mapping again, which can replace the current panel with a different type.
     */
    public final void onEventMainThread(FestivalUpdateEvent event) {
        if (event != null && event.msgBody != null && isShowing()) {
            YearEndFestival festival = GsonUtil.fromJson(event.msgBody, YearEndFestival.class);
            if (festival != null) {
                setData(festival);
            }
        }
    }

    /**
     * nextInt(10) gives 0 to 9, so each receiver reloads after a random whole number of seconds
     * from 0 to 9, with no show callback.
     */
    public final void onEventMainThread(FestivalRefreshEvent event) {
        if (!TextUtils.isEmpty(mHostId) && isShowing()) {
            Random random = new Random();
            int i = random.nextInt(10);
            new Handler().postDelayed(() -> requestFestivalData(mHostId, null), i * 1000);
        }
    }

    /**
     * The parent is GONE after going idle, so all four event handlers stop acting until a panel is
     * shown again.
     */
    private boolean isShowing() {
        return mView.getVisibility() == View.VISIBLE && mView.getCurrentView() != null && mView.getCurrentView().getVisibility() == View.VISIBLE;
    }

    public final void onEventMainThread(FestivalProgressEvent event) {
        if (event != null && event.msgBody != null && isShowing()) {
            NationalDayBean festival = GsonUtil.fromJson(event.msgBody, NationalDayBean.class);
            if (festival != null) {
                mView.setProgress(festival.getCurrent(), festival.getMax());
            }
        }
    }

    /**
     * Stored as given; setData reads the first one or two entries of this list.
     */
    public void setCoverList(List<String> coverList) {
        mCoverList = coverList;
    }
}
