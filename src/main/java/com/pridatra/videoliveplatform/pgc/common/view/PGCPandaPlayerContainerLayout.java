/*
 * Player container that adds three overlay strips over the video and selects the message path that
 * feeds them. With newDanmuMode true it asks the presenter for danmu and handles bubble messages
 * with basicType 5 and type 2002; otherwise it asks for notices and handles chat messages with
 * basicType 3 and type 601. Each overlay is inflated from a ViewStub on first use and shown only
 * in fullscreen. setFullscreen shows an overlay again only if it still holds content. Chat lines
 * and enter bubbles are also passed to the room event listener as Message objects.
 */
package com.pridatra.videoliveplatform.pgc.common.view;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewStub;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.chat.Message;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.pgc.common.contract.ChatContract;
import com.pridatra.videoliveplatform.pgc.common.contract.ItemContract;
import com.pridatra.videoliveplatform.pgc.common.model.NoticeBubbles;
import com.pridatra.videoliveplatform.pgc.common.model.PriceStatus;
import com.pridatra.videoliveplatform.pgc.common.presenter.PgcMessagePresenter;
import com.pridatra.videoliveplatform.room.contract.PlayerContainerContract;
import com.pridatra.videoliveplatform.room.view.player.PandaPlayerContainerLayout;

import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.dm.logic.entity.DMMessage;

public class PGCPandaPlayerContainerLayout extends PandaPlayerContainerLayout implements ChatContract.ChatView {

    /**
     * All three stay null until their ViewStub is inflated by the matching helper method, which is
     * why the hide paths null-check them.
     */
    private LiveDanmuLayout liveDanmuLayout;
    private LiveDanmuLayoutNew liveDanmuLayoutNew;
    private ProcessDanmuLayout processDanmuLayout;

    /**
     * Protected so a subclass can choose the path. It must be set before the first showRoomState;
     * changing it later alters which messages handleDanmuMessage acts on but starts no new load.
     */
    protected boolean newDanmuMode = true;

    @Override
    public PlayerContainerContract.PresenterBase createPresenter() {
        return createRoomPresenter();
    }

    public PGCPandaPlayerContainerLayout(Context context) {
        super(context);
    }

