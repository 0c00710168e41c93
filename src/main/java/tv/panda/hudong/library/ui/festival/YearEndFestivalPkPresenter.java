/*
 * Turns festival PK push events into updates on a YearEndFestivalPkLayout. onEventMainThread
 * parses the JSON body into a YearEndFestivalPk, shows the view for type 995 and passes the bean
 * to setData. setData fills in names, avatars and scores, and chooses which countdowns to start by
 * comparing the server's current time with the PK and stage times. showWinner is used by both
 * types 997 and 995. The presenter keeps no state except the view it drives.
 */
package tv.panda.hudong.library.ui.festival;

import android.text.TextUtils;

import tv.panda.hudong.library.bean.YearEndFestivalPk;
import tv.panda.hudong.library.eventbus.FestivalPKEvent;
import tv.panda.hudong.library.utils.GsonUtil;

/**
 * pk的presenter
 */
public class YearEndFestivalPkPresenter {
    /**
     * The one view that every update goes to, set once by the package-private constructor.
     */
    private final YearEndFestivalPkLayout mView;

    YearEndFestivalPkPresenter(YearEndFestivalPkLayout view) {
        mView = view;
    }

    /**
     * pk信息
     */
    @SuppressWarnings("unused")
    public final void onEventMainThread(FestivalPKEvent event) {
        if (event == null || event.msgBody == null) {
            return;
        }
        // setData does nothing when the parsed bean is null.
        YearEndFestivalPk bean = GsonUtil.fromJson(event.msgBody, YearEndFestivalPk.class);
        // Only type 995 reveals the view; other types only refresh it. show runs before setData,
        // so a type 995 outside its time window leaves the view hidden.
        if (event.type == 995) {
            mView.show();
        }
        setData(bean, event.type);
    }

    /**
     * 刷新界面的数据
     *
     * @param pk 数据源
     */
    public void setData(YearEndFestivalPk pk, int type) {
        if (pk != null) {
            YearEndFestivalPk.HostBean hostA = pk.getHost_a();
            YearEndFestivalPk.HostBean hostB = pk.getHost_b();
            switch (type) {
                case 997:
                    long s_nowtime = pk.getS_nowtime();
                    showWinner(pk, hostA, pk.getS_endtime() - s_nowtime);
                    break;
                case 995:
                    mView.setWinGone();
                    mView.setNickName(hostA.getNickName(), hostB.getNickName());
                    mView.setCover(hostA.getAvatar(), hostB.getAvatar());
                    mView.setBottomContent("" + pk.getWinner_score());
                    long nowTime = pk.getS_nowtime();
                    // With start 100, PK end 200 and stage end 300: now 150 starts the PK
                    // countdown with 50, now 50 or now 300 hides the view, and now 250 does
                    // neither before showWinner runs.
                    if (nowTime < pk.getPk_end_time() && nowTime >= pk.getS_starttime()) {
                        // 计算出PK结束时刻
                        mView.startCountDownPK(pk.getPk_end_time() - nowTime);
                    } else if (nowTime < pk.getPk_end_time() || nowTime >= pk.getS_endtime()) {
                        // 直接不显示
                        mView.hidden();
                    }
                    showWinner(pk, hostA, pk.getS_endtime() - nowTime);
                    break;
                default:
                    break;
            }
            mView.setScore(hostA.getScore(), hostB.getScore());
        }
    }

    /**
     * 显示获胜者
     */
    private void showWinner(YearEndFestivalPk pk, YearEndFestivalPk.HostBean hostA, long lastTime) {
        // If the remaining time is negative or pkstatus is not 0, every winner update is skipped,
        // including startCountDownUI.
        if (lastTime < 0 || pk.getPkstatus() != 0) {
            return;
        }

        // An empty winner marks a draw through setSame(true). Otherwise, comparing with hostA's
        // room id decides which side is shown as the winner, and the PK countdown is set to 0.
        if (!TextUtils.isEmpty(pk.getWinner())) {
            mView.showWin(pk.getWinner().equals(hostA.getRid()));
            mView.startCountDownPK(0);
            mView.setSame(false);
        } else {
            mView.setSame(true);
        }
        mView.startCountDownUI(lastTime);
    }
}
