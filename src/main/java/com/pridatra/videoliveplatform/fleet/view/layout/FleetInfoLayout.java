/*
 * A fleet detail panel loaded from layout_fleet_info. It holds an avatar, a name, a member area
 * with a 4-column member grid, icon, share and member-limit rows, and one action button. Each
 * clickable child routes to this view's onClick, which picks a callback on the single
 * ActionListener by view id and skips it when no listener is set. The action button works
 * differently: its tag string decides whether the visitor, member or admin callback runs, so that
 * tag must be set for the button to do anything.
 */
package com.pridatra.videoliveplatform.fleet.view.layout;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.fleet.view.adapter.FleetInfoMemberAdapter;

import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.ImageService;

public class FleetInfoLayout extends FrameLayout implements View.OnClickListener {

    private ImageView avatarView;
    private TextView nameView;
    private TextView memberView;
    private FleetInfoItemLayout iconItem;
    private FleetInfoItemLayout shareItem;
    private FleetInfoItemLayout memberLimitItem;
    private FleetMoveInfoLayout moveInfoLayout;
    private Button actionButton;
    private ImageService imageService;

    private View memberLayout;
    private RecyclerView memberRecycler;
    private BaseQuickAdapter memberAdapter;

    private ActionListener actionListener;

    /**
     * Each constructor calls initViews itself instead of chaining, so all three build the same
     * child views.
     */
    public FleetInfoLayout(@NonNull Context context) {
        super(context);
        initViews();
    }

    public FleetInfoLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FleetInfoLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflation must come first, because each findViewById below searches only the views it
        // adds.
        inflate(getContext(), R.layout.layout_fleet_info, this);
        imageService = ((AppServices) getContext().getApplicationContext()).getImageService();
        avatarView = (ImageView) findViewById(R.id.iv_fleet_info_avatar);
        nameView = (TextView) findViewById(R.id.tv_fleet_info_name);
        memberView = (TextView) findViewById(R.id.item_fleet_member);
        iconItem = (FleetInfoItemLayout) findViewById(R.id.item_fleet_icon);
        shareItem = (FleetInfoItemLayout) findViewById(R.id.item_fleet_share);
        memberLimitItem = (FleetInfoItemLayout) findViewById(R.id.item_fleet_member_limt);
        moveInfoLayout = (FleetMoveInfoLayout) findViewById(R.id.layout_fleet_move_info);
        actionButton = (Button) findViewById(R.id.btn_next_action);
        memberLayout = findViewById(R.id.ll_member);
        // The member grid area starts hidden.
        memberLayout.setVisibility(GONE);
        memberRecycler = (RecyclerView) findViewById(R.id.recycler_member);
        memberRecycler.setLayoutManager(new GridLayoutManager(getContext(), 4));
        memberAdapter = new FleetInfoMemberAdapter(R.layout.layout_item_fleet_member, ((AppServices) getContext().getApplicationContext()).getImageService());
        memberRecycler.setAdapter(memberAdapter);
        avatarView.setOnClickListener(this);
        nameView.setOnClickListener(this);
        memberView.setOnClickListener(this);
        iconItem.setOnClickListener(this);
        shareItem.setOnClickListener(this);
        memberLimitItem.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        // With an empty tag, handleActionClick does nothing until a role string is set.
        actionButton.setTag("");
        memberLayout.setOnClickListener(this);
    }

    /**
     * Switches editing on or off for the avatar, name, icon row and member-limit row together.
     * Disabled views do not deliver clicks, so their callbacks stop. setIvRightIsShow also hides
     * or shows the icon row's trailing image and moves its info icon. The share row, member area
     * and action button stay enabled.
     */
    private void setCanEditorOrNot(boolean canEditor) {
        avatarView.setEnabled(canEditor);
        nameView.setEnabled(canEditor);
        iconItem.setEnabled(canEditor);
        iconItem.setIvRightIsShow(canEditor);
        memberLimitItem.setEnabled(canEditor);
    }

    @Override
    public void onClick(View v) {

        // Child ids map one-to-one to callbacks, except that the member text and the whole member
        // area both lead to onMemberClick.
        switch (v.getId()) {
            case R.id.iv_fleet_info_avatar:
                if (actionListener != null)
                    actionListener.onAvatarClick();
                break;

            case R.id.tv_fleet_info_name:
                if (actionListener != null) {
                    actionListener.onNameClick();
                }
                break;
            case R.id.item_fleet_member:
                handleMemberAreaClick();
                break;
            case R.id.item_fleet_icon:
                if (actionListener != null) {
                    actionListener.onIconClick();
                }
                break;

            case R.id.item_fleet_share:
                if (actionListener != null) {
                    actionListener.onShareClick();
                }
                break;
            case R.id.item_fleet_member_limt:
                if (actionListener != null) {
                    actionListener.onMemberLimitClick();
                }
                break;
            case R.id.btn_next_action:
                handleActionClick();
                break;
            case R.id.ll_member:
                handleMemberAreaClick();
                break;
            default:
                break;
        }
    }

    private void handleMemberAreaClick(){
        if (actionListener != null) {
            actionListener.onMemberClick();
        }
    }

    // The button's tag holds the viewer's role
    private void handleActionClick(){
        // Example: tag "admin" calls onAdminAction. "Admin", or any other string, falls to default
        // and nothing happens, since matching is exact and case-sensitive.
        String s = (String) actionButton.getTag();
        // Guards the switch: switching on a null String throws NullPointerException, and
        // TextUtils.isEmpty is true for null as well as for the initial empty tag.
        if (!TextUtils.isEmpty(s)) {
            switch (s) {
                case "visitor":
                    if (actionListener != null) {
                        actionListener.onVisitorAction();
                    }
                    break;
                case "member":
                    if (actionListener != null) {
                        actionListener.onMemberAction();
                    }
                    break;
                case "admin":
                    if (actionListener != null) {
                        actionListener.onAdminAction();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Holds one listener; a later call replaces the earlier one, and null turns every callback
     * off.
     */
    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public interface ActionListener {
        void onAvatarClick();

        void onNameClick();

        void onMemberClick();

        void onIconClick();

        void onShareClick();

        void onMemberLimitClick();

        void onAdminAction();

        void onVisitorAction();

        void onMemberAction();
    }

}
