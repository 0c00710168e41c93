/*
 * Top bar of the room screen that shows the room id, a connection message, a state indicator and a
 * horizontal list of cards. Listener setters store the listener and hand it on to the state
 * indicator. updateState shows or hides parts of the bar for each state and passes the state on to
 * the indicator. setCardList gives the same list to the indicator and to the card adapter.
 * Touching the card list asks the live room to switch to fullscreen, and tapping any card asks for
 * the buy dialog.
 */
package com.pridatra.videoliveplatform.ufo.view.layout;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.ufo.data.model.RoomCardList;
import com.pridatra.videoliveplatform.ufo.view.adapter.HeaderAdapter;
import tv.panda.uikit.adapter.BaseRecyclerAdapter;
import tv.panda.uikit.recycler.listener.OnRecyclerItemClickListener;
import tv.panda.videoliveplatform.VideoLiveApplication;

/**
 * 顶部
 */

public class UfoHeaderLayout extends LinearLayout {
    private VideoLiveApplication app;
    private UfoLiveRoomLayout.UfoLiveRoomEventListener liveRoomEventListener;
    private UfoControlLayout.ControlEventListener controlEventListener;
    private UfoStateIndicatorLayout stateIndicator;
    private TextView connectionStateText;
    private TextView roomIdText;
    private View cardListContainer;
    private RecyclerView cardRecyclerView;
    private HeaderAdapter cardAdapter;

    /**
     * Stored on every room-state change; only mRoomId is read, and only on the first load.
     */
    private EnterRoomState roomState;
    private RoomCardList cardList;

    public UfoHeaderLayout(Context context) {
        super(context);
        this.initViews();
    }

    public UfoHeaderLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.initViews();
    }

    public UfoHeaderLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initViews();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public UfoHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.initViews();
    }

    private void initViews() {
        this.app = (VideoLiveApplication)getContext().getApplicationContext();
        setOrientation(VERTICAL);
        inflate(getContext(), R.layout.layout_ufo_header_internal, this);
        stateIndicator = (UfoStateIndicatorLayout)findViewById(R.id.layout_ufo_state_indicator);

        connectionStateText = (TextView)findViewById(R.id.tv_ufo_connection_state);
        roomIdText = (TextView)findViewById(R.id.tv_ufo_roomid);

        cardListContainer = findViewById(R.id.layout_horizontal_list);
        cardRecyclerView = (RecyclerView)findViewById(R.id.rv_list);
        cardRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        cardAdapter = new HeaderAdapter(this.app, 1);
        cardRecyclerView.setAdapter(cardAdapter);
        // Every item click opens the buy dialog, whatever the position, as long as a control
        // listener is set.
        cardRecyclerView.addOnItemTouchListener(new OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
                if (controlEventListener != null) {
                    controlEventListener.onShowBuyDialog();
                }
            }
        });
        cardRecyclerView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Action 0 is MotionEvent.ACTION_DOWN, so fullscreen is requested once when a
                // touch begins, not on each move.
                if (event.getAction() == 0 && liveRoomEventListener != null) {
                    liveRoomEventListener.onFullscreenChanged(true);
                }

                // Returning false leaves the event unconsumed, so the RecyclerView still scrolls
                // and its item listener still sees the tap.
                return false;
            }
        });
    }

    public void setLiveRoomEventListener(UfoLiveRoomLayout.UfoLiveRoomEventListener listener) {
        this.liveRoomEventListener = listener;
        // stateIndicator is set in initViews, so this is valid right after construction.
        stateIndicator.setLiveRoomEventListener(listener);
    }

    public void setControlEventListener(UfoControlLayout.ControlEventListener listener) {
        this.controlEventListener = listener;
        stateIndicator.setControlEventListener(listener);
    }

    public void onRoomStateChanged(EnterRoomState roomInfo, boolean firstLoad, boolean stateOnly) {
        this.roomState = roomInfo;
        if (firstLoad) {
            // The room id text is written only on the first load; later calls update roomState
            // without touching the text.
            roomIdText.setText(getContext().getString(R.string.ufo_roomid, this.roomState.mRoomId));
        }
    }

    public void updateState(int state) {
        // INVISIBLE keeps the space these views take, so the bar does not change height when state
        // 4 hides them.
        if (4 == state) {
            cardListContainer.setVisibility(INVISIBLE);
            roomIdText.setVisibility(INVISIBLE);
        } else {
            cardListContainer.setVisibility(VISIBLE);
            roomIdText.setVisibility(VISIBLE);
        }

        if (2 == state) {
            // Only state 2 shows the connecting message, which includes the user's nickname, so
            // the account service must have user info at that point.
            connectionStateText.setText(getContext().getString(R.string.ufo_player_connecting, app.getAccountService().getUserInfo().nickName));
            connectionStateText.setVisibility(VISIBLE);
        } else {
            connectionStateText.setVisibility(INVISIBLE);
        }

        // The indicator receives every state, including those that only change visibility here.
        stateIndicator.setState(state);
    }

    public void setCardList(RoomCardList list) {
        this.cardList = list;
        // list must not be null, since its cards field is read on the next line.
        stateIndicator.updateAvatar(list);
        cardAdapter.setCards(cardList.cards);
    }

}
