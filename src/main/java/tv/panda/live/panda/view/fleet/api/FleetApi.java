/*
 * Fetches fleet data over the network and turns the JSON replies into model objects. Each load
 * method builds a URL with query parameters and hands it to enqueueRequest with a Retrofit
 * Callback. In onResponse it runs parseVerify, and only when the first element is true does it
 * read the data object from the third element, deserialize it with GsonUtils and pass it to the
 * typed callback. A missing payload becomes Error.UNKNOWN through notifyFailure, and a transport
 * failure becomes Error.NETWORK. Callers share the single instance returned by getInstance.
 */
package tv.panda.live.panda.view.fleet.api;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.panda.live.biz.PandaBiz;
import tv.panda.live.biz.bean.ApiResult;
import tv.panda.live.panda.view.fleet.model.FleetDetail;
import tv.panda.live.panda.view.fleet.model.FleetMemberInfo;
import tv.panda.live.panda.view.fleet.model.FleetRoomInfo;
import tv.panda.live.util.GsonUtils;
import tv.panda.live.util.Triple;

public class FleetApi extends PandaBiz {

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static FleetApi instance;

    /**
     * Synchronized so that two threads calling at the same moment cannot both see null and build
     * two instances.
     */
    public synchronized static FleetApi getInstance() {
        if (instance == null) {
            instance = new FleetApi();
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to obtain a FleetApi.
     */
    private FleetApi() {
    }

    /**
     * Each callback type adds one success method to FailureCallback, and failures reach it through
     * notifyFailure as an Error code and message.
     */
    public interface FleetInfoCallback extends FailureCallback {
        void onFleetInfo(FleetMemberInfo fleetMemberInfo);
    }

    public interface GroupListCallback extends FailureCallback {
        void onGroupList(List<FleetRoomInfo> list);
    }

    public interface ActionDetailCallback extends FailureCallback {
        void onActionDetail(FleetDetail detail);
    }

    /**
     * Reads the reply's data object whole as a FleetMemberInfo.
     */
    public void loadGroupBrief(final Context context, String rid, String groupId, final FleetInfoCallback callback) {
        String url = String.format("%s/tavern/eris/group/brief?rid=%s&groupid=%s",
                "https://api.m.example",
                rid,
                groupId);

        enqueueRequest(context, "loadNewComeFleetInfo", url, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // With no callback the reply is dropped before any parsing.
                if (callback == null) {
                    return;
                }
                Triple<Boolean, ApiResult, JSONObject> result = parseVerify(response, callback);
                // When first is false this method sends nothing itself, and any report is left to
                // parseVerify, which also receives the callback.
                if (result.first) {
                    JSONObject data = result.third.optJSONObject("data");
                    if (data != null) {
                        String dataStr = data.toString();
                        // An empty data object {} still passes this check and yields a
                        // FleetMemberInfo holding only its field defaults.
                        if (!TextUtils.isEmpty(dataStr)) {
                            FleetMemberInfo fleetMemberInfo = GsonUtils.fromJson(dataStr, FleetMemberInfo.class);
                            callback.onFleetInfo(fleetMemberInfo);
                            return;
                        }
                    }
                    // Reached only when data is absent or its text is empty.
                    notifyFailure(Error.UNKNOWN.code(), Error.UNKNOWN.msg(), callback);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Any Throwable maps to Error.NETWORK, and the cause itself is not passed on.
                notifyFailure(Error.NETWORK.code(), Error.NETWORK.msg(), callback);
            }
        });
    }

    /**
     * Unlike the other loads, the payload sits one level deeper, under data.list.
     */
    public void loadRoomGroups(final Context context, String roomId, final GroupListCallback callback) {
        String url = String.format("%s/tavern/eris/act/getRoomGroup?roomid=%s",
                "https://api.m.example",
                roomId);

        enqueueRequest(context, "loadAllFleetInfos", url, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (callback == null) {
                    return;
                }
                Triple<Boolean, ApiResult, JSONObject> result = parseVerify(response, callback);
                if (result.first) {
                    JSONObject data = result.third.optJSONObject("data");
                    // A missing data object fails here at once, before list is looked up.
                    if (data == null) {
                        notifyFailure(Error.UNKNOWN.code(), Error.UNKNOWN.msg(), callback);
                        return;
                    }

                    JSONArray jsonArray = data.optJSONArray("list");

                    // Example: data {list: []} gives the text [], which is not empty, so
                    // onGroupList receives an empty list rather than a failure. Only a missing
                    // list falls through to Error.UNKNOWN.
                    if (jsonArray != null) {
                        String dataStr = jsonArray.toString();
                        if (!TextUtils.isEmpty(dataStr)) {
                            // The TypeToken subclass keeps the ArrayList<FleetRoomInfo> element
                            // type at runtime, so Gson builds FleetRoomInfo objects instead of
                            // generic maps.
                            ArrayList<FleetRoomInfo> fleetList = GsonUtils.fromJson(dataStr, new TypeToken<ArrayList<FleetRoomInfo>>() {
                            }.getType());
                            callback.onGroupList(fleetList);
                            return;
                        }
                    }
                    notifyFailure(Error.UNKNOWN.code(), Error.UNKNOWN.msg(), callback);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                notifyFailure(Error.NETWORK.code(), Error.NETWORK.msg(), callback);
            }
        });
    }

    public void loadActionDetail(final Context context, String roomId, String groupId, String actId, final ActionDetailCallback callback) {
        // The format arguments follow the query order groupid, roomid, actid, not the method's
        // parameter order, so a change to either side must keep the two matched.
        String url = String.format("%s/tavern/eris/act/getActDetail?groupid=%s&roomid=%s&actid=%s",
                "https://api.m.example",
                groupId,
                roomId,
                actId);

        enqueueRequest(context, "loadFleetGiftInfos", url, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Same early return as the other loads when no callback was given.
                if (callback == null) return;
                Triple<Boolean, ApiResult, JSONObject> result = parseVerify(response, callback);
                if (result.first) {
                    JSONObject data = result.third.optJSONObject("data");
                    if (data != null) {
                        String dataStr = data.toString();
                        if (!TextUtils.isEmpty(dataStr)) {
                            FleetDetail detail = GsonUtils.fromJson(dataStr, FleetDetail.class);
                            callback.onActionDetail(detail);
                            return;
                        }
                    }
                    notifyFailure(Error.UNKNOWN.code(), Error.UNKNOWN.msg(), callback);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                notifyFailure(Error.NETWORK.code(), Error.NETWORK.msg(), callback);
            }
        });
    }
}
