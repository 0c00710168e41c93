/*
 * Reads a command and a source from the intent extras and turns them into one navigation: a live
 * room, the welcome screen, or a short-video details page. Commands that need a lookup push a
 * value into roomSubject or videoSubject, whose subscribers start the target and finish.
 * subscribeData runs before handleIntent because a PublishSubject drops values sent while nothing
 * is subscribed. roomState carries the room id from the intent and, after a lookup, the room info
 * that enterRoom reads.
 */
package com.pridatra.videoliveplatform.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.pridatra.videoliveplatform.config3.RepoProvider;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;
import com.pridatra.videoliveplatform.model.room.EnterRoomInfo;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.room.data.repository.EnterRoomRepository;
import com.pridatra.videoliveplatform.room.data.http.request.CodeCardRequest;
import com.pridatra.videoliveplatform.shortvideo.model.VideoItem;
import com.pridatra.videoliveplatform.shortvideo.view.ShortVideoDetailsActivity;
import com.pridatra.videoliveplatform.shortvideo.data.fetcher.SingleVideoFetcher;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;
import rx.functions.Func1;
import rx.Subscriber;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import tv.panda.core.data.repository.DataItem;
import tv.panda.network.model.ResultMsgInfo;
import tv.panda.uikit.activity.BaseNoFragmentActivity;
import tv.panda.utils.NetworkUtil;
import tv.panda.videoliveplatform.AppServices;

/**
 * Dispatch-only activity. It reads TALMETRO_CMD and TALMETRO_SRC, then opens a room, the welcome
 * screen, a live room or a short video, and always finishes.
 */
public class EntryActivity extends BaseNoFragmentActivity {

    private EnterRoomRepository roomRepository;
    private SingleVideoFetcher shortVideoRepository;

    /**
     * Emits null only as a trigger; the room id travels through roomState, not through the item.
     */
    private PublishSubject<Void> roomSubject = PublishSubject.create();
    /**
     * Carries the short-video id from the openvideo extras to the fetch in subscribeData.
     */
    private PublishSubject<String> videoSubject = PublishSubject.create();

    private CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Starts with room id "0"; handleIntent overwrites it with the idRoom extra, which sets it to
     * null when that extra is missing.
     */
    private EnterRoomState roomState = new EnterRoomState("0");

    /**
     * Holds the incoming extras; prepareStreamExtras writes into it and it is passed on as the
     * live room's extras.
     */
    private Bundle extras;

    /**
     * Shorthand that sends empty style and display types.
     */
    public static void launchActivity(Context context, String roomid, Bundle map, boolean useDefaultFlag) {
        launchActivity(context, roomid, "", "", map, useDefaultFlag);
    }

