/*
 * Shows a group's member-management list: a header with an application count and an optional title
 * and brief, then one row per member category. Each row and the header's count area open a web
 * page. The presenter is built from the rid and groupId that onCreate reads from the arguments.
 * Each result arrives through setListData and goes to showMemberData, which replaces the rows,
 * re-adds the single reusable header and ends paging. Pages are opened for result, so
 * onActivityResult reloads from page 0 and the counts pick up changes made there.
 * LineDividerDecoration adds a gap at the boundary where an inactive item follows an active one.
 */
package com.pridatra.videoliveplatform.fleet.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.WebDetailActivity;
import com.pridatra.videoliveplatform.fleet.data.model.FleetApplyManage;
import com.pridatra.videoliveplatform.fleet.presenter.FleetMemberManagePresenter;
import com.pridatra.videoliveplatform.mainpage.base.view.CommonListFragment;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import tv.panda.core.mvp.model.ListModel2;
import tv.panda.core.mvp.presenter.ListPresenter;
import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.core.mvp.view.list.ListView2;
import tv.panda.utils.DisplayUtils;

public class FleetMemberManageFragment extends CommonListFragment implements BaseQuickAdapter.RequestLoadMoreListener, OnRefreshListener, ListView2 {
    /**
     * Both ids come from the arguments bundle and feed the presenter; groupId is also formatted
     * into the web page addresses.
     */
    private String rid;
    private String groupId;
    /**
     * Created once in initViews and re-added as the list's only header on every data delivery.
     */
    private FleetMemberManageHeaderLayout headerLayout;

    @Override
    public MvpPresenter createPresenter() {
        return createMemberPresenter();
    }

    @Override
    public void setListData(ListModel2 obj, int loadEvent) {
        // The cast assumes the presenter delivers a FleetApplyManage; loadEvent is passed on, but
        // showMemberData does not use it.
        showMemberData((FleetApplyManage) obj, loadEvent);
    }

    /**
     * The keys "rid" and "groupid" must match the ones onCreate reads; groupid is all lower case
     * here.
     */
    public static FleetMemberManageFragment newInstance(String rid, String groupid) {
        FleetMemberManageFragment fragment = new FleetMemberManageFragment();
        Bundle args = new Bundle();
        args.putString("rid", rid);
        args.putString("groupid", groupid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_fleet_member_manage;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments both ids stay null, and String.format then writes the text "null" into
        // the page addresses.
        if (getArguments() != null) {
            rid = getArguments().getString("rid");
            groupId = getArguments().getString("groupid");
        }
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);

        // 15dp inset on each side of every drawn divider line; the decoration converts its own 6dp
        // gap height separately.
        int padding = DisplayUtils.dpToPx(getContext(), 15.0F);
        recyclerView.addItemDecoration(new LineDividerDecoration(getContext(), R.drawable.line_divider2,
                padding, padding));
        // The header is built once and reused, so showMemberData must call bindHeader before each
        // re-add.
        headerLayout = new FleetMemberManageHeaderLayout(getContext());
    }

