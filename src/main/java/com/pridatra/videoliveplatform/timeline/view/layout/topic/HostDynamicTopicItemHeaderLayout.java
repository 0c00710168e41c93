/*
 * Draws the top row of a host post, with avatar, name, follow button and create time, and runs
 * follow and unfollow requests. Follow taps pass a login check and then reach setFollow. Following
 * pushes a request straight into followRequestSubject, while unfollowing first asks for
 * confirmation and pushes the request once the dialog is confirmed. The subject is subscribed on
 * attach and cleared on detach; each request is fetched on the io scheduler. Its result, handled
 * on the main thread, updates topic.subscription and the button and posts a
 * RefreshHostFollowStatusEvent.
 */
package com.pridatra.videoliveplatform.timeline.view.layout.topic;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.config3.DataServiceProvider;
import com.pridatra.videoliveplatform.group.contract.ListContract;
import com.pridatra.videoliveplatform.group.data.model.Topic;
import com.pridatra.videoliveplatform.util.TimeFormatter;
import com.pridatra.videoliveplatform.model.room.FollowRemindResult;
import com.pridatra.videoliveplatform.room.data.http.api.FollowRemindFetcher;
import com.pridatra.videoliveplatform.room.data.http.request.FollowRemindRequest;
import com.pridatra.videoliveplatform.timeline.data.model.RefreshHostFollowStatusEvent;

import de.greenrobot.event.EventBus;

import rx.functions.Func1;
import rx.subjects.PublishSubject;

import tv.panda.account.activity.WebLoginActivity;
import tv.panda.core.data.fetcher.FetcherException;
import tv.panda.core.data.repository.DataItem;
import tv.panda.uikit.dialog.AlertDialog;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.ImageService;

public class HostDynamicTopicItemHeaderLayout extends LinearLayout {
    protected TextView nameView;
    protected ImageView avatarView;
    protected ImageView opView;
    protected ImageView followView;

    protected TextView createTimeView;
    protected View createTimeArea;
    protected boolean inTopicDetail;
    /**
     * The application object, cast to AppServices; it supplies the image service, the account
     * service and the follow API.
     */
    protected AppServices appContext;
    protected ImageService imageService;
    /**
     * Assigned on each attach; it stays null until the view is first attached.
     */
    private FollowRemindFetcher followApi;
    private AlertDialog unfollowDialog;

    /**
     * A PublishSubject hands each request only to the subscriber present at that moment, so
     * requests pushed while the view is detached are dropped.
     */
    private PublishSubject<FollowRemindRequest> followRequestSubject = PublishSubject.create();
    /**
     * clear() on detach unsubscribes the follow stream but leaves this composite usable, so the
     * next attach can add a new one.
     */
    private rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();

    private Topic topic;

    public HostDynamicTopicItemHeaderLayout(Context context) {
        super(context);
        initView();
    }

    public HostDynamicTopicItemHeaderLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HostDynamicTopicItemHeaderLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HostDynamicTopicItemHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Because detach clears the composite, alternating attach and detach keeps at most one
        // live subscription to the subject.
        followApi = DataServiceProvider.getRoomPlayApi(appContext);
        subscribeFollowRequests();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        subscriptions.clear();
    }

    private void initView() {
        appContext = (AppServices) getContext().getApplicationContext();
        imageService = appContext.getImageService();
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.BOTTOM);
        inflate(getContext(), R.layout.layout_host_dynamic_topic_item_header_internal, this);
        avatarView = (ImageView) findViewById(R.id.iv_topic_avatar);
        followView = (ImageView) findViewById(R.id.follow_img);
        followView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before the first bind are ignored. A subscribed topic leads to unfollow and
                // any other topic to follow; when launchLoginIfNeeded returns true, no request is
                // made.
                if (topic != null) {
                    if (topic.subscription) {
                        if (!WebLoginActivity.launchLoginIfNeeded(appContext.getAccountService(), (Activity) getContext(), false)) {

                            setFollow(topic.roomid, false);
                        }
                    } else {
                        if (!WebLoginActivity.launchLoginIfNeeded(appContext.getAccountService(), (Activity) getContext(), false)) {
                            setFollow(topic.roomid, true);
                        }
                    }
                }
            }
        });
        nameView = (TextView) findViewById(R.id.tv_topic_name);
        opView = (ImageView) findViewById(R.id.iv_op);
        createTimeView = (TextView) findViewById(R.id.tv_topic_create_time);
        createTimeArea = findViewById(R.id.fl_createtime_area);
    }

    public void bindTopic(Topic topic, ListContract.ListRequestCallback actionListener) {
        // topic and topic.userinfo must be non-null because they are read before topic is stored.
        imageService.loadImage((Activity) getContext(), avatarView, com.pridatra.videoliveplatform.R.drawable.campus_avatar_default, topic.userinfo.avatar, true);
        nameView.setText(topic.userinfo.nickName);
        this.topic = topic;
        // Only the detail view refreshes the follow button from the model and shows the create
        // time; in the list the time area is hidden and the button's state is left as it was.
        if (inTopicDetail) {
            updateFollowStatus(topic.subscription);
            followView.setVisibility(VISIBLE);
            createTimeArea.setVisibility(VISIBLE);
            createTimeView.setText(TimeFormatter.formatRelativeTime(getContext(), topic.createtime));
        } else {
            if (createTimeArea.getVisibility() != View.GONE) {
                createTimeArea.setVisibility(View.GONE);
            }
        }
    }

    /**
     * show(true) builds the confirmation dialog once and reuses it while it is open. Its dismiss
     * listener pushes OP_UN_FOLLOW only when the clicked button was button_continue, then drops
     * the field so the next call builds a fresh dialog. show(false) swaps in a listener that only
     * clears the field before dismissing, so closing the dialog this way never sends an unfollow.
     */
    public void showUnfollowDialog(boolean show) {
        if (show) {
            if (unfollowDialog == null) {
                Resources res = getContext().getResources();
                String content = res.getString(R.string.subscribe_confirm_content);
                String yes = res.getString(R.string.dialog_positive);
                String no = res.getString(R.string.dialog_negative);
                unfollowDialog = new AlertDialog(getContext(), content, yes, no, AlertDialog.DEFAULT_BTN.DEFAULT_YES);
                unfollowDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (unfollowDialog != null && unfollowDialog.getClickedButtonId() == R.id.button_continue) {
                            // The room id comes from the topic bound when the dialog closes, not
                            // from the roomId passed to setFollow.
                            followRequestSubject.onNext(new FollowRemindRequest(FollowRemindRequest.Operation.OP_UN_FOLLOW, topic.roomid));
                        }
                        unfollowDialog = null;
                    }
                });
            }
            unfollowDialog.show();
        } else if (unfollowDialog != null) {
            unfollowDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    unfollowDialog = null;
                }
            });
            unfollowDialog.dismiss();
            unfollowDialog = null;
        }
    }

    public void setFollow(String roomId, boolean follow) {
        if (!follow) {
            // Unfollow only opens the dialog; the request is sent from its dismiss listener.
            showUnfollowDialog(true);
        } else {
            followRequestSubject.onNext(new FollowRemindRequest(FollowRemindRequest.Operation.OP_FOLLOW, roomId));
        }
    }

    public void updateFollowStatus(boolean follow) {
        // The model is updated as well, so later taps and binds of the same topic see the new
        // state.
        topic.subscription = follow;
        if (followView != null) {
            if (follow) {
                followView.setBackgroundResource(R.drawable.live_follow_pressed);
            } else {
                followView.setBackgroundResource(R.drawable.live_follow);
            }
        }
    }

    private void subscribeFollowRequests() {
        // flatMap starts a fetch for each request as it arrives and merges the results, so with
        // quick taps the replies may arrive out of order.
        subscriptions.add(followRequestSubject.flatMap(new Func1() {
            @Override
            public Object call(Object followRequest) {
                return followRequest((FollowRemindRequest) followRequest);
            }

            public rx.Observable<DataItem<FollowRemindResult>> followRequest(FollowRemindRequest followRequest) {
                return requestFollow(followRequest);
            }
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // An error here ends the stream, so later follow taps go nowhere until the next
                // attach; failures carried inside a DataItem reach handleFollowResult instead and
                // keep the stream alive.
                ToastUtil.show(getContext(), com.pridatra.videoliveplatform.R.string.fail_for_network_error);
            }

            @Override
            public void onNext(Object result) {
                handleResult((DataItem<FollowRemindResult>) result);
            }

            public void handleResult(DataItem<FollowRemindResult> result) {
                handleFollowResult(result, true);
            }
        }));
    }

    private rx.Observable<DataItem<FollowRemindResult>> requestFollow(FollowRemindRequest followRequest) {
        // subscribeOn runs the fetch on the io scheduler, off the main thread.
        return followApi.fetchItem(followRequest).subscribeOn(rx.schedulers.Schedulers.io());
    }

    private void handleFollowResult(DataItem<FollowRemindResult> result, boolean showToast) {
        // Success is judged by a non-null data field, and the operation in the result, not the one
        // in the request, picks the new state.
        if (result.data != null) {
            switch (result.data.operation) {
                case OP_FOLLOW:
                    updateFollowStatus(true);
                    // The event carries topic.groupid and the new state for other listeners on the
                    // default EventBus.
                    EventBus.getDefault().post(new RefreshHostFollowStatusEvent(topic.groupid, true));
                    break;
                case OP_UN_FOLLOW:
                    updateFollowStatus(false);
                    EventBus.getDefault().post(new RefreshHostFollowStatusEvent(topic.groupid, false));
                    break;
                default:
                    break;
            }
        } else {
            if (showToast) {
                // A content error shows the server message when canShowContentError allows it and
                // the message is non-empty, the generic network toast when the message is empty,
                // and nothing when not allowed; every other error gets the generic toast.
                if (result.error instanceof FetcherException) {
                    FetcherException e = (FetcherException) result.error;
                    if (e.getType() == FetcherException.Type.CONTENT) {
                        if (e.canShowContentError()) {
                            if (!TextUtils.isEmpty(e.getErrorMessage())) {
                                ToastUtil.show(getContext(), e.getErrorMessage());
                            } else {
                                ToastUtil.show(getContext(), com.pridatra.videoliveplatform.R.string.fail_for_network_error);
                            }
                        }
                    } else {
                        ToastUtil.show(getContext(), com.pridatra.videoliveplatform.R.string.fail_for_network_error);
                    }
                } else {
                    ToastUtil.show(getContext(), com.pridatra.videoliveplatform.R.string.fail_for_network_error);
                }
            }
        }
    }


    /**
     * Toggles the op and follow icons at once, but the follow state and create time only change on
     * the next bindTopic.
     */
    public void setInTopicDetail(boolean inTopicDetail) {
        this.inTopicDetail = inTopicDetail;
        opView.setVisibility(inTopicDetail ? View.GONE : View.VISIBLE);
        followView.setVisibility(inTopicDetail ? VISIBLE : GONE);

    }
}
