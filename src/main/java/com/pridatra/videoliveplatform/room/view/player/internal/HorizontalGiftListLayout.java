/*
 * Horizontal strip of gift items with the user's bamboo and maobi balances and a charge button.
 * setupGift installs the listener, builds the adapter once and copies the given gifts into
 * propList, which is then given to the adapter. showSendProp edits counts inside propList and
 * re-runs setupGift with that same list to redraw. Both balance texts are filled from the
 * account's user info at construction and later replaced through showMessage and setHint. Item
 * taps go to RoomEventListener.sendProp, and isExpanded reports whether any gifts are loaded.
 */
package com.pridatra.videoliveplatform.room.view.player.internal;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.adapter.MultiTypeRecyclerAdapter;
import com.pridatra.videoliveplatform.model.room.PropInfo;
import com.pridatra.videoliveplatform.model.room.SendPropInfo;
import com.pridatra.videoliveplatform.model.room.StickPropInfo;
import com.pridatra.videoliveplatform.model.userpackage.PackageGoodsInfo;
import com.pridatra.videoliveplatform.model.userpackage.PackageGoodsSendResponse;
import com.pridatra.videoliveplatform.room.view.LiveRoomLayout;
import com.pridatra.videoliveplatform.util.PayLauncher;

import java.util.ArrayList;
import java.util.List;

import tv.panda.uikit.views.decoration.SpaceItemDecoration2;
import tv.panda.utils.DisplayUtils;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

public class HorizontalGiftListLayout extends LinearLayout
                                      implements GiftPanel {
    private AppServices appContext;
    private PlayerService accountService;

    private RecyclerView recyclerView;
    private MultiTypeRecyclerAdapter giftAdapter;
    private LiveRoomLayout.RoomEventListener giftListener;
    private TextView bambooNumView;
    private TextView maobiNumView;

    /**
     * Backing list handed to the adapter on every setupGift call; it is filled in place rather
     * than replaced, so the instance given to the adapter stays the one showSendProp edits.
     */
    private List<PropInfo.PropData> propList = new ArrayList<>(16);

    public HorizontalGiftListLayout(Context context) {
        super(context);
        initView();
    }

    public HorizontalGiftListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HorizontalGiftListLayout(Context context, AttributeSet attrs,
                                    int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HorizontalGiftListLayout(Context context, AttributeSet attrs, int defStyleAttr,
                                    int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        // The application object must implement AppServices, otherwise this cast fails while the
        // view is being constructed.
        appContext = (AppServices) getContext().getApplicationContext();
        accountService = appContext.getAccountService();
        setOrientation(LinearLayout.VERTICAL);
        inflate(getContext(), R.layout.room_layout_horizontal_gift_list, this);
        setBackgroundResource(R.drawable.bg_gift_bottom_full);

        recyclerView = (RecyclerView) findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL,
                false));
        recyclerView.addItemDecoration(new SpaceItemDecoration2(
                getResources().getDimensionPixelSize(R.dimen.fullscreen_gift_list_divider)));
        recyclerView.setHasFixedSize(true);

        bambooNumView = (TextView) findViewById(R.id.textview_full_control_bamboo_num);
        // Balances are read once here; later changes arrive only through showMessage and setHint.
        bambooNumView.setText(accountService.getUserInfo().bamboos);

        maobiNumView = (TextView) findViewById(R.id.textview_full_control_maobi_num);
        maobiNumView.setText(accountService.getUserInfo().maobi);

        findViewById(R.id.tv_charge_full).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Context context = getContext();
                // Payment is started only for a logged-in account; otherwise a toast asks the user
                // to log in.
                if(accountService.isLoggedIn()){
                    PayLauncher.startPayFrom(context, 2);
                } else {
                    ToastUtil.show(context,R.string.live_notify_please_login);
                }
            }
        });
    }

    @Override
    public void setupGift(LiveRoomLayout.RoomEventListener giftListener,
                          List<PropInfo.PropData> dataList) {
        this.giftListener = giftListener;
        // The adapter is created on the first call only, so later calls just replace the listener
        // field and the data.
        if(giftAdapter == null) {
            giftAdapter = new MultiTypeRecyclerAdapter(getContext(), appContext, 14, new MultiTypeRecyclerAdapter.OnItemClickListener2() {
                @Override
                public void onItemClick(View view, int pos, Object item) {
                    // The listener is read through the outer field at tap time, so a listener set
                    // by a later setupGift call is the one used; a null listener drops the tap.
                    if (HorizontalGiftListLayout.this.giftListener != null) {
                        HorizontalGiftListLayout.this.giftListener.sendProp((PropInfo.PropData) item, true);
                    }
                }
            });
            recyclerView.setAdapter(giftAdapter);
        }

        // A null list still installs the listener and adapter but leaves the current gifts and
        // display untouched.
        if(dataList != null){
            // the list may be our own, which clearing would empty
            if (dataList != propList) {
                propList.clear();
                propList.addAll(dataList);
            }
            giftAdapter.setItems(propList);
            giftAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setPackageData(List<PackageGoodsInfo.PackageGoods> packageGoodsList) {

    }

    @Override
    public void showStickProp(StickPropInfo data) {

    }

    @Override
    public void showMessage(String bamboo) {
        bambooNumView.setText(bamboo);
    }

    @Override
    public void setHint(String maobi) {
        maobiNumView.setText(maobi);
    }

    @Override
    public void refresh() {

    }

    @Override
    public void showSendProp(SendPropInfo data) {
        if (propList != null && propList.size() > 0) {
            for (int i = 0; i < propList.size(); i++) {
                PropInfo.PropData propData = propList.get(i);
                // Every entry with a matching gid is updated, not only the first; for example an
                // entry for gid A with count 3 and a send event for A with count 5 ends with count
                // 5.
                if (propData.gid.equals(data.gid)) {
                    propData.count = data.count;
                }
            }
        }
        // Passing propList itself takes the same-list branch in setupGift, so nothing is cleared
        // or copied and the adapter is just told to redraw.
        setupGift(giftListener, propList);
    }

    @Override
    public void showSendResult(LiveRoomLayout.RoomEventListener listener, PackageGoodsSendResponse data) {

    }

    @Override
    public boolean isExpanded() {
        // True once setupGift has loaded a non-empty list.
        return propList != null && !propList.isEmpty();
    }

    @Override
    public boolean isLoading() {
        return false;
    }
}
