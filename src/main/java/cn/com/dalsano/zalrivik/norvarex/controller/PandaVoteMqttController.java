/*
 * Turns a pushed vote-update JSON string into VoteItems and forwards them to an
 * UpdateVoteListener, together with the vote id and a "voteList" JSON string. ParseVoteItemList
 * reads "msg._id" and the "msg.qoptions" array, and toListJson joins each item's toString into one
 * object. If no listener is set, bindData does nothing, not even parsing.
 */
package cn.com.dalsano.zalrivik.norvarex.controller;

import cn.com.dalsano.zalrivik.norvarex.entry.bean.VoteBean;
import cn.com.dalsano.zalrivik.norvarex.entry.listeners.UpdateVoteListener;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.norvarex.common.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PandaVoteMqttController {

    private String jsonSource;
    private UpdateVoteListener updateVoteListener;
    /**
     * One parser instance is reused for every update.
     */
    private ParseVoteItemList parseVoteItem = new ParseVoteItemList();

    /**
     * The Object overload casts its argument, so a non-String argument throws ClassCastException.
     */
    public void bindData(Object object) {
        this.bindData((String) object);
    }

    public void setUpdateVoteListener(UpdateVoteListener updateVoteListener) {
        this.updateVoteListener = updateVoteListener;
    }

    public void bindData(String mqttJson) {
        if (this.updateVoteListener != null) {
            VoteUpdate mUpdate = parseVoteItem.parseData(mqttJson);
            // The listener is still called after a parse error. It then gets the items parsed
            // before the error, and a null vote id if "msg" itself was missing.
            this.updateVoteListener.update(mUpdate.getResult(), mUpdate.getVoteId(),this.toListJson(mUpdate.getResult()));
        }
    }

    /**
     * Example: two items give {"voteList":[a,b]}, where a and b are each item's toString, and an
     * empty list gives {"voteList":[]}.
     */
    public String toListJson(List<VoteBean.VoteItem> list) {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"voteList\":");
        sb.append("[");
        int length = list.size();
        for (int i = 0; i < length; i++) {
            VoteBean.VoteItem voteItem = list.get(i);
            sb.append(voteItem.toString());
            // A comma is added only between items, never after the last one.
            if (i != length - 1) {
                sb.append(",");
            }

        }
        sb.append("]");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Plain holder pairing the parsed items with their vote id.
     */
    public static class VoteUpdate {
        List<VoteBean.VoteItem> result;
        String voteId;

        public VoteUpdate(List<VoteBean.VoteItem> result, String voteId) {
            this.result = result;
            this.voteId = voteId;
        }

        public List<VoteBean.VoteItem> getResult() {
            return result;
        }

        public String getVoteId() {
            return voteId;
        }
    }

    public static class ParseVoteItemList {
        public Object parseData(Object jsonSource) {
            return this.parseData((String) jsonSource);
        }

        public VoteUpdate parseData(String json) {
            List<VoteBean.VoteItem> voteItems = new ArrayList<>();
            String voteId = null;
            try {
                // A missing "msg" object or "qoptions" array throws JSONException, which the catch
                // below handles.
                JSONObject msg = new JSONObject(json).getJSONObject("msg");
                // optString yields an empty string rather than null when "_id" is absent.
                voteId = msg.optString("_id");
                JSONArray qoptionsArray = msg.getJSONArray("qoptions");
                for (int i = 0, length = qoptionsArray.length(); i < length; i++) {
                    VoteBean.VoteItem.VoteItemParamsBuilder voteItemParamsBuilder = new VoteBean.VoteItem.VoteItemParamsBuilder();
                    JSONObject optionItem = qoptionsArray.optJSONObject(i);
                    voteItemParamsBuilder.setItemId(optionItem.optString("_id"))
                                        .setItemTitle(optionItem.optString("title"))
                                        .setCount(optionItem.optInt("count"))
                                        .setPic(optionItem.optString("pic"))
                                        .setIndex(i);
                    voteItems.add(voteItemParamsBuilder.build());
                }
            } catch (JSONException e) {
                LogUtil.error("解析出错");
                e.printStackTrace();
                LiveOsManager.sLivePlatform.getReport().report(e);
            }
            // Always returns a VoteUpdate, never null, even when parsing failed.
            return new VoteUpdate(voteItems,voteId);
        }
    }
}
