/*
 * Card for one recommended live room, kept at a fixed aspect ratio, showing the room name, the
 * streamer's nickname, a formatted viewer count and a cover image loaded through the app's image
 * service.
 */
package com.pridatra.videoliveplatform.room.view.player.internal;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.list.SubLiveItemInfo;

import tv.panda.uikit.views.ratiolayout.RatioDatumMode;
import tv.panda.uikit.views.ratiolayout.layout.RatioFrameLayout;
import tv.panda.utils.NumberFormatUtils;
import tv.panda.videoliveplatform.AppServices;

public class RecommendItemLayout extends RatioFrameLayout {
    private ImageView picView;
    private TextView roomNameText;
    private TextView userNameText;
    private TextView fansCountText;
    private AppServices appContext;

    public RecommendItemLayout(Context context) {
        super(context);
        initViews();
    }

    public RecommendItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RecommendItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        appContext = (AppServices) getContext().getApplicationContext();

        // Sets the ratio 2500:1409 in DATUM_HEIGHT mode before the layout is inflated.
        setRatio(RatioDatumMode.DATUM_HEIGHT, 2500f, 1409f);

        inflate(getContext(), R.layout.room_layout_recommend_item, this);

        picView = (ImageView) findViewById(R.id.iv_pic);
        roomNameText = (TextView) findViewById(R.id.tv_liveitemroomname);
        userNameText = (TextView) findViewById(R.id.tv_liveitemusername);
        fansCountText = (TextView) findViewById(R.id.tv_liveitemfanscount);
    }

    /**
     * The context must be an Activity for the image load cast. item.userinfo and item.pictures are
     * dereferenced without checks, and the default live background is passed as the placeholder.
     */
    public void bindItem(SubLiveItemInfo item) {
        roomNameText.setText(item.name);
        userNameText.setText(item.userinfo.nickName);
        fansCountText.setText(NumberFormatUtils.formatCountWithUnit(item.person_num));
        appContext.getImageService().loadImage((Activity) getContext(),
                picView, R.drawable.defaultlivebg, item.pictures.img, false);
    }
}
