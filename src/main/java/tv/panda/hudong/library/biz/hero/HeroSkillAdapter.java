/*
 * Pages a list of skills into a ViewPager, eight per page in a grid of two rows by four columns.
 * getCount sets the page count by rounding up. For each page, instantiateItem builds a new
 * GridLayout, slices that page's beans out of the shared list, inflates one skill cell per
 * non-null bean and pads the last page with empty cells. A click first writes the selection flag
 * onto the beans through selectSkillItem, then tells the listener, then calls
 * notifyDataSetChanged. Because getItemPosition returns POSITION_NONE, that call rebuilds every
 * page, which redraws the highlight. getCurrentPageBySelectedItem and
 * getSelectedItemFromCurrentPage read the same flags back from the beans.
 */
package tv.panda.hudong.library.biz.hero;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.utils.CommonUtil;
import tv.panda.imagelib.ImageHelper;

public class HeroSkillAdapter extends PagerAdapter {

    /**
     * Eight cells per page and four per row give two rows per page; both constants drive the page
     * math in getCount and the row and column math in instantiateItem.
     */
    private static final int SKILL_COUNT_PER_PAGE = 8;
    private static final int SKILL_COUNT_PER_ROW = 4;

    /**
     * View types passed to onCreateViewHolder; EMPTY_ITEM fills the unused slots at the end of the
     * last page.
     */
    private static final int EMPTY_ITEM = 0;
    private static final int SKILL_ITEM = 1;

    private SparseArray<GridLayout> views;
    private Context mContext;
    private List<MyOccupationBean.SkillBean> mSkillList;
    /**
     * Holders keyed first by item type, then by position; the map is written and read only through
     * putItemViewHolder and getItemViewHolder.
     */
    private final SparseArray<SparseArray<RecyclerView.ViewHolder>> itemTypeSparse = new SparseArray<>();
    /**
     * If this is null, clicks on skill cells and on empty cells do nothing, and selection does not
     * change either.
     */
    private OnSKillItemClickListener mOnSkillItemClickListener;


    public HeroSkillAdapter(Context context, List<MyOccupationBean.SkillBean> skillList, OnSKillItemClickListener listener) {
        views = new SparseArray<>();
        this.mContext = context;
        this.mSkillList = skillList;
        this.mOnSkillItemClickListener = listener;
    }

