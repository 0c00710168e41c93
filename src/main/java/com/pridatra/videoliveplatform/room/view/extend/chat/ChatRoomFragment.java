/*
 * Acts as the gift-panel view for a live room. It builds a chat screen from a message list, an
 * input bar with emoji faces and a floating banner, and inflates ViewStubs on first need for the
 * gift list, the gift animation area, the danmu connection status and a quiz (jingcai) panel.
 * Presenter callbacks route data into these child layouts behind null checks, because a stub may
 * not be inflated yet. Listeners supplied before the views exist are kept in fields and handed to
 * each child as it is created. An inner ChatRoomEventListener turns integer event codes from child
 * layouts into panel changes, login checks and room-listener calls.
 */
package com.pridatra.videoliveplatform.room.view.extend.chat;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.chat.EmojiDataManager;
import com.pridatra.videoliveplatform.dialog.JingcaiResultDialog;
import com.pridatra.videoliveplatform.fleet.data.model.FleetItemList;
import com.pridatra.videoliveplatform.hero.data.model.HeroSkillInfo;
import com.pridatra.videoliveplatform.model.chat.Message;
import com.pridatra.videoliveplatform.model.room.BadgeInfo;
import com.pridatra.videoliveplatform.model.room.BadgeInfoList;
import com.pridatra.videoliveplatform.model.room.BambooCouponData;
import com.pridatra.videoliveplatform.model.room.CaiQuanInfo;
import com.pridatra.videoliveplatform.model.room.CannonPkDrawBoxData;
import com.pridatra.videoliveplatform.model.room.CannonPkInfoData;
import com.pridatra.videoliveplatform.model.room.ChouJiangStateChangeDataInfo;
import com.pridatra.videoliveplatform.model.room.ChouJiangUserSendGiftDataInfo;
import com.pridatra.videoliveplatform.model.room.EmojiPackageInfo;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.model.room.FirstGiftData;
import com.pridatra.videoliveplatform.model.room.GiftRankInfo;
import com.pridatra.videoliveplatform.model.room.JingCaiChangedInfo;
import com.pridatra.videoliveplatform.model.room.JingCaiList;
import com.pridatra.videoliveplatform.model.room.NewHostRewardInfo;
import com.pridatra.videoliveplatform.model.room.PrizeDrawDataList;
import com.pridatra.videoliveplatform.model.room.PropInfo;
import com.pridatra.videoliveplatform.model.room.RoomExpPowerInfo;
import com.pridatra.videoliveplatform.model.room.SendPropInfo;
import com.pridatra.videoliveplatform.model.room.SetJingCaiResponse;
import com.pridatra.videoliveplatform.model.room.StickPropInfo;
import com.pridatra.videoliveplatform.model.room.UserBadgeInfo;
import com.pridatra.videoliveplatform.model.room.UserDanmuSetData;
import com.pridatra.videoliveplatform.model.room.UserTimeTaskData;
import com.pridatra.videoliveplatform.model.room.UserTimeTaskFirstPayData;
import com.pridatra.videoliveplatform.model.userpackage.PackageGoodsInfo;
import com.pridatra.videoliveplatform.model.userpackage.PackageGoodsSendResponse;
import com.pridatra.videoliveplatform.room.contract.GiftPanelContract;
import com.pridatra.videoliveplatform.room.contract.ChatContract;
import com.pridatra.videoliveplatform.room.presenter.ChatRoomPresenter;
import com.pridatra.videoliveplatform.room.view.LiveRoomLayout;
import com.pridatra.videoliveplatform.room.view.extend.RoomExtendLayout;
import com.pridatra.videoliveplatform.util.PayLauncher;

import java.util.ArrayList;
import java.util.List;

import tv.panda.account.activity.WebLoginActivity;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.core.mvp.view.MvpFragment;
import tv.panda.dm.logic.entity.DMMessage;
import tv.panda.dm.logic.event.DMRetryEvent;
import tv.panda.uikit.emoticon.EmojiInfo;
import tv.panda.utils.KeyboardUtils;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.model.wk.WukongMessage;

