/*
 * Red-packet tab inside FleetPersonMainActivity. It shows the packets the user has not yet taken,
 * a bonus draw button and the accumulated reward totals. Loading is lazy: refreshIfNeeded calls
 * loadData only when both visibleToUser and viewCreated are set, and these come from
 * setUserVisibleHint and onCreateView in either order. loadData reads the role from the host
 * activity's fleetInfo, or asks the presenter for it with loadBonusInfo; members then trigger
 * grabBonus, and visitors see the empty view. The presenter callbacks (showBonusIndex,
 * showRedPackets, showBonus and showBonusInfo) update the views. EventBus events and the
 * give-packets activity result also trigger new requests.
 */
package com.pridatra.videoliveplatform.fleet.view.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.WebDetailActivity;
import com.pridatra.videoliveplatform.api2.PageUrls;
import com.pridatra.videoliveplatform.discovery.view.fragment.BaseMvpFragmentWithLoadStatus;
import com.pridatra.videoliveplatform.fleet.data.model.FleetBonusEntity;
import com.pridatra.videoliveplatform.fleet.data.model.FleetDonusIndexEntity;
import com.pridatra.videoliveplatform.fleet.data.model.FleetInfoEntity;
import com.pridatra.videoliveplatform.fleet.data.model.FleetRedPacketsEntity;
import com.pridatra.videoliveplatform.fleet.data.model.FleetRedPacketsList;
import com.pridatra.videoliveplatform.fleet.data.model.FleetRefreshEvent;
import com.pridatra.videoliveplatform.fleet.data.request.ManagerParams;
import com.pridatra.videoliveplatform.fleet.data.request.MemberQueryParams;
import com.pridatra.videoliveplatform.fleet.mvp.FleetBonusContract;
import com.pridatra.videoliveplatform.fleet.presenter.FleetPresenter;
import com.pridatra.videoliveplatform.fleet.view.dialog.RedPacketsDialog;
import com.pridatra.videoliveplatform.fleet.view.activity.FleetGiveRedPacketsActivity;
import com.pridatra.videoliveplatform.fleet.view.activity.FleetPersonMainActivity;
import com.pridatra.videoliveplatform.fleet.view.member.FleetRoleUtils;
import com.pridatra.videoliveplatform.fleet.view.member.LoadingDialogHelper;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import tv.panda.account.activity.WebLoginActivity;
import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.utils.ToastUtil;

/**
 * 红包tab页
 */

