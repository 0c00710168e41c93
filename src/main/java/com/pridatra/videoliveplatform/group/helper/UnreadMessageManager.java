package com.pridatra.videoliveplatform.group.helper;

import android.content.Context;

import com.pridatra.videoliveplatform.group.data.http.repository.MessageCountFetcher;
import com.pridatra.videoliveplatform.group.data.http.request.TypeRequest;
import com.pridatra.videoliveplatform.group.data.http.response.MessageCountResponse;
import com.pridatra.videoliveplatform.model.event.UnReadMessageCountEvent;

import de.greenrobot.event.EventBus;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import tv.panda.core.data.repository.DataItem;
import tv.panda.utils.PreferenceUtils2;
import tv.panda.videoliveplatform.AppServices;

/**
 * Asks the server for the unread message count of a type, keeps it in the preferences and posts it
 * as an {@link UnReadMessageCountEvent}. Type 5 is the fleet topics.
 */
public class UnreadMessageManager {

    private static final int TYPE_FLEET_TOPIC = 5;

    private final Context context;
    private final MessageCountFetcher countFetcher;
    private Subscription subscription;

    public interface UnreadCountCallback {
        void onUnreadCount(int count);
    }

    public UnreadMessageManager(AppServices app) {
        this.context = ((Context) app).getApplicationContext();
        this.countFetcher = new MessageCountFetcher(app);
    }

    /**
     * A reply without data leaves the saved count as it is; the callback may be null.
     */
    public void requestUnreadCount(final TypeRequest request, final UnreadCountCallback callback) {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        subscription = countFetcher.fetchItem(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DataItem<MessageCountResponse>>() {
                    @Override
                    public void call(DataItem<MessageCountResponse> item) {
                        if (item == null || item.data == null) {
                            return;
                        }
                        int count = item.data.getCount();
                        saveUnreadCount(context, count, request.type);
                        EventBus.getDefault().post(new UnReadMessageCountEvent(count, request.type));
                        if (callback != null) {
                            callback.onUnreadCount(count);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }

    public static void saveUnreadCount(Context context, int count, int type) {
        PreferenceUtils2.putDefaultInt(context, key(type), count);
    }

    public static boolean hasUnreadFleetTopic(Context context) {
        return PreferenceUtils2.getDefaultInt(context, key(TYPE_FLEET_TOPIC), 0) > 0;
    }

    private static String key(int type) {
        return "unread_message_count_" + type;
    }

    public void release() {
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }
}