@Deprecated
public class ChatRoomFragment extends MvpFragment<GiftPanelContract.GiftPanelView, GiftPanelContract.GiftPanelPresenter> implements View.OnClickListener, GiftPanelContract.GiftPanelView {
    private MessageListLayout messageListLayout;
    private ChatInputLayout inputLayout;
    /**
     * Stays null until ensureGiftLayout inflates one of two stubs, so every user checks for null
     * first.
     */
    private ChatPanelView giftListLayout;
    /**
     * Inflated only when a gift danmu arrives while the player reports ready.
     */
    private GiftShowLayout giftShowLayout;
    /**
     * Inflated by ensureDanmuLayout on the first connection status report.
     */
    private ChatDanmuConnectLayout danmuConnectLayout;

    private FloatBannerFrameLayout floatBannerLayout;

    private EnterRoomState roomState;
    private ImageView jingcaiButton;

    /**
     * Filled in initViews; onMessageReceived searches it to turn an icon id into insertable text.
     */
    private ArrayList<EmojiInfo> emoticonList = null;
    /**
     * Kept so that a gift show layout inflated later starts with the last requested visibility.
     */
    private boolean giftShowVisible = true;
    /**
     * May be set before any view exists. Existing children receive it at once, and children
     * created later read this field.
     */
    private LiveRoomLayout.RoomEventListener liveRoomListener;
    private RoomExtendLayout.RoomExtendEventListener extendListener;
    private ChatRoomEventListener chatRoomListener;
    private View rootView;
    private JingCaiFrameLayout jingcaiLayout;
    /**
     * Last quiz list received. The panel reuses it, and the two quiz update callbacks modify it in
     * place.
     */
    private JingCaiList jingcaiList;
    /**
     * Non-null only while a show animation is running; showJingcaiPanel does nothing until it is
     * cleared.
     */
    private TranslateAnimation showAnimation;
    /**
     * Non-null only while a hide animation is running; hideJingcaiPanel does nothing until it is
     * cleared.
     */
    private TranslateAnimation hideAnimation;
    /**
     * Cleared by its own dismiss listener, so a new dialog is built after each dismissal.
     */
    private JingcaiResultDialog progressDialog;
    private boolean fullscreen;

    @Override
    @NonNull
    public GiftPanelContract.GiftPanelPresenter createPresenter() {
        // Delegates to newPresenter, which builds a ChatRoomPresenter from appContext.
        return newPresenter();
    }

    @Override
    public void setLiveRoomEventListener(LiveRoomLayout.RoomEventListener listener) {
        liveRoomListener = listener;
        if (inputLayout != null) {
            inputLayout.setLiveRoomEventListener(liveRoomListener);
        }
        if (giftListLayout != null) {
            giftListLayout.setLiveRoomEventListener(liveRoomListener);
        }
        if (floatBannerLayout != null) {
            floatBannerLayout.setLiveRoomEventListener(liveRoomListener);
        }
        if (jingcaiLayout != null) {
            jingcaiLayout.setLiveRoomEventListener(liveRoomListener);
        }
    }

    /**
     * Must be set before onViewCreated for this fragment to be bound. requestData reads it on
     * every room state update.
     */
    public void setExtendListener(RoomExtendLayout.RoomExtendEventListener listener) {
        extendListener = listener;
    }

