/*
 * A lottery record panel: a tab strip bound to a pager whose pages come from
 * WelfareRecordPageAdapter. show stores the tab index it was opened with, makes the panel visible
 * and asks the adapter to refresh. The back arrow does not hide the panel; it passes the stored
 * index to the page listener so the owner can go back to the screen that opened it.
 */
package tv.panda.live.panda.welfare.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import tv.panda.live.panda.R;
import tv.panda.live.panda.welfare.adapter.WelfareRecordPageAdapter;
import tv.panda.live.panda.welfare.callback.WelfarePageListener;
import tv.panda.live.util.TabLayoutUtil;

/**
 * Desc: 抽奖记录
 */
public class WelfareRecord extends BaseWelfareView implements View.OnClickListener {
    private WelfarePageListener recordBackListener;
    private WelfareRecordPageAdapter pageAdapter;
    /**
     * Set by show and handed back unchanged on back; it does not follow the tab the pager is
     * showing.
     */
    private int tabIndex = 0;

    public WelfareRecord(Context context) {
        super(context);
        bindClickListener(context);
    }

    public WelfareRecord(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        bindClickListener(context);
    }

    public WelfareRecord(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bindClickListener(context);
    }

    private void bindClickListener(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.pl_libpanda_layout_welfare_record, this, true);
        view.findViewById(R.id.iv_pk_title_back).setOnClickListener(this);
        TextView title = view.findViewById(R.id.tv_pk_title_text);
        title.setText(R.string.pl_libpanda_welfare_record);
        TabLayout tabView = view.findViewById(R.id.tl_welfare_record_tabs);
        ViewPager page = view.findViewById(R.id.fvp_welfare_record_viewpager);
        // The cast needs a FragmentActivity context, because the pager's pages are served through
        // its fragment manager; with any other context, construction throws ClassCastException.
        pageAdapter = new WelfareRecordPageAdapter(((FragmentActivity) context).getSupportFragmentManager(), context);
        page.setAdapter(pageAdapter);
        // Tabs are taken from the pager adapter, so this call must come after setAdapter.
        tabView.setupWithViewPager(page);
        TabLayoutUtil.setIndicatorWidth(tabView, 126.5F);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // No other view in this layout is registered with this class, so the back arrow is the
        // only click that acts.
        if (id == R.id.iv_pk_title_back && recordBackListener != null) {
            recordBackListener.onPageChanged(tabIndex);
        }
    }

    public void show(int index) {
        tabIndex = index;
        setVisibility(VISIBLE);
        // Refreshes on every show, so the records are fetched again each time the panel opens.
        pageAdapter.refresh();
    }

    public void setOnWelfareRecordBackListener(WelfarePageListener recordBackListener) {
        this.recordBackListener = recordBackListener;
    }
}
