/*
 * Horizontal panel holding a two-button radio group and a gift list. updateData gathers the items
 * of the "meal" and "together" groups into the list and enables the first button only when some
 * were found. show() re-selects that button, which reveals the list. Choosing the second button
 * hides the list, unchecks the group and asks the bound activity to show its bottom gift view.
 * bind must be called before refreshMaobi or a second-button click, since both use the bound
 * objects.
 */
package com.pridatra.videoliveplatform.hellogirls.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.home.LiveRoomHelloGirls49DayActivityImpl;
import com.pridatra.videoliveplatform.hellogirls.model.bean.GiftData;
import com.pridatra.videoliveplatform.hellogirls.model.bean.HelloGirlsGiftItem;

import java.util.ArrayList;
import java.util.List;

import tv.panda.videoliveplatform.VideoLiveApp;

public class HelloGrils49DaysMainRoomLayout extends LinearLayout implements RadioGroup.OnCheckedChangeListener
{

    private RadioGroup mainGiftGroup;

    private RadioButton mainButton0;
    
    private RadioButton mainButton1;

    private HelloGirls49ListView giftListView; // 礼物展示的ListView

    private GiftData giftData;

    private LiveRoomHelloGirls49DayActivityImpl activity;

    private Context context;

    private boolean hasGifts = false;
    
    private VideoLiveApp app;
    

    public HelloGrils49DaysMainRoomLayout(Context context)
    {
        super(context);
        init(context);
    }

    public HelloGrils49DaysMainRoomLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public HelloGrils49DaysMainRoomLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(21)
    public HelloGrils49DaysMainRoomLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context)
    {
        this.context = context;

        this.setOrientation(HORIZONTAL);
        inflate(getContext(), R.layout.hello_girl_49_main_room_layout, this);
        mainGiftGroup = (RadioGroup) findViewById(R.id.radioGroup_main_gift);
        mainButton0 = (RadioButton) findViewById(R.id.radioBtnMain0);
        mainButton1 = (RadioButton) findViewById(R.id.radioBtnMain1);
        
        giftListView = (HelloGirls49ListView) findViewById(R.id.main_room_49day_listview);
        mainGiftGroup.setOnCheckedChangeListener(this);
    }

    /**
     * The check is cleared with the listener detached, so clearing fires nothing. Re-checking
     * button 0 afterwards goes through the listener and makes the list visible. If button 0 is
     * disabled, nothing is checked and the list keeps its previous visibility.
     */
    public void show()
    {
        setVisibility(VISIBLE);
        mainGiftGroup.setOnCheckedChangeListener(null);
        mainGiftGroup.clearCheck();
        mainGiftGroup.setOnCheckedChangeListener(this);
        if(mainButton0.isEnabled())
        {
            mainButton0.setChecked(true);
        }
    }

    /**
     * 初化始需要传递的东西
     * 
     * @param activity
     * @param app
     */
    public void bind(LiveRoomHelloGirls49DayActivityImpl activity, VideoLiveApp app)
    {
        this.activity = activity;
        this.app = app;
    }

    public void setGiftList(HelloGirlsGiftItem helloGirlsGiftItem)
    {
        giftListView.updateGiftsFromRooms(helloGirlsGiftItem);
    }

    /**
     * 更新数据
     */
    public void updateData(GiftData data)
    {
        this.giftData = data;
        List<GiftData.GiftItem> list = new ArrayList<GiftData.GiftItem>();
        list.clear();
        boolean needShowNum = false;
        boolean mealNeedAdd = false;
        boolean toghterNeedAdd = false;

        for (int i = 0; i < data.groups.size(); i++)
        {
            String typeKey = data.groups.get(i).type;
            String typeValue = data.groups.get(i).title;
            if ("meal".equals(typeKey))
            {
                if (data.groups.get(i).items != null && data.groups.get(i).items.size() > 0)
                {
                    list.addAll(data.groups.get(i).items);
                    if(!TextUtils.isEmpty(typeValue))
                    {
                        mainButton0.setText(typeValue);
                        mealNeedAdd = true;
                    }
                    else
                    {
                        mealNeedAdd = true;
                    }
                }
            }
            else if ("together".equals(typeKey))
            {
                if (data.groups.get(i).items != null && data.groups.get(i).items.size() > 0)
                {
                    list.addAll(data.groups.get(i).items);
                    if(!TextUtils.isEmpty(typeValue))
                    {
                        mainButton0.setText(typeValue);
                    }
                    needShowNum = true;
                    toghterNeedAdd = true;
                }
            }
        }
        giftListView.setGiftsAndShowNum(list, needShowNum);
        // Button 0 is enabled exactly when at least one group contributed items.
        hasGifts = mealNeedAdd | toghterNeedAdd ;
        if (hasGifts)
        {
            mainButton0.setEnabled(true);
        }
        else
        {
            mainButton0.setEnabled(false);
        }
    }

    public void refreshMaobi()
    {
        if (giftListView != null)
        {
            giftListView.setMaobiCount(app.getAppComponent().getUserInfo().maobi);
        }
    }

    public boolean hasError()
    {
        return giftData == null || giftData.errorCode != 0;
    }

    /**
     * True when data loaded with error code 0 but no group had items, which is an empty but valid
     * result.
     */
    public boolean isLoadSuccess()
    {
        return giftData != null && giftData.errorCode == 0 && !isGiftEnabled();
    }

    public boolean isGiftEnabled()
    {
        return hasGifts;
    }
    
    public boolean isNeedBomb()
    {
        return giftListView.getNeedBomb();
    }

    /**
     * Returns the code as text only for a real error. No data, 0 and -1 all give an empty string.
     */
    public String getErrorCode()
    {
        return giftData != null && giftData.errorCode != 0 && giftData.errorCode != -1 ? String.valueOf(giftData.errorCode) : "";
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        switch (checkedId)
        {
            case R.id.radioBtnMain0:
                giftListView.setVisibility(VISIBLE);
                break;
            // Button 1 acts as a one-shot action. The group is unchecked silently so it can be
            // tapped again, and this panel hides only if showHelloGirl49BottomGiftView returns
            // true.
            case R.id.radioBtnMain1:
                giftListView.setVisibility(INVISIBLE);
                mainGiftGroup.setOnCheckedChangeListener(null);
                mainGiftGroup.clearCheck();
                mainGiftGroup.setOnCheckedChangeListener(this);
                if (activity.showHelloGirl49BottomGiftView())
                {
                    setVisibility(INVISIBLE);
                }
        }

    }

}