    public static ChatRoomFragment newInstance(LiveRoomLayout.RoomEventListener liveRoomEventListener) {
        ChatRoomFragment fragment = new ChatRoomFragment();
        fragment.setLiveRoomEventListener(liveRoomEventListener);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses the quiz result dialog so it does not stay on screen after the view is gone.
        dismissLoadingDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and initViews run only on the first call; later calls return the same view
        // with its children intact.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.room_fragment_chat_room, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    /**
     * The emoji list is filled before the input layout receives it. The chat listener is created
     * before being handed to children; otherwise they would receive null.
     */
    private void initViews(View rootView) {
        messageListLayout = (MessageListLayout) rootView.findViewById(R.id.layout_chat_message_list);
        emoticonList = new ArrayList();
        List<EmojiPackageInfo> faceDatas = new ArrayList();
        loadEmoticons(emoticonList, faceDatas);
        inputLayout = (ChatInputLayout) rootView.findViewById(R.id.layout_chat_input);
        // faceDatas holds one package whose entry list is emoticonList itself, so both share the
        // same entries.
        inputLayout.setFaceData(faceDatas);
        inputLayout.setEmoticonList(emoticonList);
        jingcaiButton = (ImageView) rootView.findViewById(R.id.jingcai_btn);
        jingcaiButton.setOnClickListener(this);
        floatBannerLayout = (FloatBannerFrameLayout) rootView.findViewById(R.id.float_banner_container);

        createChatRoomListener();
        messageListLayout.setChatRoomEventListener(chatRoomListener);
        inputLayout.setChatRoomEventListener(chatRoomListener);
        inputLayout.setLiveRoomEventListener(liveRoomListener);
        floatBannerLayout.setLiveRoomEventListener(liveRoomListener);
        // Applied last, after the input layout has all its listeners.
        inputLayout.setHostStyle();
    }

    private void createChatRoomListener() {
        // Child layouts report actions through this listener by passing integer codes to
        // onUnreadChanged.
        chatRoomListener = new ChatRoomEventListener() {
            @Override
            public boolean isChatEnabled() {
                return true;
            }

            @Override
            public void onUnreadChanged(int event) {
                // Code 1 closes every panel: the input panels, the gift list and the quiz panel.
                if (event == 1) {
                    inputLayout.hideInputPanels();
                    hideGiftLayout();
                    hideJingcaiPanel();
                } else if (event == 2) {
                    // The rest of this branch runs only when launchLoginIfNeeded returns false.
                    // The gift list is inflated if needed, then toggled.
                    if (!WebLoginActivity.launchLoginIfNeeded(accountService, getActivity(), false)) {
                        ensureGiftLayout();
                        if (giftListLayout.getVisibility() == View.VISIBLE) {
                            hideGiftLayout();
                        } else {
                            // A hidden list is made visible only when isPanelShowing returns true;
                            // otherwise a gift data error toast appears and the list stays gone.
                            if (giftListLayout.isPanelShowing()) {
                                giftListLayout.setVisibility(View.VISIBLE);
                            } else {
                                ToastUtil.show(getContext(), getContext().getString(R.string.gift_data_error_msg));
                            }
                            KeyboardUtils.hideKeyboard(getContext());
                            // The keyboard is hidden in both cases, then the room listener is
                            // asked to reload, resume and check room entry, in that order.
                            if (liveRoomListener != null) {
                                liveRoomListener.onReloadRoom();
                                liveRoomListener.onResumeRequested();
                                liveRoomListener.onRoomEnterCheck();
                            }
                        }
                        // After the login check passes, the quiz panel is hidden whether the gift
                        // list was opened or closed.
                        hideJingcaiPanel();
                    }
                } else if (event == 3) {
                    // Codes 3, 4 and 5 do the same thing: hide the gift list and the quiz panel.
                    hideGiftLayout();
                    hideJingcaiPanel();
                } else if (event == 4) {
                    hideGiftLayout();
                    hideJingcaiPanel();
                } else if (event == 5) {
                    hideGiftLayout();
                    hideJingcaiPanel();
                } else if (event == 6) {
                    // Code 6 only forwards to the room listener's onActivityReady.
                    if (liveRoomListener != null) {
                        liveRoomListener.onActivityReady();
                    }
                }  else if (event == 7) {
                    // Code 7 starts payment, but only when launchLoginIfNeeded returns false.
                    if (!WebLoginActivity.launchLoginIfNeeded(accountService, getActivity(), false)) {
                        PayLauncher.startPay(getActivity());
                    }
                } else if (event == 8) {
                    // Code 8 only runs the login check, without any follow-up action.
                    WebLoginActivity.launchLoginIfNeeded(accountService, getActivity(), false);
                } else if (event == 9) {
                    // Codes 9 and 10 hide and show the input bar. Any other code does nothing.
                    hideChatInput();
                } else if (event == 10) {
                    showChatInput();
                }
            }

            @Override
            public void onBadgeUpdated(BadgeInfo badgeInfo, boolean isSelf) {

            }

            @Override
            public void onMessageReceived(String msgId) {
                String content = null;
                String simpleId;
                for (int i = 0; i < emoticonList.size(); i++) {
                    EmojiInfo bean = emoticonList.get(i);
                    simpleId = bean.getIconUri();
                    if (simpleId.compareToIgnoreCase(msgId) == 0) {
                        content = bean.getContentName();
                        break;
                    }
                }
                if (!TextUtils.isEmpty(content) && inputLayout.getEditText().length() + content.length() <= inputLayout.getEditTextMaxLength()) {
                    int index = inputLayout.getEditText().getSelectionStart();
                    Editable editable = inputLayout.getEditText().getEditableText();
                    // A negative selection start means there is no cursor, so the text is appended
                    // at the end.
                    if (index < 0) {
                        editable.append(content);
                    } else {
                        editable.insert(index, content);
                    }
                }
            }

            @Override
            public void onChatCleared() {

            }

            // Simulates a delete key press in the input field
            @Override
            public void onChatClosed() {
                // Sending KEYCODE_DEL through onKeyDown lets the edit text's own key handling
                // remove text as a backspace key would.
                KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                inputLayout.getEditText().onKeyDown(KeyEvent.KEYCODE_DEL, event);
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Adds the default faces to emoticonBeans. It then wraps that same list in a single package
     * whose category icon is the default emoji asset.
     */
    private void loadEmoticons(ArrayList<EmojiInfo> emoticonBeans, List<EmojiPackageInfo> datas) {
        emoticonBeans.addAll(EmojiDataManager.getDefaultFaces());
        EmojiPackageInfo emoticonPackageBean = new EmojiPackageInfo();
        emoticonPackageBean.categoryEmoticonBean = new EmojiInfo();
        emoticonPackageBean.categoryEmoticonBean.setIconUri("face/emoji_default.png");
        emoticonPackageBean.emoticonBeanList = emoticonBeans;
        datas.add(emoticonPackageBean);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (extendListener != null) {
            extendListener.bindChatRoomView(this);
        }
    }

    @NonNull
    public GiftPanelContract.GiftPanelPresenter newPresenter() {
        return new ChatRoomPresenter(appContext);
    }

    @Override
    public void showRoomState(EnterRoomState roomInfo, boolean firstLoad, boolean stateOnly) {
        roomState = roomInfo;
        if (messageListLayout != null) {
            ((ChatContract.PresenterBase) messageListLayout.getPresenter()).onRoomInfo(roomInfo, firstLoad, stateOnly);
        }

        if (floatBannerLayout != null) {
            floatBannerLayout.bindRoomState(roomInfo);
        }

        requestData();
    }

    @Override
    public void setChatEnabled(boolean loginState) {
        if (floatBannerLayout != null) {
            floatBannerLayout.updateLoginCard(loginState);
        }
        if (inputLayout != null) {
            inputLayout.updateLoginState();
        }
    }

    @Override
    public void setFullscreen(boolean isFull) {
        fullscreen = isFull;
        if (isFull) {
            hideJingcaiPanelNow();
            stopGiftShow();
        }
    }

    @Override
    public void setGiftEnabled(boolean isFollowed) {
        if (floatBannerLayout != null) {
            floatBannerLayout.updateFollowCard(isFollowed);
        }
    }

    @Override
    public void showPropList(List<PropInfo.PropData> propList) {
        if (giftListLayout != null) {
            giftListLayout.showPropList(propList);
        }
        if (giftShowLayout != null){
            giftShowLayout.setPropList(propList);
        }
    }

    @Override
    public void showPackageGoods(List<PackageGoodsInfo.PackageGoods> packageList) {
        if (giftListLayout != null) {
            giftListLayout.showPackageGoods(packageList);
        }
    }

    @Override
    public void showStickProp(StickPropInfo list) {
        if (giftListLayout != null) {
            giftListLayout.showStickProp(list);
        }
    }

    @Override
    public void showGiftError(String newbamboo) {
        if (giftListLayout != null) {
            giftListLayout.clearPanel();
        }
    }

    @Override
    public void showGiftNotice(String newmaobi) {
        if (giftListLayout != null) {
            giftListLayout.onPanelShown();
        }
    }

    @Override
    public void clearGiftPanel() {

    }

    /**
     * When the gift list exists, this calls its onPanelHidden.
     */
    public void onGiftDataRefresh() {
        if (giftListLayout != null) {
            giftListLayout.onPanelHidden();
        }
    }

    @Override
    public void onGiftPanelDismissed() {

    }

    @Override
    public void hideGiftPanel() {

    }

    @Override
    public void hideGiftLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void setMsgReceiver(Message.MsgReceiverType receiverType) {
        if (messageListLayout != null) {
            ((ChatContract.PresenterBase) messageListLayout.getPresenter()).setReceiverType(receiverType);
        }
    }

    @Override
    public void showSendProp(SendPropInfo sendPropInfo) {
        if (giftListLayout != null) {
            giftListLayout.showSendProp(sendPropInfo);
        }
    }

    @Override
    public void showPackageSendResult(PackageGoodsSendResponse response) {
        if (giftListLayout != null) {
            giftListLayout.showPackageSendResult(response);
        }
    }

    @Override
    public void setShowGiftBadge(boolean visible) {
        setGiftShowVisible(visible);
    }

    @Override
    public void setGiftPanelState(boolean isTaking, boolean fullscreen) {
        if (!fullscreen && isTaking) {
            closeInputPanel();
            hideGiftLayout();
        }
    }

    @Override
    public void showRetryState(DMRetryEvent danmu) {
        if (danmu.event == 0) {
            if (danmu.retry > 0) {
                ToastUtil.show(getContext(), R.string.danmu_socket_ok);
            }
            resetDanmuError();
        } else if (danmu.event == 1) {
            String error = "";
            try {
                // The code is shown as eight uppercase hex digits: 255 gives "0x000000FF", and -1
                // gives "0xFFFFFFFF". If formatting throws, the error text stays empty. Events
                // other than 0 and 1 are ignored.
                error = String.format("0x%08X", danmu.code);
            } catch (Exception e) {
            }
            showDanmuError(error);
        }
    }

    @Override
    public void setRechargeEnabled(boolean isFullscreen) {
        if (inputLayout != null) {
            inputLayout.hideFacePanel();
        }
        if (giftListLayout != null && giftListLayout.getVisibility() == View.VISIBLE) {
            hideGiftLayout();
        }
    }

    @Override
    public void showDanmu(DMMessage message) {
        if (message.type == 1) {
            ((ChatContract.PresenterBase) messageListLayout.getPresenter()).handleDanmu(message);
        } else if (message.type == 306 || message.type == 2003) {
            ((ChatContract.PresenterBase) messageListLayout.getPresenter()).handleDanmu(message);
            if (liveRoomListener != null && liveRoomListener.isPlayerReady()) {
                ensureGiftShowLayout();
                // ensureGiftShowLayout leaves the field null when rootView is null, hence the
                // second check.
                if (giftShowLayout != null) {
                    giftShowLayout.showGiftMessage(message);
                }
            }
        } else if (message.type == 206) {
            ((ChatContract.PresenterBase) messageListLayout.getPresenter()).handleDanmu(message);
        } else if (message.type == 100) {
            ((ChatContract.PresenterBase) messageListLayout.getPresenter()).handleDanmu(message);
        } else if (message.type == 208) {
            if (floatBannerLayout != null) {
                // For this type the message content is cast to String, so it must be a String.
                floatBannerLayout.setBamboos((String) message.data.content);
            }
        } else if(message.type == 32) {
            ((ChatContract.PresenterBase) messageListLayout.getPresenter()).handleDanmu(message);
        }
    }

    @Override
    public void showMessage(Message msg) {
        ((ChatContract.PresenterBase) messageListLayout.getPresenter()).sendMessage(msg);
    }

    @Override
    public void showGiftDialog(String msg, String textColor, String ispay) {
        ((ChatContract.PresenterBase) messageListLayout.getPresenter()).addGiftMessage(msg, textColor, ispay);
    }

    @Override
    public void showGiftResult(String s, String s1, String s2) {

    }

    @Override
    public boolean isGiftPanelVisible() {
        boolean handled = false;
        if (giftListLayout != null && giftListLayout.getVisibility() == View.VISIBLE) {
            hideGiftLayout();
        } else if (inputLayout == null || inputLayout.consumeBackPress()) {
            handled = true;
        }
        return handled;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.jingcai_btn:
                // The quiz panel opens only when no login is launched. The face panel, gift list
                // and keyboard are closed in every case.
                if (!WebLoginActivity.launchLoginIfNeeded(accountService, getActivity(), false)) {
                    showJingcaiPanel();
                }
                closeInputPanel();
                hideGiftLayout();
                KeyboardUtils.hideKeyboard(getContext());
                break;
            default:
                break;
        }
    }

    public void closeInputPanel() {
        if (inputLayout != null) {
            inputLayout.hideFacePanel();
        }
    }

    private void ensureDanmuLayout() {
        // The field guard matters because an inflated ViewStub leaves the view tree, so a second
        // lookup of the stub would return null.
        if (danmuConnectLayout == null) {
            ViewStub viewStub = (ViewStub) rootView.findViewById(R.id.stub_layout_danmusocket);
            if (viewStub != null) {
                danmuConnectLayout = (ChatDanmuConnectLayout) viewStub.inflate();
                danmuConnectLayout.setChatRoomEventListener(chatRoomListener);
            }
        }
    }

    /**
     * Inflates the danmu status layout if needed and shows the formatted error text.
     */
    public void showDanmuError(String error) {
        ensureDanmuLayout();
        if (danmuConnectLayout != null) {
            danmuConnectLayout.showError(error);
        }
    }

    /**
     * Inflating here means the status layout is also created by a plain connected report.
     */
    public void resetDanmuError() {
        ensureDanmuLayout();
        if (danmuConnectLayout != null) {
            danmuConnectLayout.hideView();
        }
    }

    @Override
    public void clearGiftCache() {
    }


    /**
     * Both calls pass forced reload, and each does nothing without an extend listener.
     */
    private void requestData() {
        notifyFetchPrimary(Boolean.valueOf(true));
        notifyFetchSecondary(Boolean.valueOf(true));
    }

    private void notifyFetchPrimary(Boolean forceReload) {
        if (extendListener != null) {
            extendListener.fetchPrimaryData(forceReload);
        }
    }

    private void notifyFetchSecondary(Boolean forceReload) {
        if (extendListener != null) {
            extendListener.fetchSecondaryData(forceReload);
        }
    }

    /**
     * Inflated once. Where the room allows no interaction the plain gift stub is used; otherwise,
     * or with no room listener, the stub with the package tab is used.
     */
    private void ensureGiftLayout() {
        if (giftListLayout == null) {
            if (liveRoomListener != null && !liveRoomListener.isInteractionAllowed()) {
                ViewStub viewStub = (ViewStub) rootView.findViewById(R.id.gift_layout);
                giftListLayout = (VerticalGiftListLayout) viewStub.inflate();
            } else {
                ViewStub viewStub = (ViewStub) rootView.findViewById(R.id.gift_layout_with_pack);
                giftListLayout = (VerticalGiftListWithPackLayout) viewStub.inflate();
            }
            // The new list starts gone and is filled with whatever the presenter has cached. show
            // calls made before inflation were skipped by their null checks.
            giftListLayout.setLiveRoomEventListener(liveRoomListener);
            giftListLayout.setChatRoomEventListener(chatRoomListener);
            giftListLayout.setVisibility(View.GONE);
            if (((GiftPanelContract.GiftPanelPresenter) getPresenter()).getPropList() != null) {
                giftListLayout.showPropList(((GiftPanelContract.GiftPanelPresenter) getPresenter()).getPropList());
            }
            if (((GiftPanelContract.GiftPanelPresenter) getPresenter()).getPackageGoods() != null) {
                giftListLayout.showPackageGoods(((GiftPanelContract.GiftPanelPresenter) getPresenter()).getPackageGoods());
            }
            if (((GiftPanelContract.GiftPanelPresenter) getPresenter()).getStickProp() != null) {
                giftListLayout.showStickProp(((GiftPanelContract.GiftPanelPresenter) getPresenter()).getStickProp());
            }
        }
    }

    public void hideGiftLayout() {
        // Both steps are needed: visibility hides the view, and hidePanel lets the list close its
        // inner panel.
        if (giftListLayout != null) {
            giftListLayout.setVisibility(View.GONE);
            giftListLayout.hidePanel();
        }
    }

    public void stopGiftShow() {
        // Clears all queued and shown gift animations when the layout exists.
        if (giftShowLayout != null) {
            giftShowLayout.clearAll();
        }
    }

    public void setGiftShowVisible(boolean visible) {
        giftShowVisible = visible;
        if (giftShowLayout != null) {
            giftShowLayout.setVisibility(giftShowVisible ? View.VISIBLE : View.GONE);
        }
    }

    private void ensureGiftShowLayout() {
        // Unlike ensureGiftLayout, this passes the presenter's prop list without a null check.
        // Slots are initialised before the props arrive.
        if (giftShowLayout == null && rootView != null) {
            giftShowLayout = (GiftShowLayout) ((ViewStub) rootView.findViewById(R.id.gift_show_viewstub1)).inflate();
            giftShowLayout.setVisibility(giftShowVisible ? View.VISIBLE : View.GONE);
            giftShowLayout.initSlots();
            giftShowLayout.setPropList(((GiftPanelContract.GiftPanelPresenter) getPresenter()).getPropList());
        }
    }

    public void showChatInput() {
        // Also reachable from child layouts through chat event code 10.
        if (inputLayout != null) {
            inputLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideChatInput() {
        // Also reachable from child layouts through chat event code 9.
        if (inputLayout != null) {
            inputLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showBadgeList(BadgeInfoList list) {

    }

    @Override
    public void showGiftLoading() {

    }

    @Override
    public void showGiftEmpty() {

    }

    @Override
    public void showJingCaiList(JingCaiList list) {
        jingcaiList = list;
        boolean isValid = false;
        if (jingcaiList != null && jingcaiList.quiz.size() > 0) {
            JingCaiList.QuizBean bean = jingcaiList.quiz.get(0);
            if (bean != null && bean.valid() && jingcaiList.switchL == 1) {
                isValid = true;
            }
        }
        if (!isValid) {
            hideJingcaiPanel();
        }
        jingcaiButton.setVisibility(isValid ? View.VISIBLE : View.GONE);
        if (jingcaiLayout != null) {
            jingcaiLayout.setJingCaiList(jingcaiList);
        }
    }

    @Override
    public void setJingCaiDataResponse(SetJingCaiResponse data) {
        if (jingcaiList != null && data != null) {
            jingcaiList.updateData(data);
            showLoadingDialog();
            if (jingcaiLayout != null) {
                jingcaiLayout.setJingCaiList(jingcaiList);
                jingcaiLayout.showStepOne();
            }
        }
    }

    @Override
    public void setJingCaiChangedInfo(JingCaiChangedInfo jingCaiChangedInfo) {
        if (jingcaiList != null && jingCaiChangedInfo != null) {
            jingcaiList.updateData(jingCaiChangedInfo);
            if (jingcaiLayout != null) {
                jingcaiLayout.setJingCaiList(jingcaiList);
            }
        }

    }

    @Override
    public void showCannonDrawBox(CannonPkDrawBoxData data) {
    }

    @Override
    public void applyDanmuSettings(UserDanmuSetData pkPkBadge) {

    }

    @Override
    public void showTimeTask(UserTimeTaskData pkPkBadge) {
    }

    @Override
    public void showTimeTaskFirstPay(UserTimeTaskFirstPayData pkPkBadge) {
    }

    @Override
    public void applyDanmuSettingsFor(UserDanmuSetData pkPkBadge, String eName) {

    }

    @Override
    public void refreshGifts() {

    }

    @Override
    public void showWkState(WukongMessage wkState) {
    }

    @Override
    public boolean isGiftPanelLoaded() {
        return giftListLayout != null && giftListLayout.getVisibility() == View.VISIBLE && giftListLayout.isPanelEmpty();
    }

    @Override
    public void showGiftBadge(int fleetIcon) {

    }

    @Override
    public void showPrizeDraw(PrizeDrawDataList data) {

    }

    @Override
    public void showLotteryState(ChouJiangStateChangeDataInfo data) {

    }

    @Override
    public void showLotteryGift(ChouJiangUserSendGiftDataInfo data) {

    }

    @Override
    public void showCaiQuan(CaiQuanInfo caiQuanInfo) {

    }

    @Override
    public void setSendEnabled(boolean isShow) {

    }

    @Override
    public void showUserBadge(UserBadgeInfo badge) {

    }

    @Override
    public void showHostReward(FetcherResponse<NewHostRewardInfo> reward) {
    }

    private void ensureJingcaiLayout() {
        // The layout starts gone. Its close callback runs the animated hide, not the immediate
        // one.
        if (jingcaiLayout == null && rootView != null) {
            jingcaiLayout = (JingCaiFrameLayout) ((ViewStub) rootView.findViewById(R.id.viewstub_jingcai)).inflate();
            jingcaiLayout.setLiveRoomEventListener(liveRoomListener);
            jingcaiLayout.setLayoutListener(new JingCaiFrameLayout.LayoutListener() {
                @Override
                public void onClose() {
                    hideJingcaiPanel();
                }
            });
            jingcaiLayout.setVisibility(View.GONE);
        }
    }

    private void showJingcaiPanel() {
        // Calls made while a show animation is running are ignored. The panel slides in from one
        // parent width to the right over 300 ms, and any running hide is cancelled before the
        // slide starts.
        if (showAnimation == null) {
            ensureJingcaiLayout();
            showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0F, Animation.RELATIVE_TO_PARENT, 0F, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0.0F);
            showAnimation.setDuration(300);
            showAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    showAnimation = null;
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

            });
            jingcaiLayout.setJingCaiList(jingcaiList);
            jingcaiLayout.setVisibility(View.VISIBLE);
            cancelHideAnimation();
            jingcaiLayout.startAnimation(showAnimation);
        }
    }

    private void hideJingcaiPanel() {
        // Runs only when the panel is visible and no hide is running. The panel slides one parent
        // width to the right over 300 ms and is set to gone when the animation ends.
        if (hideAnimation == null) {
            if (jingcaiLayout != null && jingcaiLayout.getVisibility() == View.VISIBLE) {
                hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 1.0F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F);
                hideAnimation.setDuration(300);
                hideAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        hideAnimation = null;
                        jingcaiLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                // Cancels a running show so the two animations do not compete.
                cancelShowAnimation();
                jingcaiLayout.startAnimation(hideAnimation);
            }
        }
    }

    private void hideJingcaiPanelNow() {
        // Used for fullscreen, where the panel must vanish at once; both animations are cancelled
        // and their fields cleared first.
        if (jingcaiLayout != null && jingcaiLayout.getVisibility() == View.VISIBLE) {
            cancelHideAnimation();
            cancelShowAnimation();
            jingcaiLayout.setVisibility(View.GONE);
        }
    }

    private void cancelShowAnimation() {
        // If cancel throws, the stack trace is printed and the field is still cleared, so a later
        // show can start.
        if (showAnimation != null) {
            try {
                showAnimation.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
            showAnimation = null;
        }
    }

    private void cancelHideAnimation() {
        // Same handling as the show animation: the field is cleared even when cancel throws.
        if (hideAnimation != null) {
            try {
                hideAnimation.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
            hideAnimation = null;
        }
    }

    private void showLoadingDialog() {
        // Shown only when a room listener exists and is not in fullscreen. An existing dialog is
        // reused until dismissed.
        if (liveRoomListener != null && !liveRoomListener.isFullscreenState()) {
            if (null == progressDialog) {
                progressDialog = new JingcaiResultDialog(getContext(), 90);
                progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        progressDialog = null;
                    }
                });
            }
            progressDialog.showDialog();
        }
    }

    private void dismissLoadingDialog() {
        // Clears the field right away as well, so a later showLoadingDialog builds a new dialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void showBambooCoupon(BambooCouponData data) {

    }

    @Override
    public void showFirstGift(FirstGiftData data) {
    }

    @Override
    public void showCannonPkInfo(CannonPkInfoData data) {
    }

    @Override
    public void updateGiftRank(GiftRankInfo rank) {
        if (messageListLayout != null) {
            messageListLayout.showTotalRank(rank);
        }
    }

    @Override
    public void appendGiftRank(GiftRankInfo rank) {
        if (messageListLayout != null) {
            messageListLayout.showDayRank(rank);
        }
    }

    @Override
    public void showGiftRank(GiftRankInfo rank) {
        if (messageListLayout != null) {
            messageListLayout.showWeeklyRank(rank);
        }
    }

    @Override
    public void showFleetGift(FleetItemList list, boolean firstLoad, boolean hideFleetPlatform) {

    }

    @Override
    public void showHeroGift(HeroSkillInfo info) {

    }

    @Override
    public void showExpPower(RoomExpPowerInfo info) {

    }

    @Override
    public void showGiftCount(int type, String msg) {

    }

    @Override
    public void setButtonVisibility(int id, int visibility, boolean selected) {
    }
}
