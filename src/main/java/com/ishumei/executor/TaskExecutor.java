/*
 * Runs Runnables on one of three Android looper threads: the main thread and two background
 * HandlerThreads created in start(). A single lazily built instance holds the handlers and a map
 * from each looper thread's id to its integer flag. start() must run before execute() or the flag
 * lookups, because the handlers stay null and the map stays empty until then. execute() chooses a
 * handler by flag, and it can first drop queued copies of the same Runnable, then post either at
 * the queue front or after a delay.
 */
package com.ishumei.executor;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.ishumei.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class TaskExecutor {

    public static final String TAG = "TaskExecutor";
    public static final int THREAD_FLAG_REQUEST = 1;
    public static final int THREAD_FLAG_CALLBACK = 2;
    public static final int THREAD_FLAG_MAIN = 3;

    private static TaskExecutor mInstance = null;

    /**
     * Filled only by start() and keyed by Thread.getId() of each looper thread, so a caller can
     * learn which of the three threads it runs on.
     */
    private Map<Long,Integer> threadsMap = new HashMap<>();
    private Handler mainHandler = null;

    private HandlerThread requestThread = null;
    private HandlerThread callbackThread = null;
    private Handler requestHandler = null;
    private Handler callbackHandler = null;


    private TaskExecutor(){

    }

    public int getFlagForThreadId(long id){
        return threadsMap.get(id);
    }

    public int getCurrentThreadFlag(){
        return threadsMap.get(Thread.currentThread().getId());
    }

    /**
     * The second null check inside the lock stops two callers that both saw null from each
     * building an instance.
     */
    public static TaskExecutor getInstance(){
        if(mInstance == null){
            synchronized (TaskExecutor.class){
                if(mInstance == null){
                    mInstance = new TaskExecutor();
                }
            }
        }
        return mInstance;
    }

    public void start(){
        mainHandler = new Handler(Looper.getMainLooper());
        requestThread = new HandlerThread("request thread");
        callbackThread = new HandlerThread("callback thread");
        // The threads are started before getLooper() is read, because a HandlerThread has no
        // looper until it runs.
        requestThread.start();
        callbackThread.start();
        requestHandler = new Handler(requestThread.getLooper());
        callbackHandler = new Handler(callbackThread.getLooper());

        threadsMap.put(mainHandler.getLooper().getThread().getId(),THREAD_FLAG_MAIN);
        threadsMap.put(requestHandler.getLooper().getThread().getId(),THREAD_FLAG_REQUEST);
        threadsMap.put(callbackHandler.getLooper().getThread().getId(),THREAD_FLAG_CALLBACK);
    }


    /**
     * With cover set, earlier pending posts of this same Runnable object are removed from that
     * handler first, so one queued copy replaces them. With front set, delay is ignored and the
     * task goes ahead of the messages already queued. For example, execute(r,
     * THREAD_FLAG_CALLBACK, false, 500, true) drops any queued r on the callback thread and runs r
     * there about 500 ms later. An unknown flag only logs an error.
     */
    public void execute(Runnable task,int thread,boolean front,long delay,boolean cover){
        switch (thread){
            case THREAD_FLAG_REQUEST:{
                if(cover){
                    requestHandler.removeCallbacks(task);
                }

                if(front){
                    requestHandler.postAtFrontOfQueue(task);
                }else{
                    requestHandler.postDelayed(task, delay);
                }

                break;
            }
            case THREAD_FLAG_CALLBACK:{
                if(cover){
                    callbackHandler.removeCallbacks(task);
                }

                if(front){
                    callbackHandler.postAtFrontOfQueue(task);
                }else{
                    callbackHandler.postDelayed(task, delay);
                }

                break;
            }
            case THREAD_FLAG_MAIN:{
                if(cover){
                    mainHandler.removeCallbacks(task);
                }

                if(front){
                    mainHandler.postAtFrontOfQueue(task);
                }else{
                    mainHandler.postDelayed(task, delay);
                }

                break;
            }
            default:
                LogUtils.e(TAG,"execute failed: known thread flag.");
                break;
        }
    }

    /**
     * Posts to the back of the queue with no delay and keeps any earlier posts of the task.
     */
    public void execute(Runnable task,int thread){
        execute(task,thread,false,0,false);
    }

    /**
     * Same as the full form with front false, so the delay always applies.
     */
    public void execute(Runnable task,int thread,long delay,boolean cover){
        execute(task,thread,false,delay,cover);
    }
}
