/*
 * Chat input bar for boxing rooms that adds a team portrait picker for priced top messages.
 * Showing input or emoji mode turns portrait mode on: the input icon becomes a team danmu icon,
 * and clicking it toggles the picker instead of doing the default input action. Hiding those modes
 * turns portrait mode off again. Every message is sent as a top message through the room listener,
 * tagged with the selected team's tid. The picker lives in a ViewStub that is inflated on first
 * use and receives the current index, listener and config at that time; later index and listener
 * changes are forwarded to it.
 */
package com.pridatra.videoliveplatform.pgc.boxing.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.pgc.boxing.model.bean.BoxingTopMessageConfig;
import com.pridatra.videoliveplatform.pgc.common.model.bean.TopMessage;
import com.pridatra.videoliveplatform.room.view.extend.chat.ChatInputLayout;

import tv.panda.account.activity.WebLoginActivity;
import tv.panda.utils.KeyboardUtil;

/**
 * 聊天输入条
 */
public class BoxingChatInputLayout extends ChatInputLayout
{
    private View portraitContainer;
    protected BoxingDanmuSelectPortraitLayout portraitLayout;
    private BoxingLiveRoomLayout.BoxingLiveRoomListener liveRoomListener;
    private BoxingTopMessageConfig topMessageConfig;
    /**
     * True while input or emoji mode is shown. Decides what a click on the input icon does.
     */
    private boolean portraitVisible = false;
    /**
     * Index into topMessageConfig.teams, used to pick the tid and the portrait image.
     */
    private int selectedIndex = 0;

    public BoxingChatInputLayout(Context context)
    {
        super(context);
    }

    public BoxingChatInputLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public BoxingChatInputLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public BoxingChatInputLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int getLayoutResId()
    {
        return R.layout.room_layout_message_input_boxing;
    }
    