public class FleetRedPacketsFragment extends BaseMvpFragmentWithLoadStatus implements View.OnClickListener
,FleetBonusContract.FleetBonusView{
    /**
     * The current open-packet dialog; showRedPackets passes a result to it only while it is
     * showing.
     */
    private RedPacketsDialog redPacketsDialog;
    private LinearLayout bonusLayout ;
    /**
     * Comes from the host activity or from showBonusInfo; it supplies the role check and, for the
     * give button, the member total.
     */
    private FleetInfoEntity fleetInfo ;
    private NestedScrollView scrollView ;

    /**
     * 标识碎片是否对用户可见
     */
    protected boolean visibleToUser;
    /**
     * 标识页面logiccode是否执行
     */
    protected boolean dataLoaded;
    /**
     * 标识view可用
     */
    protected boolean viewCreated;
    /**
     * Kept across onCreateView calls, so the view tree is reused instead of inflated again.
     */
    private View rootView ;
    private Context context;
    private TextView giveButton ;
    private TextView getButton ;
    private String argumentKey = "" ;
    private   boolean firstLoad = true ;
    /**
     * Holds only the packets with currentUserTake == 0 and is rebuilt in showBonusIndex; the get
     * button always opens the first one.
     */
    List<FleetRedPacketsList.RedPacketsBean> redPacketsList = new ArrayList<>();
    // 召唤师团ID
    private String groupId = "";
    private String userRid = "";
    // 车团人数
    private String carTotal = "";
    // 角色
    private String role = "";


    private TextView bonusRateView ;
    private TextView bonusDrawButton ;
    private TextView bonusNumberView ;
    private TextView bonusDescView ;


    @Override
    public MvpPresenter createPresenter() {
        return createRedPacketsPresenter();
    }
    /**
     * The bundle is empty. A caller that needs a group id must put it under "groupId"; with that
     * key absent, getString returns null and replaces the "" default in readArguments.
     */
    public static FleetRedPacketsFragment newInstance() {
        FleetRedPacketsFragment fragment = new FleetRedPacketsFragment() ;
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public FleetBonusContract.FleetBonusPresenter createRedPacketsPresenter(){
        return new FleetPresenter(appContext) ;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Activity creation is another point where both flags may already be true, so a load can
        // start here.
        refreshIfVisible();

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Records visibility before refreshing, so each time the tab becomes visible with a view
        // in place it reloads.
        visibleToUser = isVisibleToUser;
        refreshIfVisible();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
        // Registered here, and again in onCreateView when onDestroyView has unregistered it, so
        // events arrive whenever a view exists.
        EventBus.getDefault().register(this);

    }

    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            groupId = args.getString("groupId");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // On reuse, the saved root is detached from its old parent, because a view can belong to
        // only one parent.
        if (rootView == null) {
            context = getContext() ;
            rootView = View.inflate(context, R.layout.fragment_fleet_red_packets,null) ;
            initViews(rootView);
        }else {
            ViewGroup parent = (ViewGroup)rootView.getParent();
            if (parent!=null){
                parent.removeView(rootView);
            }
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Marks the view as usable so that refreshIfNeeded can proceed.
        viewCreated = true;

        return rootView;
    }

    protected void initViews(View rootView) {
        Bundle args = getArguments();
        if (args != null) {
            argumentKey = args.getString("key");
        }

        initStubViews(rootView);

        // 当前用户rid
        userRid = String.valueOf(accountService.getUserInfo().rid) ;
        giveButton = (TextView)rootView.findViewById(R.id.tv_give_red_packets) ;
        getButton = (TextView)rootView.findViewById(R.id.tv_get_red_packets) ;
        bonusRateView = (TextView)rootView.findViewById(R.id.tv_bonus_rate) ;
        // 拆红包 领取按钮
        bonusDrawButton = (TextView)rootView.findViewById(R.id.tv_bonus_draw) ;
        // 累计奖励个数
        bonusNumberView = (TextView)rootView.findViewById(R.id.tv_bonus_number) ;
        //累计奖励描述
        bonusDescView = (TextView)rootView.findViewById(R.id.tv_bonus_desc) ;
        scrollView = (NestedScrollView)rootView.findViewById(R.id.nsv) ;
        // 拆红包显示布局
        bonusLayout = (LinearLayout)rootView.findViewById(R.id.ll_show_bonus_red_packets) ;
        // All three buttons go to onClick, which dispatches on the view id.
        giveButton.setOnClickListener(this);
        getButton.setOnClickListener(this);

        bonusDrawButton.setOnClickListener(this);

    }

    public boolean refreshIfVisible() {
        // force = true makes every call with a visible tab and a created view reload, so
        // dataLoaded never blocks this path.
        return refreshIfNeeded(true);
    }

    public boolean refreshIfNeeded(boolean force) {
        // Example: visible true, view created true and force true run loadData. If the view is not
        // created yet, nothing happens and a later call tries again.
        if (visibleToUser && viewCreated && (!dataLoaded || force)) {
            loadData();
            dataLoaded = true;
            return true;
        }
        return false;
    }

    private void loadData() {
        if (getActivity() != null){
            // The cast assumes the host is FleetPersonMainActivity; its fleetInfo is read again on
            // each load.
            fleetInfo = ((FleetPersonMainActivity)getActivity()).fleetInfo ;
            if (fleetInfo != null) {
                role = fleetInfo.role;
                // A non-empty role that isVisitorOrEmpty rejects shows the bonus area and the
                // loading state; any other role hides the area and shows the empty view.
                if (!TextUtils.isEmpty(role) && !FleetRoleUtils.isVisitorOrEmpty(role)){
                    bonusLayout.setVisibility(View.VISIBLE);
                    showLoading();
                    ManagerParams request = new ManagerParams(groupId);
                    ((FleetBonusContract.FleetBonusPresenter) getPresenter()).grabBonus(request);
                }else {
                    hideAllStatus();
                    bonusLayout.setVisibility(View.INVISIBLE);
                    showEmpty();

                }
            }else {
                // Without host info, the group info for this user is fetched; showBonusInfo then
                // applies the same role check.
                MemberQueryParams request = new MemberQueryParams(groupId, userRid);
                ((FleetBonusContract.FleetBonusPresenter) getPresenter()).loadBonusInfo(request);

            }

        }else {
            MemberQueryParams request = new MemberQueryParams(groupId, userRid);
            ((FleetBonusContract.FleetBonusPresenter) getPresenter()).loadBonusInfo(request);
        }


    }

    @Override
    public void onRefresh() {
        // A pull refresh reloads directly, without checking or changing the visibility flags.
        loadData();
    }

    @Override
    public void showBonusError(int code, String msg) {

    }

    @Override
    public void showRedPackets(FleetRedPacketsEntity fleetRedPacketsEntity, int code, String msg) {
        // Dismisses the loading dialog shown by the dialog's open button, whatever the outcome.
        LoadingDialogHelper.dismissLoading(getActivity());

        // Codes 0 and 1130104 go to the open dialog. 1130101 closes the dialog and shows msg at
        // level 3. Any other code, including 0 when no dialog is showing, shows an error tip and
        // closes an open dialog.
        if (redPacketsDialog != null && redPacketsDialog.isShowing() && (code == 0 ||code == 1130104) ) {
            redPacketsDialog.showResult(fleetRedPacketsEntity,code,msg);
        }else if(code == 1130101){
            if (redPacketsDialog != null && redPacketsDialog.isShowing() && getActivity() != null && !getActivity().isFinishing()) {
                redPacketsDialog.dismiss();
            }
            if (getActivity() != null) {
                ToastUtil.showTop(getActivity(), ((FleetPersonMainActivity)getActivity()).rootView, msg,3);
            }
        } else {
            if (redPacketsDialog != null && redPacketsDialog.isShowing()) {
                if (getActivity() != null) {
                    showErrorTip(msg);
                }
                redPacketsDialog.dismiss();
            } else {
                if (getActivity() != null) {
                    showErrorTip(msg);
                }
            }
        }
    }

    private void showErrorTip(String msg) {
        // An empty msg falls back to the network error text.
        String message = TextUtils.isEmpty(msg)?getString(R.string.network_error_desc):msg;
        ToastUtil.showTop(getActivity(),((FleetPersonMainActivity)getActivity()).rootView,
                message,2);
    }


    @SuppressLint("SetTextI18n")
    @Override
    public void showBonusIndex(FleetDonusIndexEntity fleetDonusIndexEntity) {
        hideAllStatus();
        bonusLayout.setVisibility(View.VISIBLE);
        // The untaken list is rebuilt from scratch. Example: 5 packets of which 2 are untaken put
        // the count 2 into the get button text; zero untaken shows the empty text.
        redPacketsList.clear();
        ArrayList<FleetRedPacketsList.RedPacketsBean> redPacketsBeanList
                = (ArrayList<FleetRedPacketsList.RedPacketsBean>) fleetDonusIndexEntity.redPacketsList.redPackets;
        // When the packet list is null, the get button keeps its previous text.
        if (redPacketsBeanList != null) {
            for (FleetRedPacketsList.RedPacketsBean redPacketsBean : redPacketsBeanList ){
                if (redPacketsBean.currentUserTake == 0){
                    redPacketsList.add(redPacketsBean) ;
                }
            }

            if (redPacketsList.size() == 0 ) {
                getButton.setText(getString(R.string.fleet_get_red_packets_empty));
            }else {
                getButton.setText(getString(R.string.fleet_get_red_packets_load,String.valueOf(redPacketsList.size()))) ;

            }
        }
        // A percent sign is appended after the rate string is formatted.
        bonusRateView.setText(getString(R.string.fleet_bonus_rate,fleetDonusIndexEntity.donusShowEntity.bonus_rate) + "%");
        // Only "0" sets the fleet_bonus_start text, which onClick checks before sending a draw
        // request; any value not handled below leaves the button unchanged.
        switch (fleetDonusIndexEntity.donusShowEntity.draw) {
            case "1":
                //已拆过
                bonusDrawButton.setText(getString(R.string.fleet_bonus_end));
                bonusDrawButton.setBackgroundResource(R.color.transparent);
                bonusDrawButton.setTextColor(context.getResources().getColor(R.color.grey_99));
                break;
            case "-1":
                // 非拆红包时间
                bonusDrawButton.setText(getString(R.string.fleet_bonus_empty));
                bonusDrawButton.setBackgroundResource(R.color.transparent);
                bonusDrawButton.setTextColor(context.getResources().getColor(R.color.grey_99));
                break;
            case "0":
                // 未拆过
                bonusDrawButton.setText(getString(R.string.fleet_bonus_start));
                bonusDrawButton.setBackgroundResource(R.drawable.btn_get_bonus_draw);
                bonusDrawButton.setTextColor(context.getResources().getColor(R.color.white));
                break;
            default:
                break;
        }

        bonusNumberView.setText(fleetDonusIndexEntity.donusShowEntity.bonus);
        // act_total "0" shows the no-reward message; otherwise act_total and bonus_total fill the
        // count message.
        if (fleetDonusIndexEntity.donusShowEntity.act_total.equals("0")) {
            bonusDescView.setText(getString(R.string.fleet_bonus_msg_empty));
        }else {
            bonusDescView.setText(getString(R.string.fleet_bonus_msg_count,
                    fleetDonusIndexEntity.donusShowEntity.act_total,
                    fleetDonusIndexEntity.donusShowEntity.bonus_total));
        }
    }

    @Override
    public void showIndexError(int code, String msg) {
        // Clears the other status views before showing the error view.
        hideAllStatus();
        showError();
    }

    @Override
    public void showBonus(FleetBonusEntity fleetBonusEntity, int code, String msg) {
        // On success the button switches to the drawn look at once, and then loadData refreshes
        // the whole tab.
        if (code == 0 && fleetBonusEntity != null) {
            if (getActivity() != null) {
                ToastUtil.showTop(context,((FleetPersonMainActivity)getActivity()).rootView, getString(R.string.fleet_get_bonus,fleetBonusEntity.bamboos),1);
            }
            bonusDrawButton.setText(getString(R.string.fleet_bonus_end));
            bonusDrawButton.setBackgroundResource(R.drawable.btn_noget_bonus_draw);
            bonusDrawButton.setTextColor(context.getResources().getColor(R.color.grey_99));
            loadData();
        }else{
            if (getActivity() != null) {
                ToastUtil.showTop(context, ((FleetPersonMainActivity)getActivity()).rootView,msg,2);
            }
        }
    }

    @Override
    public void showBonusInfo(FleetInfoEntity fleetInfoEntity) {
        // Caches the fetched info for later loads and for the give button; a null entity leaves
        // the views unchanged.
        fleetInfo = fleetInfoEntity ;
        if (fleetInfoEntity != null) {
            role = fleetInfoEntity.role;
            if (!TextUtils.isEmpty(role) && !FleetRoleUtils.isVisitorOrEmpty(role)){
                bonusLayout.setVisibility(View.VISIBLE);
                showLoading();
                ManagerParams request = new ManagerParams(groupId);
                ((FleetBonusContract.FleetBonusPresenter) getPresenter()).grabBonus(request);
            }else {
                hideAllStatus();
                bonusLayout.setVisibility(View.INVISIBLE);
                showEmpty();

            }
        }
    }

    @Override
    public void hideLoading() {
        // Ending the loading state here clears the status views and then shows the error view.
        hideAllStatus();
        showError();
    }


    /**
     * Type 1 re-requests bonus data; type 2 hides the bonus area and shows the empty view; events
     * with isUpdate false do nothing.
     */
    public void onEventMainThread(FleetRefreshEvent event) {
        if (event.isUpdate){
            if (event.type == 1){
                ManagerParams request = new ManagerParams(groupId);
                ((FleetBonusContract.FleetBonusPresenter) getPresenter()).grabBonus(request);
            }else if(event.type == 2){
                bonusLayout.setVisibility(View.INVISIBLE);
                showEmpty();
            }
        }

    }
    /**
     * Logout hides the bonus area; login re-requests the bonus data for the same group.
     */
    public void onEventMainThread(String eventText) {
        if ("com.pridatra.videoliveplatform.action.LOGOUT".equals(eventText)) {
            bonusLayout.setVisibility(View.INVISIBLE);
            showEmpty();
        } else if ("com.pridatra.videoliveplatform.action.LOGIN".equals(eventText)) {
            ManagerParams request = new ManagerParams(groupId);
            ((FleetBonusContract.FleetBonusPresenter) getPresenter()).grabBonus(request);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_give_red_packets:
                // context is set only in onCreateView, so clicks that come before it are ignored.
                if (context == null) return;
                if (fleetInfo != null){
                    carTotal = fleetInfo.group.user_total;
                }else {
                    carTotal = "";
                }
                // The double-click guard runs after carTotal is set but before the activity
                // launches.
                if (LiveRoomNavigator.isDoubleClick()) return;
                Intent intent = new Intent();
                intent.setClass(context,FleetGiveRedPacketsActivity.class);
                intent.putExtra("groupId",groupId);
                intent.putExtra("user_rid",userRid);
                intent.putExtra("CarTotalNumber",carTotal);
                // Request code 1001 is matched in onActivityResult, which reloads and may show a
                // success toast.
                startActivityForResult(intent,1001);
                break;

            case R.id.tv_get_red_packets:
                if (context == null) return;
                // Opens the first untaken packet; the dialog's click reads index 0 again, because
                // the list may have been rebuilt in the meantime.
                if (redPacketsList.size() > 0) {
                    final FleetRedPacketsList.RedPacketsBean redPacket = redPacketsList.get(0);
                    redPacketsDialog = new RedPacketsDialog(context, redPacket);
                    redPacketsDialog.setListener(new RedPacketsDialog.RedPacketsDialogListener() {

                        @Override
                        public void onClick() {
                            if (redPacketsList.size() > 0) {
                                LoadingDialogHelper.showLoading(getActivity());
                                // The id is a string parsed to an int; a non-numeric id makes
                                // Integer.valueOf throw NumberFormatException.
                                int id = Integer.valueOf(redPacketsList.get(0).id);
                                ManagerParams request = new ManagerParams(id,groupId);
                                ((FleetBonusContract.FleetBonusPresenter) getPresenter()).loadBonusIndex(request);
                            }else {
                                redPacketsDialog.dismiss();
                            }
                        }

                        @Override
                        public void onDismiss() {
                            // Closing the dialog re-requests the bonus data so that the untaken
                            // count can refresh.
                            ManagerParams request = new ManagerParams(groupId);
                            ((FleetBonusContract.FleetBonusPresenter) getPresenter()).grabBonus(request);
                        }

                        @Override
                        public void onShowDetail() {
                            // The detail page opens only when launchLoginIfNeeded returns false.
                            if (!WebLoginActivity.launchLoginIfNeeded(accountService, getActivity(), false)) {
                                WebDetailActivity.launchActivity(getActivity(), PageUrls.getRedPacketDetailUrl(redPacket.id, appContext),
                                        getString(R.string.activity_title_red_details), true);
                            }
                        }
                    });
                    redPacketsDialog.show();
                }
                break;

            case R.id.tv_bonus_draw:
                // The button's text decides the state: only the fleet_bonus_start text sends the
                // draw request, so the drawn and out-of-time states ignore taps.
                String state = bonusDrawButton.getText().toString().trim();
                if (state.equals(getString(R.string.fleet_bonus_start))) {
                    ManagerParams request = new ManagerParams(groupId);
                    ((FleetBonusContract.FleetBonusPresenter) getPresenter()).sendBonus(request);
                }
                break;

            default:break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the give activity reloads; result code 2001 with data also shows the
        // number and total extras in a toast.
        if (requestCode == 1001){
            loadData();

            if (resultCode == 2001 && data!= null ){
                String num = data.getStringExtra("number") ;
                String count = data.getStringExtra("total") ;
                if (getActivity() != null){
                    ToastUtil.showTop(context,((FleetPersonMainActivity)getActivity()).rootView,
                            getString(R.string.fleet_give_red_packets_success_msg,
                                    num, count),1);

                }

            }

        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistered together with the view; onCreateView registers again when the view is
        // recreated.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void showEmpty() {
        super.showEmpty();
        // Replaces the base empty text with the red-packet message; emptyView is the base class's
        // empty view.
        TextView tv = (TextView)emptyView.findViewById(R.id.tv_empty) ;
        tv.setText(getString(R.string.fleet_bonus_red_packets_empty));

    }
}
