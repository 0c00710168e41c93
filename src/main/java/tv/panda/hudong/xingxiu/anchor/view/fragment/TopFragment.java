/*
 * Shows one ranking list inside a fragment: getInstance stores the type, room id and xid as
 * arguments, onAttach injects the RankPresenter, binds this fragment as its RankView and reads the
 * arguments back, and onViewCreated builds the views. Loading starts from initData on every resume
 * and whenever the fragment becomes visible to the user. The presenter then calls back into
 * showTop, showEmpty or showError, which switch between the list and the empty image. Tapping a
 * row opens that user's card, and for type 2 a header entry opens the total-score ranking dialog.
 */
package tv.panda.hudong.xingxiu.anchor.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import javax.inject.Inject;

import tv.panda.hudong.library.biz.card.CardHelper;
import tv.panda.hudong.library.biz.card.OnItemClickListener;
import tv.panda.hudong.library.model.RankInfo;
import tv.panda.hudong.library.ui.dialog.TotalScoreRankDialogFragment;
import tv.panda.hudong.library.view.BaseFragment;
import tv.panda.hudong.xingxiu.R;
import tv.panda.hudong.xingxiu.anchor.component.TopFragmentComponentImpl;
import tv.panda.hudong.xingxiu.anchor.presenter.RankPresenter;
import tv.panda.hudong.xingxiu.anchor.view.adapter.RankInfoAdapter;
import tv.panda.hudong.xingxiu.anchor.view.RankView;

/**
 * @描述 ：排行榜列表
 */
public class TopFragment extends BaseFragment implements View.OnClickListener, OnItemClickListener<RankInfo>, RankView {

    /**
     * Filled by injection in onAttach and null until then, which is why initData checks it before
     * loading.
     */
    @Inject
    RankPresenter starTopPresenter;
    private RecyclerView rvTop; // 排行列表
    private ImageView ivEmpty; // 空视图
    private TextView totalRankTv;//总排行榜视图

    private RankInfoAdapter topAdapter;
    private int type; // fragment类型
    private String hostId; // 直播间ID
    private String xid; // 用户xid

    /**
     * The keys written here must match the ones read in onAttach; rid is stored under "host_id",
     * not under "rid".
     */
    public static TopFragment getInstance(int type, String rid, String xid) {
        TopFragment fragment = new TopFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("host_id", rid);
        args.putString("xid", xid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Injection must come before setView, otherwise starTopPresenter is still null here.
        TopFragmentComponentImpl.builder().build().inject(this);
        starTopPresenter.setView(this);

        // Without arguments, type stays 0 and both ids stay null, so the total-ranking entry stays
        // hidden.
        if (getArguments() != null) {
            type = getArguments().getInt("type");
            hostId = getArguments().getString("host_id");
            xid = getArguments().getString("xid");
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.xx_fragment_top, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void showEmpty() {
        // The null checks cover presenter callbacks that arrive before initView has found the
        // views.
        if (rvTop != null) {
            rvTop.setVisibility(View.GONE);
        }
        if (ivEmpty != null) {
            ivEmpty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showError() {
        // An error shows the same empty image as an empty result; there is no separate error view.
        if (rvTop != null) {
            rvTop.setVisibility(View.GONE);
        }
        if (ivEmpty != null) {
            ivEmpty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showTop(List<RankInfo> rankInfoList) {
        // topAdapter is created in initView together with rvTop, so a non-null rvTop means the
        // adapter exists too.
        if (rvTop != null) {
            rvTop.setVisibility(View.VISIBLE);
            topAdapter.setRankList(rankInfoList);
            topAdapter.notifyDataSetChanged();
        }
        if (ivEmpty != null) {
            ivEmpty.setVisibility(View.GONE);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can be called before onAttach, while the presenter is not yet injected; initData
        // then does nothing.
        if (isVisibleToUser) {
            initData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads on every resume as well, so a fragment that both resumes and becomes visible can
        // request the list twice.
        initData();
    }

    public void initView(View view) {
        totalRankTv=(TextView)view.findViewById(R.id.xx_anchor_total_rank_entry);
        // 只有类型 2 显示总排行榜入口
        if(type==2){
            totalRankTv.setVisibility(View.VISIBLE);
            totalRankTv.setText(Html.fromHtml(getContext().getResources().getString(R.string.xx_total_rank)));//标题 排行榜
            totalRankTv.setOnClickListener(this);
        }else{
            totalRankTv.setVisibility(View.GONE);
        }
        ivEmpty = (ImageView) view.findViewById(R.id.iv_empty);
        rvTop = (RecyclerView) view.findViewById(R.id.rv_top);
        rvTop.setLayoutManager(new LinearLayoutManager(getContext()));
        topAdapter = new RankInfoAdapter();
        topAdapter.setOnItemClickListener(this);
        rvTop.setAdapter(topAdapter);
    }

    public void initData() {
        if (starTopPresenter != null) {
            // The result comes back through showTop, showEmpty or showError on this fragment.
            starTopPresenter.loadRank(type, hostId);
        }
    }

    /**
     * Opens the card for the tapped row's rid and passes this fragment's xid along with it.
     */
    @Override
    public void onItemClick(View view, int position, RankInfo info) {
        //弹出对方个人卡片
        CardHelper.get().startUserCardDialog(view.getContext(), xid, info.rid, true,"1");

    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.xx_anchor_total_rank_entry){
            //总排行
            TotalScoreRankDialogFragment totalRankDialogFragment=new TotalScoreRankDialogFragment();
            totalRankDialogFragment.initData(getContext(),hostId,false,true);
            // The host context must be a FragmentActivity, or this cast throws.
            totalRankDialogFragment.show(((FragmentActivity)getContext()).getSupportFragmentManager(),"TotalScoreRankDialogFragmentXX");
        }
    }
}
