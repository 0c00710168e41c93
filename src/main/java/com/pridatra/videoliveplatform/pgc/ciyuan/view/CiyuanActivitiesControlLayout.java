/*
 * Full-screen player overlay for a PK event in ciyuan rooms. It shows popularity progress against
 * a maximum, a jinji icon, a yingyuan icon and up to three pingwei slots, plus a vote popup that
 * sends a gift through giftSender. PK state lives in pkEnergy, set through setPKEnergy or fetched
 * on room-state updates, and in pkGiftList, which the popup needs. Danmu messages with basicType 5
 * change pkEnergy in place and redraw the affected piece, or ask the presenter to reload PK info.
 * The view is visible only in full screen, and the popup closes when leaving full screen or
 * detaching.
 */
package com.pridatra.videoliveplatform.pgc.ciyuan.view;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import tv.panda.dm.logic.entity.DMMessage;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.pgc.ciyuan.chat.message.PingweiVoteMessage;
import com.pridatra.videoliveplatform.pgc.ciyuan.chat.message.PkPopularityMessage;
import com.pridatra.videoliveplatform.pgc.ciyuan.chat.message.PlayerSelectMessage;
import com.pridatra.videoliveplatform.pgc.ciyuan.contract.CiyuanContract;
import com.pridatra.videoliveplatform.pgc.ciyuan.data.model.PkEnergy;
import com.pridatra.videoliveplatform.pgc.ciyuan.data.model.PkGiftList;
import com.pridatra.videoliveplatform.pgc.ciyuan.data.model.PkPropInfo;
import com.pridatra.videoliveplatform.pgc.ciyuan.data.remote.request.CiyuanRequest;
import com.pridatra.videoliveplatform.pgc.ciyuan.popup.VotePopup;
import com.pridatra.videoliveplatform.pgc.ciyuan.presenter.CiyuanActivitiesPresenter;
import com.pridatra.videoliveplatform.room.contract.RoomContract;
import com.pridatra.videoliveplatform.room.view.player.ActivitiesControlLayout;

import java.util.ArrayList;
import java.util.List;

import tv.panda.utils.NumberFormatUtil;
import tv.panda.utils.ToastUtil;