    public PGCPandaPlayerContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PGCPandaPlayerContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.room_layout_panda_player_container_pgc;
    }

    /**
     * getPresenter's cast relies on this returning a PgcMessagePresenter.
     */
    @Override
    public PlayerContainerContract.PresenterBase createRoomPresenter() {
        return new PgcMessagePresenter(appContext);
    }

    @Override
    public PgcMessagePresenter getPresenter() {
        return (PgcMessagePresenter) super.getPresenter();
    }

    /**
     * super.initViews runs first so that basicControl exists before voting is turned off.
     */
    @Override
    public void initViews(@LayoutRes int res) {
        super.initViews(res);
        basicControl.setOpenVote(false);
    }

    @Override
    public void showRoomState(EnterRoomState roomInfo, boolean firstLoad, boolean stateOnly) {
        super.showRoomState(roomInfo, firstLoad, stateOnly);
        // The danmu or notice load is requested only on the first load, not on later state
        // updates.
        if (firstLoad) {
            if (newDanmuMode) {
                getPresenter().loadDanmu(roomInfo.mRoomId);
            } else {
                getPresenter().loadNotice(roomInfo.mRoomId);
            }
        }
    }

    @Override
    public void showChatMessage(boolean enabled, String nickName, String text, Message.MsgReceiverType type, String rid) {
        // When enabled, the overlay is inflated if needed and given the text. Outside fullscreen
        // it is kept GONE so that setFullscreen can show it later through hasContent. The listener
        // gets a Message whose name is the nickname plus a colon, in a fixed grey. When disabled,
        // the overlay is hidden only if it was ever inflated.
        if (enabled) {
            ensureRecommendLayout();
            liveDanmuLayout.setContent(nickName, text);
            if (fullscreen) {
                liveDanmuLayout.setShown(true);
            } else {
                liveDanmuLayout.setVisibility(GONE);
            }
            if (liveRoomEventListener != null) {
                Message msg = new Message(0, nickName + ":", "#999999", text, type, "", rid, "", "", "", "", "", "");
                liveRoomEventListener.onChatMessage(msg);
            }
        } else {
            if (liveDanmuLayout != null) {
                liveDanmuLayout.setShown(false);
            }
        }
    }

    @Override
    public void showBubbleType(boolean enabled, NoticeBubbles.NoticeBubble enterDm, Message.MsgReceiverType type) {
        // Follows the same flow as showChatMessage for the enter bubble, using its title, text and
        // id for the forwarded Message.
        if (enabled) {
            updateNorvarexLiveAd();
            liveDanmuLayoutNew.setDanmu(enterDm);
            if (fullscreen) {
                liveDanmuLayoutNew.setShown(true);
            } else {
                liveDanmuLayoutNew.setVisibility(GONE);
            }
            if (liveRoomEventListener != null) {
                Message msg = new Message(0, enterDm.title + ":", "#999999", enterDm.text, type, "", enterDm.id, "", "", "", "", "", "");
                liveRoomEventListener.onChatMessage(msg);
            }
        } else {
            if (liveDanmuLayoutNew != null) {
                liveDanmuLayoutNew.setShown(false);
            }
        }
    }

    @Override
    public void showBubble(boolean enabled, NoticeBubbles.NoticeBubble sendDm) {
        // Send bubbles go only to their overlay and are not passed to the event listener.
        if (enabled) {
            dismissMildReformDialog();
            processDanmuLayout.showDanmu(sendDm);
            if (fullscreen) {
                processDanmuLayout.setDanmuVisible(true);
            } else {
                processDanmuLayout.setVisibility(GONE);
            }
        } else {
            if (processDanmuLayout != null) {
                processDanmuLayout.setDanmuVisible(false);
            }
        }
    }

    @Override
    public void setFullscreen(boolean fullscreen) {
        // Leaving fullscreen hides every inflated overlay. Entering it shows each overlay only
        // when hasContent or hasText reports content, so an overlay that was never filled stays
        // hidden.
        super.setFullscreen(fullscreen);
        if (liveDanmuLayout != null) {
            if (fullscreen) {
                if (liveDanmuLayout.hasContent()) {
                    liveDanmuLayout.setVisibility(VISIBLE);
                }
            } else {
                liveDanmuLayout.setVisibility(GONE);
            }
        }

        if (liveDanmuLayoutNew != null) {
            if (fullscreen) {
                if (liveDanmuLayoutNew.hasContent()) {
                    liveDanmuLayoutNew.setVisibility(VISIBLE);
                }
            } else {
                liveDanmuLayoutNew.setVisibility(GONE);
            }
        }

        if (processDanmuLayout != null) {
            if (fullscreen) {
                if (processDanmuLayout.hasText()) {
                    processDanmuLayout.setVisibility(VISIBLE);
                }
            } else {
                processDanmuLayout.setVisibility(GONE);
            }
        }


    }

    @Override
    public boolean handleDanmuMessage(DMMessage message) {
        // The superclass result is kept and can only be raised to true, never lowered.
        boolean consume = super.handleDanmuMessage(message);
        int type = message.type;
        int basicType = message.basicType;
        if (3 == basicType) {
            // In the old mode a 601 message is always consumed. It changes the overlay only when
            // the nickname and text are both non-empty, and the text "remove" hides the overlay
            // instead of showing it.
            if (601 == type && !newDanmuMode) {
                String nick = message.data.from.title;
                String text = (String) message.data.content;
                String fromRid = message.data.from.rid;
                String fromIdentity = message.data.from.identity;
                String spIdentity = message.data.from.sp_identity;
                if (!TextUtils.isEmpty(nick) && !TextUtils.isEmpty(text)) {
                    if ("remove".equals(text)) {
                        showChatMessage(false, nick, text, com.pridatra.videoliveplatform.chat.receiver.ReceiverTypeResolver.resolveReceiverType(fromIdentity, spIdentity), fromRid);
                    } else {
                        showChatMessage(true, nick, text, com.pridatra.videoliveplatform.chat.receiver.ReceiverTypeResolver.resolveReceiverType(fromIdentity, spIdentity), fromRid);
                    }
                }
                consume = true;
            }
        } else if (5 == basicType) {
            // In the new mode the enter and send bubbles are handled independently, and either may
            // be absent. An empty text hides the matching overlay, and any other text shows it;
            // the 2002 message is not marked consumed here.
            if (2002 == type && newDanmuMode) {
                NoticeBubbles data2002 = (NoticeBubbles) message.data.content;
                if (data2002 != null) {
                    NoticeBubbles.NoticeBubble livedanmu = data2002.enterBubble;
                    if (livedanmu != null) {
                        if (TextUtils.isEmpty(livedanmu.text)) {
                            showBubbleType(false, livedanmu, Message.MsgReceiverType.MSG_RECEIVER_HELLO_GIRLS);
                        } else {
                            showBubbleType(true, livedanmu, Message.MsgReceiverType.MSG_RECEIVER_HELLO_GIRLS);
                        }
                    }

                    NoticeBubbles.NoticeBubble processdanmu = data2002.sendBubble;
                    if (processdanmu != null) {
                        if (TextUtils.isEmpty(processdanmu.text)) {
                            showBubble(false, processdanmu);
                        } else {
                            showBubble(true, processdanmu);
                        }
                    }
                }
            }
        }
        return consume;
    }

    @Override
    public void showNotice(final PriceStatus priceStatus) {
        // showItem is forwarded only when basicControl implements ItemView. payBarrageEnabled
        // follows priceStatus only while a listener exists and reports the ad as visible.
        if (basicControl instanceof ItemContract.ItemView) {
            ((ItemContract.ItemView) basicControl).showItem(priceStatus);
        }
        if (liveRoomEventListener != null && liveRoomEventListener.isAdVisible()) {
            payBarrageEnabled = priceStatus.isEnabled();
        }
    }

    /**
     * Inflates the chat overlay on the first call; later calls reuse it, since the stub leaves the
     * hierarchy once inflated.
     */
    private void ensureRecommendLayout() {
        if (liveDanmuLayout == null) {
            liveDanmuLayout = (LiveDanmuLayout) ((ViewStub) findViewById(R.id.layout_live_danmu)).inflate();
        }
    }

    /**
     * Inflates the enter-bubble overlay on the first call only; later calls reuse it.
     */
    private void updateNorvarexLiveAd() {
        if (liveDanmuLayoutNew == null) {
            liveDanmuLayoutNew = (LiveDanmuLayoutNew) ((ViewStub) findViewById(R.id.layout_live_danmu_new)).inflate();
        }
    }

    /**
     * Inflates the send-bubble overlay on the first call only; later calls reuse it.
     */
    private void dismissMildReformDialog() {
        if (processDanmuLayout == null) {
            processDanmuLayout = (ProcessDanmuLayout) ((ViewStub) findViewById(R.id.layout_process_danmu)).inflate();
        }
    }

}
