/*
 * Edits the user's custom category in two linked lists. The top list is a five-column grid of
 * chosen child categories: at most nine regular items (style 0), plus a trailing placeholder
 * (style 1) while there is room. The bottom list shows every main category, each with its own
 * three-column grid of children. Tapping a child below copies it into the chosen list, tapping a
 * chosen item removes it, and long-pressing starts a drag to reorder. The isSelected flags are
 * kept matched by equals between the two data sets, so either setter can be called first.
 */
package com.pridatra.videoliveplatform.onboard;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.list.GameCateItemInfo;

import java.util.List;

import tv.panda.uikit.adapter.BaseRecyclerAdapter;
import tv.panda.uikit.adapter.BaseViewHolder2;
import tv.panda.uikit.adapter.callback.ItemTouchCallback;
import tv.panda.uikit.adapter.listener.ItemClickListener;
import tv.panda.uikit.adapter.listener.ItemLongClickListener;
import tv.panda.uikit.views.decoration.SpaceItemDecoration;
import tv.panda.utils.DisplayUtils;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;

public class CustomCategoryLayout extends LinearLayout {
    private AppServices app;
    /**
     * The MainCate handed to setCustomCategoryData; it is changed in place, and
     * getCustomCategorydta returns the edited object.
     */
    private GameCateItemInfo.MainCate customCategory;
    private List<GameCateItemInfo.MainCate> allCategories;
    private RecyclerView customRecycler;
    private CustomCategoryAdapter customAdapter;
    private MainCategoryAdapter allCategoryAdapter;
    private RecyclerView allCategoryRecycler;

    public CustomCategoryLayout(Context context) {
        super(context);
        setupViews();
    }

