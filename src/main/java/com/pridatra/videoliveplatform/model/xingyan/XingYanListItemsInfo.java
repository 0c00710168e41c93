package com.pridatra.videoliveplatform.model.xingyan;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 带部分项目信息slist，
 */
public class XingYanListItemsInfo<T> implements Serializable{
    public ArrayList<XingYanBannerModel> banners;

    public String errmsg;
    /**
     * errno is a String here, unlike the int errno of the vote replies.
     */
    public String errno;

    public List<T> items;

    /**
     * total is sent separately from items, so it need not equal items.size().
     */
    public long total;
}
