/*
 * Collapsing header for the campus group screen. While attached, it listens to its parent
 * AppBarLayout's offset; on each change it pins the title bar, shows the group name once scrolled,
 * fades the content, and hides the background when fully collapsed. setGroupInfo passes the group
 * data to the info, sign-in and invite sub-layouts and uses the group type to choose which of
 * them, and the more button, are shown. Back and more clicks go to the CampusHomeEventListener,
 * which is also passed to the info and sign-in layouts.
 */
package com.pridatra.videoliveplatform.group.view.layout;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.group.data.model.GroupInfo;
import com.pridatra.videoliveplatform.group.view.activity.CampusHomeActivity;

import tv.panda.utils.DisplayUtils;

public class CampusGroupHeaderLayout extends FrameLayout implements AppBarLayout.OnOffsetChangedListener, View.OnClickListener {
    private CampusHomeActivity.CampusHomeEventListener eventListener;

    public CampusGroupHeaderLayout(Context context) {
        super(context);
        initViews();
    }

    public CampusGroupHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }


    private View titleBar;
    private TextView titleText;
    private ImageView backgroundImage;
    private View moreButton;

    private View contentView;

    private CampusGroupInfoLayout infoLayout;
    private CampusGroupSigninLayout signinLayout;
    private CampusGroupInviteLayout inviteLayout;

    private GroupInfo groupInfo;

    /**
     * Last vertical offset from the AppBarLayout: 0 when fully expanded, and negative as it
     * collapses.
     */
    private int currentOffset;
    private int toolbarHeight;

    private void initViews() {
        inflate(getContext(), R.layout.layout_campus_group_header_internal, this);
        titleBar = findViewById(R.id.titlebar);
        titleText = (TextView) findViewById(R.id.toolbar_title);
        backgroundImage = (ImageView) findViewById(R.id.iv_background);
        contentView = findViewById(R.id.ll_group_header_content);
        toolbarHeight = DisplayUtils.dp2px(getContext(), getResources().getDimensionPixelSize(R.dimen.group_school_area_height));

        findViewById(R.id.iv_back).setOnClickListener(this);
        moreButton = findViewById(R.id.iv_more);
        moreButton.setOnClickListener(this);

        infoLayout = (CampusGroupInfoLayout) findViewById(R.id.layout_campus_group_info);
        signinLayout = (CampusGroupSigninLayout) findViewById(R.id.layout_campus_group_signin);
        inviteLayout = (CampusGroupInviteLayout) findViewById(R.id.layout_campus_group_invite);


    }

    public void setSigninVisible(boolean visible) {
        signinLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setInviteVisible(boolean visible) {
        inviteLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Returns 0 until the first offset change.
     */
    public float getCurrentOffset() {
        return currentOffset;
    }

    /**
     * Assumes the parent is an AppBarLayout, or the cast throws.
     */
    public float getMaxOffset() {
        return ((AppBarLayout) getParent()).getTotalScrollRange();
    }

    /**
     * Returns the measured height, so it is 0 before the first measure pass.
     */
    public int getToolbarHeight() {
        return titleBar.getMeasuredHeight();
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Repeated callbacks with an unchanged offset are ignored.
        if (this.currentOffset != verticalOffset) {
            this.currentOffset = verticalOffset;

            // Moves the title bar down by the scrolled distance so it stays pinned at the top
            // while the header moves up.
            titleBar.setTranslationY(0 - verticalOffset);
            // The title shows the group name only after scrolling away from the expanded position;
            // once groupInfo is set, groupInfo.info must be non-null.
            if (Math.abs(verticalOffset) > 0) {
                if (groupInfo != null) {
                    titleText.setText(groupInfo.info.name);
                }
            } else {
                titleText.setText(null);
            }

            // Alpha is 1 at offset 0; otherwise it is 1 minus the squared scroll fraction minus
            // 0.2, floored at 0. With a scroll range of 400, offset -200 gives 1 - 0.25 - 0.2 =
            // 0.55, and offset -400 gives -0.2, clamped to 0.
            float alpha = verticalOffset == 0 ? 1 : Math.max(0f, 1 - (float) Math.pow(Math.abs(verticalOffset) / getMaxOffset(), 2) - 0.2f);

            contentView.setAlpha(alpha);

            // The background is hidden only at full collapse, when the offset magnitude equals the
            // total scroll range, and is shown again as soon as the header expands.
            if (Math.abs(this.currentOffset) == getMaxOffset()) {
                backgroundImage.setVisibility(GONE);
            } else {
                if (backgroundImage.getVisibility() == GONE) {
                    backgroundImage.setVisibility(VISIBLE);
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewParent parent = getParent();
        // Registers only if the parent is an AppBarLayout; otherwise the header never gets offset
        // updates.
        if (parent instanceof AppBarLayout) {
            ((AppBarLayout) parent).addOnOffsetChangedListener(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ViewParent parent = getParent();
        // Unregisters so the AppBarLayout stops calling this view once it is detached.
        if (parent instanceof AppBarLayout) {
            ((AppBarLayout) parent).removeOnOffsetChangedListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // With no event listener set, these clicks do nothing.
        switch (v.getId()) {
            case R.id.iv_more:
                if (eventListener != null) {
                    eventListener.onShowActions();
                }
                break;
            case R.id.iv_back:
                if (eventListener != null) {
                    eventListener.onClose();
                }
                break;
        }
    }

    public void setGroupInfo(GroupInfo groupInfo) {
        this.groupInfo = groupInfo;
        infoLayout.setGroupInfo(groupInfo);
        signinLayout.setGroupInfo(groupInfo);
        inviteLayout.setGroupInfo(groupInfo);
        // Type "2" shows the invite layout and the more button; any other type hides invite and
        // makes more INVISIBLE, which keeps its space.
        if ("2".equals(groupInfo.type)) {
            setInviteVisible(true);
            moreButton.setVisibility(View.VISIBLE);
        } else {
            setInviteVisible(false);
            moreButton.setVisibility(View.INVISIBLE);
        }
        // Sign-in is shown for types "0", "1", "2" and "4". Both groupInfo and its type must be
        // non-null, because a switch on a null String throws NullPointerException.
        switch (groupInfo.type) {
            case "0":
            case "2":
            case "1":
            case "4":
                setSigninVisible(true);
                break;
            default:
                setSigninVisible(false);
                break;
        }
    }

    public void setCampusHomeEventListener(CampusHomeActivity.CampusHomeEventListener campusHomeEventListener) {
        // Stored for this header's back and more buttons, then passed to the info and sign-in
        // layouts.
        this.eventListener = campusHomeEventListener;

        infoLayout.setCampusHomeEventListener(campusHomeEventListener);
        signinLayout.setCampusHomeEventListener(campusHomeEventListener);
    }

}
