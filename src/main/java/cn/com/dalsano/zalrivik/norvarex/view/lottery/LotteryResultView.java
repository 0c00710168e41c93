/*
 * Builds a fixed-size lottery winners panel and hands its close clicks to a caller-supplied
 * callback. The constructor creates the full view tree up front: a ribbon image, a close button, a
 * list background, a scrolling list and a title image, stacked in one centered frame. `bindData`
 * later fills the list with one text row per winner. The panel never removes itself;
 * `setOnCloseListener` must be called for a close click to have any effect.
 */
package cn.com.dalsano.zalrivik.norvarex.view.lottery;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.dalsano.zalrivik.norvarex.domain.LotteryMsgBean;
import cn.com.dalsano.zalrivik.norvarex.domain.LotteryWinnerBean;
import cn.com.dalsano.zalrivik.norvarex.view.NorvarexAdsBaseView;
import cn.com.norvarex.common.interfaces.CloseCallback;
import cn.com.norvarex.common.image.NorvarexImageView;
import cn.com.norvarex.common.utils.ResourceUtil;
import cn.com.norvarex.common.utils.UiUtils;
import cn.com.norvarex.common.utils.NorvarexLog;

import java.util.List;

public class LotteryResultView extends NorvarexAdsBaseView<LotteryMsgBean>{

    /**
     * Ribbon image; it is added first, so it is drawn behind every other child of the content
     * frame.
     */
    private NorvarexImageView caidaibgView;
    private LotteryMsgBean lotteryData;
    private ScrollView scrollView;
    /**
     * Vertical container inside `scrollView` that receives one row per winner in `bindData`.
     */
    private LinearLayout listView;
    /**
     * Fixed-size frame holding all panel children; it is the only direct child this view adds.
     */
    private FrameLayout contentView;
    private NorvarexImageView listBgView;
    private NorvarexImageView titleImgView;
    private NorvarexImageView closeView;
    /**
     * Stays null until `setOnCloseListener` is called; `close()` then does nothing.
     */
    private CloseCallback closeListener;


    public LotteryResultView(Context context) {
        super(context);
        setParams();
        initContentView();
        addView(contentView);
    }

    /**
     * With null data this only logs and adds no rows. Each non-null call appends rows after those
     * already in the list, so binding twice shows each winner twice.
     */
    public void bindData(LotteryMsgBean data){
        lotteryData = data;
        if (lotteryData == null){
            NorvarexLog.error("抽奖名单为null");
        }else {
            addItemView();
        }
    }

    /**
     * Hides the panel when the helper reports a vertical non-full-screen layout and the
     * orientation is 0. Otherwise a GONE panel only becomes INVISIBLE, and this method never sets
     * it to VISIBLE.
     */
    @Override
    public void setLocation(int orientation) {
            if (mLocationHelper.isVerticalNonFullScreen() && orientation == 0) {
                setVisibility(View.GONE);
            } else {
                if (getVisibility() == View.GONE) {
                    setVisibility(View.INVISIBLE);
                }
            }
    }

    private void addItemView() {
        List<LotteryWinnerBean> winners = lotteryData.winners;
        int size = winners.size();
        for (int i = 0; i < size; i++) {
            LotteryWinnerBean lotteryWinnerBean = winners.get(i);
            LinearLayout itemView = createItemView(lotteryWinnerBean);
            listView.addView(itemView);
        }
    }

    private LinearLayout createItemView(LotteryWinnerBean winnerBean){
        LinearLayout linearLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setWeightSum(3);
        linearLayout.setLayoutParams(layoutParams);
        TextView txt1View = new TextView(getContext());
        LinearLayout.LayoutParams txtParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // This params object is reused by both fixed texts, so changing it affects the prefix and
        // the suffix together.
        txtParams.weight = 0;
        txt1View.setTextSize(13);
        txt1View.setSingleLine(true);
        txt1View.setTextColor(Color.parseColor("#C36901"));
        txt1View.setText("恭喜 ");
        linearLayout.addView(txt1View, txtParams);

        TextView userText = new TextView(getContext());
        LinearLayout.LayoutParams userLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // With a weight sum of 3, weight 3 gives the name all the row space left over by the
        // weight-0 prefix and suffix. Single-line END ellipsizing then shortens a name that is too
        // long.
        userLayout.weight = 3;
        userText.setTextSize(13);
        userText.setSingleLine(true);
        userText.setTextColor(Color.parseColor("#C36901"));
        userText.setEllipsize(TextUtils.TruncateAt.END);
        userText.setText(winnerBean.userName);
        linearLayout.addView(userText, userLayout);

        TextView txt2View = new TextView(getContext());
        txt2View.setTextSize(13);
        txt2View.setSingleLine(true);
        txt2View.setTextColor(Color.parseColor("#C36901"));
        txt2View.setText(" 用户中奖！");
        linearLayout.addView(txt2View, txtParams);

        return linearLayout;
    }

    public void setOnCloseListener(CloseCallback closeCallback){
        closeListener = closeCallback;
    }

    /**
     * Makes the whole view fill its parent with a fully transparent background, so only
     * `contentView` is visible.
     */
    private void setParams(){
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundColor(Color.parseColor("#00000000"));
        setLayoutParams(params);
    }

