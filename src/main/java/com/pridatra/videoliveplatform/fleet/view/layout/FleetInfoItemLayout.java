/*
 * A reusable row with a title, an optional description, a message count, a leading info icon, a
 * trailing right image and a member-level image. The constructor reads the initial text, images,
 * visibility flags and text sizes from the FleetInfoItem styleable attributes. initViews then
 * inflates the row and applies them. After that, the public setters change single parts at run
 * time. Image URLs go through the application's ImageService with a placeholder drawable, while
 * drawable ids are set directly.
 */
package com.pridatra.videoliveplatform.fleet.view.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;

import tv.panda.utils.DisplayUtils;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.ImageService;

public class FleetInfoItemLayout extends FrameLayout {

    private TextView titleView;
    private TextView descView;
    private TextView messageNumView;
    private ImageView infoIconView;
    private ImageView rightView;
    private ImageView memberLevelView;
    private String title;
    private int descResId;
    private int messageNumResId;
    private int rightResId;
    private int infoIconResId;
    private boolean showInfoIcon;
    private boolean showRight;
    private boolean showDesc;
    private boolean showMemberLevel;
    private boolean showMessageNum;

    private int titleColorRes;
    private int descColorRes;
    private float titleSize;
    private float descSize;

    private ImageService imageService;

    public FleetInfoItemLayout(Context context) {
        this(context, null);
    }

    public FleetInfoItemLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FleetInfoItemLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read by raw index into R.styleable.FleetInfoItem, so each index here must
        // match the position of the attribute in that styleable; reordering it would swap the
        // values read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FleetInfoItem, defStyleAttr, 0);
        // A missing attribute falls back to a default. Resource ids become 0, which initViews
        // treats as none, and booleans become false, which hides that part.
        title = typedArray.getString(0);
        descResId = typedArray.getResourceId(1, 0);
        messageNumResId = typedArray.getResourceId(2, 0);
        rightResId = typedArray.getResourceId(5, 0);
        infoIconResId = typedArray.getResourceId(3, 0);
        showInfoIcon = typedArray.getBoolean(4, false);
        showRight = typedArray.getBoolean(6, false);
        showDesc = typedArray.getBoolean(7, false);
        showMemberLevel = typedArray.getBoolean(13,false);
        showMessageNum = typedArray.getBoolean(12, false);
        titleColorRes = typedArray.getResourceId(9, R.color.black2);
        descColorRes = typedArray.getResourceId(8, R.color.grey_99);
        // The 16sp and 14sp defaults are turned into pixels here. For example, 16sp at a scaled
        // density of 2.0 gives 32px. initViews passes the sizes with COMPLEX_UNIT_PX so they are
        // not scaled twice, and getDimension already returns pixels for values given in XML.
        titleSize = typedArray.getDimension(10, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16f, context.getResources().getDisplayMetrics()));
        descSize = typedArray.getDimension(11, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f, context.getResources().getDisplayMetrics()));
        // Must come after the last read, because a recycled TypedArray can no longer be used.
        typedArray.recycle();
        // Runs after every field above is set, since initViews chooses visibility and content from
        // them.
        initViews();


    }

    private void initViews() {
        // The cast requires the application object to implement AppServices; otherwise it throws
        // ClassCastException.
        imageService = ((AppServices) getContext().getApplicationContext()).getImageService();
        View v = inflate(getContext(), R.layout.layout_item_fleet_info, this);
        titleView = (TextView) v.findViewById(R.id.tv_title);
        descView = (TextView) v.findViewById(R.id.tv_desc);
        messageNumView = (TextView) v.findViewById(R.id.tv_message_num);
        infoIconView = (ImageView) v.findViewById(R.id.iv_fleet_infoicon);
        rightView = (ImageView) v.findViewById(R.id.iv_right);
        memberLevelView = (ImageView) v.findViewById(R.id.iv_member_level);
        // Visibility comes only from the show flags, whether or not a matching resource id was
        // given.
        infoIconView.setVisibility(showInfoIcon ? VISIBLE : GONE);
        rightView.setVisibility(showRight ? VISIBLE : GONE);
        descView.setVisibility(showDesc ? VISIBLE : GONE);
        messageNumView.setVisibility(showMessageNum ? VISIBLE : GONE);
        memberLevelView.setVisibility(showMemberLevel ? VISIBLE : GONE);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (descResId != 0) {
            descView.setText(descResId);
        }
        // Images and the message text are applied only when that view is also shown, so a resource
        // id given for a hidden view is ignored. The description is set even when hidden.
        if (infoIconResId != 0 && showInfoIcon) {
            infoIconView.setImageResource(infoIconResId);
        }
        if (rightResId != 0 && showRight) {
            rightView.setImageResource(rightResId);
        }
        if (messageNumResId != 0 && showMessageNum) {
            messageNumView.setText(messageNumResId);
        }
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, descSize);
    }

    /**
     * Null or empty text is ignored and the previous title stays, unlike setDesc, which clears.
     */
    public void setTitle(CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            titleView.setText(text);
        }
    }

    /**
     * Null or empty input clears the description text but leaves its visibility as it was.
     */
    public void setDesc(String text) {
        if (!TextUtils.isEmpty(text)) {
            descView.setText(text);
        }else {
            descView.setText("");
        }
    }

    /**
     * Zero or a negative count hides the badge. A positive count shows it as plain digits, so 5
     * becomes "5".
     */
    public void setMessageNum(int messageNum) {
        if (messageNum > 0) {
            messageNumView.setVisibility(VISIBLE);
            messageNumView.setText(String.valueOf(messageNum));
        } else {
            messageNumView.setVisibility(GONE);
        }
    }

    public void setIvMembelLimitLevel(@DrawableRes int resId) {
        memberLevelView.setImageResource(resId);
    }

    public void setIvRight(@DrawableRes int drawable) {
        rightView.setImageResource(drawable);
    }

    /**
     * Loads the URL into the right image through ImageService, with ic_right as the placeholder
     * drawable.
     */
    public void setIvRight(String url) {
        imageService.loadImage(rightView, R.drawable.ic_right, url, false);
    }

    public void setIvInfoIcon(@DrawableRes int drawable) {
        infoIconView.setImageResource(drawable);
    }

    /**
     * Loads the URL into the info icon the same way, with ic_avatar_default as the placeholder.
     */
    public void setIvInfoIcon(String url) {
        imageService.loadImage(infoIconView, R.drawable.ic_avatar_default, url, true);
    }

    /**
     * Also replaces the info icon's layout params with a fixed 27dp square. The icon is placed
     * left of iv_right and vertically centred, with a 28dp right margin when the right image is
     * shown and none when it is gone. Being RelativeLayout params, they fit only a RelativeLayout
     * parent.
     */
    public void setIvRightIsShow(boolean isShow) {
        rightView.setVisibility(isShow ? VISIBLE : GONE);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(getContext(), 27), DisplayUtils.dpToPx(getContext(), 27));
        lp.addRule(RelativeLayout.LEFT_OF, R.id.iv_right);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        if (isShow) {
            lp.rightMargin = DisplayUtils.dpToPx(getContext(), 28);
        } else {
            lp.rightMargin = 0;
        }
        infoIconView.setLayoutParams(lp);
    }

    /**
     * Only toggles visibility; unlike setIvRightIsShow it leaves the icon's layout params
     * untouched.
     */
    public void setIvInfoIcon(boolean isShow) {
        infoIconView.setVisibility(isShow ? VISIBLE : GONE);
    }
}
