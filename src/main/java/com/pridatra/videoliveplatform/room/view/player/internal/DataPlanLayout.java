/*
 * Banner that shows how much mobile data is left on a plan. It appears when an EventBus
 * "query_traffic" message carries a FlowStatus whose status is "1", and tapping either button
 * dismisses it. The view registers with EventBus only while attached to a window. The dismissed
 * flag is static, so after one dismissal no instance in the process shows the banner again.
 */
package com.pridatra.videoliveplatform.room.view.player.internal;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.dataplan.Order4DataPlanActivity;
import com.pridatra.videoliveplatform.dataplan.event.EventMessage;
import com.pridatra.videoliveplatform.dataplan.flow.FlowStatus;
import com.pridatra.videoliveplatform.model.RbiCode;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;
import de.greenrobot.event.EventBus;
import tv.panda.videoliveplatform.AppServices;

/**
 * 流量套餐余量显示控件
 *
 */
public class DataPlanLayout extends RelativeLayout implements View.OnClickListener {
    TextView textView;
    View repeatedOrderButton;
    View continueButton;
    AppServices application;
    /**
     * Static, so it is shared by all instances and never reset in this class.
     */
    private static boolean dismissed = false;

    public DataPlanLayout(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.room_layout_dataplan, this);
        application = (AppServices) getContext().getApplicationContext();
        textView = (TextView) findViewById(R.id.dataplan_textview);
        repeatedOrderButton = findViewById(R.id.dataplan_btn_repeated_order);
        continueButton = findViewById(R.id.dataplan_btn_continue);
        repeatedOrderButton.setOnClickListener(this);
        continueButton.setOnClickListener(this);
    }

    public DataPlanLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public DataPlanLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.dataplan_btn_repeated_order:
                // Set before the double-click check, so a filtered tap still blocks future banners
                // but leaves this one visible.
                dismissed = true;
                if (!LiveRoomNavigator.isDoubleClick()) {
                    Order4DataPlanActivity.start(getContext());
                    // Both buttons report the same action code and differ only in the last
                    // argument.
                    application.getStatisticService().reportEvent(application, null, RbiCode.ACTION_DATAPLAN_CLICK, null, "1");
                    setVisibility(GONE);
                }
                break;

            case R.id.dataplan_btn_continue:
                dismissed = true;
                setVisibility(GONE);
                application.getStatisticService().reportEvent(application, null, RbiCode.ACTION_DATAPLAN_CLICK, null, "2");
                break;

            default:
                break;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with unregister below; a detached banner receives no events.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * By greenrobot EventBus naming, a method called onEventMainThread is delivered on the main
     * thread.
     */
    public void onEventMainThread(EventMessage dpEvent) {
        if (dpEvent != null && "query_traffic".equals(dpEvent.event)) { // 接到此广播执行检查流量余量逻辑
            try {
                if (!dismissed) {
                    // A non-FlowStatus payload throws ClassCastException here; the catch below
                    // swallows any Throwable, so the view stays unchanged.
                    final FlowStatus usage = (FlowStatus) dpEvent.data;
                    if (usage != null && "1".equals(usage.status)) {
                        // For example totalSize 1000 and flowSize 400 give 600, which formatSize
                        // turns into display text.
                        final long residual = usage.totalSize - usage.flowSize; // 剩余可用流量
                        final String usageLeftString = usage.formatSize(residual);
                        if (textView != null) {
                            textView.post(new Runnable() {

                                @Override
                                public void run() {
                                    // An empty formatted string keeps the layout's existing text,
                                    // but the banner is still shown.
                                    if (!TextUtils.isEmpty(usageLeftString)) {
                                        textView.setText(String.format(getResources().getString(R.string.dataplan_flow_hint), usageLeftString));
                                    }
                                    setVisibility(VISIBLE);
                                }
                            });
                        }
                    }
                }
            }catch (Throwable e){

            }
        }
    }

}
