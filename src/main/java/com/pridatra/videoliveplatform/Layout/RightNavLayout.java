/*
 * A horizontal row with an icon, a title and an arrow, inflated from a layout, whose icon and
 * title can come from XML attributes of the RightNavLayout styleable. The constructor reads the
 * resource ids before it calls init so that init can apply them. The public setters then change
 * the title's drawables and text size and the arrow's rotation.
 */
package com.pridatra.videoliveplatform.Layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;

public class RightNavLayout extends LinearLayout {

    private ImageView icon;
    private TextView title;
    private ImageView arrow;

    private int iconResId;
    private int titleResId;

    public RightNavLayout(Context context) {
        super(context);
        init();
    }

    public RightNavLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RightNavLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.RightNavLayout, defStyle, 0);

        // The attributes are read by index, with index 1 giving the icon and index 0 the title; 0
        // is the default when an attribute is absent.
        iconResId = ta.getResourceId(1,0);
        titleResId = ta.getResourceId(0,0);

        ta.recycle();
        init();
    }

    /**
     * The single-argument constructor leaves both ids at 0. The title text is set only when its id
     * is nonzero, but the icon is set from iconResId whatever its value.
     */
    public void init() {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_right_nav, this);

        arrow = (ImageView) findViewById(R.id.fragment_right_nav_arrow);
        icon = (ImageView) findViewById(R.id.iv_left);
        title = (TextView) findViewById(R.id.fragment_right_nav_title);

        icon.setImageResource(iconResId);
        if (titleResId != 0) {
            title.setText(titleResId);
        }
    }

    public void setCompoundDrawables(int left, int top, int right, int bottom){
        title.setCompoundDrawablesWithIntrinsicBounds(left,top,right,bottom);
    }

    /**
     * The rotation is in degrees about the arrow's pivot, so 180 turns it to point the opposite
     * way.
     */
    public void setRotate(final float rotate){
        arrow.setRotation(rotate);
    }

    public void setHeight(int height) {
    }

    public void setmTvTitleTextSize(final float size){
        title.setTextSize(size);
    }
}
