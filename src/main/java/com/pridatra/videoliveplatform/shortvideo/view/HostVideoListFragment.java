/*
 * Shows a host's list of short videos under a header with the host's avatar, name, video and
 * bamboo totals, and a follow toggle. Follow checks and follow changes are pushed as
 * FollowRemindRequest items into two PublishSubjects. initScrollListener subscribes each subject
 * to fetchFollowStatus on the IO scheduler and delivers results on the main thread to
 * handleFollowResult, which updates the followed flag and icon. Subscriptions are made in
 * onViewCreated and cleared in onDestroyView, so requests only get answers while the view exists.
 * Checks are sent on resume and on visibility changes once onCreate has run; unfollowing goes
 * through the host activity's confirmation dialog.
 */
package com.pridatra.videoliveplatform.shortvideo.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.api2.ApiUrls;
import com.pridatra.videoliveplatform.config3.DataServiceProvider;
import com.pridatra.videoliveplatform.fragment.VideoListFragment;
import com.pridatra.videoliveplatform.model.RbiCode;
import com.pridatra.videoliveplatform.model.room.FollowRemindResult;
import com.pridatra.videoliveplatform.room.data.http.api.FollowRemindFetcher;
import com.pridatra.videoliveplatform.room.data.http.request.FollowRemindRequest;
import com.pridatra.videoliveplatform.shortvideo.model.BaseShortVideoBean;
import com.pridatra.videoliveplatform.shortvideo.model.VideoItem;
import com.pridatra.videoliveplatform.shortvideo.model.VideoList;

import java.text.DecimalFormat;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.Subscriber;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import tv.panda.account.activity.WebLoginActivity;
import tv.panda.core.data.fetcher.FetcherException;
import tv.panda.core.data.repository.DataItem;
import tv.panda.imagelib.ImageHelper;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;

public class HostVideoListFragment extends VideoListFragment {

    private  ImageView hostHeader;
    private View rootView2;
    private TextView hostNameView;
    private TextView videoInfoView;
    private VideoItem videoItem;

    private ImageView followButton;


    private String roomId = "";

