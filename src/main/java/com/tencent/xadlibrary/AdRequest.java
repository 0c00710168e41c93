/*
 * Builds the JSON body of a bid request for one ad position, room and stream, sends it as a POST
 * through the HttpRequest base, and turns the response bytes into a BidResponse. The constructor
 * sets the transport fields first and then the body, so buildRequestJson runs once, at
 * construction, while context is still set. Because scene has just been reset to an empty string
 * there, a freshly built request carries no targeting entries. onComplete drops the context once
 * the base class has finished.
 */
package com.tencent.xadlibrary;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import com.tencent.xadlibrary.bidding.protocol.response.BidResponse;
import com.tencent.xadlibrary.bidding.protocol.response.BidStatus;
import com.tencent.xadlibrary.openrtb.App;
import com.tencent.xadlibrary.openrtb.BidRequest;
import com.tencent.xadlibrary.openrtb.Content;
import com.tencent.xadlibrary.openrtb.ImpExt;
import com.tencent.xadlibrary.openrtb.Impression;
import com.tencent.xadlibrary.openrtb.Location;
import com.tencent.xadlibrary.openrtb.Targeting;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdRequest extends HttpRequest {
    final String posId;
    final String roomId;
    final String streamId;
    int gameId;
    String scene;
    /**
     * Used by buildRequestJson for the device id and device info, and cleared in onComplete.
     */
    private Context context;

    AdRequest(String baseUrl, Context context, String posId, String roomId, String streamId) {
        super(baseUrl);
        this.context = context;

        this.scene = "";
        this.posId = posId;
        this.roomId = roomId;
        this.streamId = streamId;

        // Default timeout of 1200 ms; AdTracker.createRequest raises it after construction.
        this.timeoutMs = 1200;
        this.method ="POST";
        this.addHeader("Content-Type", "application/json");
        this.addHeader("x-openrtb-version", "2.3");

        // The body is built last because buildRequestJson reads context, which must already be
        // assigned.
        this.body = buildRequestJson(posId, roomId, streamId);
    }

    private BidResponse parseBidResponse(byte[] data) {
        BidResponse response = null;
        try
        {
            // Decoded with the platform default charset; an empty body skips parsing, and the
            // method returns null.
            String jsonString = new String(data);
            if (!TextUtils.isEmpty(jsonString))
            {
                JSONObject jsonObject = new JSONObject(jsonString);
                BidResponse parsed = new BidResponse();

                parsed.status = BidStatus.values()[jsonObject.optInt("")];
                parsed.id = jsonObject.optString("");

                parsed.seatBids = AdJsonParser.parseSeatBids(jsonObject.optJSONArray("seatbid"));
                parsed.bidId = jsonObject.optString("bidid");
                parsed.currency = jsonObject.optString("cur");
                parsed.customData = jsonObject.optString("customdata");
                // response is only assigned after every field is filled, so an error part-way
                // through leaves the result null.
                response = parsed;
            }
        }
        catch (JSONException e)
        {
            // A JSON error goes to the callback, if one is set, and null is still returned, so
            // parseResponse yields null for malformed bodies as well as empty ones.
            if (callback != null) {
                callback.onFailure(new RequestError(e.getMessage()));
            }
            e.printStackTrace();
        }
        return response;
    }

    @Override
    final Object parseResponse(byte[] data) {
        return parseBidResponse(data);
    }

    final String buildRequestJson(String posId, String roomId, String streamId) {
        try {
            BidRequest postPara = new BidRequest();
            Impression imp = new Impression();
            List<Impression> imps = new ArrayList<>();
            // The impression id joins a fixed prefix, the MD5 of the device id and the current
            // time in ms. The request id below is built the same way from a separate clock read
            // with a "_bid_request" suffix, so the two timestamps may differ.
            imp.id = "android_qgame_"+ DeviceUtil2.getDeviceIdMd5(context) +"_"+System.currentTimeMillis()+"";
            imp.secure = 1;

            Location location = new Location();
            location.loc = posId;
            ImpExt impExt = new ImpExt();
            impExt.location = location;
            imp.ext = impExt;

            imps.add(imp);

            JSONObject streamJson = new JSONObject();
            streamJson.put("streamid", streamId);

            Content content = new Content();
            content.ext = streamJson;
            content.context = 1;
            content.liveStream = 1;
            content.id = roomId;

            App app = new App();
            app.id = AdConfig.appId;
            app.content = content;

            postPara.id = "android_qgame_" + DeviceUtil2.getDeviceIdMd5(context) + "_" + System.currentTimeMillis() + "_bid_request";
            // In OpenRTB, tmax is the time limit for the bid in milliseconds.
            postPara.tmax = 150;
            postPara.app = app;
            postPara.device = DeviceUtil2.createDeviceInfo(context);
            postPara.imps = imps;

            Targeting targeting = new Targeting();
            if (!TextUtils.isEmpty(scene))
            {
                // All targeting keys share a prefix taken from posId: with prefix p, the keys are
                // p_game, p_scene and p_room.
                String firstGroup = DeviceUtil2.findFirstGroup("", (CharSequence) posId);
                targeting.addTarget(firstGroup + "_game", Integer.toString(gameId));
                targeting.addTarget(firstGroup + "_scene", scene);
                targeting.addTarget(firstGroup + "_room", roomId);
            }

            postPara.ext = targeting;

            return postPara.toJson().toString();
        } catch (JSONException e) {
            // A JSON failure is rethrown unchecked, so it surfaces from the constructor.
            throw new RuntimeException(e);
        }
    }

    @Override
    public final void execute() {
        super.execute();
    }

    @Override
    public final void onComplete() {
        super.onComplete();
        // After completion the request holds no Context, so a later buildRequestJson call would
        // pass null to DeviceUtil2.
        context = null;
    }

    @Override
    public final String toString() {
        return super.toString();
    }
}
