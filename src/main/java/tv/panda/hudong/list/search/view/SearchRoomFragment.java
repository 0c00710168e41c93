/*
 * Room tab of the search pager: shows SearchData.SearchLiveItem results from a RoomSearchLoader in
 * a two-column staggered grid. Rows are built by two item delegates, each given the context and
 * the loader. A tap opens the room through enterRoom with a type chosen from style_type.
 */
package tv.panda.hudong.list.search.view;

import android.support.annotation.NonNull;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import java.util.Collections;

import tv.panda.hudong.library.bean.SearchData;
import tv.panda.hudong.library.statistic.DotUtil;
import tv.panda.hudong.library.view.adapter.BaseViewHolder;
import tv.panda.hudong.library.view.adapter.GridSpacingItemDecoration;
import tv.panda.hudong.library.view.adapter.MultiItemTypeAdapter;
import tv.panda.hudong.list.search.base.RoomSearchLoader;
import tv.panda.hudong.list.search.base.SearchLoader;

public class SearchRoomFragment extends SearchOrFollowBaseFragment<SearchData.SearchLiveItem> {

    /**
     * The keyword and loader are set before the fragment is attached, so the loader exists when
     * createAdapter runs.
     */
    public static SearchRoomFragment newInstance(String keyword) {
        SearchRoomFragment fragment = new SearchRoomFragment();
        fragment.initWithKeyword(keyword);
        return fragment;
    }

    @Override
    public String getTitle() {
        return "房间";
    }

    @Override
    protected SearchLoader createPresenter() {
        RoomSearchLoader loader = new RoomSearchLoader();
        loader.setFragment(this);
        return loader;
    }

    @NonNull
    @Override
    protected MultiItemTypeAdapter<SearchData.SearchLiveItem> createAdapter() {
        // Starts with no rows; each delegate receives presenter as it stands when createAdapter
        // runs.
        MultiItemTypeAdapter<SearchData.SearchLiveItem> adapter =
                new MultiItemTypeAdapter<>(context, Collections.<SearchData.SearchLiveItem>emptyList());
        adapter.addItemViewDelegate(new SearchXingYanItemDelegate(context, presenter));
        adapter.addItemViewDelegate(new SearchXingXiuItemDelegate(context, presenter));
        return adapter;
    }

    @Override
    protected void initRecyclerView(View rootView) {
        super.initRecyclerView(rootView);
        // Two vertical columns; onDataLoaded in the base class uses the staggered branch to return
        // to the top.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 12, 12, 12, 50));
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.SimpleOnItemClickListener() {

            @Override
            public void onItemClick(View view, BaseViewHolder holder, int position) {
                //进入直播间
                SearchData.SearchLiveItem item = adapter.getData().get(position);
                // As in the live tab, "301" selects room type "2" and goRoom, and anything else
                // selects "1" and goXingxiuRoom; the click is then recorded as "ss0004".
                String roomType = "301".equals(item.getStyle_type()) ? "2" : "1";
                enterRoom(context, item.getXid(), roomType);
                DotUtil.dot(context, "ss0004", 1);
            }
        });
    }


}
