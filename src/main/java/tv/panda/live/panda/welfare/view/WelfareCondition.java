/*
 * Shows the welfare draw's condition choices as a single-choice vertical list and reports each
 * pick to the inherited selectListener under the tag "mConditionView". setData copies the given
 * beans into this view's own list, marks the first one selected, and builds a fresh adapter with a
 * click handler. Each row click reports the bean first and then redraws the selection flags. Until
 * setData has run there is no adapter, so showWithDefault can only make the view visible.
 */
package tv.panda.live.panda.welfare.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.panda.live.biz.welfare.WelfareBiz.WelfarePublicBean;
import tv.panda.live.panda.R;
import tv.panda.live.panda.utils.BaseListAdapter;
import tv.panda.xingyan.xingyan_glue.view.LinearLayoutManagerWrapper;
import tv.panda.live.panda.welfare.adapter.WelfareConditionAdapter;

/**
 * 福利－抽奖条件选择
 * */
public class WelfareCondition extends BaseWelfareView implements View.OnClickListener {

    private WelfareConditionAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Backing list owned by this view; setBeans refills it in place rather than replacing it.
     */
    private List<WelfarePublicBean> beans = new ArrayList<>();

    public WelfareCondition(Context context) {
        super(context);
        initView(context);
    }

    public WelfareCondition(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WelfareCondition(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflated with attachToRoot true, so the returned view is this view itself and the
        // lookups below search the shared welfare layout.
        View contentView = LayoutInflater.from(context).inflate(R.layout.pl_libpanda_layout_welfare_public, this, true);
        contentView.findViewById(R.id.iv_pk_title_back).setOnClickListener(this);
        TextView titleTextView = (TextView) contentView.findViewById(R.id.tv_pk_title_text);
        titleTextView.setText("抽奖条件");
        recyclerView = (RecyclerView) contentView.findViewById(R.id.rv_welfare_public_list);
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getContext(), LinearLayoutManager.VERTICAL, false));
    }

    // 上报选择的条件
    private void reportSelection(WelfarePublicBean bean) {
        // With no listener set the pick is not reported, but the click handler still redraws the
        // selection.
        if(selectListener != null) {
            selectListener.onSelect("mConditionView", bean);
        }
    }

    // 处理条件的选择
    private void updateSelection(WelfarePublicBean selectedBean) {
        // Does nothing before setData has created the adapter. Each bean that does not equal
        // selectedBean is cleared; the match is flagged through selectedBean, which callers take
        // from the adapter's list, so the matching row is the one marked.
        if(adapter != null) {
            List<WelfarePublicBean> list = adapter.getDataList();
            for(int i=0; i<list.size(); i++) {
                WelfarePublicBean bean = list.get(i);
                if(selectedBean.equals(bean)) {
                    selectedBean.selected = true;
                }else {
                    bean.selected = false;
                }
            }

            // Full redraw so every row's checked state follows the flags just set.
            adapter.notifyDataSetChanged();
        }
    }

    // 更新数据及显示显示
    private void setBeans(List<WelfarePublicBean> list) {
        // A null list leaves both the stored beans and the current adapter as they were.
        if(beans != null && list != null) {
            if (!beans.isEmpty()) {
                beans.clear();
            }

            beans.addAll(list);
            for (int i = 0; i < beans.size(); i++) {
                WelfarePublicBean bean = beans.get(i);
                if (bean != null) {
                    // Example: three beans in gives flags true, false, false, so the first
                    // condition is the default pick; null entries stay in the list unflagged.
                    if (i == 0) {
                        bean.selected = true;
                    } else {
                        bean.selected = false;
                    }
                }
            }

            // Each setData call builds a new adapter, replacing the old one together with its
            // click handler.
            adapter = new WelfareConditionAdapter(getContext(), beans, R.layout.pl_libpanda_item_welfare_public);
            recyclerView.setAdapter(adapter);

            // 处理条件选择状态和上报
            adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener2() {
                @Override
                public void onItemClickListener(View view, int position) {
                    // 放置UI的选择状态
                    List<WelfarePublicBean> list = adapter.getDataList();
                    // Reporting comes before redrawing, so the listener receives the bean while
                    // its selected flag may still be false (any row other than the one already
                    // flagged).
                    WelfarePublicBean bean = list.get(position);

                    // 上报
                    reportSelection(bean);

                    // 更新选择状态显示
                    updateSelection(bean);
                }
            });
        }
    }


    /***
     * 点击监听
     * */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.iv_pk_title_back){
            // viewBackListener has no null check and must be set before the back icon can be tapped.
            viewBackListener.onDismiss();
        }
    }

    /***
     * 设置数据
     * @param list 数据集合
     * */
    public void setData(List<WelfarePublicBean> list) {
        // 更新数据以及显示
        setBeans(list);
    }

    /***
     * 显示条件选择（默认首个条件）
     * */
    public void showWithDefault() {
        // The view is shown even without data; the selection is reset only when an adapter exists.
        setVisibility(VISIBLE);

        // 选中首个条件
        if(adapter != null){
            List<WelfarePublicBean> list = adapter.getDataList();
            // With no items there is nothing to select.
            if(list.isEmpty()) {
                return;
            }
            // Reselects the first row locally only; this path does not call selectListener.
            WelfarePublicBean bean = list.get(0);

            // 切换选择
            updateSelection(bean);
        }
    }
}
