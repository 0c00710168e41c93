/*
 * Shows a compact entry with the host's current hour-rank place as "小时榜：" followed by a
 * highlighted rank. The rank comes from two sources. requestData queries HourRankApi using the
 * stored token data, and while the view is attached it listens on XYEventBus for
 * HourRankChangeEvent pushes for the same hostid. A successful request also schedules a one-shot
 * handler message after the returned ltime seconds, which resets the display to 99+. Detaching
 * unregisters from the bus and cancels that pending message, and request errors also show 99+.
 */
package tv.panda.hudong.library.biz.hourrank;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.lang.ref.SoftReference;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.eventbus.RefreshTokenEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.utils.GsonUtil;
import tv.panda.hudong.library.utils.TokenDataPreferences;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

public class HourRankEntranceLayout extends RelativeLayout {


    private TextView tv_hour_rank;
    private Context mContext;
    /**
     * Filters the pushed events. It starts empty and is replaced by setHostid and by requestData.
     */
    private String hostid = "";

    private CountDowHandler countDowHandler;
    /**
     * Reference to this view, handed to CountDowHandler from inside the anonymous observer.
     */
    private HourRankEntranceLayout entranceLayout;

    public HourRankEntranceLayout(@NonNull Context context) {
        this(context, null);
    }

    public HourRankEntranceLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HourRankEntranceLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        entranceLayout = this;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.hd_hour_rank_entrance_layout, this, true);
        tv_hour_rank = (TextView) view.findViewById(R.id.tv_hour_rank);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        XYEventBus.getEventBus().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        XYEventBus.getEventBus().unregister(this);
        removeCountdownMessage();
    }

    public void onEventMainThread(HourRankChangeEvent event) {
        String msgbody = event.msgBody;
        if (msgbody != null) {
            HourRankChangeEventModel model = GsonUtil.fromJson(msgbody, new TypeToken<HourRankChangeEventModel>() {
            }.getType());
            if (model != null) {
                // Pushes for other hosts, or with a rank below 1, leave the display unchanged.
                if (model.hostid != null && model.rank >= 1 && hostid != null && model.hostid.equals(hostid)) {
                    setRank(model.rank);
                }
            }
        }
    }

    /**
     * 1–9 gives "第N名", 10–99 gives "N名", and anything else gives "99+", including 0, negatives and
     * 100; e.g. 5 gives "小时榜：第5名" and 42 gives "小时榜：42名".
     */
    public void setRank(int rank) {
        String text = "";
        String prefix = "小时榜：";
        if (rank < 10 && rank > 0) {
            text = prefix + "第" + rank + "名";
        } else if (rank <= 99 && rank > 0) {
            text = prefix + rank + "名";
        } else {
            text = prefix + "99+";
        }

        SpannableString spannableString = new SpannableString(text);
        // The span starts at the prefix length, so only the rank part after "小时榜：" is coloured.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#fdd698")), prefix.length(), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_hour_rank.setText(spannableString);
    }


    public void setHostid(String hostid) {
        this.hostid = hostid;
    }

    public void requestData(String hostid, String showLtime) {
        // A null hostid returns before the stored hostid or any request is touched.
        if (hostid == null) {
            return;
        }
        this.hostid = hostid;
        String xy_time = TokenDataPreferences.getInstance().getXy_time();
        String xy_token = TokenDataPreferences.getInstance().getXy_token();

        Api.getService(HourRankApi.class).getHourNew(hostid, "0", xy_time, xy_token, showLtime).startSub(new XYObserver<HourNewModel>() {
            @Override
            public void onSuccess(HourNewModel hourNewModel) {
                if (hourNewModel != null) {
                    HourNewModel.InfoBean info = hourNewModel.getInfo();
                    if (info != null) {
                        int rank = info.getRank();
                        setRank(rank);
                        int ltime = info.getLtime();

                        // Any earlier countdown is cancelled first, so only the latest ltime can
                        // reset the display.
                        removeCountdownMessage();
                        if (ltime > 0) {
                            countDowHandler = new CountDowHandler(entranceLayout);
                            // ltime is in seconds; e.g. 90 posts message 1 after 90000 ms, and
                            // that message then sets the display to 99+.
                            countDowHandler.sendEmptyMessageDelayed(1, ltime * 1000);
                        }
                    }
                }
            }

            @Override
            public void onApiError(int code, String msg, String errorType) {
                super.onApiError(code, msg, errorType);
                // setRank(100) falls into the "99+" branch, so any API error shows 99+.
                setRank(100);
                switch (code) {
                    case 801:
                        // Code 801 asks for a token refresh, and code 200 logs out through the
                        // application's account service.
                        XYEventBus.getEventBus().post(new RefreshTokenEvent());
                        break;
                    case 200:
                        // The cast assumes the application object implements AppServices.
                        AppServices appServices = (AppServices) mContext.getApplicationContext();
                        PlayerService accountService = appServices.getAccountService();
                        if (accountService != null) {
                            accountService.logout();
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                setRank(100);
            }
        });
    }

    /**
     * Message 1 is the only message this view sends, used for the rank countdown.
     */
    private void removeCountdownMessage() {
        if (countDowHandler != null) {
            if (countDowHandler.hasMessages(1)) {
                countDowHandler.removeMessages(1);
            }
        }
    }

    /**
     * Static, holding the view through a SoftReference, so a pending delayed message does not hold
     * a strong reference to the view.
     */
    private static class CountDowHandler extends Handler {

        private SoftReference<HourRankEntranceLayout> softReference;

        public CountDowHandler(HourRankEntranceLayout entranceLayout) {
            softReference = new SoftReference<>(entranceLayout);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            HourRankEntranceLayout entranceLayout;
            // The view may have been cleared from the soft reference by the time the delayed
            // message arrives; in that case nothing is done.
            if (!(softReference.get() != null)) {
                entranceLayout = null;
            } else {
                entranceLayout = softReference.get();
            }
            if (entranceLayout != null) {
                if (msg != null) {
                    softReference.get().setRank(100);
                }
            }
        }
    }
}
