/*
 * Lists the matches the user has booked, using the base class's paging, booking pipelines and
 * event handling with the user booking URL. Cancelling a match removes its row in place, while a
 * booking triggers a full reload, since the new row has to be fetched.
 */
package com.pridatra.videoliveplatform.discovery.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.adapter.MatchListAdapter;
import com.pridatra.videoliveplatform.api2.ApiUrls;
import com.pridatra.videoliveplatform.model.Result;
import com.pridatra.videoliveplatform.model.event.MatchOpEvent;
import com.pridatra.videoliveplatform.model.match.MatchInfo;
import com.pridatra.videoliveplatform.model.match.MatchList;

import java.util.List;

import tv.panda.uikit.adapter.BaseRecyclerAdapter;
import tv.panda.uikit.views.decoration.SpaceDecoration;
import tv.panda.utils.DisplayUtils;

public class MyMatchAppointFragment extends MatchBaseFragment {

    private View contentView;

    /**
     * Passes "my_match_booking" as the argument that onCreate copies into ename. It is then used
     * by the adapter, by statistics and by scroll-to-top matching.
     */
    public static Fragment newInstance() {
        MyMatchAppointFragment fragment = new MyMatchAppointFragment();
        Bundle bundle = new Bundle();
        bundle.putString("arg_ename", "my_match_booking");
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // super.onCreate must run first because it creates the fetcher, the Rx subscriptions and
        // the EventBusHelper registration.
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            ename = this.getArguments().getString("arg_ename");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A reused view is detached from its old parent rather than inflated again, so the first
        // load below runs only once per view.
        if (this.contentView != null) {
            ViewGroup parent = (ViewGroup) this.contentView.getParent();
            if (parent != null) {
                parent.removeView(this.contentView);
            }
        } else {
            this.contentView = inflater.inflate(R.layout.fragment_match_list, container, false);
            this.initViews(this.contentView);
        }

        return contentView;
    }

    @Override
    protected void initViews(View view) {
        // super.initViews creates the adapter through createAdapter; the 1dp spacing is added
        // after that.
        super.initViews(view);
        this.recyclerView.addItemDecoration(new SpaceDecoration(DisplayUtils.dp2px(getContext(), 1.0F), false, true));

        // responseType is set before the first loadPage, because the request parses the response
        // with it.
        this.responseType = new TypeToken<Result<MatchList>>() {
        }.getType();
        // Initial load (type 0) of the page in pageIndex, which is 1 for a fresh fragment.
        this.loadPage(0, ApiUrls.getUserBookingUrl(appContext, pageIndex));


    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        MatchListAdapter adapter = new MatchListAdapter<>(appContext, this, R.layout.row_match_appointment, 1, ename);
        // Setting this fragment as the listener sends row book and cancel taps to onItemAction.
        adapter.setListener((MatchListAdapter.MatchItemListener) this);
        return adapter;
    }

    @Override
    public void onRefresh() {
        // A refresh restarts at page 1, and refreshType 1 replaces the rows.
        pageIndex = 1;
        loadPage(1, ApiUrls.getUserBookingUrl(appContext, pageIndex));
    }

    @Override
    public void onLoadMoreRequested() {
        // The page is raised before the request; the base callbacks lower it again if the load
        // fails.
        pageIndex += 1;
        loadPage(2, ApiUrls.getUserBookingUrl(appContext, pageIndex));
    }

    @Override
    public void onEventMainThread(MatchOpEvent event) {
        if (!event.is_booking) {

            if (adapter == null || adapter.getData() == null) {
                return;
            }

            List<MatchInfo> matchInfoList = adapter.getData();

            int index = 0;
            for (index = 0; index < matchInfoList.size(); index++) {
                MatchInfo item = matchInfoList.get(index);
                if (item.id.equals(event.msid)) {
                    break;
                }
            }

            // index equals the size only when no id matched, so nothing is removed in that case.
            if (index != matchInfoList.size()) {
                matchInfoList.remove(index);
                adapter.notifyDataSetChanged();
            }
            this.updateEmptyState(1);

        } else {
            this.onRefresh();
        }
    }
}