public class CiyuanActivitiesControlLayout extends ActivitiesControlLayout
        implements View.OnClickListener, CiyuanContract.CiyuanListener {

    /**
     * Container for the whole PK panel; it is hidden whenever pkEnergy lacks either the popularity
     * or its maximum.
     */
    private LinearLayout pkLayout;
    private TextView progressText;
    /**
     * Progress fill whose pixel width is set to the popularity ratio of the ciyuan_progress_width
     * dimension.
     */
    private FrameLayout indicatorLayout;
    private ImageView jinjiIcon, yingyuanIcon;
    /**
     * The three pingwei lists line up by index with darkIcons and brightIcons: slot i uses element
     * i of each list and drawable i of each array, so all five must keep three entries in the same
     * order.
     */
    private List<FrameLayout> pingweiLayouts;
    private List<ImageView> pingweiIcons;
    private List<TextView> pingweiTexts;
    private int[] darkIcons = {
            R.drawable.ciyuan_pingwei1_dark_icon,
            R.drawable.ciyuan_pingwei2_dark_icon,
            R.drawable.ciyuan_pingwei3_dark_icon};
    private int[] brightIcons = {
            R.drawable.ciyuan_pingwei1_bright_icon,
            R.drawable.ciyuan_pingwei2_bright_icon,
            R.drawable.ciyuan_pingwei3_bright_icon};

    /**
     * Null until the first setPKEnergy. While it is null, updateRoomState keeps requesting PK info
     * and every chat update except the reload message is ignored.
     */
    private PkEnergy pkEnergy;
    /**
     * Gift offered in the vote popup; without a non-empty giftList the vote button only shows a
     * network-failure toast.
     */
    private PkGiftList pkGiftList;
    /**
     * Created on the first vote tap that passes all checks, and set back to null when dismissed,
     * so a later tap builds a fresh popup.
     */
    private VotePopup votePopup;

    public CiyuanActivitiesControlLayout(Context context) {
        super(context);
    }

    public CiyuanActivitiesControlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CiyuanActivitiesControlLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.room_layout_activities_control_ciyuan;
    }

    @Override
    public void inflateViews(@LayoutRes int layoutId) {
        super.inflateViews(layoutId);
        // Inflates the ciyuan layout into this view; every findViewById lookup below depends on
        // it.
        inflate(getContext(), layoutId, this);
        pingweiLayouts = new ArrayList<>(3);
        pingweiIcons = new ArrayList<>(3);
        pingweiTexts = new ArrayList<>(3);

        pkLayout = (LinearLayout) findViewById(R.id.pk_layout);
        progressText = (TextView) findViewById(R.id.progress_text);
        indicatorLayout = (FrameLayout) findViewById(R.id.indicator_layout);
        jinjiIcon = (ImageView) findViewById(R.id.jinji_icon);
        yingyuanIcon = (ImageView) findViewById(R.id.yingyuan_icon);

        pingweiLayouts.add((FrameLayout) findViewById(R.id.pingwei1_layout));
        pingweiLayouts.add((FrameLayout) findViewById(R.id.pingwei2_layout));
        pingweiLayouts.add((FrameLayout) findViewById(R.id.pingwei3_layout));

        pingweiIcons.add((ImageView) findViewById(R.id.pingwei1_icon));
        pingweiIcons.add((ImageView) findViewById(R.id.pingwei2_icon));
        pingweiIcons.add((ImageView) findViewById(R.id.pingwei3_icon));

        pingweiTexts.add((TextView) findViewById(R.id.pingwei1_txt));
        pingweiTexts.add((TextView) findViewById(R.id.pingwei2_txt));
        pingweiTexts.add((TextView) findViewById(R.id.pingwei3_txt));

        findViewById(R.id.toupiao_btn).setOnClickListener(this);
    }

    @Override
    public RoomContract.RoomPresenterContract createPresenter() {
        // Built from roomData; getPresenter casts the result back to CiyuanActivitiesPresenter, so
        // this method must keep returning that type.
        return new CiyuanActivitiesPresenter(getContext(), roomData);
    }

    @Override
    public CiyuanActivitiesPresenter getPresenter() {
        return (CiyuanActivitiesPresenter) super.getPresenter();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The popup is given this view when it is built, so it is closed once the view leaves the
        // window.
        dismissVotePopup();
    }

    @Override
    public void updateRoomState(EnterRoomState roomInfo, boolean isFirstResponse, boolean stateIsChange) {
        super.updateRoomState(roomInfo, isFirstResponse, stateIsChange);

        // 如果还没有获取到pk信息，尝试获取一次
        if (pkEnergy == null && giftSender != null) {
            // The room id comes from giftSender; this request repeats on every room-state update
            // until pkEnergy has been set.
            String roomid = giftSender.getRoomId();
            getPresenter().requestPkInfo(new CiyuanRequest(roomid, null));
        }
    }

    @Override
    public void setFullscreen(boolean fullscreen) {
        // Visibility depends only on full-screen mode here; leaving full screen also closes any
        // open vote popup.
        if (fullscreen) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
            dismissVotePopup();
        }
    }

    @Override
    public void showDanmu(DMMessage cm) {
        super.showDanmu(cm);
        // The base danmu display runs first, then the same message is checked for PK events.
        handleChatMessage(cm);
    }

    @Override
    public void setPKEnergy(PkEnergy pkEnergy) {
        this.pkEnergy = pkEnergy;
        refreshPkPanel();
    }

    /**
     * Only stores the list and redraws nothing; it is read only when the vote popup opens or a
     * vote is confirmed.
     */
    public void setPKGiftList(PkGiftList pkGiftList) {
        this.pkGiftList = pkGiftList;
    }

    /**
     * Dispatches on type within basicType 5, and each branch first checks that the message targets
     * giftSender's room. The 1282, 1283 and 1284 branches change pkEnergy in place and need it
     * loaded, while 1285 only asks for fresh PK info.
     */
    private boolean handleChatMessage(DMMessage cm) {
        boolean handled = false;
        int type = cm.type;
        int basicType = cm.basicType;
        if (5 == basicType) {
            if (1282 == type) {
                // 热度更新
                if (isForCurrentRoom(cm)) {
                    // Applied only when the message's PK id matches the loaded one, ignoring case,
                    // so updates for another PK are dropped.
                    PkPopularityMessage payload = (PkPopularityMessage) cm.data.content;
                    if (payload != null
                            && pkEnergy != null && pkEnergy.info != null
                            && pkEnergy.info.id.equalsIgnoreCase(payload.id)) {
                        updatePopularity(payload.popularity, payload.popularityMax);
                    }
                }
            } else if (1283 == type) {
                // 点亮晋级图标
                if (isForCurrentRoom(cm) && pkEnergy != null && pkEnergy.info != null) {
                    // Sets state to 1 with no PK id check, then redraws just the jinji icon.
                    pkEnergy.info.state = 1;
                    refreshJinjiIcon();
                }

            } else if (1284 == type) {
                // 点亮对应的评委
                if (isForCurrentRoom(cm)) {
                    // The PK id is compared ignoring case here, like the popularity
                    // update.
                    PingweiVoteMessage payload = (PingweiVoteMessage) cm.data.content;
                    if (payload != null
                            && pkEnergy != null
                            && pkEnergy.info != null
                            && pkEnergy.info.items != null
                            && pkEnergy.info.id.equalsIgnoreCase(payload.id)) {
                        // Marks only the first item whose id matches payload.itemId, ignoring
                        // case, as voted, then redraws the slots; the loop stops there.
                        for (PkEnergy.PingweiItem item : pkEnergy.info.items) {
                            if (item != null && item.id != null
                                    && item.id.equalsIgnoreCase(payload.itemId)) {
                                item.voted = 1;
                                refreshPingweiItems();
                                break;
                            }
                        }
                    }
                }
            } else if (1285 == type) {
                // 重新获取pk信息
                if (isForCurrentRoom(cm)) {
                    PlayerSelectMessage payload = (PlayerSelectMessage) cm.data.content;
                    // A missing payload gives an empty player id rather than null.
                    String playerId = payload != null ? payload.playerId : "";
                    String roomid = giftSender.getRoomId();
                    getPresenter().requestPkInfo(new CiyuanRequest(roomid, playerId));
                }
            }
        }
        return handled;
    }

    private boolean isForCurrentRoom(DMMessage cm) {
        // Compares the message's target room id with giftSender's room, ignoring case;
        // cm.data.to.roomid must be non-null for the call to succeed.
        return cm.data.to.roomid.equalsIgnoreCase(giftSender.getRoomId());
    }

    /**
     * Each value is taken only if it parses higher than the stored one, with 0 as the parse
     * fallback, so the counters never move backward. Example: stored 120/500 and a message of
     * 100/600 keep 120, raise the max to 600, then redraw. The original strings are stored, not
     * the parsed numbers.
     */
    private void updatePopularity(String pop, String pop_max) {
        if (pkEnergy != null && pkEnergy.info != null) {
            boolean anythingChanged = false;
            long old_pop = NumberFormatUtil.parseLong(pkEnergy.info.popularity, 0);
            long new_pop = NumberFormatUtil.parseLong(pop, 0);
            // 只有新值大于旧值才更新
            if (new_pop > old_pop) {
                anythingChanged = true;
                pkEnergy.info.popularity = pop;
            }

            long old_pop_max = NumberFormatUtil.parseLong(pkEnergy.info.popularityMax, 0);
            long new_pop_max = NumberFormatUtil.parseLong(pop_max, 0);
            // 只有新值大于旧值才更新
            if (new_pop_max > old_pop_max) {
                anythingChanged = true;
                pkEnergy.info.popularityMax = pop_max;
            }

            if (anythingChanged) {
                refreshPkPanel();
            }
        }
    }

    private void refreshPkPanel() {
        if (pkEnergy != null && pkEnergy.info != null
                && !TextUtils.isEmpty(pkEnergy.info.popularity)
                && !TextUtils.isEmpty(pkEnergy.info.popularityMax)) {
            // Both strings are known to be non-empty here; the text shows the parsed numbers, for
            // example "120 / 500".
            long pop = NumberFormatUtil.parseLong(pkEnergy.info.popularity, 0);
            long pop_max = NumberFormatUtil.parseLong(pkEnergy.info.popularityMax, 0);
            progressText.setText(pop + " / "  + pop_max);
            updateProgressBar(pop, pop_max);
            refreshJinjiIcon();
            refreshYingyuanIcon(pop, pop_max);
            refreshPingweiItems();
            // The panel is shown only after the text, bar, icons and slots have all been redrawn
            // from the same values.
            pkLayout.setVisibility(VISIBLE);
        } else {
            pkLayout.setVisibility(GONE);
        }
    }

    private void refreshJinjiIcon() {
        if (pkEnergy != null && pkEnergy.info != null) {
            if (pkEnergy.info.state == 1) {
                jinjiIcon.setImageResource(R.drawable.ciyuan_jinji_bright_icon);
            } else {
                jinjiIcon.setImageResource(R.drawable.ciyuan_jinji_dark_icon);
            }
        }
    }

    private void refreshYingyuanIcon(long pop, long pop_max) {
        // Bright once popularity reaches the maximum, so with both at 0 the icon is bright.
        if (pop >= pop_max) {
            yingyuanIcon.setImageResource(R.drawable.ciyuan_yingyuan_bright_icon);
        } else {
            yingyuanIcon.setImageResource(R.drawable.ciyuan_yingyuan_dark_icon);
        }
    }

    private void refreshPingweiItems() {
        if (pkEnergy != null && pkEnergy.info != null
                && pkEnergy.info.items != null
                && pkEnergy.info.items.size() > 0) {
            // Always walks three slots: item i fills slot i, a missing or null item hides its
            // slot, and items past the third are never shown. For example, two items show slots 1
            // and 2 and hide slot 3.
            for (int i = 0; i < 3; i++) {
                PkEnergy.PingweiItem item = null;
                if (i < pkEnergy.info.items.size()) {
                    item = pkEnergy.info.items.get(i);
                }

                if (item != null) {
                    pingweiTexts.get(i).setText(item.name);
                    if (item.voted == 1) {
                        // 亮色图标
                        pingweiIcons.get(i).setImageResource(brightIcons[i]);
                    } else {
                        pingweiIcons.get(i).setImageResource(darkIcons[i]);
                    }
                    pingweiLayouts.get(i).setVisibility(VISIBLE);
                } else {
                    pingweiLayouts.get(i).setVisibility(GONE);
                }
            }
        } else {
            // With no items every slot is hidden.
            for (FrameLayout fl : pingweiLayouts) {
                fl.setVisibility(GONE);
            }
        }
    }

    private void updateProgressBar(long pop, long pop_max) {
        if (pop_max > 0) {
            // Popularity is clamped to 0..pop_max before dividing, so the fill never overflows or
            // goes negative. Example: pop 120, max 500 and a width of 200px give a ratio of 0.24
            // and a 48px fill; pop 700 gives the full 200px.
            float ratio = (float) (Math.max(Math.min(pop, pop_max),0)) / pop_max;
            long progress_width = getContext().getResources().getDimensionPixelSize(R.dimen.ciyuan_progress_width);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) indicatorLayout.getLayoutParams();
            lp.width = (int) (progress_width * ratio);
            indicatorLayout.setLayoutParams(lp);
            indicatorLayout.setVisibility(VISIBLE);
        } else {
            // A maximum of 0 or less hides the fill, which also avoids dividing by zero.
            indicatorLayout.setVisibility(GONE);
        }
    }


    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.toupiao_btn) {
            showVoteDialog();
        }
    }

    private void showVoteDialog() {
        // Checks run in order: the user must be logged in, then this view must be showing, then PK
        // info and a non-empty gift list must be loaded.
        if (!userInfo.isLogin()) {
            ToastUtil.showToast(getContext(),  R.string.live_notify_please_login);
        } else {
            if (getVisibility() == VISIBLE) {
                if (pkEnergy == null || pkEnergy.info == null
                        || pkGiftList == null
                        || pkGiftList.giftList == null
                        || pkGiftList.giftList.size() == 0) {
                    // 如果网络异常没获取到pk信息，提示一下
                    ToastUtil.showToast(getContext(), R.string.pgc_network_failed);
                } else {
                    if (votePopup == null) {
                        votePopup = new VotePopup(this, getContext(),
                                new VotePopup.VoteListener() {
                                    @Override
                                    public void onVoteConfirm(String num) {
                                        // State is read again at confirm time, so a vote uses
                                        // whatever pkEnergy and pkGiftList hold then, not what
                                        // they held when the popup opened.
                                        if (pkEnergy != null
                                                && pkEnergy.info != null
                                                && pkGiftList != null
                                                && giftSender != null) {
                                            PkPropInfo.Args args = new PkPropInfo.Args();
                                            args.useEnergy = true;
                                            args.pkId = pkEnergy.info.id;
                                            args.gid = pkGiftList.gift.gid;
                                            // The count string from the popup is parsed with 1 as
                                            // its fallback.
                                            args.androidCount = NumberFormatUtil.parseInt(num, 1);
                                            args.gprice = pkGiftList.gift.price;
                                            giftSender.sendGift(args, true);
                                        }
                                    }
                                });
                        votePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                // Clearing the reference on any dismissal makes the next tap build
                                // a new popup and listener.
                                votePopup = null;
                            }
                        });
                    }
                    // An existing popup is reused and shown again with the current gift list.
                    votePopup.show(pkGiftList, "投票点亮应援符文");
                }
            }
        }
    }

    private void dismissVotePopup() {
        if (votePopup != null) {
            votePopup.dismiss();
            votePopup = null;
        }
    }
}
