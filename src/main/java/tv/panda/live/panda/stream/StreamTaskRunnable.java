package tv.panda.live.panda.stream;

/**
 * Each create call makes a new instance that starts its activity's stream when run.
 */
final class StreamTaskRunnable implements Runnable {
    
    private final PandaStreamActivity activity;
    
    private StreamTaskRunnable(PandaStreamActivity activity) {
        this.activity = activity;
    }
    
    public static Runnable create(PandaStreamActivity activity) {
        return new StreamTaskRunnable(activity);
    }
    
    @Override
    public void run() {
        activity.startStreaming();
    }

}
