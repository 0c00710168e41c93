/*
 * Provides a reusable panel that shows one occupation's icon, description and a grid of its
 * skills. Every constructor calls initView(), which inflates the internal layout into this view
 * and sets up a two-column skill list. bindOccupation() then fills the panel from an
 * OccupationInfoItem and can be called again to show another occupation.
 */
package com.pridatra.videoliveplatform.hero.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.hero.data.model.OccupationInfoItem;
import com.pridatra.videoliveplatform.hero.view.adapter.OccupationRecyclerViewAdapter;

import tv.panda.videoliveplatform.AppServices;

public class OccupationLayout extends LinearLayout {
    private AppServices app;
    private ImageView iconView;
    private TextView descView;
    private RecyclerView skillList;
    private OccupationRecyclerViewAdapter skillAdapter;

    public OccupationLayout(Context context) {
        super(context);
        initView(context);
    }

    public OccupationLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public OccupationLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public OccupationLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * The layout is inflated with this view as its parent, so its children become this panel's
     * children and findViewById() can reach them.
     */
    private void initView(Context context) {
        app = (AppServices) getContext().getApplicationContext();
        inflate(getContext(), R.layout.layout_occupation_internal, this);
        iconView = (ImageView)findViewById(R.id.iv_occupation);
        descView = (TextView)findViewById(R.id.tv_occupation_desc);
        skillList = (RecyclerView)findViewById(R.id.rv_skill);

        // Two columns per row; each skill's getSpanSize() decides whether it takes one column or
        // the whole row.
        skillList.setLayoutManager(new GridLayoutManager(getContext(), 2));
        skillAdapter = new OccupationRecyclerViewAdapter(app);
        skillList.setAdapter(skillAdapter);
    }

    /**
     * The span lookup captures this item, so column widths follow the skill list from the most
     * recent bind.
     */
    public void bindOccupation(final OccupationInfoItem item) {
        descView.setText(item.occupationDescription);
        app.getImageService().displayImage(iconView, R.drawable.occupation_default, item.occupationIcon, false);
        skillAdapter.setNewData(item.skills);
        skillAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                return item.skills.get(position).getSpanSize();
            }
        });
    }

}
