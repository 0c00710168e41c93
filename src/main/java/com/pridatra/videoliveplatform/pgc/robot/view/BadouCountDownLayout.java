/*
 * Shows the free-task countdown label and handles taps on it. The layout stays invisible until the
 * presenter delivers a task list through setFreeTaskList. refreshTaskState then picks the first
 * task whose status is "0" and starts a once-per-second countdown, or the first task whose status
 * is "1" and shows it as claimable, or shows the claimed state when neither exists. The fields
 * startTime, duration and taskId are shared by refreshTaskState, onClick and countDownRunnable. A
 * tap, or the end of the countdown, calls the presenter's finishTask or acquireTask. The
 * presenter's result callbacks then write the new status back into the same freeTaskList.
 */
package com.pridatra.videoliveplatform.pgc.robot.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.pgc.robot.contract.BadouCountDownContract;
import com.pridatra.videoliveplatform.pgc.robot.data.task.FreeTaskList;
import com.pridatra.videoliveplatform.pgc.robot.data.task.TaskFinishInfo;

import java.util.Locale;

import tv.panda.core.mvp.view.layout.MvpFrameLayout;
import tv.panda.utils.NumberUtils;
import tv.panda.utils.ToastUtils;
import tv.panda.videoliveplatform.VideoLiveApplication;

/**
 * 类描述:领取倒计时 <br>
 */

public class BadouCountDownLayout extends MvpFrameLayout implements View.OnClickListener, BadouCountDownContract.IView {
    private VideoLiveApplication app;
    private TextView taskLabel;
    private ImageView freeTaskNum;
    
    /**
     * Countdown start time and length, both in milliseconds; they are set only when
     * refreshTaskState selects a task with status "0".
     */
    private long startTime = 0;
    private long duration = 0;
    /**
     * An empty value means no task has been selected yet, so onClick and the end of the countdown
     * both do nothing.
     */
    private String taskId = "";//领奖任务ID
    private FreeTaskList freeTaskList;
    
    /**
     * A custom label; getLableText falls back to "领巴豆" when this is empty.
     */
    private String labelText = "";

    public void setLableText(String lableText) {
        this.labelText = lableText;
    }

    public String getLableText() {
        return TextUtils.isEmpty(labelText) ? "领巴豆" : labelText;
    }

    
    public BadouCountDownLayout(Context context) {
        super(context);
        initView();
    }

