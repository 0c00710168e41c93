/*
 * A draggable vote icon: a full-size background image with a white title of up to two lines on
 * top, clickable by default. While movement is enabled, touches move the view with the finger,
 * kept inside the screen bounds, and a press is only passed on as a click when it is released
 * within 200 ms of going down. canMove(false) turns this off and leaves touch handling to
 * FrameLayout.
 */
package cn.com.dalsano.zalrivik.norvarex.view.votes;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.norvarex.common.utils.ResourceUtil;
import cn.com.norvarex.common.utils.UiUtils;

public class VoteIconView extends FrameLayout {

    private Context mContext;
    private TextView mTitleView;
    private View mIconView;
    /**
     * Raw screen coordinates of the last handled event; each move is measured as the difference
     * from them.
     */
    private int mLastX;
    private int mLastY;
    private boolean mCanMove = true;
    private long mDownTime;
    public VoteIconView(Context context) {
        super(context);
        mContext = context;
        initIconView();
        initTitleView();
        addView(mIconView);
        addView(mTitleView);
        setClickable(true);
    }

    private void initTitleView() {
        mTitleView = new TextView(mContext);
        // The 20 dp left padding offsets the title from the left edge of the icon it overlays.
        mTitleView.setPadding(UiUtils.dpToPx(mContext, 20.0F), 0, 0, 0);
        mTitleView.setTextColor(Color.WHITE);
        mTitleView.setTextSize(10);
        mTitleView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        mTitleView.setMaxLines(2);
        mTitleView.setGravity(Gravity.CENTER_VERTICAL);
    }

    private void initIconView() {
        mIconView = new View(mContext);
        int iconResId = ResourceUtil.getDrawableId(mContext, "norvarex_live_icon_vote");
        mIconView.setBackgroundResource(iconResId);
        LayoutParams mIconParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mIconView.setLayoutParams(mIconParams);
    }

    public void setIconTitle(String title) {
        // A null or empty title is ignored and the previous text stays.
        if (!TextUtils.isEmpty(title)) {
            mTitleView.setText(title);
        }
    }

    public void setIconSize(int width,int height){
        // Replaces the view's layout params with a fixed size aligned to the end edge, and centres
        // the title both ways.
        LayoutParams rootParams = new LayoutParams(width, height);
        rootParams.gravity = Gravity.END;
        setLayoutParams(rootParams);
        mTitleView.setGravity(Gravity.CENTER);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mCanMove) {
            return super.onTouchEvent(event);
        }
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownTime = System.currentTimeMillis();
                mLastX = (int) event.getRawX();
                mLastY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) event.getRawX() - mLastX;
                int dy = (int) event.getRawY() - mLastY;

                // All four edges shift by the same delta, e.g. dx = 30 moves left and right both
                // 30 px, so the size is kept.
                int left = getLeft() + dx;
                int top = getTop() + dy;
                int right = getRight() + dx;
                int bottom = getBottom() + dy;

                // Each edge is clamped and the opposite edge recomputed from the width or height,
                // so the view keeps its size: left -15 becomes 0 and right becomes the width.
                if (left < 0) {
                    left = 0;
                    right = left + getWidth();
                }

                int screenWidth = UiUtils.getScreenWidth(mContext);
                int screenHeight = UiUtils.getScreenHeight(mContext);
                if (right > screenWidth) {
                    right = screenWidth;
                    left = right - getWidth();
                }

                if (top < 0) {
                    top = 0;
                    bottom = top + getHeight();
                }

                if (bottom > screenHeight) {
                    bottom = screenHeight;
                    top = bottom - getHeight();
                }

                // Places the view directly, without changing its layout params.
                layout(left, top, right, bottom);

                break;
            case MotionEvent.ACTION_UP:
                mLastX = rawX;
                mLastY = rawY;
                long currentTimeMillis = System.currentTimeMillis();
                // A press held longer than 200 ms counts as a drag and is consumed without a click
                return (currentTimeMillis - mDownTime) > 200 || super.onTouchEvent(event);
        }
        // Reached after DOWN, MOVE and any other action except UP, so the next move is measured
        // from this event.
        mLastX = rawX;
        mLastY = rawY;
        return super.onTouchEvent(event);
    }

    public void canMove(boolean canMove) {
        mCanMove = canMove;
    }

}
