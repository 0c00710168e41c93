/*
 * Hosts the anchor PK panel. It inflates a RoomAnchorPKLayout from a ViewStub the first time room
 * info, a PK start or a message arrives, and forwards the control listener, fullscreen flag and
 * follow state to it. Follow and follow-check requests go into two PublishSubjects. While the view
 * is attached, each request is flat-mapped onto a fetch on the io scheduler, and results are
 * handled on the main thread. Subscriptions are made on attach and cleared on detach, so requests
 * pushed while detached reach no subscriber and are dropped.
 */
package com.pridatra.videoliveplatform.room.view.player.internal.anchorpk;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.config3.DataServiceProvider;
import com.pridatra.videoliveplatform.model.room.AnchorPkData;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.model.room.FollowRemindResult;
import com.pridatra.videoliveplatform.room.data.http.api.FollowRemindFetcher;
import com.pridatra.videoliveplatform.room.data.http.request.FollowRemindRequest;
import com.pridatra.videoliveplatform.room.view.player.BasicControlLayout;

import rx.functions.Func1;
import rx.subjects.PublishSubject;
import rx.Subscriber;

import tv.panda.core.data.fetcher.FetcherException;
import tv.panda.core.data.repository.DataItem;
import tv.panda.dm.logic.entity.DMMessage;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;

/**
 * 主播PK布局
 */
public class AnchorPKLayout extends RelativeLayout {
    /**
     * Taken from the application context; supplies the login check and the follow data service.
     */
    protected AppServices app;
    private BasicControlLayout.BasicControlEventListener basicControlListener;
    private RoomAnchorPKLayout pkView;
    private EnterRoomState roomInfo;
    //data
    private PublishSubject<FollowRemindRequest> checkFollowSubject = PublishSubject.create();
    /**
     * User follow or unfollow actions: their failures show a toast.
     */
    private PublishSubject<FollowRemindRequest> followSubject = PublishSubject.create();
    /**
     * Assigned on attach, before the pipelines subscribe, so every flat-mapped fetch sees a
     * non-null service.
     */
    private FollowRemindFetcher followService;
    /**
     * Kept so a panel inflated later starts in the current mode.
     */
    private boolean fullscreen = false;
    /**
     * clear() unsubscribes both pipelines but keeps the composite usable, so subscribeFollow can
     * add to it again on the next attach.
     */
    private rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();

    public AnchorPKLayout(@NonNull Context context) {
        super(context);
        initView();
    }

    public AnchorPKLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AnchorPKLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setBasicControlEventListener(BasicControlLayout.BasicControlEventListener listener) {
        // Only stored: the panel receives it once, when inflated, so setting it afterwards does
        // not reach an existing panel.
        this.basicControlListener = listener;
    }

    private void initView() {
        app = (AppServices) getContext().getApplicationContext();

        inflate(getContext(), R.layout.room_layout_anchor_pk, this);
    }

    public void setRoomInfo(EnterRoomState roomInfo) {
        this.roomInfo = roomInfo;
        inflatePKView();
        if (pkView != null)
            pkView.setRoomInfo(roomInfo);
    }

    private void inflatePKView() {
        if (pkView == null) {
            // A ViewStub removes itself when inflated, so a second lookup would find nothing; the
            // null guard ensures this runs once.
            pkView = (RoomAnchorPKLayout) ((ViewStub) findViewById(R.id.stub_anchor_pk_view)).inflate();
            pkView.setParentLayout(this);
            pkView.setBasicControlEventListener(basicControlListener);
            pkView.setFullscreen(fullscreen);
        }
    }

    public void showPk(AnchorPkData info) {
        inflatePKView();
        if (pkView != null) {
            // The container is made visible whenever a PK starts.
            setVisibility(VISIBLE);
            pkView.startPk(info);
        }
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
        if (pkView != null) {
            pkView.setFullscreen(fullscreen);
        }
    }

    public void setPkVisible(boolean show) {
        if (pkView != null) {
            // Only shifts the panel's bottom margin and leaves visibility alone; does nothing
            // before the panel is inflated.
            pkView.adjustBottomMargin(show);
        }
    }

