/*
 * Shows the sign-in row, whose title, subtitle and button image depend on the group's type code
 * and sign-in status, and turns button taps into actions for the home screen. setGroupInfo stores
 * the group and sets the texts, and the click handler switches on the same stored type, so the two
 * switches must stay in step. Most actions go through the listener set with
 * setCampusHomeEventListener and are skipped while it is null. Only type "2" with an act other
 * than "0" opens an Activity directly.
 */
package com.pridatra.videoliveplatform.group.view.layout;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.group.data.model.GroupInfo;
import com.pridatra.videoliveplatform.group.view.activity.CampusHomeActivity;
import com.pridatra.videoliveplatform.group.view.activity.CampusSchoolRankActivity;

/**
 * 签到布局
 */
public class CampusGroupSigninLayout extends LinearLayout{

    /**
     * Set by setGroupInfo; the button does nothing while it is null.
     */
    private GroupInfo groupInfo;
    private TextView titleText;
    private TextView subtitleText;
    private ImageView signButton;
    private CampusHomeActivity.CampusHomeEventListener eventListener;

    public CampusGroupSigninLayout(Context context) {
        super(context);
        initViews();
    }

    public CampusGroupSigninLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CampusGroupSigninLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CampusGroupSigninLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        setOrientation(HORIZONTAL);
        inflate(getContext(), R.layout.layout_campus_group_sign_internal, this);
        titleText = (TextView) findViewById(R.id.tv_group_sign_title);
        subtitleText = (TextView) findViewById(R.id.tv_group_sign_subtitle);
        signButton = (ImageView) findViewById(R.id.btn_sign_and_get_money);
        // A switch on a String throws NullPointerException if type is null. Types "0" and "4" both
        // ask to join and differ only in the first flag. "1" asks to load members, and "2" reloads
        // group info while act is "0" and otherwise opens the school ranking. "3" and unknown
        // types do nothing.
        signButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (groupInfo != null) {
                    switch (groupInfo.type) {
                        case "0":
                            if (eventListener != null) {
                                eventListener.onJoinRequested(false, "3");
                            }
                            break;
                        case "1":
                            if (eventListener != null) {
                                eventListener.onLoadMembers();
                            }
                            break;
                        case "2":
                            if ("0".equals(groupInfo.status.act)) {
                                if (eventListener != null) {
                                    eventListener.onLoadGroupInfo();
                                }
                            } else {
                                CampusSchoolRankActivity.start(getContext(), 1, "3");
                            }
                            break;
                        case "4":
                            if (eventListener != null) {
                                eventListener.onJoinRequested(true, "3");
                            }
                            break;
                        case "3":
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * Types "0" and "4" share the join-and-sign texts. Type "2" shows the sign texts while act is
     * "0" and the coin texts with info.coin otherwise. Type "1" shows the coin title and picks its
     * subtitle by whether coin is above 0. Type "3" and unknown codes leave all three views as
     * they were. info.status is read for types "0", "2" and "4", so it must be non-null there.
     */
    public void setGroupInfo(GroupInfo info) {
        groupInfo = info;
        switch (info.type) {
            case "0":
            case "4":
                titleText.setText(R.string.campus_home_join_sign_title);
                subtitleText.setText(getResources().getString(R.string.campus_home_join_sign_subtitle, info.status.seq));
                signButton.setImageResource(R.drawable.campus_bg_join_sign);
                break;
            case "2":
                if ("0".equals(info.status.act)) {
                    titleText.setText(R.string.campus_home_sign_title);
                    subtitleText.setText(getResources().getString(R.string.campus_home_sign_subtitle, info.status.seq));
                    signButton.setImageResource(R.drawable.campus_bg_sign);
                    StringBuilder gift = new StringBuilder();
                    gift.append(info.gift.base.name).append("X").append(info.gift.base.get).append(" + ")
                            .append(info.gift.custom.name).append("X").append(info.gift.custom.get);
                } else {
                    signButton.setImageResource(R.drawable.campus_bg_get_coin);
                    titleText.setText(getResources().getString(R.string.campus_home_get_coin_title, String.valueOf(info.coin)));
                    subtitleText.setText(getResources().getString(R.string.campus_home_get_coin_subtitle, info.status.seq));
                }
                break;
            case "1":
                titleText.setText(getResources().getString(R.string.campus_home_get_others_coin_title, String.valueOf(info.coin)));
                if (info.coin > 0) {
                    subtitleText.setText(R.string.campus_home_get_others_coin_subtitle);
                } else {
                    subtitleText.setText(R.string.campus_home_get_others_coin_subtitle_none);
                }
                signButton.setImageResource(R.drawable.campus_bg_washgold);
                break;
            case "3":
                break;
            default:
                break;
        }
    }

    /**
     * Can be set at any time, because the click handler reads it at tap time.
     */
    public void setCampusHomeEventListener(CampusHomeActivity.CampusHomeEventListener listener) {
        eventListener = listener;
    }
}