    public ListPresenter<FleetApplyManage, ListView2<FleetApplyManage>> createMemberPresenter() {
        return new FleetMemberManagePresenter(appContext, rid, groupId);
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        // The adapter starts with a null list, so no rows appear until showMemberData calls
        // setNewData.
        return new BaseQuickAdapter<FleetApplyManage.FleetMemberItem, BaseViewHolder>
                (R.layout.layout_fleet_member_manage_item, null) {
            @Override
            protected void convert(BaseViewHolder helper, FleetApplyManage.FleetMemberItem item) {
                bindItem(helper, item);
            }

            protected void bindItem(BaseViewHolder helper, final FleetApplyManage.FleetMemberItem item) {
                TextView tvTitle = helper.getView(R.id.tv_fleet_manage_title);
                TextView tvSubTitle = helper.getView(R.id.tv_fleet_manage_subtitle);
                TextView tvAmount = helper.getView(R.id.tv_fleet_apply_amount);
                tvTitle.setText(item.title);
                tvSubTitle.setText(item.subTitle);
                // The item's total fills the fleet_apply_amount format string.
                tvAmount.setText(getString(R.string.fleet_apply_amount, item.total));

                helper.getView(R.id.layout_fleet_member_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Launched for result with this fragment as the target, so
                        // onActivityResult reloads the list when the page closes; groupId and the
                        // item's type go into the page query.
                        WebDetailActivity.launchActivityForResult(getContext(),
                                FleetMemberManageFragment.this,
                                String.format("https://web.fleetapp.example/s/carteam_negative_member.html?groupid=%s&type=%s", groupId, item.type),
                                getString(R.string.fleet_fragment_member_manage),
                                false, 0);
                    }
                });
            }
        };
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
    }

    public void showMemberData(FleetApplyManage obj, int loadEvent) {
        // Stops the pull-to-refresh spinner and leaves refresh enabled for the next pull.
        refreshLayout.finishRefresh();
        refreshLayout.setEnableRefresh(true);

        // Removing the headers first keeps exactly one header; otherwise each reload would add the
        // header again.
        adapter.removeAllHeaderView();
        // The empty view is switched off, so an empty items list shows only the header.
        adapter.isUseEmpty(false);

        adapter.setNewData(obj.items);

        // groupId is stored in the header for its click handler; obj.desc must not be null,
        // because bindHeader reads its fields.
        headerLayout.bindHeader(groupId, obj.applyTotal, obj.desc);
        adapter.addHeaderView(headerLayout);
        // loadMoreEnd(true) ends paging and hides the load-more footer, so one response holds the
        // whole list.
        adapter.loadMoreEnd(true);
    }

    /**
     * Adds bottom spacing only where an inactive item follows an active one, and draws a drawable
     * line under every visible child.
     */
    public class LineDividerDecoration extends RecyclerView.ItemDecoration {
        private Drawable divider;
        private int paddingLeft = 0;
        private int paddingRight = 0;
        /**
         * Set to 6dp in the constructor; it is used as the bottom offset at the active-to-inactive
         * boundary.
         */
        private int dividerHeight = 0;

        public LineDividerDecoration(Context context, @DrawableRes int drawableId, int paddingLeft, int paddingRight) {
            divider = context.getResources().getDrawable(drawableId);
            this.paddingLeft = paddingLeft;
            this.paddingRight = paddingRight;
            // The dp conversion uses the fragment's context, not the context passed in.
            this.dividerHeight = DisplayUtils.dpToPx(getContext(), 6.0F);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int pos = parent.getChildAdapterPosition(view);
            // Header, footer, loading and empty rows get no offset.
            int itemType = adapter.getItemViewType(pos);

            if (itemType == BaseQuickAdapter.HEADER_VIEW || itemType == BaseQuickAdapter.FOOTER_VIEW
                    || itemType == BaseQuickAdapter.LOADING_VIEW || itemType == BaseQuickAdapter.EMPTY_VIEW) {
                outRect.set(0, 0, 0, 0);
                return;
            }

            // Converts the adapter position to a data index by subtracting the header count. With
            // one header, position 3 gives index 2, which is compared with data item 1.
            int index = pos - adapter.getHeaderLayoutCount();
            // index - 1 >= 0 skips the first data item, which has no predecessor; index < size
            // skips positions past the data.
            if (pos >= 0 && index - 1 >= 0 && index < adapter.getData().size()) {
                FleetApplyManage.FleetMemberItem item = (FleetApplyManage.FleetMemberItem) adapter.getItem(index);
                FleetApplyManage.FleetMemberItem itemBefore = (FleetApplyManage.FleetMemberItem) adapter.getItem(index - 1);

                // The offset goes on the bottom of the first inactive item. Example: items active,
                // active, inactive, inactive give index 2 a 6dp bottom offset and every other
                // index 0.
                if (itemBefore != null && item != null && !itemBefore.isNotActive() && item.isNotActive()) {
                    outRect.set(0, 0, 0, dividerHeight);
                } else {
                    outRect.set(0, 0, 0, 0);
                }
            } else {
                outRect.set(0, 0, 0, 0);
            }
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // The line spans the parent's width minus the parent's padding and the extra left and
            // right insets.
            int dividerLeft = parent.getPaddingLeft() + paddingLeft;
            int dividerRight = parent.getWidth() - parent.getPaddingRight() - paddingRight;

            final int childCount = parent.getChildCount();

            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);

                final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
                // A line is drawn under every visible child, including the header, starting below
                // its bottom margin and as tall as the drawable's intrinsic height.
                final int dividerTop = child.getBottom() + layoutParams.bottomMargin;
                final int dividerBottom = dividerTop + divider.getIntrinsicHeight();

                divider.setBounds(dividerLeft, dividerTop, dividerRight, dividerBottom);
                divider.draw(c);

            }
        }

    }

    public class FleetMemberManageHeaderLayout extends LinearLayout {
        private String groupId;
        private TextView titleView;
        private TextView descView;
        private View headerContent;
        private View amountLayout;
        private TextView amountView;

        public FleetMemberManageHeaderLayout(Context context) {
            super(context);
            initView();
        }

        private void initView() {
            setOrientation(VERTICAL);
            inflate(getContext(), R.layout.layout_fleet_member_manage_header_internal, this);
            this.amountLayout = findViewById(R.id.layout_fleet_member_amount);
            this.headerContent = findViewById(R.id.layout_fleet_member_header);
            this.titleView = (TextView) findViewById(R.id.tv_fleet_member_header_title);
            this.descView = (TextView) findViewById(R.id.tv_fleet_member_header_desc);
            this.amountView = (TextView) findViewById(R.id.tv_fleet_apply_amount);
            // The listener reads the groupId field when the click happens, so it uses the value
            // from the latest bindHeader; before any bind it is null.
            amountLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebDetailActivity.launchActivityForResult(getContext(),
                            FleetMemberManageFragment.this,
                            String.format("https://web.fleetapp.example/s/carteam_apply_manage.html?groupid=%s", groupId),
                            getString(R.string.fleet_apply_join),
                            false, 0);
                }
            });
        }

        /**
         * The title block is hidden when either the title or the brief is empty; both must be
         * present to show it.
         */
        public void bindHeader(String groupId, long apply_total, FleetApplyManage.FleetApplyDesc desc) {
            this.groupId = groupId;

            if (TextUtils.isEmpty(desc.title) || TextUtils.isEmpty(desc.brief)) {
                this.headerContent.setVisibility(GONE);
            } else {
                this.headerContent.setVisibility(VISIBLE);
                this.titleView.setText(desc.title);
                this.descView.setText(desc.brief);
            }

            this.amountView.setText(String.valueOf(apply_total));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // isAdded keeps a detached fragment from reloading. Any request code or result code
        // triggers a reload from page 0.
        if (isAdded()) {
            loadData(0);
        }
    }

}
