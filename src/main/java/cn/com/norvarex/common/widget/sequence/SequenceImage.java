/*
 * Image view that plays a sequence of frames. LoadFramesCallable wraps each SequenceFrame in an
 * ImageTask and hands the list to this view's LoadFrameTask. For each frame the task loads the
 * bitmap, posts it to the UI thread, sleeps for the rest of the frame's duration and may jump back
 * to a loop index. The shown bitmap is recycled when the next one replaces it, and a running load
 * is cancelled when the view leaves the window.
 */
package cn.com.norvarex.common.widget.sequence;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;

import cn.com.norvarex.common.task.BaseTask;
import cn.com.norvarex.common.task.TaskCallback;
import cn.com.norvarex.common.task.TaskHelper;
import cn.com.norvarex.common.image.NorvarexImageView;
import cn.com.norvarex.common.image.ImageRequest;
import cn.com.norvarex.common.util.AsyncTaskRunner;
import cn.com.norvarex.common.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class SequenceImage extends NorvarexImageView {

    /**
     * One loader per view: LoadFramesCallable gives it its tasks, and onDetachedFromWindow cancels
     * it.
     */
    LoadFrameTask frameLoader = new LoadFrameTask();
    /**
     * Written only inside the UI-thread runnable, which recycles the old bitmap before storing the
     * new one.
     */
    private Bitmap lastBitmap;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SequenceImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SequenceImage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling on detach stops further frame loads and sleeps once the view is gone.
        if (frameLoader.isRunning()) {
            frameLoader.cancel();
        }
        super.onDetachedFromWindow();
    }


    class LoadFrameTask extends BaseTask<ImageTask, Boolean> {
        private LoadFrameTask() {
        }

        @Override
        protected Boolean doTask(ImageTask task) throws Throwable {
            try {
                SequenceFrame frame;
                // A null frame or a frame without a URL yields FALSE and loads nothing.
                if ((frame = task.getFrame()) != null && frame.getUrl() != null) {
                    long timer = frame.getDuration();
                    // The clock starts before the download, so loading time counts against the
                    // frame's duration.
                    long startTime = System.currentTimeMillis();
                    ImageRequest imageRequest = new ImageRequest.Builder().setUrl(task.getFrame().getUrl()).build();
                    final Bitmap bitmap = mImageLoader.loadBitmap(imageRequest);
                    DisplayUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SequenceImage.this.setImageBitmap(bitmap);
                            // The old bitmap is recycled only after the new one is set, so the
                            // view never draws a recycled bitmap.
                            if (lastBitmap != null && !lastBitmap.isRecycled()) {
                                lastBitmap.recycle();
                                lastBitmap = null;
                            }
                            lastBitmap = bitmap;
                        }
                    });
                    // keep the frame on screen for the rest of its duration
                    long left = timer - (System.currentTimeMillis() - startTime);
                    // With a 500 ms duration and a 120 ms load, the task sleeps 380 ms; if loading
                    // took longer than the duration, it goes on without sleeping.
                    if (left > 0) {
                        Thread.sleep(left);
                    }

                    int loop = frame.getLoopCount();
                    // A loop count of 2 with loop index 0 calls restartFrom(0) twice, decrementing
                    // the count stored on the frame each time. A negative index restarts nothing
                    // and leaves the count unchanged.
                    if (loop > 0) {
                        int index = frame.getLoopIndex();
                        if (index >= 0) {
                            restartFrom(index);
                            frame.setLoopCount(--loop);
                        }
                    }

                    return Boolean.TRUE;
                }
                return Boolean.FALSE;
            } catch (Exception e) {
                // Exceptions are rethrown unchanged to the task framework.
                throw e;
            }
        }
    }

    public interface OnCompleteListener {
        void onComplete();
    }

    /**
     * Adapts one frame to the task framework; its isParallel value of false is what
     * LoadFramesCallable passes to execute.
     */
    class ImageTask implements TaskHelper.Task {

        private SequenceFrame frame;

        ImageTask(SequenceFrame frame) {
            this.frame = frame;
        }

        private SequenceFrame getFrame() {
            return frame;
        }

        @Override
        public boolean isParallel() {
            return false;
        }
    }

    /**
     * The caller must set image and val$task before running: loadFrames dereferences both.
     * val$frames must hold SequenceFrame items. val$listener may be null.
     */
    static class LoadFramesCallable implements AsyncTaskRunner.AsyncTaskCallable {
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
                // image.new ties each ImageTask to the target view rather than to this callable.
                tasks.add(image.new ImageTask(frame));
            }

            // Start and progress events are ignored and isFinishing is always false. The only
            // effect is calling val$listener once the framework reports the task list complete.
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
                    if (val$listener != null) {
                        val$listener.onComplete();
                    }

                }
            });
            // val$task is read here only for its isParallel flag.
            image.frameLoader.execute(this.val$task.isParallel());
            return null;
        }
    }
}
