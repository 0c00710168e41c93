/*
 * Shows the uploader panel for one short-video page inside ShortVideoDetailsActivity: title, play
 * count, bamboo count, avatar, nickname, category, a live badge, and follow, live-room, highlights
 * and next-video buttons. Follow state travels through two PublishSubjects. Each request is
 * flat-mapped to a fetch on the io scheduler, and its DataItem result returns on the main thread
 * to handleFollowResult, which redraws the follow button. A follow check runs once both the view
 * exists and the page is visible. It runs again on a login broadcast, or on a SHORT_VIDEO_SUB
 * event naming this page's position. EventBus, the login receiver and the subscriptions are set up
 * with the view and released in onDestroyView.
 */
package com.pridatra.videoliveplatform.shortvideo.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.EntryActivity;
import com.pridatra.videoliveplatform.config3.DataServiceProvider;
import com.pridatra.videoliveplatform.model.RbiCode;
import com.pridatra.videoliveplatform.model.room.FollowRemindResult;
import com.pridatra.videoliveplatform.room.data.http.api.FollowRemindFetcher;
import com.pridatra.videoliveplatform.room.data.http.request.FollowRemindRequest;
import com.pridatra.videoliveplatform.shortvideo.model.VideoItem;

import de.greenrobot.event.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.Subscriber;

import tv.panda.account.activity.WebLoginActivity;
import tv.panda.core.data.fetcher.FetcherException;
import tv.panda.core.data.repository.DataItem;
import tv.panda.uikit.fragment.BaseFragment;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.event.MessageEvent2;

public class ShortVideoUserInfoFragment extends BaseFragment implements View.OnClickListener{
    private TextView titleView;
    private TextView playNumberView;
    private BambooView bambooView;
    private ImageView avatarView;
    private TextView nickNameView;
    private TextView hostTypeView;
    private ImageView liveIconView;
    private TextView liveTitleView;
    private TextView listTitleView;
    private VideoItem videoItem;
    private ImageView followButton;
    /**
     * Room used for every follow request; it stays empty when no VideoItem was passed in.
     */
    private String roomId = "";
    /**
     * Last follow state the server reported; a click on the follow button asks for the opposite of
     * this value.
     */
    private boolean followed = false;
    private boolean showFollowButton = true;//是否显示直播间和列表按钮
    private View rootView;
    private BroadcastReceiver loginReceiver = null;

    /**
     * Page index of this fragment in the host pager, compared with the activity's current page
     * before any follow check; it is -1 when the argument is missing.
     */
    private int position;

    private FollowRemindFetcher dataService;
    /**
     * Carries follow-check requests; their results update the button without any error toast.
     */
    private rx.subjects.PublishSubject<FollowRemindRequest> followRequests = rx.subjects.PublishSubject.create();
    /**
     * Carries both follow and unfollow requests from clicks; failures on this stream produce
     * toasts.
     */
    private rx.subjects.PublishSubject<FollowRemindRequest> unfollowRequests = rx.subjects.PublishSubject.create();
    /**
     * Holds both request pipelines so onDestroyView can drop them; clear() leaves it usable for
     * the next onViewCreated.
     */
    private rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();



