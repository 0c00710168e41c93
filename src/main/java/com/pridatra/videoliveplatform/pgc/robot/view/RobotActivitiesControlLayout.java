/*
 * Builds the robot room's activity area: a countdown view with the label "领碎片" and four call
 * slots. Calls arrive in two ways: as a list the presenter fetches after the room is entered, and
 * as single danmu messages. Both are merged into callMap by call id, so a repeated id replaces the
 * earlier entry, and showCalls then fills the slots. The whole area is visible only in fullscreen.
 */
package com.pridatra.videoliveplatform.pgc.robot.view;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.R;
import tv.panda.dm.logic.entity.DMMessage;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.pgc.robot.contract.RobotActivitiesContract;
import com.pridatra.videoliveplatform.pgc.robot.model.call.RobotCall;
import com.pridatra.videoliveplatform.room.contract.ActivitiesControlContract;
import com.pridatra.videoliveplatform.room.view.player.ActivitiesControlLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类描述:机器人-活动区
 */

public class RobotActivitiesControlLayout extends ActivitiesControlLayout implements RobotActivitiesContract.IView {
    /**
     * Entries are keyed by call id and are never removed here; because it is a HashMap, the slot
     * order follows the map's iteration order, not the order of arrival.
     */
    private Map<String, RobotCall> callMap = new HashMap<>(4);
    private List<RobotCallLayout> callLayouts = new ArrayList<>(4);
    private BadouCountDownLayout countDownLayout;

    @Override
    public ActivitiesControlContract.IPresenter createPresenter() {
        return new com.pridatra.videoliveplatform.pgc.robot.presenter.RobotActivitiesPresenter(pandaApp);
    }

    public RobotActivitiesControlLayout(Context context) {
        super(context);
    }

    public RobotActivitiesControlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RobotActivitiesControlLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.room_layout_activities_control_robot;
    }

    @Override
    public void inflateLayout(@LayoutRes int layoutRes) {
        super.inflateLayout(layoutRes);
        // The robot layout is inflated into this view after the parent's own inflation, and the
        // countdown view is looked up from it.
        inflate(getContext(), layoutRes, this);
        countDownLayout = (BadouCountDownLayout) findViewById(R.id.layout_badou_count_down);
        // Replaces the countdown's default label text.
        countDownLayout.setLableText("领碎片");
    }

    @Override
    public void onFullscreenChanged(boolean isFullscreen) {
        // The area is shown only in fullscreen and is removed from layout otherwise.
        if(isFullscreen){
            setVisibility(VISIBLE);
        }else {
            setVisibility(GONE);
        }
    }

    @Override
    public com.pridatra.videoliveplatform.pgc.robot.presenter.RobotActivitiesPresenter getPresenter() {
        return (com.pridatra.videoliveplatform.pgc.robot.presenter.RobotActivitiesPresenter) super.getPresenter();
    }

    @Override
    public void showDanmu(DMMessage message) {
        super.showDanmu(message);
        // Every danmu goes through the parent's handling first and is then checked for a robot
        // call.
        handleRobotMessage(message);
    }

    private void handleRobotMessage(DMMessage message) {
        int subtype = message.type;
        int type = message.basicType;
        // Only messages with basicType 5 and type 1360 are treated as calls, and their content is
        // cast to RobotCall.
        if (5 == type && subtype == 1360) {
            RobotCall call = (RobotCall) message.data.content;
            callMap.put(call.id, call);
            showCalls(callMap);
        }
    }

    @Override
    public void setCallList(List<RobotCall> calls) {
        for (RobotCall call : calls) {
            callMap.put(call.id, call);
        }
        showCalls(callMap);
    }

    /**
     * Slot i receives the call under the i-th key; at most four are shown, and slots past the
     * map's size are left unchanged.
     */
    private void showCalls(Map<String, RobotCall> callMap) {
        ensureCallLayouts();
        int i = 0;
        for (String producerId : callMap.keySet()) {
            RobotCall call = callMap.get(producerId);
            callLayouts.get(i).setVisibility(VISIBLE);
            callLayouts.get(i).setData(call);
            i++;
            if (i >= 4) {
                // max 4 call
                break;
            }
        }
    }

    /**
     * The four slots are looked up once and kept in order; later calls reuse the list.
     */
    private void ensureCallLayouts() {
        if (callLayouts.isEmpty()) {
            RobotCallLayout callLayout1 = (RobotCallLayout) findViewById(R.id.layout_call_1);
            RobotCallLayout callLayout2 = (RobotCallLayout) findViewById(R.id.layout_call_2);
            RobotCallLayout callLayout3 = (RobotCallLayout) findViewById(R.id.layout_call_3);
            RobotCallLayout callLayout4 = (RobotCallLayout) findViewById(R.id.layout_call_4);
            callLayouts.add(callLayout1);
            callLayouts.add(callLayout2);
            callLayouts.add(callLayout3);
            callLayouts.add(callLayout4);
        }
    }

    @Override
    public void onEnterRoomState(EnterRoomState roomState, boolean hasFocus, boolean justState) {
        super.onEnterRoomState(roomState, hasFocus, justState);
        if (getPresenter() != null) {
            // The call list is requested for the room id each time an enter-room state arrives, as
            // long as a presenter exists.
            getPresenter().requestCallList(roomState.mRoomId);
        }
    }

    public void onLoginChanged(boolean isLogin){
        if(countDownLayout != null) {
            // Passed on to the countdown, which reloads its tasks on login.
            countDownLayout.onLoginStateChanged(isLogin);
        }
    }



}
