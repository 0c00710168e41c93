/*
 * Builds, in code, a scrolling vertical list of picture vote options in two modes.
 * addVoteBeforeItemView lays out one card per option, with its image, a shortened title, fixed
 * count text and a button that passes the option to doVote. addVoteAfterItemView clears the list,
 * sorts the options, and shows each count in vote units with an animated percentage, highlighting
 * the option this user chose. updateVoteList replaces the data and schedules a rebuild 1.5 seconds
 * later. Every size is a design value times mScale, and both builders call the listener directly,
 * so setScale and setOnListChangeListener must be called before any list is built.
 */
package cn.com.dalsano.zalrivik.norvarex.view.votes;

import cn.com.dalsano.zalrivik.norvarex.util.mangguo.PreferenceMgVoteUtil;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dalsano.zalrivik.norvarex.domain.QoptionsBean;
import cn.com.dalsano.zalrivik.norvarex.helper.RunnableHelper;
import cn.com.dalsano.zalrivik.norvarex.listener.IMangoVoteScrollListener;
import cn.com.dalsano.zalrivik.norvarex.util.VoteItemCountComparator;
import cn.com.dalsano.zalrivik.norvarex.util.preference.PreferenceUtils;
import cn.com.dalsano.zalrivik.norvarex.view.RiseNumberTextView;
import cn.com.dalsano.zalrivik.norvarex.view.mgprepare.ObservableBounceScrollView;
import cn.com.dalsano.zalrivik.norvarex.view.mgprepare.ScrollViewBounceListener;
import cn.com.norvarex.common.image.NorvarexImageView;
import cn.com.norvarex.common.image.ImageOptions;
import cn.com.norvarex.common.utils.ResourceUtil;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class MangoPicVoteScrollView extends VoteBaseView {

    private ObservableBounceScrollView mScrollView;
    /**
     * Receives scroll changes, the vote-finished notice and the request to hide the arrow. Scroll
     * forwarding and updateVoteList check it for null; both item builders call it without a check.
     */
    private IMangoVoteScrollListener mVoteChangeListener;
    private LinearLayout itemRootLayout;
    /**
     * Multiplier applied to every design size in this view. At its default of 0, each scaled size
     * truncates to 0.
     */
    private float mScale;

    public MangoPicVoteScrollView(Context context) {
        super(context);
        initView();
    }

    public void setOnListChangeListener(IMangoVoteScrollListener listener) {
        mVoteChangeListener = listener;
    }

    public void setScale(float scale) {
        this.mScale = scale;
    }

    @Override
    public void callback(int tag) {
        addVoteAfterItemView();
    }

    @Override
    public void updateVoteList(List<QoptionsBean> qoptionsBeans) {
        if (mVoteChangeListener != null) {
            mVoteChangeListener.voteFinish();
        }
        mList = qoptionsBeans;
        postDelayed(new RunnableHelper(this), 1500);
    }

    @Override
    public void addVoteAfterItemView() {
        // Id of the option this user picked under mTagId; each option id is compared with it to
        // choose the highlight.
        String chosedWhicth = PreferenceMgVoteUtil.getVotedItem(getContext(), mTagId);
        itemRootLayout.removeAllViews();
        Collections.sort(mList, new VoteItemCountComparator());
        int size = mList.size();
        // Total used as the denominator for every row's percentage below.
        int voteCount = getTotalCount();
        // With four or fewer options the listener is asked to hide its arrow.
        if (size <= 4) {
            mVoteChangeListener.hideArrow();
        }

        // Locale.US fixes '.' as the decimal separator, so Float.parseFloat can read the formatted
        // ratio back. The four-decimal pattern rounds the ratio to hundredths of a percent.
        DecimalFormat fnum = new DecimalFormat(".0000", DecimalFormatSymbols.getInstance(Locale.US));
        for (int i = 0; i < size; i++) {
            FrameLayout vote_layout = new FrameLayout(getContext());
            // Row and card share one height here, so after-vote rows have no gap between them.
            // Before-vote rows are 52.75 units tall instead.
            FrameLayout.LayoutParams vote_layout_lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    (int) (45.75 * mScale));
            itemRootLayout.addView(vote_layout, vote_layout_lp);

            FrameLayout vote_item_layout = new FrameLayout(getContext());
            FrameLayout.LayoutParams vote_item_lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    (int) (45.75 * mScale));
            vote_layout.addView(vote_item_layout, vote_item_lp);

            NorvarexImageView vote_icon = new NorvarexImageView(getContext());
            vote_icon.setReport(LiveOsManager.sLivePlatform.getReport());
            vote_icon.setScaleType(ImageView.ScaleType.CENTER_CROP);

            QoptionsBean option = mList.get(i);
            String url = option.pic;
            ImageOptions imageInfo = new ImageOptions.Builder()
                    .setPlaceholder(ResourceUtil.getDrawableId(getContext(), "norvarex_live_small_loading"))
                    .setUrl(url)
                    .build();
            vote_icon.loadImage(imageInfo);
            // The icon is two pixels smaller than the card and has one-pixel top and bottom
            // margins, which keeps it inside the card's one-pixel stroke. At scale 2, 91.5
            // truncates to 91, giving an 89 px square.
            FrameLayout.LayoutParams vote_icon_lp = new FrameLayout.LayoutParams((int) (45.75 * mScale) - 2, (int) (45.75 * mScale) - 2);
            vote_icon_lp.leftMargin = (int) (10 * mScale);
            vote_icon_lp.topMargin = 1;
            vote_icon_lp.bottomMargin = 1;
            vote_item_layout.addView(vote_icon, vote_icon_lp);
            int strokeWidth,strokeColor;
            // The chosen option gets an opaque orange stroke and a fully visible icon. Every other
            // option gets the same color at 0x66 alpha, with its icon faded to 40%.
            if (chosedWhicth.equals(option.id)) {
                strokeWidth = 1;
                strokeColor = Color.parseColor("#ed6a29");
            } else {
                strokeWidth = 1;
                strokeColor = Color.parseColor("#66ed6a29");
                vote_icon.setAlpha(0.4f);
            }
            GradientDrawable gd = new GradientDrawable();
            gd.setStroke(strokeWidth, strokeColor);
            vote_item_layout.setBackgroundDrawable(gd);

            // Only the first row after sorting gets the small badge at the icon's lower edge.
            if (i == 0) {
                ImageView vote_dim = new ImageView(getContext());
                vote_dim.setImageResource(ResourceUtil.getImageResId(getContext(), "norvarex_live_mgtv_icon_dim"));
                FrameLayout.LayoutParams vote_dim_lp = new FrameLayout.LayoutParams((int) (16 * mScale), (int) (16 * mScale));
                vote_dim_lp.gravity = Gravity.BOTTOM | Gravity.START;
                vote_dim_lp.leftMargin = (int) (39 * mScale);
                vote_item_layout.addView(vote_dim, vote_dim_lp);
            }

            TextView vote_title = new TextView(getContext());
            vote_title.getPaint().setFakeBoldText(true);
            String mTitle = option.title;
            // Titles longer than five characters are cut to their first five, followed by an
            // ellipsis.
            if (mTitle.length() > 5) {
                mTitle = mTitle.substring(0, 5) + "...";
            }
            vote_title.setText(mTitle);
            vote_title.setTextColor(0xffeaeaea);
            vote_title.setSingleLine(true);
            vote_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            FrameLayout.LayoutParams vote_lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) (22 * mScale));
            vote_lp.leftMargin = (int) (70 * mScale);
            vote_lp.topMargin = (int) (4 * mScale);
            vote_lp.rightMargin = (int) (10 * mScale);
            vote_lp.gravity = Gravity.TOP | Gravity.START;
            vote_item_layout.addView(vote_title, vote_lp);

            TextView vote_num = new TextView(getContext());
            vote_num.setGravity(Gravity.BOTTOM);
            vote_num.setTextColor(0xffeaeaea);
            vote_num.setLines(1);
            vote_num.setTextSize(12);
            TextPaint vote_num_tp = vote_num.getPaint();
            vote_num_tp.setFakeBoldText(true);
            int count = option.count;
            // voteNumType turns the raw count into the unit text shown below the title.
            String num = voteNumType(count);
            vote_num.setText(num);
            FrameLayout.LayoutParams vote_num_lp = new FrameLayout.LayoutParams((int) (160 * mScale), (int) (22 * mScale));
            vote_num_lp.leftMargin = (int) (70 * mScale);
            vote_num_lp.bottomMargin = (int) (4 * mScale);
            vote_num_lp.gravity = Gravity.BOTTOM | Gravity.START;
            vote_item_layout.addView(vote_num, vote_num_lp);

            // Only the first card is animated: it slides in from the left over 500 ms, starting
            // 210 scaled units from its place.
            if (i == 0) {
                TranslateAnimation translateIn = new TranslateAnimation(-(int) (210 * mScale), 0, 0, 0);
                translateIn.setDuration(500);
                vote_item_layout.setAnimation(translateIn);
                translateIn.startNow();
            }
            RiseNumberTextView vote_btn = new RiseNumberTextView(getContext());
            // Worked example: with 3 votes out of a total of 8, the ratio 0.375 formats as ".3750"
            // and parses back to 0.375. The text then counts up to 37.5 over 1000 ms.
            float percent = 0f;
            if (size != 0) {
                percent = Float.parseFloat(fnum.format((float) count / voteCount));
            }
            vote_btn.withNumber(percent * 100);

            vote_btn.setDuration(1000);
            vote_btn.start();
            // The truncation mode is looked up by name, which resolves to END.
            vote_btn.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
            vote_btn.setTextColor(Color.parseColor("#ffffff"));
            vote_btn.setLines(1);
            vote_btn.setTextSize(12);
            FrameLayout.LayoutParams vote_btn_lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            vote_btn_lp.rightMargin = (int) (7 * mScale);
            vote_btn_lp.bottomMargin = (int) (5 * mScale);
            vote_btn_lp.gravity = Gravity.BOTTOM | Gravity.END;
            vote_item_layout.addView(vote_btn, vote_btn_lp);
        }
    }

    @Override
    public void addVoteBeforeItemView() {
        int size = mList.size();

        // Same arrow rule as the after-vote list: four or fewer options hide it.
        if (size <= 4) {
            mVoteChangeListener.hideArrow();
        }

        for (int i = 0; i < size; i++) {
            FrameLayout vote_layout = new FrameLayout(getContext());
            FrameLayout.LayoutParams vote_layout_lp;
            // Each row is 7 scaled units taller than its card, which leaves a gap below it. With
            // four or more options the last row drops that gap; with fewer than four, every row
            // keeps it. For example, with four options rows 0 to 2 are 52.75 units tall and row 3
            // is 45.75.
            if ((i == 3 && size == 4) || (size > 4 && i == (size - 1))) {
                vote_layout_lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) (45.75 * mScale));
            } else {
                vote_layout_lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) (52.75 * mScale));
            }
            itemRootLayout.addView(vote_layout, vote_layout_lp);

            FrameLayout vote_item_layout = new FrameLayout(getContext());
            FrameLayout.LayoutParams vote_item_lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) (45.75 * mScale));
            vote_layout.addView(vote_item_layout, vote_item_lp);

            // Before voting no option is highlighted, so every card gets the faded stroke.
            int strokeWidth = 1;
            int strokeColor = Color.parseColor("#66ed6a29");
            GradientDrawable gd = new GradientDrawable();
            gd.setStroke(strokeWidth, strokeColor);
            vote_item_layout.setBackgroundDrawable(gd);

            NorvarexImageView vote_icon = new NorvarexImageView(getContext());
            vote_icon.setReport(LiveOsManager.sLivePlatform.getReport());
            vote_icon.setScaleType(ImageView.ScaleType.CENTER_CROP);

            QoptionsBean qoption = mList.get(i);
            String url = qoption.pic;
            ImageOptions imageInfo = new ImageOptions.Builder()
                    .setPlaceholder(ResourceUtil.getDrawableId(getContext(), "norvarex_live_small_loading"))
                    .setUrl(url)
                    .build();
            vote_icon.loadImage(imageInfo);
            // Same icon sizing as in the after-vote rows: two pixels inside the card's height,
            // with one-pixel margins.
            FrameLayout.LayoutParams vote_icon_lp = new FrameLayout.LayoutParams((int) (45.75 * mScale) - 2, (int) (45.75 * mScale) - 2);
            vote_icon_lp.leftMargin = (int) (10 * mScale);
            vote_icon_lp.topMargin = 1;
            vote_icon_lp.bottomMargin = 1;
            vote_item_layout.addView(vote_icon, vote_icon_lp);

            TextView vote_title = new TextView(getContext());
            vote_title.getPaint().setFakeBoldText(true);
            String mTitle = qoption.title;
            // Titles longer than five characters keep only their first four, followed by an
            // ellipsis. A title of exactly five characters is shown whole.
            if (mTitle.length() > 5) {
                mTitle = mTitle.substring(0, 4) + "...";
            }
            vote_title.setText(mTitle);
            vote_title.setTextColor(0xffeaeaea);
            vote_title.setSingleLine(true);
            vote_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            FrameLayout.LayoutParams vote_lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) (22 * mScale));
            // Title and count start a little further right here than in the after-vote rows, which
            // use 70 units.
            vote_lp.leftMargin = (int) (76.02 * mScale);
            vote_lp.topMargin = (int) (4 * mScale);
            vote_lp.rightMargin = (int) (10 * mScale);
            vote_lp.gravity = Gravity.TOP | Gravity.START;
            vote_item_layout.addView(vote_title, vote_lp);

            TextView vote_num = new TextView(getContext());
            vote_num.setGravity(Gravity.BOTTOM);
            TextPaint vote_num_tp = vote_num.getPaint();
            vote_num_tp.setFakeBoldText(true);
            // No count is shown before voting; fixed text takes its place.
            vote_num.setText("????票");
            vote_num.setTextColor(0xffeaeaea);
            vote_num.setLines(1);
            vote_num.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            FrameLayout.LayoutParams vote_num_lp = new FrameLayout.LayoutParams((int) (160 * mScale), (int) (22 * mScale));
            vote_num_lp.leftMargin = (int) (76.02 * mScale);
            vote_num_lp.bottomMargin = (int) (4 * mScale);
            vote_num_lp.gravity = Gravity.BOTTOM | Gravity.START;
            vote_item_layout.addView(vote_num, vote_num_lp);

            TextView vote_btn = new TextView(getContext());
            vote_btn.setGravity(Gravity.CENTER);
            vote_btn.setClickable(true);
            vote_btn.setText("投票");
            vote_btn.setTextColor(0xffeaeaea);
            vote_btn.setLines(1);
            vote_btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);

            // The button's fill and stroke use the same opaque orange, with 5 px corners.
            int strokeWidth1 = 1;
            int strokeColor1 = Color.parseColor("#ed6a29");
            GradientDrawable gd1 = new GradientDrawable();
            gd1.setCornerRadius(5f);
            gd1.setStroke(strokeWidth1, strokeColor1);
            gd1.setColor(strokeColor1);
            vote_btn.setBackgroundDrawable(gd1);
            FrameLayout.LayoutParams vote_btn_lp = new FrameLayout.LayoutParams((int) (48 * mScale), (int) (20 * mScale));
            vote_btn_lp.rightMargin = (int) (7 * mScale);
            vote_btn_lp.bottomMargin = (int) (5 * mScale);
            vote_btn_lp.gravity = Gravity.BOTTOM | Gravity.END;
            vote_item_layout.addView(vote_btn, vote_btn_lp);
            // The anonymous listener captures this row's option, so each button votes for its own
            // item.
            vote_btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    doVote(qoption);
                }
            });
        }
    }

    private void initView() {
        // The scroll view fills this view and has its scrollbar hidden. addItemRootLayout has to
        // run after it is created, because it adds the row container into mScrollView.
        mScrollView = new ObservableBounceScrollView(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mScrollView.setVerticalScrollBarEnabled(false);
        addView(mScrollView, params);
        mScrollView.setScrollViewListener(new ScrollViewBounceListener() {
            @Override
            public void onScrollChanged(ObservableBounceScrollView scrollView, int x, int y, int oldx, int oldy) {
                // Scroll positions pass straight through to the listener, and only while one is
                // set.
                if (mVoteChangeListener != null) {
                    mVoteChangeListener.onScrollChanged(scrollView, x, y, oldx, oldy);
                }
            }
        });

        addItemRootLayout();
    }

    private void addItemRootLayout() {
        // All rows are stacked in this vertical LinearLayout, the scroll view's single child, and
        // both builders add into it.
        itemRootLayout = new LinearLayout(getContext());
        itemRootLayout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams scrollview_layout_lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        mScrollView.addView(itemRootLayout, scrollview_layout_lp);
    }

    // Formats a vote count, switching to 万 / 亿 units for large numbers
    private String voteNumType(int num) {
        // Counts below 10000 are shown as-is with 票. Counts from 10000 up to 99999999 are divided
        // by 10000 and shown with two decimals and 万票, so 123456 becomes 12.35万票. Larger counts
        // are divided by 100000000, so 250000000 becomes 2.50亿票. Negative counts fall into the
        // first branch.
        try {
            if (Long.valueOf(num) < 10000) {
                return num + "票";
            } else if (Long.valueOf(num) >= 10000 && (Long.valueOf(num) < 100000000)) {
                // No locale is given here, so the decimal separator follows the device's default
                // locale.
                DecimalFormat df = new DecimalFormat("######0.00");
                double n = (double) Long.valueOf(num) / 10000;
                return df.format(n) + "万票";
            } else if (Long.valueOf(num) >= 100000000) {
                DecimalFormat df = new DecimalFormat("#0.00");
                double n = (double) Long.valueOf(num) / 100000000;
                return df.format(n) + "亿票";
            }
        } catch (Exception e) {
            e.printStackTrace();
            LiveOsManager.sLivePlatform.getReport().reportError(getClass().getSimpleName(), e);
        }
        // The three ranges cover every int, so "0" is returned only after an exception has been
        // printed and reported.
        return "0";
    }
}
