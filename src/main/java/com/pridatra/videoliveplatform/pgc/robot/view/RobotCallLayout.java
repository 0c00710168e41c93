/*
 * Shows one robot call as an icon followed by its combo count, drawn one digit image at a time.
 * setData loads the icon, with a default image, and rebuilds the row of digits from the call's
 * combo string.
 */
package com.pridatra.videoliveplatform.pgc.robot.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.pgc.robot.model.call.RobotCall;

import tv.panda.videoliveplatform.VideoLiveApplication;

/**
 * 类描述:机器人-headline call layout <br>
 */

public class RobotCallLayout extends RelativeLayout {
    private VideoLiveApplication app;

    private ImageView icon;
    private LinearLayout numRoot;

    /**
     * The index matches the digit, so entry 3 is the image for "3"; addNumberImages needs all ten
     * entries.
     */
    public static int[] numberDrawables = {R.drawable.call_number_0, R.drawable.call_number_1, R.drawable.call_number_2,
            R.drawable.call_number_3, R.drawable.call_number_4, R.drawable.call_number_5, R.drawable.call_number_6,
            R.drawable.call_number_7, R.drawable.call_number_8, R.drawable.call_number_9};

    public RobotCallLayout(Context context) {
        super(context);
        initView();
    }

    public RobotCallLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RobotCallLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.room_layout_robot_call, this);
        app = (VideoLiveApplication) getContext().getApplicationContext();
        
        icon = (ImageView) findViewById(R.id.iv_icon);
        numRoot = (LinearLayout) findViewById(R.id.ll_num_root);
    }

    public void setData(RobotCall call) {
        app.getImageService().loadImage(icon, R.drawable.robot_call_def_bg, call.iconUrl, true);
        // Slots are reused for new calls, so the old digits are cleared before new ones are added.
        numRoot.removeAllViews();
        addNumberImages(numRoot, call.combo);
    }

    protected void addNumberImages(LinearLayout groupContainer, String num) {
        // Does nothing for a missing container, an empty string or an incomplete image table.
        if (groupContainer == null || TextUtils.isEmpty(num) || numberDrawables == null || numberDrawables.length < 10) {
            return;
        }
        try {
            int result = Integer.parseInt(num);
            // Only positive numbers are drawn; for example, "12" adds the images for 1 and then 2,
            // while "0" or "-5" adds nothing.
            if (result > 0) {
                for (int index = 0; index < num.length(); index++) {
                    ImageView img_view = new ImageView(getContext());
                    img_view.setImageResource(numberDrawables[Integer.parseInt(num.substring(index, index + 1))]);
                    ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    groupContainer.addView(img_view, lp);
                }
            }
        } catch (Exception e) {
            // A string that is not a number throws at parseInt and is only logged, so no digits
            // are added.
            e.printStackTrace();
        }
    }

}
