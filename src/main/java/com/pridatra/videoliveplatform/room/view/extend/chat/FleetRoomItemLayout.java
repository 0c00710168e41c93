/*
 * One row of the fleet card, with avatar, group name and member count, inflated into a horizontal
 * LinearLayout whose children are centred vertically. bindItem fills all three from the item's
 * group.
 */
package com.pridatra.videoliveplatform.room.view.extend.chat;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.fleet.data.model.FleetItemInfo;

import tv.panda.videoliveplatform.AppServices;

public class FleetRoomItemLayout extends LinearLayout{

    private AppServices app;

    private ImageView avatarView;
    private TextView nameText;
    private TextView numText;
    public FleetRoomItemLayout(Context context) {
        super(context);
        initViews();
    }

    public FleetRoomItemLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FleetRoomItemLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        app = (AppServices) getContext().getApplicationContext();
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        inflate(getContext(), R.layout.room_layout_fleet_item_internal, this);
        avatarView = (ImageView)findViewById(R.id.iv_avatar);
        nameText=(TextView)findViewById(R.id.tv_fleet_name);
        numText=(TextView)findViewById(R.id.tv_fleet_num);
    }

    /**
     * The item and its group must be non-null, and the member count is formatted through
     * fleet_person_num. The avatar is loaded only when its URL is non-empty; otherwise the default
     * drawable is set directly. The load call casts the view's context to Activity, so the row
     * must be created with an Activity context.
     */
    public void bindItem( FleetItemInfo item) {
        nameText.setText(item.group.name);
        numText.setText(getResources().getString(R.string.fleet_person_num,
                item.group.user_total));
        if (!TextUtils.isEmpty(item.group.avatar)) {
            app.getImageService().loadImage((Activity) getContext(), avatarView, R.drawable.ic_avatar_default, item.group.avatar, true);
        } else {
            avatarView.setImageResource(R.drawable.ic_avatar_default);
        }
    }
}
