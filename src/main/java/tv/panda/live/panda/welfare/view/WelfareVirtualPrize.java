/*
 * Lists virtual-gift prizes as single-choice rows and reports the tapped one to the inherited
 * selectListener under the tag "mVirtualPrizeView". setData rebuilds this view's own list of
 * unselected WelfarePublicBean rows from PrizeBean entries. show makes the view visible and only
 * then creates the adapter and its click handler over that list. A click reports the bean and then
 * redraws the flags; clearSelection clears every row, but does nothing before show.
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

import tv.panda.live.biz.welfare.bean.PrizeBean;
import tv.panda.live.biz.welfare.WelfareBiz.WelfarePublicBean;
import tv.panda.live.panda.R;
import tv.panda.live.panda.utils.BaseListAdapter;
import tv.panda.xingyan.xingyan_glue.view.LinearLayoutManagerWrapper;
import tv.panda.live.panda.welfare.adapter.WelfareConditionAdapter;

/**
 * 福利－虚拟礼物（奖品）列表
 * */
public class WelfareVirtualPrize extends BaseWelfareView implements View.OnClickListener {
    private WelfareConditionAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Row models filled by setData and given to a new adapter in show.
     */
    private List<WelfarePublicBean> prizes = new ArrayList<>();

    public WelfareVirtualPrize(Context context) {
        super(context);
        initView(context);
    }

    public WelfareVirtualPrize(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WelfareVirtualPrize(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.pl_libpanda_layout_welfare_public, this, true);
        contentView.findViewById(R.id.iv_pk_title_back).setOnClickListener(this);
        TextView titleTextView = (TextView) contentView.findViewById(R.id.tv_pk_title_text);
        titleTextView.setText("虚拟礼物奖品");
        recyclerView = (RecyclerView) contentView.findViewById(R.id.rv_welfare_public_list);
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getContext(), LinearLayoutManager.VERTICAL, false));
    }

    // 上报选择
    private void reportSelection(WelfarePublicBean bean) {
        // Called on every row click, before updateSelection sets the bean's flag.
        selectListener.onSelect("mVirtualPrizeView", bean);
    }

    // 处理选择
    private void updateSelection(WelfarePublicBean selectedBean) {
        // Without an adapter, that is before show, nothing is changed.
        if(adapter != null) {
            List<WelfarePublicBean> list = adapter.getDataList();
            for(int i=0; i<list.size(); i++) {
                WelfarePublicBean bean = list.get(i);
                // The null case comes from clearSelection and leaves no row selected.
                if(selectedBean == null){
                    bean.selected = false;
                }else {
                    // For a click, the row equal to selectedBean is flagged via selectedBean,
                    // which came from the adapter's list; the rest are cleared.
                    if (selectedBean.equals(bean)) {
                        selectedBean.selected = true;
                    } else {
                        bean.selected = false;
                    }
                }
            }

            adapter.notifyDataSetChanged();
        }
    }

    /***
     * 点击监听
     * */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.iv_pk_title_back){
            viewBackListener.onDismiss();
        }
    }

    /***
     * 设置数据
     * */
    public void setData(List<PrizeBean> list) {
        // 数据清位
        if(prizes != null) {
            // The old rows are dropped before the new prizes are converted.
            if (!prizes.isEmpty()) {
                prizes.clear();
            }
        }

        // 按奖品的模型生成列表项的对象
        for(int i=0; i<list.size(); i++){
            PrizeBean prizeBean = list.get(i);
            // Null prizes produce no row, so two prizes with one null between them give two
            // consecutive rows.
            if(prizeBean != null){
                WelfarePublicBean welfarePublicBean = new WelfarePublicBean();
                welfarePublicBean.selected = false; // 默认未选择
                welfarePublicBean.name = prizeBean.name;
                // Only name, id and desc are copied from each prize.
                welfarePublicBean.prizeId = prizeBean.id;
                welfarePublicBean.desc = prizeBean.desc;
                prizes.add(welfarePublicBean);
            }
        }
    }

    /***
     * 显示虚拟奖品视图
     * */
    public void show(){
        setVisibility(VISIBLE);

        // A new adapter and handler are created on every show call, over whatever prizes setData
        // last filled.
        adapter = new WelfareConditionAdapter(getContext(), prizes, R.layout.pl_libpanda_item_welfare_public);
        recyclerView.setAdapter(adapter);

        // 处理条件选择状态和上报
        adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener2() {
            @Override
            public void onItemClickListener(View view, int position) {
                // 放置UI的选择状态
                List<WelfarePublicBean> list = adapter.getDataList();
                // The bean at the clicked position is reported first and flagged second.
                WelfarePublicBean bean = list.get(position);

                // 上报
                reportSelection(bean);

                // 更新选择状态显示
                updateSelection(bean);
            }
        });
    }

    /***
     * 清除item的选择状态
     * */
    public void clearSelection() {
        updateSelection(null);
    }
}
