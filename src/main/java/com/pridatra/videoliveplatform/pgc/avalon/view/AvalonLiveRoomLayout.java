/*
 * Live room screen for the Avalon room, built on the PGC default room with an
 * AvalonLiveRoomPresenter. After inflation it creates one LiveRoomEventListener and hands it down
 * the player container, basic control and fullscreen control chain and to the extend layout, so
 * tab changes, team messages and vote-tab switches from them come back here. Incoming danmu is
 * filtered in handleDanmuMessage, where vote messages also toggle the vote entry, and top-message
 * and vote configs are pushed down the same chain.
 */
package com.pridatra.videoliveplatform.pgc.avalon.view;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.R;
import tv.panda.dm.logic.entity.DMMessage;
import com.pridatra.videoliveplatform.model.chat.GiftBroadcastInfo;
import com.pridatra.videoliveplatform.model.room.TabInfoList;
import com.pridatra.videoliveplatform.pgc.avalon.contract.AvalonContract;
import com.pridatra.videoliveplatform.pgc.avalon.data.model.AvalonVoteMessage;
import com.pridatra.videoliveplatform.pgc.avalon.presenter.AvalonLiveRoomPresenter;
import com.pridatra.videoliveplatform.pgc.common.model.GiftListData;
import com.pridatra.videoliveplatform.pgc.common.model.PriceListData;
import com.pridatra.videoliveplatform.pgc.common.data.model.VoteConfig;
import com.pridatra.videoliveplatform.pgc.common.data.remote.request.RoomInfoRequest;
import com.pridatra.videoliveplatform.pgc.common.listener.PropPanelListener;
import com.pridatra.videoliveplatform.pgc.common.view.PGCDefaultApiLiveRoomLayout;
import com.pridatra.videoliveplatform.room.contract.LiveRoomContract;

import java.util.Iterator;

import tv.panda.account.activity.WebLoginActivity;
import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.utils.ToastUtils;

public class AvalonLiveRoomLayout extends PGCDefaultApiLiveRoomLayout implements AvalonContract.AvalonView {
    /**
     * Set by setAvalonLiveRoomEventListener to the listener created in inflateLayout.
     */
    protected PropPanelListener eventListener;

    @Override
    @NonNull
    public MvpPresenter providePresenter() {
        // Delegates to createRoomPresenter, so the attached presenter is an
        // AvalonLiveRoomPresenter, which the cast in getPresenter relies on.
        return createRoomPresenter();
    }

    public AvalonLiveRoomLayout(Context context) {
        super(context);
        initDefaultFlags();
    }

