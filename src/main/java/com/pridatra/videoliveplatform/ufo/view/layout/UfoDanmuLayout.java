/*
 * Shows chat messages in a scrolling list and filters incoming chat events before passing them to
 * a presenter. The constructors inflate the layout, build the emoticon list and create the list
 * adapter, starting with an empty room id. When the view is attached it takes the room id from the
 * live-room listener, if one is set, and asks the presenter once to show a notice. onChatEvent
 * reads roomState for ordinary chat messages, so updateRoomState must run before such a message
 * arrives. updateBottomMargin changes the margin of the same container params object that
 * initLayout stored.
 */
package com.pridatra.videoliveplatform.ufo.view.layout;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pridatra.videoliveplatform.R;
import tv.panda.dm.logic.entity.DMMessage;
import com.pridatra.videoliveplatform.model.chat.Message;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.ufo.contract.DanmuContract;
import com.pridatra.videoliveplatform.ufo.data.model.RewardExtra;
import com.pridatra.videoliveplatform.ufo.presenter.DanmuPresenter;
import com.pridatra.videoliveplatform.ufo.view.adapter.DanmuAdapter;
import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.uikit.emoticon.EmoticonBean;
import tv.panda.uikit.emoticon.EmoticonTable;
import tv.panda.videoliveplatform.VideoLiveApplication;

import java.util.ArrayList;
import java.util.List;

import tv.panda.core.mvp.view.layout.MvpFrameLayout;

public class UfoDanmuLayout extends MvpFrameLayout implements DanmuContract.DanmuView {
    /**
     * Set only by updateRoomState; onChatEvent reads its host info to recognise messages sent by
     * the host.
     */
    protected EnterRoomState roomState;
    /**
     * Empty when the adapter is built in initLayout; onAttachedToWindow replaces it and pushes it
     * to the adapter only when a listener has been set.
     */
    protected String roomId = "";

    private VideoLiveApplication app;
    private UfoDanmuContainerLayout danmuContainer;
    private ListView messageListView;
    private DanmuAdapter danmuAdapter;
    private UfoLiveRoomLayout.UfoLiveRoomEventListener liveRoomEventListener;
    private ViewGroup.MarginLayoutParams containerLayoutParams;
    /**
     * Keeps the notice to the first attach, so a detach and re-attach does not show it again.
     */
    private boolean greetingSent = false;

    /**
     * Both margins stay 0 until initLayout reads them from dimension resources.
     */
    private int normalBottomMargin = 0;
    private int hiddenBottomMargin = 0;

    @Override
    public MvpPresenter createPresenter() {
        // Goes through newPresenter so that a subclass can supply a different presenter.
        return newPresenter();
    }

    public UfoDanmuLayout(Context context) {
        super(context);
        // initLayout runs from the constructor, so a subclass override of getLayoutResId or
        // initLayout runs before that subclass's own field initializers.
        this.initLayout(getLayoutResId());
    }

