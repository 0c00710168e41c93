package cn.com.dalsano.zalrivik.norvarex.controller;

import android.support.annotation.Nullable;

import cn.com.dalsano.zalrivik.norvarex.entry.monitors.Wedge;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.dalsano.zalrivik.norvarex.presenter.WedgePresenter;
import cn.com.norvarex.common.task.DownloadTask;
import cn.com.norvarex.common.task.TaskListener;

import java.io.File;
import java.util.List;

/**
 * Follows the download of a wedge presenter's videos: each video downloaded makes its wedges
 * playable and tells the presenter. Cached videos older than maxAge are deleted first.
 */
public class DownloadMediaController implements TaskListener<DownloadTask, File> {

    private static final int PLAYABLE = 1;
    private final WedgePresenter presenter;

    public DownloadMediaController(WedgePresenter presenter, long maxAge) {
        this.presenter = presenter;
        deleteOldMedia(maxAge);
    }

    private static void deleteOldMedia(long maxAge) {
        File dir = new File(cn.com.norvarex.common.utils.StorageUtils.getCacheDir(LiveOsManager.sLivePlatform.getContext()) + "/media");
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        long now = System.currentTimeMillis();
        for (File file : files) {
            if (now - file.lastModified() > maxAge) {
                file.delete();
            }
        }
    }

    @Override
    public boolean isFinishing() {
        return presenter.getDownloadMediaController() != this;
    }

    @Override
    public void onTaskProgress(DownloadTask task, int progress) {
    }

    @Override
    public void onTaskStart(DownloadTask task) {
    }

    @Override
    public void onTaskFailed(DownloadTask task, @Nullable Throwable e) {
    }

    @Override
    public void onTaskSuccess(DownloadTask task, File file) {
        for (Wedge wedge : presenter.getWedges()) {
            if (task.getUrl().equals(wedge.getSource())) {
                wedge.setStatus(PLAYABLE);
            }
        }
        presenter.notifyDownloadSuccess();
    }

    @Override
    public void onTasksComplete(@Nullable List<DownloadTask> succeededTasks, @Nullable List<DownloadTask> failedTasks) {
    }
}
