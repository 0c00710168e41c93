/*
 * Plays danmaku items in step with video playback on a dedicated Looper thread. Each item's time
 * is mapped onto wall-clock time since playStartMs, and listener.onPlayVideo receives the item's
 * content when that moment arrives. Public methods set atomic flags and post messages; the handler
 * thread runs tick (3), seek (5), resume (7) and reset (9), which read and advance the shared
 * index and timestamps. setRange aligns data time with play time, setData supplies the items, and
 * startPlayback either starts ticking or waits for setData. release ends playback and quits the
 * thread.
 */
package com.pridatra.videoliveplatform.shortvideo.playback;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pridatra.videoliveplatform.shortvideo.response.DanmakuList;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class ShortVideoDMPlayer implements Runnable {

    /**
     * Static, so every player created gets a distinct, increasing sessionId.
     */
    static final AtomicLong idGenerator = new AtomicLong(0);
    protected Thread thread = null;
    protected Handler handler = null;
    final long sessionId = idGenerator.getAndIncrement();
    private final PlaybackListener listener;
    private DanmakuList dmData;
    private long dataCount = 0;
    private long dataOffsetMs = -1; // 弹幕开始偏移时间，0起始
    /**
     * Wall-clock ms taken as playback position 0; seek and resume shift it so that now minus
     * playStartMs equals the current position.
     */
    private long playStartMs = -1;
    /**
     * Wall-clock time the current pause began; resume adds the paused span to playStartMs.
     */
    private long pauseStartMs = -1;

    private long dataBeginMs = -1; // 弹幕开始时间戳
    private long dataEndMs = -1;   // 弹幕结束时间戳
    /**
     * Index of the next item to deliver; once it reaches dataCount the next tick stops playback.
     */
    private int currentIndex = 0;

    /**
     * Seek target saved when seekTo runs before data exists; a later tick that sees seeking turns
     * it into a seek message.
     */
    private int pendingSeekMs = -1;

    /**
     * Set when startPlayback runs before setData, so the start happens as soon as data arrives.
     */
    private AtomicBoolean startPending = new AtomicBoolean(false);
    private AtomicBoolean playing = new AtomicBoolean(false);
    private AtomicBoolean seeking = new AtomicBoolean(false);
    private AtomicBoolean paused = new AtomicBoolean(false);
    /**
     * A hold is separate from a user pause: while set, ticks poll every 300 ms without delivering,
     * and requestResume refuses to resume.
     */
    private AtomicBoolean holding = new AtomicBoolean(false);
    /**
     * Set by finish; ends the tick loop and blocks requestResume until clearStates clears it.
     */
    private AtomicBoolean ended = new AtomicBoolean(false);

    /**
     * Waits for run() to create the handler. Methods that post messages need
     * handler to be set.
     */
    public ShortVideoDMPlayer(PlaybackListener listener) {
        this.listener = listener;
        thread = new Thread(this);
        thread.start();
        awaitStart();
    }

    /**
     * Waits in a loop on handler being null, so it returns at once if run() got there first and
     * tolerates spurious wakeups.
     */
    private void awaitStart() {
        try {
            synchronized (this) {
                while (handler == null) {
                    this.wait();
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called right after initHandler on the player thread, under the same monitor the constructor
     * waits on.
     */
    private void signalStart() {
        synchronized (this) {
            this.notify();
        }
    }

    @Override
    public void run() {
        // prepare must come before the Handler is created, since the Handler binds to this
        // thread's Looper; loop then blocks and runs messages until quit.
        Looper.prepare();
        initHandler();
        signalStart();
        Looper.loop();
    }

    protected void initHandler() {
        this.handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // dispatchMessage never sets bHandled to true, so super.handleMessage also runs
                // after each message.
                boolean bHandled = ShortVideoDMPlayer.this.dispatchMessage(msg);
                if (!bHandled) {
                    //lets the super class handle the message
                    super.handleMessage(msg);
                }
            }
        };
    }

    protected boolean dispatchMessage(Message msg) {
        boolean bHandled = false;
        switch (msg.what) {
            // Delivers every item that is due, then stops or reschedules. Example: with
            // dataOffsetMs 10000 and an item at 15 s, the item is due 5000 ms after playStartMs;
            // if 3000 ms have passed, the next tick is scheduled 2000 ms out.
            case 3: {
                // 节拍调用
                boolean keep_continue = false;
                long continue_wait_ms = 0;
                while (playing.get() && !ended.get()) {
                    if (holding.get()) {
                        keep_continue = true;
                        continue_wait_ms = 300;
                        break;
                    } else if (seeking.get()) {
                        // The tick stops while a seek is in progress; the seek handler schedules
                        // the next tick itself.
                        if (pendingSeekMs >= 0) {
                            handler.removeMessages(5);
                            handler.obtainMessage(5, pendingSeekMs).sendToTarget();
                            pendingSeekMs = -1; // clear the seek pending flag
                        }
                        break;
                    }

                    int nextIndex = currentIndex;
                    // An index outside the list marks playback stopped, and no further tick is
                    // scheduled.
                    if (nextIndex < 0 || nextIndex >= dataCount) {
                        playing.set(false);
                        break;
                    }
                    long curTimeMs = System.currentTimeMillis();
                    DanmakuList.DanmakuItem nextItem = dmData.items.get(nextIndex);
                    long nextItemTimeMs = nextItem.time * 1000L;
                    long deltaNextDataTimeMs = nextItemTimeMs - dataOffsetMs;

                    // Items later than dataEndMs end playback even if the list has more.
                    if (dataEndMs > 0 && nextItemTimeMs > dataEndMs) {
                        playing.set(false);
                        break;
                    } else if (deltaNextDataTimeMs > (curTimeMs - playStartMs)) {
                        keep_continue = true;
                        continue_wait_ms = deltaNextDataTimeMs - (curTimeMs - playStartMs);
                        break;
                    }

                    // Items earlier than dataBeginMs are skipped without a callback but still
                    // advance the index.
                    if (nextItemTimeMs >= dataBeginMs && listener != null) {
                        listener.onPlayVideo(nextItem.content);
                    }

                    currentIndex = nextIndex + 1;
                }

                // With playback stopped or a seek in progress, no tick is scheduled here; a resume
                // or seek message starts ticking again.
                if  (keep_continue){
                    if (continue_wait_ms > 0) {
                        handler.sendEmptyMessageDelayed(3, continue_wait_ms);
                    } else {
                        handler.sendEmptyMessage(3);
                    }
                }
                break;
            }
            case 5: {
                // seek
                Integer position = (Integer) msg.obj;
                if (position >= 0) {
                    long curTime = System.currentTimeMillis();
                    long timePlayed = curTime - playStartMs;
                    long delta = position - timePlayed;
                    // This shifts the clock so that the elapsed time equals the target: at 4000 ms
                    // played, seeking to 10000 gives a delta of 6000 and moves playStartMs 6000 ms
                    // earlier.
                    playStartMs -= delta;
                    if (!playing.get()) {
                        // While stopped, the pause clock restarts now, so a later resume adds only
                        // the time paused after the seek.
                        pauseStartMs = curTime;
                    }

                    int index = -1;
                    long wait = -1;
                    // Linear scan for the first item still in the future; items already due at the
                    // new position are skipped, not delivered.
                    for (int itemIndex = 0; itemIndex < dataCount; itemIndex++) {
                        DanmakuList.DanmakuItem item = dmData.items.get(itemIndex);

                        long itemTime = item.time * 1000L;
                        long deltaData = itemTime - dataOffsetMs;
                        long deltaPlay = curTime - playStartMs;
                        if (deltaData > deltaPlay) {
                            index = itemIndex;
                            wait = deltaData - deltaPlay;
                            break;
                        }
                    }
                    seeking.set(false);
                    if (index >= 0) {
                        currentIndex = index;
                        // When not playing, no tick is scheduled; a resume message starts ticking.
                        if (playing.get() && wait >= 0) {
                            handler.sendEmptyMessageDelayed(3, wait);
                        }
                    } else {
                        // No item lies ahead, so the index moves past the end and the next tick
                        // stops playback.
                        currentIndex = (int) dataCount;
                    }
                } else {
                    seeking.set(false);
                }
                break;
            }
            case 7: {
                // resume
                if (playing.compareAndSet(false, true)) {
                    long deltaPaused = System.currentTimeMillis() - pauseStartMs;
                    playStartMs += deltaPaused;
                    handler.sendEmptyMessage(3);
                }

                break;
            }
            case 9: {
                // reset
                handler.removeMessages(3);
                handler.removeMessages(5);
                handler.removeMessages(7);

                dmData = null;
                dataCount = 0;
                dataOffsetMs = -1; // 弹幕开始偏移时间，0起始
                playStartMs = -1;
                pauseStartMs = -1;
                dataBeginMs = -1; // 弹幕开始时间戳
                dataEndMs = -1;   // 弹幕结束时间戳
                currentIndex = 0;
                startPending.set(false);
                playing.set(false);
                seeking.set(false);
                paused.set(false);
                holding.set(false);

                if (listener != null) {
                    listener.onReset();
                }
                break;
            }
        }
        return bHandled;
    }

    /**
     * Looper.myLooper() refers to the calling thread, so this quits the player's loop only when it
     * runs on the player thread; release posts it there.
     */
    private void quitLooper() {
        try {
            if (Looper.myLooper() != null) {
                Looper.myLooper().quit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Ends the playback and stops the player's thread; a new player is made for the next video. */
    public void release() {
        // finish stops playback first; the quit is posted, so messages already queued run before
        // the Looper exits.
        finish();
        handler.post(new Runnable() {
            @Override
            public void run() {
                quitLooper();
            }
        });
    }

    @Override
    protected void finalize() throws Throwable {
        quitLooper();
        super.finalize();
    }

    /**
     * 同步播放的时间戳和弹幕的时间戳
     *
     * @param playBeginTSSec 播放开始的时间戳
     * @param playEndTSSec   播放结束的时间戳
     * @param dataBeginSec   弹幕数据开始时间
     * @param dataEndSec     弹幕数据结束时间
     */
    public void setRange(long playBeginTSSec, long playEndTSSec, long dataBeginSec, long dataEndSec) {
        // Example: dataBegin 30 s and playBegin 20 s give an offset of 10000 ms, so an item at 35
        // s is due 25000 ms after playStartMs.
        dataOffsetMs = (dataBeginSec - playBeginTSSec) * 1000;
        dataBeginMs = dataBeginSec * 1000;
        dataEndMs = dataEndSec * 1000;

        long rangePlayTime = playEndTSSec - playBeginTSSec;
        long rangeDataTime = dataEndSec - dataBeginSec;
        long range = -1;
        // The range is the shorter of the two spans when both are positive, the positive one
        // otherwise, or -1 when neither is; for example, a play span of 60 and a data span of 45
        // give 45.
        if (rangePlayTime <= 0 && rangeDataTime <= 0) {
            range = -1;
        } else if (rangePlayTime > 0 && rangeDataTime <= 0) {
            range = rangePlayTime;
        } else if (rangePlayTime <= 0 && rangeDataTime > 0) {
            range = rangeDataTime;
        } else {
            range = (rangePlayTime < rangeDataTime) ? rangePlayTime : rangeDataTime;
        }

        if (range > 0) {
            // With a positive range, the end is recomputed from dataBeginSec; otherwise dataEndMs
            // keeps the value dataEndSec * 1000.
            dataEndMs = (dataBeginSec + range) * 1000;
        }
    }

    public void setData(DanmakuList shortVideoDMData) {
        if (shortVideoDMData != null) {
            dmData = shortVideoDMData;
            // A null argument is ignored. The size is taken once here, and the tick and seek loops
            // bound their indexes by it.
            dataCount = dmData.items.size();
            // A start requested before the data arrived runs now, only once.
            if (startPending.compareAndSet(true, false)) {
                startPlayback();
            }
        }
    }

    public void startPlayback() {
        // Without data, the request is remembered for setData; with data, only the transition from
        // stopped starts the clock and the first tick.
        if (dmData == null) {
            startPending.set(true);
        } else if (playing.compareAndSet(false, true)) {
            playing.set(true);
            playStartMs = System.currentTimeMillis();
            handler.sendEmptyMessage(3);
        }
    }

    protected void pausePlayback() {
        recordPauseTime();
    }

    protected void requestResume() {
        // Resumes only when no user pause, hold or end is active, so pause and hold must both be
        // released.
        if (dmData != null && !paused.get() && !ended.get() && !holding.get()) {
            handler.sendEmptyMessage(7);
        }
    }

    public void rewind() {
        // Stops the clock and moves back to the first item without touching playStartMs.
        recordPauseTime();
        currentIndex = 0;
    }

    public void restart() {
        // If playback is already running, startPlayback does nothing and the queued seek alone
        // moves back to 0.
        seekTo(0);
        startPlayback();
    }

    public void reset() {
        // Posted so the reset runs on the player thread, after messages already queued.
        handler.sendEmptyMessage(9);
    }

    public void resume() {
        if (paused.compareAndSet(true, false)) {
            requestResume();
        }
    }

    public void pause() {
        // Pausing while stopped does nothing, so a later resume will not fire.
        if (playing.get()) {
            paused.set(true);
            pausePlayback();
        }
    }

    public void hold() {
        // A hold is recorded even while stopped; if playback then starts, ticks poll every 300 ms
        // until releaseHold.
        holding.set(true);
        if (playing.get()) {
            pausePlayback();
        }
    }

    public void releaseHold() {
        if (holding.compareAndSet(true, false)) {
            requestResume();
        }
    }

    public void clearStates() {
        // Clears hold and end but not a user pause; requestResume still checks paused.
        holding.set(false);
        ended.set(false);
        requestResume();
    }

    public void finish() {
        // ended stops the tick loop at its next check and keeps requestResume from resuming until
        // clearStates.
        ended.set(true);
        pausePlayback();

    }

    public void seekTo(int ms) {
        // seeking is set first so a running tick stops at its next check and syncPosition stays
        // idle until the seek is handled.
        seeking.set(true);
        if (dmData != null) {
            handler.removeMessages(5);
            // Removing earlier queued seeks means only the latest target is applied.
            handler.obtainMessage(5, ms).sendToTarget();
        } else {
            pendingSeekMs = ms;
        }
    }

    public void syncPosition(int ms) {
        if (playing.get() && !seeking.get() && dmData != null) {
            long curTime = System.currentTimeMillis();
            long timePlayed = curTime - playStartMs;
            // 播放器前500ms以内弹幕将不执行同步
            long delta = ms - timePlayed;
            // Drift up to 500 ms either way is tolerated. Example: the clock shows 10000 ms played
            // and the video reports 10700, a delta of 700, so a seek to 10700 follows.
            if (delta > 500 || delta < -500) {
                seekTo(ms);
            }
        }
    }

    private void recordPauseTime() {
        // Only the transition out of playing records the pause time, so a second pause does not
        // move pauseStartMs.
        if (playing.compareAndSet(true, false)) {
            pauseStartMs = System.currentTimeMillis();
        }
    }

    /**
     * Both callbacks run on the player thread: onReset after a reset message, and onPlayVideo with
     * each item's content when it becomes due.
     */
    public interface PlaybackListener {

        void onReset();

        void onPlayVideo(String items);
    }
}
