/*
 * Row card that reuses home_item_layout to show a stream's title, host nick, viewer count with the
 * "观众" suffix and a cover image, using default_row when there is no cover. Its shape is fixed at
 * construction through RatioRelativeLayout's ratio setting.
 */
package com.pridatra.videoliveplatform.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.videolivecore.net.NumberFormatter;
import com.pridatra.videolivecore.view.ratiolayout.RatioDatum;
import com.pridatra.videolivecore.view.ratiolayout.layout.RatioRelativeLayout;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.entity.row.RowItemInfo;
import com.pridatra.videoliveplatform.util.ImageLoader;

public class RowItemLayout extends RatioRelativeLayout {
    private View itemRoot;

    private TextView titleText;
    private TextView nickText;
    private TextView viewerText;

    private ImageView coverImage;

    public RowItemLayout(Context context) {
        super(context);
        initViews();
    }

    public RowItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RowItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        // Passes a 350 by 199 ratio with DATUM_WIDTH as the datum.
        setRatio(RatioDatum.DATUM_WIDTH, 350, 199);
        itemRoot = inflate(getContext(), R.layout.home_item_layout, this);
        titleText = (TextView) findViewById(R.id.title);
        nickText = (TextView) findViewById(R.id.nick);
        // The tag view in the shared layout is never looked up, so this card leaves it as the
        // layout defines it.
        viewerText = (TextView) findViewById(R.id.count);
        coverImage = (ImageView) findViewById(R.id.coverImage);
    }

    /**
     * A null item leaves the card as it was, and a missing userinfo clears the nick. The cover
     * load casts the context to Activity, so an Activity context is required.
     */
    public void bindRowItem(RowItemInfo item) {
        if (item != null) {
            titleText.setText(item.name);
            if (item.userinfo != null)
                nickText.setText(item.userinfo.nickName);
            else
                nickText.setText(null);

            viewerText.setText(NumberFormatter.format(item.personNum) + "观众");
            if (item.pictures != null && !TextUtils.isEmpty(item.pictures.img)) {
                ImageLoader.loadWithActivity((Activity) getContext(), coverImage, R.drawable.default_row, R.drawable.default_row, item.pictures.img);
            } else {
                coverImage.setImageResource(R.drawable.default_row);
            }
        }
    }
}
