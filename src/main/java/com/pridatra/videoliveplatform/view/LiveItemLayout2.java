/*
 * Compact live item card showing only the host nick and a cover image, with default_view as
 * placeholder, error and no-cover image.
 */
package com.pridatra.videoliveplatform.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.videolivecore.data.LiveItemInfo;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.util.ImageLoader;

public class LiveItemLayout2 extends LinearLayout {
    private TextView nickText;

    private ImageView coverImage;

    public LiveItemLayout2(Context context) {
        super(context);
        initViews();
    }

    public LiveItemLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LiveItemLayout2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        setOrientation(VERTICAL);

        inflate(getContext(), R.layout.home_item2_layout, this);
        // The nick is shown in the view whose id is title in this layout.
        nickText = (TextView) findViewById(R.id.title);
        coverImage = (ImageView) findViewById(R.id.coverImage);
    }

    /**
     * A null item leaves the card unchanged, and a missing userinfo clears the nick. The cover
     * load casts the context to Activity, so this view needs an Activity context.
     */
    public void bindItem(LiveItemInfo item) {
        if (item != null) {
            if (item.userinfo != null)
                nickText.setText(item.userinfo.nickName);
            else
                nickText.setText(null);

            if (item.pictures != null && !TextUtils.isEmpty(item.pictures.img)) {
                ImageLoader.loadWithActivity((Activity) getContext(), coverImage, R.drawable.default_view, R.drawable.default_view, item.pictures.img);
            } else {
                coverImage.setImageResource(R.drawable.default_view);
            }
        }
    }
}
