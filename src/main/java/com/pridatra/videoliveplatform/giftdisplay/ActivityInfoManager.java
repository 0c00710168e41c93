package com.pridatra.videoliveplatform.giftdisplay;

import android.os.Handler;
import android.os.Looper;

import com.pridatra.videoliveplatform.model.others.ActicityListInfo;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import tv.panda.network.http.HttpClient;
import tv.panda.network.model.ResultMsgInfo;
import tv.panda.videoliveplatform.AppServices;

/**
 * Loads the list of running activities (the home banner and the account drawer's entries) once
 * the main screen starts, keeps it, and hands it to the screens that asked before it arrived.
 */
public class ActivityInfoManager {
    public interface ActivityInfoListener {
        void showActivityInfo(ActicityListInfo info);
    }

    private static final String URL = "https://api.m.video.example/ajax_get_activity_list";
    private static final ActivityInfoManager INSTANCE = new ActivityInfoManager();

    private final List<ActivityInfoListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ActicityListInfo info;
    private Call call;

    public static ActivityInfoManager getInstance() {
        return INSTANCE;
    }

    public void init(final AppServices app) {
        if (call != null) {
            return;
        }
        Request request = new Request.Builder().url(HttpClient.appendExtraParams(app, URL, true)).build();
        call = app.getNetService().getOkHttpClient(app.getApplication()).newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                call = null;
            }

            @Override
            public void onResponse(Call c, Response response) throws IOException {
                ResultMsgInfo result = new ResultMsgInfo(app.getAccountService());
                String data = result.read(response.body() == null ? "" : response.body().string());
                if (data == null || result.error != 0) {
                    call = null;
                    return;
                }
                final ActicityListInfo loaded = new ActicityListInfo();
                loaded.read(data);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        info = loaded;
                        for (ActivityInfoListener listener : listeners) {
                            listener.showActivityInfo(loaded);
                        }
                        listeners.clear();
                    }
                });
            }
        });
    }

    public void release() {
        if (call != null) {
            call.cancel();
            call = null;
        }
        listeners.clear();
        info = null;
    }

    public ActicityListInfo getActivityListInfo() {
        return info;
    }

    public void addListener(ActivityInfoListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ActivityInfoListener listener) {
        listeners.remove(listener);
    }
}
