/*
 * Shows the host's ranking lists for day, week and total, chosen with a radio group. Dagger
 * injects RankPresenter in onCreate. Selecting a tab resets the adapter to that type, reattaches
 * it and asks the presenter to load the rank for the host rid from baseInfo. Results arrive
 * through onRankLoaded and are applied only if the matching tab is still checked. The total tab
 * uses type "month" and also shows an entry that opens TotalScoreRankDialog. Tapping an item opens
 * a user card for the host's xid.
 */
package tv.panda.hudong.xingxiu.liveroom.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import javax.inject.Inject;

import tv.panda.hudong.library.bean.HostInfo;
import tv.panda.hudong.library.bean.RoomBaseInfo;
import tv.panda.hudong.library.biz.card.CardHelper;
import tv.panda.hudong.library.biz.card.OnItemClickListener;
import tv.panda.hudong.library.model.RankData;
import tv.panda.hudong.library.model.RankInfo;
import tv.panda.hudong.library.ui.dialog.TotalScoreRankDialog;
import tv.panda.hudong.library.biz.redpacket.SpaceItemDecoration;
import tv.panda.hudong.library.view.BaseFragment;
import tv.panda.hudong.xingxiu.R;
import tv.panda.hudong.xingxiu.liveroom.di.DaggerRankComponent;
import tv.panda.hudong.xingxiu.liveroom.di.module.RankModule;
import tv.panda.hudong.xingxiu.liveroom.presenter.RankPresenter;
import tv.panda.hudong.xingxiu.liveroom.view.adapter.RankAdapter;
import tv.panda.hudong.xingxiu.liveroom.view.fragment.callback.FragmentCallback;

/**
 * 排行榜
 */
public class RankFragment  extends BaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, OnItemClickListener {

    /**
     * Cached root view. onCreateView inflates and wires the widgets only the first time, and later
     * calls return this same view.
     */
    private View rootView;

    private RadioGroup tabGroup;
    private TextView totalEntryView;
    private RecyclerView listView;
    private RankAdapter adapter;

    @Inject
    RankPresenter presenter;
    private FragmentCallback callback;

    private RoomBaseInfo baseInfo;

    @Override
    public void onItemClick(View v, int position, Object data) {
        openUserCard(v, position, (RankInfo) data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection happens here so that presenter exists before onCreateView can call selectTab.
        DaggerRankComponent
                .builder()
                .rankModule(new RankModule(this))
                .build()
                .inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.xx_fragment_rank, container, false);

            // 总榜入口
            totalEntryView = (TextView) rootView.findViewById(R.id.xx_total_rank_entry);
            // The string resource holds HTML markup, which is turned into styled text.
            totalEntryView.setText(Html.fromHtml(getContext().getResources().getString(R.string.xx_total_rank)));
            totalEntryView.setOnClickListener(this);

            listView = (RecyclerView) rootView.findViewById(R.id.rank_list_rv);
            listView.setLayoutManager(new LinearLayoutManager(getContext()));
            adapter = new RankAdapter();
            adapter.setOnItemClickListener(this);
            listView.addItemDecoration(new SpaceItemDecoration(8));
            listView.setAdapter(adapter);

            tabGroup = (RadioGroup) rootView.findViewById(R.id.rank_tabs_rg);
            tabGroup.setOnCheckedChangeListener(this);

            // Catch-up load when the fragment is already visible at first inflation.
            if (getUserVisibleHint() && tabGroup != null) {
                selectTab(tabGroup.getCheckedRadioButtonId());
            }
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FragmentCallback) {
            this.callback = (FragmentCallback) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && tabGroup != null) {
            selectTab(tabGroup.getCheckedRadioButtonId());
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Unlike the PK board, every check change selects a tab without comparing against the
        // current checked id.
        selectTab(checkedId);
    }

    /**
     * Once the view exists, new info immediately reloads the current tab with the new host rid.
     * Before that the info is only stored.
     */
    public void setBaseInfo(RoomBaseInfo baseInfo) {
        this.baseInfo = baseInfo;

        if (tabGroup != null) {
            selectTab(tabGroup.getCheckedRadioButtonId());
        }
    }


    /**
     * Only the total tab shows the total-rank entry, and it loads type "month". An unknown id,
     * such as -1, changes nothing.
     */
    private void selectTab(int tabId) {
        if (tabId == R.id.rank_tab_day) {
            totalEntryView.setVisibility(View.GONE);
            adapter.refreshRankData("day");
            listView.setAdapter(adapter);
            presenter.loadRank("day", getHostRid());
        } else if (tabId == R.id.rank_tab_week) {
            totalEntryView.setVisibility(View.GONE);
            adapter.refreshRankData("week");
            listView.setAdapter(adapter);
            presenter.loadRank("week", getHostRid());
        } else if (tabId == R.id.rank_tab_total) {
            totalEntryView.setVisibility(View.VISIBLE);
            adapter.refreshRankData("month");
            listView.setAdapter(adapter);
            presenter.loadRank("month", getHostRid());
        }
    }

    /**
     * Returns null when baseInfo or its hostinfo is missing, and the presenter then receives null.
     */
    private String getHostRid() {
        String hostRid = null;
        if (baseInfo != null) {
            HostInfo hostinfo = baseInfo.getHostinfo();
            if (hostinfo != null) {
                hostRid = hostinfo.getRid();
            }
        }
        return hostRid;
    }

    /**
     * "month" answers belong to the total tab. Results for a tab that is no longer checked, and
     * unknown types, are ignored. Reads tabGroup without a null check.
     */
    public void onRankLoaded(String type, RankData data) {
        int tabId = tabGroup.getCheckedRadioButtonId();
        switch (type) {
            case "day":
                if (tabId == R.id.rank_tab_day) {
                    refreshRank(type, data);
                }
                break;
            case "week":
                if (tabId == R.id.rank_tab_week) {
                    refreshRank(type, data);
                }
                break;
            case "month":
                if (tabId == R.id.rank_tab_total) {
                    refreshRank(type, data);
                }
                break;
            default:
                break;
        }
    }

    private void refreshRank(String type, RankData data) {
        if (adapter != null) {
            adapter.setRankData(type, data);
            adapter.notifyDataSetChanged();
        }
    }

    public void openUserCard(View view, int position, RankInfo rankInfo) {
        // Uses the clicked view's context and the host's xid, which may be null before
        // setBaseInfo.
        CardHelper.get().startUserCardDialog(view.getContext(), getHostXid(), rankInfo.rid, false, "1");
    }

    public String getHostXid() {
        String hostXid = null;
        if (baseInfo != null) {
            HostInfo hostinfo = baseInfo.getHostinfo();
            if (hostinfo != null) {
                hostXid = hostinfo.getXid();
            }
        }
        return hostXid;
    }

    @Override
    public void onClick(View v) {
        // Only the total-rank entry is registered with this listener; the id check guards against
        // other views.
        if (v.getId() == R.id.xx_total_rank_entry) {
            new TotalScoreRankDialog(getContext(), getHostRid(), false, false).show();
        }
    }
}
