/*
 * Resolves chat (bullet-comment) connection details for a live room. fetchChatInfo first obtains a
 * token, then fetches the live setting and hands back address, key and room id on the main thread.
 * fetchRoomInfo and fetchRoomInfoRetry differ only in the retry flag they send and in their
 * callback type. Both verify the HTTP response, read its "data" string as JSON into a
 * ChatServerInfo through parseChatInfo, and report any gap as a generic failure. Failures from
 * every path go through notifyFailure with the inherited error codes.
 */
package tv.panda.live.biz.chat;

import android.content.Context;
import android.text.TextUtils;
import android.util.JsonReader;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.panda.live.biz.account.HostBiz;
import tv.panda.live.biz.bean.ApiResult;
import tv.panda.live.biz.bean.ChatServerInfo;
import tv.panda.live.biz.bean.TimeToken;
import tv.panda.live.biz.bean.error.UserInfo2;
import tv.panda.live.log.Logger;
import tv.panda.live.util.Triple;

public class ChatRoomBiz extends HostBiz {

    /**
     * Lazily created singleton, set once under the class lock in getInstance.
     */
    private static ChatRoomBiz instance;

    private final String logTag = ChatRoomBiz.class.getSimpleName();

    private ChatRoomBiz() {
    }

    /**
     * Double-checked locking: the second null test inside the lock stops two threads that both saw
     * null from each building an instance.
     */
    public static ChatRoomBiz getInstance() {
        if (instance == null) {
            synchronized (ChatRoomBiz.class) {
                if (instance == null) {
                    instance = new ChatRoomBiz();
                }
            }
        }
        return instance;
    }

    /**
     * 获取弹幕sdk相关信息
     */
    public void fetchChatInfo(final Context context, final String tag, UserInfo2 userInfo, final int sdkType, final SdkInfoCallback callback) {
        // The live setting is requested only after the token fetch succeeds; a token failure is
        // passed straight to the callback with its own code and message.
        fetchToken(context, tag, new TokenCallback() {
            @Override
            public void onSuccess(TimeToken ptTokenInfo) {
                final LiveSettingResult infoResult = fetchLiveSetting(context, tag, userInfo, sdkType);
                // A code of "0", ignoring surrounding whitespace, marks success; any other code is
                // forwarded with the server's message.
                if ("0".equals(infoResult.code.trim())) {
                    if (callback != null) {
                        // The SDK details are posted to the main thread so the callback can touch
                        // UI directly.
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSdkInfo(infoResult.address, infoResult.key, infoResult.roomId);
                            }
                        });
                    }
                } else {
                    notifyFailure(infoResult.code, infoResult.message, callback);
                }

            }

            @Override
            public void onFailure(String code, String msg) {
                notifyFailure(code, msg, callback);
            }
        });

    }

    /**
     * Fills chatInfo in place from a JSON string and returns whether parsing finished. The string
     * is encoded as UTF-8 bytes and read back through a UTF-8 reader, so
     * ChatServerInfo.readFromJson drives a streaming JsonReader. Any exception is logged and
     * yields false, and chatInfo may then be only partly filled.
     */
    private boolean parseChatInfo(String data, ChatServerInfo chatInfo) {
        boolean isSuc = false;
        try {
            ByteArrayInputStream in = new ByteArrayInputStream(data.getBytes("UTF-8"));
            JsonReader reader = new JsonReader(new InputStreamReader(in, "UTF-8"));
            chatInfo.readFromJson(reader);
            reader.close();
            isSuc = true;
        } catch (Exception e) {
            Logger.error(logTag, e);
        }
        return isSuc;
    }

    /**
     * Requests room chat info with retry=0; the room id, rid, sign and ts values are inserted into
     * the query unencoded, so callers must pass them ready for a URL.
     */
    public void fetchRoomInfo(Context context, String tag, String roomId, String rid, String sign, String ts, final ChatInfoCallback callback) {
        String url = String.format("https://api.homer.streaming.example/chatroom/getinfo?roomid=%s&retry=0&rid=%s&sign=%s&ts=%s", roomId, rid, sign, ts);

        enqueueRequest(context, tag, url, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // When verification fails, this method does nothing more and leaves the outcome to
                // parseVerify.
                Triple<Boolean, ApiResult, JSONObject> verifyXYResult = parseVerify(response, callback);
                if (verifyXYResult.first) {
                    String data = verifyXYResult.third.optString("data");
                    // A missing or empty "data" field counts as a generic failure, the same as
                    // data that will not parse.
                    if (!TextUtils.isEmpty(data)) {
                        ChatServerInfo chatInfo = new ChatServerInfo();
                        if (parseChatInfo(data, chatInfo)) {
                            if (callback != null) {
                                callback.onChatInfo(chatInfo);
                            }
                        } else {
                            notifyFailure(Error.UNKNOWN.code(), Error.UNKNOWN.msg(), callback);
                        }
                    } else {
                        notifyFailure(Error.UNKNOWN.code(), Error.UNKNOWN.msg(), callback);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                notifyFailure(Error.NETWORK.code(), Error.NETWORK.msg(), callback);

            }
        });
    }

    /**
     * Same flow as fetchRoomInfo but sends retry=1 and reports through a RoomInfoCallback.
     */
    public void fetchRoomInfoRetry(Context context, String tag, String roomId, String rid, String sign, String ts, final RoomInfoCallback callback) {
        String url = String.format("https://api.homer.streaming.example/chatroom/getinfo?roomid=%s&retry=1&rid=%s&sign=%s&ts=%s", roomId, rid, sign, ts);

        enqueueRequest(context, tag, url, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Triple<Boolean, ApiResult, JSONObject> verifyXYResult = parseVerify(response, callback);
                if (verifyXYResult.first) {
                    String data = verifyXYResult.third.optString("data");
                    if (!TextUtils.isEmpty(data)) {
                        ChatServerInfo chatInfo = new ChatServerInfo();
                        if (parseChatInfo(data, chatInfo)) {
                            if (callback != null) {
                                callback.onChatInfo(chatInfo);
                            }
                        } else {
                            notifyFailure(Error.UNKNOWN.code(), Error.UNKNOWN.msg(), callback);
                        }
                    } else {
                        notifyFailure(Error.UNKNOWN.code(), Error.UNKNOWN.msg(), callback);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                notifyFailure(Error.NETWORK.code(), Error.NETWORK.msg(), callback);
            }
        });
    }

    /**
     * Receives parsed chat server info from fetchRoomInfo; failures arrive through the inherited
     * failure method.
     */
    public interface ChatInfoCallback extends FailureCallback {
        void onChatInfo(ChatServerInfo chatInfo);
    }


    /**
     * Receives the chat SDK address, key and room id from fetchChatInfo on the main thread.
     */
    public interface SdkInfoCallback extends FailureCallback {
        void onSdkInfo(String address, String key, String roomId);
    }

    /**
     * Same shape as ChatInfoCallback, kept as a separate type for fetchRoomInfoRetry.
     */
    public interface RoomInfoCallback extends FailureCallback {
        void onChatInfo(ChatServerInfo chatInfo);
    }

}
