/*
 * Builds one row of the pre-vote options list in code: a single-line option title on the left, and
 * a small circle icon on the right whose drawable switches between a pressed and a normal image.
 * Rows cycle through three greys by index. Clicks are wired through setVoteItemClickListener. It
 * applies the clickability flag recorded by setClickable at that moment and wraps the given
 * listener.
 */
package cn.com.dalsano.zalrivik.norvarex.view.lottery;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.norvarex.common.utils.ResourceUtil;
import cn.com.norvarex.common.utils.UiUtils;

public class LotteryVoteBeforeItemView extends RelativeLayout {

    private Context context;
    private TextView voteTxt;
    private ImageView circleView;
    private int BASE_ITEM_HEIHGT = 0;
    private boolean isClickable = true;

    public LotteryVoteBeforeItemView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {
        // Must come before setParams, which uses it as the 30 dp row height.
        BASE_ITEM_HEIHGT = UiUtils.dpToPx(context, 30);
        setParams();
        initVoteTxt();
        initCircleView();

    }

    private void setParams() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, BASE_ITEM_HEIHGT);
        setLayoutParams(params);
        int leftMarginOrRight = UiUtils.dpToPx(context, 5);
        // Padding of 5 dp on both sides keeps the title and the circle off the row edges.
        setPadding(leftMarginOrRight,0,leftMarginOrRight,0);
    }

    private void initVoteTxt() {
        voteTxt = new TextView(context);
        voteTxt.setTextColor(Color.WHITE);
        voteTxt.setTextSize(10);
        voteTxt.setSingleLine();
        voteTxt.setEllipsize(TextUtils.TruncateAt.END);
        // Adds 12 dp of empty space after the text.
        voteTxt.setPadding(0,0,UiUtils.dpToPx(context,12),0);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Together with CENTER_IN_PARENT, this leaves the title vertically centred against the
        // left edge.
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        voteTxt.setLayoutParams(params);
        addView(voteTxt);
    }

    private void initCircleView() {
        circleView = new ImageView(context);
        // A 6 dp square, vertically centred against the right edge in the same way as the title on
        // the left.
        int size = UiUtils.dpToPx(context, 6);
        LayoutParams params = new LayoutParams(size, size);
        params.addRule(CENTER_IN_PARENT);
        params.addRule(ALIGN_PARENT_RIGHT);
        circleView.setLayoutParams(params);
        StateListDrawable drawable = getStateListBg();
        circleView.setBackgroundDrawable(drawable);
        addView(circleView);
    }

    private StateListDrawable getStateListBg() {
        StateListDrawable drawable = new StateListDrawable();
        Drawable pressed_bg = ResourceUtil.getDrawable(context, "norvarex_live_vote_icon_pressed");
        Drawable normal_bg = ResourceUtil.getDrawable(context, "norvarex_live_vote_icon_normal");
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressed_bg);
        // The empty state set matches every state, and StateListDrawable uses the first match, so
        // the pressed entry must be added before it or the pressed image would never show.
        drawable.addState(new int[]{}, normal_bg);


        return drawable;
    }

    public void setVoteTxt(String txt){
        voteTxt.setText(txt);
    }

    // The argument is the item index; rows cycle through three background colours
    @Override
    public void setBackgroundColor(int index) {
        // Uses the same index cycling as the result rows, with lighter greys; a negative index
        // matches no case and leaves the background as it was.
        switch (index % 3) {
            case 0:
                super.setBackgroundColor(Color.parseColor("#4a4a4a"));
                break;
            case 1:
                super.setBackgroundColor(Color.parseColor("#585858"));
                break;
            case 2:
                super.setBackgroundColor(Color.parseColor("#6d6d6d"));
                break;
        }
    }

    // Only records the flag; it is applied when a click listener is set
    @Override
    public void setClickable(boolean isClickable){
        this.isClickable = isClickable;
    }

    public void setVoteItemClickListener(final OnClickListener voteItemClickListener){
        if(voteItemClickListener != null){
            // Applies the flag last given to setClickable, which is true by default.
            super.setClickable(isClickable);
            // The wrapper forwards each click, with the same view, to the given listener.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    voteItemClickListener.onClick(v);
                }
            });
        }
    }
}