    @Override
    public int getCount() {
        int size = 0;
        if (mSkillList != null && mSkillList.size() != 0) {
            int size1 = mSkillList.size();
            // Rounds up: 19 skills give 19 % 8 = 3 > 0, so 19 / 8 + 1 = 3 pages; 16 skills give
            // exactly 2.
            size = (size1 % SKILL_COUNT_PER_PAGE > 0) ? (size1 / SKILL_COUNT_PER_PAGE) + 1 : size1 / SKILL_COUNT_PER_PAGE;
        }
        return size;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the page's GridLayout as its key, so a view matches only itself.
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // A fresh grid is built on every call; no page view is kept or reused between calls.
        GridLayout view = new GridLayout(mContext);
        final int pageCount = getCount();
        List<MyOccupationBean.SkillBean> skillBeanList = null;

        if (mSkillList == null || mSkillList.size() == 0) {
            // With no skills, the grid is returned without being added to the container.
            return view;
        } else {

            // Every page but the last takes a full slice of eight; the last takes the remainder,
            // e.g. 19 skills, page 2 → subList(16, 19), three beans.
            if (position < pageCount - 1) {
                skillBeanList = mSkillList.subList(position * SKILL_COUNT_PER_PAGE, (position + 1) * SKILL_COUNT_PER_PAGE);
            } else {
                skillBeanList = mSkillList.subList(position * SKILL_COUNT_PER_PAGE, mSkillList.size());
            }

            if (skillBeanList.size() == 0) {
                return view;
            }
        }


        // 列表项目
        MyOccupationBean.SkillBean mSkillBean;
        for (int i = 0; i < skillBeanList.size(); i++) {

            mSkillBean = skillBeanList.get(i);
            // A null bean leaves its slot blank, because i still decides the row and column of
            // later beans.
            if (mSkillBean != null) {

                int itemIndex = position * 10000 + i;
                RecyclerView.ViewHolder mViewHolder;
                mViewHolder = onCreateViewHolder(SKILL_ITEM);

                // Slot 5 → row 5 / 4 = 1, column 5 % 4 = 1.
                int rowIndex = i / SKILL_COUNT_PER_ROW;
                int columnIndex = i % SKILL_COUNT_PER_ROW;
                GridLayout.Spec rowSpec = GridLayout.spec(rowIndex);
                GridLayout.Spec columnSpec = GridLayout.spec(columnIndex);

                GridLayout.LayoutParams params = new GridLayout.LayoutParams(rowSpec, columnSpec);
                // Each cell is a quarter of the screen width, whatever the container's own width.
                params.width = CommonUtil.getScreenWidth(mContext) / SKILL_COUNT_PER_ROW;
                params.height = mContext.getResources().getDimensionPixelSize(R.dimen.hd_hero_skill_cell_height);

                view.addView(mViewHolder.itemView, params);

                // Passes the index into the whole list, e.g. page 1 slot 3 → 11; selectSkillItem
                // and the listener use this index.
                onBindSkillViewHolder(mViewHolder, mSkillBean, position * SKILL_COUNT_PER_PAGE + i);
            }
        }

        // Padding happens only on the last page, and only when the count is not a multiple of
        // eight. For example, 19 skills leave slots 3 to 7 of page 2 empty, so the page keeps two
        // full rows.
        if (position == pageCount - 1) {
            // 判断初始化空格子
            if (mSkillList.size() % SKILL_COUNT_PER_PAGE > 0) {
                for (int i = mSkillList.size() % SKILL_COUNT_PER_PAGE; i < SKILL_COUNT_PER_PAGE; i++) {
                    int itemIndex = position * 10000 + i;
                    RecyclerView.ViewHolder mViewHolder;
                    mViewHolder = onCreateViewHolder(EMPTY_ITEM);

                    int rowIndex = i / SKILL_COUNT_PER_ROW;
                    int columnIndex = i % SKILL_COUNT_PER_ROW;
                    GridLayout.Spec rowSpec = GridLayout.spec(rowIndex);
                    GridLayout.Spec columnSpec = GridLayout.spec(columnIndex);

                    GridLayout.LayoutParams params = new GridLayout.LayoutParams(rowSpec, columnSpec);
                    params.width = CommonUtil.getScreenWidth(mContext) / SKILL_COUNT_PER_ROW;
                    params.height = mContext.getResources().getDimensionPixelSize(R.dimen.hd_hero_skill_cell_height);

                    view.addView(mViewHolder.itemView, params);

                    // Empty slots get indices past the end of the list, e.g. 19 to 23 for 19
                    // skills.
                    onBindEmptyViewHolder(mViewHolder, position * SKILL_COUNT_PER_PAGE + i);
                }
            }
        }

        ViewPager.LayoutParams layoutParams = new ViewPager.LayoutParams();
        layoutParams.width = ViewPager.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewPager.LayoutParams.MATCH_PARENT;
        // The page must be attached to the container before it is returned, as PagerAdapter
        // requires.
        container.addView(view, layoutParams);
        return view;
    }

