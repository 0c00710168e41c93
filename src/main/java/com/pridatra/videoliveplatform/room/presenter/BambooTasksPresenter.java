/*
 * Drives a timed bamboo-reward task flow for a live room as a state machine over five Rx streams,
 * all bound in bindSubscriptions and delivered on the main thread. Public calls push into a
 * subject only when taskState allows it: refreshTasks fetches the task list, the result either
 * completes an already finished task or starts a wait counted in minutes, the end of the wait
 * requests completion, and submitTask sends a captcha answer. Each setTaskState call stores the
 * state and reports it to the layout listener, which is how the UI follows the flow. The cached
 * task list, the pending captcha fields and lastTaskTime are shared between the streams and the
 * public methods.
 */
package com.pridatra.videoliveplatform.room.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.room.BambooTasks;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.room.contract.BambooTaskContract;
import com.pridatra.videoliveplatform.room.data.http.api.BambooTaskService;
import com.pridatra.videoliveplatform.room.view.player.internal.BambooTasksLayout;

import java.util.concurrent.TimeUnit;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.core.util.Logger;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;

public class BambooTasksPresenter extends BambooTaskContract.BambooTaskPresenter {
    /**
     * Last task list from a successful fetch; it stays null until then, which onRoomInfo uses to
     * decide whether a first fetch is still needed.
     */
    private BambooTasks bambooTasks;
    /**
     * Used only to show the server's error text as a toast after a failed captcha submit.
     */
    protected Context context;
    /**
     * These subjects are the inputs of the streams built in bindSubscriptions; a PublishSubject
     * keeps no past items, so anything emitted before binding reaches no one.
     */
    protected final rx.subjects.PublishSubject<Long> taskDelaySubject = rx.subjects.PublishSubject.create();
    protected final rx.subjects.PublishSubject<Void> taskListSubject = rx.subjects.PublishSubject.create();
    protected final rx.subjects.PublishSubject<String> taskDoneSubject = rx.subjects.PublishSubject.create();
    protected final rx.subjects.PublishSubject<String> verifySubject = rx.subjects.PublishSubject.create();
    protected final rx.subjects.PublishSubject<Void> rewardSubject = rx.subjects.PublishSubject.create();
    private BambooTaskService bambooTasksApi;
    private BambooTasksLayout.TaskStateListener listener;
    /**
     * Gate for refreshTasks, bindTask and submitTask; it starts at PRE_GETTASKLIST so the first
     * refresh can go out.
     */
    private BambooTasksPresenter.TASK_STATE taskState = BambooTasksPresenter.TASK_STATE.PRE_GETTASKLIST;
    private EnterRoomState enterRoomState;
    /**
     * Wall-clock millis when the current wait began, 0 before any wait and after it ends; exposed
     * through getTaskId.
     */
    private long lastTaskTime;
    /**
     * Captcha key and image answer from submitTask, held here because the verify stream carries
     * only the task id.
     */
    private String verifyCkey;
    private String verifyImgData;

    public BambooTasksPresenter(Context context, AppServices app, BambooTasksLayout.TaskStateListener listener) {
        this.context = context;
        this.bambooTasksApi = new BambooTaskService(app);
        this.listener = listener;
    }

    @Override
    public void onRoomInfo(EnterRoomState roomInfo, boolean firstLoad, boolean stateOnly) {
        this.enterRoomState = roomInfo;
        // Only the first load with no list yet fetches; later room updates just replace
        // enterRoomState. The state is reset before refreshing because refreshTasks does nothing
        // in any other state.
        if(firstLoad && this.bambooTasks == null) {
            this.setTaskState(BambooTasksPresenter.TASK_STATE.PRE_GETTASKLIST);
            this.refreshTasks();
        }
    }