    public void showMessage(DMMessage message) {
        inflatePKView();
        if (pkView != null) {
            setVisibility(VISIBLE);
            // Messages also inflate and reveal the panel, so one arriving before showPk still
            // displays.
            pkView.handleMessage(message);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The service must be set before subscribeFollow, whose fetches call it.
        followService = DataServiceProvider.getRoomPlayApi(app);
        subscribeFollow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops results from being delivered to a view that is no longer on screen.
        unsubscribe();
    }

    public void setFollow(String roomId, boolean follow) {
        followSubject.onNext(new FollowRemindRequest(follow ? FollowRemindRequest.Operation.OP_FOLLOW
                : FollowRemindRequest.Operation.OP_UN_FOLLOW, roomId));
    }

    /**
     * Sends nothing unless the user is logged in, leaving the shown follow state
     * unchanged.
     */
    public void checkFollow(String roomId) {
        if (app.getAccountService().isLogin()) {
            checkFollowSubject.onNext(new FollowRemindRequest(FollowRemindRequest.Operation.OP_CHECK_FOLLOW, roomId));
        }
    }

    private void updateFollowState(boolean isFollowed) {
        if (pkView != null)
            pkView.setFollowed(isFollowed);
    }

    private rx.Observable<DataItem<FollowRemindResult>> sendFollowRemind(final FollowRemindRequest req) {
        return followService.fetchItem(req).subscribeOn(rx.schedulers.Schedulers.io());
    }

    /**
     * Success is judged by non-null data, and the branch follows the operation echoed in the
     * response, not the request. For a check, the server's result flag sets the state; follow and
     * unfollow set true and false. On failure a toast is shown only when asked: a content error
     * shows its own message, or the generic one if empty, but only when canShowContentError allows
     * it; any other error shows the generic network message.
     */
    private void handleFollowResult(DataItem<FollowRemindResult> result, boolean showToastOnError) {
        if (result.data != null) {
            switch (result.data.operation) {
                case OP_CHECK_FOLLOW:
                    updateFollowState(result.data.result);
                    break;
                case OP_FOLLOW:
                    updateFollowState(true);
                    break;
                case OP_UN_FOLLOW:
                    updateFollowState(false);
                    break;
            }
        } else {
            if (showToastOnError) {
                if (result.error instanceof FetcherException) {
                    FetcherException fetcherException = (FetcherException) result.error;
                    if (fetcherException.getType() == FetcherException.Type.CONTENT) {
                        if (fetcherException.canShowContentError()) {
                            if (!TextUtils.isEmpty(fetcherException.getErrorMessage())) {
                                ToastUtil.show(getContext(), fetcherException.getErrorMessage());
                            } else {
                                ToastUtil.show(getContext(), R.string.fail_for_network_error);
                            }
                        }
                    } else {
                        ToastUtil.show(getContext(), R.string.fail_for_network_error);
                    }
                } else {
                    ToastUtil.show(getContext(), R.string.fail_for_network_error);
                }
            }
        }
    }

    private void subscribeFollow() {
        // flatMap lets several requests run at once on io threads, so their results may arrive out
        // of order.
        subscriptions.add(checkFollowSubject.flatMap(new Func1<FollowRemindRequest, rx.Observable<DataItem<FollowRemindResult>>>
                () {
            @Override
            public rx.Observable<DataItem<FollowRemindResult>> call(final FollowRemindRequest req) {
                return sendFollowRemind(req);
            }
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber<DataItem<FollowRemindResult>>() {
            @Override
            public void onCompleted() {
            }

            // An error ends this subscription silently; later checks are ignored until the next
            // attach re-subscribes.
            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(DataItem<FollowRemindResult> result) {
                handleResult(result);
            }

            public void handleResult(DataItem<FollowRemindResult> result) {
                handleFollowResult(result, false);
            }
        }));

        subscriptions.add(followSubject.flatMap(new Func1<FollowRemindRequest, rx.Observable<DataItem<FollowRemindResult>>>
                () {
            @Override
            public rx.Observable<DataItem<FollowRemindResult>> call(final FollowRemindRequest req) {
                return sendFollowRemind(req);
            }
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber<DataItem<FollowRemindResult>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // An error here also ends the follow pipeline until the view is attached again.
                ToastUtil.show(getContext(), R.string.fail_for_network_error);
            }

            @Override
            public void onNext(DataItem<FollowRemindResult> result) {
                handleResult(result);
            }

            public void handleResult(DataItem<FollowRemindResult> result) {
                handleFollowResult(result, true);
            }
        }));
    }

    private void unsubscribe() {
        subscriptions.clear();
    }
}