    public AvalonLiveRoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDefaultFlags();
    }

    public AvalonLiveRoomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDefaultFlags();
    }

    private void initDefaultFlags() {
        // Each constructor sets these inherited flags to true after the parent constructor has
        // run.
        mChatCenterEnable = true;
        mDirectionEnable = true;
        mBambooGameEnable = true;
        mDanmuOpenLocked = true;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.room_layout_liveroom_avalon;
    }

    @Override
    public void inflateLayout(@LayoutRes int roomLayoutId) {
        // The listener is set after inflation because it is handed to playerContainer and
        // extendLayout.
        super.inflateLayout(roomLayoutId);
        setAvalonLiveRoomEventListener(new LiveRoomEventListener() {
            @Override
            public void onTabSelected(int index) {
                if (extendLayout instanceof AvalonRoomExtendLayout) {
                    ((AvalonRoomExtendLayout) extendLayout).setCurrentTab(index);
                }

                if(playerContainer instanceof AvalonPandaPlayerContainerLayout) {
                    ((AvalonPandaPlayerContainerLayout) playerContainer).selectTab(index);
                }
            }

            @Override
            public boolean onSendTeamMessage(String tid, String msg, boolean fullscreen) {
                // When requireLogin returns true nothing is sent and false is returned.
                boolean loginRequired = WebLoginActivity.requireLogin(mAccountService, mContext, false);
                boolean sendSuccess = false;
                if (!loginRequired) {
                    if (getPresenter().sendTeamMessage(tid, msg, fullscreen)) {
                        if (!mIsFullscreen) {
                            // Only a message the presenter accepted is echoed locally: in the
                            // extend layout outside fullscreen, or in the player container in
                            // fullscreen.
                            extendLayout.showTeamMessage(msg, getPresenter().getSelfInfo(), getPresenter().getSelfExtra());
                        } else {
                            playerContainer.showTeamMessage(msg, getPresenter().getSelfInfo());
                        }
                        sendSuccess = true;
                    } else {
                        // A refused send shows a toast and the method returns false.
                        ToastUtils.show(mContext, R.string.notify_send_message_later);
                    }
                }
                return sendSuccess;
            }

            @Override
            public void switchToVoteTab() {
                // Takes the first tab whose type is 4, leaves fullscreen, then switches the extend
                // layout to that tab's index; with no tab list or no such tab nothing happens.
                if(mTabInfoList != null) {
                    for(Iterator iterator = mTabInfoList.items.iterator();iterator.hasNext();) {
                        TabInfoList.TabInfo tabInfo = (TabInfoList.TabInfo) iterator.next();
                        if(tabInfo.type == 4) {
                            setFullscreen(false);
                            extendLayout.switchTab(tabInfo.tabIndex);
                            break;
                        }
                    }
                }
            }
        });
    }

    @NonNull
    @Override
    public LiveRoomContract.PresenterContract createRoomPresenter() {
        return new AvalonLiveRoomPresenter(getContext().getApplicationContext(), mRoomParams);
    }

    @Override
    public AvalonLiveRoomPresenter getPresenter() {
        return (AvalonLiveRoomPresenter) super.getPresenter();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Room info is requested only for a room that is online with PGC enabled; the PGC config
        // is loaded on every attach.
        if(mRoomStatus.isOnline() && mRoomStatus.isPgcEnabled()) {
            getPresenter().requestRoomInfo(new RoomInfoRequest(roomId, ""));
        }

        getPresenter().loadPgcConfig(roomId);
    }

    @Override
    public boolean handleDanmuMessage(DMMessage data) {
        // Starts from the parent's decision. For type 4, types 2001 and 2020 are ignored when their
        // room differs, type 310 is always kept, and every other type is ignored. Type 5 never
        // changes the result.
        boolean ignore = super.handleDanmuMessage(data);
        if(4 == data.basicType) {
            if (2001 == data.type || 2020 == data.type) {
                // For these two types the content is a GiftBroadcastInfo whose roomid is compared
                // with this room ignoring case, so gifts from other rooms are ignored.
                GiftBroadcastInfo comboGift = (GiftBroadcastInfo) data.data.content;
                if (!comboGift.roomid.equalsIgnoreCase(roomId)) {
                    ignore = true;
                }
            } else if(310 == data.type) {
                ignore = false;
            } else {
                ignore = true;
            }
        } else if(5 == data.basicType) {
            // Type 1371 carries an AvalonVoteMessage: "start" and "send_gift" show the vote entry,
            // "end" hides it, and any other action leaves it as it is.
            if (1371 == data.type) {
                AvalonVoteMessage voteData = (AvalonVoteMessage) data.data.content;
                if("start".equals(voteData.action) || "send_gift".equals(voteData.action)) {
                    setVoteVisible(true);
                } else if("end".equals(voteData.action)) {
                    setVoteVisible(false);
                }
            }
        }
        return ignore;
    }

    @Override
    public boolean isPgcRoom() {
        return true;
    }

    @Override
    public void setPKGiftList(GiftListData pkGiftInfo) {
        //ignore
    }

    @Override
    public void onTopMessageConfig(PriceListData event) {
        // Nothing is forwarded when PGC is disabled. A null event skips the trimming but is still
        // passed to both children.
        if(mRoomStatus.isPgcEnabled()) {
            if(event != null) {
                // at most 24 elements are kept
                int sendTopMsgElementCount = Math.min(event.list.size(), 24);
                // For example 30 entries become the first 24 and 10 stay all 10; an empty list is
                // left as is. subList returns a view backed by the original list.
                if(sendTopMsgElementCount > 0) {
                    event.list = event.list.subList(0, sendTopMsgElementCount);
                }
            }
            if (extendLayout instanceof AvalonRoomExtendLayout) {
                ((AvalonRoomExtendLayout) extendLayout).setTopMessageConfig(event);
            }
            if(playerContainer instanceof AvalonPandaPlayerContainerLayout) {
                ((AvalonPandaPlayerContainerLayout) playerContainer).setTopMessageConfig(event);
            }
        }
    }

    @Override
    public void onVoteConfig(VoteConfig event) {
        // A null config leaves the vote entry's visibility unchanged.
        if(event != null) {
            setVoteVisible(event.isVoteOpen());
        }
    }

    protected void setVoteVisible(boolean visible) {
        // Reaches the vote entry through the player container, basic control and fullscreen
        // control; any link that is not the Avalon type stops it.
        if(playerContainer instanceof AvalonPandaPlayerContainerLayout) {
            ((AvalonPandaPlayerContainerLayout) playerContainer).setVoteVisible(visible);
        }
    }

    private void setAvalonLiveRoomEventListener(LiveRoomEventListener liveRoomEventListener) {
        this.eventListener = liveRoomEventListener;

        // The extend layout only receives the listener when the player container is the Avalon
        // one, because its check is nested inside this one.
        if(playerContainer instanceof AvalonPandaPlayerContainerLayout) {
            ((AvalonPandaPlayerContainerLayout) playerContainer).setAvalonLiveRoomEventListener(liveRoomEventListener);

            if (extendLayout instanceof AvalonRoomExtendLayout) {
                ((AvalonRoomExtendLayout) extendLayout).setTeamDanmuLiveRoomEventListener(liveRoomEventListener);
            }
        }
    }

    /**
     * Adds switchToVoteTab to PropPanelListener; the same instance travels to the fullscreen
     * control and the extend layout.
     */
    public interface LiveRoomEventListener extends PropPanelListener {
        void switchToVoteTab();
    }
}