    public UfoDanmuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initLayout(getLayoutResId());
    }

    public UfoDanmuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initLayout(getLayoutResId());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener must be set before the view is attached, or the adapter keeps the empty
        // room id.
        if (liveRoomEventListener != null) {
            roomId = liveRoomEventListener.getRoomId();
            danmuAdapter.setRoomId(roomId);
        }

        if (!greetingSent) {
            greetingSent = true;
            ((DanmuContract.Presenter) getPresenter()).showNotice(getContext().getString(R.string.chat_text_green_notify));
        }
    }

    public DanmuContract.Presenter newPresenter() {
        return new DanmuPresenter(app);
    }

    public int getLayoutResId() {
        return R.layout.room_layout_danmu_ufo;
    }

    public void initLayout(@LayoutRes int res) {
        this.app = (VideoLiveApplication)getContext().getApplicationContext();
        // Inflates the resource straight into this layout, so the findViewById calls below search
        // its children.
        inflate(getContext(), res, this);

        ArrayList<EmoticonBean> emoticonBeanList = new ArrayList<>();
        String DIR_FACE = "face/";
        List<String> emotesList = new ArrayList();
        // Each FACES row gives a file name in column 0, which becomes a path under face/, and a
        // second value in column 1 that is passed to EmoticonBean.
        for (int i = 0; i < EmoticonTable.FACES.length; i++) {
            emotesList.add(DIR_FACE + EmoticonTable.FACES[i][0]);
            emoticonBeanList.add(new EmoticonBean(DIR_FACE + EmoticonTable.FACES[i][0], EmoticonTable.FACES[i][1]));
        }

        danmuContainer = (UfoDanmuContainerLayout)findViewById(R.id.layout_danmu_container);
        messageListView = (ListView) findViewById(R.id.messageListview);
        // roomId is still the empty string at this point, because field initializers run before
        // the constructor body.
        danmuAdapter = new DanmuAdapter(getContext(), null, emoticonBeanList, roomId);
        messageListView.setAdapter(danmuAdapter);

        this.normalBottomMargin = getResources().getDimensionPixelSize(R.dimen.ufo_danmu_area_margin_bottom);
        this.hiddenBottomMargin = getResources().getDimensionPixelSize(R.dimen.ufo_danmu_area_margin_bottom_x);
        // The params object is kept and changed in place by updateBottomMargin.
        containerLayoutParams = (MarginLayoutParams)danmuContainer.getLayoutParams();

   }

    @Override
    public void updateRoomState(EnterRoomState roomInfo, boolean firstLoad, boolean stateOnly) {
        this.roomState = roomInfo;
    }

    @Override
    public void onFullscreenChanged(boolean fullscreen) {

    }

    @Override
    public void setLiveRoomEventListener(UfoLiveRoomLayout.UfoLiveRoomEventListener listener) {
        this.liveRoomEventListener = listener;
        danmuContainer.setLiveRoomEventListener(listener);
    }

    @Override
    public void setShown(boolean show) {
        setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void addMessages(List<Message> messageList) {
        danmuAdapter.addMessages(messageList);
        danmuAdapter.notifyDataSetChanged();
        // Selects the last row so that the newest message appended by the adapter is in view.
        messageListView.setSelection(danmuAdapter.getCount() - 1);
    }

    @Override
    public void onChatEvent(DMMessage message) {
        if (isBlocked(message)) {
            return;
        }

        // Only the basicType and type pairs below reach the presenter. Every other combination is
        // ignored without notice.
        if (message.basicType == 1) {
            if (message.type == 1) {
                // rid is parsed with Integer.valueOf, so a non-numeric rid throws
                // NumberFormatException, and a null roomState fails here. Messages sent by the
                // host are not forwarded.
                boolean isHost = Integer.valueOf(message.data.from.rid).intValue() == roomState.mInfoExtend.hostInfo.rid;
                if (!isHost) {
                    ((DanmuContract.Presenter) getPresenter()).handleChatMessage(message);
                }
            }
        } else if (message.basicType == 10) {
            // Casts the content to RewardExtra, so it must be of that type whenever type is 3501.
            if (message.type == 3501
                    && "rewardNotice".equals(((RewardExtra)message.data.content).type)) {
                ((DanmuContract.Presenter) getPresenter()).handleChatMessage(message);
            }
        } else if (message.basicType == 3) {
            // Both types get the same handling.
            if (message.type == 32) {
                ((DanmuContract.Presenter) getPresenter()).handleChatMessage(message);
            } else if (message.type == 100) {
                ((DanmuContract.Presenter) getPresenter()).handleChatMessage(message);
            }
        }
    }

    // Hook for subclasses to drop a message before it is dispatched.
    public boolean isBlocked(DMMessage message) {
        return false;
    }

    @Override
    public void updateBottomMargin(int state) {
        // State 4 is the player perspective, which uses its own bottom margin.
        if (4 == state) {
            containerLayoutParams.bottomMargin = this.hiddenBottomMargin;
        } else {
            containerLayoutParams.bottomMargin = this.normalBottomMargin;
        }

        // The params are assigned again so that the changed margin takes effect in layout.
        danmuContainer.setLayoutParams(containerLayoutParams);
    }

    @Override
    public void sendDanmu(String msg, String textColor, String isPay) {
        ((DanmuContract.Presenter) getPresenter()).sendDanmu(msg, textColor, isPay);
    }

    @Override
    public boolean isDanmuVisible() {
        // setShown(false) makes the view INVISIBLE, so after that call this returns false.
        return getVisibility() == VISIBLE;
    }

    @Override
    public void scrollContentTo(int x, int y) {
        // Scrolls this layout's own content, not the message list.
        scrollTo(x, y);
    }
}
