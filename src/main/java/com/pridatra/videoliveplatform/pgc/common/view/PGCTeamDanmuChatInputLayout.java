/*
 * Provides the chat input for paid team-danmu rooms. In high-energy styles the face button opens a
 * picker of team portraits instead of the emoji panel. Sent text goes to a PropPanelListener as a
 * gift tagged with the selected portrait's tid. The base class's style hooks call
 * setPortraitVisibile to switch the face button between emoji mode and portrait mode. The
 * listener, config and selected index are kept in fields and pushed into the picker when they are
 * set and again when it is first inflated, so setters may run before or after inflation.
 * Subclasses supply the team-danmu icon.
 */
package com.pridatra.videoliveplatform.pgc.common.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.pgc.common.model.PriceListData;
import com.pridatra.videoliveplatform.pgc.common.listener.PropPanelListener;
import com.pridatra.videoliveplatform.room.view.extend.chat.ChatInputLayout;

import tv.panda.account.activity.WebLoginActivity;
import tv.panda.utils.KeyboardUtils;

public abstract class PGCTeamDanmuChatInputLayout extends ChatInputLayout {

    /**
     * Root of the picker inflated from a ViewStub by initInputListener; null until the picker is
     * first opened.
     */
    private View portraitContainer;
    /**
     * True in the high-energy styles; it decides whether a face-button tap toggles the picker or
     * the emoji panel.
     */
    private boolean portraitVisible = false;
    protected PGCTeamDanmuSelectPortraitLayout portraitLayout;
    private PropPanelListener eventListener;
    private PriceListData topMessageConfig;
    /**
     * Index into topMessageConfig.list used for both the tid sent with a message and the avatar
     * image.
     */
    private int selectIndex = 0;

    public PGCTeamDanmuChatInputLayout(Context context) {
        super(context);
    }

    public PGCTeamDanmuChatInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PGCTeamDanmuChatInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PGCTeamDanmuChatInputLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.room_layout_message_input_pgc_team_danmu;
    }

    @Override
    protected void initView() {
        super.initView();

        faceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In portrait mode the tap goes to the portrait picker, otherwise to the base
                // emoji panel toggle.
                if (portraitVisible) {
                    ensureFacePanel();
                } else {
                    toggleFacePanel();
                }
            }
        });

        leftCheckButton.setImageResource(R.drawable.pgc_team_danmu_input_left_btn_select);

        // Flags the base input as a pay-barrage room.
        isPayBarrageRoom = true;
    }

    @Override
    protected boolean isWorldMessageEnabled() {
        return false;
    }

    @Override
    protected void setHostStyle() {
        super.setHostStyle();
        // Host and normal styles leave portrait mode and restore the emoji icon.
        setPortraitVisibile(false);
    }

    @Override
    protected void setNormalStyle() {
        super.setNormalStyle();
        setPortraitVisibile(false);
    }

    @Override
    protected void setHighEnergyStyle() {
        super.setHighEnergyStyle();
        // High-energy styles enter portrait mode and change the hint text.
        setPortraitVisibile(true);
        messageEditText.setHint(R.string.pgc_team_danmu_input_hint_highenergy);
    }

    @Override
    protected void setHighEnergyVIPPressedModel(int energyvipcardnum) {
        super.setHighEnergyVIPPressedModel(energyvipcardnum);
        setPortraitVisibile(true);
        messageEditText.setHint(R.string.pgc_team_danmu_input_hint_highenergy);
    }

    @Override
    protected void setAdvanceRoomStyle() {
        super.setAdvanceRoomStyle();
        setPortraitVisibile(false);
        // The advance-room variants set their own left-button image after the parent's style runs.
        leftCheckButton.setImageResource(R.drawable.pgc_team_danmu_input_left_btn_andvance_room_select);
    }

    @Override
    protected void setAdvanceHighEnergyStyle() {
        super.setAdvanceHighEnergyStyle();
        setPortraitVisibile(true);
        leftCheckButton.setImageResource(R.drawable.pgc_team_danmu_input_left_btn_andvance_room_select);
        messageEditText.setHint(R.string.pgc_team_danmu_input_hint_highenergy);
    }

    @Override
    protected void setAndvanceRoomHighEnergyVIPPressedModel(int energyvipcardnum) {
        super.setAndvanceRoomHighEnergyVIPPressedModel(energyvipcardnum);
        setPortraitVisibile(true);
        leftCheckButton.setImageResource(R.drawable.pgc_team_danmu_input_left_btn_andvance_room_select);
        messageEditText.setHint(R.string.pgc_team_danmu_input_hint_highenergy);
    }


    @Override
    public void hideFacePanel() {
        super.hideFacePanel();
        // Hiding the face panel also hides the picker, so setPortraitVisibile(true) closes both
        // when it calls this.
        hidePortraitContainer2();
    }

    @Override
    protected boolean sendTextContent(String message) {
        // The listener must be set before anything is sent. The message goes out with the selected
        // tid, or "0" when there is none.
        return eventListener.onGiftSent(getTid(), message, false);
    }

    @Override
    protected String getTopMessageName() {
        return getContext().getString(R.string.pgc_team_danmu_top_message_name);
    }

    @Override
    public boolean consumeBackPress() {
        boolean consume = super.consumeBackPress();
        // If the parent consumed the press while the picker is open, the picker is also hidden and
        // the press is then reported as not consumed.
        if (consume && portraitContainer != null && portraitContainer.getVisibility() == VISIBLE) {
            hidePortraitContainer2();
            consume = false;
        }
        return consume;
    }

    private String getTid() {
        // Example: with a three-item list and selectIndex 1 this returns list[1].tid; with
        // selectIndex 5 or a null config it returns "0".
        return topMessageConfig != null && selectIndex < topMessageConfig.list.size() ? topMessageConfig.list.get(selectIndex).tid : "0";
    }

    public void setTeamDanmuLiveRoomEventListener(PropPanelListener l) {
        eventListener = l;
        // If the picker has not been inflated yet, initInputListener later copies the stored
        // listener into it.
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
        // Stored even before inflation so that the picker opens with this cell selected and getTid
        // uses it.
        selectIndex = index;
        if (portraitLayout != null) {
            portraitLayout.setSelectIndex(index);
        }
    }

    public String getCurrentSelectPortraitImg() {
        // Returns "" when there is no config or the index is past the end of the list.
        return topMessageConfig != null && selectIndex < topMessageConfig.list.size() ? topMessageConfig.list.get(selectIndex).image : "";
    }

    private void setPortraitVisibile(boolean visibile) {
        // The mode is recorded even when faceButton is null, so later taps still follow it.
        portraitVisible = visibile;

        if (faceButton != null) {
            if (portraitVisible) {
                // hideFacePanel is overridden, so this call also closes the picker before the
                // team-danmu icon is shown.
                hideFacePanel();
                faceButton.setImageResource(getTeamDanmuIcon());
            } else {
                hidePortraitContainer2();
                // Leaving portrait mode restores the skin or plain input icon, depending on
                // isSkinMode.
                faceButton.setImageResource(isSkinMode ? R.drawable.skin_input_icon  : R.drawable.input_icon);
            }
        }
    }


    protected abstract int getTeamDanmuIcon();

    /**
     * Toggles the picker. A logged-out user is sent to login, an open picker is closed, and
     * otherwise the unread listener is notified and the picker is shown.
     */
    private void ensureFacePanel() {
        if (!accountService.isLoggedIn()) {
            WebLoginActivity.launchLoginIfNeeded(accountService, (Activity) getContext(), false);
            return;
        }

        if (portraitContainer != null && portraitContainer.getVisibility() == VISIBLE) {
            hidePortraitContainer2();
            return;
        }

        if (chatRoomListener != null) {
            chatRoomListener.onUnreadChanged(3);
        }

        sendMessage();
    }

    protected void initInputListener() {
        // ViewStub.inflate can run only once, so this null check guards against a second
        // inflation. The stored index, listener and config are copied into the new picker.
        if (portraitContainer == null) {
            ViewStub portraitContainerStub = (ViewStub) findViewById(R.id.portrait_container_layout);
            portraitContainer = portraitContainerStub.inflate();
            portraitLayout = (PGCTeamDanmuSelectPortraitLayout) portraitContainer.findViewById(R.id.portrait_layout);
            portraitLayout.setSelectIndex(selectIndex);
            portraitLayout.setTeamDanmuLiveRoomEventListener(eventListener);
            portraitLayout.setRoomTopMessageConfig(topMessageConfig);
        }
    }

    private void sendMessage() {
        KeyboardUtils.hideSoftInput(getContext());
        initInputListener();

        // The container becomes visible 50 ms after the soft-keyboard hide request.
        postDelayed(new Runnable() {
            public void run() {
                portraitContainer.setVisibility(VISIBLE);
            }
        }, 50L);
    }

    private void hidePortraitContainer2() {
        // Safe to call before the picker has ever been inflated.
        if (portraitContainer != null) {
            portraitContainer.setVisibility(GONE);
        }
    }

}
