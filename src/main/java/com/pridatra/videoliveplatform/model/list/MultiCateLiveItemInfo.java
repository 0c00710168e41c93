package com.pridatra.videoliveplatform.model.list;

/**
 * A live item of the "guess you like" lists (GuessYouLikeModel.Data.hot and .like). itemename names
 * the list the item came from ("hot" for the hot list).
 */
public class MultiCateLiveItemInfo extends BaseLiveItemInfo {
    public String itemename;
}
