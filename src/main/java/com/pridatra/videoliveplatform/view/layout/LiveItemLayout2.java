/*
 * List cell showing a streamer nickname and a cover picture; bindItem fills both from a
 * LiveItemInfo each time the cell is reused.
 */
package com.pridatra.videoliveplatform.view.layout;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.list.LiveItemInfo;

import tv.panda.videoliveplatform.AppServices;

public class LiveItemLayout2 extends LinearLayout {
    private TextView titleView;
    private ImageView picView;

    public LiveItemLayout2(Context context) {
        super(context);
        initView();
    }

    public LiveItemLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LiveItemLayout2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        inflate(getContext(), R.layout.layout_live_item_internal2, this);
        titleView = (TextView) findViewById(R.id.tv_title);
        picView = (ImageView) findViewById(R.id.iv_pic);
    }

    /**
     * A null item leaves the previous content. Missing user info clears the title, and a missing
     * or empty image URL shows the default background instead of loading. Loading casts the view's
     * context to Activity, so the cell must be created from one.
     */
    public void bindItem(AppServices app,LiveItemInfo item) {
        if (item != null) {
            if(item.userinfo != null) {
                titleView.setText(item.userinfo.nickName);
            }else{
                titleView.setText(null);
            }

            if(item.pictures != null && !TextUtils.isEmpty(item.pictures.img)) {
                app.getImageService().loadImage((Activity) getContext(), picView, R.drawable.home_list_item_bg,item.pictures.img, false);
            }else{
                picView.setImageResource(R.drawable.home_list_item_bg);
            }
        }
    }
}
