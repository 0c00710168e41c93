/*
 * Pairs a bamboo task view with its presenter. The presenter, a BaseRoomInfoPresenter bound to
 * BambooTaskView, refreshes, submits and binds tasks and exposes the current BambooTasks, task URL
 * and task id. It reports back through the view's message, error and progress methods.
 */
package com.pridatra.videoliveplatform.room.contract;

import android.support.annotation.StringRes;

import com.pridatra.videoliveplatform.model.room.BambooTasks;
import com.pridatra.videoliveplatform.room.presenter.BaseRoomInfoPresenter;

import tv.panda.core.mvp.view.MvpView;

public class BambooTaskContract {

    public interface BambooTaskView extends MvpView {
        void showMessageRes(@StringRes int resId);

        void showMessage(String message);

        void showErrorRes(@StringRes int resId);

        void setProgressVisible(boolean visible);
    }

    public static abstract class BambooTaskPresenter extends BaseRoomInfoPresenter<BambooTaskView> {
        public abstract void refreshTasks();

        public abstract void onTaskCompleted();

        public abstract void submitTask(String taskId, String shortDesc, String longDesc);

        public abstract BambooTasks getBambooTasks();

        public abstract void bindTask(String taskId);

        public abstract String getTaskUrl();

        public abstract long getTaskId();
    }
}
