/*
 * Vertical stack of a tab strip above a ViewPager, with one page per emoji package. setup has to
 * run before setEmojiPackages or refresh, because only setup creates the adapter and those two
 * would otherwise throw NullPointerException. Each setup call builds a new adapter and binds the
 * tab strip to it again.
 */
package com.pridatra.videoliveplatform.room.view.player.internal;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.adapter.MultiTypeRecyclerAdapter;
import com.pridatra.videoliveplatform.chat.HorizontalFaceCategroyAdapter;
import com.pridatra.videoliveplatform.model.room.EmojiPackageInfo;
import com.pridatra.videoliveplatform.view.PagerSlidingTabStrip;

import java.util.List;

/**
 * 横向表情列表
 *
 */
public class HorizontalEmojiListLayout extends LinearLayout {
    private HorizontalFaceCategroyAdapter emojiAdapter;
    private ViewPager emojiPager;
    private PagerSlidingTabStrip tabStrip;

    public HorizontalEmojiListLayout(Context context) {
        super(context);
        initViews();
    }

    public HorizontalEmojiListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public HorizontalEmojiListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HorizontalEmojiListLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        // Set before inflating, so the tab strip and the pager stack top to bottom.
        setOrientation(VERTICAL);

        inflate(getContext(), R.layout.room_layout_horizontal_emoji_list, this);

        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pagersliding_emoji_horizontal);
        emojiPager = (ViewPager) findViewById(R.id.viewpager_emoji_horizontal);
    }

    /**
     * 初始化该控件
     *
     * @param onItemClickListener 监听器
     * @param emojiPackageInfos   表情包数据源
     */
    public void setup(MultiTypeRecyclerAdapter.OnItemClickListener2 onItemClickListener, List<EmojiPackageInfo> emojiPackageInfos) {
        // Builds a new adapter on each call and replaces any previous one along with its listener.
        emojiAdapter = new HorizontalFaceCategroyAdapter(getContext());
        emojiAdapter.setupPackages(emojiPackageInfos, onItemClickListener);
        emojiPager.setAdapter(emojiAdapter);
        // Bound after the adapter is set, so the strip can read the pages.
        tabStrip.setViewPager(emojiPager);
    }

    /**
     * 刷新表情包
     */
    public void setEmojiPackages(List<EmojiPackageInfo> emojiPackageInfos) {
        // Reuses the adapter from setup and keeps the current tab strip binding.
        emojiAdapter.updatePackages(emojiPackageInfos);
    }

    public void refresh() {
        emojiAdapter.notifyAllAdapters();
        // Refreshes the tab strip after the pages, so both show the same emoji state.
        tabStrip.updateEmoji();
    }
}
