/*
 * Builds the 120 by 30 dp vote option shown before voting: a single-line ellipsized label on the
 * left and a 12 dp icon loaded from a remote image on the right, over a grey picked from the item
 * index. A click swaps the icon for the voted image and then forwards to the caller's listener.
 * Clickability set through setClickable is only applied when setVoteItemClickListener runs, so
 * setClickable must be called first to take effect.
 */
package cn.com.dalsano.zalrivik.norvarex.view.votes;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.norvarex.common.image.NorvarexImageView;
import cn.com.norvarex.common.image.ImageOptions;
import cn.com.norvarex.common.utils.UiUtils;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;

public class VerticalStyle2VoteBeforeItemView extends RelativeLayout {
    private int BASE_ITEM_HEIHGT = 0;
    private TextView voteTxt;
    private Context context;
    private NorvarexImageView circleView;
    /**
     * Kept here instead of on the view; read only by setVoteItemClickListener.
     */
    private boolean isClickable = true;

    public VerticalStyle2VoteBeforeItemView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {
        BASE_ITEM_HEIHGT = UiUtils.dpToPx(context, 30.0F);

        setParams();

        initVoteTxt();

        initCircleView();
    }

    private void setParams() {
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(BASE_ITEM_HEIHGT * 4, BASE_ITEM_HEIHGT);
        setLayoutParams(layoutParams);
        // 5 dp on each side leaves 110 dp inside the 120 dp item for the label and icon.
        int paddingLeft = UiUtils.dpToPx(context, 5.0F);
        int paddingRight = UiUtils.dpToPx(context, 5.0F);
        setPadding(paddingLeft, 0, paddingRight, 0);
    }

    private void initVoteTxt() {
        voteTxt = new TextView(context);
        voteTxt.setGravity(Gravity.START);
        voteTxt.setTextColor(Color.WHITE);
        voteTxt.setTextSize(UiUtils.pxToDp(context, 40.0F));
        voteTxt.setSingleLine();
        voteTxt.setEllipsize(TextUtils.TruncateAt.END);

        int paddingRight = UiUtils.dpToPx(context, 12.0F);
        voteTxt.setPadding(0, 0, paddingRight, 0);

        // 3.5 times the base height, 105 dp; integer division truncates, e.g. a 90 px base gives
        // 315 px. The icon then sits at 98 to 110 dp, so the 12 dp right padding ends the text at
        // 93 dp, clear of it.
        int width = BASE_ITEM_HEIHGT * 7 / 2;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        // ALIGN_PARENT_LEFT fixes the horizontal position, so CENTER_IN_PARENT only centres the
        // label vertically.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        voteTxt.setLayoutParams(layoutParams);
        addView(voteTxt);
    }

    private void initCircleView() {
        circleView = new NorvarexImageView(context);
        circleView.setReport(LiveOsManager.sLivePlatform.getReport());
        int size = UiUtils.dpToPx(context, 12.0F);
        ImageOptions norvarexImageInfo = new ImageOptions.Builder()
                .setUrl("http://sdk-cdn.example/images/android/live_vote_icon.png")
                .build();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(size, size);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        circleView.setLayoutParams(layoutParams);
        circleView.loadImage(norvarexImageInfo);
        addView(circleView);
    }

    public void setVoteTxt(String txt) {
        voteTxt.setText(txt);
    }

    @Override
    public void setBackgroundColor(int index) {
        // Same index-to-grey rule as the after-vote item; a negative index sets no background.
        switch (index % 3) {
            case 0:
                super.setBackgroundColor(Color.parseColor("#313131"));
                break;
            case 1:
                super.setBackgroundColor(Color.parseColor("#4C4C4C"));
                break;
            case 2:
                super.setBackgroundColor(Color.parseColor("#636363"));
                break;
        }
    }

    @Override
    public void setClickable(boolean isClickable) {
        this.isClickable = isClickable;
    }

    public void setVoteItemClickListener(final OnClickListener listener) {
        if (listener != null) {
            super.setClickable(isClickable);
            // On click, switch the circle to the "voted" icon before passing the click on
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The icon swap runs on every click, before the caller's listener, and nothing
                    // here swaps it back.
                    ImageOptions norvarexImageInfo = new ImageOptions.Builder()
                            .setUrl("http://sdk-cdn.example/images/android/live_voted_icon.png")
                            .build();
                    circleView.loadImage(norvarexImageInfo);
                    listener.onClick(v);
                }
            });
        }
    }
}
