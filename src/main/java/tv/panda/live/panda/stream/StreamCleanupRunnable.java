package tv.panda.live.panda.stream;

/**
 * Each create call makes a new instance that cleans up its activity's stream when run.
 */
final class StreamCleanupRunnable implements Runnable {
    
    private final PandaStreamActivity activity;
    
    private StreamCleanupRunnable(PandaStreamActivity activity) {
        this.activity = activity;
    }
    
    public static Runnable create(PandaStreamActivity activity) {
        return new StreamCleanupRunnable(activity);
    }
    
    @Override
    public void run() {
        activity.cleanupStream();
    }
    
}
