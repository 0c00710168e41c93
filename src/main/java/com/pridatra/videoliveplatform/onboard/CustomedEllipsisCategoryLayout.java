/*
 * Shows a compact summary of the user's custom category. With no regular entries it shows an empty
 * state; otherwise it shows up to five small icons, plus a "more" marker when there are more than
 * five. Both the empty-state and the content buttons open CustomCategoryActivity and report the
 * same statistics event.
 */
package com.pridatra.videoliveplatform.onboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.list.GameCateItemInfo;

import tv.panda.utils.DisplayUtils;
import tv.panda.videoliveplatform.AppServices;

public class CustomedEllipsisCategoryLayout extends LinearLayout {

    private View emptyView;
    private View contentView;
    private LinearLayout categoryContainer;
    private View moreView;
    private AppServices app;

    public CustomedEllipsisCategoryLayout(Context context) {
        super(context);
        initViews();
    }

    public CustomedEllipsisCategoryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CustomedEllipsisCategoryLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        app = (AppServices) getContext().getApplicationContext();
        inflate(getContext(), R.layout.layout_user_intersted_category, this);
        emptyView = findViewById(R.id.ll_empty);
        contentView = findViewById(R.id.ll_content);
        categoryContainer = (LinearLayout) findViewById(R.id.ll_category_parent);
        moreView = findViewById(R.id.tv_more);

        // 自定义
        findViewById(R.id.tv_custom_empty).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomCategoryActivity.start(getContext());
                app.getStatisticService().reportEvent(app, "", "10087", "");
            }
        });
        findViewById(R.id.tv_custom).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomCategoryActivity.start(getContext());
                app.getStatisticService().reportEvent(app, "", "10087", "");
            }
        });
    }

    public void setData(GameCateItemInfo.MainCate data) {
        // A null category, a null child list or a zero count of regular entries all fall back to
        // the empty state, and any old icons are cleared.
        if (data == null || data.child_data == null || data.getChildDataCommonStlyeSize() == 0) {
            categoryContainer.removeAllViews();
            emptyView.setVisibility(VISIBLE);
            contentView.setVisibility(GONE);
        } else if (!data.child_data.isEmpty()) {
            // Icons from an earlier call are removed first; the loop bound below counts the
            // container's children, so it must start at zero.
            categoryContainer.removeAllViews();
            emptyView.setVisibility(GONE);
            contentView.setVisibility(VISIBLE);
            // Counts regular entries only, e.g. seven regular children show the marker, while
            // exactly five do not.
            moreView.setVisibility(data.getChildDataCommonStlyeSize() > 5 ? VISIBLE: GONE);
            ImageView img = null;
            LinearLayout.LayoutParams params = null;
            int width = 0;
            int margin = 0;
            // Entries are examined until 5 icons are shown. Style-1 entries are skipped and do
            // not count towards the 5.
            for (int i = 0; i < data.child_data.size() && categoryContainer.getChildCount() < 5; i++) {
                GameCateItemInfo.ChildData item = data.child_data.get(i);
                if (item.style == 0) {
                    img = new ImageView(getContext());
                    // Converted from dp on each pass, so each icon is a 24dp square with 4dp
                    // margins on both sides.
                    width = DisplayUtils.dip2px(getContext(), 24);
                    margin = DisplayUtils.dip2px(getContext(), 4);
                    params = new LinearLayout.LayoutParams(width, width);
                    params.setMargins(margin, 0, margin, 0);
                    img.setLayoutParams(params);
                    categoryContainer.addView(img);
                    // The default nav icon is shown until item.img loads, or if it cannot load.
                    app.getImageService().loadImage(img, R.drawable.nav_default_icon, item.img, false);
                }

            }
        }
    }
}
