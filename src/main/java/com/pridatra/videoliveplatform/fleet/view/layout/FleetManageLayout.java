/*
 * Shows a fleet's profile and settings (avatar, name, icon, theme, member-limit level, brief, and
 * two switches) and reports user taps to a single ActionListener. Taps do not change the fields
 * themselves; the listener decides what to do. bindInfo fills the views from a FleetInfoEntity and
 * uses the entity's role to set which switches are clickable and whether the management row and
 * divider are shown. currentTheme is the one value kept between calls: bindInfo stores it and a
 * tap on the theme row passes it back to the listener. A listener set before or after binding
 * takes effect on the next tap, because every handler reads the field at click time.
 */
package com.pridatra.videoliveplatform.fleet.view.layout;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.fleet.data.model.FleetInfoEntity;
import com.pridatra.videoliveplatform.fleet.data.model.FleetItemInfo;
import com.pridatra.videoliveplatform.fleet.view.member.FleetIconArray;
import com.pridatra.videoliveplatform.fleet.view.member.FleetLevelIconArray;

import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.ImageService;

public class FleetManageLayout extends FrameLayout implements View.OnClickListener {

    private ImageView avatarView;
    private FleetInfoItemLayout nameItem;
    private FleetInfoItemLayout iconItem;
    private FleetInfoItemLayout themeItem;
    private FleetInfoItemLayout memberLimitItem;
    private Switch verifySwitch;
    private Switch checkroomSwitch;
    private ImageService imageService;
    private View avatarFrame;
    private View boardLayout;
    private TextView briefText;
    private View manageActionLayout;
    private View dividerView;
    private ActionListener actionListener;
    /**
     * Starts at 1 so a theme tap before any bindInfo still reports a value. It is overwritten
     * whenever bindInfo receives a non-null group.
     */
    private int currentTheme = 1;

    public FleetManageLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * The one- and two-argument constructors both chain into the three-argument one, so initViews
     * runs exactly once per instance.
     */
    public FleetManageLayout(@NonNull Context context) {
        this(context, null);
    }