    /**
     * ViewHolder 填充数据
     */
    private void onBindSkillViewHolder(RecyclerView.ViewHolder holder, final MyOccupationBean.SkillBean skillBean, final int position) {

        // Only a SkillItemViewHolder with a non-null bean is bound; anything else leaves the cell
        // as inflated.
        if (skillBean == null || holder == null || !(holder instanceof SkillItemViewHolder)) {
            return;
        }

        SkillItemViewHolder skillItemHolder = (SkillItemViewHolder) holder;
        // 技能名称
        if (!TextUtils.isEmpty(skillBean.getCname())) {
            skillItemHolder.tvSkillName.setText(skillBean.getCname());
        }

        // 技能图标
        ImageHelper.loadPlainImage(skillItemHolder.ivSkillIcon, R.drawable.hd_hero_skill_item_default_gift,
                R.drawable.hd_hero_skill_item_default_gift, skillBean.getSkill_icon());

        // Cooldown wins over usability: any remaining cooldown time shows the cooling label, even
        // if the skill is usable; otherwise a usable skill shows no status; otherwise the skill
        // counts as locked.
        if (skillBean.getRest_cd_time() > 0) {

            // 技能CD倒计时
            skillItemHolder.tvSkillStatus.setText(mContext.getString(R.string.hd_hero_skill_cding));
            skillItemHolder.tvSkillStatus.setBackgroundResource(R.drawable.hd_shape_hero_skill_cd_status_bg);

            // 技能解锁
            skillItemHolder.tvSkillUnlock.setVisibility(View.GONE);

            skillItemHolder.tvSkillName.setTextColor(Color.parseColor("#ff333333"));
        } else if (skillBean.getIsuseable() == 1) {

            // 技能可用
            skillItemHolder.tvSkillStatus.setText("");
            skillItemHolder.tvSkillStatus.setBackgroundResource(0);

            // 技能解锁
            skillItemHolder.tvSkillUnlock.setVisibility(View.GONE);

            skillItemHolder.tvSkillName.setTextColor(Color.parseColor("#ff333333"));
        } else {

            // 技能不可用
            skillItemHolder.tvSkillStatus.setText("");
            skillItemHolder.tvSkillStatus.setBackgroundResource(R.drawable.hd_shape_hero_skill_unuseable_status_bg);

            // 技能解锁
            skillItemHolder.tvSkillUnlock.setVisibility(View.VISIBLE);
            // The locked state shows the required unlock level and draws the name at half opacity
            // (alpha 0x80), against full opacity in the other two states.
            skillItemHolder.tvSkillUnlock.setText(mContext.getString(R.string.hd_hero_skill_hero_lock_level, skillBean.getUnlock_level()));

            skillItemHolder.tvSkillName.setTextColor(Color.parseColor("#80333333"));
        }


        // 技能选中
        if (skillBean.isSelected()) {
            // The highlight depends only on the bean's selected flag, so it survives the page
            // rebuilds.
            skillItemHolder.rlItemLayout.setBackgroundResource(R.drawable.hd_shape_hero_skill_item_select_bg);
        } else {
            skillItemHolder.rlItemLayout.setBackgroundResource(0);
        }


        // 设置点击事件
        skillItemHolder.rlItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSkillItemClickListener != null) {

                    // 设置选中状态
                    selectSkillItem(position);

                    mOnSkillItemClickListener.onItemClick(skillBean, position);
                    notifyDataSetChanged();
                }
            }
        });
    }

    private void onBindEmptyViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Clicking an empty cell passes -1, which matches no index and so clears every selection;
        // the listener then gets a null bean and the slot's index.
        if (holder != null && holder instanceof EmptyItemViewHolder) {
            EmptyItemViewHolder emptyHolder = (EmptyItemViewHolder) holder;
            emptyHolder.rlItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnSkillItemClickListener != null) {

                        // 设置选中状态
                        selectSkillItem(-1);

                        mOnSkillItemClickListener.onItemClick(null, position);
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    private void putItemViewHolder(RecyclerView.ViewHolder holder, int itemType, int position) {
        // The inner array for a type is created on its first put, then stored back under that
        // type.
        SparseArray array = itemTypeSparse.get(itemType);
        if (array == null) {
            array = new SparseArray<RecyclerView.ViewHolder>();
        }
        array.put(position, holder);
        itemTypeSparse.put(itemType, array);
    }

    private RecyclerView.ViewHolder getItemViewHolder(int itemType, int position) {
        SparseArray array = itemTypeSparse.get(itemType);
        // Returns null when nothing is stored for the type or for the position.
        return array == null ? null : (RecyclerView.ViewHolder) array.get(position);
    }

    // 创建ViewHolder
    private RecyclerView.ViewHolder onCreateViewHolder(int viewType) {

        RecyclerView.ViewHolder mRecyclerViewHolder = null;
        View view = null;
        // Only the two known view types are handled; any other value yields a null holder.
        switch (viewType) {
            case EMPTY_ITEM:
                // Inflated with no parent; the cell's size comes from the GridLayout params that
                // instantiateItem applies.
                view = LayoutInflater.from(mContext).inflate(R.layout.hd_hero_skill_item_choose_default, null);
                mRecyclerViewHolder = new EmptyItemViewHolder(view);
                break;

            case SKILL_ITEM:
                view = LayoutInflater.from(mContext).inflate(R.layout.hd_hero_skill_item_choose, null);
                mRecyclerViewHolder = new SkillItemViewHolder(view);
                break;
        }

        return mRecyclerViewHolder;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public void setData(List<MyOccupationBean.SkillBean> skillBeanList) {
        // Stores the caller's list reference, so the selection flags are written onto the caller's
        // beans; the notify then rebuilds all pages.
        mSkillList = skillBeanList;
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        // Detaches the grid that instantiateItem returned for this page.
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Makes ViewPager destroy and recreate every page on each notify; this is how status and
        // selection changes reach the screen.
        return POSITION_NONE;
    }

    /**
     * 选择技能
     *
     * @param position Item坐标, -1 表示未选中技能
     */
    public void selectSkillItem(int position) {

        if (mSkillList == null || mSkillList.size() <= 0) {
            return;
        }

        // Selects only the bean at the given index and deselects every other non-null bean, so an
        // out-of-range index such as -1 clears them all; this method does not notify, callers do.
        for (int i = 0; i < mSkillList.size(); i++) {
            MyOccupationBean.SkillBean skillBean = mSkillList.get(i);
            if (skillBean != null && position == i) {
                skillBean.setSelected(true);
            } else if (skillBean != null) {
                skillBean.setSelected(false);
            }
        }
    }

    /**
     * 清除选中状态
     *
     */
    public void clearSelectStatus() {

        if (mSkillList == null || mSkillList.size() <= 0) {
            return;
        }

        for (int i = 0; i < mSkillList.size(); i++) {
            mSkillList.get(i).setSelected(false);
        }

        // Redraws all pages so the highlights disappear.
        notifyDataSetChanged();
    }

    /**
     * 获取选中技能对应的分页标志
     */
    public int getCurrentPageBySelectedItem() {

        int pageIndex = -1;

        if (CommonUtil.isEmptyList(mSkillList)) {
            return pageIndex;
        }

        int selectedIndex = -1;
        for (int i = 0; i < mSkillList.size(); i++) {
            MyOccupationBean.SkillBean skillBean = mSkillList.get(i);
            if (skillBean != null && skillBean.isSelected()) {
                selectedIndex = i;
                break;
            }
        }

        // The first selected bean decides the page, e.g. index 11 → page 1; with nothing selected
        // it returns page 0, and with an empty list -1.
        if (selectedIndex >= 0) {
            pageIndex = selectedIndex / SKILL_COUNT_PER_PAGE;
        } else {
            pageIndex = 0;
        }

        return pageIndex;
    }

    /**
     * 某一页中选中技能
     */
    public MyOccupationBean.SkillBean getSelectedItemFromCurrentPage(int position) {

        List<MyOccupationBean.SkillBean> skillBeanList = null;
        int pageCount = getCount();

        if (CommonUtil.isEmptyList(mSkillList)) {
            return null;
        }

        // Uses the same slicing as instantiateItem, so position must lie between 0 and getCount()
        // - 1, or subList throws.
        if (position < pageCount - 1) {
            skillBeanList = mSkillList.subList(position * SKILL_COUNT_PER_PAGE, (position + 1) * SKILL_COUNT_PER_PAGE);
        } else {
            skillBeanList = mSkillList.subList(position * SKILL_COUNT_PER_PAGE, mSkillList.size());
        }

        if (CommonUtil.isEmptyList(skillBeanList)) {
            return null;
        }

        // Returns the first selected bean on the page, or null if none is selected.
        for (MyOccupationBean.SkillBean skillBean : skillBeanList) {
            if (skillBean != null && skillBean.isSelected()) {
                return skillBean;
            }
        }


        return null;
    }

    /**
     * Looks up the cell's views once by id in the inflated skill layout, and binding reuses them.
     */
    private static class SkillItemViewHolder extends RecyclerView.ViewHolder {

        // 技能图标
        private ImageView ivSkillIcon;
        // 技能名称
        private TextView tvSkillName;
        // 技能CD时间
        private TextView tvSkillStatus;
        // 点击事件
        private RelativeLayout rlItemLayout;
        // 解锁英雄等级
        private TextView tvSkillUnlock;

        SkillItemViewHolder(View itemView) {
            super(itemView);

            ivSkillIcon = (ImageView) itemView.findViewById(R.id.iv_skill_icon);
            tvSkillName = (TextView) itemView.findViewById(R.id.tv_skill_name);
            tvSkillStatus = (TextView) itemView.findViewById(R.id.tv_skill_status);
            rlItemLayout = (RelativeLayout) itemView.findViewById(R.id.rl_item_layout);
            tvSkillUnlock = (TextView) itemView.findViewById(R.id.tv_skill_unlock);
        }
    }

    private static class EmptyItemViewHolder extends RecyclerView.ViewHolder {

        // 点击事件
        private RelativeLayout rlItemLayout;

        public EmptyItemViewHolder(View itemView) {
            super(itemView);

            rlItemLayout = (RelativeLayout) itemView.findViewById(R.id.rl_item_layout);
        }
    }

    /**
     * Receives the bean and its index in the whole list; for an empty cell the bean is null and
     * the index lies past the end of the list.
     */
    public interface OnSKillItemClickListener {
        void onItemClick(MyOccupationBean.SkillBean skillBean, int position);
    }
}
