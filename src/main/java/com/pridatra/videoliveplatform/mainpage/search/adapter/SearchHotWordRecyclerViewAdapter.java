/*
 * Binds search hot words into a list. Each row shows the word's rank as text over a background
 * picked by that rank, and the word's name beside it. convert casts every data item to
 * SearchHotWordInfo.SearchHotWord, so the adapter's data must hold only that type.
 */
package com.pridatra.videoliveplatform.mainpage.search.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.mainpage.search.data.model.SearchHotWordInfo;

public class SearchHotWordRecyclerViewAdapter extends BaseQuickAdapter {
    public SearchHotWordRecyclerViewAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        convertHotWord(helper, (SearchHotWordInfo.SearchHotWord) item);
    }

    protected void convertHotWord(BaseViewHolder helper, SearchHotWordInfo.SearchHotWord item) {
        helper.setText(R.id.tv_rank, String.valueOf(item.rank));
        helper.setBackgroundRes(R.id.tv_rank,getRankDrawable(String.valueOf(item.rank)));
        helper.setText(R.id.tv_keyword,item.name);
    }

    /**
     * The rank is compared as a string. "1", "2" and "3" each get their own background and
     * anything else gets the default. Example: rank 7 becomes "7", which matches none of the tests
     * and returns search_hot_rank_def.
     */
    private int getRankDrawable(String rank){
        int res;
        if("1".equalsIgnoreCase(rank)){
            res = R.drawable.search_hot_rank_1;
        }else if("2".equalsIgnoreCase(rank)){
            res = R.drawable.search_hot_rank_2;
        }else if("3".equalsIgnoreCase(rank)){
            res = R.drawable.search_hot_rank_3;
        }else{
            res = R.drawable.search_hot_rank_def;
        }
        return res;
    }
}
