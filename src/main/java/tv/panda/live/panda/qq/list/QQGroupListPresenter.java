/*
 * Drives the QQ group list screen. It fetches groups through XYBiz, switches the view's sections
 * depending on whether the result is empty, non-empty or a failure, and sorts the groups before
 * giving them to the view. Add and edit open AddQQGroupActivity for a result. Delete uses the
 * view's current selection and removes that row once the server call succeeds. A refresh shows
 * progress and then reloads through a Handler after a delay.
 */
package tv.panda.live.panda.qq.list;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;

import tv.panda.live.biz.bean.share.ShareInfo;
import tv.panda.live.biz.xingyan.XYBiz;
import tv.panda.live.panda.R;
import tv.panda.live.panda.qq.add.AddQQGroupActivity;
import tv.panda.live.panda.qq.util.QQGroupUtils;
import tv.panda.live.view.ViewProxy;

public class QQGroupListPresenter implements QQGroupContract.Presenter {
    private QQGroupContract.View2 view;
    private Activity activity;
    private Handler handler = new Handler();

    private static final String TAG = QQGroupListPresenter.class.getSimpleName();

    public QQGroupListPresenter(QQGroupContract.View2 view, Activity activity) throws Exception {
        // From here on the presenter uses whatever ViewProxy.create returns for the given view and
        // activity, and it registers itself on that object.
        this.view = (QQGroupContract.View2) ViewProxy.create(view, activity);
        this.view.setPresenter(this);
        this.activity = activity;
    }

    @Override
    public void start() {
    }

    @Override
    public void openAddGroup() {
        if ((this.activity != null) && (!this.activity.isFinishing())) {
            Intent i = new Intent(this.activity, AddQQGroupActivity.class);
            // Request code 18 with ADD_OR_EDIT set to true marks an add; addGroup sends the same
            // intent.
            i.putExtra("ADD_OR_EDIT", true);
            this.activity.startActivityForResult(i, 18);
        }
    }

    @Override
    public void openEditGroup(int itemPosition, String groupName, String groupQQ, String groupLink, boolean isAdd) {
        if ((this.activity != null) && (!this.activity.isFinishing())) {
            Intent i = new Intent(this.activity, AddQQGroupActivity.class);
            i.putExtra("G_QQ_ITEM_POSITION", itemPosition);
            i.putExtra("G_QQ_NAME", groupName);
            i.putExtra("G_QQ_NUMBER", groupQQ);
            i.putExtra("G_QQ_LINK", groupLink);
            i.putExtra("ADD_OR_EDIT", isAdd);
            // Request code 17 marks an edit result, and the edited row's position, name, number
            // and link travel as extras.
            this.activity.startActivityForResult(i, 17);
        }
    }

    @Override
    public void loadGroups() {
        // The view is reset before the fetch, so the screen changes even when the activity check
        // in loadGroupList stops the request.
        this.view.hideLoading();
        this.view.showAddButton();
        this.view.start();

        loadGroupList();
    }

    private void loadGroupList() {
        if ((this.activity == null) || (this.activity.isFinishing()))
            return;

        XYBiz.getInstance().getQqList(activity, "getQQGroupList",
                new XYBiz.QqListCallback() {
                    @Override
                    public void onQqList(ArrayList<ShareInfo> qqs) {
                        // A null list leaves the view untouched, unlike the empty list handled
                        // below.
                        if (qqs == null) {
                            return;
                        }

                        // For an empty list, the list, loading view, add button and guide are all
                        // hidden. For a non-empty list, the list is hidden and then shown through
                        // showGroupList, with the add button and guide visible.
                        if (qqs.isEmpty()) {
                            // 表示没有数据
                            QQGroupListPresenter.this.view.start();
                            QQGroupListPresenter.this.view.hideList();
                            QQGroupListPresenter.this.view.hideLoading();
                            QQGroupListPresenter.this.view.hideAddButton();
                            QQGroupListPresenter.this.view.hideGuide();
                        } else {
                            // 显示数据
                            QQGroupListPresenter.this.view.hideList();
                            QQGroupListPresenter.this.view.showAddButton();
                            QQGroupListPresenter.this.view.hideLoading();
                            QQGroupListPresenter.this.view.showGroupList();
                            QQGroupListPresenter.this.view.showGuide();
                        }

                        // 对分组进行排序
                        ArrayList<ShareInfo> sortedQQs = QQGroupUtils.sortByTime(qqs);

                        // 刷新界面
                        QQGroupListPresenter.this.view.showGroups(sortedQQs);
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        // On failure the error is reported first, then the list is hidden while
                        // the add button stays available.
                        QQGroupListPresenter.this.view.showError(errorCode, errorMsg);
                        QQGroupListPresenter.this.view.start();
                        QQGroupListPresenter.this.view.hideList();
                        QQGroupListPresenter.this.view.showAddButton();
                        QQGroupListPresenter.this.view.hideGuide();
                    }
                }
        );
    }

    @Override
    public void showGroupMenu(View anchor, int position, String name) {
        view.showGroupMenu(anchor, position, name);
    }

    @Override
    public void deleteGroup() {
        // Position and QQ are read now and kept final, so the callback removes the row that was
        // selected when the delete began, even if the selection changes in the meantime.
        final int position = this.view.getSelectedPosition();
        final String qq = this.view.getSelectedQQ();
        if ((this.activity == null) || (this.activity.isFinishing()))
            return;

        XYBiz.getInstance().deleteQq(activity, "deleteQQGroup", qq,
                new XYBiz.DeleteQqCallback() {
                    @Override
                    public void onDeleted() {
                        QQGroupListPresenter.this.view.removeGroupAt(position);
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        // The activity is needed below to resolve the fallback message, so nothing
                        // is shown once it is gone.
                        if ((QQGroupListPresenter.this.activity == null) || (QQGroupListPresenter.this.activity.isFinishing()))
                            return;

                        // TextUtils.isEmpty covers both null and empty messages, and either one is
                        // replaced by a localized unknown-error string.
                        if (TextUtils.isEmpty(errorMsg)) {
                            // 删除失败：未知错误
                            errorMsg = QQGroupListPresenter.this.activity.getApplicationContext().getString(R.string.pl_libpanda_qq_delete_error_un_know);
                        }

                        QQGroupListPresenter.this.view.showError(errorCode, errorMsg);
                    }
                }
        );
    }

    @Override
    public void addGroup() {
        if ((this.activity != null) && (!this.activity.isFinishing())) {
            Intent i = new Intent(this.activity, AddQQGroupActivity.class);
            i.putExtra("ADD_OR_EDIT", true);
            this.activity.startActivityForResult(i, 18);
        }
    }

    @Override
    public void refreshGroups() {
        if (handler != null) {
            this.view.hideLoading();
            this.view.showLoadingProgress();
            // After 1.5 seconds the reload runs on the handler's looper and goes through
            // loadGroups, which calls hideLoading again and resets the view.
            handler.postDelayed(LoadGroupListRunnable.create(this), 1500L);
        }
    }
}