    /**
     * Packs the item, the visibility of the live-room and highlights buttons, and the pager
     * position into arguments under the keys onCreate reads back.
     */
    public static ShortVideoUserInfoFragment newInstance(VideoItem videoItem, boolean visible, int position ) {
        ShortVideoUserInfoFragment shortVideoDetailsFragment = new ShortVideoUserInfoFragment();
        Bundle args = new Bundle();

        args.putSerializable("data", videoItem);
        args.putBoolean("visible", visible);
        args.putInt("position", position);

        shortVideoDetailsFragment.setArguments(args);
        return shortVideoDetailsFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            videoItem = (VideoItem) getArguments().getSerializable("data");
            if (videoItem != null) {
                roomId = videoItem.roomid;
            }
            position = getArguments().getInt("position", -1);
            showFollowButton = getArguments().getBoolean("visible", true);
        }
        // Registering here, with the isRegistered guard in onCreateView, means a view rebuilt
        // after onDestroyView registers again without a duplicate.
        EventBus.getDefault().register(this);
        registerLoginReceiver();

    }

    /**
     * viewCreated4 and userVisible are one-shot flags. Whichever of onViewCreated and
     * setUserVisibleHint(true) arrives second triggers the follow check, and loadWhenReady then
     * clears both.
     */
    private boolean viewCreated4 = false;
    private boolean userVisible = false;
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The pager may call this before the view exists; isVisible() keeps bindVideoInfo from
        // touching views that are not yet inflated.
        if(isVisibleToUser && isVisible() && videoItem != null) {
            bindVideoInfo();
        }
        if(isVisibleToUser) {
            userVisible = true;
            loadWhenReady();
        }else{
            userVisible = false;
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across view destruction and reused, so it must be detached
        // from its previous parent before it can be returned again.
        if(rootView != null){
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }else {
            rootView = inflater.inflate(R.layout.fragment_shortvideo_info, container, false);
            initViews(rootView);
            // On first inflation, data is bound only for the visible page; other pages bind later
            // through setUserVisibleHint.
            if (getUserVisibleHint()) {
                bindVideoInfo();
            }
        }

        // onDestroyView unregisters both listeners, so they are restored here when the view comes
        // back.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        if (loginReceiver == null) {
            registerLoginReceiver();
        }

        return rootView;
    }

    private void initViews(View rootView) {
        titleView = (TextView) rootView.findViewById(R.id.tv_shortvideo_title);
        playNumberView = (TextView) rootView.findViewById(R.id.play_number);
        bambooView = (BambooView) rootView.findViewById(R.id.tv_shortvideo_vertical_bamboo_number);
        avatarView = (ImageView) rootView.findViewById(R.id.iv_shortvideo_avatar);
        liveIconView = (ImageView) rootView.findViewById(R.id.iv_live);
        hostTypeView = (TextView) rootView.findViewById(R.id.tv_host_type);
        liveTitleView = (TextView) rootView.findViewById(R.id.shortvideo_details_live_title);
        listTitleView = (TextView) rootView.findViewById(R.id.shortvideo_details_list_title);
        nickNameView = (TextView) rootView.findViewById(R.id.tv_host_name);
        rootView.findViewById(R.id.host_highlights).setOnClickListener(this);
        rootView.findViewById(R.id.host_live_room).setOnClickListener(this);
        // The follow button always stays visible; only the live-room and highlights entries follow
        // this flag.
        if (showFollowButton) {
            rootView.findViewById(R.id.host_live_room).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.host_highlights).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.host_live_room).setVisibility(View.GONE);
            rootView.findViewById(R.id.host_highlights).setVisibility(View.GONE);
        }
        followButton = (ImageView) rootView.findViewById(R.id.iv_follow);
        followButton.setOnClickListener(this);
        ImageView tvNextPlay = (ImageView) rootView.findViewById(R.id.iv_shortvideo_nextplay);
        // The host must be ShortVideoDetailsActivity; the next-video button appears only when that
        // activity has a page after this position.
        if (((ShortVideoDetailsActivity) getActivity()).hasNextVideo(position)) {
            tvNextPlay.setVisibility(View.VISIBLE);
            tvNextPlay.setOnClickListener(this);
        } else {
            tvNextPlay.setVisibility(View.GONE);
        }


        // The fetcher comes from the application object, which must implement AppServices.
        dataService = DataServiceProvider.getRoomPlayApi((AppServices) getActivity().getApplicationContext());
        bambooView.bind(videoItem);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Subscribing before loadWhenReady matters, because a request pushed into a PublishSubject
        // with no subscriber is lost.
        subscribeFollowStreams();
        viewCreated4 = true;
        loadWhenReady();
    }

    private void loadWhenReady() {
        if (viewCreated4 && userVisible ){
            // Only the page currently shown in the activity checks follow status; preloaded
            // neighbouring pages skip it. Both flags are reset either way, so another check waits
            // for a new view-and-visibility pair.
            if(position == ((ShortVideoDetailsActivity) getActivity()).getCurrentPage()){
                checkFollowStatus(roomId);
            }
            viewCreated4 = false;
            userVisible = false;

        }
    }



    /**
     * EventBus delivers this on the main thread. For SHORT_VIDEO_SUB the data must be a decimal
     * page index; for example, data "4" makes the fragment at position 4 recheck its follow
     * status.
     */
    public void onEventMainThread(MessageEvent2 msg) {
        if (msg != null) {
            if (msg.getType().equals("SHORT_VIDEO_SUB")) {
                int next = Integer.valueOf(msg.getData()).intValue();
                if (next == position) {
                    checkFollowStatus(roomId);
                }
                return;
            }
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the subscriptions here keeps results from reaching views that are being torn
        // down.
        unsubscribeAll();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (loginReceiver != null) {
            activity.unregisterReceiver(loginReceiver);
            loginReceiver = null;
        }
    }


    private void subscribeFollowStreams() {
        // Each request becomes one fetch; flatMap lets several run at once and merges their
        // results in completion order. An error on the merged stream ends this subscription until
        // subscribeFollowStreams runs again.
        subscriptions.add(followRequests.flatMap(new Func1() {
            @Override
            public Object call(Object o) {
                return sendRequest((FollowRemindRequest) o);
            }

            public rx.Observable<DataItem<FollowRemindResult>> sendRequest(FollowRemindRequest req) {
                return sendFollowRemind(req);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {
                // nop
            }

            @Override
            public void onError(Throwable e) {
                // nop
            }

            @Override
            public void onNext(Object o) {
                handleResult((DataItem<FollowRemindResult>) o);
            }

            /**
             * 检查关注状态不需要显示错误提示，其他点击操作才有错误提示
             */
            public void handleResult(DataItem<FollowRemindResult> result) {
                handleFollowResult(result, false);
            }
        }));
        // Same pipeline as the check stream, but results are handled with needShowError true, and
        // an error that ends the stream shows a network-error toast.
        subscriptions.add(unfollowRequests.flatMap(new Func1() {
            @Override
            public Object call(Object o) {
                return sendRequest((FollowRemindRequest) o);
            }

            public rx.Observable<DataItem<FollowRemindResult>> sendRequest(FollowRemindRequest req) {
                return sendFollowRemind(req);
            }

        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {
                // nop
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.show(getActivity().getApplicationContext(), R.string.fail_for_network_error);
            }

            @Override
            public void onNext(Object o) {
                handleResult((DataItem<FollowRemindResult>) o);
            }

            /**
             * 关注、取关操作都有错误提示
             */
            public void handleResult(DataItem<FollowRemindResult> result) {
                handleFollowResult(result, true);
            }
        }));
    }

    private void unsubscribeAll() {
        subscriptions.clear();
    }

    private void bindVideoInfo() {
        titleView.setText(videoItem.title);
        // The play count is inserted into the short_video_play_number string resource.
        playNumberView.setText(getString(R.string.short_video_play_number, String.valueOf(videoItem.view)));
        bambooView.setText(BambooView.formatBamboo(videoItem.bamboo));
        // User fields are skipped when userinfo is null, so the avatar and nickname views keep
        // whatever they showed before.
        if (videoItem.userinfo != null) {
            if (!TextUtils.isEmpty(videoItem.userinfo.avatar)) {
                appContext.getImageService().loadImage(this, avatarView, R.drawable.ic_avatar_default, videoItem.userinfo.avatar, true);
            }
            String nickName = videoItem.userinfo.nickName;
            nickNameView.setText(nickName);
            liveTitleView.setText(getString(R.string.short_video_live_title, nickName));
            listTitleView.setText(getString(R.string.short_video_light_title, nickName));
        }
        String cName = videoItem.roominfo.classification.cname;
        // The category string resource is HTML, so it is parsed into a Spanned before display.
        Spanned sp = Html.fromHtml(getString(R.string.short_video_host_type, cName));
        hostTypeView.setText(sp);

        // The live badge is hidden when the live title is longer than the
        // short_video_username_max_length integer resource. For example, with a limit of 10, a
        // 12-character title hides it. A failed lookup leaves the badge eligible to show.
        boolean hasLivingFlagSpace = true;
        try {
            if (liveTitleView.getText().toString().length() > getContext().getResources().getInteger(R.integer.short_video_username_max_length)) {
                hasLivingFlagSpace = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (hasLivingFlagSpace) {
            // When there is room for it, the badge shows only if the room status string equals
            // "2".
            if (videoItem.roominfo != null && "2".equals(videoItem.roominfo.status)) {
                liveIconView.setVisibility(View.VISIBLE);
            } else {
                liveIconView.setVisibility(View.GONE);
            }
        } else {
            liveIconView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_follow:
                // The follow action goes ahead only when launchLoginIfNeeded returns false; the
                // state passed on is the inverse of the current one.
                if (!WebLoginActivity.launchLoginIfNeeded(accountService, (Activity)getContext(), false)) {
                    onFollowClicked(roomId, !followed, false);
                }
                break;
            case R.id.host_live_room:
                if (videoItem != null) {
                    openRoom(getContext(), videoItem.roomid, videoItem.roominfo.classification.ename);
                }
                break;
            case R.id.host_highlights:
                openHighlights(getContext(), videoItem);
                break;
            case R.id.iv_shortvideo_nextplay:
                // Moves the pager to the following page, for example from position 3 to page 4,
                // and only when hasNextVideo reports that such a page exists.
                if (getActivity() !=null && ((ShortVideoDetailsActivity) getActivity()).hasNextVideo(position)) {
                    ((ShortVideoDetailsActivity) getActivity()).setCurrentPage(position + 1);
                }
                break;
        }
    }
    /**
     * Opens the live room through EntryActivity with a bundle that marks the command, the source,
     * room-only mode and the room's category ename.
     */
    private void openRoom(Context context, String roomid, String ename) {
        Bundle bundle = new Bundle();
        bundle.putString("TALMETRO_CMD", "room");
        bundle.putString("TALMETRO_SRC", "shortvideo");
        bundle.putBoolean("roomonly", true);
        bundle.putString("cate", ename);
        EntryActivity.launchActivity(context, roomid, bundle,true);
    }
    /**
     * NEW_TASK lets the launch work from any Context; CLEAR_TOP clears the activities above an
     * existing HostVideoListActivity in the task.
     */
    private void openHighlights(Context context, VideoItem videoItem) {
        Intent intent = new Intent(context,HostVideoListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("videoItem",videoItem);
        context.startActivity(intent);
    }

    /**
     * The fetch is subscribed on the io scheduler so network work stays off the main thread; both
     * callers observe the result on the main thread.
     */
    private rx.Observable<DataItem<FollowRemindResult>> sendFollowRemind(FollowRemindRequest req) {
        return dataService.fetchItem(req).subscribeOn(rx.schedulers.Schedulers.io());
    }

    /**
     * Non-null data means success, and the operation sets the new state: a check uses the server's
     * boolean, follow sets true and unfollow sets false. On failure, toasts appear only when
     * needShowError is set. A CONTENT FetcherException shows its own message if allowed and
     * non-empty, otherwise the generic network string. Any other error shows the generic string.
     */
    private void handleFollowResult(DataItem<FollowRemindResult> result, boolean needShowError) {
        if (result.data != null) {
            switch (result.data.operation) {
                case OP_CHECK_FOLLOW:
                    updateFollowButton(result.data.result.booleanValue());
                    break;
                case OP_FOLLOW:
                    updateFollowButton(true);
                    break;
                case OP_UN_FOLLOW:
                    updateFollowButton(false);
                    break;
            }
        } else if (needShowError) {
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

    public void checkFollowStatus(String roomId) {
        // Logged-out users get no check, so the button keeps whatever state it last showed.
        if (appContext.getAccountService().isLoggedIn()) {
            followRequests.onNext(new FollowRemindRequest(FollowRemindRequest.Operation.OP_CHECK_FOLLOW, roomId));
        }
    }

    /**
     * mFollowed is the state the user wants. Following reports a FOCUS statistic tagged "2" for
     * full screen or "1" otherwise, then sends OP_FOLLOW at once. For example, with followed
     * false, a click passes true, and a successful result turns the button on. Unfollowing goes
     * through the activity's confirmation dialog, whose callback receives the room id and sends
     * OP_UN_FOLLOW; outside ShortVideoDetailsActivity nothing is sent.
     */
    public void onFollowClicked(final String roomId, boolean mFollowed, boolean isFullScreen) {
        if (mFollowed) {
            if (isFullScreen) {
                appContext.getStatisticService().reportRbi(appContext, "2", RbiCode.FOCUS);
            } else {
                appContext.getStatisticService().reportRbi(appContext, "1", RbiCode.FOCUS);
            }
        }

        if (!mFollowed) {
            if (getActivity() instanceof ShortVideoDetailsActivity) {
                ShortVideoDetailsActivity shortVideoDetailsActivity = (ShortVideoDetailsActivity)getActivity();
                shortVideoDetailsActivity.updateFollowDialog(true, new Func1() {
                    @Override
                    public Object call(Object o) {
                        return requestUnfollow((String)o);
                    }

                    public Void requestUnfollow(String roomParam) {
                        unfollowRequests.onNext(new FollowRemindRequest(FollowRemindRequest.Operation.OP_UN_FOLLOW, roomParam));
                        return null;
                    }
                },ShortVideoUserInfoFragment.this.roomId);
            }
        } else {
            unfollowRequests.onNext(new FollowRemindRequest(FollowRemindRequest.Operation.OP_FOLLOW, roomId));
        }
    }

    /**
     * Stores the state that the next click inverts, and swaps the button background to match.
     */
    private void updateFollowButton(boolean isFollow) {
        this.followed = isFollow;
        if (isFollow) {
            followButton.setBackgroundResource(R.drawable.live_follow_pressed);

        } else {
            followButton.setBackgroundResource(R.drawable.live_follow);

        }
    }

    private void registerLoginReceiver() {
        // A login broadcast rechecks follow status for the current page only; a logout broadcast
        // resets the button image without a server call.
        loginReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    String action = intent.getAction();
                    if (action.equals("com.pridatra.videoliveplatform.action.LOGIN")) {
                        if(position == ((ShortVideoDetailsActivity) getActivity()).getCurrentPage()){
                            checkFollowStatus(roomId);
                        }
                    } else if (action.equals("com.pridatra.videoliveplatform.action.LOGOUT")) {
                        if (followButton != null) {
                            followButton.setBackgroundResource(R.drawable.live_follow);

                        }
                    }
                }

            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.pridatra.videoliveplatform.action.LOGIN");
        filter.addAction("com.pridatra.videoliveplatform.action.LOGOUT");
        // Registered on the host activity and unregistered in onDestroyView; a null loginReceiver
        // marks that no receiver is registered.
        activity.registerReceiver(loginReceiver, filter);
    }
}