    public CustomCategoryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews();
    }

    public CustomCategoryLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews();
    }

    private void setupViews() {
        app = (AppServices) getContext().getApplicationContext();
        inflate(getContext(), R.layout.layout_custom_category, this);
        customRecycler = (RecyclerView) findViewById(R.id.rv_custom_category);
        customRecycler.setLayoutManager(new GridLayoutManager(getContext(), 5));
        customAdapter = new CustomCategoryAdapter(app);
        final ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchCallback(customAdapter) {

            // Refuses any move onto the style-1 placeholder, so it stays after every regular item.
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
                int toPos = target.getAdapterPosition();
                if (1 == ((GameCateItemInfo.ChildData) customAdapter.getItem(toPos)).style) {
                    return false;
                }
                return super.onMove(recyclerView, source, target);
            }
        });
        itemTouchHelper.attachToRecyclerView(customRecycler);
        customAdapter.setItemTouchHelper(itemTouchHelper);
        customRecycler.setAdapter(customAdapter);

        // Each tap on a chosen item tries to remove it; removeCustomItem ignores the placeholder.
        customRecycler.addOnItemTouchListener(new ItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
                // 删除已选item
                removeCustomItem(adapter, position);
            }

            @Override
            public boolean interceptTouch() {
                return false;
            }
        });
        customRecycler.addOnItemTouchListener(new ItemLongClickListener() {
            @Override
            public void onItemLongClick(BaseRecyclerAdapter adapter, View view, int position) {
                // The placeholder is not draggable; only style-0 items start a drag and give
                // haptic feedback.
                if (1 != ((GameCateItemInfo.ChildData) customAdapter.getItem(position)).style) {
                    itemTouchHelper.startDrag(customRecycler.getChildViewHolder(view));
                    view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                }

            }

            @Override
            public boolean interceptTouch() {
                return false;
            }
        });

        // Inflated without attaching to this layout; it becomes the first row of the
        // all-categories list through addHeaderView below.
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.layout_all_category_header, this, false);
        allCategoryRecycler = (RecyclerView) findViewById(R.id.rv_all_category);
        allCategoryRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // Passes back addCustomItem's result: true when the tapped child was added, false when it
        // was already selected or the list is full.
        allCategoryAdapter = new MainCategoryAdapter(app, new SubCategoryAdapter.OnSubItemClickListener() {
            @Override
            public boolean onItemClick(View view, int pos, GameCateItemInfo.ChildData item) {
                // 添加一个到已选item
                return addCustomItem(item);
            }
        });
        allCategoryAdapter.addHeaderView(headerView);
        allCategoryRecycler.setAdapter(allCategoryAdapter);
    }

    /**
     * Every existing child is marked selected before syncing, so matching entries in the
     * all-categories list show as chosen.
     */
    public void setCustomCategoryData(GameCateItemInfo.MainCate data) {
        customCategory = data;
        // 原有数据，标记为selected
        selectAllItems(customCategory);

        syncCategorySelection(allCategories, customCategory);

        // Adds the placeholder only when there is room and it is missing, e.g. four regular
        // children get it appended, while nine get none.
        if (customCategory.getChildDataCommonStlyeSize() < 9 && !customCategory.isLastWithFuncItem()) {
            addFuncItem(data);
        }
        customAdapter.setNewData(data.child_data);
    }

    public GameCateItemInfo.MainCate getCustomCategorydta() {
        return customCategory;
    }

    private void addFuncItem(GameCateItemInfo.MainCate data) {
        GameCateItemInfo.ChildData func = new GameCateItemInfo.ChildData();
        func.style = 1;
        data.child_data.add(func);
    }

    /**
     * Syncing before setNewData means the rows bind with the right selection flags on first
     * display.
     */
    public void setAllCategoryData(List<GameCateItemInfo.MainCate> data) {
        allCategories = data;
        syncCategorySelection(allCategories, customCategory);
        allCategoryAdapter.setNewData(data);
    }

    /**
     * Clears the flag and mirrors it into the full list before removing. If the list was full, no
     * placeholder is at the end, so one is added and the whole grid refreshes; otherwise only the
     * removal is animated.
     */
    private void removeCustomItem(BaseRecyclerAdapter mAdapter, int position) {
        GameCateItemInfo.ChildData item = (GameCateItemInfo.ChildData) customAdapter.getItem(position);
        if (item.style == 0) {
            item.isSelected = false;
            syncItemSelection(allCategories, item);
            allCategoryAdapter.notifyDataSetChanged();
            mAdapter.getData().remove(position);
            if (!customCategory.isLastWithFuncItem()) {
                addFuncItem(customCategory);
                customAdapter.notifyDataSetChanged();
            } else {
                customAdapter.notifyItemRemoved(position);
            }


        }

    }

    /**
     * Inserts a copy at index size, just before the placeholder, e.g. [a,b,c,P] becomes
     * [a,b,c,x,P]. Reaching nine makes the placeholder land at index 9, and it is removed.
     * Selected items return false without a toast.
     */
    private boolean addCustomItem(GameCateItemInfo.ChildData item) {
        if (customCategory != null && !item.isSelected) {
            int size = customCategory.getChildDataCommonStlyeSize();
            if (size < 9) {
                customCategory.child_data.add(size, new GameCateItemInfo.ChildData(item));
                if (customCategory.getChildDataCommonStlyeSize() >= 9) {
                    customCategory.child_data.remove(customCategory.getChildDataCommonStlyeSize());
                    customAdapter.notifyDataSetChanged();
                } else {
                    customAdapter.notifyItemInserted(size);
                }
                return true;
            } else {
                ToastUtil.show(getContext(), R.string.onboard_recommend_over_selected_item_toast_msg);
            }
        }
        return false;
    }

    /**
     * 已选产品标记为选中状态
     */
    private void selectAllItems(GameCateItemInfo.MainCate data) {
        // Touches every child, including a placeholder if one is present.
        for (GameCateItemInfo.ChildData model : data.child_data) {
            model.isSelected = true;
        }
    }

    /**
     * 将单个条目的选中状态同步到全部分类
     */
    private void syncItemSelection(List<GameCateItemInfo.MainCate> allData, GameCateItemInfo.ChildData customData) {
        // Stops at the first equal child within each main category, but keeps scanning the other
        // main categories, so a child that appears under several main categories is updated in
        // each.
        if (allData == null || customData == null) {
            return;
        }
        for (GameCateItemInfo.MainCate mainCate : allData) {
            for (GameCateItemInfo.ChildData mainCateClildData : mainCate.child_data) {
                if (mainCateClildData.equals(customData)) {
                    mainCateClildData.isSelected = customData.isSelected;
                    break;
                }
            }
        }
    }

    /**
     * 根据已选分类标记全部分类的选中状态
     */
    private void syncCategorySelection(List<GameCateItemInfo.MainCate> allData, GameCateItemInfo.MainCate customData) {
        // A child ends up selected only if an equal custom child is itself selected. Every
        // unmatched custom child resets the flag to false. When the custom list is empty, the
        // inner loop never runs, and flags are left as they were.
        if (allData == null || customData == null) {
            return;
        }
        for (GameCateItemInfo.MainCate mainCate : allData) {
            for (GameCateItemInfo.ChildData mainCateClildData : mainCate.child_data) {
                for (GameCateItemInfo.ChildData customChildData : customData.child_data) {
                    if (customChildData.equals(mainCateClildData) && customChildData.isSelected) {
                        mainCateClildData.isSelected = true;
                        break;
                    } else {
                        mainCateClildData.isSelected = false;
                    }
                }
            }

        }
    }

    /**
     * Each row holds a nested RecyclerView whose adapter, layout manager and spacing decoration
     * are created once per view. On rebind only the data is swapped, so decorations do not pile up
     * when rows are recycled.
     */
    public class MainCategoryAdapter extends BaseRecyclerAdapter<GameCateItemInfo.MainCate, BaseViewHolder2> {

        private Context context;
        private SubCategoryAdapter.OnSubItemClickListener listener;
        private AppServices app;

        public MainCategoryAdapter(AppServices _app, SubCategoryAdapter.OnSubItemClickListener listener) {
            // Starts with no data; setAllCategoryData supplies it later.
            super(R.layout.layout_all_category_item, null);
            this.context = _app.getApplication();
            this.app = _app;
            this.listener = listener;
        }

        @Override
        protected void convert(BaseViewHolder2 helper, GameCateItemInfo.MainCate item) {
            if (item != null) {
                helper.setText(R.id.tv_name, item.cname);
                RecyclerView rv = (RecyclerView) helper.getView(R.id.rv_list);
                SubCategoryAdapter adapter = (SubCategoryAdapter) rv.getAdapter();
                if (adapter == null) {
                    adapter = new SubCategoryAdapter(context, app, listener);
                    rv.setLayoutManager(new GridLayoutManager(context, 3));
                    rv.addItemDecoration(new SpaceItemDecoration(context, DisplayUtils.dip2px(context, 7.5f)));
                    rv.setNestedScrollingEnabled(false);
                    rv.setAdapter(adapter);
                }
                adapter.setNewData(item.child_data);
            }
        }
    }
}
