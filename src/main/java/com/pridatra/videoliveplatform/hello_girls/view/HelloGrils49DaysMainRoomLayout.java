/*
 * Shows a horizontal panel with two radio tabs and a gift list. updateGiftInfo merges the gifts of
 * every non-empty "meal" and "together" section into one list for the list view, and enables the
 * meal tab only when such a section has gifts. show resets the tabs and checks the meal tab when
 * it is enabled. Checking the together tab hides the list, unchecks the tabs and asks the activity
 * given to setup whether to hide the whole panel, so setup must come before that tab is used. The
 * code checks on the stored data tell callers whether to show an error or a bomb state.
 */
package com.pridatra.videoliveplatform.hello_girls.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.pridatra.videoliveplatform.MyApplication;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.LiveRoomHelloGirls49DayActivity;
import com.pridatra.videoliveplatform.hello_girls.model.HelloGirlsGift;
import com.pridatra.videoliveplatform.hello_girls.model.HelloGirlsGiftData;
import com.pridatra.videoliveplatform.hello_girls.model.HelloGirlsGiftResponse;

import java.util.ArrayList;
import java.util.List;

public class HelloGrils49DaysMainRoomLayout extends LinearLayout implements RadioGroup.OnCheckedChangeListener {

    private Context context;
    private RadioButton mealButton;
    private RadioButton togetherButton;
    private HelloGirlsGiftData giftInfo;
    private HelloGirls49ListView giftListView;
    private RadioGroup tabGroup;

    private LiveRoomHelloGirls49DayActivity activity;
    /**
     * Set by the last updateGiftInfo: true when a meal or together section had gifts.
     */
    private boolean hasGifts =false;

    public HelloGrils49DaysMainRoomLayout(Context context) {
        super(context);
        init(context);
    }

    public HelloGrils49DaysMainRoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HelloGrils49DaysMainRoomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HelloGrils49DaysMainRoomLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Shared by every constructor: it inflates the panel into this view and wires the tab
     * listener.
     */
    private void init(Context c) {
        context = c;
        setOrientation(HORIZONTAL);
        inflate(getContext(), R.layout.layout_helloe_girls49_panel, this);
        tabGroup = (RadioGroup)findViewById(R.id.TabGroups);
        mealButton = (RadioButton)findViewById(R.id.Meal);
        togetherButton = (RadioButton)findViewById(R.id.Together);
        giftListView = (HelloGirls49ListView)findViewById(R.id.ListView);
        tabGroup.setOnCheckedChangeListener(this);
    }

    public void show() {
        setVisibility(View.VISIBLE);
        // The listener is detached around clearCheck so that resetting the tabs does not reach
        // onCheckedChanged.
        tabGroup.setOnCheckedChangeListener(null);
        tabGroup.clearCheck();
        tabGroup.setOnCheckedChangeListener(this);
        // With no gifts the meal tab is disabled, so show leaves no tab checked.
        if (mealButton.isEnabled()) {
            mealButton.setChecked(true);
        }
    }


    public void applyGiftFilter(HelloGirlsGiftResponse giftResp) {

        giftListView.updateGifts(giftResp);
    }

    public void updateGiftInfo(HelloGirlsGiftData giftInfo) {
        this.giftInfo = giftInfo;
        List<HelloGirlsGift> giftList=new ArrayList<>();
        boolean together = false;
        boolean hasMeal = false;
        boolean hasTogether = false;
        giftList.clear();
        // Section order sets list order, and sections of any other type are skipped.
        for (int i = 0; i < giftInfo.sections.size(); ++i) {
            String type1=giftInfo.sections.get(i).type;
            String title2=giftInfo.sections.get(i).title;
            if ("meal".equals(type1)) {
                if (giftInfo.sections.get(i).gifts!=null&&giftInfo.sections.get(i).gifts.size()>0) {
                    giftList.addAll(giftInfo.sections.get(i).gifts);
                    hasMeal = true;
                    if (!TextUtils.isEmpty(title2)) {
                        mealButton.setText(title2);
                    }
                }
            }else if ("together".equals(type1)) {
                if (giftInfo.sections.get(i).gifts!=null&&giftInfo.sections.get(i).gifts.size()>0) {
                    giftList.addAll(giftInfo.sections.get(i).gifts);
                    hasTogether = true;
                    if (!TextUtils.isEmpty(title2)) {
                        mealButton.setText(title2);
                    }
                    // Becomes true when any non-empty together section exists, and is passed to
                    // setGifts with the merged list.
                    together = true;
                }

            }
        }
        giftListView.setGifts(giftList, together);
        // Either kind of section having gifts is enough to enable the meal tab.
        hasGifts = hasMeal | hasTogether;
        if (hasGifts) {
            mealButton.setEnabled(true);
        }
        else {
            mealButton.setEnabled(false);
        }
    }

    public void refreshMaobi() {
        if (giftListView != null) {
            giftListView.setTitle(MyApplication.getInstance().getAccount().getUserInfo().maobi);
        }
    }

    public boolean hasError() {
        // Having no data yet counts as an error, as does any nonzero code.
        return giftInfo == null || giftInfo.code != 0;
    }

    public boolean shouldShowBomb() {
        // The bomb state applies only to a successful response that had no gifts.
        return giftInfo != null && giftInfo.code == 0 && !hasAvailableGifts();
    }

    public boolean hasAvailableGifts() {
        return hasGifts;
    }

    public boolean isNeedBomb() {
        return giftListView.getNeedBomb();
    }

    public String getErrorCode() {
        // Empty for no data, code 0 or code -1; otherwise the code as text, so 1002 returns
        // "1002".
        return giftInfo != null && giftInfo.code != 0 && giftInfo.code != -1 ? String.valueOf(giftInfo.code) : "";
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int chechId) {
        switch (chechId) {
            case R.id.Meal:
                giftListView.setVisibility(View.VISIBLE);
                break;
            case R.id.Together:
                giftListView.setVisibility(View.INVISIBLE);
                // Clearing with the listener detached leaves no tab checked, so a later tap on
                // together fires a change again.
                tabGroup.setOnCheckedChangeListener(null);
                tabGroup.clearCheck();
                tabGroup.setOnCheckedChangeListener(this);
                // The activity's answer decides whether the whole panel hides as well.
                if(activity.showHelloGirl49BottomGiftView()) {
                    HelloGrils49DaysMainRoomLayout.this.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                break;
        }
    }

    public void setup(LiveRoomHelloGirls49DayActivity mainActivity) {
        activity = mainActivity;
    }

}
