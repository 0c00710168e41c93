package com.pridatra.videoliveplatform.model.list;

import com.pridatra.videoliveplatform.model.Result;
import com.pridatra.videoliveplatform.util.SafeParser;

public class LiveItemInfoHelper {

    /**
     * Returns null when the input or its data is null. Otherwise it copies the items and the error
     * fields, and parses the textual total into a long with SafeParser.parseLongSafely.
     */
    public static Result<ListItemsWrapper> convert2ListItemsWrapper(Result<LiveItemInfo.Data> listResult) {

        Result<ListItemsWrapper> result = null;
        if (listResult != null && listResult.data != null) {
            result = new Result<>();
            ListItemsWrapper itemsWrapper = new ListItemsWrapper<>();
            LiveItemInfo.Data data = listResult.data;
            itemsWrapper.items = data.items;
            itemsWrapper.total = SafeParser.parseLongSafely(data.total);
            result.data = itemsWrapper;
            result.authseq = listResult.authseq;
            result.errmsg = listResult.errmsg;
            result.errno = listResult.errno;
        }

        return result;
    }
}
