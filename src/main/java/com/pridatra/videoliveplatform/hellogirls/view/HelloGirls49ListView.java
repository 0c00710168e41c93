/*
 * A gift list with a balance row and a recharge button. setGifts and setGiftsAndShowNum replace
 * the list and build a new RoomGiftAdapter each time. updateGiftsFromRooms merges count, price
 * type and price from server room groups into the current items in place, and it sets needBomb
 * when a price type changes to 2. The recharge button opens PayActivity for a logged-in user and
 * otherwise shows a toast. Room updates do nothing until a non-empty list has been set.
 */
package com.pridatra.videoliveplatform.hellogirls.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.hellogirls.adapter.RoomGiftAdapter;
import com.pridatra.videoliveplatform.hellogirls.model.gift.GiftData;
import com.pridatra.videoliveplatform.hellogirls.model.gift.HelloGirlsGiftItem;

import java.util.List;

import tv.panda.pay.activity.PayActivity;
import tv.panda.utils.DimenUtils;
import tv.panda.utils.ToastUtils;
import tv.panda.videoliveplatform.VideoLiveApp;

public class HelloGirls49ListView extends RelativeLayout implements View.OnClickListener{
    private Context context;
    private LinearLayout coinLayout;
    private ListView giftListView;
    private ImageView rechargeButton;
    private TextView maobiText;
    private VideoLiveApp pandaApp;
    /**
     * Replaced by the two setters and changed in place by updateGiftsFromRooms.
     */
    public List<GiftData.GiftItem> gifts;
    /**
     * Reset at the start of each update that has data to work on. An update that returns early
     * keeps the previous value.
     */
    private boolean needBomb;

    private RoomGiftAdapter giftAdapter ;

    public HelloGirls49ListView(Context context) {
        super(context);
        initView(context);
    }

    public HelloGirls49ListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context){
        this.context=context;
        pandaApp = (VideoLiveApp) context.getApplicationContext();
        inflate(context,R.layout.hello_girl_49_listview_layout,this);
        coinLayout = (LinearLayout)findViewById(R.id.coin);
        maobiText = (TextView)findViewById(R.id.maobi_text);
        rechargeButton = (ImageView)findViewById(R.id.chongzhi);
        rechargeButton.setOnClickListener(this);
        giftListView = (ListView)findViewById(R.id.listView);

        // The balance is read once during construction; later changes arrive through
        // setMaobiCount.
        setMaobiCount(pandaApp.getAccountService().getUserInfo().maobi);
    }

    /**
     * priceType is compared before it is overwritten, because once copied the two values would
     * match and the change to type 2 could no longer be detected.
     */
    private void copyGiftFields(GiftData.GiftItem fromItem, GiftData.GiftItem toItem) {
        toItem.count = fromItem.count;

        // a gift that turns into price type 2 triggers the bomb animation
        if (toItem.priceType != 2 && fromItem.priceType == 2) {
            needBomb = true;
        }

        toItem.priceType = fromItem.priceType;
        toItem.price = fromItem.price;
    }

    /**
     * A false argument leaves the margin as it was, so a 100dp right margin set earlier stays in
     * place.
     */
    private void setShowNum(boolean isShowNum) {
        if (isShowNum) {
            RelativeLayout.LayoutParams params = (LayoutParams) coinLayout.getLayoutParams();

            if (params != null) {
                params.setMargins(0, 0, DimenUtils.dip2px(context, 100.0F), 0);
                coinLayout.setLayoutParams(params);
            }
        }
    }

    /**
     * Returns without changes unless there are room groups and the current gift list is non-empty.
     */
    public void updateGiftsFromRooms(HelloGirlsGiftItem datas) {
        if (datas != null && datas.roomGroups != null && datas.roomGroups.size() > 0
                && gifts != null && gifts.size() > 0) {
            needBomb = false;

            for (int i = 0; i < datas.roomGroups.size(); ++i) {
                HelloGirlsGiftItem.RoomGroup group = datas.roomGroups.get(i);

                if (group != null && group.gifts != null && group.gifts.size() > 0) {
                    for (int j = 0; j < group.gifts.size(); ++j) {
                        GiftData.GiftItem item = group.gifts.get(j);

                        // The first local gift that matches wins. A room-bound gift matches only
                        // when the group's room id, as a string, equals its roomInfo.roomId; for
                        // example, 12 matches "12". So every gift in a group matches the same room
                        // entry, and the last one copied decides its fields.
                        for (int k = 0; k < gifts.size(); ++k) {
                            if (gifts.get(k).roomInfo != null) {
                                if (("" + group.roomId).equals(gifts.get(k).roomInfo.roomId)) {
                                    copyGiftFields(item, gifts.get(k));
                                    break;
                                }
                            } else if (item.id.equals(gifts.get(k).id)) {
                                copyGiftFields(item, gifts.get(k));
                                break;
                            }
                        }
                    }
                }
            }

            // The adapter keeps the same list, now changed in place, so notifying it is enough to
            // redraw.
            if (giftAdapter != null) {
                giftAdapter.setGifts(gifts);
                giftAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * A null balance leaves the text unchanged; otherwise the balance is filled into the
     * hello_49_my_maobi format string.
     */
    public void setMaobiCount(String maobi){
        if(maobiText!=null&&maobi!=null){
            String maobiStr = String.format(context.getResources().getString(R.string.hello_49_my_maobi),maobi);
            maobiText.setText(maobiStr);
        }
    }

    /**
     * An empty or null list hides the balance row. A new adapter is created on every call, with
     * number display turned off.
     */
    public void setGifts(List<GiftData.GiftItem> giftItems) {
        this.gifts = giftItems;
        if(this.gifts==null || this.gifts.size() == 0){
            coinLayout.setVisibility(GONE);
        }else{
            coinLayout.setVisibility(VISIBLE);
        }
        giftAdapter = new RoomGiftAdapter(context,gifts,false);
        giftListView.setAdapter(giftAdapter);

        setShowNum(false);
        giftAdapter.notifyDataSetChanged();
    }

    /**
     * Same as setGifts, except that isShowNum goes to the adapter and can add the right margin to
     * the balance row.
     */
    public void setGiftsAndShowNum(List<GiftData.GiftItem> giftItems, boolean isShowNum) {
        this.gifts = giftItems;
        if(this.gifts==null || this.gifts.size() == 0){
            coinLayout.setVisibility(GONE);
        }else{
            coinLayout.setVisibility(VISIBLE);
        }

        giftAdapter = new RoomGiftAdapter(context, gifts,isShowNum);
        giftListView.setAdapter(giftAdapter);

        setShowNum(isShowNum);

        giftAdapter.notifyDataSetChanged();
    }

    public boolean getNeedBomb() {
        return needBomb;
    }

    @Override
    public void onClick(View v) {
        // Only the recharge button is registered with this listener, so it is the only case
        // handled.
        switch (v.getId()) {
            case R.id.chongzhi:
                if(pandaApp.getAccountService().isLoggedIn()){
                    Intent bIntent = new Intent();
                    bIntent.setClass(context,PayActivity.class);
                    context.startActivity(bIntent);
                }else{
                    ToastUtils.show(context,R.string.live_notify_please_login);
                }
                break;
        }
    }

}
