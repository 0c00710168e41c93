/*
 * Shows a list of gifts under a title with the user's maobi balance, plus an arrow that opens the
 * pay screen. setGifts replaces the list and builds a new HelloGirlsGiftAdapter each time.
 * updateGifts then merges value and status from a server response into those same gift objects and
 * refreshes the adapter. While merging, it records in needBomb whether any gift newly reached
 * status 2, which the parent reads through getNeedBomb.
 */
package com.pridatra.videoliveplatform.hello_girls.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridatra.videolivecore.utils.ToastUtil;
import com.pridatra.videoliveplatform.MyApplication;
import com.pridatra.videoliveplatform.activity.PayActivity;
import com.pridatra.videoliveplatform.hello_girls.adapter.HelloGirlsGiftAdapter;
import com.pridatra.videoliveplatform.hello_girls.model.HelloGirlsGift;
import com.pridatra.videoliveplatform.hello_girls.model.HelloGirlsGiftResponse;
import com.pridatra.videoliveplatform.hello_girls.model.HelloGirlsGiftTab;
import com.pridatra.videoliveplatform.utils.DisplayUtil;

import java.util.List;

public class HelloGirls49ListView extends RelativeLayout implements View.OnClickListener {
    /**
     * Current gift list; updateGifts writes into its elements in place.
     */
    public List<HelloGirlsGift> gifts;
    private Context context;
    private HelloGirlsGiftAdapter adapter;
    private ImageView arrowView;
    private TextView titleText;
    private android.widget.ListView listView;
    private LinearLayout numberContainer;
    /**
     * Set by copyGiftState and cleared at the start of each updateGifts call that has data to
     * merge.
     */
    private boolean needBomb;

    public HelloGirls49ListView(Context context) {
        super(context);
        initView(context);
    }

    public HelloGirls49ListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Inflates the layout, wires the arrow to onClick and shows the current balance in the title
     * straight away.
     */
    private void initView(Context context) {
        this.context = context;
        inflate(context, 2130903176, this);
        this.numberContainer = (LinearLayout) this.findViewById(2131493408);
        titleText = (TextView) this.findViewById(2131492984);

        arrowView=(ImageView)this.findViewById(2131493409);
        arrowView.setOnClickListener(this);
        this.listView = (ListView) this.findViewById(2131493189);

        setTitle(MyApplication.getInstance().getAccount().getUserInfo().maobi);
    }

    /**
     * Copies value, status and statusDetail. needBomb becomes true only when a gift changes into
     * status 2: 1 to 2 sets it, 2 to 2 does not.
     */
    private void copyGiftState(HelloGirlsGift fromGift, HelloGirlsGift toGift) {
        toGift.value = fromGift.value;
        if (toGift.status != 2 && fromGift.status == 2) {
            this.needBomb = true;
        }

        toGift.status = fromGift.status;
        toGift.statusDetail = fromGift.statusDetail;
    }

    /**
     * Only adds the right margin when numbers are shown; false makes no change to the layout.
     */
    private void setShowNum(boolean isShow) {
        if (isShow) {
            RelativeLayout.LayoutParams params = (LayoutParams) numberContainer.getLayoutParams();
            if (params != null) {
                params.setMargins(0, 0, DisplayUtil.dip2px(context, 100.0F), 0);
                numberContainer.setLayoutParams(params);
            }
        }
    }

    /**
     * Does nothing when the response has no tabs or this view has no gifts. For each response
     * gift, the first local gift that matches takes its state. A local gift with a tab matches on
     * the response tab's id as a string, so tab id 7 matches tab.id "7". A local gift without a
     * tab matches on giftId.
     */
    public void updateGifts(HelloGirlsGiftResponse giftResponse) {
        if (giftResponse != null && giftResponse.tabs != null && giftResponse.tabs.size() > 0 && this.gifts != null && this.gifts.size() > 0) {
            this.needBomb = false;

            for (int giftIndex = 0; giftIndex < giftResponse.tabs.size(); ++giftIndex) {
                HelloGirlsGiftTab giftTab = (HelloGirlsGiftTab) giftResponse.tabs.get(giftIndex);
                if (giftTab != null && giftTab.gifts != null && giftTab.gifts.size() > 0) {

                    for (int itemIndex = 0; itemIndex < giftTab.gifts.size(); ++itemIndex) {
                        HelloGirlsGift responseGift = (HelloGirlsGift) giftTab.gifts.get(itemIndex);

                        // The break stops at the first match, so later local entries that would
                        // also match are not updated.
                        for (int listIndex = 0; listIndex < this.gifts.size(); ++listIndex) {
                            if (((HelloGirlsGift) this.gifts.get(listIndex)).tab != null) {
                                if (("" + giftTab.id).equals(((HelloGirlsGift) this.gifts.get(listIndex)).tab.id)) {
                                    this.copyGiftState(responseGift, (HelloGirlsGift) this.gifts.get(listIndex));
                                    break;
                                }
                            } else if (responseGift.giftId.equals(((HelloGirlsGift) this.gifts.get(listIndex)).giftId)) {
                                this.copyGiftState(responseGift, (HelloGirlsGift) this.gifts.get(listIndex));
                                break;
                            }
                        }
                    }
                }
            }

            // The adapter is null until setGifts has been called at least once.
            if (this.adapter != null) {
                this.adapter.setGifts(this.gifts);
                this.adapter.notifyDataSetChanged();
            }

        }
    }

    public void setTitle(String coins) {

        // Formats coins into a string resource; a null value leaves the title unchanged.
        if (titleText != null && coins != null) {
            String title = String.format(this.context.getResources().getString(2131034244), coins);
            titleText.setText(title);
        }
    }

    /**
     * 设置礼物
     */
    public void setGifts(List<HelloGirlsGift> gifts) {
        // A null or empty list hides the number area; the adapter is rebuilt and gift counts are
        // turned off.
        this.gifts = gifts;
        if (this.gifts == null || this.gifts.size() == 0) {
            this.numberContainer.setVisibility(View.GONE);
        } else {
            this.numberContainer.setVisibility(View.VISIBLE);
        }
        this.adapter = new HelloGirlsGiftAdapter(context,this.gifts,false);
        listView.setAdapter(this.adapter);
        setShowNum(false);
        this.adapter.notifyDataSetChanged();
    }

    /**
     * 设置礼物
     */
    public void setGifts(List<HelloGirlsGift> gifts, boolean showGiftsNum) {
        // Works like setGifts(List), but passes showGiftsNum to the adapter and applies the number
        // margin when it is true.
        this.gifts = gifts;
        if (this.gifts == null || this.gifts.size() == 0) {
            this.numberContainer.setVisibility(View.GONE);
        } else {
            this.numberContainer.setVisibility(View.VISIBLE);
        }
        this.adapter = new HelloGirlsGiftAdapter(context,this.gifts,showGiftsNum);
        listView.setAdapter(this.adapter);
        setShowNum(showGiftsNum);
        this.adapter.notifyDataSetChanged();
    }

    public boolean getNeedBomb() {
        return this.needBomb;
    }
    @Override
    public void onClick(View v) {
        // Only the arrow is handled: a logged-out user gets a toast, otherwise PayActivity is
        // started from this view's context.
        switch (v.getId()){
            case 2131493409:
                if(!MyApplication.getInstance().getAccount().isLoggedIn()){
                    ToastUtil.show(2131034309);
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(context, PayActivity.class);
                context.startActivity(intent);
                break;
        }
    }
}
