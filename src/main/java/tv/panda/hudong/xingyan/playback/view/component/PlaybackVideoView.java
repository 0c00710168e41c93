/*
 * IjkVideoView subclass that forces http playback and runs start, release and destroy on a
 * background HandlerThread created on demand. Posted tasks run in order on that one thread, so a
 * release posted after play runs after its start. destroy quits the thread and clears the fields,
 * so the next post starts a fresh thread.
 */
package tv.panda.hudong.xingyan.playback.view.component;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.AttributeSet;

import tv.danmaku.ijk.media.player.widget.media.IjkVideoView;

public class PlaybackVideoView extends IjkVideoView{

    private HandlerThread playThread;
    private Handler playHandler;

    public PlaybackVideoView(Context context) {
        this(context,null);
    }

    public PlaybackVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlaybackVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPlayer();
    }

    private void initPlayer(){
        setRender(1);
        getRenderView().setAspectRatio(1);
    }

    public void play(String url){
        setVideoURI(Uri.parse(url).buildUpon().scheme("http").build());
        postToPlayThread(new Runnable() {
            @Override
            public void run() {
                start();
            }
        });
    }


    public void release(){
        postToPlayThread(new Runnable() {
            @Override
            public void run() {
                releaseWithoutStop();
                stopPlayback();
                setUriNull();
                release(true);
            }
        });
    }

    public void destroy() {

        postToPlayThread(new Runnable() {
            @Override
            public void run() {
                // Listeners are cleared before releasing, so no callback reaches them during
                // teardown.
                setOnPreparedListener(null);
                setOnCompletionListener(null);
                setOnErrorListener(null);

                releaseWithoutStop();
                stopPlayback();
                setUriNull();
                release(true);

                // Inside this task, myLooper is the play thread's looper, so quitting it ends that
                // thread once this task finishes.
                Looper.myLooper().quit();
            }
        });

        // Cleared right after posting, without waiting for the task, which still runs on the old
        // thread.
        playHandler = null;
        playThread = null;

    }

    private void postToPlayThread(Runnable runnable) {
        // A new thread is started if either field is null, for example on first use or after
        // destroy.
        if (playHandler == null || playThread == null) {
            playThread = new HandlerThread("play");
            playThread.start();
            playHandler = new Handler(playThread.getLooper());
        }
        playHandler.post(runnable);

    }
}
