/*
 * Shows two PK contribution boards, "my" and "it", switched by a radio group. Selecting a tab
 * tells the adapter which board to show, reattaches it and asks ContributeListLoader for that
 * board using roomRid and the matching xid from setPkIds. A tab is selected when the check
 * changes, when the fragment becomes visible, or at view creation if it is already visible.
 * Results return through showPkBillBoard and are applied only if that type's tab is still checked,
 * so a late answer for the other tab is dropped. Tapping an item opens a user card.
 */
package tv.panda.hudong.xingxiu.liveroom.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import tv.panda.hudong.library.bean.PKBillBoard;
import tv.panda.hudong.library.bean.PkHostInfo;
import tv.panda.hudong.library.bean.RoomBaseInfo;
import tv.panda.hudong.library.bean.RoomInfo;
import tv.panda.hudong.library.biz.card.CardHelper;
import tv.panda.hudong.library.biz.card.OnItemClickListener;
import tv.panda.hudong.library.statistic.DotUtil;
import tv.panda.hudong.library.biz.redpacket.SpaceItemDecoration;
import tv.panda.hudong.library.view.BaseFragment;
import tv.panda.hudong.xingxiu.R;
import tv.panda.hudong.xingxiu.liveroom.presenter.ContributeListLoader;
import tv.panda.hudong.xingxiu.liveroom.view.PkBoardView;
import tv.panda.hudong.xingxiu.liveroom.view.adapter.PkRankTabAdapter;
import tv.panda.hudong.xingxiu.liveroom.view.fragment.callback.FragmentCallback;

/**
 * pk 排行榜
 */
public class PKRankFragment extends BaseFragment
        implements RadioGroup.OnCheckedChangeListener, OnItemClickListener, PkBoardView {

    private RadioGroup tabGroup;
    private RecyclerView listView;
    private PkRankTabAdapter adapter;

    /**
     * These three ids come only from setPkIds and stay null until it is called; they are passed
     * unchanged to the loader.
     */
    private String roomRid;
    private String myXid;
    private String itXid;

    /**
     * Set when the host context implements FragmentCallback, and cleared on detach.
     */
    private FragmentCallback callback;

    ContributeListLoader presenter;

    private RoomBaseInfo baseInfo;

    @Override
    public void onItemClick(View v, int position, Object data) {
        // Items from the adapter must be PKBillBoard.ItemsBean for this cast.
        openUserCard(v, position, (PKBillBoard.ItemsBean) data);
    }

    public void setPkIds(String roomRid, String myXid, String itXid) {
        this.roomRid = roomRid;
        this.myXid = myXid;
        this.itXid = itXid;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.xx_fragment_pk_rank, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        presenter = new ContributeListLoader();
        // The loader reports back to this fragment through the PkBoardView interface.
        presenter.setBoardView(this);

        listView = (RecyclerView) view.findViewById(R.id.xx_pk_rank_list_rv);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new PkRankTabAdapter();
        listView.addItemDecoration(new SpaceItemDecoration(8));
        listView.setAdapter(adapter);

        adapter.setOnItemClickListener(this);

        tabGroup = (RadioGroup) view.findViewById(R.id.xx_pk_rank_tabs_rg);
        tabGroup.setOnCheckedChangeListener(this);

        // Catch-up load for a fragment that became visible before its view existed.
        if (getUserVisibleHint() && tabGroup != null) {
            selectTab(tabGroup.getCheckedRadioButtonId());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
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
        // tabGroup is null before onViewCreated, so visibility changes before then load nothing.
        if (isVisibleToUser && tabGroup != null) {
            int tabId = tabGroup.getCheckedRadioButtonId();
            selectTab(tabId);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Acts only when the reported id matches the button that is actually checked at this
        // moment.
        if (checkedId == group.getCheckedRadioButtonId()) {
            selectTab(checkedId);
        }
    }

    public void setBaseInfo(RoomBaseInfo baseInfo) {
        this.baseInfo = baseInfo;
    }

    /**
     * Any other id, such as -1 when no button is checked, does nothing.
     */
    private void selectTab(int tabId) {
        if (tabId == R.id.xx_pk_rank_tab_my) {
            adapter.selectBoard("my");
            listView.setAdapter(adapter);
            DotUtil.dot(getContext(), "pkgz0002");
            presenter.loadContributeList("my", roomRid, myXid);
        } else if (tabId == R.id.xx_pk_rank_tab_it) {
            adapter.selectBoard("it");
            listView.setAdapter(adapter);
            DotUtil.dot(getContext(), "pkgz0002");
            presenter.loadContributeList("it", roomRid, itXid);
        }
    }

    private void refreshBoard(String type, PKBillBoard board) {
        if (adapter != null) {
            adapter.setBoard(type, board);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showPkBillBoard(String type, PKBillBoard board) {
        // Assumes the view exists, because tabGroup is read without a null check.
        int tabId = tabGroup.getCheckedRadioButtonId();
        switch (type) {
            case "my":
                if (tabId == R.id.xx_pk_rank_tab_my) {
                    refreshBoard(type, board);
                }
                break;
            case "it":
                if (tabId == R.id.xx_pk_rank_tab_it) {
                    refreshBoard(type, board);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Null hosts or any other isinvited value leave the ids unchanged. With 10001 the "my" xid is
     * host2's rid and the "it" xid is host1's; 10002 is the reverse. type goes in as the first
     * argument of setPkIds. Nothing is reloaded here.
     */
    public void onPkMatched(String type, PkHostInfo host1, PkHostInfo host2, int isinvited) {
        if (host1 != null &&
                host2 != null) {
            if (isinvited == 10001) {
                setPkIds(type, host2.getRid(), host1.getRid());
            } else if (isinvited == 10002) {
                setPkIds(type, host1.getRid(), host2.getRid());
            }
        }
    }

    /**
     * Checking a button fires onCheckedChanged, which loads that board. Requires the view to be
     * created.
     */
    public void setMyTabChecked(boolean isMine) {
        if (isMine) {
            RadioButton tabMy = (RadioButton) tabGroup.findViewById(R.id.xx_pk_rank_tab_my);
            tabMy.setChecked(true);
        } else {
            RadioButton tabIt = (RadioButton) tabGroup.findViewById(R.id.xx_pk_rank_tab_it);
            tabIt.setChecked(true);
        }
    }

    public void openUserCard(View view, int position, PKBillBoard.ItemsBean pkContributeRankInfo) {
        CardHelper.get().startUserCardDialog(getContext(), getRoomXid(), pkContributeRankInfo.getRid(), false, "1");
    }

    /**
     * Returns null when baseInfo or its roominfo is missing.
     */
    private String getRoomXid() {
        String roomXid = null;
        if (baseInfo != null) {
            RoomInfo roominfo = baseInfo.getRoominfo();
            if (roominfo != null) {
                roomXid = roominfo.getXid();
            }
        }
        return roomXid;
    }
}
