package com.pridatra.videoliveplatform.view.refreshlayout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.api.OnTwoLevelListener;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.internal.InternalAbstract;

/**
 * The home list's two-level header: above the refresh header it shows the activity picture of the
 * main page config; opening the second level (a tap on the picture here) hands over to the
 * listener, which opens the activity page. Without an activity the second level is off and
 * nothing shows.
 */
public class PandaTwoLevelHeader extends InternalAbstract implements RefreshHeader {

    private final ImageView floorView;
    private OnTwoLevelListener twoLevelListener;
    private boolean enableTwoLevel = true;
    private float maxRate = 2.5f;
    private float floorRate = 1.9f;
    private float refreshRate = 1f;

    public PandaTwoLevelHeader(Context context) {
        this(context, null);
    }

    public PandaTwoLevelHeader(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        floorView = new ImageView(context);
        floorView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(floorView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        floorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openTwoLevel();
            }
        });
        setVisibility(GONE);
    }

    /** How far the header may be pulled, in header heights. */
    public PandaTwoLevelHeader setMaxRate(float rate) {
        maxRate = rate;
        return this;
    }

    /** The pull, in header heights, past which the second level opens. */
    public PandaTwoLevelHeader setFloorRate(float rate) {
        floorRate = rate;
        return this;
    }

    /** The pull, in header heights, past which a release refreshes. */
    public PandaTwoLevelHeader setRefreshRate(float rate) {
        refreshRate = rate;
        return this;
    }

    public PandaTwoLevelHeader setEnableTwoLevel(boolean enabled) {
        enableTwoLevel = enabled;
        setVisibility(enabled && floorView.getDrawable() != null ? VISIBLE : GONE);
        return this;
    }

    public PandaTwoLevelHeader setOnTwoLevelListener(OnTwoLevelListener listener) {
        twoLevelListener = listener;
        return this;
    }

    /** The activity the second level opens and its picture; empty values clear it. */
    public void setActivityUrl(String url, String img) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(img)) {
            floorView.setImageDrawable(null);
            setVisibility(GONE);
        } else {
            Glide.with(getContext()).load(img).into(floorView);
            setVisibility(enableTwoLevel ? VISIBLE : GONE);
        }
    }

    private void openTwoLevel() {
        if (!enableTwoLevel || twoLevelListener == null) {
            return;
        }
        ViewParent parent = getParent();
        while (parent != null && !(parent instanceof RefreshLayout)) {
            parent = parent.getParent();
        }
        twoLevelListener.onTwoLevel((RefreshLayout) parent);
    }
}