    public FleetManageLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates into this view first, so the findViewById lookups below resolve against the
     * inflated children. The image service comes from the Application object, which must implement
     * AppServices or the cast fails.
     */
    private void initViews() {
        inflate(getContext(), R.layout.layout_fleet_manage, this);
        imageService = ((AppServices) getContext().getApplicationContext()).getImageService();
        avatarView = (ImageView) this.findViewById(R.id.iv_fleet_info_avatar);
        nameItem = (FleetInfoItemLayout) this.findViewById(R.id.item_fleet_name);
        iconItem = (FleetInfoItemLayout) this.findViewById(R.id.item_fleet_icon);
        themeItem = (FleetInfoItemLayout) this.findViewById(R.id.item_fleet_theme);
        memberLimitItem = (FleetInfoItemLayout) this.findViewById(R.id.item_fleet_member_limt);
        verifySwitch = (Switch) this.findViewById(R.id.switch_fleet_verify);
        checkroomSwitch = (Switch) this.findViewById(R.id.switch_fleet_checkroom);
        avatarFrame = this.findViewById(R.id.fl_fleet_avatar);
        boardLayout = this.findViewById(R.id.ll_fleet_board);
        briefText = (TextView) this.findViewById(R.id.tv_fleet_info_brief);
        manageActionLayout = this.findViewById(R.id.ll_can_manage_act);
        dividerView = this.findViewById(R.id.view_divider);
        boardLayout.setOnClickListener(this);
        nameItem.setOnClickListener(this);
        iconItem.setOnClickListener(this);
        themeItem.setOnClickListener(this);
        memberLimitItem.setOnClickListener(this);
        avatarFrame.setOnClickListener(this);
        // The switches get their own listeners instead of sharing onClick. isChecked() read inside
        // onClick gives the state after the tap has toggled it.
        verifySwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onVerifyChanged(verifySwitch.isChecked());
                }
            }
        });
        checkroomSwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onCheckroomChanged(checkroomSwitch.isChecked());
                }
            }
        });
    }

    /**
     * Routes row taps by view id to the matching listener callback. Every case checks for a null
     * listener, so taps before setActionListener are ignored. An id with no case falls through and
     * does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_fleet_icon: {
                if (actionListener != null) {
                    actionListener.onIconClick();
                }
                break;
            }
            case R.id.item_fleet_member_limt: {
                if (actionListener != null) {
                    actionListener.onMemberLimitClick();
                }
                break;
            }
            case R.id.fl_fleet_avatar: {
                if (actionListener != null) {
                    actionListener.onAvatarClick();
                }
                break;
            }
            case R.id.item_fleet_name: {
                if (actionListener != null) {
                    actionListener.onNameClick();
                }
                break;
            }
            case R.id.item_fleet_theme: {
                if (actionListener != null) {
                    actionListener.onThemeClick(currentTheme);
                }
                break;
            }
            case R.id.ll_fleet_board: {
                if (actionListener != null) {
                    actionListener.onBoardClick();
                }
                break;
            }
        }
    }

    /**
     * A null entity or a null group leaves the views as they were. Within a group, name, brief,
     * icon and level are only written when non-empty, so a blank value keeps the previous text or
     * icon. The switches and currentTheme are overwritten on every bind that has a group.
     */
    public void bindInfo(Fragment fragment,FleetInfoEntity fleetInfoEntity) {
        if (fleetInfoEntity != null) {
            // Admin gets both switches and the management row. Manager can toggle only verify.
            // Visitor and member can toggle neither. A role outside these four matches no case, so
            // clickability and visibility stay as set by an earlier bind.
            switch (fleetInfoEntity.role) {
                case "admin": {
                    checkroomSwitch.setClickable(true);
                    verifySwitch.setClickable(true);
                    manageActionLayout.setVisibility(View.VISIBLE);
                    dividerView.setVisibility(View.VISIBLE);
                    break;
                }
                case "manager": {
                    checkroomSwitch.setClickable(false);
                    verifySwitch.setClickable(true);
                    hideManageViews();
                    break;
                }
                case "visitor":
                case "member": {
                    checkroomSwitch.setClickable(false);
                    verifySwitch.setClickable(false);
                    hideManageViews();
                    break;
                }
            }

            if (fleetInfoEntity.group != null) {
                loadAvatar(fragment,fleetInfoEntity.group.avatar);
                // The icon string is trimmed before the empty test, so an all-space value counts
                // as empty and the icon is left unchanged.
                if (!TextUtils.isEmpty(fleetInfoEntity.group.icon.trim())) {
                    setIconFromString(TextUtils.isEmpty(fleetInfoEntity.group.icon.trim()) ? "0" : fleetInfoEntity.group.icon.trim());
                }
                if (!TextUtils.isEmpty(fleetInfoEntity.group.level)) {
                    setMemberLimitLevel( fleetInfoEntity.group.level.trim());
                }
                updateSwitches(fleetInfoEntity.group);
                if (!TextUtils.isEmpty(fleetInfoEntity.group.name)) {
                    setNameDesc(fleetInfoEntity.group.name.trim());
                }
                if (!TextUtils.isEmpty(fleetInfoEntity.group.brief)) {
                    setBriefText(fleetInfoEntity.group.brief);
                }
                currentTheme = fleetInfoEntity.group.theme;

            }
        }
    }

    private void hideManageViews() {
        manageActionLayout.setVisibility(GONE);
        dividerView.setVisibility(GONE);
    }

    private void setBriefText(String info) {
        briefText.setText(info);
    }

    private void setNameDesc(String name) {
        nameItem.setDesc(name);
    }


    private void updateSwitches(FleetItemInfo.GroupBean groupBean) {
        checkroomSwitch.setChecked(groupBean.canManageAction());
        verifySwitch.setChecked(groupBean.isNeedVerify());
    }

    /**
     * With a null fragment nothing is loaded, and the avatar keeps whatever image it already
     * showed.
     */
    private void loadAvatar(Fragment fragment,String url) {
        if (fragment != null) {
            imageService.loadImage(fragment, avatarView, R.drawable.icon_fleet_default_avatar, url, true);
        }
    }


    /**
     * Accepts only values 1 to 9. Anything else, including non-numeric text, becomes 1. For
     * example, "4" picks icon 4, while "12" and "abc" both pick icon 1.
     */
    private void setIconFromString(String iconString) {
        Integer iconResIndex = 0;
        try {
            iconResIndex = Integer.valueOf(iconString);
            if (iconResIndex > 0 && iconResIndex <= 9) {
            } else {
                iconResIndex = 1;
            }
        } catch (NumberFormatException e) {
            iconResIndex = 1;
        }
        iconItem.setIvInfoIcon(FleetIconArray.getFleetIcon(iconResIndex));
    }

    /**
     * Maps a level to a 0-based icon index: ceil(level/5) - 1 for positive levels, clamped to
     * 0..8. For example, "5" gives 0, "10" gives 1, "12" gives 2 (12/5), and "45" gives 8. "50"
     * gives 9, which is out of range and becomes 0. A non-numeric value is caught and leaves the
     * icon as it was.
     */
    private void setMemberLimitLevel(String iconString) {
        Integer levelResIndex = 0;
        try {
            if (TextUtils.isEmpty(iconString)) {
                return;
            }
            // Exact multiples of 5 subtract one so that 5, 10, … fall into the same bucket as the
            // values just below them, for example 6 to 10 all map to 1.
            if (Integer.valueOf(iconString)%5 == 0) {
                levelResIndex = (Integer.valueOf(iconString)/5)-1;
            } else {
                levelResIndex = Integer.valueOf(iconString)/5;
            }


            // This also catches "0" (0/5 - 1 = -1) and negative levels, both of which end up at
            // index 0.
            if (levelResIndex >= 0 && levelResIndex <= 8) {
            } else {
                levelResIndex = 0;
            }
            memberLimitItem.setIvMembelLimitLevel(FleetLevelIconArray.getLevelIcon(levelResIndex));
        } catch (NumberFormatException e) {
            // unparsable level: leave the icon unchanged
        }
    }

    public void setActionListener(ActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * Callbacks for each editable part of the fleet. The two switch callbacks receive the switch's
     * new checked state. onThemeClick receives the theme from the last bind, or 1 if there has
     * been no bind.
     */
    public interface ActionListener {
        void onAvatarClick();

        void onIconClick();

        void onCheckroomChanged(boolean tobeSet);

        void onVerifyChanged(boolean tobeSet);

        void onBoardClick();

        void onMemberLimitClick();

        void onNameClick();

        void onThemeClick(int currentTheme);
    }
}