    public BadouCountDownLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BadouCountDownLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The task list is requested each time the view is attached; the answer arrives through
        // setFreeTaskList.
        getPresenter().requestFreeTaskList();
    }

    @Override
    public BadouCountDownContract.IPresenter createPresenter() {
        return new com.pridatra.videoliveplatform.pgc.robot.presenter.BadouCountDownPresenter(app);
    }
    
    /**
     * 初始化view
     */
    private void initView() {
        inflate(getContext(), R.layout.room_layout_badou_count_down, this);
        this.app = (VideoLiveApplication) getContext().getApplicationContext();
        // Hidden until a task list arrives; refreshTaskState makes it visible.
        setVisibility(INVISIBLE);
        setOnClickListener(this);
        taskLabel = (TextView) findViewById(R.id.task_label);
        freeTaskNum = (ImageView) findViewById(R.id.free_task_num);
    }
    
    @Override
    public void onClick(View view) {
        //未登录提示先登录
        if(!app.getAccountService().isLogin()){
            ToastUtils.show(getContext(),R.string.live_notify_please_login);
        }else if(!TextUtils.isEmpty(taskId)&&freeTaskList!=null){
            //处理点击事件
            for (FreeTaskList.FreeTask freeTask:freeTaskList.tasks){
                if(!taskId.equals(freeTask.taskId)){
                    continue;
                }
                if(freeTask.status.equals("0")){  // 任务未完成
                    // A tap only submits the task once the countdown has run out; for example,
                    // with a duration of 30000 ms a tap after 20 s does nothing.
                    if(System.currentTimeMillis()-startTime>duration){// 倒计时已到
                        //提交任务
                        getPresenter().finishTask(taskId);
                    }
                }else if(freeTask.status.equals("1")){ // 任务已完成
                    getPresenter().acquireTask(taskId);
                }
                break;
            }
        }
    }
    
    /**
     * 设置显示状态
     * 1.根据任务列表状态 显示可以领取的任务领取
     * 2.如果全部领取完了，就显示已领取状态
     */
    private void refreshTaskState() {
        if(freeTaskList !=null){
            // i is declared outside the loop so that afterwards it shows whether any task matched:
            // it equals the size only when no task has status "0" or "1".
            int i =0;
            for(;i< freeTaskList.tasks.size();i++){
                FreeTaskList.FreeTask freeTask=  freeTaskList.tasks.get(i);
                if(freeTask.status.equals("0")){//有为完成的
                    startTime = System.currentTimeMillis();
                    // The task duration is in seconds and 0 is passed as the fallback; for example
                    // "90" gives 90000 ms.
                    duration = NumberUtils.parseInt(freeTask.duration,0)*1000;
                    taskId = freeTask.taskId;
                    // Removing the runnable before posting it keeps repeated refreshes from
                    // running two countdown loops at once.
                    removeCallbacks(countDownRunnable);
                    post(countDownRunnable);
                    break;
                }else if(freeTask.status.equals("1")){//有待领取的，显示待领取状态
                    taskLabel.setText("可领取");
                    taskLabel.setTextColor(getResources().getColor(R.color.white));
                    taskId = freeTask.taskId;
                    break;
                }
            }
            //走完循环，说明全部领取  显示已领取状态
            if(i>=freeTaskList.tasks.size()) {
                taskLabel.setText("已领取");
                taskLabel.setTextColor(Color.parseColor("#112388"));
            }
            // Only gift counts 1 to 3 have a badge image; any other value hides the badge.
            if (freeTaskList.freeGiftNum == 1) {
                freeTaskNum.setImageResource(R.drawable.eatking2_free_gift_num1);
                freeTaskNum.setVisibility(VISIBLE);
            } else if (freeTaskList.freeGiftNum == 2) {
                freeTaskNum.setImageResource(R.drawable.eatking2_free_gift_num2);
                freeTaskNum.setVisibility(VISIBLE);
            } else if (freeTaskList.freeGiftNum == 3) {
                freeTaskNum.setImageResource(R.drawable.eatking2_free_gift_num3);
                freeTaskNum.setVisibility(VISIBLE);
            } else {
                freeTaskNum.setVisibility(GONE);
            }
            setVisibility(View.VISIBLE);
        }else{
            setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public BadouCountDownContract.IPresenter getPresenter() {
        return (BadouCountDownContract.IPresenter) super.getPresenter();
    }

    @Override
    public void setFreeTaskList(FreeTaskList freeTaskList) {
        this.freeTaskList = freeTaskList;
        refreshTaskState();
    }

    @Override
    public void setTaskFinishInfo(TaskFinishInfo taskFinishInfo) {
        // Only the matching task's status is changed in place; the label is not redrawn here.
        if(freeTaskList !=null&& taskFinishInfo !=null){
            for (FreeTaskList.FreeTask freeTask:freeTaskList.tasks){
                //找到相应任务
                if(!freeTask.taskId.equals(taskFinishInfo.taskId)){
                    continue;
                }
                freeTask.status = taskFinishInfo.status;
                break;
            }
        }
    }

    @Override
    public void setAcquireTaskInfo(com.pridatra.videoliveplatform.pgc.robot.data.task.AcquireTaskInfo acquireTaskInfo) {
        if(freeTaskList !=null&& acquireTaskInfo !=null){
            // 找到相应的任务
            for (FreeTaskList.FreeTask freeTask : freeTaskList.tasks) {
                if (!freeTask.taskId.equals(acquireTaskInfo.taskId)) {
                    continue;
                }
                // Status and gift count are copied from the result, then refreshTaskState chooses
                // the next task to show.
                freeTask.status = acquireTaskInfo.status;
                freeTaskList.freeGiftNum = acquireTaskInfo.freeGiftNum;
                refreshTaskState();
                break;
            }
        }
    }

    @Override
    public void showLabel(){
        // Resets the label to the default or custom text in white and makes the view visible.
        taskLabel.setText(getLableText());
        taskLabel.setTextColor(getResources().getColor(R.color.white));
        setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the per-second reposting once the view leaves the window.
        removeCallbacks(countDownRunnable);
    }

    public void onLoginStateChanged(boolean isLogin){
        // Only a login reloads the task list; a logout changes nothing here.
        if(isLogin) {
            getPresenter().requestFreeTaskList();
        }
    }

    private Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            //每1秒 判断 倒计时是否到了
            long curentTime = System.currentTimeMillis();
            long deaTime = curentTime - startTime;
            // While time remains, the label shows mm:ss and the runnable reposts itself a second
            // later; for example, 125000 ms remaining gives "02:05", and minutes are not capped at
            // 59.
            if(deaTime <=duration) {
                long remaining = duration - deaTime;
                String hms = String.format(Locale.US, "%02d:%02d", remaining / 60000, (remaining / 1000) % 60);
                if (taskLabel != null) {
                    taskLabel.setText(hms);
                }
                postDelayed(this, 1000);
            }else{
                if (taskLabel != null) {
                    taskLabel.setText("可领取");
                }
                // 倒计时已到 提交任务
                if(!TextUtils.isEmpty(taskId)&&app.getAccountService().isLogin()){
                    getPresenter().finishTask(taskId);
                }
            }
            // Runs on both branches, so the label is white whether it shows the countdown or
            // "可领取".
            taskLabel.setTextColor(getContext().getResources().getColor(R.color.white));
        }
    };

}
