/*
 * Shows each main category as a titled row holding a nested four-column grid of its child
 * categories, bound through a GameCateSubAdapter. The grid's adapter, layout manager and spacing
 * decoration are set up only the first time a row view is bound. Later binds of that recycled view
 * only hand new child data to the existing sub adapter. The rbiCode given here is passed unchanged
 * to every sub adapter, which uses it when reporting clicks.
 */
package com.pridatra.videoliveplatform.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.list.GameCateItemInfo;

import tv.panda.uikit.recycler.BaseRecyclerAdapter;
import tv.panda.uikit.recycler.BaseViewHolder2;
import tv.panda.uikit.views.decoration.SpaceItemDecoration;
import tv.panda.utils.DisplayUtils;
import tv.panda.videoliveplatform.AppServices;

public class GameCateMainAdapter extends BaseRecyclerAdapter<GameCateItemInfo.MainCate, BaseViewHolder2> {

    private Context context;
    private AppServices app;
    private String rbiCode;

    public GameCateMainAdapter(Context context, AppServices app) {
        // An empty rbiCode makes the sub adapter report clicks under RbiCode.GAME_CLASS_CLICK.
        this(context, app, "");
    }

    public GameCateMainAdapter(Context context, AppServices app, String rbiCode) {
        super(R.layout.layout_game_cate_main_item, null);
        this.context = context;
        this.app = app;
        this.rbiCode = rbiCode;
    }

    @Override
    protected void convert(BaseViewHolder2 helper, GameCateItemInfo.MainCate item) {
        if (item != null) {
            helper.setText(R.id.cate_name, item.cname);
            RecyclerView rv = (RecyclerView) helper.getView(R.id.rv_list);
            GameCateSubAdapter adapter = (GameCateSubAdapter) rv.getAdapter();
            // A null adapter marks a row view that has not been set up yet; doing the setup only
            // then keeps a second SpaceItemDecoration from being added on each rebind.
            if (adapter == null) {
                adapter = new GameCateSubAdapter(context, app, rbiCode);
                rv.setLayoutManager(new GridLayoutManager(context, 4));
                rv.addItemDecoration(new SpaceItemDecoration(context, DisplayUtils.dpToPx(context, 10f)));
                rv.setNestedScrollingEnabled(false);
                rv.setAdapter(adapter);
            }
            adapter.setNewData(item.child_data);
        }
    }
}
