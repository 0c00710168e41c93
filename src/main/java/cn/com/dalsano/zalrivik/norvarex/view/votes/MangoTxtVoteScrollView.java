/*
 * Builds a scrollable column of text vote options, first as tappable rows and later as result
 * bars. addVoteBeforeItemView appends one row per option; tapping a row calls doVote and then the
 * listener's voteFinish. updateVoteList stores the new list and posts a RunnableHelper for this
 * view with a one-second delay, and callback then rebuilds the rows through addVoteAfterItemView.
 * In that result view, each bar's width, slide-in distance and rising number come from the
 * option's share of getTotalCount. Every size is multiplied by mScale, so setScale has to run
 * before any rows are built.
 */
package cn.com.dalsano.zalrivik.norvarex.view.votes;

import cn.com.dalsano.zalrivik.norvarex.util.mangguo.PreferenceMgVoteUtil;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.dalsano.zalrivik.norvarex.domain.QoptionsBean;
import cn.com.dalsano.zalrivik.norvarex.helper.RunnableHelper;
import cn.com.dalsano.zalrivik.norvarex.listener.IMangoVoteScrollListener;
import cn.com.dalsano.zalrivik.norvarex.util.preference.PreferenceUtils;
import cn.com.dalsano.zalrivik.norvarex.view.RiseNumberTextView;
import cn.com.dalsano.zalrivik.norvarex.view.mgprepare.ObservableBounceScrollView;
import cn.com.norvarex.common.utils.ResourceUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class MangoTxtVoteScrollView extends VoteBaseView {
    private ScrollView mScrollView;
    /**
     * Multiplier for every pixel size in the rows; it stays 0 until setScale is called, and rows
     * built before that have zero height.
     */
    private float mScale;
    /**
     * Vertical container that holds one row per option; addVoteAfterItemView clears it first,
     * while addVoteBeforeItemView only appends.
     */
    private LinearLayout mVoteItemList;
    /**
     * Called from each pre-vote row's click handler without a null check, so it must be set before
     * any row can be tapped.
     */
    private IMangoVoteScrollListener mVoteChangeListener;


    public MangoTxtVoteScrollView(Context context) {

        super(context);
        // Creates the scroll view and its row container at once, so both add methods can rely on
        // mVoteItemList existing.
        initView();
    }

    public void setOnListChangeListener(IMangoVoteScrollListener listener) {
        this.mVoteChangeListener = listener;
    }

    public void setScale(float vScale) {
        this.mScale = vScale;
    }

    @Override
    public void addVoteAfterItemView() {
        // Drops the previous rows so a rebuild replaces the list instead of stacking a second copy
        // under it.
        mVoteItemList.removeAllViews();
        int count = mList.size();
        int count_vote = getTotalCount();
        // Locale.US keeps '.' as the decimal separator so Float.parseFloat can read the text back;
        // shares are rounded to four decimals, e.g. 2 of 3 votes formats as ".6667" and parses to
        // 0.6667.
        DecimalFormat fnum = new DecimalFormat(".0000", DecimalFormatSymbols.getInstance(Locale.US));
        // Id of the option stored as this tag's vote; that option's title is drawn in yellow
        // instead of light grey.
        String chosedWhitch = PreferenceMgVoteUtil.getVotedItem(getContext(), mTagId);
        for (int i = 0; i < count; i++) {
            final QoptionsBean option = mList.get(i);
            FrameLayout itemLayout = new FrameLayout(getContext());
            FrameLayout.LayoutParams vote_layout_lp =
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                            (int) (60 * mScale));
            mVoteItemList.addView(itemLayout, vote_layout_lp);
            float per = 0;
            // With no votes at all, per stays 0 and the division is skipped, so every bar gets the
            // minimum width.
            if (count_vote != 0) {

                per = Float.parseFloat(fnum.format((float) option.count / count_vote));
            }
            TextView vote_name = new TextView(getContext());
            TextPaint vote_name_tp = vote_name.getPaint();
            vote_name_tp.setFakeBoldText(true);
            vote_name.setText(option.title);
            vote_name.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
            vote_name.setTextColor(0xffeaeaea);
            vote_name.setLines(1);
            vote_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            vote_name.setGravity(Gravity.CENTER_VERTICAL);
            String id = option.id;
            // option.id must be non-null, because equals is called on it.
            if (id.equals(chosedWhitch)) {
                vote_name.setTextColor(0xfffcee21);
            }
            FrameLayout.LayoutParams vote_name_lp = new FrameLayout.LayoutParams(
                    (int) (160 * mScale), (int) (22 * mScale));
            vote_name_lp.leftMargin = (int) (7 * mScale);
            itemLayout.addView(vote_name, vote_name_lp);
            ImageView vote_bg = new ImageView(getContext());
            // Radii come as x,y pairs for top-left, top-right, bottom-right and bottom-left, so
            // the bar is square on the left and rounded by 15 * mScale on the right.
            float[] corner = {0, 0, 15 * mScale, 15 * mScale, 15 * mScale, 15 * mScale,
                    0, 0};
            vote_bg.setBackgroundDrawable(gradientType(0xff638de0, corner));
            // Width is (100 * per + 50) * mScale, so at scale 1 a share of 0.25 gives 75 px, no
            // votes gives 50 px and a full share gives 150 px.
            FrameLayout.LayoutParams vote_bg_lp = new FrameLayout.LayoutParams(
                    (int) ((100 * per + 50) * mScale), (int) (26 * mScale));
            vote_bg_lp.leftMargin = 0;
            vote_bg_lp.topMargin = (int) (22 * mScale);
            vote_bg_lp.gravity = Gravity.START | Gravity.TOP;
            itemLayout.addView(vote_bg, vote_bg_lp);


            // The bar starts shifted left by 80 * per * mScale, cast to int, and slides to its
            // place over 1000 ms; for per 0.25 at scale 1 it starts at -20 px.
            Animation translateIn = new TranslateAnimation((int) (-80 * per * mScale),
                    0.0f, 0f, 0f);
            translateIn.setDuration(1000);
            translateIn.setFillEnabled(true);
            vote_bg.startAnimation(translateIn);

            RiseNumberTextView vote_title = new RiseNumberTextView(getContext());
            // Given 100 * per, e.g. 25.0 for a share of 0.25, and the same 1000 ms as the bar
            // slide, so the number and the bar move together.
            vote_title.withNumber(100 * per);
            vote_title.setDuration(1000);
            vote_title.start();
            vote_title.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
            vote_title.setTextColor(0xff1a1a1a);
            vote_title.setLines(1);
            vote_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            FrameLayout.LayoutParams vote_lp = new FrameLayout.LayoutParams(
                    (int) (80 * mScale), (int) (22 * mScale));
            vote_lp.leftMargin = (int) (7 * mScale);
            vote_lp.topMargin = (int) (25 * mScale);
            vote_lp.gravity = Gravity.START | Gravity.TOP;
            itemLayout.addView(vote_title, vote_lp);
            // Only the row whose index equals mMaxIndex gets the extra icon.
            if (mMaxIndex == i) {
                ImageView vote_dim = new ImageView(getContext());
                vote_dim.setImageResource(ResourceUtil.getDrawableId(getContext(), "norvarex_live_icon_dim"));
                FrameLayout.LayoutParams vote_dim_lp = new FrameLayout.LayoutParams(
                        (int) (16 * mScale), (int) (16 * mScale));
                // Measures the one-line title with unspecified specs to get its natural text
                // width, so the icon sits 15 * mScale past the end of the text rather than past
                // the fixed 160-wide box; e.g. 90 px of text at scale 1 puts it at 105 px.
                int actualWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int actualHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                vote_name.measure(actualWidth, actualHeight);
                int width = vote_name.getMeasuredWidth();
                vote_dim_lp.leftMargin = (int) (width + 15 * mScale);
                vote_dim_lp.topMargin = (int) (2 * mScale);
                vote_dim_lp.gravity = Gravity.START | Gravity.TOP;
                vote_dim.setVisibility(VISIBLE);
                itemLayout.addView(vote_dim, vote_dim_lp);
            }

        }
    }

    @Override
    public void addVoteBeforeItemView() {
        // Appends rows without clearing, so calling this more than once repeats each option.
        int count = mList.size();
        for (int i = 0; i < count; i++) {
            FrameLayout vote_layout = new FrameLayout(getContext());
            FrameLayout.LayoutParams vote_layout_lp =
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                            (int) (60 * mScale));
            mVoteItemList.addView(vote_layout, vote_layout_lp);
            ImageView vote_bg = new ImageView(getContext());
            // Rounded by 20 * mScale on the left corners only, the reverse of the result bar.
            float[] corner = {20 * mScale, 20 * mScale, 0, 0, 0, 0, 20 * mScale, 20 * mScale};
            vote_bg.setBackgroundDrawable(gradientType(0xff000000, corner));
            FrameLayout.LayoutParams vote_bg_lp = new FrameLayout.LayoutParams(
                    (int) (200 * mScale), (int) (40 * mScale));
            vote_bg_lp.leftMargin = (int) (15 * mScale);
            vote_bg_lp.topMargin = 0;
            vote_bg_lp.gravity = Gravity.START | Gravity.TOP;
            vote_layout.addView(vote_bg, vote_bg_lp);
            Button vote_icon = new Button(getContext());
            FrameLayout.LayoutParams vote_icon_lp = new FrameLayout.LayoutParams(
                    (int) (20 * mScale), (int) (20 * mScale));
            vote_icon_lp.leftMargin = (int) (25 * mScale);
            vote_icon_lp.topMargin = (int) (10 * mScale);
            vote_icon_lp.gravity = Gravity.START | Gravity.TOP;
            vote_icon.setBackgroundResource(ResourceUtil.getDrawableId(getContext(), "norvarex_live_vote_btn_normal"));
            final QoptionsBean option = mList.get(i);
            // The whole row is the tap target; the vote is sent before the listener is told, and
            // the icon is only a Button used for its background.
            vote_layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    doVote(option);
                    mVoteChangeListener.voteFinish();
                }
            });
            vote_layout.addView(vote_icon, vote_icon_lp);

            TextView vote_title = new TextView(getContext());
            vote_title.getPaint().setFakeBoldText(true);
            vote_title.setText(option.title);
            vote_title.setTextColor(0xffeaeaea);
            vote_title.setLines(1);
            vote_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            FrameLayout.LayoutParams vote_lp = new FrameLayout.LayoutParams(
                    (int) (160 * mScale), (int) (22 * mScale));
            vote_lp.leftMargin = (int) (55 * mScale);
            vote_lp.topMargin = (int) (9 * mScale);
            vote_lp.gravity = Gravity.START | Gravity.TOP;
            vote_layout.addView(vote_title, vote_lp);

        }

    }

    @Override
    public void updateVoteList(List<QoptionsBean> list) {
        // RunnableHelper is handed this view and posted with a 1000 ms delay.
        this.mList = list;
        postDelayed(new RunnableHelper(this), 1000);
    }

    @Override
    public void callback(int code) {
        addVoteAfterItemView();
    }

    private void initView() {

        // Scroll view fills this view, with the scrollbar hidden.
        mScrollView = new ObservableBounceScrollView(getContext());
        FrameLayout.LayoutParams scrollview_lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mScrollView.setVerticalScrollBarEnabled(false);
        addView(mScrollView, scrollview_lp);
        addItemRootLayout();
    }

    private void addItemRootLayout() {
        mVoteItemList = new LinearLayout(getContext());
        mVoteItemList.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams scrollview_layout_lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The row container is the scroll view's single child, as ScrollView requires.
        mScrollView.addView(mVoteItemList, scrollview_layout_lp);
    }


    /**
     * Returns a solid drawable in the given colour with the given eight corner radii and a
     * zero-width stroke.
     */
    private GradientDrawable gradientType(int color, float[] radius) {
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(color);
        gd.setCornerRadii(radius);
        gd.setStroke(0, color);
        return gd;
    }


}
