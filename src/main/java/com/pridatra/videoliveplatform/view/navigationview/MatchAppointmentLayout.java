/*
 * A section that shows either a hint text or up to two of the user's match appointments. A more
 * button opens MyMatchAppointmentActivity when there are more than two. The visible state only
 * changes while the owning fragment is added, so calls made after the fragment is removed change
 * nothing on screen. The constructor builds the list and adapter once and starts in the hint
 * state.
 */
package com.pridatra.videoliveplatform.view.navigationview;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.adapter.MatchListAdapter;
import com.pridatra.videoliveplatform.discovery.view.activity.MyMatchAppointmentActivity;
import com.pridatra.videoliveplatform.model.match.MatchInfo;

import java.util.List;

import tv.panda.uikit.views.decoration.SpaceDecoration;
import tv.panda.utils.DisplayUtils;
import tv.panda.videoliveplatform.AppServices;

public class MatchAppointmentLayout extends LinearLayout {
    private AppServices appContext;
    private Fragment fragment;
    private String eventName = "";
    private RecyclerView recyclerView;
    private MatchListAdapter adapter;

    private View myAppointmentLayout;
    private TextView hintView;
    private TextView moreButton;

    /**
     * showMatchList stores the list even when the fragment is not added, and getList returns the
     * full list rather than the two items shown.
     */
    private List<MatchInfo> matchList;


    public MatchAppointmentLayout(Context context, Fragment fragment, String ename) {
        super(context);
        this.fragment = fragment;
        this.eventName = ename;
        initViews();
    }

    private void initViews() {
        appContext = (AppServices) getContext().getApplicationContext();
        setOrientation(LinearLayout.VERTICAL);
        inflate(getContext(), R.layout.layout_match_appointment_internal, this);

        myAppointmentLayout = findViewById(R.id.layout_my_appointment);
        hintView = (TextView) findViewById(R.id.tv_appointment_hint);

        recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new SpaceDecoration(DisplayUtils.dip2px(getContext(), 1)));
        adapter = new MatchListAdapter(appContext, fragment, R.layout.row_match_appointment, 1, eventName);
        // Load-more is off because this section shows at most two rows; the full list is on the
        // activity opened by the more button.
        adapter.setEnableLoadMore(false);
        recyclerView.setAdapter(adapter);

        moreButton = (TextView) findViewById(R.id.tv_appointment_more);
        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().startActivity(new Intent(getContext(), MyMatchAppointmentActivity.class));
            }
        });

        showHintRes(R.string.match_appointment_hint);
    }

    public void setMatchOperateListener(MatchListAdapter.MatchItemListener listener) {
        if(adapter != null) {
            adapter.setListener(listener);
        }
    }

    /**
     * Both hint methods hide the appointment block, so the hint and the list never show together.
     */
    public void showHintRes(@StringRes int res) {
        if(fragment != null && fragment.isAdded()) {
            hintView.setVisibility(View.VISIBLE);
            hintView.setText(res);
            myAppointmentLayout.setVisibility(View.GONE);
        }
    }

    public void showHintText(String text) {
        if(fragment != null && fragment.isAdded()) {
            hintView.setVisibility(View.VISIBLE);
            hintView.setText(text);
            myAppointmentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * For example, three matches show the first two plus a more button with "3" put into
     * match_appointment_num, while two or fewer hide the button and show all of them.
     */
    public void showMatchList(List<MatchInfo> matchList) {
        this.matchList = matchList;
        if(fragment != null && fragment.isAdded()) {
            hintView.setVisibility(View.GONE);
            myAppointmentLayout.setVisibility(View.VISIBLE);
            if (matchList.size() <= 2) {
                moreButton.setVisibility(View.GONE);
                adapter.setData(matchList);
            } else {
                moreButton.setVisibility(View.VISIBLE);
                moreButton.setText(getResources().getString(R.string.match_appointment_num, String.valueOf(matchList.size())));
                // subList is a view backed by matchList, so the adapter shares elements with the
                // stored list.
                adapter.setData(matchList.subList(0, 2));
            }
        }
    }

    public List<MatchInfo> getList() {return matchList;}
}