    /**
     * The host id is stored under the "ename" key next to the serialized item; videoItem must not
     * be null here.
     */
    public static Fragment newInstance(VideoItem videoItem) {
        HostVideoListFragment hostVideoListFragment = new HostVideoListFragment();
        Bundle args = new Bundle();
        args.putString("ename", videoItem.hostid);
        args.putSerializable("videoItem", videoItem);
        hostVideoListFragment.setArguments(args);
        return hostVideoListFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // The instanceof test also rejects a missing entry, leaving videoItem null and roomId
            // empty.
            if(args.getSerializable("videoItem") instanceof VideoItem) {
                videoItem = (VideoItem) args.getSerializable("videoItem");
                roomId = videoItem.roomid;
            }
        }
        sourceName = ShortVideoDetailsActivity.SOURCE_TYPE_5;
        autoLoadEnabled = false;
        visibleReady = true;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Subscriptions must exist before onResume emits its first check, because a PublishSubject
        // drops items sent while nobody is subscribed.
        followApi = DataServiceProvider.getRoomPlayApi(((AppServices) getActivity().getApplicationContext()));
        initScrollListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        checkFollow(roomId);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // registerLoginReceiver clears the follow subscriptions; requests emitted after this get
        // no answer until onViewCreated subscribes again.
        registerLoginReceiver();
    }

    // FOLLOW
    private rx.subjects.PublishSubject<FollowRemindRequest> checkSubject = rx.subjects.PublishSubject.create();// 关注主播的时候，检查
    /**
     * Carries follow and unfollow requests; unlike checkSubject, its failures are shown to the
     * user.
     */
    private rx.subjects.PublishSubject<FollowRemindRequest> followSubject = rx.subjects.PublishSubject.create();
    private CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Mirrors the icon state and decides whether a click follows or unfollows.
     */
    private boolean followed = false;
    private FollowRemindFetcher followApi;
    private void initScrollListener() {
        // check follow status
        subscriptions.add(checkSubject
                .flatMap(new Func1() {
                    @Override
                    public Object call(Object o) {
                        return fetchFollowStatus((FollowRemindRequest) o);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {}

                    @Override
                    public void onNext(Object dataItemRoomService) {
                        handleFollowResult((DataItem<FollowRemindResult>) dataItemRoomService, false);
                    }
                }));

        // toggleFollow
        subscriptions.add(followSubject
                .flatMap(new Func1() {
                    @Override
                    public Object call(Object o) {
                        return fetchFollowStatus((FollowRemindRequest) o);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable e) {
                        // Stream-level failures toast a generic message; a result item carrying an
                        // error goes through handleFollowResult instead.
                        ToastUtil.show(getActivity().getApplicationContext(), R.string.fail_for_network_error);
                    }

                    @Override
                    public void onNext(Object dataItemRoomService) {
                        handleFollowResult((DataItem<FollowRemindResult>) dataItemRoomService, true);
                    }
                }));//订阅
    }

    private void registerLoginReceiver() {
        subscriptions.clear();
    }

    @Override
    protected void onCreateExtraView(LayoutInflater inflater, @Nullable ViewGroup container) {
        rootView2 = inflater.inflate(R.layout.short_video_layout_host_video_list, container, false);
        adapter.addHeaderView(rootView2);

        hostHeader = (ImageView) rootView2.findViewById(R.id.host_header);
        hostNameView = (TextView) rootView2.findViewById(R.id.host_name);
        videoInfoView = (TextView) rootView2.findViewById(R.id.host_video_info);

        followButton = (ImageView) rootView2.findViewById(R.id.follow_img);
        // Clicks ask for the opposite of the current followed flag; toggling only happens when
        // launchLoginIfNeeded returns false.
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (followed) {
                    if (!WebLoginActivity.launchLoginIfNeeded(accountService, (Activity) getContext(), false)) {
                        toggleFollow(roomId, false, false);
                    }
                } else {
                    if (!WebLoginActivity.launchLoginIfNeeded(accountService, (Activity) getContext(), false)) {
                        toggleFollow(roomId, true, false);
                    }
                }
            }
        });
        String avatar = "";
        String hostName = "";
        if(videoItem != null && videoItem.userinfo != null) {
            avatar = videoItem.userinfo.avatar;
            hostName = videoItem.userinfo.nickName;
        }
        // The avatar is only requested for a non-empty URL; otherwise the header keeps its layout
        // image, and the name stays blank when userinfo is missing.
        if(!TextUtils.isEmpty(avatar)) ImageHelper.loadActivityImage((Activity) getContext(), hostHeader, R.drawable.ic_avatar_default, R.drawable.ic_avatar_default,
                avatar, true);
        hostNameView.setText(hostName);
    }

    @Override
    public String buildUrl(int page) {
        // Requests 10 videos per page using the category held by the base list.
        return ApiUrls.getHostVideosUrl(appContext, category, page, 10);
    }

    @Override
    protected void onDataReceived(BaseShortVideoBean<VideoList> response) {
        if(rootView2 != null && response != null && response.data != null) {
            long bamboo = response.data.bamboo;
            int total = response.data.total;
            String strBb = "";
            // From 10000 up, the total is shown in units of 万 with one decimal, e.g. 15000 gives
            // "1.5万" and 125000 gives "12.5万"; below that the plain number is used.
            if (bamboo >= 10000) {
                DecimalFormat myformat = new DecimalFormat("##0.0");
                strBb = myformat.format(bamboo / 10000d) + "万";
            } else {
                strBb = bamboo+"";
            }
            String hostVideoInfo = total+"个高能时刻，收到"+strBb+"竹子";
            videoInfoView.setText(hostVideoInfo);
        }
    }

    private Observable<DataItem<FollowRemindResult>> fetchFollowStatus(FollowRemindRequest req) {
        return followApi.fetchItem(req).subscribeOn(Schedulers.io());
    }//创建observable

    private void handleFollowResult(DataItem<FollowRemindResult> result, boolean showToastOnError) {
        if (result.data != null) {
            // Check results take the server's answer; follow and unfollow results set the icon
            // directly to the state just requested.
            switch (result.data.operation) {
                case OP_CHECK_FOLLOW: {
                    updateFollowIcon(result.data.result);
                }
                break;

                case OP_FOLLOW: {
                    updateFollowIcon(true);
                }
                break;

                case OP_UN_FOLLOW: {
                    updateFollowIcon(false);
                }
                break;
            }
        } else if (showToastOnError) {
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

    //check follow
    public void checkFollow(String roomId) {
        // Logged-out users send no check, so the icon keeps its last state.
        if (appContext.getAccountService().isLoggedIn()) {//判断当前用户信息方法
            checkSubject.onNext(new FollowRemindRequest(FollowRemindRequest.Operation.OP_CHECK_FOLLOW, roomId));
        }
    }

    // toggle follow status, once clicked
    public void toggleFollow(String roomId, boolean follow, boolean fullscreen) {
        // Only follow actions are reported, with "2" for fullscreen and "1" otherwise.
        if (follow) {
            if (fullscreen) {
                appContext.getStatisticService().reportRbi(appContext, "2", RbiCode.FOCUS);
            } else {
                appContext.getStatisticService().reportRbi(appContext, "1", RbiCode.FOCUS);
            }
        }
        if (!follow) {
            // Unfollowing needs confirmation, and outside HostVideoListActivity no request is
            // sent. The callback sends the roomId the dialog hands back, which comes from this
            // fragment's field.
            if(getActivity() instanceof HostVideoListActivity) {
                HostVideoListActivity activity = (HostVideoListActivity)getActivity();
                activity.showFollowDialog(true, new Func1<String, Void>() {
                    @Override
                    public Void call(String s) {
                        String roomId = s;
                        followSubject.onNext(new FollowRemindRequest(FollowRemindRequest.Operation.OP_UN_FOLLOW, roomId));
                        return null;
                    }
                }, this.roomId);
            }
        } else {
            followSubject.onNext(new FollowRemindRequest(FollowRemindRequest.Operation.OP_FOLLOW, roomId));
        }
    }

    private void updateFollowIcon(boolean isFollowed) {
        followed = isFollowed;
        followButton.setImageResource(followed ? R.drawable.live_follow_pressed : R.drawable.live_follow);
    }

    /**
     * Stays false until onCreate, so visibility hints that arrive earlier send no follow check
     * with an unset roomId.
     */
    boolean visibleReady = false;
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(visibleReady) {
            checkFollow(roomId);
        }
    }
}
