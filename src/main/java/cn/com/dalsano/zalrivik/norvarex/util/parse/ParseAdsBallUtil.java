/*
 * Turns one server JSON object into an AdsOrBallBean. Scalar fields are read with org.json opt
 * getters, so an absent key gives a default (empty string, 0, false) instead of an error. Nested
 * arrays go through the private list helpers here. Side bars, question options and monitor URLs
 * are handed to ParseManguoBeanUtil, ParseQoptionsUtil and ParseMonitorUtil, and several page
 * objects are mapped with Gson. The bean being built is passed into the video-list step, so its
 * picture-in-picture geometry must already be set by then. The list helpers here return an empty
 * list for a missing or empty array, and parseObject returns null for an absent object.
 */
package cn.com.dalsano.zalrivik.norvarex.util.parse;

import cn.com.dalsano.zalrivik.norvarex.domain.AdsOrBallBean;
import cn.com.dalsano.zalrivik.norvarex.domain.AfterOpenBean;
import cn.com.dalsano.zalrivik.norvarex.domain.LiveHotPasswordPage;
import cn.com.dalsano.zalrivik.norvarex.domain.LiveHotPromoCodePage;
import cn.com.dalsano.zalrivik.norvarex.domain.QrCodeBean;
import cn.com.dalsano.zalrivik.norvarex.domain.token.TouTiaoRelate;
import com.google.gson.Gson;
import cn.com.dalsano.zalrivik.norvarex.domain.BtnBean;
import cn.com.dalsano.zalrivik.norvarex.domain.TextBean;
import cn.com.dalsano.zalrivik.norvarex.entry.monitors.Wedge;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParseAdsBallUtil {

    /**
     * Always returns a bean, never null. A null argument gives a bean with only its declared
     * defaults. An exception thrown midway is swallowed, which leaves the fields assigned up to
     * that point and the rest at their defaults.
     */
    public static AdsOrBallBean parseData(JSONObject jsonObject) {
        AdsOrBallBean mLiveHotDataMsgBall = new AdsOrBallBean();

        if (null != jsonObject) {
            try {
                /**
                 * 公共参数
                 */
                mLiveHotDataMsgBall.id = jsonObject.optString("_id");
                mLiveHotDataMsgBall.title = jsonObject.optString("title");
                mLiveHotDataMsgBall.titlePic = jsonObject.optString("titlePic");
                mLiveHotDataMsgBall.user = jsonObject.optString("user");
                mLiveHotDataMsgBall.platformId = jsonObject.optString("platformId");
                mLiveHotDataMsgBall.v = jsonObject.optString("__v");
                mLiveHotDataMsgBall.t = jsonObject.optString("__t");
                mLiveHotDataMsgBall.displayCountDown = jsonObject.optBoolean("displayCountDown");
                mLiveHotDataMsgBall.countDownText = jsonObject.optString("countDownText");
                mLiveHotDataMsgBall.isBanned = jsonObject.optBoolean("isBanned");
                mLiveHotDataMsgBall.isDeleted = jsonObject.optBoolean("isDeleted");
                mLiveHotDataMsgBall.votePic = jsonObject.optString("votePic");
                mLiveHotDataMsgBall.created = jsonObject.optString("created");
                mLiveHotDataMsgBall.specifyIdx = jsonObject.optInt("specifyIdx");
                mLiveHotDataMsgBall.totalEx = jsonObject.optInt("totalEx");
                mLiveHotDataMsgBall.allowClose = jsonObject.optBoolean("allowClose");
                mLiveHotDataMsgBall.screenType = jsonObject.optInt("screenType");
                mLiveHotDataMsgBall.closeTime = jsonObject.optInt("closeTime");
                // Read as a long rather than an int; an absent or non-numeric value gives 0.
                mLiveHotDataMsgBall.validPeriod = jsonObject.optLong("validPeriod");
                mLiveHotDataMsgBall.usePlayerVolume = jsonObject.optBoolean("usePlayerVolume");
                // optDouble yields NaN when "volume" is absent or not numeric, so the float
                // becomes NaN rather than 0.
                mLiveHotDataMsgBall.volume = (float) jsonObject.optDouble("volume");
                mLiveHotDataMsgBall.mobileUrl = jsonObject.optString("mobileUrl");
                mLiveHotDataMsgBall.modified = jsonObject.optString("modified");
                mLiveHotDataMsgBall.operator = jsonObject.optString("operator");
                mLiveHotDataMsgBall.bannedTime = jsonObject.optString("bannedTime");
                mLiveHotDataMsgBall.bannedMsg = jsonObject.optString("bannedMsg");
                mLiveHotDataMsgBall.showSideButton = jsonObject.optBoolean("showSideButton");
                mLiveHotDataMsgBall.sideContent = jsonObject.optString("sideContent");
                mLiveHotDataMsgBall.sideTitle = jsonObject.optString("sideTitle");
                mLiveHotDataMsgBall.sidePic = jsonObject.optString("sidePic");

                mLiveHotDataMsgBall.url = jsonObject.optString("url");
                // "pic" is read twice: here as a plain string into picCloud, and below as an array
                // into picShop. When the value is a string, optJSONArray returns null and picShop
                // ends up as an empty list.
                mLiveHotDataMsgBall.picCloud = jsonObject.optString("pic");
                mLiveHotDataMsgBall.style = jsonObject.optInt("style");
                mLiveHotDataMsgBall.display = jsonObject.optInt("display");
                mLiveHotDataMsgBall.x = jsonObject.optInt("x");
                mLiveHotDataMsgBall.y = jsonObject.optInt("y");
                mLiveHotDataMsgBall.mobileLinkOption = jsonObject.optInt("mobileLinkOption");
                // ParseManguoBeanUtil swallows the failure caused by a missing side bar and
                // returns an empty ManguoBean, so mobileSideBar is not left null.
                mLiveHotDataMsgBall.mobileSideBar = ParseManguoBeanUtil.parseManguo(jsonObject.optJSONObject("mobileSideBar"));
                mLiveHotDataMsgBall.width = jsonObject.optInt("width");
                mLiveHotDataMsgBall.height = jsonObject.optInt("height");
                mLiveHotDataMsgBall.isPiP = jsonObject.optBoolean("isPiP");
                mLiveHotDataMsgBall.platformGoodsId = jsonObject.optString("platformGoodsId");

                mLiveHotDataMsgBall.voteRepeat = jsonObject.optBoolean("voteRepeat");
                mLiveHotDataMsgBall.upPlace = jsonObject.optInt("upPlace");
                mLiveHotDataMsgBall.multiple = jsonObject.optInt("multiple");
                mLiveHotDataMsgBall.qoptionsType = jsonObject.optInt("qoptionsType");
                /**
                 * list
                 */
                mLiveHotDataMsgBall.textList = parseTextLists(jsonObject.optJSONArray("textList"));
                mLiveHotDataMsgBall.btn = parseBtnList(jsonObject.optJSONArray("btn"));
                mLiveHotDataMsgBall.picShop = parseList(jsonObject.optJSONArray("pic"));
                mLiveHotDataMsgBall.qoption = ParseQoptionsUtil.parseData(jsonObject.optJSONArray("qoptions"));
                // Must stay after the isPiP, x, y, width and height assignments above, because
                // parseWedge copies those values from this partly built bean into each video.
                mLiveHotDataMsgBall.videos = parseWedges(jsonObject.optJSONArray("videoList"),mLiveHotDataMsgBall);
                mLiveHotDataMsgBall.monitors = ParseMonitorUtil.jsonMonitors(jsonObject.optJSONArray("monitorUrl"));
                mLiveHotDataMsgBall.votePicMonitorUrl = ParseMonitorUtil.jsonMonitors(jsonObject.optJSONArray("votePicMonitorUrl"));

                // A non-empty "links" array overrides the mobileUrl read earlier with its first
                // entry. For example, links ["a","b"] sets mobileUrl to "a", while an empty array
                // or a non-array value keeps the earlier "mobileUrl".
                if (jsonObject.has("links")) {
                    JSONArray links = jsonObject.optJSONArray("links");
                    if (links != null && links.length() > 0) {
                        mLiveHotDataMsgBall.mobileUrl = links.optString(0);
                    }
                }

                /**
                 * svga动画的链接
                 */
                mLiveHotDataMsgBall.svgas = parseList(jsonObject.optJSONArray("svgas"));

                /**
                 * 商品描述、头条与钱包页面
                 */
                mLiveHotDataMsgBall.desc = parseTextLists(jsonObject.optJSONArray("desc"));
                mLiveHotDataMsgBall.briefContent = jsonObject.optString("briefContent");
                mLiveHotDataMsgBall.origin = jsonObject.optString("origin");
                mLiveHotDataMsgBall.newsDate = jsonObject.optString("newsDate");
                mLiveHotDataMsgBall.newsPic = jsonObject.optString("newsPic");
                // These nested objects are mapped by Gson, so their bean field names must match
                // the JSON keys; an absent key leaves the field null.
                mLiveHotDataMsgBall.touTiaoRelate = parseObject(jsonObject.optJSONObject("touTiaoRelate"), TouTiaoRelate.class);
                mLiveHotDataMsgBall.afterOpen = parseObject(jsonObject.optJSONObject("afterOpen"), AfterOpenBean.class);
                mLiveHotDataMsgBall.qrCodePage = parseObject(jsonObject.optJSONObject("qrCodePage"), QrCodeBean.class);
                mLiveHotDataMsgBall.promoCodePage = parseObject(jsonObject.optJSONObject("promoCodePage"), LiveHotPromoCodePage.class);
                mLiveHotDataMsgBall.passwordPage = parseObject(jsonObject.optJSONObject("passwordPage"), LiveHotPasswordPage.class);

                /**
                 * 侧边栏显示隐藏时间
                 */
                mLiveHotDataMsgBall.showFrameCount = jsonObject.optInt("showFrameCount");
                mLiveHotDataMsgBall.hideFrameCount = jsonObject.optInt("hideFrameCount");

            } catch (Exception e) {
                // do nothing
            }
        }
        return mLiveHotDataMsgBall;
    }

    /**
     * Builds one TextBean per array slot. A slot that is not an object still adds a default
     * TextBean, so the result length equals the array length. A null or empty array gives an empty
     * list; this helper also parses "desc".
     */
    private static List<TextBean> parseTextLists(JSONArray mTextListJsonArray) {
        List<TextBean> mLiveHotDataMsgBallTextLists = new ArrayList<TextBean>();
        if (mTextListJsonArray != null && mTextListJsonArray.length() > 0) {
            int length = mTextListJsonArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject textListJsonObject = mTextListJsonArray.optJSONObject(i);
                TextBean msgBallTextList = parseTextList(textListJsonObject);
                mLiveHotDataMsgBallTextLists.add(msgBallTextList);
            }
        }
        return mLiveHotDataMsgBallTextLists;
    }

    /**
     * Item keys differ from the top level: "linkOption" fills mobileLinkOption and "sideBar" fills
     * mobileSideBar. A null object returns a default TextBean.
     */
    private static TextBean parseTextList(JSONObject json) {
        TextBean txtbean = new TextBean();
        if (json != null) {
            try {

                txtbean.url = json.optString("url");
                txtbean.content = json.optString("content");
                txtbean.id = json.optString("_id");
                txtbean.style = json.optInt("style");
                txtbean.mobileLinkOption = json.optInt("linkOption");
                txtbean.icon = json.optString("icon");
                txtbean.mobileSideBar = ParseManguoBeanUtil.parseManguo(json.optJSONObject("sideBar"));
                txtbean.monitorUrl = ParseMonitorUtil.jsonMonitors(json.optJSONArray("monitorUrl"));
                txtbean.setColor(json.optString("color"));
            } catch (Exception e) {
                // do nothing
            }
        }
        return txtbean;
    }

    /**
     * A nested object read field by field into its bean (null when the key is absent).
     */
    private static <T> T parseObject(JSONObject json, Class<T> type) {
        // Round-trips through a string: the org.json object is serialized, and Gson maps it onto
        // the class by field name, ignoring keys that have no matching field.
        return json == null ? null : new Gson().fromJson(json.toString(), type);
    }

    /**
     * Collects each slot as a string with optString; a null or empty array gives an empty list.
     */
    private static List<String> parseList(JSONArray jsonArray) {
        List<String> lists = new ArrayList<String>();

        if (jsonArray != null && jsonArray.length() > 0) {
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                lists.add(jsonArray.optString(i));
            }
        }
        return lists;
    }

    /**
     * 解析视频列表
     *
     * @param jsonObject           要解析的json对象
     * @param mLiveHotDataMsgBall 广告或者求转对象
     * @return 解析好的对象
     */
    private static Wedge parseWedge(JSONObject jsonObject, AdsOrBallBean mLiveHotDataMsgBall) {
        Wedge video = new Wedge();
        if (jsonObject != null) {
            try {
                video.setWedgeId(jsonObject.optString("_id"));
                // Both the "isDsp" flag and the "dsp" string are passed to the overloaded setDsp,
                // the boolean first.
                video.setDsp(jsonObject.optBoolean("isDsp"));
                video.setDsp(jsonObject.optString("dsp"));
                video.setSource(jsonObject.optString("source"));
                video.setLink(jsonObject.optString("link"));
                video.setDuration(jsonObject.optInt("ex"));
                // Position and size come from the parent bean, not from the video JSON, and are
                // copied only when the parent is picture-in-picture. Otherwise the Wedge keeps its
                // own defaults.
                boolean ispip = mLiveHotDataMsgBall.isPiP;
                if (ispip == true) {
                    video.setPiP(true);
                    video.setX(mLiveHotDataMsgBall.x);
                    video.setY(mLiveHotDataMsgBall.y);
                    video.setWidth(mLiveHotDataMsgBall.width);
                    video.setHeight(mLiveHotDataMsgBall.height);
                }

                // Monitors are read from the whole video object by ParseMonitorUtil.parseMonitors,
                // not from a single named array.
                video.setWedgeMonitors(ParseMonitorUtil.parseMonitors(jsonObject));
            } catch (Exception e) {
                // do nothing
            }
        }
        return video;
    }

    /**
     * Produces one Wedge per slot, with a default Wedge for a non-object slot. Every Wedge reads
     * its PiP data from the same parent bean.
     */
    private static List<Wedge> parseWedges(JSONArray jsonArray, AdsOrBallBean mLiveHotDataMsgBall) {
        List<Wedge> videos = new ArrayList<Wedge>();
        if (jsonArray != null && jsonArray.length() > 0) {
            int size = jsonArray.length();
            for (int i = 0; i < size; i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                videos.add(parseWedge(jsonObject, mLiveHotDataMsgBall));
            }
        }
        return videos;
    }

    /**
     * Produces one BtnBean per slot, with a default bean for a non-object slot. A null or empty
     * array gives an empty list.
     */
    private static List<BtnBean> parseBtnList(JSONArray jsonArray) {
        List<BtnBean> btnBeanList = new ArrayList<BtnBean>();
        if (jsonArray != null && jsonArray.length() > 0) {
            int size = jsonArray.length();
            for (int i = 0; i < size; i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                BtnBean mBtnBean = parseBtn(jsonObject);
                btnBeanList.add(mBtnBean);
            }
        }
        return btnBeanList;
    }

    /**
     * Reads only "_id", "label", "pic" and "url"; a null object returns an empty BtnBean.
     */
    private static BtnBean parseBtn(JSONObject jsonObject) {
        BtnBean mBtnBean = new BtnBean();
        if (jsonObject != null) {
            try {
                mBtnBean.id = jsonObject.optString("_id");
                mBtnBean.label = jsonObject.optString("label");
                mBtnBean.pic = jsonObject.optString("pic");
                mBtnBean.url = jsonObject.optString("url");
            } catch (Exception e) {
                // do nothing
            }
        }
        return mBtnBean;
    }
}
