/*
 * A single-choice picker for welfare announcement options. show fills and opens it with a title,
 * the options and a callback. The adapter is built once on the final items list; show refills that
 * list and then notifies the adapter. Tapping a row marks it as the only selected item and reports
 * it to the select listener, then to the inherited viewBackListener. The back arrow notifies
 * viewBackListener and also hides the panel itself, while a row tap leaves hiding to the listener.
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

import tv.panda.live.biz.welfare.WelfareBiz;
import tv.panda.live.panda.R;
import tv.panda.live.panda.utils.BaseListAdapter;
import tv.panda.xingyan.xingyan_glue.view.LinearLayoutManagerWrapper;
import tv.panda.live.panda.welfare.adapter.WelfareConditionAdapter;

/**
 * Desc: 福利公告选择界面
 */
public class WelfarePublicSelectorView extends BaseWelfareView {
    /**
     * Final, so show refills it in place with clear and addAll instead of assigning a new list.
     */
    private final List<WelfareBiz.WelfarePublicBean> items = new ArrayList<>();
    /**
     * Starts empty, and show replaces it with the caller's title.
     */
    private String title = "";
    private WelfareConditionAdapter adapter;
    private TextView titleText;
    private OnWelfareSelectListener selectListener;

    public WelfarePublicSelectorView(Context context) {
        super(context);
        bindClickListener(context);
    }

    public WelfarePublicSelectorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        bindClickListener(context);
    }

    public WelfarePublicSelectorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bindClickListener(context);
    }

    private void bindClickListener(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.pl_libpanda_layout_welfare_public, this, true);
        view.findViewById(R.id.iv_pk_title_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (null != viewBackListener) {
                    viewBackListener.onDismiss();
                }
                // Hides the panel even when no back listener is registered, unlike the row-tap
                // path.
                setVisibility(View.GONE);
            }
        });
        titleText = view.findViewById(R.id.tv_pk_title_text);
        RecyclerView rvItemsView = view.findViewById(R.id.rv_welfare_public_list);
        // The title is still empty at this point; show sets the real text.
        titleText.setText(title);
        rvItemsView.setLayoutManager(new LinearLayoutManagerWrapper(getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new WelfareConditionAdapter(context, items, R.layout.pl_libpanda_item_welfare_public);
        rvItemsView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener2() {
            @Override
            public void onItemClickListener(View mView, int index) {
                // Reads the row from the adapter's own data list by the tapped index.
                WelfareBiz.WelfarePublicBean welfarePublicBean = (WelfareBiz.WelfarePublicBean) adapter.getDataList().get(index);
                markSelected(welfarePublicBean);
                if (null != selectListener) {
                    selectListener.onSelect(welfarePublicBean);
                }
                if (null != viewBackListener) {
                    viewBackListener.onDismiss();
                }
            }
        });
    }

    /**
     * First clears the flag on every non-null entry, then sets only the chosen one. For example,
     * picking the third of three items leaves only that item true. The chosen bean is used with no
     * null check, so it must be a real row.
     */
    private void markSelected(WelfareBiz.WelfarePublicBean welfarePublicBean) {
        List<WelfareBiz.WelfarePublicBean> welfarePublicBeans = adapter.getDataList();
        for (int i = 0; i < welfarePublicBeans.size(); i++) {
            WelfareBiz.WelfarePublicBean publicBean = welfarePublicBeans.get(i);
            if (null != publicBean) {
                publicBean.selected = false;
            }
        }
        welfarePublicBean.selected = true;
        adapter.notifyDataSetChanged();
    }

    /**
     * Each call replaces the earlier options, title and listener. datas must not be null, because
     * addAll is called on it. Selected flags already stored on the beans are kept as they are.
     */
    public void show(String title, List<WelfareBiz.WelfarePublicBean> datas, OnWelfareSelectListener listener) {
        this.title = title;
        this.items.clear();
        this.items.addAll(datas);
        this.selectListener = listener;
        titleText.setText(this.title);
        adapter.notifyDataSetChanged();
        setVisibility(View.VISIBLE);
    }

    public interface OnWelfareSelectListener {
        void onSelect(WelfareBiz.WelfarePublicBean public_data);
    }
}
