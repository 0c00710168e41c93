/*
 * Keeps one timestamped FleetDetail per fleet id and serves it right away, refreshing it from the
 * network when it is absent or older than a day. fetchDetail returns whatever is cached and may
 * start a request. A successful result is handled on the main thread, where it is stored with the
 * current time and pushed to the weakly held view through submit. onStart marks every entry as
 * stale so the next fetch refreshes it, and onFinish drops the whole cache; a failed request only
 * shows a short toast.
 */
package tv.panda.live.panda.view.fleet.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import tv.panda.live.panda.view.fleet.FleetActionListener;
import tv.panda.live.panda.view.fleet.api.FleetApi;
import tv.panda.live.panda.view.fleet.model.FleetDetail;
import tv.panda.stream.LiveStreamManager;

/**
 * 舰队详情的缓存：
 * 为每个舰队缓存详情数据，缓存过期或被标记失效后重新从网络请求，请求成功后更新视图。
 */

public class FleetDetailCache implements FleetActionListener.ActionCallback {

    /**
     * Maps a fleet id to (time stored in epoch milliseconds, detail). A stored time of 0 marks the
     * entry as stale.
     */
    private final Map<String, Pair<Long, FleetDetail>> cache;
    private Handler mainHandler;
    private WeakReference<FleetActionListener.ActionSubmitListener> viewRef;
    private Context context;

    /**
     * @param view 接收舰队详情数据的视图，以弱引用持有。
     */
    public FleetDetailCache(Context context, FleetActionListener.ActionSubmitListener view) {
        // Results and errors are posted to this handler, so cache writes, view calls and toasts
        // all happen on the main thread.
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.cache = new HashMap<>();
        if(context == null) throw new NullPointerException("context can not be null");
        if(view == null) throw new NullPointerException("view can not be null");
        // The application context is kept so the cache does not hold an activity alive; it is used
        // for requests and toasts.
        this.context = context.getApplicationContext();
        this.viewRef = new WeakReference<>(view);
    }

    public FleetActionListener.ActionSubmitListener getView(){
        return viewRef==null?null:viewRef.get();
    }

    /**
     * 从缓存或者网络获得舰队详情信息。
     * @return 返回null时，表明尚无缓存数据
     */
    @Override
    public FleetDetail fetchDetail(String fleetId, String actionId) {
        // Stale data is still returned while a refresh runs, so the view can show it at once and
        // get the new detail later through submit. An empty fleet id returns null without any
        // request.
        FleetDetail info = null;
        if (! TextUtils.isEmpty(fleetId)) {
            Pair<Long, FleetDetail> pair = cache.get(fleetId);
            // Example: an entry stored 25 hours ago has 90,000,000 ms elapsed, above the
            // 86,400,000 ms limit, so a refresh starts and the old detail is still returned.
            if (pair == null) {
                // 没缓存，立即发起刷新
                requestDetail(fleetId, actionId);
            } else if (CACHE_MAX_TTL < System.currentTimeMillis() - pair.first) {
                // 有缓存，但已过期，发起刷新
                requestDetail(fleetId, actionId);
            }
            if(pair !=null ) info = pair.second;
        }
        return info;
    }

    public void requestDetail(final String fleetId, final String actionId) {
        FleetApi.getInstance().loadActionDetail(
                context,
                LiveStreamManager.getInstance().getRoomId(),
                fleetId,
                actionId,
                new FleetApi.ActionDetailCallback() {
                    @Override
                    public void onActionDetail(final FleetDetail detail) {
                        // A null detail is ignored: nothing is cached and the view is not
                        // notified.
                        if (detail != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    FleetActionListener.ActionSubmitListener view = getView();
                                    // The entry is stamped when the response is handled, not when
                                    // the request was sent. The cache is updated even if the view
                                    // has been collected.
                                    Pair<Long, FleetDetail> pair = new Pair<Long, FleetDetail>(System.currentTimeMillis(), detail);
                                    cache.put(fleetId, pair);
                                    if(view != null) view.submit(fleetId, actionId, detail);
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                String errorMsg = message;
                                // An empty server message falls back to a generic network-error
                                // text.
                                if (TextUtils.isEmpty(message)) {
                                    errorMsg = "网络错误";
                                }
                                Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
        );
    }

    @Override
    public void onStart() {
        // Replacing the value of an existing key is not a structural change to a HashMap, so
        // putting while iterating keySet does not throw.
        Set<String> fleets = cache.keySet();
        for(String fleet : fleets){
            Pair<Long,FleetDetail> pair = cache.get(fleet);
            if(pair != null){
                // A timestamp of 0 makes now - 0 exceed CACHE_MAX_TTL, so the next fetchDetail for
                // this fleet refreshes while still returning the old detail.
                pair = new Pair<>(0L, pair.second);
                cache.put(fleet,pair);
            }
        }
    }

    @Override
    public void onFinish() {
        // After clearing, fetchDetail returns null and starts a new request for every fleet.
        cache.clear();
    }


    /**
     * 一天:24X60X60X1000
     */
    private static final long CACHE_MAX_TTL = 24L * 60 * 60 * 1000;
}
