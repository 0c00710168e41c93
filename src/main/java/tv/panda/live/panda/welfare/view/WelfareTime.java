/*
 * Offers eight fixed draw durations as a single-choice list, with "60分钟" selected by default. A
 * pick is reported to the inherited selectListener under the tag "mTimeView" after its length in
 * seconds is stored on the bean. Rows are built and the adapter wired during construction, so
 * unlike the prize lists this view needs no data call. A row click converts the label to seconds,
 * reports it, then redraws the selection. resetToDefault brings back the 60-minute row.
 */
package tv.panda.live.panda.welfare.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
 * 福利－抽奖时间（单位秒）
 * */
public class WelfareTime extends BaseWelfareView implements View.OnClickListener {

    /**
     * Durations in seconds, e.g. 5*60 = 300; reportSelection copies the matching one into
     * welfareTime.
     */
    private final long fiveMinutes = 5*60; // 5分钟
    private final long fifteenMinutes = 15*60; // 15分钟
    private final long thirtyMinutes = 30*60; // 30分钟
    private final long twoHours = 2*60*60; // 2小时
    private final long sixHours = 6*60*60; // 6小时
    private final long twelveHours = 12*60*60; // 12小时
    private final long twentyFourHours = 24*60*60; // 24小时

    private RecyclerView recyclerView;
    private WelfareConditionAdapter adapter;
    /**
     * Row labels; reportSelection maps each one to seconds by its index, so reordering the array
     * or editing a label changes which duration a row yields.
     */
    private String[] durationLabels = new String[]{"5分钟", "15分钟", "30分钟", "60分钟", "2小时", "6小时", "12小时", "24小时"};
    private List<WelfarePublicBean> beans = new ArrayList<>();

    public WelfareTime(Context context) {
        super(context);
        initView(context);
    }

    public WelfareTime(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WelfareTime(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.pl_libpanda_layout_welfare_public, this, true);
        contentView.findViewById(R.id.iv_pk_title_back).setOnClickListener(this);
        TextView titleTextView = (TextView) contentView.findViewById(R.id.tv_pk_title_text);
        titleTextView.setText("抽奖时间");

        // 构建建选择时间对象
        buildBeans();

        recyclerView = (RecyclerView) contentView.findViewById(R.id.rv_welfare_public_list);

        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new WelfareConditionAdapter(context, beans, R.layout.pl_libpanda_item_welfare_public);
        recyclerView.setAdapter(adapter);

        // 处理条件选择状态和上报
        adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener2() {
            @Override
            public void onItemClickListener(View view, int position) {
                // 放置UI的选择状态
                List<WelfarePublicBean> list = adapter.getDataList();
                WelfarePublicBean bean = list.get(position);

                // 上报
                reportSelection(bean);

                // 更新选择状态显示
                updateSelection(bean);
            }
        });
    }

    // 上报选择的时间
    private void reportSelection(WelfarePublicBean bean) {
        // With no listener the bean is neither converted to seconds nor reported.
        if(selectListener != null){
            // 设置秒常量记录对应时间
            for(int i=0; i<durationLabels.length; i++){
                // The label selects the seconds: "2小时" matches index 4, giving twoHours = 2*60*60
                // = 7200; a label that matches none leaves welfareTime untouched.
                if(bean.name.equals(durationLabels[0])){
                    bean.welfareTime = fiveMinutes;
                }else if(bean.name.equals(durationLabels[1])){
                    bean.welfareTime = fifteenMinutes;
                }else if(bean.name.equals(durationLabels[2])){
                    bean.welfareTime = thirtyMinutes;
                }else if(bean.name.equals(durationLabels[3])){
                    // The 60-minute entry has no named constant: 60*60 = 3600 seconds.
                    bean.welfareTime = 60*60; // 60分钟
                }else if(bean.name.equals(durationLabels[4])){
                    bean.welfareTime = twoHours;
                }else if(bean.name.equals(durationLabels[5])){
                    bean.welfareTime = sixHours;
                }else if(bean.name.equals(durationLabels[6])){
                    bean.welfareTime = twelveHours;
                }else if(bean.name.equals(durationLabels[7])){
                    bean.welfareTime = twentyFourHours;
                }
            }
            // Reported before updateSelection runs, so the bean's welfareTime is set but its
            // selected flag may not be yet.
            selectListener.onSelect("mTimeView", bean);
        }
    }

    // 处理时间的选择
    private void updateSelection(WelfarePublicBean selectedBean) {
        // The adapter is created in initView, so this always has rows to update.
        if(adapter != null) {
            List<WelfarePublicBean> list = adapter.getDataList();
            for(int i=0; i<list.size(); i++) {
                WelfarePublicBean bean = list.get(i);
                // A null selectedBean means reset: only the row named "60分钟" is flagged, the same
                // default buildBeans sets.
                if(selectedBean == null){
                    if("60分钟".equals(bean.name)) {
                        bean.selected = true;
                    }else {
                        bean.selected = false;
                    }
                }else {
                    // Otherwise the row equal to selectedBean is flagged through selectedBean and
                    // all others are cleared.
                    if(selectedBean.equals(bean)) {
                        selectedBean.selected = true;
                    }else {
                        bean.selected = false;
                    }
                }
            }
            // Redraws all rows so the single checked state is visible.
            adapter.notifyDataSetChanged();
        }
    }

    // 构建时间对象
    private void buildBeans(){
        for(int i=0; i<durationLabels.length; i++){
            String label = durationLabels[i];
            // Empty labels produce no row; none of the current labels is empty, so eight rows are
            // built.
            if(!label.isEmpty()){
                WelfarePublicBean bean = new WelfarePublicBean();
                bean.name = label;
                // TextUtils.equals compares by content, marking only the 60-minute row as the
                // initial choice.
                if(TextUtils.equals("60分钟", label)){
                    bean.selected = true;
                }else {
                    bean.selected = false;
                }
                beans.add(bean);
            }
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
     * 恢复默认选择（60分钟）
     * */
    public void resetToDefault() {
        // Works at any time after construction because the adapter already exists.
        updateSelection(null);
    }
}