    /**
     * All sizes are in dp converted to pixels. If `dpToPx` returns 189 and 49, the width is 189 *
     * 753 / 567 = 251 plus 98 = 349. Multiplying before dividing keeps the integer math exact
     * here.
     */
    private void initContentView() {
        contentView = new FrameLayout(getContext());
        int contentH = UiUtils.dpToPx(getContext(), 225);
        int margin = UiUtils.dpToPx(getContext(), 49);
        int listH = UiUtils.dpToPx(getContext(), 189);
        // list background keeps a 753:567 aspect ratio, plus side margins
        int contentW = (listH * 753 / 567) + (margin * 2);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(contentW, contentH);
        params.gravity = Gravity.CENTER;
        contentView.setLayoutParams(params);
        // Every child must be created before any `addView` below, because those calls read the
        // fields these methods set.
        initCloseView();
        initScrollView();
        initBgView();
        initTitleImgView();
        initListBgView();
        // Add order is drawing order. Later children draw on top, so the title image sits over the
        // list and the list sits over its background.
        contentView.addView(caidaibgView);
        contentView.addView(closeView);
        contentView.addView(listBgView);
        contentView.addView(scrollView);
        contentView.addView(titleImgView);
    }

    private void initTitleImgView() {
        titleImgView = new NorvarexImageView(getContext());
        titleImgView.loadImage("http://cdn.sdk.example/images/android/live_lottery_list_names.png");
        int w = UiUtils.dpToPx(getContext(),71);
        int h = UiUtils.dpToPx(getContext(),20);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w,h);
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        params.topMargin = UiUtils.dpToPx(getContext(),26);
        titleImgView.setLayoutParams(params);
    }

    /**
     * Width uses the same 753:567 formula as the list background and the same 49dp left margin, so
     * the list lines up with the background horizontally.
     */
    private void initScrollView() {
        scrollView = new ScrollView(getContext());
        scrollView.setVerticalFadingEdgeEnabled(false);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setHorizontalFadingEdgeEnabled(false);
        // The top is 56dp and the height is 160dp, so the list spans 56–216dp. It sits inside the
        // background's 36–225dp band, 20dp below its top and 9dp above its bottom.
        int h = UiUtils.dpToPx(getContext(), 160);
        int w = (UiUtils.dpToPx(getContext(), 189) * 753)/567;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h);
        params.topMargin = UiUtils.dpToPx(getContext(), 56);
        int margin = UiUtils.dpToPx(getContext(), 49);
        params.leftMargin = margin;
        params.rightMargin = margin;
        scrollView.setLayoutParams(params);
        // `listView` must exist before it is added, since this method is the only place that
        // creates it.
        initListView();
        scrollView.addView(listView);
    }

    private void initListBgView() {
        listBgView = new NorvarexImageView(getContext());
        ResourceUtil.preloadDrawable(getContext(), "norvarex_live_lottery_list_bg");
        listBgView.loadImage("http://cdn.sdk.example/images/android/live_lottery_list_bg.png");
        // A 36dp top margin plus 189dp height ends at exactly the 225dp content height.
        int h = UiUtils.dpToPx(getContext(), 189);
        int w = (h * 753 / 567);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h);
        params.topMargin = UiUtils.dpToPx(getContext(), 36);
        int margin = UiUtils.dpToPx(getContext(), 49);
        params.leftMargin = margin;
        params.rightMargin = margin;
        listBgView.setLayoutParams(params);
    }

    /**
     * Wrap-content height lets the list grow past the 160dp scroll window, and scrolling starts
     * once the rows are taller than that.
     */
    private void initListView() {
        listView = new LinearLayout(getContext());
        listView.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int padding = UiUtils.dpToPx(getContext(), 15);
        listView.setPadding(padding,0,padding,0);
        listView.setLayoutParams(params);
    }

    /**
     * Spans the content width minus 18dp on each side at a fixed 124dp height, anchored top-start.
     */
    private void initBgView() {
        caidaibgView = new NorvarexImageView(getContext());
        caidaibgView.loadImage("http://cdn.sdk.example/images/android/live_lottery_caidai_bg.png");
        int h = UiUtils.dpToPx(getContext(), 124);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h);
        params.gravity = Gravity.TOP | Gravity.START;
        int margin = UiUtils.dpToPx(getContext(), 18);
        params.leftMargin = margin;
        params.rightMargin = margin;
        caidaibgView.setLayoutParams(params);
    }


    /**
     * A 28dp square anchored top-end, 9dp from the top and 25dp from the right edge, which places
     * it over the ribbon area.
     */
    private void initCloseView() {
        closeView = new NorvarexImageView(getContext());
        closeView.setClickable(true);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        closeView.loadImage("http://cdn.sdk.example/images/android/live_lottery_close.png");
        int size = UiUtils.dpToPx(getContext(), 28);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size,size);
        params.gravity = Gravity.TOP|Gravity.END;
        int top = UiUtils.dpToPx(getContext(), 9);
        params.topMargin = top;
        int right = UiUtils.dpToPx(getContext(), 25);
        params.rightMargin = right;
        closeView.setLayoutParams(params);
    }

    /**
     * Only notifies the callback; hiding or detaching the panel is left to whoever receives
     * `onClose`.
     */
    private void close() {
        if (closeListener != null){
            closeListener.onClose();
        }
    }
}