    @Override
    protected void initInputViews()
    {
        super.initInputViews();

        this.inputIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (portraitVisible)
                {
                    togglePortrait();
                }
                else
                {
                    onInputIconClick();
                }
            }
        });
        this.leftButton.setImageResource(R.drawable.boxing_input_left_btn_select);
        customLeftButton = true;
    }

    @Override
    protected void onPortraitModeHidden()
    {
        super.onPortraitModeHidden();

        // Leaving portrait mode also hides the picker and restores the default input icon.
        setPortraitVisibile(false);
    }

    @Override
    protected void onInputModeHidden()
    {
        super.onInputModeHidden();

        setPortraitVisibile(false);
    }

    @Override
    protected void onInputModeShown()
    {
        super.onInputModeShown();

        // Showing input mode turns portrait mode on and sets the boxing hint.
        setPortraitVisibile(true);
        inputEditText.setHint(R.string.boxing_input_hint_highenergy);
    }
    
    @Override
    protected void onEmojiModeHidden() {
    	super.onEmojiModeHidden();
    	
    	setPortraitVisibile(false);
        // The same advanced-room left-button image is set both when emoji mode hides and when it
        // shows.
        leftButton.setImageResource(R.drawable.boxing_input_left_btn_andvance_room_select);
    }
    
    @Override
    protected void onEmojiModeShown() {
    	super.onEmojiModeShown();

    	setPortraitVisibile(true);
    	leftButton.setImageResource(R.drawable.boxing_input_left_btn_andvance_room_select);
        inputEditText.setHint(R.string.boxing_input_hint_highenergy);
    }
    
    @Override
    public void onPanelShown()
    {
    	super.onPanelShown();
    	
    	// Opening any other panel closes the portrait picker.
    	hidePortraitLayout();
    }
    
    @Override
    protected boolean sendMessage(String message)
    {
        // Every message goes out as a top message with the selected team's tid. The result comes
        // from liveRoomListener, which has to be set first.
        return liveRoomListener.sendTopMessage(getTid(), message, false);
    }

    @Override
    protected String getTopMessageName()
    {
        return getContext().getString(R.string.boxing_top_message_name);
    }

    @Override
    public boolean onBackPressed()
    {
        boolean ret = super.onBackPressed();
        // If the base returns true while the picker is open, the back press only closes the picker
        // and the method returns false.
        if (ret && portraitContainer != null && portraitContainer.getVisibility() == View.VISIBLE)
        {
            hidePortraitLayout();
            ret = false;
        }
        return ret;
    }

    private String getTid()
    {
        String tid = "0";
        // Falls back to tid "0" when no config is set or the index lies past the end of the team
        // list.
        if (topMessageConfig != null && selectedIndex < topMessageConfig.teams.size())
        {
            tid = topMessageConfig.teams.get(selectedIndex).tid;
        }
        return tid;
    }

    public void setSelectIndex(int selectIndex)
    {
        // Out-of-range indexes are ignored. If the picker is already inflated, it is updated too.
        if (selectIndex >= 0 && selectIndex < topMessageConfig.teams.size())
        {
            selectedIndex = selectIndex;
            if (portraitLayout != null)
            {
                portraitLayout.setSelectIndex(selectedIndex);
            }
        }
    }
    
    public void setBoxingLiveRoomEventListener(BoxingLiveRoomLayout.BoxingLiveRoomListener listener)
    {
        liveRoomListener = listener;
        if (portraitLayout != null)
        {
            portraitLayout.setBoxingLiveRoomEventListener(listener);
        }
    }

    public void setTopMessageConfig(BoxingTopMessageConfig config)
    {
        topMessageConfig = config;

        // A new TopMessage is built from the config on every call: the price is copied, open is
        // stored as "1" or "0", and topMessageMode becomes 1 when open or 0 when closed.
        // refreshTopMessage then applies these values.
        topMessage = new TopMessage();
        topMessage.price = config.price;
        topMessage.open = config.isOpen() ? "1" : "0";

        if(config.isOpen()){
            topMessageMode = 1;
        }
        else{
            topMessageMode = 0;
        }


        refreshTopMessage();
    }
    
    public String getCurrentSelectPortraitImg() {
    	// Returns an empty string when no config is set or the index is out of range.
    	return topMessageConfig != null && selectedIndex < topMessageConfig.teams.size() ? topMessageConfig.teams.get(selectedIndex).portraitImg : "";
    }

    private void setPortraitVisibile(boolean flag)
    {
        portraitVisible = flag;
        if (inputIcon != null)
        {
        	// Turning portrait mode on calls onPanelShown, which hides the picker, so the picker
        	// stays closed until the icon is clicked.
        	if (portraitVisible)
            {
            	onPanelShown();
                inputIcon.setImageResource(getTeamDanmuIcon());
            }
            else
            {
            	hidePortraitLayout();
            	// The default icon depends on advancedRoom.
            	inputIcon.setImageResource(advancedRoom ? R.drawable.skin_input_icon:R.drawable.input_icon); 
            }
        }
    }

    protected int getTeamDanmuIcon() {
        return advancedRoom ? R.drawable.boxing_danmu_icon_adv : R.drawable.boxing_danmu_icon;
    }

    private void togglePortrait()
    {
        if (!accountService.isLogin())
        {
            // Users who are not logged in are sent to web login instead. The context must be an
            // Activity for this cast.
            WebLoginActivity.start(accountService, (Activity) getContext(), false);
        }
        else
        {
            if (portraitContainer != null && portraitContainer.getVisibility() == View.VISIBLE)
            {
                hidePortraitLayout();
            }
            else
            {
                // Tells the listener about mode 3 before the picker is shown.
                if (inputEventListener != null)
                {
                    inputEventListener.onModeChanged(3);
                }
                showPortraitLayout();
            }
        }
    }

    protected void inflatePortraitLayout()
    {
        if (portraitContainer == null)
        {
            ViewStub viewStub = (ViewStub) findViewById(R.id.portrait_container_layout);
            portraitContainer = viewStub.inflate();
            portraitLayout = (BoxingDanmuSelectPortraitLayout) portraitContainer.findViewById(R.id.portrait_layout);
            // Pushes the current state into the newly inflated picker, since earlier setter calls
            // could only reach the fields.
            portraitLayout.setSelectIndex(selectedIndex);
            portraitLayout.setBoxingLiveRoomEventListener(liveRoomListener);
            portraitLayout.setRoomTopMessageConfig(topMessageConfig);
        }
    }

    private void showPortraitLayout()
    {
        KeyboardUtil.hideKeyboard(getContext());

        inflatePortraitLayout();

        // The container becomes visible 50 ms after the keyboard hide call instead of straight
        // away.
        postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                portraitContainer.setVisibility(View.VISIBLE);
            }
        }, 50);
    }

    private void hidePortraitLayout()
    {
        if (portraitContainer != null)
            portraitContainer.setVisibility(View.GONE);
    }
}
