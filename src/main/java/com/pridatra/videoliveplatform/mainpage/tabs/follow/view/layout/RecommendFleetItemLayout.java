/*
 * A card view that inflates its inner layout into itself and keeps the name, brief and avatar
 * views for reuse; bind then fills them from an entity and sizes the card and avatar to a height
 * given by the caller. The image service comes from the application context, so the Application
 * must implement AppServices or the cast in init throws ClassCastException.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.follow.view.layout;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.mainpage.tabs.follow.data.model.RecommendFleetItemEntity;

import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.ImageService;

public class RecommendFleetItemLayout extends FrameLayout {

    private ImageService imageService;
    private TextView nameText;
    private ImageView avatarImage;
    private TextView briefText;
    private ViewGroup.LayoutParams avatarParams;

    public RecommendFleetItemLayout(Context context) {
        this(context, null);
    }

    public RecommendFleetItemLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecommendFleetItemLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        imageService = ((AppServices) getContext().getApplicationContext()).getImageService();

        // Setting params here means getLayoutParams in bind is non-null even if the view was never
        // added to a parent.
        setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        inflate(getContext(), R.layout.layout_item_fleet_tab_internal, this);
        nameText = findViewById(R.id.tv_fleet_name);
        briefText = findViewById(R.id.tv_fleet_brief);
        avatarImage = findViewById(R.id.iv_avatar);
    }

    public void bind(Fragment fragment, RecommendFleetItemEntity itemEntity, int height) {
        // The height is written into the current params object in place; a height of 0 is still
        // written to the card, but it skips avatar sizing and image loading, so the avatar keeps
        // whatever size and image it had before.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = height;

        if (height != 0) {
            avatarParams = avatarImage.getLayoutParams();
            // The avatar is a square of half the card height plus 18 px. For example, a height of
            // 200 gives 118 x 118.
            avatarParams.height = height / 2 + 18;
            avatarParams.width = height / 2 + 18;

            // The avatar URL is loaded into the image view with the default fleet drawable as its
            // resource, tied to the given fragment.
            this.imageService.loadImage(
                    fragment,
                    avatarImage,
                    R.drawable.icon_fleet_default_avatar,
                    itemEntity.avatar,
                    true
            );
        }
        // A null or empty name or brief is shown as empty text.
        nameText.setText(TextUtils.isEmpty(itemEntity.name) ? "" : itemEntity.name);
        briefText.setText(TextUtils.isEmpty(itemEntity.brief) ? "" : itemEntity.brief);
    }
}