    /**
     * The map must carry TALMETRO_CMD and TALMETRO_SRC, or handleIntent fails and the activity
     * finishes at once. The map is copied first, so the three keys written after it override the
     * same keys inside it.
     */
    public static void launchActivity(Context context, String roomid, String styleType, String displayType, Bundle map, boolean useDefaultFlag) {
        Intent it = new Intent(context, EntryActivity.class);
        // NEW_TASK lets a non-Activity context start this screen; it and the other two flags are
        // added only when the caller asks for the default flags.
        if (useDefaultFlag) {
            it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            it.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (map != null) {
            it.putExtras(map);
        }
        it.putExtra("idRoom", roomid);
        it.putExtra("style_type", styleType);
        it.putExtra("display_type", displayType);
        context.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast fails unless the application object is an AppServices.
        AppServices app = (AppServices) getApplicationContext();
        roomRepository = RepoProvider.provideRoomRepo(app);
        shortVideoRepository = new SingleVideoFetcher(app);

        // Clears any earlier subscriptions so each subject ends up with a single subscriber.
        unsubscribeAll();
        subscribeData();

        if (!handleIntent()) {
            finish();
        }

    }

    @Override
    protected boolean shouldSetStatusBarColor() {
        return false;
    }

    @Override
    protected void onDestroy() {
        unsubscribeAll();
        super.onDestroy();
    }

    // Returns true only while an async request is pending and will finish the activity itself
    private boolean handleIntent() {
        Intent it = getIntent();
        if (it == null) {
            return false;
        }

        String cmd = "";
        String src = "";

        // get extras & cmd
        try {
            extras = it.getExtras();
            if (extras != null) {
                cmd = extras.getString("TALMETRO_CMD");
                src = extras.getString("TALMETRO_SRC");
            }
        } catch (Exception e) {
        }

        // Both command and source must be non-empty; src is read only for this check.
        if (TextUtils.isEmpty(cmd) || TextUtils.isEmpty(src)) {
            return false;
        }

        // get id
        try {
            roomState.mRoomId = it.getStringExtra("idRoom");
        } catch (Exception e) {
        }

        // Without network the lookup is skipped: the live room opens with empty style and display
        // types, and the method falls through to return false.
        if ("room".equals(cmd)) {
            if (!NetworkUtil.isNetworkAvailable(this)) {
                enterRoom(false);
            } else {
                roomSubject.onNext(null);
                return true;
            }
        } else if ("start".equals(cmd)) {
            // The welcome screen is started without passing the extras on.
            Intent open = new Intent(this, WelcomeActivity.class);
            startActivity(open);
        } else if ("xroom".equals(cmd)) {
            // The style and display types come straight from the intent, so no lookup is needed.
            String display_type;
            String style_type;

            try {
                display_type = it.getStringExtra("display_type");
                style_type = it.getStringExtra("style_type");
            } catch (Exception e) {
                return false;
            }

            prepareStreamExtras();
            LiveRoomNavigator.startLiveRoom(this, roomState.mRoomId, style_type, display_type, extras, Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else if ("openvideo".equals(cmd)) {
            String shortVideoId = "";
            try {
                if (extras != null) {
                    shortVideoId = extras.getString("shortVideoId");
                }
            } catch (Exception e) {
                return false;
            }

            // An openvideo command without a shortVideoId ends here and the activity finishes.
            if (TextUtils.isEmpty(shortVideoId)) {
                return false;
            }

            videoSubject.onNext(shortVideoId);
            return true;
        } else {
            // Any unknown command also finishes without opening anything.
            return false;
        }

        return false;
    }

    private void prepareStreamExtras() {
        // Creates the bundle when the intent had no extras, then blanks the stream address, room
        // URL and image URL keys, overriding any values the incoming map carried.
        if (extras == null) {
            extras = new Bundle();
        }
        extras.putString("addrStream", "");
        extras.putString("urlRoom", "");
        extras.putString("urlImage", "");
    }

    private void enterRoom(boolean bGetResult) {

        String styleType = "";
        String displayType = "";

        // With a lookup result the types come from roomState's room info, so this path must run
        // only after roomState.update; otherwise both stay empty.
        if (bGetResult) {
            styleType = roomState.mInfoExtend.roomInfo.style_type;
            displayType = roomState.mInfoExtend.roomInfo.display_type;
        }

        prepareStreamExtras();
        LiveRoomNavigator.startLiveRoom(this, roomState.mRoomId, styleType, displayType, extras, Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    private void openShortVideo(VideoItem item) {
        // A null item or an empty v_url opens nothing; the caller finishes either way.
        if (item != null && !TextUtils.isEmpty(item.v_url)) {
            Intent intent = new Intent(this, ShortVideoDetailsActivity.class);
            intent.putExtra(ShortVideoDetailsActivity.POSITION_KEY, 0);
            // The single item is wrapped in a one-element list opened at position 0; the ArrayList
            // is cast to Serializable so it can go into the intent.
            List<VideoItem> data = new ArrayList<>();
            data.add(item);

            Serializable serData = (Serializable) data;
            intent.putExtra(ShortVideoDetailsActivity.LIST_KEY, serData);
            intent.putExtra(ShortVideoDetailsActivity.VIDEO_SOURCE_KEY, ShortVideoDetailsActivity.SOURCE_TYPE_6);
            startActivity(intent);
        }
    }

    private void subscribeData() {
        subscriptions.add(roomSubject
                .flatMap(new Func1<Void, rx.Observable<DataItem<EnterRoomInfo>>>() {
                    @Override
                    public rx.Observable<DataItem<EnterRoomInfo>> call(Void aVoid) {
                        // Each trigger starts one repository request for roomState's current room
                        // id.
                        return roomRepository.getWithFlush(new CodeCardRequest(roomState.mRoomId, "", "", false, true), false);
                    }
                })
                .subscribe(new Subscriber<DataItem<EnterRoomInfo>>() {
                    @Override
                    public void onCompleted() {
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        finish();
                    }

                    @Override
                    public void onNext(DataItem<EnterRoomInfo> entity) {
                        if (entity.data != null) {
                            EnterRoomInfo info = entity.data;
                            roomState.update(true, new ResultMsgInfo(), info);
                            // errno 0 and 4001 to 4004 open the room with the style and display
                            // types from the response; any other errno, or a response without
                            // data, opens it with empty types.
                            switch (info.errno) {
                                case 0:
                                case 4001:
                                case 4002:
                                case 4003:
                                case 4004:
                                    enterRoom(true);
                                    break;
                                default:
                                    enterRoom(false);
                                    break;
                            }
                        } else {
                            enterRoom(false);
                        }

                        // Every path through onNext finishes, so the activity closes after one
                        // result even if the stream stays open.
                        finish();
                    }
                }));

        subscriptions.add(videoSubject
                .flatMap(new Func1<String, rx.Observable<VideoItem>>() {
                    @Override
                    public rx.Observable<VideoItem> call(String s) {
                        // Fetching runs on an io thread, and the result moves to the main thread
                        // before the details screen starts.
                        return shortVideoRepository.fetch(s)
                                .subscribeOn(Schedulers.io());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<VideoItem>() {

                    @Override
                    public void onCompleted() {
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed fetch only closes the activity; no message is shown.
                        finish();
                    }

                    @Override
                    public void onNext(VideoItem entity) {
                        openShortVideo(entity);
                        finish();
                    }
                }));
    }

    private void unsubscribeAll() {
        // clear unsubscribes the members but keeps the composite usable, which lets onCreate call
        // this before subscribing.
        if (subscriptions != null) {
            subscriptions.clear();
        }
    }
}
