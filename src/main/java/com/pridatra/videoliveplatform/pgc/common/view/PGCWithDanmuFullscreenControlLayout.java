/*
 * Provides the fullscreen player controls for team-danmu rooms. In high-energy input styles the
 * emoji button toggles a horizontal portrait picker instead of the emoji list. Danmaku text is
 * sent through the PropPanelListener as a gift tagged with the selected portrait's tid. The
 * listener, config and index are kept in fields and copied into the picker when they are set and
 * when it is first inflated. Back presses close an open picker before the parent handles them.
 * Subclasses supply the team-danmu icon.
 */
package com.pridatra.videoliveplatform.pgc.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.pgc.common.model.PriceListData;
import com.pridatra.videoliveplatform.pgc.common.listener.PropPanelListener;
import com.pridatra.videoliveplatform.room.view.player.internal.FullscreenControlLayout;

import tv.panda.utils.KeyboardUtils;
import tv.panda.utils.ToastUtil;

public abstract class PGCWithDanmuFullscreenControlLayout extends FullscreenControlLayout {

    /**
     * Found in init; null before that, which makes setPortraitVisibile a no-op.
     */
    protected ImageView emojiButton;
    /**
     * True in the high-energy styles; it decides whether the emoji button toggles the picker or
     * the emoji list.
     */
    private boolean portraitVisible = false;
    protected PGCTeamDanmuSelectPortraitLayout_H portraitLayout;
    private PropPanelListener eventListener;
    private PriceListData topMessageConfig;
    /**
     * Index into topMessageConfig.list used for the sent tid and for the avatar image.
     */
    private int selectIndex = 0;


    public PGCWithDanmuFullscreenControlLayout(Context context) {
        super(context);
    }

    public PGCWithDanmuFullscreenControlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PGCWithDanmuFullscreenControlLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PGCWithDanmuFullscreenControlLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.room_layout_fullscreen_control_pgc_with_danmu;
    }

    public void setTeamDanmuLiveRoomEventListener(PropPanelListener l) {
        eventListener = l;
        if (portraitLayout != null) {
            portraitLayout.setTeamDanmuLiveRoomEventListener(l);
        }
    }

    /**
     * The team portraits to pick from; a picker already shown is refilled.
     */
    public void setTopMessageConfig(PriceListData config) {
        topMessageConfig = config;
        if (portraitLayout != null) {
            portraitLayout.setRoomTopMessageConfig(config);
        }
    }

    public void setSelectedIndex(int index) {
        selectIndex = index;
        if (portraitLayout != null) {
            portraitLayout.setSelectIndex(index);
        }
    }

    public String getCurrentSelectPortraitImg() {
        // Returns "" when there is no config or the index is past the end of the list.
        return topMessageConfig != null && selectIndex < topMessageConfig.list.size() ? topMessageConfig.list.get(selectIndex).image : "";
    }

    @Override
    protected void init() {
        super.init();

        emojiButton = (ImageView) findViewById(R.id.btn_emoji);

        mCheckBtn.setImageResource(R.drawable.pgc_team_danmu_input_full_left_btn_select);
        // Sets the image of the inherited check button and flags the parent as being in
        // pay-barrage mode.
        mPayBarrageMode = true;
    }

    @Override
    protected boolean isContributeVisible() {
        // Hides the contribute entry in these controls.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_emoji:
                // Only the emoji button changes behaviour, and only in portrait mode; every other
                // click goes to the parent.
                if (portraitVisible) {
                    togglePortrait();
                } else {
                    super.onClick(v);
                }
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    protected void applyHostInputStyle() {
        super.applyHostInputStyle();
        // Host and normal styles leave portrait mode.
        setPortraitVisibile(false);
    }

    @Override
    protected void applyNormalInputStyle() {
        super.applyNormalInputStyle();
        setPortraitVisibile(false);
    }

    @Override
    protected void applyHighEnergyInputStyle() {
        super.applyHighEnergyInputStyle();
        // High-energy styles enter portrait mode and change the input hint.
        setPortraitVisibile(true);
        mEdtTextMsg.setHint(R.string.pgc_team_danmu_input_hint_highenergy);
    }

    @Override
    protected void setHighEnergyVIPPressedModel(int energyvipcardnum) {
        super.setHighEnergyVIPPressedModel(energyvipcardnum);
        setPortraitVisibile(true);
        mEdtTextMsg.setHint(R.string.pgc_team_danmu_input_hint_highenergy);
    }

    @Override
    public void hideEmojiList() {
        super.hideEmojiList();
        // Hiding the emoji list always hides the picker as well.
        hidePortrait2();
    }

    @Override
    public boolean onBackPressedPanels() {
        // An open picker is closed and reported as not consumed without asking the parent;
        // otherwise the parent's panels decide.
        if (portraitLayout != null && portraitLayout.getVisibility() == VISIBLE) {
            hidePortrait2();
            notifyBasicControlEvent(0);
            return false;
        } else {
            return super.onBackPressedPanels();
        }
    }

    @Override
    protected boolean sendDanmaku(String message) {
        // The listener must be set before a danmaku is sent. The message goes out with the
        // selected tid, or "0".
        return eventListener.onGiftSent(getTid(), message, false);
    }

    @Override
    protected String getTopMessageName() {
        return getContext().getString(R.string.pgc_team_danmu_top_message_name);
    }

    @Override
    public boolean onBackPressed() {
        boolean consume = super.onBackPressed();
        // If the parent consumed the press while the picker is open, the picker is also hidden and
        // the press is reported as not consumed.
        if (consume && portraitLayout != null && portraitLayout.getVisibility() == VISIBLE) {
            hidePortrait2();
            consume = false;
        }
        return consume;
    }

    private String getTid() {
        // Example: with a two-item list and selectIndex 1 this returns list[1].tid; with
        // selectIndex 2 or a null config it returns "0".
        return topMessageConfig != null && selectIndex < topMessageConfig.list.size() ? topMessageConfig.list.get(selectIndex).tid : "0";
    }

    private void setPortraitVisibile(boolean visibile) {
        // The mode is not recorded while emojiButton is null, so a style applied before init
        // leaves portrait mode off. A repeat call with the same value does nothing.
        if (portraitVisible == visibile || emojiButton == null) {
            return;
        }

        portraitVisible = visibile;

        if (portraitVisible) {
            // hideEmojiList is overridden to also hide the picker, so entering this mode starts
            // with the picker closed.
            hideEmojiList();
            emojiButton.setBackgroundResource(getTeamDanmuIcon());
        } else {
            hidePortrait2();
            // Leaving portrait mode closes the picker and restores the plain input icon; there is
            // no skin variant here.
            emojiButton.setBackgroundResource(R.drawable.input_icon);
        }
    }

    protected abstract int getTeamDanmuIcon();

    private void togglePortrait() {
        // The keyboard is hidden even when the login check then stops the toggle.
        KeyboardUtils.hideSoftInput(getContext());
        if (!mAccountService.isLoggedIn()) {
            ToastUtil.show(getContext(), R.string.login_first);
            return;
        }

        // The control-event notification goes out before the picker is toggled, on both the open
        // and close paths.
        notifyBasicControlEvent(1);

        if (portraitLayout != null && portraitLayout.getVisibility() == VISIBLE) {
            hidePortrait2();
        } else {
            showPortrait();
        }

    }

    protected void ensurePortraitInflated() {
        if (portraitLayout == null) {
            // The inflated stub root is the picker itself and is cast straight to it; the null
            // check keeps the stub from being inflated twice.
            ViewStub emojiPanelStub = (ViewStub) findViewById(R.id.portraitLayout);
            portraitLayout = (PGCTeamDanmuSelectPortraitLayout_H) emojiPanelStub.inflate();
            // The stored index, listener and config are copied so that the picker matches state
            // set before it existed.
            portraitLayout.setSelectIndex(selectIndex);
            portraitLayout.setTeamDanmuLiveRoomEventListener(eventListener);
            portraitLayout.setRoomTopMessageConfig(topMessageConfig);
        }
    }

    private void showPortrait() {
        KeyboardUtils.hideSoftInput(getContext());
        ensurePortraitInflated();

        // The picker is made visible at once, with no delay, after the keyboard hide request.
        if (portraitLayout != null) {
            portraitLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hidePortrait2() {
        if (portraitLayout != null) {
            // Safe to call before the picker has ever been inflated.
            portraitLayout.setVisibility(View.GONE);
        }
    }
}
