/*
 * Shows the host's hourly-rank label and keeps it current. initHourModel sets the rank from a
 * fetched model and, when time remains, schedules a handler message that later replaces the rank
 * with "99+". Rank-change events from the event bus update the label in between. Events count only
 * after setHostid has supplied a matching host id, and only while the view is attached. Detaching
 * also cancels the pending countdown message. Every path ends in setRank, which writes a
 * two-colour spanned string into the one TextView.
 */
package tv.panda.hudong.library.biz.hourrank_new;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.lang.ref.SoftReference;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.biz.hourrank.HourNewModel;
import tv.panda.hudong.library.biz.hourrank.HourRankChangeEvent;
import tv.panda.hudong.library.biz.hourrank.HourRankChangeEventModel;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.utils.GsonUtil;
import tv.panda.hudong.library.utils.TextSpanUtils;

public class HourRankEntranceLayoutNew extends RelativeLayout {
    /**
     * Host whose rank events are accepted; onEventMainThread compares it with equals.
     */
    private String hostid = "";
    private Context mContext;
    /**
     * Same object as this; handed to CountDowHandler when a countdown starts.
     */
    private HourRankEntranceLayoutNew entranceLayout;
    private TextView tv_hour_rank;
    /**
     * Holds the latest countdown handler so removeCountdownMessage can cancel its pending message.
     */
    private CountDowHandler countDowHandler;

    public HourRankEntranceLayoutNew(@NonNull Context context) {
        this(context, null);
    }

    public HourRankEntranceLayoutNew(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HourRankEntranceLayoutNew(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        entranceLayout = this;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Attaching to this adds the inflated layout as a child, so the returned view is this
        // layout and the lookup below searches its children.
        View view = inflater.inflate(R.layout.hd_hour_rank_entrance_layout_new, this, true);

        tv_hour_rank = (TextView) view.findViewById(R.id.tv_hour_rank);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration lasts only while the view is attached, so a detached view gets no rank
        // events.
        XYEventBus.getEventBus().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        XYEventBus.getEventBus().unregister(this);
        // Cancels the pending reset so a detached view is not rewritten to "99+" later.
        removeCountdownMessage();
    }

    public void onEventMainThread(HourRankChangeEvent event) {
        String msgBody = event.msgBody;
        if (msgBody == null) {
            return;
        }
        HourRankChangeEventModel model = (HourRankChangeEventModel) GsonUtil.fromJson(msgBody, new TypeToken<HourRankChangeEventModel>() {
        }.getType());
        // Drops bodies that fail to parse, missing host ids, ranks below 1 and updates for other
        // hosts. Ranks above 99 still pass and show as "99+".
        if (model == null || model.hostid == null || model.rank < 1 || hostid == null || !model.hostid.equals(hostid)) {
            return;
        }

        setRank(model.rank);
    }

    public void setRank(int rank) {
        // There are three formats. Ranks 1 to 9 show the 第 prefix, as "第5名" for 5. Ranks 10 to 99
        // drop the prefix, as "42名" for 42. Anything else, including 0, negatives and 100, shows
        // "99+". The label part is white and the rank part yellow.
        if (rank < 10 && rank > 0) {
            TextSpanUtils.setTextWithSpan(tv_hour_rank,
                    TextSpanUtils.TextSpan.holder("小时榜：", new ForegroundColorSpan(Color.parseColor("#ffffff"))),
                    TextSpanUtils.TextSpan.holder("第" + rank + "名", new ForegroundColorSpan(Color.parseColor("#fee900"))));
        } else if (rank <= 99 && rank > 0) {
            TextSpanUtils.setTextWithSpan(tv_hour_rank,
                    TextSpanUtils.TextSpan.holder("小时榜：", new ForegroundColorSpan(Color.parseColor("#ffffff"))),
                    TextSpanUtils.TextSpan.holder(rank + "名", new ForegroundColorSpan(Color.parseColor("#fee900"))));
        } else {
            TextSpanUtils.setTextWithSpan(tv_hour_rank,
                    TextSpanUtils.TextSpan.holder("小时榜：", new ForegroundColorSpan(Color.parseColor("#ffffff"))),
                    TextSpanUtils.TextSpan.holder("99+", new ForegroundColorSpan(Color.parseColor("#fee900"))));
        }
    }

    public void setHostid(String hostid) {
        this.hostid = hostid;
    }

    public void initHourModel(HourNewModel mHourNewModel) {
        HourNewModel.InfoBean info = mHourNewModel.getInfo();
        if (info != null) {
            setRank(info.getRank());
            // ltime is multiplied by 1000 to get a delay in milliseconds, so 30 gives 30000 ms. A
            // value of 0 or less schedules nothing, and any earlier countdown keeps running.
            if (info.getLtime() > 0) {
                // Removing the old message first keeps only the newest countdown alive when a
                // model is applied again.
                removeCountdownMessage();
                // A Handler created this way binds to the calling thread's looper, so this must
                // run on a thread that has one, such as the main thread.
                countDowHandler = new CountDowHandler(entranceLayout);
                countDowHandler.sendEmptyMessageDelayed(1, info.getLtime() * 1000);
            }
        }
    }

    private void removeCountdownMessage() {
        if (countDowHandler != null) {
            if (countDowHandler.hasMessages(1)) {
                countDowHandler.removeMessages(1);
            }
        }
    }

    /**
     * When message 1 arrives it sets the rank to 100, which setRank shows as "99+". The layout is
     * held by SoftReference so a queued message does not keep it strongly reachable. If the layout
     * has been collected, the message does nothing.
     */
    private static class CountDowHandler extends Handler {
        private SoftReference<HourRankEntranceLayoutNew> softReference;

        public CountDowHandler(HourRankEntranceLayoutNew layout) {
            softReference = new SoftReference<>(layout);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            HourRankEntranceLayoutNew layout = softReference.get() != null ? softReference.get() : null;
            if (layout != null && msg != null) {
                layout.setRank(100);
            }
        }
    }
}
