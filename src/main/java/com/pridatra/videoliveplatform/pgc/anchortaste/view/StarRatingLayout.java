/*
 * Shows up to two star ratings, each in a StarRatingItemView, inside a vertical panel that stays
 * hidden until valid data arrives. A presenter built on the application fetches the data in
 * loadStarRating, and the contract's setStarRatingData binds it, storing each rating as its item's
 * view tag. A vote click reads that tag, looks up the matching gift in the list given through
 * setPKGiftList and opens a vote popup. A vote from the popup becomes a PropData sent through the
 * live room listener, and updateItems later refreshes counts by pid.
 */
package com.pridatra.videoliveplatform.pgc.anchortaste.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.pgc.anchortaste.contract.StarRatingContract;
import com.pridatra.videoliveplatform.pgc.anchortaste.data.model.StarRatingData;
import com.pridatra.videoliveplatform.pgc.anchortaste.data.model.StarRatingData.StarRating;
import com.pridatra.videoliveplatform.pgc.anchortaste.data.model.StarRatingRequest;
import com.pridatra.videoliveplatform.pgc.anchortaste.popup.StarRatingVotePopupWindow;
import com.pridatra.videoliveplatform.pgc.anchortaste.presenter.StarRatingPresenterImpl;
import com.pridatra.videoliveplatform.pgc.common.data.model.PkGiftInfo;
import com.pridatra.videoliveplatform.model.room.PropInfo;
import com.pridatra.videoliveplatform.pgc.common.view.VotePopupWindow;
import com.pridatra.videoliveplatform.room.view.LiveRoomLayout;

import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.core.mvp.view.layout.MvpLinearLayout;
import tv.panda.utils.NumberUtils;
import tv.panda.utils.ToastUtils;
import tv.panda.videoliveplatform.VideoLiveApplication;

public class StarRatingLayout extends MvpLinearLayout implements View.OnClickListener, StarRatingContract.StarRatingView {

    /**
     * Tapping it shows or hides both rating items and swaps its own background.
     */
    private View voteAnchor;
    private StarRatingItemView firstItem, secondItem;
    /**
     * Created on the first vote click that passes every check in showVoteDialog and reused until
     * dismissed, after which it is set to null so the next click builds a new one.
     */
    private VotePopupWindow votePopup;
    private LiveRoomLayout.LiveRoomEventListener liveRoomListener;
    private VideoLiveApplication app;
    /**
     * Shared gift info; findMatchingGift overwrites its currentProp and countList on each match
     * and returns this same object.
     */
    private PkGiftInfo pkGiftList;

    @Override
    public MvpPresenter providePresenter() {
        return createPresenter();
    }

    public StarRatingLayout(Context context) {
        super(context, null);
        initView();
    }

