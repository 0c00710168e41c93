package cn.com.dalsano.zalrivik.norvarex.entry.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * A vote handed to the host app to draw itself: id, title, whether it ended, seconds left and the
 * options. toString gives it as json.
 */
public class VoteBean {
    public String voteId;
    public String title;
    public boolean isEnd;
    public int voteTime;
    public List<VoteItem> items;

    @Override
    public String toString() {
        try {
            JSONArray array = new JSONArray();
            if (items != null) {
                for (VoteItem item : items) {
                    array.put(item.toJson());
                }
            }
            return new JSONObject().put("voteId", voteId).put("title", title).put("isEnd", isEnd)
                    .put("voteTime", voteTime).put("voteList", array).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    public static class VoteItem {
        public String itemId;
        public String itemTitle;
        public String pic;
        public int count;
        public int index;

        JSONObject toJson() throws JSONException {
            return new JSONObject().put("itemId", itemId).put("itemTitle", itemTitle).put("pic", pic)
                    .put("count", count).put("index", index);
        }

        @Override
        public String toString() {
            try {
                return toJson().toString();
            } catch (JSONException e) {
                return "{}";
            }
        }

        public static class VoteItemParamsBuilder {
            private final VoteItem item = new VoteItem();

            public VoteItemParamsBuilder setItemId(String itemId) {
                item.itemId = itemId;
                return this;
            }

            public VoteItemParamsBuilder setItemTitle(String itemTitle) {
                item.itemTitle = itemTitle;
                return this;
            }

            public VoteItemParamsBuilder setPic(String pic) {
                item.pic = pic;
                return this;
            }

            public VoteItemParamsBuilder setCount(int count) {
                item.count = count;
                return this;
            }

            public VoteItemParamsBuilder setIndex(int index) {
                item.index = index;
                return this;
            }

            public VoteItem build() {
                return item;
            }
        }
    }

    public static class VoteParamsBuilder {
        private final VoteBean bean = new VoteBean();

        public VoteParamsBuilder setVoteId(String voteId) {
            bean.voteId = voteId;
            return this;
        }

        public VoteParamsBuilder setTitle(String title) {
            bean.title = title;
            return this;
        }

        public VoteParamsBuilder setEnd(boolean isEnd) {
            bean.isEnd = isEnd;
            return this;
        }

        public VoteParamsBuilder setVoteTime(int voteTime) {
            bean.voteTime = voteTime;
            return this;
        }

        public VoteParamsBuilder setItems(List<VoteItem> items) {
            bean.items = items;
            return this;
        }

        public VoteBean build() {
            return bean;
        }
    }
}
