/*
 * Label that shows the hero count as 英雄, or as 英雄(n) when there are heroes. The count arrives in
 * two ways: through onHerosLoaded when this view is registered as a HeroListView listener, and
 * through lottery push messages from PushManager, which it subscribes to only while attached to a
 * window. In both cases a count of zero shows the bare label. Push messages with a negative or
 * missing count leave the label alone.
 */
package tv.panda.live.panda.hero.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tv.panda.live.panda.R;
import tv.panda.live.panda.dispatch.PushManager;
import tv.panda.live.panda.hero.bean.HeroItem;

/**
 * 英雄榜-英雄榜总人数指示view
 */
public class HeroNumsView extends FrameLayout implements PushManager.LotteryListener, HeroListView.HeroListListener {

    private TextView numsText;

    public HeroNumsView(@NonNull Context context) {
        super(context);
        initView();
    }

    public HeroNumsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HeroNumsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public HeroNumsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.pl_libpanda_layout_hero_nums, this);
        numsText = (TextView) findViewById(R.id.tv_hero_nums);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with removal on detach, so PushManager stops delivering lottery
        // messages to a view that has left the window.
        PushManager.getInstance().addLotteryListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        PushManager.getInstance().removeLotteryListener(this);
    }

    @Override
    public void onHerosLoaded(int total, List<HeroItem> heros) {
        // For example, a total of 0 or -3 shows 英雄 and a total of 12 shows 英雄(12).
        if (total <= 0) {
            numsText.setText("英雄");
        } else {
            numsText.setText(String.format("英雄(%d)", total));
        }
    }

    @Override
    public void onLotteryResult(String content) {
        // Null or empty content is ignored, and content that is not a JSON object returns without
        // touching the label.
        if (!TextUtils.isEmpty(content)) {
            JSONObject json;
            try {
                json = new JSONObject(content);
            } catch (JSONException e) {
                return;
            }
            int biz = json.optInt("biz", 0);
            // Only messages whose biz field is 2 update the count; a missing biz reads as 0 and is
            // ignored.
            if (biz == 2) {
                // A missing total defaults to -1 and fails the next test, so the label keeps its
                // text. For example, {"biz":2,"total":7} shows 英雄(7) and {"biz":2,"total":0} shows
                // 英雄.
                int total = json.optInt("total", -1);
                if (total >= 0) {
                    if (total <= 0) {
                        numsText.setText("英雄");
                    } else {
                        numsText.setText(String.format("英雄(%d)", total));
                    }
                }
            }
        }
    }
}
