package com.pridatra.videoliveplatform.api2;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import tv.panda.network.http.BaseRequest;
import tv.panda.network.http.HttpClient;
import tv.panda.network.http.HttpResponseListener;
import tv.panda.videoliveplatform.AppServices;

/**
 * Requests of the private messages and of the profile edits. Each answer goes to the listener
 * with the tag the call was given; release/cancelAll/cancelRequests drop the pending ones.
 */
public class MessageRequest extends BaseRequest {
    private final AppServices app;
    private final HttpResponseListener listener;
    private final Set<String> tags = new HashSet<>();
    private final Set<Call> uploads = new HashSet<>();
    private boolean released;

    public MessageRequest(AppServices app, HttpResponseListener listener) {
        super(app, listener);
        this.app = app;
        this.listener = listener;
    }

    private String tag(String tag) {
        tags.add(tag);
        return tag;
    }

    public void getChatList(String tag, String page) {
        httpHelper.get(MessageUrls.getChatListUrl(app, page), true, tag(tag));
    }

    public void getMsgList(String tag, String toUser, String page) {
        httpHelper.get(MessageUrls.getMsgListUrl(app, toUser, page), true, tag(tag));
    }

    public void markRead(String tag) {
        httpHelper.get(MessageUrls.getMarkReadUrl(app), true, tag(tag));
    }

    public void forbidPrivateMsg(String tag, String rid, String toUser) {
        httpHelper.get(MessageUrls.getForbidPrivateUrl(app, rid, toUser), true, tag(tag));
    }

    public void resetForbid(String tag, String rid, String toUser) {
        httpHelper.get(MessageUrls.getResetForbidUrl(app, rid, toUser), true, tag(tag));
    }

    public void getForbidList(String tag) {
        httpHelper.get(MessageUrls.getForbidListUrl(app), true, tag(tag));
    }

    public void getPrivateSetting(String tag) {
        httpHelper.get(MessageUrls.getPrivateSettingUrl(app), true, tag(tag));
    }

    public void allowPrivateByLevel(String tag, String rid, String level) {
        httpHelper.get(MessageUrls.getAllowByLevelUrl(app, rid, level), true, tag(tag));
    }

    public void forbidAllPrivate(String tag, String rid) {
        httpHelper.get(MessageUrls.getForbidAllUrl(app, rid), true, tag(tag));
    }

    public void checkModifyNickName(String tag) {
        httpHelper.get(MessageUrls.getCheckModifyNickNameUrl(app), true, tag(tag));
    }

    /** Sets the nick name or the avatar url; an empty value leaves that one as it is. */
    public void modifyUserInfo(String nickName, String avatarUrl, String tag) {
        String params = "nickname=" + HttpClient.urlEncode(nickName) + "&avatar=" + HttpClient.urlEncode(avatarUrl);
        httpHelper.post(MessageUrls.getModifyUserInfoUrl(app), params, tag(tag));
    }

    /** Uploads the image file; the answer's data holds the image's url. */
    public void uploadImage(String path, final String tag) {
        File file = new File(path);
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file))
                .build();
        Request.Builder builder = new Request.Builder().url(MessageUrls.getUploadImageUrl(app)).post(body);
        String cookie = HttpClient.cookieHeader(app.getAccountService());
        if (cookie.length() > 0) {
            builder.header("Cookie", cookie);
        }
        final Handler main = new Handler(Looper.getMainLooper());
        final Call call = app.getNetService().getOkHttpClient(app.getApplication()).newCall(builder.build());
        synchronized (uploads) {
            uploads.add(call);
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                answer(false, e.getMessage() == null ? "" : e.getMessage());
            }

            @Override
            public void onResponse(Call c, Response response) throws IOException {
                String text;
                try {
                    text = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    answer(false, e.getMessage() == null ? "" : e.getMessage());
                    return;
                }
                answer(response.isSuccessful(), text);
            }

            private void answer(final boolean ok, final String text) {
                synchronized (uploads) {
                    uploads.remove(call);
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!released && listener != null) {
                            listener.onResponse(ok, text, tag);
                        }
                    }
                });
            }
        });
    }

    public void cancelRequests() {
        for (String tag : tags) {
            app.getNetService().cancelAll(tag);
        }
        tags.clear();
        synchronized (uploads) {
            for (Call call : uploads) {
                call.cancel();
            }
            uploads.clear();
        }
    }

    public void cancelAll() {
        cancelRequests();
    }

    /** Drops the pending requests; no answer reaches the listener after this. */
    public void release() {
        released = true;
        cancelRequests();
    }
}
