package cn.com.norvarex.common.widget.sequence;

import cn.com.norvarex.common.task.TaskCallback;
import cn.com.norvarex.common.util.AsyncTaskRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds one ImageTask per frame, in list order, and starts the image's frame loader on them.
 */
class SequenceImage$1 implements AsyncTaskRunner.AsyncTaskCallable {
    List val$frames;
    SequenceImage.OnCompleteListener val$listener;
    SequenceImage.ImageTask val$task;
    SequenceImage image;

    @Override
    public Object doAsyncTask(Object[] params) throws Exception {
        return this.loadFrames((Void[]) params);
    }

    public Void loadFrames(Void... params) throws Exception {
        ArrayList tasks = new ArrayList();
        for (SequenceFrame frame : (List<SequenceFrame>) val$frames) {
            tasks.add(image.new ImageTask(frame));
        }

        image.frameLoader.setTasks(tasks, new TaskCallback() {
            @Override
            public boolean isFinishing() {
                return false;
            }

            @Override
            public void onTaskStart(Object task) {
                onStart((SequenceImage.ImageTask) task);
            }

            @Override
            public void onTaskProgress(Object task, int progress) {
                onProgress((SequenceImage.ImageTask) task, progress);
            }

            public void onStart(SequenceImage.ImageTask task) {
            }

            public void onProgress(SequenceImage.ImageTask task, int progress) {
            }

            @Override
            public void onTasksComplete(List succeeded, List failed) {
                // The listener is optional. Completion is reported only when one is set.
                if (val$listener != null) {
                    val$listener.onComplete();
                }

            }
        });
        // The parallel flag comes from val$task, not from the frame tasks built above.
        image.frameLoader.execute(this.val$task.isParallel());
        return null;
    }
}
