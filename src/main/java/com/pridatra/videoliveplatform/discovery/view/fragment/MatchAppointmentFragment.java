/*
 * Shows a match booking page. A MatchAppointmentLayout header holds the user's own bookings, and
 * below it is a paged list of hot booking matches. Bookings are fetched with a Volley GsonRequest
 * into the header, while the hot list goes through the inherited loadPage with pageIndex. Refresh
 * reloads both; load-more only advances the hot list. On a cancelled booking the entry is removed
 * from the header at once, and the bookings are then fetched again.
 */
package com.pridatra.videoliveplatform.discovery.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.adapter.MatchListAdapter;
import com.pridatra.videoliveplatform.model.Result;
import com.pridatra.videoliveplatform.model.event.MatchOpEvent;
import com.pridatra.videoliveplatform.model.match.MatchInfo;
import com.pridatra.videoliveplatform.model.match.MatchList;
import com.pridatra.videoliveplatform.api2.ApiUrls;
import com.pridatra.videoliveplatform.view.navigationview.MatchAppointmentLayout;

import java.util.List;

import tv.panda.network.request.GsonRequest;
import tv.panda.uikit.adapter.BaseRecyclerAdapter;
import tv.panda.uikit.views.decoration.SpaceDecoration;
import tv.panda.utils.DisplayUtils;

public class MatchAppointmentFragment extends MatchBaseFragment {

    private View contentView;
    private MatchAppointmentLayout appointmentLayout;
    private boolean visibleToUser;

    /**
     * The ename "match_booking" travels in the arguments and onCreate reads it back, so it
     * survives re-creation. It is passed to the adapter and the header.
     */
    public static Fragment newInstance() {
        Fragment fragment = new MatchAppointmentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("arg_ename", "match_booking");
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            ename = getArguments().getString("arg_ename");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the inflated view and detaches it from any old parent, so initViews and its first
        // requests run only once per instance.
        if (contentView != null) {
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeView(contentView);
            }
        } else {
            contentView = inflater.inflate(R.layout.fragment_match_list, container, false);
            initViews(contentView);
        }
        return contentView;
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        // 6dp spacing between rows.
        recyclerView.addItemDecoration(new SpaceDecoration(DisplayUtils.dp2px(getContext(), 6.0F), false, true));

        appointmentLayout = new MatchAppointmentLayout(getContext(),this,ename);
        appointmentLayout.setMatchOperateListener(this);
        adapter.addHeaderView(appointmentLayout);

        // GsonRequest parses each bookings response with responseType, so it must be set before
        // the first requestList call.
        responseType = new TypeToken<Result<MatchList>>() {}.getType();

        String userMatchUrl = ApiUrls.getUserBookingUrl(appContext, 1);
        requestList(userMatchUrl);

        String url = getPageUrl(pageIndex);
        // The first loadPage argument is 0 here, 1 on refresh and 2 on load-more.
        loadPage(0, url);
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        MatchListAdapter adapter2 = new MatchListAdapter(appContext, this, R.layout.row_match2, 2, ename);
        adapter2.setListener(this);
        return adapter2;
    }

    @Override
    public void onRefresh() {
        // Goes back to the first page before refetching both the bookings and the hot list.
        pageIndex = 1;
        String userMatchUrl = ApiUrls.getUserBookingUrl(appContext, 1);
        requestList(userMatchUrl);
        String url = getPageUrl(pageIndex);
        loadPage(1, url);
    }

    @Override
    public void onLoadMoreRequested() {
        // Incremented before the URL is built. For example, after a refresh pageIndex goes from 1
        // to 2, so page 2 is requested.
        pageIndex++;
        String url = getPageUrl(pageIndex);
        loadPage(2, url);
    }

    private String getPageUrl(int pageIndex) {
        return ApiUrls.getHotBookingUrl(appContext, pageIndex);
    }


    private void requestList(String url) {
        GsonRequest<Result<MatchList>> gsonRequest = new GsonRequest<>(
                url, responseType, null,
                new Response.Listener<Result<MatchList>>() {
                    @Override
                    public void onResponse(Result<MatchList> result) {
                        // Responses that arrive after the fragment is detached, or before the
                        // header exists, are dropped.
                        if (result == null || !isAdded() ||appointmentLayout==null) {
                            return;
                        }
                        // In order: show the list if it is non-empty, else show the server's tips
                        // text, else show the default hint.
                        if (result.errno == 0 && result.data != null && result.data.list != null && result.data.list.size() > 0) {
                            appointmentLayout.showMatchList(result.data.list);
                        } else if (result != null && result.data != null && !TextUtils.isEmpty(result.data.tips)) {
                            appointmentLayout.showHintText(result.data.tips);
                        } else {
                            appointmentLayout.showHintRes(R.string.match_appointment_hint);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // An error shows the default hint, unless the fragment is detached or has
                        // no header.
                        if(!isAdded() || appointmentLayout== null){
                            return;
                        }
                        appointmentLayout.showHintRes(R.string.match_appointment_hint);
                    }
                }, null
        );

        // Cache is off so each call fetches the user's current bookings.
        gsonRequest.setShouldCache(false);
        netService.addRequest(gsonRequest, this);
    }

    @Override
    public void onEventMainThread(MatchOpEvent event) {
        super.onEventMainThread(event);
        if (isAdded() && appointmentLayout!= null) {
            // The local removal runs only for a cancellation while this page is visible, so the
            // header updates before the refetch returns.
            if (visibleToUser && !event.is_booking) {
                //如果是取消预约
                List<MatchInfo> list = appointmentLayout.getList();
                if (list!=null) {
                    int index = 0;
                    // Linear search by id; an index equal to the size means the id was not found,
                    // and nothing is removed.
                    while (index < list.size() && !list.get(index).id.equals(event.msid)) {
                        index++;
                    }
                    // Any exception while removing or redrawing is printed, and the refetch below
                    // still runs.
                    try {
                        if (index != list.size()) {
                            list.remove(index);
                        }
                        if (list.size() > 0) {
                            appointmentLayout.showMatchList(list);
                        } else {
                            appointmentLayout.showHintRes(R.string.match_appointment_hint);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
            // The bookings are refetched for every event, whether booking or cancellation and
            // whether visible or not.
            String userMatchUrl = ApiUrls.getUserBookingUrl(appContext, 1);
            requestList(userMatchUrl);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Stored for onEventMainThread, which edits the header list locally only while visible.
        this.visibleToUser = isVisibleToUser;
    }
}
