/*
 * Shows the weekly rank entrance: a default image, or a gift icon with rank text for the current
 * host. Data comes three ways: showData reads the presenter's cached bean, a WeekRankDataEvent
 * from the presenter is shown directly, and pushed WeekRankChangeEvent messages are filtered by
 * host id and also written into the presenter's cache. Bus events arrive only while the view is
 * attached.
 */
package tv.panda.hudong.library.biz.weekrank;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.utils.GsonUtil;
import tv.panda.imagelib.ImageHelper;

public class WeekRankEntranceLayout extends RelativeLayout {

    private Context mContext;
    private ImageView iv_week_gift;
    private TextView tv_week_rank;
    /**
     * Starts empty, so pushed updates are ignored until setHostid supplies the matching host; a
     * null host id also ignores them.
     */
    private String hostid = "";
    private ImageView week_rank_default;
    private View week_rank_layout;

    private WeekRankEntrancePresenter weekRankEntrancePresenter;

    public WeekRankEntranceLayout(@NonNull Context context) {
        this(context, null);
    }

    public WeekRankEntranceLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeekRankEntranceLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        // Inflating with attachToRoot true returns this layout, so both findViewById styles below
        // search the same tree.
        View viewGroup = LayoutInflater.from(getContext()).inflate(R.layout.hd_week_rank_entrance_layout, this, true);
        week_rank_default = (ImageView) findViewById(R.id.week_rank_default_img);
        week_rank_layout = findViewById(R.id.week_rank_layout);
        iv_week_gift = (ImageView) viewGroup.findViewById(R.id.iv_week_rank_gift);
        tv_week_rank = (TextView) viewGroup.findViewById(R.id.tv_week_rank);
    }

    public void setPresenter(WeekRankEntrancePresenter weekRankEntrancePresenter) {
        this.weekRankEntrancePresenter = weekRankEntrancePresenter;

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
    }

    /**
     * Does nothing without a presenter or before it has a cached bean.
     */
    public void showData() {
        if (weekRankEntrancePresenter != null) {
            if (weekRankEntrancePresenter.getmWeekRankBean() != null) {
                initHourModel(weekRankEntrancePresenter.getmWeekRankBean());
            }
        }
    }

    public void onEventMainThread(WeekRankChangeEvent weekRankChangeEvent) {
        String body = weekRankChangeEvent.msgBody;
        if (body != null) {
            Type type = new TypeToken<WeekRankBean>() {
            }.getType();
            WeekRankBean bean = GsonUtil.fromJson(body, type);
            // Updates without a host id or with rank below 1 are dropped; a matching one replaces
            // the presenter cache before drawing, so a later showData redraws the same data.
            if (bean != null && bean.hostid != null && bean.rank >= 1) {
                if (hostid != null && bean.hostid.equals(hostid)) {
                    if (weekRankEntrancePresenter != null) {
                        weekRankEntrancePresenter.setmWeekRankBean(bean);
                    }
                    initHourModel(bean);
                }
            }
        }
    }

    /**
     * The bean is used directly, so it must not be null; the presenter posts only non-null beans.
     */
    public void onEventMainThread(WeekRankDataEvent weekRankDataEvent) {
        initHourModel(weekRankDataEvent.weekRankBean);
    }

    /**
     * Ranks 1-9 show with a prefix, for example 3 gives "第3名"; 10-50 give a plain count, for
     * example 27 gives "27名"; 0, negatives and 51 or more all show "50+".
     */
    public void setRank(int rank) {
        if (rank < 10 && rank > 0) {
            tv_week_rank.setText("第" + rank + "名");
        } else if (rank < 51 && rank > 9) {
            tv_week_rank.setText(rank + "名");
        } else {
            tv_week_rank.setText("50+");
        }
    }

    public void setHostid(String hostid) {
        this.hostid = hostid;
    }

    /**
     * isrank 0 shows only the default image; any other value hides it and shows the icon from
     * bean.icon plus the rank text. The bean must not be null.
     */
    public void initHourModel(WeekRankBean bean) {
        if (bean.isrank == 0) {
            week_rank_default.setVisibility(VISIBLE);
            week_rank_layout.setVisibility(GONE);
        } else {
            week_rank_default.setVisibility(GONE);
            week_rank_layout.setVisibility(VISIBLE);
            ImageHelper.loadPlainImage(iv_week_gift, 0, 0, bean.icon);
            setRank(bean.rank);
        }
    }
}
