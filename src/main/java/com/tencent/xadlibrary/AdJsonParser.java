/*
 * Converts bid-response JSON into SeatBid, Bid and AdCreative objects, and turns lists back into
 * JSON arrays. parseSeatBids is the only non-private parse entry: it walks the seat array, then
 * each seat's "bid" array, and turns each "ext" object into an AdCreative at both the seat and the
 * bid level. Absent optional keys take org.json opt defaults (empty string, 0, or NaN for price).
 * Absent arrays leave the list null rather than empty, so callers must null-check lists. A missing
 * required key (creative type, stype, or video duration) throws JSONException out of the whole
 * parse.
 */
package com.tencent.xadlibrary;

import com.tencent.xadlibrary.bidding.protocol.response.AdCreative;
import com.tencent.xadlibrary.bidding.protocol.response.Bid;
import com.tencent.xadlibrary.bidding.protocol.response.SeatBid;
import com.tencent.xadlibrary.bidding.protocol.response.VideoUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON解析类
 */
public final class AdJsonParser {

    /**
     * Maps one bid object; a null input yields null. A missing "price" gives NaN, and missing "h"
     * or "w" give 0.
     */
    private static Bid parseBid(JSONObject json) throws JSONException {
        Bid bid = null;
        if (json != null) {
            bid = new Bid();
            bid.id = json.optString("id");
            bid.impId = json.optString("impid");
            bid.price = json.optDouble("price");
            bid.adId = json.optString("adid");
            bid.noticeUrl = json.optString("nurl");
            bid.markup = json.optString("adm");
            bid.adDomains = parseStringList(json.optJSONArray("adomain"));
            bid.bundle = json.optString("bundle");
            bid.imageUrl = json.optString("iurl");
            bid.campaignId = json.optString("cid");
            bid.creativeId = json.optString("crid");
            bid.categories = parseStringList(json.optJSONArray("cat"));

            // attributes stays null when "attr" is absent; an element that getInt cannot read as
            // an int throws and aborts the parse.
            List<Integer> attributes = null;
            JSONArray arr = json.optJSONArray("attr");
            if (arr != null) {
                attributes = new ArrayList<>();
                for (int i = 0; i < arr.length(); ++i) {
                    attributes.add(arr.getInt(i));
                }
            }
            bid.attributes = attributes;
            bid.dealId = json.optString("dealid");
            bid.height = json.optInt("h");
            bid.width = json.optInt("w");

            // The bid's ext object becomes its creative; RoseAdRequestCallback later reads action
            // URLs from it.
            bid.creative = parseCreative(json.optJSONObject("ext"));
        }
        return bid;
    }

    private static SeatBid parseSeatBid(JSONObject json) throws JSONException {
        SeatBid bid = null;
        if (json != null) {
            bid = new SeatBid();
            // bids is null, not empty, when "bid" is absent; every element must be a JSON object
            // or getJSONObject throws.
            List<Bid> bids = null;
            JSONArray jsonArr = json.optJSONArray("bid");
            if (jsonArr != null) {
                bids = new ArrayList<>();
                for (int i = 0; i < jsonArr.length(); ++i) {
                    bids.add(parseBid(jsonArr.getJSONObject(i)));
                }
            }

            bid.bids = bids;
            bid.seat = json.optString("seat");
            bid.group = json.optInt("group");

            // A seat can carry its own creative from ext, parsed by the same rules as a bid's.
            bid.creative = parseCreative(json.optJSONObject("ext"));
        }
        return bid;
    }

    /**
     * Package-level entry point: a null array returns null, and an empty array returns an empty
     * list.
     */
    static List<SeatBid> parseSeatBids(JSONArray jsonArray) throws JSONException {
        List<SeatBid> list = null;

        if (jsonArray != null) {
            list = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); ++i) {
                list.add(parseSeatBid(jsonArray.getJSONObject(i)));
            }
        }
        return list;
    }

    private static AdCreative parseCreative(JSONObject json) throws JSONException {
        AdCreative creative = null;
        if (json != null) {
            creative = new AdCreative();
            // type and stype use getInt, so an ext object lacking either fails the whole response,
            // unlike the other creative fields, which fall back to defaults.
            creative.type = json.getInt("type");

            creative.subType = json.getInt("stype");
            creative.actionUrls = parseStringList(json.optJSONArray("aurl"));
            creative.title = json.optString("title");
            creative.text = json.optString("text");
            creative.clickUrl = json.optString("curl");
            creative.clickMonitorUrls = parseStringList(json.optJSONArray("cmurl"));
            creative.exposureUrls = parseStringList(json.optJSONArray("murl"));
            creative.skipMonitorUrls = parseStringList(json.optJSONArray("smurl"));

            // Each vurl element becomes a VideoUrl whose duration is required and whose md5 and
            // url default to empty strings; the list keeps the array's order.
            List<VideoUrl> videoUrls = null;
            JSONArray jsonArr = json.optJSONArray("vurl");
            if (jsonArr != null) {
                videoUrls = new ArrayList<>();
                for (int i = 0; i < jsonArr.length(); ++i) {
                    JSONObject jsonVideo = jsonArr.getJSONObject(i);
                    VideoUrl videoUrl;

                    if (jsonVideo != null) {
                        videoUrl = new VideoUrl();
                        videoUrl.duration = jsonVideo.getInt("duration");
                        videoUrl.md5 = jsonVideo.optString("md5");
                        videoUrl.url = jsonVideo.optString("url");
                    } else {
                        videoUrl = null;
                    }

                    videoUrls.add(videoUrl);
                }
            }
            creative.videoUrls = videoUrls;

            creative.duration = json.optInt("duration");
            creative.downloadUrl = json.optString("durl");
            creative.downloadDesc = json.optString("ddesc");
            creative.downloadMonitorUrls =
                    AdJsonParser.parseStringList(json.optJSONArray("dmurl"));
        }
        return creative;
    }

    /**
     * Copies each element with optString, keeping order and duplicates; a null array returns null.
     */
    private static List<String> parseStringList(JSONArray jsonArray) {
        List<String> list = null;
        if (jsonArray != null) {
            list = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); ++i) {
                list.add(jsonArray.optString(i));
            }
        }
        return list;
    }

    /**
     * Serializes element by element: Integer, Double, Float and String are put as values,
     * JsonProvider items as their toJson result, and anything else (a Long or a null element, say)
     * is skipped without error. A null list yields null. Example: [1, "a", 2L] becomes [1,"a"].
     */
    public static <T> JSONArray toJsonArray(List<T> list) throws JSONException {
        JSONArray array = null;
        if (list != null) {
            array = new JSONArray();
            for (T t : list) {
                if (t instanceof Integer) {
                    array.put((int) t);
                } else if (t instanceof Double) {
                    array.put((double) t);
                } else if (t instanceof Float) {
                    array.put((float) t);
                } else if (t instanceof String) {
                    array.put(t);
                } else if (t instanceof JsonProvider) {
                    array.put(((JsonProvider) t).toJson());
                }
            }
        }
        return array;
    }
}
