/*
 * A Runnable that carries its own dispatch settings and an optional argument. execute() either
 * runs it inline on the calling thread or passes itself and those settings to the TaskExecutor
 * singleton.
 */
package com.ishumei.executor;

public abstract class TaskHandler<T> implements Runnable {
    /**
     * Expected to be one of the TaskExecutor THREAD_FLAG constants; the default -1 matches none of
     * them.
     */
    public int thread = -1;
    public boolean isAsyn = false;
    public boolean front = false;
    public long delay = 0;
    public boolean cover = false;
    public T arg = null;

    public TaskHandler(boolean asyn, int thread){
        this.isAsyn = asyn;
        this.thread = thread;
        this.front = false;
        this.delay = 0;
        this.cover = false;
    }

    public TaskHandler(boolean asyn, int thread, boolean front){
        this.isAsyn = asyn;
        this.thread = thread;
        this.front = front;
        this.delay = 0;
        this.cover = false;
    }

    public TaskHandler(boolean asyn, int thread, boolean front, long delay, boolean cover){
        this.isAsyn = asyn;
        this.thread = thread;
        this.front = front;
        this.delay = delay;
        this.cover = cover;
    }

    /**
     * When isAsyn is false, run() executes on the caller's thread and thread, front, delay and
     * cover are not used.
     */
    public final void execute(){
        if(!isAsyn){
            run();
        }else{
            TaskExecutor.getInstance().execute(this,thread,front,delay,cover);
        }
    }

    public final void setArg(T arg){
        this.arg = arg;
    }
}
