/*
 * Shows a paged list of match schedules for one ename, which can be narrowed to one category
 * picked from a tag strip. newInstance packs the arguments, onCreate reads them back into ename,
 * matchKey and matchCates, and onCreateView inflates the layout once and runs initViews, which
 * wires the tags and starts the first load. Every load goes through loadPage with a type and a URL
 * from buildUrl: 0 for the first page, 1 for a refresh, 2 for the next page. matchKey and
 * pageIndex are the state that the tag listener, onRefresh and onLoadMoreRequested change before
 * each request.
 */
package com.pridatra.videoliveplatform.discovery.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.adapter.MatchListAdapter;
import com.pridatra.videoliveplatform.model.Result;
import com.pridatra.videoliveplatform.model.match.MatchCate;
import com.pridatra.videoliveplatform.model.match.MatchList;
import com.pridatra.videoliveplatform.api2.ApiUrls;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import tv.panda.uikit.adapter.BaseRecyclerAdapter;
import tv.panda.uikit.views.decoration.SpaceDecoration;
import tv.panda.uikit.views.flowlayout.FlowAdapter;
import tv.panda.uikit.views.flowlayout.FlowLayout;
import tv.panda.uikit.views.flowlayout.TagFlowLayout;
import tv.panda.utils.DisplayUtils;

public class SubMatchFragment extends MatchBaseFragment {
    /**
     * Empty means no category is chosen, so buildUrl asks for the schedule of the whole ename.
     */
    private String matchKey = "";

    /**
     * The categories travel as a Serializable in the arguments bundle, so a non-null list passed
     * in must be a Serializable implementation or the cast throws ClassCastException.
     */
    public static Fragment newInstance(String ename, String mkey, List<MatchCate> matchCates) {
        SubMatchFragment subMatchFragment = new SubMatchFragment();
        Bundle args = new Bundle();
        args.putString("arg_ename", ename);
        args.putString("arg_mkey", mkey);
        args.putSerializable("arg_matchcates", (Serializable) matchCates);
        subMatchFragment.setArguments(args);
        return subMatchFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their defaults; a missing "arg_mkey" entry yields
        // null, which buildUrl treats like an empty key.
        if (getArguments() != null) {
            ename = getArguments().getString("arg_ename");
            matchKey = getArguments().getString("arg_mkey");
            matchCates = (List<MatchCate>) getArguments().getSerializable("arg_matchcates");
        }
    }

    private View rootView;
    private TagFlowLayout tagLayout;
    private List<MatchCate> matchCates;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept when the view is recreated. It is detached from its old parent
        // first because an Android view can have only one parent. initViews runs only on the first
        // inflation, so listeners and the first load are not set up twice.
        if (rootView != null) {
            ViewGroup viewGroup = (ViewGroup) rootView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_sub_match, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        recyclerView.addItemDecoration(new SpaceDecoration(DisplayUtils.dip2px(getContext(), 6.0F), true, true));
        // The anonymous TypeToken subclass keeps the generic type Result<MatchList> at runtime so
        // Gson can parse responses into it.
        responseType = new TypeToken<Result<MatchList>>() {
        }.getType();
        tagLayout = (TagFlowLayout) rootView.findViewById(R.id.tag_flow_layout);
        final LayoutInflater inflater = LayoutInflater.from(getActivity());
        // With no categories or only one, the strip offers no choice and is hidden, though the
        // adapter below is still attached.
        if (matchCates == null || matchCates.size() <= 1) {
            tagLayout.setVisibility(View.GONE);
        }
        tagLayout.setAdapter(new FlowAdapter<MatchCate>(matchCates) {
            @Override
            public View getView(FlowLayout parent, int position, MatchCate matchCate) {
                TextView tv = (TextView) inflater.inflate(R.layout.layout_match_cate_tag, tagLayout,
                        false);
                tv.setText(matchCate.name);
                return tv;
            }
        });

        tagLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(java.util.Set<Integer> selectPosSet) {
                if (selectPosSet.size() > 0) {
                    int selectPos = 0;
                    // The loop leaves selectPos at the last position the iterator yields, so if
                    // several positions are selected only that one is used.
                    for (Iterator iterator = selectPosSet.iterator(); iterator.hasNext(); ) {
                        selectPos = (int) iterator.next();
                    }
                    matchKey = matchCates.get(selectPos).key;
                    if (adapter instanceof MatchListAdapter) {
                        ((MatchListAdapter) adapter).setShowFlag(false);
                    }
                    statisticService.reportEvent(appContext, "&mkey=" + matchKey, "10067");
                } else {
                    matchKey = "";
                    if (adapter instanceof MatchListAdapter) {
                        ((MatchListAdapter) adapter).setShowFlag(true);
                    }
                }
                showLoading();
                onRefresh();
            }
        });
        // First load, type 0, using the key from the arguments and the current pageIndex.
        loadPage(0, buildUrl(ename, matchKey, pageIndex));
    }


    @Override
    protected BaseRecyclerAdapter createAdapter() {
        MatchListAdapter adapter2 = new MatchListAdapter(appContext, this, R.layout.row_match, 0, ename);
        // The cast requires this fragment to implement MatchListAdapter.MatchItemListener;
        // otherwise creating the adapter throws ClassCastException.
        adapter2.setListener((MatchListAdapter.MatchItemListener) this);
        return adapter2;
    }

    @Override
    public void onRefresh() {
        // Resetting pageIndex restarts paging: after two load-more calls pageIndex is 3, and a
        // refresh asks for page 1 again. The refresh layout is shown again because finishLoad
        // hides it for types 0 and 1.
        pageIndex = 1;
        loadPage(1, buildUrl(ename, matchKey, pageIndex));
        if (refreshLayout != null && refreshLayout.getVisibility() != View.VISIBLE) {
            refreshLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // pageIndex is incremented before the URL is built, so from page 1 the next request asks
        // for page 2.
        ++pageIndex;
        loadPage(2, buildUrl(ename, matchKey, pageIndex));
    }

    protected String buildUrl(String ename, String matchCate, int page) {
        String strUrl;
        // A non-empty category uses the schedule URL for that category; an empty or null one falls
        // back to the URL built from ename and page alone.
        if (!TextUtils.isEmpty(matchCate)) {
            strUrl = ApiUrls.getMatchScheduleUrl(appContext, ename, matchCate, page);
        } else {
            strUrl = ApiUrls.getMatchScheduleByCateUrl(appContext, ename, page);
        }
        return strUrl;
    }

    @Override
    protected void finishLoad(int type) {
        super.finishLoad(type);
        // Only after a first load (0) or a refresh (1) does the adapter get setNewData(null) and
        // the refresh layout get hidden; a load-more (2) leaves the list as it is.
        if (type == 1 || type == 0) {
            if (adapter != null) {
                adapter.setNewData(null);
            }
            if (refreshLayout != null) {
                refreshLayout.setVisibility(View.INVISIBLE);
            }
        }
    }
}