    public StarRatingLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initView();
    }

    public StarRatingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // The application object supplies the account service for the login check and is handed to
        // the presenter.
        app = (VideoLiveApplication) getContext().getApplicationContext();
        inflate(getContext(), R.layout.layout_star_rating, this);
        setOrientation(LinearLayout.VERTICAL);
        // Starts hidden; only setStarRatingData with valid data makes it visible, and
        // showVoteDialog refuses to open while it is not visible.
        setVisibility(View.GONE);

        voteAnchor = findViewById(R.id.tv_vote_anchor);
        firstItem = (StarRatingItemView) findViewById(R.id.layout_star_rating_item1);
        secondItem = (StarRatingItemView) findViewById(R.id.layout_star_rating_item2);

        voteAnchor.setOnClickListener(this);

        firstItem.setOnVoteClickListener(new StarRatingItemView.VoteClickListener() {
            @Override
            public void onVoteClick(View view) {
                // The tag is the StarRating set by bindItem; before any data is bound it is null
                // and the click does nothing.
                Object tag = firstItem.getTag();
                if(tag != null && tag instanceof StarRating) {
                    StarRatingData.StarRating starRating = (StarRating) tag;
                    showVoteDialog(starRating.pid, starRating.name, findMatchingGift(starRating));
                }
            }
        });

        secondItem.setOnVoteClickListener(new StarRatingItemView.VoteClickListener() {
            @Override
            public void onVoteClick(View view) {
                Object tag = secondItem.getTag();

                if(tag != null && tag instanceof StarRating) {
                    StarRatingData.StarRating starRating = (StarRating) tag;
                    showVoteDialog(starRating.pid, starRating.name, findMatchingGift(starRating));
                }
            }
        });
    }

    /**
     * providePresenter delegates here, so the presenter for this view is a StarRatingPresenterImpl
     * on the application.
     */
    public StarRatingContract.StarRatingPresenter createPresenter() {
        return new StarRatingPresenterImpl(app);
    }

    /**
     * 请求星级评分数据
     *
     * @param request
     */
    public void loadStarRating(StarRatingRequest request) {
        // Does nothing when no presenter is attached, so a request made before that is dropped.
        if (getPresenter() != null) {
            ((StarRatingContract.StarRatingPresenter) getPresenter()).requestStarRating(request);
        }
    }

    @Override
    public void setStarRatingData(StarRatingData starRatingData) {
        // Null or invalid data leaves the panel and both items as they were. With valid data the
        // first two ratings are bound in order and any further ones are ignored; three ratings
        // fill both items, while a single rating fills only the first and leaves the second
        // untouched.
        if(starRatingData == null) {
            return;
        }
        if(starRatingData.isValid()) {
            setVisibility(View.VISIBLE);
            if(starRatingData.starRatings.size() > 0) {
                StarRatingData.StarRating starRating = starRatingData.starRatings.get(0);
                bindItem(firstItem, starRating);
            }

            if(starRatingData.starRatings.size() > 1) {
                StarRatingData.StarRating starRating = starRatingData.starRatings.get(1);
                bindItem(secondItem, starRating);
            }
        }
    }

    public void setPKGiftList(PkGiftInfo pkGiftInfo) {
        pkGiftList = pkGiftInfo;
    }

    /**
     * Returns the first prop whose non-empty gid equals the rating's giftId, after writing it and
     * its countList into the shared pkGiftList. Returns null when no list was set or nothing
     * matches, which showVoteDialog reports with a toast.
     */
    private PkGiftInfo findMatchingGift(StarRatingData.StarRating starRating) {
        if(pkGiftList != null) {
            for(PropInfo.PropData propData : pkGiftList.propList) {
                if(!TextUtils.isEmpty(propData.gid) && TextUtils.equals(propData.gid, starRating.giftId)) {
                    pkGiftList.currentProp = propData;
                    pkGiftList.countList = propData.countList;
                    return pkGiftList;
                }
            }
        }
        return null;
    }

    /**
     * The tag keeps the bound StarRating so the vote click handlers and updateItem can read it
     * back.
     */
    private void bindItem(StarRatingItemView itemView, StarRatingData.StarRating starRating) {
        itemView.setVisibility(View.VISIBLE);
        itemView.setDate(starRating);
        itemView.setTag(starRating);
    }

    /**
     * Offers the rating to both items; only an item whose bound pid matches takes the new count.
     */
    public void updateItems(StarRatingData.StarRating starRating) {
        updateItem(firstItem, starRating);
        updateItem(secondItem, starRating);
    }

    public void setLiveRoomEventListener(LiveRoomLayout.LiveRoomEventListener eventListener) {
        this.liveRoomListener = eventListener;
    }

    /**
     * Copies only voteCount into the tagged rating object and redraws the item. An item bound to
     * pid "7" with 5 votes, given a rating with pid "7" and 9 votes, then shows 9; a different pid
     * or an unbound item is left alone.
     */
    private void updateItem(StarRatingItemView itemView, StarRatingData.StarRating sendStarRating) {
        Object tag = itemView.getTag();
        if(tag != null && tag instanceof StarRatingData.StarRating) {
            StarRatingData.StarRating starRating = (StarRatingData.StarRating) tag;

            if(sendStarRating.pid.equals(starRating.pid)) {
                starRating.voteCount = sendStarRating.voteCount;
                itemView.setDate(starRating);
            }
        }
    }


    //打开投票弹框
    private void showVoteDialog(String pid, String name, PkGiftInfo pkGiftInfo) {
        // Checks run in order: login, panel visibility, then gift info with a non-empty count
        // list; each failure returns before any popup is created.
        if(!app.getAccountService().isLogin()) {
            ToastUtils.show(getContext(), R.string.live_notify_please_login);
            return;
        }

        if (getVisibility() != View.VISIBLE) {
            return;
        }

        if (pkGiftInfo == null || pkGiftInfo.countList == null || pkGiftInfo.countList.size() == 0) {
            ToastUtils.show(getContext(), R.string.pgc_network_failed);
            return;
        }

        if (votePopup == null) {
            // The vote listener builds a vote PropData from the gift's current prop, the rating's
            // pid and the chosen count; nothing is sent if no live room listener was set.
            votePopup = new StarRatingVotePopupWindow(this, getContext(), new VotePopupWindow.OnVoteListener() {
                @Override
                public void onVote(String gid, String hostid, String count, String price) {
                    if (pkGiftInfo != null && liveRoomListener != null) {
                        PropInfo.PropData pkGift = new PropInfo.PropData();
                        pkGift.isVote = true;
                        pkGift.pid = pid;
                        pkGift.gid = pkGiftInfo.currentProp.gid;
                        // The popup gives the count as a string, parsed here with 1 passed as the
                        // fallback.
                        pkGift.androidCount = NumberUtils.parseInt(count, 1);
                        pkGift.gprice = pkGiftInfo.currentProp.gprice;
                        liveRoomListener.sendProp(pkGift, true);
                    }
                }

                @Override
                public void onClose() {
                    dismissVoteDialog();
                }
            });
            // Clearing the field on dismiss makes the next vote click construct a fresh popup.
            votePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    votePopup = null;
                }
            });
        }
        votePopup.showVote(pid, name, pkGiftInfo.currentProp);
        votePopup.setTitle("投票支持队伍", "");
    }

    public void dismissVoteDialog() {
        // Clears the field even when the popup is not showing, so the next vote click builds a new
        // popup.
        if(votePopup != null) {
            if(votePopup.isShowing()) {
                votePopup.dismiss();
            }
            votePopup = null;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_vote_anchor:
                // The background is picked from the first item's visibility before it is toggled:
                // when it is visible the close background is set and both items become GONE,
                // otherwise the open background is set and both become VISIBLE.
                v.setBackgroundResource(firstItem.getVisibility() == View.VISIBLE ? R.drawable.star_rating_vote_close_bg : R.drawable.star_rating_vote_open_bg);
                firstItem.setVisibility(firstItem.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                secondItem.setVisibility(secondItem.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            default:
                break;
        }
    }
}