    @Override
    protected void bindSubscriptions(rx.subscriptions.CompositeSubscription cs) {
        // Task list stream: one fetch on the io scheduler per refreshTasks call, with results
        // handled on the main thread.
        cs.add(this.taskListSubject.flatMap(new rx.functions.Func1<Void, rx.Observable<FetcherResponse<BambooTasks>>>() {
            @Override
            public rx.Observable<FetcherResponse<BambooTasks>> call(Void aVoid) {
                return BambooTasksPresenter.this.bambooTasksApi.fetchBambooTasks().subscribeOn(rx.schedulers.Schedulers.io());
            }
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).doOnError(new rx.functions.Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                // Logged here because retry below resubscribes to the subject after an error,
                // keeping the stream alive for later refreshes; the failed request itself is not
                // sent again.
                Logger.error("BambooTasksPresenter", e.toString());
            }
        }).retry().subscribe(new rx.Subscriber<FetcherResponse<BambooTasks>>() {
            @Override
            public void onNext(FetcherResponse<BambooTasks> bambooTasksFetcherResponse) {
                // A non-zero errno is ignored and the state stays PRE_GETTASKLIST, so a later
                // refreshTasks can try again.
                if(bambooTasksFetcherResponse.errno == 0) {
                    BambooTasksPresenter.this.bambooTasks = bambooTasksFetcherResponse.data;
                    BambooTasks.TaskInfo currentTask = BambooTasksPresenter.this.bambooTasks.getCurrentTask();
                    if(currentTask != null) {
                        // A current task with done equal to "2" skips the wait and goes straight
                        // to the completion request; any other value starts a wait of interval
                        // minutes, e.g. interval 3 fires onDelayElapsed after 3 minutes.
                        if("2".equals(currentTask.done)) {
                            BambooTasksPresenter.this.setTaskState(BambooTasksPresenter.TASK_STATE.PRE_TASKDONE);
                            BambooTasksPresenter.this.bindTask(currentTask.id);
                        } else {
                            BambooTasksPresenter.this.scheduleTask(currentTask.interval);
                        }
                    } else if(BambooTasksPresenter.this.bambooTasks.items.size() > 0) {
                        BambooTasksPresenter.this.setTaskState(BambooTasksPresenter.TASK_STATE.TASK_OVER);
                    }
                }
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Logger.error("BambooTasksPresenter", e.toString());
            }
        }));
        // Completion stream: success moves to STARTING_VERIFY, where submitTask is accepted; a
        // non-zero errno or an error moves to PRE_TASKDONE_VERIFY, where bindTask may send the
        // completion again.
        cs.add(this.taskDoneSubject.flatMap(new rx.functions.Func1<String, rx.Observable<FetcherResponse<String>>>() {
            @Override
            public rx.Observable<FetcherResponse<String>> call(String taskId) {
                return BambooTasksPresenter.this.bambooTasksApi.completeTask(taskId).subscribeOn(rx.schedulers.Schedulers.io());
            }
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).doOnError(new rx.functions.Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                Logger.error("BambooTasksPresenter", e.toString());
                // Set before retry resubscribes, so the UI leaves the completing state even though
                // this request is dropped.
                BambooTasksPresenter.this.setTaskState(BambooTasksPresenter.TASK_STATE.PRE_TASKDONE_VERIFY);
            }
        }).retry().subscribe(new rx.Subscriber<FetcherResponse<String>>() {
            @Override
            public void onNext(FetcherResponse<String> stringFetcherResponse) {
                if(stringFetcherResponse.errno == 0) {
                    BambooTasksPresenter.this.setTaskState(BambooTasksPresenter.TASK_STATE.STARTING_VERIFY);
                } else {
                    BambooTasksPresenter.this.setTaskState(BambooTasksPresenter.TASK_STATE.PRE_TASKDONE_VERIFY);
                }
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Logger.error("BambooTasksPresenter", e.toString());
                BambooTasksPresenter.this.setTaskState(BambooTasksPresenter.TASK_STATE.PRE_TASKDONE_VERIFY);
            }
        }));
        // 按任务间隔（分钟）计时，结束后进入完成任务阶段
        cs.add(this.taskDelaySubject.flatMap(new rx.functions.Func1<Long, rx.Observable<Long>>() {
            @Override
            public rx.Observable<Long> call(Long delay) {
                // flatMap lets several timers run at once: each scheduleTask call starts its own,
                // none cancels an earlier one, and each fires onDelayElapsed when it ends.
                return rx.Observable.timer(delay.longValue(), TimeUnit.MINUTES);
            }
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber<Long>() {
            @Override
            public void onNext(Long o) {
                BambooTasksPresenter.this.onDelayElapsed();
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }
        }));
        // Captcha stream: sends the id with the ckey and image stored by submitTask; those fields
        // are read while the id is mapped, which happens inside the onNext call that submitTask
        // makes.
        cs.add(this.verifySubject.flatMap(new rx.functions.Func1<String, rx.Observable<FetcherResponse<String>>>() {
            @Override
            public rx.Observable<FetcherResponse<String>> call(String taskId) {
                return BambooTasksPresenter.this.bambooTasksApi.completeTaskWithImage(taskId, BambooTasksPresenter.this.verifyCkey, BambooTasksPresenter.this.verifyImgData).subscribeOn(rx.schedulers.Schedulers.io());
            }
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).doOnError(new rx.functions.Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                // Shows a network error, and retry then keeps the stream open so the user can
                // submit again from the same state.
                if(BambooTasksPresenter.this.isViewAttached()) {
                    BambooTasksPresenter.this.getView().showErrorRes(R.string.fail_for_network_busy);
                }
            }
        }).retry().subscribe(new rx.Subscriber<FetcherResponse<String>>() {
            @Override
            public void onNext(FetcherResponse<String> stringFetcherResponse) {
                boolean taskFinish = false;
                // errno 0 with a non-empty message and errno 601 both finish the task and fetch
                // the next list; errno 0 with empty data falls through to the generic error
                // branches.
                if(stringFetcherResponse.errno == 0 && !TextUtils.isEmpty(stringFetcherResponse.data)) {
                    if(BambooTasksPresenter.this.isViewAttached()) {
                        BambooTasksPresenter.this.getView().showMessage(stringFetcherResponse.data);
                    }

                    taskFinish = true;
                } else if(stringFetcherResponse.errno == 601) {
                    if(BambooTasksPresenter.this.isViewAttached()) {
                        BambooTasksPresenter.this.getView().showMessageRes(R.string.acquire_bamboo_by_others);
                    }

                    taskFinish = true;
                } else if(stringFetcherResponse.errno == 1001) {
                    // A wrong captcha keeps the current state, so submitTask can be called again
                    // with a new answer.
                    if(BambooTasksPresenter.this.isViewAttached()) {
                        BambooTasksPresenter.this.getView().showErrorRes(R.string.captcha_error);
                    }
                } else if(stringFetcherResponse.errno == 210) {
                    if(BambooTasksPresenter.this.isViewAttached()) {
                        BambooTasksPresenter.this.getView().showMessageRes(0);
                    }
                } else if(stringFetcherResponse.canShowErrorTips()) {
                    // The server's own errmsg is preferred; without one the generic network-busy
                    // text is shown.
                    if(!TextUtils.isEmpty(stringFetcherResponse.errmsg)) {
                        ToastUtil.show(BambooTasksPresenter.this.context, stringFetcherResponse.errmsg);
                    } else if(BambooTasksPresenter.this.isViewAttached()) {
                        BambooTasksPresenter.this.getView().showErrorRes(R.string.fail_for_network_busy);
                    }
                } else if(BambooTasksPresenter.this.isViewAttached()) {
                    BambooTasksPresenter.this.getView().showErrorRes(R.string.fail_for_network_busy);
                }

                // The state is reset first because refreshTasks only emits in PRE_GETTASKLIST.
                if(taskFinish) {
                    BambooTasksPresenter.this.setTaskState(BambooTasksPresenter.TASK_STATE.PRE_GETTASKLIST);
                    BambooTasksPresenter.this.refreshTasks();
                }

            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if(BambooTasksPresenter.this.isViewAttached()) {
                    BambooTasksPresenter.this.getView().showErrorRes(R.string.fail_for_network_busy);
                }

            }
        }));
        // Reward stream: switchMap drops the result of a fetch still running when onTaskCompleted
        // is called again, so only the latest one reaches the view.
        cs.add(this.rewardSubject.switchMap(new rx.functions.Func1<Void, rx.Observable<FetcherResponse<BambooTasks>>>() {
            @Override
            public rx.Observable<FetcherResponse<BambooTasks>> call(Void aVoid) {
                return BambooTasksPresenter.this.bambooTasksApi.fetchBambooTasks().subscribeOn(rx.schedulers.Schedulers.io());
            }
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).doOnError(new rx.functions.Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                if(BambooTasksPresenter.this.isViewAttached()) {
                    BambooTasksPresenter.this.getView().showErrorRes(R.string.fail_for_network_busy);
                }
            }
        }).retry().subscribe(new rx.Subscriber<FetcherResponse<BambooTasks>>() {
            @Override
            public void onNext(FetcherResponse<BambooTasks> bambooTasksFetcherResponse) {
                // All handling, including the state reset, is skipped when no view is attached.
                if(BambooTasksPresenter.this.isViewAttached()) {
                    boolean bRes = false;
                    if(bambooTasksFetcherResponse.errno == 0) {
                        BambooTasksPresenter.this.bambooTasks = bambooTasksFetcherResponse.data;
                        bRes = true;
                    } else {
                        // A failed fetch returns to PRE_GETTASKLIST without refreshing; the next
                        // refreshTasks call fetches again.
                        BambooTasksPresenter.this.setTaskState(BambooTasksPresenter.TASK_STATE.PRE_GETTASKLIST);
                    }

                    // Progress stays visible only when the new list was stored.
                    BambooTasksPresenter.this.getView().setProgressVisible(bRes);
                }

            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if(BambooTasksPresenter.this.isViewAttached()) {
                    BambooTasksPresenter.this.getView().showErrorRes(R.string.fail_for_network_busy);
                }

            }
        }));
    }

    @Override
    public long getTaskId() {
        // Returns the wait start time rather than a task id: 0 when no wait is running.
        return this.lastTaskTime;
    }

    @Override
    public BambooTasks getBambooTasks() {
        return this.bambooTasks;
    }

    @Override
    public String getTaskUrl() {
        // Stays an empty string when no list is loaded or no task is current.
        String taskId = "";
        if(this.taskState != null && this.bambooTasks != null) {
            BambooTasks.TaskInfo currentTask = this.bambooTasks.getCurrentTask();
            if(currentTask != null) {
                taskId = currentTask.id;
            }
        }

        return taskId;
    }

    @Override
    public void refreshTasks() {
        // Calls in any other state are dropped, so no second list fetch starts while a task is in
        // progress.
        if(this.taskState == BambooTasksPresenter.TASK_STATE.PRE_GETTASKLIST) {
            this.taskListSubject.onNext(null);
        }

    }

    @Override
    public void onTaskCompleted() {
        // Not gated on taskState; each call triggers a list fetch through the reward stream.
        this.rewardSubject.onNext(null);
    }

    @Override
    public void bindTask(String taskId) {
        // Accepted right after the wait and after a failed completion, so a failed completion can
        // be sent again.
        if(this.taskState == BambooTasksPresenter.TASK_STATE.PRE_TASKDONE || this.taskState == BambooTasksPresenter.TASK_STATE.PRE_TASKDONE_VERIFY) {
            this.taskDoneSubject.onNext(taskId);
        }

    }

    @Override
    public void submitTask(String taskId, String ckey, String imgData) {
        // The fields are set before emitting because the verify stream reads them during onNext.
        if(this.taskState == BambooTasksPresenter.TASK_STATE.STARTING_VERIFY || this.taskState == TASK_STATE.PRE_GETREWARD) {
            this.verifyCkey = ckey;
            this.verifyImgData = imgData;
            this.verifySubject.onNext(taskId);
        }

    }

    private void scheduleTask(long delay) {
        // Records the start of the wait; onDelayElapsed clears it when the timer fires.
        this.lastTaskTime = System.currentTimeMillis();
        this.setTaskState(BambooTasksPresenter.TASK_STATE.STARTING_TASK);
        this.taskDelaySubject.onNext(delay);
    }

    private void onDelayElapsed() {
        // Cleared first, so getTaskId reads 0 once the wait is over even when no current task
        // remains.
        this.lastTaskTime = 0L;
        if(this.taskState != null && this.bambooTasks != null) {
            BambooTasks.TaskInfo currentTask = this.bambooTasks.getCurrentTask();
            if(currentTask != null) {
                // The task is read again from the cached list, so a list replaced during the wait
                // decides which id is completed.
                this.setTaskState(BambooTasksPresenter.TASK_STATE.PRE_TASKDONE);
                this.bindTask(currentTask.id);
            }
        }

    }

    private void setTaskState(BambooTasksPresenter.TASK_STATE state) {
        this.taskState = state;
        // Every call notifies the listener, even when the state does not change.
        if(this.listener != null) {
            this.listener.onTaskStateChanged(state);
        }

    }

    /**
     * Listed in flow order; PRE_GETTASKLIST allows refreshTasks, PRE_TASKDONE and
     * PRE_TASKDONE_VERIFY allow bindTask, STARTING_VERIFY and PRE_GETREWARD allow submitTask.
     */
    public enum TASK_STATE {
        PRE_GETTASKLIST,
        STARTING_TASK,
        PRE_TASKDONE,
        PRE_TASKDONE_VERIFY,
        STARTING_VERIFY,
        PRE_GETREWARD,
        TASK_OVER
    }
}
