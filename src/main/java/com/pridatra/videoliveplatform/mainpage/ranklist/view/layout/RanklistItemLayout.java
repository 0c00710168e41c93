/*
 * A compound view for one rank-list row. Each constructor inflates the row layout into the view
 * and caches its child views; bind then fills them from a RanklistItem and its zero-based
 * position. The top three positions show a medal drawable and later positions show a one-based
 * number. The avatar loads through the application's image service, and the mode string decides
 * which count, if any, appears under the name. Clicks on the follow button and on the row go to a
 * listener that the click handlers read when a click happens, so it can be set before or after
 * bind.
 */
package com.pridatra.videoliveplatform.mainpage.ranklist.view.layout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.mainpage.ranklist.data.model.RanklistItem;

import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.ImageService;

public class RanklistItemLayout extends FrameLayout {
    private ImageView rankNumIcon;
    private TextView rankNumText;
    private ImageView avatarView;
    private TextView nameView;
    private TextView descView;
    private Button followButton;
    private RelativeLayout itemContainer;

    /**
     * The application context is cast to AppServices, so the application class must implement that
     * interface or construction throws ClassCastException.
     */
    private AppServices pandaApp;
    private ImageService imageService;

    /**
     * Medal backgrounds indexed by zero-based position, so index 0 is the first place and only
     * positions 0 to 2 use this array.
     */
    private int[] rankIcons;

    /**
     * May stay null; both click handlers check it before calling, so a row with no listener
     * ignores clicks.
     */
    private RankListItemClickListener clickListener;

    public RanklistItemLayout(@NonNull Context context) {
        super(context);
        init();
    }

    public RanklistItemLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RanklistItemLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RanklistItemLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Shared by all four constructors. Inflation has to come before the findViewById calls,
     * because the child views exist only once the layout is attached to this frame.
     */
    private void init() {
        pandaApp = (AppServices) getContext().getApplicationContext();
        imageService = pandaApp.getImageService();
        rankIcons = new int[]{
                R.drawable.ranking_1, R.drawable.ranking_2, R.drawable.ranking_3
        };
        inflate(getContext(), R.layout.layout_ranklist_item, this);
        rankNumIcon = (ImageView) findViewById(R.id.iv_rank_num);
        rankNumText = (TextView) findViewById(R.id.tv_rank_num);
        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        nameView = (TextView) findViewById(R.id.tv_name);
        descView = (TextView) findViewById(R.id.tv_desc);
        followButton = (Button) findViewById(R.id.btn_follow);
        itemContainer = (RelativeLayout) findViewById(R.id.rl_ranklist_item);
    }

    /**
     * Can run again on the same view with a new item. Each branch below sets visibility and
     * drawables both ways, so nothing from an earlier item stays on screen. A mode of "" hides the
     * description, "user" shows user_count, and any other value, null included, shows gift_sum.
     */
    public void bind(final RanklistItem item, String mode, int position) {
        // Example: position 0 shows the ranking_1 background with the number text hidden, while
        // position 3 hides the icon and shows the text "4".
        if (position < 3) {
            rankNumIcon.setVisibility(View.VISIBLE);
            rankNumText.setVisibility(View.GONE);
            rankNumIcon.setBackgroundResource(rankIcons[position]);
        } else {
            rankNumIcon.setVisibility(View.GONE);
            rankNumText.setVisibility(View.VISIBLE);
            rankNumText.setText(String.valueOf(position + 1));
        }
        imageService.loadImage(avatarView, R.drawable.bg_avatar_placeholder__ranklist, item.userinfo.avatar, true);
        nameView.setText(item.userinfo.nickName);
        // A true room status adds a drawable to the right of the name; the else branch clears it
        // so a re-bound row drops it.
        if (item.roominfo.status) {
            Drawable drawable = getResources().getDrawable(R.drawable.search_result_live_light);
            // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are
            // set to the drawable's intrinsic size first.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            nameView.setCompoundDrawables(null, null, drawable, null);
        } else {
            nameView.setCompoundDrawables(null, null, null, null);
        }
        // The button's selected state mirrors the item's follow flag on every bind.
        if (item.isfollow) {
            followButton.setSelected(true);
        } else {
            followButton.setSelected(false);
        }
        // The string literal is the receiver of equals, so a null mode matches neither test and
        // falls to the ticket branch.
        if ("".equals(mode)) {
            descView.setVisibility(GONE);
        } else if ("user".equals(mode)) {
            String desc = String.format(getResources().getString(R.string.rank_list_item_gift), item.user_count);
            descView.setVisibility(VISIBLE);
            descView.setText(desc);
        } else {
            String desc = String.format(getResources().getString(R.string.rank_list_item_ticket), item.gift_sum);
            descView.setVisibility(VISIBLE);
            descView.setText(desc);
        }

        // Listeners are replaced on each bind and capture this call's item. isfollow is read from
        // that item when the click happens, not when bind runs.
        followButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onFollowClick(item.roominfo.id, item.isfollow);
                }
            }
        });

        itemContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onItemClick(item);
                }
            }
        });
    }

    public void setOnRankListItemClickListener(RankListItemClickListener rankListItemClickListener) {
        this.clickListener = rankListItemClickListener;
    }

    /**
     * onItemClick receives the whole item; onFollowClick receives only the room id and the follow
     * flag.
     */
    public interface RankListItemClickListener {
        void onItemClick(RanklistItem item);

        void onFollowClick(String rid, boolean isFollowed);
    }
}
